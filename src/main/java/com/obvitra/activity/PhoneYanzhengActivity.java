/*
 * Builds, in code, a screen for binding the phone number passed in the "obj" extra: it shows the
 * number masked, lets the user request a verification code and has them set a login password
 * twice. onCreate reads the number before getView builds the layout, because getView masks
 * phoneStr as it builds. A tap on the view tagged "send" calls MYunApi.getCaptcha and, on success,
 * starts a 60-second countdown kept in the timer field, which onDestroy cancels. A tap on the view
 * tagged "finish" checks the inputs locally and then calls bindPhone, which sends the number,
 * password, code and the cached user's address fields.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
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

/**
 * 
 *  手机验证码页面
 *
 */
public class PhoneYanzhengActivity extends Base implements View.OnClickListener {

	private RelativeLayout view;
	/**
	 * Hidden until the first send tap; it holds the prompt text and the masked number.
	 */
	private RelativeLayout sendTishi;
	private EditText etInput;
	private EditText etPassword;
	private EditText etRePassword;
	private View line;
	private TextView tvSend;
	/**
	 * Null until a captcha request succeeds, and replaced by a new timer on each later success.
	 */
	private CountDownTimer timer;
	/**
	 * Keeps the unmasked number, which both API calls send; only the displayed text is masked.
	 */
	private String phoneNum;
	private String phoneStr = "";

	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		dm = getResources().getDisplayMetrics();
		// Must run before getView, which reads phoneStr to fill the masked number.
		phoneStr = getIntent().getExtras().getString("obj");

		// A view can have only one parent, so it is detached from any parent before becoming the
		// content view.
		View v = getView();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}

	@Override
	protected void onChange(String eventType, Object data) {

	}

	@Override
	protected void onDestroy() {
		// A countdown still running would tick on with the closed screen's views.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headView = new HeaderView(context, true, 0, "绑定手机", 50, Color.WHITE, "", 50, Color.WHITE);
		// Id 1 lets the form container be placed BELOW the header.
		headView.setId(1);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleY(132)));

		RelativeLayout.LayoutParams rl_sendYanzhenma = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl_sendYanzhenma.addRule(RelativeLayout.BELOW, 1);
		LinearLayout sendYanzhenma = new LinearLayout(context);
		sendYanzhenma.setOrientation(LinearLayout.VERTICAL);
		// tvFinish uses id 2 to sit below this container in the root view.
		sendYanzhenma.setId(2);
		view.addView(sendYanzhenma, rl_sendYanzhenma);

		LinearLayout.LayoutParams ll_sendTishi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_sendTishi.gravity = Gravity.CENTER;
		ll_sendTishi.setMargins(0, Axis.scaleY(58), 0, Axis.scaleY(58));
		sendTishi = new RelativeLayout(context);
		sendTishi.setVisibility(View.GONE);
		sendTishi.setBackgroundColor(Color.WHITE);
		sendYanzhenma.addView(sendTishi, ll_sendTishi);

		TextView tvTishi = new TextView(context);
		tvTishi.setText("我们已经发送了验证码到您的手机：");
		// Dividing by scaledDensity turns the scaled pixel size into the sp units that
		// setTextSize(float) expects, so the font scale is not applied twice.
		tvTishi.setTextSize(Axis.scale(30) / dm.scaledDensity);
		tvTishi.setTextColor(Color.BLACK);
		// RelativeLayout resolves BELOW among siblings only, so tvPhoneNum's BELOW 2 refers to
		// this view inside sendTishi.
		tvTishi.setId(2);
		RelativeLayout.LayoutParams rl_tvTishi = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tvTishi.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		sendTishi.addView(tvTishi, rl_tvTishi);

		TextView tvPhoneNum = new TextView(context);
		phoneNum = phoneStr;
		// Numbers of 6 characters or fewer stay unmasked and no number text is set. Longer ones
		// have indexes 3 to 6 replaced, so "13812345678" becomes "138****5678".
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 6) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < phoneNum.length(); i++) {
				char c = phoneNum.charAt(i);
				if (i >= 3 && i <= 6) {
					sb.append('*');
				} else {
					sb.append(c);
				}
			}
			tvPhoneNum.setText(sb.toString());
		}
		tvPhoneNum.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tvPhoneNum.setTextColor(0xff3eaf2c);
		RelativeLayout.LayoutParams rl_tvPhoneNum = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tvPhoneNum.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl_tvPhoneNum.addRule(RelativeLayout.BELOW, 2);
		sendTishi.addView(tvPhoneNum, rl_tvPhoneNum);

		// Each divider is a new View, while the same ll_line params object is reused for all of
		// them.
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams ll_line = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		sendYanzhenma.addView(line, ll_line);

		RelativeLayout InputYanzhenma = new RelativeLayout(context);
		RelativeLayout.LayoutParams rl_inputYanzhenma = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleY(200));
		InputYanzhenma.setPadding(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		sendYanzhenma.addView(InputYanzhenma, rl_inputYanzhenma);

		etInput = new EditText(context);
		etInput.setBackgroundColor(Color.WHITE);
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Accepts digits only, at most 11 characters.
		etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		etInput.setHint("请输入验证码");
		etInput.setHintTextColor(Color.parseColor("#dedede"));
		etInput.setTextSize(Axis.scale(45) / dm.scaledDensity);
		RelativeLayout.LayoutParams rl_input = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_input.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rl_input.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		InputYanzhenma.addView(etInput, rl_input);

		tvSend = new TextView(context);
		tvSend.setText("发送");
		tvSend.setBackgroundResource(R.drawable.exitbuttonstyle);
		// onClick dispatches on this tag, not on the view's identity.
		tvSend.setTag("send");
		tvSend.setOnClickListener(this);
		tvSend.setGravity(Gravity.CENTER);
		tvSend.setTextColor(Color.BLACK);
		tvSend.setTextSize(Axis.scale(45) / dm.scaledDensity);
		RelativeLayout.LayoutParams rl_sendbutton = new RelativeLayout.LayoutParams(Axis.scaleX(160), Axis.scaleX(90));
		rl_sendbutton.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_sendbutton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		InputYanzhenma.addView(tvSend, rl_sendbutton);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		sendYanzhenma.addView(line, ll_line);

		etPassword = new EditText(context);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setBackgroundColor(Color.WHITE);
		etPassword.setHint("请设置登录密码");
		// Input stops at 15 characters, and the finish check requires at least 6 after trimming.
		etPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		etPassword.setHintTextColor(Color.parseColor("#dedede"));
		etPassword.setTextSize(Axis.scale(45) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etPassword = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Axis.scaleY(200));
		ll_etPassword.gravity = Gravity.CENTER_VERTICAL;
		ll_etPassword.setMargins(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		sendYanzhenma.addView(etPassword, ll_etPassword);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		sendYanzhenma.addView(line, ll_line);

		etRePassword = new EditText(context);
		etRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etRePassword.setBackgroundColor(Color.WHITE);
		etRePassword.setHint("重复登录密码");
		etRePassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		etRePassword.setHintTextColor(Color.parseColor("#dedede"));
		etRePassword.setTextSize(Axis.scale(45) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etRePassword = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Axis.scaleY(200));
		ll_etRePassword.gravity = Gravity.CENTER_VERTICAL;
		ll_etRePassword.setMargins(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		sendYanzhenma.addView(etRePassword, ll_etRePassword);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		sendYanzhenma.addView(line, ll_line);

		TextView tvFinish = new TextView(this);
		tvFinish.setBackgroundResource(R.drawable.exitbuttonstyle);
		tvFinish.setText("完成");
		tvFinish.setTag("finish");
		tvFinish.setOnClickListener(this);
		tvFinish.setGravity(Gravity.CENTER);
		tvFinish.setTextColor(Color.BLACK);
		tvFinish.setTextSize(Axis.scale(45) / dm.scaledDensity);
		// Added to the root view rather than the form container, with a top margin below the
		// container (id 2).
		RelativeLayout.LayoutParams rl_Finishbutton = new RelativeLayout.LayoutParams(Axis.scaleX(820), Axis.scaleX(120));
		rl_Finishbutton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl_Finishbutton.addRule(RelativeLayout.BELOW, 2);
		rl_Finishbutton.setMargins(0, Axis.scaleY(120), 0, 0);
		view.addView(tvFinish, rl_Finishbutton);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag decides the action, so any other view using this listener needs one of the two
		// tags.
		if (v.getTag().toString().equals("send")) {
			// The prompt is shown before the request finishes, so it stays visible even if the
			// request fails. The button takes no taps until the request fails or the countdown ends.
			sendTishi.setVisibility(View.VISIBLE);
			tvSend.setClickable(false);
			MYunApi.getCaptcha(phoneNum, 4, new MYunRequestCallback<Boolean>() {

				@Override
				public void onSuccess(Boolean result) {
					// Runs 60000 ms with a tick every 1000 ms. Integer division truncates, so
					// 59400 ms remaining shows as 59. Each tick disables the button again.
					timer = new CountDownTimer(60000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							tvSend.setClickable(false);
							tvSend.setText(millisUntilFinished / 1000 + "秒");
						}

						@Override
						public void onFinish() {
							// Re-enables sending and restores the original label when the
							// countdown ends.
							tvSend.setClickable(true);
							tvSend.setText("发送");
						}

					};

					timer.start();
				}

				@Override
				public void onFailure(String result) {
					// Re-enables the button so the user can retry at once, with no countdown.
					tvSend.setClickable(true);
					UIHelper.ToastMessage(context, result);
				}
			});
		} else if (v.getTag().toString().equals("finish")) {
			// The checks run in order, and only the first that fails shows a toast. The code is
			// only checked for being non-empty. The length check trims, so "  abc  " counts as 3
			// and is rejected, but the comparison and the request use the untrimmed text.
			if (etInput.getEditableText().toString().equals("")) {
				UIHelper.ToastMessage(context, "请输入验证码！");
			} else if (etPassword.getEditableText().toString().trim().length() < 6) {
				UIHelper.ToastMessage(context, "密码不能少于6位！");
			} else if (!etPassword.getEditableText().toString().equals(etRePassword.getEditableText().toString())) {
				UIHelper.ToastMessage(context, "2次密码不一致！");
			} else {
				bindPhone();
			}
		}
	}

	private void bindPhone() {
		// The PCD code, PCD description and contact address come from the cached user, so a cached
		// user must exist when this is called.
		MYunApi.bindCustomerBasicInfo(phoneNum, etPassword.getEditableText().toString(), etInput.getText().toString(), MYunUserDataCache.getInstance().getUser().getPCDCode(),
				MYunUserDataCache.getInstance().getUser().getPCDDescription(), MYunUserDataCache.getInstance().getUser().getContactAddress(), new MYunRequestCallback<Boolean>() {

					@Override
					public void onSuccess(Boolean result) {
						UIHelper.ToastMessage(context, "绑定手机成功!");
						// Writes the new number into the cached user and stores it back, so later
						// reads of the cache see it.
						UserModel userModel = MYunUserDataCache.getInstance().getUser();
						userModel.setCellPhoneNo(phoneNum);
						MYunUserDataCache.getInstance().setUser(userModel);
						// Sends the "com.bindphonemine" event with no data to whatever observes
						// it.
						SendNotify.getInstance().SendNotifyActivity("com.bindphonemine", null);
						UIHelper.toActivityCommon(context, BindSuccessActivity.class);

						getInstance().finish();
					}

					@Override
					public void onFailure(String result) {
						UIHelper.ToastMessage(context, result);
					}
				});

	}
}
