/*
 * Shows a pull-to-refresh product list under a header and a row of four tabs, and each tab keeps
 * its own cached list and next page number. onCreate builds the view once and loads the first page
 * of the first tab. Tab clicks, pull-down and load-more all go through getData. getData asks
 * MYunApi for the current tab's page. On reply it fills or extends the shared adapter, copies the
 * adapter's list into that tab's cache and advances the tab's page counter. type selects which
 * counter and cache every step reads and writes.
 */
package com.obvitra.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.OneYuanAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.OneYuanModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

import java.util.ArrayList;

public class OneYuanListActivity extends Base implements View.OnClickListener {

	private Context context;
	private RelativeLayout view;
	private DisplayMetrics dm;
	private TextView tv_New, tv_Hot, tv_Limit, tv_More;
	private RefreshListView lv_Product;
	private OneYuanAdapter adapter;
	/**
	 * Picks which page counter and cached list getData, refreshData, onClick and changeTextStyle
	 * use; starting at 1 makes the first load fetch the first tab.
	 */
	private int type = 1;// 1最新2人气3限购4多单
	/**
	 * Each pageN is the next page to request for tab N and starts at 0; it only grows after a full
	 * page of pageSize items arrives, and refreshData puts it back to 0.
	 */
	private int pageSize = 20, page1 = 0, page2 = 0, page3 = 0, page4 = 0;
	/**
	 * Cached lists per tab stay null until that tab's first successful reply; onClick uses null to
	 * choose between loading and re-showing the cache.
	 */
	private ArrayList<OneYuanModel> arrayList1, arrayList2, arrayList3,
			arrayList4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		// The view is detached from any parent it already has before setContentView, because
		// Android refuses to add a view that still has a parent.
		final View v = getView();
		final ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
		// Loads page 0 of the first tab, since type starts at 1 and page1 at 0.
		getData();
	}

	/**
	 * Builds the layout only while view is null, so later calls return the same tree; the header's
	 * id is what the content block below is placed under with RelativeLayout.BELOW.
	 */
	private View getView() {
		if (view == null) {
			view = new RelativeLayout(context);
			dm = view.getResources().getDisplayMetrics();
			view.setBackgroundColor(-1052684);
			HeaderView headview = new HeaderView(context, true, 0, "一元夺宝",
					50, Color.WHITE, "", 50, Color.WHITE);
			headview.setId(R.id.addaddressbutton);
			headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {
				@Override
				public void OnBackClick(View v) {
					finish();
				}
			});

			view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
			LinearLayout ll_Main = new LinearLayout(context);
			ll_Main.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams lp_RlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp_RlParams.addRule(RelativeLayout.BELOW, R.id.addaddressbutton);
			view.addView(ll_Main, lp_RlParams);
			LinearLayout ll_Top = new LinearLayout(context);
			ll_Top.setBackgroundColor(Color.WHITE);
			ll_Top.setOrientation(LinearLayout.HORIZONTAL);
			ll_Main.addView(ll_Top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
			LinearLayout ll_Temp = new LinearLayout(context);
			ll_Temp.setGravity(Gravity.CENTER);
			ll_Top.addView(ll_Temp, new LinearLayout.LayoutParams(Axis.scaleX(270), Axis
					.scaleX(132)));
			tv_New = new TextView(context);
			tv_New.setGravity(Gravity.CENTER);
			tv_New.setText("最新");
			// The scaled size is divided by scaledDensity because this setTextSize overload takes
			// sp, so the text ends up that many pixels high.
			tv_New.setTextSize(Axis.scale(47) / dm.scaledDensity);
			tv_New.setOnClickListener(this);
			tv_New.setTag("new");
			// Only the first tab starts highlighted, matching the initial type of 1.
			setTextStyle(tv_New, true);
			ll_Temp.addView(tv_New);
			LinearLayout ll_Temp1 = new LinearLayout(context);
			ll_Temp1.setGravity(Gravity.CENTER);
			ll_Top.addView(ll_Temp1, new LinearLayout.LayoutParams(Axis.scaleX(270), Axis
					.scaleX(132)));
			tv_Hot = new TextView(context);
			tv_Hot.setGravity(Gravity.CENTER);
			tv_Hot.setText("人气");
			tv_Hot.setOnClickListener(this);
			tv_Hot.setTag("hot");
			tv_Hot.setTextSize(Axis.scale(47) / dm.scaledDensity);
			setTextStyle(tv_Hot, false);
			ll_Temp1.addView(tv_Hot);
			LinearLayout ll_Temp2 = new LinearLayout(context);
			ll_Temp2.setGravity(Gravity.CENTER);
			ll_Top.addView(ll_Temp2, new LinearLayout.LayoutParams(Axis.scaleX(270), Axis
					.scaleX(132)));
			tv_Limit = new TextView(context);
			tv_Limit.setGravity(Gravity.CENTER);
			tv_Limit.setText("限购");
			tv_Limit.setOnClickListener(this);
			tv_Limit.setTag("limit");
			tv_Limit.setTextSize(Axis.scale(47) / dm.scaledDensity);
			setTextStyle(tv_Limit, false);
			ll_Temp2.addView(tv_Limit);
			LinearLayout ll_Temp3 = new LinearLayout(context);
			ll_Temp3.setGravity(Gravity.CENTER);
			ll_Top.addView(ll_Temp3, new LinearLayout.LayoutParams(Axis.scaleX(270), Axis
					.scaleX(132)));
			tv_More = new TextView(context);
			tv_More.setGravity(Gravity.CENTER);
			tv_More.setText("多单");
			tv_More.setOnClickListener(this);
			tv_More.setTag("more");
			tv_More.setTextSize(Axis.scale(47) / dm.scaledDensity);
			setTextStyle(tv_More, false);
			ll_Temp3.addView(tv_More);

			lv_Product = new RefreshListView(context);
			lv_Product.getRefreshView().setDivider(new ColorDrawable(0xFFEDEDED));
			lv_Product.getRefreshView().setDividerHeight(Axis.scaleX(10));
			lv_Product.getRefreshView().setSelector(new ColorDrawable(Color.WHITE));
			lv_Product.setVerticalScrollBarEnabled(false);
			ll_Main.addView(lv_Product, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Pull-down resets the current tab to page 0 before loading, while load-more requests
			// the tab's stored page, which the previous full reply already advanced.
			lv_Product.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {
						@Override
						public void onRefresh() {
							refreshData();
						}

						@Override
						public void onLoadMore() {
							getData();
						}
					});
			adapter = new OneYuanAdapter(context);
			lv_Product.getRefreshView().setAdapter(adapter);
		}

		return view;
	}

	/**
	 * Tapping the tab already shown returns before changeTextStyle and changes nothing; a tab with
	 * a cache is re-shown at once without a request, and a tab without one starts a load from its
	 * stored page.
	 */
	@Override
	public void onClick(View v) {
		if (v.getTag().toString().equals("new")) {
			if (type == 1) {
				return;
			}
			type = 1;
			if (arrayList1 == null) {
				getData();
			} else {
				adapter.setData(arrayList1);
				lv_Product.getRefreshView().setAdapter(adapter);
			}
		} else if (v.getTag().toString().equals("hot")) {
			if (type == 2) {
				return;
			}
			type = 2;
			if (arrayList2 == null) {
				getData();
			} else {
				adapter.setData(arrayList2);
				lv_Product.getRefreshView().setAdapter(adapter);
			}
		} else if (v.getTag().toString().equals("limit")) {
			if (type == 3) {
				return;
			}
			type = 3;
			if (arrayList3 == null) {
				getData();
			} else {
				adapter.setData(arrayList3);
				lv_Product.getRefreshView().setAdapter(adapter);
			}
		} else if (v.getTag().toString().equals("more")) {
			if (type == 4) {
				return;
			}
			type = 4;
			if (arrayList4 == null) {
				getData();
			} else {
				adapter.setData(arrayList4);
				lv_Product.getRefreshView().setAdapter(adapter);
			}
		}
		changeTextStyle();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The page is taken from whichever tab is current when the request starts. The reply is
		// handled against that tab and page, not against the ones current when it arrives.
		int page = 0;
		if (type == 1) {
			page = page1;
		} else if (type == 2) {
			page = page2;
		} else if (type == 3) {
			page = page3;
		} else if (type == 4) {
			page = page4;
		}
		final int requestType = type, requestPage = page;
		MYunApi.getOneYuanList(type, page, pageSize,
				new MYunRequestCallback<ArrayList<OneYuanModel>>() {

					@Override
					public void onSuccess(ArrayList<OneYuanModel> result) {
						// The refresh indicator is stopped for every reply, including one that is
						// then dropped.
						lv_Product.onRefreshComplete();
						// A reply for a tab no longer shown is dropped. That tab keeps its cached
						// list and counter as they were or, with no list yet, asks again when chosen.
						if (requestType != type) {
							return;
						}
						// A null result leaves the list, the caches and the counters untouched.
						if (result != null) {
							// Page 0 replaces the adapter contents, which covers the first load
							// and a refresh; any later page is appended to what is shown.
							if (requestPage == 0) {
								adapter.setData(result);
								lv_Product.getRefreshView().setAdapter(adapter);
							} else {
								adapter.addData(result);
								adapter.notifyDataSetChanged();
							}
							// The cache is taken from the adapter, so after an append it holds
							// every page loaded so far for this tab.
							if (type == 1) {
								arrayList1 = adapter.getList();
							} else if (type == 2) {
								arrayList2 = adapter.getList();
							} else if (type == 3) {
								arrayList3 = adapter.getList();
							} else if (type == 4) {
								arrayList4 = adapter.getList();
							}
							// A short page, for example 7 items with pageSize 20, ends load-more
							// and leaves the counter where it is; a full page of 20 at requestPage
							// 2 sets the counter to 3 for the next load-more.
							if (result.size() < pageSize) {
								lv_Product.getRefreshView().endLoadMore();
							} else {
								if (type == 1) {
									page1 = requestPage + 1;
								} else if (type == 2) {
									page2 = requestPage + 1;
								} else if (type == 3) {
									page3 = requestPage + 1;
								} else if (type == 4) {
									page4 = requestPage + 1;
								}
							}
						}
					}

					@Override
					public void onFailure(String result) {
						UIHelper.ToastMessage(context, result);
						lv_Product.onRefreshComplete();
					}
				});
	}

	/**
	 * 下拉刷新
	 */
	private void refreshData() {
		// Only the current tab's counter is reset; the other tabs keep their pages and caches.
		if (type == 1) {
			page1 = 0;
		} else if (type == 2) {
			page2 = 0;
		} else if (type == 3) {
			page3 = 0;
		} else if (type == 4) {
			page4 = 0;
		}
		getData();
	}

	/**
	 * 设置字体样式
	 */
	private void setTextStyle(TextView textView, boolean choose) {
		if (choose) {
			textView.setBackgroundResource(R.drawable.shape_city_choose1);
			textView.setPadding(Axis.scaleX(30), Axis.scaleX(1), Axis
					.scaleX(30), Axis.scaleX(5));
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setBackgroundColor(Color.WHITE);
			textView.setPadding(Axis.scaleX(30), Axis.scaleX(1), Axis
					.scaleX(30), Axis.scaleX(5));
			textView.setTextColor(Color.rgb(134, 134, 134));
		}
	}
	
	/**
	 * 改变字体样式
	 */
	private void changeTextStyle() {
		if (type == 1) {
			setTextStyle(tv_New, true);
			setTextStyle(tv_Hot, false);
			setTextStyle(tv_Limit, false);
			setTextStyle(tv_More, false);
		} else if (type == 2) {
			setTextStyle(tv_New, false);
			setTextStyle(tv_Hot, true);
			setTextStyle(tv_Limit, false);
			setTextStyle(tv_More, false);
		} else if (type == 3) {
			setTextStyle(tv_New, false);
			setTextStyle(tv_Hot, false);
			setTextStyle(tv_Limit, true);
			setTextStyle(tv_More, false);
		} else if (type == 4) {
			setTextStyle(tv_New, false);
			setTextStyle(tv_Hot, false);
			setTextStyle(tv_Limit, false);
			setTextStyle(tv_More, true);
		}
	}

	/**
	 * Left empty, so no observer event changes this screen.
	 */
	@Override
	protected void onChange(String eventType, Object data) {
		
	}

	/**
	 * No event types are given for observing.
	 */
	@Override
	protected String[] getObserverEventType() {
		return null;
	}
	
}
