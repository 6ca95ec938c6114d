/*
 * Returns resources for the module's screens. Most getters build an MCQTheme holding a mock
 * default plus optional per-design overrides, and MCQBaseTemplate picks between them. A few
 * getters return fixed colours or ids whatever the design. The static checks ask for the current
 * design of mock categories each time, while the instance checks compare selectedTheme held by
 * this template.
 */
package com.landelio.util;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.MCQTheme;
import com.landelio.R;
import com.landelio.adapter.MCQQueAdapter;

/**
 * The layouts, colours and icons of the module's screens for the selected design (GK 10002, self
 * study 10003, others the default).
 */
public class MCQTemplate extends MCQBaseTemplate {

    public static final int DESIGN_GK = 10002;
    public static final int DESIGN_SELF_STUDY = 10003;

    public MCQTemplate() {
        super();
    }

    /**
     * A new template, reading the design as it is set now.
     */
    public static MCQTemplate get() {
        // Nothing is cached. A design change shows in templates obtained afterwards, but not in
        // instances already held.
        return new MCQTemplate();
    }

    public static boolean isGKTheme() {
        // Queries the design now, unlike isGKThemeSelected, which uses the value held by this
        // instance.
        return MCQClassUtil.getMCQDesignType(MCQConstant.Category.CATEGORY_TYPE_MOCK) == DESIGN_GK;
    }

    public static boolean isSelfStudyTheme() {
        return MCQClassUtil.getMCQDesignType(MCQConstant.Category.CATEGORY_TYPE_MOCK) == DESIGN_SELF_STUDY;
    }

    public boolean isGKThemeSelected() {
        return selectedTheme == DESIGN_GK;
    }

    public boolean isSelfStudyThemeSelected() {
        return selectedTheme == DESIGN_SELF_STUDY;
    }

    // ---------------------------------------------------------------- layouts

    public int getActivityLayoutResult() {
        // Only the mock default is given here, with no per-design override.
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_activity_result));
    }

    public int getFragmentLayoutResult() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_fragment_result_list));
    }

    public int getAdapterHeaderCategory() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_item_list_mock_header));
    }

    public int getActivityLayoutBookmark() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_activity_bookmark_list));
    }

    public int getActivityLayoutTestBookmark() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_activity_bookmark_view));
    }

    public int getActivityLayoutIntermediate() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_activity_intermediate));
    }

    public int getActivityLayoutSelectCategory() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_activity_select_category));
    }

    public int getFragmentPlayOption() {
        return getLayout(new MCQTheme().setMockDefault(R.layout.mcq_fragment_play_option));
    }

    // ---------------------------------------------------------------- icons and colours

    public int getProfileDrawable() {
        return getDrawable(new MCQTheme().setMockDefault(R.drawable.ic_mcq_placeholder));
    }

    public int getDownloadIcon() {
        return getDrawable(new MCQTheme().setMockDefault(R.drawable.ic_mcq_download));
    }

    public int getActionBarColor(Context context) {
        // The self study design has its own action bar colour; colorPrimary is the default.
        return getColor(context, new MCQTheme().setMockDefault(R.color.colorPrimary)
                .setMockDesignSelfStudy(R.color.mcq_ss_color_action_bar));
    }

    /**
     * The text colour of an option in the given state colour. In the GK design the option row
     * shows the state and the text keeps the theme colour.
     */
    public int getTestColorQue(int stateColor) {
        // The state colour is the default, so it holds outside the GK design; GK swaps in
        // themeTextColor.
        return getColor(new MCQTheme().setMockDefault(stateColor).setMockDesignGk(R.color.themeTextColor));
    }

    /**
     * Returns a colour resource id, not a resolved colour, and ignores the design: CORRECT gives
     * green, WRONG gives red, any other type the hint colour. A null type throws
     * NullPointerException from the switch.
     */
    public int getTestColorQueTag(MCQQueAdapter.AnswerType type) {
        switch (type) {
            case CORRECT:
                return R.color.green_correct_answer;
            case WRONG:
                return R.color.wrong_red;
            default:
                return R.color.themeHintColor;
        }
    }

    public int getTestBackgroundColorDirection() {
        return getColor(new MCQTheme().setMockDefault(R.color.mcq_test_direction_background_color));
    }

    public int getTestBackgroundColorQue() {
        return getColor(new MCQTheme().setMockDefault(R.color.themeWindowBackground));
    }

    public int getColorAttempt(Context context) {
        // This and the next four return fixed colours that do not depend on the design, resolved
        // from the given context's resources.
        return ContextCompat.getColor(context, R.color.green_mcq_paid);
    }

    public int getColorResume(Context context) {
        return ContextCompat.getColor(context, R.color.mcq_category_resume_color);
    }

    public int getColorNotAttempt(Context context) {
        return ContextCompat.getColor(context, R.color.mcq_category_not_attempt_color);
    }

    public int getColorResult(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public int getTestListCategoryColor(Context context) {
        return ContextCompat.getColor(context, R.color.themeHintColor);
    }

    /**
     * The tint of the status badge behind an attempt text: the status colour itself.
     */
    public int getTestListAttemptColor(int statusColor) {
        return statusColor;
    }

    /**
     * The download icon takes the status colour once the test is attempted; an unattempted test
     * shows the icon as drawn (0).
     */
    public int getTestListDownloadColor(String attemptText, int statusColor) {
        // The constant is the receiver of equals, so a null attemptText gets the status colour
        // instead of throwing.
        return MCQConstant.HomeAdapter.NOT_ATTEMPTED.equals(attemptText) ? 0 : statusColor;
    }

    public void addItemDecoration(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // Each call adds one more divider decoration, so calling it twice on the same list
            // draws every divider twice.
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        }
    }
}
