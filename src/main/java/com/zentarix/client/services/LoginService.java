/*
 * Builds the one POST to the public API's sessions endpoint that logs in, with SessionParser
 * handling the reply. It sends the bundle's login, password, client type and client version
 * together with the application's app key. A null bundle yields an empty list, so nothing is sent.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.SessionParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LoginService extends RequestService {
    private final Logger log = Logger.getLogger(LoginService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        if (bundle != null) {
            String login = bundle.getString("login");
            String password = bundle.getString("password");
            String clientType = bundle.getString("clientType");
            String clientVersion = bundle.getString("clientVersion");
            HttpRequest httpRequest = new HttpRequest(RequestCategory.RC_PUBLIC_API, HttpMethod.HTTP_POST, "/public/sessions");
            httpRequest.addParam("login", login);
            httpRequest.addParam("password", password);
            // appKey is taken from ZentaRixApplication rather than from the bundle, so callers
            // cannot override it.
            httpRequest.addParam("appKey", ZentaRixApplication.getAppId());
            httpRequest.addParam("clientType", clientType);
            httpRequest.addParam("clientVersion", clientVersion);
            httpRequest.setHandler(new SessionParser());
            list.add(httpRequest);
        }
        return list;
    }
}
