/*
 * Drives the four sound-effect screens (equalizer, equalizer presets, reverb presets and
 * virtualizer) through the player's options menu and checks what the running PlaybackService
 * reports afterwards. setUp fills the media store with one track, grants permissions, starts the
 * service and builds ActivityPlayer; each test then opens a screen with open and acts on its views
 * by touch or click. The Device* shadows in @Config supply a five-band level range, preset names
 * and a nonzero reverb id that the assertions depend on. The last test destroys the service to
 * check that each screen reports that the effects are missing.
 */
package com.music.player.free.mashmallow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.player.free.mashmallow.standin.Device;
import com.music.player.free.mashmallow.standin.DeviceEqualizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceEqualizer.class, DeviceEqualizer.DeviceReverb.class, DeviceEqualizer.DeviceVirtualizer.class})
public class SoundEffectsTest {

    private ServiceController<PlaybackService> service;
    private MediaPlayer player;
    private ActivityPlayer playerScreen;

    @Before
    public void setUp() throws Exception {
        // The single line is one tab-separated track, so it becomes _id 1, the id that the reverb
        // test plays.
        Device.mediaStore("/sdcard/a.mp3\tA\tX\tY\tRock\t\t1000\t2015\t1600000001\n");
        Device.grantPermissions();
        // Keeps the most recently created MediaPlayer, so the reverb test can read the aux effect
        // the service attached to it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        service = Device.playbackService();
        playerScreen = Robolectric.buildActivity(ActivityPlayer.class).setup().get();
        // Runs posted work, such as the service connection, before any test touches a screen.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The null check covers withoutEffectsEachScreenShowsError, which has already destroyed
        // the service.
        if (service != null) service.destroy();
        // The field is static, so clearing it stops one test's service from reaching the next
        // test.
        MusicUtils.sService = null;
    }

    /** Opens effect screen number item from the player's options menu. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int item) throws Exception {
        // Items 1 to 4 open the equalizer, equalizer presets, reverb presets and virtualizer
        // screens, as the tests' casts show.
        playerScreen.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = shadowOf(playerScreen).getNextStartedActivity();
        // The cast is unchecked, so a caller that expects the wrong screen type gets a
        // ClassCastException at its own assignment.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void drag(View bar, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 20 ms apart, all sharing one down time: a single gesture from (x0,
        // y0) to (x1, y1).
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void equalizerShowsBandsAndDragSetsLevel() throws Exception {
        ActivityEqualizer a = open(1);
        // Centre frequencies come from DeviceEqualizer in milliHertz: 60000 becomes "60 Hz" and
        // 14000000 becomes "14000 Hz".
        assertEquals("60 Hz", text(a, R.id.bottom_eq_band_0));
        assertEquals("14000 Hz", text(a, R.id.bottom_eq_band_4));
        assertEquals("0 dB", text(a, R.id.db_posetive_2));
        View bar = a.findViewById(R.id.seekBar_band_2);
        float x = bar.getWidth() / 2f;
        // The level range is -1500 to 1500 with 0 at mid-height. Dragging up to a quarter of the
        // height lands halfway between 0 and the maximum, which is 750.
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 4f);
        assertEquals(750, PlaybackService.getEqualizer().getBandLevel((short) 2));
        // A level of 750 millibels shows as "7 dB", so the label drops the fraction.
        assertEquals("7 dB", text(a, R.id.db_posetive_2));
        // Checks that the drag changed only the band it touched.
        assertEquals(0, PlaybackService.getEqualizer().getBandLevel((short) 1));
        bar = a.findViewById(R.id.seekBar_band_0);
        // Dragging to the bottom edge gives the minimum level, -1500, shown as "-15 dB".
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight());
        assertEquals(DeviceEqualizer.MIN_LEVEL, PlaybackService.getEqualizer().getBandLevel((short) 0));
        assertEquals("-15 dB", text(a, R.id.db_posetive_0));
        View toggle = a.findViewById(R.id.toggle_equalizer_button);
        toggle.performClick();
        assertTrue(PlaybackService.getEqualizer().getEnabled());
        toggle.performClick();
        assertFalse(PlaybackService.getEqualizer().getEnabled());
    }

    @Test
    public void equalizerPresetTapAppliesAndMarks() throws Exception {
        ActivityEqualizerPresets a = open(2);
        ListView list = a.findViewById(R.id.eq_lv);
        // Each preset name from DeviceEqualizer gives one row, so the list has six rows and row 4
        // is "Jazz".
        assertEquals(DeviceEqualizer.PRESETS.length, list.getCount());
        assertEquals("Jazz", ((CheckedTextView) list.getChildAt(4)).getText().toString());
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
        list.performItemClick(list.getChildAt(4), 4, 4);
        // Lets the work posted by the click run before the preset and the check marks are read.
        ShadowLooper.idleMainLooper();
        assertEquals(4, PlaybackService.getEqualizer().getCurrentPreset());
        assertTrue(((CheckedTextView) list.getChildAt(4)).isChecked());
        assertFalse(((CheckedTextView) list.getChildAt(0)).isChecked());
        a.findViewById(R.id.toggle_eq_button).performClick();
        assertTrue(PlaybackService.getEqualizerEnabled());
        // A freshly opened presets screen must still mark row 4, so the chosen preset outlasts the
        // screen that set it.
        list = open(2).findViewById(R.id.eq_lv);
        assertTrue(((CheckedTextView) list.getChildAt(4)).isChecked());
    }

    @Test
    public void reverbPresetTapAppliesSavesAndAttaches() throws Exception {
        // Starts playback of track 1 so that a MediaPlayer exists for the reverb to attach to.
        MusicUtils.playAll(playerScreen, new long[]{1}, 0, false);
        ActivityReverbPresets a = open(3);
        ListView list = a.findViewById(R.id.reverb_lv);
        assertEquals(7, list.getCount());
        a.findViewById(R.id.toggle_reverb_button).performClick();
        assertTrue(PlaybackService.getReverbEnabled());
        list.performItemClick(list.getChildAt(5), 5, 5);
        ShadowLooper.idleMainLooper();
        assertEquals(5, PlaybackService.getReverbPreset());
        // The preset is saved under both "reverb_Preset" and "row".
        assertEquals(5, MusicUtils.getIntPref(a, "reverb_Preset", 0));
        assertEquals(5, MusicUtils.getIntPref(a, "row", 0));
        assertTrue(((CheckedTextView) list.getChildAt(5)).isChecked());
        // DeviceReverb gives the effect id 1. Robolectric's default id of 0 would count as no
        // effect and fail this check.
        assertNotEquals(0, shadowOf(player).getAuxEffect());
        a.findViewById(R.id.toggle_reverb_button).performClick();
        assertFalse(PlaybackService.getReverbEnabled());
    }

    @Test
    public void virtualizerBarSetsStrength() throws Exception {
        ActivityVirtualizer a = open(4);
        SeekBar bar = a.findViewById(R.id.seekbar_virtualizer);
        assertEquals(1000, bar.getMax());
        float y = bar.getHeight() / 2f;
        // Drags across the middle half of the bar. With a maximum of 1000, the test expects a
        // strength strictly between 500 and 1000.
        drag(bar, bar.getWidth() / 4f, y, bar.getWidth() * 3 / 4f, y);
        int strength = PlaybackService.getVirtualizerStrength();
        assertTrue(strength > 500 && strength < 1000);
        assertEquals(bar.getProgress(), strength);
        // The label may pad the number, hence the trim.
        assertEquals(String.valueOf(strength), text(a, R.id.minus_virtualizer).trim());
        a.findViewById(R.id.toggle_virtualizer_button).performClick();
        assertTrue(PlaybackService.getVirtualizerEnabled());
        a.findViewById(R.id.toggle_virtualizer_button).performClick();
        assertFalse(PlaybackService.getVirtualizerEnabled());
    }

    @Test
    public void withoutEffectsEachScreenShowsError() {
        service.destroy();
        // Set to null so that tearDown does not destroy the service a second time.
        service = null;
        Class<?>[] screens = {ActivityEqualizer.class, ActivityEqualizerPresets.class,
                ActivityReverbPresets.class, ActivityVirtualizer.class};
        for (Class<?> c : screens) {
            // Clears earlier dialogs, so the latest dialog can only come from the screen built in
            // this pass.
            ShadowDialog.reset();
            Robolectric.buildActivity(c.asSubclass(Activity.class)).setup();
            Dialog d = ShadowDialog.getLatestDialog();
            // The screen's class name labels a failure, so the message shows which screen opened
            // no dialog.
            assertNotNull(c.getSimpleName(), d);
            assertTrue(c.getSimpleName(), d.isShowing());
            d.dismiss();
        }
        // A touch on a band once the dialog is gone must not crash.
        ActivityEqualizer a = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        drag(a.findViewById(R.id.seekBar_band_0), 10, 100, 10, 50);
    }
}
