/*
 * Updates a settings label with the hint for the video quality chosen on the multi-state toggle
 * button.
 */
package com.zentarix.client.ui;

import android.content.res.Resources;

import com.zentarix.client.widget.TopSettingsLabel;
import com.zentarix.insighthd.R;

final class VideoQualitySelectListener implements org.honorato.multistatetogglebutton.MultiStateToggleButton.OnValueChangedListener {

    /**
     * Контроллер.
     */
    private final VideoQualityAppSettingsController controller;

    /**
     * Подпись.
     */
    private final TopSettingsLabel label;

    /**
     * Конструктор.
     * @param aController Контроллер.
     * @param aLabel Подпись.
     */
    VideoQualitySelectListener(final VideoQualityAppSettingsController aController,
            final TopSettingsLabel aLabel) {
        this.controller = aController;
        this.label = aLabel;
    }

    @Override
    public void onValueChanged(final int aPosition) {
        // A position of -1 is skipped and the label is left as it is. Any other position indexes
        // R.array.videoQualitiesHints and must be below that array's length.
        if (aPosition != -1) {
            final Resources resources = this.controller.getResources();
            final String hint = resources.getStringArray(R.array.videoQualitiesHints)[aPosition];
            this.label.setTitle(hint);
        }
    }
}
