/*
 * Serves as the model for the answers of the login, sign-up, add-profile, payment and user-details
 * endpoints, and Gson fills all six fields by key. The constructor sets only the four identity
 * fields, so a User built by hand returns null from getStatus and getData.
 */
package ir.prinolix.soren.network.model;

import com.google.gson.annotations.SerializedName;

/** The server's answer to sign-up and login: a status, a message, and the user. */
public class User {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private String data;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public User(String userId, String name, String email, String phone) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
