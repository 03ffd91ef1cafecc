/*
 * Shows a paged, searchable list of the user's group chats. getdata posts the shared pager and the
 * search keyword, then advances pager after each successful page, and page 1 clears locadata
 * first. Refresh, search and resume therefore reset pager to 1 before calling it, while load-more
 * does not. Group creation or exit arrives as an EventBus string and is only recorded in isre;
 * onResume then reloads from page 1 once the screen is visible again.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.md.adapter.GroupAdapter
import com.md.base.BaseActivity
import com.md.model.GroupList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_group.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

//我的群组
class GroupActivity : BaseActivity() {
    /**
     * The same list instance is held by GroupAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    var locadata = ArrayList<GroupList.DataBean>()
    private var adapter: GroupAdapter? = null
    /**
     * Non-empty while a reload is pending; set by onMessageEvent and cleared in onResume before
     * reloading.
     */
    var isre = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        changeTitle("群组")
        EventBus.getDefault().register(this)
        init()
        getdata(true)
    }

    /**
     * isquan is forwarded to getRequest: first load, search and resume pass true, while refresh
     * and load-more pass false.
     */
    private fun getdata(isquan: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.groupchat_list, HttpIp.POST)
        mRequest.add("page", pager)
        mRequest.add("keyWord", et_search.text.toString())
        // The cache key combines a fixed prefix with the stored token, page and keyword, so each
        // user, page and query has its own cached response, read only when the network request
        // fails.
        mRequest.setCacheKey("http://api.school-app.example/app/groupchat/groupchat_list" + PreferencesUtils.getString(baseContext, "token") + "page=" + pager + "keyWord=" + et_search.text.toString())
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<GroupList>(baseContext, true, GroupList::class.java) {
            override fun doWork(obj: GroupList?, code: String?) {
                if ("100" == obj!!.code) {
                    // Page 1 replaces the list and later pages append; e.g. after pages 1 and 2
                    // are shown, pager is 3 and a load-more appends page 3.
                    if (pager == 1) {
                        locadata.clear()
                    }
                    locadata.addAll(obj.data!!)
                    adapter!!.notifyDataSetChanged()
                    // pager advances only on code "100", so a failed page is requested again on
                    // the next load-more.
                    pager += 1
                }
            }

            // Stops both refresh indicators and shows the empty view whenever the adapter holds no
            // items.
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
        }, isquan)
    }

    fun init() {
        img_title_rigth.setImageResource(R.drawable.btn_newpage_addfriend)
        linearLayoutManager = LinearLayoutManager(baseContext)
        recycle_list.layoutManager = linearLayoutManager
        recycle_list.isNestedScrollingEnabled = false
        adapter = GroupAdapter(baseContext, R.layout.item_tongcheng, locadata)
        recycle_list.adapter = adapter
        //刷新
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                getdata(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                pager = 1
                getdata(false)
            }
        })
        //搜索
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BaseActivity.showOrHide(baseContext)
                pager = 1
                getdata(true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        //选人
        img_title_rigth.setOnClickListener {
            StartActivity(SelectpersActivity::class.java)
        }
    }

    @Subscribe
    fun onMessageEvent(message: String) {
        if ("创建群组成功" == message) {
            isre = "创建群组成功"
        }
        if ("退出群聊" == message) {
            isre = "退出群聊"
        }
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(isre)) {
            isre = ""
            pager = 1
            getdata(true)
        }
    }
}
