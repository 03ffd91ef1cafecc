/*
 * Shows a teacher's profile and sends each edit to the server. Every visible value is read from
 * PreferencesUtils, and setdata redraws them on each resume. Each edit handler builds a POST into
 * the shared mRequest field, hands it to getRequest, and acts only when the parsed response code
 * is "100". On success the handler writes the new value back to preferences, so the next setdata
 * shows it. Avatar changes go through an image picker, onActivityResult, a file upload and then a
 * profile update; teacher-type changes arrive as DataEvent messages.
 */
package com.md.yleducationuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.animation.SlideEnter.SlideBottomEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseActivity
import com.md.model.Comment
import com.md.model.PersionM
import com.md.model.TypeM
import com.md.model.eventbus.DataEvent
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.CustomHttpListenermoney
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PopuwinRegister
import com.md.utils.PopupWindowUtils
import com.md.utils.PreferencesUtils
import com.md.utils.SimplesingCustomPop
import com.yolanda.nohttp.FileBinary
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PerInfoTeacherActivity : BaseActivity() {
    /**
     * Gallery media type passed to openGallery; it starts at 0 and takePhotoForAlbum sets it to
     * the image type before each gallery launch. The camera path does not read it.
     */
    private var chooseMode: Int = 0
    /**
     * Created anew on every tap of the teacher-type row, so it holds only the most recently shown
     * popup.
     */
    var popu: SimplesingCustomPop? = null
    /**
     * Both launchers use request code 188, one selectable image, a forced 1:1 crop and
     * compression, so onActivityResult can treat camera and gallery results the same way.
     */
    private val onAddPicClickListener = object : OnAdPicClickListener {
        override fun onAddPicClick() {
            PictureSelector.create(this@PerInfoTeacherActivity)
                    .openGallery(chooseMode)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true).previewVideo(false).enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(true).compress(true).glideOverride(100, 100).withAspectRatio(1, 1).hideBottomControls(true)
                    .isGif(false).freeStyleCropEnabled(false).scaleEnabled(true)
                    .openClickSound(false).forResult(188);
        }

        override fun onTakePhoto() {
            PictureSelector.create(this@PerInfoTeacherActivity).openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .enableCrop(true).compress(true).sizeMultiplier(0.5f).glideOverride(100, 100).withAspectRatio(1, 1).hideBottomControls(true).isGif(false).freeStyleCropEnabled(false).scaleEnabled(true).showCropFrame(true).showCropGrid(true).forResult(188)
        }
    }
    /**
     * Teacher type as a single id or a comma-joined pair, for example "1" or "1,2"; it starts from
     * preferences and is replaced by onMessageEvent.
     */
    var typeid = ""
    var educationalId = ""
    /**
     * Ids returned by the course picker; updateInfo("3") sends this value, so it must be set
     * before that call.
     */
    var couretypeid = ""
    var professionId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_per_info_teacher)
        EventBus.getDefault().register(this)
        changeTitle("个人资料")
        // Refills the static type list on CompleteInfoActivity with exactly two entries, "1" and
        // "2", with the same labels setdata shows for teacherType.
        CompleteInfoActivity.typedata = ArrayList()
        CompleteInfoActivity.typedata.clear()
        CompleteInfoActivity.typedata.add(Comment("1", "影子老师"))
        CompleteInfoActivity.typedata.add(Comment("2", "家教"))
        typeid = PreferencesUtils.getString(baseContext, "teacherType")
    }

    override fun onResume() {
        super.onResume()
        // Re-reading preferences on every resume lets values saved on screens opened from here,
        // such as the nickname, skill or address editors, appear when the user returns.
        setdata()
    }

    private fun setdata() {
        GlideUtils.loadCHead(PreferencesUtils.getString(baseContext, "avatar"), findViewById<RoundedImageView>(R.id.img_tphoto))
        findViewById<TextView>(R.id.tv_addxq).setText(PreferencesUtils.getString(baseContext, "areaName"))
        findViewById<TextView>(R.id.tv_sckecheng).setText(PreferencesUtils.getString(baseContext, "goodAtNames"))
        findViewById<TextView>(R.id.tv_jineng).setText(PreferencesUtils.getString(baseContext, "skill"))
        findViewById<TextView>(R.id.tv_name).setText(PreferencesUtils.getString(baseContext, "jnickName"))
        findViewById<TextView>(R.id.tv_zhuanye).setText(PreferencesUtils.getString(baseContext, "professionName"))
        findViewById<TextView>(R.id.tv_teacher_nicheng).setText(PreferencesUtils.getString(baseContext, "nickName"))
        // Only "1", "2", "1,2" and "2,1" are mapped, with both pair orders giving the same label;
        // any other stored value, including empty, leaves the text as the layout set it.
        when (PreferencesUtils.getString(baseContext, "teacherType")) {
            "1" -> {
                findViewById<TextView>(R.id.tv_laoshitype).setText("影子老师")
            }
            "2" -> {
                findViewById<TextView>(R.id.tv_laoshitype).setText("家教")
            }
            "1,2" -> {
                findViewById<TextView>(R.id.tv_laoshitype).setText("影子老师,家教")
            }
            "2,1" -> {
                findViewById<TextView>(R.id.tv_laoshitype).setText("影子老师,家教")
            }
        }
        // The unit suffix is appended even when nothing is stored, so an empty teachingAge still
        // shows the suffix alone.
        findViewById<TextView>(R.id.tv_jiaoling).setText(PreferencesUtils.getString(baseContext, "teachingAge") + "年")
        findViewById<TextView>(R.id.tv_xueli).setText(PreferencesUtils.getString(baseContext, "educationalName"))
        findViewById<TextView>(R.id.tv_phone).setText(PreferencesUtils.getString(baseContext, "mobile"))
        findViewById<TextView>(R.id.tv_add).setText(PreferencesUtils.getString(baseContext, "cityName") + PreferencesUtils.getString(baseContext, "regionName"))
        // Any value other than "0", including a missing one, displays the male label.
        if ("0" == PreferencesUtils.getString(baseContext, "sex")) {
            findViewById<TextView>(R.id.tv_sex).setText("女")
        } else {
            findViewById<TextView>(R.id.tv_sex).setText("男")
        }
        // Maps "0", "1", "2" and "-1" to the four certification labels; an unmatched value leaves
        // the field unchanged.
        when (PreferencesUtils.getString(baseContext, "pass")) {
            "0" -> {
                findViewById<TextView>(R.id.tv_renzheng).setText("未认证")
            }
            "1" -> {
                findViewById<TextView>(R.id.tv_renzheng).setText("认证中")
            }
            "2" -> {
                findViewById<TextView>(R.id.tv_renzheng).setText("已认证")
            }
            "-1" -> {
                findViewById<TextView>(R.id.tv_renzheng).setText("认证失败")
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.ll_tsex -> {
                var valueList = arrayOf("男", "女")
                var dialog = ActionSheetDialog(baseContext, valueList, null)
                dialog.cancelText("取消")
                dialog.isTitleShow(false)
                dialog.itemTextColor(resources.getColor(R.color.black))
                dialog.setOnOperItemClickL(object : OnOperItemClickL {
                    override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        dialog.dismiss()
                        // The list order is male, female, so position 0 sends sex 1 and position 1
                        // sends sex 0, matching setdata, where "0" means female.
                        when (position) {
                            0 -> {
                                updateInfo("1", 1)
                            }
                            1 -> {
                                updateInfo("1", 0)
                            }
                        }
                    }
                });
                dialog.show()
            }
            R.id.ll_changeadd -> {
                startActivity(Intent(baseContext, ChangenameActivity::class.java).putExtra("title", "修改详细地址"))
            }
            R.id.ll_city -> {//行政区域
                PopuwinRegister.showcity(baseContext, object : PopuwinRegister.PopupWindowsexCallBack {
                    override fun doWork(city: String, region: String) {
                        changenadd(city, region)
                    }
                })
            }
            R.id.ll_sccourse -> {
                // Course choices are filtered by teacher type, so this branch stops here when no
                // type has been chosen yet.
                if (typeid.length == 0) {
                    showtoa("请选择老师类型")
                    return
                }
                mRequest = NoHttp.createStringRequest(HttpIp.family_list, HttpIp.POST)
                // A combined type such as "1,2" sends no type filter at all; only a single id
                // limits the list.
                if (!typeid.contains(",")) {
                    mRequest.add("type", typeid)
                }
                getRequest(object : CustomHttpListener<TypeM>(baseContext, true, TypeM::class.java) {
                    override fun doWork(t: TypeM, code: String) {
                        if ("100" == t.code) {
                            PopupWindowUtils.populistone(baseContext, t.data, findViewById<LinearLayout>(R.id.ll_jineng), object : PopupWindowUtils.PopupWindowCall2Back {
                                override fun doWork(ids: String?, names: String?) {
                                    // The picker's ids go into couretypeid and its names are shown
                                    // at once; updateInfo("3") then sends the ids and, on success,
                                    // saves the shown names.
                                    couretypeid = ids!!
                                    findViewById<TextView>(R.id.tv_sckecheng).setText(names);
                                    updateInfo("3", 0)
                                }
                            })
                        }
                    }
                }, true)
            }
            R.id.ll_jineng -> {
                startActivity(Intent(baseContext, ChangenameActivity::class.java).putExtra("title", "技能"))
            }
            R.id.ll_xueli, R.id.ll_zuanye -> {//专业和学历
            }
            R.id.ll_jiaoling -> {//教龄
                // updateInfo("2") reads the age back from tv_jiaoling, so the text must be set
                // before the call. Reversing the two lines would send the old value.
                PopuwinRegister.showpopubri(baseContext, object : PopuwinRegister.PopupWindowsCallBack {
                    override fun doWork(teachingAge: String) {
                        findViewById<TextView>(R.id.tv_jiaoling).setText(teachingAge)
                        updateInfo("2", 0)
                    }
                })
            }
            R.id.ll_renzheng -> {
                StartActivity((CertificationActivity::class.java))
            }
            R.id.ll_tphoto -> {
                var valueList = arrayOf("拍照", "从相册选择")
                var dialog = ActionSheetDialog(baseContext, valueList, null)
                dialog.cancelText("取消")
                dialog.isTitleShow(false)
                dialog.itemTextColor(resources.getColor(R.color.black))
                dialog.setOnOperItemClickL(object : OnOperItemClickL {
                    override fun onOperItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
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
                });
                dialog.show()
            }
            R.id.ll_ttype -> {//老师类型选择
                popu = SimplesingCustomPop(baseContext)
                // Shows the type popup below the row. The chosen type is applied only in
                // onMessageEvent, not here.
                popu!!.anchorView(findViewById<LinearLayout>(R.id.ll_ttype))//与那个控件的上面或下方对齐
                        .gravity(Gravity.BOTTOM)
                        .showAnim(SlideBottomEnter())
                        .autoDismissDelay(10)
                        .dismissAnim(SlideBottomExit())
                        .dimEnabled(true)
                        .show()
            }
            R.id.ll_teacher_changename -> {
                startActivity(Intent(baseContext, ChangeTeachernameActivity::class.java).putExtra("title", "修改昵称"))
            }
        }
    }

    /**
     * Sends the region as "regsionName" and the city as "cityName", plus the stored coordinates.
     * The new city and region are saved and shown only after a "100" response, so a failed request
     * leaves the old address.
     */
    private fun changenadd(city: String, qu: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.update_loacl, HttpIp.POST)
        mRequest.add("regsionName", qu)
        mRequest.add("cityName", city)
        mRequest.add("lng", PreferencesUtils.getString(baseContext, "lng"))
        mRequest.add("lat", PreferencesUtils.getString(baseContext, "lat"))
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(t: Comment, code: String) {
                if ("100" == t.code) {
                    showtoa("更新成功")
                    PreferencesUtils.putString(baseContext, "cityName", city)
                    PreferencesUtils.putString(baseContext, "regionName", qu)
                    findViewById<TextView>(R.id.tv_add).setText(PreferencesUtils.getString(baseContext, "cityName") + PreferencesUtils.getString(baseContext, "regionName"))
                }
            }
        }, true)
    }

    /**
     * Sends either professionId ("1") or educationalId ("2"); any other type sends the request
     * with neither field. On success it only shows a toast and saves nothing.
     */
    private fun educationa_profession(type: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
        when (type) {
            "1" -> {
                mRequest.add("professionId", professionId)
            }
            "2" -> {
                mRequest.add("educationalId", educationalId)
            }
        }
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(t: Comment, code: String) {
                if ("100" == t.code) {
                    showtoa("修改成功")
                    when (type) {
                        "1" -> {

                        }
                        "2" -> {

                        }
                    }
                }
            }
        }, true)
    }

    //教龄  改变性别
    fun updateInfo(type: String, sex: Int) {
        // Field chosen by type: "1" sends sex, "2" sends the text of tv_jiaoling, and "3" sends
        // couretypeid. The sex argument is read only for type "1"; any other type sends no field.
        mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
        when (type) {
            "1" -> {
                mRequest.add("sex", sex)
            }
            "2" -> {
                mRequest.add("teachingAge", findViewById<TextView>(R.id.tv_jiaoling).text.toString())
            }
            "3" -> {
                mRequest.add("goodAtIds", couretypeid)
            }
        }
        // The success branch runs again per type. Type "1" saves sex and redraws its label, type
        // "2" reloads the profile to get the saved age, and type "3" saves the course names
        // currently shown.
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(t: Comment, code: String) {
                if ("100" == t.code) {
                    showtoa("修改成功")
                    when (type) {
                        "1" -> {
                            PreferencesUtils.putString(baseContext, "sex", sex.toString())
                            if ("0" == PreferencesUtils.getString(baseContext, "sex")) {
                                findViewById<TextView>(R.id.tv_sex).setText("女")
                            } else {
                                findViewById<TextView>(R.id.tv_sex).setText("男")
                            }
                        }
                        "2" -> {
                            // Builds a second request into the same mRequest field from inside the
                            // first callback, so the reload starts only after the update has
                            // succeeded.
                            mRequest = NoHttp.createStringRequest(HttpIp.info, HttpIp.POST)
                            // The cache key includes the stored token, so each logged-in user gets
                            // a separate cached profile. With REQUEST_NETWORK_FAILED_READ_CACHE,
                            // the cached copy is used only when the network request fails.
                            mRequest.setCacheKey("http://api.example/app/user/info" + PreferencesUtils.getString(baseContext, "token"))
                            mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                            getRequest(object : CustomHttpListenermoney<PersionM>(baseContext, true, PersionM::class.java) {
                                override fun doWork(t: PersionM, code: String) {
                                    if ("100" == t.code) {
                                        PreferencesUtils.putString(baseContext, "teachingAge", t.data.teachingAge)
                                        // Shows the server's value with the unit suffix, replacing
                                        // the raw picker text set before the update.
                                        findViewById<TextView>(R.id.tv_jiaoling).setText(t.data.teachingAge + "年")
                                    }
                                }
                            }, false)
                        }
                        "3" -> {
                            PreferencesUtils.putString(baseContext, "goodAtNames", findViewById<TextView>(R.id.tv_sckecheng).text.toString())
                        }
                    }
                }
            }
        }, true)
    }

    //拍照
    private fun takePhotoForCamera() = onAddPicClickListener.onTakePhoto()

    //从相册选取
    private fun takePhotoForAlbum() {
        // Must run before onAddPicClick, because openGallery reads chooseMode when the picker is
        // built.
        chooseMode = PictureMimeType.ofImage()
        onAddPicClickListener.onAddPicClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored. Only code 188, used by both the camera and the
        // gallery, is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // maxSelectNum(1) limits a gallery pick to one image, so this loop normally
                    // runs once. Each entry is uploaded from its compressed path.
                    for (media in selectList) {
                        Log.i("图片-----》", media.compressPath)
                        setPicToView(media.compressPath)
                    }
                }
            }
        }
    }

    /**
     * Works in two steps. The file is uploaded first, then the returned fileUrl is sent as the new
     * avatar. The URL is saved and the image reloaded only after both responses return "100", so a
     * failure at either step keeps the old avatar.
     */
    private fun setPicToView(picdata: String) {
        mRequest = NoHttp.createStringRequest(HttpIp.fileupload, HttpIp.POST)
        mRequest.add("file", FileBinary(File(picdata)))
        getRequest(object : CustomHttpListener<PersionM>(baseContext, true, PersionM::class.java) {
            override fun doWork(upload: PersionM, code: String) {
                if ("100" == upload.code) {
                    mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
                    mRequest.add("avatar", upload.data.fileUrl)
                    getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
                        override fun doWork(t: Comment, code: String) {
                            if ("100" == t.code) {
                                PreferencesUtils.putString(baseContext, "avatar", upload.data.fileUrl)
                                GlideUtils.loadCHead(upload.data.fileUrl, findViewById<RoundedImageView>(R.id.img_tphoto))
                            }
                        }
                    }, true)
                }
            }
        }, true)
    }

    @Subscribe
    fun onMessageEvent(s: DataEvent) {
        // Acts only on events whose data2 matches this marker and whose data1 is not empty. data3
        // is the label to show and data1 is the type id.
        if ("完善老师类型" == s.data2 && !TextUtils.isEmpty(s.data1)) {
            findViewById<TextView>(R.id.tv_laoshitype).setText(s.data3)
            // typeid changes here, before the server confirms. Later course lookups use the new
            // type even if setSaveData fails.
            typeid = s.data1!!
            setSaveData();
        }
    }

    /**
     * Sends typeid as teacherType. Preferences are updated only on a "100" response, so setdata on
     * a later resume shows the old type if the save failed.
     */
    fun setSaveData() {
        mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
        mRequest.add("teacherType", typeid)
        getRequest(object : CustomHttpListener<Comment>(baseContext, true, Comment::class.java) {
            override fun doWork(t: Comment, code: String) {
                if ("100" == t.code) {
                    showtoa("修改成功")
                    PreferencesUtils.putString(baseContext, "teacherType", typeid)
                }
            }
        }, true)
    }

    /**
     * Gives the camera and gallery launchers a shared interface, so takePhotoForCamera and
     * takePhotoForAlbum each call one entry point on onAddPicClickListener.
     */
    private interface OnAdPicClickListener {
        fun onAddPicClick()
        fun onTakePhoto()
    }

}
