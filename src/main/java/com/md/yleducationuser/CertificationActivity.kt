/*
 * Lets the user submit real-name identity verification (name, ID number, and front and back ID
 * card photos), gated by the "pass" value kept in preferences. A tap on either image view opens an
 * action sheet, then the picture selector, which returns through onActivityResult with request
 * code 188. The chosen file is then uploaded, and the returned URL is stored in cardNoImg or
 * cardNoImg2. Submission posts those two URLs with the typed fields and, on code "100", sets pass
 * to "1" and closes. The shared mRequest field is replaced before each request, so each call
 * builds its request and then hands it to getRequest.
 */
package com.md.yleducationuser

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.CommentModel
import com.md.model.PersionM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.FileBinary
import com.yolanda.nohttp.NoHttp
import java.io.File
import org.json.JSONObject

class CertificationActivity : BaseActivity() {
    /**
     * URL of the front photo, either returned by an upload or loaded from the server; while it is
     * empty, submission is refused.
     */
    var cardNoImg = ""
    /**
     * URL of the back photo, filled the same way as cardNoImg and checked the same way before
     * submission.
     */
    var cardNoImg2 = ""
    /**
     * Which photo the next upload fills: set to "1" or "2" just before the action sheet opens and
     * read in setPicToView's callback, where any value other than "1" fills the back photo.
     */
    var cardNoImgtype = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certification)
        changeTitle("实名认证")

        // Any pass value other than "0", including "-1", prefetches the stored identity so the
        // form shows what was sent before.
        if ("0" != PreferencesUtils.getString(baseContext, "pass")) {
            getinfo(true)
        }
        // Only "1" (under review) and "2" (verified) lock both text fields and relabel the button;
        // other values leave the form editable.
        when (PreferencesUtils.getString(baseContext, "pass")) {
            "1" -> {
                (findViewById(R.id.et_realname) as EditText).setEnabled(false)
                (findViewById(R.id.et_realcode) as EditText).setEnabled(false)
                (findViewById(R.id.bt_tijiaocode) as Button).text = "认证中"
            }
            "2" -> {
                (findViewById(R.id.et_realname) as EditText).setEnabled(false)
                (findViewById(R.id.et_realcode) as EditText).setEnabled(false)
                (findViewById(R.id.bt_tijiaocode) as Button).text = "已认证"
            }
        }
        val paint: TextPaint = (findViewById(R.id.tv_per) as TextView).getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    private fun getinfo(ishow: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.identity, HttpIp.POST)
        getRequest(object : CustomHttpListener<CommentModel>(baseContext, true, CommentModel::class.java) {
            override fun doWork(data: CommentModel, code: String) {
                // Only code "100" fills the form; the two URLs are stored as well as shown, so a
                // resubmission passes the non-empty photo checks without uploading again.
                if ("100" == data.code) {
                    (findViewById(R.id.et_realname) as EditText).setText(data.data.realName)
                    (findViewById(R.id.et_realcode) as EditText).setText(data.data.cardNo)
                    cardNoImg = data.data.cardNoImg
                    cardNoImg2 = data.data.cardNoImg2
                    GlideUtils.loadImg(data.data.cardNoImg, (findViewById(R.id.imv_code1) as RoundedImageView))
                    GlideUtils.loadImg(data.data.cardNoImg2, (findViewById(R.id.imv_code2) as RoundedImageView))
                }
            }
        }, ishow)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.tv_per -> startActivity(Intent(this, PerInfoTeacherActivity::class.java))
            R.id.bt_tijiaocode -> {
                // Submission is allowed only while pass is "0" or "-1"; in any other state the tap
                // does nothing, matching the locked fields set in onCreate.
                if (PreferencesUtils.getString(baseContext, "pass") != "0" && PreferencesUtils.getString(baseContext, "pass") != "-1")
                    return
                // Checks run in the order name, ID number, front photo, back photo; the first
                // empty one shows its prompt and stops.
                if ((findViewById(R.id.et_realname) as EditText).text.toString().length == 0) {
                    showtoa("请输入姓名"); return
                }
                if ((findViewById(R.id.et_realcode) as EditText).text.toString().length == 0) {
                    showtoa("请输入身份证号"); return
                }
                if (cardNoImg.length == 0) {
                    showtoa("请上传身份证正面照"); return
                }
                if (cardNoImg2.length == 0) {
                    showtoa("请上传身份证反面照"); return
                }
                // The photos are sent as the URLs from earlier uploads, not as files.
                mRequest = NoHttp.createStringRequest(HttpIp.update_identity, HttpIp.POST);
                mRequest.add("realName", (findViewById(R.id.et_realname) as EditText).text.toString())
                mRequest.add("cardNo", (findViewById(R.id.et_realcode) as EditText).text.toString())
                mRequest.add("cardNoImg", cardNoImg)
                mRequest.add("cardNoImg2", cardNoImg2)
                getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                    override fun doWork(data: Comment, code: String) {
                        if ("100" == data.code) {
                            showtoa(data.message);
                            // Setting pass to "1" makes this page open in the locked review state
                            // next time and blocks further edits and uploads.
                            PreferencesUtils.putString(baseContext, "pass", "1")
                            finish()
                        }
                    }

                    // Shows the server's "msg" unless code is "-1"; if obj is null or has no
                    // "msg", the exception is swallowed and nothing is shown.
                    override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                        super.onFinally(obj, code, isNetSucceed)
                        try {
                            if ("-1" != code)
                                showtoa(obj!!.getString("msg"))
                        } catch (e: Exception) {
                        }

                    }
                }, true)
            }
            R.id.imv_code1 -> {
                // Same pass gate as submission, so a locked record cannot have its photos
                // replaced.
                if (PreferencesUtils.getString(baseContext, "pass") != "0" && PreferencesUtils.getString(baseContext, "pass") != "-1")
                    return
                // Marks the pending upload as the front photo; the value stays until the next tap,
                // so it must be set before the selector opens.
                cardNoImgtype = "1"
                showpopupic()
            }
            R.id.imv_code2 -> {
                if (PreferencesUtils.getString(baseContext, "pass") != "0" && PreferencesUtils.getString(baseContext, "pass") != "-1")
                    return
                cardNoImgtype = "2"
                showpopupic()
            }
            R.id.bt_yulancode -> {
                startActivity(Intent(baseContext, TeacherInfoActivity::class.java).putExtra("id", PreferencesUtils.getString(baseContext, "userId")));
            }
        }
    }

    fun showpopupic() {
        val mSectionStrings = listOf("拍照", "从相册选择")
        // Item 0 opens the camera and item 1 the gallery; both end in onActivityResult with
        // request code 188.
        val dialog = ActionSheetDialog(baseContext, mSectionStrings.toTypedArray(), null)
        dialog.cancelText("取消")
        dialog.isTitleShow(false)
        dialog.itemTextColor(resources.getColor(R.color.black))
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            when (position) {
                0 -> {
                    takePhotoForCamera()
                }
                1 -> {
                    takePhotoForAlbum()
                }
            }
        }
        dialog.show();
    }

    private fun setPicToView(picdata: String) {
        // Uploads one local file and, on code "100", routes the returned fileUrl by cardNoImgtype
        // to the front or back slot and its preview.
        mRequest = NoHttp.createStringRequest(HttpIp.fileupload, HttpIp.POST);
        mRequest.add("file", FileBinary(File(picdata)))
        getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
            override fun doWork(dataq: PersionM, code: String) {
                if ("100" == dataq.code) {
                    if ("1" == cardNoImgtype) {

                        cardNoImg = dataq.data.fileUrl;
                        GlideUtils.loadImg(dataq.data.fileUrl, (findViewById(R.id.imv_code1) as RoundedImageView))
                    } else {
                        cardNoImg2 = dataq.data.fileUrl;
                        GlideUtils.loadImg(dataq.data.fileUrl, (findViewById(R.id.imv_code2) as RoundedImageView))
                    }
                }
            }
        }, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored, and only request code 188 is handled, which both the
        // camera and the gallery builders use.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Each selected item is uploaded by its compressed path; both builders set
                    // compress(true), which is why compressPath is read rather than the original
                    // path.
                    selectList.forEach {
                        Log.i("图片-----》", it.compressPath)
                        setPicToView(it.compressPath)
                    }
                }
            }
        }
    }

    private fun takePhotoForCamera() {
        mOnAddPicClickListener.onTakePhoto()
    }

    private fun takePhotoForAlbum() {
        // Restricts the gallery to images; onAddPicClick reads chooseMode when it runs, so it must
        // be set first.
        chooseMode = PictureMimeType.ofImage()
        mOnAddPicClickListener.onAddPicClick()
    }

    private interface OnAdPicClickListener {
        fun onAddPicClick()
        fun onTakePhoto()
    }

    private var chooseMode: Int = 0
    /**
     * Holds both picker launches; both crop to a fixed 16:10 ratio with free-style cropping off
     * and report back under code 188.
     */
    private val mOnAddPicClickListener = object : OnAdPicClickListener {
        override fun onAddPicClick() {
            PictureSelector.create(this@CertificationActivity)
                    .openGallery(chooseMode)//全部PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                    .theme(R.style.picture_default_style)//主题样式 // 动态自定义相册主题
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选PictureConfig.MULTIPLE,单选PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false)
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .withAspectRatio(16, 10)
                    .hideBottomControls(true)
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(188)//结果回调onActivityResult code
        }

        override fun onTakePhoto() {
            // Camera capture goes through the same crop and compression as the gallery path, so
            // onActivityResult treats both results alike.
            PictureSelector.create(this@CertificationActivity).openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)// 主题样式 // 动态自定义相册主题
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                    .withAspectRatio(16, 10)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .forResult(188)//结果回调onActivityResult code
        }
    }
}
