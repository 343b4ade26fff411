/*
 * Reads the content type and id from the launching intent, then sends two independent Retrofit
 * requests whose callbacks fill the screen: getDetails fills the poster, text fields and genres
 * and then picks a download adapter, while getComments fills the comment list. Both share the api
 * instance, the details callback also reads the vType field, and the answers may arrive in either
 * order. The download views are made visible only by the details callback, once the paid check
 * passes.
 */
package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.prinolix.soren.adapters.EpisodeDownloadAdapter;
import ir.prinolix.soren.adapters.GenreTextAdapter;
import ir.prinolix.soren.adapters.ReplyAdapter;
import ir.prinolix.soren.adapters.SeasonDownloadAdapter;
import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.models.GetCommentsModel;
import ir.prinolix.soren.models.single_details.SingleDetails;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.utils.PaidDialog;
import ir.prinolix.soren.utils.ToastMsg;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A video (extras "vType": "movie" or "tvseries", and "id"): its poster, facts, genres, download links and comments.
 * Paid content shows its download links only to a user with an active subscription.
 */
public class DetailsActivity extends AppCompatActivity {

    private ImageView posterIv;
    private TextView titleTv, qualityTv, releaseTv, descriptionTv, downloadText;
    private RecyclerView genreRv, downloadRv, commentRv;
    private String vType;
    /**
     * Built once per activity instance and used by both requests.
     */
    private final ContentApi api = RetrofitClient.getRetrofitInstance().create(ContentApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        // Set before super.onCreate so the layout is inflated with the chosen theme.
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        posterIv = findViewById(R.id.poster_iv);
        titleTv = findViewById(R.id.title);
        qualityTv = findViewById(R.id.quality_tv);
        releaseTv = findViewById(R.id.release_date_tv);
        descriptionTv = findViewById(R.id.tv_details);
        downloadText = findViewById(R.id.download_text);
        genreRv = findViewById(R.id.genre_rv);
        // Genres scroll sideways; downloads and comments are vertical lists.
        genreRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        downloadRv = findViewById(R.id.download_rv);
        downloadRv.setLayoutManager(new LinearLayoutManager(this));
        commentRv = findViewById(R.id.recyclerView_comment);
        commentRv.setLayoutManager(new LinearLayoutManager(this));

        // Kept in a field because the details callback reads it again to choose the download
        // adapter.
        vType = getIntent().getStringExtra("vType");
        String id = getIntent().getStringExtra("id");
        getDetails(id);
        getComments(id);
    }

    private void getDetails(String id) {
        api.getDetails("YOUR_API_KEY", vType, id).enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                SingleDetails details = response.body();
                // Any code other than 200, or a missing body (Retrofit gives none for non-2xx
                // answers), shows an error toast and leaves the screen unfilled.
                if (response.code() != 200 || details == null) {
                    new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.something_went_wrong));
                    return;
                }
                getSupportActionBar().setTitle(details.getTitle());
                titleTv.setText(details.getTitle());
                // The placeholder shows until the landscape thumbnail has loaded.
                Picasso.get().load(details.getThumbnailLandUrl()).placeholder(R.drawable.poster_placeholder).into(posterIv);
                qualityTv.setText(details.getVideoQuality());
                releaseTv.setText(details.getRelease());
                descriptionTv.setText(details.getDescription());
                genreRv.setAdapter(new GenreTextAdapter(details.getGenreList()));

                // Paid content ("1") with a stored status other than "active" opens PaidDialog and
                // stops here, so the download views are not shown; free content skips the database
                // read.
                if (details.getIsPaid().equals("1") && !new DatabaseHelper(DetailsActivity.this).getActiveStatusData().getStatus().equals("active")) {
                    new PaidDialog(DetailsActivity.this).show();
                    return;
                }
                downloadText.setVisibility(View.VISIBLE);
                downloadRv.setVisibility(View.VISIBLE);
                // "tvseries" gets season entries; any other type, "movie" included, gets the
                // direct download links.
                if (vType.equals("tvseries")) {
                    downloadRv.setAdapter(new SeasonDownloadAdapter(DetailsActivity.this, details.getTitle(), details.getSeasonList()));
                } else {
                    downloadRv.setAdapter(new EpisodeDownloadAdapter(DetailsActivity.this, details.getDownloadLinks(), details.getTitle()));
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
                // Any transport failure is reported as a missing connection.
                new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }

    private void getComments(String id) {
        api.getComments("YOUR_API_KEY", id).enqueue(new Callback<List<GetCommentsModel>>() {
            @Override
            public void onResponse(Call<List<GetCommentsModel>> call, Response<List<GetCommentsModel>> response) {
                // Comments are shown only for a 200 answer with a body; failures are silent and
                // the list stays empty.
                if (response.code() == 200 && response.body() != null) {
                    commentRv.setAdapter(new ReplyAdapter(DetailsActivity.this, response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<GetCommentsModel>> call, Throwable t) {
            }
        });
    }
}
