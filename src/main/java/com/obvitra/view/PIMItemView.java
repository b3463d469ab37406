/*
 * Builds a white list row of fixed scaled height with a vertically centred label and, optionally,
 * an arrow icon. The constructor builds everything once from its arguments. No setter exists, so
 * changing the row means building a new one.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;

public class PIMItemView extends RelativeLayout{
	
	private int LayoutHeight = 125;
	private int textSize = 32;
	private int textMargin = 48;
	private int textColor = 0xff333333;
	private String text;
	private boolean isEnterIcon;
	
	public PIMItemView(Context context,String text,int textSize,int textMargin,boolean isEnterIcon) {
		super(context);
		this.text = text;
		this.textSize = textSize;
		this.textMargin = textMargin;
		this.isEnterIcon = isEnterIcon;
		initView(context);
	}
	
	private void initView(Context context){
		super.setBackgroundColor(Color.WHITE);
		// The row spans its parent's width.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				Axis.scaleY(LayoutHeight));
		super.setLayoutParams(rlp);
		
		// The icon is added before the label, so the label draws above it where the two overlap.
		if(isEnterIcon){
			initEnterIcon(context);
		}

		initText(context);
	}
	
	private void initText(Context context){
		DisplayMetrics dm = super.getResources().getDisplayMetrics();
		TextView tv_text = new TextView(context);
		tv_text.setText(text);
		tv_text.setTextSize( Axis.scale(textSize)/dm.scaledDensity);
		tv_text.setTextColor(textColor);
		
		RelativeLayout.LayoutParams rl_tv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_tv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Only this left margin sets where the text starts. It is not placed relative to the icon.
		rl_tv.setMargins(Axis.scaleX(textMargin), 0, 0, 0);
		super.addView(tv_text,rl_tv);
	}
	
	private void initEnterIcon(Context context){
		ImageView EnterIcon = new ImageView(context);
		EnterIcon.setImageResource(R.drawable.icon_go_pay);
		EnterIcon.invalidate();
		
		RelativeLayout.LayoutParams rl_enterIcon = new RelativeLayout.LayoutParams(Axis.scaleX(30), Axis.scaleY(51));
		rl_enterIcon.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// The icon is placed by a fixed left margin, not by right alignment. Its x position
		// therefore depends only on Axis.scaleX and not on the row's real width.
		rl_enterIcon.setMargins(Axis.scaleX(998), 0, 0, 0);
		super.addView(EnterIcon,rl_enterIcon);
	}
}
