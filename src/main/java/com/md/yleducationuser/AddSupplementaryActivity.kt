/*
 * Collects a free-text supplementary note and posts it, together with three ids read from the
 * launching intent, to the addfootnote endpoint. The submit button stops at a toast when the field
 * is empty. Otherwise it builds a NoHttp POST request in the inherited mRequest field and passes
 * it to getRequest with a listener that parses a CommentModel. The screen closes only when that
 * model's code is "100".
 */
package com.md.yleducationuser

import android.os.Bundle
import android.text.TextUtils
import com.md.base.BaseActivity
import com.md.model.CommentModel
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.yolanda.nohttp.NoHttp
import kotlinx.android.synthetic.main.activity_add_supplementary.*

class AddSupplementaryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_supplementary)
        changeTitle("补充说明")
        bt_submit.setOnClickListener {
            // Only zero-length text is rejected here, so text made only of spaces still gets
            // submitted.
            if (TextUtils.isEmpty(ed_content.text.toString())) {
                showtoa("请输入内容")
                return@setOnClickListener
            } else {
                // mRequest is a field inherited from BaseActivity, and it is reassigned on each
                // submit before getRequest is called.
                mRequest = NoHttp.createStringRequest(HttpIp.addfootnote, HttpIp.POST)
                mRequest.add("conent",ed_content.text.toString())
                mRequest.add("toolDetailsId",intent.getStringExtra("toolDetailsId"))
                mRequest.add("curriculumId",intent.getStringExtra("curriculumId"))
                mRequest.add("childrenId",intent.getStringExtra("childrenId"))
                getRequest(
                    object : CustomHttpListener<CommentModel>(
                        baseContext,
                        true,
                        CommentModel::class.java
                    ) {
                        override fun doWork(data: CommentModel, code: String) {
                            // This checks the code inside the parsed model, not the separate code
                            // argument, and any value other than "100" keeps the screen open.
                            if ("100" == data.code) {
                                showtoa("提交成功")
                                finish()
                            }
                        }
                    }, true
                )
            }
        }
    }
}
