/*
 * Declares a public class in the adapter package with no members.
 */
package com.md.wheelview.adapter;

public class MonthDayWeekAdapter{

}
