/*
 * Turns multi-touch events into pinch-scale callbacks on a ScaleListener. onTouchEvent averages
 * the active pointers into a focus point and measures a span from their mean distance to it; a
 * scale begins once the span moves more than spanSlop away from initialSpan, and the listener's
 * onScaleBegin answer decides whether it runs. While running, each move updates the current spans
 * and calls onScale, after which the previous values catch up. Up and cancel end a scale, down
 * resets it, and a pointer joining or leaving rebases the spans.
 */
package com.zentarix.client.util;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class ScaleDetector {
    
    private float prevSpanY;
    private float currSpanY;

    private final ScaleListener listener;
    private float currSpanX;
    private float prevSpanX;
    private float focusX;
    private float focusY;
    private float prevSpan;
    private float currSpan;
    /**
     * Span at the last baseline (a finger change or an ended scale); a new scale starts only once
     * the span differs from it by more than spanSlop.
     */
    private float initialSpan;
    private boolean inProgress;
    /**
     * Twice the platform's scaled touch slop, so small finger jitter does not start a scale.
     */
    private int spanSlop;
    private final Context context;
    
    public ScaleDetector(Context context, ScaleListener listener) {
        this.context = context;
        this.listener = listener;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final int touchSlop = configuration.getScaledTouchSlop();
        spanSlop = touchSlop * 2;
    }
    
    
    public float getFocusX() {
        return focusX;
    }
    
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // getActionMasked strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        final int action = (motionEvent.getActionMasked());
        final boolean streamComplete = action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            // Reset any scale in progress.
            if (inProgress) {
                inProgress = false;
                initialSpan = 0;
            }
            if (streamComplete) {
                return true;
            }
        }
        final boolean configChange = action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP;
        final boolean isUp = action == MotionEvent.ACTION_POINTER_UP;
        final int pointerCount = motionEvent.getPointerCount();
        // For POINTER_UP the lifting pointer is left out of the sums below, so focus and span
        // already reflect the remaining fingers; -1 matches no pointer and keeps all of them.
        final int index = isUp ? motionEvent.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (index != i) {
                sumX += motionEvent.getX(i);
                sumY += motionEvent.getY(i);
            }
        }
        // One less on POINTER_UP because one pointer was excluded from the sums.
        final int div = isUp ? pointerCount - 1 : pointerCount;
        final float focusX = sumX / div;
        final float focusY = sumY / div;
        float devSumX = 0, devSumY = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (index != i) {
                devSumX += Math.abs(motionEvent.getX(i) - focusX);
                devSumY += Math.abs(motionEvent.getY(i) - focusY);
            }
        }
        // Twice the mean absolute deviation per axis: fingers at x = 100 and x = 300 give focus
        // 200, deviations of 100 each and devX = 200 / 2 * 2 = 200, the distance between them.
        final float devX = devSumX / div * 2;
        final float devY = devSumY / div * 2;
        final float spanX = devX;
        final float spanY = devY;
        final float spanS = FloatMath.sqrt(spanX * spanX + spanY * spanY);
        final boolean wasInProgress = inProgress;
        this.focusX = focusX;
        this.focusY = focusY;
        // A zero span or a finger change ends the current scale; the check below can restart it at
        // once because wasInProgress is true.
        if (inProgress && (spanS == 0 || configChange)) {
            inProgress = false;
            initialSpan = spanS;
        }
        // Rebases all spans on the new finger set so the jump caused by adding or removing a
        // pointer is not reported as scaling.
        if (configChange) {
            this.prevSpanX = this.currSpanX = spanX;
            this.prevSpanY = this.currSpanY = spanY;
            this.prevSpan = this.currSpan = spanS;
            initialSpan = spanS;
        }
        // onScaleBegin's answer decides whether scaling runs; false keeps the detector idle until
        // the slop check passes again.
        if (!inProgress && spanS != 0 && (wasInProgress ||
                Math.abs(spanS - initialSpan) > spanSlop)) {
            this.prevSpanX = this.currSpanX = spanX;
            this.prevSpanY = this.currSpanY = spanY;
            this.prevSpan = this.currSpan = spanS;
            inProgress = listener.onScaleBegin(this);
        }
        // prev values are set equal to curr after onScale, so on each move the listener sees the
        // change since the previous move.
        if (action == MotionEvent.ACTION_MOVE) {
            this.currSpanX = spanX;
            this.currSpanY = spanY;
            currSpan = spanS;
            if (inProgress) {
                listener.onScale(this);
            }
            prevSpanX = currSpanX;
            prevSpanY = currSpanY;
            prevSpan = currSpan;
        }
        return true;
    }
    
    public float getCurrentSpanX() {
        return currSpanX;
    }

}
