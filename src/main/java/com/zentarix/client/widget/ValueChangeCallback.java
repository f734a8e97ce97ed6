/*
 * Notified with no arguments when a slider's progress changes.
 */
package com.zentarix.client.widget;

public interface ValueChangeCallback {

    void onValueChanged();

}
