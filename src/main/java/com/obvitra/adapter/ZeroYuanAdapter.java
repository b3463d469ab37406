/*
 * Feeds a list view with one card per TuanModel, built in code once per row and then recycled.
 * setData stores the list and addData appends to it; getCount, getItem and getView all read that
 * one list. getView builds the view tree and a ViewHolder kept in the row's tag, and each call
 * rebinds name, memo, image and click handler from the item at that position. The card layout is
 * the same as the group-buying adapter's, but with a different tag image and button, and a tap
 * opens the product detail with the OrderJoinOneYuanFirst order type.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.AdManage;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.model.TuanModel;
import com.obvitra.utils.ImageConstants;

import java.util.ArrayList;

public class ZeroYuanAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is kept by reference; later changes by setData, addData or through getList are what
	 * the next getCount and getView see.
	 */
	private ArrayList<TuanModel> arrayList;

	/**
	 * Read only for scaledDensity, which converts pixel text sizes to sp.
	 */
	private DisplayMetrics dm;

	public ZeroYuanAdapter(Context context) {
		this.context = context;
		dm = context.getResources().getDisplayMetrics();
	}

	/**
	 * Keeps the given list itself; null leaves the adapter reporting 0 rows.
	 */
	public void setData(ArrayList<TuanModel> arrayList) {
		this.arrayList = arrayList;
	}

	/**
	 * Adds each item to the list already stored, so setData must have been given a non-null list
	 * beforehand; a null argument becomes an empty list and changes nothing.
	 */
	public void addData(ArrayList<TuanModel> arrayList) {
		if (arrayList == null) {
			arrayList = new ArrayList<TuanModel>();
		}
		for (TuanModel item : arrayList) {
			this.arrayList.add(item);
		}

	}

	public ArrayList<TuanModel> getList() {
		return this.arrayList;
	}

	@Override
	public int getCount() {
		// Until a list is set the view shows no rows instead of failing.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids are not stable across inserts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		final TuanModel bean = arrayList.get(position);

		// A view whose tag is missing is rebuilt from scratch, because the rebinding below reads
		// views through the holder.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = new RelativeLayout(context);

			LinearLayout ll_Main = new LinearLayout(context);
			ll_Main.setBackgroundColor(Color.WHITE);
			ll_Main.setOrientation(LinearLayout.VERTICAL);
			((ViewGroup) convertView).addView(ll_Main);

			RelativeLayout rl_Img = new RelativeLayout(context);
			// Image container 1020 wide by 672 tall (660 + 12) in scaled units, inset 30 at the
			// sides, 10 on top and 30 below.
			LinearLayout.LayoutParams lp_LlParams = new LinearLayout.LayoutParams(
					Axis.scaleX(1020), Axis.scaleX(660 + 12));
			lp_LlParams.setMargins(Axis.scaleX(30), Axis.scaleX(10),
					Axis.scaleX(30), Axis.scaleX(30));
			ll_Main.addView(rl_Img, lp_LlParams);

			viewHolder.iv_Img = new ImageView(context);
			viewHolder.iv_Img.setScaleType(ScaleType.FIT_XY);
			RelativeLayout.LayoutParams lp_RlParams = new RelativeLayout.LayoutParams(
					Axis.scaleX(1020), Axis.scaleX(652));
			// Bottom-aligning the image frees the top 20 units for the 230-high tag to overhang.
			lp_RlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rl_Img.addView(viewHolder.iv_Img, lp_RlParams);

			ImageView iv_Tag = new ImageView(context);
			iv_Tag.setImageResource(R.drawable.freeeat_tag);
			iv_Tag.setScaleType(ImageView.ScaleType.FIT_XY);
			lp_RlParams = new RelativeLayout.LayoutParams(Axis.scaleX(214),
					Axis.scaleX(230));
			// With no vertical rule the 214 by 230 tag anchors to the top-left, 25 units from the
			// left edge, and stacks over the image since it is added second.
			lp_RlParams.setMargins(Axis.scaleX(25), 0, 0, 0);
			rl_Img.addView(iv_Tag, lp_RlParams);

			LinearLayout ll_Bottom = new LinearLayout(context);
			ll_Bottom.setGravity(Gravity.CENTER_VERTICAL);
			ll_Bottom.setOrientation(LinearLayout.HORIZONTAL);
			lp_LlParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_Main.addView(ll_Bottom, lp_LlParams);

			LinearLayout ll_Left = new LinearLayout(context);
			ll_Left.setOrientation(LinearLayout.VERTICAL);

			// 700 units go to the text column, 303 to the button, and the weighted spacer takes
			// any width in between.
			lp_LlParams = new LinearLayout.LayoutParams(Axis.scaleX(700),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_Bottom.addView(ll_Left, lp_LlParams);

			// Weighted spacer pushing the button to the right edge
			LinearLayout ll_Null = new LinearLayout(context);
			ll_Null.setBackgroundColor(Color.WHITE);
			lp_LlParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_LlParams.weight = 1;
			ll_Bottom.addView(ll_Null, lp_LlParams);

			TextView textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.zeroyuanenter);
			textView.setText("去申请");
			textView.setTextColor(Color.WHITE);
			// setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity;
			// 94 px at scaledDensity 2.0 gives 47 sp, which draws as 94 px again.
			textView.setTextSize(Axis.scale(47) / dm.scaledDensity);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// A 70-unit left padding shifts the label rightwards inside the 303-unit button.
			textView.setPadding(Axis.scaleX(70), 0, 0, Axis.scaleX(5));
			lp_LlParams = new LinearLayout.LayoutParams(Axis.scaleX(303),
					Axis.scaleX(135));
			ll_Bottom.addView(textView, lp_LlParams);

			viewHolder.tv_Name = new TextView(context);
			// Name and hint are each held to one line with an end ellipsis so long text cannot
			// change the card height.
			viewHolder.tv_Name.setTextSize(Axis.scale(45) / dm.scaledDensity);
			viewHolder.tv_Name.setTextColor(0xff333333);
			viewHolder.tv_Name.setSingleLine(true);
			viewHolder.tv_Name.setEllipsize(TruncateAt.END);
			lp_LlParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_LlParams.leftMargin = Axis.scaleX(30);
			ll_Left.addView(viewHolder.tv_Name, lp_LlParams);

			viewHolder.tv_Hint = new TextView(context);
			viewHolder.tv_Hint.setTextSize(Axis.scale(41) / dm.scaledDensity);
			viewHolder.tv_Hint.setTextColor(0xff868686);
			viewHolder.tv_Hint.setSingleLine(true);
			viewHolder.tv_Hint.setEllipsize(TruncateAt.END);
			lp_LlParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_LlParams.leftMargin = Axis.scaleX(30);
			lp_LlParams.bottomMargin = Axis.scaleX(30);
			lp_LlParams.topMargin = Axis.scaleX(20);
			ll_Left.addView(viewHolder.tv_Hint, lp_LlParams);

			// The tag image and button are fixed once created; only the holder's views are updated
			// for later items.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_Name.setText(bean.getProductName());
		// Null and empty memos both become blank text, clearing whatever hint a recycled row
		// showed before.
		viewHolder.tv_Hint
				.setText(((bean.getMemo() != null) && !bean.getMemo().equals(""))
						? bean.getMemo() : "");

		// Requested on every bind so a reused image view switches to the current item's URL.
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), viewHolder.iv_Img, ImageConstants.optionslist);

		// Re-set each time with this call's bean captured, so a recycled row opens the product now
		// shown, not the one it was first built for.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AdManage.gotoProductDetailByOrderType(bean.getProductSysno(), SubmitOrderEnum.OrderJoinOneYuanFirst);
			}
		});

		return convertView;
	}

	/**
	 * Holds the image and the two text views that change per item, found again through the row's
	 * tag.
	 */
	class ViewHolder {
		ImageView iv_Img;
		TextView tv_Name;
		TextView tv_Hint;
	}
}
