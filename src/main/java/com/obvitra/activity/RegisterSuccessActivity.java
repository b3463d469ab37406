/*
 * Shows the post-registration screen with a five-second countdown that closes it on its own and a
 * button that leads to the personal-data screen. onCreate builds the whole view tree in code
 * through getView, which also posts the first countdown tick on authHandler. authrunnable reposts
 * itself once a second and shares secNub with onClick, which stops the chain by setting secNub to
 * -1. onDestroy drops any tick still queued.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

/**
 * 注册成功
 * @title        RegisterSuccessActivity.java  
 */
public class RegisterSuccessActivity extends Base implements View.OnClickListener{
	private DisplayMetrics dm;
	
	private TextView tv_wanshanData;
	private TextView tv_second;
	private RelativeLayout view;
	/**
	 * Seconds left on the countdown, shown as for example "5S"; -1 means the button was tapped and
	 * no further tick acts or reposts.
	 */
	private int secNub = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getInstance();
		// Must be set before getView, which divides by dm.scaledDensity for every text size it
		// sets.
		dm = getResources().getDisplayMetrics();
		
		View v = getView();
		// A view can have only one parent, so it is detached from any parent before it becomes the
		// content view.
		ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        setContentView(v);
	}
	/**
	 *获取主View 
	 */
	private View getView(){
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		
		HeaderView headView = new HeaderView(context, true,0,
				"注册成功",50,Color.WHITE,"",50,Color.WHITE);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			
			@Override
			public void OnBackClick(View v) {
				RegisterSuccessActivity.this.finish();
			}
		});
		view.addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, 
				Axis.scaleX(132)));
		
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.icon_reg_success);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams rl_image = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleX(283));
		rl_image.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		// The top margin equals the image height, Axis.scaleX(283), so the icon starts one
		// icon-height below the top of the layout.
		rl_image.setMargins(0,Axis.scaleX(283), 0, 0);
		view.addView(image, rl_image);

		LinearLayout ll_tishi = new LinearLayout(context);
		ll_tishi.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rl_tishiParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tishiParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		rl_tishiParams.setMargins(0,Axis.scaleX(590), 0, 0);
		view.addView(ll_tishi, rl_tishiParams);
		
		TextView tv_Tishi = new TextView(context);
		tv_Tishi.setText("正在为您跳转至乡货圈");
		// setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the drawn
		// text come out at Axis.scale(38) pixels.
		tv_Tishi.setTextSize(Axis.scale(38)/dm.scaledDensity);
		tv_Tishi.setTextColor(Color.parseColor("#888888"));

		LinearLayout.LayoutParams ll_tvTishi = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_tvTishi.setMargins(0, 0, Axis.scaleX(10), 0);
		
		ll_tishi.addView(tv_Tishi, ll_tvTishi);
		
		tv_second = new TextView(context);
		tv_second.setTextSize(Axis.scale(39)/dm.scaledDensity);
		tv_second.setTextColor(0xff3eaf2c);
		// Shows the starting value, "5S", before the first tick runs.
		tv_second.setText(secNub+"S");

		LinearLayout.LayoutParams ll_tvSecond = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_tishi.addView(tv_second, ll_tvSecond);
		
		tv_wanshanData = new TextView(this);
		tv_wanshanData.setBackgroundResource(R.drawable.logingreenbuttonstyle2);
		tv_wanshanData.setText("完善个人资料");
		tv_wanshanData.setTag("wanshanData");
		tv_wanshanData.setOnClickListener(this);
		tv_wanshanData.setGravity(Gravity.CENTER);
		tv_wanshanData.setTextColor(Color.WHITE);
		tv_wanshanData.setTextSize(Axis.scale(45)/dm.scaledDensity);
		RelativeLayout.LayoutParams rl_dataButton = new RelativeLayout.LayoutParams(
				Axis.scaleX(820), Axis.scaleX(120));
		rl_dataButton.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		// Anchored to the bottom edge with a bottom margin, unlike the views above, which are
		// placed with top margins.
		rl_dataButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_dataButton.setMargins(0, 0, 0, Axis.scaleX(497));
		view.addView(tv_wanshanData, rl_dataButton);
		
		// First tick one second after the view is built; later ticks are posted by authrunnable
		// itself.
		authHandler.postDelayed(authrunnable, 1000);
		
		return view;
	}
	
	@Override
	protected void onChange(String eventType, Object data) {
		
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
	
	Handler authHandler = new Handler();
    /**
     * At -1 it does nothing and does not repost; at 0 it shows "0S" again and finishes; otherwise
     * it decrements, shows the value and reposts. From 5, the label reads 4S, 3S, 2S, 1S and 0S at
     * seconds one to five, and the sixth tick finishes the activity.
     */
    Runnable authrunnable = new Runnable()
    {
		public void run()
        {
			if(secNub!=-1){
				if(secNub==0){
					tv_second.setText(secNub+"S");
					finish();
				}else{
					secNub=secNub-1;
					tv_second.setText(secNub+"S");
					authHandler.postDelayed(authrunnable, 1000);
				}			
			}
        }
    };

	@Override
	protected void onDestroy() {
		// Closed by the header's back (or the phone's), a pending tick would finish it again later.
		authHandler.removeCallbacks(authrunnable);
		super.onDestroy();
	}

	/**
	 * Only tv_wanshanData registers this listener, so the tag is never checked. Setting secNub to
	 * -1 makes any tick that still runs return without reposting.
	 */
	@Override
	public void onClick(View v) {
		getInstance().finish();
		UIHelper.toActivityCommon(context, PersonActivity.class);
		secNub = -1;
	}
}
