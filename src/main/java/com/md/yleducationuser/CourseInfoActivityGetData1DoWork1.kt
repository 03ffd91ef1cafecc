package com.md.yleducationuser

import android.support.design.widget.TabLayout

import com.md.utils.Common

class CourseInfoActivityGetData1DoWork1 : Runnable {
    private val listener: CourseInfoActivityGetData1

    constructor(listener: CourseInfoActivityGetData1) : super() {
        this.listener = listener
    }

    /**
     * Applies 20 and 20 to the R.id.mtab tab strip, which must exist in the activity's current
     * layout.
     */
    override fun run() {
        Common.setIndicator(listener.getActivity().findViewById<TabLayout>(R.id.mtab),
                20,
                20)
    }
}
