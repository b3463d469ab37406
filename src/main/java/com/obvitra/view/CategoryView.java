/*
 * Shows a white horizontal category picker: a left arrow, a scrollable strip of category images
 * led by an "all" image, and a right arrow. The arrows nudge the strip in their direction. Tapping
 * an image marks it selected by swapping image sources, then reports a number to the
 * OnclicListener given to the constructor. The constructor builds only the frame, so setData must
 * run afterwards to fill the strip through ll_category.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.CategoryImageModel;
import com.obvitra.utils.ImageConstants;

import java.util.ArrayList;

/**
 * 
 * <p>Title: CategoryView_android</p>
 * <p>Description: 类别文件夹</p>
 */
public class CategoryView extends LinearLayout {
	// 属性
	private Context context;
	
	/**
	 * Holds one image per entry of the list passed to setData, in the same order, so index i
	 * matches CategoryImage.get(i) in the click handlers.
	 */
	private ImageView[] category;
	
	private ImageView category_all;
	
	private LinearLayout ll_category;
	
	/**
	 * Receives 0 when "all" is tapped and the entry's getSysNo when an entry is tapped.
	 */
	private OnclicListener listen;
	
	public interface OnclicListener {
		void onClick(int id);
	}
	
	public CategoryView(Context context, OnclicListener listen) {
		super(context);
		this.listen = listen;
		this.context = context;
		init();
	}
	
	private void init() {
		setBackgroundColor(Color.WHITE);
		
		ImageView img_left = new ImageView(context);
		img_left.setImageResource(R.drawable.icon_left);
		img_left.setPadding(Axis.scaleX(40), 0, Axis.scaleX(12), 0);
		
		// The arrow, strip and arrow widths add up to 75 + 930 + 75 = 1080 Axis.scaleX units, all
		// 220 high.
		LinearLayout.LayoutParams img_left_params = new LinearLayout.LayoutParams(Axis.scaleX(75), Axis.scaleX(220));
		addView(img_left, img_left_params);

		final HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(context);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams mHorizontalScrollView_params = new LinearLayout.LayoutParams(Axis.scaleX(930), Axis.scaleX(220));
		addView(mHorizontalScrollView, mHorizontalScrollView_params);
		
		ll_category = new LinearLayout(context);
		mHorizontalScrollView.addView(ll_category);
		
		ImageView img_right = new ImageView(context);
		img_right.setImageResource(R.drawable.icon_right);
		img_right.setPadding(Axis.scaleX(12), 0, Axis.scaleX(40), 0);
		
		LinearLayout.LayoutParams img_right_params = new LinearLayout.LayoutParams(Axis.scaleX(75), Axis.scaleX(220));
		addView(img_right, img_right_params);
		
		img_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolling left is skipped when the strip already shows its start.
				if (mHorizontalScrollView.getScrollX() != 0) {
		    		mHorizontalScrollView.arrowScroll(View.FOCUS_LEFT);
				}
			}
		});
		
		img_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls right only while the content extends past the visible right edge. For
				// example, a strip 1500 wide, scrolled to 600 in a 930-wide view, gives 1500 >
				// 1530, which is false, so nothing happens.
				if (ll_category.getMeasuredWidth() > mHorizontalScrollView.getScrollX() + mHorizontalScrollView.getWidth()) {
					mHorizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
				}
			}
		});
	}
	
	/**
	 * allSelectedRes is the "all" image shown while "all" is selected, and allUnselectedRes while
	 * an entry is; getUrl2 is each entry's normal image and getUrl its selected one.
	 */
	public void setData(final ArrayList<CategoryImageModel> CategoryImage, final int allSelectedRes, final int allUnselectedRes) {
		category_all = new ImageView(context); 
		category_all.setPadding(Axis.scaleX(19), Axis.scaleX(39), Axis.scaleX(19), Axis.scaleX(39));
		category_all.setScaleType(ImageView.ScaleType.FIT_XY);
		category_all.setImageResource(allSelectedRes);
		
		LinearLayout.LayoutParams category_all_params = new LinearLayout.LayoutParams(Axis.scaleX(155), Axis.scaleX(220));			
		ll_category.addView(category_all, category_all_params);
		category_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports 0 only after every entry has been reset to its normal image.
				category_all.setImageResource(allSelectedRes);
				for (int i = 0; i < CategoryImage.size(); i++) {
					 ImageLoader.getInstance().displayImage(CategoryImage.get(i).getUrl2(), category[i], ImageConstants.categoryoptions);
				}
				listen.onClick(0);
			}
		});
		// The array is filled after the "all" listener is set. That listener reads it only on a
		// click, and by then it holds every entry.
		category = new ImageView[CategoryImage.size()];
		for (int i = 0; i < CategoryImage.size(); i++) {
			// Copied into a final local so each click listener keeps its own index, because the
			// changing loop variable cannot be captured.
			final int n = i;
			
			category[i] = new ImageView(context);
			category[i].setPadding(Axis.scaleX(19), Axis.scaleX(39), Axis.scaleX(19), Axis.scaleX(39));
			ImageLoader.getInstance().displayImage(CategoryImage.get(i).getUrl2(), category[i], ImageConstants.categoryoptions);
			LinearLayout.LayoutParams category_params = new LinearLayout.LayoutParams(Axis.scaleX(155), Axis.scaleX(220));

			ll_category.addView(category[i], category_params);
			category[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every other entry gets its normal image back before this one shows its
					// selected image, so exactly one item looks selected.
					for (int i = 0; i < CategoryImage.size(); i++) {
						if (i != n) {
							ImageLoader.getInstance().displayImage(CategoryImage.get(i).getUrl2(), category[i], ImageConstants.categoryoptions);
						}
					}
					
					 ImageLoader.getInstance().displayImage(CategoryImage.get(n).getUrl(), category[n], ImageConstants.categoryoptions);
					 category_all.setImageResource(allUnselectedRes);
					 listen.onClick(CategoryImage.get(n).getSysNo());
				}
			});
		}
	}
}
