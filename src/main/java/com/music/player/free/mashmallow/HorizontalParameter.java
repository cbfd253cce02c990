/*
 * Binds a SeekBar and a value label to an integer setting held by a subclass, mapping the bar's
 * zero-based progress onto the range min to max. A user drag writes the setting through
 * setParameter, and the label always shows getParameter. updateEffect pushes the stored value back
 * to both the bar and the label.
 */
package com.music.player.free.mashmallow;

import android.widget.SeekBar;
import android.widget.TextView;

abstract class HorizontalParameter implements SeekBar.OnSeekBarChangeListener {

	private final int mMin;
	private final int mMax;
	private final String mSymbol;
	private final SeekBar mSeekBar;
	private final TextView mValueText;

	HorizontalParameter(int min, int max, SeekBar seekBar, TextView valueText, String symbol) {
		mMin = min;
		mMax = max;
		mSeekBar = seekBar;
		mValueText = valueText;
		mSymbol = symbol;
		// The bar runs from 0 to max minus min, so with min -10 and max 10 the range is 0..20 and
		// progress 15 means 5.
		seekBar.setMax(getMax() - min);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar != mSeekBar) {
			return;
		}
		int value = progress + mMin;
		if(fromUser) {
			setParameter(value);
		}
		paramValue(getParameter(), fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	public abstract Integer getParameter();

	public abstract void setParameter(Integer integer);

	private int getMax() {
		return mMax;
	}

	private void paramValue(int value, boolean fromUser) {
		mValueText.setText(value + " " + mSymbol);
		if (!fromUser) {
			mSeekBar.setProgress(value - mMin);
		}
	}

	void updateEffect() {
		paramValue(getParameter(), false);
	}
}
