/*
 * Lets the user pick a city, either from the current location or from lists built out of a bundled
 * JSON file, and reports the choice to the rest of the app. onCreate builds the lists via
 * initdata, then starts a location request whose callback shows the located city and saves it in
 * preferences. Tapping the located city, a hot-area cell or a city row all follow the same path:
 * copy a name, latitude and longitude into the shared Params fields, post the same string on the
 * default EventBus, and finish. The hot-area grid sits in a header view handed to the city
 * adapter.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.md.adapter.CityAdapter
import com.md.adapter.HotCityAdapter
import com.md.base.BaseActivity
import com.md.model.CityBean
import com.md.nohttp.Params
import com.md.utils.AMapLocationHelper
import com.md.utils.GetJsonDataUtil
import com.md.utils.PreferencesUtils
import com.md.view.LetterBarView
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import kotlinx.android.synthetic.main.activity_city.*
import kotlinx.android.synthetic.main.layout_hot_city.view.*
import org.greenrobot.eventbus.EventBus

class CityActivity : BaseActivity() {

    private var hotCityAdapter : HotCityAdapter? = null
    /**
     * Shared with hotCityAdapter by reference, so the list is refilled in place and the adapter is
     * notified instead of being replaced.
     */
    private val hotAreaData : ArrayList<CityBean.Area> = ArrayList()
    private val cityData : ArrayList<CityBean.City> = ArrayList()
    private var cityAdapter : CityAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        changeTitle("地区")
        initdata()
        AMapLocationHelper.getInstance(baseContext).clearCodes()
        // The result only counts as located when success is true and errorCodes includes the same
        // code 3 passed here; any other outcome shows the failure text.
        AMapLocationHelper.getInstance(baseContext).startLocation(3, object : AMapLocationHelper.LocationCallback{
            override fun doWork(location: AMapLocation?, success: Boolean, errorCodes: Array<Any>?) {
                if (success) {
                    if (errorCodes!!.contains(3)) {
                        currCity.text = location!!.city.toString()
                        // Saved so the currCity click handler can read back the last located place
                        // later.
                        PreferencesUtils.putString(baseContext,"lng",location.longitude.toString())
                        PreferencesUtils.putString(baseContext,"lat",location.latitude.toString())
                        PreferencesUtils.putString(baseContext,"cityName",location.city.toString())
                        return
                    }
                }
                currCity.text = "定位失败"
            }
        })

        currCity.setOnClickListener{
            // Accepts the tap only after a successful fix; while the label is empty or shows the
            // failure text, nothing happens.
            if (!TextUtils.isEmpty(currCity.text.toString()) && "定位失败" != currCity.text.toString()) {
                Params.CITYNAME = PreferencesUtils.getString(baseContext,"cityName")
                Params.LAT = PreferencesUtils.getString(baseContext,"lat")
                Params.LNG = PreferencesUtils.getString(baseContext,"lng")
                EventBus.getDefault().post("城市选择")
                finish()
            }
        }
    }

    private fun initdata() {
        // Inflated without a parent because CityAdapter places it through setHotView.
        val headView = layoutInflater.inflate(R.layout.layout_hot_city, null)
        hotCityAdapter = HotCityAdapter(baseContext, R.layout.item_hot_city, hotAreaData)
        // Three columns, so hot areas fill row by row, for example seven entries take three rows.
        headView.hotRecycler.layoutManager = GridLayoutManager(baseContext, 3, LinearLayoutManager.VERTICAL, false)
        headView.hotRecycler.adapter = hotCityAdapter
        // Lets the grid grow inside the outer list instead of scrolling on its own.
        headView.hotRecycler.isNestedScrollingEnabled = false
        hotCityAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                Params.CITYNAME = hotAreaData[position].name
                Params.LAT = hotAreaData[position].lat
                Params.LNG = hotAreaData[position].lng
                EventBus.getDefault().post("城市选择")
                finish()
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        cityAdapter = CityAdapter(baseContext, cityData)
        cityAdapter!!.setHotView(headView)
        listView.setAdapter(cityAdapter)
        listView.setGroupIndicator(null)
        listView.setChildIndicator(null)
        // groups stay expanded; consume the click so they can't collapse
        listView.setOnGroupClickListener({ expandableListView, view, i, i1 ->
            true
        })
        letterBar.setOnLetterSelectListener(object : LetterBarView.OnLetterSelectListener{
            override fun onLetterSelect(s: String?) {
                // The adapter turns the picked letter into a group index, and the list jumps to
                // that group.
                listView.setSelectedGroup(cityAdapter!!.getLetterPosition(s))
            }
        })
        cityAdapter!!.setListener(object : CityAdapter.OnItemClickListener{
            override fun onItemClick(p: Int, c: Int) {
                // p is the group index into cityData and c the index into that group's lists, so
                // they must match the data last given to refreshData.
                Params.CITYNAME = cityData[p].lists[c].name
                Params.LAT = cityData[p].lists[c].lat
                Params.LNG = cityData[p].lists[c].lng
                EventBus.getDefault().post("城市选择")
                finish()
            }
        })

        // Reads the bundled province.json and parses it; data.hot feeds the grid and data.city
        // feeds the grouped list.
        val citys = GetJsonDataUtil().getJson(baseContext, "province.json")
        val cityBean = Gson().fromJson(citys, CityBean::class.java)

        hotAreaData.clear()
        hotAreaData.addAll(cityBean.data.hot)
        hotCityAdapter!!.notifyDataSetChanged()

        cityData.clear()
        cityData.addAll(cityBean.data.city)
        cityAdapter!!.refreshData(cityData)
        // Runs after refreshData because groupCount depends on the loaded data.
        openExpandList()
    }
    private fun openExpandList() {
        val groupCount = cityAdapter!!.groupCount
        // With zero groups the range is empty and nothing is expanded.
        for (i in 0 .. groupCount - 1){
            listView.expandGroup(i)
        }
    }
}
