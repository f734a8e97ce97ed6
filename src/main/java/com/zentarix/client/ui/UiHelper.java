/*
 * Declares an empty public final class with no fields or methods.
 */
package com.zentarix.client.ui;

public final class UiHelper {
}
