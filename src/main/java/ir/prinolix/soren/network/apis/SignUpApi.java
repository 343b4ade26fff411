/*
 * Posts a phone number and a name as form fields to signup_with_phone, with the API-KEY header,
 * and converts the answer into User.
 */
package ir.prinolix.soren.network.apis;

import ir.prinolix.soren.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SignUpApi {
    @FormUrlEncoded
    @POST("signup_with_phone")
    Call<User> signUpWithPhone(@Header("API-KEY") String apiKey, @Field("phone") String phone, @Field("name") String name);
}
