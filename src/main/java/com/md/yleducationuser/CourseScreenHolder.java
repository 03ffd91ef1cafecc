package com.md.yleducationuser;

import android.app.Activity;

/**
 * The course screen whose course-info load a CourseTabIndicatorTask runs for.
 */
public class CourseScreenHolder {
    private final Activity activity;

    public CourseScreenHolder(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
