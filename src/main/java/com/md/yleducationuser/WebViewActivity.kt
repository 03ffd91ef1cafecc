/*
 * Shows HTML in a WebView with JavaScript and DOM storage turned on, and takes its title from the
 * "id" extra. A "content" extra is rendered at once. A "code" extra sends a POST to sys_html_info,
 * and when the response code is "100" the returned HTML replaces anything already shown.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils

import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        changeTitle(intent.getStringExtra("id"))
        web_info.settings.javaScriptEnabled = true
        web_info.settings.domStorageEnabled = true
        if (!TextUtils.isEmpty(intent.getStringExtra("content")))
            setwebview(web_info, intent.getStringExtra("content"))
        if (!TextUtils.isEmpty(intent.getStringExtra("code"))) {
            getdata()
        }
    }

    private fun getdata() {
        mRequest = NoHttp.createStringRequest(HttpIp.sys_html_info, HttpIp.POST)
        mRequest!!.add("code", intent.getStringExtra("code"))
        // Adding the code to the key gives each page its own cache entry. This cache mode reads
        // that entry only when the network request fails.
        mRequest!!.setCacheKey("http://api.example/app/sys/common/sys_html_info" + intent.getStringExtra("code"))
        mRequest!!.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    setwebview(web_info, data.data)
                }
            }
        }, true)
    }

}
