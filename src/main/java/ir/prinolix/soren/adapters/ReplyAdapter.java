/*
 * Shows a list of comment entries as rows of the card_reply layout, each with the commenter's
 * name, the comment text and a profile picture fetched by Picasso. The list passed to the
 * constructor is read at bind time, so it is the data source and its size is the row count.
 */
package ir.prinolix.soren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import ir.prinolix.soren.R;
import ir.prinolix.soren.models.GetCommentsModel;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.OriginalViewHolder> {

    /**
     * The initial empty list is replaced in the constructor. Because items points at the caller's
     * list itself, later changes to that list appear only after the RecyclerView is notified.
     */
    private List<GetCommentsModel> items = new ArrayList<>();
    private Context ctx;

    public ReplyAdapter(Context context, List<GetCommentsModel> items) {
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        private View lyt_parent;
        private TextView name;
        private CircularImageView imageView;
        private TextView comment;

        public OriginalViewHolder(View v) {
            super(v);
            name=v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            imageView=v.findViewById(R.id.profile_img);
            comment=v.findViewById(R.id.comments);

        }
    }



    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reply, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        GetCommentsModel model=items.get(position);
        holder.name.setText(model.getUserName());
        holder.comment.setText(model.getComments());
        // Picasso loads the image URL asynchronously and puts the result into this row's image
        // view when it arrives.
        Picasso.get().load(model.getUserImgUrl()).into(holder.imageView);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

}
