/*
 * Robolectric tests for the five list screens the main carousel opens: artists, albums, tracks,
 * genres and playlists. The tests seed four songs and read each ListView's rows through its
 * adapter. They tap rows and step the playback service to check what plays. They also check the
 * empty state for both a null cursor and an empty store. tearDown clears MusicUtils.sService after
 * each test.
 */
package com.music.player.free.mashmallow;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.player.free.mashmallow.standin.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    /**
     * Artists are Bo ×3 and Al ×1, and albums are Beta ×3 and Alpha ×1. Genres are Rock ×2, Jazz
     * and Pop, and three rows carry Mix in the playlist column. These give the counts in the
     * expected rows below.
     */
    private static final String TSV = "/m/a.mp3\tZebra\tBo\tBeta\tRock\tMix\t1000\t2000\t1\n"
            + "/m/b.mp3\tApple\tBo\tAlpha\tJazz\tMix\t1000\t2000\t2\n"
            + "/m/c.mp3\tMango\tAl\tBeta\tRock\t\t1000\t2000\t3\n"
            + "/m/d.mp3\tKiwi\tBo\tBeta\tPop\tMix\t1000\t2000\t4\n";
    /**
     * Listed in carousel order, positions 0 to 4.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(ActivityArtists.class,
            ActivityAlbums.class, ActivityTracks.class, ActivityGenres.class, ActivityPlaylists.class);

    @Before
    public void setUp() {
        Device.grantPermissions();
    }

    @After
    public void tearDown() {
        MusicUtils.sService = null;
    }

    private static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    /**
     * Builds every row with a fresh view and joins its two text lines with "/", for example "Bo/3
     * songs".
     */
    private static List<String> rows(Activity a) {
        ListView list = list(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + "/"
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void cardsOpenScreensWithItemsAndCounts() throws Exception {
        Device.mediaStore(TSV);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView picker = main.findViewById(R.id.album_img_picker);
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            picker.scrollToPosition(i);
            // Idling lets the scroll settle, so a view holder for position i exists before it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            picker.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.container).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS.get(i).getName(), intent.getComponent().getClassName());
            shown.add(rows(Robolectric.buildActivity(SCREENS.get(i), intent).setup().get()));
        }
        assertEquals(Arrays.asList(
                Arrays.asList("Al/1 song", "Bo/3 songs"),
                Arrays.asList("Alpha/1 song", "Beta/3 songs"),
                Arrays.asList("Apple/Bo", "Kiwi/Bo", "Mango/Al", "Zebra/Bo"),
                Arrays.asList("Jazz/1 song", "Pop/1 song", "Rock/2 songs"),
                Arrays.asList("Mix/3 songs")), shown);
    }

    /**
     * Opens the screen and taps position. Returns count titles: the bar's title, then the
     * service's track name after each of count − 1 next calls.
     */
    private static List<String> play(Class<? extends Activity> screen, int position, int count) throws Exception {
        Activity a = open(screen);
        shadowOf(list(a)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nowplaying).getVisibility());
        List<String> titles = new ArrayList<>();
        titles.add(((TextView) a.findViewById(R.id.nowplaying_title)).getText().toString());
        for (int i = 1; i < count; i++) {
            MusicUtils.sService.next();
            titles.add(MusicUtils.sService.getTrackName());
        }
        return titles;
    }

    /**
     * Each expected list repeats its first title at the end, so next past an item's last song
     * wraps to its first. Artist Bo, at position 1, has three songs, so four titles end back at
     * Apple.
     */
    @Test
    public void tapPlaysItemSongsInOrder() throws Exception {
        Device.mediaStore(TSV);
        Device.playbackService();
        assertEquals(Arrays.asList("Apple", "Zebra", "Kiwi", "Apple"), play(ActivityArtists.class, 1, 4));
        assertEquals(Arrays.asList("Zebra", "Mango", "Kiwi", "Zebra"), play(ActivityAlbums.class, 1, 4));
        assertEquals(Arrays.asList("Mango", "Zebra", "Apple", "Kiwi", "Mango"), play(ActivityTracks.class, 2, 5));
        assertEquals(Arrays.asList("Mango", "Zebra", "Mango"), play(ActivityGenres.class, 2, 3));
        assertEquals(Arrays.asList("Zebra", "Apple", "Kiwi", "Zebra"), play(ActivityPlaylists.class, 0, 4));
    }

    /**
     * Captures System.out while ActivityMain starts and restores the real stream in finally even
     * if setup throws. A printed line must read 3, the number of distinct genres: Rock, Jazz and
     * Pop.
     */
    @Test
    public void mainScreenStartPrintsGenreCount() throws Exception {
        Device.mediaStore(TSV);
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            Robolectric.buildActivity(ActivityMain.class).setup();
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString(), Arrays.asList(captured.toString().split("\\R")).contains("3"));
    }

    @Test
    public void screensWithNothingShowEmptyList() throws Exception {
        // Pass 0 registers a provider that returns no cursor and pass 1 an empty store. Both must
        // leave every screen with zero items and its empty view shown.
        for (int store = 0; store < 2; store++) {
            if (store == 0) {
                Robolectric.setupContentProvider(FoldersTest.NoCursor.class, "media");
            } else {
                Device.mediaStore("");
            }
            for (Class<? extends Activity> screen : SCREENS) {
                Activity a = open(screen);
                assertEquals(0, list(a).getAdapter().getCount());
                assertEquals(View.VISIBLE, a.findViewById(android.R.id.empty).getVisibility());
            }
        }
    }
}
