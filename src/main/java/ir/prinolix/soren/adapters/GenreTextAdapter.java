/*
 * Shows each genre in a supplied list as one text row in a RecyclerView, inflating genres_item_lay
 * for each row and writing the genre's name into its genre_text view.
 */
package ir.prinolix.soren.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.models.single_details.Genre;

import java.util.List;

public class GenreTextAdapter extends RecyclerView.Adapter<GenreTextAdapter.GenreTextViewHolder> {
    /**
     * Held by reference, so getItemCount follows the list's current size; callers must notify the
     * adapter after changing the list.
     */
    private List<Genre> genres;

    public GenreTextAdapter(List<Genre> genres) {
        this.genres = genres;
    }

    @Override
    public GenreTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.genres_item_lay, parent, false);
        return new GenreTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreTextViewHolder holder, int position) {
        // A null entry leaves the row's text view untouched, so neither its visibility nor its
        // text is set for that position.
        if (genres.get(position) != null) {
            holder.genreName.setVisibility(View.VISIBLE);
            holder.genreName.setText(genres.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    public class GenreTextViewHolder extends RecyclerView.ViewHolder{
        TextView genreName;

        public GenreTextViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder, so binding only sets text and visibility and does no view
            // search.
            genreName = itemView.findViewById(R.id.genre_text);
        }
    }
}
