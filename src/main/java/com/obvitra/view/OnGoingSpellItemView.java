/*
 * Shows one row for an open group order: a round avatar, a fixed "团长" label, the remaining count
 * with its number highlighted, and a one-second countdown. The countdown decrements surplusTime on
 * the model itself, so other holders of the model see it fall. A Handler message with code 1
 * drives each tick. It is queued at construction, queued again on attach only if none is pending,
 * and removed on detach.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.GrouponOrderAndCommentItemModel;
import com.obvitra.utils.ImageConstants;
import com.obvitra.utils.SpannableStringBuilderHelp;

import java.text.DecimalFormat;

public class OnGoingSpellItemView extends RelativeLayout{
	
	public ImageView iv_headimg;
	public TextView tv_tuanzhang;
	public TextView tv_remainNub;
	public TextView tv_remainTime;
	GrouponOrderAndCommentItemModel itemdata;
	DecimalFormat df = new DecimalFormat("00");

	public OnGoingSpellItemView(Context context,
			GrouponOrderAndCommentItemModel item_data) {
		super(context);
		itemdata = item_data;
		init();
	}

	private void init(){
		iv_headimg = new ImageView(getContext());
		ImageLoader.getInstance().displayImage(itemdata.getHeadPicture(), iv_headimg,ImageConstants.Circle_options);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Axis.scaleX(112), Axis.scaleX(112));
		rlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		addView(iv_headimg,rlp);
		
		tv_tuanzhang = new TextView(getContext());
		tv_tuanzhang.setText("团长");
		tv_tuanzhang.setGravity(Gravity.CENTER);
		tv_tuanzhang.setTextSize(Axis.scaleTextSize(35));
		tv_tuanzhang.setTextColor(Color.WHITE);
		tv_tuanzhang.setBackgroundResource(R.drawable.redyjjx);
		
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(Axis.scaleX(100), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.leftMargin = Axis.scaleX(76);
		rlp1.topMargin = Axis.scaleX(10);
		addView(tv_tuanzhang,rlp1);
		
		tv_remainNub = new TextView(getContext());
		SpannableStringBuilder sb = new SpannableStringBuilder("还差"+itemdata.getSurplus()+"份");
		// Colours from index 2 to one before the end, which is the number between the fixed
		// characters. For example, surplus 3 gives "还差3份", of length 4, so only index 2 is
		// coloured.
		sb = SpannableStringBuilderHelp.hightColor(sb, 0xfff83c3a, 2, sb.length()-1);
		
		tv_remainNub.setText(sb);
		tv_remainNub.setTextSize(Axis.scaleTextSize(35));
		tv_remainNub.setTextColor(0xff252828);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rlp2.leftMargin = Axis.scaleX(200);
		addView(tv_remainNub,rlp2);
		
		tv_remainTime = new TextView(getContext());
		tv_remainTime.setTextSize(Axis.scaleTextSize(35));
		tv_remainTime.setTextColor(0xffa9a9a9);
		
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rlp3.rightMargin = Axis.scaleX(75);
		addView(tv_remainTime,rlp3);
		
		// The time label stays empty until this first tick, one second after construction.
		tickHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * Built without a Looper, the handler runs on the thread that constructs the row. A tick
	 * re-queues only while surplusTime is above zero, so the chain ends on its own at zero and the
	 * last text remains.
	 */
	private Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(itemdata.getSurplusTime()>0){
				itemdata.setSurplusTime(itemdata.getSurplusTime()-1);
				setTime();
				tickHandler.sendEmptyMessageDelayed(1,1000);
			}
		}
	};
	
	/**
	 * Ticks only while the row is in a window, so a discarded row neither stays alive nor keeps
	 * counting down the shared model; a row shown again resumes.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!tickHandler.hasMessages(1)) {
			tickHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		tickHandler.removeMessages(1);
	}
	
	private void setTime(){
		// For example, 3725 seconds gives s = 5, m = 62, then h = 1 and m = 2, shown as
		// "01时02分05秒". The "00" pattern pads to two digits but does not cap hours above 99.
		int s = itemdata.getSurplusTime()%60;
		int m = itemdata.getSurplusTime()/60;
		int h = m/60;
		m = m%60;
		tv_remainTime.setText("剩余时间 "+String.format("%s时%s分%s秒", df.format(h),df.format(m),df.format(s))+" 结束");
	}
}
