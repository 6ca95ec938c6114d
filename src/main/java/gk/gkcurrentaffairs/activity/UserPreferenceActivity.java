/*
 * Lets the user pick categories to follow from a wrapping grid and save them. onCreate wires a
 * flexbox list, the adapter and the save button. loadList then fetches the sub-category tree of
 * the root and marks each item already in the stored selection. The adapter's selection callback
 * and each list change re-run updateSaveButton, which enables Save only while at least one item is
 * picked. save sends the picked ids as JSON, together with the whole list, to
 * NetworkUtil.saveUserPreferences. It passes the logged-in user's Firebase id, or null when there
 * is no login, and closes the screen on success.
 */
package gk.gkcurrentaffairs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.UserPreferenceAdapter;
import gk.gkcurrentaffairs.bean.ClassModel;
import gk.gkcurrentaffairs.listeners.AppCallback;
import gk.gkcurrentaffairs.network.NetworkUtil;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.UserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories a user can follow (the app's top categories, the sub categories of
 * {@link #PREFERENCE_CATEGORY_ID}, stored and refreshed from the server). Save keeps the picked ones as the user's preference, on the
 * server too when a user is logged in.
 */
public class UserPreferenceActivity extends AppCompatActivity {

    /**
     * The category whose sub categories can be followed: the app's root.
     */
    public static final int PREFERENCE_CATEGORY_ID = 0;

    /**
     * The adapter keeps this same list reference. loadList replaces its contents in place, and the
     * selected flags on its models are what getSelectedList and save read.
     */
    private final List<ClassModel> mList = new ArrayList<>();
    private UserPreferenceAdapter adapter;
    private View llNoData;
    private Button btnSave;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, UserPreferenceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_preference);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Choose your interests");
        }
        llNoData = findViewById(R.id.ll_no_data);
        btnSave = findViewById(R.id.btnSave);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Flexbox rows with FLEX_START wrap the items left-aligned onto as many lines as they
        // need, instead of a single column.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserPreferenceAdapter(this, mList, (position, model) -> updateSaveButton());
        recyclerView.setAdapter(adapter);
        btnSave.setOnClickListener(v -> save());
        // Runs before any data arrives, so Save starts disabled while the list is still empty.
        updateSaveButton();
        loadList();
    }

    private void loadList() {
        BaseUtil.showNoDataProgress(llNoData);
        new NetworkUtil(this).getSubCategoriesTree("host_preferences", PREFERENCE_CATEGORY_ID, new AppCallback.SubCatCallback() {
            @Override
            public void onSuccess(ArrayList<ClassModel> list, ClassModel classModel) {
                // The stored ids are strings, so each model id is converted before the contains
                // check; for example, model id 12 is selected when the stored list holds "12".
                List<String> selected = UserPreferenceManager.getSelectionCategoryIds(UserPreferenceActivity.this);
                for (ClassModel model : list) {
                    model.setSelected(selected.contains(String.valueOf(model.getId())));
                }
                // The list is cleared and refilled rather than reassigned, because the adapter
                // holds this exact list object.
                mList.clear();
                mList.addAll(list);
                adapter.notifyDataSetChanged();
                BaseUtil.showNoData(llNoData, View.GONE);
                updateSaveButton();
            }

            @Override
            public void onDataRefreshFromServer(boolean fromServer) {
            }

            @Override
            public void onFailure(Exception e) {
                // A failure or retry only replaces the screen with the no-data or retry view when
                // nothing is shown yet. A list that is already loaded stays visible.
                if (mList.isEmpty()) {
                    BaseUtil.showNoData(llNoData, View.VISIBLE);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry) {
                if (mList.isEmpty()) {
                    BaseUtil.showNoDataRetry(llNoData, retry);
                }
            }
        });
    }

    private void updateSaveButton() {
        // The state is derived from the flags in mList each time, so there is no separate counter
        // to keep in sync.
        btnSave.setEnabled(!getSelectedList().isEmpty());
    }

    private List<ClassModel> getSelectedList() {
        List<ClassModel> selected = new ArrayList<>();
        for (ClassModel model : mList) {
            if (model.isSelected()) {
                selected.add(model);
            }
        }
        return selected;
    }

    /**
     * The picked categories as the preference JSON: [{"category_id": id}, ...].
     */
    private String getCategoryIdsJson() {
        // For example, picks with ids 3 and 7 produce [{"category_id":3},{"category_id":7}]. With
        // no picks the result is [], but Save is disabled in that case.
        JsonArray array = new JsonArray();
        for (ClassModel model : getSelectedList()) {
            JsonObject item = new JsonObject();
            item.addProperty("category_id", model.getId());
            array.add(item);
        }
        return array.toString();
    }

    private void save() {
        // Disabled at once so a second tap cannot send another request. onFailure re-enables it
        // through updateSaveButton, and success closes the screen.
        btnSave.setEnabled(false);
        String firebaseId = AppApplication.getInstance().getLoginSdk() != null ? AppApplication.getInstance().getLoginSdk().getUserFirebaseId() : null;
        // The call receives a new list holding the same model objects, together with the JSON of
        // only the picked ids.
        NetworkUtil.saveUserPreferences(this, firebaseId, getCategoryIdsJson(), new ArrayList<>(mList), new Response.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                SupportUtil.showToastCentre(UserPreferenceActivity.this, "Preferences saved.");
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                updateSaveButton();
                SupportUtil.showToastCentre(UserPreferenceActivity.this, e.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
