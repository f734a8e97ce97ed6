/*
 * Callbacks a countdown sends on each whole-second change and once when it ends.
 */
package com.zentarix.client.ui;

public interface CountdownListener {
    void onFinished();

    void onSecondChanged(int seconds);
}
