/*
 * Shows the name, phone and email of the logged-in user. The user id is read from the local
 * database, then a single asynchronous request fetches the details, and its answer fills the three
 * text views. A missing body or a failed call ends with an error toast, and the fields keep
 * whatever the layout gives them.
 */
package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClientV103;
import ir.prinolix.soren.network.apis.UserAccountApi;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.ToastMsg;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The logged-in user's details, as the server holds them. */
public class ProfileActivity extends AppCompatActivity {

    private TextView nameTv, phoneTv, emailTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پروفایل");

        nameTv = findViewById(R.id.name);
        phoneTv = findViewById(R.id.phone);
        emailTv = findViewById(R.id.email);

        // Reads the id from the locally stored user row; the details request below is keyed by it.
        String userId = new DatabaseHelper(this).getUserData().getUserId();
        UserAccountApi api = RetrofitClientV103.getRetrofitInstance().create(UserAccountApi.class);
        api.getUserDetails("YOUR_API_KEY", userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Retrofit leaves the body null for a non-2xx answer and reports that here, not in
                // onFailure, so this check is what catches server errors.
                User user = response.body();
                if (user == null) {
                    new ToastMsg(ProfileActivity.this).toastIconError(getString(R.string.something_went_wrong));
                    return;
                }
                nameTv.setText(user.getName());
                phoneTv.setText(user.getPhone());
                emailTv.setText(user.getEmail());
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(ProfileActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }
}
