/*
 * Decides where the app starts. It sends a request for the server's configuration without waiting
 * for the answer. A guest goes straight to the main screen. For a logged-in user it first loads
 * the account's profiles into MyAppClass and picks the active one, and the main screen opens only
 * after that request succeeds. An error or failure there only shows a toast, and the splash stays
 * on screen.
 */
package ir.prinolix.soren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.models.Profile;
import ir.prinolix.soren.models.UserProfileModel;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.RetrofitClientV103;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.network.apis.UserAccountApi;
import ir.prinolix.soren.utils.MyAppClass;
import ir.prinolix.soren.utils.PreferenceUtils;
import ir.prinolix.soren.utils.ToastMsg;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: for a logged-in user it first loads the account's profiles, then it opens the main screen. */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // The server's configuration (whether watching asks for a login) is stored for the screens that read it.
        RetrofitClient.getRetrofitInstance().create(ContentApi.class).getConfig("YOUR_API_KEY").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    // Only a non-null body is stored; when the request fails, the value saved by
                    // an earlier launch, if any, stays.
                    getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("mandatory_login", response.body().get("mandatory_login").getAsBoolean()).apply();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

        // This runs without waiting for the config answer above, so the main screen can open
        // before the flag is written.
        if (PreferenceUtils.isLoggedIn(this)) {
            loadProfiles();
        } else {
            openMainActivity();
        }
    }

    private void loadProfiles() {
        // The id of the profile chosen last time, or null when none was saved; it is sent to the
        // server and also used below to select that profile again.
        final String activeId = getSharedPreferences("user_profile", MODE_PRIVATE).getString("idUserAccount", null);
        String userId = new DatabaseHelper(this).getUserData().getUserId();
        UserAccountApi api = RetrofitClientV103.getRetrofitInstance().create(UserAccountApi.class);
        api.getProfiles("YOUR_API_KEY", activeId, userId).enqueue(new Callback<UserProfileModel>() {
            @Override
            public void onResponse(Call<UserProfileModel> call, Response<UserProfileModel> response) {
                // A non-200 code, a missing body or an account with no profiles all stop here,
                // which is what guarantees listProfile.get(0) below has an element.
                if (response.code() != 200 || response.body() == null || response.body().getProfiles().isEmpty()) {
                    new ToastMsg(SplashScreenActivity.this).toastIconError(getString(R.string.something_went_wrong));
                    return;
                }
                MyAppClass.listProfile.clear();
                MyAppClass.listProfile.addAll(response.body().getProfiles());
                // The stored profile stays active while the account has it; otherwise the first one is.
                Profile active = MyAppClass.listProfile.get(0);
                // The loop doesn't break, so with duplicate ids the last match wins, and a null
                // activeId never matches. Example: profiles [A, B] with stored id B make B active;
                // with stored id C, A stays active.
                for (Profile profile : MyAppClass.listProfile) {
                    if (profile.getId().equals(activeId)) {
                        active = profile;
                    }
                }
                // These statics are what other screens read as the current profile; UserActivity,
                // for one, passes activeId back when it reloads the profiles.
                MyAppClass.activeId = active.getId();
                MyAppClass.isDefault = active.getIsDefault();
                openMainActivity();
            }

            @Override
            public void onFailure(Call<UserProfileModel> call, Throwable t) {
                new ToastMsg(SplashScreenActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    private void openMainActivity() {
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        // Finishing removes the splash, so back from the main screen doesn't return to it.
        finish();
    }
}
