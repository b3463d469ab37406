/*
 * Builds a phone-binding screen entirely in code: a header with a back button, a row with a "+86"
 * label, a divider and an 11-digit numeric input, then a divider and a "下一步" button. onCreate
 * builds the tree through getView and sets it as the content. Clicking the button checks the
 * entered length and either shows a toast or opens PhoneYanzhengActivity with the number. The
 * screen also listens for the "com.bindphonemine" event and closes itself when it arrives.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;

/**
 * 绑定手机号码页面
 */
public class BindPhoneNumberActivity extends Base implements OnClickListener {
	private RelativeLayout view;
	private View line;
	private DisplayMetrics dm;
	private EditText etPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		dm = getResources().getDisplayMetrics();
		View v = getView();
		// A view that already has a parent throws IllegalStateException when added again, so it is
		// detached before setContentView.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		setContentView(v);

	}

	@SuppressWarnings("deprecation")
	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		HeaderView headView = new HeaderView(context, true, 0, "绑定手机", 50,
				Color.WHITE, "", 50, Color.WHITE);
		// Ids 1 and 2 are what the BELOW rules for the input row, the bottom divider and the
		// button refer to, so changing them means changing those rules too.
		headView.setId(1);
		headView.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				BindPhoneNumberActivity.this.finish();

			}
		});
		view.addView(headView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(132)));

		LinearLayout InputPhoneNumber = new LinearLayout(context);
		InputPhoneNumber.setId(2);
		InputPhoneNumber.setOrientation(LinearLayout.HORIZONTAL);
		InputPhoneNumber.setPadding(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		RelativeLayout.LayoutParams ll_input = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_input.addRule(RelativeLayout.BELOW, 1);
		view.addView(InputPhoneNumber, ll_input);

		TextView baliu = new TextView(context);
		baliu.setText("+86");
		// setTextSize reads its argument as sp, so dividing by scaledDensity turns the scaled
		// value into sp.
		baliu.setTextSize(Axis.scale(45) / dm.scaledDensity);
		baliu.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams ll_baliu = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ll_baliu.gravity = Gravity.CENTER;
		InputPhoneNumber.addView(baliu, ll_baliu);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		// The vertical divider is as tall as the row (scaleY(180)), so it spans the full row
		// height.
		LinearLayout.LayoutParams ll_line = new LayoutParams(Axis.scaleX(2),
				Axis.scaleY(180));
		ll_line.leftMargin = Axis.scaleX(48);
		InputPhoneNumber.addView(line, ll_line);

		etPhoneNum = new EditText(context);
		etPhoneNum.setBackgroundColor(Color.WHITE);
		etPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The 11-character cap matches the length check in onClick. setFilters replaces any
		// filters already on the field.
		etPhoneNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		etPhoneNum.setHint("请输入手机号码");
		etPhoneNum.setHintTextColor(Color.parseColor("#dedede"));
		etPhoneNum.setTextSize(Axis.scale(45) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_etPhoneNum = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ll_etPhoneNum.leftMargin = Axis.scaleX(48);
		ll_etPhoneNum.gravity = Gravity.CENTER_VERTICAL;
		InputPhoneNumber.addView(etPhoneNum, ll_etPhoneNum);
		transferEdit();

		// The line field is reassigned here and ends up holding this horizontal divider, not the
		// vertical one.
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		RelativeLayout.LayoutParams ll_line1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		ll_line1.addRule(RelativeLayout.BELOW, 2);
		view.addView(line, ll_line1);

		TextView tv_next = new TextView(context);
		tv_next.setBackgroundResource(R.drawable.exitbuttonstyle);
		tv_next.setText("下一步");
		tv_next.setGravity(Gravity.CENTER);
		tv_next.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_next.setTextColor(Color.BLACK);
		tv_next.setOnClickListener(this);
		tv_next.setTag("next");
		RelativeLayout.LayoutParams rl_next = new RelativeLayout.LayoutParams(
				Axis.scaleX(820), Axis.scaleY(120));
		rl_next.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The button sits below row 2, like the divider, so its top margin is the gap between the
		// row and the button.
		rl_next.addRule(RelativeLayout.BELOW, 2);
		rl_next.setMargins(0, Axis.scaleX(80), 0, 0);
		view.addView(tv_next, rl_next);
		return view;
	}

	private void transferEdit() {

	}

	@Override
	protected void onChange(String eventType, Object data) {
		// This is the only type returned by getObserverEventType, so other event types leave the
		// screen open.
		if (eventType.equals("com.bindphonemine")) {
			finish();
		}
	}

	@Override
	protected String[] getObserverEventType() {
		return new String[] { "com.bindphonemine" };
	}

	@Override
	public void onClick(View v) {
		// Only tv_next carries a tag and this listener.
		if (v.getTag().toString().equals("next")) {
			// The trimmed length must be exactly 11. For example, 10 digits show the toast. The
			// untrimmed text is what gets passed on.
			if (etPhoneNum.getEditableText().toString().trim().length() != 11) {
				UIHelper.ToastMessage(context, "请输入正确的手机号！");
			} else {
				UIHelper.toActivityCommon(context, PhoneYanzhengActivity.class,
						etPhoneNum.getEditableText().toString());
			}

		}

	}

}
