/*
 * Pull-to-refresh grid: RefreshLayout supplies the header and touch handling, and this subclass
 * creates the inner PullGridView and routes the base class's load-more hooks to it.
 */
package com.obvitra.pulltorefresh.refreshview;

import android.content.Context;

import com.obvitra.pulltorefresh.loadmoreview.IPullListViewListener;
import com.obvitra.pulltorefresh.loadmoreview.PullGridView;

/**
 * RESEAL: 下拉刷新的GridView
 *  A RefreshLayout around a PullGridView.
 */
public class RefreshGridView extends RefreshLayout<PullGridView> {

    public RefreshGridView(Context context) {
        super(context, new PullGridView(context));
    }

    @Override
    protected void setOnPullListener(IPullListViewListener l) {
        getRefreshView().setOnPullListener(l);
    }

    @Override
    protected void stopLoadMore() {
        // onRefreshComplete posts this call, so it runs after beginLoadMore and the load-more
        // footer closes last.
        getRefreshView().stopLoadMore();
    }

    @Override
    protected void beginLoadMore() {
        getRefreshView().beginLoadMore();
    }
}
