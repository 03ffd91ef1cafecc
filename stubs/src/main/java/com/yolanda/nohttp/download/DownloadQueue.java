/* Stand-in for NoHttp's DownloadQueue: the app only holds it (CallServer.getDownloadInstance). */
package com.yolanda.nohttp.download;

public class DownloadQueue {
}
