/*
 * Acts as the process-wide entry point of a paid mock-test module. A lazily created singleton
 * holds host-supplied settings and lazily built helpers (database, Gson, Picasso, ads, config
 * manager). It also drives the flow that opens the module's home screen. open() records a parent
 * id or an AdvanceMCQProperty, then openClassForStatus passes through login, language setting and
 * exam selection before starting PaidHomeActivity. Each step that launches a screen registers a
 * callback keyed by that screen's class name; refreshOnActionCallBacks fires and clears those
 * callbacks, which re-enters the flow. init() also hooks config loading so that stored offline
 * results are submitted once a load succeeds.
 */
package gk.mokerlib.paid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.adssdk.AdsSDK;
import com.adssdk.util.AdsPreferences;
import com.config.ConfigProvider;
import com.config.config.ConfigManager;
import com.config.network.ConnectivityListener;
import com.config.network.NetworkMonitor;
import com.config.util.ConfigUtil;
import com.google.gson.Gson;
import com.login.LoginSdk;
import com.squareup.picasso.Picasso;

import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.activity.PackageActivity;
import gk.mokerlib.paid.activity.PaidHomeActivity;
import gk.mokerlib.paid.analytics.AnalyticsUtil;
import gk.mokerlib.paid.bean.AdvanceMCQProperty;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.Package;
import gk.mokerlib.paid.network.BroadcastListener;
import gk.mokerlib.paid.setting.LanguageCallback;
import gk.mokerlib.paid.setting.LanguageSettingActivity;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.AdMCQHomePageType;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.DynamicUrlGenerate;
import gk.mokerlib.paid.util.Logger;
import gk.mokerlib.paid.util.OnActionCallBack;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SupportNetworkUtil;
import gk.mokerlib.paid.util.SupportUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import appconfig.AppConfig;

public class MockerPaidSdk {

    /**
     * Volatile so that the write made inside the synchronized block is seen by threads that read
     * it outside the lock in the double-checked factories below.
     */
    private static volatile MockerPaidSdk mInstance;

    /**
     * The only final field, fixed at construction. Every preference read, helper creation and
     * activity start in this class goes through it.
     */
    private final Context context;
    private AnalyticsUtil analyticsUtil;
    private String accountName;
    private MCQPaidLoginCallback loginCallback;
    private boolean isProfileBookmarkViewVisible = false;
    /**
     * Starts true and turns false only inside setLoginCallback; disableLoginSupport() sets it back
     * without clearing the callback.
     */
    private boolean disableLoginSupport = true;
    private Fragment homeFragment;
    private BroadcastListener broadcastListener;
    private LanguageCallback languageCallback;
    private boolean disableHomeMenu = false;
    private AdsSDK adsSDK = null;
    private boolean isAvailableOfflineResults = true;
    private ConfigManager configManager;
    private AdvanceMCQProperty advanceMCQProperty;
    private Gson gson;
    private DbHelper dbHelper;
    private SupportNetworkUtil networkHandler;
    private Typeface typeface;
    private String homePageTitle;
    private String facebookPage;
    private boolean isExitAlert;
    private ConnectivityListener connectivityListener;
    private Picasso picasso;

    private InitOperationListener initOperationListener;
    private DynamicUrlGenerate.DynamicUrlPaidModuleGenerateCallBack dynamicUrlPaidModuleGenerateCallBack = null;

    /**
     * Mirrors the "parent_id" preference as of the last getParentId call; open(int) and
     * setParentId write the preference, not this field.
     */
    private int parentId = 0;
    private final static int MOCK_ID = 0;
    private final static int PYP_ID = 1413;
    /**
     * Static, so the value outlives any replacement of the singleton through newInstance or
     * setInstance.
     */
    private static boolean sessionAd;

    public static int getPYP_ID() {
        return PYP_ID;
    }

    public static int getMOCK_ID() {
        return MOCK_ID;
    }

    public static boolean isSessionAd() {
        return sessionAd;
    }

    public static void setSessionAd(boolean sessionAd) {
        MockerPaidSdk.sessionAd = sessionAd;
    }

    /**
     * Maps an activity's fully qualified class name to the callbacks waiting for that screen to
     * finish. Lists are created on first registration and emptied after each refresh.
     */
    private final HashMap<String, List<OnActionCallBack>> callBackHashMap = new HashMap<>();

    private MockerPaidSdk(Context context) {
        this.context = context;
    }

    /**
     * Builds from the Activity's Application, which resolves to the Context overload, so the
     * long-lived singleton never keeps the Activity itself. Returns null when no instance exists
     * and the argument is null.
     */
    public static MockerPaidSdk getInstance(Activity context) {
        if (mInstance == null && context != null) {
            mInstance = MockerPaidSdk.getInstance(context.getApplication());
        }
        return mInstance;
    }

    /**
     * Returns null when no instance exists yet and ConfigProvider.context is also null.
     */
    public static MockerPaidSdk getInstance() {
        if (mInstance == null && ConfigProvider.context != null) {
            mInstance = MockerPaidSdk.getInstance(ConfigProvider.context);
        }
        return mInstance;
    }

    /**
     * Same double-checked creation as getInstance(Context): the context matters only on the very
     * first call, and later calls ignore their argument.
     */
    public static MockerPaidSdk get(Context context) {
        if (mInstance == null) {
            synchronized (MockerPaidSdk.class) {
                if (mInstance == null) {
                    mInstance = new MockerPaidSdk(context);
                    mInstance.init();
                }
            }
        }
        return mInstance;
    }

    public static MockerPaidSdk getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MockerPaidSdk.class) {
                if (mInstance == null) {
                    mInstance = new MockerPaidSdk(context);
                    mInstance.init();
                }
            }
        }
        return mInstance;

    }

    /**
     * Always replaces the singleton, so state set on the previous instance (login callback, ads,
     * pending action callbacks) is no longer reachable through the getters.
     */
    public static MockerPaidSdk newInstance(Context context) {
        synchronized (MockerPaidSdk.class) {
            mInstance = new MockerPaidSdk(context);
            mInstance.init();
        }
        return mInstance;
    }

    /**
     * Installs the given object without calling init(); passing null makes the next factory call
     * build and initialise a fresh instance.
     */
    public static void setInstance(MockerPaidSdk mockerPaidSdkInstance) {
        mInstance = mockerPaidSdkInstance;
    }


    /**
     * Order matters here. handlePaidMcqEnglish may set "paid_lang_eng" before setLanguage reads
     * it, and the config manager must exist before syncOfflineServer, which does nothing when it
     * is null.
     */
    public MockerPaidSdk init() {
        dbHelper = DbHelper.getInstance(context);
        analyticsUtil = AnalyticsUtil.get(context);
        // Uses rr.ttf from the asset root when present, otherwise Typeface.DEFAULT, so getTypeface
        // is non-null after init.
        if (isAssetsFileExists("rr.ttf"))
            typeface = Typeface.createFromAsset(context.getAssets(), "rr.ttf");
        else
            typeface = Typeface.DEFAULT;
        // A Picasso.get failure is only logged; picasso then stays null and getPicasso retries the
        // lookup later.
        try {
            picasso = Picasso.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePaidMcqEnglish();
        setLanguage(context);
        if (configManager == null)
            getConfigManager();
        networkHandler = new SupportNetworkUtil(context);
        syncOfflineServer();

        return this;

    }

    /**
     * One-time default. On an English device where IS_PAID_MCQ_SETTINGS is still unset, both
     * "paid_lang_eng" and that flag become true. Because the flag stays set, later launches skip
     * this block even if the device language changes.
     */
    private void handlePaidMcqEnglish() {
        if (SupportUtil.isEnglish(context) &&
                !SharedPrefUtil.getBoolean(context, "IS_PAID_MCQ_SETTINGS")) {
            SharedPrefUtil.setBoolean(context, "paid_lang_eng", true);
            SharedPrefUtil.setBoolean(context, "IS_PAID_MCQ_SETTINGS", true);
        }
    }

    /**
     * Lists only names at the asset root (path ""), so a file in a subfolder is not found; an
     * IOException also yields false.
     */
    private boolean isAssetsFileExists(String fileName) {
        String[] files;
        try {
            files = context.getResources().getAssets().list("");
            return Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports false rather than failing when no config manager could be obtained.
     */
    public boolean isViewsCountEnabled() {
        if (getConfigManager() != null) {
            return getConfigManager().isEnableStatistics();
        } else {
            return false;
        }

    }

    public AnalyticsUtil getAnalyticsUtil() {
        if (analyticsUtil == null) {
            analyticsUtil = AnalyticsUtil.get(context);
        }
        return analyticsUtil;
    }

    /**
     * False until a config manager exists and reports its config as loaded.
     */
    public boolean isConfigSync() {
        if (configManager == null) {
            return false;
        } else {
            return configManager.isConfigLoaded();
        }
    }

    public void setPicasso(Picasso picasso) {
        this.picasso = picasso;
    }

    /**
     * Short-circuits, so LoginSdk is asked about the login only when a singleton with a context
     * exists.
     */
    public static boolean isValidLoginDetails() {
        return isValidSdk() && LoginSdk.getInstance().isUserLoginComplete();

    }

    /**
     * Defaults to false when no AdvanceMCQProperty has been stored or parsed.
     */
    public boolean isExamDisable() {
        if (getAdvanceMCQProperty() != null) {
            return getAdvanceMCQProperty().isExamDisable();
        }
        return false;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Parsed lazily from the JSON that open(AdvanceMCQProperty) saves under the property's key. If
     * nothing usable is stored the result stays null, and the parse is retried on the next call.
     */
    public AdvanceMCQProperty getAdvanceMCQProperty() {
        if (advanceMCQProperty == null && context != null) {
            advanceMCQProperty = getGson().fromJson(SharedPrefUtil.getString(context, AdvanceMCQProperty.getStringKey()), AdvanceMCQProperty.class);
        }
        return advanceMCQProperty;
    }

    /**
     * Retries Picasso.get on each call while picasso is null; it may still return null if the
     * lookup keeps failing.
     */
    public Picasso getPicasso() {
        try {
            if (picasso == null)
                picasso = Picasso.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picasso;
    }

    public MockerPaidSdk setDynamicUrlPaidModuleGenerateCallBack(DynamicUrlGenerate.DynamicUrlPaidModuleGenerateCallBack dynamicUrlPaidModuleGenerateCallBack) {
        this.dynamicUrlPaidModuleGenerateCallBack = dynamicUrlPaidModuleGenerateCallBack;
        return this;
    }

    public DynamicUrlGenerate.DynamicUrlPaidModuleGenerateCallBack getDynamicUrlPaidModuleGenerateCallBack() {
        return dynamicUrlPaidModuleGenerateCallBack;
    }

    public Context getContext() {
        return context;
    }

    public ConnectivityListener getConnectivityListener() {
        return connectivityListener;
    }

    /**
     * Registers the listener with the config manager's network monitor under requestId, but keeps
     * only the latest listener locally, whatever its id.
     */
    public void setConnectivityListener(int requestId, ConnectivityListener connectivityListener) {
        getConfigManager().getNetworkMonitor().setConnectivityListener(requestId, connectivityListener);
        this.connectivityListener = connectivityListener;
    }

    public boolean isExitAlert() {
        return isExitAlert;
    }

    public MockerPaidSdk setExitAlert(boolean exitAlert) {
        isExitAlert = exitAlert;
        return this;
    }

    public DbHelper getDBObject() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(context);
        }
        return dbHelper;
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    public MockerPaidSdk setFacebookPage(String facebookPage) {
        this.facebookPage = facebookPage;
        return this;
    }

    public String getHomePageTitle() {
        return homePageTitle;
    }

    public MockerPaidSdk setHomePageTitle(String homePageTitle) {
        this.homePageTitle = homePageTitle;
        return this;
    }

    /**
     * Can still return null when ads are disabled in AdsPreferences or there is no context;
     * initAds is then retried on each call.
     */
    public AdsSDK getAdsSDK() {

        if (adsSDK == null) {
            initAds();
        }
        return adsSDK;
    }

    public MockerPaidSdk setAdsSDK(AdsSDK adsSDK) {
        this.adsSDK = adsSDK;
        return this;
    }

    /**
     * Supplying a callback also switches login support on. Without a callback, openClassForStatus
     * stops with a "Login Error." toast.
     */
    public MockerPaidSdk setLoginCallback(MCQPaidLoginCallback loginCallback) {
        disableLoginSupport = false;
        this.loginCallback = loginCallback;
        return this;
    }

    public MCQPaidLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public boolean isProfileBookmarkViewVisible() {
        return isProfileBookmarkViewVisible;
    }

    public MockerPaidSdk setProfileBookmarkViewVisible(boolean profileBookmarkViewVisible) {
        isProfileBookmarkViewVisible = profileBookmarkViewVisible;
        return this;
    }

    public boolean isDisableLoginSupport() {
        return disableLoginSupport;
    }

    public MockerPaidSdk disableLoginSupport() {
        this.disableLoginSupport = true;
        return this;
    }

    public void open() {
        open(0);
    }

    /**
     * The parent id goes to preferences rather than a field, so getParentId, and the
     * exam-selection check that uses it, read the same value later.
     */
    public void open(int parentId) {
        if (context != null) {
            SharedPrefUtil.setInt(context, "parent_id", parentId);
            openClassForStatus();
        }
    }

    /**
     * Persists the property as JSON and caches it. For a CATEGORY home page with non-empty exam
     * ids, it marks exam selection done for the current parent id so the flow skips that screen. A
     * null property only shows a toast.
     */
    public void open(AdvanceMCQProperty advanceMCQProperty) {
        if (context != null && advanceMCQProperty != null) {
            SharedPrefUtil.setString(context, AdvanceMCQProperty.getStringKey(), getGson().toJson(advanceMCQProperty));
            this.advanceMCQProperty = advanceMCQProperty;
            if (advanceMCQProperty.getAdMCQHomePageType() == AdMCQHomePageType.CATEGORY && !TextUtils.isEmpty(advanceMCQProperty.getExamIds())) {
                SettingPreference.setExamSubjectSelected(this.context, true, getParentId());
            }
            openClassForStatus();
        } else {
            if (context != null)
                SupportUtil.showToastCentre(context, "Something went wrong, Please restart the Application");
        }
    }

    /**
     * Checks each gate in turn and returns after launching any screen; that screen's callback
     * re-enters this method, so the next gate is checked. Example: a new user without a user id
     * gets the login window; on success it re-enters and opens the language setting. After that,
     * exam selection opens, and only then PaidHomeActivity.
     */
    private void openClassForStatus() {

        if (loginCallback == null) {
            Toast.makeText(context, "Login Error.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(LoginSdk.getInstance().getUserId()) &&
                !SettingPreference.isProfileOpened(context)) {
            // Set before the window opens, so the login step is shown at most once. A later open()
            // goes straight to the language step even if the user closed the login without signing
            // in.
            SettingPreference.setProfileOpened(context, true);
            loginCallback.openLoginWindow(context, new MCQPaidLoginCallback.LoginSuccessful() {
                @Override
                public void onLoginSuccessful() {
                    openClassForStatus();
                }
            });

            return;
        }

        if (!SettingPreference.isLanguageSettingOpened(context)) {
            // The callback runs when refreshOnActionCallBacks is called with this class name and
            // success; a failure is ignored, so the flow simply stops there.
            setOnActionCallBacks(LanguageSettingActivity.class.getName(), new OnActionCallBack() {
                @Override
                public void onSuccess() {
                    openClassForStatus();
                }

                @Override
                public void onFailure(Exception exception) {

                }
            });
            LanguageSettingActivity.open(context);
            return;
        }

        // Exam selection is asked only for a user with an id whose exam screen is not disabled, so
        // someone who skipped login goes straight to the home screen.
        if (!SettingPreference.isExamSubjectSelected(context, getParentId()) && !TextUtils.isEmpty(LoginSdk.getInstance().getUserId()) && !MockerPaidSdk.getInstance().isExamDisable()) {
            setOnActionCallBacks(ExamSelectionActivity.class.getName(), new OnActionCallBack() {
                @Override
                public void onSuccess() {
                    openClassForStatus();
                }

                @Override
                public void onFailure(Exception exception) {

                }
            });
            SupportUtil.openExamPageWithoutResult(context, true);
            return;
        }
        Intent intent = new Intent(context, PaidHomeActivity.class);
        // NEW_TASK is needed because the context may be the application rather than an Activity,
        // and starting from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Reads the preference on each call, so it reflects writes made through open(int) or
     * setParentId even from other objects.
     */
    public int getParentId() {
        parentId = SharedPrefUtil.getInt(context, "parent_id");
        return parentId;
    }

    /**
     * Writes through the given context rather than the singleton's own one.
     */
    public MockerPaidSdk setParentId(Context context, int parentId) {
        SharedPrefUtil.setInt(context, "parent_id", parentId);
        return this;
    }

    public boolean isDisableHomeMenu() {
        return disableHomeMenu;
    }

    public MockerPaidSdk setDisableHomeMenu(boolean disableHomeMenu) {
        this.disableHomeMenu = disableHomeMenu;
        return this;
    }

    public Fragment getHomeFragment() {
        return homeFragment;
    }

    public MockerPaidSdk setHomeFragment(Fragment homeFragment) {
        this.homeFragment = homeFragment;
        return this;
    }

    public BroadcastListener getBroadcastListener() {
        return broadcastListener;
    }

    public MockerPaidSdk addBroadcastListener(BroadcastListener broadcastListener) {
        this.broadcastListener = broadcastListener;
        return this;
    }

    public LanguageCallback getLanguageCallback() {
        return languageCallback;
    }

    public MockerPaidSdk setLanguageCallback(LanguageCallback languageCallback) {
        this.languageCallback = languageCallback;
        return this;
    }

    public boolean isDayMode() {
        // Anything other than MODE_NIGHT_YES, including follow-system or unspecified, counts as
        // day mode.
        return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
    }

    public MockerPaidSdk setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
        return this;
    }

    public String getAccountName() {
        return accountName;
    }

    public MockerPaidSdk setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /**
     * Besides storing the language, marks the language setting as opened, so openClassForStatus no
     * longer launches LanguageSettingActivity.
     */
    public MockerPaidSdk setLanguage(boolean isEnglish) {
        if (context != null) {
            SettingPreference.setLanguage(context, isEnglish);
            SettingPreference.setLanguageSettingOpened(context, true);
        }

        return this;
    }

    /**
     * Maps "paid_lang_eng" to "1" when true and "2" otherwise, stored under key_setting_language;
     * it runs on every init and overwrites any earlier value.
     */
    private void setLanguage(Context context) {
        if (SharedPrefUtil.getBoolean(context, "paid_lang_eng")) {
            SharedPrefUtil.setString(context, context.getString(R.string.key_setting_language), "1");

        } else {
            SharedPrefUtil.setString(context, context.getString(R.string.key_setting_language), "2");
        }

    }

    /**
     * Lazily obtains the shared ConfigManager using the app's security code and the debug flag
     * from AppConfig.
     */
    public ConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = ConfigManager
                    .getInstance(context, ConfigUtil.getSecurityCode(context), AppConfig.getInstance().isEnableDebugMode());
        }
        return configManager;
    }

    private void initAds() {
        // AdsSDK is created only when ads are enabled in AdsPreferences and a context exists;
        // otherwise adsSDK stays null.
        if (adsSDK == null) {
            if (context != null && AdsPreferences.isAdsEnabled(context))
                adsSDK = new AdsSDK(context, AppConfig.getInstance().isEnableDebugMode(), context.getPackageName());
        }
    }


    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Valid only when a singleton exists and holds a non-null context.
     */
    public static boolean isValidSdk() {
        return MockerPaidSdk.getInstance() != null && MockerPaidSdk.getInstance().getContext() != null;
    }

    /**
     * The check and the submit run inside DbHelper.callDBFunction; nothing is sent unless the
     * database reports stored offline results.
     */
    private void handleOfflineResults() {
        DbHelper db = getDbHelper();
        db.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if (db.isOfflineResultAvailable()) {
                    offlineResultsSubmit();
                }
                return null;
            }
        });
    }

    public void openExamPage(Activity context) {
        SupportUtil.openExamPage(context);
    }

    /**
     * Both package openers pass the category as "cat_id". The static variant below silently
     * ignores a null context or an apiId of zero or less.
     */
    public void openPackageActivity(Context context, String image, int apiId) {
        Intent intent = new Intent(context, PackageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("cat_id", apiId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPackageActivity(Context context, int apiId) {
        if (context != null && apiId > 0) {
            Intent intent = new Intent(context, PackageActivity.class);
            intent.putExtra("cat_id", apiId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Passes the whole Package as the "data" extra instead of a category id, together with the
     * image.
     */
    public void openPackageActivityWithData(Context context, String image, Package paidPackage) {
        Intent intent = new Intent(context, PackageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("data", paidPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openSubscriptionPlan(Context context) {
        SupportUtil.openSubscriptionPlan(context);
    }

    public void openSubscriptionPlanDesc(Context context, String catName, int packageId) {
        SupportUtil.openSubscriptionPlanDesc(context, catName, packageId);
    }

    public void openMockTest(Activity context, int mockTestId, int catId, String title, boolean showProgress) {
        SupportUtil.openMock(catId, context, title, mockTestId, showProgress);
    }

    public void openExamPage(Activity context, int parentId) {
        SupportUtil.openExamPage(context, parentId);
    }

    public void openExamDetail(Context context, int examParentId, boolean showProgress) {
        SupportUtil.openExamDetail(context, examParentId, showProgress);
    }

    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(context);
        }
        return dbHelper;
    }

    /**
     * Lets the host run its own setup on demand; does nothing when no listener has been set.
     */
    public void initOperations() {
        if (initOperationListener != null) {
            initOperationListener.onInitOperations();
        }
    }

    public MockerPaidSdk setInitOperationListener(InitOperationListener initOperationListener) {
        this.initOperationListener = initOperationListener;
        return this;
    }

    private void syncOfflineServer() {
        // Submit stored offline results once the config has loaded with a connection
        if (configManager != null && configManager.getNetworkMonitor() != null) {
            configManager.getNetworkMonitor().setOnConfigLoadedList(new NetworkMonitor.OnConfigLoadedCallback() {
                @Override
                public boolean onConfigLoaded(boolean success) {
                    // Only a successful load triggers the offline submission; a failed load just
                    // leaves stored results for a later load.
                    if (success) {
                        Logger.d("OnConfigLoaded", "connected");
                        handleOfflineResults();
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Duplicates are not filtered, so a callback registered twice for a screen fires twice on the
     * next refresh.
     */
    public void setOnActionCallBacks(String classPath, OnActionCallBack onActionCallBack) {
        if (callBackHashMap != null) {
            if (callBackHashMap.get(classPath) == null) {
                callBackHashMap.put(classPath, new ArrayList<OnActionCallBack>());
            }
            callBackHashMap.get(classPath).add(onActionCallBack);
        }

    }

    /**
     * Fires every callback registered for classPath, either onSuccess or onFailure carrying msg,
     * then empties the list, so each registration is used once. Nothing happens for a name that
     * was never registered.
     */
    public void refreshOnActionCallBacks(String classPath, boolean success, String msg) {
        if (callBackHashMap != null && callBackHashMap.get(classPath) != null) {
            List<OnActionCallBack> callBacks = callBackHashMap.get(classPath);
            if (callBacks != null) {
                if (callBacks.size() > 0) {
                    for (OnActionCallBack onActionCallBack : callBacks) {
                        if (success) {
                            onActionCallBack.onSuccess();
                        } else {
                            onActionCallBack.onFailure(new Exception(msg));
                        }
                    }
                }
                callBacks.clear();
                if (callBackHashMap.get(classPath) != null) {
                    callBackHashMap.get(classPath).clear();
                }
            }

        }
    }

    /**
     * Does nothing when the network helper is missing; the outcome of sending waiting tests is
     * only logged, so failures are not retried here.
     */
    private void offlineResultsSubmit() {
        if (networkHandler != null) {
            networkHandler.sendAllWaitingTestOnServer(new PaidResponse.Callback<Boolean>() {
                @Override
                public void onError(Exception e) {
                    Logger.d("OfflineResults", e.getMessage());
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    Logger.d("OfflineResults", "success");
                }


            });
        }

    }

    public interface InitOperationListener {
        void onInitOperations();
    }

    /**
     * Returns a private preferences file named after the package plus "_advance_mcq", separate
     * from the ones SharedPrefUtil and SettingPreference use in this class.
     */
    public SharedPreferences getDefaultSharedPref() {
        return context.getSharedPreferences(context.getPackageName() + "_advance_mcq", Context.MODE_PRIVATE);
    }
}
