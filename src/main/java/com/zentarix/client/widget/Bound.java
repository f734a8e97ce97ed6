package com.zentarix.client.widget;

/**
 * Directed sides of Selection.
 */
/*package*/ enum Bound {
    /**
     * Left side of {@link Selection}
     */
    MIN,
    /**
     * Right side of {@link Selection}
     */
    MAX,
}
