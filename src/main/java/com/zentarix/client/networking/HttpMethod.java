package com.zentarix.client.networking;

public enum HttpMethod {
    HTTP_GET, HTTP_POST, HTTP_PUT, HTTP_DELETE
}
