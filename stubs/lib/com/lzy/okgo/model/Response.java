// Stand-in for OkGo's Response, written for this app: only the members the app calls.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    // The downloaded file, or null on error.
    public T body() {
        return body;
    }
}
