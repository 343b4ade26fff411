/*
 * Registers a new user by phone number and name, then signs them in locally and moves on to the
 * main screen. The sign-up button checks the inputs and calls signUp, whose success callback calls
 * saveUserInfo; that stores the user in preferences and the database, then calls
 * updateSubscriptionStatus, which caches the subscription status and opens MainActivity. One
 * progress dialog, created in onCreate, stays on screen across both network calls and is cancelled
 * by whichever callback ends the flow.
 */
package ir.prinolix.soren;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.SignUpApi;
import ir.prinolix.soren.network.apis.SubscriptionApi;
import ir.prinolix.soren.network.model.ActiveStatus;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.ToastMsg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpWithPhoneActivity extends AppCompatActivity {

    private EditText etName, etPhone;
    private Button btnSignup, btnSignin;
    private LinearLayout backgroundView;

    /**
     * Not cancelable, so the user cannot dismiss it while a request is running; it is shown only
     * in signUp.
     */
    private ProgressDialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it; a missing "dark" flag defaults to false, giving the light theme.
        SharedPreferences preferences =
                getSharedPreferences("push", MODE_PRIVATE);
        boolean isDark = preferences.getBoolean("dark", false);
        if (isDark) {
            setTheme(R.style.AppThemeDark);
        }else{
            setTheme(R.style.AppThemeLight);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_with_phone);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        // Only the light theme colours the toolbar by hand; the dark theme keeps the toolbar's own
        // background.
        if (!isDark)
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ثبت نام");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialog = new ProgressDialog(this);
        dialog.setMessage("لطفا منتظر بمانید..");
        dialog.setCancelable(false);

        etName = findViewById(R.id.name);
        etPhone = findViewById(R.id.phone);
        btnSignup = findViewById(R.id.signup);
        btnSignin = findViewById(R.id.signin);
        backgroundView = findViewById(R.id.background_view);

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the name, so only one error toast shows per tap; the
                // name check rejects only an empty string, so a name of spaces passes.
                if (!isValidNumber(etPhone.getText().toString())) {
                    new ToastMsg(SignUpWithPhoneActivity.this).toastIconError("شماره موبایل را بدرستی وارد کنید");
                } else {
                    if (etName.getText().toString().equals("")) {
                        new ToastMsg(SignUpWithPhoneActivity.this).toastIconError("نام کامل خود را وارد کنید");
                    } else {
                        String phone = etPhone.getText().toString();
                        String name = etName.getText().toString();
                        signUp(phone, name);
                    }
                }
            }
        });

        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before starting the login screen keeps this screen out of the back
                // stack, so Back from login does not return here.
                finish();
                startActivity(new Intent(SignUpWithPhoneActivity.this, LoginWithPhoneActivity.class));
            }
        });
    }

    /**
     * Sends the sign-up request asynchronously; the callbacks run on the main thread, so they can
     * touch the dialog and show toasts directly.
     */
    private void signUp(String phone, String name) {
        dialog.show();
        final SignUpApi signUpApi = RetrofitClient.getRetrofitInstance().create(SignUpApi.class);
        Call<User> call = signUpApi.signUpWithPhone("YOUR_API_KEY", phone, name);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Retrofit gives a null body for non-2xx responses or an empty reply, so both end
                // in the generic error.
                User user = response.body();
                if (user == null) {
                    new ToastMsg(SignUpWithPhoneActivity.this).toastIconError("Something went wrong.");
                    dialog.cancel();
                    return;
                }
                // On success the server's data text is shown as the toast message, and the
                // returned user object supplies all the values saved locally.
                if (user.getStatus().equals("success")) {
                    new ToastMsg(SignUpWithPhoneActivity.this).toastIconSuccess(user.getData());
                    dialog.cancel();
                    saveUserInfo(user, user.getName(), user.getEmail(), user.getUserId());
                } else if (user.getStatus().equals("error")) {
                    new ToastMsg(SignUpWithPhoneActivity.this).toastIconError(user.getData());
                    dialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(SignUpWithPhoneActivity.this).toastIconError("Something went wrong." + t.getMessage());
                t.printStackTrace();
                dialog.cancel();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the toolbar's up arrow, which onCreate enables, by closing the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isValidNumber(String phone) {
        // matches() needs the whole string to fit, so "09123456789" (09 plus nine digits, 11
        // characters) passes, while "9123456789" or "+989123456789" fail.
        Pattern p = Pattern.compile("^09\\d{9}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public void saveUserInfo(User loginResponseEntity, String nameStr, String emailStr, String idStr) {
        // Sets both "status" and "login_status" to true with name, email and id; apply() writes in
        // the background without blocking the UI.
        SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
        editor.putString("name", nameStr);
        editor.putString("email", emailStr);
        editor.putString("id", idStr);
        editor.putBoolean("status", true);
        editor.putBoolean("login_status", true);
        editor.apply();

        DatabaseHelper databaseHelper = new DatabaseHelper(SignUpWithPhoneActivity.this);
        //insert or update
        databaseHelper.deleteUserData();
        databaseHelper.insertUserData(loginResponseEntity);

        // Continues the chain; the dialog stays open until the subscription call succeeds.
        updateSubscriptionStatus(loginResponseEntity.getUserId());

    }

    private void updateSubscriptionStatus(String id) {
        final SubscriptionApi subscriptionApi = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        // The same user id is passed as both the second and fourth arguments, with null in
        // between.
        Call<ActiveStatus> call = subscriptionApi.getActiveStatus("YOUR_API_KEY", id, null, id);
        call.enqueue(new Callback<ActiveStatus>() {
            @Override
            public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {
                // Only an HTTP 200 with a parsed body goes on to cache the status and leave this
                // screen.
                if (response.code() == 200 && response.body() != null) {
                    ActiveStatus activeStatusResponse = response.body();


                    DatabaseHelper databaseHelper = new DatabaseHelper(SignUpWithPhoneActivity.this);
                    // The old active-status rows are deleted first, so the cache holds just this
                    // response.
                    databaseHelper.deleteAllActiveStatusData();
                    databaseHelper.insertActiveStatusData(activeStatusResponse);


                    Intent intent = new Intent(SignUpWithPhoneActivity.this, MainActivity.class);
                    intent.putExtra("isFromLogin", true);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from
                    // MainActivity cannot return to the sign-up or login screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                    finish();

                    dialog.cancel();

                }
            }

            @Override
            public void onFailure(Call<ActiveStatus> call, Throwable t) {
                t.printStackTrace();
                // Shows the shared something-went-wrong string resource instead of the exception
                // message.
                new ToastMsg(SignUpWithPhoneActivity.this).toastIconError(getResources().getString(R.string.something_went_wrong));

            }
        });

    }

}
