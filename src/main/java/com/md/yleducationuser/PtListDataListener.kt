/*
 * Response listener that, on code "100", refills the activity's PTdata with the entries whose
 * leadered value is not "1", then opens a popup over that list. The popup's callback starts
 * BuycourseActivity with course details from activity.infodata and type "2". infodata must already
 * be loaded, or the !! operators throw.
 */
package com.md.yleducationuser

import android.content.Context
import android.content.Intent

import com.md.model.MessageList
import com.md.nohttp.CustomHttpListener
import com.md.utils.PopupWindowPinTuanUtils

import org.json.JSONObject

class PtListDataListener(private val activity: CourseInfoActivity, context: Context?, isGson: Boolean,
                                                             clazz: Class<MessageList>?) : CustomHttpListener<MessageList>(context, isGson, clazz) {

    override fun doWork(data: MessageList, code: String) {
        if ("100" == data.code) {
            activity.PTdata.clear()
            for (i in 0..data.data.size - 1){
                // The test compares against the string "1", so with entries whose leadered values
                // are "1", "0" and null, the last two are kept.
                if ("1"!=data.data[i].leadered){
                    activity.PTdata.add(data.data[i])
                }
            }

            PopupWindowPinTuanUtils.getInstance().getShareDialog(activity.baseContext, activity.PTdata) {
                activity.startActivity(Intent(activity.baseContext, BuycourseActivity::class.java)
                        .putExtra("img", activity.infodata!!.data.courseImg)
                        .putExtra("name", activity.infodata!!.data.courseName)
                        .putExtra("content", activity.infodata!!.data.courseSynopsis)
                        .putExtra("price", activity.infodata!!.data.assemblePrice)
                        .putExtra("id", activity.infodata!!.data.courseId)
                        .putExtra("type", "2"))
            }

        }
    }

    override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
        super.onFinally(obj, code, isNetSucceed)

    }
}
