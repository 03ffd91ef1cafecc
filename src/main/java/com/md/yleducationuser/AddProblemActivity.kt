/*
 * Screen for adding a problem intervention: on creation it loads the list of intervention types
 * and preselects the first one. Tapping the title-right label opens a popup built from that list,
 * and the choice overwrites the selected type id and the label text. On submit it checks four text
 * fields, packs them into a JSON array string and posts it with the type id, the tool detail id
 * extra and the current child id. Until the type request succeeds, the popup has no choices and
 * the type id is empty.
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils
import com.md.base.BaseActivity
import com.md.model.CommentModel
import com.md.model.MessageList
import com.md.model.infom
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.nohttp.Params
import com.md.utils.PopupWindowproUtils
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_add_problem.*
import org.json.JSONObject

class AddProblemActivity : BaseActivity() {

    /**
     * Set first by the gettype response and later by the popup; submission sends whatever value it
     * holds at that moment, even if still empty.
     */
    var interveneTypeId = ""
    /**
     * Filled only by gettype and handed to the popup as its choices.
     */
    var interveneType = ArrayList<MessageList.DataBean>()
    /**
     * Rebuilt on each submit; it is cleared first so repeated taps do not pile up entries.
     */
    var infofdata = ArrayList<infom>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_problem)
        changeTitle("添加问题干预")
        val drawable = resources.getDrawable(R.drawable.icon_drop_down)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)//必须设置图片大小，否则不显示
        tv_title_right.setCompoundDrawables(null, null, drawable, null)
        gettype()
        tv_title_right.setOnClickListener {
            // The current label is passed so the popup knows the shown choice; the callback
            // returns the type id and its name.
            PopupWindowproUtils.populist(baseContext, interveneType, ll_lineap, tv_title_right.text.toString(), object : PopupWindowproUtils.PopupWindowCall2Back {
                override fun doWork(id: String, name: String) {
                    interveneTypeId = id
                    tv_title_right.text = name
                }
            })
        }
        // Fields are checked in order and only the first empty one is reported; the handler
        // returns before any request is built.
        bt_wancheng.setOnClickListener {
            if (TextUtils.isEmpty(ed_1.text.toString())) {
                showtoa("请输入前因")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(ed_2.text.toString())) {
                showtoa("请输入表现")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(ed_3.text.toString())) {
                showtoa("请输入处理")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(ed_4.text.toString())) {
                showtoa("请输入结果")
                return@setOnClickListener
            }
            infofdata.clear()
            infofdata.add(infom("前因", ed_1.text.toString()))
            infofdata.add(infom("表现", ed_2.text.toString()))
            infofdata.add(infom("处理", ed_3.text.toString()))
            infofdata.add(infom("结果", ed_4.text.toString()))
            // Builds the JSON array by hand, with each entry holding a title, the content and a
            // one-based indexs string. Content goes through JSONObject.quote, which escapes quotes
            // and newlines in user text, while titles are fixed literals added as they are. For
            // example, four entries give
            // [{"title":"前因","content":"...","indexs":"1"},...,{"title":"结果","content":"...","indexs":"4"}].
            var stringBuffer = StringBuffer("")
            stringBuffer.append("[")
            for (i in 0 until infofdata.size) {
                stringBuffer.append("{")
                stringBuffer.append("\"title\":")
                stringBuffer.append("\"" + infofdata[i].title + "\",")
                stringBuffer.append("\"content\":")
                stringBuffer.append(JSONObject.quote(infofdata[i].content) + ",")
                stringBuffer.append("\"indexs\":")
                stringBuffer.append("\"" + (i + 1) + "\"")
                stringBuffer.append("}")
                // A comma is added only between entries and not after the last, so the array stays
                // valid.
                if (i != infofdata.size - 1) {
                    stringBuffer.append(",")
                }
            }
            stringBuffer.append("]")

            // mRequest is inherited state that gettype also assigns; this replaces it before
            // getRequest sends it.
            mRequest = NoHttp.createStringRequest(HttpIp.shadowadd,
                    HttpIp.POST)
            mRequest.add("interveneTypeId", interveneTypeId)
            mRequest.add("toolDetailsId", intent.getStringExtra("toolDetailsId"))
            mRequest.add("childrenId", Params.CHILD_ID)
            mRequest.add("interveneInfo", stringBuffer.toString())
            // The screen closes only when the response code equals "100"; any other response
            // leaves the form filled in for another attempt.
            getRequest(object : CustomHttpListener<CommentModel>(baseContext, true, CommentModel::class.java) {
                override fun doWork(data: CommentModel, code: String) {
                    if ("100" == data.code) {
                        showtoa("添加成功")
                        finish()
                    }
                }
            }, true)
        }
    }

    /**
     * On a "100" response it replaces the type list in place and makes the first entry the default
     * id and label.
     */
    private fun gettype() {
        mRequest = NoHttp.createStringRequest(HttpIp.intervenetype,
                HttpIp.POST)
        getRequest(object : CustomHttpListener<MessageList>(baseContext, true, MessageList::class.java) {
            override fun doWork(data: MessageList, code: String) {
                if ("100" == data.code) {
                    interveneType.clear()
                    interveneType.addAll(data.data)
                    interveneTypeId = data.data[0].interveneTypeId
                    tv_title_right.text = data.data[0].interveneName

                }
            }
        }, true)
    }

}
