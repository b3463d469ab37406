/*
 * Builds a phone-number registration screen entirely in code and runs its sign-up flow through
 * MYunApi. getView lays out rows for number, captcha, password, repeated password, hometown and
 * current city, plus a submit button and an agreement toggle, and wires every listener before
 * onCreate installs it. Typing an 11-digit number triggers a registration lookup, the send button
 * starts a captcha request followed by a one-second countdown driven by authHandler and
 * authrunnable, and two province-city pop-ups fill hometownIds, hometownString and cityString.
 * Submit checks the agreement, the fields and those selections, registers, caches the returned
 * user, then fetches home data before closing and opening the success screen.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.alert.SelectPCityPopuWindow;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.ChoiceItem;
import com.obvitra.model.ItemForHomeRequestModel;
import com.obvitra.model.UserModel;
import com.obvitra.observer.SendNotify;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;

import org.json.JSONObject;

public class RegisterActivity extends Base {

	/**
	 * Root of the screen; getView creates a fresh one on each call and returns it.
	 */
	private RelativeLayout view;

	private TextView tv_moblie_notice;
	private TextView tv_password_notice;
	private TextView tv_passwordagain_notice;
	private TextView tv_button;
	private LinearLayout ll_registered;
	/**
	 * Gate for the captcha button: true while a request may be sent, false from a tap until the
	 * countdown ends or the send fails.
	 */
	private boolean canauth = true;
	/**
	 * Seconds left in the captcha countdown; authrunnable counts it down and resets it to 60 when
	 * it reaches zero.
	 */
	private int secNub = 60;
	private View agreeDot;
	/**
	 * Agreement state toggled by the agreement row; it starts true to match the green dot and
	 * green button drawables set in getView.
	 */
	private boolean istongyi = true;

	private TextView tv_getcaptcha;

	private EditText ed_mobile;
	private EditText ed_password;
	private EditText ed_passwordagain;

	private TextView tv_hometown;
	private TextView tv_city;
	private EditText ed_captcha;
	private SelectPCityPopuWindow mHometownPopuWindow;
	private SelectPCityPopuWindow mCityPopuWindow;
	/**
	 * Set only by hometownCallBack; submit treats null as "no hometown chosen yet".
	 */
	private String hometownIds;
	private String hometownString;
	/**
	 * Set only by cityCallBack; submit treats null as "no current city chosen yet".
	 */
	private String cityString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before getView runs, because every view below is constructed with
		// it.
		context = Base.getInstance();
		View v = getView();
		// Android refuses to add a view that already has a parent, so v is detached first if it
		// has one.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		setContentView(v);
	}

	private View getView() {

		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headview = new HeaderView(context, true, 0, "注册", 50, Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				Base.getInstance().finish();

			}
		});

		// The header is scaleX(132) tall, and ll_main gets the same top margin below, so the form
		// starts right under the header instead of beneath it.
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));

		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams ll_main_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll_main_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(ll_main, ll_main_params);

		LinearLayout ll_moblie = new LinearLayout(context);
		ll_moblie.setGravity(Gravity.CENTER_VERTICAL);
		ll_moblie.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		// Each input row is a horizontal strip scaleX(148) tall with scaleX(45) side padding; the
		// rows below repeat this pattern, separated by scaleX(2) dividers.
		ll_main.addView(ll_moblie, LayoutParams.MATCH_PARENT, Axis.scaleX(148));

		ed_mobile = new EditText(context);
		ed_mobile.setTextSize(Axis.scaleTextSize(38));
		ed_mobile.setTextColor(0xff262829);
		ed_mobile.setHint("请输入手机号");
		ed_mobile.setHintTextColor(0xff999999);
		ed_mobile.setBackgroundColor(Color.TRANSPARENT);
		ed_mobile.setPadding(0, 0, 0, 0);
		ed_mobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Zero width with weight 1 makes the field take whatever width the row's other children,
		// the notice and the registered hint, leave free.
		LinearLayout.LayoutParams ed_mobile_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ed_mobile_params.weight = 1;
		ll_moblie.addView(ed_mobile, ed_mobile_params);

		ed_mobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length filter caps input at 11, so this runs only on a full-length number. A
				// successful lookup shows the "already registered" row while the field still holds
				// that number. A failure leaves the row as it is. Any other length hides it.
				if (s.toString().length() == 11) {
					// Kept in a final local so the asynchronous callback can compare the number it
					// asked about with whatever the field holds when the answer arrives.
					final String phone = s.toString();
					MYunApi.isregister(s.toString(), new MYunRequestCallback<UserModel>() {

						@Override
						public void onSuccess(UserModel result) {
							if (phone.equals(ed_mobile.getText().toString())) {
								ll_registered.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(String result) {
						}
					});
				} else {
					ll_registered.setVisibility(View.GONE);
				}

			}
		});

		tv_moblie_notice = new TextView(context);
		tv_moblie_notice.setText("*请填写手机号");
		tv_moblie_notice.setTextSize(Axis.scaleTextSize(29));
		tv_moblie_notice.setTextColor(0xffFE0C0B);
		tv_moblie_notice.setVisibility(View.GONE);
		ll_moblie.addView(tv_moblie_notice);

		// Holds the "already registered" text and the login link; it sits in the number row to the
		// right of the field and starts hidden.
		ll_registered = new LinearLayout(context);
		ll_registered.setVisibility(View.GONE);
		ll_moblie.addView(ll_registered);

		TextView tv_registered = new TextView(context);
		tv_registered.setText("该手机号码已注册，");
		tv_registered.setTextSize(Axis.scaleTextSize(38));
		tv_registered.setTextColor(Color.GRAY);
		ll_registered.addView(tv_registered);

		TextView toLogin = new TextView(context);
		toLogin.setText("马上登录");
		toLogin.setTextSize(Axis.scaleTextSize(38));
		toLogin.setTextColor(0xff3EAF2C);
		ll_registered.addView(toLogin);
		toLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toActivityCommon(context, LoginActivity.class);
			}
		});

		View divider = new View(context);
		divider.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		LinearLayout ll_captcha = new LinearLayout(context);
		ll_captcha.setGravity(Gravity.CENTER_VERTICAL);
		ll_captcha.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_captcha, LayoutParams.MATCH_PARENT, Axis.scaleX(148));

		ed_captcha = new EditText(context);
		ed_captcha.setTextSize(Axis.scaleTextSize(38));
		ed_captcha.setTextColor(0xff262829);
		ed_captcha.setHint("请输入验证码");
		ed_captcha.setHintTextColor(0xff999999);
		ed_captcha.setBackgroundColor(Color.TRANSPARENT);
		ed_captcha.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams ed_captcha_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ed_captcha_params.weight = 1;
		ll_captcha.addView(ed_captcha, ed_captcha_params);

		tv_getcaptcha = new TextView(context);
		tv_getcaptcha.setText("发送");
		tv_getcaptcha.setTextSize(Axis.scaleTextSize(38));
		tv_getcaptcha.setTextColor(0xff262829);
		tv_getcaptcha.setGravity(Gravity.CENTER);
		tv_getcaptcha.setBackgroundResource(R.drawable.btn_get_captcha);
		// Fixed scaleX(176) by scaleX(80) size, so the label changing between the send text, "60S"
		// and the resend text does not resize the row.
		LinearLayout.LayoutParams tv_getcaptcha_params = new LinearLayout.LayoutParams(Axis.scaleX(176), Axis.scaleX(80));
		ll_captcha.addView(tv_getcaptcha, tv_getcaptcha_params);
		tv_getcaptcha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the request or the countdown runs, taps do nothing. Only an empty number is
				// refused here; its length is not checked.
				if (canauth) {
					if (ed_mobile.getText().toString().length() == 0) {
						tv_moblie_notice.setVisibility(View.VISIBLE);
					} else {
						tv_moblie_notice.setVisibility(View.GONE);
						canauth = false;
						// canauth is cleared before the request goes out, so further taps are
						// ignored while it is pending.
						MYunApi.getCaptcha(ed_mobile.getText().toString(), 4, new MYunRequestCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean result) {
								// Countdown trace: success shows "60S"; each tick one second later
								// lowers secNub and shows it (59S … 0S); the tick after "0S" sees
								// zero, resets secNub to 60, shows the resend label and re-enables
								// the button, about 61 seconds after success.
								tv_getcaptcha.setText(secNub + "S");
								authHandler.postDelayed(authrunnable, 1000);
							}

							@Override
							public void onFailure(String result) {
								// A failed send makes canauth true again so the user can tap again
								// at once.
								canauth = true;
								UIHelper.ToastMessage(context, result);
							}
						});

					}
				}
			}
		});

		View divider1 = new View(context);
		divider1.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider1, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		LinearLayout ll_password = new LinearLayout(context);
		ll_password.setGravity(Gravity.CENTER_VERTICAL);
		ll_password.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_password, LayoutParams.MATCH_PARENT, Axis.scaleX(148));

		ed_password = new EditText(context);
		ed_password.setTextSize(Axis.scaleTextSize(38));
		ed_password.setTextColor(0xff262829);
		ed_password.setHint("请输入密码");
		ed_password.setHintTextColor(0xff999999);
		ed_password.setBackgroundColor(Color.TRANSPARENT);
		ed_password.setPadding(0, 0, 0, 0);
		// The password variation masks the typed characters; the repeat field below uses the same
		// input type.
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams ed_password_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ed_password_params.weight = 1;
		ll_password.addView(ed_password, ed_password_params);

		tv_password_notice = new TextView(context);
		tv_password_notice.setText("*8-16位数字、大小写字母或符号组合");
		tv_password_notice.setTextSize(Axis.scaleTextSize(29));
		tv_password_notice.setTextColor(0xffFE0C0B);
		tv_password_notice.setVisibility(View.GONE);
		ll_password.addView(tv_password_notice);

		View divider2 = new View(context);
		divider2.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider2, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		LinearLayout ll_passwordagain = new LinearLayout(context);
		ll_passwordagain.setGravity(Gravity.CENTER_VERTICAL);
		ll_passwordagain.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_passwordagain, LayoutParams.MATCH_PARENT, Axis.scaleX(148));

		ed_passwordagain = new EditText(context);
		ed_passwordagain.setTextSize(Axis.scaleTextSize(38));
		ed_passwordagain.setTextColor(0xff262829);
		ed_passwordagain.setHint("重复密码");
		ed_passwordagain.setHintTextColor(0xff999999);
		ed_passwordagain.setBackgroundColor(Color.TRANSPARENT);
		ed_passwordagain.setPadding(0, 0, 0, 0);
		ed_passwordagain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams ed_passwordagain_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ed_passwordagain_params.weight = 1;
		ll_passwordagain.addView(ed_passwordagain, ed_passwordagain_params);

		tv_passwordagain_notice = new TextView(context);
		tv_passwordagain_notice.setText("*密码不一致");
		tv_passwordagain_notice.setTextSize(Axis.scaleTextSize(29));
		tv_passwordagain_notice.setTextColor(0xffFE0C0B);
		tv_passwordagain_notice.setVisibility(View.GONE);
		ll_passwordagain.addView(tv_passwordagain_notice);

		View divider3 = new View(context);
		divider3.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider3, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		LinearLayout ll_hometown = new LinearLayout(context);
		ll_hometown.setGravity(Gravity.CENTER_VERTICAL);
		ll_hometown.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_hometown, LayoutParams.MATCH_PARENT, Axis.scaleX(148));
		ll_hometown.setOnClickListener(onSelectHometownListener);

		TextView tv_hometown_title = new TextView(context);
		tv_hometown_title.setText("故乡");
		tv_hometown_title.setTextSize(Axis.scaleTextSize(38));
		tv_hometown_title.setTextColor(0xff262829);
		LinearLayout.LayoutParams tv_hometown_title_params = new LinearLayout.LayoutParams(Axis.scaleX(168), LayoutParams.WRAP_CONTENT);
		ll_hometown.addView(tv_hometown_title, tv_hometown_title_params);

		tv_hometown = new TextView(context);
		tv_hometown.setText("选择省市");
		tv_hometown.setTextSize(Axis.scaleTextSize(38));
		tv_hometown.setTextColor(0xff999999);
		LinearLayout.LayoutParams tv_hometown_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_hometown_params.weight = 1;
		ll_hometown.addView(tv_hometown, tv_hometown_params);

		View enter = new View(context);
		enter.setBackgroundResource(R.drawable.icon_right_gray);
		LinearLayout.LayoutParams enter_params = new LinearLayout.LayoutParams(Axis.scaleX(22), Axis.scaleX(36));
		ll_hometown.addView(enter, enter_params);

		View divider4 = new View(context);
		divider4.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider4, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		LinearLayout ll_city = new LinearLayout(context);
		ll_city.setGravity(Gravity.CENTER_VERTICAL);
		ll_city.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_city, LayoutParams.MATCH_PARENT, Axis.scaleX(148));
		ll_city.setOnClickListener(onSelectCityListener);

		TextView tv_city_title = new TextView(context);
		tv_city_title.setText("现居地");
		tv_city_title.setTextSize(Axis.scaleTextSize(38));
		tv_city_title.setTextColor(0xff262829);
		LinearLayout.LayoutParams tv_city_title_params = new LinearLayout.LayoutParams(Axis.scaleX(168), LayoutParams.WRAP_CONTENT);
		ll_city.addView(tv_city_title, tv_city_title_params);

		tv_city = new TextView(context);
		tv_city.setText("选择省市");
		tv_city.setTextSize(Axis.scaleTextSize(38));
		tv_city.setTextColor(0xff999999);
		LinearLayout.LayoutParams tv_city_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_city_params.weight = 1;
		ll_city.addView(tv_city, tv_city_params);

		View enter1 = new View(context);
		enter1.setBackgroundResource(R.drawable.icon_right_gray);
		LinearLayout.LayoutParams enter_params1 = new LinearLayout.LayoutParams(Axis.scaleX(22), Axis.scaleX(36));
		ll_city.addView(enter1, enter_params1);

		View divider5 = new View(context);
		divider5.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider5, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		tv_button = new TextView(context);
		tv_button.setText("注册");
		tv_button.setTextSize(Axis.scaleTextSize(38));
		tv_button.setTextColor(Color.WHITE);
		tv_button.setGravity(Gravity.CENTER);
		tv_button.setBackgroundResource(R.drawable.layout_rectangle_reg_green);
		LinearLayout.LayoutParams tv_button_params = new LinearLayout.LayoutParams(Axis.scaleX(840), Axis.scaleX(130));
		tv_button_params.setMargins(0, Axis.scaleX(59), 0, 0);
		ll_main.addView(tv_button, tv_button_params);

		tv_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!istongyi) {
					UIHelper.ToastMessage(context, "请确认您是否同意乡货圈《服务协议》");
				} else {
					// All three field checks below run even after one fails, so every failing
					// notice is shown at once, and each passing one is hidden again.
					boolean isfuhe = true;
					if (ed_mobile.getText().toString().length() == 0) {
						tv_moblie_notice.setVisibility(View.VISIBLE);
						isfuhe = false;
					} else {
						tv_moblie_notice.setVisibility(View.GONE);
					}
					// Only a length under 8 is refused here; the notice text is the only place a
					// range or character mix is stated.
					if (ed_password.getText().toString().length() < 8) {
						tv_password_notice.setVisibility(View.VISIBLE);
						isfuhe = false;
					} else {
						tv_password_notice.setVisibility(View.GONE);
					}
					if (!ed_password.getText().toString().equals(ed_passwordagain.getText().toString())) {
						tv_passwordagain_notice.setVisibility(View.VISIBLE);
						isfuhe = false;
					} else {
						tv_passwordagain_notice.setVisibility(View.GONE);
					}
					// The hometown, city and captcha checks run only once the three field checks
					// pass, and one at a time: the first missing item gets a toast and stops the
					// submit.
					if (isfuhe) {
						if (hometownIds == null) {
							UIHelper.ToastMessage(context, "请选择故乡所在省市");
						} else if (cityString == null) {
							UIHelper.ToastMessage(context, "请选择现居地所在省市");
						} else if (ed_captcha.getText().toString().length() == 0) {
							UIHelper.ToastMessage(context, "请填写验证码");
						} else {
							// The hometown is sent both as joined ids and as joined names, the
							// current city only as names, together with number, password and
							// captcha as typed.
							MYunApi.registerbymobile(ed_mobile.getText().toString(), ed_password.getText().toString(), ed_captcha.getText().toString(), hometownIds,
									hometownString, cityString, new MYunRequestCallback<UserModel>() {

										@Override
										public void onSuccess(final UserModel um) {
											UIHelper.ToastMessage(context, "注册成功");
											// Right after a successful registration, home data is
											// requested with this fixed query; its result is what
											// gets broadcast below.
											ItemForHomeRequestModel query = new ItemForHomeRequestModel();
											query.setAuditStatus(1);
											query.setCategorySysNo(0);
											query.setGroupStatus(2);
											query.setIsNeedMsgCount(true);
											query.setOriginPlace("");
											query.setProductName("");
											query.setIsNeedSort(false);
											query.setIsNeedSlide(false);
											MYunApi.itemforhome(query, false, new MYunRequestCallback<String>() {

												@Override
												public void onSuccess(String result) {
													// The user is cached and the screen closed here, and
													// also in onFailure below without the message count.
													MYunUserDataCache.getInstance().setUser(um);

													// The raw response string is broadcast first, then
													// "Data.MsgCount" is read from it; any parse failure
													// is swallowed, so only the message-count broadcast
													// is skipped and the screen still closes.
													SendNotify.getInstance().SendNotifyActivity("com.updateMineInfo", result);
													try {
														JSONObject json = new JSONObject(result);
														JSONObject msgnum = json.getJSONObject("Data");
														SendNotify.getInstance().SendNotifyActivity("com.setMainMsgNum", msgnum.getInt("MsgCount"));
													} catch (Exception e) {
													}
													// setResult must come before finish, or the caller
													// would not receive RESULT_REGISTERED.
													setResult(LoginActivity.RESULT_REGISTERED);
													finish();
													UIHelper.toActivityCommon(context, RegisterSuccessActivity.class);
												}

												@Override
												public void onFailure(String result) {
													// Registered all the same: logged in without the
													// message count.
													MYunUserDataCache.getInstance().setUser(um);
													// On this path the user model itself is broadcast
													// under "com.updateMineInfo", rather than the
													// response string used on success.
													SendNotify.getInstance().SendNotifyActivity("com.updateMineInfo", um);
													setResult(LoginActivity.RESULT_REGISTERED);
													finish();
													UIHelper.toActivityCommon(context, RegisterSuccessActivity.class);
												}
											});
										}

										@Override
										public void onFailure(String result) {
											UIHelper.ToastMessage(context, result);
										}
									});
						}
					}
				}

			}
		});

		// The agreement row is wrap-content and centred under the submit button, with a scaleX(38)
		// gap above it.
		LinearLayout ll_agreement = new LinearLayout(context);
		ll_agreement.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_agreement_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_agreement_params.setMargins(0, Axis.scaleX(38), 0, 0);
		ll_main.addView(ll_agreement, ll_agreement_params);

		// agreeDot is assigned later in this method, but this listener only runs on a click, after
		// getView has returned.
		ll_agreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the state and keeps the dot and the submit button in matching
				// green or gray; submit checks istongyi, not the colours.
				istongyi = !istongyi;
				if (istongyi) {
					agreeDot.setBackgroundResource(R.drawable.layout_oval_green);
					tv_button.setBackgroundResource(R.drawable.layout_rectangle_reg_green);
				} else {
					agreeDot.setBackgroundResource(R.drawable.layout_oval_gray);
					tv_button.setBackgroundResource(R.drawable.layout_rectangle_reg_gray);
				}
			}
		});

		// Added to ll_agreement first, so the dot sits to the left of the agreement text.
		agreeDot = new View(context);
		agreeDot.setBackgroundResource(R.drawable.layout_oval_green);
		LinearLayout.LayoutParams agreeDot_params = new LinearLayout.LayoutParams(Axis.scaleX(20), Axis.scaleX(20));
		agreeDot_params.setMargins(0, 0, Axis.scaleX(15), 0);
		ll_agreement.addView(agreeDot, agreeDot_params);

		TextView tv_agreement = new TextView(context);
		tv_agreement.setText("您已阅读并同意乡货圈");
		tv_agreement.setTextSize(Axis.scaleTextSize(29));
		tv_agreement.setTextColor(0xff262829);
		ll_agreement.addView(tv_agreement);

		TextView tv_agreement2 = new TextView(context);
		tv_agreement2.setText("《服务协议》");
		tv_agreement2.setTextSize(Axis.scaleTextSize(29));
		tv_agreement2.setTextColor(0xff262829);
		ll_agreement.addView(tv_agreement2);

		tv_agreement2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the bracketed agreement title opens the page; taps on the rest of the row
				// toggle agreement instead.
				UIHelper.toActivityCommon2(context, WebViewActivity.class, "http://shop.example/page/intro/service-agreement.html");
			}
		});

		return view;
	}

	/**
	 * The hometown pop-up is built on the first tap and reused on every later tap, always shown at
	 * the bottom of the screen.
	 */
	private View.OnClickListener onSelectHometownListener = new View.OnClickListener() {

		public void onClick(View view) {
			if (mHometownPopuWindow == null) {
				mHometownPopuWindow = new SelectPCityPopuWindow(context, hometownCallBack);
			}
			mHometownPopuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	};

	private SelectPCityPopuWindow.AddressSubmitCallBack hometownCallBack = new SelectPCityPopuWindow.AddressSubmitCallBack() {
		@Override
		public void callBack(SelectPCityPopuWindow popuWindow, ChoiceItem province, ChoiceItem city) {

			// Province and city are joined with "-", for example ids 11 and 1101 give "11-1101";
			// the names are joined the same way and shown in the row in the normal text colour,
			// replacing the gray placeholder.
			hometownIds = province.getId() + "-" + city.getId();
			hometownString = province.getName() + "-" + city.getName();

			tv_hometown.setText(hometownString);
			tv_hometown.setTextColor(0xff262829);

			popuWindow.dismiss();
		}
	};
	/**
	 * Same lazy create-and-reuse pattern as the hometown pop-up, but with cityCallBack as its
	 * result handler.
	 */
	private View.OnClickListener onSelectCityListener = new View.OnClickListener() {

		public void onClick(View view) {
			if (mCityPopuWindow == null) {
				mCityPopuWindow = new SelectPCityPopuWindow(context, cityCallBack);
			}
			mCityPopuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	};

	private SelectPCityPopuWindow.AddressSubmitCallBack cityCallBack = new SelectPCityPopuWindow.AddressSubmitCallBack() {
		@Override
		public void callBack(SelectPCityPopuWindow popuWindow, ChoiceItem province, ChoiceItem city) {

			// Only names are stored for the current city; no ids are kept, and this string is what
			// submit checks for null.
			cityString = province.getName() + "-" + city.getName();

			tv_city.setText(cityString);
			tv_city.setTextColor(0xff262829);

			popuWindow.dismiss();
		}
	};
	/**
	 * Each run is one countdown tick and reschedules itself one second later until secNub reaches
	 * zero, where it stops rescheduling and reopens the captcha button.
	 */
	Runnable authrunnable = new Runnable() {
		@Override
		public void run() {
			if (secNub == 0) {
				secNub = 60;
				tv_getcaptcha.setText("重发");
				canauth = true;
			} else {
				secNub--;
				tv_getcaptcha.setText(secNub + "S");
				authHandler.postDelayed(authrunnable, 1000);
			}
		}
	};

	/**
	 * Created while the activity object is constructed, so the handler is bound to that thread's
	 * looper and the ticks run on the UI thread where the views can be updated.
	 */
	Handler authHandler = new Handler();

	@Override
	protected void onDestroy() {
		// A countdown still running would tick on with the closed screen's views.
		authHandler.removeCallbacks(authrunnable);
		super.onDestroy();
	}

	/**
	 * No events are handled; anything delivered here is ignored.
	 */
	@Override
	protected void onChange(String eventType, Object data) {
	}

	@Override
	protected String[] getObserverEventType() {
		// Returns null, so this screen declares no observer event types.
		return null;
	}
}
