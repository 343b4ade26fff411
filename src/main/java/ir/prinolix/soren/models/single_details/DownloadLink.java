/*
 * A single download choice; EpisodeDownloadAdapter shows the label and hands the URL outside the
 * app when inAppDownload is false, which is also its value when the key is missing.
 */
package ir.prinolix.soren.models.single_details;

import com.google.gson.annotations.SerializedName;

public class DownloadLink {
    @SerializedName("label")
    private String label;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("in_app_download")
    private boolean inAppDownload;

    public String getLabel() {
        return label;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isInAppDownload() {
        return inAppDownload;
    }
}
