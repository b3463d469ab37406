package com.obvitra.pulltorefresh;

/**
 * RESEAL: 下拉刷新 和 加载更多 回调接口
 */
public interface IRefreshAndLoadMoveListener {
    /**
     * RESEAL: 下拉刷新,松开后调用
     */
    public abstract void onRefresh();

    /**
     * RESEAL: 滑动到底部时加载更多
     */
    public abstract void onLoadMore();
}
