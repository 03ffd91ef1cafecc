/*
 * Shared screen helpers: toasts, sort and filter arrows drawn to the right of TextViews, an age
 * label from a birth date, view sizing, an input filter, slider image URLs, dp conversion and
 * cache clearing. Each method is static and keeps no state.
 */
package com.md.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.md.model.MessageList;
import com.md.yleducationuser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用方法
 */
public class CommonUtil {

    public static void showToask(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //课程排序栏：3 价格升序，5 价格降序，4 类型
    public static void changeui(Context context, TextView tv1, TextView tv2, TextView tv3, TextView tv4, int type) {
        // tv1 and tv2 are not touched. tv3 gets the up arrow for type 3, the down arrow for 5 and
        // the plain sort icon otherwise, and tv4 is highlighted only for type 4.
        setRight(context, tv3, type == 3 ? R.drawable.icon_sort_up : type == 5 ? R.drawable.icon_sort_down : R.drawable.icon_sort);
        setRight(context, tv4, type == 4 ? R.drawable.icon_arrow_down_sel : R.drawable.icon_arrow_down);
    }

    //筛选栏：选中的箭头变色
    public static void changeui2(Context context, TextView tv1, TextView tv2, TextView tv3, TextView tv4, int type) {
        TextView[] tvs = {tv1, tv2, tv3, tv4};
        // Index i maps to type i + 1, so type 2 highlights tv2, and any type outside 1 to 4 resets
        // all four arrows.
        for (int i = 0; i < tvs.length; i++)
            setRight(context, tvs[i], type == i + 1 ? R.drawable.icon_arrow_down_sel : R.drawable.icon_arrow_down);
    }

    private static void setRight(Context context, TextView tv, int res) {
        Drawable drawable = context.getResources().getDrawable(res);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing without them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    //根据生日算年龄
    public static String getAgeByBirths(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Counts whole months. For example, a birth in month 3 on day 15 and today one year later
        // in month 5 on day 10 gives 12 + 2 = 14, minus one because day 10 is before day 15, so 13
        // months, shown as 1岁.
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) months--;
        // A birth date in the future gives a negative count, which is clamped to 0 and shown as
        // 0个月.
        if (months < 0) months = 0;
        // Under 12 months shows months; otherwise it shows whole years with the remainder dropped,
        // so 23 months gives 1岁.
        return months >= 12 ? months / 12 + "岁" : months + "个月";
    }

    public static void setwidhe(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet attached may have no layout params, so fresh ones are made; width
        // and height are raw pixels or the MATCH_PARENT and WRAP_CONTENT constants.
        if (params == null) params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    //禁止输入特殊字符
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        final Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\]");
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted text if any character in it matches, so
                // pasting text containing one symbol inserts none of it; returning null keeps the
                // input as typed. setFilters replaces any filters already on the field, such as a
                // length limit.
                return pattern.matcher(source.toString()).find() ? "" : null;
            }
        }});
    }

    //轮播图地址
    public static List<String> getarraylist(ArrayList<MessageList.DataBean> data) {
        List<String> list = new ArrayList<>();
        for (MessageList.DataBean bean : data) list.add(bean.getSliderImg());
        return list;
    }

    public static int dip2px(Context context, double dp) {
        // Adds 0.5 before the int cast to round to the nearest pixel: 10dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //清除缓存
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteDir(f);
            // Directories are emptied first so that deleting them can succeed; the cache folders
            // themselves are kept, because only their contents are deleted.
            f.delete();
        }
    }
}
