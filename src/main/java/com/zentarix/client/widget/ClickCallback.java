/*
 * Declares no methods; it serves only as the type of a button's callback field.
 */
package com.zentarix.client.widget;

public interface ClickCallback {
}
