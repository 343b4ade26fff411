package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/** The videos of one genre (extras "id", "title" and "type"), a page at a time. */
public class ItemMovieActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView tvNoItem;
    private final List<CommonModel> list = new ArrayList<>();
    private SearchAdapter adapter;
    private String id, type;
    private int pageCount = 1;
    private boolean isLoading = false, isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        progressBar = findViewById(R.id.progress_bar);
        tvNoItem = findViewById(R.id.tv_noitem);
        RecyclerView recyclerView = findViewById(R.id.movie_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SearchAdapter(list, this);
        recyclerView.setAdapter(adapter);

        NestedScrollView nestedScrollView = findViewById(R.id.nested_content);
        nestedScrollView.setOnScrollChangeListener(new NestedScroll() {
            @Override
            public void onScroll() {
                if (!isLoading && !isLastPage) {
                    pageCount++;
                    getData();
                }
            }
        });
        getData();
    }

    private void getData() {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        ContentApi api = RetrofitClient.getRetrofitInstance().create(ContentApi.class);
        api.getVideosByGenre("YOUR_API_KEY", id, type, pageCount).enqueue(new Callback<List<CommonModel>>() {
            @Override
            public void onResponse(Call<List<CommonModel>> call, Response<List<CommonModel>> response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    isLastPage = response.body().isEmpty();
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    tvNoItem.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    new ToastMsg(ItemMovieActivity.this).toastIconError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<List<CommonModel>> call, Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                new ToastMsg(ItemMovieActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }
}
