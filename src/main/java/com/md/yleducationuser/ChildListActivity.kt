/*
 * Shows a paged list of children fetched by POST from `HttpIp.childrenlist` and filtered by sort,
 * age range, sex and one of two type filters. `getdata` builds each request from the filter fields
 * and the `pager` counter. On success it refills or extends `childdata`, the list that
 * `ChildAdapter` displays. Four header tabs reset the filters they do not own. The age and sex
 * popups report the user's choice back through EventBus, which `onMessageEvent` handles. The
 * fourth tab first loads a type list and then shows it in a popup. Pull-to-refresh restarts from
 * page 1, while load-more asks for the next page.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.md.adapter.ChildAdapter
import com.md.base.BaseActivity
import com.md.model.ChildlistM
import com.md.model.TearcherIndex
import com.md.model.TypeM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.PopupWindowUtils
import com.md.utils.SimpleCustomagePop
import com.md.utils.SimpleCustomsexPop
import com.md.utils.SimpleCustomtypePop
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_child_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import android.support.v7.widget.LinearLayoutManager

class ChildListActivity : BaseActivity() {
    var popu: SimpleCustomtypePop? = null
    var popuage: SimpleCustomagePop? = null
    var popusex: SimpleCustomsexPop? = null
    private var adapter: ChildAdapter? = null
    /**
     * Backing list handed to `ChildAdapter` in `init`. `getdata` mutates this same instance, so
     * `notifyDataSetChanged` shows the change without a new adapter.
     */
    var childdata = ArrayList<TearcherIndex.DataBean.LchsBean>()
    /**
     * "2" is the default sort, restored by the first tab. The other tabs blank it so their own
     * filter is sent without it.
     */
    var sort = "2"
    /**
     * `sage` and `eage` bound the age range; the age popup's `DataEvent` fills them from `data3`
     * and `data4`.
     */
    var sage = ""
    var  eage =""
    var shadowTeacher ="" //影子老师
    var familyEducation ="" //家庭教育
    var sex =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_list)
        // Registration lets `onMessageEvent` receive the sex and age choices posted by the popups.
        EventBus.getDefault().register(this)
        changeTitle("孩子大厅")
        init()
        // The first load uses the default filters and whatever page `pager` holds; `b` is passed
        // unchanged to `getRequest`.
        getdata(true)
    }

    /**
     * Every filter field is sent even when empty. Worked example: with `pager` at 1 the list is
     * replaced and `pager` becomes 2. The next load-more sends `page=2`, appends the result and
     * leaves `pager` at 3.
     */
    fun getdata(b:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.childrenlist, HttpIp.POST)
        mRequest.add("familyEducation",familyEducation)
        mRequest.add("shadowTeacher",shadowTeacher)
        mRequest.add("sex",sex)
        mRequest.add("sage",sage)
        mRequest.add("eage",eage)
        mRequest.add("page",pager)
        mRequest.add("sort",sort)
        // Location fields go out only when a city name is known, so the query is not limited by an
        // empty location.
        if (!TextUtils.isEmpty(Params.CITYNAME)) {
            mRequest.add("lng", Params.LNG)
            mRequest.add("lat", Params.LAT)
            mRequest.add("cityName", Params.CITYNAME)
        }
        // The cache key carries the page and every filter, so when the network fails only the
        // response stored for this same page and filters is read.
        mRequest.setCacheKey("http://api.example/app/children/common/list" + "page=" + pager + "sort=" + sort + "sex=" + sex + "sage=" + sage + "eage=" + eage + "shadowTeacher=" + shadowTeacher + "familyEducation=" + familyEducation + "cityName=" + Params.CITYNAME + "lng=" + Params.LNG + "lat=" + Params.LAT)
        // The network is tried first, and the cache is read only when the request fails.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequest(object : CustomHttpListener<ChildlistM>(baseContext, true, ChildlistM::class.java) {
            override fun doWork(data: ChildlistM, code: String) {
                // Any code other than "100" leaves the list and `pager` untouched, so the next
                // load-more asks for the same page again.
                if ("100" == data.code) {
                    if (pager == 1){
                        childdata.clear()
                    }
                    childdata.addAll(data!!.getData())
                    adapter!!.notifyDataSetChanged()
                    pager++
                }
            }
            // Both indicators are stopped here, since either a refresh or a load-more may have
            // started this request.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                smartchild.finishLoadMore()
                smartchild.finishRefresh()
                // The empty view appears when the adapter holds no rows, for example when page 1
                // comes back empty under a narrow filter.
                if (adapter!!.itemCount==0) {
                    empty_view.visibility = View.VISIBLE
                    recycle_childlist.visibility = View.GONE
                } else {
                    empty_view.visibility = View.GONE
                    recycle_childlist.visibility = View.VISIBLE
                }

            }
        },b)
    }


    fun init() {
        linearLayoutManager= LinearLayoutManager(baseContext)
        recycle_childlist.layoutManager=linearLayoutManager
        // Nested scrolling is turned off on the list.
        recycle_childlist.isNestedScrollingEnabled=false
        adapter= ChildAdapter(baseContext, R.layout.item_child, childdata!!)
        recycle_childlist.adapter=adapter
        smartchild.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getdata(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh resets to page 1 so that `getdata` clears the old rows before adding new
                // ones. Load-more keeps the current page so rows are appended.
                pager =1
                getdata(false)
            }
        })


    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Each tab highlights its own label in the main color and turns the other labels black. It
        // then clears the filters that belong to the other tabs, so at most one tab's filter is
        // active.
        when (v!!.id) {
            R.id.ll_ch1 -> {
                tv_ch1.setTextColor(resources.getColor(R.color.main))
                tv_ch2.setTextColor(resources.getColor(R.color.black))
                tv_ch3.setTextColor(resources.getColor(R.color.black))
                tv_ch4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui2(baseContext,tv_ch1, tv_ch2, tv_ch3,  tv_ch4,1)
                sort = "2"
                sage = ""
                eage = ""
                shadowTeacher ="" //影子老师
                familyEducation =""
                eage= ""
                sex=""
                tv_ch2.setText("年龄")
                tv_ch3.setText("性别")
                tv_ch4.setText("选课")
                pager=1
                // The first tab restores sort "2", clears every filter and label, and reloads from
                // page 1.
                getdata(true)
            }
            R.id.ll_ch2-> {
                tv_ch1.setTextColor(resources.getColor(R.color.black))
                tv_ch2.setTextColor(resources.getColor(R.color.main))
                tv_ch3.setTextColor(resources.getColor(R.color.black))
                tv_ch4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui2(baseContext,tv_ch1, tv_ch2, tv_ch3,  tv_ch4,2)
                // The age tab keeps `sage` and `eage` and does not reload. The reload runs in
                // `onMessageEvent` once the popup posts a choice.
                sort = ""
                sex = ""
                shadowTeacher = ""; familyEducation = ""
                tv_ch3.setText("性别")
                tv_ch4.setText("选课")
                // The current age label is passed to the popup.
                popuage = SimpleCustomagePop(baseContext,tv_ch2.text.toString())
                popuage!!.anchorView(ll_ch2).gravity(Gravity.BOTTOM)
                        .showAnim(SlideBottomEnter())
                        .autoDismissDelay(10).dismissAnim(SlideBottomExit()).dimEnabled(true).show()
            }
            R.id.ll_ch3-> {
                tv_ch1.setTextColor(resources.getColor(R.color.black))
                tv_ch2.setTextColor(resources.getColor(R.color.black))
                tv_ch3.setTextColor(resources.getColor(R.color.main))
                tv_ch4.setTextColor(resources.getColor(R.color.black))
                CommonUtil.changeui2(baseContext,tv_ch1, tv_ch2, tv_ch3, tv_ch4, 3)
                sort = ""
                sage = ""
                eage = ""
                shadowTeacher = ""; familyEducation = ""
                tv_ch2.setText("年龄")
                tv_ch4.setText("选课")
                // `pager` is reset before the popup opens, and the current `sex` value is passed
                // to it. The request itself runs only when the popup posts back.
                pager=1
                popusex = SimpleCustomsexPop(baseContext,sex)
                popusex!!.anchorView(ll_ch3).gravity(Gravity.BOTTOM)
                        .showAnim(SlideBottomEnter())
                        .autoDismissDelay(10).dismissAnim(SlideBottomExit()).dimEnabled(true).show()
            }
            R.id.ll_ch4-> {
                tv_ch1.setTextColor(resources.getColor(R.color.black))
                tv_ch2.setTextColor(resources.getColor(R.color.black))
                tv_ch3.setTextColor(resources.getColor(R.color.black))
                tv_ch4.setTextColor(resources.getColor(R.color.main))
                CommonUtil.changeui2(baseContext,tv_ch1, tv_ch2, tv_ch3, tv_ch4, 4)
                // The fourth tab keeps `shadowTeacher` and `familyEducation` until a new entry is
                // picked in the popup.
                sort = ""
                sage = ""
                eage = ""
                sex = ""
                tv_ch3.setText("性别")
                tv_ch2.setText("年龄")
                // `mRequest` is replaced by a request for the type list that fills the popup;
                // `getdata` rebuilds it later.
                mRequest = NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)
                getRequest(object:CustomHttpListener<TypeM>(baseContext,true,TypeM::class.java){
                    override fun doWork(data: TypeM, code: String) {
                        if ("100" == data.code) {
                            PopupWindowUtils.populist(baseContext, data!!.data, ll_line, tv_ch4.text.toString(),object : PopupWindowUtils.PopupWindowCall3Back {
                                override fun doWork(id: String?, name: String?, type: String?) {
                                    tv_ch4.text=name
                                    // Both type filters are cleared first, so a choice never
                                    // leaves the previous one active in the other field.
                                    shadowTeacher = ""; familyEducation = ""
                                    // type decides which filter receives the chosen id: "1"
                                    // sets shadowTeacher, any other value sets familyEducation.
                                    if ("1" == type){
                                        shadowTeacher =id!!
                                    }else {
                                        familyEducation =id!!
                                    } 
                                    // A new type choice reloads from page 1 so the old rows are
                                    // replaced.
                                    pager =1
                                    getdata(true)
                                }
                            })
                        }
                    }
                },true)
            }
            // The publish button opens `CertificationActivity`.
            R.id.bt_teachers_publish->{
                startActivity(Intent(this,CertificationActivity::class.java))
            }
        }

    }
    @Subscribe
    fun onMessageEvent(s: DataEvent) {
        // Events are told apart by `data2`. For sex, `data3` is the label shown and `data1` is the
        // value sent.
        if ("孩子性别" == s.data2) {
            tv_ch3.text = s.data3
            sex = s.data1
            pager = 1
            getdata(true)
        }
        // For age, `data1` is the label shown, and `data3` and `data4` become the range bounds.
        if ("孩子列表年龄" == s.data2) {
            tv_ch2.text = s.data1
            sage = s.data3
            eage = s.data4
            pager = 1
            getdata(true)
        }
    }
}
