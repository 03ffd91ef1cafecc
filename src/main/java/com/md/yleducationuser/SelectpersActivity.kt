/*
 * Shows a searchable, letter-indexed contact list with pull-to-refresh, lets the user tick
 * contacts, and submits them either to create a new group chat or to add them to an existing one.
 * getdata posts the search box text to the friend-list endpoint and flattens the returned groups
 * into locadata, which the adapter shows directly. Tapping the right title button collects ticked
 * entries into buffer and groupchatName. The intent's "add" extra then picks Add_Groupchat or
 * Add_Groupchatper to send them. Both success paths post a string on the default EventBus and
 * close the screen.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.md.adapter.SelectContanctAdapter
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.ContactM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yolanda.nohttp.NoHttp
import com.zhy.adapter.abslistview.CommonAdapter
import com.zhy.adapter.abslistview.ViewHolder

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SelectpersActivity : BaseActivity() {


    /**
     * This is the same list instance handed to the adapter in init, so getdata must change it in
     * place (clear, addAll) rather than reassign it, or the view will not update.
     */
    var locadata = ArrayList<ContactM.DataBean.LsBean>()
    private var adapter: SelectContanctAdapter? = null
    /**
     * Holds the comma-separated fuserId values of ticked contacts. It is rebuilt on every tap of
     * the right title button and read by both request methods, so it must be filled before they
     * run.
     */
    var buffer = StringBuffer("")
    /**
     * Holds the group name sent when creating a chat: the stored nickName, if any, followed by the
     * ticked contacts' nicknames, comma-joined.
     */
    var groupchatName = StringBuffer("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selectpers)
        changeTitle("人员选择", "完成")
        init()
        getdata(false)

    }

    /**
     * Sends the current search text as keyWord. On code "100" it replaces locadata with every
     * group's ls entries in order and sets index = 1 on each group's first entry, which the letter
     * bar uses as a jump target. Each ls must hold at least one item because ls[0] is read.
     */
    private fun getdata(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.friend_list, HttpIp.POST)
        mRequest.add("keyWord", findViewById<EditText>(R.id.et_selectsearch).text.toString())
        getRequest(object : CustomHttpListener<ContactM>(baseContext, true, ContactM::class.java) {
            override fun doWork(data: ContactM, code: String) {
                if ("100" == data.code) {
                    locadata.clear()
                    var index: ContactM.DataBean.LsBean
                    for (k in data.data.indices) {
                        index = data.data[k].ls[0]
                        index.index = 1
                        locadata.addAll(data.data[k].ls)
                    }
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }


            // Runs after the response whatever its result. It stops both refresh animations and
            // shows the empty view instead of the list when the adapter has no items, for example
            // after a search with no matches.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                findViewById<SmartRefreshLayout>(R.id.smart).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                if (adapter!!.itemCount == 0) {
                    findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycle_list).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycle_list).visibility = View.VISIBLE
                }
            }
        }, b)
    }

    fun init() {
        var abc = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
        linearLayoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager = linearLayoutManager!!
        findViewById<RecyclerView>(R.id.recycle_list).isNestedScrollingEnabled = false
        adapter = SelectContanctAdapter(baseContext, R.layout.item_contanct, locadata)
        findViewById<RecyclerView>(R.id.recycle_list).adapter = adapter!!
        // Only pull-to-refresh is enabled, and it reloads with the current search text.
        findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getdata(true)
            }

        })

        // Builds the A–Z letter bar. Each row's click scans locadata for entries whose fristName
        // equals the letter and whose index is 1.
        findViewById<ListView>(R.id.listzimu).adapter = object : CommonAdapter<String>(baseContext, R.layout.item_textviewzm, abc.toMutableList()) {
            override fun convert(holder: ViewHolder?, item: String?, position: Int) {
                val viewById = holder!!.getView<TextView>(R.id.tv_content)
                viewById.setText(item)
                viewById.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Scroll to the first contact of the tapped letter
                        val templist = ArrayList<ContactM.DataBean.LsBean>()
                        for (data in locadata) {
                            if (data.fristName == item && data.index == 1) {
                                templist.add(data)
                            }
                        }
                        // Ends at the position of the last match. With no match it stays 0, so the
                        // list scrolls to the top.
                        var scrollPosition = 0
                        for (k in templist) {
                            scrollPosition = locadata.indexOf(k)
                        }
                        findViewById<RecyclerView>(R.id.recycle_list).scrollToPosition(scrollPosition)
                    }
                })
            }
        }
        findViewById<EditText>(R.id.et_selectsearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showOrHide(baseContext)
                    getdata(true)
                    return true
                }
                return false
            }
        })
        // Builds both strings from rows with check == 1. For example, a stored nickName "Li" and
        // ticked ids 5 and 9 named Ann and Bob give buffer "5,9," and groupchatName "Li,Ann,Bob,"
        // before trimming.
        tv_right_title.setOnClickListener {
            buffer = StringBuffer("")
            var xuanze = 0//代表选择的人数
            kotlin.run {
                for (k in 0 until locadata.size) {
                    if (locadata[k].check == 1) {
                        xuanze++
                        buffer.append(locadata[k].fuserId).append(",")
                    }
                }
            }
            groupchatName = StringBuffer("")
            if (!TextUtils.isEmpty(PreferencesUtils.getString(baseContext, "nickName"))) {
                groupchatName.append(PreferencesUtils.getString(baseContext, "nickName")).append(",")
            }

            for (k in 0 until locadata.size) {
                if (locadata[k].check == 1 && xuanze >= 0) {
                    groupchatName.append(locadata[k].nickName).append(",")
                }
            }
            // A non-empty buffer means at least one row is ticked, so both strings end with a
            // comma and each loses exactly one character here. With nothing ticked, no request is
            // sent and a toast asks for members.
            if (!TextUtils.isEmpty(buffer.toString())) {
                buffer.delete(buffer.length - 1, buffer.length)
                groupchatName.delete(groupchatName.length - 1, groupchatName.length)
                // No "add" extra means a new group is created. Otherwise the users are added to
                // the group whose id comes from the "id" extra.
                if (TextUtils.isEmpty(intent.getStringExtra("add"))) {
                    Add_Groupchat(true)
                } else {
                    Add_Groupchatper(true)
                }
            } else {
                showtoa("请选择群成员")
            }
        }

    }

    /**
     * Creates a group from buffer and groupchatName. On "100" it posts the success string on
     * EventBus and finishes the activity.
     */
    private fun Add_Groupchat(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.add_groupchat, HttpIp.POST)
        mRequest.add("users", buffer.toString())
        mRequest.add("groupchatName", groupchatName.toString())
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(dataq: Comment, code: String) {
                if ("100" == dataq.code) {
                    EventBus.getDefault().post("创建群组成功")
                    finish()
                }
            }

            // Shows the server's message for any code other than "-1". A null obj or a missing
            // message key throws into the empty catch, so no toast appears.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                try {
                    if ("-1" != code) {
                        showtoa(obj!!.getString("message"))
                    }
                } catch (e: Exception) {

                }
            }
        }, true)
    }

    /**
     * Adds the users in buffer to the group named by the intent's "id" extra. Success and message
     * handling match Add_Groupchat.
     */
    private fun Add_Groupchatper(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.add_groupchat_user, HttpIp.POST)
        mRequest.add("users", buffer.toString())
        mRequest.add("groupchatId", intent.getStringExtra("id"))
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(dataq: Comment, code: String) {
                if ("100" == dataq.code) {
                    EventBus.getDefault().post("群组添加人员成功")
                    finish()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                try {
                    if ("-1" != code) {
                        showtoa(obj!!.getString("message"))
                    }
                } catch (e: Exception) {

                }
            }
        }, true)
    }
}
