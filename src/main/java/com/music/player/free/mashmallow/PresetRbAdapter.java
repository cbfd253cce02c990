package com.music.player.free.mashmallow;

import android.content.Context;

import java.util.List;

/** The reverb screen's preset rows, shown as PresetEqAdapter shows the equalizer's. */
class PresetRbAdapter extends PresetEqAdapter {

    PresetRbAdapter(Context context, List<PresetItem> presets) {
        super(context, presets);
    }
}
