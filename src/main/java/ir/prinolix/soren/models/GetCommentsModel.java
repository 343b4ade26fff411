/*
 * Gson fills the three strings from the JSON keys in their SerializedName annotations; with no
 * setters or constructor, deserialisation is how they get their values.
 */
package ir.prinolix.soren.models;

import com.google.gson.annotations.SerializedName;

public class GetCommentsModel {
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_img_url")
    private String userImgUrl;
    @SerializedName("comments")
    private String comments;

    public String getUserName() {
        return userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getComments() {
        return comments;
    }
}
