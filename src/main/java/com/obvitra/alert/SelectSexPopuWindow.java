/*
 * A bottom popup that lets the user pick one of two sex options on a single wheel. The constructor
 * builds the layout in initView, then initData fills the wheel from sexDatas. Tapping the
 * right-hand header text passes the item under the wheel's current position to the
 * SexSubmitCallBack. Tapping the left-hand text dismisses the window.
 */
package com.obvitra.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import kankan.wheel.widget.WheelView;

public class SelectSexPopuWindow extends PopupWindow implements View.OnClickListener {
	Context context;
	SexSubmitCallBack callBack;

	TextAdapter adapter_sex;
	WheelView wv_sex;

	/**
	 * The wheel's current position is used directly as an index into this list, so the wheel's
	 * items must stay in the same order as this list.
	 */
	private ArrayList<ChoiceItem> sexDatas;

	/**
	 * initView must run first, because initData writes into the adapter and wheel that initView
	 * creates.
	 */
	public SelectSexPopuWindow(Context context, SexSubmitCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;
		initView();
		initData();
	}

	/**
	 * Receives the window itself and the chosen item; this class does not dismiss the window on
	 * submit.
	 */
	public interface SexSubmitCallBack {
		void callBack(SelectSexPopuWindow window, ChoiceItem sex);
	}

	private void initView() {

		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setBackgroundColor(Color.WHITE);
		ll_main.setOrientation(LinearLayout.VERTICAL);

		View v_line = new View(context);
		v_line.setBackgroundColor(Color.parseColor("#dedede"));
		// A full-width divider, 3 high, across the top edge of the white panel.
		Factory.addToLinearLayout(ll_main, v_line, Factory
				.createLinearLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, 3));

		int color = Color.parseColor("#666666");
		// top
		RelativeLayout rl_top = new RelativeLayout(context);
		LinearLayout.LayoutParams ll_top_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_main.addView(rl_top, ll_top_params);

		TextView tv_cancle = new TextView(context);
		// This id and 110232 are the values onClick switches on; changing one means changing the
		// matching case there.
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
				Axis.scaleY(400));
		ll_main.addView(ll_wv, ll_wv_params);
		// With width WRAP_CONTENT and weight 1, the wheel, the only child of ll_wv, takes all of
		// the row's width.
		LinearLayout.LayoutParams lp_wv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);

		wv_sex = new WheelView(context);
		// Created without data; initData supplies the items and attaches the adapter to the wheel.
		adapter_sex = new TextAdapter(context, null);
		adapter_sex.setTextSize(Axis.scaleTextSize(43));
		adapter_sex.setTextColor(color);
		ll_wv.addView(wv_sex, lp_wv);

		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(ll_main);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// A fully transparent background drawable for the popup window.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 110231:
			dismiss();
			break;
		case 110232:
			// The current wheel position indexes sexDatas, so position 0 yields the item with id
			// "1" and position 1 the item with id "2".
			callBack.callBack(this, sexDatas.get(wv_sex.getCurrentItem()));
			break;

		default:
			break;
		}

	}

	private void initData() {

		sexDatas = new ArrayList<ChoiceItem>();
		ChoiceItem item = new ChoiceItem();
		// Ids "1" and "2" are what callers receive through ChoiceItem.getId; the names are what
		// the wheel shows.
		item.setId("1");
		item.setName("男");
		sexDatas.add(item);

		item = new ChoiceItem();
		item.setId("2");
		item.setName("女");
		sexDatas.add(item);
		// The list is converted with MYunAddressDataCache.listToarray before it reaches the
		// adapter, and only then is the adapter attached to the wheel.
		adapter_sex.setDatas(MYunAddressDataCache.listToarray(sexDatas));
		wv_sex.setViewAdapter(adapter_sex);
	}

}
