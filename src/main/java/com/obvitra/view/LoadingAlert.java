/*
 * Shows a dialog holding a spinning loading image. The rotation is built once in init, started by
 * show and stopped by dismiss, so those overrides own its lifetime.
 */
package com.obvitra.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;

public class LoadingAlert extends Dialog {

	private DisplayMetrics dm;
	ImageView iv_loading;
	RotateAnimation animation;
	private String message = "正在努力为您加载,请稍等";
	private TextView tv_message;
	public LoadingAlert(Context context) {
		super(context, R.style.LoadingDialog);
		// Touches outside the dialog do not close it. The back key keeps the Dialog default.
		setCanceledOnTouchOutside(false);
		init(context);
	}
	
	private void init(Context context){
		dm = context.getResources().getDisplayMetrics();
		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER);
		
		iv_loading = new ImageView(context);
		iv_loading.setImageResource(R.drawable.ll_loading_outside);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Axis.scaleX(114),Axis.scaleX(114));
		ll_main.addView(iv_loading, lp);
		
		
		// Pivots at the image centre (0.5, 0.5) and turns 0 to 360 degrees once every 1000 ms,
		// without end.
		animation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setFillAfter(false);
		animation.setDuration(1000);
		
		super.setContentView(ll_main);
	}

	@Override
	public void show() {
		super.show();
		// Posting delays the start until after show, when the dialog window holds the image view.
		iv_loading.post(new Runnable() {
			@Override
			public void run() {
				iv_loading.startAnimation(animation);
			}
		});
	}
	
	@Override
	public void dismiss() {
		// Clearing before dismissing stops the endless repeat so that it does not outlive the
		// dialog.
		iv_loading.clearAnimation();
		super.dismiss();
	}
	
	/**
	 * Stores the text, and updates a message view only when one exists.
	 */
	public void setMessage(String message){
		this.message = message;
		if (tv_message != null) {
			tv_message.setText(message);
		}
	}
}
