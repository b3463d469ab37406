/*
 * Shows a confirmation screen built entirely in code: a header with a back action, a centered
 * image, a message line and a row ending in a label that counts down. A CountDownTimer, started
 * while the views are built, refreshes that label once per second for five seconds and then opens
 * MainActivity through UIHelper. onDestroy cancels the timer. onCreate must set context and dm
 * before getView runs, because the builder reads both.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

public class BindSuccessActivity extends Base {

	private RelativeLayout view;
	private DisplayMetrics dm;
	private TextView tv_second;
	private CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		dm = getResources().getDisplayMetrics();
		View v = getView();
		// setContentView adds the view to the window's content frame, and a view that still has a
		// parent cannot be added to another, so any parent is detached first.
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}
	
	private View getView(){
		// 第一层
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE); 
		
		// 头部
		HeaderView headView = new HeaderView(context, true, 0, "绑定成功", 50,
				Color.WHITE, "", 50, Color.WHITE);
		// The ids 1, 2 and 3 chain the vertical layout: the image sits BELOW id 1 (the header),
		// the message BELOW id 2 and the countdown row BELOW id 3, so changing an id means
		// changing the matching BELOW rule.
		headView.setId(1);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(132)));
		
		// 成功图片
		ImageView image = new ImageView(context);
		image.setId(2);
		image.setImageResource(R.drawable.icon_detail_logo);
		
		// 设置参数
		RelativeLayout.LayoutParams rl_image = new RelativeLayout.LayoutParams(
				Axis.scaleX(184), Axis.scaleX(188));
		rl_image.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl_image.addRule(RelativeLayout.BELOW,1);
		rl_image.setMargins(0, Axis.scaleY(80), 0, 0);
		view.addView(image, rl_image);
		
		// 提示文字
		TextView textView = new TextView(context);
		textView.setText("绑定成功!");
		textView.setTextSize(Axis.scaleTextSize(50));
		textView.setTextColor(Color.parseColor("#3eaf2c"));
		textView.setId(3);
		RelativeLayout.LayoutParams rl_tishiParams= new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tishiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl_tishiParams.addRule(RelativeLayout.BELOW,2);
		rl_tishiParams.topMargin = Axis.scaleX(30);
		view.addView(textView, rl_tishiParams);
		
		LinearLayout ll_tishi = new LinearLayout(context);
		ll_tishi.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rl_tishiParams1= new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tishiParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl_tishiParams1.addRule(RelativeLayout.BELOW,3);
		rl_tishiParams1.setMargins(0, Axis.scaleY(15), 0, 0);
		view.addView(ll_tishi, rl_tishiParams1);
		
		
		TextView tv_Tishi = new TextView(context);
		tv_Tishi.setText("正在为您跳转至乡货圈");
		// setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the text
		// render at exactly that many pixels.
		tv_Tishi.setTextSize(Axis.scale(38) / dm.scaledDensity);
		tv_Tishi.setTextColor(Color.parseColor("#dedede"));
		LinearLayout.LayoutParams ll_tvTishi = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_tvTishi.setMargins(0, 0, Axis.scaleX(10), 0);
		ll_tishi.addView(tv_Tishi, ll_tvTishi);
		
		// Created before the timer because onTick writes into it; it has no text until the first
		// tick arrives.
		tv_second = new TextView(context);
		LinearLayout.LayoutParams ll_tvSecond = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Five seconds in one-second steps; onTick shows whole seconds left by long division, so
		// 2500 ms remaining displays as 2S. Size and color are set again on every tick.
		timer = new CountDownTimer(5000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				tv_second.setText(millisUntilFinished/1000+"S");
				tv_second.setTextSize(Axis.scale(39) / dm.scaledDensity);
				tv_second.setTextColor(Color.parseColor("#3eaf2c"));
			}
			
			@Override
			public void onFinish() {
				// When the countdown runs out, MainActivity is opened without any user action.
				UIHelper.toActivityCommon(context, MainActivity.class);
			}
		}.start();
		
		ll_tishi.addView(tv_second, ll_tvSecond);
		
		return view;
	}

	@Override
	protected void onDestroy() {
		// Left before the countdown ended, the screen opens nothing more.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onChange(String eventType, Object data) {
		
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}

}
