/*
 * An AppCompatEditText that, in each constructor, applies a medium-weight font from assets and a
 * light or dark background chosen by the "dark" flag in the "push" preferences.
 */
package ir.prinolix.soren.customviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.prinolix.soren.R;

public class FontedEditText extends AppCompatEditText {

    public FontedEditText(Context context) {
        super(context);
        init();
    }

    public FontedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The typeface is read from the asset file anew for each instance of the field.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/iransans_medium.ttf");
        setTypeface(font);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("push", Context.MODE_PRIVATE);
        boolean dark = sharedPreferences.getBoolean("dark", false);
        // The test is negated, so the light drawable is the first branch; an absent flag reads as
        // false and gives light.
        if (!dark)
            setBackground(getResources().getDrawable(R.drawable.background_fonted_edit_text_light));
        else
            setBackground(getResources().getDrawable(R.drawable.background_fonted_edit_text_dark));
    }

}
