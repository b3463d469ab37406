/*
 * Turns a list of HotAreaModel entries into fixed-size cells, each showing one area name as a
 * single-line label styled as chosen or not from the entry's isChoose flag. setData hands over the
 * list, and getView builds each cell in code on first use, keeps its TextView in a ViewHolder
 * stored as the view tag, then rebinds the name, style and click handler on every call. A tap on a
 * label goes with its position to the OnClickCityListener set through setOnCityItemClick; the
 * adapter never changes the chosen flag itself.
 */
package com.obvitra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.HotAreaModel;

import java.util.ArrayList;

public class CityChooseAdapter extends BaseAdapter {

    private Context context;
    private DisplayMetrics dm;
    private ArrayList<HotAreaModel> list;
    private OnClickCityListener listener;

    class ViewHolder {
        TextView tv_Text;
    }

    public CityChooseAdapter(Context context) {
        super();
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
    }

    /**
     * Only swaps the reference; the list view shows the new entries after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setData(ArrayList<HotAreaModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotAreaModel areaModel = list.get(position);
        ViewHolder viewHolder = null;
        // A recycled view without a holder tag is rebuilt like a fresh one, so the cast in the
        // else branch only meets views this method tagged.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = new LinearLayout(context);
            
            LinearLayout ll_Main = new LinearLayout(context);
            ll_Main.setGravity(Gravity.CENTER);
            ll_Main.setOrientation(LinearLayout.VERTICAL);
            
            viewHolder.tv_Text = new TextView(context);
            // setTextSize(float) reads its argument as sp, so dividing the Axis.scale value by
            // scaledDensity makes the text come out at that many pixels whatever the user's font
            // scale is.
            viewHolder.tv_Text.setTextSize(Axis.scale(45) / dm.scaledDensity);
            viewHolder.tv_Text.setGravity(Gravity.CENTER);
            viewHolder.tv_Text.setSingleLine(true);
            viewHolder.tv_Text.setEllipsize(TextUtils.TruncateAt.END);
            ll_Main.addView(viewHolder.tv_Text, new LinearLayout.LayoutParams(Axis.scaleX(220), Axis.scaleX(80)));
            
            ((ViewGroup)convertView).addView(ll_Main, new AbsListView.LayoutParams(Axis.scaleX(333), Axis.scaleX(100)));
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.tv_Text.setText(areaModel.getAreaName());
        if(areaModel.isChoose()) {
        	viewHolder.tv_Text.setTextColor(Color.WHITE);
        	viewHolder.tv_Text.setBackgroundResource(R.drawable.shape_city_choose1);
        }else {
        	viewHolder.tv_Text.setTextColor(0xFF868686);
        	viewHolder.tv_Text.setBackgroundResource(R.drawable.shape_city_choose);
        }
        	
        // Padding is set after the background because a background drawable that carries its own
        // padding replaces the view's padding; setting it last keeps 23 units of side inset in
        // both states.
        viewHolder.tv_Text.setPadding(Axis.scaleX(23), 0, Axis.scaleX(23), 0);
        
        // A new listener is attached on every bind so a recycled label reports the position it
        // shows now; a listener must be registered before the first tap.
        viewHolder.tv_Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnClick(v,position);
			}
		});
        return convertView;
    }
    
    public void setOnCityItemClick(OnClickCityListener listener){
    	this.listener = listener;
    }
    
    public interface OnClickCityListener{
    	public void OnClick(View v,int position);
    }
}
