/*
 * Draws a selection rectangle over the view. Its corners are kept as fractions of the view size in
 * topLeft and bottomRight; updateRects turns them into a pixel border rectangle plus four shading
 * masks, and onDraw paints them. Touches go to a GestureDetector and a ScaleDetector whose
 * listeners, like the SwipeGate, are handed this view. clampSelection limits size and position,
 * and updateRects must run after any corner change for it to show. Pixel conversion depends on
 * width and height, which only onSizeChanged sets.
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
import com.zentarix.client.util.ScaleDetector;

public class Selection extends View {
    final Logger log = Logger.getLogger(Selection.class);

    /**
     * Size limits as fractions of the view: the selection is kept between 7% and 98% of the width
     * and of the height.
     */
    private final float minWidthRatio =  0.07f;
    private final float minHeightRatio = 0.07f;
    private final float maxWidthRatio = 0.98f;
    private final float maxHeightRatio = 0.98f;

    int width;
    int height;

    PointF topLeft;
    PointF bottomRight;
    SwipeGate swipeGate;

    private Paint borderPaint;
    private Paint maskPaint;
    private Rect selectionRect;
    private Rect leftMask;
    private Rect rightMask;
    private Rect topMask;
    private Rect bottomMask;

    private GestureDetector gestureDetector;
    private ScaleDetector scaleDetector;

    public Selection(Context context, AttributeSet attrs) {
        super(context, attrs);


        borderPaint = new Paint();
        borderPaint.setColor(0xfffe9a10);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);


        maskPaint = new Paint();
        maskPaint.setARGB(200, 50, 50, 50);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeWidth(0f);

        topLeft = new PointF();
        bottomRight = new PointF();

        selectionRect = new Rect();
        leftMask = new Rect();
        rightMask = new Rect();
        topMask = new Rect();
        bottomMask = new Rect();

        // Starts as the middle half of the view in each direction, in fractions that updateRects
        // converts to pixels.
        topLeft.set(0.25f, 0.25f);
        bottomRight.set(0.75f, 0.75f);

        gestureDetector = new GestureDetector(context,
                new GestureListener(this, (byte) 0));
        try {
            scaleDetector = new ScaleDetector(context, new SelectionScaleListener(this, (byte) 0));
        } catch (Exception e) {
            log.error(e.getLocalizedMessage());
        }
        swipeGate = new SelectionSwipeHandler(this);
    }

    float normalizeX(float x){
        return (float)x / (float)width;
    }

    private int denormalizeX(float x){
        return (int) (width*x);
    }

    float normalizeY(float y){
        return (float)y / (float)height;
    }

    private int denormalizeY(float y){
        return (int)(height*y);
    }

    // Keeps the selection size within the ratio limits and the selection inside the view
    final void clampSelection()
    {
        // Bounds sit one pixel in from each edge: with width 200, lowerXBound = 1/200 = 0.005 and
        // upperXBound = 199/200 = 0.995. They divide by width and height, so they need a size from
        // onSizeChanged.
        float lowerXBound = normalizeX(denormalizeX(0) + 1);
        float lowerYBound = normalizeY(denormalizeY(0) + 1);
        float upperXBound = normalizeX(denormalizeX(1) - 1);
        float upperYBound = normalizeY(denormalizeY(1) - 1);

        float sizeX = bottomRight.x - topLeft.x;
        float sizeY = bottomRight.y - topLeft.y;
        // Size limits are enforced by moving bottomRight only, with topLeft held fixed.
        if (sizeX < minWidthRatio){
            bottomRight.set(topLeft.x + minWidthRatio, bottomRight.y);
        } else if (sizeX > maxWidthRatio) {
            bottomRight.set(topLeft.x + maxWidthRatio, bottomRight.y);
        }

        if (sizeY < minHeightRatio){
            bottomRight.set(bottomRight.x, topLeft.y + minHeightRatio);
        } else if (sizeY > maxHeightRatio) {
            bottomRight.set(bottomRight.x, topLeft.y + maxHeightRatio);
        }

        // The rectangle is then shifted back inside the bounds with its size kept: topLeft.x 0.9
        // with size 0.2 gives bottomRight 1.1, which becomes 0.995, pulling topLeft back to 0.795.
        sizeX = bottomRight.x - topLeft.x;
        sizeY = bottomRight.y - topLeft.y;
        if (topLeft.x < lowerXBound) {
            topLeft.set(lowerXBound, topLeft.y);
            bottomRight.set(topLeft.x + sizeX, bottomRight.y);
        }
        if (topLeft.y < lowerYBound) {
            topLeft.set(topLeft.x, lowerYBound);
            bottomRight.set(bottomRight.x, topLeft.y + sizeY);
        }
        if (bottomRight.x > upperXBound) {
            bottomRight.set(upperXBound, bottomRight.y);
            topLeft.set(bottomRight.x - sizeX, topLeft.y);
        }
        if (bottomRight.y > upperYBound) {
            bottomRight.set(bottomRight.x, upperYBound);
            topLeft.set(topLeft.x, bottomRight.y - sizeY);
        }
    }

    /**
     * Converts the fractions to pixels and surrounds the selection with four masks that leave a
     * one-pixel gap around the border. For 400x300 with the default corners: selection
     * (100,75,300,225), left mask (0,0,99,300), right (301,0,400,300), top (99,0,301,74), bottom
     * (99,226,301,300).
     */
    final void updateRects(){
        int topDenorm = denormalizeY(topLeft.y);
        int leftDenorm = denormalizeX(topLeft.x);
        int rightDenorm = denormalizeX(bottomRight.x);
        int bottomDenorm = denormalizeY(bottomRight.y);

        log.info(String.format("mSelectionRect: left=%d, top=%d, right=%d, bottom=%d", leftDenorm, topDenorm,
                rightDenorm, bottomDenorm));

        selectionRect.set(leftDenorm, topDenorm, rightDenorm, bottomDenorm);
        leftMask.set(0, 0, selectionRect.left - 1, height);
        rightMask.set(selectionRect.right + 1, 0, width, height);
        topMask.set(selectionRect.left - 1, 0, selectionRect.right + 1, selectionRect.top - 1);
        bottomMask.set(selectionRect.left - 1, selectionRect.bottom + 1, selectionRect.right + 1, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn first, then the masks, painted with alpha 200 of 255, over the area
        // around it.
        canvas.drawRect(selectionRect, borderPaint);
        canvas.drawRect(leftMask, maskPaint);
        canvas.drawRect(topMask, maskPaint);
        canvas.drawRect(bottomMask, maskPaint);
        canvas.drawRect(rightMask, maskPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        updateRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        int action = ev.getAction();
        // While the SwipeGate reports movement the GestureDetector is skipped; any event it does
        // not consume goes to the ScaleDetector.
        if (!swipeGate.isMoving()) {
            consumed = gestureDetector.onTouchEvent(ev);
        }
        if (!consumed) {
            consumed = scaleDetector.onTouchEvent(ev);
            log.info("consumed Scale");
        } else {
            log.info("consumed Swipe");
        }
        // Only a plain ACTION_UP, compared without masking pointer bits, calls swipeGate.reset()
        // at the end of a gesture.
        if (action == MotionEvent.ACTION_UP) {
            swipeGate.reset();
        }
        return consumed;
    }
}
