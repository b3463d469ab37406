/*
 * Drives the order confirmation screen: it reads the product, order type and group numbers from
 * the launching Intent and builds one ItemView, or two in a tabbed pager for the join and package
 * flows. Each ItemView loads the customer's default address and wallet balance, then shows
 * address, item, optional share settings, payment choice and a how-it-works footer. When the pay
 * view fires, submitOrderCallBack checks the input, builds a request body keyed by order type and
 * calls one of two create-order APIs. It then starts Alipay or WeChat payment, or goes straight to
 * the result page. Payment outcomes from the Alipay handler and the WeChat broadcast both end in
 * gotopaysuccess, which opens a web page and closes the activity.
 */
package com.obvitra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.config.Config;
import com.obvitra.factory.Axis;
import com.obvitra.model.AddressModel;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.model.SubmitBackOrderModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.model.SubmitOrderItemModel;
import com.obvitra.obmessage.WXPayMessage;
import com.obvitra.pay.alipay.AliPay;
import com.obvitra.pay.alipay.PayResult;
import com.obvitra.pay.wxpay.WXPay;
import com.obvitra.utils.JsonHelp;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.SubmitAddressView;
import com.obvitra.view.SubmitBottomView;
import com.obvitra.view.SubmitOrderItemView;
import com.obvitra.view.SubmitPayView;
import com.obvitra.view.SubmitShapeView;
import com.obvitra.view.TitleViewPage;
import com.obvitra.view.TitleViewPageData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**确认订单界面*/
public class SubmitOrderActivity extends Base {

	private RelativeLayout view;
	private Context context;
	/**
	 * Comes from the submitType extra and stays null if that extra is missing. It is overwritten
	 * at submit time with the type of the ItemView that submitted, so gotopaysuccess routes by the
	 * tab the user paid from.
	 */
	private SubmitOrderEnum ordertypeEnum ;
	/**
	 * Product parsed from the data extra's JSON; ItemView hands it to its item view and reads its
	 * commission rate.
	 */
	private ProductDetailModel data;
	/**
	 * Stays 0 when the extra is absent; sent to the join-order API and copied into the returned
	 * order as its other ID.
	 */
	private int GrouponSysNo;
	private int OrderSysNo; 

	/**
	 * Set by each successful create-order call; gotopaysuccess reads its IDs, so it must not run
	 * before a create call succeeds.
	 */
	SubmitBackOrderModel order;
	/**
	 * Built only in tab mode, so a null here means the single-view layout is showing.
	 */
	TitleViewPage vp_main;
	/**
	 * Holds the single-view screen; scbt holds the package tab and scpt the join tab, and each
	 * stays null until its view is built.
	 */
	ItemView scmain; 
	ItemView scbt;   
	ItemView scpt;   
	/**
	 * Registered in onCreate and unregistered in onDestroy; towxpay hands it to WXPay.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = this.getIntent().getExtras();
		// Each extra is read only if present, so missing keys leave the fields at null or 0 rather
		// than failing.
		if(bun!=null&&bun.containsKey("submitType"))
			ordertypeEnum = SubmitOrderEnum.valueOf(bun.getInt("submitType"));
		if(bun!=null&&bun.containsKey("data"))
			data = JsonHelp.json2Bean(bun.getString("data"), ProductDetailModel.class);
		if(bun!=null&&bun.containsKey("GrouponSysNo"))
			GrouponSysNo = bun.getInt("GrouponSysNo");
		if(bun!=null&&bun.containsKey("OrderSysNo"))
			OrderSysNo = bun.getInt("OrderSysNo");
		this.context=Base.getInstance();
		View v = getView();
		// setContentView fails on a view that already has a parent, so any parent is detached
		// first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null)
			parent.removeView(v);
		setContentView(v); 
		msgApi.registerApp("YOUR_WX_APP_ID");
	}
 
	@Override
	protected void onDestroy() {  
		// Matches the registerApp call in onCreate.
		msgApi.unregisterApp(); 
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private View getView() {
		this.view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		HeaderView headview = new HeaderView(context, true, 0, "确认订单", 50, Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				SubmitOrderActivity.this.finish();
			}
		});
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.topMargin=Axis.scaleX(132);
		// These three types get a two-tab pager, with join at index 0 and package at index 1.
		// onForMeNubMaxCallBack depends on that order when it switches to index 1.
		if(ordertypeEnum == SubmitOrderEnum.OrderGroup || ordertypeEnum == SubmitOrderEnum.OrderJoinFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst){
			List<TitleViewPageData> datas = new ArrayList<TitleViewPageData>();
			datas.add(new TitleViewPageData(){
				@Override
				public String getTitleName() {
					return "拼团";
				} 
				@Override
				public View getFirstView() {
					// The join tab keeps the free-to-first type and otherwise uses OrderJoinFirst,
					// even when the screen was opened with OrderGroup.
					scpt = new ItemView(context, ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst?SubmitOrderEnum.OrderJoinFirstFreeToFirst:SubmitOrderEnum.OrderJoinFirst);
					return scpt;
				}
			});
			datas.add(new TitleViewPageData(){
				@Override
				public String getTitleName() {
					return "包团";
				}

				@Override
				public View getFirstView() {
					scbt = new ItemView(context, SubmitOrderEnum.OrderGroup);
					return scbt;
				}
			});
			vp_main = new TitleViewPage(context, datas, 0xff3DAF2C, 0xff535353, Axis.scaleTextSize(45), 100, Config.width,-1);
			view.addView(vp_main,rlp); 
		}else{
			// Any other type, including a null one, gets a single ItemView with no tabs.
			scmain = new ItemView(context, ordertypeEnum);
			view.addView(scmain,rlp); 
		} 
		return view;
	}

	/**
	 * One scrollable order form for a single order type, stacked as address, divider, item,
	 * divider, optional share view, pay view, divider and footer. Its fields are public because
	 * the outer submit callback and onChange read and write them directly.
	 */
	class ItemView extends ScrollView{
		public SubmitOrderEnum ordertypeEnum;
		public AddressModel receiverdata=null;  
		public SubmitAddressView addressview;
		public SubmitOrderItemView itemdata; 
		public SubmitShapeView shape;
		public SubmitPayView payitem;
		public ItemView(Context context, SubmitOrderEnum ordertypeEnum) {
			super(context);   
			this.ordertypeEnum = ordertypeEnum;    
			LinearLayout ll_main = new LinearLayout(context);
			ll_main.setOrientation(LinearLayout.VERTICAL);
			this.addView(ll_main);
			addressview = new SubmitAddressView(context);
			addressview.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubmitOrderActivity.this,AddressManagementActivity.class);
					intent.putExtra("target", "From_OrderConfirmActivity");
					SubmitOrderActivity.this.startActivity(intent);
				}
			});
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_main.addView(addressview,llp);   
			View v_line = new View(context); 
			v_line.setBackgroundColor(0xffEDEDED);
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			ll_main.addView(v_line,llp1);
			// The item view reports quantity changes through buynubcallback and a too-large
			// self-kept count through onForMeNubMaxCallBack. Both are fields below, and they are
			// already initialised when this constructor body runs.
			itemdata = new SubmitOrderItemView(context, ordertypeEnum, data, GrouponSysNo,buynubcallback,onForMeNubMaxCallBack); 
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_main.addView(itemdata,llp2);
			View v_line1 = new View(context); 
			v_line1.setBackgroundColor(0xffEDEDED);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			ll_main.addView(v_line1,llp3);
			
			// The share view exists only for package types. For every other type shape stays null,
			// and buynubcallback checks for that.
			if(ordertypeEnum == SubmitOrderEnum.OrderGroup||ordertypeEnum == SubmitOrderEnum.OrderGroupForPresent||ordertypeEnum == SubmitOrderEnum.OrderGroupForPresentLadder){
				shape = new SubmitShapeView(context);
				LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll_main.addView(shape,llp4);
			} 

			// Only the two one-yuan types pass true here.
			boolean isnomoney = false;
			if(ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuanFirst||ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuan){
				isnomoney = true;
			}
			// Passes true for the join types that start a new group: OrderJoinFirst,
			// free-to-first, zone-first and one-yuan-first.
			payitem = new SubmitPayView(context, ordertypeEnum == SubmitOrderEnum.OrderJoinFirst||ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinZoneFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuanFirst, new SubmitPayView.PayCallBack(){ 
				@Override
				public void callback(double xianghuobi, double lastpay, String paytype) {
					// Forwards the pay choice with this ItemView, so the submit logic reads the
					// address and quantities of the form the user paid from.
					submitOrderCallBack.callBack(ordertypeEnum,ItemView.this, xianghuobi, lastpay, paytype);
				} 
			},isnomoney); 
			LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_main.addView(payitem,llp4);
			
			View v_line2 = new View(context); 
			v_line2.setBackgroundColor(0xffEDEDED);
			LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			llp5.topMargin = Axis.scaleX(100);
			ll_main.addView(v_line2,llp5); 
			
			// These defaults stay in use, with a null URL and an empty title, for any type that
			// matches neither branch below.
			int[] imgs = new int[]{
					R.drawable.img_single1,
					R.drawable.img_single2,
					R.drawable.img_single3,
					R.drawable.img_single4};	
			String url=null;
			String title="";
			if(ordertypeEnum == SubmitOrderEnum.OrderJoinFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinZoneFirst || ordertypeEnum == SubmitOrderEnum.OrderJoin || ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFree ||ordertypeEnum == SubmitOrderEnum.OrderJoinZone || ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuan|| ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuanFirst){
				url = "http://shop.example/page/intro/new-together-flow.html";
				title = "拼团玩法";
				imgs = new int[]{
						R.drawable.img_pingtuan_orderstep_1_normal,
						R.drawable.img_pingtuan_orderstep_2_normal,
						R.drawable.img_pingtuan_orderstep_3_normal,
						R.drawable.img_pingtuan_orderstep_4_normal};	
			}else if(ordertypeEnum == SubmitOrderEnum.OrderGroup || ordertypeEnum == SubmitOrderEnum.OrderGroupForPresentLadder){
				url = "http://shop.example/page/intro/new-group-flow.html";
				title = "包团玩法";
				imgs = new int[]{
						R.drawable.img_pingtuan_orderstep_1_normal,
						R.drawable.img_orderstep_2_normal,
						R.drawable.img_pingtuan_orderstep_3_normal,
						R.drawable.img_orderstep_4_normal};	
			} 
			SubmitBottomView bottomview = new SubmitBottomView(context,url, imgs, title);
			LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_main.addView(bottomview,llp6);
			
			// Runs last because the async response writes into addressview, payitem and itemdata,
			// which are all created above.
			getdefaultaddress(); 

		}
		/**
		 * Fetches the default address and fills the address view. If the response carries a Data
		 * object, its XiangHuoBiAmount becomes the wallet balance; otherwise the balance is 0. It
		 * then replays the quantity callback so the wallet cap is worked out from the loaded
		 * state. A JSONException is printed, and the steps after the failing read are skipped.
		 */
		private void getdefaultaddress(){
			MYunApi.receivergetcustomerdefaultaddress(new MYunRequestCallback<JSONObject>(){
				@Override
				public void onSuccess(JSONObject result) {
					try {
						// Body is parsed first, so a response without it throws before the wallet
						// and cap are updated.
						ItemView.this.receiverdata = JsonHelp.json2Bean(result.getString("Body"), AddressModel.class);
						ItemView.this.addressview.setData(receiverdata);
						double xianghuoBi=0.0;
						if(result.has("Data")){
							result = result.getJSONObject("Data");
							xianghuoBi = result.getDouble("XiangHuoBiAmount");
						}
						if(payitem!=null){
							payitem.setWalletAmount(xianghuoBi);
						}
						
						// Calls the quantity callback by hand to set the first wallet cap from the
						// current quantity and price.
						buynubcallback.callback(itemdata.getBuyNub(), itemdata.price);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				@Override
				public void onFailure(String result) {
				}});
		}
		/**
		 * Recomputes the most wallet money usable after a quantity change. The self-kept count
		 * times price is used when positive; otherwise the bought count times price is used. For
		 * example, buying 3 at 10.0 with 0 kept gives 30.0, and with 2 kept gives 20.0.
		 */
		private SubmitOrderItemView.ChangeBuyNubCallBack buynubcallback = new SubmitOrderItemView.ChangeBuyNubCallBack(){ 
			@Override
			public void callback(int buynub,double price) {   
				int zlnub = itemdata.getForMeNub();
				// For an audited user (status 10) opening a join on a product with commission,
				// only a negative kept count falls back to the bought count. In that case a kept
				// count of 0 gives a cap of 0 times price, which is 0.
				if(MYunUserDataCache.getInstance().getUser()!=null&&MYunUserDataCache.getInstance().getUser().getCustomerXiangKeAudit()==10 &&data.getCommissionRate()>0 && ordertypeEnum == SubmitOrderEnum.OrderJoinFirst){
					if(payitem!=null)
						payitem.setMaxuseWallet(zlnub<0?buynub*price:zlnub*price);
				}else{ 
					if(payitem!=null){
						payitem.setMaxuseWallet(zlnub<=0?buynub*price:zlnub*price);
					}
				}
				// Keeps the share view's limits in step with the new quantity on package forms.
				if(shape!=null)
					shape.onNubChange(itemdata.getBuyNub());
			} 
		};
		/**
		 * Only acts in tab mode once the package tab exists: it switches to index 1 and moves the
		 * requested quantity into that tab's item view.
		 */
		private SubmitOrderItemView.OnForMeNubMaxCallBack onForMeNubMaxCallBack = new SubmitOrderItemView.OnForMeNubMaxCallBack(){
			@Override
			public void callback(int buynub) {
				if(vp_main!=null && scbt!=null){
					vp_main.setCurItem(1); 
					scbt.itemdata.setBuyNub(buynub);
				}
			}
			 
		}; 
	}
	
	/**
	 * Checks the address and quantity, then builds the order request. Join types that take part in
	 * an existing group clear the body and use the join-order API, then return. All other types
	 * fall through to the create-order API with an OrderType of 0, 5 or 3 and type-specific
	 * extras. Both success paths either pay the remaining amount or, when nothing is left to pay,
	 * go straight to the success page.
	 */
	private SubmitOrderCallBack submitOrderCallBack = new SubmitOrderCallBack(){ 
		@Override
		public void callBack(final SubmitOrderEnum ordertype,final ItemView itemView, final double xianghuobi, final double lastpay, final String paytype) {
			// An address with SysNo 0 counts as no address.
			if(itemView.receiverdata==null||itemView.receiverdata.getSysNo()==0){
				UIHelper.ToastMessage(context, "请选择地址");
				return;
			}
			if(itemView.itemdata.getBuyNub()<1){
				UIHelper.ToastMessage(context, "请输入购买数量");
				return;
			}
			// Recorded before any request, so the later redirect uses this form's type and not the
			// type the screen was opened with.
			SubmitOrderActivity.this.ordertypeEnum= ordertype; 
			Map<String, Object> body = new HashMap<String, Object>();  
			body.put("CustomerNo", MYunUserDataCache.getInstance().getUser().getCustomerNo());
			
			SubmitOrderItemModel orderitem = new SubmitOrderItemModel();
			orderitem.setProductGroupSysNo(itemView.itemdata.data.getProductSysno());
			// Only the first SKU of the product is ever ordered.
			orderitem.setSkuSysNo(itemView.itemdata.data.getSkus().get(0).getSkuSysNo());
			orderitem.setUnitPrice(itemView.itemdata.price);
			orderitem.setQuantity(itemView.itemdata.getBuyNub());
			List<SubmitOrderItemModel> items = new ArrayList<SubmitOrderItemModel>();
			items.add(orderitem);
			body.put("OrderItems", items);
			body.put("OrderSource", 1);
			body.put("PCDCode", itemView.receiverdata.getPCDCode());
			body.put("PCDDescription", itemView.receiverdata.getPCDDescription());
			body.put("ReceiverCellPhone", itemView.receiverdata.getReceiverCellPhone());
			body.put("ReceiverId", itemView.receiverdata.getSysNo());
			body.put("ReceiverName", itemView.receiverdata.getReceiverName());
			body.put("ShippingAddress", itemView.receiverdata.getAddress());
			body.put("XiangHuoBiAmount", xianghuobi);
			body.put("OrderPaymentType", paytype);
			  
			// A type matching none of the branches still reaches the create call below, with no
			// OrderType in the body.
			if(ordertypeEnum == SubmitOrderEnum.OrderSingle){
				body.put("OrderType", 0);
			}else if(ordertypeEnum == SubmitOrderEnum.OrderJoinFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinZoneFirst){
				body.put("OrderType",5);   
				// Free-to-first sends GrouponType 1 and no commission flag. Other starting joins
				// send the flag, set to true only for a commission product and an audited user,
				// the same test buynubcallback uses.
				if(ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst){
					body.put("GrouponType",1);
				}else if(data.getCommissionRate()>0 && MYunUserDataCache.getInstance().getUser().getCustomerXiangKeAudit()==10)
					body.put("IsCalcCommissionRate",true); 
				else
					body.put("IsCalcCommissionRate",false);
				// The self-kept and per-person limits come from the item view's entries.
				body.put("LimitGouponCount", itemView.itemdata.getForMeNub());
				body.put("EveryLimitGouponCount", itemView.itemdata.getXLNub());

			}else if(ordertypeEnum == SubmitOrderEnum.OrderJoin || ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFree ||ordertypeEnum == SubmitOrderEnum.OrderJoinZone||ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuan){
				// The join API takes a different body, so the address and item fields put above
				// are dropped and only its own keys are rebuilt.
				body.clear();
				body.put("CustomerNo", MYunUserDataCache.getInstance().getUser().getCustomerNo());
				body.put("GrouponSysNo", GrouponSysNo);
				body.put("OrderSysNo", OrderSysNo);
				body.put("Quantity", itemView.itemdata.getBuyNub());  
				body.put("ReceiveAddressSysNo", itemView.receiverdata.getSysNo()); 
				body.put("UnitPrice", itemView.itemdata.price);
				body.put("XiangHuoBiAmount", xianghuobi); 

				MYunApi.ordergetgrouponorder(body, new MYunRequestCallback<SubmitBackOrderModel>(){ 
					@Override
					public void onSuccess(SubmitBackOrderModel result) {
						SubmitOrderActivity.this.order = result;
						// The order is tagged with the group number so the invite page's packageid
						// points at the group that was joined.
						order.setOtherID(SubmitOrderActivity.this.GrouponSysNo);
						if(lastpay>0){
							if(paytype.equals("alipay")){
								toalipay(lastpay,result.getOrderID());
							}else if(paytype.equals("wxpay")){
								towxpay(lastpay,result.getOrderID());
							}
						}else{
							gotopaysuccess(true);
						}
					} 
					@Override
					public void onFailure(String result) {
						UIHelper.ToastMessage(context, result);
					}});
				// Returns so that the create-order call below is not made as well.
				return;
			}else if(ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuanFirst){
				// A one-yuan start fixes both the self-kept and per-person limits at 1 and sends
				// the quantity as the group size.
				body.put("OrderType",5);   
				body.put("GrouponType",3);  
				body.put("GrouponQuantity",itemView.itemdata.getBuyNub()); 
				body.put("LimitGouponCount", 1);
				body.put("EveryLimitGouponCount", 1);

			}else if(ordertypeEnum == SubmitOrderEnum.OrderGroup || ordertypeEnum == SubmitOrderEnum.OrderGroupForPresent || ordertypeEnum == SubmitOrderEnum.OrderGroupForPresentLadder){
				// Only the ladder variant adds GrouponType -3; the plain and present package types
				// send OrderType 3 alone.
				body.put("OrderType",3);   
				if(ordertypeEnum == SubmitOrderEnum.OrderGroupForPresentLadder){
					body.put("GrouponType",-3);  
				}

				Map<String, Object> packageOrderCreator = new HashMap<String, Object>();
				// Saved before the share checks, so a rejected attempt still leaves soliType set;
				// gotopaysuccess later reads it.
				soliType = itemView.shape.getSelectType();
				if(itemView.shape.getSelectType() == 1){
					if(itemView.shape.tv_DeliveryTime.getText().toString().equals("") || itemView.shape.tv_ShapeEndTime.getText().toString().equals("")){
						UIHelper.ToastMessage(context, "请选择分享或者发货时间");
						return;
					}
					// A field that is not 1 to 9 digits (empty, say, or too long for an int) counts as
					// out of range (-1 kept, 0 per person), not as a crash.
					String zltext = itemView.shape.et_zlnub.getText().toString();
					int zlnub = !StringUtil.isNumeric(zltext) || zltext.length() > 9 ? -1 : Integer.parseInt(zltext);
					// The kept count must be between 0 and one less than the quantity. With a
					// quantity of 10, a kept count of 9 passes and 10 is rejected.
					if(zlnub<0 || zlnub+1>itemView.itemdata.getBuyNub()){
						UIHelper.ToastMessage(context, "自留数量不得小于0或者大于等于购买数量");
						return;
					}
					String xltext = itemView.shape.et_xlnub.getText().toString();
					int xlnub = !StringUtil.isNumeric(xltext) || xltext.length() > 9 ? 0 : Integer.parseInt(xltext);
					// Each person's limit must be between 1 and what is left after the kept count.
					// With a quantity of 10 and 4 kept, it must be 1 to 6.
					if(xlnub<1 || xlnub>itemView.itemdata.getBuyNub()-zlnub){
						UIHelper.ToastMessage(context, "限领数量不得小于1或者大于剩余数量");
						return;
					}
					packageOrderCreator.put("EstimateDeliveryDate",itemView.shape.tv_DeliveryTime.getText().toString());  
					packageOrderCreator.put("PerCustomerBuyLimit",xlnub);
					packageOrderCreator.put("RetentionQuantity",zlnub);
					packageOrderCreator.put("ShareEndDate",itemView.shape.tv_ShapeEndTime.getText().toString());
					packageOrderCreator.put("ShareType",1);
				}else{
					packageOrderCreator.put("ShareType",2);
				}

				// Any select type other than 1 sends ShareType 2 and no dates or limits.
				body.put("PackageOrderCreator",packageOrderCreator);
			} 
			// A paytype that is neither alipay nor wxpay, with money still owed, starts no payment
			// and does not leave the screen.
			MYunApi.ordercreateorder(body, new MYunRequestCallback<SubmitBackOrderModel>(){

				@Override
				public void onSuccess(SubmitBackOrderModel result) {
					SubmitOrderActivity.this.order = result; 
					if(lastpay>0){
						if(paytype.equals("alipay")){
							toalipay(lastpay,result.getOrderID());
						}else if(paytype.equals("wxpay")){
							towxpay(lastpay,result.getOrderID());
						}
					}else{
						gotopaysuccess(true);
					}
				} 
				@Override
				public void onFailure(String result) {
					UIHelper.ToastMessage(context, result);
				}});
		}
	 

	}; 

	
	
	
	/**
	 * Implemented only by submitOrderCallBack; each ItemView's pay view calls it through the
	 * ItemView constructor.
	 */
	public interface SubmitOrderCallBack { 
		/**
		 * @param ordertype 订单类型
		 * @param itemView 当前ItemView参数
		 * @param lastpay 还需支付
		 * @param xianghuobi 使用香活币付的钱
		 * @param paytype 支付方式
		 * */
		public void callBack(SubmitOrderEnum ordertype, ItemView itemView, double xianghuobi, double lastpay,String paytype);
	}
	
 

	/**
	 * Read only by gotopaysuccess, for package types; any value other than 1 or 2 opens no page
	 * there.
	 */
	private int soliType=0;//赠送形式 1-分享领取赠品 2-发货时领取赠品 ,包团下单才有
 
	/**
	 * Builds the Alipay request and starts it. The result comes back as a message on this handler,
	 * so it is handled on the thread that created the handler. A 9000 status counts as paid, and
	 * 8000 and every other status go to the unpaid route, with a toast for each.
	 */
	private void toalipay(double price,final int orderId){ 
		@SuppressLint("HandlerLeak")
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				PayResult payResult = new PayResult((String) msg.obj); 
				String resultStatus = payResult.getResultStatus();  
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show(); 
					gotopaysuccess(true);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中,", Toast.LENGTH_SHORT).show();
					gotopaysuccess(false);
				} else { 
					Toast.makeText(context, payResult.getMemo(), Toast.LENGTH_SHORT).show();
					gotopaysuccess(false);
				} 
			}
		};
		AliPay aliPay = new AliPay((Activity) context);
		// The trade number joins the customer number, order ID, a literal 0 and a random suffix
		// with underscores. For example, customer 15, order 202 and token 37 give 15_202_0_37.
		String out_trade_no = MYunUserDataCache.getInstance().getUser().getCustomerNo()//用户id
				+ "_"
				+ orderId
				+ "_"
				+ "0"
				+ "_"
				+ getTokenKey();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("out_trade_no", out_trade_no);
		maps.put("subject", "订单：" + orderId);
		maps.put("body","订单：" +  orderId);
		maps.put("price", String.valueOf(price));
		maps.put("mHandler", mHandler);
		maps.put("notifyurl","http://shop.example/pay/alipay/appresultnotify.aspx");
		aliPay.setDataMap(maps);
		aliPay.toPay();
	}

	/**
	 * Starts WeChat payment with the same trade-number format as toalipay. Here the price goes in
	 * as a whole number of cents, and the outcome comes back later through the com.wxpay_success
	 * event in onChange.
	 */
	private void towxpay(double price,final int orderId){ 
		BigDecimal pricedec = new BigDecimal(String.valueOf(price)); 
		WXPay wxPay = new WXPay(msgApi);
		String out_trade_no = MYunUserDataCache.getInstance().getUser().getCustomerNo()//用户id
				+ "_"
				+ orderId
				+ "_"
				+ "0"
				+ "_"
				+ getTokenKey();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("out_trade_no", out_trade_no);
		maps.put("subject", "订单：" + orderId);
		maps.put("body", "订单:"+orderId);
		maps.put("notifyurl","http://shop.example/pay/wxpay/appresultnotify.aspx");
		// Converting through the decimal string keeps cents exact. For example, 12.34 becomes
		// 1234, whereas 12.34 * 100 in double arithmetic gives 1233.9999999999998. Anything below
		// a cent is truncated by longValue.
		maps.put("price", (int)pricedec.multiply(new BigDecimal("100")).longValue());
		wxPay.setDataMap(maps);
		wxPay.toPay();
	}

	/**
	 * Picks the web page to open from the order type, soliType and whether payment completed, then
	 * closes this screen. Group and join pages use the order's other ID as packageid, while single
	 * and unpaid orders use the order ID.
	 */
	private void gotopaysuccess(boolean paysuccess){
		int uid = MYunUserDataCache.getInstance().getUser().getCustomerNo(); 
		if(paysuccess){
			if(ordertypeEnum == SubmitOrderEnum.OrderJoinFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinZoneFirst || ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuanFirst){
				UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/pintuan-start.html?packageid=%s&uid=%s&source=1",order.getOtherID(),uid));
			}else if(ordertypeEnum == SubmitOrderEnum.OrderJoin || ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFree||ordertypeEnum == SubmitOrderEnum.OrderJoinFirstFreeToFirst ||ordertypeEnum == SubmitOrderEnum.OrderJoinZone || ordertypeEnum == SubmitOrderEnum.OrderJoinOneYuan){
				UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/pintuan-invite.html?packageid=%s&uid=%s&source=1",order.getOtherID(),uid));
			}else if(ordertypeEnum == SubmitOrderEnum.OrderSingle){
				UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/my-booking-detail.html?orderid=%s&uid=%s&source=1",order.getOrderID(),uid));
			}else if(ordertypeEnum == SubmitOrderEnum.OrderGroup || ordertypeEnum == SubmitOrderEnum.OrderGroupForPresent||ordertypeEnum == SubmitOrderEnum.OrderGroupForPresentLadder){
				// For package types, soliType 1 and 2 open different pages; any other value opens
				// nothing, but the screen still closes.
				if(soliType==1)
					UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/baotuan-songli.html?packageid=%s&uid=%s&source=1",order.getOtherID(),uid));
				else if(soliType==2)
					UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/baotuan-end.html?packageid=%s&uid=%s&source=1",order.getOtherID(),uid));
			}
		}else{
			// When unpaid, the present and present-ladder package types show the group booking
			// page, and all other types show the order detail page.
			if(ordertypeEnum == SubmitOrderEnum.OrderGroupForPresent || ordertypeEnum == SubmitOrderEnum.OrderGroupForPresentLadder){
				UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/my-booking-group.html?packageid=%s&uid=%s&source=1",order.getOtherID(),uid));

			}else
				UIHelper.toActivityCommon(context, WebViewActivity.class,String.format("http://shop.example/page/my-booking-detail.html?orderid=%s&uid=%s&source=1",order.getOrderID(),uid));
		}
		// Runs on every path, so each payment outcome leaves the confirmation screen.
		this.finish();
	}
	/**
	 * Handles the two events listed in getObserverEventType. A chosen address is copied into every
	 * ItemView that exists, so all tabs share it. A WeChat result routes through gotopaysuccess.
	 */
	@Override
	protected void onChange(String eventType, Object data) {
		if(eventType=="com.selectaddress"){
			if(scmain!=null){
				scmain.receiverdata = (AddressModel) data;
				scmain.addressview.setData(scmain.receiverdata);
			}
			if(scpt!=null){
				scpt.receiverdata = (AddressModel) data;
				scpt.addressview.setData(scpt.receiverdata);
			}
			if(scbt!=null){
				scbt.receiverdata = (AddressModel) data;
				scbt.addressview.setData(scbt.receiverdata);
			}
		}else if(eventType=="com.wxpay_success"){
			WXPayMessage message = (WXPayMessage) data;
			// Code 0 counts as paid. Codes 1 and 2 get their own toasts, and every non-zero code
			// goes to the unpaid route.
			if(message.getCode() == 0){  
				gotopaysuccess(true);
			}else{
				if(message.getCode() == 1){ 
					UIHelper.ToastMessage(context, "发生错误，请重试");
				}else if(message.getCode() == 2){
					UIHelper.ToastMessage(context, "已取消");

				}
				gotopaysuccess(false);
			} 
		} 
	} 

	/**
	 * These names must match the strings tested in onChange, or events will not reach it.
	 */
	@Override
	protected String[] getObserverEventType() { 
		return new String[]{"com.selectaddress","com.wxpay_success"};
	}

	/** 订单号中附加的随机数 */
	private int getTokenKey() {
		// A new generator on each call returns 0 to 9999, so repeat suffixes for the same order
		// are possible.
		Random rand = new Random();
		return rand.nextInt(10000);
	}  
	 
}
