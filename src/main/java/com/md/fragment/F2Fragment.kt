/*
 * Hosts a three-page messaging screen: a TabLayout tied to a ViewPager whose pages are the chat,
 * same-city and contacts fragments. onViewCreated adds tabs, builds the page lists on first use,
 * and attaches a MyFragmentPage2rAdapter on the child fragment manager. It then links the tabs to
 * the pager and pushes the stored user's profile into RongIM's user cache.
 */
package com.md.fragment

import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.md.adapter.MyFragmentPage2rAdapter
import com.md.base.BaseFragment
import com.md.utils.PreferencesUtils
import com.md.yleducationuser.R
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class F2Fragment : BaseFragment() {

    private var pagerAdapter: MyFragmentPage2rAdapter? = null
    private val fragments = ArrayList<Fragment>()
    private val title = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment2, container, false)
    }

    /**
     * Same visibility rule as elsewhere: GONE when the menu is hidden, skipped while there is no
     * view.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (this.view != null) {
            if (menuVisible) {
                this.view!!.visibility = View.VISIBLE
            } else {
                this.view!!.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupWithViewPager further down removes these tabs and rebuilds them from the pager
        // adapter's page titles, so the titles list decides what the tabs finally show.
        getView()!!.findViewById<TabLayout>(R.id.tablayout_message).addTab(getView()!!.findViewById<TabLayout>(R.id.tablayout_message).newTab().setText("聊天"))
        getView()!!.findViewById<TabLayout>(R.id.tablayout_message).addTab(getView()!!.findViewById<TabLayout>(R.id.tablayout_message).newTab().setText("同城"))
        getView()!!.findViewById<TabLayout>(R.id.tablayout_message).addTab(getView()!!.findViewById<TabLayout>(R.id.tablayout_message).newTab().setText("通讯录"))
        // title and fragments are index-aligned: 聊天 pairs with F2chatfragment, 同城 with
        // F2_location_Fragment, 通讯录 with F2_contanc_Fragment. A view made again keeps the same pages.
        if (fragments.isEmpty()) {
            title.add("聊天")
            title.add("同城")
            title.add("通讯录")
            fragments.add(F2chatfragment())
            fragments.add(F2_location_Fragment())
            fragments.add(F2_contanc_Fragment())
        }
        // The pages belong to this fragment, so they go and come back with its view.
        pagerAdapter = MyFragmentPage2rAdapter(childFragmentManager, fragments, title)
        getView()!!.findViewById<ViewPager>(R.id.message_viewpager).adapter = pagerAdapter
        // autoRefresh true keeps the tabs rebuilt whenever the adapter's data changes.
        getView()!!.findViewById<TabLayout>(R.id.tablayout_message).setupWithViewPager(getView()!!.findViewById<ViewPager>(R.id.message_viewpager), true)
        // Reads userId, nickName and avatar from preferences each time the view is created, so
        // RongIM's cached profile follows the latest stored values.
        RongIM.getInstance().refreshUserInfoCache(UserInfo(PreferencesUtils.getString(activity, "userId"), PreferencesUtils.getString(activity, "nickName"), Uri.parse(PreferencesUtils.getString(activity, "avatar"))))
    }
}
