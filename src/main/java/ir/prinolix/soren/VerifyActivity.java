/*
 * Runs the one-time-code step for two flows, chosen by the intent's extras. onCreate settles which
 * phone number the code belongs to, requesting a code right away only in the profile-switch flow.
 * When the code view reports completion, verify sends phone and code, and a "success" status hands
 * off to switchProfile or login. Both of those write their state and then call restart, which
 * replaces the whole task with the next screen.
 */
package ir.prinolix.soren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalderia.verifycodeedittext.CodeCompleteListener;
import com.jalderia.verifycodeedittext.VerifyCodeEditText;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.models.Profile;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.LoginApi;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.MyAppClass;
import ir.prinolix.soren.utils.PreferenceUtils;
import ir.prinolix.soren.utils.ToastMsg;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the code the server sent to a phone. With "phone" it logs that user in; with "switchId", the slot of a
 * profile in MyAppClass.listProfile, it first sends a code to the logged-in user's phone and then makes that profile
 * the active one.
 */
public class VerifyActivity extends AppCompatActivity {

    /**
     * The number that codes are sent to and checked against; in the switch flow it is overwritten
     * with the stored user's phone.
     */
    private String phone;
    /**
     * -1 means the login flow; any value of 0 or more is an index into MyAppClass.listProfile, so
     * slot 0 is a valid profile.
     */
    private int switchId;
    /**
     * A single LoginApi instance is shared by sendCode and verify.
     */
    private final LoginApi loginApi = RetrofitClient.getRetrofitInstance().create(LoginApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up; a missing "dark" flag falls back to the light theme.
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        // getIntExtra gives -1 when the extra is absent, so an intent that carries only "phone"
        // runs the login flow.
        switchId = getIntent().getIntExtra("switchId", -1);
        phone = getIntent().getStringExtra("phone");
        if (switchId >= 0) {
            // In the switch flow the intent's "phone" is ignored, and the code goes to the phone
            // on the stored user row.
            phone = new DatabaseHelper(this).getUserData().getPhone();
            // Only the switch flow asks for a code on opening; the login flow sends one here only
            // when sendAgain is tapped.
            sendCode();
        }
        TextView title = findViewById(R.id.title);
        title.setText("کد ارسال شده به " + phone + " را وارد کنید");
        findViewById(R.id.sendAgain).setOnClickListener(v -> sendCode());

        final VerifyCodeEditText codeView = findViewById(R.id.verify_code);
        codeView.setCodeCompleteListener(new CodeCompleteListener() {
            @Override
            public void complete(boolean complete) {
                // The complete flag is not checked, so every time the listener fires, whatever
                // text the view holds is verified.
                verify(codeView.getText());
            }
        });
    }

    private void sendCode() {
        loginApi.sendCode("YOUR_API_KEY", phone).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Any non-null body is shown as a success toast with its data text, whatever its
                // status; the error toast appears only when the request itself fails.
                if (response.body() != null) {
                    new ToastMsg(VerifyActivity.this).toastIconSuccess(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(VerifyActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    private void verify(String code) {
        loginApi.verifyCode("YOUR_API_KEY", phone, code).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // A null body, which Retrofit gives for a non-2xx response, shows the generic
                // error; a body with any other status shows the server's own data text.
                if (user == null || !user.getStatus().equals("success")) {
                    new ToastMsg(VerifyActivity.this).toastIconError(user == null ? getString(R.string.something_went_wrong) : user.getData());
                } else if (switchId >= 0) {
                    // switchId indexes listProfile as it stands when the response arrives, not
                    // when the screen opened.
                    switchProfile(MyAppClass.listProfile.get(switchId));
                } else {
                    login(user);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(VerifyActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    private void login(User user) {
        // The name, email, id and both flags go into the "login_status" preferences; apply writes
        // them to disk in the background.
        getSharedPreferences("login_status", MODE_PRIVATE).edit()
                .putString("name", user.getName())
                .putString("email", user.getEmail())
                .putString("id", user.getUserId())
                .putBoolean("status", true)
                .putBoolean("login_status", true)
                .apply();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Deleting before inserting leaves a single user row, which matters because getUserData
        // reads only the first row.
        databaseHelper.deleteUserData();
        databaseHelper.insertUserData(user);
        PreferenceUtils.updateSubscriptionStatus(this);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isFromLogin", true);
        restart(intent);
    }

    private void switchProfile(Profile profile) {
        getSharedPreferences("user_profile", MODE_PRIVATE).edit()
                .putString("idUserAccount", profile.getId())
                .putString("user_profile_age", profile.getAgeGroup())
                .apply();
        // The new profile id is kept in memory as well as in the "user_profile" preferences
        // written just above.
        MyAppClass.activeId = profile.getId();
        // A profile switch restarts at the splash screen, whereas a login goes straight to
        // MainActivity.
        restart(new Intent(this, SplashScreenActivity.class));
    }

    // The new screen starts a new task, so back cannot return to the login screens.
    private void restart(Intent intent) {
        // CLEAR_TASK takes effect only together with NEW_TASK, and finish also ends this activity
        // in case it is still running.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
