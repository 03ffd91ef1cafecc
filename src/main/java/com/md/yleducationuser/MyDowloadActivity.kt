/*
 * Lists the user's video downloads from the Aliyun DownloadDataProvider. The list has an optional
 * row counting unfinished downloads, followed by one row per group of finished downloads. onCreate
 * starts an asset copy whose success callback configures AliyunDownloadManager, sets
 * downloadDataProvider and calls setData; until then setData does nothing. Each setData pass
 * rebuilds datas and the counters from scratch, and getDownloadMulu then groups finished items by
 * the title text before the first ",,,," and hands datas to mAdapter. The adapter picks a layout
 * by element type: an Int draws the in-progress row, a DownLoadMuLUM draws a group row.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig
import com.aliyun.vodplayer.downloader.AliyunDownloadManager
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback
import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.utils.Common
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.DownLoadMuLUM
import com.md.utils.LoadUtils

import java.io.File

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

import org.greenrobot.eventbus.EventBus

class MyDowloadActivity : BaseActivity() {
    /**
     * Stays null until the asset copy succeeds; setData checks it to skip all work before then.
     */
    private var downloadDataProvider: DownloadDataProvider?=null
    var loadedNum = 0//已完成数量
    var loadingNum = 0//下载中数量
    /**
     * Adapter rows in display order: an optional Int 0 marker for the in-progress row, then
     * DownLoadMuLUM groups.
     */
    var datas: java.util.ArrayList<Any> = java.util.ArrayList<Any>()
    /**
     * Finished downloads from the latest setData pass, used as input by getDownloadMulu.
     */
    var listdownedload= ArrayList<AliyunDownloadMediaInfo>()
    var listMuLu= ArrayList<DownLoadMuLUM>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set; its success callback later fills the provider and the
        // list.
        copyAssets()
        setContentView(R.layout.activity_my_dowload)
        changeTitle("我的下载")
        init()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list each time this screen returns to the front, so downloads that finished
        // meanwhile move into their group.
        setData()
    }

    fun init() {
        LoadUtils.loading(baseContext,null,findViewById<RecyclerView>(R.id.recycle_list),false, object: LoadUtils.WindowCallBack{
            override fun doWork() {
            }
        })

        // Rows are bound by element class, so what setData puts into datas decides which layout
        // each row uses.
        mAdapter = SlimAdapter.create()
                .register<Int>(R.layout.item_down_online, object : SlimInjector<Int> {
                    override fun onInject(data: Int?, injector: IViewInjector<out IViewInjector<*>>) {
                        injector.clicked(R.id.lay_top, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent(baseContext, DownloadActivity::class.java)
                                startActivity(intent)
                            }
                        })
                                .with<TextView>(R.id.tv_online_num, object : IViewInjector.Action<TextView> {
                                    override fun action(view: TextView?) {
                                        // Reads the field at bind time, so the count is whatever
                                        // the latest setData pass left before updateData.
                                        view?.text = loadingNum.toString()
                                    }
                                })
                    }
                })
                .register<DownLoadMuLUM>(R.layout.item_down_finish, object : SlimInjector<DownLoadMuLUM> {
                    override fun onInject(data: DownLoadMuLUM, injector: IViewInjector<out IViewInjector<*>>) {
                        injector.with<RoundedImageView>(R.id.imv_type, object : IViewInjector.Action<RoundedImageView> {
                            override fun action(view: RoundedImageView?) {
                                Glide.with(baseContext).load(data.cover).into(view!!);
                            }
                        })
                        // Shows only the part before the first ",,,,"; e.g. "Math,,,,Lesson1"
                        // displays "Math".
                        var stitle =data.onetitle
                        if (stitle.contains(",,,,")){
                            var separatorIndex=stitle.indexOf(",,,,")
                            var substring = stitle.substring(0, separatorIndex)
                            injector.text(R.id.tv_title,substring)
                        }else{
                            injector.text(R.id.tv_title,data.onetitle)
                        }
                        // The count comes from the item list built for this group in
                        // getDownloadMulu.
                        injector.text(R.id.tv_content,"已缓存"+data.list.size+"个视频")
                        injector.clicked(R.id.lay_top, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                intent=Intent(baseContext, DownLoadFinishActivity::class.java)
                                // Passes the group key so the next screen can pick out that
                                // group's files.
                                intent.putExtra("onetitle",data.onetitle)
                                startActivity(intent)
                            }
                        })
                    }
                })
                .attachTo(findViewById<RecyclerView>(R.id.recycle_list))


    }
    /**
     * 添加下载的View
     */
    fun setData() {
        // Before the asset copy callback sets the provider there is nothing to read, and the
        // screen is left unchanged.
        if (downloadDataProvider!=null){

            // All state is cleared first because setData runs on every resume and after setup;
            // otherwise rows and counts would pile up.
            listdownedload.clear()
            loadedNum=0
            loadingNum=0
            datas.clear()
            Log.e("DownloadHistory","setData+downloadDataProvider"+downloadDataProvider!!.allDownloadMediaInfo.size)

        // Any status other than Complete counts toward the in-progress row.
        for (i in 0..downloadDataProvider!!.allDownloadMediaInfo.size-1){
            var mediaInfo = downloadDataProvider!!.allDownloadMediaInfo.get(i)
            if (mediaInfo.status!= AliyunDownloadMediaInfo.Status.Complete){
                loadingNum++
            }
        }
        if (loadingNum>0){
            // A single Int marker stands for the in-progress row; the binder ignores its value.
            datas.add(0)
        }
        //添加已完成的View
        for (i in 0..downloadDataProvider!!.allDownloadMediaInfo.size-1){
            var mediaInfo = downloadDataProvider!!.allDownloadMediaInfo.get(i)
            if (mediaInfo.status== AliyunDownloadMediaInfo.Status.Complete){
                listdownedload.add(downloadDataProvider!!.allDownloadMediaInfo.get(i))
                loadedNum++
            }
        }
        // getDownloadMulu appends the groups after the marker and pushes datas to the adapter, so
        // it must come last.
        getDownloadMulu()

        }

    }

    /**
     * Groups finished downloads by the title text before the first ",,,," in first-seen order,
     * appends the groups to datas, then toggles the empty view and refreshes the adapter.
     */
    fun getDownloadMulu(){
        listMuLu.clear()

        // Distinct group keys in first-seen order; the inner loop below is a linear duplicate
        // check.
        var liststitle= ArrayList<String>()
        for (downlodinfo in  listdownedload){
            var  isin=false
            for (string in liststitle){
                if ( string==(downlodinfo.title.substring(0,downlodinfo.title.indexOf(",,,,")))){
                    isin=true
                    break
                }
            }
            if (!isin){
                liststitle.add(downlodinfo.title.substring(0,downlodinfo.title.indexOf(",,,,")))

            }
        }
        for( i   in  0..liststitle.size-1){
            var mulum=DownLoadMuLUM()
            mulum.onetitle=liststitle.get(i)
            mulum.list= java.util.ArrayList()
            for( k   in  0..listdownedload.size-1){
                if  ( liststitle.get(i)==(listdownedload.get(k).title.substring(0,listdownedload.get(k).title.indexOf(",,,,")))){
                    var item= DownLoadMuLUM.twoMuLuList()
                    // Takes the text starting one past the separator's start and strips every
                    // comma. For example, in "Math,,,,Lesson1" the separator starts at 4, so the
                    // substring from 5 gives ",,,Lesson1" and the replace leaves "Lesson1".
                    item.seconedtitle=listdownedload.get(k).title.substring(listdownedload.get(k).title.indexOf(",,,,")+1,listdownedload.get(k).title.length).replace(",","")
                    item.vid=listdownedload.get(k).vid
                    item.size=listdownedload.get(k).size
                    item.quality=listdownedload.get(k).quality
                    // Each match overwrites the cover, so a group shows the cover of its last
                    // matching download in listdownedload order.
                    mulum.cover=listdownedload.get(k).coverUrl
                    mulum.list.add(item)
                }
            }
            listMuLu.add(mulum)
        }
        if (listMuLu.size>0){
            datas.addAll(listMuLu)
        }
        // The empty view shows only when there is neither an in-progress row nor a finished group.
        if (loadingNum==0&&listMuLu.size==0){
            findViewById<RecyclerView>(R.id.recycle_list).visibility=View.GONE
            findViewById<LinearLayout>(R.id.empty_view).visibility=View.VISIBLE
        }else{
            findViewById<RecyclerView>(R.id.recycle_list).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.empty_view).visibility=View.GONE
        }
        // Hands the same datas list to the adapter each time; it was cleared and refilled above.
        mAdapter.updateData(datas).notifyDataSetChanged()
    }

    /**
     * 1.先将资源拷贝到SD卡上
     */

    private fun copyAssets() {
        // Starts copying bundled assets to external storage; download setup waits for the success
        // callback.
        var  copyCallback= Common.getInstance(applicationContext).copyAssetsToSD("encrypt","aliyun")


        copyCallback!!.setFileOperateCallback( object : Common.FileOperateCallback
            {

                override fun onSuccess() {
                    var downloadManager = AliyunDownloadManager.getInstance(getApplicationContext())
                    var conf = AliyunDownloadConfig()
                    // The path lies under the same "aliyun" folder name that is passed to the copy
                    // call above.
                    conf.setSecretImagePath(Environment.getExternalStorageDirectory().absolutePath + "/aliyun/encryptedApp.dat")
                    var downloadDir = File(Environment.getExternalStorageDirectory().absolutePath + "/test_saveyl/")
                    if (!downloadDir.exists()) {
                        downloadDir.mkdir()
                    }
                    conf.setDownloadDir(downloadDir.getAbsolutePath()) //设置下载目录
                    // Lets the manager run only one download at a time.
                    conf.setMaxNums(1) //设置最大同时下载数目
                    downloadManager.setDownloadConfig(conf)

                    // The download manager calls this when it needs fresh playback credentials for
                    // a vid.
                    downloadManager.setRefreshStsCallback(MyRefreshStsCallback()) //设置stsToken刷新监听
                    downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext) //downloadDataProvider负责数据的处理
                    AliyunDownloadManager.enableNativeLog() //开启sdk的native日志

                    // Fills the list as soon as the provider exists instead of waiting for the
                    // next onResume.
                    setData()


                }



                // On failure downloadDataProvider stays null, so setData keeps returning early and
                // the list stays as init left it.
                override fun onFailed(error: String) {
                }
            })

    }
    /**
     * Builds STS credentials from the fixed PlayParameter constants on each request; only vid,
     * quality and title are taken from the arguments.
     */
    private class MyRefreshStsCallback : AliyunRefreshStsCallback {
        override fun refreshSts(vid: String, quality: String, format: String, title: String, encript: Boolean): AliyunVidSts? {
            Log.d("yds100", " refreshSts vid = " + vid)
            val vidSts = AliyunVidSts()
            vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID)
            vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE)
            vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN)
            vidSts.setVid(vid)
            vidSts.setQuality(quality)
            vidSts.setTitle(title)
            return vidSts
        }
    }
    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }
}
