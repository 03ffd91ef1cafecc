/* Stand-in for NoHttp's RequestMethod: the two methods the app sends. */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
