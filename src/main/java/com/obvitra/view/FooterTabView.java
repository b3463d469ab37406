/*
 * Builds a fixed-size white tab cell with a centred icon and a small round badge for a message
 * count. The constructor lays out both children once. After that, setMsgcount fills the badge and
 * setVisibilitys shows or hides it. The two calls are independent, so setting a count does not
 * make the badge visible. The tags "icon" and "msgcount" are the only way for outside code to
 * reach the children.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.factory.Axis;

public class FooterTabView  extends RelativeLayout{

	private ImageView icon;
	private TextView msgcount;
	
	private DisplayMetrics dm;
	
	public FooterTabView(Context context) {
		super(context);
		init(context);
	}

	
	private void init(Context context){
		dm = super.getResources().getDisplayMetrics();
		super.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Axis.scaleX(270),Axis.scaleX(138));
		super.setLayoutParams(rlp);
		
		icon = new ImageView(context);
		icon.setTag("icon");
		RelativeLayout.LayoutParams icon_Params = new RelativeLayout.LayoutParams(Axis.scaleX(120),
				Axis.scaleX(140));
		icon_Params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		super.addView(icon,icon_Params);
		
		msgcount = new TextView(context);
		// The badge stays hidden until setVisibilitys(true), and GONE also leaves it out of
		// layout.
		msgcount.setVisibility(View.GONE);
		msgcount.setTag("msgcount");
		msgcount.setGravity(Gravity.CENTER);
		msgcount.setBackgroundColor(0xFFf80000);
		msgcount.setText("");
		// Axis.scale gives a pixel size, and dividing by scaledDensity turns it into the sp value
		// that setTextSize expects.
		msgcount.setTextSize(Axis.scale(26)/dm.scaledDensity);
		ShapeDrawable mShapeDrawable1 = new ShapeDrawable();
        mShapeDrawable1.setShape(new ShapeCircleTextView());
        msgcount.setBackgroundDrawable(mShapeDrawable1);
        
        RelativeLayout.LayoutParams msgcount_Params = new RelativeLayout.LayoutParams(Axis.scaleX(22),
				Axis.scaleX(22));
        msgcount_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        msgcount_Params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The badge is pinned to the top-right corner, and the large right margin moves it
        // leftwards from that corner.
        msgcount_Params.setMargins(0, Axis.scaleX(9), Axis.scaleX(218), 0);
        super.addView(msgcount, msgcount_Params);
	}
	
	public void setMsgcount(int num){
		// Counts below 99 show as digits at the normal size. 99 and above show "99+" at a smaller
		// size, e.g. 150 becomes "99+". Each branch sets its size because one badge can move
		// between the two.
		if(num < 99){
			msgcount.setTextSize(Axis.scale(26)/dm.scaledDensity);
			msgcount.setText(String.valueOf(num));
		}else{
			msgcount.setTextSize(Axis.scale(22) / dm.scaledDensity);
			msgcount.setText("99+");
		}
		
	}
	
	public void setVisibilitys(boolean isVisiable){
		if(isVisiable){
			msgcount.setVisibility(View.VISIBLE);
		}else{
			msgcount.setVisibility(View.GONE);
		}
	}

}
