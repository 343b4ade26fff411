package ir.prinolix.soren.models;

import com.google.gson.annotations.SerializedName;

import ir.prinolix.soren.network.model.CommonModel;

/** A video of a home row, with what its card shows beside the fields of CommonModel. */
public class Movie extends CommonModel {
    @SerializedName("thumbnail_land_url")
    private String thumbnailLandUrl;
    @SerializedName("video_quality")
    private String videoQuality;
    @SerializedName("release")
    private String release;

    public String getThumbnailLandUrl() {
        return thumbnailLandUrl;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getRelease() {
        return release;
    }
}
