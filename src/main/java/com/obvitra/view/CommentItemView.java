/*
 * Lays out one comment row: an avatar at left, the buyer name and comment text beside it, the date
 * at top right, a five-column grid of comment pictures under the text, and a divider at the
 * bottom. setdata fills the views from a GrouponOrderAndCommentItemModel, rebuilds the picture
 * list that picAdapter reads, and then tells the grid to refresh.
 */
package com.obvitra.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.CommentImgModel;
import com.obvitra.model.GrouponOrderAndCommentItemModel;
import com.obvitra.utils.ImageConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title: CommentItemView_android</p>
 * <p>Description: 评论ViewItem</p>
 */
public class CommentItemView extends RelativeLayout {
	public ImageView iv_headimg;
	public TextView tv_name, tv_comment, tv_commentTime;
	
	private List<String> imgs;
	/**
	 * Serves the picture grid straight from imgs. Each cell is a LinearLayout wrapping a
	 * 160-square ImageView, and that ImageView is stored as the cell's tag so a recycled cell
	 * reuses it without a lookup.
	 */
	private BaseAdapter picAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			if (convertView == null) {
				convertView = new LinearLayout(getContext());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Axis.scaleX(160), Axis.scaleX(160));
				iv = new ImageView(getContext());
				((LinearLayout)convertView).addView(iv, llp);
				convertView.setTag(iv);
			} else {
				iv = (ImageView) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(imgs.get(position), iv, ImageConstants.options);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Before the first setdata call, imgs is null and the grid shows no cells.
			return imgs == null ? 0 : imgs.size();
		}

	};
	
	GrouponOrderAndCommentItemModel itemdata;

	public CommentItemView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		iv_headimg = new ImageView(getContext());
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Axis.scaleX(112), Axis.scaleX(112));
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlp.leftMargin = Axis.scaleX(70);
		this.addView(iv_headimg, rlp);
		
		tv_name = new TextView(getContext());
		tv_name.setTextSize(Axis.scaleTextSize(35));
		tv_name.setTextColor(0xff262929);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = Axis.scaleX(250);
		rlp.topMargin = Axis.scaleX(20);
		this.addView(tv_name, rlp);
		
		tv_comment = new TextView(getContext());
		tv_comment.setTextSize(Axis.scaleTextSize(35));
		tv_comment.setTextColor(0xff262929);
		// The id lets the picture grid's BELOW rule place the grid under the comment text; without
		// it the rule has no anchor.
		tv_comment.setId(R.id.mHintView);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = Axis.scaleX(250);
		rlp.topMargin = Axis.scaleX(90);
		this.addView(tv_comment, rlp);
		
		tv_commentTime = new TextView(getContext());
		tv_commentTime.setTextSize(Axis.scaleTextSize(35));
		tv_commentTime.setTextColor(0xffa6a9ab);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.topMargin = Axis.scaleX(20);
        rlp.rightMargin = Axis.scaleX(75);
		this.addView(tv_commentTime, rlp);
		
		View v_line = new View(getContext());
		v_line.setBackgroundColor(0xffeeeeee);
		// A height of 1 is a raw pixel and is not scaled, so the divider is one pixel thick on
		// every screen.
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		this.addView(v_line, rlp);
		
		NoScrollGridView gv_pic = new NoScrollGridView(getContext());
		gv_pic.setHorizontalSpacing(Axis.scaleX(20));
		// With five columns, seven pictures fill one row and two cells of a second.
		gv_pic.setNumColumns(5);
		gv_pic.setAdapter(picAdapter);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, R.id.mHintView);
		rlp.leftMargin = Axis.scaleX(250);
		rlp.topMargin = Axis.scaleX(30);
		this.addView(gv_pic, rlp);
	}

	public void setdata(GrouponOrderAndCommentItemModel data) {
		this.itemdata = data;
		
		// Anonymous comments show the local default header and a fixed name instead of the buyer's
		// picture and name.
		if (!data.isIsAnonymous()) {
			ImageLoader.getInstance().displayImage(data.getHeadPicture(), iv_headimg, ImageConstants.Circle_options);
			tv_name.setText(data.getBuyer());
		} else {
			iv_headimg.setImageResource(R.drawable.icon_header);
			tv_name.setText("匿名");
		}
		
		tv_comment.setText(data.getCommentContent());
		tv_commentTime.setText(data.getCommentDate());
		
		// A fresh list is built on each call, so a reused row never keeps pictures from its
		// previous comment. Only entries whose getT() is 1 are kept, and a null image list leaves
		// the list empty.
		imgs = new ArrayList<String>();
		if(data.getCommentImgs() != null) {
			for (CommentImgModel img : data.getCommentImgs()) {
				if (img.getT() == 1) {
					imgs.add(img.getImg());
				}
			}
		}
		// Needed because the adapter reads imgs only when the grid asks for cells; without it the
		// grid keeps the old count.
		picAdapter.notifyDataSetChanged();
	}
}
