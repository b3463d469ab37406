/*
 * Builds a yes/no dialog: the caller's message above a bar with cancel and confirm buttons
 * separated by a centred divider. The constructor stores the text, listener and display metrics,
 * and onCreate builds the view tree in code, so the views exist only once the dialog is shown.
 * Cancel dismisses directly, while confirm reaches OnConfirmListener through this class's onClick,
 * handing over the dialog and the clicked view and leaving any dismissal to the listener.
 */
package com.obvitra.alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private RelativeLayout parent;
	private OnConfirmListener listener;
	private String str, cancelStr, okStr;
	private DisplayMetrics dm;

	public ConfirmDialog(Context context, OnConfirmListener listener, String str, String cancelStr, String okStr) {
		super(context, R.style.dialogs);
		this.context = context;
		this.listener = listener;
		this.str = str;
		this.cancelStr = cancelStr;
		this.okStr = okStr;
		dm = context.getResources().getDisplayMetrics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView at the end of onCreate, since window features cannot be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parent = new RelativeLayout(context);
		parent.setBackgroundResource(R.drawable.layout_rectangle);
		LinearLayout LL = new LinearLayout(context);

		TextView description;

		LL.setOrientation(LinearLayout.VERTICAL);
		// Horizontal centring keeps a short message in the middle of the fixed-width column.
		LL.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams LL_params = new LinearLayout.LayoutParams(Axis.scaleX(780), LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(LL, LL_params);

		description = new TextView(context);
		description.setTag("description");
		description.setText(str);
		description.setTextColor(0xff333333);
		// setTextSize(float) scales by scaledDensity, so this division leaves the text at
		// Axis.scale(45) pixels.
		description.setTextSize(Axis.scale(45) / dm.scaledDensity);
		LinearLayout.LayoutParams description_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal margins on all four sides pad the message; longer text wraps inside the
		// Axis.scaleX(780) column.
		description_params.setMargins(Axis.scale(72), Axis.scale(72), Axis.scale(72), Axis.scale(72));
		LL.addView(description, description_params);

		View line;
		LinearLayout.LayoutParams line_params;

		line = new View(context);
		line.setBackgroundColor(0xffe3e5e6);
		// This rule is one raw pixel high, a value not passed through Axis like the other sizes.
		line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		LL.addView(line, line_params);

		RelativeLayout Rl = new RelativeLayout(context);
		LinearLayout.LayoutParams Rl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Axis.scaleX(138));
		LL.addView(Rl, Rl_params);

		View line2;
		RelativeLayout.LayoutParams line2_params;

		line2 = new View(context);
		line2_params = new RelativeLayout.LayoutParams(Axis.scaleY(2), LinearLayout.LayoutParams.FILL_PARENT);
		line2.setBackgroundColor(0xffe3e5e6);
		// The vertical divider is centred, with cancel on the left and confirm aligned right.
		line2_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		Rl.addView(line2, line2_params);

		TextView cancel = new TextView(context);
		cancel.setTag("cancel");
		cancel.setText(cancelStr);
		cancel.setTextColor(0xff474747);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(Axis.scale(42) / dm.scaledDensity);
		// In unscaled units, a width of 350 plus the two 20 margins comes to 390, half of the 780
		// column, so each button fills its side of the centred divider.
		RelativeLayout.LayoutParams cancel_params = new RelativeLayout.LayoutParams(Axis.scaleX(350), Axis.scaleX(133));
		cancel_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cancel_params.setMargins(Axis.scaleX(20), 0, Axis.scaleX(20), 0);
		Rl.addView(cancel, cancel_params);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel closes the dialog without notifying the listener.
				dismiss();
			}
		});

		TextView confirm = new TextView(context);
		// The listener is handed this view, so its tag lets a shared listener recognise the
		// confirm click.
		confirm.setTag("confirm");
		confirm.setText(okStr);
		confirm.setTextColor(0xff3eaf2c);
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextSize(Axis.scale(42) / dm.scaledDensity);
		RelativeLayout.LayoutParams confirm_params = new RelativeLayout.LayoutParams(Axis.scaleX(350), Axis.scaleX(133));
		confirm_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		confirm_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		confirm_params.setMargins(Axis.scaleX(20), 0, Axis.scaleX(20), 0);
		Rl.addView(confirm, confirm_params);
		confirm.setOnClickListener(this);

		setContentView(parent);
	}

	/**
	 * Called only for the confirm button here; the implementation decides whether to dismiss the
	 * dialog it receives.
	 */
	public static interface OnConfirmListener {
		public void onClick(ConfirmDialog dialog, View view);
	}

	@Override
	public void onClick(View v) {
		// Nothing is dismissed here, so the dialog stays up until the listener closes it.
		listener.onClick(this, v);
	}
}
