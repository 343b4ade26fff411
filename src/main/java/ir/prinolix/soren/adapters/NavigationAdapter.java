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
    private OnItemClickListener mOnItemClickListener;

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
        holder.image.setImageResource(ctx.getResources().getIdentifier(obj.getImg(), "drawable", ctx.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition(), holder);
                }
            }
        });
    }

    /** Puts the row that was highlighted back to the given background colour and its normal text colour. */
    public void chanColor(OriginalViewHolder holder, int position, int color) {
        if (holder == null) {
            return;
        }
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
