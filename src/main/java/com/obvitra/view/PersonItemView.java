/*
 * Builds a white form row with a label on the left. On the right it shows either an editable value
 * or a "请选择" placeholder with an arrow, plus an optional red note under the value. initView reads
 * every field. update clears the children and runs initView again with a new right-hand value,
 * which is why the Context is kept in a field.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;

public class PersonItemView extends RelativeLayout{
	
	private int textSize = 32;
	private int textColor = 0xff333333;
	private String text;
	private String textRight;
	private boolean isEdit ;
	private int tv_rightSize = 30;
	private int tv_rightcolor = 0xff333333;
	private String textBelow ;
	private int tv_belowSize ;
	private Context context;
	
	public PersonItemView(Context context,String text,int textSize,String textRight,int tv_rightSize,
			boolean isEdit,String textBelow,int tv_belowSize) {
		super(context);
		this.text = text;
		this.textSize = textSize;
		this.textRight = textRight;
		this.tv_rightSize = tv_rightSize;
		this.isEdit = isEdit;
		this.textBelow = textBelow;
		this.tv_belowSize = tv_belowSize;
		this.context = context;
		initView();
	}
	
	private void initView(){
		DisplayMetrics dm = super.getResources().getDisplayMetrics();
		super.setBackgroundColor(Color.WHITE);
		// The padding sits on the row itself, so right-aligned children stay inside it, away from
		// the edge.
		super.setPadding(Axis.scaleX(48),0, Axis.scaleX(48), 0);
		
		TextView type = new TextView(context);
		type.setText(text);
		type.setTextSize( Axis.scale(textSize)/dm.scaledDensity);
		type.setTextColor(textColor);
		RelativeLayout.LayoutParams rl_type = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_type.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		super.addView(type,rl_type);
		
		// A non-null textRight, even an empty one, selects the editable field, and null selects
		// the placeholder.
		if(textRight!=null){
			EditText typeDetail = new EditText(context);
			typeDetail.setText(textRight);
			// The note below refers to id 1 through RelativeLayout.BELOW, so the two must change
			// together.
			typeDetail.setId(1);
			typeDetail.setTextSize(Axis.scale(tv_rightSize)/dm.scaledDensity);
			typeDetail.setTextColor(tv_rightcolor);
			typeDetail.setSingleLine();
			typeDetail.setEllipsize(TextUtils.TruncateAt.END);
			typeDetail.setBackgroundColor(Color.TRANSPARENT);
			typeDetail.setPadding(0, 0, 0, 0);
			// With isEdit false the field is disabled and shows the value without letting it be
			// changed.
			typeDetail.setEnabled(isEdit);
			// No reference to the field is kept, so outside code finds it by the tag "edit".
			typeDetail.setTag("edit");
			RelativeLayout.LayoutParams rl_typeDetail = new RelativeLayout.LayoutParams(
					Axis.scaleX(300),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_typeDetail.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rl_typeDetail.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rl_typeDetail.setMargins(Axis.scaleX(200), 0, 0, 0);
			super.addView(typeDetail,rl_typeDetail);
		}else{
			TextView tView = new TextView(context);
			tView.setText("请选择");
			tView.setTextSize(Axis.scaleTextSize(38));
			tView.setTextColor(0xFFb0b0b0);
			RelativeLayout.LayoutParams tView_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tView_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tView_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			// The right margin leaves room for the arrow, which shares the right edge.
			tView_params.setMargins(0, 0, Axis.scaleX(40), 0);
			super.addView(tView,tView_params);
			
			View img_enter = new View(context);
			img_enter.setBackgroundResource(R.drawable.icon_right_gray);
			RelativeLayout.LayoutParams img_enter_params = new RelativeLayout.LayoutParams(
					Axis.scaleX(20),
					Axis.scaleX(37));
			img_enter_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			img_enter_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			super.addView(img_enter,img_enter_params);
		}
		
		if(textBelow!=null){
			TextView belowText = new TextView(context);
			belowText.setText(textBelow);
			belowText.setTextSize( Axis.scale(tv_belowSize)/dm.scaledDensity);
			belowText.setTextColor(0xffff0000);
			RelativeLayout.LayoutParams rl_tvbelow = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_tvbelow.addRule(RelativeLayout.BELOW, 1);
			rl_tvbelow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			super.addView(belowText,rl_tvbelow);
		}
	}
	
	public void update(String textRight){
		// Every child is rebuilt, so text typed into the old field is lost and replaced by the
		// value passed in. Passing null switches the row to the placeholder.
		super.removeAllViews();
		this.textRight =textRight;
		initView();
	}
}
