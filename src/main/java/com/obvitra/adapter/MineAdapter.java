/*
 * Shows a list of strings as fixed-height rows, each a full-size Image view that is given the
 * string for its position, and reports taps by position to the Click callback passed to the
 * constructor. getView builds the row once per recycled view, keeps the Image in a ViewHolder tag,
 * and on each call hands it the current string and redraws it.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obvitra.factory.Axis;
import com.obvitra.view.Image;

import java.util.ArrayList;

public class MineAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> List;
	private Click listen;
	
	/**
	 * The list is fixed here; there is no setter, so other data needs a new adapter.
	 */
	public MineAdapter(Context context,Click listen,ArrayList<String> List){
		this.context = context;
		this.listen = listen;
		this.List = List;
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
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = new RelativeLayout(context);
			convertView.setBackgroundColor(Color.WHITE);
			
			RelativeLayout rl_Main = new RelativeLayout(context);
			// Every row has the same height, Axis.scaleX(300), and the Image fills it completely.
			AbsListView.LayoutParams lp_Main = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, Axis.scaleX(300));
			((RelativeLayout)convertView).addView(rl_Main,lp_Main);
					
			viewHolder.img = new Image(context);
			rl_Main.addView(viewHolder.img,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// invalidate asks for a redraw so a recycled Image draws the entry for this position.
		viewHolder.img.setImg(List.get(position));
		viewHolder.img.invalidate();
		// The callback receives only the position; the listener must be non-null, since it is
		// called without a check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listen.OnClick(position);
			}
		});
		return convertView;
	}
	
	public interface Click{
		public void OnClick(int position);
	}
	
	private class ViewHolder{
		private Image img;
	}
}
