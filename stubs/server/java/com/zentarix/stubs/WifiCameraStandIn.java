/*
 * Stand-in, not a real device: a plain Wi-Fi camera for the add-camera wizard. It does the
 * device's part and no more: it reads the QR code the phone shows (the picture's pixels, decoded
 * with zxing, or the payload text), registers the named camera with the cloud stand-in for the
 * user the code names, and calls the phone's local HTTP server back with its status and address.
 */
package com.zentarix.stubs;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;

public final class WifiCameraStandIn {

    private final ApiStubServer cloud;
    private final String ip;

    /** A camera that registers with the given cloud and reports the given address of its own. */
    public WifiCameraStandIn(ApiStubServer cloud, String ip) {
        this.cloud = cloud;
        this.ip = ip;
    }

    /** The text of the QR code in an ARGB picture. */
    public static String readQr(int[] argb, int width, int height) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, argb))), hints).getText();
    }

    /**
     * Sets up from the payload [user id, Wi-Fi name, Wi-Fi password, camera name, phone id,
     * time zone] and reports to the phone's server (e.g. "http://127.0.0.1:8080/"). With error 0
     * the camera registers and reports status 1; otherwise it reports status 0 and the error.
     * Returns the phone's HTTP answer code.
     */
    public int setUp(String payload, String phoneUrl, int error) throws Exception {
        if (error == 0) {
            JSONArray fields = new JSONArray(payload);
            String email = cloud.accountEmail(Long.parseLong(fields.getString(0)));
            cloud.addCamera(email, null, fields.getString(3));
            return call(phoneUrl + "?status=1&ip=" + ip, "GET");
        }
        return call(phoneUrl + "?status=0&ip=" + ip + "&error=" + error, "GET");
    }

    /** One plain HTTP request; returns the answer code. */
    public static int call(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
