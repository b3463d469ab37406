/*
 * Shows a white screen holding only a header titled 操作失败, whose back action closes the activity.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvitra.Base;
import com.obvitra.factory.Axis;
import com.obvitra.view.HeaderView;

/**
 * 操作失败
 */
public class OperationFailedActivity extends Base {

	private RelativeLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the context that getView passes to each view it creates.
		context = Base.getInstance();
		final View v = getView();
		final ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}

	/**
	 * Creates a new RelativeLayout on each call; the header gets id 1 and a height of
	 * Axis.scaleY(132).
	 */
	private View getView() {
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);

		HeaderView headerView = new HeaderView(context, true,
				0, "操作失败", 50, Color.WHITE, "重试" ,50,
				Color.WHITE);
		headerView.setId(1);
		headerView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});

		view.addView(headerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Axis
						.scaleY(132)));
		return view;
	}

	/**
	 * Left empty, so no observer event changes this screen.
	 */
	@Override
	protected void onChange(String eventType, Object data) {
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
	
	
}
