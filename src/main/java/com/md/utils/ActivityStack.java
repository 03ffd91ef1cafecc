/*
 * Keeps a list of open Activities that screens push and pop, and lets callers finish every screen
 * except one class or one class name. The two close methods loop over a copy because they remove
 * from the list while looping, and changing the list being iterated would throw
 * ConcurrentModificationException.
 */
package com.md.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的栈，BaseActivity 入栈/出栈
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getScreenManager() {
        if (instance == null) instance = new ActivityStack();
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean isContainsActivity(Class<?> cls) {
        // Matches the exact class only; an instance of a subclass does not count.
        for (Activity a : activities) if (a.getClass().equals(cls)) return true;
        return false;
    }

    //关闭除该类以外的所有界面
    public void popAllActivityExcept(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.getClass().equals(cls)) {
                a.finish();
                activities.remove(a);
            }
        }
    }

    //关闭类名不同的所有界面
    public void finishOtherActivity(String className) {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.getClass().getName().equals(className)) {
                a.finish();
                activities.remove(a);
            }
        }
    }
}
