/*
 * Gson fills both fields from "genre" and "videos", reading each video as a Movie so that the
 * CommonModel fields come along with the card fields; a missing key leaves its field null.
 */
package ir.prinolix.soren.models;

import com.google.gson.annotations.SerializedName;
import ir.prinolix.soren.models.single_details.Genre;
import java.util.List;

/** A home row: a genre and its videos. */
public class HomeMetroLinesModel {
    @SerializedName("genre")
    private Genre genre;
    @SerializedName("videos")
    private List<Movie> videos;

    public Genre getGenre() {
        return genre;
    }

    public List<Movie> getVideos() {
        return videos;
    }
}
