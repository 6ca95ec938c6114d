/*
 * Declares the Retrofit endpoints for login and profile, payments, paid exams and mock tests, help
 * and support, rankings, token sync and points configuration. Each method returns an unexecuted
 * Call that the caller runs with execute or enqueue. Relative paths resolve against the base URL
 * of the Retrofit instance that creates the implementation, while customUrlInvalidate takes a full
 * URL through @Url. Most parameters travel as query strings even on POST. Only methods marked
 * @FormUrlEncoded or @Multipart send fields or parts in the request body.
 */
package gk.gkcurrentaffairs.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import gk.gkcurrentaffairs.bean.CatCount;
import gk.gkcurrentaffairs.bean.LeaderBoardDataBean;
import gk.gkcurrentaffairs.bean.TestRankBean;
import gk.gkcurrentaffairs.payment.model.AdsPointsSlabConfig;
import gk.gkcurrentaffairs.payment.model.CatBean;
import gk.gkcurrentaffairs.payment.model.ExamBean;
import gk.gkcurrentaffairs.payment.model.HelpQuestionBean;
import gk.gkcurrentaffairs.payment.model.LoginUserResponse;
import gk.gkcurrentaffairs.payment.model.PackageInfo;
import gk.gkcurrentaffairs.payment.model.PackageList;
import gk.gkcurrentaffairs.payment.model.PaidHomeBean;
import gk.gkcurrentaffairs.payment.model.PaidMockResult;
import gk.gkcurrentaffairs.payment.model.PaymentResponse;
import gk.gkcurrentaffairs.payment.model.PaymentResult;
import gk.gkcurrentaffairs.payment.model.ServerMockTestList;
import gk.gkcurrentaffairs.payment.model.ServerTestResultBean;
import gk.gkcurrentaffairs.payment.model.ServiceCost;
import gk.gkcurrentaffairs.payment.model.StatusBean;
import gk.gkcurrentaffairs.payment.model.TransactionHistoryBean;
import gk.gkcurrentaffairs.payment.model.UserConfig;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Every path here is relative, with no leading slash, so each one is appended under the base URL's
 * own path instead of replacing it.
 */
public interface ApiPayInterface {


    //user login signup
    @POST("v1/login-signup")
    Call<LoginUserResponse> loginSignUp(@Query("email") String email, @Query("firebase_id")
            String firebase_id, @Query("is_verified") int is_verified, @Query("name") String name, @Query("photo_url") String photo_url,
                                        @Query("provider_id") String provider_id, @Query("device_id") String device_id,
                                        @Query("phone") String phone, @Query("device_type") int device_type, @Query("player_id") String player_id,@Query("application_id") String appId);

    /**
     * Mixes query parameters with a multipart body. The name goes as a RequestBody part named
     * "name", and the photo goes as a ready-built MultipartBody.Part that carries its own part
     * name. email_verified, state and gender are sent as ints.
     */
    @Multipart
    @POST("v1/update-user-profile")
    Call<LoginUserResponse> updateUserProfile(
            @Query("email") String email, @Query("id") String id, @Query("email_verified") int i, @Part ("name") RequestBody description,
            @Part MultipartBody.Part file,
            @Query("phone") String phone, @Query("address") String address, @Query("state") int state, @Query("postal") String postal,
            @Query("dob") String dob, @Query("gender") int gender, @Query("device_id") String device_id, @Query("player_id") String player_id, @Query("about_me") String about, @Query("application_id") String appId)
            ;


    //Initiate Payment
    @FormUrlEncoded
    @POST("init-payment")
    Call<PaymentResponse> initPaymentRequest(@Field("payment_brand_id") String brand_id, @Field("user_id") String user_id,
                                             @Field("device_id") String device_id, @Field("device_type") String device_type,
                                             @Field("email") String email, @Field("amount") String amount
    );

    //Payment Backend Callback
    @FormUrlEncoded
    @POST("paytm-callback")
    Call<String> PaytmCallbackRequest(@Field("data") String data);

    /**
     * Posts to the same paytm-callback path with the same "data" form field as
     * PaytmCallbackRequest; only the declared response type differs, PaymentResult instead of a
     * raw String.
     */
    @FormUrlEncoded
    @POST("paytm-callback")
    Call<PaymentResult> PaytmCallbackRequestTest(@Field("data") String data);

    //Initiate Pure wallet Payment
    @FormUrlEncoded
    @POST("top-coaching-payment")
    Call<PaymentResult> initWalletPaymentRequest(@Field("user_id") String user_id,
                                                 @Field("device_id") String device_id, @Field("device_type") String device_type,
                                                 @Field("email") String email, @Field("product_id") int product_id, @Field("product_type") String product_type,
                                                 @Field("wallet_amount") int wallet_amount
    );

    //Initiate Payment Test
    @POST("init-payment")
    Call<PaymentResponse> initPaymentRequestTest(@Query("payment_brand_id") String brand_id, @Query("user_id") String user_id,
                                                 @Query("device_id") String device_id, @Query("device_type") String device_type,
                                                 @Query("email") String email, @Query("product_id") int productId
            , @Query("product_type") String product_type, @Query("wallet_amount") int wallet_amount, @Query("amount") int amount
    );

    @GET
    Call<JSONObject> customUrlInvalidate(@Url String fullUrl);


    /**
     * Takes the same device_id and application_id pair that login and token sync send.
     */
    @GET("v1/get-config")
    Call<UserConfig> getConfigEng(@Query("id") String id, @Query("device_id") String device_id, @Query("application_id") String appId);


    //-------------------------------------My exam list-------------------------------
    @GET("v1/get-my-mocktest")
    Call<List<ServerMockTestList>> getMyMockTests(@Query("user_id") String user_id);

    /**
     * Returns a single PackageList object rather than a List, unlike the neighbouring list
     * endpoints.
     */
    @GET("v1/get-my-packages")
    Call<PackageList> getMyPackages(@Query("user_id") String user_id);


    /**
     * Takes the package id as a long, while getPackageDetails takes an int id.
     */
    @GET("v1/get-user-order-history")
    Call<List<TransactionHistoryBean>> getMyTransactionHistory(@Query("user_id") String user_id, @Query("id") long packageid);


    @GET("v1/get-package-details")
    Call<PackageInfo> getPackageDetails(@Query("id") int packageid);

    @GET("v1/get-user-paid-categories")
    Call<List<ExamBean>> getMyExamList(@Query("user_id") String user_id);


    /**
     * Despite its name this is a POST that sends the whole selection packed into the "data" query
     * string.
     */
    @POST("v1/post-user-paid-categories")
    Call<StatusBean> getMyExamListSelected(@Query("user_id") String user_id, @Query("data") String data);

    // ----------------------------------Help Support
    @GET("v1/get-faq-categories")
    Call<List<CatBean>> getHelpSupportCat();


    /**
     * The category id is a long here, the type the caller must pass.
     */
    @GET("v1/get-faq-by-category-id")
    Call<List<HelpQuestionBean>> getHelpSupportQueByCat(@Query("id") long catId);


    /**
     * The price is looked up by user, package id and a product_type string.
     */
    @GET("v1/service-cost")
    Call<ServiceCost> getServiceCost(@Query("user_id") String user_id, @Query("id") int package_id, @Query("product_type") String packageType);

    //------------------------------Paid Mock Test--------------------------------------//
    //Send Result
    @POST("v1/save-user-test-result")
    Call<ServerTestResultBean> sendPaidTestResult(@Query("data") String data
            , @Query("user_id") String user_id);

    /**
     * Fetches one paid mock test by its int id for the given user.
     */
    @GET("v1/download-mock-test")
    Call<PaidMockResult> downloadMockTest(@Query("id") int mock_id, @Query("user_id") String user_id);

    /**
     * Takes no parameters, so every caller gets the same home page request.
     */
    @GET("v1/get-home-page-data")
    Call<PaidHomeBean> getPaidHomeData();

    /**
     * The gameresult paths resolve under the same base URL as the v1 paths.
     */
    @GET("gameresult/v1/get-user-rank")
    Call<TestRankBean> getMockTestUserRanking(@Query("cat_id") int catId, @Query("test_id") int mockId, @Query("user_id") String userId, @Query("application_id") String appId);
    /**
     * Posts one attempt as totals (all, right, wrong), a long time value, the category and test
     * ids, and raw_data, and gets back a TestRankBean.
     */
    @POST("gameresult/v1/save-game-result")
    Call<TestRankBean> getMockTestRanking(@Query("all") int all, @Query("right") int right, @Query("wrong") int wrong, @Query("time") long time,
                                          @Query("cat_id") int catId, @Query("test_id") int mockId, @Query("user_id") String userId, @Query("application_id") String appId, @Query("raw_data") String data);

    /**
     * The user id is an int here, while the other endpoints take String user ids.
     */
    @GET("gameresult/v1/get-user-leaderboard-rankingrank")
    Call<LeaderBoardDataBean> getLeaderBoardData(@Query("cat_id") int catId, @Query("is_last_month") int isLastMonth, @Query("user_id") int userId, @Query("application_id") String appId);


    /**
     * Returns the response body as a raw String.
     */
    @POST("v1/store-fcm-token")
    Call<String> syncToServer(@Query("device_id") String deviceId, @Query("player_id") String player_id, @Query("apps") String apps, @Query("application_id") String appId);

    /**
     * Shares the AdsPointsSlabConfig response type with getAdFreeSlab but uses a different path;
     * both are keyed by "uid".
     */
    @GET("v1/points-plan")
    Call<AdsPointsSlabConfig> getPointsSlab(@Query("uid") String uid);

    @GET("v1/ads-free-slab-config")
    Call<AdsPointsSlabConfig> getAdFreeSlab(@Query("uid") String uid);

    /**
     * Its path starts with "api/v1", unlike the other endpoints, which start with "v1",
     * "gameresult/v1" or a bare name.
     */
    @GET("api/v1/get-cat-contents-count")
    Call<CatCount> getCatCount(@Query("id") int id);

}
