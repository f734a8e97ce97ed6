/*
 * Feeds pinch gestures to a Selection's swipe gate. When a pinch starts, it records the span and
 * ends the gate; each later scale step passes the change in horizontal span since the previous
 * step.
 */
package com.zentarix.client.widget;

final class SelectionScaleListener implements com.zentarix.client.util.ScaleListener {

    private float lastSpan, startFocus;

    final Selection selection;

    private SelectionScaleListener(Selection selection) {
        this.selection = selection;
    }

    SelectionScaleListener(Selection selection, byte ignored) {
        this(selection);
    }

    @Override
    public final boolean onScale(com.zentarix.client.util.ScaleDetector detector) {
        final float span = detector.getCurrentSpanX();
        // A span of 300 after 280 gives 20.
        final float spanDiff = span - lastSpan;
        lastSpan = span;
        selection.swipeGate.scale(spanDiff);
        return true;
    }

    @Override
    public final boolean onScaleBegin(com.zentarix.client.util.ScaleDetector detector) {
        startFocus = detector.getFocusX();
        lastSpan = detector.getCurrentSpanX();
        selection.swipeGate.end();
        return true;
    }
}
