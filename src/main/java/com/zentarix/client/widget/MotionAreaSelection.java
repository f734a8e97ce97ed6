/*
 * Shows a rectangular selection over a 12 by 8 grid, holding every coordinate as a fraction from 0
 * to 1 of the view size. Raw corners in startPoint and endPoint are set by setSelection or by the
 * touch and gesture classes built with this view. clampSelection fits those corners to size limits
 * and view bounds and snaps them to cells in selectionStart and selectionEnd. updateRects turns
 * the snapped corners into pixel rectangles for the border, the corner handles and four shading
 * bands, and onDraw paints them. Pixel sizes come from onSizeChanged, so rectangles are all zero
 * until the view is laid out.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Motion area selection view
 * */
public class MotionAreaSelection extends View {

    // column length
    public final float columnWidth = (1.0f / 12);
    // row length
    public final float rowHeight = (1.0f / 8);

    /**
     * Raw width and height can shrink to half a cell before clampSelection widens them.
     */
    private final float minWidth = (1.0f / 24);
    private final float minHeight = (1.0f / 16);

    /**
     * The largest selection covers the whole view.
     */
    private final float maxWidth = 1.0f;
    private final float maxHeight = 1.0f;

    /**
     * Raw corners are package visible for the touch classes; the private pair holds the snapped
     * result that gets drawn and reported.
     */
    PointF startPoint, endPoint;
    private PointF selectionStart, selectionEnd;

    private Paint borderPaint, shadePaint, handlePaint;

    private Rect selectionRect,
            leftShade, rightShade, topShade, bottomShade,
            topLeftVertical, topLeftHorizontal,
            topRightHorizontal, topRightVertical,
            bottomRightHorizontal, bottomRightVertical,
            bottomLeftVertical, bottomLeftHorizontal;

    // motion touch handler
    MotionAreaTouchListener swipeController;

    private GestureDetector gestureDetector;

    final Logger logger = Logger.getLogger(MotionAreaSelection.class);

    // selector view size
    int viewWidth, viewHeight;
    // view enable
    private boolean enabled = false;
    // rotation angle
    private float rotation = 0.0f;

    /**
     * Handle rectangles are only computed by updateRects calls made after enableHandles.
     */
    private boolean showHandles = false;

    /**
     * With a view 800 px wide, 0.25 maps to 200 px.
     */
    private int toPixelX(float x) {
        return Math.round(viewWidth * x);
    }

    private int toPixelY(float y) {
        return Math.round(viewHeight * y);
    }

    // pixels to fraction of the view width
    float toLocalX(float x) {
        // Before layout viewWidth is 0, and the float division gives infinity or NaN.
        return x / viewWidth;
    }

    // pixels to fraction of the view height
    float toLocalY(float y) {
        return y / viewHeight;
    }

    public MotionAreaSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MotionAreaSelection(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        borderPaint = new Paint();
        borderPaint.setColor(0xFFDDDDDD);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        shadePaint = new Paint();
        shadePaint.setARGB(200, 50, 50, 50);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setStrokeWidth(0);

        handlePaint = new Paint();
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStrokeWidth(0);

        startPoint = new PointF();
        endPoint = new PointF();
        selectionStart = new PointF();
        selectionEnd = new PointF();
        selectionRect = new Rect();
        leftShade = new Rect();
        rightShade = new Rect();
        topShade = new Rect();
        bottomShade = new Rect();
        topLeftVertical = new Rect();
        topLeftHorizontal = new Rect();
        topRightHorizontal = new Rect();
        topRightVertical = new Rect();
        bottomRightHorizontal = new Rect();
        bottomRightVertical = new Rect();
        bottomLeftVertical = new Rect();
        bottomLeftHorizontal = new Rect();

        // The selection starts as the top-left cell.
        startPoint.set(0, 0);
        endPoint.set(columnWidth, rowHeight);
        selectionStart.set(0, 0);
        selectionEnd.set(columnWidth, rowHeight);

        gestureDetector = new GestureDetector(context, new MotionAreaGestureListener(this));
        swipeController = new MotionAreaTouchHandler(this);
    }

    public final void enableHandles() {
        this.showHandles = true;
    }

    // set selection
    public final void setSelection(int startColumn, int startRow, int endColumn, int endRow) {
        // Cells become fractions; (2, 1, 5, 3) gives start (0.1667, 0.125) and end (0.4167,
        // 0.375).
        startPoint.x = startColumn * columnWidth;
        startPoint.y = startRow * rowHeight;

        endPoint.x = endColumn * columnWidth;
        endPoint.y = endRow * rowHeight;

        clampSelection();
        updateRects();
        invalidate();
    }

    // left
    public final int getSelectionLeft() {
        // The getters divide by the cell size and round back to cell indices, so 0.4167 gives
        // column 5.
        return Math.round(selectionStart.x / columnWidth);
    }

    // top
    public final int getSelectionTop() {
        return Math.round(selectionStart.y / rowHeight);
    }

    // right
    public final int getSelectionRight() {
        return Math.round(selectionEnd.x / columnWidth);
    }

    // bottom
    public final int getSelectionBottom() {
        return Math.round(selectionEnd.y / rowHeight);
    }

    // snap to grid
    final void snapToGrid() {
        // Floors each raw edge to its cell, with none of the size or bounds checks clampSelection
        // applies.
        float left = (float) Math.floor(startPoint.x / columnWidth) * columnWidth;
        float top = (float) Math.floor(startPoint.y / rowHeight) * rowHeight;
        float right = (float) Math.floor(endPoint.x / columnWidth) * columnWidth;
        float bottom = (float) Math.floor(endPoint.y / rowHeight) * rowHeight;

        selectionStart.x = left;
        selectionStart.y = top;
        selectionEnd.x = right;
        selectionEnd.y = bottom;
    }

    // clamp selection
    final void clampSelection() {
        // check motion area
        // if x,y position resized in min or max selection area
        // will be scale motion area selection
        final float width = endPoint.x - startPoint.x;
        final float height = endPoint.y - startPoint.y;

        // A too narrow selection is re-centred on the start x with minimum width; start 0.3 and
        // end 0.31 become 0.2792 and 0.3208.
        if (width < minWidth) {
            endPoint.set((startPoint.x + minWidth / 2), endPoint.y);
            startPoint.set((startPoint.x - minWidth / 2), startPoint.y);
        } else if (width > maxWidth) {
            endPoint.set((startPoint.x + maxWidth / 2), endPoint.y);
            startPoint.set((startPoint.x - maxWidth / 2), startPoint.y);
        }

        // The same re-centring on the start y, with half of minHeight to each side.
        if (height < minHeight) {
            endPoint.set(endPoint.x, startPoint.y + minHeight / 2);
            startPoint.set(startPoint.x, startPoint.y - minHeight / 2);
        } else if (height > maxHeight) {
            endPoint.set(endPoint.x, startPoint.y + maxHeight / 2);
            startPoint.set(startPoint.x, startPoint.y - maxHeight / 2);
        }

        // Sizes are saved so that shifting the rectangle back inside the view keeps its width and
        // height.
        float tempWidth = endPoint.x - startPoint.x;
        float tempHeight = endPoint.y - startPoint.y;

        // A negative left edge moves the whole box right; start -0.05 with width 0.3 becomes 0 to
        // 0.3.
        if (startPoint.x < 0) {
            startPoint.set(0, startPoint.y);
            endPoint.set(startPoint.x + tempWidth, endPoint.y);
        }

        if (startPoint.y < 0) {
            startPoint.set(startPoint.x, 0);
            endPoint.set(endPoint.x, startPoint.y + tempHeight);
        }

        if (endPoint.x > 1) {
            endPoint.set(1, endPoint.y);
            startPoint.set(endPoint.x - tempWidth, startPoint.y);
        }

        if (endPoint.y > 1) {
            endPoint.set(endPoint.x, 1);
            startPoint.set(startPoint.x, endPoint.y - tempHeight);
        }

        // align x,y to grid
        float width_cell_size = (float) Math.floor(((endPoint.x - startPoint.x) + 0.00083333335f) / columnWidth) * columnWidth;
        // Width and height are floored to whole cells after adding a small tolerance, so a width
        // of 0.33333 counts as 4 columns instead of 3.
        float height_cell_size = (float) Math.floor(((endPoint.y - startPoint.y) + 0.00125f) / rowHeight) * rowHeight;

        // Top and bottom default to the view edges and keep those values whenever the computed
        // edge would fall outside.
        float clampedLeft;
        float clampedRight;
        float clampedTop = 0.0f;
        float clampedBottom = 1.0f;

        // Near the right edge the box is pinned there, so a 3 column width spans 0.75 to 1.
        if (endPoint.x > 0.99) {
            clampedLeft = 1.0f - width_cell_size;
            if (clampedLeft < 0) {
                clampedLeft = 0;
                clampedRight = 1;
            } else {
                clampedRight = 1;
            }
        } else {
            // Elsewhere the left edge floors to its column and the right edge follows by the cell
            // width, capped at 1.
            clampedLeft = (float) Math.floor(startPoint.x / columnWidth) * columnWidth;
            if (clampedLeft < 0)
                clampedLeft = 0;
            // this works because clampedLeft is already clamped and guaranteed width <= 1
            clampedRight = clampedLeft + width_cell_size;
            if (clampedRight > 1)
                clampedRight = 1;
        }

        if (endPoint.y > 0.99) {
            float top = 1 - height_cell_size;
            if (!(top < 0))
                clampedTop = top;
        } else {
            clampedTop = (float) Math.floor(startPoint.y / rowHeight) * rowHeight;
            if (clampedTop < 0)
                clampedTop = 0;
            float bottom = clampedTop + height_cell_size;
            if (!(bottom > 1))
                clampedBottom = bottom;
        }

        // A zero width grows by one column to the left when there is room, otherwise to the right;
        // left and right both at 0.5 make left 0.4167.
        if (clampedLeft == clampedRight) {
            if (clampedLeft > columnWidth) {
                clampedLeft -= columnWidth;
            } else if (clampedRight < (1 - columnWidth)) {
                clampedRight += columnWidth;
            } else
                logger.error("impossible");
        }

        if (clampedTop == clampedBottom) {
            if (clampedTop > rowHeight) {
                clampedTop -= rowHeight;
            } else if (clampedBottom < (1 - rowHeight)) {
                clampedBottom += rowHeight;
            } else
                logger.error("impossible");
        }

        // Only the snapped corners change here; the raw corners keep the shifted values.
        selectionStart.x = clampedLeft;
        selectionStart.y = clampedTop;
        selectionEnd.x = clampedRight;
        selectionEnd.y = clampedBottom;
    }

    // update view position
    final void updateRects() {
        int top = toPixelY(selectionStart.y);
        int left = toPixelX(selectionStart.x);
        int right = toPixelX(selectionEnd.x);
        int bottom = toPixelY(selectionEnd.y);

        logger.debug(String.format("mSelectionRect: left=%d, top=%d, right=%d, bottom=%d", left, top, right, bottom));
        selectionRect.set(left, top, right, bottom);

        if (showHandles) {

            // Each corner handle is an L of two bars of length handleWidth and the given
            // thickness, drawn inside the selection.
            final int handleWidth = getResources().getDimensionPixelSize(R.dimen.area_selector_size);
            final int thickness = getResources().getDimensionPixelSize(R.dimen.area_selector_thick);

            topLeftVertical.set(left, top, left + thickness, top + handleWidth);
            topLeftHorizontal.set(left, top, left + handleWidth, top + thickness);

            topRightHorizontal.set(right - handleWidth, top, right, top + thickness);
            topRightVertical.set(right - thickness, top, right, top + handleWidth);

            bottomRightHorizontal.set(right - handleWidth, bottom - thickness, right, bottom);
            bottomRightVertical.set(right - thickness, bottom - handleWidth, right, bottom);

            bottomLeftVertical.set(left, bottom - handleWidth, left + thickness, bottom);
            bottomLeftHorizontal.set(left, bottom - thickness, left + handleWidth, bottom);
        }

        // The four bands shade everything outside the selection, leaving a 1 px gap around the
        // border line.
        leftShade.set(0, 0, selectionRect.left - 1, viewHeight);
        rightShade.set(selectionRect.right + 1, 0, viewWidth, viewHeight);
        topShade.set(selectionRect.left - 1, 0, selectionRect.right + 1, selectionRect.top - 1);
        bottomShade.set(selectionRect.left - 1, selectionRect.bottom + 1, selectionRect.right + 1, viewHeight);
    }

    // draw views
    @Override
    protected void onDraw(final Canvas canvas) {

        // Rotation is applied about the view centre only when it exceeds one degree either way.
        if (Math.abs(rotation) > 1.0f) {
            canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        }

        super.onDraw(canvas);
        canvas.drawRect(selectionRect, borderPaint);

        if (showHandles) {
            canvas.drawRect(topLeftVertical, handlePaint);
            canvas.drawRect(topLeftHorizontal, handlePaint);

            canvas.drawRect(topRightHorizontal, handlePaint);
            canvas.drawRect(topRightVertical, handlePaint);

            canvas.drawRect(bottomRightHorizontal, handlePaint);
            canvas.drawRect(bottomRightVertical, handlePaint);

            canvas.drawRect(bottomLeftVertical, handlePaint);
            canvas.drawRect(bottomLeftHorizontal, handlePaint);
        }

        canvas.drawRect(leftShade, shadePaint);
        canvas.drawRect(topShade, shadePaint);
        canvas.drawRect(bottomShade, shadePaint);
        canvas.drawRect(rightShade, shadePaint);
    }

    // view resize
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The new size is stored first so updateRects converts fractions with it.
        viewWidth = width;
        viewHeight = height;
        updateRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When enabled every event is consumed, even ones the detector ignores; when disabled,
        // false lets the parent handle them.
        if (enabled) {
            boolean value;
            final int action = event.getAction();

            // Gestures reach the detector only while the touch handler has not ended, and any
            // ACTION_UP stops it.
            if (!swipeController.isEnded()) {
                value = gestureDetector.onTouchEvent(event);
            } else {
                value = false;
            }

            if (value)
                logger.debug("consumed Swipe");

            if (action == MotionEvent.ACTION_UP) {
                swipeController.onStop();
            }

            return true;
        }
        return false;
    }

    /**
     * Only the local flag changes; super.setEnabled is not called, so the View's own enabled state
     * stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
