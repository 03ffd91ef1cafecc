/*
 * Takes WeChat callbacks through the Umeng WXCallbackActivity base and adds no behavior of its
 * own.
 */
package com.md.yleducationuser.wxapi

import android.os.Bundle

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity:WXCallbackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
