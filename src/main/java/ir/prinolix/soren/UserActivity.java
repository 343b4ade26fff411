/*
 * Lists the account's profiles from the shared MyAppClass.listProfile and lets the user add one by
 * name and age group. The rows are drawn once on creation from that shared list. A successful add
 * clears the name field, asks the server for the profiles again, refills the shared list and
 * redraws the rows, so other screens that read listProfile see the new profile too. Failures only
 * show a toast and leave the list as it was.
 */
package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.prinolix.soren.models.Profile;
import ir.prinolix.soren.models.UserProfileModel;
import ir.prinolix.soren.network.RetrofitClientV103;
import ir.prinolix.soren.network.apis.UserAccountApi;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.MyAppClass;
import ir.prinolix.soren.utils.ToastMsg;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Account management, for the default profile: the account's profiles, and a form that adds one. */
public class UserActivity extends AppCompatActivity {

    /**
     * A plain LinearLayout, so every row is inflated at once; showProfiles empties it before each
     * redraw.
     */
    private LinearLayout userList;
    private EditText etName;
    private Spinner ageGroupSpinner;
    /**
     * Created with the field, before onCreate; both requests of this screen use it.
     */
    private final UserAccountApi api = RetrofitClientV103.getRetrofitInstance().create(UserAccountApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("مدیریت حساب");

        userList = findViewById(R.id.userRv);
        etName = findViewById(R.id.name);
        ageGroupSpinner = findViewById(R.id.filterSpinner);
        Button saveBtn = findViewById(R.id.saveBtn);
        showProfiles();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, so a name of only spaces is refused; the name sent is the
                // field's text as typed.
                if (etName.getText().toString().trim().isEmpty()) {
                    new ToastMsg(UserActivity.this).toastIconError("نام پروفایل را وارد کنید");
                } else {
                    // The age group sent is the text of the spinner's current item.
                    addProfile(etName.getText().toString(), ageGroupSpinner.getSelectedItem().toString());
                }
            }
        });
    }

    private void showProfiles() {
        // Without this, each reload would append a second copy of every row.
        userList.removeAllViews();
        for (Profile profile : MyAppClass.listProfile) {
            View row = LayoutInflater.from(this).inflate(R.layout.layout_users, userList, false);
            ((TextView) row.findViewById(R.id.text_name)).setText(profile.getName());
            ((TextView) row.findViewById(R.id.age_group_tv)).setText(profile.getAgeGroup());
            userList.addView(row);
        }
    }

    private void addProfile(String name, String ageGroup) {
        // The profile is added to the account in MyAppClass.userId; the answer's data field
        // carries the message shown on success or error.
        api.addProfile("YOUR_API_KEY", MyAppClass.userId, name, ageGroup).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User answer = response.body();
                // A null body shows the generic error, while a non-success status shows the
                // server's own message.
                if (answer == null || !answer.getStatus().equals("success")) {
                    new ToastMsg(UserActivity.this).toastIconError(answer == null ? getString(R.string.something_went_wrong) : answer.getData());
                    return;
                }
                new ToastMsg(UserActivity.this).toastIconSuccess(answer.getData());
                etName.setText("");
                // The new profile is not added locally; the list is fetched again so that it
                // matches the server.
                reloadProfiles();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(UserActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    private void reloadProfiles() {
        api.getProfiles("YOUR_API_KEY", MyAppClass.activeId, MyAppClass.userId).enqueue(new Callback<UserProfileModel>() {
            @Override
            public void onResponse(Call<UserProfileModel> call, Response<UserProfileModel> response) {
                // A non-200 or empty answer is dropped without a message, and the rows already
                // shown stay.
                if (response.code() == 200 && response.body() != null) {
                    MyAppClass.listProfile.clear();
                    MyAppClass.listProfile.addAll(response.body().getProfiles());
                    showProfiles();
                }
            }

            @Override
            public void onFailure(Call<UserProfileModel> call, Throwable t) {
                new ToastMsg(UserActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes, returning to the screen that opened this one.
        finish();
        return true;
    }
}
