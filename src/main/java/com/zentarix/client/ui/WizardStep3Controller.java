/*
 * Runs step 3 of the camera setup wizard: it shows a QR code holding the user id, Wi-Fi name and
 * password, camera name, device id and UTC offset, then waits for the camera's answer through
 * QrcodeHttpService. The answer can arrive by a cameraStatusAction broadcast to statusReceiver, by
 * the bound service's ready state read in onResume, or in onServiceConnected, and handleResult
 * keeps only the first. onStart binds the service and acquires the screen wake lock, onStop
 * releases both, and onResume and onPause register and unregister the receiver. After an answer
 * the service is stopped and step 4 opens with ip, status and error; the leaving flag lets
 * onDestroy keep the service running when the user moves on without one.
 */
package com.zentarix.client.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.services.QrcodeBinder;
import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.DeviceInfo;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Extends ActionBarActivity so the support action bar supplies the up button and the next action
 * from wizard_steps_menu.
 */
public class WizardStep3Controller extends ActionBarActivity {

    final Logger log = Logger.getLogger(WizardStep3Controller.class);

    /**
     * Read from the launching intent in onCreate; if any of the three is null the activity
     * finishes without building a code.
     */
    String cameraName;
    String wifiName;
    String wifiPass;

    private PowerManager.WakeLock wakeLock;

    ImageView lampImage;
    AnimationSet animationSet;

    /**
     * Camera answer, written once by handleResult and sent to step 4 as extras; without an answer
     * they stay "" and 0.
     */
    String ip = "";
    int status = 0;
    int reqError = 0;
    /**
     * Null until the first onServiceConnected; onResume checks for null before asking isReady.
     */
    QrcodeHttpService qrService = null;
    /**
     * Guards unbindService so the connection is only unbound while it is held; cleared on unbind
     * and on onServiceDisconnected.
     */
    boolean bound = false;
    /**
     * Once true, handleResult ignores later answers, onResume stops registering the receiver, and
     * onDestroy stops the service.
     */
    private boolean received = false;
    /**
     * Set only by openStep4 and cleared in onResume, so onDestroy can tell a move to step 4 from
     * leaving the wizard.
     */
    private boolean leaving = false;
    /**
     * Pixel height of the theme's actionBarSize, resolved in onCreate; stays 0 if the attribute
     * does not resolve, and getMaxQrCodeSize then leaves more height for the code.
     */
    int actionBarHeight = 0;


    /**
     * Handles errors and information passed from WiFi camera.
     */
    void handleResult(String _ip, int _status, int _reqError) {
        // One answer moves on once, whichever of the receiver, onResume and the binding has it first.
        if (received) {
            return;
        }
        // Stored before openStep4 because it copies these fields into the intent extras.
        ip = _ip;
        status = _status;
        reqError = _reqError;
        received = true;
        // Every answer stops the service and moves on; step 4 takes an error to step 5.
        if (reqError != 0) {
            log.warn("got error code from camera: " + reqError);
        }
        // stopQrService unbinds when bound and then stops the service; onDestroy may stop it again
        // after received is set, which has no further effect.
        stopQrService();
        openStep4();
    }


    /**
     * Largest Qr code side that fits on the screen below the action bar.
     */
    int getMaxQrCodeSize() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The height loses the action bar and 130 dp converted to pixels, rounded up. Example:
        // 1080x1920 at density 3 with a 168 px bar gives 1920 - 168 - 390 = 1362, so the side is
        // min(1362, 1080) = 1080.
        int height = (int) (getWindowManager().getDefaultDisplay().getHeight() - actionBarHeight
                - Math.ceil(130.0F * getResources().getDisplayMetrics().density));
        log.debug("max allowed size for QrCode: w = " + width + ", h = " + height);
        return Math.min(height, width);
    }


    /**
     * Time to continue to Step 4.
     */
    private void openStep4() {
        // Set before startActivity so an onDestroy after this move leaves the service running for
        // step 4; onResume clears it if the user comes back here.
        leaving = true;
        Intent intent = new Intent(WizardStep3Controller.this, WizardStep4Controller.class);
        // Step 4 requires all four extras; when Next is chosen before an answer, ip is "" and
        // status 0, so step 4 treats the ip as unknown and keeps waiting.
        intent.putExtra("serverName", cameraName);
        intent.putExtra("ip", ip);
        intent.putExtra("status", status);
        intent.putExtra("reqError", reqError);
        // This activity is not finished, so back from step 4 returns to the code.
        startActivity(intent);
    }


    /**
     * Closes the communication with the camera.
     */
    private void unbindQrService() {

        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    private void stopQrService() {

        // Unbinding comes first because a service that is still bound with BIND_AUTO_CREATE keeps
        // running after stopService.
        unbindQrService();
        stopService(new Intent(this, QrcodeHttpService.class));
    }


    /**
     * Receives camera status broadcasts.
     */
    private final BroadcastReceiver statusReceiver = new WizardStep3Receiver(this);



    // Back press = slide sidewise and close ourselves
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Mirrors the entry slide set in onCreate, so leaving moves the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


    /**
     * Main start of Step 3 Wizard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        log.debug(null);


        Intent intent = getIntent();

        // cameraName is required
        cameraName = intent.getStringExtra("cameraName");
        // All three extras are read even after one is missing; any null among them ends the
        // activity.
        boolean suppliedEnoughInfo = cameraName != null;
        wifiName = intent.getStringExtra("wifiName");
        suppliedEnoughInfo = suppliedEnoughInfo && (wifiName != null);
        wifiPass = intent.getStringExtra("wifiPass");
        suppliedEnoughInfo = suppliedEnoughInfo && (wifiPass != null);
        if (!suppliedEnoughInfo) {
            log.error("Not enough setup information supplied.");
            finish();           // nothing to do
        }
        else {

            // Entry slide; onBackPressed uses the mirrored pair.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            // Keeps the screen on and bright while the code is shown; acquired in onStart and
            // released in onStop.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WizardStep3Controller");
            setContentView(R.layout.wizard_step3);
            AppUtils.lockLandscapeOnTv(this);
            AppUtils.lockOrientationIfPortraitOnly(this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.vSetup3_txtStep3);
            actionBar.setIcon(R.drawable.actionbar_appicon);

            TypedValue actionBarSize = new TypedValue();
            // With resolveRefs true, theme references are followed to the final dimension, which
            // complexToDimensionPixelSize converts with the display metrics.
            if (getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());
            }

            TextView txtComment = (TextView)findViewById(R.id.txtComment);
            txtComment.setTypeface(TypefaceUtils.getRobotoRegular(this));
            TextView txtScreenBrightness = (TextView)findViewById(R.id.txtScreenBrightness);
            txtScreenBrightness.setTypeface(TypefaceUtils.getRobotoRegular(this));

            // Make screen darker.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 0.3 on the 0-to-1 scale overrides the system brightness for this window only.
            lp.screenBrightness = 0.3F;
            getWindow().setAttributes(lp);

            ImageView imageView = (ImageView)findViewById(R.id.imgQrCode);
            imageView.setOnClickListener(new WizardStep3NextListener(this));

            lampImage = (ImageView)findViewById(R.id.imgLamp);

            // remodel text view for multi-line text
            TextView txtDistance = (TextView)findViewById(R.id.txtDistance);
            String distanceText = txtDistance.getText().toString();
            // Splits the text at the "(" nearest its middle so the bracketed part starts a second
            // line, and only when pos is above 1. Example: "Hold it close (about 20 cm)" becomes
            // "Hold it close" and "(about 20 cm)".
            int pos = AppUtils.indexNearestMiddle(distanceText, "(");
            if (pos > 1) {
                distanceText = distanceText.substring(0, pos).trim() + "\n" + distanceText.substring(pos).trim();
                txtDistance.setText(distanceText);
            }

            // AlphaAnimation(0.0F, 1.0F) - from invisible to visible
            // AlphaAnimation(1.0F, 0.0F) - from visible to invisible
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(1100);

            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
            fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
            fadeOutAnimation.setStartOffset(1100);
            fadeOutAnimation.setDuration(1100);

            // false lets each child keep its own interpolator; the fade-out starts at 1100 ms,
            // when the 1100 ms fade-in ends, so one cycle lasts 2200 ms.
            animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(fadeOutAnimation);

            animationSet.setAnimationListener(new WizardStep3AnimationListener(this));

            lampImage.startAnimation(animationSet);


            // The same view as imageView above, looked up again for the QR code.
            ImageView imgQrCode = (ImageView)findViewById(R.id.imgQrCode);

            TimeZone tz = TimeZone.getDefault();
            Date deviceTime = GregorianCalendar.getInstance(tz).getTime();
            // getOffset at the current instant includes daylight saving, in milliseconds from UTC.
            long millis = tz.getOffset(deviceTime.getTime());

            // Hours and minutes are made positive and the sign is added after. Example: -16200000
            // ms gives hours 4 and minutes 30 (-270 % 60 = -30, then abs), so "-04:30".
            int hours = (int)Math.abs(millis / (1000 * 60 * 60));
            int minutes = (int)Math.abs(millis / (1000 * 60) % 60);
            String timezone = String.format("%02d:%02d", hours, minutes);
            timezone = (millis >= 0 ? "+" : "-") + timezone;
            // Any result other than a sign plus five characters, such as three-digit hours, is
            // replaced by the fixed "+04:00".
            if (timezone.length() != 6) {
                log.error("bad timezone for Qr code! " + timezone);
                timezone = "+04:00";
            }

            String uid = String.valueOf(ZentaRixApplication.getAppUserId());
            // JSONObject.quote wraps each value in double quotes and escapes quotes, backslashes
            // and control characters, so a quote in the Wi-Fi name or password keeps the array
            // valid JSON.
            uid = JSONObject.quote(uid);
            String quotedWifiName = JSONObject.quote(wifiName);
            String quotedWifiPass = JSONObject.quote(wifiPass);
            String quotedCameraName = JSONObject.quote(cameraName);
            String deviceId = DeviceInfo.getDeviceId(this);
            deviceId = JSONObject.quote(deviceId);
            timezone = JSONObject.quote(timezone);
            // Six-element JSON array in fixed order: user id (as a string), Wi-Fi name, password,
            // camera name, device id, UTC offset.
            String qrPayload = String.format("[%s, %s, %s, %s, %s, %s]", uid, quotedWifiName, quotedWifiPass, quotedCameraName, deviceId, timezone);

            // the Wi-Fi password is masked in the log
            log.debug("Qr code:" + String.format("[%s, %s, %s, %s, %s, %s]", uid, quotedWifiName, "\"***\"", quotedCameraName, deviceId, timezone));

            log.debug("posting resize action for QrCode");
            // Posted to the view's message queue rather than run now, so encoding happens after
            // onCreate returns; QrCodeRunnable gets the payload and the target view.
            imgQrCode.post(new QrCodeRunnable(this, qrPayload, imgQrCode));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Supplies action_next, which onOptionsItemSelected sends to openStep4.
        getMenuInflater().inflate(R.menu.wizard_steps_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Skipped only when the activity left for step 4 without an answer, so the camera can
        // still report to the service there; after an answer, or on leaving the wizard, the
        // service is stopped.
        if (!leaving || received) {
            stopQrService();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_next:
                // Lets the user move on before any answer, with the empty ip and zero status.
                openStep4();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    protected void onPause() {

        super.onPause();

        log.debug(null);

        try {
            // Throws IllegalArgumentException when onResume skipped registration because an answer
            // was already held.
            unregisterReceiver(statusReceiver);
        }
        catch(IllegalArgumentException ignore) {
            // receiver was not registered
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        log.debug(null);
        // Coming back here means step 4 was left, so a later onDestroy should stop the service.
        leaving = false;

        if (!received) {
            // The service may hold an answer that came while paused, when no receiver was
            // registered.
            if (qrService != null && qrService.isReady()) {
                handleResult(qrService.getIp(), qrService.getStatus(), qrService.getReqError());
                log.debug(String.format("Received notification while app was inactive: ip = %s, status = %d, error = %d", ip, status, reqError));
            } else {
                // normal registration
                registerReceiver(statusReceiver, new IntentFilter(Broadcaster.cameraStatusAction));
            }
        }
    }


    @Override
    protected void onStart() {

        super.onStart();
        log.debug(null);

        AppUtils.startFlurrySession(this);
        // Acquired each onStart and released each onStop, keeping the count balanced.
        wakeLock.acquire();


        // Bind to the service
        bindService(new Intent(this, QrcodeHttpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {

        super.onStop();
        log.debug(null);
        wakeLock.release();
        unbindQrService();
        AppUtils.stopFlurrySession(this);
    }


    // Connection to the Qr code service
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast expects the service's onBind to return a QrcodeBinder.
            QrcodeBinder binder = (QrcodeBinder) service;
            qrService = binder.getService();
            bound = true;
            // An answer the service already holds is handled at once; otherwise it comes later
            // through the receiver or onResume.
            if (qrService.isReady()) {
                handleResult(qrService.getIp(), qrService.getStatus(), qrService.getReqError());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            bound = false;
        }
    };

}
