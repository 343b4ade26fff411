/*
 * Runs as a Robolectric test with native graphics, so views draw real pixels: it starts the
 * server, launches the app as a user would, prints the texts of the terms dialog, the main screen
 * and the drawer, and saves each as a PNG under target/.
 */
package ir.prinolix.soren;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the app server stand-in and opens the app from its launcher activity as a user would, prints the texts each
 * screen shows and writes screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.server();
        Activity main = Screens.launch();
        System.out.println("== " + main.getClass().getSimpleName());
        Dialog terms = ShadowDialog.getLatestDialog();
        // Both null and not-showing are checked, so the run goes on to the main screen when no
        // terms dialog appears; accepting it clears the screen before the next screenshot.
        if (terms != null && terms.isShowing()) {
            View dialog = terms.getWindow().getDecorView();
            System.out.println("-- first-run dialog: " + Screens.texts(dialog));
            Screens.screenshot(dialog, "target/start-terms.png");
            terms.findViewById(R.id.bt_accept).performClick();
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("-- main screen: " + Screens.texts(screen));
        Screens.screenshot(screen, "target/start-main.png");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // END is the drawer's side, and false opens it without animation; waitFor idles the looper
        // until the layout reports it open.
        drawer.openDrawer(GravityCompat.END, false);
        Screens.waitFor(() -> drawer.isDrawerOpen(GravityCompat.END));
        System.out.println("-- drawer: " + Screens.texts(main.findViewById(R.id.nav_view)));
        // The whole decor view is drawn, so the screenshot shows the drawer over the main screen.
        Screens.screenshot(screen, "target/start-drawer.png");
        System.out.println("Screenshots: target/start-terms.png, target/start-main.png, target/start-drawer.png");
    }
}
