/*
 * Opens a video's details screen through the main screen's search bar and checks what it shows.
 * That covers the fields, poster, genres, comments and download links, the season rows of a
 * series, in-app downloads, and the paid-content dialog. details launches the app, runs a query,
 * taps the single result's poster, and waits until the title is filled. assertOpens clicks a link
 * and checks that an ACTION_VIEW intent for the given URL was started. Downloads are checked by
 * waiting for files under Constants.getDownloadDir followed by the app name.
 */
package ir.prinolix.soren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.prinolix.soren.database.DatabaseHelper;
import ir.prinolix.soren.network.RetrofitClient;
import ir.prinolix.soren.network.apis.SubscriptionApi;
import ir.prinolix.soren.utils.Constants;
import ir.prinolix.soren.utils.PaidDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** A video's details, its download links, in-app downloads and paid content, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Before
    public void setUp() throws Exception {
        Screens.server();
    }

    /** The details of the one video that a search from the main screen's search bar finds. */
    private static Activity details(String query) throws Exception {
        Activity main = Screens.launch();
        main.findViewById(R.id.search_root_layout).performClick();
        Activity search = Screens.next(main);
        EditText queryEt = search.findViewById(R.id.search_et);
        queryEt.setText(query);
        queryEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result list must hold exactly 1 item, so each query passed to details has to match
        // one video only.
        ContentTest.list(search, R.id.movie_rv, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Activity details = Screens.next(search);
        // The details are filled after the screen starts, so a non-empty title marks them as
        // shown.
        Screens.waitFor(() -> Screens.text(details, R.id.title).length() > 0);
        return details;
    }

    private static void assertOpens(Activity activity, View link, String url) {
        link.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An external link is handed to another app as an ACTION_VIEW intent with its URL as data,
        // rather than being downloaded.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void aMovieShowsItsDetailsCommentsAndLinks() throws Exception {
        Activity details = details("تهران");
        assertEquals("شب‌های تهران", Screens.text(details, R.id.title));
        assertEquals("HD", Screens.text(details, R.id.quality_tv));
        assertEquals("2019", Screens.text(details, R.id.release_date_tv));
        assertEquals("داستان یک راننده تاکسی در شب‌های شهر.", Screens.text(details, R.id.tv_details));
        ImageView poster = details.findViewById(R.id.poster_iv);
        // Waits until the poster's drawable is a bitmap whose top-left pixel has the expected ARGB
        // value.
        Screens.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) poster.getDrawable()).getBitmap().getPixel(0, 0) == 0xffcc5151);
        assertEquals(Arrays.asList("درام"), Screens.texts(ContentTest.list(details, R.id.genre_rv, 1)));
        // Screens.texts of the comment list gives each comment's name and then its text, in list
        // order: two comments yield four strings.
        assertEquals(Arrays.asList("مریم", "فیلم خوبی بود.", "علی", "پایانش را دوست داشتم."),
                Screens.texts(ContentTest.list(details, R.id.recyclerView_comment, 2)));
        RecyclerView links = ContentTest.list(details, R.id.download_rv, 2);
        assertEquals(Arrays.asList("کیفیت 720", "کیفیت 1080"), Screens.texts(links));
        // Item 1 is the second link, the 1080 one.
        assertOpens(details, ContentTest.item(links, 1), "https://mirror.example/tehran-1080.mp4");
    }

    @Test
    public void aSeriesListsItsSeasonsLinks() throws Exception {
        Activity details = details("شهر");
        View season = ContentTest.item(ContentTest.list(details, R.id.download_rv, 2), 0);
        // This series has 2 season rows. The first row's links start hidden and are shown by
        // tapping its title.
        assertEquals("فصل 1 - 2 قسمت", Screens.text(details, R.id.season_title));
        assertEquals(View.GONE, season.findViewById(R.id.download_lay).getVisibility());
        season.findViewById(R.id.season_title).performClick();
        assertEquals(View.VISIBLE, season.findViewById(R.id.download_lay).getVisibility());
        assertEquals(Arrays.asList("قسمت 1"), Screens.texts(ContentTest.list(season, R.id.internal_download_links_rv, 1)));
        RecyclerView external = ContentTest.list(season, R.id.external_download_links_rv, 1);
        assertOpens(details, ContentTest.item(external, 0), "https://mirror.example/city-s1e2.mp4");
        // Each season's first episode is a file of its own.
        ContentTest.item(ContentTest.list(season, R.id.internal_download_links_rv, 1), 0).performClick();
        // Each season's first in-app episode is tapped, starting two downloads. The file names
        // join title, season and episode with underscores, so the two names differ only in the
        // season number.
        View season2 = ContentTest.item(ContentTest.list(details, R.id.download_rv, 2), 1);
        season2.findViewById(R.id.season_title).performClick();
        ContentTest.item(ContentTest.list(season2, R.id.internal_download_links_rv, 1), 0).performClick();
        String folder = Constants.getDownloadDir(details) + details.getString(R.string.app_name);
        Screens.waitFor(() -> new File(folder, "شهر_بی‌خواب_فصل_1_قسمت_1.mp4").exists() && new File(folder, "شهر_بی‌خواب_فصل_2_قسمت_1.mp4").exists());
    }

    @Test
    public void anInAppLinkDownloadsItsFileIntoTheDownloadFolderOnce() throws Exception {
        Activity details = details("تهران");
        View link = ContentTest.item(ContentTest.list(details, R.id.download_rv, 2), 0);
        // The file name is the title and the link label with spaces replaced by underscores,
        // followed by .mp4.
        File file = new File(Constants.getDownloadDir(details) + details.getString(R.string.app_name), "شب‌های_تهران_کیفیت_720.mp4");
        link.performClick();
        Screens.waitFor(file::exists);
        // The saved bytes must equal the sample file read from the project.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/standin/files/sample.mp4")), Files.readAllBytes(file.toPath()));

        // workId is saved first. With the file already present, the second click only shows a
        // toast and leaves workId unchanged.
        String work = Constants.workId;
        link.performClick();
        assertEquals("File already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(work, Constants.workId);
    }

    @Test
    public void paidContentWantsAnActiveSubscription() throws Exception {
        // Signs up a new account and reads its user id from the local database, for the payment
        // call below.
        String userId = new DatabaseHelper(Screens.signUp("کاوه", "09351113303")).getUserData().getUserId();
        Activity details = details("کوهستان");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaidDialog);
        // Without a subscription, the paid dialog appears and the download list stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.download_rv).getVisibility());

        // A plan bought on another device, which the app's next start stores.
        Screens.server().paidOrders.add("order-4");
        // The payment for this user is saved through SubscriptionApi directly, outside the UI.
        // Opening the details again then shows 1 link.
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).savePayment("YOUR_API_KEY", "1", userId, "90000", "order-4", "CafeBazaar").execute();
        ContentTest.list(details("کوهستان"), R.id.download_rv, 1);
        // Only the first visit showed a paid dialog. The visit after the payment added none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PaidDialog).count());
    }
}
