package com.config.config;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The request forms of {@link ConfigManager#getData}: the endpoint is resolved against the host
 * alias's base URL.
 */
interface ConfigApiInterface {
    /** type 0 */
    @GET
    Call<ResponseBody> get(@Url String endpoint, @QueryMap Map<String, String> params);

    /** type 1 */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String endpoint, @FieldMap Map<String, String> params);

    /** type 2 */
    @POST
    Call<ResponseBody> postQuery(@Url String endpoint, @QueryMap Map<String, String> params);

    /** type 3 */
    @Multipart
    @POST
    Call<ResponseBody> postMultipart(@Url String endpoint, @PartMap Map<String, RequestBody> params,
                                     @Part("name") RequestBody name, @Part MultipartBody.Part image);
}
