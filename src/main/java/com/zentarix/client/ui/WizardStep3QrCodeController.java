/*
 * Shows the step 3 QR code in a separate window that fills the screen width, built from the same
 * intent extras and payload format as WizardStep3Controller. The code is encoded once in onCreate
 * at the smaller display side. onStart binds QrcodeHttpService and takes a screen wake lock, and
 * onStop releases both; the connection callbacks are empty, so the binding only keeps the service
 * alive while this screen is up. Taps on the parent layout and on the code go to separate
 * listeners.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.DeviceInfo;
import com.zentarix.client.util.Logger;
import com.zentarix.client.util.QrCodeEncoder;
import com.zentarix.insighthd.R;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class WizardStep3QrCodeController extends Activity {

    private final Logger log = Logger.getLogger(WizardStep3QrCodeController.class);

    /**
     * Created in onCreate, acquired in onStart and released in onStop.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Overwritten with their JSON-quoted forms in onCreate once the payload is built.
     */
    private String cameraName;
    private String wifiName;
    private String wifiPass;


    // Main start
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        log.debug(null);


        Intent intent = getIntent();

        // cameraName is required
        cameraName = intent.getStringExtra("cameraName");
        boolean suppliedEnoughInfo = cameraName != null;
        wifiName = intent.getStringExtra("wifiName");
        suppliedEnoughInfo = suppliedEnoughInfo && (wifiName != null);
        wifiPass = intent.getStringExtra("wifiPass");
        suppliedEnoughInfo = suppliedEnoughInfo && (wifiPass != null);
        // A missing camera name, Wi-Fi name or password ends the activity before any layout or
        // code is made.
        if (!suppliedEnoughInfo) {
            log.error("Not enough setup information supplied.");
            finish();           // nothing to do
        }
        else {

            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WizardStep3Controller");
            setContentView(R.layout.qrcode);
            AppUtils.lockLandscapeOnTv(this);
            AppUtils.lockOrientationIfPortraitOnly(this);

            // Make screen darker.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 0.3F;
            getWindow().setAttributes(lp);


            ImageView imgQrCode = (ImageView)findViewById(R.id.imgQrCode);

            TimeZone tz = TimeZone.getDefault();
            Date deviceTime = GregorianCalendar.getInstance(tz).getTime();
            long millis = tz.getOffset(deviceTime.getTime());

            // Same offset format as step 3; for example +19800000 ms gives hours 5 and minutes 30,
            // so "+05:30".
            int hours = (int)Math.abs(millis / (1000 * 60 * 60));
            int minutes = (int)Math.abs(millis / (1000 * 60) % 60);
            String timezone = String.format("%02d:%02d", hours, minutes);
            timezone = (millis >= 0 ? "+" : "-") + timezone;
            if (timezone.length() != 6) {
                log.error("bad timezone for Qr code! " + timezone);
                timezone = "+04:00";
            }

            String uid = String.valueOf(ZentaRixApplication.getAppUserId());
            uid = JSONObject.quote(uid);
            // After these lines the fields hold quoted JSON strings, not the raw extras.
            wifiName = JSONObject.quote(wifiName);
            wifiPass = JSONObject.quote(wifiPass);
            cameraName = JSONObject.quote(cameraName);
            String deviceId = DeviceInfo.getDeviceId(this);
            deviceId = JSONObject.quote(deviceId);
            timezone = JSONObject.quote(timezone);
            String qrPayload = String.format("[%s, %s, %s, %s, %s, %s]", uid, wifiName, wifiPass, cameraName, deviceId, timezone);

            // the Wi-Fi password is masked in the log
            log.debug("Qr code:" + String.format("[%s, %s, %s, %s, %s, %s]", uid, wifiName, "\"***\"", cameraName, deviceId, timezone));

            WindowManager manager = getWindowManager();
            int dw = manager.getDefaultDisplay().getWidth();
            int dh = manager.getDefaultDisplay().getHeight();
            log.debug(String.format("Display: dw = %d, dh = %d", dw, dh));
            // The square side is the whole smaller display dimension; 1080x1920 gives 1080.
            int smallerDimension = dw < dh ? dw : dh;
            try {
                // QrCodeEncoder gets the payload, a text content type, the QR format name and the
                // side in pixels.
                QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(qrPayload, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                imgQrCode.setImageBitmap(bitmap);
            }
            catch (WriterException e) {
                e.printStackTrace();
            }

            findViewById(R.id.loutParent).setOnClickListener(new QrCodeBackClickListener(this));
            imgQrCode.setOnClickListener(new QrCodeDoneClickListener(this));
        }
    }



    @Override
    protected void onStart() {

        super.onStart();
        AppUtils.startFlurrySession(this);
        wakeLock.acquire();
        // Step 3's local HTTP server must keep running while this screen covers step 3.
        bindService(new Intent(this, QrcodeHttpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onStop() {

        super.onStop();
        wakeLock.release();
        unbindService(serviceConnection);
        AppUtils.stopFlurrySession(this);
    }

    /**
     * Both callbacks are empty: the binding matters only for keeping the service alive, and the
     * service is never read here.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

}
