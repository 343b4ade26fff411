/*
 * A LinearLayout that sets its background once, when built, from the "dark" flag in the "push"
 * preferences.
 */
package ir.prinolix.soren.customviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ir.prinolix.soren.R;

public class DayNightLinearLayout extends LinearLayout {

    /**
     * Both constructors call initialize, so views made in code and views inflated from XML get the
     * same background.
     */
    public DayNightLinearLayout(Context context) {
        super(context);
        initialize();
    }

    public DayNightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("push", Context.MODE_PRIVATE);
        // A missing flag reads as false, giving the light drawable; the choice isn't redone if the
        // flag changes later.
        boolean dark = sharedPreferences.getBoolean("dark", false);
        if(dark)
            setBackground(getResources().getDrawable(R.drawable.background_settings_item_dark));
        else
            setBackground(getResources().getDrawable(R.drawable.background_settings_item_light));
    }


}
