package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

/** Sign-up, login, profiles, account management and sign-out, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String MARYAM = "09120000001";

    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    static Activity row(Activity main, int position) throws Exception {
        click(main, position);
        return Screens.next(main);
    }

    static void click(Activity main, int position) throws Exception {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        rows.scrollToPosition(position);
        Screens.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Activity signUp(String name, String phone) throws Exception {
        Activity login = row(Screens.launch(), 5);
        login.findViewById(R.id.signup).performClick();
        Activity signUp = Screens.next(login);
        ((EditText) signUp.findViewById(R.id.name)).setText(name);
        ((EditText) signUp.findViewById(R.id.phone)).setText(phone);
        signUp.findViewById(R.id.signup).performClick();
        // The new account's main screen loads its profiles, then the app restarts through the splash screen.
        return Screens.next(Screens.next(Screens.next(signUp)));
    }

    static void typeCode(Activity verify, String code) {
        View codeView = verify.findViewById(R.id.verify_code);
        for (char digit : code.toCharArray()) {
            codeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    static Activity verifyScreen(String phone) throws Exception {
        Activity login = row(Screens.launch(), 5);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.signin).performClick();
        return Screens.next(login);
    }

    static Activity login(String phone) throws Exception {
        Activity verify = verifyScreen(phone);
        typeCode(verify, Screens.codeSentTo(phone));
        return Screens.next(Screens.next(Screens.next(verify)));
    }

    @Test
    public void signUpLogsTheNewUserIn() throws Exception {
        Activity main = signUp("رضا", "09351112233");
        assertTrue(main instanceof MainActivity);
        assertTrue(PreferenceUtils.isLoggedIn(main));
        assertEquals("رضا", text(main, R.id.profileName1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeGreenText1).getVisibility());
    }

    @Test
    public void loginLoadsTheAccountsProfiles() throws Exception {
        Activity main = login(MARYAM);
        assertEquals(2, MyAppClass.listProfile.size());
        assertEquals("مریم", text(main, R.id.profileName1));
        assertEquals("نیکا", text(main, R.id.profileName2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeGreenText1).getVisibility());
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void switchingToARestrictedProfileFiltersTheMenus() throws Exception {
        Activity main = login(MARYAM);
        main.findViewById(R.id.user2).performClick();
        Activity verify = Screens.next(main);
        Screens.waitFor(() -> "کد تایید ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        typeCode(verify, Screens.codeSentTo(MARYAM));
        main = Screens.next(Screens.next(verify));
        assertEquals(View.VISIBLE, main.findViewById(R.id.activeGreenText2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activeGreenText1).getVisibility());
        // The restricted drawer has no Movies row, and the bottom bar no Home tab.
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomify_nav_light_without_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.accountManagementBtn).getVisibility());
    }

    @Test
    public void accountManagementAddsAProfile() throws Exception {
        Activity main = signUp("لیلا", "09351112244");
        main.findViewById(R.id.accountManagementBtn).performClick();
        Activity users = Screens.next(main);
        LinearLayout list = users.findViewById(R.id.userRv);
        assertEquals(1, list.getChildCount());
        ((EditText) users.findViewById(R.id.name)).setText("آوا");
        ((Spinner) users.findViewById(R.id.filterSpinner)).setSelection(1);
        users.findViewById(R.id.saveBtn).performClick();
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("کودک", ((TextView) list.getChildAt(1).findViewById(R.id.age_group_tv)).getText().toString());
    }

    @Test
    public void profileShowsTheUsersDetails() throws Exception {
        Activity profile = row(login(MARYAM), 5);
        Screens.waitFor(() -> text(profile, R.id.name).length() > 0);
        assertEquals("مریم احمدی", text(profile, R.id.name));
        assertEquals(MARYAM, text(profile, R.id.phone));
    }

    @Test
    public void signOutClearsTheAccount() throws Exception {
        Activity main = login(MARYAM);
        click(main, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.next(main) instanceof LoginWithPhoneActivity);
        assertFalse(PreferenceUtils.isLoggedIn(main));
        assertNull(main.getSharedPreferences("user_profile", 0).getString("idUserAccount", null));
        assertNull(new DatabaseHelper(main).getUserData().getUserId());
        assertEquals("inactive", new DatabaseHelper(main).getActiveStatusData().getStatus());
    }

    @Test
    public void signUpChecksThePhoneThenTheName() throws Exception {
        Activity signUp = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SignUpWithPhoneActivity.class));
        ((EditText) signUp.findViewById(R.id.name)).setText("رضا");
        for (String phone : new String[]{"9123456789", "+989123456789", "0912345678", "09123456789 "}) {
            ((EditText) signUp.findViewById(R.id.phone)).setText(phone);
            signUp.findViewById(R.id.signup).performClick();
            assertEquals("شماره موبایل را بدرستی وارد کنید", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) signUp.findViewById(R.id.phone)).setText("09123456789");
        ((EditText) signUp.findViewById(R.id.name)).setText("");
        signUp.findViewById(R.id.signup).performClick();
        assertEquals("نام کامل خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeDoesNotLogIn() throws Exception {
        Activity verify = verifyScreen(MARYAM);
        typeCode(verify, "0000");
        Screens.waitFor(() -> "کد تایید نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(PreferenceUtils.isLoggedIn(verify));
    }
}
