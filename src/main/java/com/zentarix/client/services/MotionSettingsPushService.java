/*
 * Builds the one request that updates a camera's motion detector. With "enabled" true it POSTs a
 * detection region (x, y, width, height) and a sensitivity name; otherwise it sends a DELETE that
 * carries only the camera identity. Either kind goes straight to a local camera at its ip and port
 * when "cameraIsLocal" is true, or through the streaming API otherwise, so four request shapes are
 * possible. All four share raw-body mode and use EmptyUserInfoParser as the reply handler. A null
 * bundle yields an empty list.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.EmptyUserInfoParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MotionSettingsPushService extends RequestService {
    private final Logger log = Logger.getLogger(MotionSettingsPushService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        HttpRequest httpRequest = null;
        if (bundle != null) {
            String camera = String.valueOf(bundle.getInt("camera"));
            boolean isLocal = bundle.getBoolean("cameraIsLocal");
            // A bundle without "enabled" reads as false and therefore turns detection off with a
            // DELETE.
            if (bundle.getBoolean("enabled")) {
                // Region values are plain ints passed through unchecked. Missing keys read as 0,
                // so an empty bundle would send a zero-sized region at 0,0.
                int x = bundle.getInt("x");
                int y = bundle.getInt("y");
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
                String sensitivity;
                // Sensitivity codes map to names: 1 is "medium" and 2 is "high". Every other
                // value, including 0, a missing key or 7, falls to "low".
                switch (bundle.getInt("sensitivity")) {
                    case 1:
                        sensitivity = "medium";
                        break;
                    case 2:
                        sensitivity = "high";
                        break;
                    default:
                        sensitivity = "low";
                        break;
                }
                if (isLocal) {
                    String ip = bundle.getString("localCameraIp");
                    int port = bundle.getInt("localCameraPort");
                    String password = bundle.getString("localCameraPassword");
                    this.log.debug("DOING LOCAL MOTION DETECTOR SETTINGS POST REQUEST: " + ip + " " + port);
                    httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_POST, ip + ":" + String.valueOf(port) + "/plugin/motion_detector");
                    httpRequest.addParam("sessionId", password);
                    httpRequest.addParam("server", "1");
                    httpRequest.addParam("camera", String.valueOf(camera));
                } else {
                    String sessionId = bundle.getString("sessionId");
                    String server = bundle.getString("server");
                    httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_POST, "/plugin/motion_detector");
                    httpRequest.addParam("sessionId", sessionId);
                    httpRequest.addParam("server", server);
                    httpRequest.addParam("camera", camera);
                }
                // Region and sensitivity are added after the route branch so both POST routes
                // carry them. For example, x 10, y 20, width 100, height 50 and sensitivity 2 send
                // "10", "20", "100", "50" and "high".
                httpRequest.addParam("x", String.valueOf(x));
                httpRequest.addParam("y", String.valueOf(y));
                httpRequest.addParam("width", String.valueOf(width));
                httpRequest.addParam("height", String.valueOf(height));
                httpRequest.addParam("sensitivity", sensitivity);
            } else if (isLocal) {
                String ip = bundle.getString("localCameraIp");
                int port = bundle.getInt("localCameraPort");
                String password = bundle.getString("localCameraPassword");
                this.log.debug("DOING LOCAL MOTION DETECTOR SETTINGS DELETE REQUEST: " + ip + " " + port);
                httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_DELETE, ip + ":" + String.valueOf(port) + "/plugin/motion_detector");
                httpRequest.addParam("sessionId", password);
                httpRequest.addParam("server", "1");
                httpRequest.addParam("camera", String.valueOf(camera));
            } else {
                String sessionId = bundle.getString("sessionId");
                String server = bundle.getString("server");
                httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_DELETE, "/plugin/motion_detector");
                httpRequest.addParam("sessionId", sessionId);
                httpRequest.addParam("server", server);
                httpRequest.addParam("camera", camera);
            }
            // Raw-body mode and the handler are set once, for whichever of the four requests was
            // built.
            httpRequest.setUseRawBody();
            httpRequest.setHandler(new EmptyUserInfoParser());
            list.add(httpRequest);
        }
        return list;
    }
}
