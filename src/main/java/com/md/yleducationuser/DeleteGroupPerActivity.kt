/*
 * Screen that lists the members of a group chat, whose id comes from the "id" intent extra, with
 * checkboxes, and sends the checked ones for removal. onCreate calls init to set up the list,
 * pull-to-refresh and the right title button, then calls getdata. getdata loads the members into
 * grdata and copies everyone except the current user into rdata, which the adapter shows. Checkbox
 * clicks flip each item's check flag. The right title button posts the checked user ids joined by
 * commas, and on success posts an event and closes the screen.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox

import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yolanda.nohttp.NoHttp
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DeleteGroupPerActivity : BaseActivity() {
    /**
     * grdata holds the full member list from the last successful load; rdata is the filtered
     * subset that backs both the adapter and the removal request.
     */
    var grdata=ArrayList<MessageList.DataBean>()
    var rdata=ArrayList<MessageList.DataBean>()
    var ekbadapter: CommonAdapter<MessageList.DataBean>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_group_per)
        changeTitle("删除成员","完成")
        init()
        // init must run before getdata because doWork dereferences ekbadapter with !!, which would
        // throw if the adapter did not exist yet.
        getdata(true)


    }

    /**
     * Posts the groupchatId to the member endpoint; only a response code of "100" replaces the
     * lists, so any other code keeps what is already shown.
     */
    private fun getdata(b: Boolean) {
        mRequest= NoHttp.createStringRequest(HttpIp.groupchat_user,HttpIp.POST)
        mRequest.add("groupchatId",intent.getStringExtra("id"))
        getRequest(object : CustomHttpListener<MessageList>(baseContext,true,MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100"==data.code){
                    grdata.clear()
                    // Both lists are cleared and refilled in place because the adapter holds a
                    // reference to rdata; assigning a new list would leave the adapter showing the
                    // old one.
                    rdata.clear()
                    grdata.addAll(data.data)
                    // the current user is not offered for removal
                    rdata.addAll(grdata.filter {
                        it.userId!=PreferencesUtils.getString(baseContext,"userId")
                            }
                    )
                    ekbadapter!!.notifyDataSetChanged()
                }
            }
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // onFinally receives isNetSucceed but stops the refresh indicator without checking
                // it, so the pull-to-refresh spinner ends whatever the outcome.
                findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            }
        },true)
    }

    fun init(){
        linearLayoutManager=LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager=linearLayoutManager
        ekbadapter=object : CommonAdapter<MessageList.DataBean>(baseContext, R.layout.item_delete,rdata){
            override fun convert(holder: ViewHolder?, s: MessageList.DataBean?, position: Int) {
                val imageView = holder!!.getView<RoundedImageView>(R.id.img_dllo)
                GlideUtils.loadCHead(s!!.avatar, imageView)
                holder!!.setText(R.id.tv_dlloname,s!!.nickName)
                // The checkbox state is set from the item's check field on every bind, so a
                // recycled row shows its own item's state and not the state of the row it last
                // displayed.
                holder!!.getView<CheckBox>(R.id.cb_dl).isChecked = s.check == 1
                holder!!.getView<CheckBox>(R.id.cb_dl).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        // The toggle is stored on the data item: 1 means checked and any other
                        // value is treated as unchecked. notifyDataSetChanged then rebinds the
                        // rows from that field.
                        if (s?.check == 1){
                            s.check=0
                        }else{
                            s.check=1
                        }
                        notifyDataSetChanged()
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.recycle_list).adapter=ekbadapter
        findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getdata(false)
            }


        })
        tv_right_title.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mRequest = NoHttp.createStringRequest(HttpIp.delete_groupchat_user, HttpIp.POST)
                mRequest.add("groupchatId", intent.getStringExtra("id"))
                // Only rdata is filtered, so the current user can never be sent. For example, if
                // the members with userId a and c are checked, users is "a,c".
                mRequest.add("users", rdata.filter { it.check == 1 }.joinToString(",") { it.userId })
                getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                    override fun doWork(data: Comment, code: String) {
                        if ("100" == data.code) {
                            // On code "100" this posts a String event on the default EventBus and
                            // closes the screen; any other code leaves the screen open with the
                            // selections intact.
                            EventBus.getDefault().post("群组添加人员成功")
                            finish()
                        }
                    }
                }, true)
            }

        })
    }
}
