/*
 * Shows three option cards whose labels and icons depend on a boolean intent extra: training mode
 * shows "Individual", "Group" and "All", and challenge mode shows "Beginner", "Intermediate" and
 * "Advanced". onCreate reads the extras, binds the three text, image and card slots by index,
 * wires the three row clicks, fills the slots, then sets up ads and the toolbar. A training click
 * on the first two rows opens MCQSelectCategoryActivity for single or multiple selection. Every
 * other click sets or keeps the shared time field and downloads random questions for catId through
 * MCQTestHandler. A result opens the mock test with a MCQMockHomeBean built from time, title and
 * catId, then finishes this activity.
 */
package com.landelio.activity.play;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.adssdk.PageAdsAppCompactActivity;
import com.landelio.MCQSdk;
import com.landelio.MCQTestHandler;
import com.landelio.R;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;

import java.util.List;

/**
 * The label, image and colour arrays below are indexed 0 to 2 in step with the three cards, so
 * each must keep three entries for setDataInView to line up.
 */
public class MCQIntermediateActivity extends PageAdsAppCompactActivity implements View.OnClickListener {

    private MCQCategoryProperty categoryProperty;

    /**
     * Slot i holds the i-th view in layout order and pairs with entry i of the label and image
     * arrays.
     */
    private TextView textViews[];
    private ImageView imageViews[];
    private CardView[] cardViews;
    private boolean isTrainingMode;

    /**
     * time is the test time given to getMockHomeBean; challenge clicks set it to 20, 15 or 10,
     * while the training "All" path keeps the last value, which starts at 20.
     */
    private int catId, time = 20;
    private String title;
    /**
     * Built from catId in getDataFromArg, so catId 7 gives "cat_id=7"; a successful download also
     * passes it on as the test title.
     */
    private String query = "";

    private final String[] trainingMode = {"Individual", "Group", "All"};
    private final String[] challengeMode = {"Beginner", "Intermediate", "Advanced"};

    private final int[] trainingImg = {
            R.drawable.ic_mcq_individual,
            R.drawable.ic_mcq_group,
            R.drawable.ic_mcq_all,
    };


    private final int[] challengeImg = {
            R.drawable.ic_mcq_beginner,
            R.drawable.ic_mcq_intermediate,
            R.drawable.ic_mcq_advance
    };

    /**
     * Under the self-study theme all three challenge cards share one icon, and the colorChallenge
     * backgrounds tell them apart.
     */
    private final int[] challengeImgSS = {
            R.drawable.ic_mcq_play_challange,
            R.drawable.ic_mcq_play_challange,
            R.drawable.ic_mcq_play_challange
    };
    private final int[] trainingImgSS = {
            R.drawable.ic_mcq_individual_ss,
            R.drawable.ic_mcq_group_ss,
            R.drawable.ic_mcq_all_ss
    };
    /**
     * Each entry goes through Color.parseColor, so it must stay a "#RRGGBB" string; entry i
     * colours card i.
     */
    private final String[] colorChallenge = {
            "#08BD80",
            "#FFAC37",
            "#EB5757"
    };

    private int[] getChallengeImg() {
        return MCQTemplate.isSelfStudyTheme() ? challengeImgSS : challengeImg;
    }

    private void getDataFromArg() {
        categoryProperty =
                (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");
        // A missing "data" extra means training mode, and a missing cat_id means 0.
        isTrainingMode = getIntent().getBooleanExtra("data", true);
        catId = getIntent().getIntExtra("cat_id", 0);
        title = getIntent().getStringExtra("Title");
        query = "cat_id=" + catId;
    }

    /**
     * openMCQActivity passes true exactly when no question list was downloaded; every question is
     * worth 1 mark and there is no negative marking.
     */
    private MCQMockHomeBean getMockHomeBean(boolean fromCach) {
        MCQMockHomeBean mockHomeBean = new MCQMockHomeBean();

        mockHomeBean.setNegativeMarking(0.0);
        mockHomeBean.setTestMarks(0.0);
        mockHomeBean.setSeeAnswer(true);
        mockHomeBean.setTestTime(time);
        mockHomeBean.setQuestMarks(1.0);
        mockHomeBean.setTitle(title);
        mockHomeBean.setId(catId);
        mockHomeBean.setFetchFromCache(fromCach);
        return mockHomeBean;
    }

    private int[] getTrainingImg() {
        return MCQTemplate.isSelfStudyTheme() ? trainingImgSS : trainingImg;
    }

    private void handleMCQ() {
        // A null host yields false instead of throwing; any other host matches only
        // "gk_main_host", ignoring case.
        boolean isGkLevel =
                categoryProperty.getHost() != null && categoryProperty.getHost().equalsIgnoreCase("gk_main_host");

        MCQTestHandler mcqTestHandler = MCQSdk.getInstance().getMcqTestHandler(this);
        mcqTestHandler.downloadRandomMcqQue(categoryProperty.getHost(), isGkLevel, (catId + ""), query, 20, new MCQCallback.OnDownload() {
            @Override
            public void onDownload(List<MCQBaseMockTestBean> list, MCQResultDataBean info) {
                // A null list opens nothing here; openMCQ can still open the test without a list.
                if (list != null)
                    openMCQActivity(list, query);
            }

            @Override
            public void onError(Exception ex) {
                // The error message is shown as a centred toast and the activity stays open for
                // another try.
                MCQUtil.showToastCentre(MCQIntermediateActivity.this, ex.getMessage());
            }

            @Override
            public void openMCQ(boolean showWithoutCache, String title) {
                // The test opens with a null list, which makes getMockHomeBean set
                // fetch-from-cache to true.
                if (showWithoutCache)
                    openMCQActivity(null, title);
            }
        });

    }

    private void initView() {
        textViews = new TextView[3];
        textViews[0] = findViewById(R.id.tv_mcq_one);
        textViews[1] = findViewById(R.id.tv_mcq_two);
        textViews[2] = findViewById(R.id.tv_mcq_three);

        imageViews = new ImageView[3];
        imageViews[0] = findViewById(R.id.iv_mcq_one);
        imageViews[1] = findViewById(R.id.iv_mcq_two);
        imageViews[2] = findViewById(R.id.iv_mcq_three);

        cardViews = new CardView[3];
        cardViews[0] = findViewById(R.id.card_view_1);
        cardViews[1] = findViewById(R.id.card_view_2);
        cardViews[2] = findViewById(R.id.card_view_3);
    }

    private void openCategory(boolean isMultiple, String title) {
        Intent intent = new Intent(this, MCQSelectCategoryActivity.class);
        intent.putExtra("cat_id", catId);
        intent.putExtra("is_multiple", isMultiple);
        intent.putExtra("cat_property", categoryProperty);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    private void openMCQActivity(List<MCQBaseMockTestBean> list, String title) {
        PlayData.setList(list);
        MCQCategoryProperty property = MCQUtil.getCatProperty(categoryProperty, catId, title);
        MCQSdk.getInstance().openMockTest(this, getMockHomeBean(list == null), property, false);
        // Finishing here removes this screen, so going back from the test skips it.
        finish();
    }

    private void setDataInView() {
        String[] title = isTrainingMode ? trainingMode : challengeMode;
        int[] imgIds = isTrainingMode ? getTrainingImg() : getChallengeImg();

        // The loop runs over the label array's length of three, so textViews and imageViews need
        // at least three slots each.
        for (int i = 0; i < title.length; i++) {
            textViews[i].setText(title[i]);
            imageViews[i].setImageResource(imgIds[i]);

        }

        // Card colours and white text apply only in challenge mode under the self-study theme;
        // otherwise the layout's own colours stay.
        if (cardViews == null || isTrainingMode || !MCQTemplate.isSelfStudyTheme())
            return;


        for (int i = 0; i < cardViews.length; i++) {
            CardView cardView = cardViews[i];
            // Only the card is null-checked; textViews[i] is used as bound in initView.
            if (cardView != null) {
                cardView.setCardBackgroundColor(Color.parseColor(colorChallenge[i]));
                TextView tv = textViews[i];
                tv.setTextColor(Color.WHITE);
            }
        }
    }

    private void setOnClickOnView() {
        findViewById(R.id.ll_one).setOnClickListener(this);
        findViewById(R.id.ll_two).setOnClickListener(this);
        findViewById(R.id.ll_three).setOnClickListener(this);
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.landelio.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ll_one) {
            if (isTrainingMode)
                openCategory(false, trainingMode[0]);
            else {
                time = 20;
                handleMCQ();
            }
        } else if (id == R.id.ll_two) {
            if (isTrainingMode)
                openCategory(true, trainingMode[1]);
            else {
                time = 15;
                handleMCQ();
            }
        } else if (id == R.id.ll_three) {
            // Training "All" skips category selection and downloads for catId directly, using
            // whatever time currently holds.
            if (isTrainingMode)
                handleMCQ();
            else {
                time = 10;
                handleMCQ();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the template, so every id looked up later must exist in it.
        setContentView(MCQTemplate.get().getActivityLayoutIntermediate());

        // Extras must be read before setDataInView picks the arrays and before setupToolbar uses
        // title, and views must be bound before they are filled.
        getDataFromArg();
        initView();
        setOnClickOnView();
        setDataInView();
        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_attempt");
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mcq_menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle navigation icon press
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // The up arrow goes through OnBackPressedCustom from the base activity, not the
            // default up navigation.
            OnBackPressedCustom();
            return true;
        } else if (i == R.id.action_share) {

            MCQUtil.share("", this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
