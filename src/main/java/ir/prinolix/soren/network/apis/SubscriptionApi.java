/*
 * Declares the subscription endpoints: status and history are GETs with query parameters, the plan
 * list is a plain GET, and payment is a form-encoded POST. Every call carries the API-KEY header.
 */
package ir.prinolix.soren.network.apis;

import ir.prinolix.soren.network.model.ActiveStatus;
import ir.prinolix.soren.network.model.InactiveSubscription;
import ir.prinolix.soren.network.model.Package;
import ir.prinolix.soren.network.model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SubscriptionApi {
    /**
     * Retrofit leaves out a query parameter whose value is null, so PreferenceUtils, which passes
     * null for profile_id, sends only user_id and account_id.
     */
    @GET("check_user_subscription_status")
    Call<ActiveStatus> getActiveStatus(@Header("API-KEY") String apiKey, @Query("user_id") String userId,
                                       @Query("profile_id") String profileId, @Query("account_id") String accountId);

    @GET("subscription_history")
    Call<List<InactiveSubscription>> getSubscriptionHistory(@Header("API-KEY") String apiKey, @Query("user_id") String userId);

    @GET("all_package")
    Call<List<Package>> getAllPackage(@Header("API-KEY") String apiKey);

    /**
     * Every field, the amount included, is sent as text exactly as passed, and the answer is read
     * into the User model.
     */
    @FormUrlEncoded
    @POST("store_payment_info")
    Call<User> savePayment(@Header("API-KEY") String apiKey, @Field("plan_id") String planId, @Field("user_id") String userId,
                           @Field("paid_amount") String paidAmount, @Field("payment_info") String paymentInfo, @Field("payment_method") String paymentMethod);
}
