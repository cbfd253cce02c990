package com.music.player.free.mashmallow;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * Screen with one seek bar for virtualizer strength and a toggle to turn the effect on or off.
 */
public class ActivityVirtualizer extends AppCompatActivity {

    private MusicUtils.ServiceToken mToken;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The theme index also picks the seek bar colour below; values outside 0 to 5 keep the
        // layout's default drawables.
        int i = MusicUtils.getIntPref(this, "theme", 0);
        ThemeUtils.onActivitySetTheme(this, i);

        setContentView(R.layout.activity_virtualizer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.virtualizer);

        SeekBar bassSeekBar = (SeekBar) findViewById(R.id.seekbar_virtualizer);
        TextView bassSeekBarText = (TextView) findViewById(R.id.minus_virtualizer);

        // Range 0 to 1000 is the strength scale of android.media.audiofx.Virtualizer. The listener
        // is attached before the support check, so the bar is wired even when the error dialog
        // shows.
        bassSeekBar.setOnSeekBarChangeListener(new VirtualizerParam(PlaybackService.getVirtualizer(), 0, 1000, bassSeekBar, bassSeekBarText));
        if (i == 0) {
            bassSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            bassSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
        }
        if (i == 1) {
            bassSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            bassSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
        }
        if (i == 2) {
            bassSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            bassSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
        }
        if (i == 3) {
            bassSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            bassSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
        }
        if (i == 4) {
            bassSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            bassSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
        }
        if (i == 5) {
            bassSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            bassSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
        }


        // Returning here skips binding, leaving mToken null when onDestroy unbinds.
        if (!PlaybackService.hasVirtualizer()) {

            showMessageDialog(this, R.string.string_error, R.string.errorVirtualizer);
            return;
        }
        mToken = MusicUtils.bindToService(this);

        ToggleButton toggle = findViewById(R.id.toggle_virtualizer_button);
        toggle.setChecked(PlaybackService.getVirtualizerEnabled());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton button, boolean z) {
                if (z) {

                    PlaybackService.enableVirtualizer();
                } else {
                    disableVirtualizer();
                }
            }
        });

    }

    private void disableVirtualizer() {
        PlaybackService.disableVirtualizer();
    }

    private void showMessageDialog(ActivityVirtualizer activity, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.string_ok, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }


    /**
     * Seek bar binding whose reads and writes go through PlaybackService; the Virtualizer
     * reference only decides whether they happen.
     */
    private static class VirtualizerParam extends HorizontalParameter {

        private final Virtualizer mVirtualizer;

        VirtualizerParam(Virtualizer virtualizer, int mini, int maxi, SeekBar seekBar, TextView textView) {
            super(mini, maxi, seekBar, textView, "");
            mVirtualizer = virtualizer;
            // Called during construction, so the Virtualizer field must be assigned first or the
            // null checks would always fail.
            updateEffect();
        }

        @Override
        public void setParameter(Integer value) {
            // With no virtualizer instance, seek bar moves are dropped.
            if (mVirtualizer != null)
                PlaybackService.setVirtualizerStrength((short) value.intValue());
        }

        @Override
        public Integer getParameter() {
            // Reports 0 when there is no virtualizer, so the bar rests at its minimum.
            if (mVirtualizer != null)
                return PlaybackService.getVirtualizerStrength();
            else
                return 0;
        }

    }
}
