/*
 * Searches the server's content for a query and shows the results in a three-column grid. The
 * query comes either from the "q" extra, which is copied into the search field and run at once, or
 * from the field's editor action. Both paths go through search, which shows the progress bar,
 * calls the API, and on a 200 answer replaces the contents of the one list the adapter was built
 * with. Results are never appended: each successful search clears what the previous one showed.
 */
package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.adapters.SearchAdapter;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.network.model.CommonModel;
import ir.prinolix.soren.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The videos whose title matches the query "q", or what is typed into the search field. */
public class SearchResultActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView tvNoItem;
    /**
     * Final because the adapter is given this instance; search refills it in place and then
     * notifies the adapter instead of assigning a new list.
     */
    private final List<CommonModel> list = new ArrayList<>();
    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.search);

        progressBar = findViewById(R.id.progress_bar);
        tvNoItem = findViewById(R.id.tv_noitem);
        RecyclerView recyclerView = findViewById(R.id.movie_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SearchAdapter(list, this);
        recyclerView.setAdapter(adapter);

        EditText searchEt = findViewById(R.id.search_et);
        // Any editor action on the field runs the trimmed text as a query; returning true tells
        // the field the action was handled.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString().trim());
                return true;
            }
        });

        String query = getIntent().getStringExtra("q");
        if (query != null) {
            searchEt.setText(query);
            search(query);
        }
    }

    private void search(String query) {
        // An empty query, such as a field of only spaces after trimming, sends nothing and leaves
        // the current results and views as they are.
        if (query.isEmpty()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        tvNoItem.setVisibility(View.GONE);
        ContentApi api = RetrofitClient.getRetrofitInstance().create(ContentApi.class);
        api.search("YOUR_API_KEY", query).enqueue(new Callback<List<CommonModel>>() {
            @Override
            public void onResponse(Call<List<CommonModel>> call, Response<List<CommonModel>> response) {
                progressBar.setVisibility(View.GONE);
                // Only a 200 with a body replaces the results, and an empty result list then shows
                // the no-item text; any other answer keeps the previous results and only shows a
                // toast.
                if (response.code() == 200 && response.body() != null) {
                    list.clear();
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    tvNoItem.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    new ToastMsg(SearchResultActivity.this).toastIconError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<List<CommonModel>> call, Throwable t) {
                // The progress bar is hidden on both outcomes, so a failed request doesn't leave
                // it spinning; the previous results stay.
                progressBar.setVisibility(View.GONE);
                new ToastMsg(SearchResultActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }
}
