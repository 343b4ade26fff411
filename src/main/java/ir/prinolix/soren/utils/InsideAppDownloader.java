/*
 * Queues a background download of a URL through WorkManager, naming the file after the given
 * description plus the URL's extension, and refuses when that name already exists in the app's
 * download folder; a null or empty URL does nothing.
 */
package ir.prinolix.soren.utils;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ir.prinolix.soren.R;
import ir.prinolix.soren.service.DownloadWorkManager;

import java.io.File;

public class InsideAppDownloader {
    public static void downloadFileInsideApp(String description, String downloadUrl, Context context) {
        if (downloadUrl != null && !downloadUrl.isEmpty()) {
            String saveDir = Constants.getDownloadDir(context) + context.getResources().getString(R.string.app_name);
            // The extension is everything from the URL's last '.', so the URL must contain one;
            // for example "My Movie: Part 1" with ".../video.mp4" becomes "My_Movie__Part_1.mp4"
            // after the two replacements below.
            String fileName = description + downloadUrl.substring(downloadUrl.lastIndexOf('.'));
            fileName = fileName.replaceAll(" ", "_");
            fileName = fileName.replaceAll(":", "_");

            File file = new File(saveDir, fileName);
            if (file.exists()) {
                new ToastMsg(context).toastIconError("File already exists.");
                return;
            }


            // The worker is given the external cache directory as "dir", not the saveDir used in
            // the existence check above.
            String dir = context.getExternalCacheDir().toString();

            Data data = new Data.Builder()
                    .putString("url", downloadUrl)
                    .putString("dir", dir)
                    .putString("fileName", fileName)
                    .build();

            // Create a OneTimeWorkRequest
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DownloadWorkManager.class)
                    .setInputData(data)  // Attach the input data parameters
                    .build();

            // Store the work ID to observe progress
            Constants.workId = workRequest.getId().toString();

            // Enqueue the work request
            WorkManager.getInstance().enqueue(workRequest);
        }
    }
}
