/*
 * Builds a password change screen entirely in code, with three numeric password fields, a finish
 * button and a link for users who forgot the old password. Tapping finish runs ModifyPwd, which
 * first checks the fields locally. It then confirms the old password through a login call, and
 * only that call's success callback sends the change request. On success the new password is
 * stored in the user data cache and the screen closes. The forgot link opens phone binding or
 * password setup, depending on whether the cached user has a phone number.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

public class ModifyPasswordActivity extends Base implements View.OnClickListener {

	private RelativeLayout view;
	private DisplayMetrics dm;
	/**
	 * These fields are read when finish is tapped and again inside the server callbacks, so they
	 * must outlive getView.
	 */
	private EditText et_oldPwd;
	private EditText et_newPwd;
	private EditText et_rePwd;
	/**
	 * Holds only the most recently added separator, because each divider is a fresh View added to
	 * the form and this field is reassigned each time.
	 */
	private View line;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getInstance();
		dm = getResources().getDisplayMetrics();
		View v = getView();
		// A View may have only one parent, so detaching it first keeps setContentView from
		// throwing if the tree is already attached somewhere.
		ViewGroup vp = (ViewGroup) v.getParent();
		if (vp != null) {
			vp.removeView(v);
		}
		this.setContentView(v);
	}

	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headView = new HeaderView(context, true, 0, "修改登录密码",
				50, Color.WHITE, "", 50, Color.WHITE);
		// Ids 1, 2 and 3 are what the RelativeLayout BELOW rules refer to: the form sits under the
		// header (1), the finish button under the form (2) and the forgot link under the button
		// (3).
		headView.setId(1);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		view.addView(headView,
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						Axis.scaleX(132)));

		LinearLayout ll_modifyPwd = new LinearLayout(context);
		ll_modifyPwd.setOrientation(LinearLayout.VERTICAL);
		ll_modifyPwd.setId(2);
		RelativeLayout.LayoutParams rl_modifyPwdParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl_modifyPwdParams.addRule(RelativeLayout.BELOW, 1);
		view.addView(ll_modifyPwd, rl_modifyPwdParams);

		LinearLayout ll_oldPwd = new LinearLayout(context);
		ll_oldPwd.setOrientation(LinearLayout.HORIZONTAL);
		ll_oldPwd.setPadding(Axis.scaleX(48), 0, 0, 0);
		LinearLayout.LayoutParams ll_oldPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_modifyPwd.addView(ll_oldPwd, ll_oldPwdParams);

		TextView tv_oldPwd = new TextView(context);
		tv_oldPwd.setText("原密码");
		// setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the text
		// render at Axis.scale(45) pixels; e.g. if that returns 90 on a screen with scaledDensity
		// 3.0, 30 sp is passed.
		tv_oldPwd.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_oldPwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams ll_tvoldPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_tvoldPwdParams.gravity = Gravity.CENTER_VERTICAL;
		ll_oldPwd.addView(tv_oldPwd, ll_tvoldPwdParams);

		et_oldPwd = new EditText(context);
		et_oldPwd.setHint("请输入原密码");
		et_oldPwd.setBackgroundColor(Color.WHITE);
		// Numeric password input shows a digit keyboard and masks the text, and the LengthFilter
		// below caps entry at 20 characters, which bounds every password this screen sends.
		et_oldPwd.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		et_oldPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		et_oldPwd.setHintTextColor(Color.parseColor("#dedede"));
		et_oldPwd.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etoldPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_etoldPwdParams.gravity = Gravity.CENTER_VERTICAL;
		ll_etoldPwdParams.setMargins(Axis.scaleX(80), 0, 0, 0);
		ll_oldPwd.addView(et_oldPwd, ll_etoldPwdParams);

		line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		ll_modifyPwd.addView(line, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		LinearLayout ll_newPwd = new LinearLayout(context);
		ll_newPwd.setOrientation(LinearLayout.HORIZONTAL);
		ll_newPwd.setPadding(Axis.scaleX(48), 0, 0, 0);
		LinearLayout.LayoutParams ll_newPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_modifyPwd.addView(ll_newPwd, ll_newPwdParams);

		TextView tv_newPwd = new TextView(context);
		tv_newPwd.setText("新密码");
		tv_newPwd.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_newPwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams ll_tvnewPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_tvnewPwdParams.gravity = Gravity.CENTER_VERTICAL;
		ll_newPwd.addView(tv_newPwd, ll_tvnewPwdParams);

		et_newPwd = new EditText(context);
		et_newPwd.setHint("请输入新密码");
		et_newPwd.setBackgroundColor(Color.WHITE);
		et_newPwd.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		et_newPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		et_newPwd.setHintTextColor(Color.parseColor("#dedede"));
		et_newPwd.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etnewPwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_etnewPwdParams.gravity = Gravity.CENTER_VERTICAL;
		ll_etnewPwdParams.setMargins(Axis.scaleX(80), 0, 0, 0);
		ll_newPwd.addView(et_newPwd, ll_etnewPwdParams);

		line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		ll_modifyPwd.addView(line, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		LinearLayout ll_rePwd = new LinearLayout(context);
		ll_rePwd.setOrientation(LinearLayout.HORIZONTAL);
		ll_rePwd.setPadding(Axis.scaleX(48), 0, 0, 0);
		LinearLayout.LayoutParams ll_rePwdParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_modifyPwd.addView(ll_rePwd, ll_rePwdParams);

		TextView tv_rePwd = new TextView(context);
		tv_rePwd.setText("重复新密码");
		tv_rePwd.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_rePwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams ll_tvrePwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_tvrePwdParams.gravity = Gravity.CENTER_VERTICAL;
		ll_rePwd.addView(tv_rePwd, ll_tvrePwdParams);

		et_rePwd = new EditText(context);
		et_rePwd.setHint("请重复新密码");
		et_rePwd.setBackgroundColor(Color.WHITE);
		et_rePwd.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		et_rePwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		et_rePwd.setHintTextColor(Color.parseColor("#dedede"));
		et_rePwd.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etrePwdParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_etrePwdParams.gravity = Gravity.CENTER_VERTICAL;
		ll_etrePwdParams.setMargins(Axis.scaleX(80), 0, 0, 0);
		ll_rePwd.addView(et_rePwd, ll_etrePwdParams);

		line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		ll_modifyPwd.addView(line, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		TextView tv_Finish = new TextView(this);
		tv_Finish.setBackgroundResource(R.drawable.exitbuttonstyle);
		tv_Finish.setText("完成");
		tv_Finish.setId(3);
		// onClick tells the finish button from the forgot link by this tag, not by the id.
		tv_Finish.setTag("finish");
		tv_Finish.setOnClickListener(this);
		tv_Finish.setGravity(Gravity.CENTER);
		tv_Finish.setTextColor(Color.BLACK);
		tv_Finish.setTextSize(Axis.scale(45) / dm.scaledDensity);
		RelativeLayout.LayoutParams rl_finishbutton = new RelativeLayout.LayoutParams(
				Axis.scaleX(820), Axis.scaleX(120));
		rl_finishbutton.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		rl_finishbutton.addRule(RelativeLayout.BELOW, 2);
		rl_finishbutton.setMargins(0, Axis.scaleY(90), 0, 0);
		view.addView(tv_Finish, rl_finishbutton);
		tv_Finish.setOnClickListener(this);

		TextView forgetPwd = new TextView(context);
		forgetPwd.setText("忘记原密码？使用绑定手机修改");
		forgetPwd.setTextSize(Axis.scale(40) / dm.scaledDensity);
		forgetPwd.setTag("forgetPwd");
		forgetPwd.setOnClickListener(this);
		forgetPwd.setTextColor(0xFF3EAF2C);
		RelativeLayout.LayoutParams rl_forgetPwdParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_forgetPwdParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		rl_forgetPwdParams.addRule(RelativeLayout.BELOW, 3);
		rl_forgetPwdParams.setMargins(0, Axis.scaleY(10), 0, 0);
		view.addView(forgetPwd, rl_forgetPwdParams);
		return view;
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
		// In the shown code only the finish button and the forgot link register this listener, and
		// both carry a tag.
		if (v.getTag().toString().equals("finish")) {
			ModifyPwd();
		}

		if (v.getTag().toString().equals("forgetPwd")) {
			// A null or empty cached phone number sends the user to bind a phone first; otherwise
			// the user goes straight to password setup.
			if (MYunUserDataCache.getInstance().getUser().getCellPhoneNo() == null|| MYunUserDataCache.getInstance().getUser().getCellPhoneNo().equals("")) {
				UIHelper.toActivityCommon(context, BindPhoneNumberActivity.class);
			} else {
				UIHelper.toActivityCommon(context, SetupPwdActivity.class);
			}
			
		}
	}

	private void ModifyPwd() {
		// Lengths are measured after trim, so the new password needs at least 8 characters once
		// edge spaces are stripped: "1234567" fails and "12345678" passes. The old password only
		// needs to be non-empty.
		if (et_oldPwd.getText().toString().trim().length() > 0
				&& et_newPwd.getText().toString().trim().length() > 7
				&& et_rePwd.getText().toString().trim().length() > 7) {
			// The match is checked only after both lengths pass, so a short pair reports the
			// length message, not the mismatch.
			if (et_newPwd.getText().toString().trim()
					.equals(et_rePwd.getText().toString().trim())) {
				// The change request carries no old password, so the old one is checked first by
				// logging in with it; a wrong one shows the server's message and changes nothing.
				MYunApi.login(MYunUserDataCache.getInstance().getUser()
						.getCellPhoneNo(), et_oldPwd.getText().toString().trim(),
						new MYunRequestCallback<UserModel>() {

							@Override
							public void onSuccess(UserModel user) {
								// This runs only once the old password has logged in. Customer
								// number and phone come from the cached user, and the new password
								// field is read again here, so whatever it holds when the login
								// reply arrives is what gets sent.
								MYunApi.modifyPassword(MYunUserDataCache.getInstance()
										.getUser().getCustomerNo(), MYunUserDataCache
										.getInstance().getUser().getCellPhoneNo(), et_newPwd
										.getText().toString().trim(),
										new MYunRequestCallback<String>() {

											@Override
											public void onSuccess(String result) {
												UIHelper.ToastMessage(context, "修改成功");
												// The cache is updated only after the server accepts
												// the change, keeping the stored password in step
												// with the account.
												MYunUserDataCache.getInstance().savePassword(
														et_newPwd.getText().toString().trim());
												getInstance().finish();
											}

											@Override
											public void onFailure(String result) {
												// The change itself failed, so the server's message
												// is shown and the fields stay filled for a retry.
												UIHelper.ToastMessage(context, result);
											}
										});
							}

							@Override
							public void onFailure(String result) {
								// Login with the old password failed, so modifyPassword is never
								// reached.
								UIHelper.ToastMessage(context, result);
							}
						});
			} else {
				UIHelper.ToastMessage(context, "两次输入密码不一致");
			}
		} else {
			UIHelper.ToastMessage(context, "请输入旧密码和新密码（8位以上）");
		}
	}
}
