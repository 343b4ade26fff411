/*
 * Wraps the "profiles" array; the list is null when that key is absent.
 */
package ir.prinolix.soren.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UserProfileModel {
    @SerializedName("profiles")
    private List<Profile> profiles;

    public List<Profile> getProfiles() {
        return profiles;
    }
}
