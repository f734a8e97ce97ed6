/*
 * Builds the single HTTP POST that sets a camera's IR LED mode, with EmptyUserInfoParser as the
 * reply handler. The "cameraIsLocal" flag routes it either directly to a local camera or through
 * the streaming API. The numeric "state" from the bundle is turned into the mode name that is sent
 * as the "state" parameter. A null bundle yields an empty list.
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

public final class IrLedSettingsPushService extends RequestService {
    private final Logger log = Logger.getLogger(IrLedSettingsPushService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        HttpRequest httpRequest = null;
        if (bundle != null) {
            String camera = String.valueOf(bundle.getInt("camera"));
            boolean isLocal = bundle.getBoolean("cameraIsLocal");
            int state = bundle.getInt("state");
            String stateName = "";
            // The index is the state code: 0 gives "off", 1 gives "on" and 2 gives "auto". A
            // missing key reads as 0 and so sends "off".
            String[] stateNames = new String[]{"off", "on", "auto"};
            // An out-of-range code such as 3 or -1 is only logged; the request is still built and
            // sent with stateName left at its initial value.
            if (state < 0 || state >= stateNames.length) {
                this.log.warn("incorrect state code " + state);
            } else {
                stateName = stateNames[state];
            }
            this.log.debug("sending state " + stateName);
            if (isLocal) {
                String ip = bundle.getString("localCameraIp");
                int port = bundle.getInt("localCameraPort");
                String password = bundle.getString("localCameraPassword");
                this.log.debug("DOING LOCAL IR LED SETTINGS POST REQUEST: " + ip + " " + port);
                httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_POST, ip + ":" + String.valueOf(port) + "/plugin/ir_led");
                httpRequest.addParam("sessionId", password);
                httpRequest.addParam("server", "1");
                httpRequest.addParam("camera", String.valueOf(camera));
            } else {
                String sessionId = bundle.getString("sessionId");
                String server = bundle.getString("server");
                httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_POST, "/plugin/ir_led");
                httpRequest.addParam("sessionId", sessionId);
                httpRequest.addParam("server", server);
                httpRequest.addParam("camera", camera);
            }
            // "state" is added after the route branch so that both the direct and the streaming
            // request carry it.
            httpRequest.addParam("state", stateName);
            httpRequest.setUseRawBody();
            httpRequest.setHandler(new EmptyUserInfoParser());
            list.add(httpRequest);
        }
        return list;
    }
}
