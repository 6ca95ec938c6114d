package com.landelio.fragment;

import com.landelio.R;
import com.landelio.adapter.MCQMockEnglishVocubAdapter;
import com.landelio.adapter.MCQMockHomeAdapter;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQConstant;

/**
 * The test list of the default category screen: the same loading as the tabbed screen's list,
 * shown with the default row (or the English vocabulary row in design 191).
 */
public class MCQMockCategoryFragment extends MCQMockHeaderCategoryFragment {

    public static final int DESIGN_ENGLISH_VOCUB = 191;

    @Override
    protected void setupList() {
        boolean isUseImageResId = presenter.getCategoryProperty().isUseImageResId();
        int imageRes = presenter.getCategoryProperty().getImageResId();
        String imageUrl = presenter.getCategoryProperty().getImageUrl();
        if (MCQClassUtil.getMCQDesignType(MCQConstant.Category.CATEGORY_TYPE_MOCK) == DESIGN_ENGLISH_VOCUB) {
            mAdapter = new MCQMockEnglishVocubAdapter(activity, homeBeen, this, isNotAttemptedTab ? this::customLoadMore : null,
                    activity, hashMapCategoryNames, hashMapCategoryImages, isUseImageResId, imageRes, imageUrl);
        } else {
            mAdapter = new MCQMockHomeAdapter(activity, R.layout.mcq_item_list_mock_test, homeBeen, this, isNotAttemptedTab ? this::customLoadMore : null,
                    activity, hashMapCategoryNames, hashMapCategoryImages, isUseImageResId, imageRes, imageUrl);
        }
        mRecyclerView.setAdapter(mAdapter);
    }
}
