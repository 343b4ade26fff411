/*
 * Gson maps a profile's JSON onto these fields; VerifyActivity.switchProfile stores the id and the
 * age group in preferences.
 */
package ir.prinolix.soren.models;

import com.google.gson.annotations.SerializedName;

/** A profile of a user account, with its age group. */
public class Profile {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("age_group")
    private String ageGroup;
    /**
     * Read as an int, not a boolean; it stays 0 when the key is missing.
     */
    @SerializedName("is_default")
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
