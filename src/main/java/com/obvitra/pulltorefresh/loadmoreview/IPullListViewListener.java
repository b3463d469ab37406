package com.obvitra.pulltorefresh.loadmoreview;

/** 
 * RESEAL: 加载更多 回调接口
 */
public interface IPullListViewListener {
    /**
     * RESEAL: 开始加载更多
     */
    public abstract void onLoadMore();
    
}
