/*
 * Builds a vertical white panel for an order page. It holds an optional title row with a details
 * link, a 20-unit grey spacer, a heading row with an icon and the label for the order process, a
 * one-pixel divider, and a row of images. The constructor stores every field before init runs,
 * because init reads them. When url is null the first row stays empty but keeps its fixed height.
 * Otherwise, tapping the details text opens WebViewActivity with that url through UIHelper.
 */
package com.obvitra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;

public class SubmitBottomView extends LinearLayout{
	private String url;
	private String title;
	private int[] imgs;

	/**
	 * imgs must not be null, because init loops over it. An empty array leaves the image row blank
	 * at its fixed height.
	 */
	public SubmitBottomView(Context context,String url,int[] imgs,String title) {
		super(context);
		this.url = url;
		this.imgs = imgs;
		this.title = title;
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		init();
	}
	
	private void init() {
		LinearLayout ll_title = new LinearLayout(getContext());
		ll_title.setOrientation(HORIZONTAL);
		ll_title.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleX(130));
		addView(ll_title, llp);
		if(url != null) {
			TextView tv_value = new TextView(getContext());
			tv_value.setTextColor(0xff535353);
			tv_value.setTextSize(Axis.scaleTextSize(48));
			tv_value.setText(title);
			// Weight 1 lets the title take the leftover width, which pushes the details link to
			// the right edge.
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1f);
			llp1.leftMargin = Axis.scaleX(20);
			ll_title.addView(tv_value, llp1);
			
			TextView tv_value1 = new TextView(getContext());
			tv_value1.setTextColor(0xff3daf2c);
			tv_value1.setTextSize(Axis.scaleTextSize(48));
			tv_value1.setText("查看详情>");
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp2.rightMargin = Axis.scaleX(20);
			ll_title.addView(tv_value1, llp2);
			
			// The listener reads the url field. It was checked as non-null above and is never
			// reassigned, so it is the same value here.
			tv_value1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					UIHelper.toActivityCommon(getContext(), WebViewActivity.class, url);
				}
			});
		}
		
		View v_line = new View(getContext());
		v_line.setBackgroundColor(0xffededed);
		// This spacer is 20 scaled units tall, thicker than the one-pixel dividers, and separates
		// the link row from the process section.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleX(20));
		addView(v_line, llp1);
		
		LinearLayout ll_title1 = new LinearLayout(getContext());
		ll_title1.setOrientation(HORIZONTAL);
		ll_title1.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleX(130));
		addView(ll_title1, llp2);
		
		ImageView iv_img = new ImageView(getContext());
		iv_img.setImageResource(R.drawable.icon_submitbottom);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				Axis.scaleX(39),
				Axis.scaleX(56));
		llp3.leftMargin = Axis.scaleX(20);
		ll_title1.addView(iv_img, llp3);
		
		TextView tv_value = new TextView(getContext());
		tv_value.setTextColor(0xff535353);
		tv_value.setTextSize(Axis.scaleTextSize(48));
		tv_value.setText("订单流程");
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp4.leftMargin = Axis.scaleX(20);
		ll_title1.addView(tv_value, llp4);
		
		View v_line1 = new View(getContext());
		v_line1.setBackgroundColor(0xffededed);
		LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		addView(v_line1, llp5);

		// This row has no gravity, so its images are laid out from the top and left of a
		// 160-unit-tall strip.
		LinearLayout ll_title2 = new LinearLayout(getContext());
		ll_title2.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleX(160));
		addView(ll_title2, llp6);
		// One ImageView is added per resource id, in array order.
		for(int img : imgs) {
			ImageView iv = new ImageView(getContext());
			// Each image fills the row height. Weight 1 splits the width evenly, for example four
			// images take a quarter each.
			LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT,
					1f);
			iv.setImageResource(img);
			ll_title2.addView(iv, llp7);
		}
		
	}
}
