/*
 * Hosts a screen whose content area is filled by a child fragment chosen from a bottom navigation
 * bar. On view creation it picks one of four bar views, first by whether the user counts as
 * all-ages (which decides if the bar includes a home item), then by a dark flag in the "push"
 * preferences. It shows that bar and routes its item changes to switchToPosition, which records
 * the index, swaps the child fragment and syncs the bar. onCreateView must run first, since it
 * captures the host activity that the click listeners use.
 */
package ir.prinolix.soren.nav_fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.volcaniccoder.bottomify.BottomifyNavigationView;

import ir.prinolix.soren.MainActivity;
import ir.prinolix.soren.R;
import ir.prinolix.soren.fragments.HomeFragment;
import ir.prinolix.soren.fragments.MoviesFragment;
import ir.prinolix.soren.fragments.TvSeriesFragment;
import ir.prinolix.soren.utils.PreferenceUtils;

public class MainHomeFragment extends Fragment {
    LinearLayout searchRootLayout;
    BottomifyNavigationView bottomifyNavigationView;
    /**
     * Both are looked up, but only one is made visible and used as bottomifyNavigationView, chosen
     * by the dark flag.
     */
    private BottomifyNavigationView bottomifyNavigationViewDark, bottomifyNavigationViewLight;

    /**
     * Starts at 0, so a first call with 0 would return without loading anything; startup calls use
     * 3 or 2 instead.
     */
    public int currentlySelectedPosition = 0;
    private boolean isAllAge = false;
    /**
     * Set by casting in onCreateView, so the host must be a MainActivity or the cast throws
     * ClassCastException.
     */
    private MainActivity activity = null;

    public MainHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_main_home, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("user_profile", Context.MODE_PRIVATE);
        // A missing key falls back to the default, so profiles without a stored age count as
        // all-ages.
        isAllAge = sharedPreferences.getString("user_profile_age", "همه").equals("همه") || sharedPreferences.getString("user_profile_age", "همه").equals("all");

        // Logged-out users are always treated as all-ages.
        if (!PreferenceUtils.isLoggedIn(requireContext())) {
            isAllAge = true;
        }

        // The all-ages bars include the home item; the others use the "without_home" layout
        // variants.
        if (isAllAge) {
            bottomifyNavigationViewDark = view.findViewById(R.id.bottomify_nav);
            bottomifyNavigationViewLight = view.findViewById(R.id.bottomify_nav_light);
        } else {
            bottomifyNavigationViewDark = view.findViewById(R.id.bottomify_nav_without_home);
            bottomifyNavigationViewLight = view.findViewById(R.id.bottomify_nav_light_without_home);
        }

        searchRootLayout = view.findViewById(R.id.search_root_layout);
        searchRootLayout.setOnClickListener(v -> activity.goToSearchActivity());
        view.findViewById(R.id.bt_menu).setOnClickListener(v -> activity.openDrawer());

        SharedPreferences sharedPreferencesPush = activity.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (sharedPreferencesPush.getBoolean("dark", false)) {
            bottomifyNavigationView = bottomifyNavigationViewDark;
            bottomifyNavigationView.setVisibility(View.VISIBLE);
            bottomifyNavigationViewDark.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        } else {
            bottomifyNavigationView = bottomifyNavigationViewLight;
            bottomifyNavigationView.setVisibility(View.VISIBLE);
            bottomifyNavigationViewLight.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The all-ages bar starts on index 3, which loads HomeFragment; otherwise it starts on
        // index 2, which loads MoviesFragment.
        if (isAllAge) {
            bottomifyNavigationView.setActiveNavigationIndex(3);
            bottomifyNavigationView.setOnNavigationItemChangedListener(item -> switchToPosition(item.getPosition()));
            switchToPosition(3);
        } else {
            bottomifyNavigationView.setActiveNavigationIndex(2);
            bottomifyNavigationView.setOnNavigationItemChangedListener(item -> switchToPosition(item.getPosition()));
            switchToPosition(2);
        }
    }

    public void switchToPosition(int position) {
        // Selecting the current index again does not reload its fragment.
        if (currentlySelectedPosition == position)
            return;
        currentlySelectedPosition = position;

        // A position outside 0 to 3 loads no fragment, but the stored position and the bar index
        // are still updated.
        switch (position) {
            case 0:
                loadFragment(new FavoriteFragment());
                break;
            case 1:
                loadFragment(new TvSeriesFragment());
                break;
            case 2:
                loadFragment(new MoviesFragment());
                break;
            case 3:
                loadFragment(new HomeFragment());

                break;
        }
        bottomifyNavigationView.setActiveNavigationIndex(position);
    }

    /**
     * Returns true when a transaction was committed; replace removes any child fragment already in
     * the container, and commit applies the change asynchronously.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }
}
