/*
 * Lists the finished downloads that belong to one course and lets the user open or delete them.
 * onCreate wires the click handlers, binds the row adapter, fills the list from the download
 * provider and then loads the saved download history from preferences. setData builds two parallel
 * lists, one of row models and one of the provider's media records, at matching indexes so a
 * checked row maps back to its record. Edit mode shows check boxes and a bottom bar, and deleting
 * removes the chosen records from the provider and their history entries, then rebuilds the list.
 * Outside edit mode, tapping a row looks its vid up in the history to open the course page.
 */
package com.md.yleducationuser

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.aliyun.vodplayerview.view.download.AlivcDialog
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.google.gson.Gson
import com.md.base.BaseActivity
import com.md.base.load_Linear
import com.md.model.DownLoadHistoryM
import com.md.model.DownLoadMuLUM
import com.md.model.MessageList
import com.md.utils.PreferencesUtils

import kotlinx.android.synthetic.main.activity_down_load_finish.*

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class DownLoadFinishActivity : BaseActivity() {
    /**
     * True only right after select-all has checked every row; any single check toggle resets it,
     * and delete uses it to remove every record without reading the checks.
     */
    var isAll=false
    /**
     * While true, rows show their check box and a row tap does not open the course.
     */
    var isEdit=false
    private lateinit var downloadDataProvider: DownloadDataProvider
    var datas = ArrayList<MessageList.DataBean>()
    var IsCheckAll = true
    /**
     * Row models shown by the adapter; index i matches List_Download[i], since setData fills both
     * together.
     */
    var listdownedload = ArrayList<DownLoadMuLUM.twoMuLuList>()
    var List_Download = ArrayList<AliyunDownloadMediaInfo>()
    /**
     * History entries parsed from preferences; getCid reads the course id from them, and deletion
     * removes matching vid and quality entries from this in-memory list.
     */
    private var listDownLoadHistory = ArrayList<DownLoadHistoryM.ListBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_load_finish)
        changeTitle("离线缓存", "编辑")
        smart.setEnableLoadMore(false)
        smart.setEnableRefresh(false)
        initclick()
        // init_title must run before setData, which reads the lateinit provider and feeds the
        // adapter set up here.
        init_title()
        setData()
        setDownLoadHistory()
    }

    private fun setDownLoadHistory() {

        var gson = Gson()
        // A missing or empty stored value leaves the history list empty, so getCid finds nothing
        // and row taps open nothing.
        var downLoadHistory = PreferencesUtils.getString(baseContext, "DownloadHistory")
        if (!TextUtils.isEmpty(downLoadHistory)) {
            var history = gson.fromJson(downLoadHistory, DownLoadHistoryM::class.java)
            listDownLoadHistory.addAll(history.list)
        }

    }


    fun init_title() {
        downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext)
        tv_right_title!!.text = "编辑"
        recycle_list.load_Linear(baseContext)

        mAdapter = SlimAdapter.create()
            .register(R.layout.item_download_finish, object : SlimInjector<DownLoadMuLUM.twoMuLuList> {
                override fun onInject(list: DownLoadMuLUM.twoMuLuList, injector: IViewInjector<IViewInjector<*>>) {
                    val iv_check = injector.findViewById<ImageView>(R.id.iv_check)
                    // Only the check box is hidden outside edit mode; the checked flag is kept, so
                    // rows checked before leaving edit mode are still checked on return.
                    injector.visibility(R.id.iv_check,if(isEdit)View.VISIBLE else View.GONE)
                    if (list.isChecked) {
                        iv_check.setImageResource(R.drawable.check_select1)
                    } else {
                        iv_check.setImageResource(R.drawable.check_nor1)
                    }
                    injector.text(R.id.tv_title, list.seconedtitle)
                    injector.text(R.id.tv_size, formatSize(list.size))
                    injector.clicked(R.id.iv_check, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (list.isChecked) {
                                list.isChecked = false
                            } else {
                                list.isChecked = true
                            }
                            // Any manual toggle drops the select-all state, so delete falls back
                            // to the per-row checks and the next select-all press checks every row
                            // again.
                            isAll=false
                            mAdapter.notifyDataSetChanged()
                        }

                    })
                    injector.clicked(R.id.li_dfinish, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!isEdit) {
                                // saveurl holds the record's local save path; if no history entry
                                // has this vid, getCid returns false and nothing opens.
                                getCid(list.saveurl, list.seconedtitle, list.vid);
                            }
                        }

                    })

                }


            })
            .attachTo(recycle_list)

    }

    /**
     * Starts CourseInfoActivity for the first history entry with this vid. Returns whether any
     * entry matched.
     */
    fun getCid(url: String, title: String, vid: String): Boolean {
        var isFound = false
        // Entries are scanned in stored order and the first vid match wins; its cid becomes the id
        // extra.
        for (bean in listDownLoadHistory) {
            if (bean.vid == vid) {
                isFound = true
                Log.e("DownloadHistory",bean.cid)
                var intent = Intent(baseContext, CourseInfoActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                intent.putExtra("vid", vid)
                intent.putExtra("id", bean.cid)
                startActivity(intent)
                return true
            }
        }
        return isFound

    }

    fun setData() {
        List_Download.clear()
        listdownedload.clear()
        // Only records with Complete status are considered; every other status is skipped.
        for (i in 0 until downloadDataProvider.allDownloadMediaInfo.size) {
            if (downloadDataProvider.allDownloadMediaInfo[i].status == AliyunDownloadMediaInfo.Status.Complete) {
                var onetitle = intent.getStringExtra("onetitle")
                // A download title is the course title, then ",,,," and the lesson title
                var title = downloadDataProvider.allDownloadMediaInfo[i].title
                // The course part is everything before the first ",,,,"; for "Math,,,,Lesson 1"
                // that is "Math", which is compared to the onetitle extra.
                var substring = title.substring(0, downloadDataProvider.allDownloadMediaInfo[i].title.indexOf(",,,,", 0))
                if (onetitle == substring) {
                    var twoMuLuList = DownLoadMuLUM.twoMuLuList()
                    twoMuLuList.quality = downloadDataProvider.allDownloadMediaInfo[i].quality
                    twoMuLuList.size = downloadDataProvider.allDownloadMediaInfo[i].size
                    twoMuLuList.saveurl =
                        downloadDataProvider.allDownloadMediaInfo[i].savePath
                    if (downloadDataProvider.allDownloadMediaInfo[i].title.contains(",,,,")) {
                        // Takes from the first comma to the end, then removes every comma:
                        // ",,,,Lesson 1" becomes "Lesson 1".
                        var substring1 =
                            downloadDataProvider.allDownloadMediaInfo[i].title.substring(
                                downloadDataProvider.allDownloadMediaInfo[i].title.indexOf(",", 0),
                                downloadDataProvider.allDownloadMediaInfo[i].title.length
                            )
                        twoMuLuList.seconedtitle = substring1.replace(",", "")
                    } else {
                        twoMuLuList.seconedtitle = ""
                    }
                    twoMuLuList.vid = downloadDataProvider.allDownloadMediaInfo[i].vid
                    listdownedload.add(twoMuLuList)
                    // Adding to both lists in the same step keeps their indexes aligned, which
                    // delete relies on.
                    List_Download.add(downloadDataProvider.allDownloadMediaInfo[i])
                }
            }

        }
        mAdapter
            .updateData(listdownedload)
            .notifyDataSetChanged()
        // The empty view shows when no completed download matches the course, including after the
        // last one is deleted.
        if(listdownedload.size==0){
            empty_view.visibility=View.VISIBLE
        }else{
            empty_view.visibility=View.GONE
        }
    }

    /**
     * The float result is truncated toward zero, so any size under 1024 bytes shows as "0KB".
     */
    fun formatSize(size: Long): String {

        // kbSize holds size / 1024, which is labelled KB. Results of 1024 or
        // more are divided again and labelled MB, truncated. 5,242,880 gives 5120, then "5MB".
        // 1,572,864 gives 1536, then "1MB".
        val kbSize = (size / 1024.0f).toInt()
        if (kbSize < 1024) {
            return kbSize.toString() + "KB"
        } else {
            val mbSize = (kbSize / 1024.0f).toInt()
            return mbSize.toString() + "MB"
        }

    }


    private fun initclick() {
        tv_right_title.setOnClickListener {
            // Edit mode is chosen by the label currently shown, so the label text and isEdit must
            // change together.
            if ("编辑" == tv_right_title.text.toString()) {
                tv_right_title.text = "取消"
                lay_bottom.visibility = View.VISIBLE
                isEdit=true
            } else {
                isEdit=false
                tv_right_title.text = "编辑"
                lay_bottom.visibility = View.GONE
            }
            // Redraw so each row shows or hides its check box.
            mAdapter.notifyDataSetChanged()

        }
        quanxuan.setOnClickListener(View.OnClickListener {
            // Select-all toggles: the first press checks every row, the next clears every row.
            if(!isAll){
                for(i in 0 until listdownedload.size){
                    listdownedload[i].isChecked=true
                }
                isAll=true
            }else{
                for(i in 0 until listdownedload.size){
                    listdownedload[i].isChecked=false
                }
                isAll=false
            }
            mAdapter.notifyDataSetChanged()

        })
        bt_delete.setOnClickListener(View.OnClickListener {
            var checkedCount = 0
            // The count only decides between the toast and the confirm dialog.
            for (i in 0 until listdownedload.size) {
                if (listdownedload[i].isChecked)
                    checkedCount++

            }
            if (checkedCount == 0) {
                showtoa("请选择您要删除的课程")
            } else {
                val dialog = AlivcDialog(this@DownLoadFinishActivity)
                dialog.setDialogIcon(R.drawable.icon_delete_tips)
                dialog.setMessage(resources.getString(R.string.alivc_delete_confirm))
                dialog.setOnConfirmclickListener(
                    resources.getString(R.string.alivc_dialog_sure),
                    object : AlivcDialog.onConfirmClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            if(isAll){
                                // With isAll set, every record in List_Download is deleted without
                                // reading the checks.
                                for (i in 0 until List_Download.size){
                                    downloadDataProvider.deleteDownloadMediaInfo(List_Download[i])
                                    // Walks backwards so removeAt does not shift entries not yet
                                    // visited; every entry with the same vid and quality is
                                    // removed, not just the first.
                                    for (k in listDownLoadHistory.size - 1 downTo 0) {
                                        if (listDownLoadHistory[k].vid == listdownedload[i].vid&&listDownLoadHistory[k].quality==listdownedload[i].quality) {
                                            listDownLoadHistory.removeAt(k)
                                        }
                                    }
                                }

                            }else{
                                for (i in 0 until listdownedload.size) {
                                    if (listdownedload[i].isChecked) {
                                        // The row index is also the record index because both
                                        // lists were filled in the same loop.
                                        downloadDataProvider.deleteDownloadMediaInfo(List_Download[i])

                                        for (k in listDownLoadHistory.size - 1 downTo 0) {
                                            if (listDownLoadHistory[k].vid == listdownedload[i].vid&&listDownLoadHistory[k].quality==listdownedload[i].quality) {
                                                listDownLoadHistory.removeAt(k)
                                            }
                                        }
                                    }
                                }
                            }

                            // Rebuilds both lists and the adapter from the provider's current
                            // records.
                            setData()
                        }

                    })

                dialog.setOnCancelOnclickListener(
                    "取消",
                    object : AlivcDialog.onCancelOnclickListener {
                        override fun onCancel() {
                            // Cancel only closes the dialog; checks and edit mode stay as they
                            // were.
                            dialog.dismiss()
                        }

                    }
                )
                dialog.show()


            }

        })


    }

}
