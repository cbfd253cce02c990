package com.music.player.free.mashmallow;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The vertical twin of HorizontalParameter, for VerticalSeekBar: maps progress 0..(max - min)
 * onto values min..max in millibels, and labels them in decibels: -1500 shows "-15 dB".
 */
abstract class VerticalParameter implements SeekBar.OnSeekBarChangeListener {

	private final int mMin;
	private final SeekBar mSeekBar;
	private final TextView mValueText;
	private final String mPostfix;

	VerticalParameter(int min, int max, SeekBar seekBar, TextView valueText, String postfix) {
		mMin = min;
		mSeekBar = seekBar;
		mValueText = valueText;
		mPostfix = postfix;
		seekBar.setMax(max - min);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			setParameter(progress + mMin);
		}
		// Labels what the setter stored, as HorizontalParameter does.
		showValue(getParameter());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	public abstract Integer getParameter();

	public abstract void setParameter(Integer value);

	/** Moves the bar and the label to the stored value. */
	void updateSeekBars() {
		int value = getParameter();
		mSeekBar.setProgress(value - mMin);
		showValue(value);
	}

	private void showValue(int millibels) {
		mValueText.setText(millibels / 100 + " " + mPostfix);
	}
}
