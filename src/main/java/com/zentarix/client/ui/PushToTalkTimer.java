/*
 * Draws a grey circle with a white arc on top of it, and lets a tap inside the circle stop a
 * running countdown. startCountDown creates a PushToTalkCountdownTimer bound to this view.
 * countDownTimer and timerStarted record whether a countdown is running, and startCountDown,
 * cancelCountDown and onTouchEvent all read and reset them. Outside code sets the arc's length
 * through setSweepAngle, and clearCanvas resets it to zero. A tap inside the circle while a
 * countdown is running cancels it and calls the listener's onFinished; cancelCountDown stops it
 * without calling the listener.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zentarix.client.util.Logger;

public class PushToTalkTimer extends SurfaceView implements SurfaceHolder.Callback {

    private final Logger log = Logger.getLogger(PlayerController.class);

    /**
     * Thin, 2 px outline for the full circle.
     */
    private Paint circlePaint = new Paint();
    /**
     * Thicker, 4 px stroke for the progress arc, drawn over the circle.
     */
    private Paint arcPaint = new Paint();

    private int viewWidth;
    private int viewHeight;

    private int centerX;
    private int centerY;

    private RectF arcBounds;

    /**
     * Arc length in degrees, measured clockwise from 12 o'clock because onDraw starts the arc at
     * -90; for example, 90 draws a quarter from the top to the right-hand side.
     */
    private float sweepAngle = 0;

    /**
     * Null means no countdown exists, and startCountDown creates a timer only in that case, so a
     * second call while one is running just logs a warning.
     */
    private CountDownTimer countDownTimer = null;

    CountdownListener listener;

    /**
     * Must be true together with a non-null countDownTimer before cancelCountDown or a tap will
     * cancel anything.
     */
    boolean timerStarted  = false;

    /**
     * Keeps touch handling in one thread at a time, so the check, cancel and null-out of the timer
     * happen as one step.
     */
    private Object touchLock = new Object();

    public PushToTalkTimer(Context context) {
        super(context);
        // A SurfaceView does not call onDraw by default; without this line the circle and arc
        // would never be drawn.
        setWillNotDraw(false);
        initialize();
    }

    public PushToTalkTimer(Context context, AttributeSet attributes) {
        super(context, attributes);
        setWillNotDraw(false);
        initialize();
    }

    public PushToTalkTimer(Context context, AttributeSet attributes, int style) {
        super(context, attributes, style);
        setWillNotDraw(false);
        initialize();
    }

    private void initialize() {
        // Registers this view for the surface lifecycle callbacks at the end of the class.
        getHolder().addCallback(this);
        setFocusable(true);

        // items for circle
        circlePaint.setColor(Color.rgb(147, 150, 153));
        circlePaint.setStrokeWidth(2);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.STROKE);

        // items for arc
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeWidth(4);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    private int getCircleRadius() {
        // The radius is inset by 2 px, half of the arc's 4 px stroke, so the stroke stays inside
        // the view; a 200x150 view gives 150 / 2 - 2 = 73.
        return Math.min(viewWidth, viewHeight) / 2 - 2;
    }

    public final void startCountDown() {
        if (countDownTimer == null) {
            // CountDownTimer.start() returns the timer itself, so the started instance is what
            // gets stored.
            countDownTimer = new PushToTalkCountdownTimer(this).start();
            timerStarted = true;
            log.debug("timer started");
        }
        else {
            log.warn("timer was already started");
        }
    }

    public final void setSweepAngle(float angle) {
        this.sweepAngle = angle;
    }

    public final void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public final void cancelCountDown() {
        log.debug("cancelCountDown with mTimer:" + countDownTimer + ", mTimerIsStarted:" + timerStarted);
        // Unlike a tap on the circle, this does not notify the listener.
        if (countDownTimer != null && timerStarted) {
                timerStarted = false;
                countDownTimer.cancel();
                countDownTimer = null;
        }
    }

    public final void clearCanvas() {
        Canvas c = null;

        try {
            c = getHolder().lockCanvas(null);
            // CLEAR mode is needed because drawing a transparent colour with the default blending
            // leaves the pixels unchanged. lockCanvas gives null while the surface is not created.
            if (c != null) c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The angle is reset even when no canvas could be locked, so the next onDraw starts
            // with an empty arc.
            sweepAngle = 0;
        }
        finally {
            if (c != null) getHolder().unlockCanvasAndPost(c);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try
        {
            // Size and centre are read again on every draw, so the circle follows any change in
            // the view's size.
            viewWidth = getWidth();
            viewHeight = getHeight();
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            int circleRadius = getCircleRadius();

            // make circle bounds
            arcBounds = new RectF(centerX - circleRadius,
                    centerY - circleRadius, centerX + circleRadius,
                    centerY + circleRadius);

            // draw circle
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);

            // draw arc
            canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);

        } catch (Exception e) {
            // Any exception while drawing is only logged, and the frame is left as far as it got.
            log.warn(e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent theEvent) {

        synchronized (touchLock) {

            float xTouch = theEvent.getX();
            float yTouch = theEvent.getY();

            int mViewWidth = getWidth();
            int mViewHeight = getHeight();
            // Integer division happens before the conversion to float, so a width of 101 gives a
            // centre of 50.0.
            float mCenterX = mViewWidth / 2;
            float mCenterY = mViewHeight / 2;
            // The hit test compares squared distance with squared radius and needs no square root;
            // with centre (100,75) and radius 73, a touch at (150,120) gives 2500 + 2025 = 4525 ≤
            // 5329, which counts as inside.
            int mCircleRadius = getCircleRadius();

            /*
             * if pressed inside the circle - cancel timer
             */
            if ((xTouch - mCenterX) * (xTouch - mCenterX)
                    + (yTouch - mCenterY) * (yTouch - mCenterY) <= mCircleRadius
                    * mCircleRadius) {
                log.debug("circle touched with mTimer:" + countDownTimer + ", mTimerIsStarted:" + timerStarted + ", mListener:" + listener);
                // A tap while no countdown is running does nothing.
                if (countDownTimer != null && timerStarted) {
                    timerStarted = false;

                    countDownTimer.cancel();
                    countDownTimer = null;
                    if (listener != null) {
                        // The listener is optional; with no listener set, the countdown is still
                        // cancelled.
                        listener.onFinished();
                    }
                }
            }
            // The event is never consumed, so the view does not receive the rest of the gesture
            // and the touch passes on to other views.
            return false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Of the three surface callbacks, only surface creation does anything, and it only logs.
        log.debug(null);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
