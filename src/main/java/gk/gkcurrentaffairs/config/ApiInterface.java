/*
 * Retrofit interface that sends a GET or POST to any relative endpoint, with all parameters in the
 * query string, and parses the reply as a BaseModel.
 */
package gk.gkcurrentaffairs.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ApiInterface {

    /**
     * Retrofit URL-encodes the path value by default, so a slash inside endpoint becomes %2F
     * rather than a new segment.
     */
    @GET("{endpoint}")
    Call<BaseModel> getData(@Path("endpoint") String endpoint, @QueryMap Map<String, String> pm);

    @POST("{endpoint}")
    Call<BaseModel> postData(@Path("endpoint") String endpoint, @QueryMap Map<String, String> pm);
}
