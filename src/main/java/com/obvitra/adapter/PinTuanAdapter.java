/*
 * Turns a list of OneYuanModel group-buy packages into list rows built entirely in code. Each row
 * shows the product image, name, package size, price, pick-up counts and a progress bar. getView
 * builds the row tree only when the list passes no recycled view, keeps the changing children in a
 * ViewHolder stored as the row's tag, and on every call rebinds those children from the item at
 * that position. The adapter reads the caller's list directly, so getCount, getView and the click
 * handler all see whatever that list holds when they run. Tapping a row opens a web page for that
 * package through AdManage, but only when Base reports a logged-in user.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.AdManage;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.OneYuanModel;
import com.obvitra.model.WebViewEntranceEnum;
import com.obvitra.utils.ImageConstants;
import com.obvitra.view.PinTuanProgressView;

import java.util.ArrayList;

public class PinTuanAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in and may be null, in which case getCount reports no rows.
     */
    private ArrayList<OneYuanModel> List;
    private Context context;

    public PinTuanAdapter(ArrayList<OneYuanModel> list, Context context) {
        this.context = context;
        List = list;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never calls getItem or getView, which
        // both index List without a null check.
        return List == null ? 0 : List.size();
    }

    @Override
    public Object getItem(int position) {
        return List.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when items are inserted or removed rather than
        // following an item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row exists, so the whole tree is built once here;
        // otherwise the holder saved by setTag below is reused and only the binding after the if
        // runs.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = new RelativeLayout(context);
            convertView.setBackgroundColor(Color.WHITE);
            RelativeLayout rl_Main = new RelativeLayout(context);
            // Sizes and margins are given in the units taken by Axis.scaleX, and the children of
            // rl_Main carry no placement rules except right alignment, so their top margins alone
            // set the vertical order: the image at 34 with height 639 ends at 673, just above the
            // name row at 685.
            rl_Main.setPadding(0, 0, 0, Axis.scaleX(25));
            AbsListView.LayoutParams lp_Main = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout) convertView).addView(rl_Main, lp_Main);

            viewHolder.img = new ImageView(context);
            viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(Axis.scaleX(1000), Axis.scaleX(639));
            img_params.setMargins(Axis.scaleX(40), Axis.scaleX(34), 0, 0);
            rl_Main.addView(viewHolder.img, img_params);

            LinearLayout ll_sum = new LinearLayout(context);
            RelativeLayout.LayoutParams ll_sum_params = new RelativeLayout.LayoutParams(Axis.scaleX(700), RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_sum_params.setMargins(Axis.scaleX(51), Axis.scaleX(685), 0, 0);
            rl_Main.addView(ll_sum, ll_sum_params);

            viewHolder.tv_sum = new TextView(context);
            viewHolder.tv_sum.setTextSize(Axis.scaleTextSize(37));
            viewHolder.tv_sum.setTextColor(0xFFFF6D00);
            ll_sum.addView(viewHolder.tv_sum);

            viewHolder.tv_name = new TextView(context);
            viewHolder.tv_name.setTextSize(Axis.scaleTextSize(37));
            viewHolder.tv_name.setTextColor(0xFF333333);
            viewHolder.tv_name.setSingleLine(true);
            viewHolder.tv_name.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams tv_name_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_name_params.setMargins(Axis.scaleX(21), 0, 0, 0);
            ll_sum.addView(viewHolder.tv_name, tv_name_params);

            viewHolder.tv_describe = new TextView(context);
            viewHolder.tv_describe.setTextSize(Axis.scaleTextSize(30));
            viewHolder.tv_describe.setTextColor(Color.GRAY);
            RelativeLayout.LayoutParams tv_describe_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_describe_params.setMargins(Axis.scaleX(51), Axis.scaleX(716), 0, 0);
            rl_Main.addView(viewHolder.tv_describe, tv_describe_params);

            // The price and the fixed label below share this 262 by 148 box: both children have
            // height 0 and weight 1, so each gets half, 74 units, with the price pinned to the
            // bottom of the top half and the label to the top of the bottom half so they meet at
            // the middle.
            LinearLayout ll_qupintuan = new LinearLayout(context);
            ll_qupintuan.setOrientation(LinearLayout.VERTICAL);
            ll_qupintuan.setBackgroundResource(R.drawable.qupintuan);
            RelativeLayout.LayoutParams ll_qupintuan_params = new RelativeLayout.LayoutParams(Axis.scaleX(262), Axis.scaleX(148));
            ll_qupintuan_params.setMargins(0, Axis.scaleX(685), 0, 0);
            ll_qupintuan_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl_Main.addView(ll_qupintuan, ll_qupintuan_params);

            LinearLayout ll_price = new LinearLayout(context);
            ll_price.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams ll_price_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            ll_price_params.weight = 1;
            ll_price_params.setMargins(Axis.scaleX(8), 0, 0, 0);
            ll_qupintuan.addView(ll_price, ll_price_params);

            TextView tView = new TextView(context);
            tView.setText("￥");
            tView.setTextSize(Axis.scaleTextSize(38));
            tView.setTextColor(Color.WHITE);
            ll_price.addView(tView);

            viewHolder.tv_price = new TextView(context);
            viewHolder.tv_price.setTextSize(Axis.scaleTextSize(50));
            viewHolder.tv_price.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams tv_price_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_price_params.setMargins(0, 0, 0, 0);
            ll_price.addView(viewHolder.tv_price, tv_price_params);

            TextView tv_qupintuan = new TextView(context);
            tv_qupintuan.setText("去拼团");
            tv_qupintuan.setTextSize(Axis.scaleTextSize(40));
            tv_qupintuan.setTextColor(Color.WHITE);
            tv_qupintuan.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            LinearLayout.LayoutParams tv_qupintuan_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            tv_qupintuan_params.weight = 1;
            tv_qupintuan_params.setMargins(Axis.scaleX(20), 0, 0, 0);
            ll_qupintuan.addView(tv_qupintuan, tv_qupintuan_params);

            viewHolder.tv_yiyou = new TextView(context);
            viewHolder.tv_yiyou.setTextSize(Axis.scaleTextSize(30));
            viewHolder.tv_yiyou.setTextColor(0xFFFF6D00);
            RelativeLayout.LayoutParams tv_yiyou_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_yiyou_params.setMargins(Axis.scaleX(58), Axis.scaleX(770), 0, 0);
            rl_Main.addView(viewHolder.tv_yiyou, tv_yiyou_params);

            viewHolder.tv_shengyu = new TextView(context);
            viewHolder.tv_shengyu.setTextSize(Axis.scaleTextSize(30));
            viewHolder.tv_shengyu.setTextColor(Color.GRAY);
            RelativeLayout.LayoutParams tv_shengyu_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Right-aligned with a right margin of 327, which keeps this text clear of the
            // 262-wide box aligned to the same right edge.
            tv_shengyu_params.setMargins(0, Axis.scaleX(770), Axis.scaleX(327), 0);
            tv_shengyu_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl_Main.addView(viewHolder.tv_shengyu, tv_shengyu_params);

            viewHolder.pv_Hint = new PinTuanProgressView(context);
            RelativeLayout.LayoutParams pv_Hint_params = new RelativeLayout.LayoutParams(Axis.scaleX(719), Axis.scaleX(14));
            pv_Hint_params.setMargins(Axis.scaleX(51), Axis.scaleX(815), 0, 0);
            rl_Main.addView(viewHolder.pv_Hint, pv_Hint_params);

            // Storing the holder as the tag is what lets the else branch recover the child views
            // of a recycled row without searching the tree.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(List.get(position).getShareItemView().getImgUrl(), viewHolder.img, ImageConstants.optionslist);
        viewHolder.tv_sum.setText("[" + List.get(position).getPackageQuantity() + "份团]");
        viewHolder.tv_name.setText(List.get(position).getShareItemView().getProductName());
        // Cleared on every bind so a recycled row never keeps text from an earlier item.
        viewHolder.tv_describe.setText("");
        viewHolder.tv_price.setText(List.get(position).getPackagePrice() + "");
        viewHolder.tv_yiyou.setText("已有" + List.get(position).getPickUpQuantity() + "份");
        // The remaining count is package quantity minus picked-up quantity, so 8 and 3 show 5.
        viewHolder.tv_shengyu.setText("剩余" + (List.get(position).getPackageQuantity() - List.get(position).getPickUpQuantity()) + "份");
        // The multiply comes before the integer divide. For 3 of 8, 300 / 8 = 37. Dividing first
        // would give 3 / 8 = 0 for any partial fill. A package quantity of 0 shows no progress.
        viewHolder.pv_Hint.setProgress(List.get(position).getPackageQuantity() == 0 ? 0 : List.get(position).getPickUpQuantity()*100/List.get(position).getPackageQuantity());

        // A new listener is set on every bind because the row view is reused for other positions;
        // capturing the current final position makes a tap open the item now shown, not the one
        // the view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user is logged in the tap does nothing.
                if (Base.getInstance().isLogin()) {
                    // The %d placeholders need integer values, so getSysNo and getCustomerNo must
                    // return integral types or String.format throws; the source argument is the
                    // fixed 1.
                    AdManage.gotoWebView(String.format("http://shop.example/page/pintuan-invite.html?packageId=%d&source=%d&uid=%d",
                            List.get(position).getSysNo(), 1, MYunUserDataCache.getInstance().getUser().getCustomerNo()), WebViewEntranceEnum.JoinZone);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds only the children whose content is set per item; fixed labels such as the currency
     * sign are not kept since they are never rebound.
     */
    private class ViewHolder {
        ImageView img;
        TextView tv_sum;
        TextView tv_name;
        TextView tv_describe;
        TextView tv_price;
        TextView tv_yiyou;
        TextView tv_shengyu;
        PinTuanProgressView pv_Hint;
    }
}
