/*
 * Builds the footer row used by the load-more lists. It holds a hint text centered in a
 * RelativeLayout, with a progress spinner to its left, inside this FrameLayout with top and bottom
 * margins. The owning list switches between showLoading, with the spinner, and setFootTextAndHide,
 * for plain messages. It applies the background color, text color and text size from a
 * PullLayoutPro through setPullLayoutPro.
 */
package com.obvitra.pulltorefresh.loadmoreview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;

/** 
 * RESEAL: 底部布局视图,具有多种状态,加载中,显示网络错误等状态.
 */
public class PullViewFooter extends FrameLayout {
    /**
     * RESEAL: 底部提示文字
     */
    private TextView mHintView;
    /**屏幕信息 包括分辨率,px大小,dpi大小等*/
    private DisplayMetrics dm;
    /** RESEAL: 显示进度部件 */
    private ProgressBar mProgressBar;

    public PullViewFooter(Context context) {
        this(context, null);
    }

    public PullViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * The spinner is hidden only if it is visible, so repeated calls just replace the text.
     */
    public void setFootTextAndHide(CharSequence text){
        mHintView.setText(text);

        if(mProgressBar.getVisibility()==VISIBLE)
            mProgressBar.setVisibility(GONE);
    }
    public void showLoading(CharSequence text){
        mHintView.setText(text);

        if(mProgressBar.getVisibility()==GONE)
            mProgressBar.setVisibility(VISIBLE);
    }

    private void initView(Context context) {
        // These display metrics are kept for setPullLayoutPro, which reads scaledDensity from
        // them.
        dm = context.getResources().getDisplayMetrics();
        RelativeLayout mContentView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        //底部文字提示
        mHintView = new TextView(context);
        // The id lets the spinner's LEFT_OF rule refer to the text view.
        mHintView.setId(R.id.mHintView);
        mContentView.addView(mHintView, rlp);

        //等待进度
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                Axis.scaleY(60), Axis.scaleY(60));
        rlp1.addRule(RelativeLayout.LEFT_OF, mHintView.getId());
        rlp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlp1.rightMargin = Axis.scaleY(20);
        // A new ProgressBar starts visible, so the text and spinner both show until one of the two
        // state methods runs.
        mProgressBar = new ProgressBar(
                context, null, android.R.attr.progressBarStyleLarge);
        mContentView.addView(mProgressBar, rlp1);

        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp.bottomMargin = Axis.scaleY(20);
        flp.topMargin = Axis.scaleY(20);
        this.addView(mContentView, flp);
    }

    public void setPullLayoutPro(PullLayoutPro pullLayoutPro){
        this.setBackgroundColor(pullLayoutPro.getBackColor());
        mHintView.setTextColor(pullLayoutPro.getTextColor());
        // TextView.setTextSize(float) takes sp, so dividing by scaledDensity makes the drawn pixel
        // size equal the value from Axis.scale. For example, with scaledDensity 2 and a result of
        // 60, 30 sp is set and 60 px is drawn.
        mHintView.setTextSize(Axis.scale(
                pullLayoutPro.getTextSize())/dm.scaledDensity);

    }
}
