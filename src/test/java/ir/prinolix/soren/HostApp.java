package ir.prinolix.soren;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;

import ir.prinolix.soren.utils.MyAppClass;

/**
 * The app as a device starts it, for Robolectric (robolectric.properties names this class), which creates none of the
 * manifest's content providers and keeps the libraries' singletons from test to test: each start is a new process
 * with none of them, the application info names its process, and the manifest's providers (androidx.startup's, which initialises WorkManager, and Picasso's)
 * are created before the application's onCreate.
 */
public class HostApp extends MyAppClass {
    @Override
    public void onCreate() {
        // A device names the application's process after its package when the manifest names none; WorkManager
        // runs work only in that process.
        getApplicationInfo().processName = getPackageName();
        try {
            reset(WorkManagerImpl.class, "sDefaultInstance");
            reset(WorkManagerImpl.class, "sDelegatedInstance");
            reset(AppInitializer.class, "sInstance");
            reset(Picasso.class, "singleton");
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void reset(Class<?> cls, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
