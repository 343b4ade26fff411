/*
 * Loads the home rows once in onViewCreated and shows them through a HomeMetroLinesAdapter that
 * holds the same lines list. A successful response is appended to that list and the adapter is
 * notified, so the adapter never receives a new list object. Both callbacks check isAdded first,
 * because the request can finish after the fragment has left its activity. The progress bar is
 * hidden on every outcome that reaches the UI.
 */
package ir.prinolix.soren.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.adapters.HomeMetroLinesAdapter;
import ir.prinolix.soren.models.HomeMetroLinesModel;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The home tab: a row of videos for each genre. */
public class HomeFragment extends Fragment {

    private ProgressBar progressBar;
    /**
     * This list object is shared with the adapter, and final keeps it the same object for the
     * fragment's lifetime.
     */
    private final ArrayList<HomeMetroLinesModel> lines = new ArrayList<>();
    private HomeMetroLinesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        RecyclerView metroLineRv = view.findViewById(R.id.metro_line_rv);
        metroLineRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeMetroLinesAdapter(getContext(), lines);
        metroLineRv.setAdapter(adapter);

        // The ContentApi is created for this one request and is not kept.
        ContentApi api = RetrofitClient.getRetrofitInstance().create(ContentApi.class);
        api.getHomeContent("YOUR_API_KEY").enqueue(new Callback<List<HomeMetroLinesModel>>() {
            @Override
            public void onResponse(Call<List<HomeMetroLinesModel>> call, Response<List<HomeMetroLinesModel>> response) {
                // getString and getContext cannot be used once the fragment is detached, so a late
                // response is dropped.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Only status 200 with a body counts as success; another 2xx such as 204, or a
                // null body, shows the error toast.
                if (response.code() == 200 && response.body() != null) {
                    lines.addAll(response.body());
                    // The whole list is refreshed, since the rows are appended in one step.
                    adapter.notifyDataSetChanged();
                } else {
                    new ToastMsg(getContext()).toastIconError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<List<HomeMetroLinesModel>> call, Throwable t) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    new ToastMsg(getContext()).toastIconError(getString(R.string.no_internet));
                }
            }
        });
    }
}
