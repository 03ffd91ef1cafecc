/*
 * Holds one hour value as a string, read and written through a plain getter and setter.
 */
package com.md.wheelview.adapter;

public class HourModel {

    String hour;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
