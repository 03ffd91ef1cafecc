package com.md.yleducationuser;

import android.app.Activity;

/**
 * The course screen whose course-info load a CourseInfoActivityGetData1DoWork1 runs for.
 */
public class CourseInfoActivityGetData1 {
    private final Activity activity;

    public CourseInfoActivityGetData1(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
