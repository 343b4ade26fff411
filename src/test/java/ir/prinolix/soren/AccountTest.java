/*
 * Runs account flows through the app's activities in Robolectric: sign-up, login, profile
 * switching, adding profiles, the profile screen, sign-out, and input checks. Screens.server() is
 * called before every test, and the Screens helpers start screens, follow the next started
 * activity, type codes and read texts. Each test begins with a sign-up, a login of Screens.MARYAM,
 * or a screen started directly. It then checks the UI, the toasts, PreferenceUtils, the
 * user_profile preferences, MyAppClass.listProfile or the DatabaseHelper user data.
 */
package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.utils.MyAppClass;
import ir.prinolix.soren.utils.PreferenceUtils;

import java.util.Arrays;

/** Sign-up, login, profiles, account management and sign-out, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every flow below works against the server that Screens
        // provides.
        Screens.server();
    }

    @Test
    public void signUpLogsTheNewUserIn() throws Exception {
        Activity main = Screens.signUp("رضا", "09351112233");
        assertTrue(main instanceof MainActivity);
        assertTrue(PreferenceUtils.isLoggedIn(main));
        // A new account's first profile slot carries the name given at sign-up, and its green
        // marker shows it as the active profile.
        assertEquals("رضا", Screens.text(main, R.id.profileName1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeGreenText1).getVisibility());
    }

    @Test
    public void loginLoadsTheAccountsProfiles() throws Exception {
        Activity main = Screens.login(Screens.MARYAM);
        // This account has two profiles. Login stores both in MyAppClass.listProfile and shows
        // them in the first two slots, with the first one active.
        assertEquals(2, MyAppClass.listProfile.size());
        assertEquals("مریم", Screens.text(main, R.id.profileName1));
        assertEquals("نیکا", Screens.text(main, R.id.profileName2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeGreenText1).getVisibility());
        // An unrestricted profile's list has 11 rows. The restricted profile below has 10.
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void switchingToARestrictedProfileFiltersTheMenus() throws Exception {
        Activity main = Screens.login(Screens.MARYAM);
        // Choosing the second profile leads to a code screen. The code that Screens reports as
        // sent to this number is typed there.
        main.findViewById(R.id.user2).performClick();
        Activity verify = Screens.next(main);
        Screens.waitFor(() -> "کد تایید ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        Screens.typeCode(verify, Screens.codeSentTo(Screens.MARYAM));
        // The main screen comes back as the second screen started after the code screen.
        main = Screens.next(Screens.next(verify));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeGreenText2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activeGreenText1).getVisibility());
        // The restricted drawer has no Movies row, and the bottom bar no Home tab.
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The restricted profile gets the bottom bar variant without a home tab, and loses the
        // account management button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomify_nav_light_without_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.accountManagementBtn).getVisibility());
    }

    @Test
    public void accountManagementAddsAProfile() throws Exception {
        Activity main = Screens.signUp("لیلا", "09351112244");
        main.findViewById(R.id.accountManagementBtn).performClick();
        // A fresh account's management screen lists exactly one profile row.
        Activity users = Screens.next(main);
        LinearLayout list = users.findViewById(R.id.userRv);
        assertEquals(1, list.getChildCount());
        // An account has as many profiles as its user adds.
        for (int i = 2; i <= 4; i++) {
            ((EditText) users.findViewById(R.id.name)).setText("آوا " + i);
            ((Spinner) users.findViewById(R.id.filterSpinner)).setSelection(1);
            // Each save adds one row, so after the passes for i = 2, 3 and 4 the list holds four
            // rows.
            users.findViewById(R.id.saveBtn).performClick();
            // The lambda can only capture an effectively final local. The loop variable changes on
            // each pass, so it is copied into rows.
            int rows = i;
            Screens.waitFor(() -> list.getChildCount() == rows);
        }
        // Index 3 is the fourth row, saved when i was 4. Its second text is the label of spinner
        // position 1.
        View row = list.getChildAt(3);
        assertEquals(Arrays.asList("آوا 4", "کودک"), Screens.texts(row));
        // The name and the age group have a gap between them.
        assertTrue(row.findViewById(R.id.age_group_tv).getLeft() > row.findViewById(R.id.text_name).getRight());
    }

    @Test
    public void profileShowsTheUsersDetails() throws Exception {
        // Screens.row with 5 opens a screen from the logged-in main screen. The name field is
        // filled only after loading, so the test waits for text first.
        Activity profile = Screens.row(Screens.login(Screens.MARYAM), 5);
        Screens.waitFor(() -> Screens.text(profile, R.id.name).length() > 0);
        assertEquals("مریم احمدی", Screens.text(profile, R.id.name));
        // The phone shown is the number used to log in.
        assertEquals(Screens.MARYAM, Screens.text(profile, R.id.phone));
    }

    @Test
    public void signOutClearsTheAccount() throws Exception {
        Activity main = Screens.login(Screens.MARYAM);
        // Screens.click gets 10, the last index of the 11-row list counted in the login test. The
        // confirm dialog it leads to is accepted with its positive button.
        Screens.click(main, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting starts the phone login screen and clears three things: the logged-in flag, the
        // stored idUserAccount, and the database user id.
        assertTrue(Screens.next(main) instanceof LoginWithPhoneActivity);
        assertFalse(PreferenceUtils.isLoggedIn(main));
        assertNull(main.getSharedPreferences("user_profile", 0).getString("idUserAccount", null));
        assertNull(new DatabaseHelper(main).getUserData().getUserId());
    }

    @Test
    public void signUpChecksThePhoneThenTheName() throws Exception {
        Activity signUp = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SignUpWithPhoneActivity.class));
        ((EditText) signUp.findViewById(R.id.name)).setText("رضا");
        ((EditText) signUp.findViewById(R.id.phone)).setText("+989123456789");
        // The number is given in a plus-prefixed international form, not the 11-digit form
        // beginning with 0, and the check rejects it with a toast.
        signUp.findViewById(R.id.signup).performClick();
        assertEquals("شماره موبایل را بدرستی وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) signUp.findViewById(R.id.phone)).setText("09123456789");
        ((EditText) signUp.findViewById(R.id.name)).setText("");
        // With a valid 11-digit number and an empty name, the name check shows its own toast.
        signUp.findViewById(R.id.signup).performClick();
        assertEquals("نام کامل خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt started another screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeDoesNotLogIn() throws Exception {
        // verifyScreen reaches the code screen for the number. 0000 is not the code sent, so a
        // wrong-code toast appears and the user stays logged out.
        Activity verify = Screens.verifyScreen(Screens.MARYAM);
        Screens.typeCode(verify, "0000");
        Screens.waitFor(() -> "کد تایید نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(PreferenceUtils.isLoggedIn(verify));
    }
}
