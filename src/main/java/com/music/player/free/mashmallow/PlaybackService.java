/*
 * Clients drive playback through the binder stub, whose calls go to private methods that change
 * the queue (mPlayList, mPlayPos) and then call openCurrent, which looks the id up in the media
 * store, broadcasts META_CHANGED and prepares the player synchronously. The end of a track calls
 * next, so playback runs on by itself. The three effects are created in onCreate into static
 * fields and released and nulled in onDestroy. The reverb send is set on each load and again
 * whenever the ATTACH_EFFECT or DETACH_EFFECT broadcast arrives.
 */
package com.music.player.free.mashmallow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/**
 * Plays a queue of media-store audio ids with one MediaPlayer, and owns the audio effects on its
 * audio session. The effect screens reach the effects through the static methods; each answers
 * as for a device without that effect while the service is not running.
 */
public class PlaybackService extends Service {

    /**
     * Values of mShuffleMode: NORMAL shuffles the queue when it is opened, AUTO appends one random
     * track on each next.
     */
    public static final int SHUFFLE_NONE = 0;
    public static final int SHUFFLE_NORMAL = 1;
    /** Party shuffle: the queue goes on with random tracks from all music. */
    public static final int SHUFFLE_AUTO = 2;

    /**
     * Actions the effect receiver listens for: ATTACH turns the reverb send on, and any other
     * received action turns it off.
     */
    static final String ATTACH_EFFECT = "com.music.player.free.mashmallow.attach_effect";
    static final String DETACH_EFFECT = "com.music.player.free.mashmallow.detach_effect";
    /** Sent inside the app whenever a track is loaded. */
    static final String META_CHANGED = "com.music.player.free.mashmallow.meta_changed";
    private static final String TAG = "PlaybackService";

    /**
     * Static so that the static effect methods reach them without a service instance; each is null
     * while the device lacks that effect.
     */
    private static Equalizer sEqualizer;
    private static PresetReverb sReverb;
    private static Virtualizer sVirtualizer;

    private MediaPlayer mPlayer;
    /**
     * True only after prepare succeeded for the current track; play, pause and isPlaying check it
     * before touching the player.
     */
    private boolean mPrepared;
    private boolean mReverbAttached;
    /**
     * An empty queue with mPlayPos at -1 means nothing is loaded: getAudioId answers -1, and next
     * and prev return at once.
     */
    private long[] mPlayList = new long[0];
    private int mPlayPos = -1;
    private int mShuffleMode = SHUFFLE_NONE;
    private String mTrackName;
    private String mArtistName;
    private final Random mRandom = new Random();

    private final BroadcastReceiver mEffectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is kept even when no track is loaded, so the next openCurrent applies it;
            // without a reverb it stays false whatever the action.
            mReverbAttached = sReverb != null && ATTACH_EFFECT.equals(intent.getAction());
            // Only a prepared player is changed here; otherwise openCurrent sets the send when it
            // loads a track.
            if (mPrepared) {
                attachReverb();
            }
        }
    };

    private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {
        @Override public void open(long[] list, int position) { PlaybackService.this.open(list, position); }
        @Override public void play() { PlaybackService.this.play(); }
        @Override public void pause() { PlaybackService.this.pause(); }
        @Override public void next() { PlaybackService.this.next(); }
        @Override public void prev() { PlaybackService.this.prev(); }
        @Override public boolean isPlaying() { return mPrepared && mPlayer.isPlaying(); }
        @Override public long getAudioId() { return mPlayPos >= 0 ? mPlayList[mPlayPos] : -1; }
        @Override public String getTrackName() { return mTrackName; }
        @Override public String getArtistName() { return mArtistName; }
        @Override public int getShuffleMode() { return mShuffleMode; }
        @Override public void setShuffleMode(int shuffleMode) { PlaybackService.this.setShuffleMode(shuffleMode); }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        // The end of each track loads the next and starts it, wrapping to the first after the
        // last, so the queue plays round until paused.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                next();
            }
        });
        // The equalizer and virtualizer are bound to this player's session, so they act only on
        // its output.
        int session = mPlayer.getAudioSessionId();
        // A device without one of these effects throws on creation; that effect then stays null.
        try {
            sEqualizer = new Equalizer(0, session);
        } catch (RuntimeException e) {
            sEqualizer = null;
        }
        try {
            // An auxiliary effect lives on the output mix (session 0); the player sends to it.
            sReverb = new PresetReverb(0, 0);
        } catch (RuntimeException e) {
            sReverb = null;
        }
        try {
            sVirtualizer = new Virtualizer(0, session);
        } catch (RuntimeException e) {
            sVirtualizer = null;
        }
        IntentFilter filter = new IntentFilter(ATTACH_EFFECT);
        filter.addAction(DETACH_EFFECT);
        // Unregistered in onDestroy.
        MusicUtils.registerAppReceiver(this, mEffectReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is not used; START_STICKY lets the system recreate the service after
        // killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mEffectReceiver);
        mPlayer.release();
        if (sEqualizer != null) sEqualizer.release();
        if (sReverb != null) sReverb.release();
        if (sVirtualizer != null) sVirtualizer.release();
        // Nulling after release keeps the static methods from calling a released effect.
        sEqualizer = null;
        sReverb = null;
        sVirtualizer = null;
        super.onDestroy();
    }

    /** Replaces the queue; with normal shuffle the queue is played in shuffled order from its start. */
    private void open(long[] list, int position) {
        // An empty list leaves the current queue and track as they are.
        if (list.length == 0) {
            return;
        }
        // Cloned, so later changes to the caller's array do not reach the queue.
        mPlayList = list.clone();
        if (mShuffleMode == SHUFFLE_NORMAL) {
            // Fisher–Yates shuffle: each index from the end swaps with a random index in 0..i, so
            // every order is equally likely; for three ids, i=2 picks j in 0..2, then i=1 picks j
            // in 0..1.
            for (int i = mPlayList.length - 1; i > 0; i--) {
                int j = mRandom.nextInt(i + 1);
                long tmp = mPlayList[i];
                mPlayList[i] = mPlayList[j];
                mPlayList[j] = tmp;
            }
            position = 0;
        }
        // Clamps the position into the queue: with 5 ids, 7 becomes 4 and -2 becomes 0.
        mPlayPos = Math.max(0, Math.min(position, mPlayList.length - 1));
        openCurrent();
    }

    /** Loads the track at mPlayPos: its path, title and artist come from the media store. */
    private void openCurrent() {
        // Cleared before the lookup so that an id the media store no longer has leaves the names
        // null and mPrepared false.
        mPrepared = false;
        mTrackName = null;
        mArtistName = null;
        String path = null;
        Cursor c = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(mPlayList[mPlayPos])}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                path = c.getString(0);
                mTrackName = c.getString(1);
                mArtistName = c.getString(2);
            }
            c.close();
        }
        // Sent before prepare, and even when the id was not found, so listeners can read null
        // names; setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(META_CHANGED).setPackage(getPackageName()));
        // reset returns the player to idle, which setDataSource needs before a new track.
        mPlayer.reset();
        if (path == null) {
            // With no path the player stays reset and play does nothing until another track loads.
            return;
        }
        try {
            mPlayer.setDataSource(path);
            // The reverb send is set between setDataSource and prepare.
            attachReverb();
            // prepare is synchronous, so the call returns only once the track can start or loading
            // has failed.
            mPlayer.prepare();
            mPrepared = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + path, e);
        }
    }

    private void attachReverb() {
        if (mReverbAttached) {
            // mReverbAttached is set true only while sReverb exists, so getId is not called on
            // null; a send level of 1.0 is full send.
            mPlayer.attachAuxEffect(sReverb.getId());
            mPlayer.setAuxEffectSendLevel(1.0f);
        } else {
            // Effect id 0 detaches any aux effect from the player.
            mPlayer.attachAuxEffect(0);
        }
    }

    private void play() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    private void pause() {
        // Pauses only a player that is playing.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** The next track, from the start again after the last; auto shuffle adds a random one. */
    private void next() {
        if (mPlayPos < 0) {
            return;
        }
        // At the end of the queue the appended track is where the step lands; if nothing is
        // appended, the step wraps to the first track.
        if (mShuffleMode == SHUFFLE_AUTO) {
            addRandomTrack();
        }
        // Wraps round: with 3 tracks, position 2 goes to 0.
        mPlayPos = (mPlayPos + 1) % mPlayList.length;
        openCurrent();
        play();
    }

    /** The previous track, the last one before the first. */
    private void prev() {
        if (mPlayPos < 0) {
            return;
        }
        // The length is added before subtracting so that 0 does not become -1: with 3 tracks, (0 +
        // 3 - 1) % 3 = 2.
        mPlayPos = (mPlayPos + mPlayList.length - 1) % mPlayList.length;
        openCurrent();
        play();
    }

    /** Auto shuffle starts a new queue with a random track and plays it; other modes take effect on open. */
    private void setShuffleMode(int shuffleMode) {
        // Choosing the current mode again does nothing, so choosing auto twice does not restart
        // the queue.
        if (shuffleMode == mShuffleMode) {
            return;
        }
        mShuffleMode = shuffleMode;
        // Switching to none or normal leaves the queue as it is.
        if (shuffleMode == SHUFFLE_AUTO) {
            mPlayList = new long[0];
            mPlayPos = -1;
            if (!addRandomTrack()) {
                // With no music found the mode falls back to none and the queue stays empty, so
                // next and prev do nothing.
                mShuffleMode = SHUFFLE_NONE;
                return;
            }
            mPlayPos = 0;
            openCurrent();
            play();
        }
    }

    /** Appends a random track from all music; false when there is no music. */
    private boolean addRandomTrack() {
        Cursor c = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
        if (c == null) {
            return false;
        }
        try {
            // Picks a row in 0..count-1, so with 10 music rows, one of 0..9; Math.max keeps
            // nextInt's bound above zero for an empty cursor, where moveToPosition(0) fails and
            // false is returned.
            if (!c.moveToPosition(mRandom.nextInt(Math.max(1, c.getCount())))) {
                return false;
            }
            // Grows the queue by one; the ids already in it keep their places.
            mPlayList = Arrays.copyOf(mPlayList, mPlayList.length + 1);
            mPlayList[mPlayList.length - 1] = c.getLong(0);
            return true;
        } finally {
            // The cursor is closed on every path, early returns included.
            c.close();
        }
    }

    public static Equalizer getEqualizer() {
        return sEqualizer;
    }

    public static boolean hasEqualizer() {
        return sEqualizer != null;
    }

    public static boolean getEqualizerEnabled() {
        return sEqualizer != null && sEqualizer.getEnabled();
    }

    public static void enableEqualizer() {
        if (sEqualizer != null) sEqualizer.setEnabled(true);
    }

    public static void disableEqualizer() {
        if (sEqualizer != null) sEqualizer.setEnabled(false);
    }

    /** In millibels. */
    public static int getEqualizerBandLevel(short band) {
        return sEqualizer != null ? sEqualizer.getBandLevel(band) : 0;
    }

    public static void setEqualizerBandLevel(short band, short level) {
        if (sEqualizer != null) sEqualizer.setBandLevel(band, level);
    }

    /** The equalizer's preset names, by preset number. */
    public static String[] getEqualizerPresets() {
        // Without an equalizer the count is 0, so an empty array is returned and the loop never
        // reads the null field.
        int count = sEqualizer != null ? sEqualizer.getNumberOfPresets() : 0;
        String[] names = new String[count];
        for (short i = 0; i < count; i++) {
            names[i] = sEqualizer.getPresetName(i);
        }
        return names;
    }

    public static int getEqualizerPreset() {
        return sEqualizer != null ? sEqualizer.getCurrentPreset() : 0;
    }

    /** A number that names no preset is ignored. */
    public static void setEqualizerPreset(int preset) {
        // The range check against the device's preset count means the short cast cannot change the
        // value.
        if (sEqualizer != null && preset >= 0 && preset < sEqualizer.getNumberOfPresets()) {
            sEqualizer.usePreset((short) preset);
        }
    }

    public static boolean hasReverb() {
        return sReverb != null;
    }

    public static boolean getReverbEnabled() {
        return sReverb != null && sReverb.getEnabled();
    }

    public static void enableReverb() {
        if (sReverb != null) sReverb.setEnabled(true);
    }

    public static void disableReverb() {
        if (sReverb != null) sReverb.setEnabled(false);
    }

    public static int getReverbPreset() {
        return sReverb != null ? sReverb.getPreset() : 0;
    }

    /** Presets 0 (none) to 6 (plate), as PresetReverb numbers them. */
    public static void setReverbPreset(int preset) {
        if (sReverb != null) sReverb.setPreset((short) preset);
    }

    public static Virtualizer getVirtualizer() {
        return sVirtualizer;
    }

    public static boolean hasVirtualizer() {
        return sVirtualizer != null;
    }

    public static boolean getVirtualizerEnabled() {
        return sVirtualizer != null && sVirtualizer.getEnabled();
    }

    public static void enableVirtualizer() {
        if (sVirtualizer != null) sVirtualizer.setEnabled(true);
    }

    public static void disableVirtualizer() {
        if (sVirtualizer != null) sVirtualizer.setEnabled(false);
    }

    /** 0 to 1000. */
    public static int getVirtualizerStrength() {
        return sVirtualizer != null ? sVirtualizer.getRoundedStrength() : 0;
    }

    public static void setVirtualizerStrength(short strength) {
        if (sVirtualizer != null) sVirtualizer.setStrength(strength);
    }
}
