/*
 * Builds, in code, a city picker screen: a top bar with a close button and a search box, then a
 * scrolling area with a flow of matching provinces above a divider and a flow of matching cities
 * below. onCreate builds the view and starts loading the province list, with each ProvinceModel
 * holding its own cities, and stores the reply in provinceList. Each search, from the keyboard's
 * search key or the search icon, clears both flows and refills them from provinceList. Tapping a
 * result chip posts a com.updateMainCity notification carrying a name. This screen also listens
 * for that event and closes when it arrives.
 */
package com.obvitra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.CityModel;
import com.obvitra.model.ProvinceModel;
import com.obvitra.observer.SendNotify;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.FlowLayout;

import java.util.ArrayList;

/**
 * 选择城市(根据名称搜索)
 */
public class CitySearchActivity extends Base {
    /**
     * Root layout, built once by getView and returned as is on later calls.
     */
    private RelativeLayout view;
    /**
     * Screen metrics, set in getView. Every text size in this class is divided by its
     * scaledDensity, so getView must run before searchCity or addTextToFlow.
     */
    private DisplayMetrics dm;

    private Context context;
    /**
     * Filled only by the getAllPC reply and null until then. searchCity treats null or empty as no
     * matches at all.
     */
    private ArrayList<ProvinceModel> provinceList;

    /**
     * These are the display modes passed as addTextToFlow's style argument. PROVINCEALL gives a
     * filled white-text chip, CITYALL gives the outlined "全省" chip, and COMMON gives plain grey
     * text.
     */
    private static final int PROVINCEALL = 1;// 省份全选
    private static final int CITYALL = 2;// 城市全选
    private static final int COMMON = 3;// 一般

    private RelativeLayout rl_SearchLayout;
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView iconSearch;
    private ImageView iv_Close;

    /**
     * Province results flow. Its first child is the label that searchCity adds after clearing it,
     * so province chips are appended after that label.
     */
    private FlowLayout fl_Province;
    /**
     * City results flow. Chips from an exact province match are inserted at the front by index,
     * and all other chips are appended.
     */
    private FlowLayout fl_City;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = Base.getInstance();
        View v = getView();
        // A view that already has a parent can't be set as content again, so it is detached first.
        // getView returns the cached root, which may still be attached.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        setContentView(v);
        // Loading starts after the view exists. Searches made before the reply arrives show both
        // no-match messages.
        getData();
    }

    public View getView() {
        if (view == null) {
            view = new RelativeLayout(context);
            // 获取屏幕信息
            dm = view.getResources().getDisplayMetrics();

            // 设置背景色为白色
            view.setBackgroundColor(Color.WHITE);

            // 输入框、关闭按钮底布局
            rl_SearchLayout = new RelativeLayout(context);
            rl_SearchLayout.setBackgroundColor(-12669140);
            // The id lets the scroll view below be placed under this bar with a BELOW rule.
            rl_SearchLayout.setId(R.id.addaddressbutton);
            RelativeLayout.LayoutParams lp_RlLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    Axis.scaleX(160));
            view.addView(rl_SearchLayout, lp_RlLayoutParams);

            // 关闭按钮
            iv_Close = new ImageView(context);
            iv_Close.setImageResource(R.drawable.icon_close);
            iv_Close.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams lp_RlLayoutParams1 = new RelativeLayout.LayoutParams(
                    Axis.scaleX(57),
                    Axis.scaleX(57));
            lp_RlLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp_RlLayoutParams1.leftMargin = Axis.scaleX(30);
            rl_SearchLayout.addView(iv_Close, lp_RlLayoutParams1);
            iv_Close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 输入框
            ll_search = new LinearLayout(context);
            ll_search.setBackgroundResource(R.drawable.layout_search);
            ll_search.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams lp_RlLayoutParams2 = new RelativeLayout.LayoutParams(
                    Axis.scaleX(800),
                    Axis.scaleX(100));
            lp_RlLayoutParams2.leftMargin = Axis.scaleX(130);
            lp_RlLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_SearchLayout.addView(ll_search, lp_RlLayoutParams2);

            et_search = new EditText(context);
            et_search.setHint("输入城市名或拼音查询");
            et_search.setHintTextColor(-5197648);
            // setTextSize takes sp, so the scaled size is divided by scaledDensity to make it
            // render as that many pixels.
            et_search.setTextSize(Axis.scale(43)
                    / dm.scaledDensity);
            et_search.setTextColor(-12669140);
            et_search.setBackgroundColor(Color.TRANSPARENT);
            et_search.setPadding(0, 0, 0, 0);
            et_search.setGravity(Gravity.CENTER_VERTICAL);
            // The keyboard shows a search key, and the listener below handles its action.
            et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            et_search.setSingleLine(true);
            LinearLayout.LayoutParams et_search_params = new LinearLayout.LayoutParams(
                    Axis.scaleX(630),
                    Axis.scaleX(90));
            et_search_params.setMargins(Axis.scaleX(50), 0, 0, 0);
            ll_search.addView(et_search, et_search_params);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchCity();
                    }
                    // Returning false leaves the event unconsumed, so the editor's default
                    // handling still runs after the search.
                    return false;
                }
            });

            iconSearch = new ImageView(context);
            iconSearch.setImageResource(R.drawable.icon_search);
            LinearLayout.LayoutParams iconsearch_params = new LinearLayout.LayoutParams(
                    Axis.scaleX(60),
                    Axis.scaleX(60));
            iconsearch_params.setMargins(Axis.scaleX(9), 0, 0, 0);
            ll_search.addView(iconSearch, iconsearch_params);

            iconSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchCity();
                }
            });

            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            RelativeLayout.LayoutParams lp_RlLayoutParams3 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // The scroll view is placed under the search bar by its id, so the results start below
            // it.
            lp_RlLayoutParams3.addRule(RelativeLayout.BELOW,
                    R.id.addaddressbutton);
            view.addView(scrollView, lp_RlLayoutParams3);

            LinearLayout ll_Main = new LinearLayout(context);
            ll_Main.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(ll_Main);

            // 省份
            fl_Province = new FlowLayout(context);
            LinearLayout.LayoutParams lp_LlParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            fl_Province.setPadding(0, Axis.scaleX(30), 0, Axis.scaleX(30));
            ll_Main.addView(fl_Province, lp_LlParams);

            // 分割线
            View line = new View(context);
            line.setBackgroundColor(0xffededed);
            ll_Main.addView(line, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, Axis.scaleX(3)));

            // 城市
            fl_City = new FlowLayout(context);
            LinearLayout.LayoutParams lp_LlParams1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            fl_City.setPadding(0, Axis.scaleX(30), 0, Axis.scaleX(30));
            ll_Main.addView(fl_City, lp_LlParams1);
        }
        return (view);
    }

    /**
     * Requests all provinces with their cities. Success replaces provinceList. Failure only shows
     * the message as a toast and keeps whatever list was there.
     */
    private void getData() {
        MYunApi.getAllPC(new MYunRequestCallback<ArrayList<ProvinceModel>>() {

            @Override
            public void onSuccess(ArrayList<ProvinceModel> result) {
                provinceList = result;
            }

            @Override
            public void onFailure(String result) {
                UIHelper.ToastMessage(context, result);
            }
        });
    }

    // 搜索城市
    private void searchCity() {
        // Both flows are cleared first, so each search shows only its own results.
        fl_Province.removeAllViews();
        fl_City.removeAllViews();
        // These flags decide whether the no-match messages are appended after the loop.
        boolean isProvinceEmpty = true;
        boolean isCityEmpty = true;

        TextView textView = new TextView(context);
        textView.setText("省份 : ");
        textView.setTextColor(-12669140);
        textView.setTextSize(Axis.scale(50)
                / dm.scaledDensity);
        LinearLayout.LayoutParams lp_ViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_ViewParams.setMargins(Axis.scaleX(30), Axis.scaleX(20), 0,
                Axis.scaleX(20));
        fl_Province.addView(textView, lp_ViewParams);

        // With no data loaded, both messages are shown as plain, non-clickable text and the search
        // text is not read.
        if (null == provinceList || provinceList.size() == 0) {
            CityModel cityModel = new CityModel();
            cityModel.setName("无匹配省份");
            addTextToFlow(cityModel, fl_Province, true, COMMON, -1);
            CityModel cityModel1 = new CityModel();
            cityModel1.setName("无匹配城市");
            addTextToFlow(cityModel1, fl_City, true, COMMON, -1);
            return;
        }

        // Matching is case-sensitive, so uppercasing the input only helps against long words
        // stored in uppercase. Chinese characters are unchanged by it.
        String searchText = et_search.getText().toString().toUpperCase();
        for (ProvinceModel entry : provinceList) {
            // An exact match on the long word or the name shows the province as a filled chip,
            // followed by a 全省 chip and all of its cities. Such a province skips the prefix checks
            // in the else branch.
            if (entry.getLongWord().equals(searchText)
                    || entry.getName().equals(searchText)) {
                isProvinceEmpty = false;
                CityModel cityModel = new CityModel();
                cityModel.setSysNo(entry.getSysNo());
                cityModel.setName(entry.getName());
                addTextToFlow(cityModel, fl_Province, false, PROVINCEALL, -1);

                // i is the insert position in fl_City, so this province's block goes to the front,
                // in order. Example: if earlier provinces added cities A and B, and this one has
                // c1 and c2, fl_City becomes 全省, c1, c2, A, B.
                int i = 0;
                CityModel cityModel1 = new CityModel();
                cityModel1.setSysNo(entry.getSysNo());
                // The 全省 chip keeps the province name in name1, and the click handler sends that
                // name instead of the chip's own label.
                cityModel1.setName("全省");
                cityModel1.setName1(entry.getName());
                addTextToFlow(cityModel1, fl_City, false, CITYALL, i);
                i++;
                for (CityModel entryCity : entry.getItems()) {
                    isCityEmpty = false;
                    addTextToFlow(entryCity, fl_City, false, COMMON, i);
                    i++;
                }
            } else {
                // 名称可能比拼音短,用前缀匹配避免越界
                if (searchText.length() <= entry.getLongWord().length()) {
                    if (entry.getLongWord().startsWith(searchText)
                            || entry.getName().startsWith(searchText)) {
                        isProvinceEmpty = false;
                        CityModel cityModel = new CityModel();
                        cityModel.setSysNo(entry.getSysNo());
                        cityModel.setName(entry.getName());
                        addTextToFlow(cityModel, fl_Province, false, COMMON, -1);
                    }
                }

                // Cities are scanned for every province that was not an exact match, whether or
                // not the province itself matched, and are appended in list order.
                for (CityModel entryCity : entry.getItems()) {
                    if (searchText.length() <= entryCity.getLongWord().length()) {
                        if (entryCity.getLongWord().startsWith(searchText)
                                || entryCity.getName().startsWith(searchText)) {
                            isCityEmpty = false;

                            addTextToFlow(entryCity, fl_City, false, COMMON, -1);
                        }
                    }
                }
            }
        }
        // No-match messages are added as plain, non-clickable text after any results.
        if (isProvinceEmpty) {
            CityModel cityModel = new CityModel();
            cityModel.setName("无匹配省份");
            addTextToFlow(cityModel, fl_Province, true, COMMON, -1);
        }

        if (isCityEmpty) {
            CityModel cityModel = new CityModel();
            cityModel.setName("无匹配城市");
            addTextToFlow(cityModel, fl_City, true, COMMON, -1);
        }
    }

    /**
     * 广播
     */
    @Override
    protected void onChange(String eventType, Object data) {
        // A chip tap on this screen posts this same event, so picking a result closes the screen.
        if (eventType.equals("com.updateMainCity")) {
            finish();
        }
    }

    /**
     * 设置监听的事件
     */
    @Override
    protected String[] getObserverEventType() {
        // This is the only event this screen listens for, and onChange checks for it.
        return new String[] {
                "com.updateMainCity"
        };
    }

    /** 添加文字到流式布局里 */
    private void addTextToFlow(final CityModel cityModel, FlowLayout layout,
            boolean isNone, int style, int index) {
        // Builds one chip from cityModel's name. style picks the look, index is a position in
        // layout or -1 to append, and isNone leaves the chip without a click handler.
        TextView textView = new TextView(context);
        textView.setText(cityModel.getName());
        textView.setTextSize(Axis.scale(46)
                / dm.scaledDensity);
        if (style == PROVINCEALL) {
            textView.setBackgroundResource(R.drawable.shape_city_choose1);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(Axis.scaleX(30), Axis.scaleX(10),
                    Axis.scaleX(30), Axis.scaleX(10));
        } else if (style == CITYALL) {
            textView.setBackgroundResource(R.drawable.shape_city_choose2);
            textView.setTextColor(-12669140);
            textView.setPadding(Axis.scaleX(30), 0, Axis.scaleX(30),
                    Axis.scaleX(5));
        } else {
            // COMMON, and any other style value, gets plain grey text with no background or
            // padding.
            textView.setTextColor(0xff6b6b6b);
        }

        LinearLayout.LayoutParams lp_ViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_ViewParams.setMargins(Axis.scaleX(50), Axis.scaleX(20),
                Axis.scaleX(50), Axis.scaleX(20));
        // -1 appends. Any other index inserts at that position and shifts later children, which
        // searchCity relies on to keep an exact province's block in order.
        if (index != -1) {
            layout.addView(textView, index, lp_ViewParams);
        } else {
            layout.addView(textView, lp_ViewParams);
        }

        if (!isNone) {
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Chips are told apart by label. The 全省 chip sends the province name from
                    // name1, and every other chip sends its own name.
                    if (cityModel.getName().equals("全省")) {
                        SendNotify.getInstance().SendNotifyActivity(
                                "com.updateMainCity",
                                cityModel.getName1());
                    } else {
                        SendNotify.getInstance().SendNotifyActivity(
                                "com.updateMainCity",
                                cityModel.getName());
                    }
                }
            });
        }
    }
}
