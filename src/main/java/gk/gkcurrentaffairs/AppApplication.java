/*
 * Acts as the process-wide application object that builds and holds the app's shared services.
 * attachBaseContext first applies the saved day or night theme and palette. onCreate stores the
 * static instance, opens the database, creates analytics, the typeface and the notification
 * manager, and tracks the resumed activity through a lifecycle listener. init() runs the heavier
 * setup once, guarded by isLoaded: Firebase, Picasso, config loading with a connectivity retry,
 * the login SDK, the paid and free MCQ modules, the PDF viewer, the stats uploader, the messaging
 * token and the video player. Most collaborators are lazy fields built on first access, but
 * several builders read the configManager field directly, so getConfigManager must have run first.
 * Login results and stats events all pass through this class: the login callback releases pending
 * MCQ callbacks, and article, PDF and MCQ stats reach one stats manager.
 */
package gk.gkcurrentaffairs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.adssdk.AdsSDK;
import com.norlevan.AppsFeature;
import com.norlevan.interfaces.RemoteCallback;
import com.norlevan.interfaces.VersionCallback;
import com.config.config.ConfigManager;
import com.config.config.RetrofitGenerator;
import com.config.network.ConnectivityListener;
import com.config.statistics.network.StatsNetworkManager;
import com.config.util.ConfigCallback;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.application.ActivityLifecycleObserver;
import com.helper.application.BaseApplication;
import com.helper.callback.ActivityLifecycleListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.login.LoginSdk;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.OnLoginCallback;
import com.landelio.MCQSdk;
import com.landelio.MCQTestHandler;
import com.landelio.MCQTheme;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.notification.AppFCMUtil;
import com.notification.ConfigNotificationManager;
import com.pelvivik.PDFViewer;
import com.pelvivik.model.PDFModel;
import com.pelvivik.util.PDFCallback;
import com.pelvivik.util.PDFSupportPref;
import com.squareup.picasso.Picasso;
import com.alrelor.YTPlayer;

import debug.DebugModeManager;
import gk.gkcurrentaffairs.activity.SplashActivity;
import gk.gkcurrentaffairs.analytics.AppAnalytics;
import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.LocalMockData;
import gk.gkcurrentaffairs.bean.LocalMockList;
import gk.gkcurrentaffairs.bean.MockHomeBean;
import gk.gkcurrentaffairs.editorial.ETTextToSpeechUtil;
import gk.gkcurrentaffairs.history.HistoryManager;
import gk.gkcurrentaffairs.network.ApiEndpointInterface;
import gk.gkcurrentaffairs.network.NetworkUtil;
import gk.gkcurrentaffairs.network.RetrofitServiceGenerator;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.stats.AppStatsManager;
import gk.gkcurrentaffairs.util.AppData;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.DynamicUrlCreator;
import gk.gkcurrentaffairs.util.Logger;
import gk.gkcurrentaffairs.util.SharedPrefUtil;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.UserPreferenceManager;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.listeners.MCQPaidLoginCallback;
import gk.mokerlib.paid.setting.LanguageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AppApplication extends BaseApplication {

    String TAG = "appdev";
    /**
     * Static palette written by initColors and read elsewhere; it reflects the day-mode preference
     * as it stood when initColors last ran, not the current one.
     */
    public static int bgColor;
    public static int bgsscTeaching;
    public static int cardColor;
    public static int textColor;
    public static int titleColor;
    /**
     * Static ad switches with static getters and setters; init() turns the article and NCERT
     * switches on.
     */
    private static boolean sessionAd = false;
    private static boolean showArticleAd = false;
    private static boolean showNCERTAd = false;
    /**
     * Loaded from a bundled font asset in onCreate and passed to the video player when that player
     * is built.
     */
    private Typeface typeface;
    /**
     * Set true on every activity resume and false on every pause by the lifecycle listener
     * registered in onCreate.
     */
    private boolean isActivityResumed;
    private Picasso picasso;
    private ETTextToSpeechUtil speechUtil;
    private ApiEndpointInterface dictionaryEndPoint;
    /**
     * Assigned in onCreate, so getInstance() and getAppApplication() return null if called before
     * the application is created.
     */
    private static AppApplication appApplication;
    private ApiEndpointInterface retrofitMarketPlace;
    /**
     * Captured once in init() from the day-mode preference, so it keeps the mode the process
     * started in even after the preference changes.
     */
    private boolean isFirstNightMode;
    private boolean isNightModeCalledSecondTime = false;
    private ApiEndpointInterface baseServercalls;
    private ApiEndpointInterface apiEndpointInterface;
    private ApiEndpointInterface apiDictEndpointInterface;
    private ConfigManager configManager;
    private DbHelper dbHelper;
    /**
     * Notification uuids already seen; isNotificationValid adds to it and
     * removeItemNotificationIdList takes from it, which together give a seen-once check.
     */
    private final List<String> notificationIdList = new ArrayList<>();
    /**
     * Dynamic URLs registered through updateDynamicUrl; isDynamicUrlValid removes one occurrence
     * each time it finds a match.
     */
    private final List<String> dynamicUrlList = new ArrayList<>();
    private YTPlayer ytPlayer;
    private Activity mCurrentActivity;
    /**
     * Pending callback from the paid module, stored when it asks for a login and cleared by
     * loginSuccessfulUpdate after it fires once.
     */
    private MCQPaidLoginCallback.LoginSuccessful mPaidLoginCallback;
    /**
     * Pending callback from the MCQ module; stored and cleared in the same way as the paid one.
     */
    private MCQLoginCallback.LoginSuccessful mcqLoginCallback;
    private ConfigNotificationManager notificationManager;
    private AppFCMUtil appFCMUtil;
    boolean isAppInForeground = false;
    private StatsNetworkManager statsNetworkManager;
    private MCQTestHandler mcqTestHandler;
    /**
     * Language listeners keyed by a caller-chosen string; created on first registration, and a
     * repeated key replaces the earlier listener.
     */
    private HashMap<String, OnLanguageChangedCallBack> onLanguageChangedCallBacks;
    private AppsFeature appsFeature;
    private MockerPaidSdk mockerPaidSdk;
    private MCQSdk mcqSdk;
    /**
     * Guards init() so its setup runs only once per process.
     */
    private boolean isLoaded = false;
    /**
     * Preference key for the one-time result clearing in clearResultCache.
     */
    private String RESULT_CACHE = "result_cache";
    private LoginSdk loginSdk = null;
    private AppAnalytics appAnalytics;
    private AdsSDK adsSDK = null;
    /**
     * Article stats listeners; additions are synchronized on the list itself.
     */
    private final ArrayList<MCQCallback.StatsListener> mStatsCallbacks = new ArrayList<>();
    /**
     * PDF stats listeners, added under a lock on this list.
     */
    private final ArrayList<MCQCallback.StatsListener> mPDFCallbacks = new ArrayList<>();

    public static boolean isSessionAd() {
        return sessionAd;
    }

    public static boolean isShowArticleAd() {
        return showArticleAd;
    }

    public static boolean isShowNCERTAd() {
        return showNCERTAd;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppApplication getInstance() {
        return appApplication;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Picks the config endpoint by language: the Hindi flag gives a fixed address, otherwise the
     * base URL stored in preferences plus the config path. The caller appends the id.
     */
    private String getUrl(boolean isHindi) {
        if (isHindi) {
            return "http://content-host.example/get-app-config/gk-hindi/?id=";
        } else {
            return AppPreferences.getBaseUrl(this) + "get-config?id=";
        }
    }

    /**
     * Null, absolute http(s) and file: paths are returned unchanged; any other value is treated as
     * relative and prefixed. For example, a path "u/12.jpg" becomes the user-image base plus
     * "u/12.jpg".
     */
    private String getUserImageUrl(String path) {
        return (path == null || path.startsWith("http") || path.startsWith("file:")) ? path : (SupportUtil.getUserImageUrl() + path);
    }

    /**
     * Lazily builds the config manager from the security code, the encrypted uuid and the debug
     * flag, with statistics enabled only where the current flavour allows. Later calls return the
     * same object.
     */
    public ConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = ConfigManager.getInstance(this, ConfigUtil.getSecurityCode(this), CryptoUtil.getUuidEncrypt(this), isDebugMode())
                    .setSecurityCodeEnc(true).setEnableStatistics(SupportUtil.isEnableStatsInCurrentFlavour(this));
        }
        return configManager;
    }


    /**
     * Built once: notification taps open SplashActivity, and in-house notification clicks are
     * passed to SupportUtil.
     */
    public ConfigNotificationManager getConfigNotificationManager() {
        if (notificationManager == null) {
            notificationManager = ConfigNotificationManager.getInstance(this);
            notificationManager.setNotificationClickClass(SplashActivity.class);
            notificationManager.addClickListner(data -> {
                SupportUtil.handleInHouseNotificationClick(data);
            });
        }
        return notificationManager;
    }

    /**
     * Builds from the static instance, so it depends on onCreate having set that instance.
     */
    public AppAnalytics getAppAnalytics() {
        if (appAnalytics == null) {
            appAnalytics = AppAnalytics.get(appApplication);
        }
        return appAnalytics;
    }

    /**
     * Lazily creates the messaging helper. The second argument is passed through as given.
     */
    public AppFCMUtil getAppFCMUtil() {
        if (appFCMUtil == null) {
            appFCMUtil = AppFCMUtil.getInstance(this, 5);
        }
        return appFCMUtil;
    }


    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }


    /**
     * Order matters here: the static instance is set before anything that might call
     * getInstance(), and the database exists before init() clears results. The listener is keyed
     * by this object's hash so it is registered once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("appApplication", "onCreate");
        appApplication = this;
        dbHelper = getDBObject();
        appAnalytics = AppAnalytics.get(this);
        typeface = Typeface.createFromAsset(getAssets(), "rr.ttf");
        initConfigNotificationManager();
        // Registers this application with the lifecycle observer before adding the listener that
        // the observer forwards events to.
        ActivityLifecycleObserver.getInstance().register(this);
        addActivityLifecycleListener(hashCode(), new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            // Marks the app as backgrounded. When the user moves between activities, the old one
            // pauses before the new one resumes, so the flags are false only briefly.
            @Override
            public void onActivityPaused(Activity activity) {
                ActivityLifecycleListener.super.onActivityPaused(activity);
                setAppInForeground(false);
                isActivityResumed = false;
            }

            // Records the resumed activity as current and hands it to the notification manager, so
            // in-app notices attach to the visible screen.
            @Override
            public void onActivityResumed(Activity activity) {
                setCurrentActivityOf(AppApplication.this, activity);
                isActivityResumed = true;
                setAppInForeground(true);
                getConfigNotificationManager().setCurrentActivity(activity);
            }

        });
    }

    /**
     * Debug mode is fixed to false here; the value is passed on to the config manager, the ads SDK
     * and the MCQ SDK.
     */
    @Override
    public boolean isDebugMode() {
        return false;
    }

    /**
     * Ads are enabled on every call, but the SDK is constructed and given its page count only on
     * the first one. getAdsSDK relies on this to build the SDK lazily.
     */
    public void initAds() {
        AdsSDK.setAdsEnable(this, true);
        if (adsSDK == null) {
            adsSDK = new AdsSDK(this, isDebugMode(), getPackageName());
            AdsSDK.getInstance().setPageCount(5);
        }
    }

    @Override
    public void initLibs() {

    }

    /**
     * The theme is applied before super so the default night mode and colors are set before any
     * activity inflates; MultiDex is installed after super, once a base context is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        initTheme(base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Ignores the language flag and opens the advanced MCQ flow with status 0.
     */
    public void openPayActivity(boolean isHindi) {
        openAdvanceMCQ(0);
    }

    /**
     * Sets the static palette from the day-mode preference; the bgsscTeaching color is the same in
     * both modes.
     */
    public void initColors(Context context) {
        if (AppPreferences.isDayMode(context)) {
            bgColor = Color.parseColor("#e6e8e8");
            cardColor = Color.parseColor("#FFFFFF");
            textColor = Color.parseColor("#292929");
            bgsscTeaching = Color.parseColor("#F4F6F9");
            titleColor = ContextCompat.getColor(context, R.color.title_text_color);
        } else {
            bgColor = Color.parseColor("#111113");
            cardColor = Color.parseColor("#212123");
            textColor = Color.WHITE;
            titleColor = Color.WHITE;
            bgsscTeaching = Color.parseColor("#F4F6F9");
        }
    }


    /**
     * Once remote config arrives, the config manager gets the encrypted uuid, and the config is
     * loaded if it has not been already. The field accessor is used, so no manager is created
     * here, and a null manager means nothing happens.
     */
    private void initRemoteConfig() {
        CryptoUtil.initRemoteConfig(getInstance(), new CryptoUtil.onRemoteConfigLoad() {
            @Override
            public void onRemoteConfigLoad() {
                if (getConfigManagerOf(AppApplication.this) != null) {
                    getConfigManagerOf(AppApplication.this).setSecurityCodeEnc(CryptoUtil.getUuidEncrypt(getInstance()));
                    if (!getConfigManagerOf(AppApplication.this).isConfigLoaded()) {
                        loadConfigFromServer();
                    }
                }
            }
        });
    }

    /**
     * Sets the process-wide default night mode; individual activities can override it through
     * setTheme.
     */
    public void initTheme(Context context) {
        if (!AppPreferences.isDayMode(context)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        initColors(context);
    }


    /**
     * The order is required: Firebase is initialized before the video player and the messaging
     * check use FirebaseApp, and initConfig sets the configManager field before initLoginSDK and
     * the player read it. getMockerSDKPaid builds the ads SDK through getAdsSDK before getMCQSdk
     * fetches AdsSDK.getInstance().
     */
    @Override
    public void init() {

        if (!isLoaded) {
            handleVersion();
            initVersion();

            setShowArticleAd(true);
            setShowNCERTAd(true);
            handleVersion();
            picasso = newPicasso();
            initConfig();
            handlePaidMcqEnglish();
            initLoginSDK();
            mockerPaidSdk = getMockerSDKPaid();
            mcqSdk = getMCQSdk();
            mcqTestHandler = new MCQTestHandler(appApplication);
            // Needs dbHelper, which onCreate has already opened.
            clearResultCache();
            isFirstNightMode = !AppPreferences.isDayMode(this);
            isLoaded = true;
            // The article and PDF listeners both forward to the stats uploader.
            // statsNetworkManager is assigned further down in this method, and onEventStatsUpdate
            // checks it for null, so any event raised before that assignment is dropped.
            addArticleStatisticsCallbacks(new MCQCallback.StatsListener() {
                @Override
                public void onStatsUpdated() {
                    runOnEventStatsUpdate(AppApplication.this);
                }
            });
            addPDFStatisticsCallbacks(new MCQCallback.StatsListener() {
                @Override
                public void onStatsUpdated() {
                    runOnEventStatsUpdate(AppApplication.this);
                }
            });


            // Configures the shared PDF viewer with the debug flag, the file-provider authority
            // from resources and a share handler, then calls init last, after all settings are in
            // place.
            PDFViewer.getInstance()
                    .setDebugModeEnabled(DebugModeManager.getInstance().isEnableDebugMode())
                    .setFileProvider(getInstance(), getString(R.string.fileProvider))
                     .setDynamicShareListener(new PDFCallback.DynamicShare() {
                         @Override
                         public void onSharePDF(Activity activity, PDFModel pdfModel, int pageNo, Uri uri, Response.Progress progress) {
                             new DynamicUrlCreator(activity)
                                     .addProgressListener(progress)
                                     .sharePdf(pdfModel, pageNo, uri);
                         }
                     })
                    .init(getInstance());
            // Marks the PDF storage migration as complete on every start, without checking any
            // condition.
            PDFSupportPref.setStorageMigrationCompleted(getInstance(), true);


            PDFViewer.setDownloadDirectory(getInstance(), "GK Current Affairs");

            // The uploader pulls its payload from AppStatsManager through these three callbacks:
            // whether data is available, the final data string, and clearing once the upload is
            // done.
            statsNetworkManager = StatsNetworkManager.getInstance(appApplication
                    , new ConfigCallback.StatsDataListener() {
                        @Override
                        public void clear() {
                            AppStatsManager.getInstance(getAppApplication()).clear();
                        }

                        @Override
                        public String getFinalStatsData() {
                            return AppStatsManager.getInstance(getAppApplication()).getFinalStatsData();
                        }

                        @Override
                        public boolean isDataAvailable() {
                            return AppStatsManager.getInstance(getAppApplication()).isDataAvailable();
                        }
                    });
            // Prunes old history records on each start.
            HistoryManager.getInstance(getInstance()).clearAllHistoryOldRecords();
            // The util takes the tokens the messaging service reports; a token is fetched only
            // where Firebase Messaging is present (its component registered with the FirebaseApp).
            AppFCMUtil fcmUtil = getAppFCMUtil();
            if (FirebaseApp.getInstance().get(com.google.firebase.messaging.FirebaseMessaging.class) != null) {
                fcmUtil.initFCMToken();
            }
            // Builds the video player at startup, so a missing Firebase API key shows the restart
            // toast now rather than at first playback.
            getYTPlayer(getInstance());

        }
    }

    /**
     * One-time removal of the stored api_url preference; the flush flag stops it repeating, so
     * later calls do nothing.
     */
    private void handleVersion() {
        if (!AppPreferences.isHostnameFlush(this)) {
            AppPreferences.getSharedPreferenceObj(this).edit().remove("api_url").apply();
            AppPreferences.setHostnameFlush(this, true);
        }

    }

    /**
     * Initializes the default FirebaseApp, which getYTPlayer and the messaging check in init()
     * require.
     */
    private void initVersion() {
        FirebaseApp.initializeApp(this);
    }

    /**
     * Builds the login SDK on demand. syncUserPreferenceToServer can reach this before
     * initLoginSDK runs in init().
     */
    public LoginSdk getLoginSdk() {
        if (loginSdk == null) {
            initLoginSDK();
        }
        return loginSdk;
    }

    /**
     * Reads the configManager field directly, so getConfigManager must already have run. On
     * success it updates the stored photo URL, releases any pending login callbacks, retries the
     * preference sync and sends the messaging token. Failures are ignored.
     */
    private void initLoginSDK() {
        if (loginSdk == null) {
            loginSdk = LoginSdk.getInstance(this, configManager)
                    .setEnableFeatures(true, true)
                    .setLoginCallbackSingleton(new OnLoginCallback() {
                        @Override
                        public void onLoginFailure(Exception e) {

                        }

                        @Override
                        public void onLoginSuccess() {
                            runUpdateUserDetailOnSdk(AppApplication.this);
                            loginSuccessfulUpdate(true);
                            runSyncUserPreferenceToServer(AppApplication.this);
                            getAppFCMUtil().sendFCMTokenUserToServer();
                        }
                    }).setUserImageUrl(SupportUtil.getUserImageUrl());
            // Runs after the SDK is built so the earlier login state is handled by the new
            // instance.
            SupportUtil.handlePreVersionLogin();
        }
    }

    /**
     * Takes the id from the string resource, falling back to manifest meta-data. If both are empty
     * it throws a NullPointerException naming the flavour resource; otherwise it logs the id.
     */
    private void initOneSignal() {
        String oneSignalId = getString(R.string.onesignal_app_id);
        if (TextUtils.isEmpty(oneSignalId)) {
            oneSignalId = getOneSignalApiKey();
        }
        if (TextUtils.isEmpty(oneSignalId)) {
            throw new NullPointerException("oneSignalId is Null in String resource. Please add the one signal id for the current Flavour");
        }
        Log.e("initOneSignal", oneSignalId);
    }

    /**
     * Order: create the manager, try to load, request remote config (which can supply the
     * encrypted uuid the load needs), sync preferences, then watch for connectivity to retry.
     */
    private void initConfig() {
        getConfigManager();
        loadConfigFromServer();
        initRemoteConfig();
        syncUserPreferenceToServer();
        loadConfigWhenOnline();
    }

    /**
     * A config that did not load (the device offline at the start) is loaded at the next
     * connectivity change that finds the network; the listener is removed once it is loaded.
     */
    private void loadConfigWhenOnline() {
        // Uses the manager's hash as the key so the same key can remove this listener later. It
        // differs from the application-hash key used by syncUserPreferenceToServer, so both
        // listeners can be registered at once.
        final int key = getConfigManager().hashCode();
        getConfigManager().getNetworkMonitor().setConnectivityListener(key, new ConnectivityListener() {
            @Override
            public void onNetworkStateChanged(boolean isConfigLoaded, boolean isNetworkAvailable) {
                // For example, after an offline start a (false, false) event does nothing, (false,
                // true) loads again, and the first event after the load, with true, removes the
                // listener.
                if (isConfigLoaded) {
                    getConfigManager().getNetworkMonitor().removeConnectivityListener(key);
                } else if (isNetworkAvailable) {
                    runLoadConfigFromServer(AppApplication.this);
                }
            }
        });
    }

    /**
     * The FCM util is made later, in init(): it needs the config manager and the login SDK that
     * init() creates.
     */
    private void initConfigNotificationManager() {
        getConfigNotificationManager();
    }


    /**
     * Fires only once registration is complete; otherwise both callbacks stay pending for a later
     * call. The paid callback needs a successful login, while the MCQ one receives the status
     * either way. Each is cleared after firing so it runs once.
     */
    public void loginSuccessfulUpdate(boolean loginStatus) {
        if (getLoginSdk().isRegComplete()) {
            if (mPaidLoginCallback != null && loginStatus) {
                mPaidLoginCallback.onLoginSuccessful();
                mPaidLoginCallback = null;
            }
            if (mcqLoginCallback != null) {
                mcqLoginCallback.onLoginSuccessful(loginStatus);
                mcqLoginCallback = null;
            }
        }
    }

    /**
     * Returns one cached text-to-speech helper; the context argument is not used to build it.
     */
    public ETTextToSpeechUtil getTextSpeech(Context context) {
        if (speechUtil == null) {
            speechUtil = ETTextToSpeechUtil.getInstance();
        }
        return speechUtil;
    }

    /**
     * Builds the translator endpoint once and caches it.
     */
    public ApiEndpointInterface getTranslatorApiEndpointInterface(Context context) {
        if (apiEndpointInterface == null) {
            apiEndpointInterface = NetworkUtil.getTranslatorApiEndpointInterface(context);
        }
        return apiEndpointInterface;
    }

    /**
     * Dictionary endpoint built by NetworkUtil; it is cached separately from the one
     * getDictionaryEndPoint returns.
     */
    public ApiEndpointInterface getDictionaryApiEndpointInterface(Context context) {
        if (apiDictEndpointInterface == null) {
            apiDictEndpointInterface = NetworkUtil.getDictionaryApiEndpointInterface(context);
        }
        return apiDictEndpointInterface;
    }

    /**
     * Builds the endpoint from the host_word_translate alias in the loaded config. If the manager,
     * the alias map or the host is null, the field is returned unchanged and may be null.
     */
    public ApiEndpointInterface getWordTranslatorApiEndpointInterface(Context context) {
        if (apiEndpointInterface == null) {
            if (AppApplication.getInstance().getConfigManager() != null && AppApplication.getInstance().getConfigManager().getHostAlias() != null) {
                String mainHost = AppApplication.getInstance().getConfigManager().getHostAlias().get("host_word_translate");
                if (mainHost != null) {
                    apiEndpointInterface = RetrofitGenerator.getClient(mainHost, ConfigUtil.getSecurityCode(context), CryptoUtil.getUuidEncrypt(context)).create(ApiEndpointInterface.class);
                }
            }
        }
        return apiEndpointInterface;
    }

    /**
     * Dictionary client from RetrofitServiceGenerator, created once with the false flag.
     */
    public ApiEndpointInterface getDictionaryEndPoint() {
        if (dictionaryEndPoint == null) {
            dictionaryEndPoint = RetrofitServiceGenerator.getDictClient(this, false).create(ApiEndpointInterface.class);
        }
        return dictionaryEndPoint;
    }

    /**
     * Base API client, created once with the true flag.
     */
    public ApiEndpointInterface getBaseClientObject() {
        if (baseServercalls == null) {
            baseServercalls = RetrofitServiceGenerator.getBaseClient(this, true).create(ApiEndpointInterface.class);
        }
        return baseServercalls;
    }


    public boolean isFirstNightMode() {
        return this.isFirstNightMode;
    }


    /**
     * Reloads AppData so data shown in the current language is rebuilt.
     */
    public void refreshOnLanguageChange(){
        AppData.getInstance().initData();
    }
    /**
     * Marketplace client, created once with the false flag.
     */
    public ApiEndpointInterface getRetrofitMarketPlace() {
        if (retrofitMarketPlace == null) {
            retrofitMarketPlace = RetrofitServiceGenerator.getClientMarketPlace(this, false).create(ApiEndpointInterface.class);
        }
        return retrofitMarketPlace;
    }

    public void setNightModeCalledSecondTime(boolean nightModeCalledSecondTime) {
        isNightModeCalledSecondTime = nightModeCalledSecondTime;
    }

    public boolean isModeCalledSecondTime() {
        return isNightModeCalledSecondTime;
    }

    /**
     * Opens the database once; onCreate calls this, so dbHelper is set before init().
     */
    public DbHelper getDBObject() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(this);
        }
        return dbHelper;
    }

    /**
     * Removes the first occurrence of the uuid if present, so it counts as new again; any
     * exception is logged and ignored.
     */
    public void removeItemNotificationIdList(String uuid) {
        try {
            if (notificationIdList != null && notificationIdList.contains(uuid)) {
                int index = notificationIdList.indexOf(uuid);
                notificationIdList.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true the first time a uuid is seen and records it; later calls return false until it
     * is removed. For example, "a" gives true, "a" again gives false, and after
     * removeItemNotificationIdList("a") it gives true again.
     */
    public boolean isNotificationValid(String uuid) {
        boolean isValid = false;
        if (notificationIdList.contains(uuid)) {
            isValid = true;
        } else {
            notificationIdList.add(uuid);
            isValid = false;
        }
        return !isValid;
    }

    /**
     * Returns false and consumes one entry when the URL was registered through updateDynamicUrl,
     * and true otherwise. For example, after updateDynamicUrl("u"), the first check gives false
     * and the next gives true.
     */
    public boolean isDynamicUrlValid(String dynamicUrl) {
        boolean isValid = false;
        if (dynamicUrlList.contains(dynamicUrl)) {
            dynamicUrlList.remove(dynamicUrl);
            isValid = true;
        }
        return !isValid;
    }

    /**
     * Needs an initialized FirebaseApp. With an empty API key it shows a restart toast and returns
     * null, and builds again on the next call. The player takes the configManager field and the
     * typeface as they stand at build time.
     */
    public YTPlayer getYTPlayer(Context context) {
        if (ytPlayer == null) {
            String apiKey = FirebaseApp.getInstance().getOptions().getApiKey();
            if (!TextUtils.isEmpty(apiKey)) {
                ytPlayer = YTPlayer.getInstance(context, apiKey).setConfigManager(configManager)
                        .setPlayerType(YTPlayer.VideoType.OPEN_INTERNAL_PLAYER).setTypeface(typeface);
            } else {
                SupportUtil.showToastRestart(this);
            }
        }
        return ytPlayer;
    }

    /**
     * Changes only the stored typeface; a video player that already exists keeps the one it was
     * built with.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * function will be used for insert category manually
     */
    private void insertCatEngMock() {
        // The two resource arrays are paired by index, so the name array must be at least as long
        // as the id array. Each category is built with the fixed third value shown.
        String[] cat_name = getResources().getStringArray(R.array.cats_name);
        int[] cat_id = getResources().getIntArray(R.array.cats_id);
        final List<CatBean> catBeen = new ArrayList<>(cat_id.length);
        for (int i = 0; i < cat_id.length; i++) {
            catBeen.add(new CatBean(cat_name[i], cat_id[i], 6));
        }
        // The insert goes through callDBFunction.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.insertCat(catBeen);
                return null;
            }
        });
    }

    /**
     * Replaces the cached instance with a fresh one.
     */
    public void setPicasso() {
        picasso = newPicasso();
    }

    /**
     * Builds one lazily if init() has not yet set it.
     */
    public Picasso getPicasso() {
        if (picasso == null) {
            picasso = newPicasso();
        }
        return picasso;
    }

    /**
     * Built on this application (Picasso's own singleton needs its content provider to have run).
     */
    private Picasso newPicasso() {
        return new Picasso.Builder(this).build();
    }

    private void syncToServer(String data) {
    }

    /**
     * Synchronized so registrations from different threads do not corrupt the list.
     */
    public void addPDFStatisticsCallbacks(MCQCallback.StatsListener statsListener) {
        synchronized (mPDFCallbacks) {
            mPDFCallbacks.add(statsListener);
        }
    }

    /**
     * On an English install, the first run sets the paid module's English preference and marks the
     * settings as done, so later starts leave a user's choice alone.
     */
    private void handlePaidMcqEnglish() {
        if (SupportUtil.isEnglish(this) && !SharedPrefUtil.getBoolean(this, "IS_PAID_MCQ_SETTINGS")) {
            SharedPrefUtil.setBoolean(this, "paid_lang_eng", true);
            SharedPrefUtil.setBoolean(this, "IS_PAID_MCQ_SETTINGS", true);
        }
    }

    /**
     * A null or empty map does nothing. Otherwise each non-null listener is called, in the
     * HashMap's unspecified order.
     */
    public void refreshOnLanguageChangedCallBacks() {
        if (onLanguageChangedCallBacks != null && onLanguageChangedCallBacks.size() > 0) {
            for (String key : onLanguageChangedCallBacks.keySet()) {
                if (onLanguageChangedCallBacks.get(key) != null) {
                    onLanguageChangedCallBacks.get(key).onLanguageChanged();
                }
            }
        }
    }

    /**
     * Creates the map on first use; registering twice with the same key keeps only the latest
     * listener.
     */
    public void setOnLanguageChangedCallBacks(AppApplication.OnLanguageChangedCallBack languageChangedCallBack, String hashCode) {
        if (onLanguageChangedCallBacks == null) {
            onLanguageChangedCallBacks = new HashMap<>();
        }
        onLanguageChangedCallBacks.put(hashCode, languageChangedCallBack);
    }

    /**
     * Runs only while categories are not marked loaded and a config manager exists. It requests
     * the home data for this package with parent 0 and parses it on a background task. A non-empty
     * list is inserted along with the categories from resources, AppData is refreshed and the
     * loaded flag is set. A failed or empty response leaves the flag unset, so the next call tries
     * again.
     */
    public void getCatData() {
        if (!AppPreferences.isCategoryLoaded(this) && configManager != null) {
            Map<String, String> params = new HashMap<>(2);
            params.put("id", getPackageName());
            params.put("parent_id", "0");
            configManager.getData(0, "gk_main_host", "get-home-data", params, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean status, String result) {
                    TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (status && !SupportUtil.isEmptyOrNull(result)) {
                                try {
                                    final List<CatBean> catBeans = ConfigManager.getGson().fromJson(result, new TypeToken<List<CatBean>>() {
                                    }.getType());
                                    if (catBeans != null && catBeans.size() > 0) {
                                        dbHelper.callDBFunction(new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                dbHelper.insertCat(catBeans);
                                                insertCatEngMock();
                                                AppData.getInstance().refreshCatData();
                                                AppPreferences.setCategoryLoaded(getInstance(), true);
                                                return null;
                                            }
                                        });
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });
                }
            });
        }
    }

    /**
     * Two independent fetches, mock data and mock list, each with its own done flag. Each flag is
     * set only after a non-empty list has been inserted, so either one can retry on a later call
     * while the other stays done.
     */
    private void syncLocalData() {
        if (!AppPreferences.isLOCAL_DATA(this)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("id", getPackageName());
            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "gk-mock-data", params, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean status, String result) {
                    TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (status && !SupportUtil.isEmptyOrNull(result)) {
                                try {
                                    final List<LocalMockData> list = ConfigManager.getGson().fromJson(result, new TypeToken<List<LocalMockData>>() {
                                    }.getType());
                                    if (list != null && list.size() > 0) {
                                        dbHelper.callDBFunction(new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                dbHelper.insertMockTestLocal(list);
                                                AppPreferences.setLOCAL_DATA(getAppApplication().getApplicationContext(), true);
                                                return null;
                                            }
                                        });
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });
                }
            });
        }
        if (!AppPreferences.isLOCAL_DATAList(this)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("id", getPackageName());
            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "gk-mock-list", params, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean status, String result) {
                    TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (status && !SupportUtil.isEmptyOrNull(result)) {
                                try {
                                    final List<LocalMockList> list = ConfigManager.getGson().fromJson(result, new TypeToken<List<LocalMockList>>() {
                                    }.getType());
                                    if (list != null && list.size() > 0) {
                                        dbHelper.callDBFunction(new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                dbHelper.insertMockTestListLocal(list);
                                                AppPreferences.setLOCAL_DATAList(getAppApplication().getApplicationContext(), true);
                                                return null;
                                            }
                                        });
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });
                }
            });
        }
    }


    /**
     * Skips loading when an encrypted code is expected but the uuid is empty, or when the config
     * is already loaded; in that branch an empty uuid requests remote config again, whose callback
     * comes back here. For example, an empty uuid with encryption on calls initRemoteConfig, while
     * a present uuid and no config calls loadConfig. Ads metadata is registered in every case.
     */
    private void loadConfigFromServer() {
        if ((TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this)) && getConfigManager().isSecurityCodeEnc) || getConfigManager().isConfigLoaded()) {
            if (TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this))) {
                initRemoteConfig();
            }
        } else {
            getConfigManager().loadConfig();
        }
        getConfigManager().registerAdsMetadata();
    }

    /**
     * Skipped once the preference is marked synced. With config loaded it sends only when both the
     * user id and the preference are non-empty. Without config it waits for an event that is both
     * connected and online, retries, then removes its listener.
     */
    private void syncUserPreferenceToServer() {
        if (getInstance() != null && !UserPreferenceManager.isUserPreferenceSyncToServer(getInstance())) {
            if (getConfigManager().isConfigLoaded()) {
                String userId = getInstance().getLoginSdk().getUserFirebaseId();
                String userPreference = UserPreferenceManager.getUserPreference(getInstance());
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPreference)) {
                    NetworkUtil.saveUserPreferences(getInstance(), userId, userPreference);
                }
            } else {
                getConfigManager().getNetworkMonitor().setConnectivityListener(getInstance().hashCode(), new ConnectivityListener() {
                    @Override
                    public void onNetworkStateChanged(boolean isConnected, boolean isInternet) {
                        if (isConnected && isInternet) {
                            runSyncUserPreferenceToServer(AppApplication.this);
                            getConfigManager().getNetworkMonitor().removeConnectivityListener(getInstance().hashCode());
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the login SDK's image path as a full URL through getUserImageUrl.
     */
    private void updateUserDetailOnSdk() {
        LoginSharedPrefUtil.setString("photoUrl", getUserImageUrl(getLoginSdk().getUserImage()));
    }

    /**
     * Opens the login screen from the application context; the flag selects the profile view.
     */
    public void openLoginPage(boolean isForProfile) {
        if (getLoginSdk() != null) {
            getLoginSdk().openLogin(this, false, isForProfile);
        }
    }

    /**
     * Builds the paid module on first use; reInitializePaidMocker forces a rebuild.
     */
    public MockerPaidSdk getMockerSDKPaid() {
        if (mockerPaidSdk == null) {
            mockerPaidSdk = newMockerSDKPaid();
        }
        return mockerPaidSdk;
    }

    /**
     * Assigns the field as well as returning it. The language comes from settings. A login request
     * stores the paid callback before opening login, so loginSuccessfulUpdate can release it. The
     * init-operation hook ends in initOperations.
     */
    public MockerPaidSdk newMockerSDKPaid() {
        mockerPaidSdk = MockerPaidSdk.newInstance(appApplication)
                .setProfileBookmarkViewVisible(true)
                .setDisableHomeMenu(true)
                .setConfigManager(getConfigManager())
                .setAdsSDK(getAdsSDK())
                .setLanguage(SettingPreference.isLanguageEnglish(this))
                .setExitAlert(false)
                .setLanguageCallback(new LanguageCallback() {
                    @Override
                    public void onLanguageChange(boolean isEnglish) {
                    }
                })
                .setLoginCallback(new MCQPaidLoginCallback() {
                    @Override
                    public void openLoginWindow(Context context, MCQPaidLoginCallback.LoginSuccessful loginSuccessfulUpdate) {
                        setPaidLoginCallback(AppApplication.this, loginSuccessfulUpdate);
                        handleUserLoginFor(AppApplication.this, context, false);
                    }

                    @Override
                    public void openProfileWindow(Context context, boolean isEditProfile) {
                        handleUserLoginFor(AppApplication.this, context, isEditProfile);
                    }
                })
               .setInitOperationListener(new MockerPaidSdk.InitOperationListener() {
                   @Override
                   public void onInitOperations() {
                       AppApplication.getAppApplication().initOperations();
                   }
               });
        return mockerPaidSdk;
    }

    /**
     * Static helpers such as this let the anonymous callbacks reach private members of the
     * instance passed in.
     */
    static void setPaidLoginCallback(AppApplication appApplication, MCQPaidLoginCallback.LoginSuccessful paidLoginCallbackSuccessfully) {
        appApplication.mPaidLoginCallback = paidLoginCallbackSuccessfully;
    }


    static void handleUserLoginFor(AppApplication appApplication, Context context, boolean isEditProfile) {
        appApplication.handleUserLogin(context, isEditProfile);
    }

    private void handleUserLogin(Context context, boolean isEditProfile) {
        openLoginPage(isEditProfile);
    }

    /**
     * Built once. It shares DbHelper's database name and version, keeps at most 250 history
     * records, stores the MCQ login callback before opening login, and forwards its stats to the
     * uploader.
     */
    public MCQSdk getMCQSdk() {
        if (mcqSdk == null) {
            mcqSdk = MCQSdk.getInstance().setAdsSDK(AdsSDK.getInstance()
                    ).setBookmarkViewVisible(true)
                    .setMaxCountHistoryOldRecords(250)
                    .setDBProperties(this, DbHelper.DB_NAME, DbHelper.DATABASE_VERSION)
                    .setMcqTheme(new MCQTheme().setDesign(MCQTemplate.DESIGN_GK))
                    .setConfigManager(ConfigManager.getInstance())
                    .setLoginCallback(new MCQLoginCallback() {
                        @Override
                        public void openLoginWindow(Context context, MCQLoginCallback.LoginSuccessful loginSuccessfulUpdate) {
                            mcqLoginCallback = loginSuccessfulUpdate;
                            handleUserLoginFor(AppApplication.this, context, false);
                        }
                    }).addStatisticsCallbacks(new MCQCallback.StatsListener() {
                        @Override
                        public void onStatsUpdated() {
                            runOnEventStatsUpdate(AppApplication.this);
                        }
                    }).setDebugMode(isDebugMode());
        }
        return mcqSdk;
    }

    /**
     * Created in init(), or here if it is asked for earlier.
     */
    public MCQTestHandler getMcqTestHandler() {
        if (mcqTestHandler == null) {
            mcqTestHandler = new MCQTestHandler(appApplication);
        }
        return mcqTestHandler;
    }

    /**
     * Does nothing until init() has created the stats manager.
     */
    private void onEventStatsUpdate() {
        if (statsNetworkManager != null) {
            statsNetworkManager.onEventUpdate();
        }
    }

    /**
     * Reads the key from the manifest meta-data.
     */
    public String getOneSignalApiKey() {
        return SupportUtil.getManifestMetaData(this, "com.apikey.onesignal");
    }

    /**
     * Duplicates are allowed; each one is consumed by a separate isDynamicUrlValid match.
     */
    public void updateDynamicUrl(String dynamicUrl) {
        dynamicUrlList.add(dynamicUrl);
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public void setAppInForeground(boolean isAppInForeground) {
        this.isAppInForeground = isAppInForeground;
    }

    public SharedPreferences getDefaultSharedPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The same default preferences, read through the application context.
     */
    public SharedPreferences getDefaultSharedPref() {
        return getDefaultSharedPref(getApplicationContext());
    }

    /**
     * The flag defaults to true, so the first run clears stored results and then writes false.
     * After that this method does nothing unless the flag is reset elsewhere.
     */
    public void clearResultCache() {
        boolean isResultCache = getDefaultSharedPref(appApplication).getBoolean(RESULT_CACHE, true);
        if (isResultCache) {
            dbHelper.clearResult();
            SharedPreferences.Editor editor = getDefaultSharedPref(appApplication).edit();
            editor.putBoolean(RESULT_CACHE, false);
            editor.apply();
        }
    }

    /**
     * Convenience overload that opens the test online.
     */
    public void openMockTest(CategoryProperty categoryProperty, int id, String catName, MCQMockHomeBean mockHomeBean) {
        openMockTest(categoryProperty, id, catName, mockHomeBean, true);
    }

    /**
     * Builds the feature module with the given activity if it does not exist yet.
     */
    public AppsFeature getAppsFeature(Activity activity) {
        if (appsFeature == null) {
            initAppFeature(activity);
        }
        return appsFeature;
    }

    /**
     * Built once with the first activity passed in, using the fixed value shown. That activity is
     * registered only for the callback interfaces it implements, and later activities are not
     * registered because of the null guard.
     */
    public void initAppFeature(Activity activity) {
        if (appsFeature == null) {
            appsFeature = AppsFeature.getInstance(activity, 293);
            if (activity instanceof VersionCallback) {
                appsFeature.addVersionCallback((VersionCallback) activity);
            }
            if (activity instanceof RemoteCallback) {
                appsFeature.addRemoteCallback(activity.hashCode(), (RemoteCallback) activity);
            }
            appsFeature.init();
        }
    }


    /**
     * Lets the primary screen build the feature module with itself as the callback target.
     */
    public void startOperationOnPrimaryActivity(AppCompatActivity activity) {
        initAppFeature(activity);
    }

    /**
     * Offline, it only shows a toast. The two listed statuses, or the CTET, NDA and RRB flavours,
     * use the category-type route. NDA with a status below 1 substitutes the fixed tag: for
     * example NDA with status 0 gives 1333, while status 1502 in another flavour passes 1502.
     * Everything else opens the plain advanced MCQ screen.
     */
    public void openAdvanceMCQ(int mockStatus) {
        if (SupportUtil.isConnected(this)) {
            if (mockStatus == 1502 || mockStatus == 1460
                    || SupportUtil.isCtetExam(this) || SupportUtil.isNDAExam(this) || SupportUtil.isRRB(this)) {
                int priceTag = (SupportUtil.isNDAExam(this) && mockStatus < 1) ? 1333 : mockStatus;
                SupportUtil.openAdvanceMCQCategoryType(1413, priceTag);
            } else {
                SupportUtil.openAdvanceMCQ(mockStatus);
            }
        } else {
            SupportUtil.showToastInternet(this);
        }
    }

    /**
     * Sets the night mode on this activity's delegate only, overriding the process default set by
     * initTheme.
     */
    public void setTheme(AppCompatActivity appCompatActivity) {
        if (!AppPreferences.isDayMode(appCompatActivity)) {
            appCompatActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            appCompatActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public boolean isActivityResumed() {
        return isActivityResumed;
    }

    /**
     * Fetches the config manager by security code and reloads the config.
     */
    public void invalidateApiUrl(SupportUtil.OnCustomResponse customResponse, boolean isHindi) {
        ConfigManager configManager = ConfigManager.getInstance(this, ConfigUtil.getSecurityCode(this));
        configManager.loadConfig();

    }

    /**
     * Converts the category into the MCQ module's property type and opens the test with the
     * application as context.
     */
    public void openMockTest(CategoryProperty property, int mockTestType, String faShortName, MCQMockHomeBean mockHomeBean, boolean isOnline) {
        MCQCategoryProperty mcqCategoryProperty = MCQUtil.getCatProperty(property, mockTestType, faShortName);
        AppApplication.getInstance().getMCQSdk().openMockTest(appApplication, mockHomeBean, mcqCategoryProperty, isOnline);
    }

    /**
     * Same as the overload above, also passing whether the result screen should open.
     */
    public void openMockTest(CategoryProperty property, int mockTestType, String faShortName, MCQMockHomeBean mockHomeBean, boolean isOnline, boolean isOpenResult) {
        MCQCategoryProperty mcqCategoryProperty = MCQUtil.getCatProperty(property, mockTestType, faShortName);
        AppApplication.getInstance().getMCQSdk().openMockTest(appApplication, mockHomeBean, mcqCategoryProperty, isOnline, isOpenResult);
    }

    /**
     * Converts the app's home bean to the MCQ module's type and opens the test online.
     */
    public void openMockTest(CategoryProperty property, int mockTestType, String faShortName, MockHomeBean mockHomeBean) {
        openMockTest(property, mockTestType, faShortName, SupportUtil.getMCQMockHomeBean(mockHomeBean));
    }

    /**
     * If getYTPlayer returns null, the call fails here and the exception is logged, so no playlist
     * opens.
     */
    public void openPlaylist(Context context, String host, int id, String title, String playlistIds) {
        try {
            getYTPlayer(context).openPlaylistMultipleIds(id, title, host, playlistIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the paid module so it picks up current settings such as the language and ads SDK.
     */
    public void reInitializePaidMocker() {
        Logger.e("@Test", "reInitializePaidMocker");
        mockerPaidSdk = newMockerSDKPaid();
    }

    /**
     * Pushes the current language setting to the existing paid module, building it first if
     * needed.
     */
    public void updateMockerLanguage() {
        getMockerSDKPaid().setLanguage(SettingPreference.isLanguageEnglish(this));
    }

    /**
     * Runs the update on a background task, then inside callDBFunction, so the caller's thread
     * never touches the database.
     */
    public void updateNotificationRead(String title, String uuid) {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dbHelper.updateNotificationRead(title, uuid);
                        return null;
                    }
                });
                return null;
            }
        });
    }


    /**
     * Implemented by screens registered through setOnLanguageChangedCallBacks; called from
     * refreshOnLanguageChangedCallBacks.
     */
    public interface OnLanguageChangedCallBack {
        void onLanguageChanged();
    }

    /**
     * Returns the raw field without creating a manager, so it can be null.
     */
    static ConfigManager getConfigManagerOf(AppApplication appApplication) {
        return appApplication.configManager;
    }

    static DbHelper getDbHelperOf(AppApplication appApplication) {
        return appApplication.dbHelper;
    }


    static void setActivityResumed(AppApplication appApplication, boolean isActivityResumed) {
        appApplication.isActivityResumed = isActivityResumed;
    }

    static void setCurrentActivityOf(AppApplication appApplication, Activity activity) {
        appApplication.mCurrentActivity = activity;
    }

    public static void setShowArticleAd(boolean isShow) {
        showArticleAd = isShow;
    }

    public static void setShowNCERTAd(boolean isShow) {
        showNCERTAd = isShow;
    }

    static void runUpdateUserDetailOnSdk(AppApplication application) {
        application.updateUserDetailOnSdk();
    }

    static void runSyncUserPreferenceToServer(AppApplication application) {
        application.syncUserPreferenceToServer();
    }

    /**
     * Called by every stats listener: article, PDF and MCQ.
     */
    static void runOnEventStatsUpdate(AppApplication application) {
        application.onEventStatsUpdate();
    }

    static AppApplication getAppApplication() {
        return appApplication;
    }

    /**
     * Used by the connectivity listener in loadConfigWhenOnline.
     */
    static void runLoadConfigFromServer(AppApplication application) {
        application.loadConfigFromServer();
    }

    static void runInsertCatEngMock(AppApplication application) {
        application.insertCatEngMock();
    }

    /**
     * The start screen's entry to the local mock data sync.
     */
    public static void runSyncLocalData(AppApplication application) {
        application.syncLocalData();
    }

    /**
     * The store downloaded articles are kept in.
     */
    public DbHelper getArticleDatabase() {
        return getDBObject();
    }

    /**
     * Whether tests linked to articles offer question bookmarks, as the MCQ module shows them.
     */
    public boolean isBookmark() {
        return getMCQSdk().isBookmarkViewVisible();
    }

    /**
     * Starts the bookmark screen class supplied by the MCQ module.
     */
    public void openMCQBookmark(Activity activity) {
        activity.startActivity(new android.content.Intent(activity, com.landelio.util.MCQClassUtil.getBookmarkActivity()));
    }

    /**
     * Asked by the paid module when a user id is known but the login is not complete: the login
     * page opens to complete it.
     */
    public void initOperations() {
        openLoginPage(false);
    }

    public static void setSessionAd(boolean sessionAd) {
        AppApplication.sessionAd = sessionAd;
    }


    /**
     * Synchronized on the list so concurrent registrations are not lost.
     */
    public void addArticleStatisticsCallbacks(MCQCallback.StatsListener statsListener) {
        synchronized (mStatsCallbacks) {
            mStatsCallbacks.add(statsListener);
        }
    }
    /**
     * Calls every registered article listener in the order they were added; init() registers one
     * that forwards to the stats uploader.
     */
    public void dispatchArticleStatsUpdated() {
        for (final MCQCallback.StatsListener callback : mStatsCallbacks) {
            callback.onStatsUpdated();
        }
    }

    /**
     * Calls every registered PDF listener in the order they were added.
     */
    public void dispatchPDFStatsUpdated() {
        for (final MCQCallback.StatsListener callback : mPDFCallbacks) {
            callback.onStatsUpdated();
        }
    }

    /**
     * Makes sure the ads SDK exists before returning it, so this never hands out a field that
     * initAds has not set.
     */
    public AdsSDK getAdsSDK() {
        initAds();
        return adsSDK;
    }
}
