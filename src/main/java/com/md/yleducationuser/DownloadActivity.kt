/*
 * Shows the list of offline video downloads and lets the user start, stop, delete or bulk-toggle
 * them, and feeds download-manager events back into that list. Setup begins with an asset copy to
 * external storage, and the download config, manager and data provider are only built and wired to
 * the view once that copy succeeds. The manager reports each state change through
 * MyDownloadInfoListener, which reaches the activity through a weak reference and updates the
 * DownloadView. Credentials move through the shared PlayParameter fields, which
 * getOnTimeExpiredData writes and both callDownloadPrepare and MyRefreshStsCallback read. The
 * header label and the bulk button each switch between two texts, and the current text decides
 * what the next tap does.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alivc.player.VcPlayerLog
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener
import com.aliyun.vodplayer.downloader.AliyunDownloadManager
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback
import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.utils.Common
import com.aliyun.vodplayerview.utils.FixedToastUtils
import com.aliyun.vodplayerview.view.download.AlivcDialog
import com.aliyun.vodplayerview.view.download.AlivcDownloadMediaInfo
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.aliyun.vodplayerview.view.download.DownloadView
import com.google.gson.Gson
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.DownLoadHistoryM
import com.md.model.MessageList
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.NoHttp
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_download.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class DownloadActivity : BaseActivity() {
    internal lateinit var downloadManager: AliyunDownloadManager

    internal lateinit var config: AliyunDownloadConfig

    internal lateinit var downloadDataProvider: DownloadDataProvider

    /**
     * Kept so onDestroy can release the asset-copy helper it returns.
     */
    private var commenUtils: Common? = null
    /**
     * Stays null until MyDownloadInfoListener.onError creates one; onDestroy clears its pending
     * what-1 messages.
     */
    private var playerHandler: PlayerHandler? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)

        // Registration is what lets onMessageEvent receive DataEvent posts.
        EventBus.getDefault().register(this)
        // Download setup happens inside the copy callbacks, not in this method.
        copyAssets()

        changeTitle("正在下载", "编辑")
        // Loads the history before any delete can prune it.
        setDownLoadHistory()
        tv_right_title.setOnClickListener {
            // The label text is the only record of edit mode: the edit label switches the list
            // into edit mode and shows cancel, and tapping again reverses both.
            if ("编辑" == tv_right_title.text.toString()) {
                tv_right_title.text = "取消"
                downloading_view.changeDownloadEditState(true)
            } else {
                tv_right_title.text = "编辑"
                downloading_view.changeDownloadEditState(false)
            }
        }
    }

    /**
     * 配置和开始设置
     */
    private fun copyAssets() {

        // downloadManager, config and downloadDataProvider are lateinit and are assigned only in
        // onSuccess. If the copy fails, onFailed hides the start/pause button, which uses them.
        commenUtils = Common.getInstance(applicationContext)
            .copyAssetsToSD("encrypt", "aliyun")
        commenUtils!!.setFileOperateCallback(object : Common.FileOperateCallback {
            override fun onSuccess() {
                config = AliyunDownloadConfig()
                // The file path sits under the same external-storage folder named as the copy
                // target above.
                config.secretImagePath =
                    Environment.getExternalStorageDirectory().absolutePath + "/aliyun/encryptedApp.dat"

                val file = File(
                    Environment.getExternalStorageDirectory().absolutePath + "/test_saveyl/"
                )
                // mkdir creates only the last path segment, so the external-storage root must
                // already exist.
                if (!file.exists()) {
                    file.mkdir()
                }
                config.downloadDir = file.absolutePath
                // Caps the manager at one concurrent download.
                config.maxNums = 1

                downloadManager = AliyunDownloadManager.getInstance(applicationContext)
                downloadManager.setDownloadConfig(config)
                downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext)
                // Fills the list with the provider's stored entries before listeners are attached,
                // so persisted downloads appear from the start.
                downloading_view.addAllDownloadMediaInfo(downloadDataProvider.getAllDownloadMediaInfo())
                downloading_view.setmOndelNotifyItemListener(object :
                    DownloadView.OndelNotifyItemListener {
                    // When the view reports its delete-check event, both the header toggle and the
                    // bulk button are hidden.
                    override fun ondelCheck() {
                        tv_right_title.setVisibility(View.GONE)
                        lay_anniu.setVisibility(View.GONE)
                    }

                })

                downloadManager.setRefreshStsCallback(MyRefreshStsCallback())
                // The listener holds the activity only weakly, so callbacks that arrive after it
                // is collected do nothing.
                downloadManager.setDownloadInfoListener(MyDownloadInfoListener(this@DownloadActivity))

                // jni 打开native log
                AliyunDownloadManager.enableNativeLog()
                // Click handling is wired only now, because every handler inside uses
                // downloadManager and downloadDataProvider.
                downloadViewSetting(downloading_view)

                // If any entry is Stop, the button offers start-all; otherwise it offers pause-all.
                if (pauseData > 0) {
                    tv_anniu.setText("全部开始")
                } else {

                    tv_anniu.setText("全部暂停")
                }
            }

            override fun onFailed(error: String) {
                lay_anniu.visibility = View.GONE
            }
        })
    }

    /**
     * Attaches two listeners to the given view. One sends stop, start and delete actions to the
     * manager and provider. The other handles taps on finished items and on items still
     * downloading.
     */
    internal fun downloadViewSetting(downloadView: DownloadView) {

        downloadView.setOnDownloadViewListener(object : DownloadView.OnDownloadViewListener {
            override fun onStop(downloadMediaInfo: AliyunDownloadMediaInfo) {
                //点击事件的具体描述：停止下载
                downloadManager.stopDownloadMedia(downloadMediaInfo)
            }

            override fun onStart(downloadMediaInfo: AliyunDownloadMediaInfo) {
                //点击事件的具体描述：开始下载
                downloadManager.startDownloadMedia(downloadMediaInfo)

            }

            // Deletion waits for dialog confirmation. The view then removes its selected entries.
            // Each selected entry that is not Complete is removed from the provider, along with
            // any history rows that have the same vid and quality. Entries that are already
            // Complete stay in the provider.
            override fun onDeleteDownloadInfo(alivcDownloadMediaInfos: ArrayList<AlivcDownloadMediaInfo>?) {
                //点击事件具体描述：删除文件
                val dialog = AlivcDialog(this@DownloadActivity)
                dialog.setDialogIcon(R.drawable.icon_delete_tips)
                dialog.setMessage(resources.getString(R.string.alivc_delete_confirm))
                dialog.setOnConfirmclickListener(
                    resources.getString(R.string.alivc_dialog_sure),
                    object : AlivcDialog.onConfirmClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            // A null or empty selection shows a toast and deletes nothing.
                            if (alivcDownloadMediaInfos != null && alivcDownloadMediaInfos.size > 0) {
                                downloadView.deleteDownloadInfo()

                                val size = alivcDownloadMediaInfos.size
                                for (i in 0 until size) {
                                    if (alivcDownloadMediaInfos[i].aliyunDownloadMediaInfo.status !== AliyunDownloadMediaInfo.Status.Complete) {
                                        downloadDataProvider.deleteDownloadMediaInfo(
                                            alivcDownloadMediaInfos[i].aliyunDownloadMediaInfo
                                        )
                                        // The loop runs backwards so removeAt does not shift
                                        // indices it has yet to visit: with matches at 2 and 4,
                                        // removing 4 first leaves index 2 pointing at the right
                                        // row.
                                        for (m in listDownLoadHistory.size - 1 downTo 0) {
                                            if (listDownLoadHistory.get(m).vid
                                                == alivcDownloadMediaInfos[i].aliyunDownloadMediaInfo.vid
                                            ) {
                                                if (listDownLoadHistory.get(m).quality
                                                    == alivcDownloadMediaInfos[i].aliyunDownloadMediaInfo.quality
                                                ) {
                                                    listDownLoadHistory.removeAt(m);
                                                }
                                            }
                                        }

                                    }
                                }
                                // loadingData recounts the provider's non-Complete entries after
                                // the delete. Zero means nothing is left in progress, so the list
                                // and bulk button are replaced by the empty view.
                                if (loadingData == 0) {
                                    lay_anniu.setVisibility(View.GONE)
                                    downloading_view.visibility = View.GONE
                                    empty_view.visibility = View.VISIBLE
                                }
                            } else {
                                FixedToastUtils.show(
                                    this@DownloadActivity,
                                    "没有删除的视频选项..."
                                )
                            }
                        }
                    })
                dialog.setOnCancelOnclickListener(
                    resources.getString(R.string.alivc_dialog_cancle),
                    object : AlivcDialog.onCancelOnclickListener {
                        override fun onCancel() {
                            dialog.dismiss()
                        }
                    })
                dialog.show()

            }
        })

        //点击播放信息，包含下载完成的和下载中的
        // 下载视频的v点击事件
        downloadView.setOnDownloadedItemClickListener(object :
            DownloadView.OnDownloadItemClickListener {
            // Builds a playback order: completed entries (progress 100) newest first, then the
            // provider's last entry, then any entry not yet listed. For [A done, B done, C
            // running] this gives [B, A, C]. For [A running, B done] it gives [B, B, A].
            override fun onDownloadedItemClick(position: Int) {
                // 把mediainfos的所有信息弄到downloadInfo

                var allDownloadMediaInfo =
                    downloadDataProvider.allDownloadMediaInfo
                var list = ArrayList<AliyunDownloadMediaInfo>()
                val size = allDownloadMediaInfo.size
                //添加下载完成的视频
                for (i in 0 until size) {
                    val o = allDownloadMediaInfo.get(i)
                    if (o.getProgress() == 100) {
                        list.add(
                            allDownloadMediaInfo.get(i)
                        )
                    }
                }
                // Reversal puts the most recently stored completed entry at index 0.
                Collections.reverse(list);
                //添加最新开始下载的视频
                list.add(
                    allDownloadMediaInfo.get(allDownloadMediaInfo.size - 1)
                )

                //以上操作后会导致有重复的数据
                //添加 下载中和下载暂停的数据，过滤掉 Complete的数据

                for (i in 0 until size) {
                    val info = allDownloadMediaInfo.get(i)
                    if (!list.contains(info)) {
                        list.add(
                            info
                        )
                    }
                }

                // Only negative positions are rejected. The chosen entry's save path becomes the
                // local playback source in shared PlayParameter.
                if (position < 0) {
                    FixedToastUtils.show(this@DownloadActivity, "视频资源不存在")
                    return
                }
                val info = list[position]
                PlayParameter.PLAY_PARAM_TYPE = "localSource"
                PlayParameter.PLAY_PARAM_URL = info.getSavePath()
            }

            // A tap restarts the entry only when its status is Error or Wait. Running, stopped and
            // completed entries are left as they are.
            override fun onDownloadingItemClick(
                infos: java.util.ArrayList<AlivcDownloadMediaInfo>,
                position: Int
            ) {
                val info = infos[position].getAliyunDownloadMediaInfo()
                val status = info.status
                if (status == AliyunDownloadMediaInfo.Status.Error || status == AliyunDownloadMediaInfo.Status.Wait) {
                    downloadManager.startDownloadMedia(info)
                }
            }
        })

    }

    /**
     * Posts to the VOD config endpoint. When the response code is "100", it reads AccessKeyId,
     * AccessKeySecret and SecurityToken from the data JSON and stores them, together with vid, in
     * PlayParameter, where later prepare and refresh calls read them. b goes unchanged to
     * getRequest.
     */
    fun getOnTimeExpiredData(b: Boolean, vid: String) {
        mRequest = NoHttp.createStringRequest(
            HttpIp.vod_config,
            HttpIp.POST
        )
        getRequest(object : CustomHttpListener<Comment>(
            baseContext,
            true, Comment::class.java
        ) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.getCode()) {
                    PlayParameter.PLAY_PARAM_VID = vid
                    // data is parsed once per key, and getString throws JSONException if a key is
                    // absent.
                    PlayParameter.PLAY_PARAM_AK_ID =
                        JSONObject(data.data).getString("AccessKeyId")
                    PlayParameter.PLAY_PARAM_AK_SECRE =
                        JSONObject(data.data).getString("AccessKeySecret")
                    PlayParameter.PLAY_PARAM_SCU_TOKEN =
                        JSONObject(data.data).getString("SecurityToken")

                    val vidSts = AliyunVidSts()
                    vidSts.vid = PlayParameter.PLAY_PARAM_VID
                    vidSts.acId = PlayParameter.PLAY_PARAM_AK_ID
                    vidSts.akSceret = PlayParameter.PLAY_PARAM_AK_SECRE
                    vidSts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
                }
            }
        }, b)
    }


    //===============================================下载==========================================
    private fun addNewInfo(info: AliyunDownloadMediaInfo?) {
        // The order is: register with the manager, request preparation using the stored
        // credentials, then start. A null info is ignored.
        if (info != null) {
            downloadManager.addDownloadMedia(info)
            var vid = info.vid;
            var title = info.title;
            callDownloadPrepare(vid, title)
            downloadManager.startDownloadMedia(info)
        }
    }

    /**
     * Builds an STS source from whatever credentials PlayParameter holds at call time. The prepare
     * result comes back through MyDownloadInfoListener.onPrepared, which forwards it to
     * onDownloadPrepared.
     */
    private fun callDownloadPrepare(vid: String, title: String) {
        val vidSts = AliyunVidSts()
        vidSts.vid = vid
        vidSts.acId = PlayParameter.PLAY_PARAM_AK_ID
        vidSts.akSceret = PlayParameter.PLAY_PARAM_AK_SECRE
        vidSts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
        vidSts.title = title
        downloadManager.prepareDownloadMedia(vidSts)

    }

    /**
     * Merges prepared entries into the shared list and skips any entry whose save path is already
     * there. Entries already merged from the same batch count too, so two infos with one path add
     * only the first.
     */
    private fun onDownloadPrepared(infos: List<AliyunDownloadMediaInfo>) {
        var isDo = true
        for (j in 0 until infos.size) {
            // Reset for each entry so that one match does not suppress later entries.
            isDo = true
            for (info in PlayParameter.aliyunDownloadMediaInfoList) {
                if (info.savePath == infos.get(j).savePath) {
                    isDo = false
                    break
                }
            }
            if (isDo) {
                PlayParameter.aliyunDownloadMediaInfoList.add(infos[j])
            }
        }
        Log.e(
            "yds100DownloadPrepared",
            "" + PlayParameter.aliyunDownloadMediaInfoList.size
        )
    }

    /**
     * Counts every provider entry whose status is anything other than Complete. Status values are
     * enum constants, so the identity check matches by value. Example: [Complete, Stop, Error]
     * gives 2.
     */
    internal val loadingData: Int
        get() {
            val size = downloadDataProvider.allDownloadMediaInfo.size
            var count = 0
            for (i in 0 until size) {
                val info =
                    downloadDataProvider.allDownloadMediaInfo[i]
                if (info.status !== AliyunDownloadMediaInfo.Status.Complete) {
                    count += 1
                }
            }
            return count
        }
    /**
     * Counts only entries in Stop. For example, a list holding only Error or Wait entries gives 0.
     */
    internal val pauseData: Int
        get() {
            val size = downloadDataProvider.allDownloadMediaInfo.size
            var count = 0
            for (i in 0 until size) {
                val info =
                    downloadDataProvider.allDownloadMediaInfo[i]
                if (info.status === AliyunDownloadMediaInfo.Status.Stop) {
                    count += 1
                }
            }
            return count
        }
    /**
     * handleMessage only delegates to the superclass, so messages sent here cause no action.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)


        }
    }

    override fun onDestroy() {
        // Removing queued what-1 messages before dropping the reference keeps a pending error log
        // from being handled after destroy.
        if (playerHandler != null) {
            playerHandler!!.removeMessages(1)
            playerHandler = null
        }

        if (commenUtils != null) {
            commenUtils!!.onDestroy()
            commenUtils = null
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Logs the text carried under "error_key" in what-1 messages. It holds the activity weakly and
     * skips the work once the activity is gone.
     */
    private class PlayerHandler(activity: DownloadActivity) :
        Handler() {
        private val mActivty: WeakReference<DownloadActivity>
        override fun handleMessage(msg: Message) {
            val activy = mActivty.get()
            super.handleMessage(msg)
            if (activy != null) {
                val what = msg.what
                when (what) {
                    1 -> {
                        val data: Bundle = msg.data
                        val errorKey = data.getString("error_key")
                        Log.d("donwload", errorKey)
                    }
                }
            }
        }

        init {
            mActivty = WeakReference<DownloadActivity>(activity)
        }
    }

    /**
     * Rows matching deleted downloads by vid and quality are removed from this in-memory list.
     */
    private var listDownLoadHistory = ArrayList<DownLoadHistoryM.ListBean>()
    private fun setDownLoadHistory() {
        val gson = Gson()
        val historyJson: String? =
            PreferencesUtils.getString(
                baseContext,
                "DownloadHistory"
            )
        // A missing or empty preference leaves the list empty. Otherwise the value is parsed as
        // DownLoadHistoryM and its list is appended.
        if (!TextUtils.isEmpty(historyJson)) {
            val bean =
                gson.fromJson(historyJson, DownLoadHistoryM::class.java);
            listDownLoadHistory.addAll(bean.list)
        }
    }

    var datas = ArrayList<MessageList. DataBean>()
    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        // The refresh event only reads loadingData, which recounts entries and changes no view.
        when (event.data1) {

            ("刷新缓存") -> {
                loadingData
            }

        }
    }

    /**
     * The bulk button's label is its state. With the start-all label showing, every non-Complete
     * entry is started and the label flips to pause-all. Otherwise the whole provider list goes to
     * stopDownloadMedias and the label flips back.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            //全部开始，全部暂停
            R.id.lay_anniu -> {
                if ("全部开始" == tv_anniu.text.toString()) {
                    tv_anniu.text = "全部暂停"

                    val size = downloadDataProvider.allDownloadMediaInfo.size
                    for (i in 0 until size) {
                        if (downloadDataProvider.allDownloadMediaInfo[i].status !== AliyunDownloadMediaInfo.Status.Complete) {
                            downloadManager.startDownloadMedia(
                                downloadDataProvider.allDownloadMediaInfo[i]
                            )
                        }

                    }
                } else {
                    tv_anniu.text = "全部开始"

                    downloadManager.stopDownloadMedias(downloadDataProvider.getAllDownloadMediaInfo())
                }


            }
        }
    }

    /**
     * Receives the manager's callbacks. Each callback first resolves the weak reference and does
     * nothing if the activity is gone.
     */
    internal class MyDownloadInfoListener(aliyunPlayerSkinActivity: DownloadActivity) :
        AliyunDownloadInfoListener {
        private val weakReference: WeakReference<DownloadActivity>

        /**
         * Logs the first entry, sorts the entries by ascending size, then hands them to
         * onDownloadPrepared. Sizes 30, 10, 20 end up ordered 10, 20, 30.
         */
        override fun onPrepared(infos: List<AliyunDownloadMediaInfo>) {
            Log.e("radish : ", "downLoad onPrepared: " + infos.get(0).title)
            Log.d("yds100", "onPrepared")
            val vid = infos[0].vid

            Collections.sort(infos, object : Comparator<AliyunDownloadMediaInfo> {

                override fun compare(
                    o1: AliyunDownloadMediaInfo,
                    o2: AliyunDownloadMediaInfo
                ): Int {
                    // A larger o1 returns 1 and a smaller one returns -1. Equal sizes fall through
                    // to the block, whose last expression is 0.
                    if (o1.size > o2.size) return +1

                    return if (o1.size < o2.size) -1 else {
                        if (o1.size < o2.size) -1 else if (o1.size == o2.size) 0 else 1
                        0;

                    }
                }
            })
            val activity = weakReference.get();
            activity?.onDownloadPrepared(infos);
        }

        /**
         * Adds the entry to the provider on first start only; hasAdded stops repeat starts from
         * storing it twice.
         */
        override fun onStart(info: AliyunDownloadMediaInfo?) {
            Log.d("yds100", "onStart" + info!!.vid)
            val activity = weakReference.get();
            if (activity != null) {
                FixedToastUtils.show(activity, "开始下载");
                if (!activity.downloadDataProvider.hasAdded(info)) {
                    activity.downloadDataProvider.addDownloadMediaInfo(info);
                }
            }
        }

        /**
         * Progress and stop events both push the updated info into the view. percent is not read
         * separately.
         */
        override fun onProgress(info: AliyunDownloadMediaInfo, percent: Int) {
            val activity = weakReference.get();
            if (activity != null) {
                activity.findViewById<DownloadView>(R.id.downloading_view).updateInfo(info);
            }
        }

        override fun onStop(info: AliyunDownloadMediaInfo) {
            Log.d("yds100", "onStop")
            val activity = weakReference.get();
            if (activity != null) {
                activity.findViewById<DownloadView>(R.id.downloading_view).updateInfo(info);
            }
        }

        /**
         * Marks the item complete in the view when the view is found, then adds the info to the
         * provider.
         */
        override fun onCompletion(info: AliyunDownloadMediaInfo?) {

            Log.d("yds100", "onCompletion" + info!!.vid)

            val activity = weakReference.get();
            if (activity != null) {
                if (activity.findViewById<DownloadView>(R.id.downloading_view) != null)
                    activity.findViewById<DownloadView>(R.id.downloading_view)
                        .updateInfoByComplete(info);


                activity.downloadDataProvider.addDownloadMediaInfo(info);
            }

            if (activity != null) {
                Log.d(
                    "yds100",
                    "onCompletion" + activity.downloadDataProvider.allDownloadMediaInfo
                )
            }
        }

        override fun onWait(outMediaInfo: AliyunDownloadMediaInfo) {
            Log.d("yds100", "onWait")
        }

        /**
         * Moves the view item to its error state. Then it posts msg to a newly created
         * PlayerHandler as what 1, replacing any handler an earlier error created.
         */
        override fun onError(
            info: AliyunDownloadMediaInfo?,
            code: Int,
            msg: String?,
            requestId: String?
        ) {
            Log.d("yds100", "onError" + msg)
            val activity = weakReference.get();

            if (activity != null) {

                activity.findViewById<DownloadView>(R.id.downloading_view).updateInfoByError(
                    info
                );
                if (activity.findViewById<DownloadView>(R.id.downloading_view) != null)
                    activity.findViewById<DownloadView>(R.id.downloading_view).updateInfoByError(
                        info
                    );

                val message = Message.obtain();
                val bundle = Bundle();
                bundle.putString("error_key", msg);
                message.setData(bundle);
                message.what = 1;
                activity.playerHandler = PlayerHandler(activity)
                activity.playerHandler!!.sendMessage(message);
            }
        }

        override fun onM3u8IndexUpdate(outMediaInfo: AliyunDownloadMediaInfo, index: Int) {
            Log.d("yds100", "onM3u8IndexUpdate")
        }

        init {
            weakReference = WeakReference<DownloadActivity>(aliyunPlayerSkinActivity)
        }
    }

    /**
     * Called by the manager when it needs fresh credentials. It returns a new STS source built
     * from the PlayParameter values stored at that moment plus the given vid, quality and title.
     * format and encript are not read.
     */
    internal class MyRefreshStsCallback : AliyunRefreshStsCallback {

        override fun refreshSts(
            vid: String,
            quality: String,
            format: String,
            title: String,
            encript: Boolean
        ): AliyunVidSts? {
            VcPlayerLog.d("refreshSts ", "refreshSts , vid = " + vid)
            Log.d("yds100", "refreshSts")
            val sts = AliyunVidSts()

            sts.acId =
                PlayParameter.PLAY_PARAM_AK_ID
            sts.akSceret = PlayParameter.PLAY_PARAM_AK_SECRE
            sts.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
            sts.vid = vid
            sts.quality = quality
            sts.title = title

            return sts;
        }

    }
}
