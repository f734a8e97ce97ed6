/*
 * Holds range, step, count, offset and state integers for a Timeline; state starts at 1.
 */
package com.zentarix.client.widget;

final class TimelineParams {

    public int maxValue;
    public int minValue;
    public int step;
    public int count;
    public int state;
    public int offset;

    final Timeline timeline;

    TimelineParams(final Timeline timeline) {
        this.timeline = timeline;
        state = 1;
    }

}
