/*
 * Builds a white, full-width row for a password field: a label on the left and a masked text box
 * after it, both centred vertically. The constructor takes the label, the hint and the box's left
 * margin, then sets the row height and adds both views in one pass.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.factory.Axis;

/**
 * 
 * <p>Title: FixPwdItemView_android</p>
 * <p>Description: 密码键入框</p>
 */
public class FixPwdItemView extends RelativeLayout {
	/**
	 * Sizes here are in Axis units and are scaled when applied: the height by scaleY, the margins
	 * by scaleX, and the text sizes by scale divided by scaledDensity to get sp.
	 */
	private int LayoutHeight = 150;
	private int textSize=45; // 字体大小使用缩放辅助接口完成
	private int textHintSize = 44;
	private int textMargin = 48;
	private int textColor = 0xff333333;
	private String textHintColor = "#dedede";
	private String text;
	private String textHint;
	
	private int textHintMargin;

	public FixPwdItemView(Context context, String label, String hint, int margin) {
		super(context);
		text = label;
		textHint = hint;
		textHintMargin = margin;
		initView(context);
	}

	/**
	 * 
	 * Function : 初始化custom view的基础 
	 */
	private void initView(Context context) {
		// custom 初始化
		super.setBackgroundColor(0xffffffff);
		super.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleY(LayoutHeight)));
		
		// 文本显示
		initText(context);
	}

	private void initText(Context context) {
		DisplayMetrics dm = super.getResources().getDisplayMetrics();
		
		TextView tv_text = new TextView(context);
		tv_text.setText(text);
		tv_text.setTextSize(Axis.scale(textSize)/dm.scaledDensity);
		tv_text.setTextColor(textColor);
		LayoutParams rl_tvText = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_tvText.addRule(CENTER_VERTICAL, TRUE);
		rl_tvText.addRule(ALIGN_PARENT_LEFT, TRUE);
		rl_tvText.setMargins(Axis.scaleX(textMargin), 0, 0, 0);
		super.addView(tv_text, rl_tvText);
		
		EditText et_text = new EditText(context);
		et_text.setBackgroundColor(Color.WHITE);
		et_text.setHint(textHint);
		et_text.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Typing stops at 15 characters.
		et_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		et_text.setTextSize(Axis.scale(textHintSize)/dm.scaledDensity);
		// This grey colour applies to the typed characters as well, not only to the hint.
		et_text.setTextColor(Color.parseColor(textHintColor));
		LayoutParams rl_etText = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_etText.addRule(CENTER_VERTICAL, TRUE);
		// Both views are positioned from the left edge, so the caller's margin must be larger than
		// the label's start margin plus its width, or the box overlaps the label.
		rl_etText.setMargins(Axis.scaleX(textHintMargin), 0, 0, 0);
		super.addView(et_text, rl_etText);
	}
}
