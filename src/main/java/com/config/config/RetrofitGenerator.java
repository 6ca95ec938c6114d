package com.config.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients whose requests carry the app's signing values as headers.
 */
public class RetrofitGenerator {
    public static final String HEADER_SECURITY_CODE = "Security-Code";
    public static final String HEADER_SECURITY_CODE_ENC = "Security-Code-Enc";

    /**
     * Callbacks come on the main thread, as Retrofit delivers them on Android (the callers update
     * views and show toasts from them); said here so a JVM host does the same.
     */
    public static Retrofit getClient(String baseUrl, String securityCode, String securityCodeEnc) {
        return getClient(baseUrl, securityCode, securityCodeEnc, new Handler(Looper.getMainLooper())::post);
    }

    static Retrofit getClient(String baseUrl, String securityCode, String securityCodeEnc, Executor callbackExecutor) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient(securityCode, securityCodeEnc))
                .addConverterFactory(GsonConverterFactory.create(ConfigManager.getGson()));
        if (callbackExecutor != null) builder.callbackExecutor(callbackExecutor);
        return builder.build();
    }

    static OkHttpClient getHttpClient(String securityCode, String securityCodeEnc) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (!TextUtils.isEmpty(securityCode)) request.header(HEADER_SECURITY_CODE, securityCode);
                    if (!TextUtils.isEmpty(securityCodeEnc)) request.header(HEADER_SECURITY_CODE_ENC, securityCodeEnc);
                    return chain.proceed(request.build());
                })
                .build();
    }
}
