// Part of the small XAR reader stand-in (the XAR library is not served here).
package com.raltalor.xar;

import java.io.IOException;

import okhttp3.Response;

/**
 * Stand-in for the in-house XAR reader library: an HTTP request for archive bytes was answered
 * with an unsuccessful status. The response (its body already closed) tells code and message.
 */
public class HttpException extends IOException {

    private final Response response;

    public HttpException(Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
