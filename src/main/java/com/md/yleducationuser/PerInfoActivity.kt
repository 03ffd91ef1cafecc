/*
 * Shows the signed-in user's profile from values kept in PreferencesUtils and lets the user change
 * the avatar, sex and city/region. Edits for sex and location are posted to the server, and only a
 * reply whose code is "100" is written back to the preferences and the visible text. An avatar
 * change starts in one of two picker flows that both use request code 188. onActivityResult
 * uploads the compressed file, then a second request saves the returned URL as the avatar.
 * onResume rereads every field, so changes made in ChangenameActivity appear on return.
 */
package com.md.yleducationuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.PersionM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopuwinRegister
import com.md.utils.PreferencesUtils
import com.yolanda.nohttp.FileBinary
import com.yolanda.nohttp.NoHttp
import java.io.File

class PerInfoActivity : BaseActivity() {

    /**
     * Gallery mime filter passed to openGallery; it starts at 0, and takePhotoForAlbum sets it to
     * the image type before each gallery launch.
     */
    private var chooseMode: Int = 0
    /**
     * Both picker flows crop to a square 1:1 with a fixed frame, compress the result and return
     * under request code 188, which onActivityResult depends on.
     */
    private val onAddPicClickListener = object : OnAdPicClickListener {
        override fun onTakePhoto() {
            PictureSelector.create(this@PerInfoActivity).openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .enableCrop(true)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .glideOverride(100, 100)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false) // 是否显示gif图片 true or false
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .forResult(188)
        }

        // Single selection with min and max 1, so the result list normally holds one image and
        // leads to one upload.
        override fun onAddPicClick() {
            PictureSelector.create(this@PerInfoActivity).openGallery(chooseMode)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .forResult(188)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_per_info)
        changeTitle("个人资料")


    }

    /**
     * Reloading here rather than in onCreate means values saved by ChangenameActivity show up when
     * the user comes back to this screen.
     */
    override fun onResume() {
        super.onResume()
        setdata()
    }

    /**
     * Reads only local preferences and sends no request; the city and region strings are joined
     * with nothing between them.
     */
    private fun setdata() {
        GlideUtils.loadCHead(PreferencesUtils.getString(baseContext, "avatar"), findViewById(R.id.img_perphoto) as RoundedImageView)
        (findViewById(R.id.tv_nicheng) as TextView).text = PreferencesUtils.getString(baseContext, "nickName")
        (findViewById(R.id.tv_phone) as TextView).text = PreferencesUtils.getString(baseContext, "mobile")
        (findViewById(R.id.tv_addxq) as TextView).text = PreferencesUtils.getString(baseContext, "areaName")
        (findViewById(R.id.tv_add) as TextView).text = PreferencesUtils.getString(baseContext, "cityName") + "" + PreferencesUtils.getString(baseContext, "regionName")
        // Any stored sex other than "0", including an empty or missing value, is shown as the
        // second label, matching changesex where 1 maps to that label.
        if ("0" == PreferencesUtils.getString(baseContext, "sex")) {
            (findViewById(R.id.tv_sex) as TextView).text = "女"
        } else {
            (findViewById(R.id.tv_sex) as TextView).text = "男"
        }
    }

    /**
     * The base class handles the click first, then this switches on the view id; ids not listed
     * are ignored here.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.ll_touxiang -> {
                val items = arrayOf("拍照", "从相册选择")
                var dialog: ActionSheetDialog = ActionSheetDialog(baseContext, items, null)
                dialog.cancelText("取消")
                        .isTitleShow(false)
                        .itemTextColor(resources.getColor(R.color.black))
                        .setOnOperItemClickL(object : OnOperItemClickL {
                            // Dismissing before the action runs keeps the sheet from staying open
                            // behind the camera or gallery screen.
                            override fun onOperItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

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
                        })
                dialog.show()
            }
            // Both rows open the same ChangenameActivity and differ only by the "title" extra.
            R.id.ll_changename -> {
                startActivity(Intent(baseContext, ChangenameActivity::class.java).putExtra("title", "修改昵称"))
            }
            R.id.ll_changeadd -> {
                startActivity(Intent(baseContext, ChangenameActivity::class.java).putExtra("title", "修改详细地址"))
            }
            R.id.ll_sex -> {
                val items = arrayOf("男", "女")
                var dialog: ActionSheetDialog = ActionSheetDialog(baseContext, items, null)
                dialog.cancelText("取消")
                        .isTitleShow(false)
                        .itemTextColor(resources.getColor(R.color.black))
                        .setOnOperItemClickL(object : OnOperItemClickL {
                            override fun onOperItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                                dialog.dismiss()
                                // Item order is the reverse of the stored codes: item 0 sends 1
                                // and item 1 sends 0, which agrees with how setdata decodes "0".
                                when (position) {
                                    0 -> {
                                        changesex(1)
                                    }
                                    1 -> {
                                        changesex(0)
                                    }
                                }
                            }
                        })
                dialog.show()
            }
            R.id.ll_city -> {
                // The callback's first value is passed on as the city and the second as the
                // region.
                PopuwinRegister.showcity(baseContext, object : PopuwinRegister.PopupWindowsexCallBack {
                    override fun doWork(id: String, type: String) {
                        changenadd(id, type)
                    }
                })
            }
        }
    }

    /**
     * The stored value and the label change only after the server answers "100"; any other code
     * leaves both untouched and shows no message.
     */
    private fun changesex(sex: Int) {

        mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
        mRequest.add("sex", sex)
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                if ("100" == data.code) {
                    showtoa("修改成功")
                    // The label is re-derived from the stored string instead of from the argument,
                    // so it reads the same as setdata does.
                    PreferencesUtils.putString(baseContext, "sex", sex.toString())
                    if ("1" == PreferencesUtils.getString(baseContext, "sex")) {
                        (findViewById(R.id.tv_sex) as TextView).text = "男"
                    } else {
                        (findViewById(R.id.tv_sex) as TextView).text = "女"
                    }
                }
            }
        }, true)
    }

    /**
     * Sends the new names with the lng and lat already kept in preferences, so the coordinates are
     * not recomputed here.
     */
    private fun changenadd(city: String, qu: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.update_loacl, HttpIp.POST)
        // The parameter key is spelled "regsionName" for the server, while the local preference
        // key is "regionName".
        mRequest.add("regsionName", qu)
        mRequest.add("cityName", city)
        mRequest.add("lng", PreferencesUtils.getString(baseContext, "lng"))
        mRequest.add("lat", PreferencesUtils.getString(baseContext, "lat"))
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(data: Comment, code: String) {
                // Only on success are both names stored and the address label rebuilt the same way
                // setdata builds it.
                if ("100" == data.code) {
                    showtoa("更新成功")
                    PreferencesUtils.putString(baseContext, "cityName", city)
                    PreferencesUtils.putString(baseContext, "regionName", qu)
                    (findViewById(R.id.tv_add) as TextView).text = PreferencesUtils.getString(baseContext, "cityName") + "" + PreferencesUtils.getString(baseContext, "regionName")
                }

            }
        }, true)
    }


    //头像传图片
    private fun setPicToView(picdata: String) {
        // Two chained requests: the file upload returns a URL, and only then does update_info set
        // it as the avatar.
        mRequest = NoHttp.createStringRequest(HttpIp.fileupload, HttpIp.POST)
        mRequest.add("file", FileBinary(File(picdata)))
        getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
            override fun doWork(upload: PersionM, code: String) {

                // If the upload code is not "100", the profile request is never sent and the shown
                // avatar stays as before.
                if ("100" == upload.code) {
                    //调帐号接口更新头像
                    mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
                    // mRequest is reassigned inside the first callback; this new request is built
                    // after the upload request has already answered.
                    mRequest.add("avatar", upload.data.fileUrl)
                    getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                        override fun doWork(data: Comment, code: String) {
                            if ("100" == data.code) {


                                // The avatar is saved locally only after both requests return
                                // "100", so a failed profile update leaves the old avatar showing.
                                PreferencesUtils.putString(baseContext, "avatar", upload.data.fileUrl)
                                GlideUtils.loadCHead(upload.data.fileUrl, findViewById(R.id.img_perphoto) as RoundedImageView)
                            }
                        }
                    }, true)


                }
            }
        }, true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks return another result code and are skipped.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                var selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Uses compressPath, which exists because both flows turn compression on; each
                // selected item starts its own upload chain.
                for (media in selectList) {
                    Log.i("图片-----》", media.compressPath)//压缩后的地址
                    setPicToView(media.compressPath)
                }

            }
        }
    }

    /**
     * Gives the two picker launches one holder so the click handlers reach them through small
     * wrapper methods.
     */
    private interface OnAdPicClickListener {
        fun onAddPicClick()
        fun onTakePhoto()
    }

    private fun takePhotoForCamera() {
        onAddPicClickListener.onTakePhoto()
    }

    /**
     * chooseMode must be set before the call, since onAddPicClick reads it when opening the
     * gallery.
     */
    private fun takePhotoForAlbum() {
        chooseMode = PictureMimeType.ofImage()
        onAddPicClickListener.onAddPicClick()
    }
}
