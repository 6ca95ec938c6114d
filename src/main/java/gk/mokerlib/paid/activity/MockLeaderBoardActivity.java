/*
 * Makes one request from onCreate, passing application id, parent id and user id to
 * ConfigManager.getData under "gk_paid" / "get-mock-leaderboard". The callback parses the reply as
 * a JSON array into text rows held in rows, which the ArrayAdapter displays, and toggles the
 * no-data view. The policy link calls SupportUtil.openPolicy.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.config.config.ConfigManager;
import com.login.LoginSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * The ranking of users by their submitted paid test results (get-mock-leaderboard), with the
 * leaderboard's privacy policy.
 */
public class MockLeaderBoardActivity extends BaseAdAppCompatActivity {

    /**
     * Backing list of the ArrayAdapter; it is changed in place and then notified, never replaced.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_leaderboard);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Leader Board");
        }
        llNoData = findViewById(R.id.ll_no_data);
        ListView listView = findViewById(R.id.lv_leaderboard);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_policy).setOnClickListener(v -> SupportUtil.openPolicy(this));
        fetchData();
    }

    private void fetchData() {
        Map<String, String> map = new HashMap<>(3);
        map.put("application_id", getPackageName());
        map.put("parent_id", "" + MockerPaidSdk.getInstance(this).getParentId());
        map.put("user_id", LoginSdk.getInstance().getUserId());
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", "get-mock-leaderboard", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String response) {
                // Cleared before parsing, so a failed call or empty reply ends with no rows and
                // the no-data view shown.
                rows.clear();
                if (success && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject row = array.getJSONObject(i);
                            // {"rank":1,"name":"A","score":"90"} becomes "1. A  90". Missing
                            // fields give 0 or "" through the opt getters.
                            rows.add(row.optInt("rank") + ". " + row.optString("name") + "  " + row.optString("score"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // The no-data view is shown exactly when no row was parsed.
                llNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
