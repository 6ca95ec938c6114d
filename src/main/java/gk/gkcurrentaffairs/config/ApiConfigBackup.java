/*
 * Declares the Retrofit call for the backup config, sending the application id, an error text and
 * the app version as query parameters.
 */
package gk.gkcurrentaffairs.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiConfigBackup {

    @GET("api/v1/get-new-backup-config")
    Call<ConfigModel> getConfig(@Query("application_id") String applicationId, @Query("error") String error, @Query("app_version") String appVersion);

}
