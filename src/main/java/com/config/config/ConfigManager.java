/*
 * Keeps a process-wide map from host alias to base URL and routes every backend request through
 * it. loadConfig fetches the config with OkHttp and parses it on the network thread.
 * onConfigResult then swaps the map in on the main thread, drops the cached Retrofit interfaces
 * and tells the NetworkMonitor the outcome. getData looks up the alias, applies a per-minute
 * request limit, picks the request form by type and sends the request through a Retrofit interface
 * cached per base URL. When the encrypted value is required but not yet set, loading is deferred
 * until a setSecurityCodeEnc call meets that need.
 */
package com.config.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.config.R;
import com.config.network.NetworkMonitor;
import com.config.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.helper.callback.NetworkListener;
import com.instamojo.android.InstamojoGateway;
import com.payment.util.PaymentCallback;
import com.payment.util.PaymentPrefs;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * Loads the remote config (host alias to base URL) and makes every backend call of the app through
 * {@link #getData}. Requests carry the security code and, when {@link #isSecurityCodeEnc} is set,
 * the encrypted install id as headers (see {@link RetrofitGenerator}).
 * <p>
 * The config answer may also carry the payment settings under {@link #PAYMENT_CONFIG}; they go to
 * {@link PaymentPrefs#saveConfig}.
 * <p>
 * The config URL is the string resource {@code config_url}, overridden by the system property
 * {@code config.url}; it is read each time {@link #loadConfig()} runs.
 */
public class ConfigManager {
    public static final String CONFIG_URL_PROPERTY = "config.url";
    /** The key of the payment settings (PaymentPrefs) in the config answer. */
    public static final String PAYMENT_CONFIG = "payment_config";

    @SuppressLint("StaticFieldLeak")
    private static volatile ConfigManager instance;
    /**
     * Created lazily on the first getGson call and then shared.
     */
    private static Gson gson;

    /** Requests also carry the encrypted install id; loading waits for it while it is empty. */
    public boolean isSecurityCodeEnc;
    /**
     * When set, fail logs each failed request; isEnableDebugMode and isEnabledStatsLog both report
     * this same flag.
     */
    public boolean isDebug;

    private final Context context;
    private final String securityCode;
    private String securityCodeEnc;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NetworkMonitor networkMonitor;
    /**
     * A LinkedHashMap keeps the order of the config answer; getData reads it from any thread, and
     * onConfigResult replaces its contents on the main thread.
     */
    private final Map<String, String> hostAlias = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Holds one Retrofit interface per base URL and is guarded by its own lock. It is cleared
     * whenever the aliases or the signing values change, so the next request builds a client with
     * the current headers.
     */
    private final Map<String, ConfigApiInterface> apiInterfaces = new HashMap<>();
    private final List<OnUserDeletedCallBack> userDeletedCallBacks = new ArrayList<>();
    /**
     * Send times, in milliseconds, of the requests within the last minute, oldest first; guarded
     * by its own lock.
     */
    private final ArrayDeque<Long> requestTimes = new ArrayDeque<>();
    private volatile boolean isConfigLoaded = false;
    /**
     * Set while a fetch is under way, so a second loadConfig call returns at once.
     */
    private volatile boolean isConfigLoading = false;
    /**
     * Marks a load that was deferred until the encrypted value is available; resumePendingLoad
     * restarts it.
     */
    private volatile boolean isConfigLoadPending = false;
    private boolean isEnableStatistics = false;
    /**
     * -1 means the limit setting has not been read yet; the first check reads it.
     */
    private int networkLimit = -1;
    private final PaymentCallback pmtInstamojoPaymentCallback = new InstamojoGateway();
    /**
     * These flags are only stored here for other code to set and read.
     */
    private boolean isClassConfirmationPopup, isClass12ConfirmationPopup, isClass12StreamConfirmationPopup;

    public interface OnNetworkCall {
        /**
         * On the main thread: (true, body) for a 2xx answer, else (false, message).
         */
        void onComplete(boolean status, String data);

        /**
         * After a failed request, on the main thread; {@link NetworkListener.Retry#retry()} sends it again.
         */
        default void onRetry(NetworkListener.Retry retry, Throwable throwable) {
        }
    }

    public interface OnUserDeletedCallBack {
        void OnUserDeleted();
    }

    private ConfigManager(Context context, String securityCode, String securityCodeEnc, boolean isDebug) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.securityCode = securityCode;
        this.securityCodeEnc = securityCodeEnc;
        this.isDebug = isDebug;
        // The statistics flag is read from ConfigPreferences, where setEnableStatistics persists
        // it, so it carries over to the next launch.
        this.isEnableStatistics = ConfigPreferences.isEnableStatistics(this.context);
        this.networkMonitor = new NetworkMonitor(this.context, this);
    }

    /**
     * Both plain getters return null until one of the getInstance overloads with a context has
     * run.
     */
    public static ConfigManager getInstance() {
        return instance;
    }

    public static ConfigManager getConfigManager() {
        return instance;
    }

    /**
     * Both short forms pass no encrypted value.
     */
    public static ConfigManager getInstance(Context context, String securityCode) {
        return getInstance(context, securityCode, null, false);
    }

    public static ConfigManager getInstance(Context context, String securityCode, boolean isDebug) {
        return getInstance(context, securityCode, null, isDebug);
    }

    /**
     * The first call creates the process-wide instance; later calls return it unchanged.
     */
    public static ConfigManager getInstance(Context context, String securityCode, String securityCodeEnc, boolean isDebug) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) instance = new ConfigManager(context, securityCode, securityCodeEnc, isDebug);
            }
        }
        return instance;
    }

    public static Gson getGson() {
        if (gson == null) gson = new Gson();
        return gson;
    }

    /**
     * True when the MCQ library is part of the app.
     */
    public static boolean isMcqTestAvailable() {
        try {
            // Class.forName looks up the class at run time, and initializes it when found; a
            // missing class ends in the catch.
            Class.forName("com.landelio.MCQSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    //region config
    public boolean isConfigLoaded() {
        return isConfigLoaded;
    }

    public Map<String, String> getHostAlias() {
        return hostAlias;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    private String getConfigUrl() {
        return getConfigUrl(context);
    }

    /**
     * The config URL: the system property {@code config.url}, else the string resource {@code config_url}.
     */
    public static String getConfigUrl(Context context) {
        // An empty property counts as unset, so setting it to "" falls back to the resource.
        String url = System.getProperty(CONFIG_URL_PROPERTY);
        return TextUtils.isEmpty(url) ? context.getString(R.string.config_url) : url;
    }

    /**
     * Fetches the config (id = package, app_version = version code). The answer is a JSON object of
     * host alias to base URL. A load already under way is not started twice.
     */
    public void loadConfig() {
        if (isConfigLoading) return;
        // Encrypted mode with no value yet would send unsigned requests, so the load is parked and
        // no request goes out.
        if (isSecurityCodeEnc && TextUtils.isEmpty(securityCodeEnc)) {
            isConfigLoadPending = true;
            return;
        }
        // HttpUrl.parse gives null for anything that is not an http or https URL. The failure is
        // reported to the monitor without touching isConfigLoading.
        HttpUrl url = HttpUrl.parse(getConfigUrl());
        if (url == null) {
            Logger.e("ConfigManager: invalid config url " + getConfigUrl());
            networkMonitor.onConfigLoaded(false);
            return;
        }
        // Set only after the URL has proved valid, so the invalid-URL path cannot leave the flag
        // stuck.
        isConfigLoading = true;
        // For example, version code 42 gives the query parameters id set to the package name and
        // app_version=42.
        url = url.newBuilder()
                .addQueryParameter("id", context.getPackageName())
                .addQueryParameter("app_version", String.valueOf(getVersionCode()))
                .build();
        // Both callbacks run on an OkHttp thread, and both end in onConfigResult, which moves the
        // work to the main thread.
        getConfigClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onConfigResult(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Map<String, String> aliases = null;
                Exception error = null;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same error path as a parse failure; try-with-resources closes the body
                    // either way.
                    if (!response.isSuccessful() || body == null) throw new IOException("config: HTTP " + response.code());
                    JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                    // The payment settings come with the config; every other key is a host alias.
                    JsonElement paymentConfig = json.remove(PAYMENT_CONFIG);
                    // The payment settings are saved before the alias loop runs.
                    if (paymentConfig != null) PaymentPrefs.saveConfig(context, paymentConfig.toString());
                    aliases = new LinkedHashMap<>();
                    for (String alias : json.keySet()) {
                        String baseUrl = json.get(alias).getAsString();
                        // Retrofit needs base URLs that end in a slash, so a value ending in v1
                        // becomes v1/ while one that already ends in v1/ is kept.
                        aliases.put(alias, baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
                    }
                } catch (Exception e) {
                    error = e;
                }
                onConfigResult(aliases, error);
            }
        });
    }

    private OkHttpClient getConfigClient() {
        // The encrypted value goes into the client's headers only in encrypted mode.
        return RetrofitGenerator.getHttpClient(securityCode, isSecurityCodeEnc ? securityCodeEnc : null);
    }

    private void onConfigResult(Map<String, String> aliases, Exception error) {
        // Posting keeps every flag change and every monitor call on the main thread, whichever
        // OkHttp thread reported.
        mainHandler.post(() -> {
            isConfigLoading = false;
            // On failure the previous aliases and isConfigLoaded stay as they were, so a failed
            // reload keeps a working map.
            if (aliases != null) {
                hostAlias.clear();
                hostAlias.putAll(aliases);
                synchronized (apiInterfaces) {
                    // The cached interfaces are dropped because they may point at base URLs that
                    // are no longer in the map.
                    apiInterfaces.clear();
                }
                isConfigLoaded = true;
            } else {
                Logger.e("ConfigManager: config not loaded: " + error);
            }
            // The monitor is told in both cases, with true only for a parsed answer.
            networkMonitor.onConfigLoaded(aliases != null);
        });
    }

    private long getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (Exception e) {
            // A failed lookup sends app_version=0.
            return 0;
        }
    }
    //endregion

    //region requests
    public void getData(int type, String host, String endpoint, Map<String, String> params, OnNetworkCall callback) {
        // No name part and no image part, which matters only for type 3.
        getData(type, host, endpoint, params, null, null, callback);
    }

    /**
     * type 0 = GET with the params as query, 1 = POST form, 2 = POST with the params as query,
     * 3 = multipart POST (params as text parts, plus the name part and the image part).
     */
    public void getData(int type, String host, String endpoint, Map<String, String> params,
                        RequestBody name, MultipartBody.Part image, OnNetworkCall callback) {
        // The retry re-enters getData with the same arguments, so it checks the alias and the
        // limit again and copies the params again.
        NetworkListener.Retry retry = () -> getData(type, host, endpoint, params, name, image, callback);
        String baseUrl = hostAlias.get(host);
        if (baseUrl == null) {
            // An unknown alias before the first successful load starts a load, which isLoading
            // guards against repeats, and still fails this call. The caller can retry once the
            // config has arrived.
            if (!isConfigLoaded) loadConfig();
            fail(callback, retry, new IllegalStateException(isConfigLoaded ? "Unknown host alias: " + host : "Config not loaded"));
            return;
        }
        // Only requests that pass the alias check count towards the limit, and a rejected request
        // is not recorded.
        if (isNetworkLimitReached()) {
            fail(callback, retry, new IllegalStateException("Network limit reached"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and values are dropped because Retrofit rejects them in a query or
                // field map; the copy also keeps the caller's map out of the async call.
                if (entry.getKey() != null && entry.getValue() != null) map.put(entry.getKey(), entry.getValue());
            }
        }
        ConfigApiInterface api = getApiInterface(baseUrl);
        retrofit2.Call<ResponseBody> call;
        // Any type other than 1, 2 or 3, for example -1 or 7, is sent as a GET.
        switch (type) {
            case 1:
                call = api.post(endpoint, map);
                break;
            case 2:
                call = api.postQuery(endpoint, map);
                break;
            case 3:
                Map<String, RequestBody> parts = new HashMap<>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Each parameter becomes a text/plain part named by its key.
                    parts.put(entry.getKey(), RequestBody.create(entry.getValue(), MediaType.parse("text/plain")));
                }
                call = api.postMultipart(endpoint, parts, name, image);
                break;
            default:
                call = api.get(endpoint, map);
                break;
        }
        // Retrofit calls back through the executor given to RetrofitGenerator, which here is
        // mainHandler::post.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String body;
                    try (ResponseBody responseBody = response.body()) {
                        // A 2xx answer with no body counts as success with empty data.
                        body = responseBody != null ? responseBody.string() : "";
                    } catch (IOException e) {
                        fail(callback, retry, e);
                        return;
                    }
                    if (callback != null) callback.onComplete(true, body);
                } else {
                    // Non-2xx statuses fail with a message such as HTTP 404 followed by the
                    // endpoint.
                    fail(callback, retry, new IOException("HTTP " + response.code() + " " + endpoint));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                fail(callback, retry, t);
            }
        });
    }

    /**
     * Reports a failed request on the main thread: onComplete(false, message), then onRetry.
     */
    private void fail(OnNetworkCall callback, NetworkListener.Retry retry, Throwable t) {
        // Logging happens even when there is no callback to tell.
        if (isDebug) Logger.e("ConfigManager: " + t);
        if (callback == null) return;
        mainHandler.post(() -> {
            // Falls back to toString when the message is null, as with a NullPointerException that
            // has no message.
            callback.onComplete(false, t.getMessage() != null ? t.getMessage() : t.toString());
            // onRetry runs in the same posted task, right after onComplete.
            callback.onRetry(retry, t);
        });
    }

    private ConfigApiInterface getApiInterface(String baseUrl) {
        // The cache key is the base URL, so two aliases with the same base URL share one
        // interface.
        synchronized (apiInterfaces) {
            ConfigApiInterface api = apiInterfaces.get(baseUrl);
            if (api == null) {
                Retrofit retrofit = RetrofitGenerator.getClient(baseUrl, securityCode,
                        isSecurityCodeEnc ? securityCodeEnc : null, mainHandler::post);
                api = retrofit.create(ConfigApiInterface.class);
                apiInterfaces.put(baseUrl, api);
            }
            return api;
        }
    }

    /**
     * The limit is the remote setting "network_rate_limit": requests allowed per minute (none when
     * empty or not above 0). reload re-reads the stored setting.
     */
    public int getNetworkLimitProperty(boolean reload) {
        // Between reloads the cached value is used, so a changed stored setting takes effect only
        // when reload is true. " 30 " gives 30, while "abc" gives 0, which means no limit.
        if (reload || networkLimit < 0) {
            try {
                networkLimit = Integer.parseInt(ConfigPreferences.getString(context, "network_rate_limit", "0").trim());
            } catch (NumberFormatException e) {
                networkLimit = 0;
            }
        }
        return networkLimit;
    }

    private boolean isNetworkLimitReached() {
        int limit = getNetworkLimitProperty(false);
        // With no limit, no send times are recorded.
        if (limit <= 0) return false;
        long now = System.currentTimeMillis();
        synchronized (requestTimes) {
            while (!requestTimes.isEmpty() && now - requestTimes.peekFirst() > 60_000L) requestTimes.pollFirst();
            if (requestTimes.size() >= limit) return true;
            requestTimes.addLast(now);
            return false;
        }
    }
    //endregion

    //region signing values and flags
    public ConfigManager setSecurityCodeEnc(boolean isSecurityCodeEnc) {
        this.isSecurityCodeEnc = isSecurityCodeEnc;
        // Clients are rebuilt on next use, so the new header choice applies to every later
        // request.
        clearClients();
        resumePendingLoad();
        return this;
    }

    /**
     * The encrypted install id, once remote config has made it.
     */
    public ConfigManager setSecurityCodeEnc(String securityCodeEnc) {
        this.securityCodeEnc = securityCodeEnc;
        // Clearing the clients makes later requests carry the new value; a load parked while the
        // value was empty resumes here.
        clearClients();
        resumePendingLoad();
        return this;
    }

    private void resumePendingLoad() {
        // Resumes only a deferred load, and only once the encrypted need is met, either because
        // the value is set or because encrypted mode is off.
        if (isConfigLoadPending && !(isSecurityCodeEnc && TextUtils.isEmpty(securityCodeEnc))) {
            isConfigLoadPending = false;
            loadConfig();
        }
    }

    private void clearClients() {
        synchronized (apiInterfaces) {
            apiInterfaces.clear();
        }
    }

    public ConfigManager setEnableStatistics(boolean isEnableStatistics) {
        this.isEnableStatistics = isEnableStatistics;
        // Persisted so that the constructor restores it on the next launch.
        ConfigPreferences.setEnableStatistics(context, isEnableStatistics);
        return this;
    }

    public boolean isEnableStatistics() {
        return isEnableStatistics;
    }

    public boolean isEnableDebugMode() {
        return isDebug;
    }

    public boolean isEnabledStatsLog() {
        return isDebug;
    }

    /**
     * Nothing in this build consumes ads metadata from the config.
     */
    public void registerAdsMetadata() {
    }

    public PaymentCallback getPmtInstamojoPaymentCallback() {
        // One gateway instance, made with the manager and returned on every call.
        return pmtInstamojoPaymentCallback;
    }

    public boolean isClassConfirmationPopup() {
        return isClassConfirmationPopup;
    }

    public void setClassConfirmationPopup(boolean classConfirmationPopup) {
        isClassConfirmationPopup = classConfirmationPopup;
    }

    public boolean isClass12ConfirmationPopup() {
        return isClass12ConfirmationPopup;
    }

    public void setClass12ConfirmationPopup(boolean class12ConfirmationPopup) {
        isClass12ConfirmationPopup = class12ConfirmationPopup;
    }

    public boolean isClass12StreamConfirmationPopup() {
        return isClass12StreamConfirmationPopup;
    }

    public void setClass12StreamConfirmationPopup(boolean class12StreamConfirmationPopup) {
        isClass12StreamConfirmationPopup = class12StreamConfirmationPopup;
    }
    //endregion

    //region user deleted
    public void addOnUserDeletedCallBack(OnUserDeletedCallBack callBack) {
        synchronized (userDeletedCallBacks) {
            // contains uses equals, so registering the same callback twice keeps a single entry.
            if (!userDeletedCallBacks.contains(callBack)) userDeletedCallBacks.add(callBack);
        }
    }

    /**
     * Tells every registered library that the user's account was deleted.
     */
    public void userDeleted() {
        List<OnUserDeletedCallBack> callBacks;
        synchronized (userDeletedCallBacks) {
            // The copy lets callbacks run outside the lock, so one may register another callback
            // without changing the list during the loop; they run on the calling thread.
            callBacks = new ArrayList<>(userDeletedCallBacks);
        }
        for (OnUserDeletedCallBack callBack : callBacks) callBack.OnUserDeleted();
    }
    //endregion
}
