package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds every touch to a gesture detector while normal dispatch continues. The subclass supplies
 * the gesture and double-tap callbacks.
 */
public abstract class ActionBarGesturedActivity extends ActionBarActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    static String gestureTag = "gesture";

    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so a recognised gesture never stops the event reaching
        // views.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the detector exists before any touch event is
        // dispatched.
        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

}
