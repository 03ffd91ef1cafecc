/*
 * Shows a list of title and content entries fetched for one suggestId, with a placeholder view
 * when the server returns none. onViewCreated calls init first, which builds the RecyclerView
 * adapter over the shared jianyidata list and turns off refresh and load-more. It then calls
 * getdata, which posts the request. The response callback refills jianyidata in place and notifies
 * the adapter, so the adapter has to exist before any response arrives. typeid is set only by the
 * one-argument constructor and is the only value written to a Parcel.
 */
package com.md.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.md.adapter.DuDaoyijianAdapter
import com.md.base.BaseFragment
import com.md.model.Comment
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.yleducationuser.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yolanda.nohttp.NoHttp
import org.json.JSONArray

@SuppressLint("ValidFragment", "ParcelCreator")
class Dudaoyijian_Fragment : BaseFragment, Parcelable {
    private var adapter: DuDaoyijianAdapter? = null
    /**
     * Stays null when the no-argument constructor is used, and is then passed unchanged as
     * suggestId.
     */
    private var typeid: String? = null

    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced; a new
     * list would not reach the adapter.
     */
    var jianyidata = java.util.ArrayList<MessageList.DataBean>()

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(suggestId: String) : this() {
        this.typeid = suggestId
        Log.i("=======typeid=", this.typeid)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    /**
     * Hides the root with GONE while the menu is not visible; nothing happens while the view does
     * not exist yet or has been destroyed.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (this.view != null) {
            if (menuVisible) {
                this.view!!.visibility = View.VISIBLE
            } else {
                this.view!!.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        getdata()
    }

    private fun getdata() {
        mRequest = NoHttp.createStringRequest(HttpIp.suggestdetails, HttpIp.POST)
        mRequest.add("suggestId", typeid)
        getRequest(object : CustomHttpListener<Comment>(activity, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                // Any code other than "100" leaves both the list and the empty-state views as they
                // were.
                if ("100" == data.code) {
                    jianyidata.clear()
                    // data.data must be a JSON array string; an element missing "title" or
                    // "content" makes getString throw JSONException partway through, after the
                    // list has already been cleared.
                    val jsonArray = JSONArray(data.data)
                    val leng = jsonArray.length()
                    // When leng is 0 the range 0..-1 is empty, so no items are added.
                    for (i in 0..leng - 1) {
                        val item = jsonArray.getJSONObject(i)
                        jianyidata.add(
                                MessageList.DataBean(item.getString("title"), item.getString("content")))
                    }
                    adapter!!.notifyDataSetChanged()
                    // For example, 0 entries shows empty_view and hides the list, while 3 entries
                    // hides empty_view and shows the list.
                    if (jsonArray.length() == 0) {
                        getView()!!.findViewById<LinearLayout>(R.id.empty_view).setVisibility(View.VISIBLE)
                        getView()!!.findViewById<RecyclerView>(R.id.recycle_list).setVisibility(View.GONE)
                    } else {
                        getView()!!.findViewById<LinearLayout>(R.id.empty_view).setVisibility(View.GONE)
                        getView()!!.findViewById<RecyclerView>(R.id.recycle_list).setVisibility(View.VISIBLE)
                    }
                }
            }
        }, false)
    }

    fun init() {
        linearLayoutManager = LinearLayoutManager(activity)
        getView()!!.findViewById<RecyclerView>(R.id.recycle_list).setLayoutManager(linearLayoutManager)
        getView()!!.findViewById<RecyclerView>(R.id.recycle_list).setNestedScrollingEnabled(false)
        adapter = DuDaoyijianAdapter(activity, R.layout.item_dudyijian, jianyidata)
        getView()!!.findViewById<RecyclerView>(R.id.recycle_list).adapter = adapter
        // With refresh and load-more both off, SmartRefreshLayout only wraps the list, and data
        // loads once per view creation.
        getView()!!.findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        getView()!!.findViewById<SmartRefreshLayout>(R.id.smart).setEnableRefresh(false)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only typeid is written; nothing else about the fragment's state goes into the Parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.typeid)
    }

}
