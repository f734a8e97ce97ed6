/*
 * Builds the single HTTP GET that reads a camera's lullaby settings and attaches LullabyParser to
 * read the reply. "cameraIsLocal" picks the route: true addresses the camera directly at its local
 * ip and port, while false or missing goes through the streaming API. Both routes send sessionId,
 * server and camera parameters. A null bundle, or an IllegalArgumentException raised while
 * building, leaves the returned list empty.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.LullabyParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LullabyGetService extends RequestService {
    private final Logger log = Logger.getLogger(LullabyGetService.class);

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
                    // The local password is sent under the sessionId key and server is always "1"
                    // on this route, whereas the streaming route takes both values from the
                    // bundle.
                    String sessionId = bundle.getString("localCameraPassword");
                    this.log.debug("DOING LOCAL LULLABY GET REQUEST: " + ip + " " + port);
                    // Path example: ip "cam" and port 80 give "cam:80/plugin/lullaby".
                    httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_GET, ip + ":" + String.valueOf(port) + "/plugin/lullaby");
                    httpRequest.addParam("sessionId", sessionId);
                    httpRequest.addParam("server", "1");
                    httpRequest.addParam("camera", String.valueOf(camera));
                } else {
                    String sessionId2 = bundle.getString("sessionId");
                    String server = bundle.getString("server");
                    httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_GET, "/plugin/lullaby");
                    httpRequest.addParam("sessionId", sessionId2);
                    httpRequest.addParam("server", server);
                    httpRequest.addParam("camera", String.valueOf(camera));
                }
                httpRequest.setHandler(new LullabyParser());
                list.add(httpRequest);
            }
        } catch (IllegalArgumentException e) {
            this.log.error(e.getLocalizedMessage());
        }
        return list;
    }
}
