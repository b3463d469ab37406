/*
 * Lets the user pick a city. The screen has a search bar that only opens CitySearchActivity, a
 * list of all cities with a letter side bar for jumping, and a list header holding the logged-in
 * user's hometown and two three-column grids of hot provinces and hot cities. onCreate builds the
 * view tree once, then getCityData fetches area data through MYunApi and fills all three adapters.
 * Tapping a hot area broadcasts com.updateMainCity with its name; this activity listens for that
 * same event and finishes when it arrives.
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
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.CityChooseAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.CityKeyModel;
import com.obvitra.model.CityModel;
import com.obvitra.model.CitySearchModel;
import com.obvitra.model.HotAreaModel;
import com.obvitra.model.UserModel;
import com.obvitra.observer.SendNotify;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.NoScrollGridView;
import com.obvitra.view.sortlistview.FriendSortAdapter;
import com.obvitra.view.sortlistview.CityPinyinComparator;
import com.obvitra.view.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends Base {

	private Context context;
	private RelativeLayout view;
	private DisplayMetrics dm;
	private FriendSortAdapter adapter;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	// 根据拼音来排列ListView里面的数据类
	private CityPinyinComparator pinyinComparator;
	private RelativeLayout rl_SearchLayout;
	
	private ImageView iv_Close;
	private LinearLayout ll_search;
	
	private LinearLayout ll_Header;
	private TextView tv_HomeTown;
	
	
	private NoScrollGridView gv_Province;
	private NoScrollGridView gv_City;
	//省
	private CityChooseAdapter adapter_Province;
	//市
	private CityChooseAdapter adapter_City;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before getView, because every view is built on this context.
		context = Base.getInstance();
		View v = getView();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
		// Called after getView because the success callback writes into the three adapters that
		// getView creates; running it earlier would leave them null.
		getCityData();
	}

	public View getView() {
		// The tree is built only on the first call; later calls return the same RelativeLayout.
		if (view == null) {
			view = new RelativeLayout(context);
			dm = view.getResources().getDisplayMetrics();
			view.setBackgroundColor(Color.WHITE);

			pinyinComparator = new CityPinyinComparator();
			// 顶部搜索栏
			rl_SearchLayout = new RelativeLayout(context);
			rl_SearchLayout.setBackgroundColor(Color.parseColor("#3eaf2c"));
			// This id is the anchor for both the city list and the side bar, which use it in their
			// BELOW rules to sit under the search bar.
			rl_SearchLayout.setId(R.id.addaddressbutton);
			RelativeLayout.LayoutParams lp_RlLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(160));
			view.addView(rl_SearchLayout, lp_RlLayoutParams);

			iv_Close = new ImageView(context);
			iv_Close.setImageResource(R.drawable.icon_close);
			iv_Close.setScaleType(ScaleType.FIT_CENTER);
			RelativeLayout.LayoutParams lp_RlLayoutParams1 = new RelativeLayout.LayoutParams(
					Axis.scaleX(57), Axis.scaleX(57));
			lp_RlLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			lp_RlLayoutParams1.leftMargin = Axis.scaleX(30);
			rl_SearchLayout.addView(iv_Close, lp_RlLayoutParams1);
			// 关闭页面点击事件
			iv_Close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ll_search = new LinearLayout(context);
			ll_search.setBackgroundResource(R.drawable.layout_search);
			ll_search.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams lp_RlLayoutParams2 = new RelativeLayout.LayoutParams(
					Axis.scaleX(800), Axis.scaleX(100));
			lp_RlLayoutParams2.leftMargin = Axis.scaleX(130);
			lp_RlLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			rl_SearchLayout.addView(ll_search, lp_RlLayoutParams2);
			
			// The bar does no searching itself; a tap only opens CitySearchActivity.
			ll_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.toActivityCommon(context, CitySearchActivity.class);
					
				}
			});

			// Despite its name this is a plain, non-editable TextView showing a hint, so a tap on
			// it reaches the listener on ll_search.
			TextView et_search = new TextView(context);
			et_search.setText("输入城市名或拼音查询");
			et_search.setTextSize(Axis.scale(43) / dm.scaledDensity);
			et_search.setTextColor(Color.parseColor("#b0b0b0"));
			et_search.setBackgroundColor(Color.TRANSPARENT);
			et_search.setPadding(0, 0, 0, 0);
			et_search.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams et_search_params = new LinearLayout.LayoutParams(
					Axis.scaleX(630), Axis.scaleX(90));
			et_search_params.setMargins(Axis.scaleX(50), 0, 0, 0);
			ll_search.addView(et_search, et_search_params);

			ImageView iconsearch = new ImageView(context);
			iconsearch.setImageResource(R.drawable.icon_search);
			LinearLayout.LayoutParams iconsearch_params = new LinearLayout.LayoutParams(
					Axis.scaleX(60), Axis.scaleX(60));
			iconsearch_params.setMargins(Axis.scaleX(9), 0, 0, 0);
			ll_search.addView(iconsearch, iconsearch_params);
			
			sortListView = new ListView(context);
			sortListView.setBackgroundColor(Color.WHITE);
			sortListView.setVerticalScrollBarEnabled(false);

			RelativeLayout.LayoutParams lp_RlLayoutParams3 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp_RlLayoutParams3.addRule(RelativeLayout.BELOW,
					R.id.addaddressbutton);
			sortListView.setDivider(new ColorDrawable(0xffd8d8d8));// 颜色
			sortListView.setDividerHeight(Axis.scaleY(1));

			view.addView(sortListView, lp_RlLayoutParams3);
			
			adapter = new FriendSortAdapter(context);
			sortListView.setAdapter(adapter);
			
			ll_Header = new LinearLayout(context);
			ll_Header.setOrientation(LinearLayout.VERTICAL);
			// The hometown row appears only for a logged-in user, taking its text from the cached
			// UserModel; otherwise the header begins with the divider line.
			if(Base.getInstance().isLoginBool()){
				UserModel userModel = MYunUserDataCache.getInstance().getUser();
				tv_HomeTown = new TextView(context);
				tv_HomeTown.setText("我的故乡 : " + userModel.getPCDDescription());
				tv_HomeTown.setTextSize(Axis.scale(47) / dm.scaledDensity);
				tv_HomeTown.setTextColor(Color.parseColor("#3eaf2c"));
				tv_HomeTown.setPadding(Axis.scaleX(30), Axis.scaleX(35), 0,
						Axis.scaleX(35));
				ll_Header.addView(tv_HomeTown, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			
			View line = new View(context);
			line.setBackgroundColor(0xffededed);
			ll_Header.addView(line, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(8)));
			
			TextView textView = new TextView(context);
			textView.setText("● 热门省份");
			textView.setTextSize(Axis.scale(47) / dm.scaledDensity);
			textView.setTextColor(Color.parseColor("#3eaf2c"));
			textView.setPadding(Axis.scaleX(30), Axis.scaleX(25), 0,
					Axis.scaleX(25));
			ll_Header.addView(textView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	
			// Three-column grids placed inside the list header, so they scroll away together with
			// it rather than scrolling on their own.
			gv_Province = new NoScrollGridView(context);
			gv_Province.setNumColumns(3);
			gv_Province.setVerticalScrollBarEnabled(false);
			gv_Province.setVerticalSpacing(Axis.scaleX(10));
			// A plain white selector replaces the default press highlight on grid items.
			gv_Province.setSelector(new ColorDrawable(0xFFFFFFFF));
			ll_Header.addView(gv_Province, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			adapter_Province = new CityChooseAdapter(context);
			gv_Province.setAdapter(adapter_Province);
			
			TextView textView1 = new TextView(context);
			textView1.setText("● 热门城市");
			textView1.setTextSize(Axis.scale(47) / dm.scaledDensity);
			textView1.setTextColor(Color.parseColor("#3eaf2c"));
			textView1.setPadding(Axis.scaleX(30), Axis.scaleX(25), 0,
					Axis.scaleX(25));
			ll_Header.addView(textView1, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			gv_City = new NoScrollGridView(context);
			gv_City.setNumColumns(3);
			gv_City.setVerticalScrollBarEnabled(false);
			gv_City.setVerticalSpacing(Axis.scaleX(10));
			gv_City.setSelector(new ColorDrawable(0xFFFFFFFF));
			ll_Header.addView(gv_City, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			adapter_City = new CityChooseAdapter(context);
			gv_City.setAdapter(adapter_City);
						
			// Added as a header, this block takes the first list position(s), which is why
			// side-bar jumps add getHeaderViewsCount.
			sortListView.addHeaderView(ll_Header);

			// 设置字母拦的布局
			sideBar = new SideBar(context);
			RelativeLayout.LayoutParams lp_RlLayoutParams4 = new RelativeLayout.LayoutParams(
					Axis.scaleX(80), LayoutParams.MATCH_PARENT);
			lp_RlLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			lp_RlLayoutParams4.addRule(RelativeLayout.BELOW,
					R.id.addaddressbutton);
			view.addView(sideBar, lp_RlLayoutParams4);
			
			// A centered, initially invisible label handed to the side bar through setTextView,
			// which uses it to show the touched letter.
			dialog = new TextView(context);
			dialog.setBackgroundResource(R.drawable.show_head_toast_bg);
			dialog.setTextColor(Color.WHITE);
			dialog.setTextSize(Axis.scale(50) / dm.scaledDensity);
			dialog.setGravity(Gravity.CENTER);
			dialog.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams dialog_params = new RelativeLayout.LayoutParams(
					Axis.scaleX(200), Axis.scaleX(200));
			dialog_params.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			view.addView(dialog, dialog_params);

			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + sortListView.getHeaderViewsCount());
					}

				}
			});
		}

		return view;
	}

	/**
	 * 获取已有的城市数据
	 */
	private void getCityData() {
		
		MYunApi.getAreaFilter(new MYunRequestCallback<CitySearchModel>() {
			
			@Override
			public void onSuccess(CitySearchModel result) {
				// A null result changes nothing, so the list and both grids stay empty.
				if(result != null){
					
					// Cities from every key group are flattened into one list and sorted with the
					// pinyin comparator before the adapter gets them, so the list follows that
					// order rather than the grouping of the response.
					List<CityModel> SourceDateList = new ArrayList<>();
					for (CityKeyModel entry : result.getCities()) {
						for(CityModel entryCity : entry.getItems()){
							SourceDateList.add(entryCity);
						}
					}
					Collections.sort(SourceDateList, pinyinComparator);
					adapter.setData(SourceDateList);
					adapter.notifyDataSetChanged();
					
					ArrayList<HotAreaModel> arrayList1 = new ArrayList<>();
					ArrayList<HotAreaModel> arrayList2 = new ArrayList<>();
					// Type 0 entries go to the province grid and any other type to the city grid;
					// each entry's choose flag is cleared first, so no hot area starts out
					// selected.
					for(HotAreaModel entry : result.getHotAreas()){
						entry.setChoose(false);
						if(entry.getType() == 0){
							//province
							arrayList1.add(entry);
						}else{
							//city
							arrayList2.add(entry);
						}
					}
					adapter_Province.setData(arrayList1);
					adapter_Province.notifyDataSetChanged();
					adapter_City.setData(arrayList2);
					adapter_City.notifyDataSetChanged();
					
					// pos indexes the same list that was given to this adapter, so the broadcast
					// name matches the tapped grid cell.
					adapter_Province.setOnCityItemClick(new CityChooseAdapter.OnClickCityListener() {
						
						@Override
						public void OnClick(View v, int pos) {
							SendNotify.getInstance().SendNotifyActivity("com.updateMainCity", 
									arrayList1.get(pos).getAreaName());
						}
					});
					
					adapter_City.setOnCityItemClick(new CityChooseAdapter.OnClickCityListener() {
						
						@Override
						public void OnClick(View v, int pos) {
							SendNotify.getInstance().SendNotifyActivity("com.updateMainCity", 
									arrayList2.get(pos).getAreaName());
						}
					});
				}
			}
			
			@Override
			public void onFailure(String result) {
				// Failures only show the message text as a toast; the lists stay as they were.
				UIHelper.ToastMessage(context, result);
			}
		});
	}

	// 返回空列表
	private List<CityModel> filledData(List<CityModel> SourceDateList) {
		List<CityModel> mSortList = new ArrayList<CityModel>();

		for (int i = 0; i < SourceDateList.size(); i++) {
		}
		return mSortList;

	}

	@Override
	protected void onChange(String eventType, Object data) {
		// Any choice that broadcasts com.updateMainCity, including a tap on a hot-area grid cell
		// here, comes back through this method and closes the screen.
		if(eventType.equals("com.updateMainCity")){
			finish();
		}
	}

	@Override
	protected String[] getObserverEventType() {
		// Registers for the very event this screen's own grid clicks send.
		return new String[] {"com.updateMainCity"};
	}

}
