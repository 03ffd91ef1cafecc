/*
 * Screen that shows one tab and page per suggestion returned for a child id, taken from the "id"
 * intent extra. getdata posts type "4" with that id. On code "100" it builds numbered titles and
 * one Dudaoyijian_Fragment per entry's suggestId. It then hands both lists to a pager adapter and
 * links that adapter with the tab layout.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.md.adapter.MyFragmentPage2rAdapter
import com.md.base.BaseActivity
import com.md.fragment.Dudaoyijian_Fragment
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.yolanda.nohttp.NoHttp

class DuDaosuggestActivity : BaseActivity() {
    private var pagerAdapter: MyFragmentPage2rAdapter? = null
    private val fragments = ArrayList<Fragment>()
    private val title = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_du_daosuggest)
        changeTitle("督导建议")
        getdata(true)
    }

    /**
     * b is passed through as the last argument of getRequest.
     */
    private fun getdata(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.suggestlist, HttpIp.POST)
        mRequest.add("type", "4")
        mRequest.add("childrenId", intent.getStringExtra("id"))
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                    // The titles use i + 1, so the first entry is numbered 1. An empty data list
                    // makes the range 0..-1 empty, so no tabs are added and the pager gets an
                    // adapter with no pages.
                    for (i in 0..data.data.size - 1) {
                        findViewById<TabLayout>(R.id.tablayout_mo).addTab(findViewById<TabLayout>(R.id.tablayout_mo).newTab().setText("第" + (i + 1) + "周"))
                        title.add("第" + (i + 1) + "周")
                    }
                    for (i in 0..data.data.size - 1) {
                        fragments.add(Dudaoyijian_Fragment(data.data.get(i).suggestId))
                    }
                    pagerAdapter = MyFragmentPage2rAdapter(supportFragmentManager, fragments, title)
                    findViewById<ViewPager>(R.id.dud_viewpager).adapter = pagerAdapter
                    // setupWithViewPager rebuilds the tabs from the adapter's page titles, which
                    // is why title mirrors the tab texts; passing true repeats this whenever the
                    // adapter's data changes.
                    findViewById<TabLayout>(R.id.tablayout_mo).setupWithViewPager(findViewById<ViewPager>(R.id.dud_viewpager),true)
                }

            }

        }, b)
    }
}
