/*
 * Reads login flags from SharedPreferences and keeps the stored subscription status in step with
 * the server. updateSubscriptionStatus fires an asynchronous request and returns at once. The
 * answer arrives on the main thread through RetrofitClient's callback executor, and it replaces
 * the rows in DatabaseHelper only when it is a 200 with a body.
 */
package ir.prinolix.soren.utils;

import android.content.Context;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.SubscriptionApi;
import ir.prinolix.soren.network.model.ActiveStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferenceUtils {

    public static boolean isLoggedIn(Context context) {
        // A missing preference reads as false, so a fresh install counts as logged out.
        return context.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", false);
    }

    /** Whether the server's configuration, which the splash screen stores, asks users to log in before watching. */
    public static boolean isMandatoryLogin(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("mandatory_login", false);
    }

    /** Fetches the logged-in user's subscription status and stores it in place of the old one. */
    public static void updateSubscriptionStatus(final Context context) {
        String userId = new DatabaseHelper(context).getUserData().getUserId();
        SubscriptionApi subscriptionApi = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        // The user id fills both user_id and account_id, and the null profile_id is left out of
        // the query.
        Call<ActiveStatus> call = subscriptionApi.getActiveStatus("YOUR_API_KEY", userId, null, userId);
        call.enqueue(new Callback<ActiveStatus>() {
            @Override
            public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {
                // Any other code or a missing body leaves the stored status untouched, and so does
                // a network failure in onFailure below.
                if (response.code() == 200 && response.body() != null) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    databaseHelper.deleteAllActiveStatusData();
                    databaseHelper.insertActiveStatusData(response.body());
                }
            }

            @Override
            public void onFailure(Call<ActiveStatus> call, Throwable t) {
            }
        });
    }

    public static void clearSubscriptionSavedData(Context context) {
        new DatabaseHelper(context).deleteAllActiveStatusData();
    }
}
