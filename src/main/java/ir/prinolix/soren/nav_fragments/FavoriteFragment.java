/*
 * Reuses MoviesFragment's paging with a request that carries the stored user's id. When no one is
 * logged in, super.onViewCreated is skipped, so no adapter, scroll listener or first request is
 * set up, and only the login message is shown.
 */
package ir.prinolix.soren.nav_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.fragments.MoviesFragment;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.network.model.CommonModel;
import ir.prinolix.soren.utils.PreferenceUtils;

import java.util.List;

import retrofit2.Call;

/** The logged-in user's favourites as the server keeps them; a user who is not logged in is asked to log in. */
public class FavoriteFragment extends MoviesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PreferenceUtils.isLoggedIn(requireContext())) {
            super.onViewCreated(view, savedInstanceState);
        } else {
            // Looked up here because the parent's tvNoItem field is assigned only inside
            // super.onViewCreated, which this branch skips.
            TextView tvNoItem = view.findViewById(R.id.tv_noitem);
            tvNoItem.setText(R.string.login_first);
            tvNoItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Call<List<CommonModel>> request(ContentApi api, int page) {
        // The user id is read from the database again on every page request, using a new
        // DatabaseHelper each time.
        return api.getFavorites("YOUR_API_KEY", new DatabaseHelper(getContext()).getUserData().getUserId(), page);
    }
}
