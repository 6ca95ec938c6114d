/*
 * Shows either an exam's section tree or a category's package list, fetched from the server and
 * handed to a fragment. The "type" intent extra chooses which one. onCreate reads the intent,
 * shows a blocking progress dialog and starts fetchData. The response is parsed into SectionData
 * for an exam, or into a list of packages wrapped in a Child. loadData then places the result,
 * with the response's image_path, in the matching fragment inside R.id.frameLayout. A missing id,
 * a failed call, empty data or a parse error all end in showNoData, which shows a toast and closes
 * the screen.
 */
package gk.mokerlib.paid.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.widget.PopupProgress;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.fragment.PackageListFragment;
import gk.mokerlib.paid.fragment.PaidHomeListFragment;
import gk.mokerlib.paid.model.Child;
import gk.mokerlib.paid.model.SectionData;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamDetailActivity extends BaseAdAppCompatActivity {

    /**
     * Id from the "data" extra. Only values above zero start a fetch, so the default of 0 for a
     * missing extra closes the screen.
     */
    private int categoryId;
    /**
     * title comes from the "Title" extra and falls back to the app name. imagePath is filled from
     * the response before loadData runs and reaches the fragment under "image".
     */
    private String title, imagePath;
    /**
     * Defaults to true both here and as the extra's default. It selects the endpoint, the parser
     * and the fragment type, so all three agree for one response.
     */
    private boolean isTypeExam = true;
    private AlertDialog popupProgress;

    /**
     * Picks the endpoint from isTypeExam, and both send the category id as "id". The dialog is
     * hidden before any branch, so success, empty and error responses all dismiss it. A response
     * arriving after the screen is destroyed is dropped (onDestroy has already dismissed it).
     */
    private void fetchData() {
        Map<String, String> map = new HashMap<>(1);
        map.put("id", categoryId + "");
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", isTypeExam ? "get-exam-data-by-id"
                : "get-packages-by-category-id", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isDestroyed())
                    return;
                hideDialog();
                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString gives "" for a missing key, so imagePath is never null after
                        // this line.
                        imagePath = jsonObject.optString("image_path");
                        // "data" is read as text and parsed a second time with Gson. If the key is
                        // absent, optString gives "", and that path ends in showNoData.
                        if (!SupportUtil.isEmptyOrNull(jsonObject.optString("data"))) {
                            if (isTypeExam) {
                                SectionData data = ConfigManager.getGson().fromJson(jsonObject.optString("data"),
                                        SectionData.class);
                                // An exam needs at least one child section. A children list of
                                // size 0 closes the screen instead of showing an empty fragment.
                                if (data != null && data.getChildren() != null && data.getChildren().size() > 0) {
                                    loadData(data, null);
                                } else {
                                    showNoData();
                                }
                            } else {
                                List<gk.mokerlib.paid.model.Package> data = ConfigManager.getGson().fromJson(jsonObject.optString("data"),
                                        new TypeToken<List<gk.mokerlib.paid.model.Package>>() {
                                        }.getType());
                                if (data != null && data.size() > 0) {
                                    // PackageListFragment receives a Child, so the package list is
                                    // wrapped in one.
                                    Child child = new Child();
                                    child.setPackages(data);
                                    loadData(null, child);
                                } else {
                                    showNoData();
                                }
                            }
                        } else {
                            showNoData();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showNoData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNoData();
                    }
                } else {
                    showNoData();
                }
            }
        });
    }

    /**
     * Reads the "data", "Title" and "type" extras. Nothing happens if there is no intent, so the
     * screen then stays open with no content.
     */
    private void getDataFromIntent() {
        if (getIntent() != null) {
            categoryId = getIntent().getIntExtra("data", 0);
            title = getIntent().getStringExtra("Title");
            isTypeExam = getIntent().getBooleanExtra("type", true);
            // For example, a missing "data" extra gives 0, which goes straight to showNoData
            // without a request.
            if (categoryId > 0) {
                showDialog();
                fetchData();
            } else {
                showNoData();
            }
        }
    }

    private void hideDialog() {
        if (popupProgress != null) {
            popupProgress.dismiss();
        }
    }

    /**
     * Expects exactly the argument that matches isTypeExam to be non-null. An exam's own title
     * replaces the title taken from the intent.
     */
    private void loadData(SectionData data, Child child) {
        if (data != null && !SupportUtil.isEmptyOrNull(data.getTitle())) {
            getSupportActionBar().setTitle(data.getTitle());
        }
        // Posting defers the fragment transaction to a later message on the current thread's
        // looper, outside the network callback.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment;
                if (isTypeExam) {
                    fragment = new PaidHomeListFragment();
                } else {
                    fragment = new PackageListFragment();
                }
                Bundle bundle = new Bundle();
                // The fragment reads its input from the "data" argument: a SectionData for exams,
                // otherwise a Child holding the packages.
                bundle.putSerializable("data", isTypeExam ? data : child);
                bundle.putSerializable("image", imagePath);
                fragment.setArguments(bundle);
                FragmentManager manager = getSupportFragmentManager();
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, but the transaction may then be lost on restore.
                manager.beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
            }


        });

    }

    /**
     * Runs after getDataFromIntent, so title already holds the extra. A null or empty title
     * becomes the app name.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The dialog is not cancelable, so it stays up until the response arrives or the screen is
     * destroyed. If showing fails, popupProgress stays null and hideDialog does nothing.
     */
    private void showDialog() {
        try {
            popupProgress = PopupProgress.newInstance(this, "Fetching Data....").setCancelable(false).show(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure path ends here and finishes the activity, so no empty screen is ever left
     * showing.
     */
    private void showNoData() {
        SupportUtil.showToastCentre(this, "Error, please try later.");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_sub_cat);
        // Any exception from reading the intent or starting the fetch is only printed, and
        // setupToolbar still runs.
        try {
            getDataFromIntent();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog so it does not stay attached to a window that is going
        // away.
        hideDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
