/*
 * Immutable pair of an HTTP status code and the response body text, built by
 * NetworkClient.postJson from each reply.
 */
package com.torsato.net;

public class NetResponse {
    private final int statusCode;
    private final String body;

    public NetResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
