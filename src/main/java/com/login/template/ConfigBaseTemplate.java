/*
 * Resolves resource ids for each entity according to the design type read from LoginSdk, then
 * applies them to views. getResource picks the id, and the color, drawable and layout getters all
 * delegate to it. The view setters turn that id into a background, an image, a text color or an
 * SRC_ATOP tint. Ids of 0 and IGNORE_DESIGN mean there is nothing to apply, so the setters leave
 * the view as it is, except the tint setters, which replace any earlier filter.
 */
package com.login.template;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.helper.util.ColorFilterHelper;
import com.helper.util.BlendModeHelper;
import com.login.LoginSdk;

public class ConfigBaseTemplate {
    /**
     * Sentinel that an entity can return to say this design should not touch the view; every
     * setter checks it alongside 0.
     */
    public static final int IGNORE_DESIGN = -99999999;
    /**
     * Read once in the constructor, so an existing instance does not see a later change of design
     * type in LoginSdk.
     */
    public int selectedTheme;

    public ConfigBaseTemplate() {
        this.selectedTheme = LoginSdk.getInstance().getDesignType();
    }

    // Design type 1 prefers the self-study resource and falls back to the default one.
    public int getResource(ConfigTemplateEntity entity) {
        // Any design type other than 1 always gets the default id, and type 1 with a self-study id
        // of 0 also gets the default.
        if (selectedTheme != 1)
            return entity.getDefault();
        if (entity.getSelfStudy() != 0) {
            return entity.getSelfStudy();
        }
        return entity.getDefault();
    }

    public int getColor(ConfigTemplateEntity entity) {
        return getResource(entity);
    }

    public int getColor(Context context, ConfigTemplateEntity entity) {
        int resourceId = getColor(entity);
        // Returns 0 before ContextCompat.getColor, so a missing or ignored id never reaches the
        // resource lookup; callers treat 0 as no color.
        if (resourceId == 0 || resourceId == IGNORE_DESIGN) return 0;
        return ContextCompat.getColor(context, resourceId);
    }

    public int getDrawable(ConfigTemplateEntity entity) {
        return getResource(entity);
    }

    public int getLayout(ConfigTemplateEntity entity) {
        return getResource(entity);
    }

    public void setBackgroundResource(View view, ConfigTemplateEntity entity) {
        if (view == null) return;
        int resourceId = getResource(entity);
        if (resourceId == 0 || resourceId == IGNORE_DESIGN) return;
        view.setBackgroundResource(resourceId);
    }

    public void setBackgroundColor(View view, ConfigTemplateEntity entity) {
        if (view == null) return;
        int color = getColor(view.getContext(), entity);
        // A resolved color of 0 looks the same as no color here, so the background is left
        // unchanged.
        if (color == 0) return;
        view.setBackgroundColor(color);
    }

    public void setColorFilter(ImageView imageView, ConfigTemplateEntity entity) {
        if (imageView == null) return;
        setColorFilter(imageView, getColor(imageView.getContext(), entity));
    }

    public void setColorFilter(ImageView imageView, int color) {
        if (imageView == null) return;
        // Instead of returning, this sets a filter from color 0, so any earlier tint on the view
        // is replaced.
        if (color == 0 || color == IGNORE_DESIGN) {
            imageView.setColorFilter(0);
            return;
        }
        // API 29 and later build the filter from BlendMode through the helpers, while older
        // versions pass the PorterDuff mode; both use SRC_ATOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BlendModeHelper.prepare();
            imageView.setColorFilter(ColorFilterHelper.createFilter(color, BlendMode.SRC_ATOP));
        } else {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setColorFilterBackground(View view, ConfigTemplateEntity entity) {
        // The tint goes onto the existing background drawable, so views without a background are
        // skipped.
        if (view == null || view.getBackground() == null) return;
        int color = getColor(view.getContext(), entity);
        if (color != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Drawable background = view.getBackground();
                BlendModeHelper.prepare();
                background.setColorFilter(ColorFilterHelper.createFilter(color, BlendMode.SRC_ATOP));
            } else {
                //noinspection deprecation
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // With no color, the filter is still rebuilt from 0, which replaces any tint left by
            // an earlier call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Drawable background = view.getBackground();
                BlendModeHelper.prepare();
                background.setColorFilter(ColorFilterHelper.createFilter(0, BlendMode.SRC_ATOP));
            } else {
                //noinspection deprecation
                view.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void setImageResource(ImageView imageView, ConfigTemplateEntity entity) {
        if (imageView == null) return;
        int resourceId = getResource(entity);
        // A missing or ignored id keeps the image the view already shows.
        if (resourceId == 0 || resourceId == IGNORE_DESIGN) return;
        imageView.setImageResource(resourceId);
    }

    public void setTextColor(TextView textView, ConfigTemplateEntity entity) {
        if (textView == null) return;
        setTextColor(textView, getColor(textView.getContext(), entity));
    }

    public void setTextColor(TextView textView, int color) {
        if (textView == null) return;
        // Unlike setColorFilter, a 0 or ignored color leaves the current text color in place.
        if (color == 0 || color == IGNORE_DESIGN) return;
        textView.setTextColor(color);
    }
}
