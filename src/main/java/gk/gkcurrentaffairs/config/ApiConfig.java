/*
 * Declares two Retrofit calls that fetch a ConfigModel, one by id and app version and one by
 * application id, an error string and app version; relative paths resolve against the Retrofit
 * base URL.
 */
package gk.gkcurrentaffairs.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiConfig {

    @GET("config/v2/get-config")
    Call<ConfigModel> getConfig(@Query("id") String id, @Query("app_version") String appVersion);

    /**
     * Uses the same path and query names as ApiConfigBackup.getConfig.
     */
    @GET("api/v1/get-new-backup-config")
    Call<ConfigModel> getConfigBug(@Query("application_id") String applicationId, @Query("error") String error, @Query("app_version") String appVersion);

}
