/*
 * Forwards every progress change, from the user or from code, to the slider's progressListener
 * without the value, and each touch release to its releaseListener; a null listener is skipped.
 */
package com.zentarix.client.widget;

import android.widget.SeekBar;

final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    final CustomSlider slider;

    SliderChangeListener(final CustomSlider slider) {
        this.slider = slider;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (slider.progressListener != null) {
            slider.progressListener.onValueChanged();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        if (slider.releaseListener != null) {
            final SeekStopCallback releaseListener = slider.releaseListener;
            seekBar.getProgress();
            releaseListener.onSeekFinished();
        }
    }

}
