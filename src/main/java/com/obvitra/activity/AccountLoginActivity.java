/*
 * Builds a login screen entirely in code: a header with a back action, a round portrait, a name
 * line, a row holding a password label and a numeric password field, a login button and a second
 * text button below it. onCreate sets the shared context and display metrics before getView runs,
 * because getView creates every view with the context and sizes text from the metrics. Most
 * children are placed in a RelativeLayout through numeric ids and BELOW rules, while two are
 * positioned by fixed top margins instead. Both clickable text views register the activity as
 * their click listener.
 */
package com.obvitra.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.utils.ImageUtil;
import com.obvitra.view.HeaderView;

public class AccountLoginActivity extends Base implements View.OnClickListener {

	private RelativeLayout view;
	private ImageView portrait;
	private TextView tv_name;
	private View line;
	private TextView tv_loginPwd;
	private EditText et_loginPwd;
	private TextView loginBtn;
	private TextView otherLogin;
	
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: getView reads context and dm, so both must be set before it is
		// called.
		context = Base.getInstance();
		dm = getResources().getDisplayMetrics();
		View contentView = getView();
		// A view that already has a parent would throw when passed to setContentView, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		setContentView(contentView);
	}

	/**
	 * The header gets no id and sits at the top; the portrait is id 1 with the name below it, the
	 * thick divider is id 2, the password row id 4 sits below the divider, the button is id 3 and
	 * the second text button sits below the button.
	 */
	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		
		HeaderView headerView = new HeaderView(context, true, 0, "账户登录", 50,
				Color.WHITE, "", 50, Color.WHITE);

		headerView.setOnBackClickListener(new HeaderView.OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});

		view.addView(headerView,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Axis.scaleY(132)));

		portrait = new ImageView(context);
		portrait.setId(1);
		portrait.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.bg_loading)));
		portrait.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Both sides use Axis.scaleX(309), so the round portrait stays square whatever the
		// vertical scale.
		RelativeLayout.LayoutParams portrait_params = new RelativeLayout.LayoutParams(Axis.scaleX(309),
				Axis.scaleX(309));
		portrait_params.setMargins(0, Axis.scaleY(129), 0, 0);
		portrait_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.addView(portrait, portrait_params);

		//用户名
		tv_name = new TextView(context);
		tv_name.setText("ffffffff");
		tv_name.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_name.setTextColor(Color.BLACK);
		// Single line with an ellipsis at the end keeps a long name from wrapping into the views
		// below.
		tv_name.setSingleLine();
		tv_name.setEllipsize(TextUtils.TruncateAt.END);
		tv_name.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tv_name_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_name_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_name_params.addRule(RelativeLayout.BELOW, 1);
		view.addView(tv_name, tv_name_params);

		line = new View(context);
		line.setId(2);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams rl_line = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleY(9));
		// This divider has no BELOW rule, so its place comes only from the 620 top margin measured
		// from the parent top, not from the portrait or name above it.
		rl_line.setMargins(0, Axis.scaleY(620), 0, 0);
		view.addView(line,rl_line);
		
		LinearLayout ll_login = new LinearLayout(context);
		ll_login.setId(4);
		ll_login.setOrientation(LinearLayout.HORIZONTAL);
		// Left padding insets both the label and the field from the screen edge; the field adds
		// its own 50 left margin after the label.
		ll_login.setPadding(Axis.scaleX(48), 0, 0, 0);
		RelativeLayout.LayoutParams rl_login = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleY(190));
		rl_login.addRule(RelativeLayout.BELOW, 2);
		view.addView(ll_login,rl_login);
		
		tv_loginPwd = new TextView(context);
		tv_loginPwd.setText("登录密码");
		tv_loginPwd.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_loginPwd.setTextColor(Color.BLACK);
		tv_loginPwd.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_tv_loginPwd = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// In a horizontal LinearLayout this gravity centres the label vertically within the row's
		// 190 height.
		ll_tv_loginPwd.gravity = Gravity.CENTER_VERTICAL;//垂直居中
		ll_login.addView(tv_loginPwd,ll_tv_loginPwd);
		

		et_loginPwd = new EditText(context);
		et_loginPwd.setHint("请输入密码");
		et_loginPwd.setBackgroundColor(Color.WHITE);
		et_loginPwd.setTextSize(Axis.scale(40)/dm.scaledDensity);
		et_loginPwd.setTextColor(Color.parseColor("#dedede"));
		// Number class with the password variation gives a digit keypad and masks what is typed.
		et_loginPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// LengthFilter caps input at 15 characters; any typed past that are dropped.
		et_loginPwd.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(15)
		});
		et_loginPwd.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams ll_et_loginPwd = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_et_loginPwd.setMargins(Axis.scaleX(50), 0, 0, 0);
		ll_et_loginPwd.gravity = Gravity.CENTER_VERTICAL;//垂直居中
		ll_login.addView(et_loginPwd,ll_et_loginPwd);
		
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams rl_line1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Axis.scaleY(2));
		// The thin line is tied to the row through id 4, so it follows the row if the row moves.
		rl_line1.addRule(RelativeLayout.BELOW, 4);
		view.addView(line,rl_line1);
		
		loginBtn = new TextView(context);
		loginBtn.setText("登录");
		loginBtn.setId(3);
		// Tags tell apart the two views that share this activity as click listener.
		loginBtn.setTag("login");
		loginBtn.setTextSize(Axis.scale(45)/dm.scaledDensity);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setGravity(Gravity.CENTER);
		loginBtn.setOnClickListener(this);
		loginBtn.setBackgroundResource(R.drawable.logingreenbuttonstyle);
		RelativeLayout.LayoutParams rl_loginBtn = new RelativeLayout.LayoutParams(Axis.scaleX(780),
				Axis.scaleY(130));
		// The 900 top margin is measured from the parent top, so the button's place does not
		// depend on the row above it.
		rl_loginBtn.setMargins(0, Axis.scaleY(900), 0, 0);
		rl_loginBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.addView(loginBtn, rl_loginBtn);
		
		otherLogin = new TextView(context);
		otherLogin.setText("其他账户登录");
		otherLogin.setTag("otherLogin");
		otherLogin.setTextSize(Axis.scale(45)/dm.scaledDensity);
		otherLogin.setTextColor(Color.parseColor("#dedede"));
		otherLogin.setGravity(Gravity.CENTER);
		otherLogin.setOnClickListener(this);
		RelativeLayout.LayoutParams rl_otherlogin = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_otherlogin.setMargins(0, Axis.scaleY(10), 0, 0);
		rl_otherlogin.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placing this below id 3 keeps it 10 under the login button wherever that button ends up.
		rl_otherlogin.addRule(RelativeLayout.BELOW, 3);
		view.addView(otherLogin, rl_otherlogin);
		return view;
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected String[] getObserverEventType() {
		// Returning null supplies no event types to the observer hooks, and onChange does nothing.
		return null;
	}

	@Override
	protected void onChange(String eventType, Object data) {

	}

}
