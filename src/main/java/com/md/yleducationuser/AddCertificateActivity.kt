/*
 * Lets the user add a certificate by picking or shooting an image, uploading it, choosing a type
 * from a server list, and submitting the name, image URL and type id. Tapping the picture area
 * opens an action sheet that routes to the camera or gallery setup in the listener object. Both
 * setups start the picker with request code 188, so onActivityResult uploads each returned
 * compressed file through setPicToView. The upload reply's fileUrl and the chosen type id are kept
 * in two fields that the submit branch checks before posting. A successful submit posts an
 * EventBus string event and closes the screen.
 */
package com.md.yleducationuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.MessageList
import com.md.model.PersionM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopupzhuanyeUtils
import com.yolanda.nohttp.FileBinary
import com.yolanda.nohttp.NoHttp

import java.io.File

import org.greenrobot.eventbus.EventBus

class AddCertificateActivity : BaseActivity() {

    /**
     * Media type passed to openGallery; it starts at 0, and takePhotoForAlbum sets it to the image
     * type right before each gallery launch.
     */
    private var chooseMode: Int = 0
    /**
     * Holds the two picker setups; both crop to a fixed 221:131 frame with compression on, and
     * both use request code 188, which onActivityResult matches.
     */
    private val onAddPicClickListener: OnAdPicClickListener = object : OnAdPicClickListener {
        override fun onAddPicClick() {
            // Single selection with min and max both 1 and the camera tile hidden, so a gallery
            // result holds exactly one item.
            PictureSelector.create(this@AddCertificateActivity)
                    .openGallery(chooseMode).theme(R.style.picture_default_style)
                    .maxSelectNum(1).minSelectNum(1).imageSpanCount(4).selectionMode(PictureConfig.SINGLE).previewImage(true)
                    .previewVideo(false).enablePreviewAudio(false).isCamera(false).isZoomAnim(true).enableCrop(true)
                    .compress(true).withAspectRatio(221, 131).hideBottomControls(true).isGif(false)
                    .freeStyleCropEnabled(false).scaleEnabled(true).circleDimmedLayer(false).showCropFrame(true)
                    .showCropGrid(true).openClickSound(false).forResult(188)
        }

        override fun onTakePhoto() {
            // Camera capture does not use chooseMode; it still crops and compresses, and
            // onActivityResult reads compressPath from its result the same way as for the gallery.
            PictureSelector.create(this@AddCertificateActivity).openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style).enableCrop(true).compress(true).sizeMultiplier(0.5f)
                    .glideOverride(100, 100).withAspectRatio(221, 131).hideBottomControls(true).isGif(false)
                    .freeStyleCropEnabled(false).scaleEnabled(true).circleDimmedLayer(false).showCropFrame(true)
                    .showCropGrid(true).forResult(188)
        }
    }
    /**
     * Stays empty until a type is picked from the popup in the ll_zstype branch; submit refuses to
     * send while it is empty.
     */
    var certificateTypeId = ""
    /**
     * Server URL of the uploaded image, set only when setPicToView's upload reply has code "100";
     * empty means no upload has succeeded yet.
     */
    var certificateImg = ""

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.bt_tijiaozs -> {
                // Checks run in the order image, name, type; the first missing value shows its
                // toast and returns, so no request is built.
                if (certificateImg.isEmpty()) {
                    showtoa("请选择头像")
                    return
                }
                if (findViewById<EditText>(R.id.et_zhname).text.toString().isEmpty()) {
                    showtoa("请输入证书名称")
                    return
                }
                if (certificateTypeId.isEmpty()) {
                    showtoa("请选择证书类型")
                    return
                }
                // Builds the request in the inherited mRequest field and adds the three form
                // values before getRequest is called.
                mRequest = NoHttp.createStringRequest(HttpIp.add_certificate, HttpIp.POST)
                mRequest!!.add("certificateName", findViewById<EditText>(R.id.et_zhname).text.toString())
                mRequest!!.add("certificateImg", certificateImg)
                mRequest!!.add("certificateTypeId", certificateTypeId)
                getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
                    override fun doWork(dataq: PersionM?, code: String?) {
                        // Only a reply code of "100" is treated as success; the string event lets
                        // EventBus subscribers react before this screen finishes.
                        if ("100" == dataq!!.code) {
                            EventBus.getDefault().post("添加证书")
                            showtoa("添加成功")
                            finish()
                        }
                    }
                }, true)
            }

            R.id.ll_zstype -> {
                // The type list is fetched again on every tap of the row. On success the popup
                // shows it, and its callback fills both the label and certificateTypeId.
                mRequest = NoHttp.createStringRequest(HttpIp.certificate_type_list, HttpIp.POST)
                getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
                    override fun doWork(data: MessageList?, code: String?) {
                        if ("100" == data!!.code) {
                            PopupzhuanyeUtils.showcer(baseContext, data.data, object : PopupzhuanyeUtils.PopupCallBack {
                                override fun doWork(id: String?, name: String?) {
                                    findViewById<TextView>(R.id.tv_zstype).text = name
                                    // id is sent to the server; name is only the label shown.
                                    certificateTypeId = id!!
                                }
                            })
                        }
                    }
                }, true)
            }

            R.id.ll_pic -> {
                // Item position 0 is camera and 1 is album, matching the when below; the sheet is
                // dismissed before either picker opens.
                val dialog = ActionSheetDialog(baseContext, arrayOf("拍照", "从相册选择"), null)
                dialog.cancelText("取消")
                dialog.isTitleShow(false).itemTextColor(resources.getColor(R.color.black))
                dialog.setOnOperItemClickL { parent, view, position, id ->
                    dialog.dismiss()
                    when (position) {
                        0 ->
                            takePhotoForCamera()

                        1 ->
                            takePhotoForAlbum()

                    }
                }
                dialog.show()
            }
        }
    }

    private fun takePhotoForCamera() {
        this.onAddPicClickListener.onTakePhoto()
    }

    private fun takePhotoForAlbum() {
        chooseMode = PictureMimeType.ofImage()
        this.onAddPicClickListener.onAddPicClick()
    }

    /**
     * Keeps both picker launches in one object, so takePhotoForCamera and takePhotoForAlbum each
     * just call one method.
     */
    private interface OnAdPicClickListener {
        fun onAddPicClick()
        fun onTakePhoto()
    }

    //本地文件处理

    private fun setPicToView(picdata: String?) {
        // Uploads the local file as the multipart field "file". The image appears in imv_zh only
        // after the server returns its URL, so an unsuccessful reply leaves both the preview and
        // certificateImg as they were.
        mRequest = NoHttp.createStringRequest(HttpIp.fileupload, HttpIp.POST)
        mRequest!!.add("file", FileBinary(File(picdata)))
        getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
            override fun doWork(dataq: PersionM?, code: String?) {
                if ("100" == dataq!!.code) {
                    certificateImg = dataq.data.fileUrl
                    GlideUtils.loadImg(certificateImg, this@AddCertificateActivity.findViewById<RoundedImageView>(R.id.imv_zh))
                }
            }
        }, true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_certificate)
        changeTitle("上传证书")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored and leaves the
        // earlier image state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Each returned item starts its own upload; with single selection this is one
                    // request, and whichever successful reply is handled last sets certificateImg.
                    for (media: LocalMedia in selectList) {
                        Log.i("图片-----》", media.compressPath)
                        setPicToView(media.compressPath)
                    }
                }
            }
        }
    }
}
