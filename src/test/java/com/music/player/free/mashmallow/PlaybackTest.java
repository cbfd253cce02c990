/*
 * Robolectric tests of playback started from the main screen's menu, the player screen and the
 * now-playing bar. setUp seeds four tracks, starts a PlaybackService and binds to it directly
 * through onBind and the AIDL Stub. Assertions can then read the service's state without going
 * through MusicUtils. After each test the service controller is destroyed and MusicUtils.sService
 * cleared.
 */
package com.music.player.free.mashmallow;

import static com.music.player.free.mashmallow.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.music.player.free.mashmallow.standin.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Four tracks in two folders, two artists and two albums, lasting 1000 to 4000 ms. The tests
     * expect audio ids 1 to 4 in row order, so Two is id 2.
     */
    static final String TRACKS = ""
            + "/sdcard/Music/a/one.mp3\tOne\tAnn\tFirst\tRock\tMix\t1000\t2001\t1\n"
            + "/sdcard/Music/a/two.mp3\tTwo\tAnn\tFirst\tRock\t\t2000\t2001\t2\n"
            + "/sdcard/Music/b/three.mp3\tThree\tBob\tSecond\tJazz\tMix\t3000\t2002\t3\n"
            + "/sdcard/Music/b/four.mp3\tFour\tBob\tSecond\tJazz\t\t4000\t2002\t4\n";
    private static final List<String> TITLES = Arrays.asList("One", "Two", "Three", "Four");

    private ServiceController<PlaybackService> serviceController;
    private IMediaPlaybackService service;

    @Before
    public void setUp() throws Exception {
        // Cleared first so a service bound in an earlier test cannot satisfy this one.
        MusicUtils.sService = null;
        Device.grantPermissions();
        Device.mediaStore(TRACKS);
        serviceController = Device.playbackService();
        // onBind(null) returns the service's binder, and Stub.asInterface wraps it as the AIDL
        // interface the tests call.
        service = IMediaPlaybackService.Stub.asInterface(serviceController.get().onBind(null));
    }

    @After
    public void tearDown() {
        serviceController.destroy();
        MusicUtils.sService = null;
    }

    private ActivityMain launchMain(Intent intent) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        idle(100);
        return main;
    }

    /**
     * sService is still null after launch, so party shuffle must work before any bind. The first
     * click of item 5 turns on auto shuffle and opens the player on one of the four titles. next
     * keeps it playing, and a second click turns shuffle off.
     */
    @Test
    public void partyShuffleTurnsOnBeforeAnyBindPlaysRandomTracksAndTurnsOff() throws Exception {
        ActivityMain main = launchMain(null);
        assertEquals(null, MusicUtils.sService);
        shadowOf(main).clickMenuItem(5);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        ActivityPlayer screen = Robolectric.buildActivity(ActivityPlayer.class, player).setup().get();
        idle(100);
        assertEquals(PlaybackService.SHUFFLE_AUTO, service.getShuffleMode());
        assertTrue(service.isPlaying());
        assertTrue(TITLES.contains(((TextView) screen.findViewById(R.id.track_title)).getText().toString()));

        service.next();
        assertTrue(service.isPlaying());
        assertTrue(TITLES.contains(service.getTrackName()));

        shadowOf(main).clickMenuItem(5);
        assertEquals(PlaybackService.SHUFFLE_NONE, service.getShuffleMode());
    }

    /**
     * Four next calls must visit four distinct ids, so one round of shuffle-all plays every row
     * exactly once.
     */
    @Test
    public void shuffleAllPlaysEveryMusicRowInShuffledOrder() throws Exception {
        ActivityMain main = launchMain(null);
        shadowOf(main).clickMenuItem(6);
        idle(100);
        assertEquals(PlaybackService.SHUFFLE_NORMAL, service.getShuffleMode());
        assertTrue(service.isPlaying());
        Set<Long> played = new HashSet<>();
        for (int i = 0; i < TITLES.size(); i++) {
            played.add(service.getAudioId());
            service.next();
        }
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L)), played);
    }

    /**
     * The "selection" extra set to "true" makes the launch turn on auto shuffle.
     */
    @Test
    public void launchWithSelectionTurnsAutoShuffleOn() throws Exception {
        launchMain(new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("selection", "true"));
        assertEquals(PlaybackService.SHUFFLE_AUTO, service.getShuffleMode());
    }

    /**
     * Queues ids 1 to 4 from position 0. From Two, prev twice goes to One and then wraps to Four;
     * next from Four wraps to One. Each step must update the title and artist and keep playing.
     */
    @Test
    public void playerShowsTheTrackAndItsButtonsChangeWhatPlays() throws Exception {
        MusicUtils.playAll(RuntimeEnvironment.getApplication(), new long[]{1, 2, 3, 4}, 0, false);
        idle(100);
        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class).setup().get();
        idle(100);
        TextView title = player.findViewById(R.id.track_title);
        TextView artist = player.findViewById(R.id.track_artist);
        assertEquals("One", title.getText().toString());
        assertEquals("Ann", artist.getText().toString());
        assertTrue(service.isPlaying());

        player.findViewById(R.id.pause).performClick();
        assertFalse(service.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertTrue(service.isPlaying());

        player.findViewById(R.id.next).performClick();
        assertEquals("Two", title.getText().toString());
        assertEquals(2, service.getAudioId());
        player.findViewById(R.id.prev).performClick();
        player.findViewById(R.id.prev).performClick();
        assertEquals("the first goes back to the last", "Four", title.getText().toString());
        assertEquals("Bob", artist.getText().toString());
        player.findViewById(R.id.next).performClick();
        assertEquals("One", title.getText().toString());
        assertTrue(service.isPlaying());
    }

    /**
     * Reseeds two 3000 ms tracks. Tapping row 0 plays A One, and tapping the bar opens the player.
     * idle(3500) runs 219 frames, 3504 ms, past the end of A One, so the service moves to B Two.
     * Both the player and the tracks screen's bar must then show it.
     */
    @Test
    public void playerAndNowPlayingBarFollowTheServiceToTheNextTrack() throws Exception {
        Device.mediaStore("/m/c/a.mp3\tA One\tAnn\tC\tRock\t\t3000\t2001\t1\n"
                + "/m/c/b.mp3\tB Two\tBob\tC\tRock\t\t3000\t2001\t2\n");
        ActivityTracks tracks = Robolectric.buildActivity(ActivityTracks.class).setup().get();
        shadowOf((ListView) tracks.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        tracks.findViewById(R.id.nowplaying).performClick();
        Intent player = shadowOf(tracks).getNextStartedActivity();
        ActivityPlayer screen = Robolectric.buildActivity(ActivityPlayer.class, player).setup().get();
        TextView title = screen.findViewById(R.id.track_title);
        assertEquals("A One", title.getText().toString());
        idle(3500);
        assertEquals("B Two", title.getText().toString());
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.track_artist)).getText().toString());
        assertEquals("B Two", ((TextView) tracks.findViewById(R.id.nowplaying_title)).getText().toString());
    }
}
