/*
 * Shows the signed-in user's child profile, VIP status, learning records and bought courses, all
 * filled from one children request. onViewCreated runs init first, which wires the two
 * RecyclerViews, the pull-to-refresh layout and the click handlers, and only then calls getdata.
 * getdata's response handler rewrites the visible sections and the shared lists that the adapters
 * read. Pull-to-refresh and a matching EventBus string both call getdata again without the
 * progress overlay.
 */
package com.md.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.CoursebuyAdapter
import com.md.adapter.JiLuAdapter
import com.md.base.BaseFragment
import com.md.model.ChildGroupM
import com.md.model.OrderListM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.md.yleducationuser.AddChildInfoActivity
import com.md.yleducationuser.DuDaosuggestActivity
import com.md.yleducationuser.MyVipActivity
import com.md.yleducationuser.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

class F3_userFragment: BaseFragment() {
    private var adapter: CoursebuyAdapter? = null
    private var jladapter: JiLuAdapter? = null
    /**
     * The same list instance is handed to CoursebuyAdapter in init, so clearing and refilling it
     * followed by notifyDataSetChanged updates the course list in place.
     */
    var orderdata: ArrayList<OrderListM.DataBean> = ArrayList()
    /**
     * Keeps the last non-null grade from the server; it is passed into each new JiLuAdapter when
     * the records list is rebuilt.
     */
    var currentGrade: String = ""
    var userName: String = ""
    /**
     * Backing list for the learning-record grid; it is replaced only when the server sends a
     * non-empty lts list.
     */
    var jiludata: ArrayList<ChildGroupM.DataBean.LtsBean> = ArrayList()
    /**
     * Empty until a response carries a non-empty childrenId; the suggestions screen receives
     * whatever value is held at click time.
     */
    var childrenId: String = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment3, container, false)
    }

    /**
     * Shows or hides the whole root view to match menu visibility. The null check covers calls
     * made before the view exists or after it is gone.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            if (menuVisible) {
                view!!.visibility = View.VISIBLE
            } else {
                view!!.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must run before getdata, because the response handler dereferences adapter with !!
        // and would throw if it were still null.
        init()
        // EventBus throws when the same subscriber registers twice, so the check keeps a second
        // onViewCreated on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        getdata(true)
    }

    private fun getdata(showHud: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.children, HttpIp.POST)
        // Appending the stored token to the cache key keeps one cached response per user token.
        mRequest!!.cacheKey = "http://api.example/app/user/my/children"+ PreferencesUtils.getString(activity, "token")
        // NoHttp tries the network first and reads this cache entry only when the request fails,
        // so an offline screen can still show the last response.
        mRequest!!.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<ChildGroupM>(activity, true, ChildGroupM::class.java) {
            @SuppressLint("SetTextI18n")
            override fun doWork(data: ChildGroupM, code: String) {
                // Only code "100" updates the screen; any other code leaves every view and list as
                // it was.
                if ("100" == data.code) {
                    // A non-empty childrenId is also saved under "cid" in preferences. An empty
                    // one hides the daily section but leaves the previously held childrenId
                    // unchanged.
                    if (!TextUtils.isEmpty(data.data.childrenId)) {
                        childrenId = data.data.childrenId
                        PreferencesUtils.putString(activity, "cid", childrenId)
                        requireView().findViewById<LinearLayout>(R.id.ll_richang).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_richang).visibility = View.GONE
                    }
                    // supVip "0" shows the open-VIP entry and hides the suggestion block; any
                    // other value shows the expiry date and, if present, the first suggestion.
                    if ("0" == data.data.supVip) {
                        requireView().findViewById<LinearLayout>(R.id.ll_morejianyi).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_openvip).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_more).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_jianyi).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_morejianyi).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_openvip).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_jianyi).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_dqtime).text="到期时间："+data.data.supVipDate
                        if(data.data.suggest.length>0) {
                            requireView().findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                            // suggest holds a JSON array as text; only the "content" field of its
                            // first object is shown.
                            val jsonObject: JSONObject = JSONArray(data.data.suggest).getJSONObject(0)
                            requireView().findViewById<TextView>(R.id.tv_jianyicontent).text =
                                jsonObject.getString("content")
                        }
                    }
                    if (data.data.currentGrade != null) {
                        currentGrade = data.data.currentGrade;
                    }
                    if (data.data.childrenName != null) {
                        userName = data.data.childrenName;
                    }
                    // When lts is empty, the old records and the old adapter stay on screen.
                    if (!data.data.lts.isEmpty()) {
                        jiludata.clear()
                        jiludata.addAll(data.data.lts)
                        // A new adapter is built on each refresh because the grade and name are
                        // fixed at construction, which is why they are assigned just above.
                        jladapter = JiLuAdapter(activity, R.layout.item_jilu, jiludata, currentGrade, userName)
                        requireView().findViewById<RecyclerView>(R.id.rc_jilu).adapter = jladapter
                    }
                    // An empty childrenName means no child profile yet, so the add-child entry
                    // replaces the info card.
                    if (TextUtils.isEmpty(data.data.childrenName)) {
                        requireView().findViewById<LinearLayout>(R.id.ll_addchild).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_chinfo).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_chinfo).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_addchild).visibility = View.GONE
                        GlideUtils.loadImg(
                            data.data.childrenHead,
                            requireView().findViewById<RoundedImageView>(R.id.img_child)
                        )
                        requireView().findViewById<TextView>(R.id.tv_child_name).text = data.data.childrenName
                        // The birthday must match this full date-time pattern before CommonUtil
                        // turns it into the age text.
                        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val date: Date = format.parse(data.data.birthday)
                        requireView().findViewById<TextView>(R.id.tv_child_nianling).text =
                            CommonUtil.getAgeByBirths(date)
                        requireView().findViewById<TextView>(R.id.tv_childcontent).text = data.data.childrenInfo
                        if ("0" == data.data.sex) {
                            requireView().findViewById<ImageView>(R.id.img_sex).setImageResource(R.drawable.icon_female)
                        } else {
                            requireView().findViewById<ImageView>(R.id.img_sex).setImageResource(R.drawable.icon_man)
                        }
                        // The shared Params.kechengdata list is refilled from lcos only when a
                        // child profile exists; otherwise it keeps its earlier contents.
                        Params.kechengdata.clear()
                        Params.kechengdata.addAll(data.data.lcos)
                    }

                    orderdata.clear()
                    orderdata.addAll(data.data.lcs)
                    // itemCount is read after the notify, so the bought-course section shows
                    // exactly when the refreshed list has entries.
                    adapter!!.notifyDataSetChanged()
                    if (adapter!!.itemCount != 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_buycoure).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_buycoure).visibility = View.GONE
                    }
                }
            }

            // Runs whether or not the request succeeded, so the refresh spinner always stops. The
            // safe calls skip this if the view has already been destroyed.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                view?.findViewById<SmartRefreshLayout>(R.id.smartf3)?.finishLoadMore()
                view?.findViewById<SmartRefreshLayout>(R.id.smartf3)?.finishRefresh()
            }
        }, showHud)
    }


    fun init() {
        // Learning records lay out three per row; nested scrolling is off in both lists so that
        // they scroll with the outer refresh layout.
        gridLayoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rc_jilu).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_jilu).isNestedScrollingEnabled = false

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rc_kecheng).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rc_kecheng).isNestedScrollingEnabled = false
        adapter = CoursebuyAdapter(activity, R.layout.item_customcenter, orderdata)
        requireView().findViewById<RecyclerView>(R.id.rc_kecheng).adapter = adapter

        // Load-more is switched off and its callback is empty, so only pull-to-refresh triggers a
        // reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartf3).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartf3).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Passes false so the refresh runs without the progress overlay.
                getdata(false)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_addchild).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Blocks only when both cityName and nickName are empty; a user with just a
                // nickname set, for example, can go on to the add-child screen.
                if (TextUtils.isEmpty(PreferencesUtils.getString(activity, "cityName")) && TextUtils.isEmpty(
                        PreferencesUtils.getString(
                            activity,
                            "nickName"
                        )
                    )
                ) {
                    showtoa("请前往个人中心完善个人资料")
                } else {
                    StartActivity(AddChildInfoActivity::class.java)
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_morejianyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the held childrenId, which is still "" if no response has supplied one,
                // together with the stored userId.
                StartActivity(DuDaosuggestActivity::class.java, childrenId, PreferencesUtils.getString(activity, "userId"))
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_openvip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StartActivity(MyVipActivity::class.java,"2")
            }
        })
        // The edit button applies the same profile check as the add-child entry and opens the same
        // screen.
        requireView().findViewById<TextView>(R.id.tv_child_bj).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(PreferencesUtils.getString(activity, "cityName")) && TextUtils.isEmpty(
                        PreferencesUtils.getString(
                            activity,
                            "nickName"
                        )
                    )
                ) {
                    showtoa("请前往个人中心完善个人资料")
                } else {
                    StartActivity(AddChildInfoActivity::class.java)
                }
            }
        })
        // Renewal opens the same VIP screen with the same argument as the open-VIP entry.
        requireView().findViewById<TextView>(R.id.tv_xufei).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StartActivity(MyVipActivity::class.java,"2")
            }
        })

    }


    /**
     * EventBus delivers every posted String to this method on the posting thread, since no thread
     * mode is set; only the one matching text triggers a reload.
     */
    @Subscribe
    fun onMessageEvent(s: String) {
        when (s) {
            "孩子信息保存成功" -> {
                getdata(false)
            }
        }

    }
}
