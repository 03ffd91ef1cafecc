/*
 * Shows one comment, passed in through intent extras, above a paged list of its replies, with
 * pull-to-refresh and load-more. getCommentListData fetches a page: page 1 replaces list_Data, and
 * any later page is appended to it. When a reply is added or deleted, the code reloads from page 1
 * and posts a DataEvent so that other subscribers can refresh. Deleting the parent comment closes
 * the screen instead. init must run first, because it creates the input dialog and adapter that
 * later calls dereference, and sent text comes back through onTextSend.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager

import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.MaterialDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.NewsDetailsM
import com.md.model.SCommentListM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.md.view.InputTextMsgDialog
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import kotlinx.android.synthetic.main.activity_commnent_details.*

import net.idik.lib.slimadapter.SlimAdapter

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 评论列表二级页面
 */

class CommnentDetailsActivity : BaseActivity(), InputTextMsgDialog.OnTextSendListener {
    /**
     * This is the single list handed to the adapter on every update, and showEmpty decides
     * visibility from it.
     */
    var list_Data: ArrayList<SCommentListM.DataBean> = arrayListOf()//适配器数据
    /**
     * init comes before the first request because the request's callbacks use mAdapter and the
     * refresh layout that init sets up.
     */
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).also {
        setContentView(R.layout.activity_commnent_details)
        changeTitle("评论")

        init()
        getCommentListData()
    }


    /**
     * 初始化控件
     */
    fun init() {
        // The dialog is built once here, and showInputMsgDialog uses it with !!, so showing it
        // before init would throw.
        mInputTextMsgDialog = InputTextMsgDialog(this)//回复评论弹框
        mInputTextMsgDialog!!.setmOnTextSendListener(this)

        // The header is filled entirely from extras describing the parent comment, not from a
        // request.
        GlideUtils.loadImgcurriculum(intent.getStringExtra("avatar"), image_comment)
        tv_commnet_uname.setText(intent.getStringExtra("nickName"))
        tv_commnet_content.setText(intent.getStringExtra("commentInfo"))
        tv_comment_time.setText(intent.getStringExtra("createTime"))

        smart_c.setEnableLoadMore(true)
        smart_c.setEnableRefresh(true)
        // Refresh resets pager to 1 so that doWork clears the list before adding; load-more
        // increments it, so pager 2 becomes 3 and page 3 is appended.
        smart_c.setOnRefreshListener {
            pager = 1
            getCommentListData()
        }
        smart_c.setOnLoadMoreListener {
            pager++
            getCommentListData()
        }


        linearLayoutManager = LinearLayoutManager(this)
        recycle_list_c.layoutManager = linearLayoutManager
        // Each reply row binds avatar, name, text and time, and shows its delete action only when
        // the stored userId equals the reply's userId.
        mAdapter = (SlimAdapter.create().register<SCommentListM.DataBean>(R.layout.item_seconedcomment) { data, injector ->
            injector
                    .with<View>(R.id.image_scomment) { view ->
                            //头像
                            GlideUtils.loadImgcurriculum(data.avatar, view as RoundedImageView)
                    }
                    .text(R.id.tv_commnet_suname, data.nickName)
                    .text(R.id.tv_commnet_scontent, data.commentInfo)
                    .text(R.id.tv_scomment_time, data.createTime)
                   if (PreferencesUtils.getString(this,"userId")==data.userId){
                       injector.visible(R.id.tv_scomment_delete)
                   }else{
                       injector.gone(R.id.tv_scomment_delete)
                   }
                   injector
                    .clicked(R.id.tv_scomment_delete){

                        // In this confirmation dialog the first button only dismisses it; the
                        // second deletes the reply with isfirst false, so the list reloads instead
                        // of the screen closing.
                        val materialDialog = MaterialDialog(this)

                        materialDialog
                                .content("确定要删除该条评论？")
                                .btnText("取消", "确定")
                                .showAnim(BounceTopEnter())
                                .isTitleShow(false)
                                .dismissAnim(SlideBottomExit()).show()
                        materialDialog
                                .setOnBtnClickL(
                                        OnBtnClickL {
                                            materialDialog.dismiss()
                                        },
                                        OnBtnClickL {
                                            getDelCommentData(data.informationCommentId,false)
                                            materialDialog.dismiss()
                                        }
                                )
                    }
        }).attachTo(recycle_list_c)


        li_detailscomment.setOnClickListener {
            showInputMsgDialog()
        }

        // The option to delete the parent comment is shown only when the stored userId equals the
        // "userId" extra.
        if (PreferencesUtils.getString(this, "userId") == intent.getStringExtra("userId") ) {

            li_delete.visibility = View.VISIBLE

        } else {

            li_delete.visibility = View.GONE
        }

        li_delete.setOnClickListener {

            val materialDialog = MaterialDialog(this)

            materialDialog
                    .content("确定要删除该条评论？")
                    .btnText("取消", "确定")
                    .showAnim(BounceTopEnter())
                    .isTitleShow(false)
                    .dismissAnim(SlideBottomExit()).show()
            materialDialog
                    .setOnBtnClickL(
                            OnBtnClickL {
                                materialDialog.dismiss()
                            },
                            OnBtnClickL {
                                // This deletes the parent comment itself by the "id" extra;
                                // isfirst true makes a successful delete finish the activity.
                                getDelCommentData(intent.getStringExtra("id"),true)
                                materialDialog.dismiss()
                            }


                    )

        }
    }

    /**
     * 获取评论二级列表数据
     */

    private fun getCommentListData() {
        mRequest = NoHttp.createStringRequest(HttpIp.SCommentList, HttpIp.POST)
        mRequest.add("parentId", intent.getStringExtra("id"))
        mRequest.add("page", pager)
        // The key joins parentId and page, so each page is cached separately; for id 7 and page 2
        // it ends with "parentId=7page=2".
        mRequest.setCacheKey("http://api.example/app/common/children/comment/list" + "parentId=" + intent.getStringExtra("id") + "page=" + pager)
        // The network is tried first, and the response cached under this key (the comment and page) is
        // read only if that request fails.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<SCommentListM>(this, true, SCommentListM::class.java) {

            override fun doWork(data: SCommentListM, code: String) {
                // Only code "100" touches the list; any other code leaves it unchanged.
                if ("100" == data.code) {

                    // Page 1 replaces the contents, and any higher page appends to what earlier
                    // pages loaded.
                    if (pager == 1) {
                        list_Data.clear()
                    }
                    list_Data.addAll(data.data)
                    mAdapter.updateData(list_Data).notifyDataSetChanged()

                }
            }

            // Both the refresh and the load-more indicators are stopped, whichever one started the
            // request, and the empty view is re-evaluated against the current list.
            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)

                smart_c.finishLoadMore()
                smart_c.finishRefresh()
                showEmpty()
            }
        }, true)
    }

    /**
     * 添加评论数据
     */

    private fun getAddCommentData(content: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.AddComment, HttpIp.POST)
        // The new reply is attached to the same information item and the same parent comment,
        // addressed to the user in the "coverUserId" extra.
        mRequest.add("informationId", intent.getStringExtra("informationId"))
        mRequest.add("parentId", intent.getStringExtra("id"))
        mRequest.add("coverUserId", intent.getStringExtra("coverUserId"))
        mRequest.add("commentInfo", content)
        mRequest.setCacheKey("http://api.example/app/add/comment")
        mRequest.setCacheMode(CacheMode.DEFAULT)


        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {

            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    showtoa("评论成功")
                    // Reloading from page 1 makes the new reply appear, at the cost of dropping
                    // any further pages loaded earlier.
                    pager = 1
                    getCommentListData()
                    EventBus.getDefault().post(DataEvent("刷新回复数据"))

                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 删除评论数据
     */

    fun getDelCommentData(id: String,isfirst:Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.DelComment, HttpIp.POST)
        mRequest.add("informationCommentId", id)
        mRequest.setCacheKey("http://api.example/app/delete/comment")
        mRequest.setCacheMode(CacheMode.DEFAULT)


        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {

            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    showtoa("删除成功")
                    EventBus.getDefault().post(DataEvent("刷新回复数据"))
                  // isfirst separates deleting the parent, which leaves the screen, from deleting
                  // a reply, which stays and reloads.
                  if (isfirst){
                      finish()
                  }else{
                      pager = 1
                      getCommentListData()
                      // This runs before the reload's response arrives, so it reflects the list as
                      // it stood; the reload's onFinally calls showEmpty again afterwards.
                      showEmpty()
                  }

                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 空数据时调用
     */
    fun showEmpty() {
        // Exactly one of the empty view and the reply list is visible at a time.
        if (list_Data.isEmpty()) {
            empty_view.visibility = View.VISIBLE
            recycle_list_c.visibility = View.GONE
        } else {
            empty_view.visibility = View.GONE
            recycle_list_c.visibility = View.VISIBLE
        }
    }


    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    /**
     * 展示评论框
     */
    private fun showInputMsgDialog() {

        // The soft input mode asks for the keyboard to be visible when the dialog opens.
        mInputTextMsgDialog!!.setCancelable(true)
        val window = mInputTextMsgDialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog!!.show()
    }

    /**
     * Text sent from the dialog is posted as a new reply under this screen's parent comment.
     */
    override fun onTextSend(msg: String) {
        getAddCommentData(msg)

    }
}
