/*
 * Builds the single HTTP GET that reads a camera's motion detector settings and hands the reply to
 * MotionSettingsParser. A true "cameraIsLocal" sends it straight to the camera at its local ip and
 * port; otherwise it goes through the streaming API. Both routes add the same three parameters,
 * sessionId, server and camera, but take their values from different bundle keys. A null bundle,
 * or an IllegalArgumentException during building, gives back an empty list.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.MotionSettingsParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MotionSettingsGetService extends RequestService {
    private final Logger log = Logger.getLogger(MotionSettingsGetService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        HttpRequest httpRequest = null;
        try {
            if (bundle != null) {
                int camera = bundle.getInt("camera");
                if (bundle.getBoolean("cameraIsLocal")) {
                    String ip = bundle.getString("localCameraIp");
                    int port = bundle.getInt("localCameraPort");
                    // On the direct route the local camera password fills the sessionId parameter
                    // and server is fixed at "1".
                    String password = bundle.getString("localCameraPassword");
                    this.log.debug("DOING LOCAL MOTION DETECTOR SETTINGS GET REQUEST: " + ip + " " + port);
                    httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_GET, ip + ":" + String.valueOf(port) + "/plugin/motion_detector");
                    httpRequest.addParam("sessionId", password);
                    httpRequest.addParam("server", "1");
                    httpRequest.addParam("camera", String.valueOf(camera));
                } else {
                    String sessionId = bundle.getString("sessionId");
                    String server = bundle.getString("server");
                    httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_GET, "/plugin/motion_detector");
                    httpRequest.addParam("sessionId", sessionId);
                    httpRequest.addParam("server", server);
                    httpRequest.addParam("camera", String.valueOf(camera));
                }
                // The parser is attached after the branch, so both routes share it.
                httpRequest.setHandler(new MotionSettingsParser());
                list.add(httpRequest);
            }
        } catch (IllegalArgumentException e) {
            this.log.error(e.getLocalizedMessage());
        }
        return list;
    }
}
