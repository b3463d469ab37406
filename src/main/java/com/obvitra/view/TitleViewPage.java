/*
 * Builds a vertical widget with a row of equal-width tappable titles above a ViewPager, one title
 * and one page per TitleViewPageData entry. Tapping a title moves the pager. The pager's listener
 * then recolours the titles and slides a coloured bar under them as pages scroll. Both paths find
 * a title by its Integer tag, which equals its page index, and pages reuse each entry's cached
 * view.
 */
package com.obvitra.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;

import java.util.List;

public class TitleViewPage extends LinearLayout {

    private List<TitleViewPageData> datas;

    //标题的高度
    private int titleHead;
    //除了view外标题一共多宽
    private int titleAllWidth;

    //底部标题的宽度
    private int titleWidth;

    //标题默认背景颜色
    private int titlebackColor;

    //标题
    private RelativeLayout rl_title;
    private ViewPager vp_views;
    private View v_line;
    /**
     * Offset from the previous onPageScrolled call, compared with the new one to tell the scroll
     * direction.
     */
    private int lastpositionOffsetPixels = 0;

    private int selectColor = 0;
    private int unselectColor = 0;
    private float tvSize = 0;
    /**
     * Title now coloured as selected; onPageSelected resets it before colouring the new one.
     */
    private int currentIndex = 0;

    public TitleViewPage(Context context, List<TitleViewPageData> datas, int selectColor, int unselectColor, float tvSize, int titleHead, int titleAllWidth, int titlebackColor) {
        super(context);
        // On rejected arguments only a log is written and init never runs, so no child views
        // exist.
        if (datas == null || tvSize <= 0 || titleHead <= 0) {
            Log.d("TitleViewPage", "datas or tvSize or titleHead can not be null");
            return;
        }
        this.datas = datas;
        this.selectColor = selectColor;
        this.unselectColor = unselectColor;
        this.tvSize = tvSize;
        this.titleHead = titleHead;
        this.titleAllWidth = titleAllWidth;
        this.titlebackColor = titlebackColor;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        //标题布局
        rl_title = new RelativeLayout(this.getContext());
        rl_title.setBackgroundColor(titlebackColor);
        addView(rl_title, Factory.createLinearLayoutParams(0, 0, LayoutParams.MATCH_PARENT, titleHead));
        int screenWidth = Axis.scaleX(titleAllWidth);
        // Titles share the scaled width equally, so datas must be non-empty. If Axis.scaleX gives
        // 1080 and there are 3 entries, each title is 360 wide.
        titleWidth = screenWidth / datas.size();
        for (int i = 0; i < datas.size(); i++) {
            TextView tv_title = new TextView(this.getContext());
            // The tag is the page index, read by the click listener and by findViewWithTag in
            // onPageSelected.
            tv_title.setTag(i);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setText(datas.get(i).getTitleName());
            if (i == 0) {
                tv_title.setTextColor(selectColor);
            } else {
                tv_title.setTextColor(unselectColor);
            }
            tv_title.setTextSize(tvSize);
            tv_title.setOnClickListener(ontitleClick);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(titleWidth, LayoutParams.MATCH_PARENT);
            // Titles sit side by side by left margin: 0, 360 and 720 for a width of 360.
            rlp.leftMargin = titleWidth * i;
            rl_title.addView(tv_title, rlp);
        }
        v_line = new View(this.getContext());
        v_line.setBackgroundColor(selectColor);
        // The bar is one title wide and pinned to the row's bottom; onPageScrolled moves it
        // through its left margin.
        RelativeLayout.LayoutParams rlp_bottom = new RelativeLayout.LayoutParams(titleWidth, Axis.scaleX(4));
        rlp_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rl_title.addView(v_line, rlp_bottom);
        //viewpage
        vp_views = new ViewPager(this.getContext());
        vp_views.setAdapter(basepageadapter);
        vp_views.addOnPageChangeListener(basepagechange);
        addView(vp_views, Factory.createLinearLayoutParams(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //首次布局后移除监听
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TitleViewPage.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private OnClickListener ontitleClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            vp_views.setCurrentItem((Integer) v.getTag());
        }
    };
    private ViewPager.OnPageChangeListener basepagechange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            ((TextView) rl_title.findViewWithTag(currentIndex)).setTextColor(unselectColor);
            ((TextView) rl_title.findViewWithTag(position)).setTextColor(selectColor);
            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) v_line.getLayoutParams();
            // Bar position is the current slot plus the scrolled fraction of a title. With
            // titleWidth 360, position 1 and offset 0.5, leftMargin is 360 + 180 = 540.
            float value = positionOffset * titleWidth;
            // While the offset grows, a fractional value is rounded up; otherwise the cast
            // truncates. So 119.9 gives 120 one way and 119 the other.
            if (positionOffsetPixels > lastpositionOffsetPixels) {
                if (value % 1 > 0) {
                    value = value + 1;
                }
                rlp.leftMargin = (position > 0 ? titleWidth * position : 0) + (int) value;
            } else {
                rlp.leftMargin = (position > 0 ? titleWidth * position : 0) + (int) value;
            }
            lastpositionOffsetPixels = positionOffsetPixels;
            v_line.setLayoutParams(rlp);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * When the page changes, this also triggers onPageSelected, which updates the title colours.
     */
    public void setCurItem(int curitem) {
        vp_views.setCurrentItem(curitem);
    }

    private PagerAdapter basepageadapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys, since instantiateItem returns the added view.
            return arg0 == arg1;

        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the entry keeps it, so instantiateItem later re-adds the
            // same instance.
            container.removeView(datas.get(position).getView());
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(datas.get(position).getView());
            return datas.get(position).getView();
        }

    };
}
