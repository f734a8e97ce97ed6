/*
 * Exposes the Android platform's ready-made e-mail address pattern under the app's own name.
 */
package com.zentarix.client.util;

import java.util.regex.Pattern;

/**
 * Patterns for e-mail addresses.
 */
public final class EmailPatterns {

    public static final Pattern EMAIL = android.util.Patterns.EMAIL_ADDRESS;

    private EmailPatterns() {
    }
}
