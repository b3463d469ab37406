/*
 * Turns a list of SendGoodListModel products into list rows built in code, each showing an image,
 * the product name, a group price and a minimum-quantity badge. getView creates the row tree only
 * when no recycled view is passed and saves the per-item children in a ViewHolder tag. On every
 * call it then rebinds image, name, price and count from the item at that position. The adapter
 * reads the caller's list directly and sets no click handling on rows.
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
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.model.SendGoodListModel;
import com.obvitra.utils.ImageConstants;

import java.util.ArrayList;

public class SendGoodAdapter extends BaseAdapter{

    /**
     * Kept as passed in and read on every call; a null list gives a count of zero.
     */
    private ArrayList<SendGoodListModel> List;
    private Context context;

    public SendGoodAdapter(ArrayList<SendGoodListModel> list, Context context) {
        this.context = context;
        List = list;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so getItem and getView, which index List directly, are
        // not reached.
        return List == null ? 0 : List.size();
    }

    @Override
    public Object getItem(int position) {
        return List.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow row order, not item identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled view the whole tree is built here and its holder stored as the tag; a
        // recycled view skips to the binding below, with the holder read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = new RelativeLayout(context);
            convertView.setBackgroundColor(Color.WHITE);
            RelativeLayout rl_Main = new RelativeLayout(context);
            rl_Main.setPadding(0, 0, 0, Axis.scaleX(20));
            AbsListView.LayoutParams lp_Main = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout) convertView).addView(rl_Main, lp_Main);

            viewHolder.img = new ImageView(context);
            viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Placement inside rl_Main is by top margins in Axis.scaleX units: the image runs from
            // 36 to 36 + 639 = 675, the name sits at 680, the second text line at 706, and the
            // price row and count badge both at 768, side by side.
            RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(Axis.scaleX(1000), Axis.scaleX(639));
            img_params.setMargins(Axis.scaleX(40), Axis.scaleX(36), 0, 0);
            rl_Main.addView(viewHolder.img, img_params);

            viewHolder.tv_name = new TextView(context);
            viewHolder.tv_name.setTextSize(Axis.scaleTextSize(40));
            viewHolder.tv_name.setTextColor(0xFF333333);
            viewHolder.tv_name.setSingleLine(true);
            viewHolder.tv_name.setEllipsize(TextUtils.TruncateAt.END);
            // The 978-unit width starting at 51 ends at 1029, inside the image's right edge of 40
            // + 1000 = 1040, and single-line mode with an end ellipsis truncates longer names.
            RelativeLayout.LayoutParams tv_name_params = new RelativeLayout.LayoutParams(Axis.scaleX(978), RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_name_params.setMargins(Axis.scaleX(51), Axis.scaleX(680), 0, 0);
            rl_Main.addView(viewHolder.tv_name, tv_name_params);

            viewHolder.tv_describe = new TextView(context);
            viewHolder.tv_describe.setTextSize(Axis.scaleTextSize(34));
            viewHolder.tv_describe.setTextColor(Color.GRAY);
            RelativeLayout.LayoutParams tv_describe_params = new RelativeLayout.LayoutParams(Axis.scaleX(978), RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_describe_params.setMargins(Axis.scaleX(51), Axis.scaleX(706), 0, 0);
            rl_Main.addView(viewHolder.tv_describe, tv_describe_params);

            LinearLayout ll_price = new LinearLayout(context);
            // Bottom gravity lines up the large price and the smaller unit label on their bottom
            // edges.
            ll_price.setGravity(Gravity.BOTTOM);
            RelativeLayout.LayoutParams ll_price_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_price_params.setMargins(Axis.scaleX(51), Axis.scaleX(768), 0, 0);
            rl_Main.addView(ll_price, ll_price_params);

            viewHolder.tv_price = new TextView(context);
            viewHolder.tv_price.setTextSize(Axis.scaleTextSize(56));
            viewHolder.tv_price.setTextColor(0xFFA9D13C);
            ll_price.addView(viewHolder.tv_price);
            TextView tView = new TextView(context);
            tView.setText("元(起)/份");
            tView.setTextSize(Axis.scaleTextSize(34));
            tView.setTextColor(0xFFA9D13C);
            LinearLayout.LayoutParams tView_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tView_params.setMargins(Axis.scaleX(10), 0, 0, 0);
            ll_price.addView(tView, tView_params);

            LinearLayout ll_num = new LinearLayout(context);
            ll_num.setGravity(Gravity.CENTER_VERTICAL);
            ll_num.setBackgroundResource(R.drawable.layout_rectangle_sendgood);
            RelativeLayout.LayoutParams ll_num_params = new RelativeLayout.LayoutParams(Axis.scaleX(300), Axis.scaleX(75));
            ll_num_params.setMargins(Axis.scaleX(742), Axis.scaleX(768), 0, 0);
            rl_Main.addView(ll_num, ll_num_params);

            viewHolder.tv_num = new TextView(context);
            viewHolder.tv_num.setTextSize(Axis.scaleTextSize(35));
            viewHolder.tv_num.setTextColor(Color.WHITE);
            viewHolder.tv_num.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // The count text and the fixed label both use width 0 with weight 1, so they split
            // what the 5-unit divider leaves of the 300-unit badge, 295 / 2 = 147.5 units each.
            LinearLayout.LayoutParams tv_num_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_num_params.weight = 1;
            ll_num.addView(viewHolder.tv_num, tv_num_params);

            LinearLayout ll_divider = new LinearLayout(context);
            ll_divider.setBackgroundColor(Color.WHITE);
            ll_divider.setOrientation(LinearLayout.VERTICAL);
            ll_num.addView(ll_divider, Axis.scaleX(5), Axis.scaleX(41));
            View divider = new View(context);
            divider.setBackgroundColor(0xFFABD13E);
            // Each 4-unit strip has an 11-unit top margin inside the 41-unit divider column, so 11
            // + 4 + 11 + 4 leaves the last 11 below, spacing the two strips evenly.
            LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(4));
            divider_params.setMargins(0, Axis.scaleX(11), 0, 0);
            ll_divider.addView(divider, divider_params);
            View divider1 = new View(context);
            divider1.setBackgroundColor(0xFFABD13E);
            LinearLayout.LayoutParams divider_params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(4));
            divider_params1.setMargins(0, Axis.scaleX(11), 0, 0);
            ll_divider.addView(divider1, divider_params1);

            TextView tv_qusongli = new TextView(context);
            tv_qusongli.setText("去送礼");
            tv_qusongli.setTextSize(Axis.scaleTextSize(35));
            tv_qusongli.setTextColor(Color.WHITE);
            tv_qusongli.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams tv_qusongli_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_qusongli_params.weight = 1;
            ll_num.addView(tv_qusongli, tv_qusongli_params);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(List.get(position).getImgUrl(), viewHolder.img, ImageConstants.optionslist);
        viewHolder.tv_name.setText(List.get(position).getProductName());
        // Concatenating with an empty string turns the price value into text through its string
        // form.
        viewHolder.tv_price.setText(List.get(position).getGroupPrice() + "");
        viewHolder.tv_num.setText(List.get(position).getGroupReqCounts() + "份起");

        return convertView;
    }

    /**
     * Keeps references to the per-row children so a recycled row can be rebound without searching
     * the tree; static labels, the divider and the badge layout are not stored.
     */
    private class ViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_describe;
        TextView tv_price;
        TextView tv_num;
    }
}
