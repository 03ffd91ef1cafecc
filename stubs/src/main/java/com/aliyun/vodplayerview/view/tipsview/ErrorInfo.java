/* Stand-in for the Aliyun player demo module's ErrorInfo. */
package com.aliyun.vodplayerview.view.tipsview;

public enum ErrorInfo {
    Normal, UnConnectInternet
}
