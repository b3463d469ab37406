/*
 * Stand-in for the VerticalSlideFragment library's DragLayout (not served by any registry):
 * two pages on top of each other, as GoodDetailActivity uses them. Pulling the first page up at
 * its end slides the second one in; pulling the second down at its top brings the first back.
 */
package com.stone.verticalslide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds two children added in code: the first page fills the layout, the second sits right below
 * it. The children are taken on the first measure or layout, because views built in code are never
 * inflated.
 */
public class DragLayout extends ViewGroup {

	/** Told when the layout slides on to the second page. */
	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	/** Duration of the slide between the pages, in ms. */
	private static final int SLIDE_DURATION = 300;
	/** Delay between two animation steps, in ms. */
	private static final int FRAME_DELAY = 16;
	/** A page changes when it was dragged by more than this part of the height. */
	private static final int DRAG_RANGE_PART = 6;

	private View frameView1;
	private View frameView2;
	private ShowNextPageNotifier nextPageListener;

	/** 0 while the first page is shown, 1 for the second. */
	private int page = 0;
	/** Top of the first page in this layout: 0 on the first page, -height on the second. */
	private int offset = 0;

	private boolean dragging;
	private float downY;
	private float lastY;
	private VelocityTracker velocityTracker;

	private final Scroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final int flingVelocity;

	private final Runnable slideStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				moveTo(scroller.getCurrY());
				handler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public DragLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		flingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	/** Takes the two pages once both have been added. */
	private boolean takeChildren() {
		if (frameView1 == null && getChildCount() >= 2) {
			frameView1 = getChildAt(0);
			frameView2 = getChildAt(1);
		}
		return frameView1 != null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (takeChildren()) {
			frameView1.measure(childWidthSpec, childHeightSpec);
			frameView2.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!takeChildren()) {
			return;
		}
		int width = r - l;
		int height = b - t;
		if (!dragging && scroller.isFinished()) {
			offset = page == 0 ? 0 : -height;
		}
		frameView1.layout(0, offset, width, offset + height);
		frameView2.layout(0, offset + height, width, offset + 2 * height);
	}

	/** Puts the top of the first page at newOffset, within -height..0. */
	private void moveTo(int newOffset) {
		newOffset = Math.max(-getHeight(), Math.min(0, newOffset));
		int delta = newOffset - offset;
		if (delta != 0) {
			frameView1.offsetTopAndBottom(delta);
			frameView2.offsetTopAndBottom(delta);
			offset = newOffset;
			invalidate();
		}
	}

	/**
	 * True when a move to y is a drag this layout takes: up at the end of the first page, or down
	 * at the top of the second.
	 */
	private boolean isPageDrag(float y) {
		if (Math.abs(y - downY) <= touchSlop) {
			return false;
		}
		if (page == 0) {
			return y < lastY && !frameView1.canScrollVertically(1);
		}
		return y > lastY && !frameView2.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!takeChildren()) {
			return false;
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			finishSlide();
			downY = y;
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPageDrag(y)) {
				dragging = true;
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!takeChildren()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no page took the touch.
			finishSlide();
			downY = y;
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = isPageDrag(y);
				if (!dragging) {
					lastY = y;
					break;
				}
			}
			moveTo(offset + Math.round(y - lastY));
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				settle(velocityTracker.getYVelocity());
			}
			dragging = false;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				settle(0);
			}
			dragging = false;
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** After a drag: slides to the other page when dragged or flung far enough, else back. */
	private void settle(float velocityY) {
		int height = getHeight();
		int threshold = height / DRAG_RANGE_PART;
		if (page == 0) {
			int moved = -offset;
			if (moved > threshold || (moved > 0 && velocityY < -flingVelocity)) {
				slideTo(1);
				if (nextPageListener != null) {
					nextPageListener.onDragNext();
				}
			} else {
				slideTo(0);
			}
		} else {
			int moved = offset + height;
			if (moved > threshold || (moved > 0 && velocityY > flingVelocity)) {
				slideTo(0);
			} else {
				slideTo(1);
			}
		}
	}

	private void slideTo(int newPage) {
		page = newPage;
		int target = newPage == 0 ? 0 : -getHeight();
		handler.removeCallbacks(slideStep);
		scroller.startScroll(0, offset, 0, target - offset, SLIDE_DURATION);
		handler.postDelayed(slideStep, FRAME_DELAY);
	}

	/** Ends a running slide at its end position. */
	private void finishSlide() {
		if (!scroller.isFinished()) {
			handler.removeCallbacks(slideStep);
			scroller.abortAnimation();
			moveTo(scroller.getFinalY());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		finishSlide();
	}
}
