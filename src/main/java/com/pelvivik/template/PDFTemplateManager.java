/*
 * Holds one process-wide template number (0 to 5) and resolves a PDFTemplateEntity to the resource
 * or value registered for that number. Each apply helper resolves through getResource, skips the
 * call when the result is 0, and then sets a background, image, text color or tint.
 * PDFThemeManager drives the number through setTemplateType, so every caller shares the same
 * selection.
 */
package com.pelvivik.template;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.helper.util.ColorFilterUtil;
import com.helper.util.BlendModeUtil;

public class PDFTemplateManager {
    /**
     * 0 and any value outside 1 to 5 select the entity's default slot.
     */
    private int templateType;
    private static PDFTemplateManager instance;

    private PDFTemplateManager(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Lazily creates the single instance with template 0. The double null check under the class
     * lock avoids creating two instances when threads race.
     */
    public static PDFTemplateManager get() {
        if (instance == null) {
            synchronized (PDFTemplateManager.class) {
                if (instance == null) {
                    instance = new PDFTemplateManager(0);
                }
            }
        }
        return instance;
    }

    /**
     * An unset slot (0) falls back to the default. Example: with templateType 2, di 0 and a
     * non-zero default, the default is returned; with di non-zero, di is returned.
     */
    public int getResource(PDFTemplateEntity entity) {
        switch (templateType) {
            case 1:
                return entity.getMono() != 0 ? entity.getMono() : entity.getDefault();
            case 2:
                return entity.getDi() != 0 ? entity.getDi() : entity.getDefault();
            case 3:
                return entity.getTri() != 0 ? entity.getTri() : entity.getDefault();
            case 4:
                return entity.getQuartz() != 0 ? entity.getQuartz() : entity.getDefault();
            case 5:
                return entity.getSelfStudy() != 0 ? entity.getSelfStudy() : entity.getDefault();
            default:
                return entity.getDefault();
        }
    }



    public int getColor(PDFTemplateEntity entity) {
        return getResource(entity);
    }

    /**
     * Resolves the chosen slot as a color resource id into an ARGB value via ContextCompat.
     */
    private int getColor(Context context, PDFTemplateEntity entity) {
        return ContextCompat.getColor(context, getColor(entity));
    }

    public int getDrawable(PDFTemplateEntity entity) {
        return getResource(entity);
    }

    public int getLayout(PDFTemplateEntity entity) {
        return getResource(entity);
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setBackgroundColor(View view, PDFTemplateEntity entity) {
        int color = getColor(view.getContext(), entity);
        // 0 is also fully transparent black, so that resolved color is skipped like an unset slot.
        if (color != 0) {
            view.setBackgroundColor(color);
        }
    }

    public void setBackgroundResource(View view, PDFTemplateEntity entity) {
        int color = getResource(entity);
        if (color != 0) {
            view.setBackgroundResource(color);
        }
    }

    public void setColorFilter(ImageView view, PDFTemplateEntity entity) {
        int color = getColor(view.getContext(), entity);
        if (color != 0) {
            // From Android Q the tint goes through the BlendMode helpers; older versions use the
            // PorterDuff overload with the same SRC_ATOP mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BlendModeUtil.prepare();
                view.setColorFilter(ColorFilterUtil.createColorFilter(color, BlendMode.SRC_ATOP));
            } else {
                view.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void setColorFilterBackground(View view, PDFTemplateEntity entity) {
        int color = getColor(view.getContext(), entity);
        if (color != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Drawable drawable = view.getBackground();
                BlendModeUtil.prepare();
                drawable.setColorFilter(ColorFilterUtil.createColorFilter(color, BlendMode.SRC_ATOP));
            } else {
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void setImageResource(ImageView view, PDFTemplateEntity entity) {
        int res = getResource(entity);
        if (res != 0) {
            view.setImageResource(res);
        }
    }

    /**
     * Returns this so a caller can select a type and keep the manager in one expression.
     */
    public PDFTemplateManager setTemplateType(int templateType) {
        this.templateType = templateType;
        return this;
    }

    public void setTextColor(TextView view, PDFTemplateEntity entity) {
        int color = getColor(view.getContext(), entity);
        if (color != 0) {
            view.setTextColor(color);
        }
    }
}
