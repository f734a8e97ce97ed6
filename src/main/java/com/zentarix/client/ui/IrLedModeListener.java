package com.zentarix.client.ui;

import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.insighthd.R;

/**
 * Listener for IrLed mode
 */
final class IrLedModeListener implements org.honorato.multistatetogglebutton.MultiStateToggleButton.OnValueChangedListener {

    /** The controller */
    final IrLedSettingsController controller;

    /**
     * Constructs listener for IrLed mode toggle button
     * @param controller parent controller instance
     */
    IrLedModeListener(final IrLedSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onValueChanged(int position) {
        // The position indexes irModeDescription directly, so the array needs one entry for each
        // toggle position.
        final SettingsGroup irDescription = (SettingsGroup) controller.findViewById(R.id.txtIrDescription);
        irDescription.setTitle(
                controller.getResources().
                        getStringArray(R.array.irModeDescription)[position]
        );
    }
}
