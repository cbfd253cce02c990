/*
 * Binds the playback service with its own connection, so the title and artist are filled in as
 * soon as it connects. It listens for track-change broadcasts only while in the foreground. The
 * three buttons share one click listener, which calls the static service handle in MusicUtils and
 * then refreshes the labels. Every service call here swallows RemoteException, and all calls are
 * skipped while MusicUtils.sService is null.
 */
package com.music.player.free.mashmallow;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The player: the current track's title and artist, play/pause, previous and next. Its options
 * menu opens the four sound-effect screens.
 */
public class ActivityPlayer extends AppCompatActivity {

    private MusicUtils.ServiceToken mToken;
    private TextView mTitle;
    private TextView mArtist;

    /**
     * Passed to bindToService, whose ServiceBinder calls it only after storing sService, so
     * updateTrackInfo already sees the connected service.
     */
    private final ServiceConnection osc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updateTrackInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** Shows the new track while the screen is shown, when the service moves on by itself. */
    private final BroadcastReceiver mTrackListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTrackInfo();
        }
    };

    /**
     * Any view other than prev or next, in practice the pause button, toggles between play and
     * pause depending on the service's current state.
     */
    private final View.OnClickListener mControls = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read on each click, because the static field becomes null once every screen has
            // unbound.
            IMediaPlaybackService service = MusicUtils.sService;
            if (service == null) {
                return;
            }
            try {
                if (v.getId() == R.id.prev) {
                    service.prev();
                } else if (v.getId() == R.id.next) {
                    service.next();
                } else if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.play();
                }
            } catch (RemoteException ignored) {
            }
            // Refreshes at once instead of waiting for the track-change broadcast; this also runs
            // when a service call threw.
            updateTrackInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivitySetTheme(this, MusicUtils.getIntPref(this, "theme", 0));
        setContentView(R.layout.activity_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTitle = findViewById(R.id.track_title);
        mArtist = findViewById(R.id.track_artist);
        findViewById(R.id.prev).setOnClickListener(mControls);
        findViewById(R.id.pause).setOnClickListener(mControls);
        findViewById(R.id.next).setOnClickListener(mControls);
        // bindToService also registers its own track-change receiver for this activity, separate
        // from mTrackListener.
        mToken = MusicUtils.bindToService(this, osc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, which keeps the pair balanced. updateTrackInfo
        // then catches up on any change missed while the screen was paused.
        MusicUtils.registerMetaReceiver(this, mTrackListener);
        updateTrackInfo();
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, which the lifecycle runs before every onPause.
        unregisterReceiver(mTrackListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }

    /**
     * Leaves the labels unchanged when no service is bound or a call fails.
     */
    private void updateTrackInfo() {
        if (MusicUtils.sService == null) {
            return;
        }
        try {
            mTitle.setText(MusicUtils.sService.getTrackName());
            mArtist.setText(MusicUtils.sService.getArtistName());
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 1 to 4 are matched in onOptionsItemSelected, so changing one means changing
        // both places.
        menu.add(0, 1, 0, R.string.equalizer);
        menu.add(0, 2, 0, R.string.equalizer_presets);
        menu.add(0, 3, 0, R.string.reverb_presets);
        menu.add(0, 4, 0, R.string.virtualizer);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case 1: screen = ActivityEqualizer.class; break;
            case 2: screen = ActivityEqualizerPresets.class; break;
            case 3: screen = ActivityReverbPresets.class; break;
            case 4: screen = ActivityVirtualizer.class; break;
            // Other ids, such as the toolbar's home item, go to the default handling.
            default: return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
