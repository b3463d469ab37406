/*
 * Builds a vertical white panel with a title row (an icon and the label for receiving
 * information), a one-pixel divider, a fixed-height block for the receiver's name, phone and
 * address, and a closing divider. The constructor builds every child once through init, which also
 * assigns the four text fields. setData then either fills those fields from an AddressModel or
 * shows a hint asking the user to choose an address. setData relies on init having run, so it can
 * only be used on a constructed view.
 */
package com.obvitra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.AddressModel;

public class SubmitAddressView extends LinearLayout{
	
	/**
	 * These are kept as fields so that setData can rewrite them after init creates them.
	 */
	TextView tv_receiveName,tv_receivePhone,tv_receiveAddress,tv_noaddress;

	public SubmitAddressView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		init();
	}
	
	private void init() {
		LinearLayout ll_title = new LinearLayout(getContext());
		ll_title.setOrientation(HORIZONTAL);
		ll_title.setGravity(Gravity.CENTER_VERTICAL);
		// The title row is 130 units tall. Every size in this panel goes through Axis.scaleX or
		// Axis.scaleTextSize.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleX(130));
		addView(ll_title, llp);
		
		ImageView iv_img = new ImageView(getContext());
		iv_img.setImageResource(R.drawable.icon_submitaddress);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				Axis.scaleX(39),
				Axis.scaleX(56));
		llp1.leftMargin = Axis.scaleX(20);
		ll_title.addView(iv_img, llp1);
		
		TextView tv_value = new TextView(getContext());
		tv_value.setTextColor(0xff535353);
		tv_value.setTextSize(Axis.scaleTextSize(48));
		tv_value.setText("收货信息");
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp2.leftMargin = Axis.scaleX(20);
		ll_title.addView(tv_value, llp2);
		
		View v_line = new View(getContext());
		v_line.setBackgroundColor(0xffededed);
		// A height of 1 is a raw pixel, not scaled, so the divider stays one pixel thick on any
		// screen.
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		addView(v_line, llp3);
		

		// A RelativeLayout lets the name and phone share the top line, puts the address below
		// them, and centres the hint vertically over the same area.
		RelativeLayout rl_data = new RelativeLayout(getContext());
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleX(264));
		addView(rl_data, llp4);
		
		tv_receiveName = new TextView(getContext());
		tv_receiveName.setTextColor(0xff535353);
		tv_receiveName.setTextSize(Axis.scaleTextSize(48));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0, 0);
		rl_data.addView(tv_receiveName, rlp);
		
		tv_receivePhone = new TextView(getContext());
		tv_receivePhone.setTextColor(0xff535353);
		tv_receivePhone.setTextSize(Axis.scaleTextSize(48));
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The phone is pinned to the right edge, 60 units in, with the same top margin as the name
		// so the two line up.
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp1.setMargins(0, Axis.scaleX(20), Axis.scaleX(60), 0);
		rl_data.addView(tv_receivePhone, rlp1);
		
		tv_receiveAddress = new TextView(getContext());
		tv_receiveAddress.setTextColor(0xff535353);
		tv_receiveAddress.setTextSize(Axis.scaleTextSize(48));
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				Axis.scaleX(950), 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A fixed width of 950 with a top margin of 100 puts the address on a second line. The
		// height is WRAP_CONTENT, so a long address wraps within that width.
		rlp2.setMargins(Axis.scaleX(20), Axis.scaleX(100), 0, 0);
		rl_data.addView(tv_receiveAddress, rlp2);

		tv_noaddress = new TextView(getContext());
		tv_noaddress.setTextColor(0xff535353);
		tv_noaddress.setTextSize(Axis.scaleTextSize(48));
		// The hint starts hidden. It is shown only when setData gets no usable address.
		tv_noaddress.setVisibility(GONE);
		tv_noaddress.setText("请选择收货地址");
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp3.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0, 0);
		rlp3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_data.addView(tv_noaddress, rlp3);

		// The arrow image on the right edge uses the same top margin as the address line.
		ImageView iv_img1 = new ImageView(getContext());
		iv_img1.setImageResource(R.drawable.icon_go_pay);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(
				Axis.scaleX(30),
				Axis.scaleX(51));
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp4.setMargins(0, Axis.scaleX(100), Axis.scaleX(30), 0);
		rl_data.addView(iv_img1, rlp4);
		
		View v_line1 = new View(getContext());
		v_line1.setBackgroundColor(0xffededed);
		LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		addView(v_line1, llp5);
	}
	
	public void setData(AddressModel addressModel) {
		// A sysNo of 0 counts as no address, the same as null, and sends control to the hint
		// branch.
		if(addressModel != null && addressModel.getSysNo() != 0){
			tv_noaddress.setVisibility(GONE);
			tv_receiveName.setText(addressModel.getReceiverName());
			tv_receivePhone.setText(addressModel.getReceiverCellPhone());
			// The region description and the street address are joined with a single space.
			tv_receiveAddress.setText(addressModel.getPCDDescription()+" "+addressModel.getAddress());
		}else{
			// The hint replaces any earlier name, phone and address.
			tv_noaddress.setVisibility(VISIBLE);
			tv_receiveName.setText("");
			tv_receivePhone.setText("");
			tv_receiveAddress.setText("");
		}
		
	}

}
