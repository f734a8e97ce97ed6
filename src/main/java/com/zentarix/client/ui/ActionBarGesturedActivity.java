/*
 * Detects gestures from each touch the activity receives and turns horizontal flings into calls to
 * the two abstract month methods that subclasses must implement. The gesture detector is built in
 * onCreate and fed from dispatchTouchEvent, so every touch reaches it before any child view sees
 * it. Every other gesture callback returns false, so only flings count as handled.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds every touch to a gesture detector while normal dispatch continues. A horizontal fling
 * turns the month (the calendar's GesturedActivity): left to right goes back, right to left on.
 */
public abstract class ActionBarGesturedActivity extends ObservingActionBarActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    static String gestureTag = "gesture";

    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so super.dispatchTouchEvent always runs and
        // child views still get the touch whether or not a fling was seen.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detector is created before any touch can arrive, because dispatchTouchEvent uses the
        // field without a null check.
        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        return super.onTouchEvent(event);
    }

    public abstract void onPreviousMonth();

    public abstract void onNextMonth();

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that are mostly vertical, or exactly diagonal, are left unhandled. For example,
        // velocityX -1200 and velocityY 300 pass this check, and the negative X then calls
        // onNextMonth.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        if (velocityX > 0) {
            onPreviousMonth();
        } else {
            onNextMonth();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
