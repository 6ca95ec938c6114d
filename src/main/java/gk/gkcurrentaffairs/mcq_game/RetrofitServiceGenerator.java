package gk.gkcurrentaffairs.mcq_game;

import android.content.Context;

import com.config.config.RetrofitGenerator;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The game's Retrofit client, against the base URL saved under AppApplication.API_URL. A signed
 * client sends the app's security code with every request, as the app's own servers expect.
 */
public class RetrofitServiceGenerator {

    public static Retrofit getClient(Context context, boolean isSigned) {
        String baseUrl = AppApplication.getBaseUrl(context);
        if (isSigned) {
            return RetrofitGenerator.getClient(baseUrl, ConfigUtil.getSecurityCode(context), CryptoUtil.getUuidEncrypt(context));
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
