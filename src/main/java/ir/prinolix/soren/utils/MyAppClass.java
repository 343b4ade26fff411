package ir.prinolix.soren.utils;

import android.app.Application;

import ir.prinolix.soren.listener.NewNotifyListener;
import ir.prinolix.soren.models.Profile;

import java.util.ArrayList;

/** The application: it holds the logged-in account's profiles and the active one. */
public class MyAppClass extends Application {
    public static String userId;
    public static String activeId;
    // 1 when the active profile is the account's default one.
    public static int isDefult;
    public static ArrayList<Profile> listProfile = new ArrayList<>();
    private static NewNotifyListener notifyListener;

    public static void setNotifyListener(NewNotifyListener listener) {
        notifyListener = listener;
    }
}
