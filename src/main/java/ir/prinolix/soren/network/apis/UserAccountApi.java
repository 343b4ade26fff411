package ir.prinolix.soren.network.apis;

import ir.prinolix.soren.models.UserProfileModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface UserAccountApi {
    @GET("profiles")
    Call<UserProfileModel> getProfiles(@Header("API-KEY") String apiKey, @Query("active_id") String activeId, @Query("user_id") String userId);
}
