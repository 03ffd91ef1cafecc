/*
 * Runs a four-page swipeable intro of local images and shows the enter button only on the last
 * page. Tapping the button opens MainActivity when the stored "login" flag is 1, or LoginActivity
 * otherwise. It then records the "frist" flag and closes the intro.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGALocalImageSize

import com.md.base.BaseActivity
import com.md.utils.PreferencesUtils

import kotlinx.android.synthetic.main.activity_wel_come.*

class WelComeActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Index 3 is the fourth and last image set in initdata, so adding images means changing
        // this index.
        if(position==3){
            bt_jinru.visibility=View.VISIBLE
        }else{
            bt_jinru.visibility=View.GONE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wel_come)
        initdata()
        bt_jinru!!.setOnClickListener {
            if(PreferencesUtils.getInt(baseContext,"login")==1){
                StartActivity(MainActivity::class.java)
            }else{
                StartActivity(LoginActivity::class.java)
            }
            PreferencesUtils.putInt(baseContext,"frist",1)
            // Finishing keeps the intro out of the back stack.
            finish()
        }
    }

    private fun initdata() {
        welbanners.setOnPageChangeListener(this)
        val size = BGALocalImageSize(720, 1980, 320f, 640f)
        // Autoplay is off, so pages change only when the user swipes.
        welbanners.setAutoPlayAble(false)
        welbanners.setData(size, ImageView.ScaleType.FIT_XY, R.drawable.yd1, R.drawable.yd2, R.drawable.yd3, R.drawable.yd4)
        welbanners.currentItem = 0
    }
}
