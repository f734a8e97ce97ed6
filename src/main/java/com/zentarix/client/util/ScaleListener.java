/*
 * Callbacks for ScaleDetector: onScaleBegin's result starts a scale, onScale follows each move.
 */
package com.zentarix.client.util;

public interface ScaleListener {

    boolean onScale(ScaleDetector scaleDetector);
    
    boolean onScaleBegin(ScaleDetector scaleDetector);
}
