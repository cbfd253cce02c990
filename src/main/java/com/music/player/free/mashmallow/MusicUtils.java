package com.music.player.free.mashmallow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Preferences, the binding to PlaybackService, and the playback calls that the screens share.
 */
public class MusicUtils {

    /** Implemented by the screens that use these helpers. */
    public interface Defs {
    }

    /** Preference key of the bonus total that rewarded ads build up. */
    public static final String REWARDS = "rewards";

    private static final String PREFERENCES = "MusicPreferences";

    /** The service while any screen has it bound; null otherwise. */
    public static IMediaPlaybackService sService = null;
    private static final HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<>();
    /** Work asked for while no screen had the service bound, done once the next bind connects. */
    private static Runnable sOnConnect;

    private MusicUtils() {
    }

    public static int getIntPref(Context context, String name, int def) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(name, def);
    }

    public static void setIntPref(Context context, String name, int value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(name, value).apply();
    }

    public static class ServiceToken {
        private final ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    public static ServiceToken bindToService(Context context) {
        return bindToService(context, null);
    }

    /**
     * Starts the service, so that it outlives the screens, and binds it. Once connected, the
     * screen's now-playing bar shows the current track, and again whenever the track changes;
     * then the callback hears the connection.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper cw = new ContextWrapper(context);
        cw.startService(new Intent(cw, PlaybackService.class));
        ServiceBinder sb = new ServiceBinder(context, callback);
        if (cw.bindService(new Intent(cw, PlaybackService.class), sb, 0)) {
            sConnectionMap.put(cw, sb);
            registerMetaReceiver(cw, sb);
            return new ServiceToken(cw);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        ContextWrapper cw = token.mWrappedContext;
        ServiceBinder sb = sConnectionMap.remove(cw);
        if (sb == null) {
            return;
        }
        cw.unbindService(sb);
        cw.unregisterReceiver(sb);
        if (sConnectionMap.isEmpty()) {
            sService = null;
        }
    }

    /** Registers the receiver for PlaybackService's track changes, which stay inside the app. */
    public static void registerMetaReceiver(Context context, BroadcastReceiver receiver) {
        registerAppReceiver(context, receiver, new IntentFilter(PlaybackService.META_CHANGED));
    }

    /** Registers a receiver for broadcasts that only this app sends. */
    static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Also hears track changes, for the bound screen's now-playing bar. */
    private static class ServiceBinder extends BroadcastReceiver implements ServiceConnection {
        private final Context mContext;
        private final ServiceConnection mCallback;

        ServiceBinder(Context context, ServiceConnection callback) {
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            sService = IMediaPlaybackService.Stub.asInterface(service);
            if (sService != null && sOnConnect != null) {
                Runnable work = sOnConnect;
                sOnConnect = null;
                work.run();
            }
            if (mContext instanceof Activity) {
                updateNowPlaying((Activity) mContext);
            }
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            sService = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mContext instanceof Activity) {
                updateNowPlaying((Activity) mContext);
            }
        }
    }

    /** Returns null when the query fails. */
    public static Cursor query(Context context, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException | SecurityException ex) {
            return null;
        }
    }

    /**
     * Plays list from position, or the whole list in shuffled order with forceShuffle. With no
     * screen bound yet, the app binds the service for itself and plays once it is connected.
     */
    public static void playAll(final Context context, final long[] list, final int position, final boolean forceShuffle) {
        if (list.length == 0) {
            return;
        }
        if (sService == null) {
            sOnConnect = new Runnable() {
                @Override
                public void run() {
                    playAll(context, list, position, forceShuffle);
                }
            };
            bindToService(context.getApplicationContext());
            return;
        }
        try {
            sService.setShuffleMode(forceShuffle ? PlaybackService.SHUFFLE_NORMAL : PlaybackService.SHUFFLE_NONE);
            sService.open(list, forceShuffle ? 0 : position);
            sService.play();
        } catch (RemoteException ignored) {
        }
    }

    /** Plays every row of the cursor, whose first column holds the audio ids, in shuffled order. */
    public static void shuffleAll(Context context, Cursor cursor) {
        playAll(context, readIds(cursor), 0, true);
    }

    /** The first column of each of the cursor's rows, in its order. */
    static long[] readIds(Cursor cursor) {
        long[] list = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToPosition(i); i++) {
            list[i] = cursor.getLong(0);
        }
        return list;
    }

    /**
     * Turns auto shuffle on, or off when it is on. With no screen bound yet, the toggle waits for
     * the next bind.
     */
    public static void togglePartyShuffle() {
        if (sService == null) {
            sOnConnect = new Runnable() {
                @Override
                public void run() {
                    togglePartyShuffle();
                }
            };
            return;
        }
        try {
            int shuffle = sService.getShuffleMode();
            sService.setShuffleMode(shuffle == PlaybackService.SHUFFLE_AUTO
                    ? PlaybackService.SHUFFLE_NONE : PlaybackService.SHUFFLE_AUTO);
        } catch (RemoteException ignored) {
        }
    }

    /** The audio id now loaded, or -1 when nothing is. */
    public static long getCurrentAudioId() {
        if (sService != null) {
            try {
                return sService.getAudioId();
            } catch (RemoteException ignored) {
            }
        }
        return -1;
    }

    /**
     * Shows the current track's title and artist in the screen's now-playing bar, which opens the
     * player; hides the bar when nothing is loaded.
     */
    public static void updateNowPlaying(final Activity activity) {
        View nowPlayingView = activity.findViewById(R.id.nowplaying);
        if (nowPlayingView == null) {
            return;
        }
        try {
            if (sService != null && sService.getAudioId() != -1) {
                ((TextView) nowPlayingView.findViewById(R.id.nowplaying_title)).setText(sService.getTrackName());
                ((TextView) nowPlayingView.findViewById(R.id.nowplaying_artist)).setText(sService.getArtistName());
                nowPlayingView.setVisibility(View.VISIBLE);
                nowPlayingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, ActivityPlayer.class));
                    }
                });
                return;
            }
        } catch (RemoteException ignored) {
        }
        nowPlayingView.setVisibility(View.GONE);
    }
}
