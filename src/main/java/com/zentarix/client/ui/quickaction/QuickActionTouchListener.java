/*
 * Intercepts touches on the popup window. While the popup is touchable, a touch outside it
 * dismisses the popup and is consumed, and other touches return false so they are handled
 * normally. When it is not touchable, every touch is consumed.
 */
package com.zentarix.client.ui.quickaction;

import android.view.MotionEvent;
import android.view.View;

final class QuickActionTouchListener implements android.view.View.OnTouchListener {
    final QuickActionBase popup;

    QuickActionTouchListener(QuickActionBase base) {
        popup = base;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = true;
        if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE && ((QuickActionBase) popup).touchable)
            popup.popupWindow.dismiss();
        else if(((QuickActionBase) popup).touchable)
            result = false;

        return result;
    }
}
