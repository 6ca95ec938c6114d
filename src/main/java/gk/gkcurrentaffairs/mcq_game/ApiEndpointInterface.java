/*
 * Declares the Retrofit GET calls: one fetches categories by id and parent id, the other fetches
 * mock tests by category id and room id. Both paths are relative to the client's base URL.
 */
package gk.gkcurrentaffairs.mcq_game;

import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.MockTestBean;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface ApiEndpointInterface {
    @GET("get-home-data")
    Call<List<CatBean>> getCatData(@Query("id") String type, @Query("parent_id") int parent_id);

    @GET("get-content-by-cat-and-room-id")
    Call<List<MockTestBean>> getMockData(@Query("category_id") int catID, @Query("room_id") String room_id);
}
