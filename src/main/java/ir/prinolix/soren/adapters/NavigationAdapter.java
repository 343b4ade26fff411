/*
 * Binds NavigationModel rows and keeps one highlighted position in adapter state. A click is
 * passed, with its holder, to the listener, and changeColor records the new position and colour
 * and resets the holder it is given. onBindViewHolder then draws the highlight on whichever row is
 * bound at that position and resets every other row once a highlight exists. This stops recycled
 * views from keeping a stale highlight. With style "grid" the card is coloured; with any other
 * style the selectedLayout is.
 */
package ir.prinolix.soren.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.models.NavigationModel;

import java.util.List;

/** The drawer's rows: an icon, named by a drawable's name, and a title, in a list or, for "grid", in cards. */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.OriginalViewHolder> {

    private final List<NavigationModel> items;
    private final Context ctx;
    private final String navMenuStyle;
    /**
     * Stays null until it is set; while it is null, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    // The highlighted row, and the background colour of the others, as the last changeColor gave them.
    private int highlighted = RecyclerView.NO_POSITION;
    /**
     * A colour resource id, not a colour value, because clear passes it to getColor.
     */
    private int color;

    public interface OnItemClickListener {
        void onItemClick(View view, NavigationModel obj, int position, OriginalViewHolder holder);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public NavigationAdapter(Context context, List<NavigationModel> items, String navMenuStyle) {
        this.items = items;
        this.ctx = context;
        this.navMenuStyle = navMenuStyle;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public CardView cardView;
        public LinearLayout selectedLayout;
        /**
         * The text colours the layout gave, captured before any highlight changes them, so clear
         * can restore them exactly.
         */
        private final ColorStateList nameColor;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            cardView = v.findViewById(R.id.card_view);
            selectedLayout = v.findViewById(R.id.selected_layout);
            nameColor = name.getTextColors();
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OriginalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_nav_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        final NavigationModel obj = items.get(position);
        holder.name.setText(obj.getTitle());
        // The drawable is looked up by name at run time; getIdentifier returns 0 for a name it
        // doesn't know.
        holder.image.setImageResource(ctx.getResources().getIdentifier(obj.getImg(), "drawable", ctx.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens, not the one captured at bind
                    // time, so it stays right after items move.
                    mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition(), holder);
                }
            }
        });
        // A recycled row shows the highlight only when it is bound to the highlighted position.
        if (position == highlighted) {
            if ("grid".equals(navMenuStyle)) {
                holder.cardView.setCardBackgroundColor(ctx.getResources().getColor(R.color.colorPrimary));
                holder.name.setTextColor(ctx.getResources().getColor(R.color.white));
            } else {
                holder.selectedLayout.setBackground(ctx.getResources().getDrawable(R.drawable.round_grey_transparent));
                holder.name.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
            }
        } else if (highlighted != RecyclerView.NO_POSITION) {
            clear(holder);
        }
    }

    /**
     * Puts the row that was highlighted back to the given background colour and its normal text colour; the row at
     * the position is the highlighted one from now on.
     */
    public void changeColor(OriginalViewHolder holder, int position, int color) {
        // The row at the new position is not redrawn here; it shows the highlight the next time it
        // is bound.
        this.highlighted = position;
        this.color = color;
        // With a null holder, only the stored position and colour change.
        if (holder != null) {
            clear(holder);
        }
    }

    private void clear(OriginalViewHolder holder) {
        if ("grid".equals(navMenuStyle)) {
            holder.cardView.setCardBackgroundColor(ctx.getResources().getColor(color));
        } else {
            holder.selectedLayout.setBackgroundColor(ctx.getResources().getColor(color));
        }
        holder.name.setTextColor(holder.nameColor);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
