/*
 * Builds product cards for a list of ProductModel entries: an image, a tag line, the product name,
 * origin and sold count, and beside them a group-buy badge with its minimum quantity over a box
 * holding the group price. setdata hands over the list; getView builds a card in code on first
 * use, keeps its changing views in a ViewHolder on the view tag, and then fills them from the
 * entry at that position on every call. Images load through the shared ImageLoader instance, and a
 * tap anywhere on the card opens the product detail through AdManage.gotoProductDetail with the
 * entry's sysno.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.AdManage;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.ProductModel;
import com.obvitra.utils.ImageConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter{
	private Context context;
	private DisplayMetrics dm;
	private ArrayList<ProductModel> List;
	/**
	 * Always prints two decimals with at least one integer digit, so 12.5 becomes "12.50" and 0.5
	 * becomes "0.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00"); 
	
	public HomeAdapter(Context context){
		this.context = context;
		dm = context.getResources().getDisplayMetrics();
	}
	
	
	@Override
	public int getCount() {
		return List == null ? 0 : List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setdata(ArrayList<ProductModel> List) {
		this.List = List;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a null convertView triggers a build; any recycled view is assumed to carry the
		// ViewHolder tag set further down.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = new RelativeLayout(context);
			convertView.setBackgroundColor(Color.WHITE);
			
			RelativeLayout rl_Main = new RelativeLayout(context);
			rl_Main.setPadding(0, 0, 0, Axis.scaleX(15));
			AbsListView.LayoutParams lp_Main = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			((RelativeLayout)convertView).addView(rl_Main,lp_Main);
			
			
			viewHolder.img = new ImageView(context);
			// FIT_XY stretches each picture to the fixed 1000 by 639 box whatever its aspect
			// ratio, so every card keeps the same height.
			viewHolder.img.setScaleType(ScaleType.FIT_XY);
			LayoutParams img_params = new LayoutParams(Axis.scaleX(1000), Axis.scaleX(639));
			img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			img_params.setMargins(0, Axis.scaleX(40), 0, 0);
			rl_Main.addView(viewHolder.img,img_params);
			
			viewHolder.tv_title = new TextView(context);
			viewHolder.tv_title.setTextSize(Axis.scale(37) / dm.scaledDensity);
			viewHolder.tv_title.setTextColor(0xFFF93B3B);
			LayoutParams tv_title_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Every child is placed by margins from the top-left of rl_Main, in units passed to
			// Axis.scaleX: the title at 649, the name 61 lower at 710, the origin and sold row at
			// 778.
			tv_title_params.setMargins(Axis.scaleX(40), Axis.scaleX(649), 0, 0);
			rl_Main.addView(viewHolder.tv_title,tv_title_params);
			
			viewHolder.tv_name = new TextView(context);
			viewHolder.tv_name.setTextSize(Axis.scale(37) / dm.scaledDensity);
			viewHolder.tv_name.setTextColor(0xFF24282B);
			LayoutParams tv_name_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_name_params.setMargins(Axis.scaleX(40), Axis.scaleX(649 + 61), 0, 0);
			rl_Main.addView(viewHolder.tv_name,tv_name_params);
			
			LinearLayout ll_areasold = new LinearLayout(context);
			LayoutParams ll_areasold_params = new LayoutParams(Axis.scaleX(740), LayoutParams.WRAP_CONTENT);
			ll_areasold_params.setMargins(Axis.scaleX(40), Axis.scaleX(778), 0, 0);
			rl_Main.addView(ll_areasold,ll_areasold_params);
			
			viewHolder.tv_area = new TextView(context);
			viewHolder.tv_area.setTextSize(Axis.scale(31) / dm.scaledDensity);
			viewHolder.tv_area.setTextColor(0xFF818181);
			viewHolder.tv_area.setSingleLine();
			// Origin is held to one line, ellipsized inside its 350-unit width, so a long place
			// name cannot push the sold count out of the 740-unit row.
			viewHolder.tv_area.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams tv_area_params = new LinearLayout.LayoutParams(Axis.scaleX(350), LayoutParams.WRAP_CONTENT);
			ll_areasold.addView(viewHolder.tv_area,tv_area_params);
			
			viewHolder.tv_sold = new TextView(context);
			viewHolder.tv_sold.setTextSize(Axis.scale(31) / dm.scaledDensity);
			viewHolder.tv_sold.setTextColor(0xFF818181);
			LinearLayout.LayoutParams tv_sold_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_sold_params.setMargins(Axis.scaleX(20), 0, 0, 0);
			ll_areasold.addView(viewHolder.tv_sold,tv_sold_params);
			
			
			LinearLayout ll_tuan = new LinearLayout(context);
			ll_tuan.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			ll_tuan.setGravity(Gravity.CENTER_VERTICAL);
			ll_tuan.setBackgroundResource(R.drawable.layout_rectangle_tuan);
			LayoutParams ll_tuan_params = new LayoutParams(Axis.scaleX(220), Axis.scaleX(87));
			// The badge starts 810 units from the left and 690 from the top; the price box below
			// shares its left edge and 220 width with its top at 774, so the two form one column.
			ll_tuan_params.setMargins(Axis.scaleX(810), Axis.scaleX(649 + 41), 0, 0);
			rl_Main.addView(ll_tuan,ll_tuan_params);
			
			TextView tv_tuan = new TextView(context);
			// "团购" is the same on every row, so it is set once here and kept out of the holder.
			tv_tuan.setText("团购");
			tv_tuan.setTextSize(Axis.scale(41) / dm.scaledDensity);
			tv_tuan.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams tv_tuan_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_tuan_params.setMargins(Axis.scaleX(23), 0, 0, 0);
			ll_tuan.addView(tv_tuan,tv_tuan_params);
			
			viewHolder.tv_tuanfen = new TextView(context);
			viewHolder.tv_tuanfen.setTextSize(Axis.scale(30) / dm.scaledDensity);
			viewHolder.tv_tuanfen.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams tv_tuanfen_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_tuanfen_params.setMargins(Axis.scaleX(5), 0, 0, 0);
			ll_tuan.addView(viewHolder.tv_tuanfen,tv_tuanfen_params);
			
			viewHolder.tv_tuanprice = new TextView(context);
			viewHolder.tv_tuanprice.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			viewHolder.tv_tuanprice.setGravity(Gravity.CENTER);
			viewHolder.tv_tuanprice.setBackgroundResource(R.drawable.layout_rectangle_tuan2);
			viewHolder.tv_tuanprice.setTextColor(0xFFFFA300);
			viewHolder.tv_tuanprice.setTextSize(Axis.scale(41) / dm.scaledDensity);
			LayoutParams tv_tuanprice_params = new LayoutParams(Axis.scaleX(220), Axis.scaleX(72));
			tv_tuanprice_params.setMargins(Axis.scaleX(810), Axis.scaleX(649 + 41 + 84), 0, 0);
			rl_Main.addView(viewHolder.tv_tuanprice,tv_tuanprice_params);
			
			
			// Storing the holder is what lets the else branch reach the views without searching
			// the tree.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The image loads asynchronously into the recycled ImageView with the shared list display
		// options; the texts below are set straight away.
		ImageLoader.getInstance().displayImage(List.get(position).getImgUrl(), viewHolder.img, ImageConstants.optionslist);
		viewHolder.tv_title.setText(List.get(position).getProductTag());
		viewHolder.tv_name.setText(List.get(position).getProductName());
		viewHolder.tv_area.setText("特产地: " + List.get(position).getOriginPlace());
		viewHolder.tv_sold.setText("已售：" + List.get(position).getSaleQty() + "份");
		// For a group minimum of 5 the badge reads "(5份起)", and a group price of 12.5 is shown as
		// "12.50/份" through df.
		viewHolder.tv_tuanfen.setText("(" + List.get(position).getGroupReqCounts() + "份起)");
		viewHolder.tv_tuanprice.setText(df.format(List.get(position).getGroupPrice()) + "/份");
		// Attached to the whole card and rebuilt on each bind, so the captured position matches
		// the entry currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManage.gotoProductDetail(List.get(position).getProductSysno());
			}
		});
		return convertView;
	}
	
	/**
	 * Holds only the views whose content changes per entry; the fixed badge label is not kept
	 * here.
	 */
	private class ViewHolder{
		private ImageView img;
		private TextView tv_title;
		private TextView tv_name;
		private TextView tv_area;
		private TextView tv_sold;
		private TextView tv_tuanfen;
		private TextView tv_tuanprice;
	}
}
