/*
 * Routes taps on the owning CircleButton: in mode 0 a tap starts the animation unless one is
 * running, in mode 1 it stops the animation and redraws, and other modes ignore the tap.
 */
package com.zentarix.client.widget;

import android.view.View;

final class CircleButtonClickListener implements View.OnClickListener {

    final CircleButton button;

    CircleButtonClickListener(final CircleButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(final View v) {
        if (button.mode == 0 && !button.animating) {
            if (button.state != null) {
                final ClickCallback state = button.state;
            }
            button.startAnimation();
        } else if (button.mode == 1) {
            button.stopAnimation();
            button.invalidate();
            if (button.state != null) {
                final ClickCallback state = button.state;
            }
        }
    }
}
