/*
 * Searches courses by the keyword in ed_search and shows the results in a paged list.
 * Pull-to-refresh, load-more and the keyboard's search action all end in getData, which posts
 * sort, courseType, page and keyWord. Refresh and search reset pager to 1, while load-more raises
 * it before the request. The reply's onFinally lowers pager again after a network failure, closes
 * both refresh states and switches between the empty view and the list. Emptying the box, by
 * typing or through the cancel button, resets pager and clears the list without a request.
 */
package com.md.yleducationuser

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.md.adapter.SearchCourseAdapter
import com.md.base.BaseActivity
import com.md.model.CourseM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.HttpIp
import com.md.utils.CommonUtil
import com.yolanda.nohttp.NoHttp
import com.yolanda.nohttp.rest.CacheMode
import kotlinx.android.synthetic.main.activity_search_course.*
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Course search by keyword with pull-to-refresh and load-more paging. Results build up in
 * courseData, which the adapter also holds.
 */
class SearchCourseActivity : BaseActivity() {

    var courseAdapter: SearchCourseAdapter? = null
    /**
     * The adapter is built over this same list instance, so clearing or adding here and then
     * calling notifyDataSetChanged is how the screen updates; assigning a new list would leave the
     * adapter on the old one.
     */
    var courseData: ArrayList<CourseM.DataBean> = ArrayList();
    /**
     * Nothing in this class changes sort or courseType; they are posted as they are with every
     * request.
     */
    var sort = ""
    var courseType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_course)
        init()
        init_Listener()
    }

    fun init() {
        CommonUtil.setEditTextInhibitInputSpeChat(ed_search)
        smart.setEnableLoadMore(true)
        smart.setBackgroundColor(resources.getColor(R.color.white))
        // An empty box ends the refresh at once with a toast; otherwise page 1 is fetched with the
        // loading indicator shown.
        smart.setOnRefreshListener {
            if (TextUtils.isEmpty(ed_search.text.toString())) {
                showtoa("请输入搜索内容")
                smart.finishRefresh()
            } else {
                pager = 1;
                getData(true)
            }
        }
        // Load-more raises pager before the request, and onFinally lowers it if the request fails.
        // Example: at page 2, load-more asks for page 3; on a failure pager falls back to 2.
        smart.setOnLoadMoreListener {
            if (TextUtils.isEmpty(ed_search.text.toString())) {
                showtoa("请输入搜索内容")
                smart.finishLoadMore()
            } else {
                pager++;
                getData(false)
            }
        }
        linearLayoutManager = LinearLayoutManager(this)
        recycle_list.setLayoutManager(linearLayoutManager)
        recycle_list.setNestedScrollingEnabled(false)
        courseAdapter = SearchCourseAdapter(this, R.layout.item_customcenter, courseData)
        recycle_list.adapter = courseAdapter
        // Rejects emoji and a lone space typed into the search box
        val emojiFilter = object : InputFilter {

            // A match anywhere in the inserted text rejects the whole insertion, not only the
            // matching characters.
            internal var emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val emojiMatcher = emoji.matcher(source)
                if (emojiMatcher.find()) {
                    CommonUtil.showToask(baseContext, "不支持输入表情")
                    // Returning an empty string drops the typed or pasted text; returning null
                    // keeps it unchanged.
                    return ""
                }
                // Only an insertion that is exactly one space is dropped; spaces inside pasted
                // text such as "a b" still get through.
                if (source == " ") {
                    return ""
                }
                return null
            }
        }
        // The filters run in order, so emoji and a lone space are removed before the 20-character
        // limit is applied.
        ed_search.filters = arrayOf<InputFilter>(emojiFilter, InputFilter.LengthFilter(20))

        ed_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = ed_search.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // The keyboard is hidden whether or not the box is empty.
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                if (TextUtils.isEmpty(ed_search.text.toString())) {
                    showtoa("请输入搜索内容")
                } else {
                    pager = 1;
                    getData(true)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }

        ed_search.addTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // This covers both deleting by hand and the cancel button's setText(""): the list empties
        // and pager returns to 1 with no request sent.
        if (s.length == 0) {

            pager = 1;
            courseData.clear()
            courseAdapter?.notifyDataSetChanged()
        }
    }


    fun init_Listener() {
        tv_cancel_search.setOnClickListener {
            // A tap on a non-empty box clears it, which also empties the list through
            // onTextChanged; a tap on an empty box closes the screen.
            if (ed_search.text.length == 0) {
                finish()
            } else {
                ed_search.setText("")
            }
        }
    }

    private fun getData(showLoading: Boolean) {
        mRequest = NoHttp.createStringRequest(HttpIp.courselist, HttpIp.POST)
        mRequest.add("sort", sort)
        mRequest.add("courseType", courseType)
        mRequest.add("page", pager)
        mRequest.add("keyWord", ed_search.text.toString())
        // Each keyword and page has its own cache key. CacheMode reads that entry back only when
        // the network request fails.
        mRequest!!.setCacheKey("http://edu-app.example/app/course/common/list" + "page=" + pager + "keyWord=" + ed_search.text.toString())
        mRequest!!.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        getRequest(object: CustomHttpListener<CourseM>(baseContext,true,CourseM::class.java){
            override fun doWork(data: CourseM, code: String?) {
                // Only a reply whose code is "100" touches the list: page 1 replaces the contents
                // and later pages append to them.
                if ("100" == data.code) {
                    if (pager == 1) {
                        courseData.clear()
                    }
                    courseData.addAll(data.data)
                    courseAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onFinally(obj: JSONObject?, code: String?, isNetSucceed: Boolean) {
                super.onFinally(obj, code, isNetSucceed)
                // A failed load-more goes back a page, so the next one asks for the same page again.
                if (!isNetSucceed && pager > 1) {
                    pager--
                }
                // Both states are closed because this one method serves refresh and load-more
                // alike.
                smart.finishLoadMore()
                smart.finishRefresh()
                // Visibility follows the adapter's count after this reply, so a failed request on
                // an empty list still shows the empty view.
                if(courseAdapter!!.itemCount == 0){
                    empty_view.visibility = View.VISIBLE
                    recycle_list.visibility = View.GONE
                }else{
                    empty_view.visibility = View.GONE
                    recycle_list.visibility = View.VISIBLE
                }
            }

        },showLoading)
    }

}
