/*
 * Shows a dialog styled with NoHoloDialog that has a title, a message and a single button that
 * cancels it. All of the view setup happens in onCreate. The fullScreen flag picks how the system
 * bars are hidden for the running Android version, or makes sure they are shown. The title and
 * message given to the constructor are copied into the layout's text views there.
 */
package com.zentarix.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentarix.insighthd.R;

/**
 * Alert dialog with title, message and OK button.
 */
public final class NoHoloAlertDialog extends Dialog {

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    private final boolean fullScreen;

    /** Dialog title */
    private String title;
    /** Dialog message */
    private String message;

    /**
     * Standard constructor for alert dialog.
     * @param context Activity context
     * @param fullScreen Hides status bar when dialog opens
     */
    public NoHoloAlertDialog(Context context, String title, String message, boolean fullScreen) {
        super(context, R.style.NoHoloDialog);
        this.fullScreen = fullScreen;
        this.title = title;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (fullScreen) {
            // A window feature has to be requested before setContentView below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = this.getWindow();
            // Before Jelly Bean only the window flag exists. Up to KitKat the status bar is hidden
            // with system UI flags. From KitKat on, immersive sticky mode also hides the
            // navigation bar, and the bars come back only briefly after a swipe.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            // Explicitly clears any full-screen state the window may carry, using the mechanism
            // that matches each version.
            final Window window = getWindow();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                window.getDecorView().setSystemUiVisibility(0);
        }
        // The views below exist only after the layout is set, so findViewById must come after this
        // call.
        setContentView(R.layout.alert);

        ((Button) findViewById(R.id.positiveButton)).setOnClickListener(
                new AlertDialogCancelListener(this));
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
    }
}
