/*
 * Shows one information article, chosen by the "id" intent extra, with its body, an optional
 * video, a linked course or web card, a like button and a paged comment list. getDetailsData fills
 * the page and the first comment batch from one response. Pull-to-refresh and load-more then
 * replace or append pages through getCommentListData, which shares mData and commentsList with it.
 * Posting or deleting a comment reloads the badge count through getREdData and then page 1 of the
 * comments. Playback needs STS credentials in PlayParameter, fetched once by getVodConfig, before
 * playVideo picks a local download or a vid source. EventBus stays registered from onCreate to
 * onDestroy, both to receive refresh events and to report view and comment counts when the screen
 * closes.
 */
package com.md.yleducationuser

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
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
import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.CommentAdapter
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.CommentListM
import com.md.model.NewsDetailsM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.LoadUtils
import com.md.utils.PopupShareUtils
import com.md.view.InputTextMsgDialog
import com.md.view.NoScrollWebView
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_news_details1.*

import net.idik.lib.slimadapter.SlimAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 资讯详情
 */
class NewsDetails1Activity : BaseActivity(), InputTextMsgDialog.OnTextSendListener {


    //是否回复
    var reply: Int = 0
    /**
     * Comment total from the last detail or badge response; it is posted through EventBus when the
     * activity is destroyed.
     */
    var commentCtn: Int = 0


    private var mInputTextMsgDialog: InputTextMsgDialog? = null
    var commentAdadapter: CommentAdapter? = null
    var newsDetailsModel: NewsDetailsM.DataBean?= null
    /**
     * Rows bound to the comment list: CommentsBean items, or a single empty string when there are
     * none, which the adapter renders with the empty layout.
     */
    var mData: ArrayList<Any> = ArrayList()
    /**
     * Holds the same comments as mData without the placeholder, and is cleared and refilled
     * alongside it.
     */
    var commentsList: ArrayList<NewsDetailsM.DataBean.CommentsBean> = ArrayList()
    var videoId = ""
    var titleStr = ""
    /**
     * parentId and coverUserId are sent with a new comment only when reply is 1.
     */
    var parentId = ""
    var coverUserId = ""

    /**
     * Stays true until the first successful detail response, so the video area is set up once and
     * later reloads triggered by the refresh event do not restart playback.
     */
    var isFirst = true
    var bussId = ""
    /**
     * Holds "1" when the current user has liked the article; it decides whether a tap on re_zan
     * likes or unlikes.
     */
    var praise = ""
    /**
     * Link kind from the detail response: "1" opens a course, "2" an external address, and any
     * other value hides the bottom card.
     */
    var hrefType = ""
    var infoTitle = ""
    var hrefAddress = ""
    var infoCover = ""

    private var downloadDataProvider: DownloadDataProvider? = null
    private var currentError = ErrorInfo.Normal

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        if (!isStrangePhone) {
            setTheme(R.style.NoActionTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details1)
        changeTitle("资讯详情")
        // Registered before any request so onMessageEvent can receive refresh events; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this)
        init()
        init_Listent()
        getDetailsData()
        initAliyunPlayerView();

    }

    fun init() {

        mInputTextMsgDialog = InputTextMsgDialog(this)
        mInputTextMsgDialog!!.setmOnTextSendListener(this)
        // Pull-to-refresh restarts paging at 1 and reloads comments; the list itself is cleared in
        // the response handler.
        LoadUtils.refresh(this, smartdetail, object : LoadUtils.WindowCallBack {
            override fun doWork() {
                pager = 1
                getCommentListData(true)
            }
        })
        LoadUtils.loading(this, smartdetail, recycle_newdetails_comment, false, object : LoadUtils.WindowCallBack {
            override fun doWork() {
                // isLoadingMore blocks a second load-more until onFinally of the running request
                // clears it, so pager advances once per request.
                if (!isLoadingMore) {
                    isLoadingMore = true
                    pager += 1
                    getCommentListData(false)
                }
            }
        })
        // Refresh is allowed only while the app bar is fully expanded (offset 0 or more). Once the
        // bar collapses, refresh is disabled, except that a refresh already running keeps it
        // enabled so it can finish.
        appbar_layout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset >= 0) {
                smartdetail.isEnabled = true
            } else {
                if (!smartdetail.isRefreshing) {
                    smartdetail.isEnabled = false
                }
            }
        }
        linearLayoutManager = LinearLayoutManager(this)
        recycle_newdetails_comment.layoutManager = linearLayoutManager
        // Comment beans are bound through CommentInjector; the String type is registered only for
        // the empty placeholder row.
        mAdapter = SlimAdapter.create()
                .register<NewsDetailsM.DataBean.CommentsBean>(R.layout.item_comment, CommentInjector(this))
                .register<String>(R.layout.layout_empty) { _, _ -> }
                .attachTo(recycle_newdetails_comment)
    }

    fun init_Listent() {
        tv_comment!!.setOnClickListener(this)
        re_mess!!.setOnClickListener(this)
        re_zan!!.setOnClickListener(this)
        re_share!!.setOnClickListener(this)
        li_bottom_course.setOnClickListener(this)
        imv_del.setOnClickListener(this)
        webview_newdetails.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {

                super.onPageFinished(view, url)
                // Records the y position of view_line once the page has finished loading, after
                // the web content has taken its height.
                view_y = findViewById<View>(R.id.view_line).y.toInt()
            }
        })

    }

    var view_y = 0

    /**
     * 获取详情
     */
    private fun getDetailsData() {
        mRequest = NoHttp.createStringRequest(HttpIp.NewsDetails, HttpIp.POST)
        // The article id comes from the "id" extra and keys both the request and its cache entry.
        mRequest.add("informationId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://app.example/app/common/information/info" + "informationId=" + intent.getStringExtra("id"))
        // With this mode, NoHttp falls back to the cached response for the same key when the
        // network request fails.
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {
            override fun doWork(t: NewsDetailsM, code: String) {
                // Only code "100" counts as success; any other response leaves the page as it was.
                if ("100" == t?.code) {
                    newsDetailsModel = t?.data
                    infoTitle= t?.data!!.infoTitle
                    hrefType = t?.data!!.hrefType
                    infoCover =  t?.data!!.infoCover
                    // hrefAddress keeps its previous value, empty at first, when the response has
                    // none.
                    if(t?.data!!.hrefAddress!=null){
                        hrefAddress = t?.data!!.hrefAddress
                    }
                    bussId = t?.data!!.bussId
                    tv_newdetails_title.setText(newsDetailsModel!!.infoTitle)
                    // Only the first ten characters of createTime are shown; a shorter string
                    // makes substring throw.
                    tv_newsdetails_time.setText(newsDetailsModel!!.createTime.substring(0, 10))
                    tv_newsdetails_seeenum.setText("浏览量 " + newsDetailsModel!!.seeCtn)
                    // Text articles (videoed "0") render infoContent inside a fixed HTML shell,
                    // with centred 90% wide content and images scaled to the page width. Video
                    // articles hide the web view instead.
                    if (newsDetailsModel!!.videoed.equals("0")) {
                        webview_newdetails.setVisibility(View.VISIBLE)
                        var newdata = "<!doctype html><html>\n" +
                                "<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n" +
                                ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
                                ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
                                ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
                                ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
                                " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" +
                                "</style>\n" +
                                "<body style=\"padding:0; margin:0; \"><div class=\"con\">" + newsDetailsModel!!.infoContent + "</div></body></html>"
                        // loadDataWithBaseURL gives relative links and images inside infoContent a
                        // base to resolve against.
                        webview_newdetails.loadDataWithBaseURL("http://web.example/", newdata, "text/html", "UTF-8", null);
                    } else {
                        webview_newdetails.setVisibility(View.GONE)
                    }
                    if(isFirst){
                        if (t?.data!!.videoed.equals("1")) {
                            findViewById<View>(R.id.re_video).visibility = View.VISIBLE
                            findViewById<View>(R.id.li_title).visibility = View.GONE
                            videoId = t?.data!!.videoId
                            titleStr  = t?.data!!.hrefTitle
                            // Credentials already in PlayParameter are reused; otherwise
                            // getVodConfig fetches them and then starts playback.
                            if (PlayParameter.PLAY_PARAM_AK_ID.isNullOrEmpty()) getVodConfig() else playVideo()
                        } else {
                            findViewById<View>(R.id.re_video).visibility = View.GONE
                            findViewById<View>(R.id.li_title).visibility = View.VISIBLE
                        }
                    }

                    isFirst = false
                    // The detail response also carries the first comments, so the list is rebuilt
                    // from it here; an empty comment list becomes one placeholder row.
                    mData.clear()
                    commentsList.clear()
                    commentsList!!.addAll(t?.data!!.comments)
                    if (t?.data!!.comments.isEmpty()) {
                        mData.add("")
                    } else {
                        mData!!.addAll(t?.data!!.comments)
                    }
                mAdapter!!.updateData(mData).notifyDataSetChanged()
                    if (hrefType.equals("0")) {
                        li_bottom_course.setVisibility(View.GONE)
                    } else if(hrefType.equals("1")){
                        // A course card is shown only when onLineState is "1", together with its
                        // price and purchase count; otherwise the card stays hidden.
                        if(t?.data!!.onLineState.equals("1")){
                            //图片
                            li_bottom_course.setVisibility(View.VISIBLE)
                            GlideUtils.loadImgcer(t?.data!!.hrefImg, findViewById<RoundedImageView>(R.id.img_news))
                            tv_news_title.setText(t?.data!!.hrefTitle)
                            tv_news_content.setText(t?.data!!.hrefSynopsis)
                            findViewById<View>(R.id.tv_price).visibility = View.VISIBLE
                            findViewById<View>(R.id.tv_news_buynum).visibility = View.VISIBLE
                            tv_price.setText("¥"+t?.data!!.coursePrice)
                            tv_news_buynum.setText(""+t?.data!!.payCtn+"已购")
                        }else{
                            li_bottom_course.setVisibility(View.GONE)
                        }

                    }else if (hrefType.equals("2")) {
                        //图片
                        li_bottom_course.setVisibility(View.VISIBLE)
                        // External-link cards show the image, title and synopsis but hide the
                        // price and purchase count.
                        GlideUtils.loadImgcer(t?.data!!.hrefImg, findViewById<RoundedImageView>(R.id.img_news))
                        tv_news_title.setText(t?.data!!.hrefTitle)
                        tv_news_content.setText(t?.data!!.hrefSynopsis)
                        findViewById<View>(R.id.tv_price).visibility = View.GONE
                        findViewById<View>(R.id.tv_news_buynum).visibility = View.GONE
                    } else {
                        li_bottom_course.setVisibility(View.GONE)
                    }

                    // Badge text: "150" shows "99+", "42" shows "42" and an empty string shows
                    // "0"; commentCtn keeps the full parsed number.
                    if (t?.data!!.commentCtn.length > 0) {
                        commentCtn = t?.data!!.commentCtn.toInt()
                        if (t?.data!!.commentCtn.toInt() > 99) {
                            findViewById<TextView>(R.id.tv_red).setText("99+")
                        } else {
                            findViewById<TextView>(R.id.tv_red).setText(t?.data!!.commentCtn)
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_red).setText("0")
                        commentCtn = 0
                    }

                    // The like state from the server selects the filled or the empty thumb icon.
                    praise = t?.data!!.praise
                    if (t?.data!!.praise.equals("1")) {
                        findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulousb);
                    } else {
                        findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulous);
                    }

                }
            }

            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)
            }
        }, true)
    }

    // STS keys for the player, as CourseInfoActivity.getaliinfo fetches them
    private fun getVodConfig() {
        mRequest = NoHttp.createStringRequest(HttpIp.vod_config, HttpIp.POST)
        getRequest(object : CustomHttpListener<Comment>(this, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                // data.data is a JSON string. Its three credential fields are stored in
                // PlayParameter, so later detail loads skip this request, and playback then
                // starts.
                PlayParameter.PLAY_PARAM_AK_ID = JSONObject(data.data).getString("AccessKeyId")
                PlayParameter.PLAY_PARAM_AK_SECRE = JSONObject(data.data).getString("AccessKeySecret")
                PlayParameter.PLAY_PARAM_SCU_TOKEN = JSONObject(data.data).getString("SecurityToken")
                playVideo()
            }
        }, true)
    }

    /**
     * 获取详情
     */
    private fun getREdData() {
        // Repeats the detail request but refreshes only the comment badge and commentCtn, leaving
        // the rest of the page untouched.
        mRequest = NoHttp.createStringRequest(HttpIp.NewsDetails, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://app.example/app/common/information/info" + "informationId=" + intent.getStringExtra("id"))
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {
            override fun doWork(t: NewsDetailsM, code: String) {
                if ("100" == t?.code) {

                    if (t!!.data.commentCtn.length > 0) {
                        commentCtn = t!!.data.commentCtn.toInt()
                        if (t!!.data.commentCtn.toInt() > 99) {
                            findViewById<TextView>(R.id.tv_red).setText("99+")
                        } else {
                            findViewById<TextView>(R.id.tv_red).setText(t!!.data.commentCtn)
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_red).setText("0")
                        commentCtn = 0
                    }

                }
            }

            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)

            }
        }, false)
    }

    /**
     * 获取评论信息
     */
    private fun getCommentListData(isload: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.CommentList, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        // pager is 1 after refresh, add and delete, and grows by one with each load-more.
        mRequest.add("page", pager)
        // The cache key includes the page, so each page is cached separately.
        mRequest.setCacheKey("http://app.example/app/common/comment/list" + "informationId=" + intent.getStringExtra("id") + "page=" + pager)
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object : CustomHttpListener<CommentListM>(this, true, CommentListM::class.java) {
            override fun doWork(t: CommentListM, code: String) {
                if ("100" == t?.code) {
                    // Page 1 replaces the list; later pages append to what mData and commentsList
                    // already hold.
                    if (pager == 1) {
                        mData.clear()
                        commentsList.clear()
                    }
                    for (data: CommentListM.DataBean in t?.data!!) {
                        // Each CommentListM item is copied field by field into a NewsDetailsM
                        // CommentsBean, so the adapter sees one row type for both detail and list
                        // responses.
                        var comment = NewsDetailsM.DataBean.CommentsBean()
                        comment.coverNickName = data.coverNickName
                        comment.parentId = data.parentId
                        comment.avatar = data.avatar
                        comment.commentCtn = data.commentCtn
                        comment.commentInfo = data.commentInfo
                        comment.coverAvatar = data.coverAvatar
                        comment.coverSex = data.coverSex
                        comment.coverUserId = data.coverUserId
                        comment.createTime = data.createTime
                        comment.coverNickName = data.coverNickName
                        comment.informationCommentId = data.informationCommentId
                        comment.newAvatar = data.newAvatar
                        comment.newCommentId = data.newCommentId
                        comment.newCommentInfo = data.newCommentInfo
                        comment.newNickName = data.newNickName
                        comment.newSex = data.newSex
                        comment.nickName = data.nickName
                        comment.sex = data.sex
                        comment.userId = data.userId
                        comment.informationId = data.informationId
                        comment.newCommentUser = data.newCommentUser
                        mData!!.add(comment)
                        commentsList!!.add(comment)
                    }
                    // The placeholder is added only when nothing at all is shown, so an empty
                    // later page leaves the loaded comments as they are.
                    if (mData.size == 0) {
                        mData!!.add("")
                    }
                // mData was changed in place, so only a notify is issued here.
                mAdapter!!.notifyDataSetChanged()
                }
            }


            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)
                // Runs after success or failure, ending the refresh spinner and releasing the
                // load-more guard.
                smartdetail.isRefreshing = false
                isLoadingMore = false
            }
        }, isload)
    }


    /**
     * 评论
     *
     * @param content
     */
    private fun getAddCommentData(content: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.AddComment, HttpIp.POST)
        mRequest.add("informationId", intent.getStringExtra("id"))
        // The tv_comment tap sets reply to 0. When reply is 1, the comment is sent as a reply that
        // carries parentId and coverUserId.
        if(reply==1){
            mRequest.add("parentId", parentId)
            mRequest.add("coverUserId", coverUserId)
        }
        mRequest.add("commentInfo", content)
        mRequest.setCacheKey("http://app.example/app/add/comment")
        mRequest.setCacheMode(CacheMode.DEFAULT)
        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {
            override fun doWork(t: NewsDetailsM, code: String) {
                // On success the badge is refreshed and comments reload from page 1, so the new
                // comment appears at its server position.
                if ("100" == t?.code) {
                    showtoa("评论成功")
                    getREdData()
                    pager = 1
                    getCommentListData(true)
                }
            }


            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)
            }
        }, true)
    }

    /**
     * 删除评论
     */
    internal fun getDelCommentData(informationCommentId: String) {
        // Deletion is by informationCommentId; on success the badge and page 1 of comments reload,
        // as after adding.
        mRequest = NoHttp.createStringRequest(HttpIp.DelComment, HttpIp.POST)
        mRequest.add("informationCommentId", informationCommentId)
        mRequest.setCacheKey("http://app.example/app/delete/comment")
        mRequest.setCacheMode(CacheMode.DEFAULT)
        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {
            override fun doWork(t: NewsDetailsM, code: String) {
                if ("100" == t?.code) {
                    showtoa("删除成功")
                    getREdData()
                    pager = 1
                    getCommentListData(true)
                }
            }

            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)
            }
        }, true)
    }


    /**
     *   点赞
     */
    private fun getPriseData() {
        mRequest = NoHttp.createStringRequest(HttpIp.AddPraise, HttpIp.POST)
        mRequest.add("bussId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://app.example/app/add/praise")
        mRequest.setCacheMode(CacheMode.DEFAULT)
        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {
            override fun doWork(t: NewsDetailsM, code: String) {
                if ("100" == t?.code) {
                    showtoa(t!!.message)
                    // praise becomes "1" on any success code, while the icon switches only when
                    // the message equals the expected success text.
                    praise = "1"
                    if(("点赞成功").equals(t!!.message)){
                        findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulousb)
                    }
                }
            }

            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)
            }
        }, true)
    }


    /**
     * 取消点赞
     */
    private fun getCancelPriseData() {
        mRequest = NoHttp.createStringRequest(HttpIp.CancelPraise, HttpIp.POST)
        mRequest.add("bussId", intent.getStringExtra("id"))
        mRequest.setCacheKey("http://app.example/app/add/praise")
        mRequest.setCacheMode(CacheMode.DEFAULT)
        getRequest(object : CustomHttpListener<NewsDetailsM>(this, true, NewsDetailsM::class.java) {
            override fun doWork(t: NewsDetailsM, code: String) {
                if ("100" == t?.code) {
                    showtoa(t!!.message)
                    // Unliking resets praise and the icon together.
                    praise = "0"
                    findViewById<ImageView>(R.id.imv_zan).setBackgroundResource(R.mipmap.btn_fabulous)
                }
            }

            override fun onFinally(t: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(t, code, isNetSucceed)
            }
        }, true)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_comment -> {
                // A plain comment from tv_comment clears reply, so no parent fields are sent.
                reply = 0
                showInputMsgDialog()
            }
            R.id.re_mess -> {
                scrollTo()
            }
            R.id.re_zan -> {
                //点赞
                if(praise.equals("1")){
                    getCancelPriseData()
                }else{
                    getPriseData()
                }

            }
            R.id.re_share -> {
                //分享
                PopupShareUtils.showshare(this, infoCover,infoTitle,3,intent.getStringExtra("intro"),intent.getStringExtra("id"))
            }
            R.id.li_bottom_course -> {
                //跳转
                if(hrefType.equals("1")){
                    startActivity(Intent(baseContext, CourseInfoActivity::class.java).putExtra("id",bussId))
                }else if(hrefType.equals("2")){
                    if(!hrefAddress.startsWith("http")){
                        hrefAddress = "http://" + hrefAddress
                    }
                    var uri =  Uri.parse(hrefAddress)
                    startActivity( Intent(Intent.ACTION_VIEW,uri))
                }
            }
            R.id.imv_del -> {
                // Only hides the card on this screen; the next detail reload can show it again.
                li_bottom_course.setVisibility(View.GONE)

            }
        }
    }


    /************************加入视频播放 */
    private fun initAliyunPlayerView() {
        downloadDataProvider = DownloadDataProvider.getSingleton(applicationContext)
        video_view!!.setKeepScreenOn(true)
        var saveDir = Environment.getExternalStorageDirectory().absolutePath + "/test_save_cache"
        // setPlayingCache receives caching off (false) together with a save directory and limits
        // of 60 * 60 = 3600 seconds and 300 MB.
        video_view!!.setPlayingCache(false, saveDir, 60 * 60 /*时长, s */, 300 /*大小，MB*/)
        video_view!!.setTheme(AliyunVodPlayerView.Theme.Blue)
        video_view!!.setAutoPlay(true)
        //设置画面质量
        video_view!!.setVideoForceQuality(false);
        video_view!!.setOnCompletionListener(MyCompletionListener(this))
        video_view!!.setNetConnectedListener(MyNetConnectedListener(this))
        video_view!!.enableNativeLog()
    }

    /**
     * 播放结束监听
     */
    private class MyCompletionListener(skinActivity: NewsDetails1Activity) : IAliyunVodPlayer.OnCompletionListener {
        /**
         * Holding the activity weakly lets the player keep this listener without keeping a
         * destroyed activity in memory; onCompletion does nothing once the activity is gone.
         */
        private val activityWeakReference: WeakReference<NewsDetails1Activity>

        init {
            activityWeakReference = WeakReference(skinActivity)
        }

        override fun onCompletion() {
            val newsDetails1Activity = activityWeakReference.get()
            if (newsDetails1Activity != null) {
                newsDetails1Activity.onCompletion()
            }
        }
    }
    /**
     * Calling playVideo again on completion makes the video loop.
     */
    private fun onCompletion() {
        //循环播放
        playVideo()
    }
    fun playVideo() {
        // When getAPNType returns 0, only a completed download whose vid matches videoId is played
        // from its save path, and nothing starts if there is none. Any other value streams by vid.
        val isMobileAvaliable = NetUtils.getAPNType(baseContext) == 0
        if (isMobileAvaliable) {
            for (i in 0 until downloadDataProvider!!.allDownloadMediaInfo.size) {
                if (downloadDataProvider!!.allDownloadMediaInfo.get(i).status == AliyunDownloadMediaInfo.Status.Complete) {
                    if (downloadDataProvider!!.allDownloadMediaInfo.get(i).vid.equals(videoId)) {
                        val uri = downloadDataProvider!!.allDownloadMediaInfo.get(i).savePath
                        changePlayLocalSource(uri, titleStr)
                    }
                }
            }
        } else {
            changePlayVidSource(videoId, titleStr)
        }
    }
    /**
     * 播放Vid格式url
     * @param vid vid
     */
    private fun changePlayVidSource(vid: String, title: String) {
        /*
         * 设置视频源vid和加密凭证
         * */
        val vidSts = AliyunVidSts()
        // The vid is stored in PlayParameter as well, then passed along with the STS key id,
        // secret and token that getVodConfig saved.
        PlayParameter.PLAY_PARAM_VID = vid
        vidSts.setVid(PlayParameter.PLAY_PARAM_VID)
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID)
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE)
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN)
        vidSts.setTitle(title)
        video_view!!.setVidSts(vidSts)
    }

    /**
     * 播放本地source
     * @param uri
     */
    private fun changePlayLocalSource(uri: String, title: String) {

        val aliyunLocalSourceBuilder = AliyunLocalSource.AliyunLocalSourceBuilder()
        aliyunLocalSourceBuilder.setSource(uri)
        //标题含逗号时只取逗号之后的部分
        if (title.contains(",")) {

            // The title keeps only what follows the first comma, with later commas removed: "A,B"
            // becomes "B" and "A,B,C" becomes "BC".
            aliyunLocalSourceBuilder.setTitle(title.subSequence(title.indexOf(","), title.length).toString().replace(",", ""))
        } else {
            aliyunLocalSourceBuilder.setTitle(title)
        }
        // Local playback also records videoId in PlayParameter, as the vid path does.
        PlayParameter.PLAY_PARAM_VID = videoId

        val aliyunLocalSource = aliyunLocalSourceBuilder.build()
        video_view!!.setLocalSource(aliyunLocalSource)
    }
    /**
     * 播放器网络监听
     */
    private inner class MyNetConnectedListener constructor(activity: NewsDetails1Activity) : AliyunVodPlayerView.NetConnectedListener {

        /**
         * Forwards network callbacks to the activity while the weak reference still resolves.
         */
        internal var weakReference: WeakReference<NewsDetails1Activity> = WeakReference(activity)

        override fun onReNetConnected(isReconnect: Boolean) {
            val newsDetails1Activity = weakReference.get()
            if (newsDetails1Activity != null) {
                newsDetails1Activity.onReNetConnected(isReconnect)
            }
        }

        override fun onNetUnConnected() {
            val newsDetails1Activity = weakReference.get()
            if (newsDetails1Activity != null) {
                newsDetails1Activity.onNetUnConnected()
            }
        }
    }

    private fun onNetUnConnected() {
    }

    private fun onReNetConnected(isReconnect: Boolean) {
        // Reconnecting resets currentError to Normal; losing the network changes nothing here.
        currentError = ErrorInfo.Normal
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Resizes the player for the new orientation whenever the system delivers the change to
        // this method.
        updatePlayerViewMode()
    }
    /**
     * 更新播放器
     */
    private fun updatePlayerViewMode() {
        if (video_view != null) {
            val orientation = this.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                video_view!!.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                val params = video_view!!.layoutParams as RelativeLayout.LayoutParams
                // Portrait keeps a 16:9 box across the screen width. For example, a width of 1080
                // gives a height of 1080 * 9 / 16 = 607.5, truncated to 607.
                params.height = (ScreenUtils.getWidth(this) * 9.0f / 16).toInt()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape fills the parent; the fullscreen and immersive flags are applied only
                // when isStrangePhone is false.
                if (!this.isStrangePhone) {
                    this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    video_view!!.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN    // hide status bar
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
                val params = video_view!!.layoutParams as RelativeLayout.LayoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /*******************以下为评论回复***************************************/
   fun scrollTo(){
        // Moves the app bar behavior's offset up by the web view's bottom edge; a bottom of 1200
        // px gives an offset of -1200. This collapses the article so the comments come into view.
        val p = findViewById<AppBarLayout>(R.id.appbar_layout).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = p.behavior as AppBarLayout.Behavior
        behavior.setTopAndBottomOffset(- findViewById<NoScrollWebView>(R.id.webview_newdetails).bottom)
    }


    internal fun showInputMsgDialog() {
        // The soft input mode asks for the keyboard to appear as the dialog opens.
        mInputTextMsgDialog!!.setCancelable(true)
        val window = mInputTextMsgDialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog!!.show()
    }


    override fun onTextSend(msg: String) {
        // Text sent from the dialog is posted as a comment or, when reply is 1, as a reply.
        getAddCommentData(msg)

    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        video_view!!.pause()
    }

    override fun onStop() {
        super.onStop()
        if (video_view != null) {
            video_view!!.onStop()
        }
    }

    /**
     * 销毁播放器
     */
    override fun onDestroy() {
        // The player is released first. setRefreshMess runs only inside this check, and always
        // before the EventBus unregister.
        if (video_view != null) {
            video_view!!.onDestroy()
            setRefreshMess()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 收到回复刷新事件时重新获取详情
     */
    @Subscribe
    fun onMessageEvent(event: DataEvent) {
        // Only the matching event string triggers a reload. pager is reset and getDetailsData
        // rebuilds the comment list from its first comments, while isFirst leaves the video
        // untouched.
        if ("刷新回复数据".equals(event.data1)) {
            pager = 1
            getDetailsData()
        }
    }

    fun setRefreshMess() {
        // Events are posted only when a "position" extra was passed. Both carry the position and
        // the article id, and the second also carries the current commentCtn as a string.
        if(intent.getStringExtra("position")!=null){
            EventBus.getDefault().post(DataEvent("刷新浏览信息",intent.getStringExtra("position"),"",intent.getStringExtra("id")))
            EventBus.getDefault().post(DataEvent("刷新评论条数信息",intent.getStringExtra("position"),commentCtn.toString(),intent.getStringExtra("id")))
        }
    }
}
