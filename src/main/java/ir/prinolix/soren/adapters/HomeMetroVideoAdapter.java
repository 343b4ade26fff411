/*
 * Shows movie cards with a title, a landscape thumbnail loaded by Picasso, the video quality and
 * the release date. Tapping a card opens DetailsActivity with vType and id extras. When
 * PreferenceUtils says login is mandatory and the user is not logged in, the tap opens
 * LoginWithPhoneActivity instead. Items animate in through setAnimation, which animates only
 * positions beyond the highest one already animated. A scroll listener, added on attach and
 * removed on detach, turns off the on_attach flag at the first scroll-state change.
 */
package ir.prinolix.soren.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;

import ir.prinolix.soren.DetailsActivity;
import ir.prinolix.soren.LoginWithPhoneActivity;
import ir.prinolix.soren.R;
import ir.prinolix.soren.models.Movie;
import ir.prinolix.soren.utils.ItemAnimation;
import ir.prinolix.soren.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMetroVideoAdapter extends RecyclerView.Adapter<HomeMetroVideoAdapter.VideoViewHolder> {

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Stays true until the first scroll-state change. While true, setAnimation passes the real
     * position to ItemAnimation; after that it passes -1.
     */
    private boolean on_attach = true;

    private Context ctx;
    private List<Movie> items = new ArrayList<>();

    /**
     * Animation kind forwarded unchanged to ItemAnimation.animate.
     */
    private int animation_type = 2;
    /**
     * Keeps the listener instance so onDetachedFromRecyclerView can remove the same object it
     * added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public HomeMetroVideoAdapter(Context context, List<Movie> items){
        this.items = items;
        ctx = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_home_view, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Movie obj = items.get(position);
        holder.name.setText(obj.getTitle());
        // The placeholder drawable is shown until the thumbnail arrives.
        Picasso.get().load(obj.getThumbnailLandUrl())
                .placeholder(R.drawable.poster_placeholder).into(holder.image);

        holder.qualityTv.setText(obj.getVideoQuality());
        holder.releaseDateTv.setText(obj.getRelease());

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mandatory-login check comes first; the logged-in check matters only when
                // login is required.
                if(PreferenceUtils.isMandatoryLogin(ctx)){
                    if(PreferenceUtils.isLoggedIn(ctx)){
                        Intent i = new Intent(ctx, DetailsActivity.class);
                        // A series flag of "1" sends "tvseries"; any other value sends "movie".
                        i.putExtra("vType", (obj.getIsTvseries().equals("1")) ? "tvseries" : "movie");
                        i.putExtra("id", obj.getVideosId());
                        ctx.startActivity(i);
                    }else {
                        ctx.startActivity(new Intent(ctx, LoginWithPhoneActivity.class));
                    }
                }else {
                    Intent i = new Intent(ctx, DetailsActivity.class);
                    i.putExtra("vType", (obj.getIsTvseries().equals("1")) ? "tvseries" : "movie");
                    i.putExtra("id", obj.getVideosId());
                    ctx.startActivity(i);
                }
            }
        });

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is stored in the field in the same expression that registers it.
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // For example, binding positions 0, 1 and 2 animates each and leaves lastPosition at 2.
        // Scrolling back to position 1 then binds it without animation, because 1 is not greater
        // than 2.
        if (position > lastPosition) {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;
        public CardView backImageHolder;
        public ImageView backImage;
        public TextView qualityTv;
        public TextView releaseDateTv;
        public MaterialRippleLayout lyt_parent;

        public VideoViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            qualityTv = v.findViewById(R.id.quality_tv);
            releaseDateTv = v.findViewById(R.id.release_date_tv);
            backImage = v.findViewById(R.id.back_image);
            backImageHolder = v.findViewById(R.id.back_image_holder);
        }
    }
}
