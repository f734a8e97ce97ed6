/*
 * Stand-in for the multi-state toggle button library's value listener (not served by any
 * registry), under the short names that the app's listeners implement (ui.IrLedModeListener,
 * RotationToggleListener, SoundSensitivityListener, VideoQualitySelectListener). This is a
 * stand-in, not the library's code.
 */
package org.honorato.multistatetogglebutton;

/**
 * Told the value of a MultiStateToggleButton each time it is set.
 */
public interface b {

    /**
     * position is the selected button's index, or -1 when none is selected.
     */
    void a(int position);
}
