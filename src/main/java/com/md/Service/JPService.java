/*
 * Subclasses the JPush common service, overriding nothing, so inherited behavior applies.
 */
package com.md.Service;

import cn.jpush.android.service.JCommonService;

public class JPService extends JCommonService {
}
