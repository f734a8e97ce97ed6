/*
 * Builds the one PUT on the public API that turns a camera's push notifications on or off, sending
 * the full channel set as a JSON body. The camera object from the bundle supplies the camera id
 * and the current state of its email, SMS and Jabber channels. Those channels are re-sent with
 * their existing flags, while only push follows "state". A null bundle or a JSONException yields
 * an empty list.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.EmptyUserInfoParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotifySettingsPushService extends RequestService {
    private final Logger log = Logger.getLogger(NotifySettingsPushService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        if (bundle != null) {
            // The bundle must hold a VideoCamera under "camera", since its channel flags and id
            // are read below.
            VideoCamera videoCamera = (VideoCamera) bundle.getParcelable("camera");
            boolean enabled = bundle.getBoolean("state");
            String session = bundle.getString("session");
            String server = bundle.getString("server");
            JSONObject body = new JSONObject();
            JSONObject channels = new JSONObject();
            try {
                JSONObject channel = new JSONObject();
                // The push flag is inverted: "state" true means enabled, so it is sent as "off":
                // false.
                channel.put("off", !enabled);
                channels.put("push", channel);
                // Only the channels the camera has are included. For example, state true on a
                // camera with only an email channel, currently off, gives
                // {"channels":{"push":{"off":false},"email":{"off":true}}}.
                if (videoCamera.hasEmailChannel()) {
                    channel = new JSONObject();
                    channel.put("off", videoCamera.isEmailOff());
                    channels.put("email", channel);
                }
                if (videoCamera.hasSmsChannel()) {
                    channel = new JSONObject();
                    channel.put("off", videoCamera.isSmsOff());
                    channels.put("sms", channel);
                }
                if (videoCamera.hasJabberChannel()) {
                    channel = new JSONObject();
                    channel.put("off", videoCamera.isJabberOff());
                    channels.put("jabber", channel);
                }
                body.put("channels", channels);
                // Server and camera id are path segments, and the service name is written already
                // percent-encoded in the literal.
                String path = "/servers/" + server + "/cameras/" + videoCamera.getCameraId() + "/services/notify%3Estatus";
                HttpRequest httpRequest = new HttpRequest(RequestCategory.RC_PUBLIC_API, HttpMethod.HTTP_PUT, path);
                httpRequest.addParam("session", session);
                httpRequest.setStringBody(body.toString());
                this.log.debug("json request body: " + body.toString());
                httpRequest.setUseRawBody();
                httpRequest.setHandler(new EmptyUserInfoParser());
                list.add(httpRequest);
            } catch (JSONException e) {
                this.log.warn("exception in constructing JSON body");
            }
        }
        return list;
    }
}
