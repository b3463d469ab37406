/*
 * Builds the home screen entirely in code and fills it from a home-feed request. onCreateView
 * builds the view tree once through getNView, then DataLoad calls addlistdata, whose callback
 * fills the product list, the category strip, the banner and the message badge. The isNeedSort and
 * IsNeedSlide flags ask for categories and slides only until a response has delivered them; later
 * calls from pull-to-refresh or a category tap then replace products and the count. A scroll
 * listener moves the single CategoryView between a slot in the list header and a bar pinned under
 * the search bar, so the strip sticks at the top once the header scrolls past it.
 */
package com.obvitra.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvitra.AdManage;
import com.obvitra.R;
import com.obvitra.activity.CityListActivity;
import com.obvitra.activity.LoginActivity;
import com.obvitra.activity.MyMsgActivity;
import com.obvitra.activity.OneYuanListActivity;
import com.obvitra.activity.PinTuanListActivity;
import com.obvitra.activity.SendGoodActivity;
import com.obvitra.activity.TuanListActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.activity.ZeroYuanActivity;
import com.obvitra.adapter.HomeAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.CategoryImageModel;
import com.obvitra.model.ItemForHomeRequestModel;
import com.obvitra.model.ProductModel;
import com.obvitra.model.SlideModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.JsonHelp;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.CategoryView;
import com.obvitra.view.CircleView;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnClickListener
{
    /**
     * Root of the whole screen, built once and kept across onCreateView calls; a non-null value
     * means the tree already exists and must not be rebuilt.
     */
    private RelativeLayout view;
    private CircleView mCircleView;
    private CategoryView mCategoryView;
    private RefreshListView mRefreshListView;
    private ImageView imgview1, imgview2, imgview3, imgview4, imgview5, iv_BackTop;
    private LinearLayout ll_searchLayout, lltop_layout, llsc_layout;
    private TextView tv_weixin, tv_city;
    private HomeAdapter mAdapter;
    private DisplayMetrics dm;
    /**
     * Stays -1 when the fragment was created without arguments; newInstance always supplies an
     * index.
     */
    private int mCurIndex = -1;
    private static final String FRAGMENT_INDEX = "fragment_index";

    /**
     * Category filter sent with every request; 0 until a CategoryView tap replaces it, after which
     * refreshes keep using the chosen category.
     */
    private int CategorySysNo = 0;
    private RelativeLayout nodata;
    /**
     * Request flags asking the server for the category list and the slides. Each turns false only
     * after its part of a response has been parsed, so later requests skip that part; isNeedSort
     * being false also guarantees sortString has been set.
     */
    private boolean isNeedSort = true, IsNeedSlide = true;
    /**
     * Category JSON from the response, kept unparsed and handed to PinTuanListActivity by imgview4
     * and by jump.
     */
    private String sortString;

    /**
     * City used both as the label and as the request filter; onCreateView replaces this default
     * with the cached city before the header is built, and addlistdata turns the literal 全国 into
     * an empty origin filter.
     */
    private String originPlace = "全国";

    /**
     * Passes the index through fragment arguments, which the framework restores when it recreates
     * the fragment, rather than through a constructor.
     */
    public static HomeFragment newInstance(int index)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The tree is built and the first load started only once; any later call returns the same
        // root without refetching.
        if (view == null)
        {
            // context and originPlace must be set before getNView, because the builder creates
            // every view with context and labels tv_city with originPlace.
            context = getActivity();
            view = new RelativeLayout(context);
            originPlace = MYunUserDataCache.getInstance().getCityBysp();
            getNView();
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            // setPrepared comes before DataLoad, which fetches only when canDataLoad() allows it.
            setPrepared();
            DataLoad();

        }
        return view;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public View getHomeView()
    {
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public View getNView()
    {
        // scaledDensity from these metrics is used for every text size below.
        dm = view.getResources().getDisplayMetrics();

        ll_searchLayout = new LinearLayout(context);
        ll_searchLayout.setBackgroundColor(0xff3eaf2c);
        ll_searchLayout.setTag("searchlayout");
        ll_searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The bar height scaleX(140) equals the top margin of the list and of lltop_layout, so
        // both start directly under the bar.
        RelativeLayout.LayoutParams ll_searchLayout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(140));
        view.addView(ll_searchLayout, ll_searchLayout_params);

        tv_city = new TextView(context);
        tv_city.setText(originPlace);
        tv_city.setTextColor(Color.WHITE);
        // setTextSize(float) takes sp, so dividing by scaledDensity makes the scaled value come
        // out as that many pixels; the other text sizes follow the same pattern.
        tv_city.setTextSize(Axis.scale(47) / dm.scaledDensity);
        tv_city.setSingleLine(true);
        tv_city.setEllipsize(TextUtils.TruncateAt.END);
        tv_city.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.toActivityCommon(context, CityListActivity.class);
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.icon_ccity);
        drawable.setBounds(0, 0, Axis.scaleX(27), Axis.scaleX(16));
        tv_city.setCompoundDrawables(null, null, drawable, null);
        LinearLayout.LayoutParams tv_city_params = new LinearLayout.LayoutParams(Axis.scaleX(190), LayoutParams.WRAP_CONTENT);
        tv_city_params.setMargins(Axis.scaleX(42), 0, 0, 0);
        ll_searchLayout.addView(tv_city, tv_city_params);

        LinearLayout ll_search = new LinearLayout(context);
        ll_search.setBackgroundResource(R.drawable.layout_search);
        ll_search.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ll_search_params = new LinearLayout.LayoutParams(Axis.scaleX(663), Axis.scaleX(76));
        ll_search_params.setMargins(Axis.scaleX(30), 0, 0, 0);
        ll_search.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.toActivityCommon2(context, WebViewActivity.class, "http://shop.example/page/index-find.html?source=1");
            }
        });
        ll_searchLayout.addView(ll_search, ll_search_params);

        TextView et_search = new TextView(context);
        et_search.setHint("请输入内容");
        et_search.setHintTextColor(0xffb0b0b0);
        et_search.setTextSize(Axis.scale(37) / dm.scaledDensity);
        et_search.setTextColor(0xffb0b0b0);
        et_search.setBackgroundColor(0);
        et_search.setPadding(0, 0, 0, 0);
        et_search.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams et_search_params = new LinearLayout.LayoutParams(Axis.scaleX(550), Axis.scaleX(76));
        et_search_params.setMargins(Axis.scaleX(35), 0, 0, 0);
        ll_search.addView(et_search, et_search_params);

        ImageView iconsearch = new ImageView(context);
        iconsearch.setImageResource(R.drawable.icon_search);
        LinearLayout.LayoutParams iconsearch_params = new LinearLayout.LayoutParams(Axis.scaleX(43), Axis.scaleX(43));
        iconsearch_params.setMargins(Axis.scaleX(9), 0, 0, 0);
        ll_search.addView(iconsearch, iconsearch_params);

        RelativeLayout rl_weixinLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams rl_weixinLayout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ll_searchLayout.addView(rl_weixinLayout, rl_weixinLayout_params);
        // The message area fills the rest of the bar; logged-in users go to their messages,
        // everyone else to login.
        rl_weixinLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (MYunUserDataCache.getInstance().isLogin())
                {
                    UIHelper.toActivityCommon(context, MyMsgActivity.class);
                } else
                {
                    UIHelper.toActivityCommon(context, LoginActivity.class);
                }
            }
        });

        ImageView iconweixin = new ImageView(context);
        iconweixin.setImageResource(R.drawable.icon_weixin);
        RelativeLayout.LayoutParams iconweixin_params = new RelativeLayout.LayoutParams(Axis.scaleX(83), Axis.scaleX(70));
        iconweixin_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_weixinLayout.addView(iconweixin, iconweixin_params);

        tv_weixin = new TextView(context);
        tv_weixin.setSingleLine();
        tv_weixin.setPadding(Axis.scaleX(10), Axis.scaleX(2), Axis.scaleX(10), Axis.scaleX(2));
        tv_weixin.setTextSize(Axis.scale(22) / dm.scaledDensity);
        tv_weixin.setTextColor(Color.WHITE);
        tv_weixin.setBackgroundResource(R.drawable.layout_rectangle_weixinmessage);
        // The badge starts hidden; setMsgNum shows it with the count once a response arrives.
        tv_weixin.setVisibility(View.GONE);
        RelativeLayout.LayoutParams tv_weixin_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_weixin_params.setMargins(Axis.scaleX(87), Axis.scaleX(25), 0, 0);
        rl_weixinLayout.addView(tv_weixin, tv_weixin_params);

        // ll_main becomes the list header, so banner, entry row, promo grid, category slot and
        // empty-state panel all scroll together with the products.
        LinearLayout ll_main = new LinearLayout(context);
        ll_main.setOrientation(LinearLayout.VERTICAL);

        mCircleView = new CircleView(context, true);
        LinearLayout.LayoutParams mCircleView_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(579));
        ll_main.addView(mCircleView, mCircleView_params);

        LinearLayout llLayout_1 = new LinearLayout(context);
        llLayout_1.setBackgroundColor(0xffffffff);
        llLayout_1.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llLayout_1_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(238));
        ll_main.addView(llLayout_1, llLayout_1_params);

        imgview1 = new ImageView(context);
        imgview1.setScaleType(ScaleType.CENTER_CROP);
        imgview1.setImageResource(R.drawable.homepage_temp2);
        LinearLayout.LayoutParams imgview1_params = new LinearLayout.LayoutParams(Axis.scaleX(500), Axis.scaleX(170));
        llLayout_1.addView(imgview1, imgview1_params);
        imgview1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.toActivityCommon(context, SendGoodActivity.class);
            }
        });
        View divider = new View(context);
        divider.setBackgroundColor(0xffe2e2e2);
        LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(Axis.scaleX(3), Axis.scaleX(125));
        llLayout_1.addView(divider, divider_params);
        imgview2 = new ImageView(context);
        imgview2.setScaleType(ScaleType.CENTER_CROP);
        imgview2.setImageResource(R.drawable.indexfindgoods);
        LinearLayout.LayoutParams imgview2_params = new LinearLayout.LayoutParams(Axis.scaleX(500), Axis.scaleX(170));
        llLayout_1.addView(imgview2, imgview2_params);
        imgview2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIHelper.toActivityCommon2(context, WebViewActivity.class, "http://shop.example/page/index-find.html?source=1");
            }
        });

        RelativeLayout llLayout_2 = new RelativeLayout(context);
        llLayout_2.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams llLayout_2_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(815));
        llLayout_2_params.setMargins(0, Axis.scaleX(16), 0, 0);
        ll_main.addView(llLayout_2, llLayout_2_params);

        imgview3 = new ImageView(context);
        imgview3.setScaleType(ScaleType.FIT_XY);
        imgview3.setImageResource(R.drawable.freeshichi);
        imgview3.setTag("oneyuan");
        imgview3.setOnClickListener(this);
        RelativeLayout.LayoutParams imgview3_params = new RelativeLayout.LayoutParams(Axis.scaleX(487), Axis.scaleX(748));
        imgview3_params.setMargins(Axis.scaleX(40), Axis.scaleX(37), 0, 0);
        llLayout_2.addView(imgview3, imgview3_params);

        imgview4 = new ImageView(context);
        imgview4.setScaleType(ScaleType.FIT_XY);
        imgview4.setImageResource(R.drawable.homepage_temp4);
        RelativeLayout.LayoutParams imgview4_params = new RelativeLayout.LayoutParams(Axis.scaleX(493), Axis.scaleX(363));
        imgview4_params.setMargins(Axis.scaleX(554), Axis.scaleX(37), 0, 0);
        llLayout_2.addView(imgview4, imgview4_params);
        imgview4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Does nothing until a response has stored sortString and cleared isNeedSort, so
                // PinTuanListActivity never receives a missing category list from here.
                if (!isNeedSort)
                {
                    UIHelper.toActivityCommon(context, PinTuanListActivity.class, sortString);
                }
            }
        });

        imgview5 = new ImageView(context);
        imgview5.setScaleType(ScaleType.FIT_XY);
        imgview5.setImageResource(R.drawable.homepage_temp5);
        imgview5.setTag("tuan");
        imgview5.setOnClickListener(this);
        RelativeLayout.LayoutParams imgview5_params = new RelativeLayout.LayoutParams(Axis.scaleX(493), Axis.scaleX(363));
        imgview5_params.setMargins(Axis.scaleX(554), Axis.scaleX(422), 0, 0);
        llLayout_2.addView(imgview5, imgview5_params);

        View view_divider = new View(context);
        view_divider.setBackgroundColor(0xff5dbb4d);
        LinearLayout.LayoutParams view_divider_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(3));
        view_divider_params.setMargins(0, Axis.scaleX(16), 0, 0);
        ll_main.addView(view_divider, view_divider_params);

        // llsc_layout keeps its fixed height even after the CategoryView moves to lltop_layout, so
        // the header content below it does not jump when the strip leaves.
        llsc_layout = new LinearLayout(context);
        llsc_layout.setHorizontalGravity(Gravity.NO_GRAVITY);
        LinearLayout.LayoutParams llsc_layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(220));
        ll_main.addView(llsc_layout, llsc_layout_params);

        mCategoryView = new CategoryView(context, new CategoryView.OnclicListener()
        {
            @Override
            public void onClick(int SysNo)
            {
                // A category tap stores its number and refetches for the current city; categories
                // are not requested again because isNeedSort is already false by the time the
                // strip has entries.
                CategorySysNo = SysNo;
                addlistdata(originPlace, true);

            }
        });
        LinearLayout.LayoutParams mCategoryView_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        llsc_layout.addView(mCategoryView, mCategoryView_params);


        mRefreshListView = new RefreshListView(context);
        mRefreshListView.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh reloads with the current city and category; onRefreshComplete is called
                // right away instead of waiting for the callback.
                addlistdata(originPlace, true);
                mRefreshListView.onRefreshComplete();
            }

            @Override
            public void onLoadMore()
            {
                // There is no paging: load-more is ended immediately and the list keeps only what
                // the last request returned.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.getRefreshView().endLoadMore();
            }
        });
        mRefreshListView.getRefreshView().setDivider(new ColorDrawable(0xfff0f0f0));
        mRefreshListView.getRefreshView().setDividerHeight(Axis.scaleX(20));
        // With ll_main as the header and the list offset by the bar height, the header starts
        // right below the search bar.
        mRefreshListView.getRefreshView().addHeaderView(ll_main);
        RelativeLayout.LayoutParams mRefreshListView_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRefreshListView_params.setMargins(0, Axis.scaleX(140), 0, 0);

        view.addView(mRefreshListView, mRefreshListView_params);

        // nodata sits in the header after the category slot, so the empty message shows under the
        // strip rather than as a list row; addlistdata toggles its visibility.
        nodata = new RelativeLayout(context);
        nodata.setBackgroundColor(0xffffffff);
        nodata.setVisibility(View.GONE);
        LinearLayout.LayoutParams nodata_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(660));
        ll_main.addView(nodata, nodata_params);
        TextView tv_nodata = new TextView(context);
        tv_nodata.setText("您的家乡暂时无乡货，\n去其他城市看看吧！");
        tv_nodata.setTextSize(Axis.scale(36) / dm.scaledDensity);
        tv_nodata.setTextColor(0xff888888);
        tv_nodata.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tv_nodata_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_nodata_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_nodata_params.setMargins(0, Axis.scaleX(200), 0, 0);
        nodata.addView(tv_nodata, tv_nodata_params);

        //返回顶部按钮
        iv_BackTop = new ImageView(context);
        iv_BackTop.setImageResource(R.drawable.backtop);
        iv_BackTop.setTag("backtop");
        iv_BackTop.setOnClickListener(this);
        RelativeLayout.LayoutParams lp_RlParams = new RelativeLayout.LayoutParams(Axis.scaleX(100), Axis.scaleX(100));
        lp_RlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp_RlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp_RlParams.setMargins(0, 0, Axis.scaleX(70), Axis.scaleX(70));
        // Added after the list so it draws above it, anchored bottom-right; its tag routes the
        // click to the jump-to-top branch of onClick.
        view.addView(iv_BackTop, lp_RlParams);

        // Must run after the list and llsc_layout exist, because it attaches the scroll listener
        // to the list and adds lltop_layout on top of it.
        setListenerHoveringScroll();

        return view;
    }

    @Override
    protected void DataLoad()
    {
        if (canDataLoad())
        {
            // The flag is set before the request is sent, so it is true even if that request
            // fails.
            mHasLoadedOnce = true;
            addlistdata(originPlace, true);
        }
    }

    /**
     * Records the count on the cached user when logged in; a count of 0, or a logged-out state,
     * hides the badge. The null check covers calls made before getNView has built the badge.
     */
    public void setMsgNum(int msgnum)
    {
        if (tv_weixin != null)
        {
            if (MYunUserDataCache.getInstance().isLogin())
            {
                MYunUserDataCache.getInstance().getUser().setMsgNum(msgnum);
                if (msgnum != 0)
                {
                    tv_weixin.setVisibility(View.VISIBLE);
                    tv_weixin.setText(msgnum + "");
                } else
                {
                    tv_weixin.setVisibility(View.GONE);
                }
            } else
            {
                tv_weixin.setVisibility(View.GONE);
            }
        }
    }

    public void updateCity(String originPlace)
    {
        // Only the label changes; refreshes and category taps keep filtering by the stored
        // originPlace until addlistdata is called with the new city.
        tv_city.setText(originPlace);
    }

    /**
     * Stores the city so later refreshes and category taps reuse it, then sends one request with
     * fixed audit status 1 and group status 2 plus the current category and flags; isLoading is
     * passed through to MYunApi. For example, originPlace 全国 sends an empty OriginPlace, any other
     * city is sent as given.
     */
    public void addlistdata(String originPlace, boolean isLoading)
    {
        this.originPlace = originPlace;
        ItemForHomeRequestModel query = new ItemForHomeRequestModel();
        query.setAuditStatus(1);
        query.setCategorySysNo(CategorySysNo);
        query.setGroupStatus(2);
        query.setIsNeedMsgCount(true);
        if (originPlace.equals("全国"))
            query.setOriginPlace("");
        else
            query.setOriginPlace(originPlace);
        query.setProductName("");
        query.setIsNeedSort(isNeedSort);
        query.setIsNeedSlide(IsNeedSlide);

        MYunApi.itemforhome(query, isLoading, new MYunRequestCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    // The response is read as an object whose Body is the product array and whose
                    // Data object holds MsgCount, plus Sort and Slide when they were requested.
                    JSONObject jsonObject = new JSONObject(result);
                    ArrayList<ProductModel> data = JsonHelp.json2Bean(jsonObject.getString("Body"),
                            new TypeToken<ArrayList<ProductModel>>()
                            {
                            }.getType());
                    // The first response creates the adapter and binds it; every later one
                    // replaces its data and shows the nodata panel exactly when the new list is
                    // empty.
                    if (mAdapter == null)
                    {
                        mAdapter = new HomeAdapter(context);
                        mAdapter.setdata(data);
                        mRefreshListView.getRefreshView().setAdapter(mAdapter);
                    } else
                    {
                        if (data.size() == 0)
                        {
                            nodata.setVisibility(View.VISIBLE);
                            mAdapter.setdata(data);
                            mAdapter.notifyDataSetChanged();
                        } else
                        {
                            nodata.setVisibility(View.GONE);
                            mAdapter.setdata(data);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    setMsgNum(dataObject.getInt("MsgCount"));
                    // All parsing shares one try block, so an exception before a flag is cleared
                    // leaves that flag true and the next request asks for that part again, while
                    // steps already done stay applied; for example, if Slide fails to parse,
                    // isNeedSort is already false but IsNeedSlide stays true.
                    if (isNeedSort)
                    {
                        sortString = dataObject.getString("Sort");

                        ArrayList<CategoryImageModel> categories = JsonHelp.json2Bean(sortString,
                                new TypeToken<ArrayList<CategoryImageModel>>()
                                {
                                }.getType());
                        mCategoryView.setData(categories, R.drawable.icon_all_home, R.drawable.icon_all_home2);
                        isNeedSort = false;
                    }

                    if (IsNeedSlide)
                    {
                        final ArrayList<SlideModel> slides = JsonHelp.json2Bean(dataObject.getString("Slide"),
                                new TypeToken<ArrayList<SlideModel>>()
                                {
                                }.getType());

                        ArrayList<String> imageUrls = new ArrayList<>();
                        for (int i = 0; i < slides.size(); i++)
                        {
                            imageUrls.add(slides.get(i).getImgUrl());
                        }
                        // Banner positions map one-to-one onto slides, because the image list was
                        // built from it in the same order.
                        mCircleView.setData(imageUrls, new CircleView.OnclicListener()
                        {
                            @Override
                            public void onClick(View view, int position)
                            {
                                jump(slides.get(position).getUrl());
                            }
                        });
                        IsNeedSlide = false;
                    }


                } catch (Exception e)
                {

                }
            }

            @Override
            public void onFailure(String result)
            {
                // A failure only shows the returned text as a toast; list, flags and badge keep
                // their previous state.
                UIHelper.ToastMessage(context, result);
            }
        });

    }

    /**
     * Routes a slide URL by substring, testing in the order written so the first match wins; a URL
     * matching none of them does nothing, and the pin-tuan page gets sortString like imgview4
     * does.
     */
    private void jump(String url)
    {
        if (url.contains("pintuan.html"))
        {
            UIHelper.toActivityCommon(context, PinTuanListActivity.class, sortString);
        } else if (url.contains("songli.html"))
        {
            UIHelper.toActivityCommon(context, SendGoodActivity.class);
        } else if (url.contains("miandan-tuanzhang.html"))
        {
            UIHelper.toActivityCommon(context, TuanListActivity.class);
        } else if (url.contains("yiyuan.html"))
        {
            UIHelper.toActivityCommon(context, OneYuanListActivity.class);
        } else if (url.contains("shichi.html"))
        {
            UIHelper.toActivityCommon(context, ZeroYuanActivity.class);
        } else if (url.contains("product-detail.html"))
        {
            // The product number is the text after the first '=' of the query. For example
            // "product-detail.html?id=42" gives urls[1] "id=42" and params[1] "42", opening
            // product 42; with "?id=42&x=1" params[1] is "42&x", which fails isNumeric, so nothing
            // opens.
            String[] urls = url.split("[?]");
            if (urls.length >= 2)
            {
                String[] params = urls[1].split("=");
                if (params.length >= 2)
                {
                    if (StringUtil.isNumeric(params[1]))
                    {
                        AdManage.gotoProductDetail(Integer.parseInt(params[1]));
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the string tags given in getNView; imgview3 ("oneyuan"), imgview5 ("tuan")
        // and iv_BackTop ("backtop") register this listener.
        if (v.getTag().equals("searchlayout"))
        {
            UIHelper.toActivityCommon(context, CityListActivity.class);
        } else if (v.getTag().equals("oneyuan"))
        {
            UIHelper.toActivityCommon(context, ZeroYuanActivity.class);
        } else if (v.getTag().equals("tuan"))
        {
            UIHelper.toActivityCommon(context, TuanListActivity.class);
        } else if (v.getTag().equals("backtop"))
        {
            // Jumps to position 0, bringing the header top back into view, which also returns the
            // category strip to its header slot on the next scroll event.
            mRefreshListView.getRefreshView().setSelection(0);
        }

    }

    private void setListenerHoveringScroll()
    {
        // lltop_layout has the same height as llsc_layout and sits directly under the search bar,
        // so the strip lands where it would be when scrolled up to that edge; added after the
        // list, it draws above the list and shows nothing while empty.
        lltop_layout = new LinearLayout(context);
        lltop_layout.setHorizontalGravity(Gravity.NO_GRAVITY);
        RelativeLayout.LayoutParams lltop_layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(220));
        lltop_layout_params.topMargin = Axis.scaleX(140);
        view.addView(lltop_layout, lltop_layout_params);

        mRefreshListView.getRefreshView().setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Layout has not happened when this listener is attached, so the slot's top is
                // read lazily; 0 means not yet measured, and it is re-read until a non-zero value
                // appears.
                if (searchLayoutTop == 0)
                {
                    searchLayoutTop = llsc_layout.getTop();
                }
                // firstVisibleItem < 1 is tested first, so getScrollY is only consulted while row
                // 0 is on top, where it equals the header's scrolled-off distance exactly.
                // Example: with the slot top at 1200px, a scroll of 1150 keeps the strip in the
                // header and 1250 moves it to the pinned bar.
                if ((firstVisibleItem < 1 && getScrollY(view) < searchLayoutTop))
                {

                    // The parent checks make each move happen once per crossing instead of on
                    // every scroll event, and the view is removed from its old parent before being
                    // added, since a view can have only one parent.
                    if (mCategoryView.getParent() != llsc_layout)
                    {
                        lltop_layout.removeView(mCategoryView);
                        llsc_layout.addView(mCategoryView);
                    }

                } else
                {

                    if (mCategoryView.getParent() != lltop_layout)
                    {
                        llsc_layout.removeView(mCategoryView);
                        lltop_layout.addView(mCategoryView);
                    }
                }
            }
        });
    }

    /**
     * Cached top of llsc_layout within the header; 0 until first measured by onScroll.
     */
    private int searchLayoutTop = 0;

    //用于判断当前视图的scrollY。
    public int getScrollY(AbsListView view)
    {
        // Estimates scroll distance as rows above times the first visible child's height plus how
        // far that child is scrolled off; for example position 2, height 400, top -50 gives 850.
        // It is exact only when the rows above share that child's height, and returns 0 for an
        // empty list.
        View c = view.getChildAt(0);
        if (c == null)
        {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

}
