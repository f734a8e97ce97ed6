/*
 * Draws a circular button in one of two looks: in mode 0 a grey ring with a centred label, in mode
 * 1 a white filled disc with two pause bars. startAnimation resets the spin angles and sends
 * message 0 to animationHandler, which is built with this view. advanceProgress and
 * onSpinPhaseChanged grow and turn a white arc that onDraw paints over the ring while animating is
 * set. stopAnimation and finishAnimation clear that flag and pick the next mode. onMeasure creates
 * outerRect and innerRect, which every draw reads, so it must run before the first onDraw.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zentarix.resources.Styleable;

/**
 * Custom circle button
 * Modes: 0 - ring with label, 1 - filled circle with pause icon
 */

public class CircleButton extends View {

    private String label = "1";
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int diameter = 0;
    private Paint ringPaint, progressPaint;
    private RectF outerRect, innerRect;

    /**
     * Set by startAnimation and cleared by stopAnimation or finishAnimation; while set, onDraw
     * paints the progress arc whatever the mode.
     */
    boolean animating;
    /**
     * Arc length and start angle in degrees, as passed to Canvas.drawArc.
     */
    int progressSweep = 0;
    int progressStart = 0;
    boolean animationFlag = false;
    ClickCallback state;


    /**
     * Turns a height spec into a pixel size: AT_MOST ignores the offered size and returns twice
     * diameter, EXACTLY returns the offered size, and UNSPECIFIED gives 0.
     */
    private int resolveSize(int controlledSize) {
        int mode = MeasureSpec.getMode(controlledSize);
        int size = MeasureSpec.getSize(controlledSize);
        int result;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                result = diameter * 2;
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                result = 0;
        }
        return result;
    }

    final Handler resetHandler = new CircleSpinForward(this);

    final Handler animationHandler = new CircleSpinBackward(this);

    /**
     * 0 draws the ring with label, 1 the filled pause disc; stopAnimation sets 0 and
     * finishAnimation sets 1.
     */
    int mode = 0;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray s = getContext().obtainStyledAttributes(attrs, Styleable.circleButton);
            // Styled attribute 0 gives the size in dp, defaulting to 0; a 0 here makes onMeasure
            // derive the size from the space it is offered.
            diameter = s.getInteger(0, 0);

            if (s.getString(2) != null)
                label = s.getString(2);

            s.recycle();
        } else {
            // Without attributes the size is fixed at 60 dp.
            diameter = 60;
        }

        // Both branches give dp, so converting here keeps every later use in pixels; at density 2,
        // 60 dp becomes 120 px.
        diameter = dpToPx(diameter);

        int w = getWidth();
        int h = getHeight();

        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFF595D61);

        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(7);
        progressPaint.setColor(0xFFFFFFFF);

        this.setOnClickListener(new CircleButtonClickListener(this));
    }

    /**
     * A full 360 degree arc with useCenter set gives a whole circle; onDraw picks stroke or fill
     * by setting ringPaint's style first.
     */
    private void drawRing(Canvas c) {
        c.drawArc(this.outerRect, 0, 360, true, ringPaint);
    }

    private void drawLabel(Canvas c) {

        // Color
        textPaint.setColor(0xFFFFFFFF);

        // Centred text
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(8));

        // The label is measured at size 100, then scaled so its glyph height is a quarter of the
        // box; with outerRect.bottom 238 and a measured height of 70, the size becomes 0.25 * 238
        // / 70 * 100 = 85.
        textPaint.setTextSize(100);
        textPaint.setTextScaleX(1);
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        int textHeight = bounds.bottom - bounds.top;
        float textSize = (0.25f * (float) this.outerRect.bottom) / (float) textHeight * 100;
        textPaint.setTextSize(textSize);

        // Centre alignment puts x at the middle; y moves the baseline down by half of ascent plus
        // descent so the glyphs sit centred vertically.
        int xPos = (int) (this.outerRect.right / 2);
        int yPos = (int) ((this.outerRect.bottom / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        c.drawText(label, xPos, yPos, textPaint);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // start animation
    public final void startAnimation() {
        // Restarts the arc at zero length from 0 degrees before the first handler message.
        progressSweep = 0;
        progressStart = 0;
        animating = true;
        animationHandler.sendEmptyMessage(0);
    }

    // stop animation
    final void stopAnimation() {
        animating = false;
        mode = 0;
    }

    // one step of the spin
    final void advanceProgress() {
        // Each step adds 10 degrees, so 36 steps cover a full circle; nothing here caps the sweep.
        progressSweep += 10;
    }

    // the spin turns a quarter between its phases
    final void onSpinPhaseChanged() {
        // The start turns by a quarter and wraps, so 270 becomes 0.
        progressStart = (progressStart + 90) % 360;
    }

    // set button state
    public final void setMode(int mode) {
        // Only stores the mode; it shows at the next draw because no invalidate is made here.
        this.mode = mode;
    }

    // finish animation
    public final void finishAnimation() {
        animating = false;
        mode = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Mode 0, or any animating state, draws the grey outlined ring and the label.
        if (mode == 0 || animating) {
            // ring outline
            ringPaint.setColor(0xFF595D61);
            ringPaint.setStyle(Paint.Style.STROKE);
            drawRing(canvas);
            drawLabel(canvas);
        }
        // While animating, the white arc is drawn inside innerRect from progressStart over
        // progressSweep, with useCenter off so only the curve shows.
        if (animating) {
            // ring outline
            ringPaint.setColor(0xFF595D61);
            ringPaint.setStyle(Paint.Style.STROKE);
            drawRing(canvas);

            //draw progress
            canvas.drawArc(innerRect, progressStart, progressSweep, false, progressPaint);

            drawLabel(canvas);

            Log.d("CircleButton", String.format("progressAngleStart %d || progressAngleDelta %d || progressAngleStart + progressAngleDelta %d", progressSweep, progressStart, progressSweep + progressStart));
        } else if (mode == 1) {

            // Mode 1 switches ringPaint to white fill so drawRing paints a disc; the ring branches
            // set grey stroke again before they draw.
            ringPaint.setColor(0xFFFFFFFF);
            ringPaint.setStyle(Paint.Style.FILL);
            drawRing(canvas);

            // Drawing pause icon
            Paint temp = new Paint();
            temp.setStrokeWidth(0);
            temp.setColor(0xFF383A40);

            // Pause bars are placed from the box size; with outerRect.right and bottom of 238: gap
            // 19, width 11, bars span x 100 to 111 and 127 to 138, and y 91 to 147.
            int gap = (int) (this.outerRect.right / 12);
            int width = (int) (this.outerRect.right / 20);
            int left1 = (int) (this.outerRect.right / 2) - gap;
            int left2 = (int) (this.outerRect.right / 2) + gap;
            int top = (int) (this.outerRect.bottom / 2.6f);
            int bottom = (int) (this.outerRect.bottom) - top;

            canvas.drawRect(left1, top, left1 + width, bottom, temp);
            canvas.drawRect(left2 - width, top, left2, bottom, temp);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST and EXACTLY keep the offered width; UNSPECIFIED makes it 0.
        int widthSize;
        int widthMode = MeasureSpec.getMode(widthSpec);
        widthSize = MeasureSpec.getSize(widthSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                widthSize = 0;
                break;
        }

        // With no set size, diameter becomes half the width, capped by half the resolved height;
        // with exact specs of 300 by 200 it becomes min(150, 100) = 100.
        if (diameter == 0) {

            diameter = widthSize / 2;
            int height = resolveSize(heightSpec) / 2;

            if (height < diameter) {
                diameter = height;
            }
        }

        // The drawing box side is twice diameter less 2 px, so a diameter of 120 gives a 238 px
        // square from the origin.
        int radius = diameter * 2 - 2;
        this.outerRect = new RectF(0, 0, radius, radius);

        // The progress arc sits 3 px inside the ring box on each side.
        this.innerRect = new RectF(3, 3, radius - 3, radius - 3);
        int heightSize = resolveSize(heightSpec);

        setMeasuredDimension(widthSize, heightSize);
        Log.d("onMeasure() ::", "measuredHeight =>" + String.valueOf(heightSize) + "px measuredWidth => " + String.valueOf(widthSize) + "px");
    }
}
