/*
 * A full-screen share sheet with two tappable tiles on a white bottom panel, labelled for sending
 * to a WeChat friend or to the WeChat moments feed. The constructor builds the view tree in
 * initView and sets window options. Each tile forwards its click to a listener set through
 * setWxShareListener or setCircleListener. Tapping the dimmed area above the panel dismisses the
 * window.
 */
package com.obvitra.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;

public class ShareToWeiXinPopWindow extends PopupWindow {
    private Context context;
    /**
     * Display metrics, read in the constructor; only scaledDensity is used, for converting label
     * sizes.
     */
    private DisplayMetrics dm;
    //分享微信好友、微信朋友圈 监听事件
    private OnShareClickListener wxListener, circleListener;

    public ShareToWeiXinPopWindow(Context context) {
        super(context);
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(initView());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // A translucent black window background; the root view adds its own darker tint on top.
        ColorDrawable dw = new ColorDrawable(0x22000000);
        this.setBackgroundDrawable(dw);
        // The window resizes, rather than pans, when the soft keyboard opens.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Shared by the outside area; it dismisses this window.
     */
    private View.OnClickListener oncancle = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShareToWeiXinPopWindow.this.dismiss();
        }
    };

    private View initView() {

        RelativeLayout rl_main = new RelativeLayout(context);
        // The root fills the whole screen with a semi-transparent black, which dims whatever lies
        // beneath.
        rl_main.setBackgroundColor(0xb0000000);

        RelativeLayout outLayout = new RelativeLayout(context);
        // The tag lets code that receives the clicked view tell it apart from the two tiles, which
        // carry "wechat" and "wxcircle".
        outLayout.setTag("outside");
        RelativeLayout.LayoutParams outLayout_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        outLayout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The bottom margin of 300 keeps this tap-to-dismiss area off the 300-high white panel,
        // which takes no taps itself.
        outLayout_params.setMargins(0, 0, 0, Axis.scaleX(300));
        rl_main.addView(outLayout, outLayout_params);
        outLayout.setOnClickListener(oncancle);

        RelativeLayout Uplayout = new RelativeLayout(context);
        Uplayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams Uplayout_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Axis.scaleX(300));
        Uplayout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        Uplayout_params.setMargins(0, 0, 0, 0);
        rl_main.addView(Uplayout, Uplayout_params);

        LinearLayout ll_Layout = new LinearLayout(context);
        ll_Layout.setOrientation(LinearLayout.VERTICAL);
        // The tile view itself is passed to wxListener, so its "wechat" tag tells the listener
        // which tile was tapped.
        ll_Layout.setTag("wechat");
        ll_Layout.setGravity(Gravity.CENTER_HORIZONTAL);
        Factory.addToRelativeLayout(Uplayout, ll_Layout, Factory
                .createRelativeLayoutParams(0, 0, 240,
                        240));
        // With no listener set, a tap on this tile does nothing.
        ll_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wxListener != null)
                    wxListener.onClick(v);
            }
        });
        ImageView iv_Img = new ImageView(context);
        iv_Img.setBackgroundResource(R.drawable.umeng_socialize_wechat);
        Factory.addToLinearLayout(ll_Layout, iv_Img, Factory.createLinearLayoutParams(0, 20, 150, 150));

        TextView tv_Name = new TextView(context);
        tv_Name.setText("微信朋友");
        tv_Name.setTextColor(0xff333333);
        // TextView.setTextSize takes sp, so dividing the pixel value Axis.scale(34) by
        // scaledDensity makes the text render at about Axis.scale(34) pixels.
        tv_Name.setTextSize(Axis.scale(34) / dm.scaledDensity);
        Factory.addToLinearLayout(ll_Layout, tv_Name, Factory.createLinearLayoutParams(0, 10,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout ll_Layout1 = new LinearLayout(context);
        ll_Layout1.setOrientation(LinearLayout.VERTICAL);
        ll_Layout1.setTag("wxcircle");
        ll_Layout1.setGravity(Gravity.CENTER_HORIZONTAL);
        // The same 240×240 tile as the first, differing only in the first argument, 240, which
        // equals the tile width.
        Factory.addToRelativeLayout(Uplayout, ll_Layout1, Factory
                .createRelativeLayoutParams(240, 0, 240,
                        240));
        ll_Layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (circleListener != null)
                    circleListener.onClick(v);
            }
        });
        ImageView iv_Img1 = new ImageView(context);
        iv_Img1.setBackgroundResource(R.drawable.umeng_socialize_wxcircle);
        Factory.addToLinearLayout(ll_Layout1, iv_Img1, Factory.createLinearLayoutParams(0, 20, 150, 150));

        TextView tv_Name1 = new TextView(context);
        tv_Name1.setText("微信朋友圈");
        tv_Name1.setTextColor(0xff333333);
        tv_Name1.setTextSize(Axis.scale(34) / dm.scaledDensity);
        Factory.addToLinearLayout(ll_Layout1, tv_Name1, Factory.createLinearLayoutParams(0, 10,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rl_main;
    }

    /**
     * 设置分享微信好友监听
     */
    public void setWxShareListener(OnShareClickListener Listener) {
        // Passing null removes the listener, and later taps on that tile are ignored.
        this.wxListener = Listener;
    }

    /**
     * 设置分享朋友圈监听
     */
    public void setCircleListener(OnShareClickListener Listener) {
        this.circleListener = Listener;
    }

    /**
     * 自定义分享按钮点击事件监听
     */
    public interface OnShareClickListener {
        public void onClick(View v);
    }
}
