/*
 * Holds a single string value, read and written through a plain getter and setter.
 */
package com.md.wheelview.adapter;

public class MonthDayWeekModel {
    public String getMonthDayWeekModel() {
        return monthDayWeekModel;
    }

    public void setMonthDayWeekModel(String monthDayWeekModel) {
        this.monthDayWeekModel = monthDayWeekModel;
    }

    String monthDayWeekModel;
}
