/*
 * Process-wide mutable values held in static fields and read and written by any screen: location
 * text, growth-record ids and a course list, course purchase state with a held Activity, group-buy
 * details, and a foreground flag. Nothing synchronizes them, and they keep their values until a
 * caller resets them or the process ends.
 */
package com.md.nohttp;

import android.app.Activity;

import com.md.model.MessageList;

import java.util.ArrayList;

/**
 * 全局共享的参数
 */
public class Params {
    //定位
    public static String CITYNAME = "";
    public static String LAT = "";
    public static String LNG = "";
    //成长记录
    public static String CHILD_ID;
    public static String curriculumId;
    public static String toolDetailsId;
    public static String Study;
    public static ArrayList<MessageList.DataBean> kechengdata = new ArrayList<>();
    //课程购买
    public static Activity courseInfoActivity;
    public static String BUYTYPE;
    public static String ISBUY;
    public static String BUYcourseId;
    //拼团
    public static String img;
    public static String name;
    public static String content;
    public static String price;
    public static String id;
    //极光推送：界面在前台
    public static boolean isForeground = false;
}
