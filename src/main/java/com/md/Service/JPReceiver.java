/*
 * Subclasses the JPush message receiver, overriding nothing, so inherited behavior applies.
 */
package com.md.Service;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPReceiver extends JPushMessageReceiver {
}
