/*
 * Runs as a WorkManager job driven by three input strings: url, dir and fileName. A blocking
 * OkHttp call fetches the url, which is fine here because Worker runs doWork on a background
 * thread. The body is streamed into dir/fileName and, once both streams have closed, the file is
 * renamed into the app-named folder under the download directory.
 */
package ir.prinolix.soren.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ir.prinolix.soren.R;
import ir.prinolix.soren.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads "url" into "fileName" under the folder "dir", then moves the finished file into the app's download
 * folder, so that a half-downloaded file never stands there.
 */
public class DownloadWorkManager extends Worker {

    public DownloadWorkManager(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String fileName = getInputData().getString("fileName");
        File part = new File(getInputData().getString("dir"), fileName);
        File saveDir = new File(Constants.getDownloadDir(getApplicationContext()), getApplicationContext().getString(R.string.app_name));
        Request request = new Request.Builder().url(getInputData().getString("url")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Codes outside 200 to 299 stop here, before any file is opened, so nothing is left to
            // delete.
            if (!response.isSuccessful()) {
                return Result.failure();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // Failure here may leave a partial file, so it is deleted; Result.failure ends the
            // work without asking WorkManager to retry.
            part.delete();
            return Result.failure();
        }
        saveDir.mkdirs();
        return part.renameTo(new File(saveDir, fileName)) ? Result.success() : Result.failure();
    }
}
