/*
 * Shows a static page with a logo, the app's version name read from the package manager, and a
 * tappable agreement row that opens a web page. onCreate sets the shared context and display
 * metrics, then has getView build the whole view tree in code and install it as the content view.
 * getView stacks its children in a RelativeLayout by giving each a small numeric id and placing
 * the next child BELOW that id. The version text comes from getVersionName, which relies on
 * getPackageInfo.
 */
package com.obvitra.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.PIMItemView;

public class AboutMineActivity extends Base implements View.OnClickListener {
	
	private RelativeLayout view;
	private ImageView image;
	private TextView versionName;//版本号
	private View line;
	private PIMItemView pimView;
	
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be assigned before getView, which builds every view with it, and dm must be
		// read first because text sizes are divided by its scaledDensity.
		context = Base.getInstance();
		dm = getResources().getDisplayMetrics();
		View contentView = getView();
		
		// A view that still has a parent cannot go to setContentView without an
		// IllegalStateException, so any existing parent releases it first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if(parent!=null){
			parent.removeView(contentView);
		}
		setContentView(contentView);
	}
	/**
	 * The children chain downward by id: header 1, logo 2, version text 3, divider 4, agreement
	 * row 5, each placed BELOW the one before it, so changing an id without its matching rule
	 * breaks the stacking.
	 */
	private View getView(){
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		
		HeaderView headView = new HeaderView(context, true, 0, "关于我们", 50, Color.WHITE, "", 50, Color.WHITE);
		headView.setId(1);
		
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			
			@Override
			public void OnBackClick(View v) {
				AboutMineActivity.this.finish();
			}
		});
		view.addView(headView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleX(132)));
		
		
		image = new ImageView(context);
		image.setImageResource(R.drawable.version_logo);
		image.setId(2);
		// Width and height both come from Axis.scale(180), so the logo stays square.
		RelativeLayout.LayoutParams rl_imageParams = new RelativeLayout.LayoutParams(Axis.scale(180), Axis.scale(180));
		rl_imageParams.addRule(RelativeLayout.BELOW, 1);
		rl_imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_imageParams.setMargins(0, Axis.scaleY(120), 0, 0);
		view.addView(image,rl_imageParams);
		
		versionName = new TextView(context);
		versionName.setId(3);
		versionName.setText("版本号"+getVersionName(context));
		versionName.setTextColor(Color.BLACK);
		// setTextSize takes sp, so the scaled pixel size is divided by scaledDensity; with 135
		// pixels and scaledDensity 3 the call passes 45 sp, which renders as 135 pixels again.
		versionName.setTextSize(Axis.scale(45) / dm.scaledDensity);
		versionName.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rl_versionCodeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_versionCodeParams.addRule(RelativeLayout.BELOW, 2);
		rl_versionCodeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_versionCodeParams.setMargins(0, Axis.scaleY(20), 0, 0);
		view.addView(versionName,rl_versionCodeParams);
		
		line = new View(context);
		line.setId(4);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams rl_lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleY(2));
		rl_lineParams.setMargins(0, Axis.scaleY(80), 0, 0);
		rl_lineParams.addRule(RelativeLayout.BELOW, 3);
		view.addView(line,rl_lineParams);
		
		pimView = new PIMItemView(context, "乡货圈用户许可及服务协议", 40, 48, true);
		pimView.setId(5);
		RelativeLayout.LayoutParams rl_pimViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleY(150));
		rl_pimViewParams.addRule(RelativeLayout.BELOW, 4);
		view.addView(pimView,rl_pimViewParams);
		pimView.setOnClickListener(this);
		
		// The line field is reassigned here; the first divider stays in the layout, but the field
		// now refers only to this one, which has no id and sits below the agreement row.
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams rl_lineParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleY(2));
		rl_lineParams1.addRule(RelativeLayout.BELOW, 5);
		view.addView(line,rl_lineParams1);
		
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// pimView is the only view given this listener, so every click opens the service agreement
		// page in WebViewActivity.
		UIHelper.toActivityCommon2(context, WebViewActivity.class, "http://shop.example/page/intro/service-agreement.html");
	}
	
	@Override
	protected String[] getObserverEventType() {
		// Returning null supplies no event types to the observer hooks, and onChange does nothing.
		return null;
	}

	@Override
	protected void onChange(String eventType, Object data) {

	}
	/**
	 * 获取apk版本号等信息(public)
	 */
	//获取apk版本名称
	public static String getVersionName(Context context){
		// Reads versionName from the result of getPackageInfo, which is null when the lookup
		// threw.
		return getPackageInfo(context).versionName;
	}
	// 获取apk版本信息
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Looks up this app's own package; any exception is printed and pi stays null.
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	
}
