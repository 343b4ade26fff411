/*
 * Robolectric tests of the main screen's drawer, theme and notify switches and storage-permission
 * handling, and of the About, Settings and Notifications screens. Before each test, setUp starts
 * the app server once per JVM through Screens.server, sets firstTime to false in the push
 * preferences and empties the app's static profile and notification lists. The helper main builds
 * MainActivity either logged out or logged in with one profile of a given age group, by writing
 * the preferences, database row and static fields before the activity is created. Drawer helpers
 * scroll the RecyclerView and idle the main looper so that a row's holder exists before it is read
 * or clicked. Notifications are delivered through OneSignal's own foreground-handler method,
 * reached by reflection.
 */
package ir.prinolix.soren;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import ir.prinolix.soren.adapters.NavigationAdapter;
import ir.prinolix.soren.customviews.DayNightLinearLayout;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.fragments.MoviesFragment;
import ir.prinolix.soren.fragments.TvSeriesFragment;
import ir.prinolix.soren.models.Profile;
import ir.prinolix.soren.nav_fragments.FavoriteFragment;
import ir.prinolix.soren.nav_fragments.GenreFragment;
import ir.prinolix.soren.nav_fragments.MainHomeFragment;
import ir.prinolix.soren.network.model.User;
import ir.prinolix.soren.utils.Constants;
import ir.prinolix.soren.utils.MyAppClass;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The main screen's drawer, switches and storage permission, and the About, Settings and Notifications screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds firstTime, notify and dark; the tests read it after tapping the switches to see what
     * each one stored.
     */
    private final SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // commit rather than apply, so the value is written before any activity of the test reads
        // it.
        push.edit().putBoolean("firstTime", false).commit();
        MyAppClass.listProfile.clear();
        MyAppClass.notifications.clear();
    }

    /** The main screen: logged out for no age group, else logged in as the splash screen leaves it, one profile of that age group. */
    private MainActivity main(String age) {
        // A null age writes false here and skips every other step below.
        app.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", age != null).commit();
        if (age != null) {
            app.getSharedPreferences("user_profile", Context.MODE_PRIVATE).edit().putString("user_profile_age", age).commit();
            // The user row, the profile added to listProfile, activeId and isDefault all carry the
            // same id 11 and default flag; the drawer's rows differ by the age group, as
            // drawerRowsOpenTheirScreensAndAreHighlighted checks.
            new DatabaseHelper(app).insertUserData(new User("5", "x", "x@x.x", "09120000000"));
            MyAppClass.listProfile.clear();
            MyAppClass.listProfile.add(new Gson().fromJson("{\"id\":\"11\",\"name\":\"x\",\"age_group\":\"" + age + "\",\"is_default\":1}", Profile.class));
            MyAppClass.activeId = "11";
            MyAppClass.isDefault = 1;
        }
        // setup runs create, start and resume, so the drawer's adapter is filled when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Scrolls the drawer to a row and returns its holder. */
    private static NavigationAdapter.OriginalViewHolder row(Activity main, int position) {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // RecyclerView binds holders only for rows it has laid out, so the row is scrolled to and
        // the looper idled; otherwise findViewHolderForAdapterPosition can return null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (NavigationAdapter.OriginalViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    /** The titles of the drawer rows that show highlighted, scrolling through them all. */
    private static List<String> highlightedRows(Activity main) {
        List<String> titles = new ArrayList<>();
        // A row counts as highlighted when its title's colour equals colorPrimary; each row is
        // scrolled into view first, since rows off screen have no holder.
        for (int i = 0; i < ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount(); i++) {
            TextView name = row(main, i).name;
            if (name.getCurrentTextColor() == main.getResources().getColor(R.color.colorPrimary)) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    /** Taps a drawer row and returns its holder. */
    private static NavigationAdapter.OriginalViewHolder tap(Activity main, int position) {
        NavigationAdapter.OriginalViewHolder row = row(main, position);
        // Idling after the click lets posted fragment transactions, dialogs and adapter updates
        // run before the caller checks them.
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // resourceId, not data: the tests compare the colour resource that the theme's
        // windowBackground points at with R.color.white or R.color.black_window.
        return value.resourceId;
    }

    /**
     * TITLES and OPENS are parallel arrays: the screen a row opens sits at its title's index, so
     * the two must change together; Sign Out opens an AlertDialog rather than a screen.
     */
    private static final List<String> TITLES = Arrays.asList("Home", "Movies", "TV Series", "Genres", "About", "Profile",
            "Favorites", "Subscription", "Notifications", "Settings", "Sign Out", "Login");
    private static final Class<?>[] OPENS = {MainHomeFragment.class, MoviesFragment.class, TvSeriesFragment.class,
            GenreFragment.class, AboutActivity.class, ProfileActivity.class, FavoriteFragment.class, SubscriptionActivity.class,
            NotificationsActivity.class, SettingsActivity.class, AlertDialog.class, LoginWithPhoneActivity.class};

    @Test
    public void drawerRowsOpenTheirScreensAndAreHighlighted() {
        // Rows are listed in drawer order; logged out there are no account rows but Login, and the
        // age group کودک has no Movies row.
        drawer(null, "Home", "Movies", "TV Series", "Genres", "About", "Login", "Settings");
        drawer("همه", "Home", "Movies", "TV Series", "Genres", "About", "Profile", "Favorites", "Subscription", "Notifications", "Settings", "Sign Out");
        drawer("کودک", "Home", "TV Series", "Genres", "About", "Profile", "Favorites", "Subscription", "Notifications", "Settings", "Sign Out");
    }

    private void drawer(String age, String... titles) {
        MainActivity main = main(age);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        assertEquals(titles.length, rows.getAdapter().getItemCount());
        String highlighted = null;
        for (int i = 0; i < titles.length; i++) {
            NavigationAdapter.OriginalViewHolder row = tap(main, i);
            assertEquals(titles[i], row.name.getText().toString());
            Class<?> screen = OPENS[TITLES.indexOf(titles[i])];
            // The started intent is taken after every tap, so none is left queued for a later row;
            // it is only read for rows that open an activity.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (Fragment.class.isAssignableFrom(screen)) {
                assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            } else if (screen == AlertDialog.class) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            } else {
                // The title is the assertion message, so a failure names the row.
                assertEquals(titles[i], screen.getName(), started.getComponent().getClassName());
            }
            // Settings, Login and Sign Out leave the highlight where it was; any other row takes it over.
            if (!titles[i].matches("Settings|Login|Sign Out")) {
                highlighted = titles[i];
            }
            // Exactly one row is highlighted after each tap; the first row, Home, takes the
            // highlight itself.
            assertEquals(Collections.singletonList(highlighted), highlightedRows(main));
        }
    }

    @Test
    public void themeSwitchRestartsInTheOtherThemeAndNotifySwitchKeepsItsPreference() throws Exception {
        MainActivity main = main(null);
        assertEquals(R.color.white, windowBackground(main));
        ((Switch) main.findViewById(R.id.theme_switch)).performClick();
        // Switching theme finishes this activity and starts a new MainActivity, which Screens.next
        // waits for and starts.
        assertTrue(main.isFinishing());
        MainActivity dark = (MainActivity) Screens.next(main);
        assertEquals(R.color.black_window, windowBackground(dark));
        assertTrue(((Switch) dark.findViewById(R.id.theme_switch)).isChecked());
        // Screens opened after the switch read the same dark preference when they are created.
        for (Class<? extends Activity> screen : Arrays.asList(AboutActivity.class, SettingsActivity.class, NotificationsActivity.class)) {
            assertEquals(R.color.black_window, windowBackground(Robolectric.setupActivity(screen)));
        }

        Switch notify = dark.findViewById(R.id.notify_switch);
        assertTrue(notify.isChecked());
        notify.performClick();
        assertFalse(push.getBoolean("notify", true));
        // A new main screen reads notify false from the push preferences, so the switch's choice
        // outlives the activity.
        assertFalse(((Switch) main(null).findViewById(R.id.notify_switch)).isChecked());

        ((Switch) dark.findViewById(R.id.theme_switch)).performClick();
        // A second tap turns the dark theme off through the same restart.
        assertEquals(R.color.white, windowBackground(Screens.next(dark)));
    }

    @Test
    public void storagePermissionCreatesTheDownloadFolderOnlyWhenGranted() {
        MainActivity main = main(null);
        File folder = new File(Constants.getDownloadDir(main), main.getString(R.string.app_name));
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {WRITE_EXTERNAL_STORAGE};
        // Request code 100 with a denial, and then with an empty result array, leaves the folder
        // uncreated; only PERMISSION_GRANTED creates it.
        main.onRequestPermissionsResult(100, asked, new int[]{PERMISSION_DENIED});
        main.onRequestPermissionsResult(100, asked, new int[0]);
        assertFalse(folder.exists());
        main.onRequestPermissionsResult(100, asked, new int[]{PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());

        // Denied before: a toast explains, and nothing is asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        MainActivity again = main(null);
        // getLastRequestedPermission is kept per activity, so null shows this new screen asked
        // nothing.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));

        // Granted already: nothing is asked and the folder is there.
        folder.delete();
        // The folder was deleted first, so finding it again proves this start made it when the
        // permission was already held.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(main(null)).getLastRequestedPermission());
        assertTrue(folder.isDirectory());
    }

    @Test
    public void settingsKeepThePushPreferencesInDayNightRows() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        Switch theme = settings.findViewById(R.id.theme_switch);
        Switch notify = settings.findViewById(R.id.notify_switch);
        assertFalse(theme.isChecked());
        assertTrue(notify.isChecked());
        // The row's background is checked by the drawable resource it was made from: the light
        // theme gives the light one.
        assertEquals(R.drawable.background_settings_item_light, shadowOf(((DayNightLinearLayout) theme.getParent()).getBackground()).getCreatedFromResId());

        notify.performClick();
        assertFalse(push.getBoolean("notify", true));
        theme.performClick();
        assertTrue(push.getBoolean("dark", false));
        // This screen starts again over a new main screen, both in the dark theme.
        Activity dark = Screens.next(settings);
        // Screens.next has already taken the first started intent, the new Settings screen, so the
        // one still queued is MainActivity; the CLEAR_TASK flag drops the task below it.
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(R.color.black_window, windowBackground(dark));
        theme = dark.findViewById(R.id.theme_switch);
        assertTrue(theme.isChecked());
        // The notify choice made before the restart survives it.
        assertFalse(((Switch) dark.findViewById(R.id.notify_switch)).isChecked());
        assertEquals(R.drawable.background_settings_item_dark, shadowOf(((DayNightLinearLayout) theme.getParent()).getBackground()).getCreatedFromResId());
        // A later main screen reads the same dark flag.
        assertTrue(((Switch) main(null).findViewById(R.id.theme_switch)).isChecked());
    }

    @Test
    public void aboutShowsTheNameVersionAndText() {
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        // texts walks the whole decor view, so the title bar and the body texts are collected
        // together.
        List<String> texts = Screens.texts(about.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("درباره ما", "سورن", "نسخه 1.0", about.getString(R.string.about_us_content))));
        // The toolbar's home item finishes the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    /** Hands a notification to the app as OneSignal does on receiving one in the foreground: its foreground handler, on a worker thread. */
    private void arrive(String title, String body) throws Exception {
        // The payload uses OneSignal's field names: title and alert for the title and body, and
        // custom holding the id under i.
        JSONObject payload = new JSONObject().put("custom", "{\"i\":\"1\"}").put("title", title).put("alert", body);
        // These constructors and fireForegroundHandlers are not public, so each is looked up by
        // name and opened with setAccessible; a renamed member fails here with a reflection
        // exception.
        Class<?> controller = Class.forName("com.onesignal.OSNotificationController");
        Constructor<?> newController = controller.getDeclaredConstructor(Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        Constructor<OSNotification> newNotification = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        Method fire = OneSignal.class.getDeclaredMethod("fireForegroundHandlers", controller);
        newController.setAccessible(true);
        newNotification.setAccessible(true);
        fire.setAccessible(true);
        // The same JSON is given to the notification and to the controller, with the time in whole
        // seconds since the epoch, boxed to the Long parameter.
        Object job = newController.newInstance(app, newNotification.newInstance(payload), payload, false, true, System.currentTimeMillis() / 1000);
        // The handler runs on a worker thread; join waits only for the handler itself, and
        // whatever it posts to the main looper runs later, which is why the test then polls the
        // looper.
        Thread worker = new Thread(() -> {
            try {
                fire.invoke(null, job);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        worker.join();
    }

    @Test
    public void arrivedNotificationsAreListedAndRedrawTheDrawer() throws Exception {
        MainActivity main = main("همه");
        // The app joins OneSignal to its app id (held, with no network here, until OneSignal's servers answer), and
        // asks for no consent that nothing grants.
        Method delayed = OneSignal.class.getDeclaredMethod("getDelayedInitParams");
        Method appId = delayed.getReturnType().getDeclaredMethod("getAppId");
        delayed.setAccessible(true);
        appId.setAccessible(true);
        // The value compared is the literal app id that the app hands to OneSignal.
        assertEquals("YOUR_ONESIGNAL_APP_ID", appId.invoke(delayed.invoke(null)));
        assertFalse(OneSignal.requiresUserPrivacyConsent());
        // Position 8 is Notifications in the drawer of this age group: Home, Movies, TV Series,
        // Genres, About, Profile, Favorites, Subscription, Notifications.
        tap(main, 8);
        Activity empty = Screens.next(main);
        assertEquals(NotificationsActivity.class, empty.getClass());
        // With no notifications stored, the screen shows only its empty-list text.
        assertTrue(Screens.texts(empty.getWindow().getDecorView()).contains("اعلانی نرسیده است"));

        boolean[] redrawn = {false};
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        arrive("قسمت تازه", "قسمت دوم رسید");
        arrive("فیلم تازه", "فیلم امروز");
        // The arrivals' effects reach the main looper after the workers end, so the test polls
        // until both are stored and the drawer has redrawn.
        Screens.waitFor(() -> redrawn[0] && MyAppClass.notifications.size() == 2);
        // The earlier tap on Notifications moved the highlight there, and the redraw keeps it.
        assertEquals(Collections.singletonList("Notifications"), highlightedRows(main));
        tap(main, 8);
        Activity list = Screens.next(main);
        List<String> texts = Screens.texts(list.findViewById(R.id.notifications_rv));
        // Newest first: the second arrival's title and body lead, a time stamp sits at index 2,
        // and the first arrival follows.
        assertEquals(Arrays.asList("فیلم تازه", "فیلم امروز"), texts.subList(0, 2));
        assertEquals(Arrays.asList("قسمت تازه", "قسمت دوم رسید"), texts.subList(3, 5));
        // The stamp is year/month/day hour:minute, with a four-digit year in the 1400s.
        assertTrue(texts.get(2).matches("14\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }
}
