/*
 * Declares the account endpoints: a GET of profiles with active_id and user_id in the query, a
 * form-encoded POST adding a named profile with an age group, and a GET of user details. All of
 * them send the API-KEY header.
 */
package ir.prinolix.soren.network.apis;

import ir.prinolix.soren.models.UserProfileModel;
import ir.prinolix.soren.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserAccountApi {
    @GET("profiles")
    Call<UserProfileModel> getProfiles(@Header("API-KEY") String apiKey, @Query("active_id") String activeId, @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("add_profile")
    Call<User> addProfile(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("name") String name, @Field("age_group") String ageGroup);

    @GET("user_details")
    Call<User> getUserDetails(@Header("API-KEY") String apiKey, @Query("user_id") String userId);
}
