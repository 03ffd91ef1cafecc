/*
 * Shows one course's detail screen with an embedded Aliyun video player, a three-tab course view
 * and offline chapter downloads. On create it copies encryption assets, which configures the
 * download manager once the copy succeeds. It loads the STS playback credentials if they are
 * missing, then requests the course info. Chapters play either online by vid through STS or, when
 * no network is reported, from a completed download that matches the vid. Playback and download
 * state live in the `check` and `down` flags of `infodata`'s chapters, and every change to them
 * posts "刷新目录状态" over EventBus so the catalog can redraw.
 */
package com.md.yleducationuser

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import com.aliyun.video.common.utils.NetUtils
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener
import com.aliyun.vodplayer.downloader.AliyunDownloadManager
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.model.CourseDetailsM
import com.aliyun.vodplayerview.utils.Common
import com.aliyun.vodplayerview.utils.FixedToastUtils
import com.aliyun.vodplayerview.utils.ScreenUtils
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.aliyun.vodplayerview.view.more.SpeedValue
import com.aliyun.vodplayerview.view.tipsview.ErrorInfo
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.google.gson.Gson
import com.md.adapter.TabFragmentAdapter
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.CourserInfoM
import com.md.model.DownLoadHistoryM
import com.md.model.MessageList
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.CommonUtil
import com.md.utils.PopupShareUtils
import com.md.utils.PreferencesUtils
import com.md.utils.TimeCountpintuan
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections

import kotlinx.android.synthetic.main.activity_course_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CourseInfoActivity : BaseActivity() {
    /**
     * Tab titles, rebuilt from scratch on every getData call together with the fragments list.
     */
    var list_title = ArrayList<String>()
    /**
     * Indexed by the chapter position carried in a download event (data4), so that position must
     * be in range or the download branch throws.
     */
    var Course_data = ArrayList<CourserInfoM.DataBean.ChaptersBean>()
    var PTdata = ArrayList<MessageList.DataBean>()
    var fragments = ArrayList<Fragment>()
    lateinit var myPagerAdapter: TabFragmentAdapter
    /**
     * Course response; its chapters carry `check` (the chapter now playing) and `down` (has a
     * completed download). Most methods dereference it with !!, so they assume the course has been
     * loaded.
     */
    var infodata: CourserInfoM? = null
    var time: TimeCountpintuan? = null
    /**
     * One media info reused for every download request; each download event overwrites its vid,
     * title, quality and cover, and onPrepared copies its title onto the prepared item.
     */
    val downloadchoose = AliyunDownloadMediaInfo()
    /**
     * Assigned only in the asset-copy success callback, so code that downloads must check
     * `isInitialized` first.
     */
    private lateinit var downloadManager: AliyunDownloadManager
    var assembleId = ""
    private var listDownLoadHistory = ArrayList<DownLoadHistoryM.ListBean>()
    private lateinit var config: AliyunDownloadConfig
    private var commenUtils: Common? = null
    private var model: CourseDetailsM? = null

    private var playerHandler: PlayerHandler? = null
    private var showMoreDialog: AlivcShowMoreDialog? = null

    /**
     * Set to UnConnectInternet when the network drops and back to Normal when it returns;
     * onCompletion reads it to decide whether to advance.
     */
    private var currentError = ErrorInfo.Normal
    /**
     * Index into the course chapters of the item now playing; onCompletion advances it and wraps
     * it back to 0 after the last chapter.
     */
    private var currentVideoPosition: Int = 0
    var downloadDataProvider: DownloadDataProvider? = null

    /**
     * Registered on the download manager in the download branch of onMessageEvent, so these
     * callbacks drive the catalog's `down` flags.
     */
    var mDownloadInfoListener: AliyunDownloadInfoListener = object : AliyunDownloadInfoListener {
        override fun onPrepared(infos: List<AliyunDownloadMediaInfo>?) {
            showtoa("准备下载")
            // Only the first prepared item is queued. Its title is replaced with the
            // "course,,,,chapter" title built in onMessageEvent, which changePlayLocalSource later
            // splits.
            val outMediaInfo = infos!![0]
            outMediaInfo.title = downloadchoose.title
            downloadManager.addDownloadMedia(infos[0])
            downloadManager.startDownloadMedia(infos[0])
        }

        override fun onStart(info: AliyunDownloadMediaInfo?) {
            try {
                showtoa("开始下载")
                // Finds the chapter whose videoId equals the started vid and marks it downloaded.
                // If no chapter matches, `[0]` throws and the empty catch swallows it, so no
                // refresh event is posted.
                infodata!!.data.chapters[infodata!!.data.chapters.indexOf(infodata!!.data.chapters.filter {
                    it.videoId == info!!.vid
                }[0])].down = 1
                EventBus.getDefault().post("刷新目录状态")
            } catch (e: Exception) {

            }
        }

        override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {

        }

        override fun onStop(info: AliyunDownloadMediaInfo?) {

        }

        override fun onCompletion(info: AliyunDownloadMediaInfo?) {
            // Records the finished item, then rebuilds every `down` flag from scratch. All are
            // reset to 0, then set to 1 for each chapter whose videoId matches a Complete item.
            // For example, with chapters A, B, C and Complete items for A and C, the flags end as
            // 1, 0, 1.
            downloadDataProvider!!.addDownloadMediaInfo(info!!)
            infodata!!.data.chapters.forEach { it.down = 0 }
            for (i in 0 until downloadDataProvider!!.allDownloadMediaInfo.size) {
                if (downloadDataProvider!!.allDownloadMediaInfo[i].status == AliyunDownloadMediaInfo.Status.Complete) {
                    for (i1 in 0 until infodata!!.data.chapters.size) {
                        if (downloadDataProvider!!.allDownloadMediaInfo[i].vid == infodata!!.data.chapters[i1].videoId) {
                            infodata!!.data.chapters[i1].down = 1
                        }
                    }
                }
            }
            EventBus.getDefault().post("刷新目录状态")
            showtoa("下载完成")
        }

        override fun onError(info: AliyunDownloadMediaInfo?, code: Int, msg: String?, requestID: String?) {
            Log.i("onError====code=", "$code,$msg,$requestID")
            // Recomputes the flags the same way but does not record the failed item, so its
            // chapter ends at 0 unless a Complete copy of that vid was already stored.
            infodata!!.data.chapters.forEach { it.down = 0 }
            for (i in 0 until downloadDataProvider!!.allDownloadMediaInfo.size) {
                if (downloadDataProvider!!.allDownloadMediaInfo[i].status == AliyunDownloadMediaInfo.Status.Complete) {
                    for (i1 in 0 until infodata!!.data.chapters.size) {
                        if (downloadDataProvider!!.allDownloadMediaInfo[i].vid == infodata!!.data.chapters[i1].videoId) {
                            infodata!!.data.chapters[i1].down = 1
                        }
                    }
                }
            }
            EventBus.getDefault().post("刷新目录状态")
        }

        override fun onWait(outMediaInfo: AliyunDownloadMediaInfo?) {

        }

        override fun onM3u8IndexUpdate(outMediaInfo: AliyunDownloadMediaInfo?, index: Int) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate for it to take effect, and it is skipped
        // on devices flagged by the base class.
        if (!isStrangePhone) {
            setTheme(R.style.NoActionTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_info)
        Params.courseInfoActivity = this
        // Starts the asset copy first. Downloads only become possible after its success callback
        // sets up the download manager.
        copyAssets()
        EventBus.getDefault().register(this)
        // Reset on each open. onCompletion treats only "1" as purchased, so until something sets
        // it, only trial chapters auto-play online.
        Params.ISBUY = "0"
        init()
        // Without an access key id the credentials are fetched first, and getData runs from that
        // callback. Otherwise the course loads right away.
        if (TextUtils.isEmpty(com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_ID)) {
            getaliinfo()
        } else {
            getData(true)
        }

    }

    private fun copyAssets() {
        /**
         * init other AliyunDownloadConfig params
         */
        commenUtils = Common.getInstance(applicationContext).copyAssetsToSD("encrypt", "aliyun")
        // On failure only the data provider is obtained. The download manager stays uninitialized
        // and later download requests are skipped.
        commenUtils!!.setFileOperateCallback(object : Common.FileOperateCallback {
            override fun onSuccess() {
                // load config
                config = AliyunDownloadConfig()
                config.secretImagePath = (Environment.getExternalStorageDirectory().absolutePath +
                        "/aliyun/encryptedApp.dat")

                val download = File(Environment.getExternalStorageDirectory().absolutePath + "/test_saveyl/")
                if (!download.exists()) {
                    download.mkdir()
                }
                config.downloadDir = download.absolutePath
                //同时下载个数
                config.maxNums = 1
                downloadManager = AliyunDownloadManager.getInstance(applicationContext)
                downloadManager.setDownloadConfig(config)
                downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext)
                AliyunDownloadManager.enableNativeLog()
            }

            override fun onFailed(errorMsg: String) {
                downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext)
            }
        })
    }

    /**
     * Appends the first prepared item to the shared list that the network callbacks stop on
     * disconnect and inspect on reconnect.
     */
    private fun onDownloadPrepared(infos: List<AliyunDownloadMediaInfo>) {
        Log.i("下载进度=", "onDownloadPrepared")
        PlayParameter.aliyunDownloadMediaInfoList.add(infos[0])
    }

    /**
     * Resets the tab titles and fragments, then posts the course id from the intent. The cache key
     * appends that id, so each course is cached separately, and the cached copy is read only when
     * the network request fails.
     */
    private fun getData(b: Boolean) {
        list_title.clear()
        list_title.add("课程简介")
        list_title.add("课程目录")
        list_title.add("课程评论")
        fragments.clear()
        mRequest = NoHttp.createStringRequest(HttpIp.courseinfo, HttpIp.POST)
        mRequest.add("courseId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://app.example/app/course/common/info" + intent.getStringExtra("id"))
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(CourseInfoDataListener(this, baseContext, true, CourserInfoM::class.java), true)
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", adds 86,400 seconds and formats the result with the same
     * pattern. A value at 23:30:00 comes back at 23:30:00 on the next calendar day, with the month
     * or year rolling as needed. Returns null if parsing fails.
     */
    fun timePlusOneDay(otime: String): String? {
        var time: String? = null
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = sdf.parse(otime)
            val calendar = Calendar.getInstance()
            calendar.time = date
            //24小时转化成秒
            calendar.add(Calendar.SECOND, 24 * 60 * 60)
            val s = sdf.format(calendar.time)
            time = s
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return time
    }

    fun init() {
        // The download list is cleared both before and after player setup, so the screen starts
        // with no tracked download items.
        PlayParameter.aliyunDownloadMediaInfoList.clear()
        mtab.setTabTextColors(resources.getColor(R.color.black), resources.getColor(R.color.text))
        mtab.setSelectedTabIndicatorColor(resources.getColor(R.color.main))
        mtab.setSelectedTabIndicatorHeight(CommonUtil.dip2px(baseContext, 2.0))
        initAliyunPlayerView()
        PlayParameter.aliyunDownloadMediaInfoList.clear()
        // The invite button shares `assembleId`, which is empty until something assigns it.
        tv_invitefri.setOnClickListener {
            PopupShareUtils.showshare(this, assembleId, "", 1, "", "")
        }
    }

    /**
     * 切换播放源
     */
    fun changePlayLocalSource(url: String, title: String) {
        // A title containing a comma keeps only the text after the first comma, with all commas
        // removed. For example, "Course,,,,Intro" becomes ",,,,Intro" and then "Intro". That name
        // is then matched against chapterName to move the `check` flag. If nothing matches,
        // checkposition stays 0 and the first chapter is marked.
        val builder = AliyunLocalSource.AliyunLocalSourceBuilder()
        builder.setSource(url)
        if (title.contains(",")) {
            builder.setTitle(title.subSequence(title.indexOf(","), title.length).toString().replace(",", ""))
        } else {
            builder.setTitle(title)
        }
        // The static vid is taken from the intent's "vid" extra, not from the local file being
        // played.
        PlayParameter.PLAY_PARAM_VID = intent.getStringExtra("vid")
        val aliyunLocalSource = builder.build()
        video_view.setLocalSource(aliyunLocalSource)
        if (fragments != null) {
            if (infodata!!.data.chapters.size > 0) {
                var checkposition = 0
                for (i1 in 0 until infodata!!.data.chapters.size) {
                    infodata!!.data.chapters[i1].check = 0
                    if (title.contains(",")) {
                        if (title.subSequence(title.indexOf(","), title.length).toString().replace(",", "") == infodata!!.data.chapters[i1].chapterName) {
                            checkposition = i1
                        }
                    } else {
                        if (title == infodata!!.data.chapters[i1].chapterName) {
                            checkposition = i1
                        }
                    }
                }

                infodata!!.data.chapters[checkposition].check = 1
                EventBus.getDefault().post("刷新目录状态")
            }
        }
    }

    /**
     * Builds an STS source from the static credentials that getaliinfo fills, so it depends on
     * them having been loaded. It also updates the global current vid.
     */
    fun changePlayVidSource(vid: String, title: String) {
        val aliyunLocalSource = AliyunVidSts()
        com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_VID = vid
        aliyunLocalSource.vid = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_VID
        aliyunLocalSource.acId = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_ID
        aliyunLocalSource.akSceret = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_SECRE
        aliyunLocalSource.securityToken = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_SCU_TOKEN
        aliyunLocalSource.title = title
        video_view!!.setVidSts(aliyunLocalSource)
    }

    /**
     * 初始化阿里播放器
     */

    private fun initAliyunPlayerView() {
        // Keeps the screen on while the player view is attached.
        video_view.setKeepScreenOn(true)

        // 播放缓存的保存路径
        val cacheDir = Environment.getExternalStorageDirectory().absolutePath + "/test_save_cache"
        video_view.setPlayingCache(false, cacheDir, 60 * 60, 300)
        video_view.setTheme(AliyunVodPlayerView.Theme.Blue)
        video_view.setAutoPlay(true)

        //是否强制设置播放清晰度
        video_view.setVideoForceQuality(false)

        // Both listeners hold the activity weakly, so the player cannot keep a destroyed activity
        // alive.
        video_view.setOnCompletionListener(MyCompletionListener(this))
        //网络连接监听
        video_view.setNetConnectedListener(MyNetConnectedListener(this))
        //开启原生日志
        video_view.enableNativeLog()
    }

    /**
     * Wires the speed/quality popup. The speed and quality rows toggle which sub-panel is visible,
     * and each concrete choice applies its setting and hides the whole popup.
     */
    fun setUiBeforShow() {
        //空隙点击回复原来大小
        li_pop_qualityspeed.setOnClickListener {
            li_pop_qualityspeed.visibility = View.GONE
        }

        //速度点击
        li_pop_fspeed.setOnClickListener {
            li_pop_quality_first.visibility = View.GONE
            li_pop_speed.visibility = View.VISIBLE
            li_pop_squality.visibility = View.GONE
        }

        //正常速度的点击
        rb_popspeed_normal.setOnClickListener {
            video_view!!.changeSpeed(SpeedValue.One)
            video_view.mControlView.setSpeedShow("1.0")
            li_pop_qualityspeed.visibility = View.GONE
        }

        //1.25速度的点击
        rb_popspeed_onequartern.setOnClickListener {
            video_view!!.changeSpeed(SpeedValue.OneQuartern)
            video_view.mControlView.setSpeedShow("1.25")
            li_pop_qualityspeed.visibility = View.GONE
        }

        //1.5速度的点击
        rb_popspeed_onehalf.setOnClickListener {
            video_view!!.changeSpeed(SpeedValue.OneHalf)
            video_view.mControlView.setSpeedShow("1.5")
            li_pop_qualityspeed.visibility = View.GONE
        }

        //2倍速的速度
        rb_popspeed_twice.setOnClickListener {
            video_view!!.changeSpeed(SpeedValue.Twice)
            video_view.mControlView.setSpeedShow("2.0")
            li_pop_qualityspeed.visibility = View.GONE
        }

        li_pop_quality.setOnClickListener {
            li_pop_quality_first.visibility = View.GONE
            li_pop_speed.visibility = View.GONE
            li_pop_squality.visibility = View.VISIBLE
        }

        //流畅LD
        rb_popquality_ld.setOnClickListener {
            // Quality changes are skipped when no player exists. The progress timer is stopped
            // before switching to the "LD", "SD" or "HD" definition.
            if (video_view.mAliyunVodPlayer != null) {
                video_view.stopProgressUpdateTimer()
                video_view.mAliyunVodPlayer!!.changeQuality("LD")
                li_pop_qualityspeed.visibility = View.GONE
            }

        }

        //标清SD
        rb_popquality_sd.setOnClickListener {
            if (video_view.mAliyunVodPlayer != null) {
                video_view.stopProgressUpdateTimer()
                video_view.mAliyunVodPlayer!!.changeQuality("SD")
                li_pop_qualityspeed.visibility = View.GONE
            }
        }

        //高清
        rb_popquality_hd.setOnClickListener {
            if (video_view.mAliyunVodPlayer != null) {
                video_view.stopProgressUpdateTimer()
                video_view.mAliyunVodPlayer!!.changeQuality("HD")
                li_pop_qualityspeed.visibility = View.GONE
            }
        }

    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            // Both buy buttons open the purchase screen with the course fields. The price is
            // assemblePrice when vip is "1" and coursePrice otherwise, and `let` hands the same
            // Intent on to the remaining putExtra calls.
            R.id.tv_alone_tobuy, R.id.tv_tobuy -> {
                startActivity(Intent(baseContext, BuycourseActivity::class.java).putExtra("img", infodata!!.data.courseImg).putExtra("name", infodata!!.data.courseName).putExtra("content", infodata!!.data.courseSynopsis).let {
                    if ("1".equals(infodata!!.data.vip)) {
                        it.putExtra("price", infodata!!.data.assemblePrice)
                    } else {
                        it.putExtra("price", infodata!!.data.coursePrice)
                    }
                }.putExtra("id", infodata!!.data.courseId).putExtra("type", "1"))
            }

            // Copies the course fields into static Params for later screens, then requests the
            // assemble list for this course.
            R.id.tv_tocollection -> {
                Params.img = infodata!!.data.courseImg
                Params.name = infodata!!.data.courseName
                Params.content = infodata!!.data.courseSynopsis
                Params.price = infodata!!.data.assemblePrice
                Params.id = infodata!!.data.courseId
                getPtListdata(true)
            }

        }
    }

    private fun getPtListdata(b: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.assemble_list, HttpIp.POST)
        mRequest.add("courseId", intent.getStringExtra("id"))
        getRequest(PtListDataListener(this, baseContext, true, MessageList::class.java), b)

    }


    /**
     * 网络连接监听
     */
    private inner class MyNetConnectedListener internal constructor(activity: CourseInfoActivity) : AliyunVodPlayerView.NetConnectedListener {
        /**
         * Holds the activity weakly and forwards each network callback only while it is still
         * alive.
         */
        internal var weakReference: WeakReference<CourseInfoActivity> = WeakReference(activity)

        override fun onReNetConnected(isReconnect: Boolean) {
            val activity = weakReference.get()
            activity?.onReNetConnected(isReconnect)
        }

        override fun onNetUnConnected() {
            val activity = weakReference.get()
            activity?.onNetUnConnected()
        }
    }

    /**
     * 在网络断开时，处理下载任务
     */
    private fun onNetUnConnected() {
        // Stops every tracked download item when the network drops. Nothing restarts them
        // automatically.
        currentError = ErrorInfo.UnConnectInternet
        if (PlayParameter.aliyunDownloadMediaInfoList != null && PlayParameter.aliyunDownloadMediaInfoList.size > 0) {
            downloadManager.stopDownloadMedias(PlayParameter.aliyunDownloadMediaInfoList)
        }
    }

    /**
     * Only counts stopped items on a reconnect and asks the user to restart them. For example,
     * with three tracked items and one stopped, the toast appears. With none stopped, nothing is
     * shown.
     */
    private fun onReNetConnected(isReconnect: Boolean) {
        currentError = ErrorInfo.Normal
        if (isReconnect) {
            if (PlayParameter.aliyunDownloadMediaInfoList != null && PlayParameter.aliyunDownloadMediaInfoList.size > 0) {
                var count = 0
                for (infoListItem in PlayParameter.aliyunDownloadMediaInfoList) {
                    if (infoListItem.status == AliyunDownloadMediaInfo.Status.Stop) {
                        count++
                    }
                }
                if (count > 0) {
                    FixedToastUtils.show(this, "网络恢复, 请手动开启下载任务...")
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updatePlayerViewMode()
    }

    /**
     * 更新播放器模式 (全屏/小屏)
     */
    private fun updatePlayerViewMode() {
        // In portrait the status bar returns and the player height is set to 16:9 of the screen
        // width. For example, 1080 px wide gives 1080 × 9 / 16 = 607.5, truncated to 607. In
        // landscape the player fills the parent, and full-screen/immersive flags are set only on
        // devices not flagged by the base class.
        if (video_view != null) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //转为竖屏了。
                //显示状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                video_view.systemUiVisibility = View.VISIBLE
                //设置view的布局，宽高
                val aliVcVideoViewLayoutParams = video_view.layoutParams as RelativeLayout.LayoutParams
                aliVcVideoViewLayoutParams.height = (ScreenUtils.getWidth(this) * 9.0f / 16).toInt()
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //转到横屏了。
                //隐藏状态栏
                if (!isStrangePhone) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    video_view.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }

                //设置view的布局，宽高
                val aliVcVideoViewLayoutParams = video_view.layoutParams as RelativeLayout.LayoutParams
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }


    /**
     * 当前视频播放结束
     */
    private fun onCompletion() {
        // Empty chapter lists end here. After a network loss it only shows an error tip, and only
        // for the "vidsts" play type.
        if (infodata!!.data.chapters.size > 0) {
            // 播放结束
            if (currentError === ErrorInfo.UnConnectInternet) {
                if ("vidsts" == com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_TYPE) {
                    video_view!!.showErrorTipView(4014, -1, "当前网络不可用")
                }
            } else {
                // Advances and wraps: with 5 chapters, position 4 becomes 5, which is greater than
                // 4, so it resets to 0.
                currentVideoPosition++
                Log.e("Class_onCompletion", "currentVideoPosition++" + this@CourseInfoActivity.currentVideoPosition)
                if (currentVideoPosition > infodata!!.data.chapters.size - 1) {
                    currentVideoPosition = 0
                }
                if (infodata!!.data.chapters.size > 0) {
                    val info = infodata!!.data.chapters[currentVideoPosition]
                    Log.e("Class_onCompletion", "、、、" + infodata!!.data.chapters.size + "、、、" + this@CourseInfoActivity.currentVideoPosition)
                    if (info != null) {
                        // 播放新的视频
                        if (NetUtils.getAPNType(baseContext) == 0) {
                            for (i in 0 until downloadDataProvider!!.allDownloadMediaInfo.size) {
                                if (downloadDataProvider!!.allDownloadMediaInfo[i].status == AliyunDownloadMediaInfo.Status.Complete) {
                                    if (downloadDataProvider!!.allDownloadMediaInfo[i].vid == info.videoId) {
                                        for (i1 in 0 until infodata!!.data.chapters.size) {
                                            infodata!!.data.chapters[i1].check = 0
                                        }
                                        infodata!!.data.chapters[infodata!!.data.chapters.indexOf(info)].check = 1
                                        EventBus.getDefault().post("刷新目录状态")
                                        //播放本地视频。
                                        changePlayLocalSource(downloadDataProvider!!.allDownloadMediaInfo[i].savePath, downloadDataProvider!!.allDownloadMediaInfo[i].title)
                                    }
                                }
                            }
                        } else {
                            // Online, the next chapter plays if the course is bought ("1") or the
                            // chapter is a trial lecture ("1"); otherwise a purchase prompt is
                            // shown.
                            if ("1" == Params.ISBUY) {
                                playvideo(info)
                            } else {
                                if ("1" == info.trialLecture) {
                                    playvideo(info)
                                } else {
                                    showtoa("请购买课程看视频")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears `check` on every chapter, marks the given one (found with indexOf, so it must be an
     * element of the list), posts the refresh event and starts STS playback.
     */
    fun playvideo(video: CourserInfoM.DataBean.ChaptersBean) {
        for (i1 in 0 until infodata!!.data.chapters.size) {
            infodata!!.data.chapters[i1].check = 0
        }
        infodata!!.data.chapters[infodata!!.data.chapters.indexOf(video)].check = 1
        EventBus.getDefault().post("刷新目录状态")

        changePlayVidSource(video.videoId, video.chapterName)
    }


    /**
     * 播放结束回调
     */

    private class MyCompletionListener(skinActivity: CourseInfoActivity) : IAliyunVodPlayer.OnCompletionListener {
        /**
         * Weak reference so a finishing video cannot call into a destroyed activity.
         */
        private val activityWeakReference: WeakReference<CourseInfoActivity>

        init {
            this.activityWeakReference = WeakReference(skinActivity)
        }

        override fun onCompletion() {
            val aliyunPlayerSkinActivity = activityWeakReference.get()
            aliyunPlayerSkinActivity?.onCompletion()
        }
    }

    /**
     * Replaces the in-memory history with the JSON stored under "DownloadHistory"; an empty stored
     * string leaves the list empty. The log line requires downloadDataProvider to be set.
     */
    private fun getDownLoadHistory() {
        listDownLoadHistory.clear()
        val data = PreferencesUtils.getString(baseContext, "DownloadHistory")
        if (!TextUtils.isEmpty(data)) {
            val infos = Gson().fromJson(data, DownLoadHistoryM::class.java)
            listDownLoadHistory.addAll(infos.list)
        }
        Log.e("DownloadHistory", "size" + listDownLoadHistory.size)
        Log.e("DownloadHistory", "downloadDataProvider" + downloadDataProvider!!.allDownloadMediaInfo.size)
    }


    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        // Event fields used here: data1 is the action, data2 the vid, data3 the chapter title and
        // data4 the chapter position as a decimal string. Integer.parseInt throws if data4 is not
        // numeric.
        if ("视频播放" == event.data1) {
            // With APN type 0, playback happens only if a Complete download has the requested vid.
            // Online, the vid plays through STS.
            if (NetUtils.getAPNType(baseContext) == 0) {
                // 播放新的视频
                for (i in 0 until downloadDataProvider!!.allDownloadMediaInfo.size) {
                    if (downloadDataProvider!!.allDownloadMediaInfo[i].status == AliyunDownloadMediaInfo.Status.Complete) {
                        if (downloadDataProvider!!.allDownloadMediaInfo[i].vid == event.data2) {
                            //播放本地视频。
                            currentVideoPosition = Integer.parseInt(event.data4)
                            changePlayLocalSource(downloadDataProvider!!.allDownloadMediaInfo[i].savePath, event.data3)
                        }
                    }
                }
            } else {
                currentVideoPosition = Integer.parseInt(event.data4)
                changePlayVidSource(event.data2, event.data3)
            }
        }

        // Reloads the history, appends this chapter's course id and vid, and writes the whole list
        // back. Requesting the same chapter twice stores two entries.
        if ("视频下载" == event.data1) {
            //记录下载历史
            getDownLoadHistory()
            val itembean = DownLoadHistoryM.ListBean()
            itembean.cid = Course_data[event.data4.toInt()].courseId
            itembean.vid = event.data2
            listDownLoadHistory.add(itembean)
            PreferencesUtils.putString(baseContext, "DownloadHistory", getJson(listDownLoadHistory))

            Log.e("DownloadHistory", getJson(listDownLoadHistory))

            PlayParameter.downloadVideolist.clear()
            downloadchoose.vid = event.data2
            // The ",,,," separator lets changePlayLocalSource recover the chapter name when the
            // downloaded file is played.
            downloadchoose.title = infodata!!.data.courseName + ",,,," + event.data3
            downloadchoose.quality = "LD"
            downloadchoose.coverUrl = infodata!!.data.chapters[event.data4.toInt()].chapterImg
            PlayParameter.downloadVideolist.add(downloadchoose)
            // Preparation runs only when the asset copy succeeded. The refresh callback supplies
            // fresh STS data, and mDownloadInfoListener receives the prepared items.
            if (::downloadManager.isInitialized) {
                val aliyunLocalSource = AliyunVidSts()
                aliyunLocalSource.vid = event.data2
                aliyunLocalSource.acId = PlayParameter.PLAY_PARAM_AK_ID
                aliyunLocalSource.akSceret = PlayParameter.PLAY_PARAM_AK_SECRE
                aliyunLocalSource.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
                downloadManager.setRefreshStsCallback(MyRefreshStsCallback())
                downloadManager.setDownloadInfoListener(mDownloadInfoListener)
                downloadManager.prepareDownloadMedia(aliyunLocalSource)
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        video_view!!.pause()
    }

    override fun onStop() {
        super.onStop()
        if (video_view != null) {
            video_view.onStop()
        }
    }


    override fun onDestroy() {
        if (video_view != null) {
            // Releases the player, drops pending handler messages, releases the asset helper,
            // cancels the timer and unregisters from EventBus before the base teardown.
            video_view.onDestroy()
        }

        if (playerHandler != null) {
            playerHandler!!.removeMessages(1)
            playerHandler = null
        }
        if (commenUtils != null) {
            commenUtils!!.onDestroy()
            commenUtils = null
        }
        time?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * activity的handler，避免内存泄漏
     */
    private class PlayerHandler(activity: CourseInfoActivity) : Handler() {

        /**
         * Weak reference, so queued messages do not keep the activity alive. Messages with what ==
         * 1 log the "error_key" string from their bundle.
         */
        private val mActivty: WeakReference<CourseInfoActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activty = mActivty.get()
            super.handleMessage(msg)
            if (activty != null) {
                if (msg.what == 1) {
                    Log.d("Class_donwload", msg.data.getString("error_key"))
                }
            }

        }
    }


    /**
     * 视频下载监听
     */
    class MyDownloadInfoListener(aliyunPlayerSkinActivity: CourseInfoActivity) : AliyunDownloadInfoListener {
        /**
         * Forwards download callbacks to the activity through a weak reference. The what code and
         * key set here match the ones PlayerHandler reads.
         */
        private var DOWNLOAD_ERROR = 1
        private var DOWNLOAD_ERROR_KEY = "error_key"
        private val weakReference: WeakReference<CourseInfoActivity>

        init {
            weakReference = WeakReference(aliyunPlayerSkinActivity)
        }


        @SuppressLint("LongLogTag")
        override fun onPrepared(infos: List<AliyunDownloadMediaInfo>) {
            Log.i("下载进度=", "onPrepared")
            val vid = infos[0].vid
            // 此处对onPrepare的回调进行视频排序
            Collections.sort(infos) { o1, o2 -> o1.size.compareTo(o2.size) }
            val activity = weakReference.get()
            if (activity != null) {
                activity.onDownloadPrepared(infos)
            }
        }

        @SuppressLint("LongLogTag")
        override fun onStart(info: AliyunDownloadMediaInfo) {
            Log.i("下载进度=", "onStart")
            val activity = weakReference.get()
            Log.d("yds100", "onStart" + info.vid)
            // Assumes the activity is still alive; `activity!!` throws if it has been collected.
            Log.e("Class_downloadDataProvideronStart", activity!!.downloadDataProvider!!.allDownloadMediaInfo.size.toString())
            FixedToastUtils.show(activity, "开始下载")
            // 更新视频到数据库中

            if (!activity.downloadDataProvider!!.hasAdded(info)) {
                activity.downloadDataProvider!!.addDownloadMediaInfo(info)
            }

        }

        override fun onProgress(info: AliyunDownloadMediaInfo, percent: Int) {
            Log.i("下载进度=", "onProgress")
            val activity = weakReference.get()
        }

        override fun onStop(info: AliyunDownloadMediaInfo) {
            Log.i("下载进度=", "onStop")
            val activity = weakReference.get()
        }

        override fun onCompletion(info: AliyunDownloadMediaInfo) {
            Log.i("下载进度=", "onCompletion")
            val activity = weakReference.get()
            if (activity != null) {
                activity.downloadDataProvider!!.addDownloadMediaInfo(info)
            }
        }

        /**
         * Wraps the error text in a Message (what = 1, key "error_key"). A new handler is created
         * for each error, replacing the previous one.
         */
        override fun onError(info: AliyunDownloadMediaInfo, code: Int, msg: String, requestID: String) {
            Log.i("下载进度=", "onError")
            val activity = weakReference.get()
            if (activity != null) {
                val message = Message.obtain()
                val bundle = Bundle()
                bundle.putString(DOWNLOAD_ERROR_KEY, msg)
                message.data = bundle
                message.what = DOWNLOAD_ERROR
                activity.playerHandler = PlayerHandler(activity)
                activity.playerHandler!!.sendMessage(message)
            }
        }

        @SuppressLint("LongLogTag")
        override fun onWait(outMediaInfo: AliyunDownloadMediaInfo) {
            Log.i("下载进度=", "onWait")
            val activity = weakReference.get()
            Log.e("Class_downloadDataProvideronWait", activity!!.downloadDataProvider!!.allDownloadMediaInfo.size.toString())
        }

        override fun onM3u8IndexUpdate(outMediaInfo: AliyunDownloadMediaInfo, index: Int) {
            Log.d("Class_yds100", "onM3u8IndexUpdate")
        }
    }

    /**
     * Requests the VOD config. Only response code "100" stores the three STS credential fields
     * from the JSON payload and continues to getData; any other code leaves the course unloaded.
     */
    private fun getaliinfo() {
        mRequest = NoHttp.createStringRequest(HttpIp.vod_config, HttpIp.POST)
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_ID = JSONObject(data.data).getString("AccessKeyId")
                    com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_SECRE = JSONObject(data.data).getString("AccessKeySecret")
                    com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_SCU_TOKEN = JSONObject(data.data).getString("SecurityToken")
                    getData(true)
                }
            }
        }, true)
    }

    /**
     * Rebuilds STS data for the download manager from the current static credentials plus the
     * requested vid, quality and title.
     */
    private class MyRefreshStsCallback : AliyunRefreshStsCallback {
        override fun refreshSts(vid: String, quality: String, format: String, title: String, encript: Boolean): AliyunVidSts? {
            Log.d("Class_yds100", " refreshSts vid = " + vid)

            val vidSts = AliyunVidSts()
            vidSts.acId = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_ID
            vidSts.akSceret = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_SECRE
            vidSts.securityToken = com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_SCU_TOKEN
            vidSts.vid = vid
            vidSts.quality = quality
            vidSts.title = title
            return vidSts
        }
    }
}
