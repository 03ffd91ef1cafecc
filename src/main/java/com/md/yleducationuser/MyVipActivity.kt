/*
 * Shows the user's membership or supervision-service page and the packages they can buy, then
 * hands the selected package to BuyVipActivity. The intent extra "id" picks the mode in onCreate,
 * which sets vipType and the header styling. Each onResume runs getIsFirstdata, which clears the
 * shared vipdata list and may add a first-month offer, then calls getdata to append the regular
 * packages and fill the header. Because getdata only appends, it must run after getIsFirstdata.
 * init must run before either request, because both rely on the adapter that is bound to vipdata.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.md.adapter.VipiAdapter
import com.md.base.BaseActivity
import com.md.model.VIPFirstModel
import com.md.model.VipM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_my_vip.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyVipActivity :BaseActivity (){
    /**
     * Backs the horizontal package list; the same instance is given to the adapter, so it is
     * cleared and refilled in place and never replaced.
     */
    var vipdata = ArrayList<VipM.DataBean.VipsBean>()
    private var adapter: VipiAdapter? = null
    /**
     * Sent as "vipType" to the first-month query; stays empty when the "id" extra is neither "1"
     * nor "2".
     */
    var vipType = ""
    var vipid = ""
    var vipprice = ""
    var vipname = ""
    /**
     * Holds the server's "fristed" flag: "1" means a first-month offer is prepended, and "0" means
     * the first regular package is preselected instead. It is also forwarded to BuyVipActivity.
     */
    var fristed = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_vip)
        EventBus.getDefault().register(this)
        when(intent.getStringExtra("id")){
            "1"->{
                // In membership mode, a stored userType of "2" maps to vipType "2", and any other
                // value maps to "1".
                vipType = if(PreferencesUtils.getString(baseContext,"userType")=="2"){
                    "2"
                }else{
                    "1"

                }
                tv_titlevip.text = "我的会员"
                tv_vipinfo.text = "会员权益"

            }

            "2"->{
                // Supervision mode always queries vipType "3" and swaps the header backgrounds and
                // text colours.
                vipType="3"
                tv_titlevip.text = "督导服务"
                tv_vipinfo.text = "服务权益"
                ll_titlebg.setBackgroundResource(R.drawable.bg_pic4)
                ll_vipbg.setBackgroundResource(R.drawable.bg_pic3)
                tv_vipname.setTextColor(resources.getColor(R.color.vip))
                tv_viptime.setTextColor(resources.getColor(R.color.caaa))
            }
        }
        init()
    }

    override fun onResume() {
        super.onResume()
        getIsFirstdata()
    }



    private fun getdata(){
        mRequest = NoHttp.createStringRequest(HttpIp.vip_info,HttpIp.POST)
        mRequest.add("type",intent.getStringExtra("id"))
        // Sends the raw intent "id" as "type", not the derived vipType.
        getRequest(object : CustomHttpListener<VipM>(baseContext,true, VipM::class.java){
            override fun doWork(data: VipM, code: String) {
                if("100"==data.code){
                    tv_vipname.text = data.data.nickName
                    if("1"== data.data.vip){
                        img_tvip.visibility = View.VISIBLE
                        tv_viptime.text = "有效期至 "+data.data.vipDate
                    }
                    GlideUtils.loadCHead(data.data.avatar,img_vip)
                    setwebview(web_info,data.data.vipInfo)
                    vipdata.addAll(data.data.vips)
                    if(vipdata.isNotEmpty()){
                        // The selection is applied only without a first-month offer. For example,
                        // with fristed "1" the list becomes [首月 checked, A, B]; with fristed "0"
                        // it becomes [A checked, B].
                        if("0"==fristed){
                            vipdata[0].check = 1
                        }
                    }
                    // The non-null assertion relies on init having created the adapter in
                    // onCreate, before onResume first triggers a load.
                    adapter!!.notifyDataSetChanged()
                }
            }
        },false)
    }

    private fun getIsFirstdata(){
        mRequest = NoHttp.createStringRequest(HttpIp.vip_Firstinfo,HttpIp.POST)
        mRequest.add("vipType",vipType)
        getRequest(object : CustomHttpListener<VIPFirstModel>(baseContext,true, VIPFirstModel::class.java){
            override fun doWork(data: VIPFirstModel, code: String) {
                if("100"==data.code){
                    // Clearing here keeps repeated onResume calls from stacking duplicate
                    // packages, since getdata only appends.
                    vipdata.clear()
                    fristed = data.data.fristed
                    // first-month offer is listed ahead of the regular packages
                    if("1"==fristed){
                        val bean = VipM.DataBean.VipsBean()
                        bean.check = 1
                        bean.vipName="首月"
                        bean.vipId= data.data.vipId
                        bean.vipPrice= data.data.fristSum
                        vipdata.add(bean)
                    }
                }
                // Runs whatever response code came back, so the regular packages load even when
                // this query fails.
                getdata()

            }
        },false)
    }

    fun init() {
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_vip.layoutManager = linearLayoutManager
        adapter = VipiAdapter(baseContext,R.layout.item_vip, vipdata)
        recycle_vip.adapter = adapter
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_title_back -> {
                finish()
            }

            R.id.bt_lijibuy ->{
                // Scans the whole list, so if several entries were checked, the last one wins.
                for(i in 0 until vipdata.size){
                    if(1==vipdata[i].check){
                        vipid = vipdata[i].vipId
                        vipprice = vipdata[i].vipPrice
                        vipname = vipdata[i].vipName
                    }
                }
                if(vipid.isEmpty()){
                    showtoa("请选择开通VIP套餐")
                    return
                }
                // Passes the chosen package and the first-month flag; on return, onResume reloads
                // the list.
                startActivity(Intent(baseContext,BuyVipActivity::class.java)
                        .putExtra("id", vipid).putExtra("price", vipprice)
                    .putExtra("name", vipname) .putExtra("fristed", fristed))
            }
        }
    }

    /**
     * The purchase success message needs no reload: onResume reloads once BuyVipActivity closes.
     */
    @Subscribe
    fun onMessageEvent(s: String) {
        if("vip购买成功"==s){
        }
    }
}
