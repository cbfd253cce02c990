/*
 * Shows the playback service's equalizer presets as a list and lets the user choose one and switch
 * the equalizer on or off. At creation it settles the starting preset, builds one PresetItem per
 * preset name, and marks the service's current preset as chosen. A row click sends that index to
 * PlaybackService and moves the mark. The activity binds to the service only when an equalizer
 * exists, and unbinds in onDestroy.
 */
package com.music.player.free.mashmallow;

import android.app.Activity;
import android.app.AlertDialog;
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

public class ActivityEqualizerPresets extends Activity {

    private PresetEqAdapter eqAdapter = null;
    private String[] eqPresets;
    private List<PresetItem> equalizerPresets;
    private MusicUtils.ServiceToken mToken;

    private int mPreset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ThemeUtils.onActivitySetTheme(this,MusicUtils.getIntPref(this,"theme",0));
        setContentView(R.layout.activity_equalizer_presets);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(R.string.equalizer_presets);

        // With the equalizer off, the service preset is reset to index 0, which is mPreset's
        // initial value. Otherwise mPreset comes from the saved "equalizer_Preset" pref, falling
        // back to the service's current preset.
        if (!PlaybackService.getEqualizerEnabled()) {
            PlaybackService.setEqualizerPreset(mPreset);
        } else {
            mPreset = MusicUtils.getIntPref(this,"equalizer_Preset", PlaybackService.getEqualizerPreset());
        }

        eqPresets = PlaybackService.getEqualizerPresets();
        // Items keep the order of the service's names, so a list position equals the preset index
        // the service uses.
        equalizerPresets = getEqData();
        eqAdapter = new PresetEqAdapter(this, equalizerPresets);
        ListView listView = findViewById(R.id.eq_lv);
        // The mark is set before the adapter is attached, so the first draw already shows it.
        selectOneEqPreset(equalizerPresets,PlaybackService.getEqualizerPreset());
        listView.setAdapter(eqAdapter);
        listView.setOnItemClickListener(presetEqItemClicked);
        // Without an equalizer the list still appears, but an error dialog is shown and the code
        // returns before binding to the service or wiring the toggle.
        if(!PlaybackService.hasEqualizer()){
            showMessageDialog(this, R.string.string_error,R.string.errorEqualizer );
            return;
        }

        mToken = MusicUtils.bindToService(this);

        ToggleButton toggleButtonEq = findViewById(R.id.toggle_eq_button);
        // The toggle state is set before its listener is attached, so this call does not enable or
        // disable anything.
        toggleButtonEq.setChecked(PlaybackService.getEqualizerEnabled());
        toggleButtonEq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked){
                      PlaybackService.enableEqualizer();
                 }else{
                      disableEqualizer();
                 }
             }
         });

    }

    private void disableEqualizer(){
        PlaybackService.disableEqualizer();
    }

    @Override
    public void onDestroy() {
        MusicUtils.unbindFromService(mToken);
        super.onDestroy();
    }

    /**
     * Reads eqPresets, so it must run after that field is assigned.
     */
    private List<PresetItem> getEqData(){
        List<PresetItem> presetItemList = new ArrayList<>();
        for (String p:eqPresets) {
            presetItemList.add(new PresetItem(p));
        }
        return presetItemList;
    }

    /**
     * Clears every other flag, so at most one item is chosen. An out-of-range id changes nothing:
     * with 5 presets, id 2 marks only item 2, while id 5 or -1 returns at once.
     */
    private void selectOneEqPreset(List<PresetItem> eqEffect,int idSelectPreset){
        if(idSelectPreset< 0 || idSelectPreset > eqEffect.size()-1) return;
        for (int i = 0;i < eqEffect.size();i++){
             eqEffect.get(i).setChosen(i == idSelectPreset);
        }
    }

    private void showMessageDialog(ActivityEqualizerPresets context,int idTitle, int idMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(idTitle);
        builder.setMessage(idMessage);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(R.string.string_ok, null);
        builder.create().show();
    }

    private final AdapterView.OnItemClickListener presetEqItemClicked =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The service is updated first, then the flags change, and notifyDataSetChanged
            // redraws the rows to show the new mark.
            PlaybackService.setEqualizerPreset(position);
            selectOneEqPreset(equalizerPresets,position);
            eqAdapter.notifyDataSetChanged();

        }
    };
}
