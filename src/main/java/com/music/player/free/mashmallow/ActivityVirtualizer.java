/*
 * Screen that edits the playback service's virtualizer strength with a seek bar over 0..1000 and
 * turns the virtualizer on or off with a toggle. The seek bar is wired through VirtualizerParam
 * and tinted by theme index before the support check. An unsupported device gets an error dialog
 * and an early return, which skips the service binding and the toggle wiring. Strength reads and
 * writes go through PlaybackService's static methods; the Virtualizer object only gates them by
 * being non-null. onDestroy releases whatever binding onCreate made.
 */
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

public class ActivityVirtualizer extends AppCompatActivity {

    private MusicUtils.ServiceToken mToken;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        int theme = MusicUtils.getIntPref(this, "theme", 0);
        ThemeUtils.onActivitySetTheme(this, theme);

        setContentView(R.layout.activity_virtualizer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.virtualizer);

        SeekBar virtualizerSeekBar = findViewById(R.id.seekbar_virtualizer);
        TextView virtualizerText = findViewById(R.id.minus_virtualizer);

        // The 0..1000 range reaches setParameter, whose short cast keeps these values exact; the
        // empty string is the suffix passed to HorizontalParameter.
        virtualizerSeekBar.setOnSeekBarChangeListener(new VirtualizerParam(PlaybackService.getVirtualizer(), 0, 1000, virtualizerSeekBar, virtualizerText));
        // Theme index 0 to 5 picks blue, green, red, orange, brown or purple drawables; any other
        // index keeps the layout's own drawables.
        if (theme == 0) {
            virtualizerSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            virtualizerSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
        }
        if (theme == 1) {
            virtualizerSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            virtualizerSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
        }
        if (theme == 2) {
            virtualizerSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            virtualizerSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
        }
        if (theme == 3) {
            virtualizerSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            virtualizerSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
        }
        if (theme == 4) {
            virtualizerSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            virtualizerSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
        }
        if (theme == 5) {
            virtualizerSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            virtualizerSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
        }


        // Returning here leaves mToken null and the toggle without a listener.
        if (!PlaybackService.hasVirtualizer()) {

            showMessageDialog(this, R.string.string_error, R.string.errorVirtualizer);
            return;
        }
        mToken = MusicUtils.bindToService(this);

        ToggleButton toggle = findViewById(R.id.toggle_virtualizer_button);
        // The toggle starts from the service's state at creation time.
        toggle.setChecked(PlaybackService.getVirtualizerEnabled());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {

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
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }


    /**
     * Adapts HorizontalParameter to the service's virtualizer strength. While the Virtualizer
     * passed in is null, writes are dropped and reads give 0.
     */
    private static class VirtualizerParam extends HorizontalParameter {

        private final Virtualizer mVirtualizer;

        VirtualizerParam(Virtualizer virtualizer, int min, int max, SeekBar seekBar, TextView textView) {
            super(min, max, seekBar, textView, "");
            mVirtualizer = virtualizer;
            // mVirtualizer is assigned first because setParameter and getParameter do nothing
            // useful while it is null.
            updateEffect();
        }

        @Override
        public void setParameter(Integer value) {
            // A value of 1000 casts to short 1000 unchanged. With no virtualizer the write is
            // skipped silently.
            if (mVirtualizer != null)
                PlaybackService.setVirtualizerStrength((short) value.intValue());
        }

        @Override
        public Integer getParameter() {
            // Reports 0 when there is no virtualizer, so the bar falls back to its minimum.
            if (mVirtualizer != null)
                return PlaybackService.getVirtualizerStrength();
            else
                return 0;
        }

    }
}
