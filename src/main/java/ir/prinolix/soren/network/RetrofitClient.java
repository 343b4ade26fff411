package ir.prinolix.soren.network;

import android.os.Handler;
import android.os.Looper;

import ir.prinolix.soren.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The client of version 1.0.0 of the app's server API. */
public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.getServerUrl() + "rest-api/v100/")
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, where they touch the screen.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
