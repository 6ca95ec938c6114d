package gk.gkcurrentaffairs.network;

import gk.gkcurrentaffairs.bean.TranslaterBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit calls of the app's own clients (word translation).
 */
public interface ApiEndpointInterface {

    /**
     * Translates text; lang is "hi-en" or "en-hi", format "plain".
     */
    @GET("translate")
    Call<TranslaterBean> wordTranslate(@Query("key") String key, @Query("text") String text, @Query("lang") String lang,
                                       @Query("format") String format, @Query("options") String options);
}
