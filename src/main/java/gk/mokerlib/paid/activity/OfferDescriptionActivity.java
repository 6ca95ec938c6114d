/*
 * Shows one offer on a package, using the "data" extra as the bar title and "cat_id" as the
 * package id. onCreate reads both extras, wires the view-package button and then starts a single
 * get-package-details-v3 request. The callback either fills the title, mock count and description
 * or shows the no-data view. packageId is kept in a field because the button listener and the
 * request both read it after onCreate returns.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.login.LoginSdk;

import java.util.HashMap;
import java.util.Map;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PackageInfo;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * Describes an offer ("data" its title) on a package ("cat_id"): the package's description and
 * mock count (get-package-details-v3), and a way to the package.
 */
public class OfferDescriptionActivity extends BaseAdAppCompatActivity {

    private int packageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_offer_description);
        String title = getIntent().getStringExtra("data");
        // A missing "cat_id" leaves packageId at 0, which is still sent as the "id" parameter.
        packageId = getIntent().getIntExtra("cat_id", 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        }
        findViewById(R.id.btn_view_package).setOnClickListener(v -> MockerPaidSdk.openPackageActivity(this, packageId));
        fetchData();
    }

    private void fetchData() {
        Map<String, String> map = new HashMap<>(4);
        map.put("id", "" + packageId);
        map.put("application_id", getPackageName());
        map.put("parent_id", "" + MockerPaidSdk.getInstance(this).getParentId());
        // A user without valid login details is sent with an empty user_id rather than no key.
        map.put("user_id", MockerPaidSdk.isValidLoginDetails() ? LoginSdk.getInstance().getUserId() : "");
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", "get-package-details-v3", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String response) {
                // info stays null on a failed call, an empty body or JSON Gson rejects, so all
                // three end in the no-data view.
                PackageInfo info = null;
                if (success && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        info = ConfigManager.getGson().fromJson(response, PackageInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (info == null) {
                    findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    return;
                }
                findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
                // A null mock list counts as zero, e.g. a package with no mocks shows "0 Mock
                // Tests" instead of throwing.
                int mocks = info.getMockInfoList() == null ? 0 : info.getMockInfoList().size();
                ((TextView) findViewById(R.id.tv_count)).setText(mocks + " Mock Tests");
                ((TextView) findViewById(R.id.tv_desc)).setText(info.getDescription() == null ? "" : SupportUtil.fromHtml(info.getDescription()));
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
