/*
 * Hosts one GenreVideosFragment under a toolbar titled from the "title" extra; the fragment's
 * request asks for the genre's videos named by the "id" and "type" extras, one page per call.
 */
package ir.prinolix.soren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.prinolix.soren.fragments.MoviesFragment;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.network.model.CommonModel;

import java.util.List;

import retrofit2.Call;

/** The videos of one genre (extras "id", "title" and "type"), a page at a time. */
public class ItemMovieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        setTheme(preferences.getBoolean("dark", false) ? R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new GenreVideosFragment()).commit();
        }
    }

    /** The genre's videos, listed and paged as MoviesFragment lists the movies. */
    public static class GenreVideosFragment extends MoviesFragment {

        @Override
        protected Call<List<CommonModel>> request(ContentApi api, int page) {
            // The extras are read from the host activity on every call; requireActivity throws if
            // the fragment is detached.
            Intent intent = requireActivity().getIntent();
            return api.getVideosByGenre("YOUR_API_KEY", intent.getStringExtra("id"), intent.getStringExtra("type"), page);
        }
    }
}
