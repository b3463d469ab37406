package com.obvitra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.UserModel;
import com.obvitra.observer.SendNotify;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The login screen every guarded action opens. Login by phone and password, or through WeChat; a
 * "注册" link opens RegisterActivity. On success the user is cached and RESULT_OK is set, which
 * MainActivity waits for (requests 1, 2 and 3) before switching to the wanted tab.
 */
public class LoginActivity extends Base implements IWXAPIEventHandler {

	/**
	 * Request code for RegisterActivity. It answers 54321 when the user registered and is logged in.
	 */
	private static final int REQUEST_REGISTER = 1;
	static final int RESULT_REGISTERED = 54321;

	/**
	 * The same WeChat app id SubmitOrderActivity registers.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private RelativeLayout view;
	private EditText ed_mobile;
	private EditText ed_password;
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		View v = getView();
		// A view that already has a parent cannot be set as content, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		setContentView(v);

		// The WeChat answer comes back to this activity, which is the event handler.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headview = new HeaderView(context, true, 0, "登录", 50, Color.WHITE, "", 50, Color.WHITE);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));

		LinearLayout ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams ll_main_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the header height, so the form starts below the header.
		ll_main_params.setMargins(0, Axis.scaleX(132), 0, 0);
		view.addView(ll_main, ll_main_params);

		// 手机号
		LinearLayout ll_mobile = new LinearLayout(context);
		ll_mobile.setGravity(Gravity.CENTER_VERTICAL);
		ll_mobile.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_mobile, LayoutParams.MATCH_PARENT, Axis.scaleX(148));

		TextView tv_mobile_title = new TextView(context);
		tv_mobile_title.setText("手机号");
		tv_mobile_title.setTextSize(Axis.scaleTextSize(38));
		tv_mobile_title.setTextColor(0xff262829);
		ll_mobile.addView(tv_mobile_title, new LinearLayout.LayoutParams(Axis.scaleX(168), LayoutParams.WRAP_CONTENT));

		ed_mobile = new EditText(context);
		ed_mobile.setTextSize(Axis.scaleTextSize(38));
		ed_mobile.setTextColor(0xff262829);
		ed_mobile.setHint("请输入手机号");
		ed_mobile.setHintTextColor(0xff999999);
		ed_mobile.setBackgroundColor(Color.TRANSPARENT);
		ed_mobile.setPadding(0, 0, 0, 0);
		ed_mobile.setSingleLine();
		ed_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		ed_mobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// The phone of the last successful login, or "" when there is none.
		ed_mobile.setText(MYunUserDataCache.getInstance().getLocalPhone());
		ed_mobile.setSelection(ed_mobile.getText().length());
		LinearLayout.LayoutParams ed_mobile_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ed_mobile_params.weight = 1;
		ll_mobile.addView(ed_mobile, ed_mobile_params);

		View divider = new View(context);
		divider.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		// 密码
		LinearLayout ll_password = new LinearLayout(context);
		ll_password.setGravity(Gravity.CENTER_VERTICAL);
		ll_password.setPadding(Axis.scaleX(45), 0, Axis.scaleX(45), 0);
		ll_main.addView(ll_password, LayoutParams.MATCH_PARENT, Axis.scaleX(148));

		TextView tv_password_title = new TextView(context);
		tv_password_title.setText("密码");
		tv_password_title.setTextSize(Axis.scaleTextSize(38));
		tv_password_title.setTextColor(0xff262829);
		ll_password.addView(tv_password_title, new LinearLayout.LayoutParams(Axis.scaleX(168), LayoutParams.WRAP_CONTENT));

		ed_password = new EditText(context);
		ed_password.setTextSize(Axis.scaleTextSize(38));
		ed_password.setTextColor(0xff262829);
		ed_password.setHint("请输入密码");
		ed_password.setHintTextColor(0xff999999);
		ed_password.setBackgroundColor(Color.TRANSPARENT);
		ed_password.setPadding(0, 0, 0, 0);
		ed_password.setSingleLine();
		// Masked text, as in RegisterActivity.
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams ed_password_params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ed_password_params.weight = 1;
		ll_password.addView(ed_password, ed_password_params);

		View divider1 = new View(context);
		divider1.setBackgroundColor(0xffeeeeee);
		ll_main.addView(divider1, LayoutParams.MATCH_PARENT, Axis.scaleX(2));

		// 登录
		TextView tv_login = new TextView(context);
		tv_login.setText("登录");
		tv_login.setTextSize(Axis.scaleTextSize(38));
		tv_login.setTextColor(Color.WHITE);
		tv_login.setGravity(Gravity.CENTER);
		tv_login.setBackgroundResource(R.drawable.logingreenbuttonstyle);
		LinearLayout.LayoutParams tv_login_params = new LinearLayout.LayoutParams(Axis.scaleX(840), Axis.scaleX(130));
		tv_login_params.setMargins(0, Axis.scaleX(59), 0, 0);
		ll_main.addView(tv_login, tv_login_params);
		tv_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		// 注册
		TextView tv_register = new TextView(context);
		tv_register.setText("注册");
		tv_register.setTextSize(Axis.scaleTextSize(38));
		tv_register.setTextColor(0xff3EAF2C);
		tv_register.setPadding(Axis.scaleX(20), Axis.scaleX(20), Axis.scaleX(20), Axis.scaleX(20));
		LinearLayout.LayoutParams tv_register_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Right-aligned under the login button, whose edges sit (1080 - 840) / 2 = 120 from the
		// screen's; the padding of 20 puts the text on that edge.
		tv_register_params.gravity = Gravity.RIGHT;
		tv_register_params.setMargins(0, Axis.scaleX(20), Axis.scaleX(100), 0);
		ll_main.addView(tv_register, tv_register_params);
		tv_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.toActivityCommonForResult(context, RegisterActivity.class, REQUEST_REGISTER);
			}
		});

		// 微信登录
		TextView tv_weixin = new TextView(context);
		tv_weixin.setText("微信登录");
		tv_weixin.setTextSize(Axis.scaleTextSize(38));
		tv_weixin.setTextColor(0xff262829);
		tv_weixin.setGravity(Gravity.CENTER);
		tv_weixin.setBackgroundResource(R.drawable.logingraybuttonstyle);
		LinearLayout.LayoutParams tv_weixin_params = new LinearLayout.LayoutParams(Axis.scaleX(840), Axis.scaleX(130));
		tv_weixin_params.setMargins(0, Axis.scaleX(80), 0, 0);
		ll_main.addView(tv_weixin, tv_weixin_params);
		tv_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks WeChat for the user's identity; the answer arrives in onResp.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "login";
				wxApi.sendReq(req);
			}
		});

		return view;
	}

	/**
	 * Phone and password login. Empty fields are refused with a toast; a failed login toasts the
	 * server's message.
	 */
	private void login() {
		final String phone = ed_mobile.getText().toString();
		final String pwd = ed_password.getText().toString();
		if (phone.length() == 0 || pwd.length() == 0) {
			UIHelper.ToastMessage(context, "请输入手机号和密码");
			return;
		}
		MYunApi.login(phone, pwd, new MYunRequestCallback<UserModel>() {

			@Override
			public void onSuccess(UserModel result) {
				MYunUserDataCache.getInstance().savePhoneAndPassword(phone, pwd);
				loginSuccess(result);
			}

			@Override
			public void onFailure(String result) {
				UIHelper.ToastMessage(context, result);
			}
		});
	}

	/**
	 * Caches the user, tells the Mine page and closes as logged in.
	 */
	private void loginSuccess(UserModel user) {
		MYunUserDataCache.getInstance().setUser(user);
		SendNotify.getInstance().SendNotifyActivity("com.updateMineInfo", user);
		finishLoggedIn();
	}

	/**
	 * Sets RESULT_OK for MainActivity and closes. When the 401 path has already finished
	 * MainActivity, it is opened again so the app does not end here.
	 */
	private void finishLoggedIn() {
		setResult(RESULT_OK);
		if (MainActivity.getMainInstance() == null) {
			UIHelper.toActivityCommon(context, MainActivity.class);
		}
		finish();
	}

	/**
	 * WeChat login with the identity WeChat returned. An unknown account is registered with the
	 * WeChat nickname and avatar, and then asked to bind a phone.
	 */
	private void loginByWeiXin(final String unionid, final String nickname, final String headimgurl) {
		MYunApi.loginByWeiXin(unionid, new MYunRequestCallback<UserModel>() {

			@Override
			public void onSuccess(UserModel result) {
				loginSuccess(result);
			}

			@Override
			public void onFailure(String result) {
				MYunApi.registerByWeiXin(unionid, nickname, headimgurl, new MYunRequestCallback<UserModel>() {

					@Override
					public void onSuccess(UserModel result) {
						// BindPhoneWXActivity reads the user cached here. A MainActivity reopened here
						// is started first, so it sits below BindPhoneWXActivity.
						loginSuccess(result);
						UIHelper.toActivityCommon(context, BindPhoneWXActivity.class);
					}

					@Override
					public void onFailure(String result) {
						UIHelper.ToastMessage(context, result);
					}
				});
			}
		});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a granted sign-in (errCode 0) goes on; a cancel or a denial leaves the screen as it is.
		if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
			SendAuth.Resp auth = (SendAuth.Resp) resp;
			loginByWeiXin(auth.unionid, auth.nickname, auth.headimgurl);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegisterActivity has already cached the new user, so registering counts as logging in.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_REGISTERED) {
			finishLoggedIn();
		}
	}

	@Override
	protected void onChange(String eventType, Object data) {
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
}
