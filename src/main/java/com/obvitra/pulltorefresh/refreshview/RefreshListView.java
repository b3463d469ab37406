/*
 * Pull-to-refresh list: RefreshLayout owns the pull header and gestures, while this subclass
 * builds the inner PullListView and hands the three load-more hooks to it.
 */
package com.obvitra.pulltorefresh.refreshview;

import android.content.Context;

import com.obvitra.pulltorefresh.loadmoreview.IPullListViewListener;
import com.obvitra.pulltorefresh.loadmoreview.PullListView;

/**
 * RESEAL: 下拉刷新的ListView
 *  A RefreshLayout around a PullListView.
 */
public class RefreshListView extends RefreshLayout<PullListView> {

    public RefreshListView(Context context) {
        super(context, new PullListView(context));
    }

    @Override
    protected void setOnPullListener(IPullListViewListener l) {
        // The listener passed here is RefreshLayout's wrapper, so reaching the list's bottom ends
        // in the registered onLoadMore.
        getRefreshView().setOnPullListener(l);
    }

    @Override
    protected void stopLoadMore() {
        getRefreshView().stopLoadMore();
    }

    @Override
    protected void beginLoadMore() {
        getRefreshView().beginLoadMore();
    }
}
