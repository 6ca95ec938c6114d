package gk.gkcurrentaffairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonSyntaxException;
import com.helper.util.GsonParser;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.fragment.BaseFragmentGK;
import gk.gkcurrentaffairs.fragment.HomeDynamicFragment;
import gk.gkcurrentaffairs.fragment.MyProfileFragment;
import gk.gkcurrentaffairs.fragment.NotificationListFragment;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.util.AppUrlHandler;
import gk.gkcurrentaffairs.util.BottomBarTab;
import gk.gkcurrentaffairs.util.Constants;
import gk.gkcurrentaffairs.util.SupportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the home feed, the notification list and the profile behind a bottom bar
 * (the bar's selection marks are the views tagged "0" to "2"). It takes the extras a notification,
 * a launcher shortcut or a deep link brought (initBundle), shows the unread important-update count
 * and, when the home data enables it, the partner test tab.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_NOTIFICATION = 1;
    public static final int TAB_PROFILE = 2;

    /**
     * True while the screen is started, so a notification can be handed to it instead of
     * starting the app again.
     */
    public static boolean active = false;
    private static HomeActivity instance;

    private static final String[] TAGS = {"home", "notification", "profile"};
    private static final String[] TITLES = {null, "Notifications", "Profile"};

    private BottomBarTab bottomBarTab;
    private TextView tvImpCount;
    private View tabOliveBoard;
    private TextView tvOliveBoard;
    private int selectedTab = -1;
    /**
     * The intent whose extras and link are handed on once the screen is resumed (the app's current
     * activity then, which the notification handlers open their screens from).
     */
    private Intent pendingIntent;

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvImpCount = findViewById(R.id.tvImpCount);
        tabOliveBoard = findViewById(R.id.tabOliveBoard);
        tvOliveBoard = findViewById(R.id.tvOliveBoard);
        findViewById(R.id.tabHome).setOnClickListener(this);
        findViewById(R.id.tabNotification).setOnClickListener(this);
        findViewById(R.id.tabProfile).setOnClickListener(this);
        tabOliveBoard.setOnClickListener(this);
        findViewById(R.id.llImpUpdates).setOnClickListener(this);
        bottomBarTab = new BottomBarTab(this);
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab", TAB_HOME) : TAB_HOME);

        AppApplication.getInstance().startOperationOnPrimaryActivity(this);
        SupportUtil.getImpCount(new SupportUtil.OnImpCount() {
            @Override
            public void onImpCount(int count) {
                HomeActivity.this.onImpCount(count);
            }
        });
        pendingIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pendingIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            pendingIntent = null;
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        initBundle(intent.getExtras());
        if (intent.getData() != null) {
            AppUrlHandler.handleUrlAction(this, intent, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            active = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the important updates: some of them may have been read since.
        if (requestCode == 2244) {
            SupportUtil.getImpCountFromDB();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", selectedTab);
    }

    /**
     * Opens what the extras point at: a notification clicked in the tray ("notification_data"),
     * the payload of an app notification (its "type" and the fields that go with it) or a launcher
     * shortcut ("extra_data", the category as JSON, with its "position").
     */
    public void initBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String notificationData = bundle.getString("notification_data");
        String shortcutData = bundle.getString("extra_data");
        if (!TextUtils.isEmpty(notificationData)) {
            SupportUtil.handleInHouseNotificationJson(notificationData);
        } else if (!TextUtils.isEmpty(shortcutData)) {
            try {
                CategoryProperty property = GsonParser.getGson().fromJson(shortcutData, CategoryProperty.class);
                SupportUtil.openCategory(this, bundle.getInt("position", 0), property);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else if (bundle.containsKey("type")) {
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SupportUtil.handleInHouseNotificationClick(json);
        }
    }

    /**
     * The unread important updates; called from any thread.
     */
    public void onImpCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvImpCount != null) {
                    tvImpCount.setText(String.valueOf(count));
                    tvImpCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Shows or hides the partner test tab under the given title; called from any thread.
     */
    public void handleOliveBoardSettings(final boolean isEnable, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabOliveBoard != null) {
                    tabOliveBoard.setVisibility(isEnable ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(title)) {
                        tvOliveBoard.setText(title);
                    }
                }
            }
        });
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tabHome) {
            selectTab(TAB_HOME);
        } else if (v.getId() == R.id.tabNotification) {
            selectTab(TAB_NOTIFICATION);
        } else if (v.getId() == R.id.tabProfile) {
            selectTab(TAB_PROFILE);
        } else if (v.getId() == R.id.tabOliveBoard) {
            SupportUtil.loadPaidModule(this);
        } else if (v.getId() == R.id.llImpUpdates) {
            CategoryProperty property = SupportUtil.getCatProperty("Important Updates",
                    SettingPreference.getId("ID_IMP_UPDATES"), null, 0, Constants.CATEGORY_TYPE_IMPORTANT_UPDATES);
            SupportUtil.openCategory(this, 0, property);
        }
    }

    /**
     * Shows one tab's page, creating it on first use; the pages keep their state while hidden.
     */
    public void selectTab(int tab) {
        if (tab == selectedTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.container, newPage(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                    if (fragment instanceof BaseFragmentGK) {
                        ((BaseFragmentGK) fragment).onRefreshFragment();
                    }
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        selectedTab = tab;
        bottomBarTab.setSelection(tab);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(TITLES[tab] != null ? TITLES[tab] : getString(R.string.app_name));
        }
    }

    private Fragment newPage(int tab) {
        switch (tab) {
            case TAB_NOTIFICATION:
                return new NotificationListFragment();
            case TAB_PROFILE:
                return MyProfileFragment.getInstance();
            default:
                return new HomeDynamicFragment();
        }
    }
}
