/* Stand-in for NoHttp's Response: get() is the body (null when the request failed). */
package com.yolanda.nohttp.rest;

public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
