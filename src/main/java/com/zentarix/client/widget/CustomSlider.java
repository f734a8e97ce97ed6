/*
 * Wraps a single SeekBar in a vertical layout and exposes its position as a fraction from 0.0 to
 * 1.0 on a 0 to 100 scale. The bar's change events go to a SliderChangeListener built with this
 * layout. progressListener and releaseListener are package fields that stay null until their
 * setters are called.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zentarix.insighthd.R;

/**
 * Wrapper for Slider
 * */
public class CustomSlider extends LinearLayout {

    private SeekBar seekBar;

    public CustomSlider(Context context) {
        super(context);
        initialize(context);
    }

    public CustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated without a parent, then attached below with addView.
        seekBar = (SeekBar) factory.inflate(R.layout.seek_bar, null);

        // set max progress
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SliderChangeListener(this));

        // remove offset
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            seekBar.setThumbOffset(0);

        addView(seekBar);

        // Every slider starts at the middle, progress 50.
        this.setProgressFraction(0.5f);
    }

    // get progress
    public final float getProgressFraction() {
        // Progress 37 reads back as 0.37.
        return ((float) seekBar.getProgress()) / 100.0f;
    }

    // set progress
    public final void setProgressFraction(float progress) {
        // The cast truncates, so 0.456 becomes 45; SeekBar clamps results outside 0 to 100.
        seekBar.setProgress((int) (100.0f * progress));
    }

    /**
     * Package visible so the change listener in this package can read it; null until set.
     */
    ValueChangeCallback progressListener = null;

    public final void setProgressListener(ValueChangeCallback listener) {
        this.progressListener = listener;
    }

    SeekStopCallback releaseListener = null;

    public final void setReleaseListener(SeekStopCallback listener) {
        this.releaseListener = listener;
    }

}
