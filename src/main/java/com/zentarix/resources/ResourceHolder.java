/*
 * Declares a final class with no fields or methods of its own.
 */
package com.zentarix.resources;

public final class ResourceHolder {
}
