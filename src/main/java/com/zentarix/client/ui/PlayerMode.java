/*
 * Distinguishes live playback from archive playback, and the player's load and position logic
 * branch on it.
 */
package com.zentarix.client.ui;

enum PlayerMode {
    MODE_LIVE,
    MODE_ARCHIVE;

    private PlayerMode() {
    }
}
