/*
 * Builds a feedback screen in code: a header whose right-hand text acts as the submit button, a
 * greeting, a tall multi-line field for the feedback and a contact field, separated by thin
 * dividers. The header's right-hand view is looked up by its tag and routed to onClick. onClick
 * requires both the feedback and the contact to be non-blank, picks a suggestion type from the
 * cached user's identity, and sends both together with the cached customer number. Results are
 * reported only by toast, and the screen stays open in either case.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

public class SuggestionsActivity extends Base implements View.OnClickListener {
	
	private TextView	tv_hello, tv_contact;
	private EditText	et_Input, et_phoneOrmail;
	private View line;
	private HeaderView headView;
	private RelativeLayout view;
	private DisplayMetrics dm;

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

		headView = new HeaderView(context,
				true, 0, "意见反馈", 50,
				Color.WHITE, "提交", 50,
				Color.WHITE);
		headView.setId(1);
		// findViewWithTag finds the header's child tagged "tv_right". onClick matches the same
		// string, so the two must stay equal.
		headView.findViewWithTag("tv_right").setOnClickListener(this);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			
			@Override
			public void OnBackClick(View v) {
				SuggestionsActivity.this.finish();
				
			}
		});
		view.addView(headView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
		
		LinearLayout ll_layout = new LinearLayout(context);
		ll_layout.setOrientation(LinearLayout.VERTICAL);
		ll_layout.setPadding(0, Axis.scaleY(80), 0, 0);
		RelativeLayout.LayoutParams ll_layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Id 1 on the header is what this BELOW rule refers to.
		ll_layoutParams.addRule(RelativeLayout.BELOW, 1);

		view.addView(ll_layout, ll_layoutParams);
		
		tv_hello = new TextView(context);
		tv_hello.setText("你好呀，我们相遇了这么久，我在迫切等待你指出我的缺点，有了你的建议和批评，我会变得更加美好！");
		tv_hello.setTextColor(Color.BLACK);
		tv_hello.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_helloParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleY(200));
		ll_helloParams.setMargins(Axis.scaleX(30), 0, Axis.scaleX(20), 0);
		ll_layout.addView(tv_hello, ll_helloParams);
		
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		// This one params object is reused for all three dividers.
		LinearLayout.LayoutParams ll_lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		ll_layout.addView(line, ll_lineParams);
		
		et_Input = new EditText(context);
		et_Input.setBackgroundColor(Color.WHITE);
		et_Input.setHint("请输入你想告诉我们的");
		// Top gravity starts typed text at the top of the tall box instead of its vertical centre.
		et_Input.setGravity(Gravity.TOP);
		et_Input.setHintTextColor(Color.parseColor("#dedede"));
		et_Input.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_inputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(550));
		ll_layout.addView(et_Input, ll_inputParams);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		ll_layout.addView(line, ll_lineParams);
		
		tv_contact = new TextView(context);
		tv_contact.setText("你的手机号和邮箱方便我们和您联系，只有工作人员知道");
		tv_contact.setTextColor(Color.BLACK);
		tv_contact.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_contactParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_contactParams.setMargins(Axis.scaleX(30), Axis.scaleX(60), Axis.scaleX(20), 0);
		ll_layout.addView(tv_contact, ll_contactParams);
		
		et_phoneOrmail = new EditText(context);
		et_phoneOrmail.setHint("手机号或邮箱");
		et_phoneOrmail.setBackgroundColor(Color.WHITE);
		et_phoneOrmail.setHintTextColor(Color.parseColor("#dedede"));
		et_phoneOrmail.setTextSize(Axis.scale(40) / dm.scaledDensity);
		LinearLayout.LayoutParams ll_phoneOrmailParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Axis.scaleY(150));
		ll_layout.addView(et_phoneOrmail, ll_phoneOrmailParams);
		
		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dedede"));
		ll_layout.addView(line, ll_lineParams);
		
		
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
		if (v.getTag().toString().equals("tv_right")) {
			//联系方式和问题均必填
			//联系方式不做格式校验，只要有输入即可提交。
			if (et_phoneOrmail.getText().toString().trim().length() > 0 && et_Input.getText().toString().trim().length() > 0) {
				
				//客户身份为10时，反馈类型为1
				int SuggestionType = 0;
				// Any other identity keeps type 0.
				if (MYunUserDataCache.getInstance().getUser().getCustomerIdentity() == 10) {
					SuggestionType = 1;
				}
				
				// The arguments are passed in this order: the contact text, the cached customer
				// number, the feedback text, then the type.
				MYunApi.addSuggestion(et_phoneOrmail.getText().toString(), MYunUserDataCache.getInstance().getUser().getCustomerNo(), et_Input.getText().toString(), SuggestionType, new MYunRequestCallback<String>() {
					@Override
					public void onSuccess(String result) {
						// On success the fields are not cleared and the screen is not closed.
						UIHelper.ToastMessage(context, "提交成功");
					}

					@Override
					public void onFailure(String result) {
						UIHelper.ToastMessage(context, result);
					}
				});
				
			} else {
				// Shown when either field is blank after trimming.
				UIHelper.ToastMessage(context, "请正确填写内容");
			}
		}
	}
}
