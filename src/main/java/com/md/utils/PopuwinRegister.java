/*
 * Shows two bottom-sheet pickers built from the same three-wheel layout: a year, month and day
 * date picker, and a three-level picker filled from the provinceadd.json data loaded through
 * GetJsonDataUtil. Each method inflates the layout, gives the wheels their adapters, hands the
 * view to a BottomBaseDialog and shows it. It then wires the cancel text to dismiss, and the
 * confirm text to dismiss and pass the chosen values to the caller's callback. Scroll listeners on
 * earlier wheels rebuild the adapters of later wheels. The three-level picker keeps its current
 * lists in the static arrays data1 to data3, which its listeners replace and its confirm handler
 * reads.
 */
package com.md.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.google.gson.Gson;
import com.md.model.JsonBean;
import com.md.wheelview.OnWheelScrollListener;
import com.md.wheelview.WheelView;
import com.md.wheelview.adapter.ArrayWheelAdapter;
import com.md.wheelview.adapter.NumericWheelAdapter;
import com.md.yleducationuser.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class PopuwinRegister {

	/**
	 * Each wheel index maps to its value by an offset: year = index + 1950, month = index + 1, day
	 * = index + 1. Both the month listener and the confirm handler decode the wheels this way.
	 */
	public static void showpopubri(final Activity context, final PopupWindowsCallBack t) {
		View v = View.inflate(context, R.layout.popu_bri, null);
		final WheelView wv1 = v.findViewById(R.id.wl_1);
		final WheelView wv2 = v.findViewById(R.id.wl_2);
		final WheelView wv3 = v.findViewById(R.id.wl_3);
		TextView quxiao = v.findViewById(R.id.tv_quxiao);
		TextView queding = v.findViewById(R.id.tv_queding);

		Calendar c = Calendar.getInstance();

		// The years run from 1950 to the current year, and the index current year - 1950 selects
		// the last item, which is the current year.
		wv1.setViewAdapter(new NumericWheelAdapter(context, 1950, c.get(Calendar.YEAR)));
		wv1.setCurrentItem(c.get(Calendar.YEAR) - 1950);

		wv2.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
		// Calendar.MONTH is zero-based, so it is already the index of the current month in the 1
		// to 12 adapter.
		wv2.setCurrentItem(c.get(Calendar.MONTH));

		wv3.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
		wv3.setCurrentItem(c.get(Calendar.DATE) - 1);

		wv2.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the month wheel has this listener. When it stops, the day wheel's range is
				// rebuilt from the chosen month and the year shown on the year wheel at that
				// moment.
				int n_year = wv1.getCurrentItem() + 1950;
				int n_month = wv2.getCurrentItem() + 1;
				switch (n_month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					wv3.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					wv3.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
					break;
				case 2:
					// This is the Gregorian leap year rule: 2000 and 2024 give February 29 days,
					// while 1900 and 2023 give 28.
					if ((n_year % 4 == 0 && n_year % 100 != 0)
							|| n_year % 400 == 0)
						wv3.setViewAdapter(new NumericWheelAdapter(context, 1,
								29));
					else
						wv3.setViewAdapter(new NumericWheelAdapter(context, 1,
								28));
					break;

				}
				// The selection goes back to day 1 whenever the range is rebuilt, so an index such
				// as 30 (day 31) never stays selected in a 30-day range.
				wv3.setCurrentItem(0);
			}
		});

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
				// Month and day are padded to two digits. For example, year index 40, month index
				// 2 and day index 8 give 1990, 3 and 9, and the string 1990-03-09.
				dialog.dismiss();

				int n_year = wv1.getCurrentItem() + 1950;
				int n_month = wv2.getCurrentItem() + 1;
				int n_day = wv3.getCurrentItem() + 1;
				String month = n_month + "", day = n_day + "";
				if (n_month < 10)
					month = "0" + n_month;
				if (n_day < 10)
					day = "0" + n_day;

				t.doWork(n_year + "-" + month + "-" + day);
			}
		});
	}

	// ****************************选择城市********************************

	static String[] data1, data2, data3;

	/*
	 * 
	 * 此时显示为城市/地区
	 * 
	 * */
	public static void showcity(final Activity context,
			final PopupWindowsexCallBack t) {
		// The three wheels start on the top-level names, the city names of the first top-level
		// entry, and the area strings of that entry's first city. This matches the wheels' initial
		// zero positions.
		String JsonData = new GetJsonDataUtil().getJson(context,
				"provinceadd.json");

		final ArrayList<JsonBean> jsonBean = parseData(JsonData);// 用Gson 转成实体
		data1 = new String[jsonBean.size()];
		for (int i = 0; i < jsonBean.size(); i++) {
			data1[i] = jsonBean.get(i).getName();
		}
		data2 = new String[jsonBean.get(0).getCityList().size()];
		for (int j = 0; j < jsonBean.get(0).getCityList().size(); j++) {
			data2[j] = jsonBean.get(0).getCityList().get(j).getName();
		}
		data3 = new String[jsonBean.get(0).getCityList().get(0).getArea()
				.size()];
		for (int k = 0; k < jsonBean.get(0).getCityList().get(0).getArea()
				.size(); k++) {
			data3[k] = jsonBean.get(0).getCityList().get(0).getArea().get(k);
		}

		View v = View.inflate(context, R.layout.popu_bri, null);
		final WheelView wv1 = v.findViewById(R.id.wl_1);
		final WheelView wv2 = v.findViewById(R.id.wl_2);
		final WheelView wv3 = v.findViewById(R.id.wl_3);
		TextView quxiao = v.findViewById(R.id.tv_quxiao);
		TextView queding = v.findViewById(R.id.tv_queding);

		wv1.setViewAdapter(new ArrayWheelAdapter<String>(context, data1));
		wv2.setViewAdapter(new ArrayWheelAdapter<String>(context, data2));
		wv3.setViewAdapter(new ArrayWheelAdapter<String>(context, data3));
		wv1.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the top wheel stops, both lower wheels return to their first item and their
				// lists are rebuilt from the newly selected entry. The bottom wheel uses that
				// entry's first city, to match its reset index.
				wv2.setCurrentItem(0);
				wv3.setCurrentItem(0);

				data2 = new String[jsonBean.get(wv1.getCurrentItem())
						.getCityList().size()];
				for (int j = 0; j < jsonBean.get(wv1.getCurrentItem())
						.getCityList().size(); j++) {
					data2[j] = jsonBean.get(wv1.getCurrentItem()).getCityList()
							.get(j).getName();
				}
				data3 = new String[jsonBean.get(wv1.getCurrentItem())
						.getCityList().get(0).getArea().size()];
				for (int k = 0; k < jsonBean.get(wv1.getCurrentItem())
						.getCityList().get(0).getArea().size(); k++) {
					data3[k] = jsonBean.get(wv1.getCurrentItem()).getCityList()
							.get(0).getArea().get(k);
				}
				wv2.setViewAdapter(new ArrayWheelAdapter<String>(context, data2));
				wv3.setViewAdapter(new ArrayWheelAdapter<String>(context, data3));

			}
		});
		wv2.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the middle wheel stops, only the bottom wheel is rebuilt, from the areas of
				// the chosen city in the chosen top-level entry.
				wv3.setCurrentItem(0);

				data3 = new String[jsonBean.get(wv1.getCurrentItem())
						.getCityList().get(wv2.getCurrentItem()).getArea()
						.size()];
				for (int k = 0; k < jsonBean.get(wv1.getCurrentItem())
						.getCityList().get(wv2.getCurrentItem()).getArea()
						.size(); k++) {
					data3[k] = jsonBean.get(wv1.getCurrentItem()).getCityList()
							.get(wv2.getCurrentItem()).getArea().get(k);
				}
				wv3.setViewAdapter(new ArrayWheelAdapter<String>(context, data3));

			}
		});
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
				// Reads the static arrays as the last scroll listener left them, so the callback
				// gets the city name at the middle wheel and the area string at the bottom wheel.
				// The top-level name is not passed.
				t.doWork(data2[wv2.getCurrentItem()],
						data3[wv3.getCurrentItem()]);
			}
		});
	}

	/**
	 * Receives the two-value result of showcity.
	 */
	public interface PopupWindowsexCallBack {
		public void doWork(String str1, String str2);
	}

	// -------------------------获取城市数据的方法
	public static ArrayList<JsonBean> parseData(String result) {// Gson 解析
		// Each array element is turned back into a JSON string and mapped onto JsonBean with Gson.
		// Any exception, such as unparsable input or a non-object element for which optJSONObject
		// returns null, is printed and ends the loop. The entries parsed up to that point are
		// returned, so bad input can yield an empty list.
		ArrayList<JsonBean> detail = new ArrayList<JsonBean>();
		try {
			JSONArray data = new JSONArray(result);
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				JsonBean entity = gson.fromJson(data.optJSONObject(i)
						.toString(), JsonBean.class);
				detail.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Receives the single yyyy-MM-dd string from showpopubri.
	 */
	public interface PopupWindowsCallBack {
		public void doWork(String str1);
	}

}
