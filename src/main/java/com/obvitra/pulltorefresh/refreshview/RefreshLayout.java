package com.obvitra.pulltorefresh.refreshview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvitra.factory.Axis;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.loadmoreview.IPullListViewListener;

/**
 * RESEAL: 下拉刷新的容器
 *  Holds a pull header and a PullListView or PullGridView. Pulling down while the list is at its
 *  top shows the header; releasing past the header's height calls onRefresh() and keeps the
 *  header open until onRefreshComplete(). Loading more is done by the inner view, whose callback
 *  is passed on to onLoadMore().
 */
public abstract class RefreshLayout<T extends AbsListView> extends LinearLayout {
    private static final int STATE_NORMAL = 0;
    /** Pulled, but not far enough: releasing closes the header again. */
    private static final int STATE_PULL = 1;
    /** Pulled past the header's height: releasing starts a refresh. */
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshView;
    private LinearLayout mHeader;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private IRefreshAndLoadMoveListener listener;

    private int mState = STATE_NORMAL;
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mInitialX, mInitialY;
    private boolean mIsBeingDragged = false;

    protected RefreshLayout(Context context, T refreshView) {
        super(context);
        mRefreshView = refreshView;
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mHeaderHeight = Axis.scaleX(150);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);

        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progress_params = new LinearLayout.LayoutParams(Axis.scaleX(60), Axis.scaleX(60));
        progress_params.rightMargin = Axis.scaleX(20);
        mHeader.addView(mHeaderProgress, progress_params);

        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeaderText.setTextColor(0xff666666);
        // setTextSize takes sp, so the scaled pixels are divided by scaledDensity.
        mHeaderText.setTextSize(Axis.scale(38) / dm.scaledDensity);
        mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The negative top margin keeps the header just above the visible area; pulling scrolls
        // this layout down to show it.
        LinearLayout.LayoutParams header_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        header_params.topMargin = -mHeaderHeight;
        addView(mHeader, header_params);

        LinearLayout.LayoutParams list_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        list_params.weight = 1;
        addView(mRefreshView, list_params);
    }

    /**
     * RESEAL: 获取内部的PullListView或PullGridView
     */
    public T getRefreshView() {
        return mRefreshView;
    }

    /** The inner view's own load-more calls, which the two Pull views have under the same names. */
    protected abstract void setOnPullListener(IPullListViewListener l);

    protected abstract void stopLoadMore();

    protected abstract void beginLoadMore();

    /**
     * RESEAL: 设置下拉刷新和加载更多的监听,加载更多由内部的列表触发
     */
    public void setRefreshAndLoadMoveListener(IRefreshAndLoadMoveListener l) {
        listener = l;
        setOnPullListener(new IPullListViewListener() {
            @Override
            public void onLoadMore() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * RESEAL: 刷新或加载完成
     *  Closes the header now. A load-more still showing its footer is stopped afterwards, so an
     *  endLoadMore() or stopLoadMore(true) the caller makes right after this call takes effect
     *  instead. Load-more is enabled again, because a refresh starts the paging over.
     */
    public void onRefreshComplete() {
        if (mState == STATE_REFRESHING) {
            setState(STATE_NORMAL);
            scrollTo(0, 0);
        }
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
            }
        });
        beginLoadMore();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        // Meant for the list; this layout itself draws no scroll bar.
        if (mRefreshView != null) {
            mRefreshView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /** True when the list shows its top, so a pull down belongs to the header. */
    private boolean isReadyForPull() {
        return !mRefreshView.canScrollVertically(-1);
    }

    /**
     * Starts a drag only for a downward move that is mostly vertical, so horizontal swipes stay
     * with a surrounding ViewPager.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mInitialX;
        float dy = ev.getY() - mInitialY;
        if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
            mIsBeingDragged = true;
            mInitialY += mTouchSlop;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialX = ev.getX();
            mInitialY = ev.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged) {
                checkStartDrag(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialX = ev.getX();
            mInitialY = ev.getY();
            mIsBeingDragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mIsBeingDragged || checkStartDrag(ev)) {
                // Half of the finger's way, so the pull feels resisted.
                int offset = (int) Math.max(0, (ev.getY() - mInitialY) / 2);
                scrollTo(0, -offset);
                setState(offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                if (mState == STATE_RELEASE) {
                    scrollTo(0, -mHeaderHeight);
                    setState(STATE_REFRESHING);
                    // The state is set first, as a listener may call onRefreshComplete() at once.
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    scrollTo(0, 0);
                    setState(STATE_NORMAL);
                }
            }
            return true;
        }
        return true;
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
        case STATE_PULL:
        case STATE_NORMAL:
            mHeaderText.setText("下拉刷新");
            mHeaderProgress.setVisibility(View.GONE);
            break;
        case STATE_RELEASE:
            mHeaderText.setText("松开刷新");
            mHeaderProgress.setVisibility(View.GONE);
            break;
        case STATE_REFRESHING:
            mHeaderText.setText("正在刷新...");
            mHeaderProgress.setVisibility(View.VISIBLE);
            break;
        }
    }
}
