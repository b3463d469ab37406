/*
 * A two-tab screen where each tab is a pull-to-refresh list filled page by page from the server.
 * getView builds the layout once: a header with a back action, a bar of two tab labels, and a
 * ViewPager holding two RefreshListViews, each with its own adapter and page counter. onCreate
 * shows that layout and loads the first tab. The second tab's first page is fetched on the first
 * page change or tap on its label, guarded by isFirst. Refresh resets the shown tab's counter,
 * load-more reuses it, and each reply is written to the tab that sent the request.
 */
package com.obvitra.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.BaseAdaptor;
import com.obvitra.adapter.TuanZhangAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.TuanModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

import java.util.ArrayList;

public class TuanListActivity extends Base implements OnClickListener
{
	/**
	 * Root layout, built only on the first getView call; later calls return the same instance.
	 */
	private RelativeLayout view;
	/**
	 * Context from Base.getInstance(), used to build every view and to show failure toasts.
	 */
	private Context context;
	private DisplayMetrics dm;

	private ViewPager viewPager;
	private TextView tv_New, tv_Hot;
	private BaseAdaptor viewAdaptor;
	private ArrayList<View> items;
	private RefreshListView lv_Product1, lv_Product2;
	private TuanZhangAdapter adapter1, adapter2;

	/**
	 * Index of the shown tab, 0 for "new" and 1 for "hot"; getData uses it to pick the page
	 * counter and the request type.
	 */
	private int currentId = 0;
	private int pageSize = 20;
	/**
	 * Next page to request for each tab. A counter moves forward only after a full page of
	 * pageSize items arrives.
	 */
	private int page1 = 0, page2 = 0;
	/**
	 * Stays true until the second tab has been loaded once, so only its first selection triggers a
	 * fetch.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = Base.getInstance();

		// The cached view may still be attached to an old parent, and a view can have only one
		// parent, so it is detached before setContentView.
		View v = this.getView();
		ViewGroup p = (ViewGroup) v.getParent();

		if (p != null)
		{
			p.removeView(v);
		}

		this.setContentView(v);

		// Loads page 0 of the first tab, since currentId and page1 both start at 0.
		getData();
	}

	private View getView()
	{
		if (null == view)
		{
			view = new RelativeLayout(context);
			view.setBackgroundColor(Color.parseColor("#efeff4"));

			dm = context.getResources().getDisplayMetrics();

			items = new ArrayList<View>();

			HeaderView headview = new HeaderView(context, true, 0, "团长免单", 50, Color.WHITE, "", 50, Color.WHITE);
			headview.setId(R.id.addaddressbutton);
			headview.setOnBackClickListener(new HeaderView.OnBackClickListener()
			{
				@Override
				public void OnBackClick(View v)
				{
					finish();
				}
			});
			RelativeLayout.LayoutParams lp_Param_HeaderView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132));
			view.addView(headview, lp_Param_HeaderView);

			LinearLayout ll_Main = new LinearLayout(context);
			ll_Main.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams lp_RlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lp_RlParams.addRule(RelativeLayout.BELOW, R.id.addaddressbutton);
			view.addView(ll_Main, lp_RlParams);

			final LinearLayout ll_Top = new LinearLayout(context);
			ll_Top.setBackgroundColor(Color.WHITE);
			ll_Top.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp_Params_Top = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(130));
			ll_Main.addView(ll_Top, lp_Params_Top);

			tv_New = new TextView(context);
			tv_New.setText("最新");
			// setTextSize expects sp, so the scaled size is divided by scaledDensity to convert it
			// to sp.
			tv_New.setTextSize(Axis.scale(50) / dm.scaledDensity);
			setTextStyle(tv_New, true);
			tv_New.setGravity(Gravity.CENTER);
			tv_New.setTag("new");
			tv_New.setOnClickListener(this);
			LinearLayout.LayoutParams lp_Params_TvNew = new LinearLayout.LayoutParams(Axis.scaleX(540), LayoutParams.MATCH_PARENT);
			ll_Top.addView(tv_New, lp_Params_TvNew);

			tv_Hot = new TextView(context);
			tv_Hot.setText("人气");
			tv_Hot.setTextSize(Axis.scale(50) / dm.scaledDensity);
			setTextStyle(tv_Hot, false);
			tv_Hot.setGravity(Gravity.CENTER);
			tv_Hot.setTag("hot");
			tv_Hot.setOnClickListener(this);
			LinearLayout.LayoutParams lp_Params_TvHot = new LinearLayout.LayoutParams(Axis.scaleX(540), LayoutParams.MATCH_PARENT);
			ll_Top.addView(tv_Hot, lp_Params_TvHot);

			lv_Product1 = new RefreshListView(context);
			lv_Product1.getRefreshView().setDivider(new ColorDrawable(Color.parseColor("#ededed")));
			lv_Product1.getRefreshView().setDividerHeight(Axis.scaleX(10));
			lv_Product1.getRefreshView().setSelector(new ColorDrawable(Color.WHITE));
			lv_Product1.setVerticalScrollBarEnabled(false);

			lv_Product2 = new RefreshListView(context);
			lv_Product2.getRefreshView().setDivider(new ColorDrawable(Color.parseColor("#ededed")));
			lv_Product2.getRefreshView().setDividerHeight(Axis.scaleX(10));
			lv_Product2.getRefreshView().setSelector(new ColorDrawable(Color.WHITE));
			lv_Product2.setVerticalScrollBarEnabled(false);

			adapter1 = new TuanZhangAdapter(context);
			adapter2 = new TuanZhangAdapter(context);

			lv_Product1.getRefreshView().setAdapter(adapter1);
			lv_Product2.getRefreshView().setAdapter(adapter2);

			// Both lists share one listener that acts on currentId, so a gesture always affects
			// the tab being shown.
			lv_Product1.setRefreshAndLoadMoveListener(iRefreshAndLoadMoveListener);
			lv_Product2.setRefreshAndLoadMoveListener(iRefreshAndLoadMoveListener);

			items.add(lv_Product1);
			items.add(lv_Product2);

			viewPager = new ViewPager(context);
			viewPager.setId(R.id.addaddressbutton);
			// A limit of 2 keeps both list pages alive, so each keeps its data and scroll position
			// when the user switches tabs.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setCurrentItem(0);
			LinearLayout.LayoutParams lp_Params_ViewPager = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ll_Main.addView(viewPager, lp_Params_ViewPager);

			viewAdaptor = new BaseAdaptor(items);
			viewPager.setAdapter(viewAdaptor);

			viewPager.setOnPageChangeListener(new OnPageChangeListener()
			{

				// Keeps the label styles and currentId in step when the user swipes. Because the
				// pager starts on page 0, the first call here is always a move to page 1.
				@Override
				public void onPageSelected(int position)
				{
					if (position == 0)
					{
						setTextStyle(tv_New, true);
						setTextStyle(tv_Hot, false);
					}
					else
					{
						setTextStyle(tv_New, false);
						setTextStyle(tv_Hot, true);
					}

					currentId = position;

					if (isFirst)
					{
						isFirst = false;
						getData();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
				}

				@Override
				public void onPageScrollStateChanged(int arg0)
				{
				}
			});
		}
		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Each label's tag tells the two apart. setCurrentItem also triggers onPageSelected, which
		// restyles the labels and may start the first fetch.
		if (v.getTag().toString().equals("new"))
		{
			if (currentId != 0)
			{
				currentId = 0;
				viewPager.setCurrentItem(currentId);

				setTextStyle(tv_New, true);
				setTextStyle(tv_Hot, false);
			}
		}
		else if (v.getTag().toString().equals("hot"))
		{
			if (currentId != 1)
			{
				currentId = 1;
				viewPager.setCurrentItem(currentId);

				setTextStyle(tv_New, false);
				setTextStyle(tv_Hot, true);

				if (isFirst)
				{
					isFirst = false;
					getData();
				}
			}
		}

	}

	/*
	 * 从服务端获取数据
	 */
	private void getData()
	{
		int page;

		// For example, on tab 1 with page2 equal to 3, this requests type 2, page 3.
		if (currentId == 0)
			page = page1;
		else
			page = page2;

		// The list type sent is the tab index plus one, so the "new" tab asks for type 1 and the
		// "hot" tab for type 2; the page comes from that tab's own counter. The reply goes to the
		// tab and page it was asked for, whichever tab is shown when it arrives.
		final int requestId = currentId, requestPage = page;
		MYunApi.getTuanList(currentId + 1, page, pageSize,
				new MYunRequestCallback<ArrayList<TuanModel>>()
				{

					@Override
					public void onSuccess(ArrayList<TuanModel> result)
					{
						// A null result leaves both lists unchanged.
						if (result != null)
						{
							if (requestId == 0)
							{
								// Page 0 replaces the list and reattaches the adapter; any later
								// page is appended to what is already shown.
								if (requestPage == 0)
								{
									adapter1.setData(result);
									lv_Product1.getRefreshView().setAdapter(adapter1);
								}
								else
								{
									adapter1.addData(result);
									adapter1.notifyDataSetChanged();
								}

								lv_Product1.onRefreshComplete();

								// A short page marks the end of the list. With pageSize 20, 13
								// items stop load-more and keep the counter; 20 items on page 2
								// set page1 to 3.
								if (result.size() < pageSize)
								{
									lv_Product1.getRefreshView().endLoadMore();
								}
								else
								{
									page1 = requestPage + 1;
								}

							}
							else
							{
								// Same handling for the second tab, using adapter2, lv_Product2
								// and page2.
								if (requestPage == 0)
								{
									adapter2.setData(result);
									lv_Product2.getRefreshView().setAdapter(adapter2);
								}
								else
								{
									adapter2.addData(result);
									adapter2.notifyDataSetChanged();
								}

								lv_Product2.onRefreshComplete();

								if (result.size() < pageSize)
								{
									lv_Product2.getRefreshView().endLoadMore();
								}
								else
								{
									page2 = requestPage + 1;
								}

							}
						}
					}

					@Override
					public void onFailure(String result)
					{
						// On failure the server's message is shown as a toast, and the lists and
						// counters stay as they were.
						UIHelper.ToastMessage(context, result);
					}
				});
	}

	/**
	 * Resets only the shown tab's counter, so the fetch that follows replaces that tab's list from
	 * page 0.
	 */
	private void refreshData()
	{
		if (currentId == 0)
			page1 = 0;
		else
			page2 = 0;

		this.getData();
	}

	private IRefreshAndLoadMoveListener iRefreshAndLoadMoveListener = new IRefreshAndLoadMoveListener()
	{

		@Override
		public void onRefresh()
		{
			refreshData();
		}

		// Reuses the current counter, which already points past the last full page received.
		@Override
		public void onLoadMore()
		{
			getData();
		}
	};

	/**
	 * The chosen label gets the tuan_style background and green text; the other gets a white
	 * background and grey text.
	 */
	private void setTextStyle(TextView textView, boolean choose)
	{
		if (choose)
		{
			textView.setBackgroundResource(R.drawable.tuan_style);
			textView.setTextColor(Color.parseColor("#3eaf2c"));
		}
		else
		{
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.parseColor("#868686"));
		}
	}

	/**
	 * Empty: this screen reacts to no observer events, and getObserverEventType below returns
	 * null.
	 */
	@Override
	protected void onChange(String eventType, Object data)
	{
	}

	@Override
	protected String[] getObserverEventType()
	{
		return null;
	}
}
