package ir.prinolix.soren.utils;

import android.view.View;

public class ItemAnimation {

    /**
     * Fades an item in, each position a little after the one before it; position -1 fades it in at once. The
     * adapters ask for the fade-in, type 2, the only animation there is.
     */
    public static void animate(View view, int position, int type) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(position == -1 ? 0 : position * 100L).setDuration(400).start();
    }
}
