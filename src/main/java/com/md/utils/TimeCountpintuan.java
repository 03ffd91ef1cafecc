/*
 * CountDownTimer that writes the time left as HH:mm:ss into the TextView on each tick and 00:00:00
 * when it finishes. secToTime is public and static, so it can also format seconds without a timer.
 */
package com.md.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Group-buy countdown: writes the time left into a TextView as HH:mm:ss every tick.
 */
public class TimeCountpintuan extends CountDownTimer {
    private TextView tv;

    public TimeCountpintuan(long millisInFuture, long countDownInterval, TextView tv, Context context) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the part below a second, so 3,599,999 ms shows as 00:59:59.
        tv.setText(secToTime(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        tv.setText(secToTime(0));
    }

    /**
     * Seconds to "HH:mm:ss"; "00:00:00" for zero or less.
     */
    public static String secToTime(long time) {
        if (time <= 0) {
            return "00:00:00";
        }
        // Hours are not wrapped at 24: 90061 s gives 25 hours, 1 minute and 1 second, shown as
        // 25:01:01.
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(long i) {
        // Pads only single digits, so 100 hours stays "100".
        return i < 10 ? "0" + i : String.valueOf(i);
    }
}
