/*
 * Builds one white, full-width address row in code: a single-line name at top left, the phone
 * number at top right, and a grey full address below them. The constructor lays out the three text
 * views once, and setData fills them, so a row can be refilled by calling setData again.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.factory.Axis;
import com.obvitra.model.AddressModel;

/**
 * 
 * <p>Title: AddressItem_android</p>
 * <p>Description: 地址条目view</p>
 */
public class AddressItem extends RelativeLayout {
	private DisplayMetrics dm = super.getResources().getDisplayMetrics();
	private TextView tv_name, tv_phone, tv_address;

	public AddressItem(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Function : 初始化对象
	 */
	private void init(Context context) {
		
		super.setBackgroundColor(Color.WHITE);
		super.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		tv_name = new TextView(context);
		// Axis.scale gives a pixel size, and dividing by scaledDensity turns it into the sp value
		// that setTextSize(float) expects, so the drawn height stays at the scaled pixel size.
		tv_name.setTextSize(Axis.scale(45)/dm.scaledDensity);
		tv_name.setTextColor(0xff333333);
		tv_name.setSingleLine();
		tv_name.setEllipsize(TextUtils.TruncateAt.END);
		// The fixed 600-wide box and end ellipsis keep a long name on one line, cut with an
		// ellipsis, instead of running under the phone number on the right.
		LayoutParams lp_RlParams = new LayoutParams(Axis.scaleX(600), LayoutParams.WRAP_CONTENT);
		lp_RlParams.setMargins(Axis.scaleX(30), Axis.scaleX(30), 0, 0);
		super.addView(tv_name, lp_RlParams);
		
		tv_phone = new TextView(context);
		tv_phone.setTextSize(Axis.scale(45)/dm.scaledDensity);
		tv_phone.setTextColor(0xff333333);
		LayoutParams lp_RlParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_RlParams1.addRule(ALIGN_PARENT_RIGHT, TRUE);
		lp_RlParams1.setMargins(0, Axis.scaleX(30), Axis.scaleX(30), 0);
		super.addView(tv_phone, lp_RlParams1);
		
		tv_address = new TextView(context);
		tv_address.setTextSize(Axis.scale(43)/dm.scaledDensity);
		tv_address.setTextColor(0xff999999);
		LayoutParams lp_RlParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 110 top margin puts the address below the name and phone row, since no BELOW rule
		// ties it to them.
		lp_RlParams2.setMargins(Axis.scaleX(30), Axis.scaleX(110), Axis.scaleX(30), Axis.scaleX(20));
		super.addView(tv_address, lp_RlParams2);
	}
	
	public void setData(AddressModel mData) {
		tv_name.setText(mData.getReceiverName());
		tv_phone.setText(mData.getReceiverCellPhone());
		tv_address.setText(mData.getPCDDescription() + "-" + mData.getAddress());
	}
}
