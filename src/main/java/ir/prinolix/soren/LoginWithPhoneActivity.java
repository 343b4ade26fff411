/*
 * Checks the typed phone number, asks the server through LoginApi to send a code, and on success
 * opens VerifyActivity with that number; the sign-up button swaps this screen for
 * SignUpWithPhoneActivity. A server refusal, an unusable response and a lost connection each end
 * in an error toast.
 */
package ir.prinolix.soren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.LoginApi;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.ToastMsg;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Login with phone: the server sends a code to the phone, which VerifyActivity takes. */
public class LoginWithPhoneActivity extends AppCompatActivity {

    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        // The theme is picked from the stored dark flag before super.onCreate, so it applies to
        // the layout.
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ورود");

        etPhone = findViewById(R.id.phone);
        Button btnSignin = findViewById(R.id.signin);
        Button btnSignup = findViewById(R.id.signup);

        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // Accepts exactly 11 digits starting with 09, e.g. "09123456789"; "9123456789",
                // spaces or a +98 prefix are rejected before any request.
                if (!phone.matches("^09\\d{9}$")) {
                    new ToastMsg(LoginWithPhoneActivity.this).toastIconError("شماره موبایل را بدرستی وارد کنید");
                } else {
                    sendCode(phone);
                }
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes before sign-up starts, so back from sign-up doesn't return
                // here.
                finish();
                startActivity(new Intent(LoginWithPhoneActivity.this, SignUpWithPhoneActivity.class));
            }
        });
    }

    private void sendCode(final String phone) {
        // A new LoginApi is created for each send.
        LoginApi loginApi = RetrofitClient.getRetrofitInstance().create(LoginApi.class);
        loginApi.sendCode("YOUR_API_KEY", phone).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // A null body, as for a non-2xx answer, shows the generic error; a body whose
                // status isn't "success" shows its data text as the message.
                if (user == null || !user.getStatus().equals("success")) {
                    new ToastMsg(LoginWithPhoneActivity.this).toastIconError(user == null ? getString(R.string.something_went_wrong) : user.getData());
                    return;
                }
                Intent intent = new Intent(LoginWithPhoneActivity.this, VerifyActivity.class);
                intent.putExtra("phone", phone);
                // This screen stays open, so back from VerifyActivity returns to the number field.
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Network failures show the no-connection message and leave the screen as it was.
                new ToastMsg(LoginWithPhoneActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }
}
