/*
 * Highlights the chosen video quality option: all four radio buttons get white text, then the
 * group's checked button gets black.
 */
package com.zentarix.client.ui;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentarix.insighthd.R;

/**
 * Video quality radio listener.
 */
final class VideoQualityListener implements RadioGroup.OnCheckedChangeListener {
    private final PopupCameraSettingsController controller;

    VideoQualityListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        ((RadioButton) controller.findViewById(R.id.radioVideoQualityState1)).setTextColor(Color.WHITE);
        ((RadioButton) controller.findViewById(R.id.radioVideoQualityState2)).setTextColor(Color.WHITE);
        ((RadioButton) controller.findViewById(R.id.radioVideoQualityState3)).setTextColor(Color.WHITE);
        ((RadioButton) controller.findViewById(R.id.radioVideoQualityState4)).setTextColor(Color.WHITE);

        // The checked id comes from the controller's videoQualityGroup, not the argument, so the
        // highlight follows that group's state; it must have a checked button when this runs.
        checkedId = controller.videoQualityGroup.getCheckedRadioButtonId();
        ((RadioButton) controller.findViewById(checkedId)).setTextColor(Color.BLACK);
    }
}
