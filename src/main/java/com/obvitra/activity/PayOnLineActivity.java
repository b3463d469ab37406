/*
 * Shows a payment screen for one order, where the user picks Alipay or WeChat Pay and pays the
 * amount passed in; the WeChat row is built but hidden. onCreate reads the order id and amount
 * from the intent extras, builds the whole layout in code through getView, and registers the
 * WeChat API. onClick keeps the two checkboxes mutually exclusive. On submit it routes to toalipay
 * or towxpay, each of which builds a parameter map with a generated trade number and hands it to
 * the matching pay helper. Alipay results come back through a Handler created for each payment,
 * WeChat results arrive as an observer event in onChange, and both success paths end in
 * gotopaysuccess.
 */
package com.obvitra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.obmessage.WXPayMessage;
import com.obvitra.observer.JEventSubject;
import com.obvitra.pay.alipay.AliPay;
import com.obvitra.pay.alipay.PayResult;
import com.obvitra.pay.wxpay.WXPay;
import com.obvitra.utils.SpannableStringBuilderHelp;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 在线支付
 */
public class PayOnLineActivity extends Base implements View.OnClickListener {
	private Context context;
	private RelativeLayout view;
	/**
	 * The order id and amount come only from the intent extras "orderid" and "amount"; they are
	 * read once in onCreate and reused by every payment attempt.
	 */
	private int orderid;
	private double amount;

	/**
	 * These act as radio-style flags: only their checked state is read, and clicks go to the
	 * enclosing rows rather than to the boxes.
	 */
	private CheckBox cb_alipay;
	private CheckBox cb_wxpay;

	/**
	 * Created when the activity is constructed, registered with the app id in onCreate, then
	 * handed to each WXPay instance.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// A missing extra makes the activity call finish, and the field keeps its default of 0.
		if (bundle != null && bundle.containsKey("orderid")) {
			this.orderid = bundle.getInt("orderid");
		} else {
			this.finish();
		}

		if (bundle != null && bundle.containsKey("amount")) {
			this.amount = bundle.getDouble("amount");
		} else {
			this.finish();
		}
		// All views are built with the shared Base instance as their context, and toalipay later
		// casts that same object to Activity for AliPay.
		this.context = Base.getInstance();
		View v = getView();
		// A view can have only one parent, so it is detached from any existing parent before
		// setContentView, which would otherwise throw.
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	private View getView() {
		// Lays out a fixed header with a scroll view below it; every size goes through Axis.scaleX
		// so the layout follows the screen width.
		view = new RelativeLayout(this.context);
		view.setBackgroundColor(0xffffffff);
		HeaderView headview = new HeaderView(this.context, true, 0, "支付订单", 50, 0xffffffff, "", 50, 0xffffffff);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
		ScrollView sc_main = new ScrollView(this.context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the header height, scaleX(132), so the scrolling content starts
		// right under the header.
		rlp.topMargin = Axis.scaleX(132);
		view.addView(sc_main, rlp);
		LinearLayout ll_main = new LinearLayout(this.context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER);
		sc_main.addView(ll_main);
		LinearLayout ll_title = new LinearLayout(this.context);
		ll_title.setOrientation(LinearLayout.HORIZONTAL);
		ll_title.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(130));
		ll_main.addView(ll_title, llp);
		ImageView iv_img = new ImageView(this.context);
		iv_img.setImageResource(R.drawable.icon_submitpay);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(Axis.scaleX(39), Axis.scaleX(56));
		llp1.leftMargin = Axis.scaleX(20);
		ll_title.addView(iv_img, llp1);
		TextView tv_value = new TextView(this.context);
		tv_value.setTextColor(0xff535353);
		tv_value.setTextSize(Axis.scaleTextSize(48));
		tv_value.setText("在线支付");
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp2.leftMargin = Axis.scaleX(20);
		ll_title.addView(tv_value, llp2);
		View v_line = new View(this.context);
		v_line.setBackgroundColor(0xffededed);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ll_main.addView(v_line, llp3);
		// 支付宝
		LinearLayout ll_title1 = new LinearLayout(this.context);
		ll_title1.setOrientation(LinearLayout.HORIZONTAL);
		ll_title1.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(230));
		ll_main.addView(ll_title1, llp4);
		// Tags, not view identity, tell onClick which row or button was pressed: "alipay", "wxpay"
		// or "submit".
		ll_title1.setTag("alipay");
		ll_title1.setOnClickListener(this);
		cb_alipay = new CheckBox(context);
		// Alipay starts selected, so tapping submit at once pays with Alipay; setClickable(false)
		// lets taps on the box fall through to the row's listener.
		cb_alipay.setChecked(true);
		cb_alipay.setClickable(false);
		cb_alipay.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		cb_alipay.setBackgroundResource(R.drawable.btn_paycheckstyle);
		LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(Axis.scaleX(50), Axis.scaleX(50));
		llp5.leftMargin = Axis.scaleX(50);
		ll_title1.addView(cb_alipay, llp5);
		ImageView iv_img1 = new ImageView(this.context);
		iv_img1.setImageResource(R.drawable.icon_submitalipay);
		LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(Axis.scaleX(136), Axis.scaleX(136));
		llp6.leftMargin = Axis.scaleX(20);
		ll_title1.addView(iv_img1, llp6);
		TextView tv_value1 = new TextView(this.context);
		tv_value1.setTextColor(0xff838383);
		tv_value1.setTextSize(Axis.scaleTextSize(48));
		tv_value1.setText("支付宝");
		LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp7.leftMargin = Axis.scaleX(20);
		ll_title1.addView(tv_value1, llp7);
		View v_line1 = new View(this.context);
		v_line1.setBackgroundColor(0xffededed);
		LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ll_main.addView(v_line1, llp8);
		// 微信支付（隐藏）
		LinearLayout ll_title2 = new LinearLayout(this.context);
		// GONE means the WeChat row takes no space and cannot be tapped, so cb_wxpay stays
		// unchecked unless code changes it.
		ll_title2.setVisibility(View.GONE);
		ll_title2.setOrientation(LinearLayout.HORIZONTAL);
		ll_title2.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(230));
		ll_main.addView(ll_title2, llp9);
		ll_title2.setTag("wxpay");
		ll_title2.setOnClickListener(this);
		cb_wxpay = new CheckBox(context);
		cb_wxpay.setChecked(false);
		cb_wxpay.setClickable(false);
		cb_wxpay.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		cb_wxpay.setBackgroundResource(R.drawable.btn_paycheckstyle);
		LinearLayout.LayoutParams llp10 = new LinearLayout.LayoutParams(Axis.scaleX(50), Axis.scaleX(50));
		llp10.leftMargin = Axis.scaleX(50);
		ll_title2.addView(cb_wxpay, llp10);
		ImageView iv_img2 = new ImageView(this.context);
		iv_img2.setImageResource(R.drawable.icon_submitwx);
		LinearLayout.LayoutParams llp11 = new LinearLayout.LayoutParams(Axis.scaleX(136), Axis.scaleX(136));
		llp11.leftMargin = Axis.scaleX(20);
		ll_title2.addView(iv_img2, llp11);
		TextView tv_value2 = new TextView(this.context);
		tv_value2.setTextColor(0xff838383);
		tv_value2.setTextSize(Axis.scaleTextSize(48));
		tv_value2.setText("微信支付");
		LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp12.leftMargin = Axis.scaleX(20);
		ll_title2.addView(tv_value2, llp12);
		View v_line2 = new View(this.context);
		v_line2.setBackgroundColor(0xffededed);
		LinearLayout.LayoutParams llp13 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ll_main.addView(v_line2, llp13);

		TextView tv_amount = new TextView(this.context);
		tv_amount.setTextColor(0xff838383);
		tv_amount.setGravity(Gravity.CENTER);
		tv_amount.setTextSize(Axis.scaleTextSize(48));
		SpannableStringBuilder sbprice = new SpannableStringBuilder("实付金额  ¥ " + StringUtil.changePriceToString(this.amount));
		// Highlights from index 6 to the end: the label is four characters plus two spaces, so
		// index 6 is the ¥ sign, and the colour covers the sign and the price.
		sbprice = SpannableStringBuilderHelp.hightColor(sbprice, 0xff3daf2c, 6, sbprice.length());
		tv_amount.setText(sbprice);
		LinearLayout.LayoutParams llp14 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp14.topMargin = Axis.scaleX(100);
		ll_main.addView(tv_amount, llp14);

		TextView tv_submit = new TextView(this.context);
		tv_submit.setText("支付");
		tv_submit.setGravity(Gravity.CENTER);
		tv_submit.setTextColor(0xffffffff);
		tv_submit.setTextSize(Axis.scaleTextSize(48));
		tv_submit.setBackgroundResource(R.drawable.btn_greenyjjx);
		tv_submit.setTag("submit");
		tv_submit.setOnClickListener(this);
		LinearLayout.LayoutParams llp15 = new LinearLayout.LayoutParams(Axis.scaleX(840), Axis.scaleX(130));
		llp15.topMargin = Axis.scaleX(30);
		ll_main.addView(tv_submit, llp15);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Every view given this listener has a tag set in getView, so getTag returns a value for
		// each of them.
		String tag = v.getTag().toString();
		if (tag.equals("alipay")) {
			// Tapping a row flips its own box and clears the other, so at most one is checked;
			// both can end up unchecked, and then submit does nothing.
			cb_alipay.setChecked(cb_alipay.isChecked() ? false : true);
			cb_wxpay.setChecked(false);
		} else if (tag.equals("wxpay")) {
			cb_alipay.setChecked(false);
			cb_wxpay.setChecked(cb_wxpay.isChecked() ? false : true);
		} else if (tag.equals("submit")) {
			// Alipay is checked first, but because each row clears the other, only one branch can
			// apply.
			if (cb_alipay.isChecked()) {
				this.toalipay(this.amount, this.orderid);
			} else if (cb_wxpay.isChecked()) {
				this.towxpay(this.amount, this.orderid);
			}
		}
	}

	private void gotopaysuccess() {
		// 刷新
		JEventSubject.getInstance().notifyObserver("com.refresh_web", "");
		this.finish();
	}

	private void toalipay(double price, int orderId) {
		// A new Handler is made for each payment; AliPay receives it through the map under
		// "mHandler", and msg.obj is cast to the raw result string that PayResult parses.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayOnLineActivity.this.context, "支付成功", Toast.LENGTH_SHORT).show();
					gotopaysuccess();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// A pending result only shows a toast and keeps the screen open, leaving
						// the final outcome to the server notification.
						Toast.makeText(PayOnLineActivity.this.context, "支付结果确认中,", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayOnLineActivity.this.context, payResult.getMemo(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		AliPay aliPay = new AliPay((Activity) this.context);
		// The trade number joins the customer number, the order id, a literal 0 and a random key
		// from 0 to 9999 with underscores. For example, customer C1, order 42 and key 317 give
		// C1_42_0_317, so repeated attempts on one order usually get different numbers.
		String out_trade_no = MYunUserDataCache.getInstance().getUser().getCustomerNo() + "_" + orderId + "_" + "0" + "_" + this.getTokenKey();
		Map<String, Object> maps = new HashMap<>();
		maps.put("out_trade_no", out_trade_no);
		maps.put("subject", "订单：" + orderId);
		maps.put("body", "订单：" + orderId);
		// Alipay gets the price as the decimal string from String.valueOf, so 12.5 is sent as
		// "12.5".
		maps.put("price", String.valueOf(price));
		maps.put("mHandler", mHandler);
		maps.put("notifyurl", "http://shop.example/pay/alipay/appresultnotify.aspx");
		aliPay.setDataMap(maps);
		aliPay.toPay();

	}

	// 微信支付
	private void towxpay(double price, int orderId) {
		// Built from the string form of the double so the value is the short decimal, then scaled
		// to fen below. For example, 12.5 × 100 gives 1250, and intValue drops any fraction left
		// after scaling, so 0.015 gives 1.
		BigDecimal pricedec = new BigDecimal(String.valueOf(price));
		WXPay wxPay = new WXPay(msgApi);
		// Uses the same trade number scheme as Alipay, with a fresh random key on each call.
		String out_trade_no = MYunUserDataCache.getInstance().getUser().getCustomerNo() + "_" + orderId + "_" + "0" + "_" + this.getTokenKey();
		Map<String, Object> maps = new HashMap<>();
		// 商户订单号
		maps.put("out_trade_no", out_trade_no);
		maps.put("subject", "订单：" + orderId);
		maps.put("body", "订单:" + orderId);
		// 需要回调服务端地址
		maps.put("notifyurl", "http://shop.example/pay/wxpay/appresultnotify.aspx");
		// 单位为：分
		maps.put("price", pricedec.multiply(new BigDecimal("100")).intValue());
		wxPay.setDataMap(maps);
		wxPay.toPay();
	}

	private int getTokenKey() {
		Random random = new Random();
		// nextInt(10000) returns 0 through 9999, and a new Random is created on each call.
		return random.nextInt(10000);
	}

	@Override
	protected void onChange(String eventType, Object data) {
		// Only the WeChat result event is handled: code 0 closes the screen as paid, codes 1 and 2
		// show a toast and keep it open, and any other code is ignored.
		if ("com.wxpay_success".equals(eventType)) {
			WXPayMessage message = (WXPayMessage) data;
			if (message.getCode() == 0) {
				// 微信端
				gotopaysuccess();
			} else if (message.getCode() == 1) {
				UIHelper.ToastMessage(context, "发生错误，请重试");
			} else if (message.getCode() == 2) {
				UIHelper.ToastMessage(context, "已取消");
			}
		}
	}

	@Override
	protected String[] getObserverEventType() {
		// Returns the single event type that onChange checks for.
		return new String[] { "com.wxpay_success" };
	}
}
