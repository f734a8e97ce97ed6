/*
 * Builds the one DELETE on the public API that ends a session, with MockParser as the reply
 * handler. The session is named by the bundle's "sessionId", which becomes the last path segment.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.MockParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LogoutService extends RequestService {
    private final Logger log = Logger.getLogger(LogoutService.class);

    @Override
    protected final List createRequests(Bundle bundle) {
        List list = new ArrayList();
        if (bundle != null) {
            try {
                // The session id travels in the path, not as a parameter; for example "s1" gives
                // "/public/sessions/s1". An IllegalArgumentException while building is logged and
                // leaves the list empty.
                HttpRequest httpRequest = new HttpRequest(RequestCategory.RC_PUBLIC_API, HttpMethod.HTTP_DELETE, "/public/sessions/" + bundle.getString("sessionId"));
                httpRequest.setHandler(new MockParser());
                list.add(httpRequest);
            } catch (IllegalArgumentException e) {
                this.log.error(e.getLocalizedMessage());
            }
        }
        return list;
    }
}
