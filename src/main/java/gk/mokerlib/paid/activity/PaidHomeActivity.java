/*
 * Builds the home page as a ViewPager with one tab per followed exam, then "My Tests" and
 * "Profile". loadExams picks the exam ids from one of two sources. A CATEGORY home property
 * supplies them as comma separated text. Otherwise the user's subscribed exams come from the exam
 * selection data. fetchExamData then requests each id in turn and collects the parsed SectionData
 * into the shared exams list. Only once every request has returned does showPages build the
 * adapter. A successful exam change reported back to onActivityResult recreates the activity,
 * which runs that whole chain again.
 */
package gk.mokerlib.paid.activity;

import gk.mokerlib.paid.util.AppConstant;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.config.config.ConfigManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.helper.callback.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.ViewPagerAdapter;
import gk.mokerlib.paid.bean.AdvanceMCQProperty;
import gk.mokerlib.paid.fragment.PaidHomeListFragment;
import gk.mokerlib.paid.fragment.PaidUserProfileFragment;
import gk.mokerlib.paid.fragment.SolutionListFragment;
import gk.mokerlib.paid.model.ExamBean;
import gk.mokerlib.paid.model.SectionData;
import gk.mokerlib.paid.util.AdMCQHomePageType;
import gk.mokerlib.paid.util.SupportNetworkUtil;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * The module's home: a tab per exam the user follows (the host's exam ids on a CATEGORY home),
 * each listing the exam's packages, the user's tests with their solutions, and the profile menu.
 */
public class PaidHomeActivity extends BaseAdAppCompatActivity {

    private static final int REQUEST_EXAM = AppConstant.INTENT_EXAM_UPDATE;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View llNoData, progress;
    /**
     * Filled in request order by fetchExamData, and read only after the last request in showPages.
     */
    private final List<SectionData> exams = new ArrayList<>();
    /**
     * Overwritten by every parsed response, so the value from the last successful exam is the
     * image base passed to all tabs.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_home);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        llNoData = findViewById(R.id.ll_no_data);
        progress = findViewById(R.id.pb_progress);
        if (getSupportActionBar() != null) {
            String title = MockerPaidSdk.getInstance(this).getHomePageTitle();
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadExams();
    }

    private void loadExams() {
        // Clearing first keeps a repeated load from stacking tabs on those of an earlier run.
        exams.clear();
        progress.setVisibility(View.VISIBLE);
        AdvanceMCQProperty property = MockerPaidSdk.getInstance(this).getAdvanceMCQProperty();
        if (property != null && property.getAdMCQHomePageType() == AdMCQHomePageType.CATEGORY && !TextUtils.isEmpty(property.getExamIds())) {
            List<Integer> ids = new ArrayList<>();
            // Each piece is trimmed before conversion, so "3, 9" yields the ids 3 and 9.
            for (String id : property.getExamIds().split(","))
                ids.add(SupportUtil.stringToInt(id.trim()));
            fetchExamData(ids, 0);
            return;
        }
        SupportNetworkUtil.fetchExamSelectionData(this, MockerPaidSdk.getInstance(this).getParentId(), new Response.Callback<List<ExamBean>>() {
            @Override
            public void onSuccess(List<ExamBean> response) {
                List<Integer> ids = new ArrayList<>();
                for (ExamBean bean : response) {
                    // Only exams with a non-empty subscribe marker become tabs; the rest of the
                    // list is ignored.
                    if (!TextUtils.isEmpty(bean.getHasSubscribe()))
                        ids.add(bean.getId());
                }
                fetchExamData(ids, 0);
            }

            @Override
            public void onFailure(Exception e) {
                // With no exams loaded, showPages still runs, showing the no-data view and just
                // the two fixed tabs.
                showPages();
            }
        });
    }

    /**
     * Loads the exams one after another (get-exam-data-by-id), then shows the pages.
     */
    private void fetchExamData(final List<Integer> ids, final int index) {
        // Reached when every id has been requested, including at once for an empty id list.
        if (index >= ids.size()) {
            showPages();
            return;
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("id", ids.get(index) + "");
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", "get-exam-data-by-id", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        imagePath = object.optString("image_path");
                        SectionData data = ConfigManager.getGson().fromJson(object.optString("data"), SectionData.class);
                        if (data != null)
                            exams.add(data);
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // The next request starts only from this callback whether or not the current one
                // parsed, so requests never overlap and one failing exam is just skipped.
                fetchExamData(ids, index + 1);
            }
        });
    }

    private void showPages() {
        // The requests finish asynchronously, so the user may have left already; building
        // fragments on a finishing activity is avoided here.
        if (isFinishing() || isDestroyed())
            return;
        progress.setVisibility(View.GONE);
        llNoData.setVisibility(exams.isEmpty() ? View.VISIBLE : View.GONE);
        SupportUtil.handleLoginView(this, findViewById(android.R.id.content));
        // The page count is the exams plus the fixed "My Tests" and "Profile" tabs, e.g. 2 exams
        // give 4 pages.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), exams.size() + 2);
        for (SectionData data : exams) {
            PaidHomeListFragment fragment = new PaidHomeListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            bundle.putString("image", imagePath);
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, data.getTitle());
        }
        adapter.addFrag(new SolutionListFragment(), "My Tests");
        adapter.addFrag(new PaidUserProfileFragment(), "Profile");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The change-exam menu appears only when neither the home menu nor exam selection is
        // disabled in the SDK.
        if (!MockerPaidSdk.getInstance(this).isDisableHomeMenu() && !MockerPaidSdk.getInstance(this).isExamDisable())
            getMenuInflater().inflate(R.menu.paid_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_change_exam) {
            SupportUtil.openExamPage(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result under REQUEST_EXAM recreates the page; a cancel keeps the current
        // tabs.
        if (requestCode == REQUEST_EXAM && resultCode == RESULT_OK)
            recreate();
    }
}
