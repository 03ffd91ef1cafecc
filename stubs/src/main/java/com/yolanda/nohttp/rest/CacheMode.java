/* Stand-in for NoHttp's CacheMode: DEFAULT = network only; REQUEST_NETWORK_FAILED_READ_CACHE = answer from the
   last good body stored under the cache key when the network fails. */
package com.yolanda.nohttp.rest;

public enum CacheMode {
    DEFAULT, REQUEST_NETWORK_FAILED_READ_CACHE
}
