package ir.prinolix.soren.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import ir.prinolix.soren.listener.NewNotifyListener;
import ir.prinolix.soren.models.Profile;

import java.util.ArrayList;

/** The application: it holds the logged-in account's profiles and the active one, and the notifications that arrived. */
public class MyAppClass extends Application {
    public static String userId;
    public static String activeId;
    // 1 when the active profile is the account's default one.
    public static int isDefault;
    public static ArrayList<Profile> listProfile = new ArrayList<>();
    // The newest first.
    public static ArrayList<OSNotification> notifications = new ArrayList<>();
    private static NewNotifyListener notifyListener;

    public static void setNotifyListener(NewNotifyListener listener) {
        notifyListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A received notification reaches the app through the foreground handler.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.setNotificationWillShowInForegroundHandler(new OneSignal.OSNotificationWillShowInForegroundHandler() {
            @Override
            public void notificationWillShowInForeground(final OSNotificationReceivedEvent event) {
                // OneSignal calls this on a worker thread; the list and the drawer belong to the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifications.add(0, event.getNotification());
                        if (notifyListener != null) {
                            notifyListener.onReceivingNotify();
                        }
                    }
                });
                event.complete(event.getNotification());
            }
        });
    }
}
