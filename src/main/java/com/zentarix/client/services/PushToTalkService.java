/*
 * Builds the one POST to the "/talk" endpoint that delivers a recorded audio clip to a camera,
 * either straight to a local camera at its ip and port or through the streaming API. The recorded
 * bytes become the binary request body, typed "audio/L16". Sample format, rate and channel count
 * travel as string parameters alongside the session, server and camera ones. EmptyUserInfoParser
 * reads the reply, and a null bundle yields an empty list.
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

public final class PushToTalkService extends RequestService {
    private final Logger log = Logger.getLogger(PushToTalkService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        if (bundle != null) {
            String camera = String.valueOf(bundle.getInt("camera"));
            boolean isLocal = bundle.getBoolean("cameraIsLocal");
            // The bundle must carry "soundRecordedForPushToTalk", because its length is read for
            // the log line before the request is built.
            byte[] sound = bundle.getByteArray("soundRecordedForPushToTalk");
            // Sample format, rate and channels are read as strings and forwarded as given, with no
            // parsing or checks.
            String sampleFormat = bundle.getString("sampleFormat");
            String sampleRate = bundle.getString("sampleRate");
            String channels = bundle.getString("channels");
            this.log.debug("sending record with params " + sound.length + " " + sampleFormat + " " + sampleRate + " " + channels);
            HttpRequest httpRequest = null;
            if (isLocal) {
                String ip = bundle.getString("localCameraIp");
                int port = bundle.getInt("localCameraPort");
                String password = bundle.getString("localCameraPassword");
                this.log.debug("LOCAL PushToTalk REQUEST: " + ip + " " + port);
                httpRequest = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_POST, ip + ":" + String.valueOf(port) + "/talk");
                httpRequest.addParam("sessionId", password);
                httpRequest.addParam("server", "1");
                httpRequest.addParam("camera", String.valueOf(camera));
            } else {
                String sessionId = bundle.getString("sessionId");
                String server = bundle.getString("server");
                httpRequest = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_POST, "/talk");
                httpRequest.addParam("sessionId", sessionId);
                httpRequest.addParam("server", server);
                httpRequest.addParam("camera", camera);
            }
            httpRequest.addParam("sampleFormat", sampleFormat);
            httpRequest.addParam("sampleRate", sampleRate);
            httpRequest.addParam("channels", channels);
            // The clip body and the format parameters are added after the route branch, so the
            // direct and streaming requests carry the same audio description.
            httpRequest.setBinaryBody(sound, "audio/L16");
            httpRequest.setUseRawBody();
            httpRequest.setHandler(new EmptyUserInfoParser());
            list.add(httpRequest);
        }
        return list;
    }
}
