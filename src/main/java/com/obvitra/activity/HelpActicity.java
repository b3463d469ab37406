/*
 * Shows a help menu of four question rows under a titled header, and tapping a row opens its help
 * page in WebViewActivity. Each row carries a tag string. onClick maps that tag to a page address,
 * passes the address as the obj extra along with the title 帮助, and starts the web screen.
 */
package com.obvitra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvitra.Base;
import com.obvitra.factory.Axis;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;
import com.obvitra.view.PIMItemView;

/**
 * Handles clicks for all four rows itself and tells them apart by tag.
 */
public class HelpActicity extends Base implements OnClickListener {
	private RelativeLayout view;

	private HeaderView headView;
	private PIMItemView pimItem1;
	private PIMItemView pimItem2;
	private PIMItemView pimItem3;
	private PIMItemView pimItem4;
	/**
	 * Holds only the most recent separator, because each separator is a new View assigned here in
	 * turn.
	 */
	private View line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		View v = getView();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}

	private View getView() {
		view = new RelativeLayout(context);

		// 设置背景色为白色
		view.setBackgroundColor(Color.WHITE);

		// 标题栏
		headView = new HeaderView(context, true, 0, "帮助", 50, Color.WHITE, "",
				50, Color.WHITE);
		// The list below uses id 1 in its BELOW rule, so the two values must stay equal.
		headView.setId(1);
		headView.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
		LinearLayout ll_item = new LinearLayout(context);
		ll_item.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rl_itemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rl_itemParams.addRule(RelativeLayout.BELOW, 1);
		view.addView(ll_item, rl_itemParams);

		pimItem1 = new PIMItemView(context, "一、如何申请分享家？", 45, 48, true);
		// The tag is the key onClick uses to pick the page, so changing it means changing the
		// matching string there.
		pimItem1.setTag("pimItem1");
		// These params are reused for all four rows, giving each the same height. ll_lineParams is
		// shared the same way by the separators.
		LinearLayout.LayoutParams ll_pimItem1Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_item.addView(pimItem1, ll_pimItem1Params);
		pimItem1.setOnClickListener(this);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		LinearLayout.LayoutParams ll_lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		ll_item.addView(line, ll_lineParams);

		pimItem2 = new PIMItemView(context, "二、如何玩转拼团？", 45, 48, true);
		pimItem2.setTag("pimItem2");
		ll_item.addView(pimItem2, ll_pimItem1Params);
		pimItem2.setOnClickListener(this);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		ll_item.addView(line, ll_lineParams);

		pimItem3 = new PIMItemView(context, "三、包团流程是什么？", 45, 48, true);
		pimItem3.setTag("pimItem3");
		ll_item.addView(pimItem3, ll_pimItem1Params);
		pimItem3.setOnClickListener(this);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		ll_item.addView(line, ll_lineParams);

		pimItem4 = new PIMItemView(context, "四、使用说明", 45, 48, true);
		pimItem4.setTag("pimItem4");
		ll_item.addView(pimItem4, ll_pimItem1Params);
		pimItem4.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		String url = null;
		// Each branch sets the page address for one row's tag, comparing the tag as a string.
		if (v.getTag().toString().equals("pimItem1")) {
			// 第一条
			url = "http://static.example/xhqapp/helpPage/help1.html";
		} else if (v.getTag().toString().equals("pimItem2")) {
			// 第二条
			url = "http://static.example/xhqapp/helpPage/help2.html";
		} else if (v.getTag().toString().equals("pimItem3")) {
			// 第三条
			url = "http://static.example/xhqapp/helpPage/help3.html";
		} else if (v.getTag().toString().equals("pimItem4")) {
			// 第四条
			url = "http://static.example/xhqapp/helpPage/help4.html";
		}
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		// If a WebViewActivity is already in the task, the activities above it are closed instead
		// of another one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		// WebViewActivity receives the address under obj and the header text under title.
		bundle.putString("obj", url);
		bundle.putString("title", "帮助");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 广播
	 */
	@Override
	protected void onChange(String eventType, Object data) {
	}

	/**
	 * 设置监听的事件
	 */
	@Override
	protected String[] getObserverEventType() {
		// No events are listed, and onChange does nothing.
		return null;
	}

}
