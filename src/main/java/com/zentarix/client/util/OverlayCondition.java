package com.zentarix.client.util;

import android.view.View;

/**
 * Asked for each view of an activity; true for a view that calls for the overlay.
 */
public interface OverlayCondition {
    boolean shouldShowOverlay(View view);
}
