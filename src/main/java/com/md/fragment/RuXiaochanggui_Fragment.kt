/*
 * Shows a report page in a WebView whose URL is built from the tool details, child, curriculum and
 * type values passed to the constructor. The WebView gets DOM storage and JavaScript enabled,
 * loads url and drives a progress bar from the load progress. EventBus events can replace the type
 * or the curriculum id, after which seturl rebuilds url and the page loads again. Registration
 * happens in onCreateView and is undone only in onDestroy, so events keep arriving while no view
 * exists.
 */
package com.md.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import com.md.adapter.DuDaoyijianAdapter
import com.md.base.BaseFragment
import com.md.model.eventbus.DataEvent
import com.md.yleducationuser.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("ValidFragment", "ParcelCreator")
class RuXiaochanggui_Fragment() :BaseFragment(),Parcelable {
    override fun describeContents(): Int {
        TODO("not implemented")
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        TODO("not implemented")
    }

    /**
     * Query values for the report URL; curriculumId and type can be replaced later by
     * onMessageEvent.
     */
    private var toolDetailsId: String?=null
    private var childrenId: String?=null
    private var curriculumId: String?=null
    private var type: String?=null
    private var positions: String?=null
    var isshow:Boolean = false;

    constructor(toolDetailsId: String, childrenId: String, curriculumId: String, type: String,positions:String) : this() {
        this.toolDetailsId = toolDetailsId
        this.childrenId = childrenId
        this.curriculumId = curriculumId
        this.type = type
        this.positions = positions
    }
    private var adapter: DuDaoyijianAdapter? = null
    /**
     * Rebuilt by seturl before each load; empty until onViewCreated first calls seturl.
     */
    var url = ""

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // the view may be recreated while this instance stays registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_ruxiao, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
            var webSetting: WebSettings = requireView().findViewById<WebView>(R.id.web_ruxiao).getSettings()
            webSetting.setDomStorageEnabled(true)
            // 设置是否支持JavaScript，若为true则表示支持
            webSetting.setJavaScriptEnabled(true)
            // url has to be built here, before loadUrl reads it on the next line.
            seturl()
        requireView().findViewById<WebView>(R.id.web_ruxiao).loadUrl(url)
        // Below 100 the bar is shown with the current progress; at 100 it is hidden.
        requireView().findViewById<WebView>(R.id.web_ruxiao).setWebChromeClient(object : WebChromeClient() {
            public override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    if (requireView().findViewById<ProgressBar>(R.id.progressBar) != null) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE);
                    }
                } else {
                    if (requireView().findViewById<ProgressBar>(R.id.progressBar) != null) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE);
                        requireView().findViewById<ProgressBar>(R.id.progressBar).setProgress(newProgress);
                    }
                }
            }
        })
    }

    /**
     * Unregistering here, not when the view goes, keeps the fields updated by events while no view
     * exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        // Replaces one URL parameter, rebuilds the URL and reloads it. While no view exists only the
        // URL changes; the view made again loads it.
        if ("刷新webview_type" == event.data1) {
            type = event.data2
            seturl()
            view?.findViewById<WebView>(R.id.web_ruxiao)?.loadUrl(url)
        }
        if ("刷新webview_curriculumId" == event.data1) {
            curriculumId = event.data2

            seturl()
            view?.findViewById<WebView>(R.id.web_ruxiao)?.loadUrl(url)
        }
    }
    /**
     * Leaves curriculumId out when it is null or empty, e.g. toolDetailsId=3, childrenId=5, type=1
     * gives ?toolDetailsId=3&childrenId=5&type=1, and curriculumId=9 adds &curriculumId=9 before
     * type.
     */
    fun seturl(){
        if (TextUtils.isEmpty(curriculumId) ) {
            url = "http://h5.example/report/reportTool?toolDetailsId=" + toolDetailsId + "&childrenId=" + childrenId + "&type=${type}"
        } else {
            url = "http://h5.example/report/reportTool?toolDetailsId=" + toolDetailsId + "&childrenId=" + childrenId + "&curriculumId=" + curriculumId + "&type=${type}"
        }
    }
}
