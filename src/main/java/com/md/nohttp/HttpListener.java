/*
 * Callback pair that receives a request's what value and its response, on success or on failure.
 */
package com.md.nohttp;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

}
