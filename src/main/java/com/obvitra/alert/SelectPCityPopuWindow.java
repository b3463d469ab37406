/*
 * Shows a popup with two linked wheels for picking a province and then a city, and hands both
 * chosen ChoiceItem objects to an AddressSubmitCallBack. The constructor runs initView before
 * initData, because initData fills the adapters and wheels that initView creates. The province
 * list comes from MYunAddressDataCache with code "p", and the city list with code "c" plus the
 * chosen province's id. When the province wheel stops, the city list and city wheel are reloaded,
 * so the submitted pair always comes from matching lists.
 */
package com.obvitra.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.adapter.TextAdapter;
import com.obvitra.cache.MYunAddressDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;
import com.obvitra.model.ChoiceItem;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class SelectPCityPopuWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Each wheel pairs with the adapter and list of the same suffix, so a wheel's current index is
	 * an index into that list.
	 */
	WheelView wv_provinces;
	WheelView wv_city;

	TextAdapter adapter_provinces;
	TextAdapter adapter_city;

	/**
	 * onClick reads these lists by wheel index, so each one is replaced together with its adapter.
	 */
	private ArrayList<ChoiceItem> provinceDatas;
	private ArrayList<ChoiceItem> cityDatas;

	/**
	 * Runs after the province wheel settles. It loads the chosen province's cities, resets the
	 * city wheel to row 0 and then calls the city listener, which does nothing here.
	 */
	private OnWheelScrollListener provincesChangedListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Example: stopping on province row 3 loads the cities for the id of
			// provinceDatas.get(3).
			cityDatas = MYunAddressDataCache.getinstance().getDatasFormJson("c", provinceDatas.get(wv_provinces.getCurrentItem()).getId());
			adapter_city.setDatas(MYunAddressDataCache.listToarray(cityDatas));
			wv_city.setViewAdapter(adapter_city);
			// Row 0 keeps the city index valid when the new city list is shorter than the previous
			// one.
			wv_city.setCurrentItem(0);
			cityChangedListener.onScrollingFinished(wv_city);
		}
	};
	/**
	 * Attached to the city wheel and called by the province listener, but it has no work, since no
	 * level sits below city in this popup.
	 */
	private OnWheelScrollListener cityChangedListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	Context context;
	AddressSubmitCallBack callBack;

	/**
	 * initView must run before initData; otherwise the wheels and adapters that initData uses are
	 * still null.
	 */
	public SelectPCityPopuWindow(Context context, AddressSubmitCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;
		initView();
		initData();
	}

	/**
	 * Builds a divider, a bar with cancel on the left and submit on the right, a second divider,
	 * and a row with two wheels. The ids 110231 and 110232 set here are the values onClick
	 * switches on.
	 */
	private void initView() {
		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setBackgroundColor(Color.WHITE);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		{
			View v_line = new View(context);
			v_line.setBackgroundColor(Color.parseColor("#dedede"));
			Factory.addToLinearLayout(ll_main, v_line, Factory.createLinearLayoutParams(0, 0,
					ViewGroup.LayoutParams.MATCH_PARENT, 3));
		}

		int color = Color.parseColor("#666666");

		{
			RelativeLayout rl_top = new RelativeLayout(context);
			ll_main.addView(rl_top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			{
				TextView tv_cancle = new TextView(context);
				tv_cancle.setId(110231);
				tv_cancle.setTextSize(Axis.scaleTextSize(45));
				tv_cancle.setTextColor(color);
				tv_cancle.setText("取消");
				Factory.addToRelativeLayout(rl_top, tv_cancle, Factory.createRelativeLayoutParams(20, 20,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tv_cancle.setOnClickListener(this);
			}
			{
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
			}
		}

		{
			View v_line = new View(context);
			v_line.setBackgroundColor(Color.parseColor("#dedede"));
			Factory.addToLinearLayout(ll_main, v_line, Factory.createLinearLayoutParams(0, 20,
					ViewGroup.LayoutParams.MATCH_PARENT, 3));
		}

		{
			LinearLayout ll_wv = new LinearLayout(context);
			ll_wv.setOrientation(LinearLayout.HORIZONTAL);
			ll_main.addView(ll_wv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Axis.scaleY(400)));

			// One weight-1 LayoutParams is shared by both wheels, so each takes half the row
			// width.
			LinearLayout.LayoutParams lp_wv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
			// 省
			{
				wv_provinces = new WheelView(context);
				adapter_provinces = new TextAdapter(context, null);
				adapter_provinces.setTextSize(Axis.scaleTextSize(43));
				adapter_provinces.setTextColor(color);
				ll_wv.addView(wv_provinces, lp_wv);
			}
			// 市或区
			{
				wv_city = new WheelView(context);
				adapter_city = new TextAdapter(context, null);
				adapter_city.setTextSize(Axis.scaleTextSize(43));
				adapter_city.setTextColor(color);
				ll_wv.addView(wv_city, lp_wv);
			}
		}

		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setContentView(ll_main);
		this.setFocusable(true);
		// Being outside-touchable, with a background drawable set, lets touches outside the
		// content dismiss the popup.
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Cancel dismisses. Submit passes the province and city under the wheels to the callback
	 * without dismissing. Both lists must be non-empty, or the get calls throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 110231:
			this.dismiss();
			break;
		case 110232:
			callBack.callBack(this, provinceDatas.get(wv_provinces.getCurrentItem()), cityDatas.get(wv_city.getCurrentItem()));
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the provinces and seeds the city wheel from the first one, matching the row 0 both
	 * wheels start on. provinceDatas.get(0) requires at least one province.
	 */
	private void initData() {
		provinceDatas = MYunAddressDataCache.getinstance().getDatasFormJson("p", "");
		adapter_provinces.setDatas(MYunAddressDataCache.listToarray(provinceDatas));
		wv_provinces.setViewAdapter(adapter_provinces);
		wv_provinces.addScrollingListener(provincesChangedListener);

		cityDatas = MYunAddressDataCache.getinstance().getDatasFormJson("c", provinceDatas.get(0).getId());
		adapter_city.setDatas(MYunAddressDataCache.listToarray(cityDatas));
		wv_city.setViewAdapter(adapter_city);
		wv_city.addScrollingListener(cityChangedListener);
	}

	/**
	 * Called only from the submit click; it gets the popup so the receiver decides when to dismiss
	 * it.
	 */
	public interface AddressSubmitCallBack {
		/**
		 * 回调函数
		 * 
		 * @param popuWindow
		 * @param pinfo
		 *            省
		 * @param cinfo
		 *            市
		 */
		void callBack(SelectPCityPopuWindow popuWindow, ChoiceItem pinfo, ChoiceItem cinfo);
	}
}
