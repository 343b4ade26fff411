/*
 * Holds one subscription status answer as three strings, read through the getters. Gson fills the
 * fields by their JSON keys and, because the class has no no-argument constructor, sets them
 * without calling the constructor, which is there for building an instance by hand.
 */
package ir.prinolix.soren.network.model;

import com.google.gson.annotations.SerializedName;

/** The subscription status of a user: "active" or "inactive". */
public class ActiveStatus {
    @SerializedName("status")
    private String status;
    @SerializedName("package_title")
    private String packageTitle;
    @SerializedName("expire_date")
    private String expireDate;

    public ActiveStatus(String status, String packageTitle, String expireDate) {
        this.status = status;
        this.packageTitle = packageTitle;
        this.expireDate = expireDate;
    }

    public String getStatus() {
        return status;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
