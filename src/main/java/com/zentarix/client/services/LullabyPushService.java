/*
 * Builds the one request that changes a camera's lullaby. When "enabled" is true it POSTs the
 * chosen song and volume; otherwise it sends a DELETE with no song data. Each of these goes either
 * straight to a local camera at its ip and port or through the streaming API, so there are four
 * request shapes. All four share the sessionId, server and camera parameters and the raw-body
 * mode. The POST reply is read by LullabyParser and the DELETE reply by EmptyUserInfoParser. A
 * null bundle yields an empty list.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.EmptyUserInfoParser;
import com.zentarix.client.parsers.LullabyParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LullabyPushService extends RequestService {
    private final Logger log = Logger.getLogger(LullabyPushService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        HttpRequest httpRequest = null;
        if (bundle != null) {
            String camera = String.valueOf(bundle.getInt("camera"));
            boolean isLocal = bundle.getBoolean("cameraIsLocal");
            // A missing "enabled" key reads as false, so such a bundle turns the lullaby off
            // rather than starting one.
            if (bundle.getBoolean("enabled")) {
                // Missing "song" or "volume" keys read as 0 and are sent as "0". The values are
                // boxed only so they can be logged and turned into strings.
                Integer song = Integer.valueOf(bundle.getInt("song"));
                Integer volume = Integer.valueOf(bundle.getInt("volume"));
                this.log.debug("sending song " + song + ", volume " + volume);
                if (isLocal) {
                    String ip = bundle.getString("localCameraIp");
                    int port = bundle.getInt("localCameraPort");
                    String password = bundle.getString("localCameraPassword");
                    this.log.debug("DOING LOCAL LULLABY POST REQUEST: " + ip + " " + port);
                    httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_POST, ip + ":" + String.valueOf(port) + "/plugin/lullaby");
                    httpRequest.addParam("sessionId", password);
                    httpRequest.addParam("server", "1");
                    httpRequest.addParam("camera", String.valueOf(camera));
                } else {
                    String sessionId = bundle.getString("sessionId");
                    String server = bundle.getString("server");
                    httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_POST, "/plugin/lullaby");
                    httpRequest.addParam("sessionId", sessionId);
                    httpRequest.addParam("server", server);
                    httpRequest.addParam("camera", camera);
                }
                // Song and volume are added after the route branch so both the direct and the
                // streaming POST carry them; for example, song 2 and volume 40 send "2" and "40".
                httpRequest.addParam("song", song.toString());
                httpRequest.addParam("volume", volume.toString());
                httpRequest.setHandler(new LullabyParser());
            } else if (isLocal) {
                String ip = bundle.getString("localCameraIp");
                int port = bundle.getInt("localCameraPort");
                String password = bundle.getString("localCameraPassword");
                this.log.debug("DOING LOCAL LULLABY DELETE REQUEST: " + ip + " " + port);
                httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_DELETE, ip + ":" + String.valueOf(port) + "/plugin/lullaby");
                httpRequest.addParam("sessionId", password);
                httpRequest.addParam("server", "1");
                httpRequest.addParam("camera", String.valueOf(camera));
                httpRequest.setHandler(new EmptyUserInfoParser());
            } else {
                String sessionId = bundle.getString("sessionId");
                String server = bundle.getString("server");
                httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_DELETE, "/plugin/lullaby");
                httpRequest.addParam("sessionId", sessionId);
                httpRequest.addParam("server", server);
                httpRequest.addParam("camera", camera);
                httpRequest.setHandler(new EmptyUserInfoParser());
            }
            // Raw-body mode is applied once here, to whichever of the four requests was built.
            httpRequest.setUseRawBody();
            list.add(httpRequest);
        }
        return list;
    }
}
