/*
 * Runs after a quick-action popup has been shown and, if it is still showing, reopens it with its
 * top-left corner at the anchor's on-screen position, with both arrows hidden.
 */
package com.zentarix.client.ui.quickaction;

import android.view.View;

final class QuickActionPositionRunnable
    implements Runnable
{

    final QuickActionPopup popup;
    final View anchor;

    QuickActionPositionRunnable(QuickActionPopup popup, View view)
    {
        super();
        this.popup = popup;
        anchor = view;
    }

    public final void run()
    {
        // If the popup was dismissed before this posted task ran, nothing happens, so a closed
        // popup is not reopened.
        if(popup.popupWindow.isShowing())
        {
            popup.contentView.getMeasuredHeight();
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The window is dismissed and shown again at the new point rather than moved in place.
            popup.popupWindow.dismiss();
            popup.arrowUp.setVisibility(View.GONE);
            popup.arrowDown.setVisibility(View.GONE);
            popup.popupWindow.showAtLocation(anchor, 0, x, y);
        }
    }
}
