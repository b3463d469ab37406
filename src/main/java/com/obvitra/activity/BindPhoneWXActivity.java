/*
 * Builds, entirely in code, a form that binds a phone number and password to the current account,
 * along with a hometown and a current city, then sends them to the server. Tapping "发送" asks
 * MYunApi for a captcha and starts a one-second Handler countdown that re-enables sending once it
 * ends. The hometown and city rows open province/city pickers whose callbacks fill hometownIds,
 * hometownString and cityString. The same fields can instead be prefilled from the cached user
 * when logged in. The bind button validates the inputs, reads those fields, calls
 * bindCustomerBasicInfo, and on a true result copies the values into the cached user and closes.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.alert.SelectPCityPopuWindow;
import com.obvitra.alert.SelectPCityPopuWindow.AddressSubmitCallBack;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.ChoiceItem;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;

/**
 * 
 * 微信绑定手机Activity
 * 
 */
public class BindPhoneWXActivity extends Base implements OnClickListener {
	/**
	 * Root of the screen: it holds the header and the form column, and getView returns it.
	 */
	private RelativeLayout view;
	/**
	 * The submit handler reads these four inputs. Each notice label stays GONE until its check
	 * fails and goes GONE again when the check passes.
	 */
	private EditText ed_mobile, ed_captcha, ed_password, ed_passwordagain;
	private TextView tv_getcaptcha, tv_moblie_notice, tv_password_notice,
			tv_passwordagain_notice, tv_city, tv_hometown;
	/**
	 * Each picker is created on the first tap of its row and reused on later taps.
	 */
	private SelectPCityPopuWindow mCityPopuWindow, mHometownPopuWindow;
	/**
	 * Names are stored as "province-city" and hometownIds holds the matching ids. Each field stays
	 * null until a picker callback or the prefill sets it, and the submit treats null as "not
	 * chosen yet".
	 */
	private String cityString, hometownIds, hometownString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		View v = getView();
		// The view is new, so it normally has no parent. Detaching anyway stops setContentView
		// from throwing, since a View that already has a parent cannot be added again.
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}

	/**
	 * Lays out a header 132 scaled units tall, then a vertical column of rows. Each row is 148
	 * units tall and separated from the next by a 2-unit divider.
	 */
	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		// 创建主页头布局
		HeaderView headview = new HeaderView(context, true, 0, "绑定手机", 50,
				Color.WHITE, "跳过", 47, Color.WHITE);
		// Back leaves the binding flow for the login screen and closes the current Base instance.
		headview.setOnBackClickListener(new OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				UIHelper.toActivityCommon(context, LoginActivity.class);
				Base.getInstance().finish();
			}
		});
		view.addView(headview, new LayoutParams(LayoutParams.MATCH_PARENT,
				Axis.scaleX(132)));
		// This relies on HeaderView tagging its right label "tv_right", because findViewWithTag
		// returns null otherwise. "跳过" closes the screen without binding and without opening the
		// login screen.
		headview.findViewWithTag("tv_right").setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Base.getInstance().finish();
					}
				});
		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams ll_main_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the header height so the column starts just below the header in
		// the RelativeLayout, so change both values together.
		ll_main_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(ll_main, ll_main_params);
		LinearLayout ll_moblie = new LinearLayout(context);
		ll_moblie.setGravity(Gravity.CENTER_VERTICAL);
		ll_moblie.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_moblie, LayoutParams.MATCH_PARENT,
				Axis.scaleX(148));
		ed_mobile = new EditText(context);
		ed_mobile.setTextSize(Axis.scaleTextSize(38));
		ed_mobile.setTextColor(0xFF262729);
		ed_mobile.setHint("请输入手机号");
		ed_mobile.setHintTextColor(0xFF999999);
		ed_mobile.setBackgroundColor(Color.TRANSPARENT);
		ed_mobile.setPadding(0, 0, 0, 0);
		// Width 0 with weight 1 lets the input take whatever width the notice label leaves, so the
		// notice never pushes the row wider.
		LinearLayout.LayoutParams ed_mobile_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		ed_mobile_params.weight = 1;
		ll_moblie.addView(ed_mobile, ed_mobile_params);
		tv_moblie_notice = new TextView(context);
		tv_moblie_notice.setText("*请填写手机号");
		tv_moblie_notice.setTextSize(Axis.scaleTextSize(29));
		tv_moblie_notice.setTextColor(0xFFFE0C0B);
		ll_moblie.addView(tv_moblie_notice);
		tv_moblie_notice.setVisibility(View.GONE);
		View divider = new View(context);
		divider.setBackgroundColor(0xFFEEEEEE);
		ll_main.addView(divider, LayoutParams.MATCH_PARENT, Axis.scaleX(2));
		LinearLayout ll_captcha = new LinearLayout(context);
		ll_captcha.setGravity(Gravity.CENTER_VERTICAL);
		ll_captcha.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_captcha, LayoutParams.MATCH_PARENT,
				Axis.scaleX(148));
		ed_captcha = new EditText(context);
		ed_captcha.setTextSize(Axis.scaleTextSize(38));
		ed_captcha.setTextColor(0xFF262729);
		ed_captcha.setHint("请输入验证码");
		ed_captcha.setHintTextColor(0xFF999999);
		ed_captcha.setBackgroundColor(Color.TRANSPARENT);
		ed_captcha.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams ed_captcha_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		ed_captcha_params.weight = 1;
		ll_captcha.addView(ed_captcha, ed_captcha_params);

		tv_getcaptcha = new TextView(context);
		tv_getcaptcha.setText("发送");
		tv_getcaptcha.setTextSize(Axis.scaleTextSize(38));
		tv_getcaptcha.setTextColor(0xFF262729);
		tv_getcaptcha.setGravity(Gravity.CENTER);
		tv_getcaptcha.setBackgroundResource(R.drawable.btn_get_captcha);
		LinearLayout.LayoutParams tv_getcaptcha_params = new LinearLayout.LayoutParams(
				Axis.scaleX(176), Axis.scaleX(80));
		ll_captcha.addView(tv_getcaptcha, tv_getcaptcha_params);
		tv_getcaptcha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending is allowed only while canauth is true. It becomes false as the request
				// starts, so a second tap sends nothing, and true again in onFailure, so a failed
				// request leaves the button usable for an immediate retry.
				if (canauth) {
					// Only emptiness is checked here. Any non-empty text, such as "12", is sent as
					// the number.
					if (ed_mobile.getText().toString().length() == 0)
						tv_moblie_notice.setVisibility(View.VISIBLE);
					else {
						tv_moblie_notice.setVisibility(View.GONE);
						canauth = false;
						MYunApi.getCaptcha(ed_mobile.getText()
								.toString(), 4,
								new MYunRequestCallback<Boolean>() {
									@Override
									public void onSuccess(Boolean result) {
										// secNub is 60 at this point, so the label reads "60S"
										// first and the runnable takes over one second later. The
										// Boolean result is not read: any onSuccess call starts
										// the countdown and keeps sending disabled.
										tv_getcaptcha.setText(secNub + "S");
										authHandler.postDelayed(
												authrunnable, 1000);
									}

									@Override
									public void onFailure(String result) {
										canauth = true;
										UIHelper.ToastMessage(context,
												result);
									}
								});
					}
				}
			}
		});
		View divider1 = new View(context);
		divider1.setBackgroundColor(0xFFEEEEEE);
		ll_main.addView(divider1, LayoutParams.MATCH_PARENT, Axis.scaleX(2));
		LinearLayout ll_password = new LinearLayout(context);
		ll_password.setGravity(Gravity.CENTER_VERTICAL);
		ll_password.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_password, LayoutParams.MATCH_PARENT,
				Axis.scaleX(148));
		ed_password = new EditText(context);
		ed_password.setTextSize(Axis.scaleTextSize(38));
		ed_password.setTextColor(0xFF262729);
		ed_password.setHint("请输入密码");
		ed_password.setHintTextColor(0xFF999999);
		ed_password.setBackgroundColor(Color.TRANSPARENT);
		ed_password.setPadding(0, 0, 0, 0);
		// The password variation masks the typed characters. The repeat field below uses the same
		// setting.
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams ed_password_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		ed_password_params.weight = 1;
		ll_password.addView(ed_password, ed_password_params);
		tv_password_notice = new TextView(context);
		tv_password_notice.setText("*8-16位数字、大小写字母或符号组合");
		tv_password_notice.setTextSize(Axis.scaleTextSize(29));
		tv_password_notice.setTextColor(0xFFFE0C0B);
		ll_password.addView(tv_password_notice);
		tv_password_notice.setVisibility(View.GONE);
		View divider2 = new View(context);
		divider2.setBackgroundColor(0xFFEEEEEE);
		ll_main.addView(divider2, LayoutParams.MATCH_PARENT, Axis.scaleX(2));
		LinearLayout ll_passwordagain = new LinearLayout(context);
		ll_passwordagain.setGravity(Gravity.CENTER_VERTICAL);
		ll_passwordagain.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_passwordagain, LayoutParams.MATCH_PARENT,
				Axis.scaleX(148));
		ed_passwordagain = new EditText(context);
		ed_passwordagain.setTextSize(Axis.scaleTextSize(38));
		ed_passwordagain.setTextColor(0xFF262729);
		ed_passwordagain.setHint("重复密码");
		ed_passwordagain.setHintTextColor(0xFF999999);
		ed_passwordagain.setBackgroundColor(Color.TRANSPARENT);
		ed_passwordagain.setPadding(0, 0, 0, 0);
		ed_passwordagain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams ed_passwordagain_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		ed_passwordagain_params.weight = 1;
		ll_passwordagain.addView(ed_passwordagain, ed_passwordagain_params);
		tv_passwordagain_notice = new TextView(context);
		tv_passwordagain_notice.setText("*密码不一致");
		tv_passwordagain_notice.setTextSize(Axis.scaleTextSize(29));
		tv_passwordagain_notice.setTextColor(0xFFFE0C0B);
		ll_passwordagain.addView(tv_passwordagain_notice);
		tv_passwordagain_notice.setVisibility(View.GONE);
		View divider3 = new View(context);
		divider3.setBackgroundColor(0xFFEEEEEE);
		ll_main.addView(divider3, LayoutParams.MATCH_PARENT, Axis.scaleX(2));
		LinearLayout ll_hometown = new LinearLayout(context);
		ll_hometown.setGravity(Gravity.CENTER_VERTICAL);
		ll_hometown.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_hometown, LayoutParams.MATCH_PARENT,
				Axis.scaleX(148));
		// Tapping the row opens the hometown picker. The prefill further down removes this
		// listener when the profile already has a hometown.
		ll_hometown.setOnClickListener(onSelectHometownListener);
		TextView tv_hometown_title = new TextView(context);
		tv_hometown_title.setText("故乡");
		tv_hometown_title.setTextSize(Axis.scaleTextSize(38));
		tv_hometown_title.setTextColor(0xFF262729);
		LinearLayout.LayoutParams tv_hometown_title_params = new LinearLayout.LayoutParams(
				Axis.scaleX(168), LayoutParams.WRAP_CONTENT);
		ll_hometown.addView(tv_hometown_title, tv_hometown_title_params);
		tv_hometown = new TextView(context);
		tv_hometown.setText("选择省市");
		tv_hometown.setTextSize(Axis.scaleTextSize(38));
		tv_hometown.setTextColor(0xFF999999);
		LinearLayout.LayoutParams tv_hometown_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tv_hometown_params.weight = 1;
		ll_hometown.addView(tv_hometown, tv_hometown_params);
		View enter1 = new View(context);
		enter1.setBackgroundResource(R.drawable.icon_right_gray);
		LinearLayout.LayoutParams enter_params = new LinearLayout.LayoutParams(
				Axis.scaleX(22), Axis.scaleX(36));
		ll_hometown.addView(enter1, enter_params);
		View divider4 = new View(context);
		divider4.setBackgroundColor(0xFFEEEEEE);
		ll_main.addView(divider4, LayoutParams.MATCH_PARENT, Axis.scaleX(2));
		LinearLayout ll_city = new LinearLayout(context);
		ll_city.setGravity(Gravity.CENTER_VERTICAL);
		ll_city.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_city, LayoutParams.MATCH_PARENT, Axis.scaleX(148));
		// Same as the hometown row, but it opens a separate picker that stores only the names.
		ll_city.setOnClickListener(onSelectCityListener);
		TextView tv_city_title = new TextView(context);
		tv_city_title.setText("现居地");
		tv_city_title.setTextSize(Axis.scaleTextSize(38));
		tv_city_title.setTextColor(0xFF262729);
		LinearLayout.LayoutParams tv_city_title_params = new LinearLayout.LayoutParams(
				Axis.scaleX(168), LayoutParams.WRAP_CONTENT);
		ll_city.addView(tv_city_title, tv_city_title_params);
		tv_city = new TextView(context);
		tv_city.setText("选择省市");
		tv_city.setTextSize(Axis.scaleTextSize(38));
		tv_city.setTextColor(0xFF999999);
		LinearLayout.LayoutParams tv_city_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tv_city_params.weight = 1;
		ll_city.addView(tv_city, tv_city_params);
		View enter = new View(context);
		enter.setBackgroundResource(R.drawable.icon_right_gray);
		LinearLayout.LayoutParams enter_params1 = new LinearLayout.LayoutParams(
				Axis.scaleX(22), Axis.scaleX(36));
		ll_city.addView(enter, enter_params1);
		View divider5 = new View(context);
		divider5.setBackgroundColor(0xFFEEEEEE);
		ll_main.addView(divider5, LayoutParams.MATCH_PARENT, Axis.scaleX(2));
		// Prefill hometown and city from the logged-in user's profile
		if (MYunUserDataCache.getInstance().isLogin()) {
			// Hometown is prefilled only when both the description and the code are present,
			// because the bind request needs the ids as well as the text. Prefilling takes the
			// picker off the row, hides the arrow and sets the values the submit checks look for.
			if (!TextUtils.isEmpty(MYunUserDataCache.getInstance().getUser()
					.getPCDDescription())
					&& !TextUtils.isEmpty(MYunUserDataCache.getInstance()
							.getUser().getPCDCode())) {
				tv_hometown.setText(MYunUserDataCache.getInstance().getUser()
						.getPCDDescription());
				ll_hometown.setOnClickListener(null);
				tv_hometown.setTextColor(0xFF262729);
				enter1.setVisibility(View.GONE);
				hometownIds = MYunUserDataCache.getInstance().getUser()
						.getPCDCode();
				hometownString = MYunUserDataCache.getInstance().getUser()
						.getPCDDescription();
			}
			// City is prefilled from the contact address alone, because the bind request sends
			// only text for the city and no ids.
			if (!TextUtils.isEmpty(MYunUserDataCache.getInstance().getUser()
					.getContactAddress())) {
				tv_city.setText(MYunUserDataCache.getInstance().getUser()
						.getContactAddress());
				ll_city.setOnClickListener(null);
				tv_city.setTextColor(0xFF262729);
				enter.setVisibility(View.GONE);
				cityString = MYunUserDataCache.getInstance().getUser()
						.getContactAddress();
			}
		}
		TextView tv_button = new TextView(context);
		tv_button.setText("立即绑定");
		tv_button.setTextSize(Axis.scaleTextSize(38));
		tv_button.setTextColor(0xFF262729);
		tv_button.setGravity(Gravity.CENTER);
		tv_button.setBackgroundResource(R.drawable.exitbuttonstyle);
		LinearLayout.LayoutParams tv_button_params = new LinearLayout.LayoutParams(
				Axis.scaleX(840), Axis.scaleX(130));
		tv_button_params.setMargins(0, Axis.scaleX(59), 0, 0);
		ll_main.addView(tv_button, tv_button_params);
		// The first three checks all run, so every failing notice shows at once. For example, an
		// empty mobile and a 7-character password show both notices together. Only when all three
		// pass are the remaining checks made, and those stop at the first gap with a single toast.
		tv_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isfuhe = true;
				if (ed_mobile.getText().toString().length() == 0) {
					tv_moblie_notice.setVisibility(View.VISIBLE);
					isfuhe = false;
				} else
					tv_moblie_notice.setVisibility(View.GONE);
				// Only the minimum length is enforced. "1234567" (7 characters) shows the notice,
				// while "12345678" passes.
				if (ed_password.getText().toString().length() < 8) {
					tv_password_notice.setVisibility(View.VISIBLE);
					isfuhe = false;
				} else
					tv_password_notice.setVisibility(View.GONE);
				if (!ed_password.getText().toString()
						.equals(ed_passwordagain.getText().toString())) {
					tv_passwordagain_notice.setVisibility(View.VISIBLE);
					isfuhe = false;
				} else
					tv_passwordagain_notice.setVisibility(View.GONE);
				if (isfuhe) {
					// The order is hometown, then city, then captcha, so a user missing all three
					// sees only the hometown toast until it is chosen.
					if (hometownIds == null)
						UIHelper.ToastMessage(context, "请选择故乡所在省市");
					else if (cityString == null)
						UIHelper.ToastMessage(context, "请选择现居地所在省市");
					else if (ed_captcha.getText().toString().length() == 0)
						UIHelper.ToastMessage(context, "请填写验证码");
					else {
						// Sends the mobile, password and captcha, the hometown ids and names, and
						// the city text. The ids come either from the picker as "pid-cid" or from
						// the cached PCD code.
						MYunApi.bindCustomerBasicInfo(ed_mobile
								.getText().toString(), ed_password.getText()
								.toString(), ed_captcha.getText().toString(),
								hometownIds, hometownString, cityString,
								new MYunRequestCallback<Boolean>() {

									@Override
									public void onSuccess(Boolean result) {
										// Only a true result updates the cache and closes the
										// screen. A false result leaves the form open with no
										// message, while a transport or server error arrives in
										// onFailure and is shown as a toast.
										if (result) {
											UIHelper.ToastMessage(context,
													"绑定手机成功");
											// Copies the submitted values into the cached user so
											// the cache matches what the server was sent.
											MYunUserDataCache.getInstance()
													.getUser()
													.setCellPhoneNo(
															ed_mobile
																	.getText()
																	.toString());
											MYunUserDataCache.getInstance()
													.getUser()
													.setPCDCode(hometownIds);
											MYunUserDataCache.getInstance()
													.getUser()
													.setPCDDescription(
															hometownString);
											MYunUserDataCache.getInstance()
													.getUser()
													.setContactAddress(cityString);
											// This closes this activity itself, while the header
											// handlers close Base.getInstance().
											finish();
										}
									}

									@Override
									public void onFailure(String result) {
										UIHelper.ToastMessage(context, result);
									}
								});
					}
				}
			}
		});
		TextView tv_agreemen = new TextView(context);
		tv_agreemen.setText("您已阅读并同意乡货圈《服务协议》");
		tv_agreemen.setTextSize(Axis.scaleTextSize(29));
		tv_agreemen.setTextColor(0xFF262729);
		LinearLayout.LayoutParams tv_agreemen_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_agreemen_params.setMargins(0, Axis.scaleX(38), 0, 0);
		ll_main.addView(tv_agreemen, tv_agreemen_params);
		// setCompoundDrawables draws the drawable with its own bounds, so setBounds must come
		// first. Without it the 20×20 dot would have zero size.
		Drawable dot = getResources().getDrawable(R.drawable.layout_oval_green);
		dot.setBounds(0, 0, Axis.scaleX(20), Axis.scaleX(20));
		tv_agreemen.setCompoundDrawables(dot, null, null, null);
		tv_agreemen.setCompoundDrawablePadding(Axis.scaleX(15));
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the hometown picker from the bottom of the window, anchored to the tapped row.
	 */
	private View.OnClickListener onSelectHometownListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mHometownPopuWindow == null)
				mHometownPopuWindow = new SelectPCityPopuWindow(context,
						hometownCallBack);
			mHometownPopuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	};
	/**
	 * Joins the chosen ids and names with "-". For example, province id 3 with city id 27 gives
	 * hometownIds "3-27". The display text is updated and the picker is dismissed.
	 */
	private AddressSubmitCallBack hometownCallBack = new AddressSubmitCallBack() {
		@Override
		public void callBack(SelectPCityPopuWindow popuWindow,ChoiceItem p, ChoiceItem c) {
			hometownIds = p.getId() + "-" + c.getId();
			hometownString = p.getName() + "-" + c.getName();
			tv_hometown.setText(hometownString);
			tv_hometown.setTextColor(0xFF262729);
			popuWindow.dismiss();
		}
	};
	private View.OnClickListener onSelectCityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCityPopuWindow == null)
				mCityPopuWindow = new SelectPCityPopuWindow(context, cityCallBack);
			mCityPopuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	};
	/**
	 * Stores only the joined province and city names, because the city is submitted as text.
	 */
	private AddressSubmitCallBack cityCallBack = new AddressSubmitCallBack() {
		@Override
		public void callBack(SelectPCityPopuWindow popuWindow,ChoiceItem p, ChoiceItem c) {
			cityString = p.getName() + "-" + c.getName();
			tv_city.setText(cityString);
			tv_city.setTextColor(0xFF262729);
			popuWindow.dismiss();
		}
	};

	/**
	 * true means a captcha may be requested; false from the request until the countdown ends.
	 */
	private boolean canauth = true;// 控制验证码发送
	/**
	 * Seconds left in the countdown. It starts at 60 and goes back to 60 when the countdown ends,
	 * so the next request counts from 60 again.
	 */
	private int secNub = 60;
	/**
	 * Each tick subtracts one and shows the new value, then schedules the next tick a second
	 * later. From "60S" the label goes to "59S" and on down to "0S". The tick after that sees 0,
	 * shows "重发", resets secNub and sets canauth back to true, about 61 seconds after the request
	 * succeeded.
	 */
	Runnable authrunnable = new Runnable() {
		public void run() {
			if (secNub == 0) {
				secNub = 60;
				tv_getcaptcha.setText("重发");
				canauth = true;
			} else {
				secNub--;
				tv_getcaptcha.setText(secNub + "S");
				authHandler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the activity, so ticks
	 * run on the UI thread and can change tv_getcaptcha.
	 */
	Handler authHandler = new Handler();

	@Override
	protected void onDestroy() {
		// A countdown still running would tick on with the closed screen's views.
		authHandler.removeCallbacks(authrunnable);
		super.onDestroy();
	}

	/**
	 * No observer event types are declared, and any event passed in here is ignored.
	 */
	@Override
	protected void onChange(String eventType, Object data) {
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
}
