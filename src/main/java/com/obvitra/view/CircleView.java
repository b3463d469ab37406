/*
 * Displays an image carousel: a pager of images with a row of dots at the bottom, one dot per
 * image, with the current one focused. setData stores the URLs and the click callback, replaces
 * the ImageHandler and rebuilds all child views. The handler then advances the pager on a 3000 ms
 * timer. Each page change, whether from the timer or a swipe, moves the focused dot, tells the
 * handler the new position and restarts the delay. Attaching to and detaching from the window
 * start and stop the timer.
 */
package com.obvitra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.ImageAdapter;
import com.obvitra.factory.Axis;
import com.obvitra.utils.ImageConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * <p>Title: CircleView_android</p>
 * <p>Description: 轮播view</p>
 */
public class CircleView extends RelativeLayout {
	
	/**
	 * Dots stay in image order, so a page position taken modulo the dot count picks the dot to
	 * focus.
	 */
	private ArrayList<View> Dots = new ArrayList<View>();
	private NViewPager viewPager;
	private ImageHandler handler;
	private ArrayList<String> Data;
	private OnclicListener listener;
	private Context context;
	/**
	 * Chooses which ImageConstants options load the images: the home set when true, the list set
	 * otherwise.
	 */
	private boolean isHome = true;
	
	public interface OnclicListener {
		void onClick(View v, int position);
	}
	
	public CircleView(Context context, boolean isHome) {
		super(context);
		this.context = context;
		this.isHome = isHome;
	}
	
	public void setData(ArrayList<String> Data, OnclicListener listener) {
		
		this.Data = Data;
		this.listener = listener;
		
		// The old handler is flagged as stopped, so any message still queued for it is dropped
		// instead of driving the new pager.
		if (handler != null) {
			handler.isstop = true;
		}
		// The context must be a Base or the cast throws. The handler holds it only weakly and
		// drops messages once it is gone.
		handler = new ImageHandler(new WeakReference<Base>((Base) context));
		
		init();
	}
	
	private void init() {
		// Clearing first lets setData run again without stacking a second pager and dot row on top
		// of the first.
		removeAllViews();
		Dots.clear();
		viewPager = new NViewPager(context);
		// A single image gets a pager marked no-scroll and an invisible dot, and no timer message
		// is sent for it.
		if (Data.size() > 1) {
			viewPager.setNoScroll(false);
		} else {
			viewPager.setNoScroll(true);
		}
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		
		LinearLayout dotsParent = new LinearLayout(context);
		dotsParent.setOrientation(LinearLayout.HORIZONTAL);   
		android.widget.RelativeLayout.LayoutParams dotsParent_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotsParent_params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		dotsParent_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		
		for (int i = 0; i < Data.size(); i++) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			if (isHome) {
				ImageLoader.getInstance().displayImage(Data.get(i), img, ImageConstants.optionscicle);
			} else {
				ImageLoader.getInstance().displayImage(Data.get(i), img, ImageConstants.optionslist);
			}
			img.setOnClickListener(new MyClickListener(i));
			views.add(img);
			
			View dot = new View(context);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			
			if (Data.size() == 1) {
				dot.setVisibility(View.INVISIBLE);
			}
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Axis.scaleX(15), Axis.scaleX(15));
			layoutParams.setMargins(Axis.scaleX(5), 0, Axis.scaleX(5), Axis.scaleY(10));
			dotsParent.addView(dot, layoutParams);
			Dots.add(dot);
		}
		
		// With exactly two images, both are added again, giving four pages from two URLs. The dot
		// count stays at two, so onPageSelected maps pages 0 to 3 onto dots 0, 1, 0, 1 through the
		// modulo.
		if (Data.size() == 2) {
			for (int i = 0; i < Data.size(); i++) {
				ImageView img = new ImageView(context);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				if (isHome) {
					ImageLoader.getInstance().displayImage(Data.get(i), img, ImageConstants.optionscicle);
				} else {
					ImageLoader.getInstance().displayImage(Data.get(i), img, ImageConstants.optionslist);
				}
				img.setOnClickListener(new MyClickListener(i));
				views.add(img);
			}
		}
		
		viewPager.setAdapter(new ImageAdapter(views));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		// Sets 1000 as the duration the pager uses when it animates from one page to the next.
		ViewPagerScroller scroller = new ViewPagerScroller(context);
		scroller.setScrollDuration(1000);
		scroller.initViewPagerScroll(viewPager);
		
		LayoutParams viewPager_LayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		super.addView(viewPager, viewPager_LayoutParams);
		super.addView(dotsParent, dotsParent_params);
		if (Data.size() > 1) {
			this.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		}
	}
	
	/**
	 * The auto-advance runs only while the view is in a window: it stops when the view is removed
	 * or its screen is destroyed, so nothing keeps the view alive, and starts again on return.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The hasMessages check stops a reattach from queuing a second advance next to one already
		// waiting.
		if (handler != null && Data.size() > 1 && !handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE)) {
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (handler != null) {
			handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
		}
	}
	
	public class MyClickListener implements OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onClick(v, position);
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;// 记录上一次点的位置
		
		@Override
		public void onPageSelected(int position) {
			// oldPosition already holds a reduced dot index, so it can clear the previous dot
			// directly.
			Dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			Dots.get(position % Dots.size()).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position % Dots.size();
			// Sends the raw page position so the handler's next advance continues from the page
			// the user swiped to.
			handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
			
			if (Data.size() > 1) {
				// 移除上次发送的消息  
				if (handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE)) {  
					handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);  
				} 
				// Restarting the delay means any page change, manual or automatic, is followed by
				// a full MSG_DELAY wait before the next advance.
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The drag message is handled as a no-op.
			switch (state) {
			  case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动开始
				  handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
				  break;
			  case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				  break;
			}
		}
	}
	
	public class ImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;

		protected static final long MSG_DELAY = 3000;
		private int currentItem = 0;
		private boolean isstop = false;
		private WeakReference<Base> weakReference;

		protected ImageHandler(WeakReference<Base> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Base activity = weakReference.get();
			// Messages that arrive after the Base activity has been collected are ignored.
			if (activity == null) {
				return;
			}
			if (isstop) {
				return;
			}
			switch (msg.what) {
			  case MSG_UPDATE_IMAGE:
				  // currentItem only grows between page changes. For example, after a swipe to
				  // page 2, MSG_PAGE_CHANGED sets it to 2 and the next advance moves to page 3.
				  currentItem++;
				  viewPager.setCurrentItem(currentItem);
				  // Reposts itself, so the loop repeats every 3000 ms until stopped or detached.
				  handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, MSG_DELAY);
				  Log.e("currentItem", String.valueOf(currentItem));
				  break;
			  case MSG_KEEP_SILENT:
				  break;
			  case MSG_BREAK_SILENT:
				  handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, MSG_DELAY);
				  break;
			  case MSG_PAGE_CHANGED:
				  currentItem = msg.arg1;
				  break;
			  default:
				  break;
			}
		}
	}
}
