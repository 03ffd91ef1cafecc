/*
 * Shows one news item, loaded by the "id" intent extra, in a single SlimAdapter list. The list is
 * backed by mData, where the Int 1 stands for the header row (title, date, view count and an HTML
 * body), followed by comment rows or a lone "" empty-state row. Every network call writes the
 * inherited mRequest and hands it to getRequest, and only responses whose code is "100" change the
 * state. Adding or deleting a comment reloads the badge through getREdData and then page 1 of the
 * comments. Replies and new comments share one input dialog, and the fields reply, parentId and
 * coverUserId, set before the dialog opens, decide what gets sent. When the item is a video, an
 * embedded player plays it from a finished download while offline and from a vid source while
 * online, and plays it again on completion.
 */
package com.md.yleducationuser

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.video.common.utils.NetUtils
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.utils.ScreenUtils
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.aliyun.vodplayerview.view.tipsview.ErrorInfo
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.widget.MaterialDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.CommentAdapter
import com.md.base.BaseActivity
import com.md.model.CommentListM
import com.md.model.NewsDetailsM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopupShareUtils
import com.md.utils.PreferencesUtils
import com.md.view.InputTextMsgDialog
import com.md.view.NoScrollWebView
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_news_details.*

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class NewsDetailsActivity : BaseActivity(), InputTextMsgDialog.OnTextSendListener {

    /**
     * Created once in init, with this activity as its send listener, so text typed for a new
     * comment or a reply arrives in onTextSend.
     */
    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    /**
     * Latest detail payload. The header injector dereferences it with !!, so the header row (the
     * Int 1 in mData) may only be bound after getDetailsData has stored it here.
     */
    var newsDetailsModel: NewsDetailsM.DataBean? = null

    /**
     * Adapter rows, chosen by element class: index 0 is the Int 1 header, followed by CommentsBean
     * rows or a single "" row when there are no comments.
     */
    var mData = ArrayList<Any>()

    /**
     * Holds the same comment objects as the comment rows of mData. It is cleared whenever a first
     * page is rebuilt.
     */
    var commentsList: ArrayList<NewsDetailsM.DataBean.CommentsBean> = ArrayList()

    /**
     * Set from the details when videoed is "1". playVideo matches it against finished downloads,
     * and it is also the vid for online playback.
     */
    var videoId = ""

    var titleStr = ""

    /**
     * Target of a reply, taken from the tapped comment's informationCommentId. It is sent only
     * while reply == 1.
     */
    var parentId = ""

    /**
     * The userId of the comment being replied to. It is sent together with parentId only when
     * reply == 1.
     */
    var coverUserId = ""

    /**
     * Lets only the first successful details load switch between the video area and the title bar
     * and start playback, so a reload triggered by an event does not restart the video.
     */
    var isFirst = true

    /**
     * Passed as "id" to CourseInfoActivity when the bottom card is tapped and hrefType is "1".
     */
    var bussId = ""

    /**
     * "1" means the item is already liked. onClick reads it to choose between cancelling and
     * adding the like.
     */
    var praise = ""

    /**
     * Parsed total comment count behind the badge. It is forwarded to the comment-details screen
     * and posted to other screens in setRefreshMess.
     */
    var commentCtn = 0

    /**
     * "0" hides the bottom card. "1" makes it open the course screen, and "2" makes it open
     * hrefAddress with a VIEW intent.
     */
    var hrefType: String = ""

    var infoTitle: String = ""

    var hrefAddress: String = ""

    var infoCover: String = ""

    /**
     * 1 when the dialog was opened from a comment's reply button and 0 when it was opened from
     * tv_comment. getAddCommentData reads it to decide whether to send parentId and coverUserId.
     */
    var reply = 0

    var commentAdadapter: CommentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate inflates anything, which is why this
        // comes first. It is skipped when the inherited isStrangePhone flag is set.
        if (!isStrangePhone) setTheme(R.style.NoActionTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details)
        changeTitle("资讯详情")
        // Registered before any request is made so that events posted while loading still arrive.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this)
        init()
        init_Listent()
        getDetailsData()
        // The details response arrives later in a callback that may call playVideo, and playVideo
        // dereferences downloadDataProvider, which is set here.
        initAliyunPlayerView()

    }


    /**
     * Sets up the input dialog and the refresh and load-more handlers, then registers the three
     * row layouts and attaches the adapter to the comment RecyclerView.
     */
    fun init() {
        mInputTextMsgDialog = InputTextMsgDialog(this)
        mInputTextMsgDialog!!.setmOnTextSendListener(this)
        smartdetail.setEnableLoadMore(true)
        smartdetail.setEnableRefresh(true)//设置是否启用下拉刷新功能
        smartdetail.setOnRefreshListener {
            // Pull-to-refresh restarts at page 1, and getCommentListData then shrinks mData back
            // to the header before appending.
            pager = 1
            getCommentListData()
        }
        smartdetail.setOnLoadMoreListener {//加载更多
            // Stops a second load-more from starting while one is in flight. onFinally of the
            // comment request clears the flag.
            if (!isLoadingMore) {
                isLoadingMore = true
                pager++
                getCommentListData()
            }
        }
        linearLayoutManager = LinearLayoutManager(this)
        recycle_newdetails_comment.layoutManager = linearLayoutManager
        // SlimAdapter picks each row's layout from the element's class: Int gives the header,
        // CommentsBean gives item_comment, and String gives layout_empty.
        mAdapter = SlimAdapter.create()
                .register(R.layout.layout_header, object : SlimInjector<Int> {

                    @SuppressLint("SetTextI18n")
                    override fun onInject(integer: Int, injector: IViewInjector<*>) {
                        injector.text(R.id.tv_tuya_title, newsDetailsModel!!.infoTitle)
                        // Keeps the first ten characters of createTime, so "yyyy-MM-dd HH:mm:ss"
                        // becomes "yyyy-MM-dd". The value must be at least ten characters long or
                        // substring throws.
                        injector.text(R.id.tv_time, newsDetailsModel!!.createTime.substring(0, 10))
                        injector.text(R.id.tv_count, "浏览量 " + newsDetailsModel!!.seeCtn)
                        injector.with(R.id.web_view, IViewInjector.Action<NoScrollWebView>() {
                            // The HTML body is shown only for non-video items. For videos the web
                            // view is hidden because the player at the top carries the content.
                            if (newsDetailsModel!!.videoed == "0") {
                                it.visibility = View.VISIBLE
                                // Wraps the server HTML (infoContent) in a minimal page whose CSS
                                // limits the content to 90% width and scales images down to at
                                // most 100% width.
                                val sb = StringBuilder()
                                sb.append("<!doctype html><html>\n")
                                sb.append("""<meta charset="utf-8"><style type="text/css">body{padding:0; margin:0;}""")
                                        .append("\n")
                                        .append(""".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}""")
                                        .append("\n")
                                        .append(""".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}""")
                                        .append("\n")
                                        .append(""".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}""")
                                        .append("\n")
                                        .append(""".con h1,h2,h3,h4,h5,h6{ font-size:1em;}""")
                                        .append("\n")
                                        .append(""" .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}""")
                                        .append("\n")
                                        .append("</style>")
                                        .append("\n")
                                        .append("<body style=\"padding:0; margin:0; \"><div class=\"con\">")
                                        .append(newsDetailsModel!!.infoContent).append("</div></body></html>")
                                // The base URL lets relative links and images inside the content
                                // resolve, and "UTF-8" makes sure the Chinese text decodes
                                // correctly.
                                it.loadDataWithBaseURL("http://web.example/", sb.toString(), "text/html", "UTF-8", null)
                            } else {
                                it.visibility = View.GONE
                            }

                        })

                    }
                })
                .register(R.layout.item_comment, object : SlimInjector<NewsDetailsM.DataBean.CommentsBean> {
                    override fun onInject(bean: NewsDetailsM.DataBean.CommentsBean, injector: IViewInjector<*>) {
                        injector.with(R.id.riv_Details, IViewInjector.Action<RoundedImageView> {
                            GlideUtils.loadImgcer(bean.avatar, it)
                        })

                        injector.text(R.id.tv_name, bean.nickName)
                        injector.text(R.id.tv_course_details, bean.commentInfo)
                        injector.text(R.id.tv_time, bean.createTime)
                        // The reply preview block appears only when commentCtn is non-empty and
                        // not "0".
                        if (bean.commentCtn != "0" && bean.commentCtn.isNotEmpty()) {

                            injector.visible(R.id.li_hui)
                            // The "see all" link appears only when there is more than one reply.
                            // For example, "3" shows "查看全部3条回复", while "1" shows only the preview.
                            if (bean.commentCtn.isNotEmpty() && Integer.parseInt(bean.commentCtn) > 1) {
                                injector.visible(R.id.tv_seeall)
                                injector.text(R.id.tv_seeall, "查看全部" + bean.commentCtn + "条回复")
                            } else injector.gone(R.id.tv_seeall)
                            injector.with(R.id.li_commnet_seconed, IViewInjector.Action<LinearLayout> {
                                // Rows are recycled, so earlier preview views are removed first.
                                // Without this, previews would pile up each time a row is rebound.
                                it.removeAllViews()
                                if (bean.commentCtn.isNotEmpty() && bean.commentCtn.length > 0)
                                    if (bean.commentCtn != "0") {
                                        // Inflates one preview line showing the latest reply as
                                        // newNickName followed by newCommentInfo.
                                        var view = View.inflate(this@NewsDetailsActivity, R.layout.item, null)
                                        var layout_content = view.findViewById<LinearLayout>(R.id.li_seconed)
                                        var tv_uname = view.findViewById<TextView>(R.id.tv_uname)
                                        var tv_content = view.findViewById<TextView>(R.id.tv_content)
                                        tv_uname.text = bean.newNickName + "："
                                        tv_content.text = bean.newCommentInfo

                                        layout_content.setOnClickListener {
                                        }
                                        it.addView(view)
                                    }

                            })
                        } else
                            injector.gone(R.id.li_hui)

                        // The delete icon appears only on comments whose userId equals the
                        // "userId" stored in preferences.
                        if (PreferencesUtils.getString(this@NewsDetailsActivity, "userId") == bean.userId) {
                            injector.visible(R.id.imv_detele)
                        } else
                            injector.gone(R.id.imv_detele)
                        injector.clicked(R.id.imv_detele, View.OnClickListener {
                            val materialDialog = MaterialDialog(this@NewsDetailsActivity)
                            materialDialog.content("确定要删除该条评论？")
                                    .btnText("取消", "确定")
                                    .showAnim(BounceTopEnter())
                                    .isTitleShow(false)
                                    .dismissAnim(SlideBottomExit())
                                    .show()
                            // The first lambda handles the "取消" button and the second the "确定"
                            // button, in the order given to btnText. Only confirming sends the
                            // delete request.
                            materialDialog.setOnBtnClickL(
                                    {
                                        materialDialog.dismiss()
                                    },
                                    {
                                        getDelCommentData(bean.informationCommentId)
                                        materialDialog.dismiss()
                                    }
                            )

                        })
                        injector.clicked(R.id.tv_seeall, View.OnClickListener {
                            // Opens the reply thread for this comment. coverUserId and userId both
                            // carry the comment author's id, and commentCtn carries the page-wide
                            // total rather than this comment's own count.
                            startActivity(Intent(this@NewsDetailsActivity, CommnentDetailsActivity::class.java)
                                    .putExtra("id", bean.informationCommentId)
                                    .putExtra("avatar", bean.avatar)
                                    .putExtra("nickName", bean.nickName)
                                    .putExtra("commentInfo", bean.commentInfo)
                                    .putExtra("createTime", bean.createTime)
                                    .putExtra("coverUserId", bean.userId)
                                    .putExtra("informationId", bean.informationId)
                                    .putExtra("userId", bean.userId)
                                    .putExtra("commentCtn", this@NewsDetailsActivity.commentCtn.toString())
                            )
                        })
                        injector.clicked(R.id.li_commnet_replay, View.OnClickListener {
                            // The reply state is set before the dialog opens so that the later
                            // onTextSend to getAddCommentData call sends this comment as parent.
                            reply = 1
                            parentId = bean.informationCommentId
                            coverUserId = bean.userId
                            showInputMsgDialog()
                        })
                    }
                })
                .register(R.layout.layout_empty, SlimInjector<String> { _, injector -> injector.visible(R.id.tv_empty) })
                .attachTo(recycle_newdetails_comment)
    }

    /**
     * The activity is the listener for every bottom-bar view, and onClick tells them apart by view
     * id.
     */
    fun init_Listent() {
        tv_comment.setOnClickListener(this)
        re_mess.setOnClickListener(this)
        re_zan.setOnClickListener(this)
        re_share.setOnClickListener(this)
        li_bottom_course.setOnClickListener(this)
    }


    /**
     * 资讯详情
     */
    private fun getDetailsData() {
        // mRequest is a single shared inherited field, so each request method overwrites it and
        // submits it straight away through getRequest.
        mRequest = NoHttp.createStringRequest(HttpIp.NewsDetails, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        // The cache key includes the item id so that each item is cached separately. With
        // REQUEST_NETWORK_FAILED_READ_CACHE the cached copy is used only when the network request
        // fails.
        mRequest.setCacheKey("http://api.example/app/common/information/info" + "informationId=" + intent.getStringExtra("id"))
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<NewsDetailsM>(this@NewsDetailsActivity, true, NewsDetailsM::class.java) {
            override fun doWork(data: NewsDetailsM, code: String) {
                newsDetailsModel = data.data
                infoTitle = data.data.infoTitle
                hrefType = data.data.hrefType
                infoCover = data.data.infoCover
                // A null hrefAddress leaves the previous value in place.
                if (data.data.hrefAddress != null) hrefAddress = data.data.hrefAddress
                // The fields above are assigned before this check, but the list and views are
                // rebuilt only when the code is "100".
                if ("100" == data.code) {
                    bussId = data.data.bussId
                    mData.clear()
                    // Rebuilds the rows from scratch: the header marker first, then the comments
                    // embedded in the details response.
                    mData.add(1)
                    if (isFirst) {
                        if (data.data.videoed == "1") {
                            findViewById<RelativeLayout>(R.id.re_video).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.li_title).visibility = View.GONE
                            videoId = data.data.videoId
                            titleStr = data.data.hrefTitle
                            playVideo()
                        } else {
                            findViewById<RelativeLayout>(R.id.re_video).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.li_title).visibility = View.VISIBLE
                        }
                    }
                    isFirst = false
                    commentsList.clear()
                    commentsList.addAll(data.data.comments)
                    // With no comments, a single "" row is added so that the empty-state layout
                    // shows.
                    if (data.data.comments.isEmpty()) mData.add("") else mData.addAll(data.data.comments)
                    mAdapter.updateData(mData).notifyDataSetChanged()
                    // The course card appears only when hrefType is not "0" and onLineState is
                    // "1". In every other case it is hidden.
                    if (hrefType != "0") if (data.data.onLineState == "1") {
                        li_bottom_course.visibility = View.VISIBLE
                        GlideUtils.loadImgcer(data.data.hrefImg, findViewById(R.id.img_news))
                        findViewById<TextView>(R.id.tv_news_title).text = data.data.hrefTitle
                        findViewById<TextView>(R.id.tv_news_content).text = data.data.hrefSynopsis
                        findViewById<TextView>(R.id.tv_price).text = data.data.coursePrice
                        findViewById<TextView>(R.id.tv_news_buynum).text = data.data.payCtn + "已购"
                    } else
                        li_bottom_course.visibility = View.GONE
                    else
                        li_bottom_course.visibility = View.GONE
                    // Badge text: "150" shows "99+", "42" shows "42", and an empty value shows "0"
                    // and resets commentCtn to 0.
                    if (data.data.commentCtn.isNotEmpty() && data.data.commentCtn.length > 0) {
                        commentCtn = Integer.parseInt(data.data.commentCtn)
                        if (Integer.parseInt(data.data.commentCtn) > 99)
                            findViewById<TextView>(R.id.tv_red).text = "99+"
                        else findViewById<TextView>(R.id.tv_red).text = data.data.commentCtn
                    } else {
                        findViewById<TextView>(R.id.tv_red).text = "0"
                        commentCtn = 0
                    }
                    praise = data.data.praise
                    if (data.data.praise == "1")
                        findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulousb)
                    else
                        findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulous)
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 资讯详情
     */
    private fun getREdData() {
        // Fetches the same details endpoint but updates only commentCtn and the badge, leaving the
        // header, the list and the video untouched. It passes false to getRequest where the other
        // calls pass true.
        mRequest = NoHttp.createStringRequest(HttpIp.NewsDetails, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://api.example/app/common/information/info" + "informationId=" + intent.getStringExtra("id"))
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<NewsDetailsM>(this@NewsDetailsActivity, true, NewsDetailsM::class.java) {
            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    if (data.data.commentCtn.isNotEmpty() && data.data.commentCtn.length > 0) {
                        commentCtn = Integer.parseInt(data.data.commentCtn)
                        if (Integer.parseInt(data.data.commentCtn) > 99)
                            findViewById<TextView>(R.id.tv_red).text = "99+"
                        else findViewById<TextView>(R.id.tv_red).text = data.data.commentCtn
                    } else {
                        findViewById<TextView>(R.id.tv_red).text = "0"
                        commentCtn = 0
                    }
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, false)
    }


    /**
     * 获取评论列表
     */
    private fun getCommentListData() {
        mRequest = NoHttp.createStringRequest(HttpIp.CommentList, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        // The page number is also part of the cache key, so each page is cached separately.
        mRequest.add("page", pager)
        mRequest.setCacheKey("http://api.example/app/common/comment/list" + "informationId=" + intent.getStringExtra("id") + "page=" + pager)
        mRequest.cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        getRequest(object : CustomHttpListener<CommentListM>(this@NewsDetailsActivity, true, CommentListM::class.java) {
            override fun doWork(data: CommentListM, code: String) {
                if ("100" == data.code) {
                    // Page 1 resets the rows to the header alone, while later pages append after
                    // the existing rows.
                    if (pager == 1) {
                        mData.clear()
                        mData.add(1)
                        commentsList.clear()

                    }
                    for (dataBean in data.data) {
                        // Copies each list entry into the detail response's comment type so that
                        // rows from both endpoints share one class and one injector.
                        var dataBean2 = NewsDetailsM.DataBean.CommentsBean()
                        dataBean2.coverNickName = dataBean.coverNickName
                        dataBean2.parentId = dataBean.parentId
                        dataBean2.avatar = dataBean.avatar
                        dataBean2.commentCtn = dataBean.commentCtn
                        dataBean2.commentInfo = dataBean.commentInfo
                        dataBean2.coverAvatar = dataBean.coverAvatar
                        dataBean2.coverSex = dataBean.coverSex
                        dataBean2.coverUserId = dataBean.coverUserId
                        dataBean2.createTime = dataBean.createTime
                        dataBean2.coverNickName = dataBean.coverNickName
                        dataBean2.informationCommentId = dataBean.informationCommentId
                        dataBean2.newAvatar = dataBean.newAvatar
                        dataBean2.newCommentId = dataBean.newCommentId
                        dataBean2.newCommentInfo = dataBean.newCommentInfo
                        dataBean2.newNickName = dataBean.newNickName
                        dataBean2.newSex = dataBean.newSex
                        dataBean2.nickName = dataBean.nickName
                        dataBean2.sex = dataBean.sex
                        dataBean2.userId = dataBean.userId
                        dataBean2.informationId = dataBean.informationId
                        dataBean2.newCommentUser = dataBean.newCommentUser
                        mData.add(dataBean2)
                        commentsList.add(dataBean2)
                    }

                    // A size of 1 means only the header is present, so the "" empty row is added.
                    // On later pages the size is already above 1.
                    if (mData.size == 1) {
                        mData.add("")
                    }
                    // Load-more changes mData in place, so a plain notify is enough and is skipped
                    // when the page came back empty. Otherwise the list is handed to the adapter
                    // again.
                    if (isLoadingMore) {
                        if (!data.data.isEmpty()) mAdapter.notifyDataSetChanged()
                    } else {
                        mAdapter.updateData(mData).notifyDataSetChanged()
                        mAdapter.notifyItemRangeChanged(1, mData.size - 1)
                    }
                }

            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // onFinally runs whether or not the request succeeded, so both spinners always
                // stop and the load-more guard is released.
                smartdetail.finishLoadMore()
                smartdetail.finishRefresh()
                isLoadingMore = false
            }
        }, true)
    }

    /**
     * 添加评论
     */
    private fun getAddCommentData(content: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.AddComment, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        // parentId and coverUserId are added only for replies. A top-level comment sends just the
        // item id and the text.
        if (reply == 1) {
            mRequest.add("parentId", parentId)
            mRequest.add("coverUserId", coverUserId)
        }
        mRequest.add("commentInfo", content)
        mRequest.setCacheKey("http://api.example/app/add/comment")
        mRequest.cacheMode = CacheMode.DEFAULT
        getRequest(object : CustomHttpListener<NewsDetailsM>(this@NewsDetailsActivity, true, NewsDetailsM::class.java) {
            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    showtoa("评论成功")
                    // After a successful post, the badge is refreshed and the list reloaded from
                    // page 1 so that the new comment appears.
                    getREdData()
                    pager = 1
                    getCommentListData()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 删除评论
     */
    fun getDelCommentData(informationCommentId: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.DelComment, HttpIp.POST)
        mRequest.add("informationCommentId", informationCommentId)
        mRequest.setCacheKey("http://api.example/app/delete/comment")
        mRequest.cacheMode = CacheMode.DEFAULT
        getRequest(object : CustomHttpListener<NewsDetailsM>(this@NewsDetailsActivity, true, NewsDetailsM::class.java) {
            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    showtoa("删除成功")
                    // Deleting follows the same refresh path as adding: badge first, then page 1.
                    getREdData()
                    pager = 1
                    getCommentListData()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 点赞
     */
    private fun getPriseData() {
        mRequest = NoHttp.createStringRequest(HttpIp.AddPraise, HttpIp.POST)
        // The like is keyed by the "id" intent extra, not by the bussId field.
        mRequest.add("bussId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://api.example/app/add/praise")
        mRequest.cacheMode = CacheMode.DEFAULT
        getRequest(object : CustomHttpListener<NewsDetailsM>(this@NewsDetailsActivity, true, NewsDetailsM::class.java) {
            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    showtoa(data.message)
                    // praise becomes "1" on any success, but the filled icon is set only when the
                    // message equals "点赞成功".
                    praise = "1"
                    if ("点赞成功" == data.message) {
                        findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulousb)
                    }
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 取消点赞
     */
    private fun getCancelPriseData() {
        mRequest = NoHttp.createStringRequest(HttpIp.CancelPraise, HttpIp.POST)
        mRequest.add("bussId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://api.example/app/add/praise")
        mRequest.cacheMode = CacheMode.DEFAULT
        getRequest(object : CustomHttpListener<NewsDetailsM>(this@NewsDetailsActivity, true, NewsDetailsM::class.java) {
            override fun doWork(data: NewsDetailsM, code: String) {
                if ("100" == data.code) {
                    showtoa(data.message)
                    // Cancelling always resets praise to "0" and restores the empty icon on
                    // success.
                    praise = "0"
                    findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulous)
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
            }
        }, true)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_comment -> {
                reply = 0
                showInputMsgDialog()
            }
            R.id.re_mess -> {
            }
            R.id.re_zan -> {
                // Toggles the like: when praise is "1" the like is cancelled, and otherwise it is
                // added.
                if (praise == "1") {
                    getCancelPriseData()
                } else
                    getPriseData()
            }
            R.id.re_share -> {
                // Shares using the cover and title from the details plus the "intro" and "id"
                // intent extras. The 3 is passed through unchanged.
                PopupShareUtils.showshare(this, infoCover, infoTitle, 3, intent.getStringExtra("intro"), intent.getStringExtra("id"))
            }
            R.id.li_bottom_course -> {
                // hrefType "1" opens the course by bussId, and "2" hands hrefAddress to any app
                // that can VIEW it. Any other value does nothing.
                if (hrefType == "1")
                    startActivity(Intent(baseContext, CourseInfoActivity::class.java).putExtra("id", bussId))
                else if (hrefType == "2") {
                    val uri = Uri.parse(hrefAddress)
                    startActivity(Intent("android.intent.action.VIEW", uri))
                }
            }
        }
    }

    /**
     * 播放器
     */
    private var downloadDataProvider: DownloadDataProvider? = null
    /**
     * Reset to Normal in onReNetConnected. Nothing else in this class reads it.
     */
    private var currentError = ErrorInfo.Normal

    private fun initAliyunPlayerView() {

        // Download registry that playVideo searches for a finished copy of videoId when the device
        // is offline.
        downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext)

        //保持屏幕敞亮
        findViewById<AliyunVodPlayerView>(R.id.video_view).setKeepScreenOn(true)
        // Cache folder under external storage, handed to setPlayingCache with false as the first
        // argument, 3600 and 300.
        var outPutPath = Environment.getExternalStorageDirectory().absolutePath + "/test_save_cache"
        findViewById<AliyunVodPlayerView>(R.id.video_view).setPlayingCache(false, outPutPath, 60 * 60, 300)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setTheme(AliyunVodPlayerView.Theme.Blue)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setAutoPlay(true)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setVideoForceQuality(false)
        // Both listeners hold the activity only through a WeakReference, so the player does not
        // keep a destroyed screen alive.
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnCompletionListener(MyCompletionListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setNetConnectedListener(MyNetConnectedListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).enableNativeLog()
    }


    /**
     * Called by the completion listener. Restarting the same source makes the video replay on
     * completion.
     */
    private fun onCompletion() {
        playVideo()
    }

    fun playVideo() {
        // APN type 0 is treated as offline. In that case every finished download whose vid equals
        // videoId is played locally, and if none matches, nothing is played.
        if (NetUtils.getAPNType(baseContext) == 0) {
            for (i in 0 until downloadDataProvider!!.allDownloadMediaInfo.size) {
                if (downloadDataProvider!!.allDownloadMediaInfo[i].status == AliyunDownloadMediaInfo.Status.Complete) {
                    if (downloadDataProvider!!.allDownloadMediaInfo[i].vid == videoId)
                        changePlayLocalSource(downloadDataProvider!!.allDownloadMediaInfo[i].savePath, titleStr)
                }
            }
        } else {
            changePlayVidSource(videoId, titleStr)
        }
    }

    /**
     * 切换当前视频播放源
     */
    private fun changePlayVidSource(vid: String, title: String) {

        val config = AliyunVidSts()

        // Writes the global PlayParameter.PLAY_PARAM_VID before building the config, so other code
        // reading that parameter sees this vid.
        PlayParameter.PLAY_PARAM_VID = vid
        config.vid = PlayParameter.PLAY_PARAM_VID
        config.acId = PlayParameter.PLAY_PARAM_AK_ID
        config.akSceret = PlayParameter.PLAY_PARAM_AK_SECRE
        config.securityToken = PlayParameter.PLAY_PARAM_SCU_TOKEN
        config.title = title
        findViewById<AliyunVodPlayerView>(R.id.video_view)!!.setVidSts(config)
    }

    /**
     * 切换当前视频播放源
     */
    private fun changePlayLocalSource(url: String, title: String) {
        var builder = AliyunLocalSource.AliyunLocalSourceBuilder()
        builder.setSource(url)
        // A title containing a comma keeps the text from the first comma on and then drops every
        // comma. For example, "a,b,c" becomes ",b,c" and then "bc".
        if (title.contains(",")) {
            builder.setTitle(title.subSequence(title.indexOf(","), title.length).toString().replace(",", ""))
        } else {
            builder.setTitle(title)
        }
        // The shared PLAY_PARAM_VID is kept in step with local playback as well.
        PlayParameter.PLAY_PARAM_VID = videoId
        var aliyunLocalSource = builder.build()
        findViewById<AliyunVodPlayerView>(R.id.video_view).setLocalSource(aliyunLocalSource)
    }

    //网络重新连接时
    private fun onReNetConnected(isReconnect: Boolean) {
        currentError = ErrorInfo.Normal
    }

    /**
     * 播放完成监听
     */
    private class MyCompletionListener internal constructor(skinActivity: NewsDetailsActivity) : IAliyunVodPlayer.OnCompletionListener {
        private val activityWeakReference: WeakReference<NewsDetailsActivity>

        init {
            activityWeakReference = WeakReference(skinActivity)
        }

        override fun onCompletion() {
            val activity = activityWeakReference.get()
            activity?.onCompletion()
        }
    }

    //监听联网状态
    private inner class MyNetConnectedListener internal constructor(activity: NewsDetailsActivity) : AliyunVodPlayerView.NetConnectedListener {
        /**
         * Weak reference so the player's network callbacks never keep the activity reachable. A
         * cleared reference turns both callbacks into no-ops.
         */
        internal var weakReference: WeakReference<NewsDetailsActivity>

        init {
            weakReference = WeakReference(activity)
        }

        override fun onReNetConnected(isReconnect: Boolean) {
            val activity = weakReference.get()
            activity?.onReNetConnected(isReconnect)
        }

        override fun onNetUnConnected() {
            val activity = weakReference.get()
            activity?.onNetUnConnected()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Each configuration change, such as a rotation, resizes the player to fit the new
        // orientation.
        updatePlayerViewMode()
    }

    //当界面切换到全屏或者竖屏后，更新播放器布局。
    private fun updatePlayerViewMode() {
        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                findViewById<AliyunVodPlayerView>(R.id.video_view).setSystemUiVisibility(View.VISIBLE)
                //设置view的布局，宽高之类
                val aliyunScreenMode = findViewById<AliyunVodPlayerView>(R.id.video_view).getLayoutParams() as RelativeLayout.LayoutParams
                // Portrait gives a 16:9 box across the full width. For example, a 1080-pixel-wide
                // screen gives a height of (1080 * 9 / 16) = 607.
                aliyunScreenMode.height = (ScreenUtils.getWidth(this) * 9.0f / 16).toInt()
                aliyunScreenMode.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //设置全屏

                if (!isStrangePhone) {
                    // Full-screen window and immersive flags are skipped on devices where
                    // isStrangePhone is set, but the player is still stretched to fill the screen
                    // below.
                    window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    findViewById<AliyunVodPlayerView>(R.id.video_view).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                }
                val aliyunScreenMode = findViewById<AliyunVodPlayerView>(R.id.video_view).getLayoutParams() as RelativeLayout.LayoutParams
                aliyunScreenMode.height = RelativeLayout.LayoutParams.MATCH_PARENT
                aliyunScreenMode.width = RelativeLayout.LayoutParams.MATCH_PARENT
            }
        }

    }



    /**
     * 网络不可用时
     */
    private fun onNetUnConnected() {

    }

    fun showInputMsgDialog() {
        // The soft keyboard is requested when the dialog shows, so the user can type immediately.
        mInputTextMsgDialog!!.setCancelable(true)
        val window = mInputTextMsgDialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog!!.show()
    }

    override fun onTextSend(msg: String) {
        // Whether this becomes a reply or a top-level comment depends on the reply field set when
        // the dialog was opened.
        getAddCommentData(msg)
    }

    override fun onPause() {
        super.onPause()
        // Pausing the player when the activity leaves the foreground stops playback behind other
        // screens.
        findViewById<AliyunVodPlayerView>(R.id.video_view)!!.pause()
    }

    override fun onStop() {
        super.onStop()
        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            findViewById<AliyunVodPlayerView>(R.id.video_view).onStop()
        }
    }

    override fun onDestroy() {
        //当播放器播放销毁时做如下处理
        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            // The player is released before unregistering from EventBus. The refresh events in
            // setRefreshMess are posted only when the video view exists.
            findViewById<AliyunVodPlayerView>(R.id.video_view).onDestroy()
            setRefreshMess()
        }
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        // "刷新回复数据" reloads the full details, which rebuilds the header and the first comments.
        // Because isFirst is false by then, the video is not restarted.
        when (event.data1) {
            "刷新回复数据" -> {
                pager = 1
                getDetailsData()
            }
        }
    }

    fun setRefreshMess() {
        // Only screens opened with a "position" extra are told to refresh. Two events keyed on
        // that position are posted, and the second also carries the current commentCtn.
        if (intent.getStringExtra("position") != null) {
            EventBus.getDefault().post(DataEvent("刷新浏览信息", intent.getStringExtra("position")))
            EventBus.getDefault().post(DataEvent("刷新评论条数信息", intent.getStringExtra("position"), commentCtn.toString()))
        }

    }


}
