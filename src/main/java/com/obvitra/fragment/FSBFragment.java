/*
 * Builds a white screen with a header bar above a full-size WebView for the rank page and decides
 * where each tapped link leads. onCreateView builds the view tree once through getNView and keeps
 * it, and reLoadUrl loads rank.html into that WebView, adding the customer number when a user is
 * logged in. Product-detail links open the native product screen, and index links return to
 * MainActivity. Most other links are loaded in this same WebView behind a loading indicator, which
 * onPageFinished hides. Page titles go to the header, and script alerts are shown as native
 * dialogs.
 */
package com.obvitra.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.AdManage;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.activity.MainActivity;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.utils.StringUtil;
import com.obvitra.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: FSBFragment
 * @Description: 分身榜Fragment
 */
public class FSBFragment extends BaseFragment {

    private static final String FRAGMENT_INDEX = "fragment_index"; // 当前页数
    /**
     * Stays -1 when no arguments Bundle is present; otherwise it takes the int under
     * FRAGMENT_INDEX, which is 0 if the key is absent.
     */
    private int mCurIndex = -1;// 当前页数
    /**
     * Root of the view tree, built by getNView and returned by every later onCreateView call.
     */
    private RelativeLayout view;
    private WebView webView;
    private TextView tv_title;

    /**
     * The index travels in the arguments Bundle, which the framework keeps across fragment
     * recreation.
     */
    public static FSBFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        FSBFragment fragment = new FSBFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Creation runs once per instance, so repeated onCreateView calls keep the same WebView
        // and its page.
        if (view == null) {
            context = getActivity();
            view = new RelativeLayout(context);
            // getNView fills view, webView and tv_title; reLoadUrl and the link handler both need
            // webView.
            getNView();
            Bundle bundle = getArguments();// 从activity传过来的Bundle
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);// 读取当前页
            }
            // setPrepared runs before DataLoad, whose canDataLoad check is inherited from
            // BaseFragment.
            setPrepared();
            DataLoad();
        }
        return view;

    }

    private DisplayMetrics dm;

    public View getHomeView() {
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call builds a fresh layout, header and WebView and overwrites view, webView and
     * tv_title, dropping any page the earlier WebView held.
     */
    public View getNView() {
        view = new RelativeLayout(context);
        view.setBackgroundColor(Color.WHITE);

        HeaderView headview = new HeaderView(context, false, Color.WHITE,
                "", 50, Color.WHITE, "", 50, Color.WHITE);
        // The WebView's BELOW rule refers to this id; without it the WebView would overlap the
        // header.
        headview.setId(R.id.addaddressbutton);
        headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {
            @Override
            public void OnBackClick(View v) {
                Base.getInstance().finish();
            }
        });
        view.addView(headview, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
        // If no child carries the "title" tag, tv_title stays null and title updates are skipped.
        tv_title = (TextView) headview.findViewWithTag("title");

        webView = new WebView(context);
        RelativeLayout.LayoutParams webView_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView_params.addRule(RelativeLayout.BELOW, R.id.addaddressbutton);
        view.addView(webView, webView_params);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);//启动缩放功能
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);// 自适应屏幕
        webSetting.setAppCacheEnabled(true);// 设置应用缓存api可用
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);// 地理位置
        // 设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 关闭密码保存提醒
        webSetting.setSavePassword(false);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(webViewClient);//如果不设置WebViewClient，请求会跳转系统浏览器

        webView.setWebChromeClient(client);

        // Downloads are handed to whichever app handles ACTION_VIEW for the URL, started from
        // Base.getInstance().
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Base.getInstance().startActivity(intent);
            }
        });
        return view;
    }

    private WebChromeClient client = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning true stops the WebView's own alert, and cancelling the JsResult at once
            // lets the script continue without waiting for the button.
            new AlertDialog.Builder(context).setTitle("提示消息")
                    .setMessage(message).setPositiveButton("确定", null).show();
            result.cancel();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null title leaves the previous header text.
            if (title != null && tv_title != null) {
                tv_title.setText(title);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 拦截url并截取参数，唤起原生view
            // matched in lower case; the page's own address is passed on
            String link = url;
            url = url.toLowerCase();
            if (url.contains("/product-detail.html")) {
                Map<String, String> params = getParams(url);
                // params is null when the URL has no '?' or more than one, and then nothing opens.
                if (params != null) {
                    int productsId = 0;
                    // A prod value that StringUtil.isNumeric rejects leaves the id at 0, and
                    // gotoProductDetail(0) is still called.
                    if (StringUtil.isNumeric(params.get("prod"))) {
                        productsId = Integer.parseInt(params.get("prod"));
                    }
                    AdManage.gotoProductDetail(productsId);
                }
            } else if (url.contains("/index.html")) {
                Intent mainIntent = new Intent();
                // CLEAR_TOP removes activities above an existing MainActivity; page 0 is then
                // selected and the current Base activity is finished.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.setClass(context, MainActivity.class);
                context.startActivity(mainIntent);
                Base.getInstance().overridePendingTransition(0, R.anim.zoomout);
                if (MainActivity.getMainInstance() != null) {
                    MainActivity.getMainInstance().setPage(0);
                }
                Base.getInstance().finish();
            } else if (!url.contains("?item=")) {
                // The indicator shown here is hidden by onPageFinished once the new page has
                // loaded.
                Base.getInstance().showLoad();
                // "a.html" becomes "a.html?from=android", and "a.html?x=1" becomes
                // "a.html?x=1&from=android"; the original-case link is used.
                if (link.contains("?")) {
                    link += "&from=android";
                } else {
                    link += "?from=android";
                }
                // The link is loaded explicitly with the added marker; returning true below keeps
                // the WebView from also loading the unmarked link.
                webView.loadUrl(link);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Base.getInstance().hideLoad();
        }
    };

    /**
     * Splits the query into a map, or returns null unless the URL splits into exactly two parts on
     * '?'. Only pairs that split into exactly two parts on '=' are kept, and a later duplicate key
     * overwrites an earlier one. Example: "x.html?prod=7&k" gives {prod=7}.
     */
    private Map<String, String> getParams(String url) {
        Map<String, String> rs = null;
        String[] querys = url.split("\\?");
        if (querys.length == 2) {
            String[] params = querys[1].split("&");
            rs = new HashMap<>();
            for (String s : params) {
                String[] param = s.split("=");
                if (param.length == 2) {
                    rs.put(param[0], param[1]);
                }
            }
        }
        return rs;
    }

    @Override
    protected void DataLoad() {
        // 只加载一次
        if (canDataLoad()) {
            // Only records that loading happened; no URL is loaded here.
            mHasLoadedOnce = true;
        }

    }

    /**
     * %d needs getCustomerNo to return an integral type, or String.format throws. webView must
     * already exist from getNView.
     */
    public void reLoadUrl(){
        String url = "";
        if (MYunUserDataCache.getInstance().isLogin()) {
            url = String.format("http://shop.example/page/rank.html?source=%d&uid=%d", 1, MYunUserDataCache.getInstance().getUser().getCustomerNo());
        } else {
            url = String.format("http://shop.example/page/rank.html?source=%d", 1);
        }
        webView.loadUrl(url);
    }
}
