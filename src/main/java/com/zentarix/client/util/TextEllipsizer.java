/*
 * Cuts text longer than 20 characters to its first 17 plus "...", so the result never exceeds 20;
 * shorter text comes back unchanged.
 */
package com.zentarix.client.util;

public final class TextEllipsizer {
    
    private static final int ellipsisLength = 3; // length of the "..." suffix
    public static final int whereToEllipsize = 20;
    
    public static String ellipsize(final String text) {
        if (whereToEllipsize > ellipsisLength && text.length() > whereToEllipsize) {
            return text.substring(0, whereToEllipsize-ellipsisLength) + "...";
        } else {
            return text;
        }
    }
}
