package com.zentarix.client.widget;

/**
 * Receives the pull amount as a percentage whenever it changes.
 */
public interface PullListener {
    void onValueChanged(int pullPercent);
}
