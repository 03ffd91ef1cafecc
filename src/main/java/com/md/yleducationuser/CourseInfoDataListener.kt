/*
 * Handles the course-detail response for CourseInfoActivity and writes the result straight into
 * that activity's fields and views. doWork acts only when the response code is "100". It first
 * marks each chapter's check (selected) and down (downloaded) flags and builds the three tab
 * pages. It then picks one playback source: the intent's "url" extra, a completed download of the
 * first chapter, or the first chapter's video id. Last, it shows either the group-buy panel with
 * avatars and a countdown, or the purchase buttons. State is shared through the activity's
 * infodata, fragments, Course_data, downloadDataProvider, time and assembleId, and through the
 * static Params.ISBUY.
 */
package com.md.yleducationuser

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView


import com.aliyun.video.common.utils.NetUtils
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.hedgehog.ratingbar.RatingBar
import com.makeramen.roundedimageview.RoundedImageView
import com.md.adapter.TabFragmentAdapter
import com.md.fragment.kecheng1Fragment
import com.md.fragment.kecheng2Fragment
import com.md.fragment.kecheng3Fragment
import com.md.model.CourserInfoM
import com.md.nohttp.CustomHttpListener
import com.md.nohttp.Params
import com.md.utils.GlideUtils
import com.md.utils.TimeCountpintuan

import java.lang.reflect.Field
import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus

/**
 * The activity is kept so the callback can write into it; context, isGson and pclass are passed
 * unchanged to CustomHttpListener.
 */
class CourseInfoDataListener internal constructor(var mContext: CourseInfoActivity, context: Context, isGson: Boolean, pclass: Class<CourserInfoM>) : CustomHttpListener<CourserInfoM>(context, isGson, pclass) {

    override fun doWork(data: CourserInfoM, code: String) {
        // Every step below depends on the response's own code field, so any other value leaves the
        // activity untouched.
        if ("100" == data.code) {
            // infodata points at the same object whose chapters are changed below, so the check
            // flags set here are visible later through infodata.
            mContext.infodata=data
            if (!TextUtils.isEmpty(data.data.pay)) {
                if (data.data.chapters != null) {
                    if (data.data.chapters.size > 0) {
                        // The first chapter is preselected when the course is bought (pay "1") or
                        // when that chapter is a trial lecture.
                        if (data.data.pay == "1" || data.data.chapters[0].trialLecture == "1") {
                            data.data.chapters[0].check = 1
                        }
                        // Every chapter whose videoId matches the vid of a download with status
                        // Complete gets down = 1. For example, if vid A is complete and vid B is
                        // still pending, only A's chapter is flagged.
                        for (j in mContext!!.downloadDataProvider!!.allDownloadMediaInfo.indices) {
                            if (mContext!!.downloadDataProvider!!.allDownloadMediaInfo[j].status === AliyunDownloadMediaInfo.Status.Complete) {
                                for (i in data.data.chapters.indices) {
                                    if (mContext!!.downloadDataProvider!!.allDownloadMediaInfo[j].vid == data.data.chapters[i].videoId) {
                                        data.data.chapters[i].down = 1
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A "url" extra overrides the preselection: all checks are cleared, then only chapters
            // whose videoId equals the "vid" extra are checked.
            if (mContext!!.intent.getStringExtra("url") != null) {
                for (k in data.data.chapters.indices) {
                    data.data.chapters[k].check = 0
                }
                for (l in data.data.chapters.indices) {
                    if (data.data.chapters[l].videoId == mContext!!.intent.getStringExtra("vid")) {
                        data.data.chapters[l].check = 1
                    }
                }
            }
            // The pay value is published globally so code outside this activity can read it.
            Params.ISBUY = data.data.pay
            // Pages are appended in the order course info, chapter list, then the page built from
            // the intent's "id". The chapter page gets the whole model and the pay flag through
            // its arguments bundle.
            mContext.fragments.add(kecheng1Fragment(data.data.courseInfo))
            val bundle = Bundle()
            bundle.putSerializable("model", data)
            bundle.putString("isBuy", data.data.pay)
            val nFragment = kecheng2Fragment()
            nFragment.setArguments(bundle)
            // Course_data receives the same chapter objects, which carry the check and down flags
            // set above.
            mContext!!.Course_data.addAll(data.data.chapters)
            mContext.fragments.add(nFragment)
            mContext.fragments.add(kecheng3Fragment(mContext!!.intent.getStringExtra("id")))

            mContext.myPagerAdapter = TabFragmentAdapter(mContext.supportFragmentManager, mContext.list_title, mContext.fragments)
            mContext.findViewById<ViewPager>(R.id.view_pagerdyxq).setAdapter(mContext.myPagerAdapter)

            // Tabs are created from the adapter that was just set on the pager, so the adapter
            // must be set first.
            mContext.findViewById<TabLayout>(R.id.mtab).setupWithViewPager(mContext.findViewById(R.id.view_pagerdyxq))
            // Posting delays the resizing until the tabs exist in the view hierarchy and may
            // already have a width.
            mContext.findViewById<TabLayout>(R.id.mtab).post(object :Runnable{
                override fun run() {
                    val mTabLayout =mContext.findViewById<TabLayout>(R.id.mtab)
                    /* 拿到tabLayout的mTabStrip属性 */
                    val mTabStripField: Field
                    try {
                        // Private fields of the support TabLayout are read by reflection. If a
                        // field name is missing, the exception is caught and printed, and the tabs
                        // keep their default sizes.
                        mTabStripField = mTabLayout.javaClass.getDeclaredField("mTabStrip")
                        mTabStripField.isAccessible = true

                        val mTabStrip = mTabStripField.get(mTabLayout) as LinearLayout

                        for (i in 0 until mTabStrip.childCount) {
                            val tabView = mTabStrip.getChildAt(i)

                            //拿到tabView的mTextView属性
                            val mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
                            mTextViewField.setAccessible(true)

                            val mTextView = mTextViewField.get(tabView) as TextView

                            tabView.setPadding(0, 0, 0, 0)
                            //测量mTextView的宽度
                            var width = 0
                            // A width of 0 means the text has not been laid out yet. measure(0, 0)
                            // asks for its natural size with no limits.
                            width = mTextView.width
                            if (width == 0) {
                                mTextView.measure(0, 0)
                                width = mTextView.measuredWidth
                            }

                            //设置tab左右间距
                            val params = tabView.layoutParams as LinearLayout.LayoutParams
                            // Each tab is exactly as wide as its text, plus 40 px margins on both
                            // sides. A 120 px label therefore takes up 200 px in the strip.
                            params.width = width
                            params.leftMargin = 40
                            params.rightMargin = 40
                            tabView.layoutParams = params

                            tabView.invalidate()
                        }

                    } catch (e: NoSuchFieldException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }

                }
            })
            //初始化视频
            mContext.findViewById<AliyunVodPlayerView>(R.id.video_view).setCoverUri(data.data.chapterImg)
            mContext.findViewById<TextView>(R.id.tv_coutitle).text = data.data.courseName

            if (!TextUtils.isEmpty(data.data.evaluate)) {

                // evaluate must be a number string. The value is rounded up to a whole star: 2.3
                // gives 3 stars, 0 gives 1, anything above 4 gives 5, and a negative value sets
                // nothing.
                val star = java.lang.Double.parseDouble(data.data.evaluate)
                if (star >= 0 && star <= 1) {
                    mContext.findViewById<RatingBar>(R.id.ratingbarcou).setStar(1.0f)
                } else if (star > 1 && star <= 2) {
                    mContext.findViewById<RatingBar>(R.id.ratingbarcou).setStar(2.0f)
                } else if (star > 2 && star <= 3) {
                    mContext.findViewById<RatingBar>(R.id.ratingbarcou).setStar(3.0f)
                } else if (star > 3 && star <= 4) {
                    mContext.findViewById<RatingBar>(R.id.ratingbarcou).setStar(4.0f)
                } else if (star > 4) {
                    mContext.findViewById<RatingBar>(R.id.ratingbarcou).setStar(5.0f)
                }
            }
            // Playback source priority: a local file from the intent first, then a downloaded copy
            // when getAPNType returns 0, else streaming by video id.
            if (mContext.intent.getStringExtra("url") != null) {
                val url = mContext.intent.getStringExtra("url")
                val title = mContext.intent.getStringExtra("title")
                mContext.changePlayLocalSource(url, title)
            } else if (NetUtils.getAPNType(mContext.baseContext) == 0) {
                if (!TextUtils.isEmpty(data.data.pay)) {
                    if (data.data.chapters != null) {
                        if (data.data.chapters.size > 0) {
                            // Only the first chapter is looked for among the completed downloads.
                            val mediabean = data.data.chapters[0]
                            for (j in mContext!!.downloadDataProvider!!.allDownloadMediaInfo.indices) {
                                if (mContext!!.downloadDataProvider!!.allDownloadMediaInfo[j].status === AliyunDownloadMediaInfo.Status.Complete) {

                                    if (mContext!!.downloadDataProvider!!.allDownloadMediaInfo[j].vid == mediabean.videoId) {
                                        for (a in mContext.infodata!!.data.chapters.indices) {
                                            // All checks are cleared and only the first chapter is
                                            // rechecked. indexOf finds it at index 0 because
                                            // infodata is this same response.
                                            mContext.infodata!!.data.chapters[a].check = 0
                                        }
                                        mContext.infodata!!.data.chapters[mContext.infodata!!.data.chapters.indexOf(mediabean)].check = 1
                                        // The string event asks subscribers to redraw the chapter
                                        // list, which now has new check flags. The saved file then
                                        // plays, and this repeats for each completed download with
                                        // that vid.
                                        EventBus.getDefault().post("刷新目录状态")
                                        mContext.changePlayLocalSource(mContext!!.downloadDataProvider!!
                                                .allDownloadMediaInfo[j].savePath, mContext!!.downloadDataProvider!!
                                                .allDownloadMediaInfo[j].title)
                                    }

                                }
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(data.data.pay)) {
                    if (data.data.chapters != null) {
                        if (data.data.chapters.size > 0) {
                            // Streaming starts only if the first chapter may be watched, using the
                            // same pay-or-trial rule as the preselection.
                            if (data.data.pay == "1" || data.data.chapters[0].trialLecture == "1") {
                                data.data.chapters[0].check = 1
                                mContext.changePlayVidSource(data.data.chapters[0].videoId, data.data.chapters[0].chapterName)
                            }
                        }
                    }
                }
            }
            val pintuanId = data.data.assembleId
            // A non-empty assembleId means a group buy is in progress. Its panel replaces both the
            // buy button and the bottom bar.
            if (pintuanId.length > 0) {
                mContext.findViewById<LinearLayout>(R.id.li_ptself).visibility = View.VISIBLE
                mContext.findViewById<Button>(R.id.bt_goumai).visibility = View.GONE
                mContext.findViewById<LinearLayout>(R.id.ll_bom).visibility = View.GONE
                // avatar holds comma-separated image addresses, one inflated head view each. "a,b"
                // yields two views in ll_pthead.
                val headimgs = data.data.avatar.split(",").toTypedArray()
                for (i in headimgs.indices) {
                    val imgview = View.inflate(mContext, R.layout.item_headimg, null)
                    val headimg = imgview.findViewById<RoundedImageView>(R.id.img_pthead)
                    GlideUtils.loadCHead(headimgs[i], headimg)
                    mContext.findViewById<LinearLayout>(R.id.ll_pthead).addView(imgview)
                }
                // The pattern must match the string returned by timePlusOneDay, or parse fails.
                val sdnowdate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The group buy ends one day after assembledTime, as computed by the activity's
                // timePlusOneDay.
                val enddate = sdnowdate.parse(mContext.timePlusOneDay(data.data.assembledTime))
                // An end time 90 s away gives 90000 ms, counted down in 1000 ms ticks.
                val millisLeft = enddate.time - System.currentTimeMillis()
                // The timer is stored on the activity before it is started. The view it updates is
                // passed in, and it ticks every 1000 ms.
                mContext.time = TimeCountpintuan(millisLeft, 1000, mContext.findViewById<TextView>(R.id.tv_rockontimes), mContext.baseContext)
                mContext!!.time!!.start()
                // The group id is kept on the activity for use after this callback.
                mContext!!.assembleId = data.data.assembleId
            } else {
                // Unbought courses: a vip sees one button priced at assemblePrice. Everyone else
                // sees separate single (coursePrice) and group (assemblePrice) buttons plus the
                // bottom bar.
                if (data.data.pay != "1") {
                    if ("1" == data.data.vip) {
                        mContext.findViewById<Button>(R.id.bt_goumai).setText("购买/￥" + data.data.assemblePrice)
                        mContext.findViewById<Button>(R.id.bt_goumai).visibility = View.VISIBLE
                        mContext.findViewById<Button>(R.id.bt_dandu).visibility = View.GONE
                        mContext.findViewById<Button>(R.id.bt_pintuan).visibility = View.GONE
                        mContext.findViewById<LinearLayout>(R.id.ll_bom).visibility = View.GONE
                    } else {
                        mContext.findViewById<Button>(R.id.bt_dandu).setText("单独购买/￥" + data.data.coursePrice)
                        mContext.findViewById<Button>(R.id.bt_pintuan).setText("拼团购买/￥" + data.data.assemblePrice)

                        mContext.findViewById<Button>(R.id.bt_dandu).visibility = View.VISIBLE
                        mContext.findViewById<Button>(R.id.bt_pintuan).visibility = View.VISIBLE
                        mContext.findViewById<LinearLayout>(R.id.ll_bom).visibility = View.VISIBLE
                        mContext.findViewById<Button>(R.id.bt_goumai).visibility = View.GONE

                    }
                } else {
                    // Bought courses hide every purchase control.
                    mContext.findViewById<LinearLayout>(R.id.ll_bom).visibility = View.GONE
                    mContext.findViewById<Button>(R.id.bt_goumai).visibility = View.GONE

                }


            }

        }
    }

}
