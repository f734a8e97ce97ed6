/*
 * Lets the user set a camera's image rotation to 0° or 180° with a two-state toggle over a preview
 * of the camera's picture. onCreate needs server, camera, sessionId and the preview bitmap from
 * the intent and finishes at once if any is missing. Saving sends SERVICE_PUSH_ROTATION_SETTINGS
 * through ServiceManager and waits on ProgressController under request code 0. onActivityResult
 * then either writes the angle to the camera and returns to CameraSettingsController or shows an
 * error. Leaving without saving goes through exitSafely, which returns the camera unchanged.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public final class RotationSettingsController extends SafeSettingsActionBarActivity {

    private final Logger log = Logger.getLogger(RotationSettingsController.class);

    private final int stateNone = 0;

    private final int stateIdle = 0;

    private VideoServer server = null;

    private VideoCamera camera = null;

    private String sessionId = null;

    private CameraBinaryPreview preview = null;

    private Point screenSize;

    /**
     * Angle chosen at save time; it is written to the camera only after the push succeeds.
     */
    private int degrees = 0;

    /**
     * Created with the activity, so the Runnables posted to it run on the thread that created the
     * activity.
     */
    Handler handler = new Handler();

    ImageView previewImage;

    private MultiStateToggleButton angleToggle;

    private MultiStateToggleButton.OnValueChangedListener toggleListener;

    /**
     * Pixel size of the preview bitmap, used by fitPreviewHeight to keep its aspect ratio.
     */
    int imageWidth;
    int imageHeight;

    static void rotateImage(ImageView view, float toDegrees, float fromDegrees) {
        // The pivot is the centre of the view, and with zero duration and fill-after the view
        // jumps to the new angle and stays there; going from 0 to 180 turns the preview upside
        // down.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(0);
        view.startAnimation(animation);
    }

    // Sets the preview height so that it keeps the image's aspect ratio.
    static void fitPreviewHeight(RotationSettingsController controller) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controller.previewImage.getLayoutParams();
        int width = controller.previewImage.getWidth();
        if (width > 0) {
            // Height is width divided by the image's aspect ratio; a 640x480 image in a 1080 px
            // wide view gives 1080 / 1.333 = 810.
            layoutParams.height = (int) (width / ((float) controller.imageWidth / controller.imageHeight));
            controller.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The params are applied even when the view has no width yet, in which case the height
        // stays unchanged.
        controller.previewImage.setLayoutParams(layoutParams);
    }

    @Override
    public final void exitSafely(){
        // CLEAR_TOP with SINGLE_TOP goes back to an existing CameraSettingsController and closes
        // what is above it, handing it the camera as received.
        Intent data = new Intent(this, CameraSettingsController.class);
        data.putExtra("camera", camera);
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(data);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public final void refreshToggle() {
        // Steps the toggle through both states and back, so the selection ends as it was; for
        // example, 1 goes to 0, then 1, then 1 again.
        int lastSelected = angleToggle.getValue();
        angleToggle.setValue(0);
        angleToggle.setValue(1);
        angleToggle.setValue(lastSelected);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Code 0 is the progress screen started by the save action.
        case 0:
            switch (resultCode) {
            case RESULT_OK:
                // The angle is applied to the local camera object only after the progress screen
                // returns RESULT_OK.
                camera.setRotation(degrees);

                Intent res = new Intent(this, CameraSettingsController.class);
                res.putExtra("camera", camera);
                res.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(res);
                finish();
                break;
            default:
                // Any other result, including a cancel, shows a push-error dialog whose handler is
                // RotationCancelListener.
                String message = getString(R.string.vRotationSettings_txtPushError);
                String title = getString(R.string.errTitleUnknownError);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title)
                       .setMessage(message)
                       .setCancelable(false)
                       .setNegativeButton(getString(R.string.vError_btnOk), new RotationCancelListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
            break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The Runnable is posted with a 200 ms delay instead of running at once, so it runs after
        // super.onConfigurationChanged has returned.
        handler.postDelayed(new RotationRunnable(this), 200);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.debug(null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);

        Intent intent = getIntent();
        server = intent.getParcelableExtra("server");
        camera = intent.getParcelableExtra("camera");
        sessionId = intent.getStringExtra("sessionId");
        preview = intent.getParcelableExtra("reqResult");

        boolean paramsGood = true;
        // All four extras are required, and the check runs before any view is set up.
        if (server == null || camera == null || sessionId == null || preview == null) {
            paramsGood = false;
            log.warn("null object in intent's extra data");
        }

        if (!paramsGood) {
            log.warn("Not enough setup information supplied.");
            // After finish() the rest of onCreate is skipped, so no layout or listeners are
            // created.
            finish();
        }
        else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            setContentView(R.layout.rotation_settings);
            AppUtils.lockLandscapeOnTv(this);
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            bar.setTitle(R.string.vRotationSettings_txtTitle);
            bar.setIcon(R.drawable.actionbar_appicon);

            previewImage = (ImageView)findViewById(R.id.imgRotationPreview);
            // A default picture stays in place only if no preview bitmap replaces it just below.
            previewImage.setImageResource(R.drawable.preview_online);
            if (preview != null) {
                Bitmap image = preview.getBitmap();
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                previewImage.setImageBitmap(image);
            }
            toggleListener = new RotationToggleListener(this);
            angleToggle = (MultiStateToggleButton)findViewById(R.id.multiButtonAngle);
            angleToggle.setOnValueChangedListener(toggleListener);
            // The listener is called with state 1 and then 0 before the toggle is given the
            // camera's current state.
            toggleListener.onValueChanged(1);
            toggleListener.onValueChanged(0);
            // Any rotation other than 0 selects the 180° state; a camera reporting 90 shows as
            // state 1 and would be saved as 180.
            int curState = (camera.getRotation() == 0) ? 0 : 1;
            angleToggle.setValue(curState);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.action_save:

            // Toggle state 0 means 0°, and any other state means 180°.
            int degree = (angleToggle.getValue() == 0) ? 0 : 180;

            // onActivityResult reads this once the push request returns.
            degrees = degree; // Save for later use

            Bundle extras = new Bundle();
            extras.putString("sessionId", sessionId);
            // The request extras identify the session, server and camera and carry the new angle.
            extras.putString("server", server.getServerId());
            extras.putInt("camera", camera.getCameraId());
            extras.putInt("degrees", degree);

            Long requestId = ServiceManager.getInstance().startRequest(
                    ServiceType.SERVICE_PUSH_ROTATION_SETTINGS, extras);
            // If the request could not be started, the save action does nothing more.
            if (requestId != RequestService.NO_ID) {
                Intent res = new Intent(this, ProgressController.class);
                res.putExtra("cancel", false);
                res.putExtra("reqId", requestId);
                res.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
                startActivityForResult(res, 0);
            }
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected final void onStart() {
        super.onStart();

        log.debug(null);

        AppUtils.startFlurrySession(this);
    }

    @Override
    protected final void onStop() {
        log.debug(null);

        super.onStop();
        AppUtils.stopFlurrySession(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every change of window focus, gained or lost, passes the current toggle state to the
        // listener again.
        toggleListener.onValueChanged((angleToggle.getValue() == 0) ? 0 : 1);
    }
}
