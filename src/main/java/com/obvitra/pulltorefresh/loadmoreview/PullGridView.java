/*
 * Adds a load-more footer under a grid that supports header and footer views. Scrolling near the
 * end checks the network, shows a spinner and calls the registered IPullListViewListener, then
 * waits for the caller to report back through stopLoadMore or endLoadMore. Three flags, isloading,
 * isErr and isend, decide whether a new request may start. Error states show a message and let a
 * tap on the footer retry. The grid stays its own scroll listener and forwards each callback to
 * the caller's listener, while one PullLayoutPro supplies the footer's colors, size and texts.
 */
package com.obvitra.pulltorefresh.loadmoreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.obvitra.pulltorefresh.LibUtil;
import com.obvitra.pulltorefresh.view.GridViewWithHeaderAndFooter;

/** 
 * RESEAL: 自定义GridView
 *  实现了 gridview 底部 加载效果 以及网络异常等 再点击重试 等效果
 *  同时也允许外部调用者的滚动监听方法
 */
public class PullGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {
    private PullViewFooter footerview;
    private IPullListViewListener listener;
    private OnScrollListener mScrollListener;
    private PullLayoutPro pullLayoutPro;
    private boolean isloading=false;
    private boolean isErr=false;
    /**
     * After endLoadMore this stays true until beginLoadMore clears it, and while it is set
     * scrolling never starts a load.
     */
    private boolean isend=false;

    public PullGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PullGridView(Context context) {
        this(context, null);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context){
        pullLayoutPro = new PullLayoutPro();

        footerview = new PullViewFooter(context);
        footerview.setPullLayoutPro(pullLayoutPro);

        addFooterView(footerview);
        footerview.setVisibility(View.GONE);

        // A tap acts only in the error state: it clears the flag and runs showLoading again, which
        // rechecks the network and may set the error state back.
        footerview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isErr){
                    isErr = false;
                    showLoading();
                }
            }
        });
        // The framework keeps calling this view; the overridden setOnScrollListener below only
        // stores the caller's listener, and both scroll callbacks forward to it.
        super.setOnScrollListener(this);
    }

    public void setOnPullListener(IPullListViewListener l){
        listener = l;
    }

    public PullLayoutPro getPullLayoutPro(){
        return pullLayoutPro;
    }

    /**
     * RESEAL: 当使用new PullGridView() 后立即调用 getPullLayoutPro()方法,设置界面会无效,必须调用一次该方法.
     */
    public void setPullLayoutPro(){
        // The footer copies the colors and text size only when this runs, so edits made through
        // getPullLayoutPro show up only after calling it; the texts are read each time a state is
        // shown.
        if(footerview!=null){
            footerview.setPullLayoutPro(pullLayoutPro);
        }
    }

    /**
     * RESEAL: 停止加载更多，隐藏加载布局
     */
    public void stopLoadMore(){
        // With no load in progress this does nothing, so an error or end message already on screen
        // stays.
        if(isloading){
            footerview.setVisibility(View.GONE);
            isloading = false;
        }
    }

    /**
     * RESEAL: 停止加载更多，显示底部加载错误
     * @param haserr 是否显示错误信息
     */
    public void stopLoadMore(boolean haserr){
        // When haserr is true the footer keeps showing the error text and isErr blocks
        // scroll-triggered loads until the footer is tapped.
        if(isloading){
            if(haserr){
                showMessage(pullLayoutPro.getHasErr());
                isErr = true;
            }else{
                footerview.setVisibility(View.GONE);
            }
            isloading = false;
        }
    }

    /**
     * RESEAL: 停止加载更多，显示界限提示
     */
    public void endLoadMore() {
        isend = true;
        isloading = false;
        showMessage(pullLayoutPro.getEndLoadMoer());
    }

    /**
     * RESEAL: 开始加载更多数据
     */
    public void beginLoadMore(){ isend = false;}

    /**
     * Makes the footer visible and shows a plain message with the spinner hidden.
     */
    private void showMessage(CharSequence msg){
        if(footerview.getVisibility()==View.GONE){
            footerview.setVisibility(View.VISIBLE);
        }
        footerview.setFootTextAndHide(msg);
    }

    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener!=null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Example: with getCount() of 20, a load starts once the last visible position reaches 18,
        // if no load, error or end state is active and a listener is set. The > 1 check keeps a
        // last visible position of 0 or 1 from triggering.
        if(view.getLastVisiblePosition() > 1 && !isloading && !isErr && !isend && listener != null){
            //有数据的时候，并且不在加载状态
            if(view.getLastVisiblePosition()>=view.getCount()-2){
                showLoading();
            }
        }

        if (mScrollListener!=null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * RESEAL: 显示 getLoading 内容，检查网络
     */
    private void showLoading(){
        if(!footerview.isShown())
            footerview.setVisibility(View.VISIBLE);
        // Without a network the listener is not called; the network message shows and isErr waits
        // for a tap to retry.
        if(LibUtil.isNetworkAvailable(getContext())){//网络可用
            isloading = true;
            footerview.showLoading(pullLayoutPro.getLoading());
            listener.onLoadMore();
        }
        else{
            //网络不可用
            showMessage(pullLayoutPro.getNetworkErr());
            isErr = true;
        }
    }

    /**
     * RESEAL: 是否在加载更多数据
     * @return true 加载更多,false 未加载更多
     */
    public boolean isLoadMore(){
        // True only while a request is running and neither the error nor the end state is set.
        return isloading && !isErr && !isend;
    }
}
