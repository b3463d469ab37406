/*
 * Builds the commission explanation dialog in code when it is first created: a rounded background
 * holds a vertical column with a bold title, the explanation text, a hairline rule and a close
 * button. Sizes are given in 1080-wide design units and converted through Axis. Text sizes are
 * turned from scaled pixels into sp using the scaledDensity captured in the constructor.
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

/**
 * Commission explanation (佣金说明) shown on the product page to a user whose 乡客 audit is
 * approved. Only the close button dismisses it besides the back key.
 */
public class ShowMsgAlert extends Dialog {
	private Context context;
	private DisplayMetrics dm;

	public ShowMsgAlert(Context context) {
		// The dialogs style is the window theme; the content itself is built later, in onCreate.
		super(context, R.style.dialogs);
		this.context = context;
		// Read once here, so every text size in onCreate divides by the same scaledDensity.
		dm = context.getResources().getDisplayMetrics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout parent = new RelativeLayout(context);
		parent.setBackgroundResource(R.drawable.layout_rectangle);

		LinearLayout LL = new LinearLayout(context);
		LL.setOrientation(LinearLayout.VERTICAL);
		LL.setGravity(Gravity.CENTER_HORIZONTAL);
		// The column is 780 design units wide: 780 px on a 1080-pixel-wide screen, 520 px on a
		// 720-wide one.
		LinearLayout.LayoutParams LL_params = new LinearLayout.LayoutParams(Axis.scaleX(780), LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(LL, LL_params);

		TextView title = new TextView(context);
		title.setText("佣金说明");
		title.setTextColor(0xff333333);
		title.getPaint().setFakeBoldText(true);
		// Divided by scaledDensity because setTextSize(float) reads sp.
		title.setTextSize(Axis.scale(48) / dm.scaledDensity);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title_params.setMargins(0, Axis.scale(50), 0, 0);
		LL.addView(title, title_params);

		TextView description = new TextView(context);
		description.setText("您已通过乡客认证。其他用户通过您分享的链接购买本商品，您可按本商品标注的佣金比例获得佣金。");
		description.setTextColor(0xff666666);
		// Same px-to-sp conversion as the title: on a 1080-wide screen with scaledDensity 3, 40 px
		// becomes about 13.3 sp.
		description.setTextSize(Axis.scale(40) / dm.scaledDensity);
		// Adds scale(10) px between lines and keeps the normal line height (multiplier 1).
		description.setLineSpacing(Axis.scale(10), 1);
		LinearLayout.LayoutParams description_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		description_params.setMargins(Axis.scale(60), Axis.scale(40), Axis.scale(60), Axis.scale(60));
		LL.addView(description, description_params);

		View line = new View(context);
		line.setBackgroundColor(0xffe3e5e6);
		// One raw pixel, not scaled, so the rule stays a hairline at any density.
		LL.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		TextView close = new TextView(context);
		close.setTag("close");
		close.setText("关闭");
		close.setTextColor(0xff3eaf2c);
		close.setGravity(Gravity.CENTER);
		close.setTextSize(Axis.scale(42) / dm.scaledDensity);
		// Full column width and 133 design units tall, so the whole strip below the rule can be
		// tapped.
		LL.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(133)));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(parent);
	}
}
