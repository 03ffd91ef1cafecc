/*
 * Lists a course's chapters in a RecyclerView, taken from a CourserInfoM passed in the arguments
 * under "model". onCreateView reads the model before onViewCreated builds the list from it, and a
 * "刷新目录状态" String event redraws the list. The root view is hidden while the fragment is not the
 * visible menu page.
 */
package com.md.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.md.adapter.LookCourseAdapter
import com.md.base.BaseFragment
import com.md.model.CourserInfoM
import com.md.yleducationuser.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class kecheng2Fragment : BaseFragment() {
    private var adapter: LookCourseAdapter? = null
    var model: CourserInfoM? = null
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (view != null) {
            view!!.visibility = if (menuVisible) View.VISIBLE else View.GONE
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs a CourserInfoM stored as Serializable under "model"; it is read again each time
        // the view is created.
        model = arguments!!.getSerializable("model") as CourserInfoM
        return inflater.inflate(R.layout.kecheng2, container, false)
    }


    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        // the view may be recreated while this instance stays registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        init()
    }

    fun init() {
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycle_list).layoutManager = linearLayoutManager

        // The event handler only calls notifyDataSetChanged, so any change to show must already be
        // in this chapters data.
        adapter = LookCourseAdapter(activity, R.layout.item_kechenglist, model!!.data.chapters)

        requireView().findViewById<RecyclerView>(R.id.recycle_list).adapter = adapter
    }

    @Subscribe
    fun onMessageEvent(event: String) {
        if ("刷新目录状态" == event) {
            adapter!!.notifyDataSetChanged()
        }
    }
}
