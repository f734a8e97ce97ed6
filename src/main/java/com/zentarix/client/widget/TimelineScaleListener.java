/*
 * Turns pinch gestures into zoom steps: onScaleBegin ends any drag and records the focus x and the
 * starting span, and each onScale sends the span change in pixels since the previous event, with
 * that fixed focus, to scroller.onFling.
 */
package com.zentarix.client.widget;

import android.view.ScaleGestureDetector;

final class TimelineScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    final Timeline timeline;
    private float lastSpan;
    private float focusX;

    TimelineScaleListener(final Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        final float currentSpan = detector.getCurrentSpan();
        // A difference, not a ratio: a span going from 300 to 320 gives 20.
        final float dFactor = currentSpan - lastSpan;

        lastSpan = currentSpan;
        timeline.scroller.onFling(focusX, dFactor);

        return false;
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector detector) {
        focusX = detector.getFocusX();
        lastSpan = detector.getCurrentSpan();
        timeline.scroller.onDragEnd();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {

    }

}
