/*
 * Shows one row per DownloadLink with its label as the text. A tap sends the link either to
 * InsideAppDownloader or out through an ACTION_VIEW intent, depending on isInAppDownload. The
 * adapter reads the list it was given directly, so changes to that list appear only after a
 * notify.
 */
package ir.prinolix.soren.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.models.single_details.DownloadLink;
import ir.prinolix.soren.utils.InsideAppDownloader;

import java.util.List;

/**
 * The download links of a video or a season, which the name says: an in-app link downloads its file, named after the
 * video and the link, an external one opens in another app.
 */
public class EpisodeDownloadAdapter extends RecyclerView.Adapter<EpisodeDownloadAdapter.OriginalViewHolder> {
    /**
     * An activity is held rather than a plain context because both click branches use it: it
     * starts the outside app and is passed to the downloader.
     */
    private final AppCompatActivity context;
    private final List<DownloadLink> links;
    /**
     * A prefix for each download's file name; for example, name "Film" and label "720p" give "Film
     * 720p".
     */
    private final String name;

    public EpisodeDownloadAdapter(AppCompatActivity context, List<DownloadLink> links, String name) {
        this.context = context;
        this.links = links;
        this.name = name;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OriginalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_episode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OriginalViewHolder holder, int position) {
        // The link is captured final, so a click acts on the link bound at that moment, even after
        // the row is recycled and rebound.
        final DownloadLink link = links.get(position);
        holder.name.setText(link.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link.isInAppDownload()) {
                    InsideAppDownloader.downloadFileInsideApp(name + " " + link.getLabel(), link.getDownloadUrl(), context);
                } else {
                    // The URL is passed as it is to whichever app the system picks for
                    // ACTION_VIEW.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getDownloadUrl())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return links.size();
    }
}
