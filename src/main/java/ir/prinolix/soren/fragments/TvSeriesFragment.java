/*
 * Reuses MoviesFragment's paging, flags and callbacks, changing only the inflated layout and the
 * request. Because onViewCreated is inherited, fragment_tvseries must contain the ids
 * MoviesFragment looks up: progress_bar, tv_noitem, movie_rv and nested_content.
 */
package ir.prinolix.soren.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.prinolix.soren.R;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.network.model.CommonModel;

import java.util.List;

import retrofit2.Call;

/** The TV series, a page at a time, as MoviesFragment lists the movies. */
public class TvSeriesFragment extends MoviesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tvseries, container, false);
    }

    @Override
    protected Call<List<CommonModel>> request(ContentApi api, int page) {
        // Called with each page number the parent works out, starting at 1.
        return api.getTvSeries("YOUR_API_KEY", page);
    }
}
