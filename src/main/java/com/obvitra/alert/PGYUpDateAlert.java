/*
 * Shows an update prompt whose bottom bar doubles as a download progress display. The constructor
 * builds the whole view tree through init and turns off dismissal by back key or outside touch.
 * Pressing the main button collapses the bar to that one full-width button and calls the caller's
 * listener. From then on the caller drives the button through setProgress and changeType, which
 * post messages to a Handler that updates the progress view and the button's text and enabled
 * state. When isAll is true the cancel option is hidden from the start.
 */
package com.obvitra.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.view.ProgressView;

import java.text.DecimalFormat;

public class PGYUpDateAlert extends Dialog {

	ProgressView progress;
	TextView tv_button;
	TextView tv_cancle;
	View v_line;
	/**
	 * A pattern with no fraction digits, so progress is shown as a whole percentage.
	 */
	DecimalFormat fnum = new DecimalFormat("##0");
	private boolean isAll = false;

	public PGYUpDateAlert(Context context, String message, boolean isAll,final View.OnClickListener onClickListener) {
		super(context, R.style.dialogs);
		// With both flags off, only the cancel button closes the dialog, so with isAll true
		// nothing in this class dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.isAll = isAll;
		init(context, message, onClickListener);
	}

	/**
	 * Built by a field initializer with no Looper argument, so it binds to the looper of the
	 * thread constructing the dialog; setProgress and changeType may be called from a download
	 * thread while the view changes still run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The label multiplies the value by 100, so it is read as a fraction: 0.456f
				// becomes 45.6, which the pattern rounds to 46%.
				progress.setProgress((Float) msg.obj);
				tv_button.setText(fnum.format(((Float) msg.obj) * 100) + "%");
				// Disabling on the first progress message blocks further presses while the
				// download runs; the check skips the repeat call on later updates.
				if (tv_button.isEnabled()) {
					tv_button.setEnabled(false);
				}
				break;
			case 1:
				tv_button.setText("立即更新");
				tv_button.setEnabled(true);
				break;
			case 2:
				tv_button.setText("下载文件");
				tv_button.setEnabled(false);
				break;
			case 3:
				tv_button.setText("更新失败，点击重试！");
				tv_button.setEnabled(true);
				break;
			case 4:
				tv_button.setText("文件下载成功，点击安装！");
				tv_button.setEnabled(true);
				break;
			case 5:
				tv_button.setText("下载文件缺失，点击重试！");
				tv_button.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};

	private void init(Context context, String message,final View.OnClickListener onClickListener) {
		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER);
		ll_main.setBackgroundResource(R.drawable.loginunadsstyle);
		{
			TextView tv_title = new TextView(context);
			tv_title.setTextColor(0xff333333);
			tv_title.setTextSize(Axis.scaleTextSize(50));
			tv_title.setText("发现新版本");
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = Axis.scaleX(30);
			ll_main.addView(tv_title, llp);
		}
		{
			// Weight 1 gives the scroll view the height left over in the fixed-size dialog, so a
			// long message scrolls while the bottom bar stays in place.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			llp.leftMargin = Axis.scaleX(20);
			llp.rightMargin = Axis.scaleX(20);
			llp.topMargin = Axis.scaleX(20);
			ScrollView sc_main = new ScrollView(context);
			ll_main.addView(sc_main, llp);
			TextView tv_title = new TextView(context);
			tv_title.setTextColor(0xff878787);
			tv_title.setTextSize(Axis.scaleTextSize(43));
			tv_title.setText(message);
			sc_main.addView(tv_title, new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		{
			// v_line is reassigned to the vertical divider further down, so later visibility
			// changes reach only that divider and this horizontal rule always stays visible.
			v_line = new View(context);
			v_line.setBackgroundColor(0xffeff0f2);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Axis.scaleX(3));
			ll_main.addView(v_line, llp);
		}
		{
			RelativeLayout rl_bottom = new RelativeLayout(context);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Axis.scaleX(130));
			ll_main.addView(rl_bottom, llp);
			{
				// Added first so the button, cancel and divider views added after it are drawn on
				// top of it.
				progress = new ProgressView(context);
				rl_bottom.addView(progress, new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			{
				tv_button = new TextView(context);
				tv_button.setTextColor(0xffb80808);
				tv_button.setTextSize(Axis.scaleTextSize(46));
				tv_button.setText("立即更新");
				tv_button.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						Axis.scaleX(374),
						LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				// Cancel takes the first 374 units of the bar and this button the next 374, with
				// the 3-unit divider at 374, inside the 751-unit dialog width.
				rlp.leftMargin = Axis.scaleX(374);
				rl_bottom.addView(tv_button, rlp);
				tv_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every press collapses the bar before calling back, so a retry after a
						// failure keeps the single full-width button; the listener receives
						// tv_button, not the dialog.
						tv_cancle.setVisibility(View.GONE);
						v_line.setVisibility(View.GONE);
						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						tv_button.setLayoutParams(rlp);
						onClickListener.onClick(tv_button);
					}
				});
			}
			{
				tv_cancle = new TextView(context);
				tv_cancle.setTextColor(0xffb80808);
				tv_cancle.setTextSize(Axis.scaleTextSize(46));
				tv_cancle.setText("取消");
				tv_cancle.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						Axis.scaleX(374),
						LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				rl_bottom.addView(tv_cancle, rlp);
				tv_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}

			{
				v_line = new View(context);
				v_line.setBackgroundColor(0xffeff0f2);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						Axis.scaleX(3),
						RelativeLayout.LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				rlp.leftMargin = Axis.scaleX(374);
				rl_bottom.addView(v_line, rlp);
			}
			// isAll applies the same collapsed layout up front that pressing the button applies
			// later.
			if(isAll){
				tv_cancle.setVisibility(View.GONE);
				v_line.setVisibility(View.GONE);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				tv_button.setLayoutParams(rlp);
				
			}else{
				tv_cancle.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);

			}
		}

		// Both sides are scaled with scaleX, so the dialog keeps its 751 to 676 proportion.
		setContentView(ll_main, new ViewGroup.LayoutParams(
				Axis.scaleX(751), Axis.scaleX(676)));

	}

	// 0为赋值进度条、1为for check、2为“下载文件”、3为Failed Download、4为Download Success、5为no apk file
	public void setProgress(float progresssize) {
		// The float is boxed into msg.obj, which case 0 of the handler casts back to Float.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = progresssize;
		handler.sendMessage(msg);
	}

	/**
	 * Meant for codes 1 to 5; code 0 expects a Float in obj, which only setProgress supplies, and
	 * other codes fall to the default branch and do nothing.
	 */
	public void changeType(int type) {
		Message msg = new Message();
		msg.what = type;
		handler.sendMessage(msg);
	}

}
