/*
 * Stand-in for the android-wheel library's WheelView (not served by any registry): a vertical
 * picker drawn in code, with what the app's Select*PopuWindow classes need. The user drags
 * or flings it, it settles on an item, and scrolling listeners hear when a user scroll starts and
 * when the wheel has settled.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Shows VISIBLE_ITEMS rows of the adapter with the current item in the highlighted centre row.
 * <p>
 * The position is kept as the current item plus a pixel offset of at most half a row: the current
 * item is always the one nearest the centre. setCurrentItem and setViewAdapter never call the
 * listeners; only a scroll started by the user's finger does.
 */
public class WheelView extends View {

	/** Rows shown at once; the middle one is the selection. */
	private static final int VISIBLE_ITEMS = 5;
	/** Duration of the move onto the nearest item, in ms. */
	private static final int SETTLE_DURATION = 250;
	/** Delay between two animation steps, in ms. */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/** Where the current item is drawn, in px below its resting place (-itemHeight/2..itemHeight/2). */
	private int scrollingOffset = 0;
	private int itemHeight = 0;

	/** True from the start of a user drag until the wheel has settled again. */
	private boolean isScrollingPerformed;
	/** True while the finger moves the wheel. */
	private boolean dragging;
	private float downY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;

	private final Scroller scroller;
	private int lastScrollerY;
	private boolean animating;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** Reused item views, one per drawn row (the visible rows plus one above and one below). */
	private final View[] itemViews = new View[VISIBLE_ITEMS + 2];

	private final Paint centerPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow;
	private final GradientDrawable bottomShadow;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	/** Moves the wheel one animation step and schedules the next one. */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			boolean clamped = false;
			if (delta != 0) {
				clamped = doScroll(delta);
			}
			if (more && !clamped && !scroller.isFinished()) {
				handler.postDelayed(this, FRAME_DELAY);
				return;
			}
			scroller.forceFinished(true);
			animating = false;
			justify();
		}
	};

	public WheelView(Context context) {
		super(context);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		centerPaint.setColor(0x14000000);
		linePaint.setColor(0xFFDEDEDE);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xEEFFFFFF, 0x00FFFFFF });
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	}

	/**
	 * Sets the item source. The current item is kept (callers move it back to 0 themselves), and an
	 * adapter that is attached again is simply redrawn with its new data.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = null;
		}
		requestLayout();
		invalidate();
	}

	/** Index of the item in the centre row. */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Puts item index in the centre row at once. An index outside the items is ignored. No
	 * listener is called.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (animating) {
			stopAnimation();
			if (!dragging) {
				// The settle that was under way is dropped along with its finished call.
				isScrollingPerformed = false;
			}
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	// ---------------------------------------------------------------- measuring and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Wheels in a row share the width through their weights, so wrap_content asks only
			// for a small minimum.
			width = (int) (48 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getNaturalItemHeight(width) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
		itemHeight = Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);
	}

	/** Height an item view asks for, used when the wheel's own height is not fixed. */
	private int getNaturalItemHeight(int width) {
		View item = null;
		if (viewAdapter != null) {
			item = getItemsCount() > 0 ? viewAdapter.getItem(0, itemViews[0], null) : viewAdapter.getEmptyItem(itemViews[0], null);
		}
		if (item == null) {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		itemViews[0] = item;
		int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(1, item.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		int width = right - left;
		int h = itemHeight;
		if (width <= 0 || h <= 0) {
			return;
		}
		int centerTop = top + (bottom - top - h) / 2;

		// highlight of the selected row
		canvas.drawRect(left, centerTop, right, centerTop + h, centerPaint);

		if (viewAdapter != null) {
			int count = getItemsCount();
			int half = itemViews.length / 2;
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int k = -half; k <= half; k++) {
				int slot = k + half;
				int index = currentItem + k;
				View item = index >= 0 && index < count ? viewAdapter.getItem(index, itemViews[slot], null)
						: viewAdapter.getEmptyItem(itemViews[slot], null);
				if (item == null) {
					continue;
				}
				itemViews[slot] = item;
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, h);
				canvas.save();
				canvas.translate(left, centerTop + k * h + scrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}

		// fade towards the top and bottom edges, and the lines around the selected row
		topShadow.setBounds(left, top, right, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(left, centerTop + h, right, bottom);
		bottomShadow.draw(canvas);
		canvas.drawLine(left, centerTop, right, centerTop, linePaint);
		canvas.drawLine(left, centerTop + h, right, centerTop + h, linePaint);
	}

	// ---------------------------------------------------------------- touch and scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			downY = y;
			lastTouchY = y;
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (Math.abs(y - downY) <= touchSlop) {
					break;
				}
				dragging = true;
				lastTouchY = y;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					notifyScrollingStarted();
				}
			}
			int delta = (int) (y - lastTouchY);
			if (delta != 0) {
				doScroll(delta);
				lastTouchY += delta;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocityY = velocityTracker.getYVelocity();
				dragging = false;
				if (Math.abs(velocityY) > minFlingVelocity) {
					fling((int) velocityY);
				} else {
					justify();
				}
			} else {
				justify();
			}
			recycleVelocityTracker();
			break;

		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			justify();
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

	/**
	 * Moves the items by delta px (positive moves them down, towards earlier items) and makes the
	 * item nearest the centre current. Returns true when the first or last item stopped the move.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		int h = itemHeight;
		if (count == 0 || h <= 0) {
			return true;
		}
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		// pos is the distance from the first item's resting place to the centre, in px
		int pos = currentItem * h - scrollingOffset - delta;
		int max = (count - 1) * h;
		boolean clamped = false;
		if (pos < 0) {
			pos = 0;
			clamped = true;
		} else if (pos > max) {
			pos = max;
			clamped = true;
		}
		currentItem = (pos + h / 2) / h;
		scrollingOffset = currentItem * h - pos;
		invalidate();
		return clamped;
	}

	private void fling(int velocityY) {
		lastScrollerY = 0;
		scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		startAnimation();
	}

	/** Moves the wheel onto the current item, or reports the end of the scroll when it is there. */
	private void justify() {
		if (scrollingOffset != 0 && itemHeight > 0) {
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
			startAnimation();
			return;
		}
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
	}

	private void startAnimation() {
		animating = true;
		handler.removeCallbacks(animationStep);
		handler.postDelayed(animationStep, FRAME_DELAY);
	}

	private void stopAnimation() {
		handler.removeCallbacks(animationStep);
		scroller.forceFinished(true);
		animating = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animating) {
			// The wheel is put straight onto its current item, as the settle would have done.
			stopAnimation();
			scrollingOffset = 0;
			dragging = false;
			justify();
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}
}
