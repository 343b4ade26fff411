package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.cafebazaar.poolakey.Market;
import ir.cafebazaar.poolakey.entity.PurchaseInfo;
import ir.prinolix.soren.adapters.InactiveSubscriptionAdapter;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.SubscriptionApi;
import ir.prinolix.soren.network.model.InactiveSubscription;
import ir.prinolix.soren.utils.PreferenceUtils;
import ir.prinolix.soren.utils.Tools;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The subscription screen, buying through the billing stand-in, and the stored status, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static final String UNPAID = "پرداخت انجام نشد و اشتراک خریده نشد";
    private final SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);

    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The Subscription row of the drawer, once its status, history and plans have come. */
    private static Activity subscriptionScreen(Activity main) throws Exception {
        Activity screen = Screens.row(main, 7);
        Screens.waitFor(() -> ((LinearLayout) screen.findViewById(R.id.pacakge_rv)).getChildCount() == 2
                && ((RecyclerView) screen.findViewById(R.id.inactive_sub_rv)).getAdapter() != null
                && (shown(screen, R.id.active_plan_card_view) || shown(screen, R.id.no_current_sub_layout)));
        return screen;
    }

    private static void buyFirstPlan(Activity screen) {
        ((LinearLayout) screen.findViewById(R.id.pacakge_rv)).getChildAt(0).findViewById(R.id.purchase_btn).performClick();
    }

    private int subscriptionsOnServer(Activity activity) throws Exception {
        return api.getSubscriptionHistory("YOUR_API_KEY", new DatabaseHelper(activity).getUserData().getUserId()).execute().body().size();
    }

    @Test
    public void showsNoActivePlanThePersianHistoryAndThePlans() throws Exception {
        Activity screen = subscriptionScreen(Screens.login(Screens.MARYAM));
        assertEquals(View.GONE, screen.findViewById(R.id.active_plan_card_view).getVisibility());
        RecyclerView history = screen.findViewById(R.id.inactive_sub_rv);
        Screens.waitFor(() -> history.getChildCount() == 2);
        assertEquals(Arrays.asList("1", "یک ماهه", "12-10-1403", "12-10-1403", "12-11-1403", "پایان یافته"), Screens.texts(history.getChildAt(0)));
        assertEquals(Arrays.asList("2", "سه ماهه", "27-11-1403", "27-11-1403", "26-02-1404", "لغو شده"), Screens.texts(history.getChildAt(1)));
        LinearLayout plans = screen.findViewById(R.id.pacakge_rv);
        assertEquals(Arrays.asList("سه ماهه (90 روز)", "240000 تومان", "خرید"), Screens.texts(plans.getChildAt(1)));
    }

    @Test
    public void theStoredStatusIsRefreshedAndClearedAtSignOut() throws Exception {
        Activity main = Screens.signUp("نادر", "09351113302");
        DatabaseHelper db = new DatabaseHelper(main);
        assertEquals("inactive", db.getActiveStatusData().getStatus());
        // A plan bought on another device.
        api.savePayment("YOUR_API_KEY", "2", db.getUserData().getUserId(), "240000", "order-3", "CafeBazaar").execute();
        PreferenceUtils.updateSubscriptionStatus(main);
        Screens.waitFor(() -> "active".equals(db.getActiveStatusData().getStatus()));
        assertEquals("سه ماهه", db.getActiveStatusData().getPackageTitle());
        Screens.click(main, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "inactive".equals(db.getActiveStatusData().getStatus()));
    }

    @Test
    public void onlyAPaidPurchaseOfTheChosenPlanIsRecorded() throws Exception {
        Activity screen = subscriptionScreen(Screens.signUp("سارا", "09351113301"));
        Market unpaid = Market.getInstalled();
        try {
            // A market that took the payment of another plan than the one asked for.
            Market.setInstalled(request -> new PurchaseInfo("order-1", "token-1", "2", request.getProductId()));
            buyFirstPlan(screen);
            assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
            assertEquals(0, subscriptionsOnServer(screen));
            Market.setInstalled(request -> new PurchaseInfo("order-2", "token-2", request.getPayload(), request.getProductId()));
            buyFirstPlan(screen);
            Screens.waitFor(() -> shown(screen, R.id.active_plan_card_view));
        } finally {
            Market.setInstalled(unpaid);
        }
        assertEquals("یک ماهه", Screens.text(screen, R.id.activePlanTv));
        assertEquals(View.GONE, screen.findViewById(R.id.no_current_sub_layout).getVisibility());
        assertEquals(1, subscriptionsOnServer(screen));
        Screens.waitFor(() -> "active".equals(new DatabaseHelper(screen).getActiveStatusData().getStatus()));
    }

    @Test
    public void anUnpaidPurchaseDoesNotComplete() throws Exception {
        Activity screen = subscriptionScreen(Screens.login(Screens.MARYAM));
        buyFirstPlan(screen);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertEquals(2, subscriptionsOnServer(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_current_sub_layout).getVisibility());
    }

    @Test
    public void convertsGregorianDatesToPersian() {
        String[][] cases = {{"01-01-2000", "11-10-1378"}, {"19-03-2024", "29-12-1402"}, {"20-03-2024", "01-01-1403"},
                {"20-03-2025", "30-12-1403"}, {"21-03-2025", "01-01-1404"}, {"22-09-2025", "31-06-1404"},
                {"23-09-2025", "01-07-1404"}, {"2025/03/21", ""}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], Tools.convertGregorianToPersianDate(c[0], "dd-MM-yyyy"));
        }
    }

    @Test
    public void statusLabelsAreCancelledEndedOrActive() {
        LocalDate today = LocalDate.now();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        String json = "[{'status':'0','expire_date':'" + today.plusDays(10).format(format) + "'},"
                + "{'status':'1','expire_date':'" + today.minusDays(1).format(format) + "'},"
                + "{'status':'1','expire_date':'" + today.format(format) + "'}]";
        List<InactiveSubscription> subscriptions = new Gson().fromJson(json, new TypeToken<List<InactiveSubscription>>() { }.getType());
        Context context = RuntimeEnvironment.getApplication();
        InactiveSubscriptionAdapter adapter = new InactiveSubscriptionAdapter(subscriptions, context);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < subscriptions.size(); i++) {
            InactiveSubscriptionAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            labels.add(((TextView) holder.itemView.findViewById(R.id.status_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("لغو شده", "پایان یافته", "فعال"), labels);
    }
}
