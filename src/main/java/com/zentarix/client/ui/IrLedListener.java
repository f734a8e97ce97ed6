/*
 * Highlights the chosen IR LED radio option by first resetting all three buttons to white text and
 * then painting the checked one black.
 */
package com.zentarix.client.ui;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentarix.insighthd.R;

/**
 * IR led radio listener.
 */
final class IrLedListener implements RadioGroup.OnCheckedChangeListener {

    private final PopupCameraSettingsController controller;

    IrLedListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ((RadioButton) controller.findViewById(R.id.radioIrLedState1)).setTextColor(Color.WHITE);
        ((RadioButton) controller.findViewById(R.id.radioIrLedState2)).setTextColor(Color.WHITE);
        ((RadioButton) controller.findViewById(R.id.radioIrLedState3)).setTextColor(Color.WHITE);

        // The id passed in is replaced by the current selection of the controller's irLedGroup, so
        // the black highlight follows that group's state; it must have a checked button when this
        // runs.
        checkedId = controller.irLedGroup.getCheckedRadioButtonId();
        ((RadioButton) controller.findViewById(checkedId)).setTextColor(Color.BLACK);

    }
}
