/*
 * Builds Retrofit clients for three base addresses. The content host's address comes from
 * AppPreferences; the dictionary and marketplace addresses are fixed. All three entry points go
 * through one private builder that differs only in its base address, so signing works the same way
 * for each.
 */
package gk.gkcurrentaffairs.network;

import android.content.Context;

import com.config.config.RetrofitGenerator;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;

import gk.gkcurrentaffairs.util.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the content host, the dictionary and the marketplace. A signed client sends
 * the app's security code with every request, as the app's own servers expect.
 */
public class RetrofitServiceGenerator {

    private static final String DICTIONARY_URL = "https://dictionary-api.example/";
    private static final String MARKET_PLACE_URL = "https://marketplace.example/";

    public static Retrofit getBaseClient(Context context, boolean isSigned) {
        return getClient(context, AppPreferences.getBaseUrl(context), isSigned);
    }

    public static Retrofit getDictClient(Context context, boolean isSigned) {
        return getClient(context, DICTIONARY_URL, isSigned);
    }

    public static Retrofit getClientMarketPlace(Context context, boolean isSigned) {
        return getClient(context, MARKET_PLACE_URL, isSigned);
    }

    /**
     * A signed client comes from RetrofitGenerator with the security code and the encrypted UUID.
     * An unsigned one is a plain Retrofit client with only a Gson converter. Retrofit needs the
     * base address to end with "/".
     */
    private static Retrofit getClient(Context context, String baseUrl, boolean isSigned) {
        if (isSigned) {
            return RetrofitGenerator.getClient(baseUrl, ConfigUtil.getSecurityCode(context), CryptoUtil.getUuidEncrypt(context));
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
