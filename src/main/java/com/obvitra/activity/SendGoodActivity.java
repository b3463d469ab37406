/*
 * Shows a paged list of gift products under a category bar, and fills that bar from the first
 * reply that carries its category data. getView lays out the header, the bar and a pull-to-refresh
 * list, then loads page 0 for the default category. Pull-down and category taps go through
 * RefreshData, which resets page to 0, and load-more asks for the current page. AddData's callback
 * either replaces the list and adapter or appends rows, advancing page only after a full page
 * arrives. Item taps open product detail for the row at that position in arrayList.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.gson.reflect.TypeToken;
import com.obvitra.AdManage;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.SendGoodAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.CategoryImageModel;
import com.obvitra.model.SendGoodListModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.JsonHelp;
import com.obvitra.view.CategoryView;
import com.obvitra.view.HeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 送礼专区
 * @title        SendGoodActivity.java  
 */
public class SendGoodActivity extends Base {

	private RelativeLayout view;
	private RefreshListView mRefreshListView;
	/**
	 * Next page to request, starting at 0; raised only after a reply that holds a full pageSize of
	 * rows.
	 */
	private int page = 0;
	private int pageSize = 20;
	/**
	 * True until the category bar has been filled from a reply's Data.Sort array.
	 */
	private boolean isNeedSort = true;
	private CategoryView mCategoryView;
	private ArrayList<SendGoodListModel> arrayList;
	private SendGoodAdapter adapter;
	/**
	 * Category sent with each request; it stays 0 until the user taps a category.
	 */
	private int CategorySysno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getInstance();
		
		View v = getView();
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        setContentView(v);
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		
		HeaderView headview = new HeaderView(context, true, 0,
		"送礼专区", 50, Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			
			@Override
			public void OnBackClick(View v) {
				getInstance().finish();
			}
		});
		view.addView(headview, new LayoutParams(LayoutParams.MATCH_PARENT, 
				Axis.scaleX(132)));
		
		mCategoryView = new CategoryView(context,
				new CategoryView.OnclicListener() {

					@Override
					public void onClick(int SysNo) {
						// Set before RefreshData so both the new request and AddData's stale-reply
						// check see the chosen category.
						CategorySysno = SysNo;
						RefreshData();
					}
				});
		LayoutParams mCategoryView_params = new LayoutParams(LayoutParams.MATCH_PARENT,
				Axis.scaleX(220));
		mCategoryView_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(mCategoryView,mCategoryView_params);
		
		mRefreshListView = new RefreshListView(context);
		mRefreshListView.getRefreshView().setDivider(
				new ColorDrawable(0xffededed));
		mRefreshListView.getRefreshView().setDividerHeight(Axis.scaleX(10));
		LayoutParams mRefreshListView_params = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		// A top margin of 352 is the header's 132 plus the category bar's 220, so the list starts
		// right under the bar.
		mRefreshListView_params.setMargins(0, Axis.scaleX(352), 0, 0);
		view.addView(mRefreshListView,mRefreshListView_params);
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
		mRefreshListView.getRefreshView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// position indexes arrayList directly, which is the same list the current
						// adapter was built on.
						AdManage.gotoProductDetailByOrderType(arrayList.get(position).getProductSysno(),
								SubmitOrderEnum.OrderGroupForPresent);
					}
				});
		// Initial load: page 0 for CategorySysno 0.
		AddData();
		return view;
	}
	/**
	 * 获取数据
	 */
	private void AddData() {
		// The reply is handled against the category and page asked for. One for a category no
		// longer chosen is dropped, as that category's own request follows it.
		final int requestCategory = CategorySysno, requestPage = page;
		MYunApi.itemforgiftlist(CategorySysno,MYunApi.getBasePageInfo(page, pageSize),
				new MYunRequestCallback<String>() {

					@Override
					public void onSuccess(String result) {
						if (requestCategory != CategorySysno) {
							return;
						}
						// Every parse error from here on lands in the catch, which only closes the
						// refresh, and no later step of this handler runs.
						try {
							JSONObject jsonObject = new JSONObject(result);
							ArrayList<SendGoodListModel> data = JsonHelp.json2Bean(
									jsonObject.getString("Body"),
									new TypeToken<ArrayList<SendGoodListModel>>() {}.getType());
							// A page-0 reply replaces the list and builds a new adapter on it; a
							// later page appends to the list that adapter already holds and
							// notifies it.
							if (requestPage != 0) {
								for (SendGoodListModel entry : data) {
									arrayList.add(entry);
								}
								adapter.notifyDataSetChanged();
							} else {
								arrayList = data;
								adapter = new SendGoodAdapter(arrayList, context);
								mRefreshListView.getRefreshView().setAdapter(adapter);
								
							}
							mRefreshListView.onRefreshComplete();
							// 是否还可以加载，传入请求数据是否空，以及数据的条数
							if (data.size() < pageSize) {
								mRefreshListView.getRefreshView().endLoadMore();

							} else {
								// With pageSize 20, a first reply of 20 rows sets page to 1; a
								// next reply of 7 rows ends load-more and leaves page at 1.
								page = requestPage + 1;
							}
							
							JSONObject sortJsonObject = jsonObject.getJSONObject("Data");
							// If Data or Sort fails to parse, the flag stays true, so the next
							// reply that gets this far tries again.
							if(isNeedSort){
								ArrayList<CategoryImageModel> data2  = JsonHelp.json2Bean(sortJsonObject
										.getString("Sort"), new TypeToken<ArrayList<CategoryImageModel>>() {}.getType());
								for(CategoryImageModel cim : data2){
									// Copies each entry's getSysNo value through setSysno before
									// the list goes to the category view.
									cim.setSysno(cim.getSysNo());
								}
								mCategoryView.setData(data2,R.drawable.icon_all_songli,R.drawable.icon_all_songli2);
								isNeedSort = false;
							}
						} catch (Exception e) {
							mRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(String result) {
						// page is left unchanged, so the next load-more asks for the same page
						// again. This path makes no category check.
						mRefreshListView.onRefreshComplete();
						mRefreshListView.getRefreshView().stopLoadMore(true);
					}
				});
	}
	
	/**
	 * Resetting page first makes the reply take AddData's replace path rather than appending.
	 */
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
