/*
 * Binds a list of CityModel entries to rows built in code, each a city name with a letter header
 * shown only above the first row of its group. getSectionForPosition reads the first character of
 * a model's word, and getPositionForSection scans for the first row whose word starts with it.
 * Rows group under one header only when models with the same letter are adjacent. Tapping a name
 * sends the city name through SendNotify.
 */
package com.obvitra.view.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvitra.factory.Axis;
import com.obvitra.model.CityModel;
import com.obvitra.observer.SendNotify;

import java.util.List;

public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private DisplayMetrics dm;
    /**
     * Null until setData or updateListView. getCount treats null as empty, but getItem and getView
     * read it directly.
     */
    private List<CityModel> list = null;


    public FriendSortAdapter(Context context) {
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
    }

    /**
     * Replaces the list reference without notifying observers, unlike updateListView.
     */
    public void setData(List<CityModel> list) {
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<CityModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout.LayoutParams convertView_params;
        LinearLayout.LayoutParams tvLetterLayout_params;
        RelativeLayout.LayoutParams tvLetter_params;
        RelativeLayout.LayoutParams tv_name_params;
        LinearLayout.LayoutParams item_Layout_params;
        final CityModel mContent = list.get(position);
        ViewHolder holder;
        // Only a fresh row builds the view tree; a recycled convertView already has it and yields
        // its ViewHolder from the tag.
        if (convertView == null) {
            convertView = new LinearLayout(context);
            holder = new ViewHolder();
            //总的父布局
            LinearLayout RL_parent = new LinearLayout(context);
            RL_parent.setOrientation(LinearLayout.VERTICAL);
            RL_parent.setBackgroundColor(Color.WHITE);
            // The row content is fixed at Axis.scaleX(1080) wide rather than matching the parent.
            convertView_params = new LinearLayout.LayoutParams(Axis.scaleX(1080), ViewGroup.LayoutParams.WRAP_CONTENT);

            //分类标签布局
            holder.tvLetterLayout = new RelativeLayout(context);
            holder.tvLetterLayout.setBackgroundColor(0xFFFFFFFF);
            tvLetterLayout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Axis.scaleY(100));
            RL_parent.addView(holder.tvLetterLayout, tvLetterLayout_params);
            //分类标签
            holder.tvLetter = new TextView(context);
            holder.tvLetter.setTextColor(0xFF3EAF2C);
            // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity gives text
            // of that pixel size.
            holder.tvLetter.setTextSize(Axis.scale(50) / dm.scaledDensity);
            tvLetter_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLetter_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tvLetter_params.setMargins(Axis.scaleX(30), 0, 0, 0);
            holder.tvLetterLayout.addView(holder.tvLetter, tvLetter_params);

            //每行布局
            RelativeLayout item_Layout = new RelativeLayout(context);
            item_Layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Axis.scaleX(110));
            item_Layout_params.setMargins(0, Axis.scaleY(0), 0, 0);
            RL_parent.addView(item_Layout, item_Layout_params);
            //城市名字
            holder.tv_name = new TextView(context);
            holder.tv_name.setText("");
            holder.tv_name.setTextColor(0xFF868686);
            holder.tv_name.setTextSize(Axis.scale(45) / dm.scaledDensity);
            holder.tv_name.setSingleLine(true);
            holder.tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_name_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tv_name_params.setMargins(Axis.scaleX(80), 0, Axis.scaleX(80), 0);
            item_Layout.addView(holder.tv_name, tv_name_params);

            //底部分割线
            View line = new View(context);
            line.setBackgroundColor(0xFFEFEFF4);
            LinearLayout.LayoutParams lp_LlTemp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(2));
            lp_LlTemp.setMargins(Axis.scaleX(30), 0, Axis.scaleX(80), 0);
            RL_parent.addView(line, lp_LlTemp);

            ((ViewGroup) convertView).addView(RL_parent, convertView_params);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为此条目需要显示标签
        if (position == getPositionForSection(section)) {
            // The header shows only on the first row with its section character. With words A, A,
            // B, rows 0 and 2 show it, and row 1 hides it with GONE so it takes no space.
            holder.tvLetterLayout.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(mContent.getWord());
        } else {
            holder.tvLetterLayout.setVisibility(View.GONE);
        }

        holder.tv_name.setText(this.list.get(position).getName());
        // A new listener is set on each bind because a recycled row may now show another position.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time, so the name sent is whatever the list holds at
                // that position then.
                SendNotify.getInstance().SendNotifyActivity("com.updateMainCity", list.get(position).getName());
            }
        });

        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the word's first char as an int, e.g. 'B' gives 66; an empty word throws.
        return list.get(position).getWord().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan returning the first index whose uppercased first character equals section;
        // getView calls it for each bound row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getWord();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // No row matched, so the header check in getView fails for that row.
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Trims and uppercases the first character, so " b" gives "B" and "3x" gives "#". An empty
        // or all-space string throws from substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Holds a row's views so binding a recycled row needs no lookups; it lives in the row's tag.
     */
    static final class ViewHolder {
        RelativeLayout tvLetterLayout;
        TextView tvLetter;
        ImageView img_header;
        TextView tv_name;
    }
}
