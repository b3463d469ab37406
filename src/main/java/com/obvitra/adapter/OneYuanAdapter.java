/*
 * Shows one-yuan items as rows built in code, each with an image, a product name, a percentage of
 * how far the draw has filled, a progress bar and a go button image on the right. Callers hand in
 * data through setData and append pages through addData; neither refreshes the list, so
 * notifyDataSetChanged must follow. Rows are built once and reused through a ViewHolder tag, and
 * each bind recomputes the progress from picked-up versus package quantity. A row tap opens the
 * product detail only when the user is logged in.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.AdManage;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.OneYuanModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.utils.ImageConstants;
import com.obvitra.view.OneYuanProgressView;

import java.util.ArrayList;

public class OneYuanAdapter extends BaseAdapter {

	private ArrayList<OneYuanModel> arrayList;//列表存储的数据
	private Context context;
	private DisplayMetrics dm;

	public OneYuanAdapter(Context context) {

		this.context = context;
		dm = context.getResources().getDisplayMetrics();

	}

	// 给界面加入数据
	public void setData(ArrayList<OneYuanModel> arrayList) {
		// Keeps the caller's list itself, so later changes to it show up on the next refresh.
		this.arrayList = arrayList;
	}

	// 给界面加入数据 加载更多使用
	public void addData(ArrayList<OneYuanModel> arrayList) {
		// A null page becomes empty so the loop adds nothing; this.arrayList must already be
		// non-null from setData, or the first add fails.
		if (arrayList == null) {
			arrayList = new ArrayList<OneYuanModel>();
		}

		for (OneYuanModel item : arrayList) {
			this.arrayList.add(item);
		}
	}

	// 获得数据列表
	public ArrayList<OneYuanModel> getList() {
		return arrayList;
	}

	// 返回列表总长度
	@Override
	public int getCount() {

		// A null list shows as empty, so getView is never asked for a row before setData.
		return arrayList == null ? 0 : arrayList.size();
	}

	// 获得界面某一个位置的数据
	@Override
	public Object getItem(int position) {

		return arrayList.get(position);
	}

	// 获得界面某一个位置的id
	@Override
	public long getItemId(int position) {

		return position;
	}

	// 获得每个子视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final OneYuanModel bean = arrayList.get(position);

		ViewHolder viewHolder = null;

		// Also rebuilds when a recycled view has no tag, so the cast below only meets views this
		// adapter tagged.
		if (convertView == null || convertView.getTag() == null) {

			viewHolder = new ViewHolder();

			convertView = new RelativeLayout(context);

			LinearLayout ll_Main = new LinearLayout(context);
			ll_Main.setBackgroundColor(0XFFFFFFFF);
			ll_Main.setOrientation(LinearLayout.VERTICAL);

			((ViewGroup) convertView).addView(ll_Main);

			viewHolder.iv_Img = new ImageView(context);
			viewHolder.iv_Img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image is 1020 wide with margins of 30 on each side, filling 30 + 1020 + 30 =
			// 1080 units across.
			LinearLayout.LayoutParams lp_LlParams = new LinearLayout.LayoutParams(
					Axis.scaleX(1020), Axis.scaleX(619));

			lp_LlParams.setMargins(Axis.scaleX(30), Axis.scaleX(10),
					Axis.scaleX(30), Axis.scaleX(30));

			ll_Main.addView(viewHolder.iv_Img, lp_LlParams);

			LinearLayout ll_Bottom = new LinearLayout(context);
			ll_Bottom.setGravity(Gravity.CENTER_VERTICAL);
			ll_Bottom.setOrientation(LinearLayout.HORIZONTAL);

			ll_Main.addView(ll_Bottom, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout ll_Left = new LinearLayout(context);
			ll_Left.setOrientation(LinearLayout.VERTICAL);

			ll_Bottom.addView(
					ll_Left,
					new LinearLayout.LayoutParams(Axis.scaleX(700),
							LayoutParams.WRAP_CONTENT));

			LinearLayout ll_Null = new LinearLayout(context);
			ll_Null.setBackgroundColor(0XFFFFFFFF);

			LinearLayout.LayoutParams lp_LlParams1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// The weighted empty layout takes whatever width the 700-wide left column and the
			// 303-wide button leave, pushing the button to the right edge.
			lp_LlParams1.weight = 1;

			ll_Bottom.addView(ll_Null, lp_LlParams1);

			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.oneyuango);

			ll_Bottom.addView(imageView, new LinearLayout.LayoutParams(
					Axis.scaleX(303), Axis.scaleX(135)));

			viewHolder.tv_Name = new TextView(context);
			viewHolder.tv_Name.setTextSize(Axis.scale(47) / dm.scaledDensity);
			viewHolder.tv_Name.setTextColor(0XFF333333);
			viewHolder.tv_Name.setSingleLine(true);
			viewHolder.tv_Name.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams lp_LlParams2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			lp_LlParams2.leftMargin = Axis.scaleX(30);

			ll_Left.addView(viewHolder.tv_Name, lp_LlParams2);

			viewHolder.tv_Hint = new TextView(context);
			viewHolder.tv_Hint.setTextSize(Axis.scale(47) / dm.scaledDensity);
			viewHolder.tv_Hint.setTextColor(0XFFFEA501);
			viewHolder.tv_Hint.setSingleLine(true);
			viewHolder.tv_Hint.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams lp_LlParams3 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			lp_LlParams3.leftMargin = Axis.scaleX(30);

			lp_LlParams3.topMargin = Axis.scaleX(20);

			ll_Left.addView(viewHolder.tv_Hint, lp_LlParams3);

			viewHolder.pv_Hint = new OneYuanProgressView(context);

			LinearLayout.LayoutParams lp_LlParams4 = new LinearLayout.LayoutParams(
					Axis.scaleX(650), Axis.scaleX(30));

			lp_LlParams4.leftMargin = Axis.scaleX(30);

			lp_LlParams4.topMargin = Axis.scaleX(5);

			lp_LlParams4.bottomMargin = Axis.scaleX(30);

			ll_Left.addView(viewHolder.pv_Hint, lp_LlParams4);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.tv_Name.setText(bean.getShareItemView().getProductName());
		// Progress is picked-up over package quantity as a float, times 100, truncated by the int
		// cast: 37 of 120 gives 30.83 and shows 30%. A package quantity of 0 gives Infinity, which
		// casts to the int maximum, or NaN when nothing is picked up, which casts to 0.
		viewHolder.tv_Hint.setText("开奖进度"
				+ (int) ((float) bean.getPickUpQuantity() / bean
						.getPackageQuantity() * 100f) + "%");
		// Same value as the label, computed again for the bar.
		viewHolder.pv_Hint.setProgress((int) ((float) bean.getPickUpQuantity() / bean
				.getPackageQuantity() * 100f));
		ImageLoader.getInstance().displayImage(
				bean.getShareItemView().getImgUrl(), viewHolder.iv_Img,
				ImageConstants.options);
	
		// A fresh listener per bind captures this row's bean, so a recycled row opens the right
		// product; taps do nothing while logged out.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Base.getInstance().isLogin()) {
					AdManage.gotoProductDetailByOrderType(
							bean.getShareItemView().getProductGroupSysNo(),
							SubmitOrderEnum.OrderJoinOneYuanFirst);

				}

			}
		});

		return convertView;
	}

	class ViewHolder {

		ImageView iv_Img;

		TextView tv_Name;

		TextView tv_Hint;

		OneYuanProgressView pv_Hint;

	}

}
