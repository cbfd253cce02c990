/*
 * Robolectric tests for the folder browser, ActivityDirectory. Each test seeds media rows through
 * Device, opens the screen and waits for its RecyclerView to fill. It then lays the list out by
 * hand and reads row texts and now-playing marks. The screen, activity and list fields hold the
 * screen opened last, for the helpers that chain open, await, child or row, then text or mark.
 * setUp grants permissions and starts a playback service; tearDown clears MusicUtils.sService so a
 * service bound in one test cannot reach the next.
 */
package com.music.player.free.mashmallow;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.free.mashmallow.folder.MediaDataFragment;
import com.music.player.free.mashmallow.standin.Device;
import com.music.player.free.mashmallow.standin.MediaStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    /**
     * Tab-separated rows with path, title, artist, album, genre, playlist, duration in ms, year
     * and a last number. The assertions expect audio ids to follow row order, so play(3) picks the
     * Jazz row and Rock holds ids 1 and 2.
     */
    private static final String TSV = "/m/Rock/a.mp3\tAlpha\tAnn\tX\t\t\t61000\t2001\t100\n"
            + "/m/Rock/b.mp3\tBeta\tBob\tX\t\t\t120000\t2002\t200\n"
            + "/m/Jazz/c.mp3\tGamma\tCid\tY\t\t\t3725000\t1999\t300\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityDirectory> screen;
    private ActivityDirectory activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.playbackService();
    }

    @After
    public void tearDown() {
        MusicUtils.sService = null;
    }

    /**
     * list is set before polling because most loaded conditions read it.
     */
    private void open(Intent intent, Callable<Boolean> loaded) throws Exception {
        screen = Robolectric.buildActivity(ActivityDirectory.class, intent).setup();
        activity = screen.get();
        list = activity.findViewById(R.id.recyclerView_directory);
        await(loaded);
    }

    private void open() throws Exception {
        open(new Intent(app, ActivityDirectory.class), this::filled);
    }

    private boolean filled() {
        return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, idling the main looper after each, so loading gets
     * about five seconds. A timeout does not fail here; the assertions that follow do.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Idles 50 ms of posted work, then measures and lays the list out at a fixed 1000 × 3000 px so
     * the RecyclerView creates child views to read.
     */
    private View child(int i) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i);
    }

    /**
     * Returns the laid-out row whose top line equals top, or null. Only rows that fit in the 3000
     * px layout are searched.
     */
    private View row(String top) {
        child(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (top.equals(text(v, R.id.name_top))) {
                return v;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The tests read a non-null drawable here as the now-playing mark.
     */
    private static Object mark(View row) {
        return ((ImageView) row.findViewById(R.id.popup_image)).getDrawable();
    }

    private String bar() {
        return text(activity.findViewById(R.id.nowplaying), R.id.nowplaying_title);
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private void play(long id) {
        MusicUtils.playAll(app, new long[]{id}, 0, false);
    }

    /**
     * Reaches the screen as a user does: card 5 of the main carousel starts ActivityDirectory.
     * Rock holds 61000 + 120000 = 181000 ms, shown as 03:01. Jazz holds 3725000 ms = 1 h 2 min 5
     * s, shown as 01:02:05. Playing id 3 before opening marks only Jazz.
     */
    @Test
    public void foldersCardListsFoldersWithCountsDurationsAndNowPlayingMark() throws Exception {
        Device.mediaStore(TSV);
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        RecyclerView cards = main.findViewById(R.id.album_img_picker);
        cards.scrollToPosition(5);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 600);
        cards.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.container).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDirectory.class.getName(), intent.getComponent().getClassName());
        play(3);
        open(intent, this::filled);
        assertEquals("Folders", title());
        assertEquals(2, list.getAdapter().getItemCount());
        View rock = row("Rock");
        View jazz = row("Jazz");
        assertEquals("2 songs", text(rock, R.id.name_bottom));
        assertEquals("03:01", text(rock, R.id.name_duration));
        assertEquals("1 song", text(jazz, R.id.name_bottom));
        assertEquals("01:02:05", text(jazz, R.id.name_duration));
        assertNull(mark(rock));
        assertNotNull(mark(jazz));
    }

    /**
     * A folder tap swaps the list to that folder's tracks and retitles it Tracks. The bottom line
     * is the artist plus the year, so Ann and 2001 give "Ann    ( 2001 )". The first back returns
     * to the folders; only the second finishes the activity.
     */
    @Test
    public void folderTapListsItsSongsAndBackReturnsToFolders() throws Exception {
        Device.mediaStore(TSV);
        open();
        row("Rock").performClick();
        assertEquals("Tracks", title());
        assertEquals(2, list.getAdapter().getItemCount());
        View alpha = row("Alpha");
        assertEquals("Ann    ( 2001 )", text(alpha, R.id.name_bottom));
        assertEquals("01:01", text(alpha, R.id.name_duration));
        assertNotNull(row("Beta"));
        activity.onBackPressed();
        assertEquals("Folders", title());
        assertNotNull(row("Jazz"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Tapping Beta plays the Rock folder from Beta, so id 2 plays and the mark moves off Alpha.
     * The service is advanced while the screen is paused, and after resume the bar must show
     * Alpha: next after Beta, the folder's last song, wraps to id 1.
     */
    @Test
    public void songTapPlaysFolderFromItAndMarkAndBarFollow() throws Exception {
        Device.mediaStore(TSV);
        play(1);
        open();
        row("Rock").performClick();
        assertNotNull(mark(row("Alpha")));
        row("Beta").performClick();
        assertEquals(2, MusicUtils.getCurrentAudioId());
        assertEquals("Beta", bar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nowplaying).getVisibility());
        assertNotNull(mark(row("Beta")));
        assertNull(mark(row("Alpha")));
        screen.pause();
        MusicUtils.sService.next();
        screen.resume();
        assertEquals(1, MusicUtils.getCurrentAudioId());
        assertEquals("Alpha", bar());
    }

    /**
     * Provider whose every query returns null, registered under the "media" authority so loaders
     * get no cursor. LibraryScreensTest reuses it.
     */
    public static class NoCursor extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }
    }

    /**
     * An empty store still yields an adapter, so the wait ends once one exists and the list is
     * hidden. A null cursor instead gives the toast. Both cases hide the progress bar.
     */
    @Test
    public void noAudioShowsEmptyViewAndNoCursorShowsToast() throws Exception {
        Device.mediaStore("");
        Intent intent = new Intent(app, ActivityDirectory.class);
        open(intent, () -> list.getAdapter() != null);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        Robolectric.setupContentProvider(NoCursor.class, "media");
        open(intent, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Medias do not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    /**
     * Two folders both named Rock, under /a and /b, must stay two rows. Each is tapped in turn and
     * its first song read. The titles are joined in sorted order so the test holds whichever
     * folder is listed first.
     */
    @Test
    public void sameNamesInOtherDirectoriesStayApart() throws Exception {
        Device.mediaStore("/a/Rock/01.mp3\tAlpha\tAnn\tX\t\t\t1000\t2001\t1\n"
                + "/b/Rock/01.mp3\tGamma\tCid\tY\t\t\t1000\t2002\t2\n");
        open();
        assertEquals(2, list.getAdapter().getItemCount());
        child(0).performClick();
        String first = text(child(0), R.id.name_top);
        activity.onBackPressed();
        child(1).performClick();
        String second = text(child(0), R.id.name_top);
        assertEquals("AlphaGamma", first.compareTo(second) < 0 ? first + second : second + first);
    }

    /**
     * A file directly under / has an empty parent name, so its folder row has an empty top line
     * and row("") finds it.
     */
    @Test
    public void fileAtStorageRootGetsAnUnnamedFolder() throws Exception {
        Device.mediaStore("/01.mp3\tAlpha\tAnn\tX\t\t\t1000\t2001\t1\n"
                + "/b/Rock/02.mp3\tGamma\tCid\tY\t\t\t1000\t2002\t2\n");
        open();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1 song", text(row(""), R.id.name_bottom));
        assertNotNull(row("Rock"));
    }

    /**
     * A fragment made with a null config sets no adapter. After the activity is recreated, a
     * single back press is expected to finish it.
     */
    @Test
    public void fragmentWithoutConfigStaysEmptyThroughRecreateAndBack() throws Exception {
        Device.mediaStore(TSV);
        open();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, MediaDataFragment.newInstance(null)).commitNow();
        list = activity.findViewById(R.id.recyclerView_directory);
        assertNull(list.getAdapter());
        screen.recreate();
        activity = screen.get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
