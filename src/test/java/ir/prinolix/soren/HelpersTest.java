/*
 * Exercises helper classes directly: the digit converter's main method and null input,
 * CircularLayoutManager's placement and scrolling, HidingScrollListener's hide and show calls, and
 * FontedEditText's font and background. list builds a RecyclerView of plain views of one height,
 * with an item count read from count[0] on every call, so a test can change the count and then
 * notify. layOut measures and lays the view out at the screen's width and 400 px high. Scrolling
 * and relayout both need that.
 */
package ir.prinolix.soren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.customviews.CircularLayoutManager;
import ir.prinolix.soren.customviews.FontedEditText;
import ir.prinolix.soren.utils.HidingScrollListener;
import ir.prinolix.soren.utils.PersianToEnglishDigitsConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The public helpers as offered. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The Robolectric application context, used for every view built here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void converterMainPrintsPersianDigitsAsEnglishOnes() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8, and System.out is restored in finally, so printing still
        // works for later tests even if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PersianToEnglishDigitsConverter.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Checks that main printed a Converted: line whose two digit runs are both in ASCII.
        assertTrue(printed.toString("UTF-8").contains("Converted: 1234567890 و 1234567890"));
        // Null input gives null rather than an exception.
        assertNull(PersianToEnglishDigitsConverter.convertPersianDigitsToEnglish(null));
    }

    /** A list of plain views of the given height, laid out in a parent of the screen's width; count[0] may change. */
    private RecyclerView list(RecyclerView.LayoutManager layout, int[] count, int height) {
        RecyclerView view = new RecyclerView(app);
        view.setLayoutManager(layout);
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Read on every call, so a new count[0] takes effect once the adapter is notified.
                return count[0];
            }
        });
        layOut(view);
        return view;
    }

    /** Measures and lays the list out in a parent of the screen's width. */
    private void layOut(RecyclerView view) {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Both measure specs are EXACTLY, so the list is exactly the display width wide and 400 px
        // high, whatever its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 400);
    }

    @Test
    public void circularLayoutPutsItemsOnAnArcAndScrollsThemAlongIt() {
        // 320 px wide at density 1, so the arc's top is at 160: 90 px items, moved 25 px right, centre at 70, 160, 250.
        assertEquals(320, app.getResources().getDisplayMetrics().widthPixels);
        int[] count = {4};
        RecyclerView arc = list(new CircularLayoutManager(app, -25), count, 90);
        View first = arc.getChildAt(0), second = arc.getChildAt(1), third = arc.getChildAt(2);
        // With 90 px items each left is its centre minus 45: 70 − 45 = 25, 160 − 45 = 115, 250 −
        // 45 = 205.
        assertEquals(Arrays.asList(25, 115, 205), Arrays.asList(first.getLeft(), second.getLeft(), third.getLeft()));
        // The middle item sits at the arc's top with no drop and no tilt. The outer two drop by
        // the same amount and tilt by opposite angles.
        assertEquals(0, second.getTop());
        assertEquals(0, second.getRotation(), 0.01);
        assertTrue(first.getTop() > 0);
        assertEquals(first.getTop(), third.getTop());
        assertTrue(first.getRotation() < 0);
        assertEquals(-first.getRotation(), third.getRotation(), 0.01);

        int firstTop = first.getTop();
        float firstRotation = first.getRotation();
        // Scrolling one item width, 90 px, moves the next item into the first slot.
        arc.scrollBy(90, 0);
        View moved = arc.getChildAt(1);
        // The child at index 1 after the scroll has the first slot's left, top and rotation.
        assertEquals(25, moved.getLeft());
        assertEquals(firstTop, moved.getTop());
        assertEquals(firstRotation, moved.getRotation(), 0.01);

        // Items removed: their views are left in the scrap and recycled.
        count[0] = 1;
        arc.getAdapter().notifyItemRangeRemoved(1, 3);
        // notifyItemRangeRemoved only records the change. The layout run here applies it, leaving
        // 1 child.
        layOut(arc);
        assertEquals(1, arc.getChildCount());
    }

    @Test
    public void hidingScrollListenerHidesPast20PxDownAndShowsPast20PxUpOrAtTheTop() {
        // 50 rows of 50 px in a 400 px list leave ample room to scroll down past 115 px.
        RecyclerView rows = list(new LinearLayoutManager(app), new int[]{50}, 50);
        List<String> calls = new ArrayList<>();
        rows.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                calls.add("hide");
            }

            @Override
            public void onShow() {
                calls.add("show");
            }
        });
        // 115 px down passes the 20 px threshold, giving one hide. The next 5 px down adds nothing
        // because the view is already hidden.
        rows.scrollBy(0, 115);
        rows.scrollBy(0, 5);
        assertEquals(Arrays.asList("hide"), calls);
        // 21 px up passes the threshold and shows. The 1 px after that adds nothing.
        rows.scrollBy(0, -21);
        rows.scrollBy(0, -1);
        assertEquals(Arrays.asList("hide", "show"), calls);
        // 30 px down hides again and the 1 px after is ignored. The large upward scroll stops at
        // the top, which shows.
        rows.scrollBy(0, 30);
        rows.scrollBy(0, 1);
        rows.scrollBy(0, -10000);
        assertEquals(Arrays.asList("hide", "show", "hide", "show"), calls);
    }

    @Test
    public void fontedEditTextTakesTheFontAndTheThemesBackground() {
        FontedEditText light = new FontedEditText(app);
        // The shadow's font description names the asset path that the view's typeface was loaded
        // from.
        assertEquals("fonts/iransans_medium.ttf", shadowOf(light.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(R.drawable.background_fonted_edit_text_light, shadowOf(light.getBackground()).getCreatedFromResId());
        // commit writes the dark flag before returning, so a view built right after reads it and
        // takes the dark background.
        app.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("dark", true).commit();
        assertEquals(R.drawable.background_fonted_edit_text_dark, shadowOf(new FontedEditText(app).getBackground()).getCreatedFromResId());
    }
}
