package ir.prinolix.soren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ir.prinolix.soren.utils.MyAppClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/** Drives the app as a user would: from its launcher activity, from screen to screen. */
public class Screens {
    private static AppServer server;

    /** The app server stand-in, started once in this JVM where the soren.server setting points the app. */
    public static AppServer server() throws IOException {
        if (server == null) {
            server = AppServer.start(URI.create(System.getProperty("soren.server")).getPort());
        }
        return server;
    }

    /** The login code that the sign-in stand-in last sent to the phone. */
    public static String codeSentTo(String phone) throws IOException {
        try (InputStream in = new URL(System.getProperty("soren.server") + "sign-in/outbox?phone=" + phone).openStream()) {
            return new String(in.readAllBytes()).replaceAll("\\D", "");
        }
    }

    /** Starts the launcher activity that the manifest names, and follows it to the screen it opens. */
    public static Activity launch() throws Exception {
        // A new process starts with none of the app's static state.
        MyAppClass.listProfile.clear();
        MyAppClass.activeId = null;
        MyAppClass.userId = null;
        MyAppClass.isDefault = 0;
        Context context = RuntimeEnvironment.getApplication();
        // The user has let the app keep its downloads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return next(start(launcher));
    }

    /** Waits for the activity that the given one asks for, and starts it. */
    public static Activity next(Activity from) throws Exception {
        // Intents with no component, such as the permission request's, are the system's screens.
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, giving the app's network calls up to thirty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the shown TextViews (and buttons) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the view as the screen shows it into a PNG file. */
    public static void screenshot(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // The account flows, as a user goes through them; the seeded account of the stand-in's data has this phone.
    public static final String MARYAM = "09120000001";

    public static Activity row(Activity main, int position) throws Exception {
        click(main, position);
        return next(main);
    }

    public static void click(Activity main, int position) throws Exception {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Activity signUp(String name, String phone) throws Exception {
        Activity login = row(launch(), 5);
        login.findViewById(R.id.signup).performClick();
        Activity signUp = next(login);
        ((EditText) signUp.findViewById(R.id.name)).setText(name);
        ((EditText) signUp.findViewById(R.id.phone)).setText(phone);
        signUp.findViewById(R.id.signup).performClick();
        // The new account's main screen loads its profiles, then the app restarts through the splash screen.
        return next(next(next(signUp)));
    }

    public static void typeCode(Activity verify, String code) {
        View codeView = verify.findViewById(R.id.verify_code);
        for (char digit : code.toCharArray()) {
            codeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    public static Activity verifyScreen(String phone) throws Exception {
        Activity login = row(launch(), 5);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.signin).performClick();
        return next(login);
    }

    public static Activity login(String phone) throws Exception {
        Activity verify = verifyScreen(phone);
        typeCode(verify, codeSentTo(phone));
        return next(next(next(verify)));
    }
}
