/*
 * Shows a bottom-sheet picker with three fixed wheels: today or tomorrow, a whole hour from 8:00
 * to 20:00, and a minute count from 5 to 55 in steps of five. On confirm it passes the caller one
 * formatted date-time string. showpoputime and showbianjikebiao build the same wheels and produce
 * the same string, each wiring cancel to dismiss, and confirm to dismiss and then format. The date
 * is taken when confirm is clicked, not when the dialog opens. The nested callback interfaces are
 * separate types from the same-named ones in PopuwinRegister.
 */
package com.md.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.md.wheelview.WheelView;
import com.md.wheelview.adapter.ArrayWheelAdapter;
import com.md.yleducationuser.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PopuwinTime {

	public static void showpoputime(final Activity context, final PopupWindowsCallBack t) {
		View v = View.inflate(context, R.layout.popu_time, null);
		final WheelView wv1 = v.findViewById(R.id.wl_1);
		final WheelView wv2 = v.findViewById(R.id.wl_2);
		final WheelView wv3 = v.findViewById(R.id.wl_3);
		TextView quxiao = v.findViewById(R.id.tv_quxiao);
		TextView queding = v.findViewById(R.id.tv_queding);

		String[] data1 = new String[] { "今天", "明天" };
		// Each hour label ends in two zeros and each minute label in the two-character unit 分钟.
		// Confirm strips the last two characters from both, so the labels must keep that shape.
		String[] data2 = new String[] { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00" };
		String[] data3 = new String[] { "5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟", "35分钟", "40分钟", "45分钟", "50分钟", "55分钟" };
		Calendar c = Calendar.getInstance();

		wv1.setViewAdapter(new ArrayWheelAdapter<String>(context, data1));
		wv2.setViewAdapter(new ArrayWheelAdapter<String>(context, data2));
		wv3.setViewAdapter(new ArrayWheelAdapter<String>(context, data3));

		final BottomBaseDialog dialog = new BottomBaseDialog(context) {
			public View onCreateView() {

				return v;
			};

			@Override
			public void setUiBeforShow() {

			}
		};
		dialog.show();
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String time1 = "";
				// Index 0 formats the current date. Any other index adds one day through
				// GregorianCalendar, which rolls over the ends of months and years.
				if (wv1.getCurrentItem() == 0) {// 今天
					Date dt = new Date();
					time1 = new SimpleDateFormat("yyyy-MM-dd").format(dt);
				} else {// 明天
					Date dt = new Date();
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(dt);
					calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
					dt = calendar.getTime(); // 这个时间就是日期往后推一天的结果
					time1 = new SimpleDateFormat("yyyy-MM-dd").format(dt);
				}

				// For example, 8:00 becomes 8: and is padded to 08:, and 5分钟 becomes 5 and is
				// padded to 05, so the callback gets the date, a space and 08:05. The labels 10:00
				// and 10分钟 already strip to three and two characters and give 10:10.
				StringBuffer sb = new StringBuffer(data2[wv2.getCurrentItem()]);
				sb.delete(sb.length() - 2, sb.length());
				String time2 = sb.toString();

				StringBuffer sb1 = new StringBuffer(data3[wv3.getCurrentItem()]);
				sb1.delete(sb1.length() - 2, sb1.length());
				String time3 = sb1.toString();
				if (time3.length() == 1)
					time3 = "0" + time3;
				if (time2.length() == 2)
					time2 = "0" + time2;
				t.doWork(time1 + " " + time2 + time3);
			}
		});
	}

	/*
	 * 
	 * 此时编辑课表显示 今天/时间/时长
	 * 
	 * */
	public static void showbianjikebiao(final Activity context, final PopupWindowsCallBack t) {
		// Builds the same wheels and the same result format as showpoputime, so a change to the
		// labels or the padding needs to be made in both.
		View v = View.inflate(context, R.layout.popu_time, null);
		final WheelView wv1 = v.findViewById(R.id.wl_1);
		final WheelView wv2 = v.findViewById(R.id.wl_2);
		final WheelView wv3 = v.findViewById(R.id.wl_3);
		TextView quxiao = v.findViewById(R.id.tv_quxiao);
		TextView queding = v.findViewById(R.id.tv_queding);

		String[] data1 = new String[] { "今天", "明天" };
		String[] data2 = new String[] { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00" };
		String[] data3 = new String[] { "5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟", "35分钟", "40分钟", "45分钟", "50分钟", "55分钟" };
		Calendar c = Calendar.getInstance();

		wv1.setViewAdapter(new ArrayWheelAdapter<String>(context, data1));
		wv2.setViewAdapter(new ArrayWheelAdapter<String>(context, data2));
		wv3.setViewAdapter(new ArrayWheelAdapter<String>(context, data3));

		final BottomBaseDialog dialog = new BottomBaseDialog(context) {
			public View onCreateView() {

				return v;
			};

			@Override
			public void setUiBeforShow() {

			}
		};
		dialog.show();
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String time1 = "";
				if (wv1.getCurrentItem() == 0) {// 今天
					Date dt = new Date();
					time1 = new SimpleDateFormat("yyyy-MM-dd").format(dt);
				} else {// 明天
					Date dt = new Date();
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(dt);
					calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
					dt = calendar.getTime(); // 这个时间就是日期往后推一天的结果
					time1 = new SimpleDateFormat("yyyy-MM-dd").format(dt);
				}

				StringBuffer sb = new StringBuffer(
						data2[wv2.getCurrentItem()]);
				sb.delete(sb.length() - 2, sb.length());
				String time2 = sb.toString();

				StringBuffer sb1 = new StringBuffer(data3[wv3.getCurrentItem()]);
				sb1.delete(sb1.length() - 2, sb1.length());
				String time3 = sb1.toString();
				// The padding lengths here rely on the same label shapes as in showpoputime: a
				// one-digit minute and a two-character hour such as 9: get a leading zero.
				if (time3.length()==1)time3="0"+time3;
				if (time2.length()==2)time2="0"+time2;
				t.doWork(time1 + " " + time2 + time3);
			}
		});
	}

	public static void showpopusex(final Activity context, final PopupWindowsexCallBack t) {

	}

	public static void showsountry(final Activity context, String[] data1, final PopupWindowsCallBack t) {

	}

	/**
	 * Receives a pair of strings; no method in this class calls it.
	 */
	public interface PopupWindowsexCallBack {
		public void doWork(String str1, String str2);
	}

	/**
	 * Receives the single date-time string from the two picker methods.
	 */
	public interface PopupWindowsCallBack {
		public void doWork(String str1);
	}

}
