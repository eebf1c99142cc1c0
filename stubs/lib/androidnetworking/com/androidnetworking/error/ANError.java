/*
 * Stand-in for Fast Android Networking's error: an HTTP error carries the answer's body and the
 * okhttp3.Response; a connection or parse error carries neither.
 */
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    private final String errorBody;
    private final Response response;

    public ANError(Throwable cause) {
        super(cause);
        this.errorBody = null;
        this.response = null;
    }

    public ANError(Response response, String errorBody) {
        super("HTTP " + response.code());
        this.errorBody = errorBody;
        this.response = response;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Response getResponse() {
        return response;
    }
}
