/*
 * Displays search results as poster tiles with a title, and opens DetailsActivity for the tapped
 * poster. Binding a row loads its thumbnail, wires the click and runs an entry animation. The
 * animation state in lastPosition and on_attach is shared across all bindings. A scroll listener,
 * installed when the adapter is attached to a RecyclerView, flips on_attach.
 */
package ir.prinolix.soren.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.prinolix.soren.DetailsActivity;
import ir.prinolix.soren.R;
import ir.prinolix.soren.network.model.CommonModel;
import ir.prinolix.soren.utils.ItemAnimation;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder>  {


    List<CommonModel> commonModels;
    Context context;


    /**
     * Highest position already animated. Starting at -1 lets position 0 animate on its first
     * binding.
     */
    private int lastPosition = -1;
    /**
     * True until the attached list's scroll state first changes, then false from then on.
     */
    private boolean on_attach = true;
    private int animation_type=2;

    public interface OnItemClickListener {
        void onItemClick(CommonModel commonModel);
    }

    public SearchAdapter(List<CommonModel> commonModels, Context context) {
        this.commonModels = commonModels;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_image_albums, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommonModel obj = commonModels.get(position);


        holder.name.setText(obj.getTitle());

        Picasso.get()
                .load(obj.getThumbnailUrl())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.image);

        // Only the poster image takes taps; the title text has no listener.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetailsActivity(obj);
            }
        });

        setAnimation(holder.itemView, position);

    }

    private void goToDetailsActivity(CommonModel data) {
        Intent detailsIntent = new Intent(context, DetailsActivity.class);
        // An isTvseries value of exactly "1" sends "tvseries"; any other string sends "movie".
        detailsIntent.putExtra("vType", (data.getIsTvseries().equals("1")) ? "tvseries" : "movie");
        detailsIntent.putExtra("id", data.getVideosId());
        context.startActivity(detailsIntent);
    }

    @Override
    public int getItemCount() {
        return commonModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
       public ImageView image;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name= itemView.findViewById(R.id.name);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, including the start of a drag, clears on_attach, so
                // items bound after that get -1 as their animation position.
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Animates each position only the first time it is bound past the previous maximum. After
        // positions 0 to 5 have shown, scrolling back to 2 binds without animation, while 6 still
        // animates.
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }

}
