/*
 * Builds the home screen's genre sections: each row shows a genre title, a horizontal nested list
 * of that genre's movies and a more button. Each bind creates a new HomeMetroVideoAdapter over the
 * row's videos and attaches it to the row's inner RecyclerView. The button starts
 * ItemMovieActivity with the genre id, the genre name and the type "special_genre". Row
 * backgrounds alternate by position.
 */
package ir.prinolix.soren.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.ItemMovieActivity;
import ir.prinolix.soren.R;
import ir.prinolix.soren.models.HomeMetroLinesModel;

import java.util.ArrayList;

public class HomeMetroLinesAdapter extends RecyclerView.Adapter<HomeMetroLinesAdapter.MetroLineHolder> {

    /**
     * The context is used for inflating, for colour resources and for starting activities from
     * click listeners.
     */
    Context context;
    ArrayList<HomeMetroLinesModel> data;
    LayoutInflater inflater;

    public HomeMetroLinesAdapter(Context context, ArrayList<HomeMetroLinesModel> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MetroLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_genre_cell, parent, false);
        return new MetroLineHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MetroLineHolder holder, int position) {

        // Odd positions get a transparent background and even ones grey_5, so positions 0, 1 and 2
        // come out grey, clear and grey. Both branches set a colour, so a recycled row never keeps
        // its previous shade.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources()
                    .getColor(com.balysv.materialripple.R.color.transparent));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_5));
        }

        HomeMetroLinesModel metro = data.get(position);
        holder.titleText.setText(metro.getGenre().getName());

        // A fresh inner adapter on each bind makes a recycled row show the current genre's videos,
        // and each inner adapter starts with its own animation state.
        HomeMetroVideoAdapter adapter = new HomeMetroVideoAdapter(context, metro.getVideos());
        holder.videosRv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The listener captures this position's model, and rebinding replaces it, so a tap always
        // opens the genre currently shown.
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ItemMovieActivity.class);
                i.putExtra("id", metro.getGenre().getGenreId());
                i.putExtra("title", metro.getGenre().getName());
                i.putExtra("type", "special_genre");
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MetroLineHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        Button moreBtn;
        RecyclerView videosRv;

        public MetroLineHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_txt);
            moreBtn = itemView.findViewById(R.id.btn_more_cell);
            videosRv = itemView.findViewById(R.id.recyclerViewVideos);
            // The layout manager is set once, when the holder is created, with horizontal
            // orientation and no reversal, so the inner list scrolls sideways.
            videosRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
