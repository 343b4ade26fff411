/*
 * Pages CommonModel items into a three-column grid through SearchAdapter; subclasses change only
 * the layout and the request. The scroll listener and getData share pageCount, isLoading and
 * isLastPage. The listener moves to the next page only when no request is running and no empty
 * page has arrived. getData sets isLoading before it sends, and the attached callbacks clear it
 * again. Each page is appended to the same list the adapter holds.
 */
package ir.prinolix.soren.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.adapters.SearchAdapter;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.network.model.CommonModel;
import ir.prinolix.soren.utils.NestedScroll;
import ir.prinolix.soren.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The movies, a page at a time: the next page loads when the list is scrolled to its bottom. */
public class MoviesFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView tvNoItem;
    private final List<CommonModel> list = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * 1-based, so the first request asks for page 1.
     */
    private int pageCount = 1;
    /**
     * isLoading blocks overlapping requests; isLastPage becomes true once an empty page arrives
     * and is not reset.
     */
    private boolean isLoading = false, isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoItem = view.findViewById(R.id.tv_noitem);
        RecyclerView recyclerView = view.findViewById(R.id.movie_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new SearchAdapter(list, getContext());
        recyclerView.setAdapter(adapter);

        NestedScrollView nestedScrollView = view.findViewById(R.id.nested_content);
        nestedScrollView.setOnScrollChangeListener(new NestedScroll() {
            @Override
            public void onScroll() {
                // While a request is running, or after an empty page, scrolling asks for nothing.
                if (!isLoading && !isLastPage) {
                    pageCount++;
                    getData();
                }
            }
        });
        // The first page loads as soon as the view exists, through whatever request the subclass
        // supplies.
        getData();
    }

    /** The request of one page of this list. */
    protected Call<List<CommonModel>> request(ContentApi api, int page) {
        return api.getMovies("YOUR_API_KEY", page);
    }

    private void getData() {
        // Set before the request is sent, so a scroll during the request cannot start a second
        // one.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // A fresh ContentApi is created for each page.
        request(RetrofitClient.getRetrofitInstance().create(ContentApi.class), pageCount).enqueue(new Callback<List<CommonModel>>() {
            @Override
            public void onResponse(Call<List<CommonModel>> call, Response<List<CommonModel>> response) {
                if (!isAdded()) {
                    return;
                }
                // The flag is cleared only while the fragment is attached; a detached fragment
                // returns above with the flag still set.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    // An empty page is past the last one.
                    isLastPage = response.body().isEmpty();
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    // The no-item text shows only when no page so far has returned anything.
                    tvNoItem.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    new ToastMsg(getContext()).toastIconError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<List<CommonModel>> call, Throwable t) {
                if (isAdded()) {
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    new ToastMsg(getContext()).toastIconError(getString(R.string.no_internet));
                }
            }
        });
    }
}
