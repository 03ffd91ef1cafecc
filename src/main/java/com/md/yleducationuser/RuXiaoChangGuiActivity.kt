/*
 * Shows a tabbed detail screen for one tool. It posts the tool id and child id to the server and
 * builds one tab and one RuXiaochanggui_Fragment per returned detail entry, bound to a ViewPager.
 * Title-bar popups change a type filter and, when the "study" extra is "1", a curriculum filter.
 * Each choice resets the pager to page 0 and is posted over EventBus so existing fragments can
 * reload. The arrow buttons step the pager using tabposition, which only the tab listener updates.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View

import com.md.adapter.MyFragmentPage2rAdapter
import com.md.base.BaseActivity
import com.md.fragment.RuXiaochanggui_Fragment
import com.md.model.MessageList
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.PopupShareUtils
import com.md.utils.PopupWindowproUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp

import kotlinx.android.synthetic.main.activity_ru_xiao_chang_gui.*

import org.greenrobot.eventbus.EventBus

class RuXiaoChangGuiActivity : BaseActivity() {
    var pagerAdapter: MyFragmentPage2rAdapter? = null
    /**
     * Index of the last selected tab, read by the arrow buttons; it stays 0 until onTabSelected
     * first fires.
     */
    var tabposition: Int = 0
    /**
     * Filter handed to each fragment when it is built and replaced by the type popup; it starts at
     * "1".
     */
    var type: String = "1"
    var curriculumId: String = ""
    val fragments = ArrayList<Fragment>()
    val title = ArrayList<String>()
    /**
     * Entries for the curriculum popup; filled only when study is "1", otherwise the list stays
     * empty.
     */
    val kechengdata = ArrayList<MessageList.DataBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ru_xiao_chang_gui)
        changeTitle(intent.getStringExtra("title"), "本日")
        // The request goes out before the listeners below are set; tabs and fragments are built
        // only in its callback.
        getdata(true)
        var drawable = resources.getDrawable(R.drawable.icon_drop_down)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set here first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_title_right.setCompoundDrawables(null, null, drawable, null)
        tv_title_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                PopupWindowproUtils.populisttype(baseContext, ll_linetype, object : PopupWindowproUtils.PopupWindowCall2Back {
                    override fun doWork(id: String, name: String) {
                        tv_title_right.setText("${name} ")
                        // Fragments already built keep the type they were created with, so the new
                        // value reaches them through the event posted below.
                        this@RuXiaoChangGuiActivity.type = id
                        ruxiao_viewpager.setCurrentItem(0)
                        EventBus.getDefault().post(DataEvent("刷新webview_type", this@RuXiaoChangGuiActivity.type))
                    }
                })
            }

        })
        tv_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The listener is always set, but a click only opens the curriculum popup when
                // study is "1".
                if ("1" == intent.getStringExtra("study")) {
                    PopupWindowproUtils.popukechenglist(baseContext, ll_linetype, kechengdata, object : PopupWindowproUtils.PopupWindowCall2Back {
                        override fun doWork(id: String, name: String) {
                            tv_title.setText("${name} ")
                            this@RuXiaoChangGuiActivity.curriculumId = id
                            ruxiao_viewpager.setCurrentItem(0)
                            EventBus.getDefault().post(DataEvent("刷新webview_curriculumId", this@RuXiaoChangGuiActivity.curriculumId))
                        }
                    })
                }
            }

        })
        if ("1" == intent.getStringExtra("study")) {
            tv_title.setCompoundDrawables(null, null, drawable, null)
            // addAll copies the current entries, so items added to Params.kechengdata later do not
            // appear in the popup.
            kechengdata.addAll(Params.kechengdata)
        }
        imv_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Every query value comes from an intent extra; a missing extra becomes the text
                // "null" in the link.
                PopupShareUtils.showshare(baseContext, "", "", 2, "http://web.example/report/shareReport?currentGrade=${intent.getStringExtra("currentGrade")}&study=${intent.getStringExtra("study")}&toolTotalId=${intent.getStringExtra("id")}", intent.getStringExtra("userName"))
            }

        })
    }

    private fun getdata(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.tool_details, HttpIp.POST)
        mRequest!!.add("toolTotalId", intent.getStringExtra("id"))
        // Uses the "cid" preference when the intent carries no childrenId.
        mRequest!!.add("childrenId", intent.getStringExtra("childrenId") ?: PreferencesUtils.getString(baseContext, "cid"))
        // The request type is fixed at "1" and does not follow the type field.
        mRequest!!.add("type", "1")
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(list: MessageList, code: String) {
                if ("100" == list.code) {
                    // With exactly one entry whose intervened is "1", the screen forwards to
                    // ProblemInfoActivity and finishes, so no tabs are built. With two or more
                    // entries, intervened ones still get tabs.
                    if (list.data.size == 1) {
                        var info = list.data[0]
                        if ("1" == info.intervened) {
                            startActivity(Intent(baseContext, ProblemInfoActivity::class.java).putExtra("id", info.toolDetailsId).putExtra("childrenId", intent.getStringExtra("childrenId")))
                            finish()
                            return
                        }
                    }
                    for (i in 0 until list.data.size) {
                        // Tabs, titles and fragments are added in the same order, so index i
                        // refers to the same entry in each; setupWithViewPager below rebuilds the
                        // tabs from the adapter titles.
                        tablayout_mo.addTab(tablayout_mo.newTab().setText(list.data[i].detailsName))
                        title.add(list.data[i].detailsName)
                    }
                    for (i in 0 until list.data.size) {
                        var info = list.data[i]
                        // Each fragment captures curriculumId and type as they are when the
                        // response arrives, plus its index as a string.
                        fragments.add(RuXiaochanggui_Fragment(info.toolDetailsId, intent.getStringExtra("childrenId") ?: PreferencesUtils.getString(baseContext, "cid"), curriculumId, type, "${i}"))
                    }
                    pagerAdapter = MyFragmentPage2rAdapter(this@RuXiaoChangGuiActivity.supportFragmentManager, fragments, title)
                    ruxiao_viewpager.setAdapter(pagerAdapter)
                    tablayout_mo.setupWithViewPager(ruxiao_viewpager, true)
                    tablayout_mo.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tabs: TabLayout.Tab?) {

                        }

                        override fun onTabUnselected(tabs: TabLayout.Tab?) {
                        }

                        override fun onTabSelected(tabs: TabLayout.Tab?) {
                            tabposition = tabs!!.position
                            // An intervened last tab opens the problem page and jumps back to the previous tab
                            if (tabs!!.position == list.data.size - 1) {
                                var info = list.data[tabs!!.position]
                                if ("1" == info.intervened) {
                                    startActivity(Intent(baseContext, ProblemInfoActivity::class.java).putExtra("id", info.toolDetailsId).putExtra("childrenId", intent.getStringExtra("childrenId")))
                                    tablayout_mo.postDelayed({
                                        var tab = tablayout_mo.getTabAt(list.data.size - 2)
                                        tab!!.select()
                                    }, 100)
                                }
                            }
                        }
                    })
                }
            }
        }, b)

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_lookshuoming -> {
                startActivity(Intent(baseContext, ExplainActivity::class.java).putExtra("id", intent.getStringExtra("id")).putExtra("name", "").putExtra("img", "4").putExtra("childrenId", intent.getStringExtra("childrenId")))
            }
            R.id.img_left -> {
                // Moving the pager fires onTabSelected, which updates tabposition; on the first
                // tab the left arrow does nothing.
                if (tabposition != 0)
                    ruxiao_viewpager.setCurrentItem(tabposition - 1)

            }
            R.id.img_right -> {
                // The right arrow stops at the last tab, index tabCount - 1.
                if (tabposition < tablayout_mo.tabCount - 1)
                    ruxiao_viewpager.setCurrentItem(tabposition + 1)
            }
        }
    }
}
