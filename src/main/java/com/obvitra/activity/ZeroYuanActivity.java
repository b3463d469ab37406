package com.obvitra.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.obvitra.Base;
import com.obvitra.adapter.ZeroYuanAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.TuanModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

import java.util.ArrayList;

/**
 * The "0元试吃" list, opened from the home tile tagged "oneyuan" and from banners linking to
 * shichi.html. A single paged list of ZeroYuanAdapter rows; a row tap is handled by the adapter.
 */
public class ZeroYuanActivity extends Base {

	private RelativeLayout view;
	private RefreshListView mRefreshListView;
	private ZeroYuanAdapter adapter;
	private int page = 0;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();

		// A view that already has a parent cannot be set as content, so it is detached first.
		View v = getView();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);

		// The first load; page is still 0, so it fills the list.
		getData();
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.parseColor("#efeff4"));

		HeaderView headview = new HeaderView(context, true, 0, "0元试吃", 50, Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));

		mRefreshListView = new RefreshListView(context);
		mRefreshListView.getRefreshView().setDivider(new ColorDrawable(Color.parseColor("#ededed")));
		mRefreshListView.getRefreshView().setDividerHeight(Axis.scaleX(10));
		mRefreshListView.getRefreshView().setSelector(new ColorDrawable(Color.WHITE));
		mRefreshListView.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams mRefreshListView_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the header height of 132, so the list starts right under it.
		mRefreshListView_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(mRefreshListView, mRefreshListView_params);

		adapter = new ZeroYuanAdapter(context);
		mRefreshListView.getRefreshView().setAdapter(adapter);

		mRefreshListView.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});

		return view;
	}

	/*
	 * 从服务端获取数据
	 */
	private void getData() {
		MYunApi.getZeroYuanList(page, pageSize, new MYunRequestCallback<ArrayList<TuanModel>>() {

			@Override
			public void onSuccess(ArrayList<TuanModel> result) {
				mRefreshListView.onRefreshComplete();
				// A null result changes neither the list nor the page counter.
				if (result != null) {
					// Page 0 means a first load or a refresh, so the rows replace the list
					// instead of being appended.
					if (page == 0) {
						adapter.setData(result);
						mRefreshListView.getRefreshView().setAdapter(adapter);
					} else {
						adapter.addData(result);
						adapter.notifyDataSetChanged();
					}

					// A page holding fewer than pageSize rows is the last one: load-more ends
					// and page stays where it is. A full page moves page on.
					if (result.size() < pageSize) {
						mRefreshListView.getRefreshView().endLoadMore();
					} else {
						page++;
					}
				}
			}

			@Override
			public void onFailure(String result) {
				// page does not advance, so the next load asks for the same page again.
				UIHelper.ToastMessage(context, result);
				mRefreshListView.onRefreshComplete();
				mRefreshListView.getRefreshView().stopLoadMore(true);
			}
		});
	}

	/**
	 * A pull-to-refresh restarts from page 0, which replaces the list.
	 */
	private void refreshData() {
		page = 0;
		getData();
	}

	@Override
	protected void onChange(String eventType, Object data) {
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
}
