package ir.prinolix.soren.utils;

import android.content.Context;
import android.os.Environment;

public class Constants {
    // The id of the last download enqueued by InsideAppDownloader.
    public static String workId;

    /**
     * The app's server. The Java system property "soren.server" points the app elsewhere, such as the stand-in in
     * stubs/ on this machine.
     */
    public static String getServerUrl() {
        return System.getProperty("soren.server", "https://api.prinolix.example/");
    }

    /** The public download folder, with a trailing separator; the app keeps its files in a folder of its name there. */
    public static String getDownloadDir(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
    }
}
