/*
 * Runnable that, when run, looks up the mtab TabLayout in the holder's activity and passes it to
 * Common.setIndicator with 20 and 20.
 */
package com.md.yleducationuser

import android.support.design.widget.TabLayout

import com.md.utils.Common

class CourseTabIndicatorTask : Runnable {
    private val screen: CourseScreenHolder

    constructor(screen: CourseScreenHolder) : super() {
        this.screen = screen
    }

    override fun run() {
        Common.setIndicator(screen.getActivity().findViewById<TabLayout>(R.id.mtab),
                20,
                20)
    }
}
