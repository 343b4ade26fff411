package ir.prinolix.soren.network.model;

import com.google.gson.annotations.SerializedName;

/** A video in a list: a movie, or a TV series when isTvseries is "1". */
public class CommonModel {
    @SerializedName("videos_id")
    private String videosId;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("is_tvseries")
    private String isTvseries;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getIsTvseries() {
        return isTvseries;
    }
}
