/*
 * Shows news in a tab strip with one pager page per news type. onCreate wires a pager adapter over
 * the fragment and title lists, links the tab layout to the pager, then requests the type list.
 * When the response code is "100", the pages are rebuilt as an all-types page followed by one page
 * per returned type. The adapter is then notified so that the tabs follow.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v4.app.Fragment
import com.md.adapter.MyFragmentPage2rAdapter
import com.md.base.BaseActivity
import com.md.fragment.NewsListFragment
import com.md.model.NewsTypeM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_news_list.*
import org.json.JSONObject

class NewsListActivity : BaseActivity() {
    private var pagerAdapter: MyFragmentPage2rAdapter? = null
    private val fragments = ArrayList<Fragment>()
    private val title = ArrayList<String>()
    private val typeList = ArrayList<NewsTypeM.DataBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list)
        changeTitle("资讯列表")
        init()
        getTypeData()

    }

    fun init() {
        pagerAdapter = MyFragmentPage2rAdapter(supportFragmentManager, fragments, title)
        news_viewpager.adapter = pagerAdapter
        // Passing true lets the tabs regenerate from the adapter's page titles whenever the
        // adapter reports a change.
        tablayout_news.setupWithViewPager(news_viewpager, true)
    }

    private fun getTypeData() {
        mRequest = NoHttp.createStringRequest(HttpIp.news_Type, HttpIp.POST)
        mRequest.setCacheKey("http://api.example/app/common/information/type")
        // Tries the network first and reads the cached response only if that request fails.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<NewsTypeM>(this, true, NewsTypeM::class.java) {
            override fun doWork(data: NewsTypeM, code: String) {
                if ("100" == data.code) {
                    typeList.clear()
                    typeList.addAll(data.data)
                    fragments.clear()
                    val tab = tablayout_news.newTab()
                    tab.text = "全部类型"
                    title.add("全部类型")
                    // The all-types page is built with an empty type id.
                    fragments.add(NewsListFragment(""))
                    for (i in 0 until typeList.size) {

                        val tab = tablayout_news.newTab()
                        tab.text = typeList[i].informationName
                        title.add(typeList[i].informationName)
                        fragments.add(NewsListFragment(typeList[i].informationTypeId))

                    }
                    pagerAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }
                , true)
    }

}
