/*
 * Robolectric tests of the first screens a logged-out user reaches: each test calls
 * Screens.launch, which clears the app's static profile state and follows the launcher activity to
 * the main screen, then answers the terms dialog or taps the bottom bar. The two helpers read
 * nested fragments: shown returns the fragment in the activity's container, and tab returns the
 * one that fragment's child manager holds under the same container id. The terms tests tell
 * whether a launch opened a new dialog by comparing ShadowDialog's latest dialog before and after
 * it.
 */
package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.prinolix.soren.fragments.HomeFragment;
import ir.prinolix.soren.fragments.MoviesFragment;
import ir.prinolix.soren.fragments.TvSeriesFragment;
import ir.prinolix.soren.nav_fragments.FavoriteFragment;
import ir.prinolix.soren.nav_fragments.MainHomeFragment;

/** The start of the app for a user who is not logged in: the terms and the bottom bar (MainScreensTest: the drawer). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static Fragment shown(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Fragment tab(FragmentActivity main) {
        // Assumes the shown fragment hosts its own fragment_container; with no fragment shown,
        // this throws NullPointerException.
        return shown(main).getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startOpensTheMainScreenOnTheHomeTab() throws Exception {
        FragmentActivity main = (FragmentActivity) Screens.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main) instanceof MainHomeFragment);
        assertTrue(tab(main) instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.bg_profile_items).getVisibility());
    }

    @Test
    public void termsAcceptedAreNotShownAgain() throws Exception {
        Screens.launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.bt_accept).performClick();
        assertFalse(terms.isShowing());
        Screens.launch();
        // The latest dialog changes only when another is shown, so equality with the first one
        // proves the second launch asked nothing.
        assertEquals(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineOrCloseFinishesTheAppButBackAsksAgain() throws Exception {
        for (int button : new int[]{R.id.bt_decline, R.id.bt_close}) {
            Activity main = Screens.launch();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertTrue(main.isFinishing());
        }
        Activity main = Screens.launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        // Cancelling, as Back does, only dismisses: the app stays open and the terms stay
        // unanswered, so the next launch shows a different dialog.
        terms.cancel();
        assertFalse(main.isFinishing());
        Screens.launch();
        assertNotEquals(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bottomBarSwitchesTabsAndBackReturnsHome() throws Exception {
        FragmentActivity main = (FragmentActivity) Screens.launch();
        ViewGroup bar = main.findViewById(R.id.bottomify_nav_light);
        assertEquals(4, bar.getChildCount());
        Class<?>[] tabs = {FavoriteFragment.class, TvSeriesFragment.class, MoviesFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.getChildAt(i).performClick();
            // A condition that is already true makes waitFor idle the main looper just once, which
            // lets the tab's fragment transaction commit before the check.
            Screens.waitFor(() -> true);
            assertEquals(tabs[i], tab(main).getClass());
        }
        // From a tab other than Home, the first Back returns to Home instead of finishing; only
        // the second Back, on Home, finishes the activity.
        bar.getChildAt(2).performClick();
        main.onBackPressed();
        Screens.waitFor(() -> tab(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
