/*
 * A bottom popup with five side-by-side wheels for year, month, day, hour and minute. initView
 * builds the header and the wheels with empty adapters, then initData fills every adapter from the
 * current Calendar time and may preselect that time. The year and month wheels share a scroll
 * listener that rebuilds the day list for the chosen month. On submit, the five labels are
 * stripped of their unit characters and joined into a "yyyy-MM-dd HH:mm" style string for the
 * callback.
 */
package com.obvitra.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.adapter.TextAdapter;
import com.obvitra.config.Config;
import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 年-月-日-时-分,选择器
 */
public class SelectTimeForFivePopuWindow extends PopupWindow implements View.OnClickListener {
	Context context;
	TimeSelectCallBack callBack;

	private TextAdapter adapter_year;
	private TextAdapter adapter_month;
	private TextAdapter adapter_day;
	private TextAdapter adapter_hour;
	private TextAdapter adapter_minute;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hour;
	private WheelView wv_minute;

	/**
	 * When ischecknew is true, every wheel is preselected to the current date and time; when
	 * false, the wheels keep their initial positions.
	 */
	public SelectTimeForFivePopuWindow(Context context, TimeSelectCallBack callBack, boolean ischecknew) {
		super(context);
		this.context = context;
		this.callBack = callBack;
		initView();
		initData(ischecknew);
	}

	public interface TimeSelectCallBack {
		/**
		 * dateTime has the form year-month-day hour:minute, with zero-padded month, day, hour and
		 * minute, e.g. "…-03-05 09:07".
		 */
		public void callBack(SelectTimeForFivePopuWindow window, String dateTime);
	}

	private void initView() {

		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setBackgroundColor(Color.WHITE);
		ll_main.setOrientation(LinearLayout.VERTICAL);

		View v_line = new View(context);
		v_line.setBackgroundColor(Color.parseColor("#dedede"));
		Factory.addToLinearLayout(ll_main, v_line, Factory
				.createLinearLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, 3));

		int color = Color.parseColor("#666666");
		// top
		RelativeLayout rl_top = new RelativeLayout(context);
		LinearLayout.LayoutParams ll_top_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_main.addView(rl_top, ll_top_params);

		TextView tv_cancle = new TextView(context);
		tv_cancle.setId(110231);
		tv_cancle.setTextSize(Axis.scaleTextSize(45));
		tv_cancle.setTextColor(color);
		tv_cancle.setText("取消");
		Factory.addToRelativeLayout(rl_top, tv_cancle, Factory.createRelativeLayoutParams(20, 20,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_cancle.setOnClickListener(this);

		TextView tv_submit = new TextView(context);
		tv_submit.setId(110232);
		tv_submit.setTextSize(Axis.scaleTextSize(45));
		tv_submit.setTextColor(color);
		tv_submit.setText("确定");
		tv_submit.setOnClickListener(this);
		RelativeLayout.LayoutParams rl_params = Factory.createRelativeLayoutParams(0, 20,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl_params.rightMargin = Axis.scaleX(20);
		Factory.addToRelativeLayout(rl_top, tv_submit, rl_params);
		tv_submit.setOnClickListener(this);

		View v_line1 = new View(context);
		v_line1.setBackgroundColor(Color.parseColor("#dedede"));
		Factory.addToLinearLayout(ll_main, v_line1, Factory
				.createLinearLayoutParams(0, 20, ViewGroup.LayoutParams.MATCH_PARENT, 3));

		// content

		LinearLayout ll_wv = new LinearLayout(context);
		ll_wv.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_wv_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Axis.scaleY(600));
		ll_main.addView(ll_wv, ll_wv_params);
		// One params object is shared by all five wheels, so each gets width
		// Axis.scaleX(Config.width / 5) (integer division) and the full row height.
		LinearLayout.LayoutParams lp_wv = new LinearLayout.LayoutParams(Axis.scaleX(Config.width / 5),
				ViewGroup.LayoutParams.MATCH_PARENT);

		wv_year = new WheelView(context);
		adapter_year = new TextAdapter(context, null);
		adapter_year.setTextSize(Axis.scaleTextSize(42));
		adapter_year.setTextColor(color);
		ll_wv.addView(wv_year, lp_wv);

		wv_month = new WheelView(context);
		adapter_month = new TextAdapter(context, null);
		adapter_month.setTextSize(Axis.scaleTextSize(42));
		adapter_month.setTextColor(color);
		ll_wv.addView(wv_month, lp_wv);

		wv_day = new WheelView(context);
		adapter_day = new TextAdapter(context, null);
		adapter_day.setTextSize(Axis.scaleTextSize(42));
		adapter_day.setTextColor(color);
		ll_wv.addView(wv_day, lp_wv);

		wv_hour = new WheelView(context);
		adapter_hour = new TextAdapter(context, null);
		adapter_hour.setTextSize(Axis.scaleTextSize(42));
		adapter_hour.setTextColor(color);
		ll_wv.addView(wv_hour, lp_wv);

		wv_minute = new WheelView(context);
		adapter_minute = new TextAdapter(context, null);
		adapter_minute.setTextSize(Axis.scaleTextSize(42));
		adapter_minute.setTextColor(color);
		ll_wv.addView(wv_minute, lp_wv);

		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(ll_main);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// A background drawable is set on the popup window.
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 110231:
			dismiss();
			break;
		case 110232:
			// Each label loses its suffix character: "03月" becomes "03", "05日" becomes "05", "09时"
			// becomes "09", and "07分" becomes "07". The parts are joined as year-month-day
			// hour:minute.
			String datetime = new StringBuilder(adapter_year.getDataByPos(wv_year.getCurrentItem()).replace("年", ""))
					.append("-").append(adapter_month.getDataByPos(wv_month.getCurrentItem()).replace("月", "")).append(
							"-").append(adapter_day.getDataByPos(wv_day.getCurrentItem()).replace("日", "")).append(" ")
					.append(adapter_hour.getDataByPos(wv_hour.getCurrentItem()).replace("时", "")).append(":").append(
							adapter_minute.getDataByPos(wv_minute.getCurrentItem()).replace("分", "")).toString();
			// The callback is optional here; with none set, submit does nothing.
			if (null != callBack)
				callBack.callBack(this, datetime);
			break;

		default:
			break;
		}

	}

	private void initData(boolean ischecknew) {
		// Every "current" value below is read once from the device clock when the window is built.
		Calendar c = Calendar.getInstance();

		int cusyear = 0;
		int cusmonth = 0;
		int cusday = 0;
		int cushour = 0;
		int cusminute = 0;

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		List<String> adapterdata = new ArrayList<String>();

		// Covers the years Y-10 through Y+9, 20 entries, so today's year Y always lands at index
		// 10.
		for (int i = year - 10; i < year + 10; i++) {
			adapterdata.add(new StringBuilder().append(i).append("年").toString());

			if (i == year) {
				cusyear = adapterdata.size() - 1;
			}

		}
		adapter_year.setDatas(adapterdata);
		wv_year.setViewAdapter(adapter_year);

		adapterdata = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			// Labels are "01月" to "12月"; month is 1-based after the +1 above, so cusmonth is
			// month-1.
			adapterdata.add(String.format("%02d月", i));
			if (i == month) {
				cusmonth = adapterdata.size() - 1;
			}
		}
		adapter_month.setDatas(adapterdata);
		wv_month.setViewAdapter(adapter_month);

		// when preselecting today, the day list must match the current year and month
		int maxday = ischecknew ? getDay(year, month) : getDay(Integer.parseInt(adapter_year.getDataByPos(wv_year.getCurrentItem()).replace("年", "")),
				Integer.parseInt(adapter_month.getDataByPos(wv_month.getCurrentItem()).replace("月", "")));
		adapterdata = new ArrayList<String>();
		// cusday becomes day-1 only if today's day fits in the list. When ischecknew is false,
		// maxday comes from the year and month at the wheels' current positions, and if today's
		// day exceeds it, cusday stays 0.
		for (int i = 1; i <= maxday; i++) {
			adapterdata.add(String.format("%02d日", i));
			if (i == day) {
				cusday = adapterdata.size() - 1;
			}
		}

		adapter_day.setDatas(adapterdata);
		wv_day.setViewAdapter(adapter_day);

		adapterdata = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Hours run from "00时" to "23时", so cushour equals the hour of day.
			adapterdata.add(String.format("%02d时", i));
			if (i == hour) {
				cushour = adapterdata.size() - 1;
			}
		}
		adapter_hour.setDatas(adapterdata);
		wv_hour.setViewAdapter(adapter_hour);

		adapterdata = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			// Minutes run from "00分" to "59分", so cusminute equals the minute.
			adapterdata.add(String.format("%02d分", i));
			if (i == minute) {
				cusminute = adapterdata.size() - 1;
			}
		}
		adapter_minute.setDatas(adapterdata);
		wv_minute.setViewAdapter(adapter_minute);

		// Only the year and month wheels get this listener, because only they affect the day
		// count; hour and minute changes need no rebuild.
		wv_year.addScrollingListener(yearChangedListener);
		wv_month.addScrollingListener(yearChangedListener);
		// Preselection happens after all adapters are set, so every index refers to a filled list.
		if (ischecknew) {
			wv_year.setCurrentItem(cusyear);
			wv_month.setCurrentItem(cusmonth);
			wv_day.setCurrentItem(cusday);
			wv_hour.setCurrentItem(cushour);
			wv_minute.setCurrentItem(cusminute);
		}
	}

	/**
	 * Whenever a year or month scroll ends, the day wheel is rebuilt for that year and month.
	 */
	private OnWheelScrollListener yearChangedListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// The year and month are parsed back from the labels by dropping their suffix, e.g.
			// "02月" gives 2.
			int maxday = getDay(Integer.parseInt(adapter_year.getDataByPos(wv_year.getCurrentItem()).replace("年", "")),
					Integer.parseInt(adapter_month.getDataByPos(wv_month.getCurrentItem()).replace("月", "")));
			List<String> adapterdata = new ArrayList<String>();
			for (int i = 1; i <= maxday; i++) {
				adapterdata.add(String.format("%02d日", i));
			}
			adapter_day.setDatas(adapterdata);
			wv_day.setViewAdapter(adapter_day);
			// The day always resets to the first entry, so a previously chosen day is not kept
			// after changing year or month.
			wv_day.setCurrentItem(0);
		}
	};

	/**
	 * Returns the number of days in a 1-based month: 31, 30, or 28/29 for February.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		// leap year
		boolean flag = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		// For example, month 2 gets 29 in a year divisible by 4 but not by 100, or in one
		// divisible by 400. A year divisible by 100 but not by 400 gets 28.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		// Months 4, 6, 9 and 11, and any value outside 1–12, get 30.
		default:
			day = 30;
			break;
		}
		return day;
	}
}
