/*
 * Shows five vertical sliders, one per equalizer band, and a toggle that switches the playback
 * equalizer on and off. onCreate reads the saved theme to tint the band labels and sliders. If
 * PlaybackService reports an equalizer, onCreate then asks it for the shared level range and each
 * band's center frequency. Each slider's listener is a BandLevelParam, whose setParameter writes
 * that band's level through PlaybackService and whose getParameter reads it back. Entry i of
 * seekBars, dbText, hzText, centerFreq and verticalParameters all belong to band i, and the music
 * service is bound at the end of onCreate and unbound in onDestroy.
 */
package com.music.player.free.mashmallow;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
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
 * All equalizer reads and writes here go through static PlaybackService methods; no Equalizer
 * instance is created in this class.
 */
public class ActivityEqualizer extends AppCompatActivity{

    /**
     * Capacity of verticalParameters; onCreate stores one entry per band, at the same index as the
     * band.
     */
    private static final int NUM_PARAMS = 6;
    /**
     * Sizes every per-band array. The layout ids found in onCreate and the band numbers passed to
     * the equalizer both run from 0 to 4.
     */
    private static final int NUM_BANDS = 5;

    /**
     * Filled in onCreate with one BandLevelParam per band, each also registered as the change
     * listener of the slider at the same index.
     */
    private final VerticalParameter[] verticalParameters = new VerticalParameter[NUM_PARAMS];

    /**
     * Ties an Equalizer reference to the limits, slider, value text and unit suffix that
     * VerticalParameter takes. On its own it reports 0 and ignores writes; BandLevelParam
     * overrides both methods.
     */
    private static class EqualizerParam extends VerticalParameter {

        /**
         * Set once in the constructor and read by BandLevelParam, which uses it only as a null
         * check before calling PlaybackService.
         */
        Equalizer mEqualizer;

        /**
         * mEqualizer is assigned before updateSeekBars() runs, so that call already sees the field
         * set; moving the assignment after the call would leave it null during that call.
         */
        EqualizerParam(Equalizer equalizer, int lowerLimit, int upperLimit, SeekBar seekBar, TextView showValue, String postfix) {
            super(lowerLimit, upperLimit, seekBar, showValue, postfix);
            mEqualizer = equalizer;
            updateSeekBars();
        }

        /**
         * Returns 0 whatever the equalizer holds, and setParameter below does nothing. Only
         * subclasses that override both reach the equalizer.
         */
        @Override
        public Integer getParameter() {
            return 0;
        }

        @Override
        public void setParameter(Integer value) {
        }

    }

    /**
     * Center frequency of each band in milliHertz, read from the equalizer in onCreate and passed
     * to displayFreq for the label under the slider.
     */
    private final int[] centerFreq = new int[NUM_BANDS];

    /**
     * Found by id in onCreate. When no equalizer exists they are all disabled and never get a
     * listener.
     */
    private final VerticalSeekBar[] seekBars = new VerticalSeekBar[NUM_BANDS];
    /**
     * Level label above each slider, colored by theme and handed to BandLevelParam as the text
     * that shows the value.
     */
    private final TextView[] dbText = new TextView[NUM_BANDS];
    /**
     * Frequency label under each slider, filled by displayFreq from centerFreq.
     */
    private final TextView[] hzText = new TextView[NUM_BANDS];

    /**
     * One band's level. The unit suffix is fixed to "dB", and the limits are the equalizer's
     * shared level range, so every band slider spans the same range.
     */
    private static class BandLevelParam extends EqualizerParam {

        /**
         * Band number sent to PlaybackService on every read and write, narrowed to short at each
         * call.
         */
        private final int mBand;

        /**
         * The short limits widen to int for the EqualizerParam constructor, so no range
         * information is lost.
         */
        BandLevelParam(Equalizer equalizer, int band, short lowerLimit, short upperLimit, SeekBar seekBar, TextView showValue) {
            super(equalizer, lowerLimit, upperLimit, seekBar, showValue, "dB");
            mBand = band;
            // mBand is only assigned after super() returns, so the updateSeekBars() call inside
            // EqualizerParam's constructor ran while mBand was still 0. Calling it again here runs
            // it with the real band number.
            updateSeekBars();
        }

        /**
         * value is unboxed, so it must not be null. It is narrowed to short; values within the
         * short band level range keep their value, for example -1500 stays -1500.
         */
        @Override
        public void setParameter(Integer value) {
            // Only the null check uses mEqualizer; the level itself is written through
            // PlaybackService's static setter for this band.
            if (mEqualizer != null)
                PlaybackService.setEqualizerBandLevel((short) mBand, value.shortValue());
        }

        /**
         * Reads the current level of this band from PlaybackService and boxes it, or returns 0
         * when no Equalizer was passed in.
         */
        @Override
        public Integer getParameter() {
            if (mEqualizer != null)
                return PlaybackService.getEqualizerBandLevel((short) mBand);
            else
                return 0;
        }
    }

    /**
     * Set only when onCreate gets past the equalizer check; on the early-return path it stays null
     * until onDestroy passes it to unbindFromService.
     */
    private MusicUtils.ServiceToken mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this screen is in front, the hardware volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Saved theme index, default 0. The same value picks the color block further down.
        int theme = MusicUtils.getIntPref(this, "theme", 0);
        // Applied before setContentView, so whatever it sets on the activity is in place when the
        // layout is inflated.
        ThemeUtils.onActivitySetTheme(this, theme);
        // Every findViewById call below depends on this layout containing the toolbar, five band
        // slider and label sets, and the toggle button.
        setContentView(R.layout.activity_equalizer);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        // The navigation icon acts like the back key and leaves this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.equalizer);

        // Each group of three lines finds one band's level label, slider and frequency label.
        // These references must exist before the theme blocks below color them.
        dbText[0] = findViewById(R.id.db_posetive_0);
        seekBars[0] = findViewById(R.id.seekBar_band_0);
        hzText[0] =  findViewById(R.id.bottom_eq_band_0);

        dbText[1] = findViewById(R.id.db_posetive_1);
        seekBars[1] = findViewById(R.id.seekBar_band_1);
        hzText[1] =  findViewById(R.id.bottom_eq_band_1);

        dbText[2] = findViewById(R.id.db_posetive_2);
        seekBars[2] = findViewById(R.id.seekBar_band_2);
        hzText[2] =  findViewById(R.id.bottom_eq_band_2);

        dbText[3] = findViewById(R.id.db_posetive_3);
        seekBars[3] = findViewById(R.id.seekBar_band_3);
        hzText[3] =  findViewById(R.id.bottom_eq_band_3);

        dbText[4] = findViewById(R.id.db_posetive_4);
        seekBars[4] = findViewById(R.id.seekBar_band_4);
        hzText[4] =  findViewById(R.id.bottom_eq_band_4);

        // Themes 0 to 5 each select one color family. The level labels get the primary shade, the
        // frequency labels the dark shade, and the sliders a matching progress and thumb drawable.
        // Any other theme value leaves the layout's own colors.
        if(theme == 0){
            dbText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBlue));
            hzText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBlue));
            dbText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBlue));
            hzText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBlue));
            dbText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBlue));
            hzText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBlue));
            dbText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBlue));
            hzText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBlue));
            dbText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBlue));
            hzText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBlue));

            seekBars[0].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            seekBars[0].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
            seekBars[1].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            seekBars[1].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
            seekBars[2].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            seekBars[2].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
            seekBars[3].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            seekBars[3].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
            seekBars[4].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_blue));
            seekBars[4].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_blue));
        }

        // Same coloring as the block above, with the green resources.
        if(theme == 1){
            dbText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryGreen));
            hzText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGreen));
            dbText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryGreen));
            hzText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGreen));
            dbText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryGreen));
            hzText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGreen));
            dbText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryGreen));
            hzText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGreen));
            dbText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryGreen));
            hzText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGreen));

            seekBars[0].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            seekBars[0].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
            seekBars[1].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            seekBars[1].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
            seekBars[2].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            seekBars[2].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
            seekBars[3].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            seekBars[3].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
            seekBars[4].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_green));
            seekBars[4].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_green));
        }

        // Same coloring with the red resources.
        if(theme == 2){
            dbText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryRed));
            hzText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkRed));
            dbText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryRed));
            hzText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkRed));
            dbText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryRed));
            hzText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkRed));
            dbText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryRed));
            hzText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkRed));
            dbText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryRed));
            hzText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkRed));

            seekBars[0].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            seekBars[0].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
            seekBars[1].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            seekBars[1].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
            seekBars[2].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            seekBars[2].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
            seekBars[3].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            seekBars[3].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
            seekBars[4].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_red));
            seekBars[4].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_red));
        }

        // Same coloring with the orange resources.
        if(theme == 3){
            dbText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryOrange));
            hzText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkOrange));
            dbText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryOrange));
            hzText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkOrange));
            dbText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryOrange));
            hzText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkOrange));
            dbText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryOrange));
            hzText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkOrange));
            dbText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryOrange));
            hzText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkOrange));

            seekBars[0].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            seekBars[0].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
            seekBars[1].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            seekBars[1].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
            seekBars[2].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            seekBars[2].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
            seekBars[3].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            seekBars[3].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
            seekBars[4].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_orange));
            seekBars[4].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_orange));
        }

        // Same coloring with the brown resources.
        if(theme == 4){
            dbText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBrown));
            hzText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBrown));
            dbText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBrown));
            hzText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBrown));
            dbText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBrown));
            hzText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBrown));
            dbText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBrown));
            hzText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBrown));
            dbText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryBrown));
            hzText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBrown));

            seekBars[0].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            seekBars[0].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
            seekBars[1].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            seekBars[1].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
            seekBars[2].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            seekBars[2].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
            seekBars[3].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            seekBars[3].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
            seekBars[4].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_brown));
            seekBars[4].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_brown));
        }

        // Same coloring with the purple resources.
        if(theme == 5){
            dbText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryPurple));
            hzText[0].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkPurple));
            dbText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryPurple));
            hzText[1].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkPurple));
            dbText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryPurple));
            hzText[2].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkPurple));
            dbText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryPurple));
            hzText[3].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkPurple));
            dbText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryPurple));
            hzText[4].setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkPurple));

            seekBars[0].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            seekBars[0].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
            seekBars[1].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            seekBars[1].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
            seekBars[2].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            seekBars[2].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
            seekBars[3].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            seekBars[3].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
            seekBars[4].setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_horizontal_purple));
            seekBars[4].setThumb(ContextCompat.getDrawable(this, R.drawable.progress_seek_thumb_purple));
        }

        // Returning here skips all the band setup below. The seek bars keep no listener, so they
        // are disabled (a touch would reach the missing listener), and the toggle gets no handler,
        // leaving only the error dialog.
        if (!PlaybackService.hasEqualizer()) {
            for (VerticalSeekBar seekBar : seekBars) seekBar.setEnabled(false);
            showMessageDialog(this, R.string.string_error, R.string.errorEqualizer);
            return;
        }

        // Read once and shared by all five bands: element 0 is the lowest level and element 1 the
        // highest.
        short[] bandlevelRange = PlaybackService.getEqualizer().getBandLevelRange();

        // Band 0 setup. Each band repeats these steps in this order: read the center frequency,
        // label it, create the parameter object, then register it as the slider's listener.
        centerFreq[0] = PlaybackService.getEqualizer().getCenterFreq((short) 0);
        // displayFreq divides by 1000 with integer division, so 60000 shows as "60 Hz" and 910500
        // as "910 Hz", dropping the fraction.
        displayFreq(R.id.bottom_eq_band_0, centerFreq[0]);
        // Looks up the same view that was stored in dbText[0] before theming, so the colored label
        // is the one passed to BandLevelParam.
        dbText[0] = findViewById(R.id.db_posetive_0);
        // Construction already runs updateSeekBars() with the range and this slider, before the
        // listener is attached below.
        verticalParameters[0] = new BandLevelParam(PlaybackService.getEqualizer(),
                0,
                bandlevelRange[0],
                bandlevelRange[1],
                seekBars[0],
                dbText[0]);

        // Registered only after construction, so any slider change made while building the
        // parameter object does not reach it as a listener.
        seekBars[0].setOnSeekBarChangeListener(verticalParameters[0]);

        // Band 1, same steps as band 0 with index 1.
        centerFreq[1] = PlaybackService.getEqualizer().getCenterFreq((short) 1);
        displayFreq(R.id.bottom_eq_band_1, centerFreq[1]);
        dbText[1] = findViewById(R.id.db_posetive_1);
        verticalParameters[1] = new BandLevelParam(PlaybackService.getEqualizer(),
                1,
                bandlevelRange[0],
                bandlevelRange[1],
                seekBars[1],
                dbText[1]);

        seekBars[1].setOnSeekBarChangeListener(verticalParameters[1]);

        // Band 2, same steps with index 2.
        centerFreq[2] = PlaybackService.getEqualizer().getCenterFreq((short) 2);
        displayFreq(R.id.bottom_eq_band_2, centerFreq[2]);
        dbText[2] = findViewById(R.id.db_posetive_2);
        verticalParameters[2] = new BandLevelParam(PlaybackService.getEqualizer(),
                2,
                bandlevelRange[0],
                bandlevelRange[1],
                seekBars[2],
                dbText[2]);

        seekBars[2].setOnSeekBarChangeListener(verticalParameters[2]);

        // Band 3, same steps with index 3.
        centerFreq[3] = PlaybackService.getEqualizer().getCenterFreq((short) 3);
        displayFreq(R.id.bottom_eq_band_3, centerFreq[3]);
        dbText[3] = findViewById(R.id.db_posetive_3);
        verticalParameters[3] = new BandLevelParam(PlaybackService.getEqualizer(),
                3,
                bandlevelRange[0],
                bandlevelRange[1],
                seekBars[3],
                dbText[3]);

        seekBars[3].setOnSeekBarChangeListener(verticalParameters[3]);

        // Band 4, the last band, same steps with index 4.
        centerFreq[4] = PlaybackService.getEqualizer().getCenterFreq((short) 4);
        displayFreq(R.id.bottom_eq_band_4, centerFreq[4]);
        dbText[4] = findViewById(R.id.db_posetive_4);
        verticalParameters[4] = new BandLevelParam(PlaybackService.getEqualizer(),
                4,
                bandlevelRange[0],
                bandlevelRange[1],
                seekBars[4],
                dbText[4]);

        seekBars[4].setOnSeekBarChangeListener(verticalParameters[4]);

        // Reflects and controls whether PlaybackService's equalizer is enabled. It is only wired
        // up when an equalizer exists.
        ToggleButton equalizerON = findViewById(R.id.toggle_equalizer_button);
        // The saved state is applied before the listener is attached, so opening the screen does
        // not call enableEqualizer() or disableEqualizer().
        equalizerON.setChecked(PlaybackService.getEqualizerEnabled());
        equalizerON.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking turns the equalizer on directly. Unchecking goes through
                // disableEqualizer(), which turns it off.
                if (isChecked) {
                    PlaybackService.enableEqualizer();
                } else {
                    disableEqualizer();
                }
            }
        });

        // Requested after all equalizer setup. The calls above use PlaybackService's static
        // methods and do not wait for this binding.
        mToken = MusicUtils.bindToService(this);
    }

    /**
     * Runs when the toggle is unchecked, and passes straight through to PlaybackService.
     */
    private void disableEqualizer() {
        PlaybackService.disableEqualizer();
    }

    // Center frequencies are given in milliHertz
    private void displayFreq(int textviewid, int freq) {
        ((TextView) findViewById(textviewid)).setText(freq / 1000 + " Hz");
    }

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate before the activity itself is torn down.
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }

    /**
     * Builds and shows a one-button dialog over the given activity. The activity stays open behind
     * it.
     */
    private void showMessageDialog(ActivityEqualizer activityEqualizer, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityEqualizer);
        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener, pressing OK only dismisses the dialog; nothing else runs.
        builder.setPositiveButton(R.string.string_ok, null);
        builder.create().show();
    }
}
