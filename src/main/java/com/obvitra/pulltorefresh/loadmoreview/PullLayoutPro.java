/*
 * Holds the footer's look and texts, shared by one list and its footer: background color, text
 * color, text size, and the messages for loading, network failure, a reported error and the end of
 * data. Each setter returns the same object, so calls can be chained.
 */
package com.obvitra.pulltorefresh.loadmoreview;

/** 
 * RESEAL: 上拉查看更多界面
 */
public class PullLayoutPro {
    /**
     * The colors are ARGB ints passed straight to setBackgroundColor and setTextColor.
     */
    private int backColor = 0xffededed;
    /**
     * This size goes through Axis.scale and is then converted so the text is drawn at the pixel
     * size that call returns.
     */
    private int textSize = 38;
    private int textColor = 0xff000000;
    private CharSequence loading="正在加载...";
    private CharSequence networkErr="网络异常,请点击重试.";
    private CharSequence hasErr="发生异常,请点击重试.";
    private CharSequence endLoadMoer="没有更多数据了";

    public PullLayoutPro() {
    }

    public int getBackColor() {
        return backColor;
    }

    public PullLayoutPro setBackColor(int backColor) {
        this.backColor = backColor;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public PullLayoutPro setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public PullLayoutPro setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public CharSequence getLoading() {
        return loading;
    }

    public PullLayoutPro setLoading(CharSequence loading) {
        this.loading = loading;
        return this;
    }

    public CharSequence getNetworkErr() {
        return networkErr;
    }

    public PullLayoutPro setNetworkErr(CharSequence networkErr) {
        this.networkErr = networkErr;
        return this;
    }

    public CharSequence getHasErr() {
        return hasErr;
    }

    public PullLayoutPro setHasErr(CharSequence hasErr) {
        this.hasErr = hasErr;
        return this;
    }

    public CharSequence getEndLoadMoer() {
        return endLoadMoer;
    }

    public PullLayoutPro setEndLoadMoer(CharSequence endLoadMoer) {
        this.endLoadMoer = endLoadMoer;
        return this;
    }
}
