/*
 * Shows the current customer's notice messages in a pull-to-refresh list under a header, loaded
 * pageSize at a time. AddData fetches the page held in page and either rebuilds the adapter for
 * page 0 or appends to the existing list. Pull-to-refresh resets page to 0 through RefreshData,
 * while load-more calls AddData directly. page only advances after a full page arrives, so a short
 * page ends load-more and a failure leaves the same page to be requested again.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.obvitra.Base;
import com.obvitra.adapter.MyMsgAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.NoticeMessageModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.view.HeaderView;

import java.util.ArrayList;

public class MyMsgActivity extends Base {

	private RelativeLayout view;
	private RefreshListView mRefreshListView;
	private MyMsgAdapter adapter;
	private ArrayList<NoticeMessageModel> arrayList;
	/**
	 * Zero-based index of the next page to request. arrayList and adapter are created only when
	 * page 0 succeeds, and page leaves 0 only after that, so appends always have a list to add to.
	 */
	private int page = 0;
	private int pageSize = 20;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		View v = getView();
		ViewGroup vp = (ViewGroup) v.getParent();
		if (vp != null) {
			vp.removeView(v);
		}
		this.setContentView(v);
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headview = new HeaderView(context, true, 0, "信息", 50,
				Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				Base.getInstance().finish();
			}
		});
		view.addView(headview,
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						Axis.scaleX(132)));

		mRefreshListView = new RefreshListView(context);
		mRefreshListView.getRefreshView().setDivider(
				new ColorDrawable(0xFFEDEDED));
		mRefreshListView.getRefreshView().setDividerHeight(Axis.scaleX(10));

		RelativeLayout.LayoutParams mRefreshListView_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the header height, so the list starts right below it.
		mRefreshListView_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(mRefreshListView, mRefreshListView_params);

		mRefreshListView
				.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {

					@Override
					public void onRefresh() {
						RefreshData();
					}

					@Override
					public void onLoadMore() {
						AddData();
					}
				});

		// The first load runs with page 0, which creates the list and adapter.
		AddData();

		return view;
	}

	private void AddData() {
		// The reply is handled against the page asked for, even if a refresh reset page since.
		final int requestPage = page;
		MYunApi.getcustomernotice(MYunUserDataCache.getInstance().getUser()
				.getCustomerNo(), MYunApi.getBasePageInfo(page, pageSize),
				new MYunRequestCallback<ArrayList<NoticeMessageModel>>() {

					@Override
					public void onSuccess(ArrayList<NoticeMessageModel> result) {

						// Page 0 replaces the list and adapter, so a refresh drops old rows, while
						// later pages are appended in place.
						if (requestPage != 0) {
							for (NoticeMessageModel entry : result) {
								arrayList.add(entry);
							}
							adapter.notifyDataSetChanged();
						} else {
							arrayList = result;
							adapter = new MyMsgAdapter(arrayList, context, view);
							mRefreshListView.getRefreshView().setAdapter(adapter);
						}
						mRefreshListView.onRefreshComplete();
						// Fewer than pageSize rows marks the last page; e.g. replies of 20 then 5
						// rows move page to 1, then end load-more with page left at 1.
						if (result.size() < pageSize) {
							mRefreshListView.getRefreshView().endLoadMore();
						} else {
							page = requestPage + 1;
						}
					}

					@Override
					public void onFailure(String result) {
						mRefreshListView.onRefreshComplete();
						// page is left unchanged, so the next load-more retries the same page.
						mRefreshListView.getRefreshView().stopLoadMore(true);
					}
				});
	}

	public void RefreshData() {
		page = 0;
		AddData();

	}

	@Override
	protected void onChange(String eventType, Object data) {

	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
}
