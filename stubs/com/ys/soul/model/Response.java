/*
 * Stand-in for Soul's response: the parsed reply body, null when the call failed.
 */
package com.ys.soul.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
