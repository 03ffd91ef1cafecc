/*
 * Shows a paged list from the user_city endpoint, with pull-to-refresh and load-more. Both
 * gestures go through getdata, which sends the current pager value. Page 1 replaces locadata and
 * later pages are appended, and the adapter shares that same list. Each successful page advances
 * pager, so the next load-more asks for the following page.
 */
package com.md.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.md.adapter.TongChengAdapter
import com.md.base.BaseFragment
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.yleducationuser.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.fragment_location.*

import org.json.JSONObject

class F2_location_Fragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }


    /**
     * Hides the root view while this fragment is not the visible menu page; the call is skipped
     * while no view exists yet.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        getdata()
    }

    private fun getdata() {
        mRequest = NoHttp.createStringRequest(HttpIp.user_city, HttpIp.POST)
        // Sends the page number held in pager; the shared field is only reset to 1 by onRefresh.
        mRequest.add("page", pager)
        getRequest(object : CustomHttpListener<MessageList>(activity, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                    // A refresh resets pager to 1, so this response clears the old rows. Pager
                    // then becomes 2, and the next load-more requests page 2 and appends it.
                    if (pager == 1) {
                        locadata.clear()
                    }
                    locadata.addAll(data.data)
                    adapter!!.notifyDataSetChanged()
                    // Pager only advances on code "100", so after a failed or rejected response,
                    // load-more asks for the same page again.
                    pager++
                }
            }

            // Runs after success or failure: it ends both refresh and load-more indicators and
            // toggles the empty view by the adapter's row count.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smart.finishLoadMore()
                smart.finishRefresh()
                if (adapter!!.itemCount == 0) {
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                } else {
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }
        }, false)
    }

    var locadata = ArrayList<MessageList.DataBean>()
    private var adapter: TongChengAdapter? = null
    fun init() {
        linearLayoutManager = LinearLayoutManager(activity)
        recycle_list.setLayoutManager(linearLayoutManager)
        recycle_list.setNestedScrollingEnabled(false)
        adapter =TongChengAdapter(activity,R.layout.item_tongcheng,locadata)
        recycle_list.setAdapter(adapter)
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reset has to come before getdata, so the request asks for page 1 and doWork
                // clears the existing rows.
                pager = 1
                getdata()
            }
        })
    }
}
