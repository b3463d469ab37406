/*
 * Builds a coloured title bar with an optional back arrow on the left, a centred title, a thin
 * bottom rule and a right-hand item chosen by typeCode. init builds every part once from the
 * fields. The long constructor therefore assigns them all before calling init, and the short one
 * relies on the field defaults. Back taps are passed to an OnBackClickListener that may be set at
 * any time after construction.
 */
package com.obvitra.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;

public class HeaderView extends RelativeLayout {

	private int BackgroundColor = 0xff3eaf2c;
	private TextView title;
	private String text = "注册";
	private Image BackIcon;
	private boolean showBackIcon = true;
	private int titleSize = 36;
	private int textcolor = 0xffffffff;
	private int typeCode;
	
	private String textRight = "登录";
	private int tv_rightSize = 30;
	private int tv_rightcolor = 0xff333333;

	/**
	 * Uses the field defaults: back arrow shown, title "注册" at size 36 and right-hand text "登录".
	 */
	public HeaderView(Context context, int typeCode) {
		super(context);
		this.typeCode = typeCode;
		init(context);
	}

	public HeaderView(Context context, boolean showBackIcon, int typeCode,
			String text,int titleSize, int textcolor,String textRight,int tv_rightSize, int tv_rightcolor) {
		super(context);
		this.showBackIcon = showBackIcon;
		this.typeCode = typeCode;
		this.titleSize = titleSize;
		this.text = text;
		this.textcolor =textcolor;
		this.textRight = textRight;
		this.tv_rightSize = tv_rightSize;
		this.tv_rightcolor = tv_rightcolor;
		init(context);
	}

	public void init(Context context) {
		DisplayMetrics dm = super.getResources().getDisplayMetrics();
		super.setBackgroundColor(BackgroundColor);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(98));
		super.setLayoutParams(rlp);
		if (showBackIcon) {
			// The arrow is an Image that draws icon_back.png from ImageCache. invalidate requests
			// a draw so that the asset name just set is used.
			BackIcon = new Image(context);
			BackIcon.setImg("icon_back.png");
			BackIcon.setTag("BackIcon");
			BackIcon.invalidate();
			BackIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is read when the tap happens, not when the arrow is built, so
					// one set later still gets taps. With none set, the tap does nothing.
					if(onBackClickListener!=null){
						onBackClickListener.OnBackClick(view);
					}
				}
			});
			RelativeLayout.LayoutParams BackIcon_params = new RelativeLayout.LayoutParams(
					Axis.scaleX(57), Axis.scaleX(50));

			BackIcon_params.setMargins(Axis.scaleX(40), Axis.scaleX(42), 0, 0);
			super.addView(BackIcon, BackIcon_params);
		}

		title = new TextView(context);
		title.setText(text);
		title.setTag("title");
		title.setTextColor(textcolor);
		// The scaled pixel size divided by scaledDensity gives the sp value that setTextSize
		// takes.
		title.setTextSize(Axis.scale(titleSize) / dm.scaledDensity);
		RelativeLayout.LayoutParams titlet_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlet_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		super.addView(title, titlet_params);

		View view = new View(context);
		view.setBackgroundColor(0xFFd3d3d3);

		RelativeLayout.LayoutParams view_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		// A 2-unit rule along the bottom edge divides the bar from the content below it.
		view_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		super.addView(view, view_params);
		
		ImageView iv_share;
		TextView tv_right;
		
		// typeCode 0 adds a right-aligned text, 1 adds a share icon, and any other value adds
		// nothing on the right. Neither child is kept in a field, so the tags "tv_right" and
		// "btn_share" are how outside code finds them.
		switch (typeCode) {
		case 0:
			tv_right = new TextView(context);
			tv_right.setText(textRight);
			tv_right.setTextColor(tv_rightcolor);
			tv_right.setTag("tv_right");
			tv_right.setTextSize(Axis.scale(tv_rightSize) / dm.scaledDensity);
			RelativeLayout.LayoutParams tv_right_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_right_params.setMargins(0, 0, Axis.scaleX(20), 0);
			tv_right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			tv_right_params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			super.addView(tv_right, tv_right_params);
			break;
			
		case 1:
			iv_share = new ImageView(context);
			iv_share.setTag("btn_share");
			iv_share.setImageResource(R.drawable.icon_shareicon);

			RelativeLayout.LayoutParams tv_right_params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_right_params1.setMargins(0, Axis.scaleX(20), Axis.scaleX(20), Axis.scaleX(20));
			tv_right_params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			tv_right_params1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			super.addView(iv_share, tv_right_params1);
			break;

		default:
			break;
		}
	}
	
	public void setOnBackClickListener(OnBackClickListener listener){
		this.onBackClickListener = listener;
	}
	
	private OnBackClickListener onBackClickListener;
	
	/**
	 * Callback for taps on the back arrow. It receives the arrow view that was tapped.
	 */
	public interface OnBackClickListener{
		public void OnBackClick(View view);
	}

}
