/*
 * Robolectric tests that open the subscription screen from the drawer, buy plans through the
 * Poolakey `Market` hook and check the result in three places: the screen, the toast and the
 * server's records. The server records are read through a `SubscriptionApi` built from the app's
 * own Retrofit client. Before each test `Screens.server()` is called. Tests later reach its
 * `paidOrders` set to mark an order id as paid, so that a `savePayment` for that order is
 * accepted. The screen fills itself asynchronously, so every check first waits for the views it
 * reads.
 */
package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.cafebazaar.poolakey.Market;
import ir.cafebazaar.poolakey.entity.PurchaseInfo;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.SubscriptionApi;
import ir.prinolix.soren.utils.PreferenceUtils;

import java.util.Arrays;

/** The subscription screen, buying through the billing stand-in, and the stored status, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * The toast text the screen shows when a purchase comes back unpaid or is refused; tests
     * compare it with Robolectric's latest toast.
     */
    private static final String UNPAID = "پرداخت انجام نشد و اشتراک خریده نشد";
    /**
     * Field initializers run when JUnit builds the test instance, so this is created before
     * `setUp`.
     */
    private final SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);

    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    /**
     * Only `VISIBLE` counts; both `INVISIBLE` and `GONE` give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The Subscription row of the drawer, once its status, history and plans have come. */
    private static Activity subscriptionScreen(Activity main) throws Exception {
        Activity screen = Screens.row(main, 7);
        // The plans, the history adapter and the status card all arrive separately, so the helper
        // waits until the plan list has its 2 rows, the history has an adapter and one of the two
        // status layouts is visible.
        Screens.waitFor(() -> ((LinearLayout) screen.findViewById(R.id.pacakge_rv)).getChildCount() == 2
                && ((RecyclerView) screen.findViewById(R.id.inactive_sub_rv)).getAdapter() != null
                && (shown(screen, R.id.active_plan_card_view) || shown(screen, R.id.no_current_sub_layout)));
        return screen;
    }

    /**
     * Row 0 is the plan that the paid-purchase test expects to see as the active plan afterwards.
     */
    private static void buyFirstPlan(Activity screen) {
        ((LinearLayout) screen.findViewById(R.id.pacakge_rv)).getChildAt(0).findViewById(R.id.purchase_btn).performClick();
    }

    private int subscriptionsOnServer(Activity activity) throws Exception {
        // This reads the server directly and synchronously, for the user id stored in the local
        // database, so it is independent of what the screen shows.
        return api.getSubscriptionHistory("YOUR_API_KEY", new DatabaseHelper(activity).getUserData().getUserId()).execute().body().size();
    }

    @Test
    public void showsNoActivePlanThePersianHistoryAndThePlans() throws Exception {
        Activity screen = subscriptionScreen(Screens.login(Screens.MARYAM));
        assertEquals(View.GONE, screen.findViewById(R.id.active_plan_card_view).getVisibility());
        RecyclerView history = screen.findViewById(R.id.inactive_sub_rv);
        // The adapter being set does not mean its rows are laid out yet, so the test waits for
        // both history rows.
        Screens.waitFor(() -> history.getChildCount() == 2);
        assertEquals(Arrays.asList("1", "یک ماهه", "12-10-1403", "12-10-1403", "12-11-1403", "\u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a\u0647"), Screens.texts(history.getChildAt(0)));
        assertEquals(Arrays.asList("2", "سه ماهه", "27-11-1403", "27-11-1403", "26-02-1404", "\u0644\u063a\u0648 \u0634\u062f\u0647"), Screens.texts(history.getChildAt(1)));
        LinearLayout plans = screen.findViewById(R.id.pacakge_rv);
        // Row 1 holds the plan title with its day count, the price and the buy button's label.
        assertEquals(Arrays.asList("سه ماهه (90 روز)", "240000 تومان", "خرید"), Screens.texts(plans.getChildAt(1)));
    }

    @Test
    public void theStoredStatusIsRefreshedAndClearedAtSignOut() throws Exception {
        Activity main = Screens.signUp("نادر", "09351113302");
        DatabaseHelper db = new DatabaseHelper(main);
        // A fresh sign-up starts with an inactive stored status.
        assertEquals("inactive", db.getActiveStatusData().getStatus());
        // An order that no market took is refused; a plan bought on another device is recorded.
        assertEquals("error", api.savePayment("YOUR_API_KEY", "2", db.getUserData().getUserId(), "240000", "order-0", "CafeBazaar").execute().body().getStatus());
        // This marks `order-3` as paid, so the second `savePayment` for plan "2" is accepted.
        Screens.server().paidOrders.add("order-3");
        api.savePayment("YOUR_API_KEY", "2", db.getUserData().getUserId(), "240000", "order-3", "CafeBazaar").execute();
        // The refresh lands in the database later, hence the wait that follows.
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
        // `Market.installed` is static, so the original is kept and restored in `finally`;
        // otherwise a paying market would leak into later tests.
        Market unpaid = Market.getInstalled();
        try {
            // A market that took the payment of another plan than the one asked for.
            Market.setInstalled(request -> new PurchaseInfo("order-1", "token-1", "2", request.getProductId()));
            buyFirstPlan(screen);
            assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
            // `order-1` was never marked paid, and its payload differs from the request.
            assertEquals(0, subscriptionsOnServer(screen));
            Screens.server().paidOrders.add("order-2");
            // This market echoes the request's payload and product and uses the now-paid
            // `order-2`, so the purchase is recorded.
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
        // The default market answers null, so the purchase fails.
        buyFirstPlan(screen);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        // The account's 2 existing history entries stay the only ones.
        assertEquals(2, subscriptionsOnServer(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_current_sub_layout).getVisibility());
    }
}
