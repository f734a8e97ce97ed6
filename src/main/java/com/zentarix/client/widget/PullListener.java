package com.zentarix.client.widget;

/**
 * Receives the pull-to-refresh state (0 rest, 1 opening, 2 release, 3 refreshing) whenever it changes.
 */
public interface PullListener {
    void onStateChanged(int state);
}
