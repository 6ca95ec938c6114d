package gk.gkcurrentaffairs.stackviewpager;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows the pages of a vertical OrientedViewPager as a stack of cards: the current card on top,
 * the next ones peeking out below it, each a little smaller, and a card leaving upwards as the
 * reader moves on.
 */
public class VerticalStackTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.05f;
    private static final int PEEK_DP = 12;
    private final float peek;

    public VerticalStackTransformer(Context context) {
        peek = PEEK_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        if (position <= 0) {
            // the current card, or one moving away upwards
            page.setTranslationX(-width * position);
            page.setTranslationY(height * position);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
        } else {
            // a card waiting below the current one
            float scale = Math.max(0f, 1f - SCALE_STEP * position);
            page.setTranslationX(-width * position);
            page.setTranslationY(peek * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(position < 3 ? 1f : 0f);
        }
        page.setTranslationZ(-position);
    }
}
