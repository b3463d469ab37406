/*
 * Fills a grid of quantity-tier price cells, four to a row, one per SkuPriceModel: each cell shows
 * the quantity range above the unit price, with a thin divider on its right. setPrices hands over
 * the list, and getView creates an ItemView on first use, then on every call sets the divider's
 * visibility and both texts from the tier at that position.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.config.Config;
import com.obvitra.factory.Axis;
import com.obvitra.model.SkuPriceModel;
import com.obvitra.utils.StringUtil;

import java.util.List;

public class GoodDetailPricesAdapter extends BaseAdapter {

	private List<SkuPriceModel> prices;
	private Context context;
	
	public GoodDetailPricesAdapter(Context context) {
		this.context = context;
	}
	
	public void setPrices(List<SkuPriceModel> prices){
		this.prices = prices;
	}
	
	@Override
	public int getCount() {
		return prices == null ? 0 : prices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only ItemViews are ever created here, so the cast below holds for any recycled view this
		// adapter hands back.
		if (convertView == null) {
			convertView = new ItemView(context);
			// Width is a quarter of Config.width before Axis.scaleX, matching the four cells per
			// row that the divider rule below relies on.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(Axis.scaleX(Config.width / 4), Axis.scaleX(199 + 10));
			convertView.setLayoutParams(lp);
		}
		ItemView itemView = (ItemView) convertView;
		// the last column of each row has no divider
		if(position % 4 == 3){
			itemView.v_line.setVisibility(View.GONE);
		} else {
			itemView.v_line.setVisibility(View.VISIBLE);
		}
		SkuPriceModel priceModel = prices.get(position);
		// With begin 10 and end 49 the label reads "10-49"; an end of 999999 or more marks an open
		// top tier, so begin 50 reads "50以上", meaning 50 and above.
		itemView.tv_top.setText(priceModel.getBenginCount() + (priceModel.getEndCount() >= 999999 ? "以上": ("-" + priceModel.getEndCount())));
		itemView.tv_price.setText("¥ " + StringUtil.changePriceToString(priceModel.getPrice()) + "/份");
		return convertView;
	}

	/**
	 * One price cell as a RelativeLayout whose children are placed only by margins and parent
	 * rules, so no child depends on another's id.
	 */
	class ItemView extends RelativeLayout{

		TextView tv_top;
		TextView tv_price;
		View v_line;
		
		public ItemView(Context context) {
			super(context);
			LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(CENTER_HORIZONTAL, TRUE);
			rlp.topMargin = Axis.scaleX(60);
			tv_top = new TextView(context);
			tv_top.setTextColor(0xff535353);
			tv_top.setTextSize(Axis.scaleTextSize(34));
			
			addView(tv_top, rlp);
			
			// Each child gets its own new LayoutParams; reusing the previous object would share
			// margins and rules between children.
			rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(CENTER_HORIZONTAL, TRUE);
			// The price line's top margin is 59 units past the range line's, stacking the two
			// without anchoring one to the other.
			rlp.topMargin = Axis.scaleX(60 + 59);
			tv_price = new TextView(context);
			tv_price.setTextColor(0xff3eaf2c);
			tv_price.setTextSize(Axis.scaleTextSize(34));
			
			
			addView(tv_price,rlp);
			
			// The divider is 2 pixels wide, pinned to the right edge and inset 40 units from top
			// and bottom.
			rlp = new LayoutParams(2, LayoutParams.MATCH_PARENT);
			rlp.addRule(ALIGN_PARENT_RIGHT, TRUE);
			rlp.topMargin = Axis.scaleX(40);
			rlp.bottomMargin = Axis.scaleX(40);
			v_line = new View(context);
			v_line.setBackgroundColor(0xffeeeeee);
			
			addView(v_line, rlp);
		
		}
		
	}
}
