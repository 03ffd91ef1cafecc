/*
 * Shows one growth article whose id comes from the launching intent. On creation it wires the
 * share button in the title bar and posts the id to the details endpoint. Network failures fall
 * back to a cached copy. A successful reply fills in the title, date and view count, then wraps
 * the article HTML in a styled page and loads it into a NoScrollWebView. The refresh indicator is
 * finished once the request completes.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.widget.TextView
import com.md.base.BaseActivity
import com.md.model.GrowUpDetailsM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PopupShareUtils
import com.md.view.NoScrollWebView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import org.json.JSONObject

class GrowUpDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grow_up_details)
        // The second argument sets the right-hand title text, which init_Listener turns into the
        // share button.
        changeTitle("成长详情","分享")
        init_Listener()
        getData()

    }

    fun init_Listener() {
        tv_right_title.setOnClickListener {
            // Shares using the intro, growupMonth and id extras, with share type 4.
            PopupShareUtils.showshare(this, intent.getStringExtra("intro"), "", 4, intent.getStringExtra("growupMonth"), intent.getStringExtra("id"))
        }


    }

    private fun getData() {

        mRequest = NoHttp.createStringRequest(HttpIp.GrowUpDetails, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        // The cache key ends with the article id, so each article is cached on its own.
        mRequest.setCacheKey("http://app.example/app/common/adolesce/info" + intent.getStringExtra("id"))
        // Asks the network first and reads the cached response only when the network request
        // fails.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<GrowUpDetailsM>(this,true,GrowUpDetailsM::class.java){
            override fun doWork(data: GrowUpDetailsM, backinfo: String) {
                if ("100"==data.code){
                    findViewById<TextView>(R.id.tv_growup_title).setText(data.data!!.infoTitle)
                    // Keeps only the first 10 characters of createTime. For a "yyyy-MM-dd
                    // HH:mm:ss" stamp, that is the yyyy-MM-dd date part.
                    findViewById<TextView>(R.id.tv_growup_time).setText(data.data!!.createTime.substring(0,10))
                    findViewById<TextView>(R.id.tv_growup_see).setText("浏览"+data.data!!.seeCtn)
                    // The CSS centres the content at 90% width and caps images at 100% width, so
                    // wide pictures shrink to fit the screen.
                    var html = "<!doctype html><html>\n" +
                            "<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n" +
                            ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
                            ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
                            ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
                            ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
                            " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" +
                            "</style>\n" +
                            "<body style=\"padding:0; margin:0; \"><div class=\"con\">"+data.data!!.infoContent+"</div></body></html>"

                    // The base URL is what relative links and images inside the article resolve
                    // against; the history URL is left null.
                    findViewById<NoScrollWebView>(R.id.web_growup).loadDataWithBaseURL("http://web.example/",
                            html,"text/html","UTF-8",null)
                }
            }

            override fun onFinally(what: JSONObject?, backinfo: String?, netstate: Boolean) {
                super.onFinally(what, backinfo, netstate)
                // Finishes the pull-to-refresh indicator whether or not the request produced data.
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()

            }
        },true)

    }
}
