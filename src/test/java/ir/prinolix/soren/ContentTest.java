/*
 * Checks browsing in Robolectric: home rows and cards, the movie and series tabs, paging, drawer
 * genres, favourites, and both search entries. list waits until a RecyclerView under a root has an
 * adapter with the expected item count and some child views, then finds it again. item scrolls to
 * a position and waits for its holder, and titles and open are built on item. assertDetails checks
 * that an intent targets DetailsActivity with the expected vType and id. card nests these: it
 * takes a home row from metro_line_rv, then a card from that row's own recyclerViewVideos list.
 */
package ir.prinolix.soren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home, the movie and series lists, genres, favourites and search, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    /** The list of the id under the view, once it shows the number of items. */
    static RecyclerView list(View root, int id, int count) throws Exception {
        // The child count check makes sure views have been laid out, not only that the adapter
        // reports the right number.
        Screens.waitFor(() -> {
            RecyclerView list = root.findViewById(id);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
        });
        // The list is looked up again because the lambda only reports true or false.
        return root.findViewById(id);
    }

    static RecyclerView list(Activity activity, int id, int count) throws Exception {
        // Searching from the decor view finds any list in the activity's window.
        return list(activity.getWindow().getDecorView(), id, count);
    }

    static View item(RecyclerView list, int position) throws Exception {
        // A holder exists only for a position that is laid out. Without the scroll, a position off
        // screen would return null.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the videos of a list of SearchAdapter. */
    static List<String> titles(RecyclerView list) throws Exception {
        List<String> titles = new ArrayList<>();
        // Reads every item in adapter order, scrolling to each, so titles beyond the screen are
        // included. An empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) item(list, i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    /** Taps the poster of the video in a list of SearchAdapter, and returns the screen it asks for. */
    static Intent open(Activity activity, RecyclerView list, int position) throws Exception {
        item(list, position).findViewById(R.id.image).performClick();
        // The shadow removes the intent it returns, so later calls see only screens started
        // afterwards. It returns null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertDetails(Intent intent, String vType, String id) {
        // The component is compared by class name, since the intent records a name rather than a
        // class.
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(vType, intent.getStringExtra("vType"));
        assertEquals(id, intent.getStringExtra("id"));
    }

    /**
     * Taps the bottom bar's child at that position. These tests use 0 for favourites, 1 for series
     * and 2 for movies.
     */
    private static void tab(Activity main, int position) {
        ((ViewGroup) main.findViewById(R.id.bottomify_nav_light)).getChildAt(position).performClick();
    }

    private static View card(Activity main, int row, int position) throws Exception {
        // Requires 4 home rows and 4 cards in the chosen row before taking a card. For example,
        // row 1, position 0 is the first card of the second row.
        RecyclerView cards = list(item(list(main, R.id.metro_line_rv, 4), row), R.id.recyclerViewVideos, 4);
        return item(cards, position);
    }

    private static void tapCard(View card) {
        // The ripple layout hands its click listener to its child.
        ((ViewGroup) card.findViewById(R.id.lyt_parent)).getChildAt(0).performClick();
    }

    @Test
    public void homeRowsOpenDetailsAndTheirGenre() throws Exception {
        Activity main = Screens.launch();
        View row = item(list(main, R.id.metro_line_rv, 4), 1);
        assertEquals("کمدی", ((TextView) row.findViewById(R.id.title_txt)).getText().toString());
        View card = card(main, 1, 0);
        assertEquals(Arrays.asList("خانه‌ی خنده", "SD", "2018"), Screens.texts(card));
        tapCard(card);
        // The first card of the second row opens movie 3.
        assertDetails(shadowOf(main).getNextStartedActivity(), "movie", "3");

        // The row's more button opens a genre screen titled like the row and listing that genre's
        // 4 videos. The last of these, position 3, is series 13.
        row.findViewById(R.id.btn_more_cell).performClick();
        Activity genre = Screens.next(main);
        assertEquals("کمدی", ((AppCompatActivity) genre).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("خانه‌ی خنده", "قهرمان کوچک", "مهمان ناخوانده", "همسایه‌ها"), titles(list(genre, R.id.movie_rv, 4)));
        assertDetails(open(genre, list(genre, R.id.movie_rv, 4), 3), "tvseries", "13");
    }

    @Test
    public void aCardAsksALoggedOutUserToLogInWhenTheServerSaysSo() throws Exception {
        // The flag is set back in finally, so the tests that follow see it false even if this one
        // fails.
        JsonObject config = Screens.server().data.getAsJsonObject("config");
        config.addProperty("mandatory_login", true);
        try {
            // The splash screen stores the server's configuration.
            Activity main = Screens.launch();
            // No login has happened, so tapping the first card of the first row goes to the login
            // screen instead of details.
            tapCard(card(main, 0, 0));
            assertTrue(Screens.next(main) instanceof LoginWithPhoneActivity);
        } finally {
            config.addProperty("mandatory_login", false);
        }
    }

    @Test
    public void moviesAndSeriesTabsListTheirVideos() throws Exception {
        Activity main = Screens.launch();
        tab(main, 2);
        // Both tabs use the same movie_rv id. The expected counts, 8 movies and then 4 series,
        // tell the two lists apart after switching.
        RecyclerView movies = list(main, R.id.movie_rv, 8);
        assertEquals("شب‌های تهران", titles(movies).get(0));
        assertDetails(open(main, movies, 0), "movie", "1");
        tab(main, 1);
        RecyclerView series = list(main, R.id.movie_rv, 4);
        assertEquals(Arrays.asList("شهر بی‌خواب", "ماجراهای نارنجی", "پرونده‌ی باز", "همسایه‌ها"), titles(series));
        assertDetails(open(main, series, 0), "tvseries", "10");
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws Exception {
        Activity main = Screens.launch();
        tab(main, 2);
        list(main, R.id.movie_rv, 8);
        NestedScrollView scroll = main.findViewById(R.id.nested_content);
        // Scrolling to the content's full height reaches the bottom. The list then grows from 8 to
        // 9, and the new video sits at index 8.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertEquals("مهمان ناخوانده", titles(list(main, R.id.movie_rv, 9)).get(8));
    }

    @Test
    public void aGenreOfTheDrawerListsItsVideos() throws Exception {
        Activity main = Screens.launch();
        // Screens.click with 3 opens a list of genres on the main screen. Genre 3 then opens its
        // own screen with 3 videos.
        Screens.click(main, 3);
        item(list(main, R.id.movie_rv, 4), 3).performClick();
        Activity genre = Screens.next(main);
        assertEquals("انیمیشن", ((AppCompatActivity) genre).getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("قهرمان کوچک", "راز جنگل", "ماجراهای نارنجی"), titles(list(genre, R.id.movie_rv, 3)));
    }

    @Test
    public void favouritesAreTheLoggedInUsers() throws Exception {
        Activity main = Screens.launch();
        tab(main, 0);
        // Logged out, the favourites tab shows only the login_first message, and that view appears
        // only after the tab's content is made.
        Screens.waitFor(() -> main.findViewById(R.id.tv_noitem) != null);
        assertEquals(main.getString(R.string.login_first), Screens.text(main, R.id.tv_noitem));

        Activity maryam = Screens.login(Screens.MARYAM);
        tab(maryam, 0);
        // Once logged in, the same tab lists this account's 2 favourites.
        assertEquals(Arrays.asList("شب‌های تهران", "شهر بی‌خواب"), titles(list(maryam, R.id.movie_rv, 2)));
    }

    @Test
    public void theActionBarSearchListsTheMatches() throws Exception {
        Activity main = Screens.launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> icons = new ArrayList<>();
        // The icon is matched by its content description. findViewsWithText appends to icons, so
        // the wait ends once at least one match exists.
        Screens.waitFor(() -> {
            toolbar.findViewsWithText(icons, main.getString(R.string.search), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !icons.isEmpty();
        });
        icons.get(0).performClick();
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("تهران", true);
        // Submitting the query starts a search screen carrying the query in its q extra. Its
        // single match opens movie 1.
        Activity search = Screens.next(main);
        assertEquals("تهران", search.getIntent().getStringExtra("q"));
        assertDetails(open(search, list(search, R.id.movie_rv, 1), 0), "movie", "1");
    }

    @Test
    public void theSearchBarSearchesAndSaysWhenNothingMatches() throws Exception {
        Activity main = Screens.launch();
        main.findViewById(R.id.search_root_layout).performClick();
        Activity search = Screens.next(main);
        EditText query = search.findViewById(R.id.search_et);
        query.setText("ساعت");
        // onEditorAction with IME_ACTION_SEARCH goes through the same listener as the keyboard's
        // search key.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("ساعت صفر"), titles(list(search, R.id.movie_rv, 1)));
        query.setText("هیچ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list helper cannot be used for an empty result because it needs a child view. The
        // empty adapter and the visible tv_noitem are checked instead.
        Screens.waitFor(() -> search.findViewById(R.id.tv_noitem).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.movie_rv)).getAdapter().getItemCount());
    }
}
