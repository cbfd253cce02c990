/*
 * Shows seven reverb preset names as a list with one row marked chosen, and a toggle that switches
 * the playback service's reverb on and off. onCreate applies the theme and saved "row" pref, then
 * picks the starting preset and marks the service's current preset chosen before attaching the
 * adapter. A row tap while reverb is enabled sets the service preset to the row index, saves it to
 * the "reverb_Preset" and "row" prefs and broadcasts ATTACH_EFFECT. The chosen mark moves on every
 * tap. Binding to the service and the toggle wiring happen only when the service reports reverb
 * support.
 */
package com.music.player.free.mashmallow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class ActivityReverbPresets extends Activity {

    /**
     * Backing list of the adapter; selectOnePreset changes its items in place, so
     * notifyDataSetChanged must follow for the list to redraw.
     */
    private List<PresetItem> reverbPresets;
    /**
     * The list index of each name is the preset number passed to setReverbPreset, so the add order
     * below decides which preset each row applies.
     */
    private ArrayList<String> rbPresets;
    private PresetRbAdapter mAdapter = null;
    /**
     * Starts at 0; it is what the service gets in onCreate and updateReverb whenever reverb is
     * off.
     */
    private int mPreset = 0;
    /**
     * Last selected row, first seeded from the "row" pref in onCreate.
     */
    private int mPosition = 0;
    private MusicUtils.ServiceToken mToken;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        int theme = MusicUtils.getIntPref(this, "theme", 0);
        ThemeUtils.onActivitySetTheme(this, theme);
        onActivitySetRow(MusicUtils.getIntPref(this, "row", 0));
        setContentView(R.layout.activity_reberb_presets);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.reverb_presets);
        // With reverb off, the service preset is reset to mPreset, which is still 0 here. With
        // reverb on, mPreset comes from the saved pref, falling back to the service's current
        // preset.
        if (!PlaybackService.getReverbEnabled()) {
            PlaybackService.setReverbPreset(mPreset);
        } else {
            mPreset = MusicUtils.getIntPref(this, "reverb_Preset", PlaybackService.getReverbPreset());
        }


        // Order: none 0, small room 1, medium room 2, large room 3, medium hall 4, large hall 5,
        // plate 6.
        rbPresets = new ArrayList<>();
        rbPresets.add(getResources().getString(R.string.string_none));
        rbPresets.add(getResources().getString(R.string.small_room));
        rbPresets.add(getResources().getString(R.string.medium_room));
        rbPresets.add(getResources().getString(R.string.large_room));
        rbPresets.add(getResources().getString(R.string.medium_hall));
        rbPresets.add(getResources().getString(R.string.large_hall));
        rbPresets.add(getResources().getString(R.string.plate));

        reverbPresets = getRbData();
        mAdapter = new PresetRbAdapter(this, reverbPresets);
        ListView lv = findViewById(R.id.reverb_lv);
        lv.setOnItemClickListener(presetRbItemClicked);
        // Runs before setAdapter so the first draw already shows the service's current preset as
        // chosen.
        selectOnePreset(reverbPresets, PlaybackService.getReverbPreset());

        lv.setAdapter(mAdapter);
        // Without reverb support only the error dialog appears: the toggle stays unwired and no
        // binding is made, though the list is still shown.
        if (!PlaybackService.hasReverb()) {
            showMessageDialog(this, R.string.string_error, R.string.errorReverb);
        } else {
            ToggleButton toggle = findViewById(R.id.toggle_reverb_button);
            toggle.setChecked(PlaybackService.getReverbEnabled());
            // Checking enables reverb and then calls updateReverb; unchecking only disables it.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        PlaybackService.enableReverb();
                        updateReverb();
                        return;
                    }
                    disableReverb();
                }
            });
            mToken = MusicUtils.bindToService(this);
        }
    }

    private void disableReverb() {
        PlaybackService.disableReverb();
    }

    private void onActivitySetRow(int row) {
        mPosition = row;
    }

    /**
     * If reverb is enabled, only mPosition is refreshed. Otherwise the service preset is set to
     * mPreset and a DETACH_EFFECT broadcast is sent.
     */
    private void updateReverb() {
        boolean reverbEnabled = PlaybackService.getReverbEnabled();
        if (reverbEnabled) {
            onActivitySetRow(mPosition);
        } else {
            PlaybackService.setReverbPreset(mPreset);
            Intent intent = new Intent();
            intent.setAction(PlaybackService.DETACH_EFFECT);
            sendBroadcast(intent);

        }

    }

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate.
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }

    private final AdapterView.OnItemClickListener presetRbItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // mPosition is first set to the tapped row, then replaced by the saved preset when
            // reverb is on. Each branch then sets it back to the tapped row.
            mPosition = position;
            if (PlaybackService.getReverbEnabled()) {
                mPosition = MusicUtils.getIntPref(ActivityReverbPresets.this, "reverb_Preset", 0);
                // The seven branches differ only in the index. For example, tapping row 3 sets
                // preset 3 (large room), writes 3 to both prefs and broadcasts ATTACH_EFFECT. Any
                // position outside 0..6 changes nothing here.
                if (position == 0) {
                    PlaybackService.setReverbPreset(0);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 0);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                } else if (position == 1) {
                    PlaybackService.setReverbPreset(1);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 1);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                } else if (position == 2) {
                    PlaybackService.setReverbPreset(2);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 2);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                } else if (position == 3) {
                    PlaybackService.setReverbPreset(3);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 3);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                } else if (position == 4) {
                    PlaybackService.setReverbPreset(4);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 4);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                } else if (position == 5) {
                    PlaybackService.setReverbPreset(5);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 5);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                } else if (position == 6) {
                    PlaybackService.setReverbPreset(6);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "reverb_Preset", 6);
                    onActivitySetRow(position);
                    MusicUtils.setIntPref(ActivityReverbPresets.this, "row", position);
                    Intent intent = new Intent();
                    intent.setAction(PlaybackService.ATTACH_EFFECT);
                    sendBroadcast(intent);
                }
            }
            // Runs even when reverb is off, so the highlight moves without the service or the
            // prefs changing.
            selectOnePreset(reverbPresets, position);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds one PresetItem per name in the same order, keeping list positions equal to preset
     * numbers.
     */
    private List<PresetItem> getRbData() {
        List<PresetItem> presetItemList = new ArrayList<>();
        for (String presetName : rbPresets) {
            presetItemList.add(new PresetItem(presetName));
        }
        return presetItemList;
    }

    /**
     * Marks exactly item n chosen and clears the rest, e.g. n=2 on seven items sets only item 2.
     * Any n outside 0..size-1 leaves every flag unchanged; an empty list gives size-1 = -1, so
     * nothing is touched.
     */
    private void selectOnePreset(List<PresetItem> presets, int n) {
        if (n >= 0 && n <= presets.size() - 1) {
            for (int i = 0; i < presets.size(); ++i) {
                presets.get(i).setChosen(i == n);
            }
        }
    }

    /**
     * The OK button has a null listener, so tapping it only dismisses the dialog.
     */
    private void showMessageDialog(ActivityReverbPresets activity, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.string_ok, null);
        builder.create().show();
    }
}
