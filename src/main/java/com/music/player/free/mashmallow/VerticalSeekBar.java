/*
 * Turns a standard seek bar upright by swapping width and height when it is measured and sized,
 * and rotating the canvas before the superclass draws. Touches are handled here instead of by the
 * superclass: vertical finger position becomes progress, with the top at the maximum. The listener
 * passed to setOnSeekBarChangeListener gets start, change and stop callbacks only from
 * onTouchEvent.
 */
package com.music.player.free.mashmallow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

public class VerticalSeekBar extends AppCompatSeekBar {
	
	/**
	 * Last progress sent to the listener, set on touch down, so onProgressChanged fires only when
	 * a move changes the value.
	 */
	private int lastProgress = 0;
	/**
	 * Kept here rather than handed to the superclass, so only onTouchEvent calls it.
	 */
	private OnSeekBarChangeListener onChangeListener;
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height as width so the superclass lays the track out along the view's long
        // vertical side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with swapped specs, then swaps the result back so the view's reported size is
        // tall rather than wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override 
    protected void onDraw(Canvas c) {
        // Rotating counterclockwise puts the drawing above the view; translating by the height
        // brings it back, leaving progress zero at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(),0);
        super.onDraw(c);
    }
    
 

    
    @Override
    public void setThumb(Drawable thumb) {
    	// Re-applies the swapped size before the new thumb is set.
    	refreshThumb();
    	setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tansparent));

    	 super.setThumb(thumb);
    }
    
    private void refreshThumb() {
    	// Goes through the overridden onSizeChanged, which swaps the values again before the
    	// superclass sees them.
    	onSizeChanged(super.getWidth(), super.getHeight(), 0, 0);
    }
    
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
    	this.onChangeListener = l;
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch pass to other views.
        if(!isEnabled()) {
            return false;
        }
 
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	lastProgress = getProgress();
            	onChangeListener.onStartTrackingTouch(this);
            	setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                // Inverts Y so the top is the maximum: with max 100, height 200 and Y 50 this
                // gives 100 - 25 = 75; touches outside the view are clamped below.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                if(progress < 0) {
                	progress = 0;
                }
                if(progress > getMax()) {
                	progress = getMax();
                }
            	setProgress(progress);
            	if(progress != lastProgress) {
            		lastProgress = progress;
            		onChangeListener.onProgressChanged(this, progress, true);
            	}
                refreshThumb();
            	setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_UP:
                onChangeListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
        		setPressed(false);
                setSelected(false);
                break;
        }       
        // Returning true for every action while enabled keeps later events of the same gesture
        // coming to this view.
        return true;
    }
}
