/*
 * Lists the subcategories of catId fetched through MCQTestHandler and lets the user pick one or
 * several. Ticks live in catSel, a boolean array parallel to categoryBeen that is shared with
 * MCQSelectCatAdapter. In single mode a tap acts at once; in multiple mode the submit button
 * gathers the ticked rows. Picker mode returns the chosen ids and names, joined by commas, as the
 * activity result. Otherwise the ids build a "sub_cat_id IN (...)" query, questions are downloaded
 * and the mock test opens with getTestTime's time, after which this activity finishes.
 */
package com.landelio.activity.play;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.PageAdsAppCompactActivity;
import com.landelio.MCQSdk;
import com.landelio.MCQTestHandler;
import com.landelio.R;
import com.landelio.adapter.MCQSelectCatAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.util.Logger;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;

import java.util.ArrayList;
import java.util.List;

public class MCQSelectCategoryActivity extends PageAdsAppCompactActivity implements MCQSelectCatAdapter.OnCustomClick, View.OnClickListener {
    /**
     * Stays null until a fetch succeeds; showError uses that to decide whether to show the no-data
     * view.
     */
    private ArrayList<MCQCategoryBean> categoryBeen;
    private int catId = 0;
    /**
     * catIds and catNames are cleared and rebuilt on every selection action and stay
     * index-aligned.
     */
    private ArrayList<Integer> catIds = new ArrayList<>();
    private ArrayList<String> catNames = new ArrayList<>();
    private String title;

    private RecyclerView.Adapter mAdapter;
    private int image;
    private String imageUrl;
    private RecyclerView mRecyclerView;
    /**
     * catSel[i] is the tick state of categoryBeen.get(i); setUpList creates it fresh for each
     * loaded list.
     */
    private boolean[] catSel;
    private View llNoData;
    private boolean isMultiple;
    private Button btnSubmit;
    private String query;
    private MCQCategoryProperty categoryProperty;
    private boolean isPlay = false;
    private boolean isPicker = false;

    private void getDataFromArg() {
        categoryProperty =
                (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");
        // Missing extras mean multiple selection on, play mode off and picker mode off.
        isMultiple = getIntent().getBooleanExtra("is_multiple", true);
        isPlay = getIntent().getBooleanExtra("is_play", false);
        isPicker = getIntent().getBooleanExtra("is_picker", false);
        catId = getIntent().getIntExtra("cat_id", 0);
        // The cat_property extra is required; without it this call throws before loadData runs.
        image = categoryProperty.getImageResId();
        imageUrl = categoryProperty.getImageUrl();
        title = getIntent().getStringExtra("Title");

    }

    /**
     * openMCQActivity passes true exactly when no question list was downloaded.
     */
    private MCQMockHomeBean getMockHomeBean(boolean fromCache) {
        MCQMockHomeBean mockHomeBean = new MCQMockHomeBean();

        mockHomeBean.setNegativeMarking(0.0);
        mockHomeBean.setTestMarks(0.0);
        mockHomeBean.setSeeAnswer(true);
        mockHomeBean.setTestTime(getTestTime());
        mockHomeBean.setQuestMarks(1.0);
        mockHomeBean.setTitle(title);
        mockHomeBean.setId(catId);
        mockHomeBean.setFetchFromCache(fromCache);
        return mockHomeBean;
    }

    /**
     * The test time in minutes: in play mode the level's time, otherwise 0 (untimed).
     */
    protected int getTestTime() {
        // level starts at 1 and changes only on a single-mode tap, so the submit path uses 1 or
        // the last tapped category's level.
        return isPlay ? MCQUtil.getTimeForPlayLevel(level) : 0;
    }

    private String getQuery() {
        // For catIds [3, 8] this gives "sub_cat_id IN (3,8)".
        return "sub_cat_id IN " + toString(catIds.toArray());
    }

    /**
     * Builds a parenthesised, comma-separated list without spaces: null gives "null", an empty
     * array gives "()", and {5} gives "(5)".
     */
    public String toString(Object[] values) {
        if (values == null)
            return "null";
        int lastIndex = values.length - 1;
        if (lastIndex == -1)
            return "()";
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        int index = 0;
        // The loop exits only through the return at the last index; the empty case above keeps
        // index 0 valid.
        while (true) {
            builder.append(String.valueOf(values[index]));
            if (index == lastIndex) {
                builder.append(')');
                return builder.toString();
            }
            builder.append(",");
            index++;
        }
    }

    private void handleMCQ() {
        query = getQuery();
        boolean isGkLevel =
                categoryProperty.getHost() != null && categoryProperty.getHost().equalsIgnoreCase("gk_main_host");
        MCQTestHandler mcqTestHandler = MCQSdk.getInstance().getMcqTestHandler(this);
        // The ids also go in as a plain comma list, such as "3,8", next to the IN query.
        mcqTestHandler.downloadRandomMcqQue(categoryProperty.getHost(), isGkLevel, join(catIds), query, 20, new MCQCallback.OnDownload() {
            @Override
            public void onDownload(List<MCQBaseMockTestBean> list, MCQResultDataBean info) {
                // On success the query string is passed on as the test title.
                if (list != null)
                    openMCQActivity(list, query);
            }

            @Override
            public void onError(Exception ex) {
                MCQUtil.showToastCentre(MCQSelectCategoryActivity.this, ex.getMessage());
            }

            @Override
            public void openMCQ(boolean showWithoutCache, String title) {
                if (showWithoutCache)
                    openMCQActivity(null, title);
            }
        });
    }

    /**
     * Ids go under "data" and names under "Title"; only a caller that started this activity for a
     * result receives them.
     */
    private void handleResult(String catId, String title) {
        Intent intent = new Intent();
        intent.putExtra("data", catId);
        intent.putExtra("Title", title);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        llNoData = findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.itemsRecyclerView);
        MCQTemplate.get().addItemDecoration(mRecyclerView);
        btnSubmit = findViewById(R.id.bt_submit);

        // A GridLayoutManager with span 1 lays out one item per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Submit is shown only in multiple mode; in single mode taps act directly in
        // onCustomItemClick.
        if (isMultiple) {
            btnSubmit.setOnClickListener(this);
            btnSubmit.setVisibility(View.VISIBLE);
            if (isPicker)
                btnSubmit.setText("Select");
        }
    }

    /**
     * [3, 8] becomes "3,8"; null gives an empty string.
     */
    private String join(ArrayList<Integer> ids) {
        String joined = "";
        if (null != ids) joined = TextUtils.join(",", ids);
        return joined;
    }

    private String joinString(ArrayList<String> names) {
        String joined = "";
        if (null != names) joined = TextUtils.join(",", names);
        return joined;
    }

    private void loadData() {
        if (categoryProperty != null) {
            // The list is requested for the parent category, such as "cat_id=7".
            String cQuery = "cat_id=" + catId;
            MCQTestHandler mcqTestHandler = MCQSdk.getInstance().getMcqTestHandler(this);
            mcqTestHandler.fetchMockCategoryList(categoryProperty, catId, image, cQuery, categoryProperty.getHost(), "", new MCQNetworkListListener<MCQCategoryBean>() {
                @Override
                public void onFailure(Exception e) {
                    showError();
                    Logger.e(e.toString());
                }

                @Override
                public void onSuccess(ArrayList<MCQCategoryBean> mockCategoryDetails) {
                    // A null or empty list is handled like a failure.
                    if (mockCategoryDetails != null && mockCategoryDetails.size() > 0) {
                        categoryBeen = mockCategoryDetails;
                        setUpList();

                    } else {
                        showError();
                    }

                }

                @Override
                public void onDataRefresh(boolean isDataSame) {

                }
            });
        }
    }


    private void openMCQActivity(List<MCQBaseMockTestBean> list, String title) {
        PlayData.setList(list);
        MCQCategoryProperty property = MCQUtil.getCatProperty(categoryProperty, catId, title);
        // Unlike MCQIntermediateActivity, this passes isPlay to openMockTest.
        MCQSdk.getInstance().openMockTest(this, getMockHomeBean(list == null), property, false, isPlay);
        finish();
    }

    private void setUpList() {

        // The adapter receives this same array, so toggles made in onCustomItemClick show after
        // notifyDataSetChanged.
        catSel = new boolean[categoryBeen.size()];
        for (int i = 0; i < catSel.length; i++)
            catSel[i] = false;

        mAdapter = new MCQSelectCatAdapter(categoryBeen, this, catSel, imageUrl, isPlay);
        ((MCQSelectCatAdapter) mAdapter).setMultiSelect(isMultiple);
        mRecyclerView.setAdapter(mAdapter);
        MCQUtil.showNoData(llNoData, View.GONE);

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.landelio.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showError() {

        // A failure that arrives after a list is already shown leaves that list visible.
        if (categoryBeen != null && categoryBeen.size() >= 1) {
            return;
        }

        MCQUtil.showNoData(llNoData, View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Collects the selected ids and names into catIds and catNames, replacing earlier ones.
        catIds.clear();
        catNames.clear();
        // Selected ids follow list order, not the order the rows were tapped.
        if (catSel != null && catSel.length > 0)
            for (int i = 0; i < catSel.length; i++) {
                if (catSel[i]) {
                    catIds.add(categoryBeen.get(i).getCategoryId());
                    catNames.add(categoryBeen.get(i).getCategoryName());
                }
            }
        if (catIds.size() > 0) {
            if (isPicker)
                handleResult(join(catIds), joinString(catNames));
            else
                handleMCQ();
        } else {
            // With nothing ticked only a toast is shown and the activity stays open.
            Toast.makeText(this, "Please select Category", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MCQTemplate.get().getActivityLayoutSelectCategory());
        // Extras must be read before initViews checks isMultiple and before loadData uses
        // categoryProperty and catId.
        getDataFromArg();
        initViews();
        loadData();

        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_list");
        setupToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mcq_menu_share, menu);
        return true;
    }

    @Override
    public void onCustomItemClick(int position) {

        if (isMultiple) {
            // Flips the row's tick and redraws every row.
            catSel[position] = !catSel[position];
            mAdapter.notifyDataSetChanged();
        } else {
            catIds.clear();
            catNames.clear();
            catIds.add(categoryBeen.get(position).getCategoryId());
            catNames.add(categoryBeen.get(position).getCategoryName());

            if (isPlay) {
                // In play mode catId switches to the tapped subcategory, so the mock bean and
                // category property use it.
                catId = categoryBeen.get(position).getCategoryId();
            }

            if (isPicker)
                handleResult(categoryBeen.get(position).getCategoryId() + "", categoryBeen.get(position).getCategoryName());
            else {
                // The tapped category's saved level is read before handleMCQ, so getTestTime uses
                // it for the test time.
                level = MCQPreferences.getPlayLevel(this, categoryBeen.get(position).getCategoryId());
                handleMCQ();
            }

        }

    }

    /**
     * Play level used by getTestTime; it defaults to 1 until a single-mode tap sets it.
     */
    int level = 1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle navigation icon press
        int i = item.getItemId();
        if (i == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        } else if (i == R.id.action_share) {

            MCQUtil.share("", this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
