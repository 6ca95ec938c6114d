/*
 * Picks design-specific resource ids from an MCQTheme entry according to the selected design, and
 * applies them to views as colors, backgrounds, images or tints. getResource is the single lookup
 * that every getter and setter goes through. The setters skip their work when the lookup yields 0
 * or the IGNORE_DESIGN sentinel. The design is read once, when an instance is built, so a theme
 * change after construction only affects instances created later.
 */
package com.landelio.util;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landelio.MCQTheme;
import com.landelio.fragment.MCQMockCategoryFragment;

public class MCQBaseTemplate {
    /**
     * A sentinel an MCQTheme entry can return to mean "leave this view untouched"; it is tested
     * alongside 0 wherever a resource is applied.
     */
    public static final int IGNORE_DESIGN = -99999999;
    public int selectedTheme;

    /**
     * Falls back to the mock category design when the SDK has no theme set.
     */
    public MCQBaseTemplate() {
        selectedTheme = MCQClassUtil.getMCQDesignType(MCQConstant.Category.CATEGORY_TYPE_MOCK);
    }

    public int getColor(MCQTheme template) {
        return getResource(template);
    }

    /**
     * Resolves the id from getResource into a color int and returns 0 for both 0 and
     * IGNORE_DESIGN, so callers of this overload only need to test for 0.
     */
    public int getColor(Context context, MCQTheme template) {
        int result = getColor(template);
        if (result == 0 || result == IGNORE_DESIGN) {
            return 0;
        } else {
            return ContextCompat.getColor(context, result);
        }
    }

    /**
     * getDrawable and getLayout do the same lookup as getColor; the MCQTheme entry alone decides
     * which kind of resource id comes back.
     */
    public int getDrawable(MCQTheme template) {
        return getResource(template);
    }

    public int getLayout(MCQTheme template) {
        return getResource(template);
    }

    /**
     * Each known design uses its own id from the entry and falls back to getMockDefault when that
     * id is 0; any other design gets the default. Example: with selectedTheme equal to
     * CATEGORY_TYPE_MOCK_WITH_HEADER and getMockHeader() returning 0, the default id is returned.
     */
    public int getResource(MCQTheme template) {
        switch (selectedTheme) {
            case MCQTemplate.DESIGN_GK:
                return template.getMockDesignGk() == 0 ? template.getMockDefault()
                        : template.getMockDesignGk();
            case MCQTemplate.DESIGN_SELF_STUDY:
                return template.getMockDesignSelfStudy() == 0 ?
                        template.getMockDefault()
                        : template.getMockDesignSelfStudy();
            case MCQConstant.Category.CATEGORY_TYPE_MOCK_WITH_HEADER:
                return template.getMockHeader() == 0 ?
                        template.getMockDefault()
                        : template.getMockHeader();
            case MCQMockCategoryFragment.DESIGN_ENGLISH_VOCUB:
                return template.getMockEnglishVocub() == 0 ?
                        template.getMockDefault()
                        : template.getMockEnglishVocub();
            default:
                return template.getMockDefault();
        }
    }

    public void setBackgroundColor(View view, MCQTheme template) {
        if (view == null) {
            return;
        }
        // A color that resolves to 0 counts as "no color", and the background is left unchanged.
        int resource = getColor(view.getContext(), template);
        if (resource != 0) {
            view.setBackgroundColor(resource);
        }
    }

    public void setBackgroundResource(View view, MCQTheme template) {
        if (view == null) {
            return;
        }
        int resource = getResource(template);
        if (resource != 0 && resource != IGNORE_DESIGN) {
            view.setBackgroundResource(resource);
        }
    }


    public void setColorFilter(ImageView imageView, MCQTheme template) {
        if (imageView == null) {
            return;
        }
        setColorFilter(imageView, getColor(imageView.getContext(), template));
    }

    /**
     * With no color, a transparent filter replaces any earlier tint. Otherwise SRC_ATOP paints the
     * color over the image's opaque pixels, using BlendModeColorFilter from Android Q on and the
     * PorterDuff overload before it.
     */
    public void setColorFilter(ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        if (color == 0 || color == IGNORE_DESIGN) {
            imageView.setColorFilter(Color.TRANSPARENT);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageView.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
            } else {
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The view must already have a background drawable, because getBackground() is dereferenced
     * without a check. Unlike setBackgroundColor, a missing color still applies a transparent
     * filter, which replaces any earlier tint.
     */
    public void setColorFilterBackground(View view, MCQTheme template) {
        if (view == null) {
            return;
        }

        int resource = getColor(view.getContext(), template);
        if (resource != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                view.getBackground().setColorFilter(new BlendModeColorFilter(resource, BlendMode.SRC_ATOP));
            } else {
                view.getBackground().setColorFilter(resource, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                view.getBackground().setColorFilter(new BlendModeColorFilter(Color.TRANSPARENT, BlendMode.SRC_ATOP));
            } else {
                view.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            }
        }

    }

    public void setImageResource(ImageView imageView, MCQTheme template) {
        if (imageView == null) {
            return;
        }
        int resource = getResource(template);
        if (resource != 0 && resource != IGNORE_DESIGN) {
            imageView.setImageResource(resource);
        }
    }

    public void setTextColor(TextView textView, MCQTheme template) {
        if (textView == null) {
            return;
        }
        setTextColor(textView, getColor(textView.getContext(), template));
    }

    /**
     * Skips 0 and IGNORE_DESIGN, so the TextView keeps its current color.
     */
    public void setTextColor(TextView textView, int color) {
        if (textView == null) {
            return;
        }
        if (color != 0 && color != IGNORE_DESIGN) {
            textView.setTextColor(color);
        }
    }

}
