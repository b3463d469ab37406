/*
 * Shows a modal prompt for a whole number: a label and a digit-only field prefilled with num,
 * above a bar with cancel and confirm text buttons split by a centred divider. The constructor
 * only stores the strings, listener and display metrics, and the views are built in onCreate, so
 * they exist once the dialog is first shown. Cancel just dismisses. Confirm goes through this
 * class's onClick, which rejects a blank field with a toast and otherwise parses the digits and
 * passes the number, with the dialog itself, to the OnNumberListener.
 */
package com.obvitra.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;
import com.obvitra.utils.UIHelper;

import java.math.BigInteger;

public class ChangeNumberDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private RelativeLayout parent;
	private EditText et_Num;
	private OnNumberListener listener;
	/**
	 * Captured once in the constructor; its scaledDensity turns the pixel sizes from Axis into the
	 * sp units that setTextSize(float) reads.
	 */
	private DisplayMetrics dm;
	private String okStr,cancelStr,num;

	public ChangeNumberDialog(Context context, OnNumberListener listener,String num, String cancelStr, String okStr) {
		super(context, R.style.dialogs);
		this.context = context;
		this.listener = listener;
		this.cancelStr = cancelStr;
		this.okStr = okStr;
		this.num = num;
		dm = context.getResources().getDisplayMetrics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before the setContentView call at the end of this
		// method, because Android rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parent = new RelativeLayout(context);
		parent.setBackgroundResource(R.drawable.layout_rectangle);
		LinearLayout LL = new LinearLayout(context);

		TextView description;

		LL.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams LL_params = new LinearLayout.LayoutParams(
				Axis.scaleX(900), LinearLayout.LayoutParams.WRAP_CONTENT);
		// LL holds every row of the dialog; its width is fixed at Axis.scaleX(900) while its
		// height wraps whatever rows are added below.
		parent.addView(LL, LL_params);
		
		LinearLayout ll_Layout = new LinearLayout(context);
		ll_Layout.setOrientation(LinearLayout.HORIZONTAL);
		ll_Layout.setGravity(Gravity.CENTER);
		Factory.addToLinearLayout(LL, ll_Layout, Factory.createLinearLayoutParams(0, 0, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		description = new TextView(context);
		description.setGravity(Gravity.CENTER_HORIZONTAL);
		description.setText("请输入数量");
		description.setTextColor(0xff333333);
		// Because setTextSize(float) multiplies by scaledDensity, dividing by it first leaves the
		// rendered text size at exactly Axis.scale(46) pixels.
		description.setTextSize(Axis.scale(46)/dm.scaledDensity);
		LinearLayout.LayoutParams description_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		description_params.setMargins(0, Axis.scale(48), Axis.scale(20),
				Axis.scale(48));
		ll_Layout.addView(description,description_params);
		
		et_Num = new EditText(context);
		et_Num.setTextColor(0xff333333);
		et_Num.setTextSize(Axis.scale(45)/dm.scaledDensity);
		et_Num.setBackgroundResource(R.drawable.logingrayroundstyle);
		// A plain number class with no signed or decimal flag, so the field takes unsigned digits,
		// which is the form the BigInteger parse in onClick expects.
		et_Num.setInputType(InputType.TYPE_CLASS_NUMBER);
		// A null num gives an empty field, which confirm then rejects with the toast.
		et_Num.setText(num);
		et_Num.setPadding(Axis.scaleX(30), 0, Axis.scaleX(30), 0);
		Factory.addToLinearLayout(ll_Layout, et_Num, Factory.createLinearLayoutParams(0, 0, 500, 110));
		
		View line;
		LinearLayout.LayoutParams line_params;

		line = new View(context);
		line.setBackgroundColor(0xffe3e5e6);
		line_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Axis.scaleY(2));
		LL.addView(line, line_params);

		RelativeLayout Rl = new RelativeLayout(context);
		LinearLayout.LayoutParams Rl_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Axis.scaleY(150));
		LL.addView(Rl, Rl_params);

		View line2;
		RelativeLayout.LayoutParams line2_params;

		line2 = new View(context);
		line2_params = new RelativeLayout.LayoutParams(Axis.scaleY(2),
				LinearLayout.LayoutParams.FILL_PARENT);
		line2.setBackgroundColor(0xffe3e5e6);
		// The divider sits at the horizontal centre, with cancel on the
		// left after its margin and confirm aligned right.
		line2_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		Rl.addView(line2, line2_params);

		TextView cancel = new TextView(context);
		cancel.setTag("cancel");
		cancel.setText(cancelStr);
		cancel.setTextColor(0xff474747);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(Axis.scale(46)/dm.scaledDensity);
		RelativeLayout.LayoutParams cancel_params = new RelativeLayout.LayoutParams(
				Axis.scaleX(120), LayoutParams.FILL_PARENT);
		cancel_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// This left margin mirrors the equal right margin on confirm below, so both buttons sit
		// the same distance from their edges of the bar.
		cancel_params.setMargins(Axis.scaleX(150), 0, 0, 0);
		Rl.addView(cancel, cancel_params);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel closes the dialog without calling the listener.
				dismiss();
			}
		});

		TextView confirm = new TextView(context);
		confirm.setTag("confirm");
		confirm.setText(okStr);
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextColor(0xfff86b4f);
		confirm.setTextSize(Axis.scale(46)/dm.scaledDensity);
		RelativeLayout.LayoutParams confirm_params = new RelativeLayout.LayoutParams(
				Axis.scaleX(120), LayoutParams.FILL_PARENT);
		confirm_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		confirm_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		confirm_params.setMargins(0, 0, Axis.scaleX(150), 0);
		Rl.addView(confirm, confirm_params);
		// Confirm goes to this dialog's own onClick rather than straight to the listener, so the
		// entry is checked before the listener sees it.
		confirm.setOnClickListener(this);

		setContentView(parent);
	}

	/**
	 * Receives the dialog as well as the value, so the implementation can dismiss it once it
	 * accepts the number.
	 */
	public static interface OnNumberListener {
		public void onClick(ChangeNumberDialog dialog, int num);
	}

	@Override
	public void onClick(View v) {
		// trim() makes a field holding only spaces count as empty; the toast reuses the label text
		// and nothing else changes. For a long entry such as 3000000000, min picks 2147483647 and
		// intValue returns that.
		if(et_Num.getText().toString().trim().length() == 0){
			UIHelper.ToastMessage(context, "请输入数量");
		}else{
			// The dialog stays open after a valid entry. The listener receives it and decides
			// whether to dismiss it. An entry past the int range reaches it as Integer.MAX_VALUE.
			listener.onClick(this, new BigInteger(et_Num.getText().toString().trim()).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue()); 	
		}
	}
}
