/*
 * A season's name, read from the key "seasons_name", and its download links, a list of the same
 * type EpisodeDownloadAdapter takes.
 */
package ir.prinolix.soren.models.single_details;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Season {
    @SerializedName("seasons_name")
    private String seasonsName;
    @SerializedName("download_links")
    private List<DownloadLink> downloadLinks;

    public String getSeasonsName() {
        return seasonsName;
    }

    public List<DownloadLink> getDownloadLinks() {
        return downloadLinks;
    }
}
