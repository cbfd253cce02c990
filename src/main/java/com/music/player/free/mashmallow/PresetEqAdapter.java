/*
 * Binds each PresetItem to the framework's single-choice row: the base adapter creates or reuses
 * the row, then getView sets its text from the preset's name and its check from isChosen.
 */
package com.music.player.free.mashmallow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** List rows of presets: each shows its name, and the chosen one is checked. */
class PresetEqAdapter extends ArrayAdapter<PresetItem> {

    PresetEqAdapter(Context context, List<PresetItem> presets) {
        super(context, android.R.layout.simple_list_item_single_choice, presets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this layout's root view is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        PresetItem preset = getItem(position);
        row.setText(preset.getName());
        row.setChecked(preset.isChosen());
        return row;
    }
}
