/*
 * Walks a teacher through filling in a profile and submitting it. A tapped avatar row opens a
 * camera or gallery picker, and the cropped, compressed image is uploaded; the returned URL is
 * stored in avatar. Other rows open pickers, some filled from a server list, and each writes a
 * label plus an id field. Teacher type comes back through EventBus, so it must be chosen before
 * courses. The confirm button checks every field in a fixed order, posts the form, and on code
 * "100" broadcasts "完善成功", sets the login preference to 1, opens MainActivity and finishes.
 */
package com.md.yleducationuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View

import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.MessageList
import com.md.model.PersionM
import com.md.model.TypeM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopuwinRegister
import com.md.utils.PopupWindowUtils
import com.md.utils.PopupzhuanyeUtils
import com.md.utils.PreferencesUtils
import com.md.utils.SimplesingCustomPop
import com.yolanda.nohttp.FileBinary
import com.yolanda.nohttp.NoHttp

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CompleteInfoActivity : BaseActivity() {
    /**
     * Passed to openGallery as the media type. It starts at 0 and is set to
     * PictureMimeType.ofImage() in takePhotoForAlbum just before the gallery opens.
     */
    private var chooseMode = 0

    /**
     * Holds the teacher type popup; a new one is built on every tap of ll_teachertype.
     */
    var popu: SimplesingCustomPop? = null

    /**
     * Filled by the education popup and sent as educationalId. The confirm check looks at the
     * tv_wsxueli label, not at this field.
     */
    var educationalId = ""
    var professionId= ""
    /**
     * Stays empty until an upload returns code "100"; while empty, confirm stops at the avatar
     * check.
     */
    var avatar= ""

    // 选择图片回调 的监听
    private val onAddPicClickListener: OnAdPicClickListener = object : OnAdPicClickListener {
        // 单独进入相册选择 图片
        override fun onAddPicClick() {
            // 进入相册
            PictureSelector.create(this@CompleteInfoActivity)
                    .openGallery(chooseMode)// 单独拍照：PictureMimeType.ofImage() 、 单独录像：PictureMimeType.ofVideo() 、 单独录音：ofAudio还有混合模式：PictureMimeType.ofAll()
                    .theme(R.style.picture_default_style)// 主题风格 ： R.style.picture_QQ_style 、  R.style.picture_Sina_style  、 R.style.picture_WeChat_style 、 R.style.picture_default_style
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选 or  单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .circleDimmedLayer(true)// 圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(188)        //结果回调onActivityResult code
        }

        // 拍照
        override fun onTakePhoto() {

            // 单独调用拍照
            PictureSelector.create(this@CompleteInfoActivity)
                    .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                    .theme(R.style.picture_default_style)// 主题风格 ： R.style.picture_QQ_style 、  R.style.picture_Sina_style  、 R.style.picture_WeChat_style 、 R.style.picture_default_style
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .sizeMultiplier(0.5f)// 压缩比
                    .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .circleDimmedLayer(true)// 圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .forResult(188)
        }
    }

    /**
     * Registers with EventBus here so that onMessageEvent can receive the teacher type choice. It
     * also rebuilds the shared typedata list with two entries, ids "1" and "2".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_info)
        changeTitle("完善信息","跳过")
        EventBus.getDefault().register(this)
        typedata =ArrayList()
        typedata.clear()
        typedata.add(Comment("1","影子老师"))
        typedata.add(Comment("2","家教"))


        init_Listener()
    }
    /**
     * The skip button in the title bar does the same success steps as a saved form, but sends no
     * request. The user is marked logged in with nothing saved.
     */
    fun init_Listener(){
        tv_right_title.setOnClickListener {
            EventBus.getDefault().post("完善成功")
            PreferencesUtils.putInt(baseContext,"login",1)
            StartActivity(MainActivity::class.java)
            finish()
        }
    }
    /**
     * v!! throws if the view is null; the ids below pick which row or button was tapped.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v!!.id){
            // Sheet item 0 opens the camera and item 1 the gallery. Both ask for request code 188,
            // so onActivityResult handles them the same way.
            R.id.ll_touxiang ->{
                  val items= arrayOf("拍照","从相册选择")
                val dialog =   ActionSheetDialog(baseContext,items ,null)
                dialog. cancelText("取消").isTitleShow(false).itemTextColor(resources.getColor(R.color.black))
                        .setOnOperItemClickL {
                            parent, view, position, id ->
                            dialog.dismiss()
                            when(position){
                                0 ->{
                                    takePhotoForCamera()
                                }
                                1 ->{
                                    takePhotoForAlbum()
                                }
                            }
                        }
                dialog. show()
            }
            // Checks in order: avatar, name, skill, teaching time, teacher type, courses,
            // education, major, intro. The first empty one shows a toast and returns, so nothing
            // is sent. Only emptiness is checked, so text made of spaces passes.
            R.id.bt_conm ->{
                if(avatar.length==0){
                    showtoa("请选择头像")
                    return
                }
              val etname= findViewById<android.widget.EditText>(R.id.et_wsname)
                if(etname.text.toString().length==0){
                    showtoa("请输入姓名")
                    return
                }
                val etjineng= findViewById<android.widget.EditText>(R.id.et_wsjineng)
                if(etjineng.text.toString().length==0){
                    showtoa("请输入技能")
                    return
                }
                val tvtime= findViewById<android.widget.TextView>(R.id.tv_wsjling)
                if(tvtime.text.toString().length==0){
                    showtoa("请选择教学时间")
                    return
                }
                if(typeid.length==0){
                    showtoa("请选择老师类型")
                    return
                }
                if(couretypeid.length==0){
                    showtoa("请选择擅长课程")
                    return
                }
                val tvxueli= findViewById<android.widget.TextView>(R.id.tv_wsxueli)
                if(tvxueli.text.toString().length==0){
                    showtoa("请选择学历")
                    return
                }
                val tvzhuanye= findViewById<android.widget.TextView>(R.id.tv_wszuanye)
                if(tvzhuanye.text.toString().length==0){
                    showtoa("请选择擅专业")
                    return
                }
                val etjianjie= findViewById<android.widget.EditText>(R.id.et_wsjianjie)
                if(etjianjie.text.toString().length==0){
                    showtoa("请输入简介")
                    return
                }
                // mRequest is replaced with a fresh form before each call, then getRequest is
                // given a listener for the reply.
                mRequest =
                        NoHttp.createStringRequest(HttpIp.save_info, HttpIp.POST)
                mRequest.add("userId", PreferencesUtils.getString(baseContext,"userId") )
                mRequest.add("nickName", etname.text.toString())
                mRequest.add("avatar", avatar)
                mRequest.add("skill",etjineng.text.toString())
                val rbnan= findViewById<android.widget.RadioButton>(R.id.rb_wsnan)
                // sex is "1" when rb_wsnan is checked, otherwise "0", so an unchecked pair also
                // sends "0".
                if(rbnan.isChecked) mRequest.add("sex","1")
                else mRequest.add("sex","0")
                mRequest.add("educationalId", educationalId)
                mRequest.add("professionId", professionId)
                mRequest.add("teachingAge", tvtime.text.toString())
                mRequest.add("teacherType", typeid)
                mRequest.add("teacherInfo", etjianjie.text.toString())
                mRequest.add("goodAtIds", couretypeid)
                 // Only a reply with code "100" moves on; any other code leaves the user on this
                 // screen with no action here.
                 getRequest(object : CustomHttpListener<Comment>(baseContext,true, Comment::class.java) {
                     override fun doWork(data: Comment, code: String) {
                         if ("100" == data.code) {
                            EventBus.getDefault().post("完善成功")
                             PreferencesUtils.putInt(baseContext,"login",1)
                            StartActivity(MainActivity::class.java)
                            finish()
                        }
                    }
                },true)
            }

            // The chosen string goes straight into tv_wsjling. That label is both what the user
            // sees and the value sent as teachingAge.
            R.id.ll_jiaoling ->{
                PopuwinRegister.showpopubri(baseContext,object :PopuwinRegister.PopupWindowsCallBack{
                    override fun doWork(s: String) {
                      val tvtime= findViewById<android.widget.TextView>(R.id.tv_wsjling)
                        tvtime.text=s
                    }

                })
            }
            // Needs a teacher type first. type is only added when typeid has no comma. For example
            // "1" sends type=1, while "1,2" sends no type at all.
            R.id.ll_shanchang ->{
                if (typeid.length==0){
                    showtoa("请选择老师类型")
                    return
                }
                mRequest =
                        NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)

                if(!typeid.contains(",")) mRequest.add("type",typeid)
                getRequest(object : CustomHttpListener<TypeM>(baseContext,true, TypeM::class.java) {
                    override fun doWork(data: TypeM, code: String) {
                        if ("100" == data.code) {
                            // The popup returns ids and names separately: ids go to couretypeid,
                            // sent as goodAtIds, and names go to the label.
                            PopupWindowUtils.populistone(baseContext, data.data, findViewById<android.widget.LinearLayout>(R.id.ll_sckecheng),  object :PopupWindowUtils.PopupWindowCall2Back{
                                override fun doWork(ids: String, names: String) {
                                    couretypeid=ids
                                    val tv= findViewById<android.widget.TextView>(R.id.tv_wsshanchang)
                                    tv.text=names
                                }

                            })
                        }
                    }
                },true)
            }


          // The popup returns its choice through EventBus, not a callback, and onMessageEvent
          // handles it. autoDismissDelay(10) is passed to the popup as is.
          R.id.ll_teachertype ->{
            popu = SimplesingCustomPop(baseContext)

            popu!!.anchorView(findViewById<android.widget.LinearLayout>(R.id.ll_teachertype))
                    .gravity(Gravity.BOTTOM)
                    .showAnim(SlideBottomEnter())
                    .autoDismissDelay(10)
                    .dismissAnim(SlideBottomExit())
                    .dimEnabled(true)
                    .show()
        }
            // Fetches the education list each time the row is tapped. The pick sets both the label
            // and educationalId, so the two stay in step.
            R.id.ll_xueli ->{
                mRequest =
                        NoHttp.createStringRequest(HttpIp.educational_list, HttpIp.POST)
                getRequest(object : CustomHttpListener<MessageList>(baseContext,true,MessageList::class.java) {
                    override fun doWork(data: MessageList, code: String) {
                        if ("100" == data.code) {
                            PopupzhuanyeUtils.showshare(baseContext, data.data,object : PopupzhuanyeUtils.PopupCallBack {
                                override fun doWork(id: String, name: String) {
                                    val tvxueli= findViewById<android.widget.TextView>(R.id.tv_wsxueli)
                                    tvxueli.text= name
                                    educationalId=id
                                }
                            })

                        }
                    }
                },true)
            }
            // Same flow as education, but for the profession list. It writes tv_wszuanye and
            // professionId.
            R.id.ll_zhuanye ->{
                mRequest =
                        NoHttp.createStringRequest(HttpIp.profession_list, HttpIp.POST)
                getRequest(object : CustomHttpListener<MessageList>(baseContext,true,MessageList::class.java) {
                    override fun doWork(data: MessageList, code: String) {
                        if ("100" == data.code) {
                            PopupzhuanyeUtils.showshare(baseContext, data.data,object : PopupzhuanyeUtils.PopupCallBack {
                                override fun doWork(id: String, name: String) {
                                    val tvzhuanye= findViewById<android.widget.TextView>(R.id.tv_wszuanye)
                                    tvzhuanye.text= name
                                    professionId=id
                                }
                            })

                        }
                    }
                },true)
            }


        }
    }
    /**
     * Reacts only to a DataEvent whose data2 is "完善老师类型". data1 becomes typeid and data3 the shown
     * name.
     */
    @Subscribe
    fun onMessageEvent(s: DataEvent) {
        if ("完善老师类型" == s.data2) {
            val tvtype= findViewById<android.widget.TextView>(R.id.tv_teachertype)
            tvtype.text= s.data3
            typeid=s.data1
        }
    }
    /**
     * May hold several ids joined by commas, which the course row checks for.
     */
    var typeid=""
    var couretypeid=""

    /**
     * Uploads the image at the given path as the multipart field "file". On code "100" it stores
     * data.fileUrl in avatar and shows it in img_teacher. On any other code avatar keeps its old
     * value.
     */
    private fun setPicToView(picdata: String) {
        mRequest =
                NoHttp.createStringRequest(HttpIp.fileupload, HttpIp.POST)
        mRequest.add("file", FileBinary(File(picdata)))

        getRequest(object : CustomHttpListener<PersionM>(baseContext,true,PersionM::class.java) {
            override fun doWork(upload: PersionM, code: String) {
                if ("100" == upload.code) {
                avatar = upload.data.fileUrl
                    GlideUtils.loadCHead(avatar,findViewById<com.makeramen.roundedimageview.RoundedImageView>(R.id.img_teacher))

                }
            }
        },true)
    }

    // 单独拍照
    private fun takePhotoForCamera() {
        // The camera path fixes the media type to images itself, so chooseMode is not needed here.
        onAddPicClickListener.onTakePhoto()//  执行拍照
    }

    // 单独从相册选择图片
    private fun takePhotoForAlbum() {
        // Must run before onAddPicClick, because that method reads chooseMode when it opens the
        // gallery.
        chooseMode = PictureMimeType.ofImage()//  显示图片样式
        onAddPicClickListener.onAddPicClick()//  执行从相册选择图片的方法
    }

    /**
     * Handles only RESULT_OK with code 188. Each selected item is uploaded from its compressed
     * path. With maxSelectNum(1) there is one upload, but several items would each upload, and the
     * last reply would set avatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {// 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {

                        Log.i("图片-----》", media.getCompressPath())//  压缩后路径
                       setPicToView(media.getCompressPath())
                    }
                }
            }
        }
    }

    /**
     * Implemented only by onAddPicClickListener; it groups the two ways of getting a picture.
     */
    private interface OnAdPicClickListener {
        fun onAddPicClick()   //  选取图片回调
        fun onTakePhoto()//  拍照回调

    }

    companion object {

        /**
         * Shared by all instances and only set in onCreate, so reading it before any onCreate
         * throws UninitializedPropertyAccessException.
         */
        lateinit var typedata:ArrayList<Comment>
    }
}
