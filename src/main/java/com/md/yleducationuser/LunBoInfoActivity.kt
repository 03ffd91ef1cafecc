/*
 * Shows the detail page of a slider item in a WebView. After enabling JavaScript and DOM storage,
 * it posts the intent's "id" as sliderId to slide_details. On code "100" it hands the returned
 * content to setwebview.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.webkit.WebView
import com.md.base.BaseActivity
import com.md.model.CommentModel
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.yolanda.nohttp.NoHttp

class LunBoInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lun_bo_info)
        changeTitle("详情")

        // These settings are applied before any content is loaded, so scripts and storage in the
        // page can work.
        findViewById<WebView>(R.id.web_infolunbo).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_infolunbo).settings.domStorageEnabled = true
        getdata()
    }

    private fun getdata() {
        mRequest = NoHttp.createStringRequest(HttpIp.slide_details, HttpIp.POST)

        mRequest.add("sliderId",intent.getStringExtra("id"))
        getRequest(object : CustomHttpListener<CommentModel>(baseContext, true, CommentModel::class.java) {
            override fun doWork(t: CommentModel, code: String) {
                // Other codes leave the WebView without content.
                if ("100" == t.code) {
                    setwebview(findViewById(R.id.web_infolunbo),t.data.content)
                }
            }
        }, true)
    }
}
