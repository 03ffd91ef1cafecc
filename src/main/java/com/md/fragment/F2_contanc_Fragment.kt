/*
 * Shows the signed-in user's friend list in a pull-to-refresh list and refetches it when an
 * EventBus string message matches the one this fragment checks for. onViewCreated sets up the
 * click handlers and the list, then starts the first fetch; getdata must run after init because
 * its callbacks dereference the adapter. Each successful response rebuilds the shared contacts
 * list in place, and the adapter, which holds that same list, is then notified. The request is
 * cached per token, so a failed network call falls back to that user's last cached list.
 */
package com.md.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.md.adapter.ContanctAdapter
import com.md.base.BaseFragment
import com.md.model.ContactM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.md.yleducationuser.GroupActivity
import com.md.yleducationuser.NewFriendActivity
import com.md.yleducationuser.R
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.fragment_contact.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class F2_contanc_Fragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    /**
     * Hides the whole root view while the fragment is not the visible menu page; before
     * onCreateView the view is null, so the visibility change is skipped.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check stops a second register call, which EventBus rejects, if the view
        // is created again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initclick()
        init()
        getdata(false)
    }

    /**
     * showHud is passed to getRequest; the first load passes false, while pull-to-refresh and the
     * event handler pass true.
     */
    private fun getdata(showHud: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.friend_list, HttpIp.POST)
        // Adding the token to the cache key gives each user a separate cache entry, so a failed
        // request never shows another account's friends.
        mRequest.setCacheKey("http://api.example/app/groupchat/friend_list" + PreferencesUtils.getString(activity, "token"))
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<ContactM>(activity, true, ContactM::class.java) {
            override fun doWork(data: ContactM, code: String) {
                // Only code "100" replaces the list; any other code leaves the current contacts
                // unchanged.
                if ("100" == data.code) {
                    contacts.clear()
                    // Flattens the groups into one list, e.g. groups of 2 and 3 contacts give 5
                    // rows, with positions 0 and 2 flagged index = 1.
                    for (group in data.data) {
                        // mark the first contact of each group
                        group.ls[0].index = 1
                        contacts.addAll(group.ls)
                    }
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }

            // Runs after success or failure: it stops both refresh indicators and shows the empty
            // view whenever the adapter ends up with no rows.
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
        }, showHud)
    }

    var contacts = ArrayList<ContactM.DataBean.LsBean>()
    private var adapter: ContanctAdapter? = null
    fun init() {
        linearLayoutManager =
            LinearLayoutManager(activity)
        recycle_list.setLayoutManager(linearLayoutManager)
        recycle_list.setNestedScrollingEnabled(false)
        adapter = ContanctAdapter(activity, R.layout.item_contanct, contacts)
        recycle_list.setAdapter(adapter)
        // Load-more is disabled because each fetch replaces the whole list; only pull-to-refresh
        // triggers a new request.
        smart.setEnableLoadMore(false)
        smart.setOnRefreshListener(OnRefreshListener { getdata(true) })
    }

    private fun initclick() {
        tv_new_friend.setOnClickListener(View.OnClickListener { StartActivity(NewFriendActivity::class.java) })
        tv_new_group.setOnClickListener(View.OnClickListener { StartActivity(GroupActivity::class.java) })
    }

    @Subscribe
    fun onMessageEvent(s: String) {
        // Any other string posted on the bus is ignored.
        if ("删除好友" == s) {
            getdata(true)
        }
    }
}
