/*
 * Opens a 24-hour TimePickerDialog preset to the device's current time and writes the picked time
 * into the given TextView.
 */
package com.md.utils;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker that writes the chosen time as "HH:mm" into the given TextView.
 */
public class TimeUtils {
    private static TimeUtils timeUtils;

    /**
     * Shared instance created on first use; it holds no state, so the instance only groups the
     * method.
     */
    public static TimeUtils getInstance() {
        if (timeUtils == null) {
            timeUtils = new TimeUtils();
        }
        return timeUtils;
    }

    public void initTimePicker(Activity context, final TextView textView) {
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // A fixed locale keeps the digits ASCII whatever the device language, and %02d
                // pads each part, so 9:05 becomes "09:05".
                textView.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }
}
