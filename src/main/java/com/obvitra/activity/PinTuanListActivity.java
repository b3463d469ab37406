/*
 * Shows a category strip above a pull-to-refresh list of OneYuanModel entries that loads in pages.
 * The categories come from the JSON list in the "obj" extra. A category tap sets CategorySysno and
 * reloads from page 0. AddData fetches one page for the current category and page through
 * MYunApi.orderforpintuan; a page-0 reply replaces the list and adapter, and a later page appends
 * to them. page moves forward only when a full page arrives, and a shorter page ends load-more.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.PinTuanAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.CategoryImageModel;
import com.obvitra.model.OneYuanModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.JsonHelp;
import com.obvitra.view.CategoryView;
import com.obvitra.view.HeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PinTuanListActivity extends Base {

	private RelativeLayout view;
	private CategoryView mCategoryView;
	private RefreshListView mRefreshListView;
	/**
	 * Stays 0 until a category is tapped, so the first load in getView requests with 0.
	 */
	private int CategorySysno;
	private PinTuanAdapter adapter;
	private ArrayList<OneYuanModel> arrayList;
	/**
	 * The next page to request, starting at 0; it is only advanced inside a successful reply.
	 */
	private int page = 0;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getInstance();

		View v = getView();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headview = new HeaderView(context, true, 0, "拼团专区", 50, Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				getInstance().finish();
			}
		});
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));

		mCategoryView = new CategoryView(context, new CategoryView.OnclicListener() {

			@Override
			public void onClick(int SysNo) {

				CategorySysno = SysNo;
				RefreshData();
			}
		});
		RelativeLayout.LayoutParams mCategoryView_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(220));
		// The strip starts at 132, the header's height. The list's 352 margin is 132 plus the
		// strip's 220, so the three stack without overlap.
		mCategoryView_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(mCategoryView, mCategoryView_params);
		ArrayList<CategoryImageModel> data2 = JsonHelp.json2Bean(getIntent().getStringExtra("obj"), new TypeToken<ArrayList<CategoryImageModel>>() {
		}.getType());
		// 全部
		mCategoryView.setData(data2, R.drawable.icon_all_home, R.drawable.icon_all_home2);

		mRefreshListView = new RefreshListView(context);
		mRefreshListView.getRefreshView().setDivider(new ColorDrawable(Color.parseColor("#ededed")));
		mRefreshListView.getRefreshView().setDividerHeight(Axis.scaleX(10));
		RelativeLayout.LayoutParams mRefreshListView_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRefreshListView_params.setMargins(0, Axis.scaleX(352), 0, 0);
		view.addView(mRefreshListView, mRefreshListView_params);
		mRefreshListView.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {

			@Override
			public void onRefresh() {
				RefreshData();
			}

			@Override
			public void onLoadMore() {
				AddData();
			}
		});

		// Loads the first page while the view is built, before any category is chosen.
		AddData();
		return view;
	}

	private void AddData() {
		// The reply is handled against the category and page asked for. One for a category no
		// longer chosen is dropped, as that category's own request follows it.
		final int requestCategory = CategorySysno, requestPage = page;
		MYunApi.orderforpintuan(CategorySysno, MYunApi.getBasePageInfo(page, pageSize), new MYunRequestCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (requestCategory != CategorySysno) {
					return;
				}
				try {
					ArrayList<OneYuanModel> data = JsonHelp.json2Bean(new JSONObject(result).getString("Body"), new TypeToken<ArrayList<OneYuanModel>>() {
					}.getType());
					// Only later pages append and reuse the adapter; a page-0 reply builds a new
					// list and adapter, which clears what a previous category showed.
					if (requestPage != 0) {
						for (OneYuanModel entry : data) {
							arrayList.add(entry);
						}
						adapter.notifyDataSetChanged();
					} else {
						arrayList = data;
						adapter = new PinTuanAdapter(arrayList, context);
						mRefreshListView.getRefreshView().setAdapter(adapter);
					}
					mRefreshListView.onRefreshComplete();
					// With pageSize 20, a reply of 20 entries sets page to requestPage + 1, while
					// a reply of 7 ends load-more and leaves page as it was.
					if (data.size() < pageSize) {
						mRefreshListView.getRefreshView().endLoadMore();
					} else {
						page = requestPage + 1;
					}
				} catch (Exception e) {
					// A Body that is missing or not a list ends the load as a failure does.
					onFailure(e.getMessage());
				}
			}

			@Override
			public void onFailure(String result) {
				// Page is not advanced here, so the next load-more asks for the same page again.
				mRefreshListView.onRefreshComplete();
				mRefreshListView.getRefreshView().stopLoadMore(true);
			}
		});
	}

	public void RefreshData() {
		// Resetting to 0 makes the reply replace the list instead of appending to it.
		page = 0;
		AddData();
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}

	@Override
	protected void onChange(String eventType, Object data) {

	}

}
