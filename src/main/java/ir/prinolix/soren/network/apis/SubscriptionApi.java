package ir.prinolix.soren.network.apis;

import ir.prinolix.soren.network.model.ActiveStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SubscriptionApi {
    @GET("check_user_subscription_status")
    Call<ActiveStatus> getActiveStatus(@Header("API-KEY") String apiKey, @Query("user_id") String userId,
                                       @Query("profile_id") String profileId, @Query("account_id") String accountId);
}
