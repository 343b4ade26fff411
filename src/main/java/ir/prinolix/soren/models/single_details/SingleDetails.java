/*
 * Extends Movie, so a details object carries the CommonModel and card fields as well as its own.
 * Here "genre" is read as an array, whereas HomeMetroLinesModel reads a single Genre under the
 * same key. Any field whose key is absent stays null.
 */
package ir.prinolix.soren.models.single_details;

import com.google.gson.annotations.SerializedName;

import ir.prinolix.soren.models.Movie;

import java.util.List;

/** A video's details: beside its card, its description, genres, and download links (a series has them by season). */
public class SingleDetails extends Movie {
    @SerializedName("description")
    private String description;
    /**
     * Kept as the string the server sends, so callers compare text, not a boolean.
     */
    @SerializedName("is_paid")
    private String isPaid;
    @SerializedName("genre")
    private List<Genre> genreList;
    @SerializedName("download_links")
    private List<DownloadLink> downloadLinks;
    /**
     * Read from the singular key "season", although it holds a list.
     */
    @SerializedName("season")
    private List<Season> seasonList;

    public String getDescription() {
        return description;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public List<Genre> getGenreList() {
        return genreList;
    }

    public List<DownloadLink> getDownloadLinks() {
        return downloadLinks;
    }

    public List<Season> getSeasonList() {
        return seasonList;
    }
}
