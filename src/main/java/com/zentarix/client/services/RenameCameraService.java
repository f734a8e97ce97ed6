/*
 * Builds the one POST on the public API that renames either a whole server or one camera on it in
 * the roster. The new name and the session id are sent as parameters, and EmptyUserInfoParser
 * reads the reply. A null bundle yields an empty list.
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

public final class RenameCameraService extends RequestService {
    private final Logger log = Logger.getLogger(RenameCameraService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        if (bundle != null) {
            String sessionId = bundle.getString("sessionId");
            String serverId = bundle.getString("serverId");
            int cameraId = bundle.getInt("cameraId");
            boolean renameServer = bundle.getBoolean("renameServer");
            String name = bundle.getString("name");
            // "renameServer" true drops the camera id from the path: serverId "s7" gives
            // "/public/roster/s7/name". With false and cameraId 3 the path is
            // "/public/roster/s7/3/name".
            String path = renameServer ? String.format("/public/roster/%s/name", new Object[]{serverId}) : String.format("/public/roster/%s/%d/name", new Object[]{serverId, Integer.valueOf(cameraId)});
            HttpRequest httpRequest = new HttpRequest(RequestCategory.RC_PUBLIC_API, HttpMethod.HTTP_POST, path);
            httpRequest.addParam("sessionId", sessionId);
            httpRequest.addParam("name", name);
            httpRequest.setUseRawBody();
            httpRequest.setHandler(new EmptyUserInfoParser());
            list.add(httpRequest);
        }
        return list;
    }
}
