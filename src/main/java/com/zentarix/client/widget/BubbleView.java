/*
 * Draws a speech-bubble tip over a parent view: a black-framed white box holding one or more text
 * lines, with a quarter-arc pointer curving toward an anchor point. The constructor reads the
 * text, two anchor offsets and a quadrant code from a typed-array resource, and sets up the paint
 * and pointer sizes. layoutBubble turns these, the parent size and the image matrix scale into
 * rectangles and a text origin, and onDraw paints them. Layout needs a parent, so it first
 * succeeds on a draw and is then cached.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.zentarix.client.ui.TypefaceUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class BubbleView extends View {

    /**
     * Its image matrix scale stretches the anchor offsets, so the anchor follows how the image is
     * scaled.
     */
    private final ImageView image;
    private final String[] lines;
    private final int maxWidth;
    private final int maxHeight;
    /**
     * Quadrant code 1 to 4 that sets the arc start angle, the side the box sits on and whether it
     * sits above or below the anchor.
     */
    private final int position;
    private final Paint textPaint;
    private int pointerWidth;
    private int pointerHeight;
    private int borderWidth;

    public BubbleView(final Context context, final int tipParams, final ImageView masterImage) {
        super(context);
        logger.debug(null);

        image = masterImage;
        final TypedArray r = getResources().obtainTypedArray(tipParams);
        // The array must have at least four entries: text, two dimensions and the code; with fewer
        // it throws before any field is read.
        if (r.length() < 4) {
            throw new RuntimeException("Not enough params for bubble.");
        }
        lines = r.getString(0).split("\n");
        // Entries 1 and 2 are pixel offsets from the parent centre, scaled in layoutBubble; -1 if
        // the entry is undefined.
        maxWidth = r.getDimensionPixelSize(1, -1);
        maxHeight = r.getDimensionPixelSize(2, -1);
        position = r.getInt(3, -1);
        r.recycle();

        pointerWidth = getResources().getDimensionPixelSize(R.dimen.bubble_pointer_width);
        pointerHeight = getResources().getDimensionPixelSize(R.dimen.bubble_pointer_height);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.bubble_rect_thickness);

        final int textSize = getResources().getDimensionPixelSize(R.dimen.bubble_text_size);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(TypefaceUtils.getRobotoMediumItalic(getContext()));

        // A newly built view has no parent yet, so this call returns at the parent check and the
        // real layout happens in onDraw.
        layoutBubble();
    }

    /**
     * Field initialisers run before the constructor body, so logger is already set when the
     * constructor uses it.
     */
    private final Logger logger = Logger.getLogger(BubbleView.class);

    private Rect bubbleRect;
    private Rect innerRect;
    private int lineHeight;
    private int arcStart;
    private RectF pointerRect;
    private int anchorX;
    private int anchorY;
    private int textX;
    private int textY;

    /**
     * Gap between text lines, 40% of the tallest line: with lineHeight 20 it is 8.
     */
    private int margin() {
        return (int)(0.4f * lineHeight);
    }

    /**
     * Orders the coordinates so the result is never inverted, whatever sign flips the caller
     * applied.
     */
    static RectF makeRect(final float left, final float top, final float right, final float bottom) {
        return new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    /**
     * Set once geometry exists; every later call reuses the first result.
     */
    private boolean laidOut = false;

    private void layoutBubble() {
        if (laidOut) {
            return;
        }
        final View parentObj = (View)getParent();
        if (null == parentObj) {
            return;
        }
        final int parentWidth = parentObj.getWidth();
        final int parentHeight = parentObj.getHeight();
        final int pX = parentWidth / 2;
        final int pY = parentHeight / 2;

        final float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        final float scaleX = values[Matrix.MSCALE_X];
        final float scaleY = values[Matrix.MSCALE_Y];

        // Anchor is parent centre plus scaled offset: width 800, scaleX 2 and offset 50 give 400 +
        // 100 = 500.
        anchorX = (int)(pX + scaleX * maxWidth);
        anchorY = (int)(pY + scaleY * maxHeight);

        int w = 0;
        int h = 0;

        for (final String line : lines) {
            final Rect rect = new Rect();
            textPaint.getTextBounds(line, 0, line.length(), rect);
            final int nextWidth = rect.right - rect.left;
            final int nextHeight = rect.bottom - rect.top;
            if (nextWidth > w) {
                w = nextWidth;
            }
            if (nextHeight > h) {
                h = nextHeight;
            }
        }

        lineHeight = h; // single line height
        h = h * lines.length + margin() * (lines.length - 1); // multiline text actual height

        final boolean onRight;

        // Codes 1 to 4 give start angles 0, 90, 180 and 270; codes 1 and 4 put the box on the
        // right, and codes 1 and 2 put it above the anchor.
        arcStart = 90 * (position - 1);
        onRight = position == 1 || position == 4;
        final int pXSign = onRight ? 1 : -1;
        final int pYSign = position == 1 || position == 2 ? 1 : -1;

        final int px1 = anchorX + pointerWidth * pXSign;
        final int py1 = anchorY - pointerHeight * pYSign;
        final int px2 = anchorX - pointerWidth * pXSign;
        final int py2 = py1 - pointerHeight * pYSign;

        // Code 1, anchor (500,400), pointer 10 by 20: px1 510, py1 380, px2 490, py2 360, oval
        // (490,360)-(510,400); the 0-to-90 degree arc runs from (510,380) on the box's edge down
        // to the anchor.
        pointerRect = makeRect(px2, py2, px1, anchorY);

        final int margin = getResources().getDimensionPixelSize(R.dimen.bubble_text_padding);

        // The compound assignment truncates to int: padding 10 adds 22 to height and 20 to width.
        h += margin * 2.2f;
        w += margin * 2;

        int x1;
        int x2;
        // On the right the box ends h px from the parent's right edge and is moved left if its
        // left edge would lie right of px1 - h; the left case mirrors this from x = h.
        if (onRight) {
            x1 = parentWidth - h;
            x2 = x1 - w;
            if (x2 > px1 - h) {
                x2 = px1 - h;
                x1 = x2 + w;
            }
        } else {
            x1 = h;
            x2 = x1 + w;
            if (x2 < px1 + h) {
                x1 = px1 + h;
                x2 = x1 - w;
            }
        }

        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);

        // shift the bubble horizontally so that it covers the pointer
        if (left > pointerRect.left) {
            final int offset = left - (int)pointerRect.left;
            left -= offset;
            right -= offset;
        }

        // Runs after the left shift, so if the box is narrower than the pointer the right edge
        // wins.
        if (right < pointerRect.right) {
            final int offset = (int)pointerRect.right - right;
            right += offset;
            left += offset;
        }

        // The box's near edge sits at py1; pYSign puts the box above it for codes 1 and 2, below
        // it for 3 and 4.
        final int y1 = py1 - pYSign * h;
        final int y2 = py1;

        bubbleRect = new Rect(Math.min(left, right), Math.min(y1, y2), Math.max(left, right), Math.max(y1, y2));

        innerRect = new Rect(bubbleRect);
        innerRect.inset(borderWidth, borderWidth);

        textX = bubbleRect.left + margin;
        // Baseline of the last line, 1.2 paddings above the bottom; earlier lines stack upward
        // from here.
        textY = (int)(bubbleRect.bottom - margin * 1.2f);

        laidOut = true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        layoutBubble();
        // One Paint serves box, arc and text, so style, colour and stroke width are reset before
        // each draw, in this order.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint.setStrokeWidth(borderWidth);
        textPaint.setColor(0xff000000);
        canvas.drawRect(bubbleRect, textPaint);

        textPaint.setColor(0xffffffff);
        canvas.drawRect(innerRect, textPaint);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(0xff000000);

        // Stroke style keeps the arc an open curve borderWidth thick rather than a filled wedge.
        canvas.drawArc(pointerRect, arcStart, 90.0f, false, textPaint);

        textPaint.setStrokeWidth(0.0f);
        // Draws bottom-up: i = 0 is the last line at textY, and each earlier line sits lineHeight
        // + margin() higher.
        for (int i = 0; i < lines.length; ++i) {
            canvas.drawText(lines[lines.length - 1 - i], textX, textY - (margin() + lineHeight) * i, textPaint);
        }
    }

}
