/*
 * Builds a long toast from a custom layout. The message and icon are set on that layout's views,
 * its background is tinted with the given colour, and it replaces the toast's own view before the
 * toast is shown.
 */
package ir.prinolix.soren.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.prinolix.soren.R;

/** A toast with an icon: green with a tick for success, red with a warning for errors. */
public class ToastMsg {
    private final Context context;

    public ToastMsg(Context context) {
        this.context = context;
    }

    public void toastIconError(String msg) {
        show(msg, R.drawable.ic_warning, R.color.red_600);
    }

    public void toastIconSuccess(String msg) {
        show(msg, R.drawable.ic_check_white, R.color.green_500);
    }

    private void show(String msg, int icon, int color) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // With a null parent, the layout attributes of the inflated root are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_icon_text, null);
        ((TextView) view.findViewById(R.id.message)).setText(msg);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
        // getColor turns the colour resource id into an ARGB value; the id itself is not a colour.
        view.setBackgroundColor(context.getResources().getColor(color));
        toast.setView(view);
        toast.show();
    }
}
