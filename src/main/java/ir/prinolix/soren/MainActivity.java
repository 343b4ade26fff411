/*
 * Runs the app's main screen. It applies the saved theme before inflating, shows a first-run terms
 * dialog, asks for storage access to create a download folder, and builds a navigation drawer
 * whose items either swap fragments in one container or start other activities. Which drawer items
 * appear, and what each position does, depends on two pieces of state shared through preferences
 * and MyAppClass: whether the user is logged in and whether the active profile's stored age group
 * is one of the all-ages values. For logged-in users the profile cards are filled from
 * MyAppClass.listProfile. Right after login they come instead from a server request, which stores
 * the first profile and restarts the app through the splash screen. The theme and notification
 * switches write to the "push" preferences, and a theme change takes effect by relaunching this
 * activity.
 */
package ir.prinolix.soren;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import ir.prinolix.soren.adapters.NavigationAdapter;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.fragments.MoviesFragment;
import ir.prinolix.soren.fragments.TvSeriesFragment;
import ir.prinolix.soren.listener.NewNotifyListener;
import ir.prinolix.soren.models.NavigationModel;
import ir.prinolix.soren.models.UserProfileModel;
import ir.prinolix.soren.nav_fragments.FavoriteFragment;
import ir.prinolix.soren.nav_fragments.GenreFragment;
import ir.prinolix.soren.nav_fragments.MainHomeFragment;
import ir.prinolix.soren.network.RetrofitClientV103;
import ir.prinolix.soren.network.apis.UserAccountApi;
import ir.prinolix.soren.utils.Constants;
import ir.prinolix.soren.utils.MyAppClass;
import ir.prinolix.soren.utils.PreferenceUtils;
import ir.prinolix.soren.utils.SpacingItemDecoration;
import ir.prinolix.soren.utils.ToastMsg;
import ir.prinolix.soren.utils.Tools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the activity and as the NavigationView's menu listener, although the drawer entries
 * users tap are served by a RecyclerView adapter built in onCreate.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Serializable {
    /**
     * Drawer entries, filled once in onCreate from one of three pairs of string arrays. The click
     * handler switches on an entry's position, so the order of each array must match the position
     * tables in that handler.
     */
    private List<NavigationModel> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private NavigationAdapter mAdapter;
    /**
     * Read from the "push" preferences before super.onCreate. It picks the theme and the reset
     * colour used when moving the drawer highlight.
     */
    public boolean isDark;
    public boolean isNotifyOn;
    /**
     * navMenuStyle is either "grid" or anything else, which is treated as a list. It picks the
     * RecyclerView layout manager and the way a tapped item is highlighted, and it is passed to
     * the adapter.
     */
    private String navMenuStyle, searchType;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private LinearLayout navHeaderLayout;
    private Switch themeSwitch, notifySwitch;
    private TextView appTitleTv, profileName1, profileName2, profileName3, activeGreenText1, activeGreenText2, activeGreenText3;
    private String[] navItemImage, navItemImage2, navItemName2, navItemImage3;
    private CardView user1, user2, user3, bgProfiles;
    private Intent intent;
    /**
     * The editor and this reader both use the "user_profile" file. It holds the active profile id
     * under idUserAccount and its age group under user_profile_age.
     */
    private SharedPreferences profilePreferences;
    private SharedPreferences.Editor profileEditor;
    /**
     * True when the stored age group is one of the all-ages values. It selects the larger drawer
     * menu and the matching position table, and it is forced true whenever the user is not logged
     * in.
     */
    private boolean isAllAge, isLoggedIn = false;
    private DatabaseHelper db;
    private Button accountManagementBtn;
    /**
     * Pairs the permission request with its result in onRequestPermissionsResult, which ignores
     * results with any other code.
     */
    private final int PERMISSION_REQUEST_CODE = 100;

    private boolean[] selectedtype = new boolean[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        db = new DatabaseHelper(this);
        // The user id from the local database is kept in MyAppClass. getProfilesAfterLogin skips
        // its request when this id is null.
        MyAppClass.userId = db.getUserData().getUserId();
        // The "push" preferences hold three flags: dark theme (default false), notifications
        // (default true) and firstTime for the terms dialog (default true).
        SharedPreferences prefs = getSharedPreferences("push", Context.MODE_PRIVATE);
        isDark = prefs.getBoolean("dark", false);
        isNotifyOn = prefs.getBoolean("notify", true);
        profileEditor = getSharedPreferences("user_profile", Context.MODE_PRIVATE).edit();
        profilePreferences = getSharedPreferences("user_profile", Context.MODE_PRIVATE);
        // A missing age group defaults to the Persian all-ages string, so a profile with nothing
        // stored counts as all ages. The value "all" is accepted too. Any other stored value gives
        // false, and later the restricted menu.
        isAllAge = profilePreferences.getString("user_profile_age", "همه").equals("all") || profilePreferences.getString("user_profile_age", "همه").equals("همه");

        // check theme state
        if (isDark) {
            // setTheme has to run before super.onCreate and setContentView, or the inflated views
            // keep the manifest theme. For the same reason the theme switch relaunches the
            // activity instead of restyling it in place.
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The style is fixed to linear here, so the RecyclerView gets a LinearLayoutManager and
        // taps use the list-style highlight.
        navMenuStyle = "linear";
        boolean firstTime = prefs.getBoolean("firstTime", true);
        // The dialog appears on every launch until its accept button stores firstTime as false.
        if (firstTime) {
            showTermServicesDialog();
        }

        // If the permission is missing, the folder is created later in onRequestPermissionsResult,
        // and only if the user grants the request.
        if (checkStoragePermission()) {
            createDownloadDir();
        } else {
            requestPermission();
        }

        navigationView = findViewById(R.id.nav_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navHeaderLayout = findViewById(R.id.nav_head_layout);
        themeSwitch = findViewById(R.id.theme_switch);
        notifySwitch = findViewById(R.id.notify_switch);
        appTitleTv = findViewById(R.id.app_title_tv);
        bgProfiles = findViewById(R.id.bg_profile_items);
        accountManagementBtn = findViewById(R.id.accountManagementBtn);
        user1 = findViewById(R.id.user1);
        user2 = findViewById(R.id.user2);
        user3 = findViewById(R.id.user3);
        profileName1 = findViewById(R.id.profileName1);
        profileName2 = findViewById(R.id.profileName2);
        profileName3 = findViewById(R.id.profileName3);
        activeGreenText1 = findViewById(R.id.activeGreenText1);
        activeGreenText2 = findViewById(R.id.activeGreenText2);
        activeGreenText3 = findViewById(R.id.activeGreenText3);

        // Login state is read once here, and every later branch on it in this activity uses this
        // cached value.
        isLoggedIn = PreferenceUtils.isLoggedIn(MainActivity.this);

        // determine user , active or not
        if (!isLoggedIn) {
            // Logged-out users see no profile cards, no account button and no profile background.
            // The stored age is reset to the all-ages value, so the next launch also starts
            // unrestricted.
            user1.setVisibility(View.GONE);
            user2.setVisibility(View.GONE);
            user3.setVisibility(View.GONE);
            accountManagementBtn.setVisibility(View.GONE);
            bgProfiles.setVisibility(View.GONE);
            isAllAge = true;
            profileEditor.putString("user_profile_age", "همه");
            profileEditor.apply();
            profileEditor.commit();
        } else {
            // The account management button is shown only when MyAppClass.isDefault is 1.
            if (MyAppClass.isDefault != 1) {
                accountManagementBtn.setVisibility(View.GONE);
            }
            // This call must come before the drawer list is built below, because it rewrites the
            // stored age group and recomputes isAllAge for the active profile.
            getUserProfiles();
        }

        // Each card stands for a slot in MyAppClass.listProfile: 0, 1 or 2. A card whose active
        // label is visible is the current profile, so tapping it only shows a toast. Any other
        // card opens VerifyActivity with its slot as switchId.
        user1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeGreenText1.getVisibility() != View.VISIBLE) {
                    intent = new Intent(MainActivity.this, VerifyActivity.class);
                    intent.putExtra("switchId", 0); // pass the selected profile slot to another activity
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "این پروفایل فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        user2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeGreenText2.getVisibility() != View.VISIBLE) {
                    intent = new Intent(MainActivity.this, VerifyActivity.class);
                    intent.putExtra("switchId", 1); // pass the selected profile slot to another activity
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "این پروفایل فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        user3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeGreenText3.getVisibility() != View.VISIBLE) {
                    intent = new Intent(MainActivity.this, VerifyActivity.class);
                    intent.putExtra("switchId", 2); // pass the selected profile slot to another activity
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "این پروفایل فعال است", Toast.LENGTH_SHORT).show();
                }
            }
        });

        accountManagementBtn.setOnClickListener((view) -> {
            startActivity(new Intent(MainActivity.this, UserActivity.class));
        });

        appTitleTv.setSelected(true);

        // The switches are set here, before their listeners are attached further down, so
        // restoring the saved state does not fire them. If the listeners came first, the theme
        // listener would relaunch the activity during its own creation.
        themeSwitch.setChecked(isDark);
        notifySwitch.setChecked(isNotifyOn);

        navHeaderLayout.setBackgroundColor(getResources().getColor(com.balysv.materialripple.R.color.transparent));

        // The NavigationView's menu items only get checked and close the drawer; see
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // get item navigation title from string array
        String[] navItemName = getResources().getStringArray(R.array.nav_item_name);

        // get item data
        navItemImage = getResources().getStringArray(R.array.nav_item_image);
        // The loops below read each image array and its name array together by index, so every
        // image array must be at least as long as its name array.
        navItemImage2 = getResources().getStringArray(R.array.nav_item_image_2);
        navItemName2 = getResources().getStringArray(R.array.nav_item_name_2);

        // initialize RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        // The grid style uses two columns with 15 dp spacing converted to pixels. A null style or
        // any other value falls back to a vertical list.
        if (navMenuStyle == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else if (navMenuStyle.equals("grid")) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(this, 15), true));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // There are three menus. Logged in with all ages uses nav_item_name and nav_item_image,
        // logged in with another age group uses the "3" arrays, and logged out uses the "2"
        // arrays.
        if (isLoggedIn) {
            if (!isAllAge) {
                navItemImage3 = getResources().getStringArray(R.array.nav_item_image3);
                String[] navItemName3 = getResources().getStringArray(R.array.nav_item_name3);

                // The subscription status is refreshed only for logged-in users, in both age
                // branches.
                PreferenceUtils.updateSubscriptionStatus(MainActivity.this);

                for (int i = 0; i < navItemName3.length; i++) {
                    NavigationModel item = new NavigationModel(navItemImage3[i], navItemName3[i]);
                    list.add(item);
                }
            } else {

                PreferenceUtils.updateSubscriptionStatus(MainActivity.this);

                for (int i = 0; i < navItemName.length; i++) {
                    NavigationModel item = new NavigationModel(navItemImage[i], navItemName[i]);
                    list.add(item);
                }
            }
        } else {
            for (int i = 0; i < navItemName2.length; i++) {
                NavigationModel item = new NavigationModel(navItemImage2[i], navItemName2[i]);
                list.add(item);
            }
        }

        mAdapter = new NavigationAdapter(this, list, navMenuStyle);
        recyclerView.setAdapter(mAdapter);
        // A one-element array lets the anonymous click listener swap the remembered holder, since
        // a captured local must be effectively final.
        final NavigationAdapter.OriginalViewHolder[] previousSelected = {null};

        mAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, NavigationModel model, int position, NavigationAdapter.OriginalViewHolder holder) {

                // Logged-out users always follow the first position table, which covers the login
                // and settings entries of the logged-out menu.
                if (!isLoggedIn) {
                    isAllAge = true;
                }

                if (isAllAge) {
                    // All-ages positions are 0 home, 1 movies, 2 series, 3 genres and 4 about.
                    // Higher positions depend on login: a logged-in tap on 6 loads
                    // FavoriteFragment, while a logged-out tap on 6 opens SettingsActivity.
                    if (position == 0) {
                        loadFragment(new MainHomeFragment());
                    } else if (position == 1) {
                        loadFragment(new MoviesFragment());
                    } else if (position == 2) {
                        loadFragment(new TvSeriesFragment());
                    } else if (position == 3) {
                        loadFragment(new GenreFragment());
                    } else if (position == 4) {
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    } else {
                        if (isLoggedIn) {
                            if (position == 5) {
                                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                            } else if (position == 6) {
                                loadFragment(new FavoriteFragment());
                            } else if (position == 7) {
                                startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
                            } else if (position == 8) {
                                startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
                            } else if (position == 9) {
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                            } else if (position == 10) {

                                // Only the confirm button signs out. It clears the login flag and
                                // removes the stored profile id and age (putString with null
                                // removes the key, so later reads get the all-ages default). It
                                // then clears activeId, deletes the local user data and the saved
                                // subscription data, opens the phone login screen and finishes
                                // this activity.
                                AlertDialog.Builder logout = new AlertDialog.Builder(MainActivity.this)
                                        .setMessage("آیا مطمئنید میخواهید از حساب خود خارج شوید؟")
                                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                                                editor.putBoolean("login_status", false);
                                                getSharedPreferences("user_profile", MODE_PRIVATE).edit().putString("idUserAccount", null).putString("user_profile_age", null).apply();
                                                editor.apply();
                                                editor.commit();
                                                MyAppClass.activeId = null;
                                                DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                                                db.deleteUserData();
                                                PreferenceUtils.clearSubscriptionSavedData(MainActivity.this);
                                                startActivity(new Intent(MainActivity.this, LoginWithPhoneActivity.class));
                                                finish();
                                            }
                                        }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                logout.create().show();
                            }
                        } else {
                            if (position == 5) {
                                startActivity(new Intent(MainActivity.this, LoginWithPhoneActivity.class));
                            } else if (position == 6) {
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                            }
                        }
                    }
                } else {
                    // The restricted table has no movies entry, so every later item sits one
                    // position lower than in the all-ages table. For example, favorites is 5 here
                    // instead of 6, and sign-out is 9 instead of 10.
                    if (position == 0) {
                        loadFragment(new MainHomeFragment());
                    } else if (position == 1) {
                        loadFragment(new TvSeriesFragment());
                    } else if (position == 2) {
                        loadFragment(new GenreFragment());
                    } else if (position == 3) {
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    } else {
                        if (isLoggedIn) {
                            if (position == 4) {
                                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                            } else if (position == 5) {
                                loadFragment(new FavoriteFragment());
                            } else if (position == 6) {
                                startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
                            } else if (position == 7) {
                                startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
                            } else if (position == 8) {
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                            } else if (position == 9) {

                                AlertDialog.Builder logout = new AlertDialog.Builder(MainActivity.this)
                                        .setMessage("آیا مطمئنید میخواهید از حساب خود خارج شوید؟")
                                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                                                editor.putBoolean("login_status", false);
                                                getSharedPreferences("user_profile", MODE_PRIVATE).edit().putString("idUserAccount", null).putString("user_profile_age", null).apply();
                                                editor.apply();
                                                editor.commit();
                                                MyAppClass.activeId = null;
                                                DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                                                db.deleteUserData();
                                                PreferenceUtils.clearSubscriptionSavedData(MainActivity.this);
                                                startActivity(new Intent(MainActivity.this, LoginWithPhoneActivity.class));
                                                finish();
                                            }
                                        }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                logout.create().show();

                            }
                        } else {
                            if (position == 5) {
                                startActivity(new Intent(MainActivity.this, LoginWithPhoneActivity.class));
                            } else if (position == 6) {
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                            }
                        }
                    }
                }

                // highlight the tapped item, then close the drawer
                if (!model.getTitle().equals("Settings") && !model.getTitle().equals("Login") && !model.getTitle().equals("Sign Out")) {
                    // Items titled Settings, Login or Sign Out skip the highlight. For any other
                    // item the adapter gets the previously highlighted holder, the new position
                    // and the theme's reset colour: transparent in dark mode, white in light mode.
                    if (isDark) {
                        mAdapter.changeColor(previousSelected[0], position, com.balysv.materialripple.R.color.transparent);
                    } else {
                        mAdapter.changeColor(previousSelected[0], position, R.color.white);
                    }
                    // A grid item is highlighted by filling its card with the primary colour and
                    // showing white text. A list item gets a rounded grey background and
                    // primary-coloured text.
                    if (navMenuStyle.equals("grid")) {
                        holder.cardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        holder.name.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        holder.selectedLayout.setBackground(getResources().getDrawable(R.drawable.round_grey_transparent));
                        holder.name.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    // The holder is remembered so the next tap can reset this item's colours.
                    previousSelected[0] = holder;
                }
                // The drawer closes on every tap, including taps that start another activity or
                // show the sign-out dialog.
                mDrawerLayout.closeDrawers();
            }
        });

        // The home fragment is loaded on every creation, including the relaunch caused by the
        // theme switch.
        loadFragment(new MainHomeFragment());

        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stores the new theme flag, then starts a fresh copy of this activity and
                    // finishes the current one, because the theme is only applied in onCreate
                    // before the views are inflated.
                    SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                    editor.putBoolean("dark", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                    editor.putBoolean("dark", false);
                    editor.apply();
                }
                mDrawerLayout.closeDrawers();
                MainActivity.this.startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
            }
        });
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The OneSignal push setting and the stored flag change together. The stored
                    // flag is what the switch shows on the next launch.
                    OneSignal.disablePush(false);
                    SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                    editor.putBoolean("notify", true);
                    editor.apply();
                } else {
                    OneSignal.disablePush(true);
                    SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                    editor.putBoolean("notify", false);
                    editor.apply();
                }
            }
        });

        // Registered in MyAppClass so the drawer list rebinds each time a notification arrives.
        MyAppClass.setNotifyListener(new NewNotifyListener() {
            @Override
            public void onReceivingNotify() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    // inflate search menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action, menu);
        return true;
    }

    /**
     * Replaces whatever fragment is in the container without adding to the back stack, so Back
     * never returns to an earlier drawer screen and goes through onBackPressed instead. A null
     * fragment changes nothing and returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    // event search bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The query listener is attached once the search item is selected. Submitting a query
        // opens SearchResultActivity with the text under the "q" extra, and text changes are
        // ignored.
        if (item.getItemId() == R.id.action_search) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Intent search = new Intent(MainActivity.this, SearchResultActivity.class);
                        search.putExtra("q", query);
                        startActivity(search);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openDrawer() {
        // Uses the END edge, the same edge onBackPressed checks before closing the drawer.
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and does nothing else on that press.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof MainHomeFragment) {
                MainHomeFragment homeFragment = (MainHomeFragment) fragment;
                // On the home fragment, tab position 3 is where Back leaves the activity. From any
                // other tab, for example 0, the first Back switches to tab 3 and only a second
                // Back leaves.
                if (homeFragment.currentlySelectedPosition == 3) {
                    super.onBackPressed();
                } else {
                    homeFragment.switchToPosition(3);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Marks the tapped menu item and closes the drawer without navigating. Drawer navigation
        // happens in the RecyclerView click listener set in onCreate.
        menuItem.setChecked(true);
        mDrawerLayout.closeDrawers();
        return true;
    }

    private void showTermServicesDialog() {
        // The dialog is made to fill the window by copying its own window attributes, setting
        // width and height to MATCH_PARENT and applying them after show, which keeps its other
        // window settings.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_term_of_services);
        // Dismissing with Back neither stores acceptance nor finishes the activity, so firstTime
        // stays true and the dialog comes back on the next launch.
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        Button btnDecline = dialog.findViewById(R.id.bt_decline);
        Button btnAccept = dialog.findViewById(R.id.bt_accept);

        // Only the dark theme swaps the button backgrounds; the light theme keeps the ones from
        // the layout.
        if (isDark) {
            btnDecline.setBackground(getResources().getDrawable(R.drawable.btn_rounded_grey_outline));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.btn_rounded_dark));
        }

        ImageButton btnClose = dialog.findViewById(R.id.bt_close);
        // Closing or declining the terms finishes the activity and leaves firstTime true.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acceptance clears firstTime, and this stops the dialog from appearing
                // again.
                SharedPreferences.Editor editor = getSharedPreferences("push", MODE_PRIVATE).edit();
                editor.putBoolean("firstTime", false);
                editor.apply();
                dialog.dismiss();
            }
        });

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private boolean checkStoragePermission() {
        // Checks only WRITE_EXTERNAL_STORAGE. In onCreate the result decides whether the download
        // folder is created at once or after a request.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // When a rationale should be shown, only the toast appears and no request is made. The
        // folder is then not created during this launch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array counts as denied, and only a grant creates the folder.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    createDownloadDir();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    public void createDownloadDir() {
        // The folder takes the app's name string and sits inside the directory that
        // Constants.getDownloadDir returns. mkdirs also creates any missing parents, and nothing
        // happens when the folder already exists.
        File dir = new File(Constants.getDownloadDir(MainActivity.this), getResources().getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void goToSearchActivity() {
        // Opens search without a "q" extra, unlike a query submitted from the toolbar search view.
        startActivity(new Intent(MainActivity.this, SearchResultActivity.class));
    }

    /**
     * Fills the profile cards, marks the active one and stores its id and age group, unless the
     * activity was opened straight after login.
     */
    private void getUserProfiles() {

        // get user profiles
        SharedPreferences sharedPreferences = getSharedPreferences("user_profile", MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("user_profile", MODE_PRIVATE).edit();

        // Right after login the cached list is not used. The profiles are fetched from the server,
        // and the rest of this method is skipped.
        if (getIntent().getBooleanExtra("isFromLogin", false)) {
            getProfilesAfterLogin();
        } else {
            // The active card is found by matching MyAppClass.activeId against each profile's id,
            // with slot 0 as the fallback. With one profile, slot 0 is always chosen. With two,
            // slot 1 wins only on a match with the second id. Any size other than one or two reads
            // entries 0 to 2, so that case needs at least three profiles.
            if (MyAppClass.listProfile.size() == 1) {
                profileName1.setText(MyAppClass.listProfile.get(0).getName());
                user3.setVisibility(View.GONE);
                user2.setVisibility(View.GONE);
                activeGreenText1.setVisibility(View.VISIBLE);
                activeGreenText2.setVisibility(View.GONE);
                activeGreenText3.setVisibility(View.GONE);
                // The chosen profile's age group and id are stored, and they decide the drawer
                // menu and the active id below.
                editor.putString("user_profile_age", MyAppClass.listProfile.get(0).getAgeGroup());
                editor.putString("idUserAccount", MyAppClass.listProfile.get(0).getId());
            } else if (MyAppClass.listProfile.size() == 2) {
                profileName1.setText(MyAppClass.listProfile.get(0).getName());
                profileName2.setText(MyAppClass.listProfile.get(1).getName());
                user3.setVisibility(View.GONE);
                if (MyAppClass.activeId.equals(MyAppClass.listProfile.get(1).getId())) {
                    activeGreenText1.setVisibility(View.GONE);
                    activeGreenText2.setVisibility(View.VISIBLE);
                    activeGreenText3.setVisibility(View.GONE);
                    editor.putString("user_profile_age", MyAppClass.listProfile.get(1).getAgeGroup());
                    editor.putString("idUserAccount", MyAppClass.listProfile.get(1).getId());
                } else {
                    activeGreenText1.setVisibility(View.VISIBLE);
                    activeGreenText2.setVisibility(View.GONE);
                    activeGreenText3.setVisibility(View.GONE);
                    editor.putString("user_profile_age", MyAppClass.listProfile.get(0).getAgeGroup());
                    editor.putString("idUserAccount", MyAppClass.listProfile.get(0).getId());
                }

            } else {
                Log.e("3636", "getUserProfiles: " + MyAppClass.listProfile.size());
                profileName1.setText(MyAppClass.listProfile.get(0).getName());
                profileName2.setText(MyAppClass.listProfile.get(1).getName());
                profileName3.setText(MyAppClass.listProfile.get(2).getName());
                // Example: with three profiles whose ids are a, b and c and activeId equal to c,
                // the third card is marked and c's age group is stored. An activeId matching none
                // of them marks the first card.
                if (MyAppClass.activeId.equals(MyAppClass.listProfile.get(1).getId())) {
                    editor.putString("user_profile_age", MyAppClass.listProfile.get(1).getAgeGroup());
                    editor.putString("idUserAccount", MyAppClass.listProfile.get(1).getId());
                    activeGreenText1.setVisibility(View.GONE);
                    activeGreenText2.setVisibility(View.VISIBLE);
                    activeGreenText3.setVisibility(View.GONE);
                } else if (MyAppClass.activeId.equals(MyAppClass.listProfile.get(2).getId())) {
                    editor.putString("user_profile_age", MyAppClass.listProfile.get(2).getAgeGroup());
                    editor.putString("idUserAccount", MyAppClass.listProfile.get(2).getId());
                    activeGreenText1.setVisibility(View.GONE);
                    activeGreenText2.setVisibility(View.GONE);
                    activeGreenText3.setVisibility(View.VISIBLE);
                } else {
                    editor.putString("user_profile_age", MyAppClass.listProfile.get(0).getAgeGroup());
                    editor.putString("idUserAccount", MyAppClass.listProfile.get(0).getId());
                    activeGreenText1.setVisibility(View.VISIBLE);
                    activeGreenText2.setVisibility(View.GONE);
                    activeGreenText3.setVisibility(View.GONE);
                }
            }

            editor.apply();
            editor.commit();
            // activeId is read back from the id just stored, so it becomes the chosen profile's
            // id, and "0" is only the fallback. isAllAge is then recomputed from the stored age
            // group, and the drawer built afterwards in onCreate follows it.
            MyAppClass.activeId = sharedPreferences.getString("idUserAccount", "0");
            isAllAge = profilePreferences.getString("user_profile_age", "همه").equals("همه") || profilePreferences.getString("user_profile_age", "همه").equals("all");
            Log.e("3636", "onResponse1: " + MyAppClass.activeId);
        }
    }

    private void getProfilesAfterLogin() {

        // Without a local user id no request is sent, and the cards stay as the layout shows them.
        if (MyAppClass.userId == null)
            return;

        SharedPreferences.Editor editor = getSharedPreferences("user_profile", MODE_PRIVATE).edit();
        UserAccountApi api = RetrofitClientV103.getRetrofitInstance().create(UserAccountApi.class);
        // Sends the current activeId and the user id. The response arrives in the callback after
        // onCreate has already built the drawer.
        api.getProfiles("YOUR_API_KEY", MyAppClass.activeId, MyAppClass.userId).enqueue(new Callback<UserProfileModel>() {
            @Override
            public void onResponse(Call<UserProfileModel> call, Response<UserProfileModel> response) {

                if (response.code() == 200) {

                    UserProfileModel userProfileModel = response.body();

                    // The shared list is emptied and refilled in place, so every holder of
                    // MyAppClass.listProfile sees the new profiles.
                    MyAppClass.listProfile.clear();
                    MyAppClass.listProfile.addAll(userProfileModel.getProfiles());

                    // get user profile data
                    SharedPreferences sharedPreferences = getSharedPreferences("user_profile", MODE_PRIVATE);
                    // This read happens before the writes below, so activeId takes the previously
                    // stored id, or "0" when none was stored.
                    MyAppClass.activeId = sharedPreferences.getString("idUserAccount", "0");
                    // After login the first profile returned becomes the active one, so the
                    // response must hold at least one profile. Its age group and id are stored
                    // before the restart so the next launch reads them.
                    editor.putString("user_profile_age", userProfileModel.getProfiles().get(0).getAgeGroup());
                    editor.putString("idUserAccount", userProfileModel.getProfiles().get(0).getId());
                    editor.apply();
                    editor.commit();

                    // CLEAR_TASK together with NEW_TASK drops this activity and the whole back
                    // stack, so the app restarts cleanly with the fresh profile list. A non-200
                    // response or a network failure leaves the current screen as it is; a network
                    // failure is shown to the user.
                    Intent intent = new Intent(MainActivity.this, SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                }

            }

            @Override
            public void onFailure(Call<UserProfileModel> call, Throwable t) {
                new ToastMsg(MainActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

}
