/*
 * Lists the seasons of a series, each as a button titled with the season name and its link count
 * over a collapsible area of download links. At bind time a season's links are split by
 * isInAppDownload into an in-app list and an external list. Each list gets its own
 * EpisodeDownloadAdapter on its own nested RecyclerView, labelled with the series name plus the
 * season name. Tapping the title shows or hides the area.
 */
package ir.prinolix.soren.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.models.single_details.DownloadLink;
import ir.prinolix.soren.models.single_details.Season;

import java.util.ArrayList;
import java.util.List;

public class SeasonDownloadAdapter extends RecyclerView.Adapter<SeasonDownloadAdapter.OriginalViewHolder> {
    String seriesName;
    private final List<Season> seasons;
    private final AppCompatActivity context;

    public SeasonDownloadAdapter(AppCompatActivity context, String seriesName, List<Season> seasons) {
        this.context = context;
        this.seasons = seasons;
        this.seriesName = seriesName;
    }

    /**
     * Non-static so the constructor can reach the outer activity for the nested layout managers.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView internalDownloadsLinkRv;
        private final RecyclerView externalDownloadsLinkRv;
        public Button title;
        private final LinearLayout internalLay;
        private final LinearLayout externalLay;
        private final LinearLayout downloadLay;

        public OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.season_title);

            internalLay = v.findViewById(R.id.internal_lay);
            externalLay = v.findViewById(R.id.external_lay);
            downloadLay = v.findViewById(R.id.download_lay);

            internalDownloadsLinkRv = v.findViewById(R.id.internal_download_links_rv);
            // Layout managers are set once per holder; only the adapters are swapped on each bind.
            internalDownloadsLinkRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            externalDownloadsLinkRv = v.findViewById(R.id.external_download_links_rv);
            externalDownloadsLinkRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_season_download_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        Season season = seasons.get(position);

        List<DownloadLink> internalLinks = new ArrayList<>();
        List<DownloadLink> externalLinks = new ArrayList<>();
        Log.v("SeasonLinks", seriesName + " contains " + season.getDownloadLinks().size() + " download links");
        // Example: a season with three in-app links and two external ones yields internal and
        // external lists of three and two, each keeping the original order.
        for (DownloadLink link : season.getDownloadLinks()) {
            Log.v("SeasonLinks", link.getDownloadUrl());
            if (link.isInAppDownload()) {
                internalLinks.add(link);
            } else {
                externalLinks.add(link);
            }
        }
        String name = seriesName + " فصل " + season.getSeasonsName();
        // New adapters are created on every bind, replacing whatever the reused holder showed for
        // an earlier season.
        EpisodeDownloadAdapter internalEpisodesDownloads =
                new EpisodeDownloadAdapter(context, internalLinks, name);
        holder.internalDownloadsLinkRv.setAdapter(internalEpisodesDownloads);
        // An empty list hides its whole section, so a season with only external links shows just
        // the external part.
        if (!internalLinks.isEmpty()) {
            holder.internalLay.setVisibility(View.VISIBLE);
        } else {
            holder.internalLay.setVisibility(View.GONE);
        }

        EpisodeDownloadAdapter externalEpisodesDownloads =
                new EpisodeDownloadAdapter(context, externalLinks, name);
        holder.externalDownloadsLinkRv.setAdapter(externalEpisodesDownloads);
        if (!externalLinks.isEmpty()) {
            holder.externalLay.setVisibility(View.VISIBLE);
        } else {
            holder.externalLay.setVisibility(View.GONE);
        }

        // The count is the total of both lists, so the example season reads as five links. The
        // season name fills the first slot and the count the second.
        holder.title.setText(String.format("فصل %s - %s قسمت", season.getSeasonsName(), season.getDownloadLinks().size()));

        // Tapping the season title expands or collapses its download links
        holder.title.setOnClickListener(v -> {
            // GONE becomes VISIBLE, and any other state, INVISIBLE included, becomes GONE.
            holder.downloadLay.setVisibility(holder.downloadLay.getVisibility() == View.GONE ?
                    View.VISIBLE : View.GONE);
        });
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }
}
