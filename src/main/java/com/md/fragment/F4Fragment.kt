/*
 * Shows the signed-in user's profile page from values kept in preferences and keeps those values
 * in step with the server. On each resume, onResume sets which rows show from the stored
 * "userType", setdata paints the cached values, and getdata posts to HttpIp.info. A reply with
 * code "100" is written back to preferences, pushed into the RongIM user cache and painted again
 * through setdata. The checkbox sends the "opend" flag to HttpIp.update_info and stores it locally
 * only on a "100" reply. Both requests reuse the inherited mRequest field, and the preference keys
 * are the only link between network replies and the views.
 */
package com.md.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.md.base.BaseFragment
import com.md.model.Comment
import com.md.model.PersionM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.CustomHttpListenermoney
import com.md.nohttp.HttpIp
import com.md.utils.GlideUtils
import com.md.utils.PreferencesUtils
import com.md.yleducationuser.CertificationActivity
import com.md.yleducationuser.PerInfoActivity
import com.md.yleducationuser.PerInfoTeacherActivity
import com.md.yleducationuser.R
import com.md.yleducationuser.WebViewActivity
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class F4Fragment : BaseFragment() {

    /**
     * Only inflates the layout; all listeners and values are set in onViewCreated and onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment4, container, false)
    }


    /**
     * This can run before the view exists, so the null check returns early; otherwise the whole
     * root is shown or hidden to match menu visibility.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view == null) return
        view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_minerenzheng).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                StartActivity(CertificationActivity::class.java)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.ll_per).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only "2" opens the teacher info screen; any other value, including a missing
                // one, opens PerInfoActivity.
                if (PreferencesUtils.getString(activity, "userType") == "2") {
                    StartActivity(PerInfoTeacherActivity::class.java)

                } else {
                    StartActivity(PerInfoActivity::class.java)
                }

            }

        })
        val checkBox=requireView().findViewById<CheckBox>(R.id.cb_check)

        // Starts the box from the stored flag, so it shows the last saved state before any server
        // reply.
        checkBox.isChecked=PreferencesUtils.getBoolean(activity,"opend")
        initclick()



    }


    private fun initclick() {

        // A click listener rather than a checked-change listener, so the programmatic isChecked
        // writes in getdata never send a request.
        requireView().findViewById<CheckBox>(R.id.cb_check).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Each click builds a new request into the shared mRequest, replacing whatever
                // getdata left there.
                mRequest = NoHttp.createStringRequest(HttpIp.update_info, HttpIp.POST)
                // The CheckBox has already toggled when the click listener runs, so isChecked is
                // the new state: checking sends "1" and unchecking sends "0".
                if (requireView().findViewById<CheckBox>(R.id.cb_check).isChecked){
                    mRequest.add("opend","1")

                }else{
                    mRequest.add("opend","0")

                }
                getRequest(object : CustomHttpListener<Comment>(activity, true,
                    Comment::class.java) {
                    override fun doWork(data: Comment, code: String) {

                        // The flag is saved only on code "100". On any other reply the box keeps
                        // its toggled look while the stored flag keeps the old value, until the
                        // next getdata sets both from the server.
                        if ("100" == data.code) {
                            PreferencesUtils.putBoolean(activity,"opend",requireView().findViewById<CheckBox>(R.id.cb_check).isChecked)

                        }
                    }}, false)


            }

        })

    }

    /**
     * Runs on every resume, so profile changes made on other screens show when the user returns.
     */
    override fun onResume() {
        super.onResume()
        if (PreferencesUtils.getString(activity,"userType")=="2"){
            // In the else branch ll_zlf is not touched, so it keeps whatever visibility it had
            // before.
            requireView().findViewById<CheckBox>(R.id.cb_check).visibility= View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_zs).visibility= View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_zlf).visibility= View.VISIBLE

        }else{
            requireView().findViewById<CheckBox>(R.id.cb_check).visibility= View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_zs).visibility= View.GONE

        }
        // Cached values are painted first so the page fills at once; getdata calls setdata again
        // after a successful reply.
        setdata()
        getdata()

    }

    /**
     * Reads only preferences and sends no request, so it is safe to call both before and after
     * getdata refreshes them.
     */
    private fun setdata() {
        GlideUtils.loadCHead(PreferencesUtils.getString(activity,"avatar"),requireView().findViewById<RoundedImageView>(R.id.img_minphoto))
        if ("1"==PreferencesUtils.getString(activity,"vip")){
            requireView().findViewById<ImageView>(R.id.img_vipmine).visibility=View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.img_vipmine).visibility=View.GONE

        }

        if ("1"==PreferencesUtils.getString(activity,"sex")){
            requireView().findViewById<ImageView>(R.id.img_sexmine).setImageResource(R.drawable.icon_man)
        }else{
            requireView().findViewById<ImageView>(R.id.img_sexmine).setImageResource(R.drawable.icon_female)
        }

        // The four codes "2", "1", "0" and "-1" each set their own label; any other value leaves
        // the text unchanged.
        when(PreferencesUtils.getString(activity,"pass")){
            "2"->{requireView().findViewById<TextView>(R.id.tv_minerenzheng).text="已认证"}
            "1"->{requireView().findViewById<TextView>(R.id.tv_minerenzheng).text="认证中"}
            "0"->{requireView().findViewById<TextView>(R.id.tv_minerenzheng).text="未认证"}
            "-1"->{requireView().findViewById<TextView>(R.id.tv_minerenzheng).text="认证失败"}
        }
        if ("2"==PreferencesUtils.getString(activity,"userType")){
            // The stored score is appended to the label text as it stands, so a missing score
            // changes only the suffix.
            requireView().findViewById<TextView>(R.id.tv_mineziliangfen).text="质量分"+PreferencesUtils.getString(activity,"qualityScore")
        }

        // Setting the listener again on each call replaces the previous one, so only one listener
        // is ever attached.
        requireView().findViewById<LinearLayout>(R.id.ll_zlf).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,WebViewActivity::class.java).putExtra("id","质量分说明").putExtra("code","zlfsm"))
            }

        })

    }

    private fun getdata() {
        mRequest = NoHttp.createStringRequest(HttpIp.info, HttpIp.POST)
        // The cache key joins the info URL with the stored token, so each token gets its own
        // cached reply. REQUEST_NETWORK_FAILED_READ_CACHE tries the network first and reads that
        // cache only when the request fails.
        mRequest.setCacheKey(
            "http://api.example/app/user/info" +
                    PreferencesUtils.getString(activity, "token")
        );
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequest(object : CustomHttpListenermoney<PersionM>(activity, true,
            PersionM::class.java) {
            override fun doWork(data: PersionM, code: String) {

                // Only code "100" updates anything; for any other code, the preferences and views
                // keep their earlier values.
                if ("100" == data.code) {
                    PreferencesUtils.putString(activity,"regionName",data.data.areaName)
                    PreferencesUtils.putString(activity,"areaName",data.data.areaName)
                    PreferencesUtils.putString(activity,"avatar",data.data.avatar)
                    PreferencesUtils.putString(activity,"cityName",data.data.cityName)
                    PreferencesUtils.putString(activity,"regionName",data.data.regionName)
                    PreferencesUtils.putString(activity,"mobile",data.data.mobile)
                    PreferencesUtils.putString(activity,"skill",data.data.skill)
                    PreferencesUtils.putString(activity,"nickName",data.data.nickName)
                    PreferencesUtils.putString(activity,"jnickName",data.data.jnickName)
                    PreferencesUtils.putString(activity,"goodAtNames",data.data.goodAtNames)
                    PreferencesUtils.putString(activity,"educationalName",data.data.educationalName)
                    PreferencesUtils.putString(activity,"teacherType",data.data.teacherType)
                    PreferencesUtils.putString(activity,"professionName",data.data.professionName)
                    PreferencesUtils.putString(activity,"qualityScore",data.data.qualityScore)
                    PreferencesUtils.putString(activity,"teachingAge",data.data.teachingAge)
                    PreferencesUtils.putString(activity,"userId",data.data.userId)
                    PreferencesUtils.putString(activity,"jnickName",data.data.jnickName)
                    requireView().findViewById<TextView>(R.id.tv_name).text=data.data.nickName


                    // "1" stores true and any other value stores false. The box is then set from
                    // the stored flag, which sends no request because of the click-only listener.
                    if ("1"==data.data.opend){
                        PreferencesUtils.putBoolean(activity,"opend",true)

                    }else{
                        PreferencesUtils.putBoolean(activity,"opend",false)

                    }
                    requireView().findViewById<CheckBox>(R.id.cb_check).isChecked=PreferencesUtils.getBoolean(activity,"opend")
                    PreferencesUtils.putString(activity,"pass",data.data.pass)
                    PreferencesUtils.putString(activity,"sex",data.data.sex)
                    PreferencesUtils.putString(activity,"vip",data.data.vip)

                    // Builds the RongIM UserInfo from the userId, nickName and avatar just saved,
                    // so chat views use the refreshed profile.
                    RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(
                            PreferencesUtils.getString(
                                activity,
                                "userId"
                            ), PreferencesUtils.getString(
                                activity,
                                "nickName"
                            ), Uri.parse(
                                PreferencesUtils.getString(
                                    activity, "avatar"
                                )
                            )
                        )
                    )

                    // Repaints with the values just stored, including pass, sex and vip, which are
                    // written only a few lines above.
                    setdata()
                }
            }}, false)

    }

}
