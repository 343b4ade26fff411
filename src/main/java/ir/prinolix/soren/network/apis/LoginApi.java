/*
 * Posts a phone number to send_code, and the phone with a code to verify_code, as form-encoded
 * fields with the API-KEY header; both answers are converted into User.
 */
package ir.prinolix.soren.network.apis;

import ir.prinolix.soren.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApi {
    @FormUrlEncoded
    @POST("send_code")
    Call<User> sendCode(@Header("API-KEY") String apiKey, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("verify_code")
    Call<User> verifyCode(@Header("API-KEY") String apiKey, @Field("phone") String phone, @Field("code") String code);
}
