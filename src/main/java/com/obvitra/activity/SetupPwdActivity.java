/*
 * Builds a password-setting screen entirely in code and drives it from one click handler. The
 * layout stacks a header, then a vertical column holding a hidden tip with the masked phone
 * number, a code field with a send button and two password fields, and places a finish button
 * below that column. Tapping send requests a code for the cached user's phone number and, on
 * success, starts a 60-second countdown on the send button. The timer field is shared with
 * onDestroy so that a running countdown can be cancelled. Tapping finish checks the three fields
 * in order and submits the code and new password only when all checks pass, storing the password
 * in the user cache on success.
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
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

public class SetupPwdActivity extends Base implements View.OnClickListener {

	private EditText etPassword, etRePassword, etInput;
	private View line;
	private DisplayMetrics dm;
	private RelativeLayout view;
	private TextView tvSend;
	/**
	 * Hidden until the send button is first tapped; holds the prompt line and the masked phone
	 * number.
	 */
	private RelativeLayout sendTishi;
	/**
	 * Set only after a successful code request and null until then, which is why onDestroy checks
	 * it before cancelling.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before getView runs, because every view built there is created with this
		// context.
		context = Base.getInstance();
		dm = getResources().getDisplayMetrics();
		View view = getView();
		// A view that already has a parent cannot be set as the content view, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		setContentView(view);
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		final HeaderView headView = new HeaderView(context,
				true, 0, "设置密码", 50,
				Color.WHITE, "", 50,
				Color.WHITE);
		// Id 1 is the anchor that the column below refers to through RelativeLayout.BELOW.
		headView.setId(1);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			
			@Override
			public void OnBackClick(View v) {
				SetupPwdActivity.this.finish();
				
			}
		});
		view.addView(headView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(132)));

		RelativeLayout.LayoutParams rl_sendYanzhenma = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_sendYanzhenma.addRule(RelativeLayout.BELOW, 1);

		LinearLayout sendYanzhenma = new LinearLayout(context);
		sendYanzhenma.setOrientation(LinearLayout.VERTICAL);
		// Id 2 anchors the finish button below this column in the root layout.
		sendYanzhenma.setId(2);
		view.addView(sendYanzhenma, rl_sendYanzhenma);

		LinearLayout.LayoutParams ll_sendTishi = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_sendTishi.gravity = Gravity.CENTER;
		ll_sendTishi.setMargins(0, Axis.scaleY(58), 0, Axis.scaleY(58));
		sendTishi = new RelativeLayout(context);
		// GONE takes no space, so the column starts with the first divider until onClick makes
		// this tip visible.
		sendTishi.setVisibility(View.GONE);
		sendTishi.setBackgroundColor(Color.WHITE);
		sendYanzhenma.addView(sendTishi, ll_sendTishi);
		//发送验证码
		TextView tvTishi = new TextView(context);
		tvTishi.setText("我们已经发送了验证码到您的手机：");
		tvTishi.setTextSize(Axis.scale(30) / dm.scaledDensity);
		tvTishi.setTextColor(Color.BLACK);
		// This second id 2 is a sibling inside sendTishi, so the phone number's BELOW 2 rule
		// resolves to this text and not to the column.
		tvTishi.setId(2);
		RelativeLayout.LayoutParams rl_tvTishi = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_tvTishi.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		sendTishi.addView(tvTishi, rl_tvTishi);
		
		//电话号码 
		TextView tvPhoneNum = new TextView(context);
		String phoneNum = MYunUserDataCache.getInstance().getUser().getCellPhoneNo();
		// Masks the characters at positions 3 to 6 inclusive. For example, "13812345678" becomes
		// "138****5678", and a 7-character value "1234567" becomes "123****". With six or fewer
		// characters, or no number, the text view stays blank.
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 6) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0 ; i < phoneNum.length(); i++) {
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
		RelativeLayout.LayoutParams rl_tvPhoneNum = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_tvPhoneNum.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl_tvPhoneNum.addRule(RelativeLayout.BELOW, 2);
		sendTishi.addView(tvPhoneNum, rl_tvPhoneNum);
		//--------------------------------------------------
		//分割线
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams ll_line = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		sendYanzhenma.addView(line, ll_line);
		
		//输入验证码
		RelativeLayout InputYanzhenma = new RelativeLayout(context);
		RelativeLayout.LayoutParams rl_inputYanzhenma = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(200));
		InputYanzhenma.setPadding(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		sendYanzhenma.addView(InputYanzhenma, rl_inputYanzhenma);
		
		etInput = new EditText(context);
		etInput.setBackgroundColor(Color.WHITE);
		// Accepts digits only, at most 11 of them; onClick only requires that the field is not
		// empty.
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		etInput.setHint("请输入验证码");
		etInput.setHintTextColor(Color.parseColor("#dedede"));
		etInput.setTextSize(Axis.scale(45) / dm.scaledDensity);
		RelativeLayout.LayoutParams rl_input = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_input.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rl_input.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		InputYanzhenma.addView(etInput, rl_input);
		
		tvSend = new TextView(context);
		tvSend.setText("发送");
		tvSend.setBackgroundResource(R.drawable.exitbuttonstyle);
		// onClick tells the two buttons apart by this tag, not by the view reference.
		tvSend.setTag("send");
		tvSend.setOnClickListener(this);
		tvSend.setGravity(Gravity.CENTER);
		tvSend.setTextColor(Color.BLACK);
		tvSend.setTextSize(Axis.scale(45) / dm.scaledDensity);
		RelativeLayout.LayoutParams rl_sendbutton = new RelativeLayout.LayoutParams(
				Axis.scaleX(160), Axis.scaleX(90));
		rl_sendbutton.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_sendbutton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		InputYanzhenma.addView(tvSend, rl_sendbutton);
		//--------------------------------------------------
		//分割线
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		sendYanzhenma.addView(line, ll_line);
		etPassword = new EditText(context);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setBackgroundColor(Color.WHITE);
		etPassword.setHint("请设置密码");
		// Limits typing to 15 characters; the 8-character minimum is checked only when finish is
		// tapped.
		etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		etPassword.setHintTextColor(Color.parseColor("#dedede"));
		etPassword.setTextSize(Axis.scale(45) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etPassword = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Axis.scaleY(200));
		ll_etPassword.gravity = Gravity.CENTER_VERTICAL;
		ll_etPassword.setMargins(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		sendYanzhenma.addView(etPassword, ll_etPassword);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		sendYanzhenma.addView(line, ll_line);
		
		etRePassword = new EditText(context);
		etRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etRePassword.setBackgroundColor(Color.WHITE);
		etRePassword.setHint("重复密码");
		etRePassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		etRePassword.setHintTextColor(Color.parseColor("#dedede"));
		etRePassword.setTextSize(Axis.scale(45) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etRePassword = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Axis.scaleY(200));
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
		RelativeLayout.LayoutParams rl_Finishbutton = new RelativeLayout.LayoutParams(
				Axis.scaleX(820), Axis.scaleX(120));
		rl_Finishbutton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// In the root layout, id 2 is the column, so this button sits below the last divider,
		// offset by the top margin.
		rl_Finishbutton.addRule(RelativeLayout.BELOW, 2);
		rl_Finishbutton.setMargins(0, Axis.scaleY(120), 0, 0);
		view.addView(tvFinish, rl_Finishbutton);

		return view;

	}

	@Override
	protected void onDestroy() {
		// A countdown still running would tick on with the closed screen's views.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onChange(String eventType, Object data) {

	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().toString().equals("send")) {
			// The tip is shown as soon as the request starts, whether or not the captcha is later
			// sent. The button takes no taps until the request fails or the countdown ends.
			sendTishi.setVisibility(View.VISIBLE);
			tvSend.setClickable(false);
			// Sends the unmasked number straight from the cache, not the starred text shown on
			// screen.
			MYunApi.getCaptcha(MYunUserDataCache.getInstance().getUser().getCellPhoneNo(), 4, new MYunRequestCallback<Boolean>() {

				@Override
				public void onSuccess(Boolean result) {
					// The Boolean value is not examined, so any success callback starts the
					// countdown. The timer is kept in the field so that onDestroy can cancel it.
					timer = new CountDownTimer(60 * 1000, 1000) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							tvSend.setClickable(false);
							// Integer division drops the remainder, so 59999 ms left shows "59秒"
							// and 999 ms shows "0秒".
							tvSend.setText(millisUntilFinished / 1000 + "秒");
						}
						
						@Override
						public void onFinish() {
							// The button becomes clickable again only here or in onFailure.
							tvSend.setClickable(true);
							tvSend.setText("发送");
						}
					};
					timer.start();
				}

				@Override
				public void onFailure(String result) {
					// Re-enables the button so the user can retry at once; the tip stays visible.
					tvSend.setClickable(true);
					UIHelper.ToastMessage(context, result);
				}});
			
		}
		// This check and the send check above both run, but each button carries only one of the
		// two tags.
		if (v.getTag().toString().equals("finish")) {
			// The checks run in order, and only the first that fails shows a toast: empty code,
			// then a password that is too short, then a mismatch.
			if (etInput.getEditableText().toString().equals("")) {
				UIHelper.ToastMessage(context, "请输入验证码！");
			} else if (etPassword.getEditableText().toString().trim().length() < 8) {
				UIHelper.ToastMessage(context, "密码不能少于8位！");
			} else if (!etPassword.getEditableText().toString()
					.equals(etRePassword.getEditableText().toString())) {
				UIHelper.ToastMessage(context, "2次密码不一致！");
			} else {
				MYunApi.forgetPassword(MYunUserDataCache.getInstance().getUser().getCellPhoneNo(), etInput.getEditableText().toString(), etPassword.getEditableText().toString(), new MYunRequestCallback<String>() {

					@Override
					public void onSuccess(String result) {
						UIHelper.ToastMessage(context, "设置成功");
						// The cache is updated only after the server accepts the change.
						MYunUserDataCache.getInstance().savePassword(etPassword.getEditableText().toString());
						// Finishes the activity returned by Base.getInstance(), the same object
						// assigned to context in onCreate.
						Base.getInstance().finish();
					}

					@Override
					public void onFailure(String result) {
						UIHelper.ToastMessage(context, result);
					}});

			}

		}

	}
}
