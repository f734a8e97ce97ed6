/*
 * Single-method callback that receives a selected index.
 */
package com.zentarix.client.widget;

public interface SelectionListener {
    void onSelect(int index);
}
