/*
 * Draws a title, a grey track, the blue selected span and two round thumbs, and turns touches into
 * whole-step positions. Positions are what is stored, and values are derived from them by adding
 * MIN_VALUE. The two setters clamp every change, and onTouchEvent also goes through them, so 0 <=
 * lowerPosition <= upperPosition <= LAST_POSITION always holds. setup() must run before measuring,
 * because thumbRadius and padding stay zero until then and both feed onMeasure and the track
 * geometry.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb slider over whole degrees from MIN_VALUE to MAX_VALUE, the range AirSensorsState keeps
 * its levels in. Positions count steps from MIN_VALUE; dragging a thumb moves it by whole steps,
 * never past the other one, and tells the RangeChangeListener the new values.
 */
public class RangeSlider extends View {

    private static final int MIN_VALUE = 10;
    private static final int MAX_VALUE = 30;
    /**
     * 20 here, so positions run from 0 to 20 and give 21 values, 10 to 30.
     */
    private static final int LAST_POSITION = MAX_VALUE - MIN_VALUE;

    private String title = "";
    private int lowerPosition = 0;
    /**
     * The slider starts at the full span, values 10 and 30.
     */
    private int upperPosition = LAST_POSITION;
    private RangeChangeListener rangeListener;
    /** The thumb being dragged, or null between touches. */
    private Bound dragged;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only by setup(), in pixels scaled by the screen density.
     */
    private float thumbRadius;
    private float padding;

    public RangeSlider(Context context) {
        super(context);
    }

    public final void setTitle(String title) {
        this.title = title == null ? "" : title;
        invalidate();
    }

    /**
     * Sizes and colours from the screen density; call before the slider is laid out.
     */
    public final void setup() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        padding = 8 * density;
        trackPaint.setColor(0xFFBBBBBB);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFF2A7FD4);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xFF2A7FD4);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setRangeListener(RangeChangeListener listener) {
        rangeListener = listener;
    }

    /** The position of a value, clamped into the slider's range. */
    public final int positionFor(int value) {
        // Example: value 5 gives -5, which clamps to 0; 25 gives 15; 40 gives 30, which clamps to
        // 20.
        return Math.max(0, Math.min(LAST_POSITION, value - MIN_VALUE));
    }

    public final void setLowerPosition(int position) {
        // Capped by the current upper position. With upper at 5, setLowerPosition(8) gives 5, so
        // raising both bounds needs the upper one set first.
        lowerPosition = Math.max(0, Math.min(upperPosition, position));
        invalidate();
    }

    public final void setUpperPosition(int position) {
        // Floored at the current lower position. With lower at 12, setUpperPosition(4) gives 12,
        // so lowering both bounds needs the lower one set first.
        upperPosition = Math.max(lowerPosition, Math.min(LAST_POSITION, position));
        invalidate();
    }

    public final int getLowerValue() {
        return MIN_VALUE + lowerPosition;
    }

    public final int getUpperValue() {
        return MIN_VALUE + upperPosition;
    }

    private float trackLeft() {
        // The track starts one thumb radius in from the padding, so a thumb at position 0 is drawn
        // fully inside the view.
        return getPaddingLeft() + padding + thumbRadius;
    }

    private float trackWidth() {
        // At least 1, so xFor and positionAt never divide by zero or go negative while getWidth()
        // is still 0 before layout.
        return Math.max(1, getWidth() - getPaddingRight() - padding - thumbRadius - trackLeft());
    }

    private float xFor(int position) {
        // Linear map: with trackLeft 40 and trackWidth 200, position 5 lies at 40 + 200 * 5 / 20 =
        // 90.
        return trackLeft() + trackWidth() * position / LAST_POSITION;
    }

    private int positionAt(float x) {
        // Inverse of xFor, rounded to the nearest step and clamped. With the numbers above, x = 97
        // gives round(57 * 20 / 200) = round(5.7) = 6.
        return Math.max(0, Math.min(LAST_POSITION, Math.round((x - trackLeft()) * LAST_POSITION / trackWidth())));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stacks padding, text, padding, the thumb diameter and padding, matching onDraw's layout;
        // resolveSize lets an exact or at-most spec from the parent change it.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 3 * padding + textPaint.getTextSize() + 2 * thumbRadius);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text baseline sits one padding and one text size below the top, and the track centre
        // sits one padding plus one thumb radius below that.
        float textY = getPaddingTop() + padding + textPaint.getTextSize();
        float trackY = textY + padding + thumbRadius;
        canvas.drawText(title, getWidth() / 2f, textY, textPaint);
        canvas.drawLine(trackLeft(), trackY, trackLeft() + trackWidth(), trackY, trackPaint);
        // The selected span is drawn over the grey track, and the thumbs are drawn last so they
        // cover both lines.
        canvas.drawLine(xFor(lowerPosition), trackY, xFor(upperPosition), trackY, rangePaint);
        canvas.drawCircle(xFor(lowerPosition), trackY, thumbRadius, thumbPaint);
        canvas.drawCircle(xFor(upperPosition), trackY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Computed for every action, though only DOWN and MOVE use it.
        int position = positionAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can still move that way.
                int toLower = Math.abs(position - lowerPosition);
                int toUpper = Math.abs(position - upperPosition);
                // Example: with both thumbs at 5, a touch at 3 ties and 3 < 5, so MIN is taken and
                // can move left, while a touch at 7 takes MAX. With lower 4 and upper 8, a touch
                // at 6 ties and takes MAX.
                dragged = toLower < toUpper || (toLower == toUpper && position < lowerPosition) ? Bound.MIN : Bound.MAX;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture over while a thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN seen by this view finds dragged null, so it is consumed
                // without moving anything.
                if (dragged != null) {
                    int lower = lowerPosition;
                    int upper = upperPosition;
                    if (dragged == Bound.MIN) {
                        setLowerPosition(position);
                    } else {
                        setUpperPosition(position);
                    }
                    // The listener hears only real changes; a drag held against the other thumb or
                    // an end of the track fires nothing.
                    if ((lower != lowerPosition || upper != upperPosition) && rangeListener != null) {
                        rangeListener.onRangeChanged(getLowerValue(), getUpperValue());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag, so later MOVEs without a new DOWN are ignored.
                dragged = null;
                return true;
            default:
                return true;
        }
    }
}
