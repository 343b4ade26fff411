/*
 * Fetches the genre list once and, on success, gives the recycler an anonymous adapter over that
 * list. Until the response arrives, the recycler has no adapter and shows nothing. Each row shows
 * a genre's name, and a tap starts ItemMovieActivity with the genre's id, its name and the type
 * "genre". Both callbacks check isAdded before they touch the UI.
 */
package ir.prinolix.soren.nav_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.ItemMovieActivity;
import ir.prinolix.soren.R;
import ir.prinolix.soren.models.single_details.Genre;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.ContentApi;
import ir.prinolix.soren.utils.ToastMsg;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The genres; tapping one lists its videos in ItemMovieActivity. */
public class GenreFragment extends Fragment {

    /**
     * Kept as a field because showGenres sets the adapter later, from the callback.
     */
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the movies layout, but only movie_rv is looked up; the layout's other views are
        // left as they are.
        return inflater.inflate(R.layout.fragment_movies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.movie_rv);
        // A vertical list, unlike the three-column grid MoviesFragment puts in the same view.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ContentApi api = RetrofitClient.getRetrofitInstance().create(ContentApi.class);
        api.getGenres("YOUR_API_KEY").enqueue(new Callback<List<Genre>>() {
            @Override
            public void onResponse(Call<List<Genre>> call, Response<List<Genre>> response) {
                // Drops a response that arrives after the fragment has been detached.
                if (!isAdded()) {
                    return;
                }
                if (response.code() == 200 && response.body() != null) {
                    // The adapter wraps the response's list object directly.
                    showGenres(response.body());
                } else {
                    new ToastMsg(getContext()).toastIconError(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<List<Genre>> call, Throwable t) {
                if (isAdded()) {
                    new ToastMsg(getContext()).toastIconError(getString(R.string.no_internet));
                }
            }
        });
    }

    private void showGenres(final List<Genre> genres) {
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
                // create one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Captured final so the click listener below opens the genre bound at this moment.
                final Genre genre = genres.get(position);
                ((TextView) holder.itemView.findViewById(R.id.genre_name_tv)).setText(genre.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getContext is read when the row is tapped, not when it was bound.
                        Intent intent = new Intent(getContext(), ItemMovieActivity.class);
                        intent.putExtra("id", genre.getGenreId());
                        intent.putExtra("title", genre.getName());
                        // The extras are keyed "id", "title" and "type".
                        intent.putExtra("type", "genre");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The row count is fixed by the list the response delivered.
                return genres.size();
            }
        });
    }
}
