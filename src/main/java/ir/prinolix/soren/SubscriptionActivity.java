/*
 * Shows the user's subscription state and sells plans through PayManager. On creation it starts
 * three requests side by side: the active status, the past subscriptions and the package list.
 * Each package becomes a row whose buy button remembers that package and starts a payment. When
 * PayManager reports a successful purchase, savePayment sends the plan, price and purchase ids to
 * the server, refreshes the stored subscription status, and loads the status and history again.
 * The payment connection is released in onDestroy.
 */
package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.adapters.InactiveSubscriptionAdapter;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.SubscriptionApi;
import ir.prinolix.soren.network.model.ActiveStatus;
import ir.prinolix.soren.network.model.InactiveSubscription;
import ir.prinolix.soren.network.model.Package;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.PayManager;
import ir.prinolix.soren.utils.PreferenceUtils;
import ir.prinolix.soren.utils.ToastMsg;
import ir.prinolix.soren.utils.Tools;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's subscription: the active plan, the history, and the plans, bought through CafeBazaar. */
public class SubscriptionActivity extends AppCompatActivity {

    private TextView activePlanTv, expireDateTv, noHistoryTv;
    private View activePlanLayout, noCurrentSubLayout;
    private RecyclerView inactiveSubRv;
    private LinearLayout packageList;
    /**
     * Created once in onCreate; its listener is the only route by which purchase results reach
     * this screen.
     */
    private PayManager payManager;
    /**
     * Set by a buy button just before its purchase starts and read by savePayment when the result
     * arrives, so it is always the package of the last button tapped.
     */
    private Package selectedPackage;
    private String userId;
    /**
     * Built when the field is initialised, before onCreate, since it needs no context; every
     * request this screen makes goes through it.
     */
    private final SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Toolbar toolbar = findViewById(R.id.subscription_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("اشتراک");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activePlanLayout = findViewById(R.id.active_plan_card_view);
        activePlanTv = findViewById(R.id.activePlanTv);
        expireDateTv = findViewById(R.id.expireDateTv);
        noCurrentSubLayout = findViewById(R.id.no_current_sub_layout);
        noHistoryTv = findViewById(R.id.no_history_tv);
        inactiveSubRv = findViewById(R.id.inactive_sub_rv);
        inactiveSubRv.setLayoutManager(new LinearLayoutManager(this));
        packageList = findViewById(R.id.pacakge_rv);
        // The same local user id is used for the status, the history and the payment requests.
        userId = new DatabaseHelper(this).getUserData().getUserId();

        payManager = new PayManager(this, new PayManager.Listener() {
            @Override
            public void onConnectingResult(PayManager.ConnectionStatus status, String message) {
                // Only a failed connection is shown to the user; every other connection status
                // passes without a message.
                if (status == PayManager.ConnectionStatus.FAILED) {
                    new ToastMsg(SubscriptionActivity.this).toastIconError(message);
                }
            }

            @Override
            public void onPurchaseResult(PayManager.PurchaseStatus status, String message, String purchaseId, String paidFrom) {
                // Every status other than SUCCEED gets the same purchase-error toast and sends
                // nothing to the server.
                if (status == PayManager.PurchaseStatus.SUCCEED) {
                    savePayment(purchaseId, paidFrom);
                } else {
                    new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.has_purchase_error));
                }
            }

            // The token callbacks and endPurchase are left empty; this screen acts only on the
            // purchase result.
            @Override
            public void getTokenCafeBazaar(String purchaseToken) {
            }

            @Override
            public void getTokenMyKet(Purchase purchase) {
            }

            @Override
            public void endPurchase() {
            }
        });

        loadSubscription();
        loadPackages();
    }

    private void loadSubscription() {
        api.getActiveStatus("YOUR_API_KEY", userId, null, userId).enqueue(new Callback<ActiveStatus>() {
            @Override
            public void onResponse(Call<ActiveStatus> call, Response<ActiveStatus> response) {
                ActiveStatus status = response.body();
                // Only a status string equal to "active" counts; a null body or any other status
                // shows the no-subscription layout in place of the plan card.
                boolean active = status != null && "active".equals(status.getStatus());
                activePlanLayout.setVisibility(active ? View.VISIBLE : View.GONE);
                noCurrentSubLayout.setVisibility(active ? View.GONE : View.VISIBLE);
                if (active) {
                    activePlanTv.setText(status.getPackageTitle());
                    expireDateTv.setText("تا " + Tools.convertGregorianToPersianDate(status.getExpireDate(), "dd-MM-yyyy"));
                }
            }

            @Override
            public void onFailure(Call<ActiveStatus> call, Throwable t) {
                new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });

        api.getSubscriptionHistory("YOUR_API_KEY", userId).enqueue(new Callback<List<InactiveSubscription>>() {
            @Override
            public void onResponse(Call<List<InactiveSubscription>> call, Response<List<InactiveSubscription>> response) {
                if (response.body() == null) {
                    new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.something_went_wrong));
                    return;
                }
                // An empty history shows the no-history text, and the adapter is still set, so an
                // empty answer also replaces any rows shown before.
                noHistoryTv.setVisibility(response.body().isEmpty() ? View.VISIBLE : View.GONE);
                inactiveSubRv.setAdapter(new InactiveSubscriptionAdapter(response.body(), SubscriptionActivity.this));
            }

            @Override
            public void onFailure(Call<List<InactiveSubscription>> call, Throwable t) {
                new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    private void loadPackages() {
        api.getAllPackage("YOUR_API_KEY").enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                if (response.body() == null) {
                    new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.something_went_wrong));
                    return;
                }
                // Rows are only added and never cleared first, so this must run once per screen;
                // it is called only from onCreate, and savePayment reloads status and history but
                // not packages.
                for (final Package pack : response.body()) {
                    View row = LayoutInflater.from(SubscriptionActivity.this).inflate(R.layout.layout_package_item, packageList, false);
                    ((TextView) row.findViewById(R.id.package_name_tv)).setText(pack.getName() + " (" + pack.getDay() + " روز)");
                    ((TextView) row.findViewById(R.id.price_tv)).setText(pack.getPrice() + " تومان");
                    // pack is final, so each listener keeps the package of its own row.
                    row.findViewById(R.id.purchase_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This has to come before purchasePayment, because the purchase result
                            // reaches savePayment, which reads selectedPackage.
                            selectedPackage = pack;
                            payManager.purchasePayment(pack);
                        }
                    });
                    packageList.addView(row);
                }
            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    // CafeBazaar took the payment: the server records the subscription, and the stored status is refreshed.
    private void savePayment(String purchaseId, String paidFrom) {
        // The price sent is the selected package's own price, and the purchase id and source are
        // the values the payment result gave.
        api.savePayment("YOUR_API_KEY", selectedPackage.getPlanId(), userId, selectedPackage.getPrice(), purchaseId, paidFrom).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User answer = response.body();
                // Only the status "success" counts as saved; the server's data text is what the
                // success toast shows.
                if (answer == null || !"success".equals(answer.getStatus())) {
                    new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.something_went_wrong));
                    return;
                }
                new ToastMsg(SubscriptionActivity.this).toastIconSuccess(answer.getData());
                // After a saved payment, the stored status is refreshed and the status and history
                // are requested again, so the new plan appears without reopening the screen.
                PreferenceUtils.updateSubscriptionStatus(SubscriptionActivity.this);
                loadSubscription();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(SubscriptionActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes this screen and returns to the one below it.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the payment connection made in onCreate before the activity itself is torn
        // down.
        payManager.disconnect();
        super.onDestroy();
    }
}
