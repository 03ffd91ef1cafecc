/*
 * Lets a parent view, fill in and save a child's profile: avatar, name, birthday, grade, sex,
 * description and two sets of course ids. On create, getinfo loads any existing record into the
 * views and into the fields that hold the avatar URL, record id, grade code and course ids. Clicks
 * open pickers that write those fields and labels, and a picked or photographed image is uploaded
 * before its URL becomes the avatar. Both submit buttons run the same checks and build the same
 * save request; they differ only in what follows a successful save. Parent name, phone and area
 * come from preferences and are refreshed on every resume.
 */
package com.md.yleducationuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.ChildGroupM
import com.md.model.PersionM
import com.md.model.TypeM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopupWindowUtils
import com.md.utils.PopuwinRegister
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.FileBinary
import com.yolanda.nohttp.NoHttp

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Every network call goes through the shared mRequest field and getRequest from BaseActivity, so
 * each request is built just before it is sent, and callbacks run as CustomHttpListener.doWork
 * with the parsed model.
 */
class AddChildInfoActivity : BaseActivity() {
    /**
     * Media type passed to openGallery; it stays 0 until takePhotoForAlbum sets it to the image
     * type just before opening the gallery.
     */
    private var chooseMode: Int = 0
    /**
     * Both entry points finish with forResult(188), so camera and gallery results reach the same
     * branch in onActivityResult.
     */
    private val onAddPicClickListener = object : OnAdPicClickListener {
        override fun onTakePhoto() {
            // Camera capture with a square, compressed crop; the compressed file path is what
            // onActivityResult uploads.
            PictureSelector.create(this@AddChildInfoActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                    .glideOverride(100, 100)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .circleDimmedLayer(true)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .forResult(188)//结果回调onActivityResult code
        }

        override fun onAddPicClick() {
            // Single-choice gallery with the camera button hidden, so the result list should hold
            // at most one item.
            PictureSelector.create(this@AddChildInfoActivity)
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(100, 100)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .circleDimmedLayer(true)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(188)//结果回调onActivityResult code
        }
    }

    /**
     * Grade code sent as currentGrade: "1", "2" and "3" match the three labels used in getinfo and
     * in the grade picker.
     */
    var currentGrade = ""
    /**
     * URL returned by the upload, not a local path; it must be non-empty before either submit
     * button sends anything.
     */
    var childrenHead = ""
    /**
     * Empty until getinfo finds a record; bt_add_yulan uses it to decide between saving first and
     * opening the preview directly.
     */
    var childrenId = ""
    /**
     * Comma-free handling is left to PopupWindowUtils: the ids string is stored exactly as the
     * picker or server returns it and sent as is.
     */
    var familyEducationIds = ""
    var shadowTeacherIds = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_child_info)
        changeTitle("孩子详情")
        // Loads the saved record so the form opens pre-filled; the fields stay empty if no record
        // comes back with code "100".
        getinfo()
    }

    /**
     * Runs after onCreate and again on return from PerInfoActivity, so parent details edited there
     * show up here.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_childinfo_pname).text = PreferencesUtils.getString(baseContext, "nickName")
        findViewById<TextView>(R.id.tv_childinfo_phone).text = PreferencesUtils.getString(baseContext, "mobile")
        // City and region are joined with no separator between them.
        findViewById<TextView>(R.id.tv_childinfo_padd).text = PreferencesUtils.getString(baseContext, "cityName") + PreferencesUtils.getString(baseContext, "regionName")
    }


    private fun getinfo() {
        // The request has no parameters of its own; which child is returned is decided by the
        // server.
        mRequest = NoHttp.createStringRequest(HttpIp.children, HttpIp.POST)
        getRequest(object : CustomHttpListener<ChildGroupM>(baseContext, true, ChildGroupM::class.java) {
            override fun doWork(data: ChildGroupM, code: String) {
                // Any code other than "100" leaves every view and field untouched.
                if ("100" == data.code) {
                    childrenHead = data.data.childrenHead
                    childrenId = data.data.childrenId
                    GlideUtils.loadImg(data.data.childrenHead, findViewById<RoundedImageView>(R.id.img_perphoto))
                    findViewById<EditText>(R.id.ed_childinfo_name).setText(data.data.childrenName)
                    // The null and empty checks short-circuit before length is read; a value of 10
                    // or more characters keeps only its first 10, and a shorter one is shown
                    // unchanged.
                    if (data.data.birthday.isNullOrEmpty() || data.data.birthday.length < 10) {
                        findViewById<TextView>(R.id.tv_childinfo_bri).text = data.data.birthday
                    } else {
                        findViewById<TextView>(R.id.tv_childinfo_bri).text = data.data.birthday.substring(0, 10)
                    }
                    currentGrade = data.data.currentGrade
                    // An unknown code leaves the label as laid out, while currentGrade still holds
                    // that code and is sent on save.
                    when (data.data.currentGrade) {
                        "1" -> findViewById<TextView>(R.id.tv_childinfo_xueli).text = "幼儿园"
                        "2" -> findViewById<TextView>(R.id.tv_childinfo_xueli).text = "小学"
                        "3" -> findViewById<TextView>(R.id.tv_childinfo_xueli).text = "初中"
                        else -> {
                        }
                    }
                    findViewById<EditText>(R.id.ed_childinfo_content).setText(data.data.childrenInfo)
                    // rb_nan is checked only for "1"; any other value, including empty, checks
                    // rb_nv.
                    if ("1" == data.data.sex) {
                        findViewById<RadioButton>(R.id.rb_nan).isChecked = true
                    } else {
                        findViewById<RadioButton>(R.id.rb_nv).isChecked = true
                    }
                    findViewById<TextView>(R.id.tv_child_yingzi).setText(data.data.shadowTeacher)
                    findViewById<TextView>(R.id.tv_jiajiao).setText(data.data.familyEducation)
                    familyEducationIds = data.data.familyEducationIds
                    shadowTeacherIds = data.data.shadowTeacherIds
                    // Stores the id in preferences so other screens can read it; this happens on
                    // every successful load.
                    PreferencesUtils.putString(baseContext, "childrenId", data.data.childrenId)

                }
            }
        }, true)
    }

    override fun onClick(view: View) {
        // The base handler runs first for shared views, then the cases below handle this screen's
        // own ids.
        super.onClick(view)
        when (view.id) {
            R.id.ll_child_yingzi -> {
                // Type "1" asks for the course list that feeds shadowTeacherIds; the ll_jiajiao
                // branch is the same with type "2".
                mRequest = NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)
                mRequest.add("type", "1")
                getRequest(object : CustomHttpListener<TypeM>(baseContext, true, TypeM::class.java) {
                    override fun doWork(data: TypeM, code: String) {
                        if ("100" == data.code) {
                            // The popup is anchored to the tapped row; its callback replaces both
                            // the stored ids and the shown names, and previous choices are not
                            // merged.
                            PopupWindowUtils.populistone(baseContext, data.data, findViewById<LinearLayout>(R.id.ll_child_yingzi), object : PopupWindowUtils.PopupWindowCall2Back {
                                override fun doWork(ids: String, names: String) {
                                    shadowTeacherIds = ids
                                    findViewById<TextView>(R.id.tv_child_yingzi).setText(names)
                                }
                            })
                        }

                    }
                }, true)
            }
            // Same flow as the row above, but the chosen ids go to familyEducationIds and the
            // names to tv_jiajiao.
            R.id.ll_jiajiao -> {
                mRequest = NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)
                mRequest.add("type", "2")
                getRequest(object : CustomHttpListener<TypeM>(baseContext, true, TypeM::class.java) {
                    override fun doWork(data: TypeM, code: String) {
                        if ("100" == data.code) {
                            PopupWindowUtils.populistone(baseContext, data.data, findViewById<LinearLayout>(R.id.ll_jiajiao), object : PopupWindowUtils.PopupWindowCall2Back {
                                override fun doWork(ids: String, names: String) {
                                    familyEducationIds = ids
                                    findViewById<TextView>(R.id.tv_jiajiao).setText(names)
                                }
                            })
                        }

                    }
                }, true)
            }
            R.id.ll_touxiang -> {
                val str = arrayOf("拍照", "从相册选择")
                val dialog = ActionSheetDialog(baseContext, str, null)
                dialog.cancelText("取消")
                dialog.isTitleShow(false)
                dialog.itemTextColor(resources.getColor(R.color.black))
                // The sheet is dismissed before the chosen action runs; position 0 opens the
                // camera and 1 the gallery, and cancelling does neither.
                dialog.setOnOperItemClickL { parent, view, position, id ->
                    dialog.dismiss()
                    when (position) {
                        0 -> takePhotoForCamera()
                        1 -> takePhotoForAlbum()
                    }
                }
                dialog.show()
            }
            // Picker positions map to codes one higher: position 0 gives "1", 1 gives "2", 2 gives
            // "3", and the label is set to match.
            R.id.tv_childinfo_xueli -> {
                var str = arrayOf("幼儿园", "小学", "初中")
                val dialog = ActionSheetDialog(baseContext, str, null)
                dialog.cancelText("取消")
                dialog.title("选择不同的发展阶段会对应不同量表老师大厅")
                dialog.isTitleShow(true)
                dialog.titleTextSize_SP(12f)
                dialog.itemTextColor(resources.getColor(R.color.black))
                dialog.setOnOperItemClickL { parent, view, position, id ->
                    dialog.dismiss()
                    when (position) {
                        0 -> {
                            currentGrade = "1"
                            findViewById<TextView>(R.id.tv_childinfo_xueli).text = "幼儿园"
                        }
                        1 -> {
                            currentGrade = "2"
                            findViewById<TextView>(R.id.tv_childinfo_xueli).text = "小学"
                        }
                        2 -> {
                            currentGrade = "3"
                            findViewById<TextView>(R.id.tv_childinfo_xueli).text = "初中"
                        }
                    }
                }
                dialog.show()
            }
            // The chosen birthday lives only in the TextView; the save requests read it back from
            // there.
            R.id.tv_childinfo_bri -> PopuwinRegister.showpopubri(baseContext, object : PopuwinRegister.PopupWindowsCallBack {
                override fun doWork(result: String) {
                    findViewById<TextView>(R.id.tv_childinfo_bri).text = result
                }
            })
            // Preview: after the shared checks, a child without an id is saved first and then
            // previewed with the new id; a child that already has an id is previewed at once.
            R.id.bt_add_yulan -> {
                // The checks run in screen order, and the first empty value shows its toast and
                // stops the click; nothing is sent until all pass.
                if (childrenHead.isNullOrEmpty()){
                    showtoa("请上传头像")
                    return
                }
                if (findViewById<EditText>(R.id.ed_childinfo_name).text.toString().isNullOrEmpty()) {
                    showtoa("请输入姓名")
                    return
                }
                // A label holding only whitespace passes these checks, since isNullOrEmpty does
                // not trim.
                if (findViewById<TextView>(R.id.tv_childinfo_bri).text.toString().isNullOrEmpty()) {
                    showtoa("请选择生日")
                    return
                }
                if (findViewById<TextView>(R.id.tv_childinfo_xueli).text.toString().isNullOrEmpty()) {
                    showtoa("请选择学历")
                    return
                }
                if (findViewById<EditText>(R.id.ed_childinfo_content).text.toString().isNullOrEmpty()) {
                    showtoa("请输入孩子情况")
                    return
                }
                if (familyEducationIds.isNullOrEmpty()) {
                    showtoa("请选择家教课程")
                    return
                }
                if (shadowTeacherIds.isNullOrEmpty()) {
                    showtoa("请选择影子老师课程")
                    return
                }
                // Only this case sends a save request; the request body is built the same way as
                // in the bt_cong branch.
                if (childrenId.isNullOrEmpty()){
                    mRequest = NoHttp.createStringRequest(HttpIp.save, HttpIp.POST)
                    mRequest.add("childrenName", findViewById<EditText>(R.id.ed_childinfo_name).text.toString())
                    mRequest.add("childrenHead", childrenHead)
                    mRequest.add("birthday", findViewById<TextView>(R.id.tv_childinfo_bri).text.toString())
                    mRequest.add("childrenInfo", findViewById<EditText>(R.id.ed_childinfo_content).text.toString())
                    mRequest.add("familyEducationIds", familyEducationIds)
                    mRequest.add("shadowTeacherIds", shadowTeacherIds)
                    // sex is "1" when rb_nan is checked and "0" otherwise, the reverse of how
                    // getinfo reads it.
                    if (findViewById<RadioButton>(R.id.rb_nan).isChecked) {
                        mRequest.add("sex", "1")
                    } else {
                        mRequest.add("sex", "0")
                    }
                    mRequest.add("currentGrade", currentGrade)

                    getRequest(object : CustomHttpListener<ChildGroupM>(baseContext, true, ChildGroupM::class.java) {
                        // For any code other than "-1" or "100", the server's message is shown; a
                        // null body or missing message is caught and shows nothing.
                        override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                            super.onFinally(obj, code, isNetSucceed)
                            try {
                                if ("-1" != code && "100" != code) {
                                    showtoa(obj!!.getString("message"))
                                }
                            } catch (e: Exception) {
                            }

                        }

                        // On success the new id is stored and broadcast through EventBus before
                        // the preview opens; this screen stays open underneath.
                        override fun doWork(data: ChildGroupM, code: String) {
                            if ("100" == data.code) {
                                PreferencesUtils.putString(baseContext, "childrenId", data.data.childrenId)
                                EventBus.getDefault().post("孩子信息保存成功")
                                startActivity(Intent(this@AddChildInfoActivity, ChildInfoActivity::class.java).putExtra("id", data.data.childrenId))
                            }
                        }
                    }, true)
                }else{
                    // Edits made on this screen are not sent in this case; the preview shows the
                    // record as the server has it.
                    startActivity(Intent(this, ChildInfoActivity::class.java).putExtra("id", childrenId))
                }

            }
            // Save: same checks and request as the preview path, but the request is always sent,
            // whether childrenId is set or not.
            R.id.bt_cong -> {
                if (childrenHead.isNullOrEmpty()){
                    showtoa("请上传头像")
                    return
                }
                if (findViewById<EditText>(R.id.ed_childinfo_name).text.toString().isNullOrEmpty()) {
                    showtoa("请输入姓名")
                    return
                }
                if (findViewById<TextView>(R.id.tv_childinfo_bri).text.toString().isNullOrEmpty()) {
                    showtoa("请选择生日")
                    return
                }
                if (findViewById<TextView>(R.id.tv_childinfo_xueli).text.toString().isNullOrEmpty()) {
                    showtoa("请选择学历")
                    return
                }
                if (findViewById<EditText>(R.id.ed_childinfo_content).text.toString().isNullOrEmpty()) {
                    showtoa("请输入孩子情况")
                    return
                }
                if (familyEducationIds.isNullOrEmpty()) {
                    showtoa("请选择家教课程")
                    return
                }
                if (shadowTeacherIds.isNullOrEmpty()) {
                    showtoa("请选择影子老师课程")
                    return
                }

                mRequest = NoHttp.createStringRequest(HttpIp.save, HttpIp.POST)
                mRequest.add("childrenName", findViewById<EditText>(R.id.ed_childinfo_name).text.toString())
                mRequest.add("childrenHead", childrenHead)
                mRequest.add("birthday", findViewById<TextView>(R.id.tv_childinfo_bri).text.toString())
                mRequest.add("childrenInfo", findViewById<EditText>(R.id.ed_childinfo_content).text.toString())
                mRequest.add("familyEducationIds", familyEducationIds)
                mRequest.add("shadowTeacherIds", shadowTeacherIds)
                if (findViewById<RadioButton>(R.id.rb_nan).isChecked) {
                    mRequest.add("sex", "1")
                } else {
                    mRequest.add("sex", "0")
                }
                mRequest.add("currentGrade", currentGrade)

                // Failure messages come from onFinally as in the preview path; only a "100" reply
                // reaches doWork.
                getRequest(object : CustomHttpListener<ChildGroupM>(baseContext, true, ChildGroupM::class.java) {
                    override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                        super.onFinally(obj, code, isNetSucceed)
                        try {
                            if ("-1" != code && "100" != code) {
                                showtoa(obj!!.getString("message"))
                            }
                        } catch (e: Exception) {
                        }

                    }

                    // On success this shows a toast, posts the same EventBus string as the preview
                    // path, stores the returned id and closes the screen.
                    override fun doWork(data: ChildGroupM, code: String) {
                        if ("100" == data.code) {
                            showtoa("保存成功")
                            EventBus.getDefault().post("孩子信息保存成功")
                            PreferencesUtils.putString(baseContext, "childrenId", data.data.childrenId)
                            finish()
                        }
                    }
                }, true)
            }
            // Parent details are edited on that screen; onResume shows the changes on return.
            R.id.tv_link_update -> startActivity(Intent(this, PerInfoActivity::class.java))

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, and only request code 188, used by both camera
        // and gallery, is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Each returned item starts its own upload; with single selection there is
                    // one, so one upload sets childrenHead.
                    for (media in selectList) {
                        // The compressed path exists because both pickers set compress(true); that
                        // file, not the original, is uploaded.
                        val compressPath = media.compressPath//压缩后的图片路径
                        setPicToView(compressPath)
                    }
                }
            }
        }
    }

    /**
     * Uploads the file as multipart field "file"; only a "100" reply replaces childrenHead and the
     * avatar, so a failed upload keeps the previous image.
     */
    private fun setPicToView(picdata: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.fileupload, HttpIp.POST)
        mRequest.add("file", FileBinary(File(picdata)))
        getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
            override fun doWork(dataq: PersionM, code: String) {
                if ("100" == dataq.code) {
                    childrenHead = dataq.data.fileUrl
                    GlideUtils.loadCHead(dataq.data.fileUrl, findViewById<RoundedImageView>(R.id.img_perphoto))
                }
            }
        }, true)
    }

    /**
     * The camera path ignores chooseMode because onTakePhoto fixes the image type itself.
     */
    private fun takePhotoForCamera() {
        onAddPicClickListener.onTakePhoto()
    }

    private fun takePhotoForAlbum() {
        // chooseMode has to be set before onAddPicClick, since that method reads it when it opens
        // the gallery.
        chooseMode = PictureMimeType.ofImage()
        onAddPicClickListener.onAddPicClick()
    }

    /**
     * Private and implemented only by onAddPicClickListener; it just groups the two picker
     * launches that the action sheet chooses between.
     */
    private interface OnAdPicClickListener {
        fun onTakePhoto()
        fun onAddPicClick()
    }

}
