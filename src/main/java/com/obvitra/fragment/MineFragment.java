/*
 * Builds a profile screen in code as one scrolling grid: a header of user details and order
 * shortcuts sits above a four-column grid of twelve feature tiles. onCreateView creates the views
 * once through getNView, then DataLoad fills them from the cached user via setData and then
 * setMsgNum. Header taps reach onClick by string tag, and tile taps reach a MineAdapter.Click
 * callback. Each navigation happens only when Base.getInstance().isLogin() returns true, and opens
 * an activity or a web page keyed by the cached customer number. Two tiles first refetch the user
 * through MYunApi, write it back to MYunUserDataCache, and pick a page from its audit status.
 */
package com.obvitra.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.activity.AddressManagementActivity;
import com.obvitra.activity.MyMsgActivity;
import com.obvitra.activity.SetUpActivity;
import com.obvitra.activity.SuggestionsActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.adapter.MineAdapter;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.UserModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshGridView;
import com.obvitra.utils.ImageUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.Image;

import java.util.ArrayList;

/**
 * getNView assigns the view fields, so setData and setMsgNum check that the root view is non-null
 * before touching any of them.
 */
public class MineFragment extends BaseFragment implements OnClickListener{

	/**
	 * Root container, created once; onCreateView builds only while this is null, so later calls
	 * return the same tree and the same field references.
	 */
	private RelativeLayout view;
	
	private TextView tv_fenxiang,tv_meishi,tv_city,tv_hometown,tv_name,tv_weixin;
	private ImageView portrait;
	private MineAdapter myAdapter;
	private RefreshGridView mRefreshGridView;//GridView升级版
	
	/**
	 * Tile image names shared with myAdapter; setData replaces entry 4 in place and then notifies
	 * the adapter, so this must stay the list object the adapter was built with.
	 */
	private ArrayList<String> item;
	
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Filled from the "fragment_index" argument in onCreateView; stays -1 when the fragment was
     * created without arguments.
     */
    private int mCurIndex = -1;
    
    /**
     * The index goes into the arguments bundle, which the framework keeps across fragment
     * recreation, rather than into a field.
     */
    public static MineFragment newInstance(int index) {
    	Bundle bundle = new Bundle();
    	bundle.putInt(FRAGMENT_INDEX, index);
    	MineFragment fragment = new MineFragment();
    	fragment.setArguments(bundle);
    	return fragment;
    }
    
    /**
     * Codes compared with getCustomerIdentity(). The waiting code here is 0, while XIANGKEWAIT
     * below is 1; pass (10) and no-pass (11) match the other set, so the two groups cannot be
     * swapped.
     */
    private static final int SHAREAUTHWAIT = 0;//待审核
	public static final int SHAREAUTHPASS = 10;//已通过 
	private static final int SHAREAUTHFAIL = -1;//未通过
	private static final int SHAREAUTHNOPASS = 11;//审核不通过 
	
    private static final int INDEX0 = 0;
	private static final int INDEX1 = 1;
	private static final int INDEX2 = 2;
	private static final int INDEX3 = 3; 
	private static final int INDEX4 = 4;
	
	/**
	 * Codes compared with getCustomerXiangKeAudit() when tile 3 is tapped.
	 */
	public static final int XIANGKEWAIT   = 1;
	public static final int XIANGKEPASS   = 10;
	public static final int XIANGKENOPASS = 11;
	public static final int XIANGKEFAIL   = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// context must be assigned before getNView, because every view built there is constructed
		// with it.
		if(view == null){
			context = getActivity();
			view =new RelativeLayout(context);
			getNView();
			
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
			
			// setPrepared runs before DataLoad, and DataLoad returns at once unless canDataLoad()
			// allows it; both are BaseFragment members.
			setPrepared();
			DataLoad();
        }
	    return view;		
	}
	
	/**
	 * Returns null until onCreateView has run.
	 */
	public View getHomeView(){
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Builds the header block ll_main and the grid, wires every click handler and returns the
	 * root. Children of top are placed by top margins inside a block 595 high: settings at 37, the
	 * portrait at 129 with height 209 (ending at 338), the name at 355, the level badges at 415
	 * and the location row at 517. Each value is passed through Axis.scaleX.
	 */
	public View getNView(){

		view.setBackgroundColor(Color.WHITE);
	    
	    LinearLayout ll_main = new LinearLayout(context);
	    ll_main.setOrientation(LinearLayout.VERTICAL);
	    
	    RelativeLayout top = new RelativeLayout(context);
		LayoutParams top_params = new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(595));
		ll_main.addView(top,top_params);
		ImageView backImageView = new ImageView(context);
		backImageView.setScaleType(ScaleType.CENTER_CROP);
		backImageView.setImageResource(R.drawable.minetopback);
		top.addView(backImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		TextView setting = new TextView(context);
		setting.setText("设置");
		setting.setTextSize(Axis.scaleTextSize(37));
		setting.setTextColor(Color.WHITE);
		// onClick matches on this tag. Any view that gets this fragment as its listener needs a
		// tag, because onClick calls getTag().toString().
		setting.setTag("setting");
		setting.setOnClickListener(this);
		setting.setPadding(Axis.scaleX(25), Axis.scaleX(5), Axis.scaleX(25), Axis.scaleX(5));
		setting.setBackgroundResource(R.drawable.layout_rectangle_black);
		LayoutParams setting_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setting_params.setMargins(Axis.scaleX(832), Axis.scaleX(37), 0, 0);
		top.addView(setting,setting_params);
		//消息
		ImageView img_weixin = new ImageView(context);
		img_weixin.setImageResource(R.drawable.icon_weixin);
		img_weixin.setScaleType(ScaleType.FIT_XY);
		img_weixin.setPadding(Axis.scaleX(12), Axis.scaleX(12), Axis.scaleX(12), Axis.scaleX(12));
		img_weixin.setBackgroundResource(R.drawable.layout_rectangle_black);
		LayoutParams img_weixin_params = new LayoutParams(Axis.scaleX(66), Axis.scaleX(60));
		img_weixin_params.setMargins(Axis.scaleX(976), Axis.scaleX(37), 0, 0);
		top.addView(img_weixin,img_weixin_params);
		img_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler is separate from onClick and checks only the login state before
				// opening the message list.
				if(Base.getInstance().isLogin()){
					UIHelper.toActivityCommon(context, MyMsgActivity.class);
				}
			}
		});
		//消息数量
		tv_weixin = new TextView(context);
		tv_weixin.setSingleLine();
		tv_weixin.setPadding(Axis.scaleX(5), Axis.scaleX(1), Axis.scaleX(5), Axis.scaleX(1));
		tv_weixin.setTextSize(Axis.scaleTextSize(10));
		tv_weixin.setTextColor(Color.WHITE);
		tv_weixin.setBackgroundResource(R.drawable.layout_rectangle_weixinmessage_xi);
		LayoutParams tv_weixin_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The icon spans 976 to 1042 horizontally (left margin plus width 66), so the count badge
		// at 1016 overlaps its right part; setMsgNum sets its text and visibility.
		tv_weixin_params.setMargins(Axis.scaleX(1016), Axis.scaleX(46), 0, 0);
		top.addView(tv_weixin,tv_weixin_params);
		
		//"头像"
		portrait = new ImageView(context);
		// Shows the placeholder until setData loads the head picture.
		portrait.setImageResource(R.drawable.header_loading);
		LayoutParams portrait_params = new LayoutParams(Axis.scaleX(209),Axis.scaleX(209));
		portrait_params.setMargins(0, Axis.scaleX(129), 0, 0);
		portrait_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		top.addView(portrait, portrait_params);
		
		tv_name = new TextView(context);
		tv_name.setText("");
		tv_name.setTextSize(Axis.scaleTextSize(37));
		tv_name.setTextColor(Color.WHITE);
		tv_name.setSingleLine();
		tv_name.setEllipsize(TruncateAt.END);
		tv_name.setGravity(Gravity.CENTER);
		LayoutParams tv_name_params = new LayoutParams(Axis.scaleX(650), LayoutParams.WRAP_CONTENT);
		tv_name_params.setMargins(0, Axis.scaleX(355), 0, 0);
		tv_name_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		top.addView(tv_name,tv_name_params);

		// Row for the two level badges, centred horizontally; tv_fenxiang sits 50 to the right of
		// tv_meishi and setData hides it unless identity is SHAREAUTHPASS.
		LinearLayout ll_chenghao = new LinearLayout(context);
		LayoutParams ll_chenghao_params = new LayoutParams(LayoutParams.WRAP_CONTENT,Axis.scaleX( 35));
		ll_chenghao_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll_chenghao_params.setMargins(0, Axis.scaleX(415), 0, 0);
		top.addView(ll_chenghao,ll_chenghao_params);
		
		tv_meishi = new TextView(context);
		tv_meishi.setTextSize(Axis.scaleTextSize(25));
		tv_meishi.setTextColor(Color.WHITE);
		tv_meishi.setGravity(Gravity.CENTER_VERTICAL);
		tv_meishi.setPadding(Axis.scaleX(48), 0, 0, 0);
		tv_meishi.setBackgroundResource(R.drawable.back_meishi);
		ll_chenghao.addView(tv_meishi,Axis.scaleX(169),Axis.scaleX(35));
		
		tv_fenxiang = new TextView(context);
		tv_fenxiang.setTextSize(Axis.scaleTextSize(25));
		tv_fenxiang.setTextColor(Color.WHITE);
		tv_fenxiang.setGravity(Gravity.CENTER_VERTICAL);
		tv_fenxiang.setPadding(Axis.scaleX(48), 0, 0, 0);
		tv_fenxiang.setBackgroundResource(R.drawable.back_fenxiang);
		LinearLayout.LayoutParams tv_fenxiang_params = new LinearLayout.LayoutParams(Axis.scaleX(169),Axis.scaleX(35));
		tv_fenxiang_params.setMargins(Axis.scaleX(50), 0, 0, 0);
		ll_chenghao.addView(tv_fenxiang,tv_fenxiang_params);
		
		LinearLayout ll_position = new LinearLayout(context);
		ll_position.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams ll_position_params = new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(44));
		ll_position_params.setMargins(0, Axis.scaleX(517), 0, 0);
		top.addView(ll_position,ll_position_params);
		
		tv_hometown = new TextView(context);
		tv_hometown.setSingleLine();
		tv_hometown.setEllipsize(TruncateAt.END);
		tv_hometown.setTextSize(Axis.scaleTextSize(35));
		tv_hometown.setTextColor(Color.WHITE);
		tv_hometown.setGravity(Gravity.RIGHT);
		tv_hometown.setOnClickListener(this);
		tv_hometown.setTag("hometown");
		// Hometown and city both have width 0 and weight 1, so they split the row equally around
		// the 2-wide divider. Hometown is right-aligned and city left-aligned, and margins keep
		// each 126 from the divider.
		LinearLayout.LayoutParams tv_hometown_params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		tv_hometown_params.weight = 1.0f;
		tv_hometown_params.setMargins(0, 0, Axis.scaleX(126), 0);
		ll_position.addView(tv_hometown,tv_hometown_params);
		
		View divider = new View(context);
		divider.setBackgroundColor(Color.WHITE);
		ll_position.addView(divider,Axis.scaleX(2),LayoutParams.MATCH_PARENT);
		
		tv_city = new TextView(context);
		tv_city.setSingleLine();
		tv_city.setEllipsize(TruncateAt.END);
		tv_city.setTextSize(Axis.scaleTextSize(35));
		tv_city.setTextColor(Color.WHITE);
		tv_city.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams tv_city_params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		tv_city_params.weight = 1.0f;
		tv_city_params.setMargins(Axis.scaleX(126), 0, 0, 0);
		ll_position.addView(tv_city,tv_city_params);


		
		// Order row; the view-all text and the arrow image carry the tags "allorder" and "enter",
		// which onClick treats as the same action.
		LinearLayout ll_myorder = new LinearLayout(context);
		ll_myorder.setBackgroundColor(Color.WHITE);
		ll_myorder.setGravity(Gravity.CENTER_VERTICAL);
		ll_main.addView(ll_myorder, LayoutParams.MATCH_PARENT, Axis.scaleX(140));
		
		TextView tv_myorder = new TextView(context);
		tv_myorder.setText("我的订单");
		tv_myorder.setTextSize(Axis.scaleTextSize(40));
		tv_myorder.setTextColor(0xFF282C2F);
		LinearLayout.LayoutParams tv_myorder_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_myorder_params.setMargins(Axis.scaleX(42), 0, 0, 0);
		tv_myorder_params.weight = 1.0f;
		ll_myorder.addView(tv_myorder,tv_myorder_params);
		
		TextView tv_allorder = new TextView(context);
		tv_allorder.setText("查看全部订单");
		tv_allorder.setTag("allorder");
		tv_allorder.setOnClickListener(this);
		tv_allorder.setTextSize(Axis.scaleTextSize(33));
		tv_allorder.setTextColor(0xFF41AE2F);
		LinearLayout.LayoutParams tv_allorder_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ll_myorder.addView(tv_allorder,tv_allorder_params);
		
		ImageView enter = new ImageView(context);
		enter.setScaleType(ScaleType.FIT_XY);
		enter.setTag("enter");
		enter.setOnClickListener(this);
		enter.setImageResource(R.drawable.icon_right);
		LinearLayout.LayoutParams enter_params = new LinearLayout.LayoutParams(Axis.scaleX(16),Axis.scaleX(27));
		enter_params.setMargins(Axis.scaleX(18), 0, Axis.scaleX(42), 0);
		ll_myorder.addView(enter,enter_params);
		
		// Four order-status shortcuts, each 270 wide and 200 high; onClick maps their tags to show
		// values 1 to 4.
		LinearLayout ll_four = new LinearLayout(context);
		ll_four.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams ll_four_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Axis.scaleX(200));
		ll_four_params.setMargins(0, Axis.scaleX(2), 0, Axis.scaleX(10));
		ll_main.addView(ll_four,ll_four_params);
		
		Image img_waitpay = new Image(context);
		img_waitpay.setImg("order1.png");
		img_waitpay.setTag("waitpay");
		img_waitpay.setOnClickListener(this);
		ll_four.addView(img_waitpay,Axis.scaleX(270),Axis.scaleX(200));

		Image img_waitsend = new Image(context);
		img_waitsend.setImg("order2.png");
		img_waitsend.setTag("waitsend");
		img_waitsend.setOnClickListener(this);
		ll_four.addView(img_waitsend,Axis.scaleX(270),Axis.scaleX(200));
		
		Image img_waitreceive = new Image(context);
		img_waitreceive.setImg("order3.png");
		img_waitreceive.setTag("waitreceive");
		img_waitreceive.setOnClickListener(this);
		ll_four.addView(img_waitreceive,Axis.scaleX(270),Axis.scaleX(200));
		
		Image img_back = new Image(context);
		img_back.setImg("order4.png");
		img_back.setTag("back");
		img_back.setOnClickListener(this);
		ll_four.addView(img_back,Axis.scaleX(270),Axis.scaleX(200));
		
		
	    mRefreshGridView = new RefreshGridView(context);
	    // Four columns on a light grey background with 2-wide gaps on both axes; the transparent
	    // selector stops a tapped tile from showing a highlight.
	    mRefreshGridView.getRefreshView().setNumColumns(4);
	    mRefreshGridView.getRefreshView().setBackgroundColor(0xFFE0E0E0);
	    mRefreshGridView.getRefreshView().setSelector(new ColorDrawable(Color.TRANSPARENT));
	    mRefreshGridView.getRefreshView().setHorizontalSpacing(Axis.scaleX(2));
	    mRefreshGridView.getRefreshView().setVerticalSpacing(Axis.scaleX(2));
	    // Nothing is fetched here: both callbacks end the gesture at once without changing the
	    // tiles.
	    mRefreshGridView.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {
			@Override
			public void onRefresh() {
				mRefreshGridView.onRefreshComplete();
			}
			
			@Override
			public void onLoadMore() {
				mRefreshGridView.onRefreshComplete();
				mRefreshGridView.getRefreshView().endLoadMore();
			}
		});
		view.addView(mRefreshGridView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The header is added as a header view of the grid's inner view, so header and tiles
		// scroll together; this happens before setAdapter below.
		mRefreshGridView.getRefreshView().addHeaderView(ll_main);
		
		
		
		// Twelve names, item_1.png to item_12.png; index i holds item_(i+1), so index 4 is
		// item_5.png, the entry setData swaps.
		item = new ArrayList<String>();
		for(int i=0;i<12;i++){
			item.add("item_"+(i+1)+".png");
		}
		
		 // The int from MineAdapter picks the action; values 0 to 6 have cases, and any other
		 // value falls to default and does nothing.
		 MineAdapter.Click listen = new MineAdapter.Click() {
				
				@Override
				public void OnClick(int item) {
					switch (item) {
					case INDEX0://钱包
						if(Base.getInstance().isLogin()){
							// Wallet page address built from a fixed source of 1 and the customer
							// number held by MYunUserDataCache.
							String url = String.format("http://shop.example/page/my-wallet.html?source=%d&uid=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo());
							UIHelper.toActivityCommon(context, WebViewActivity.class,url);
						}
						break;
					case INDEX1:
						if(Base.getInstance().isLogin()){
							String url = String.format("http://shop.example/page/circle-my-friends.html?source=%d&uid=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo());
							UIHelper.toActivityCommon(context, WebViewActivity.class,url);
						}
						break;
					case INDEX2://地址管理
						if(Base.getInstance().isLogin()){
							UIHelper.toActivityCommon(context, AddressManagementActivity.class);
						}
						break;
					case INDEX3://香客身份
						if(Base.getInstance().isLogin()){
							// Refetches the user instead of reading the cached audit status, and
							// overwrites the cache with the result before branching, so the page
							// chosen follows the server's current state.
							MYunApi.getUserInfo(MYunUserDataCache.getInstance().getUser().getCustomerNo(), new MYunRequestCallback<UserModel>(){
							
								@Override
								public void onSuccess( UserModel result) {
									MYunUserDataCache.getInstance().setUser(result);
									String url = null;
									// Example: code -1 opens the certification form, 1
									// (XIANGKEWAIT) and 11 both open the result page, and 10 opens
									// the member page. Any other code opens nothing.
									if( result.getCustomerXiangKeAudit() == XIANGKEFAIL ){//未认证
										url = String.format("http://shop.example/page/xiangke-cert.html?source=%d&uid=%d", 1,result.getCustomerNo());
										UIHelper.toActivityCommon(context, WebViewActivity.class,url);
									}else if( result.getCustomerXiangKeAudit() == XIANGKEWAIT ){//审核中
										url = String.format("http://shop.example/page/xiangke-cert-result.html?source=%d&uid=%d", 1,result.getCustomerNo());
										UIHelper.toActivityCommon(context, WebViewActivity.class,url);
									}else if( result.getCustomerXiangKeAudit() == XIANGKEPASS ){//已通过
										url = String.format("http://shop.example/page/my-xiangke.html?source=%d&uid=%d", 1,result.getCustomerNo());
										UIHelper.toActivityCommon(context, WebViewActivity.class,url);
									}else if( result.getCustomerXiangKeAudit() == XIANGKENOPASS ){//审核不通过 
										url = String.format("http://shop.example/page/xiangke-cert-result.html?source=%d&uid=%d", 1,result.getCustomerNo());
										UIHelper.toActivityCommon(context, WebViewActivity.class,url);
									}
								}				
								
								@Override
								public void onFailure( String result) {
									UIHelper.ToastMessage(context, result);
								}
							});
						}
						break;
					case INDEX4://服务商
						if(Base.getInstance().isLogin()){
							MYunApi.getUserInfo(MYunUserDataCache.getInstance().getUser().getCustomerNo(), new MYunRequestCallback<UserModel>(){
							
								@Override
								public void onSuccess( UserModel result) {
									MYunUserDataCache.getInstance().setUser(result);
									String url = null;
									// Same pattern as tile 3 but keyed on getCustomerIdentity():
									// -1 picks the application page, 0 and 11 both pick the
									// waiting page, and 10 picks the seller page.
									if( result.getCustomerIdentity() == SHAREAUTHFAIL ){//未认证
										url = String.format("http://shop.example/page/experts-share.html?source=%d&uid=%d", 1,result.getCustomerNo());
									}else if( result.getCustomerIdentity() == SHAREAUTHWAIT ){//审核中
										url = String.format("http://shop.example/page/experts-certs-wait.html?source=%d&uid=%d", 1,result.getCustomerNo());
									}else if( result.getCustomerIdentity() == SHAREAUTHPASS ){//已通过
										url = String.format("http://shop.example/page/my-seller.html?source=%d&uid=%d", 1,result.getCustomerNo());
									}else if( result.getCustomerIdentity() == SHAREAUTHNOPASS ){//审核不通过 
										url = String.format("http://shop.example/page/experts-certs-wait.html?source=%d&uid=%d", 1,result.getCustomerNo());
									}
									// Unlike tile 3, the activity is launched once, after the
									// branches have chosen url.
									UIHelper.toActivityCommon(context, WebViewActivity.class, url);
								}				
								
								@Override
								public void onFailure( String result) {
									UIHelper.ToastMessage(context, result);
								}
							});
						}
						break;
					case 5://帮助与支持
						if(Base.getInstance().isLogin()){
							String url = String.format("http://shop.example/page/intro/support.html?source=%d&uid=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo());
							UIHelper.toActivityCommon(context, WebViewActivity.class,url);
						}
						break;
					case 6://意见反馈
						if(Base.getInstance().isLogin()){
							UIHelper.toActivityCommon(context, SuggestionsActivity.class);
						}
						break;

					default:
						break;
					}					
				}
		};
			
		// The adapter receives the same item list and the click callback; later edits to item
		// appear only after notifyDataSetChanged.
		myAdapter = new MineAdapter(context,listen,item);
		mRefreshGridView.getRefreshView().setAdapter(myAdapter);
		
		return view;
	}
	
	/**
	 * Zero hides the badge, and any other value, negative included, is shown as its decimal text;
	 * before the view exists the call does nothing.
	 */
	public void setMsgNum(int msgnum){
		if (view != null) {
			if(msgnum != 0){
				tv_weixin.setVisibility(View.VISIBLE);
				tv_weixin.setText(msgnum+"");
			}else{
				tv_weixin.setVisibility(View.GONE);
			}
		}
	}


	
	@Override
	protected void DataLoad() {
		// mHasLoadedOnce is set before the views are filled. If MYunUserDataCache reports no
		// login, the views keep the defaults from getNView rather than the reset done by
		// setData(null).
		if (!canDataLoad()) {
        	return;
        }
        mHasLoadedOnce = true; 
        if(MYunUserDataCache.getInstance().isLogin()){
        	setData(MYunUserDataCache.getInstance().getUser());
        	// Must run after setData: setData makes the badge visible for any user, and only this
        	// call hides it when the count is zero.
        	setMsgNum(MYunUserDataCache.getInstance().getUser().getMsgNum());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the view's string tag; the "allorder" and "enter" tags share the
		// all-orders page with no show parameter.
		if(v.getTag().toString().equals("setting")){
			if(Base.getInstance().isLogin()){
				UIHelper.toActivityCommon(context, SetUpActivity.class);
			}
		}else if(v.getTag().toString().equals("allorder") || v.getTag().toString().equals("enter") ){
			if(Base.getInstance().isLogin()){//查询全部
				String url = String.format("http://shop.example/page/my-booking-all.html?source=%d&uid=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo());
				UIHelper.toActivityCommon(context, WebViewActivity.class, url);
			}
		}else if(v.getTag().toString().equals("waitpay") ){//待付款
			if(Base.getInstance().isLogin()){
				// The show value selects the order filter: waitpay sends INDEX1 (1), waitsend 2,
				// waitreceive 3 and back 4.
				String url = String.format("http://shop.example/page/my-booking-all.html?source=%d&uid=%d&show=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo(),INDEX1);
				UIHelper.toActivityCommon(context, WebViewActivity.class, url);
			}
		}else if(v.getTag().toString().equals("waitsend") ){//待发货
			if(Base.getInstance().isLogin()){
				String url = String.format("http://shop.example/page/my-booking-all.html?source=%d&uid=%d&show=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo(),INDEX2);
				UIHelper.toActivityCommon(context, WebViewActivity.class, url);
			}
		}else if(v.getTag().toString().equals("waitreceive") ){//待收货
			if(Base.getInstance().isLogin()){
				String url = String.format("http://shop.example/page/my-booking-all.html?source=%d&uid=%d&show=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo(),INDEX3);
				UIHelper.toActivityCommon(context, WebViewActivity.class, url);
			}
		}else if(v.getTag().toString().equals("back") ){
			if(Base.getInstance().isLogin()){
				String url = String.format("http://shop.example/page/my-booking-all.html?source=%d&uid=%d&show=%d", 1,MYunUserDataCache.getInstance().getUser().getCustomerNo(),INDEX4);
				UIHelper.toActivityCommon(context, WebViewActivity.class, url);
			}
		}else if(v.getTag().toString().equals("hometown") ){
			
		}
	}
	
	/**
	 * Fills the header from a user and updates grid tile 4. A null model resets every header field
	 * to its default and hides the badge.
	 */
	public void setData(UserModel userModel) {
		if (view != null) {
			if(userModel == null){	
				portrait.setImageResource(R.drawable.header_loading);
				tv_name.setText("");
				tv_meishi.setText("V0美食家");
				tv_fenxiang.setText("V0分享家");
				tv_hometown.setText("我的家乡 : ");
				tv_city.setText("现居城市 : ");	
				tv_weixin.setVisibility(View.GONE);
				// Restores tile 4 to its plain icon; the grid redraws only after
				// notifyDataSetChanged.
				item.set(4, "item_5.png");
				myAdapter.notifyDataSetChanged();
			}else{
				// Universal Image Loader fetches the head picture; start, failure, cancel and a
				// null bitmap all leave the placeholder, and only a non-null bitmap is shown,
				// after passing through ImageUtil.toRoundBitmap.
				ImageLoader.getInstance().loadImage(userModel.getHeadPicture(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						portrait.setImageResource(R.drawable.header_loading);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
						portrait.setImageResource(R.drawable.header_loading);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							portrait.setImageBitmap(ImageUtil.toRoundBitmap(loadedImage));
						} else {
							portrait.setImageResource(R.drawable.header_loading);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						portrait.setImageResource(R.drawable.header_loading);
					}
				});
				tv_name.setText(userModel.getName());
				tv_hometown.setText("我的家乡 : "+userModel.getPCDDescription());
				tv_city.setText("现居城市 : "+userModel.getContactAddress());	
				// The level labels join the level number into the text, so buy level 3 gives
				// "V3美食家".
				tv_meishi.setText("V"+userModel.getCustomerBuyLevel()+"美食家");
				tv_fenxiang.setText("V"+userModel.getCustomerShareLevel()+"分享家");
				
				// The share badge shows only for identity 10 (SHAREAUTHPASS); 0, -1, 11 or any
				// other value hide it.
				if(userModel.getCustomerIdentity() == SHAREAUTHPASS){
					
					tv_fenxiang.setVisibility(View.VISIBLE);
				}else{
					
					tv_fenxiang.setVisibility(View.GONE);
				}
				tv_weixin.setVisibility(View.VISIBLE);	
				
				// The tile icon follows the user held by MYunUserDataCache, not userModel, and the
				// two agree when DataLoad passes the cached user. Identity 10 gives item_5c.png
				// and anything else gives item_5.png.
				if(MYunUserDataCache.getInstance().getUser().getCustomerIdentity() == SHAREAUTHPASS){
					item.set(4, "item_5c.png");
				}else{
					item.set(4, "item_5.png");
				}
				myAdapter.notifyDataSetChanged();
			}
		}
	}
}
