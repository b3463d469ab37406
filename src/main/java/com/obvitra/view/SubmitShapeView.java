/*
 * Builds, in code, a vertical form with a title row, a choice between two options labelled 送礼 and
 * 自留, and a container whose content changes with that choice. Choosing 送礼 shows a panel with two
 * number inputs and two date-time fields. Choosing 自留 shows a single red prompt line. One onClick
 * handler reads the clicked view's tag and either switches panels or opens a time-picker popup;
 * each popup's callback checks the picked time before writing it into its field. The two times are
 * linked: the share end must come at least a day after now, the delivery time at least three days
 * after the share end, and setting a new end time clears the delivery time.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.alert.SelectTimeForFivePopuWindow;
import com.obvitra.alert.SelectTimeForFivePopuWindow.TimeSelectCallBack;
import com.obvitra.factory.Axis;
import com.obvitra.utils.UIHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SubmitShapeView extends LinearLayout implements OnClickListener {
	/**
	 * The two option buttons; onClick keeps exactly one of them checked, and this matches
	 * whichever panel is attached to rl_main.
	 */
	SelectView slView, zlView;
	/**
	 * Holds either ll_sl or ll_zl. onClick removes all children before adding one, so the two
	 * panels are never shown together.
	 */
	RelativeLayout rl_main;
	/**
	 * Public so outside code can read the counts. Both accept only digits and start as "0" and "1"
	 * (set in createView).
	 */
	public EditText et_zlnub, et_xlnub;
	/**
	 * Filled with text in dftime's "yyyy-MM-dd HH:mm" form. The callbacks parse that text back, so
	 * anything written here must keep that pattern.
	 */
	public TextView tv_ShapeEndTime, tv_DeliveryTime;
	private TextView tv_zlMsg;
	LinearLayout ll_sl, ll_zl;

	public SubmitShapeView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		init();
	}

	/**
	 * Reports the chosen mode from the view tree, not from the checkboxes. It returns 1 while
	 * ll_sl is attached to rl_main, which is true from init onward, and 2 after 自留 is picked,
	 * because removeAllViews detaches ll_sl and clears its parent.
	 */
	public int getSelectType() {
		if (ll_sl.getParent() != null) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Adds, in order, a title row, a divider, the option row, rl_main and a thick bottom divider.
	 * createView must run before ll_sl is added and before any click can reach the time fields,
	 * since it creates those views.
	 */
	private void init() {

		LinearLayout ll_title = new LinearLayout(getContext());
		ll_title.setOrientation(LinearLayout.HORIZONTAL);
		ll_title.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(130));
		addView(ll_title, llp);
		{
			ImageView iv_img = new ImageView(getContext());
			iv_img.setImageResource(R.drawable.icon_submitshape);
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					Axis.scaleX(39), Axis.scaleX(56));
			llp1.leftMargin = Axis.scaleX(20);
			ll_title.addView(iv_img, llp1);
			TextView tv_value = new TextView(getContext());
			tv_value.setTextColor(0xFF535353);
			tv_value.setTextSize(Axis.scaleTextSize(48));
			tv_value.setText("分享模式");
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp2.leftMargin = Axis.scaleX(20);
			ll_title.addView(tv_value, llp2);
		}

		View v_line = new View(getContext());
		v_line.setBackgroundColor(0xFFEDEDED);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		addView(v_line, llp3);

		LinearLayout ll_title1 = new LinearLayout(getContext());
		ll_title1.setOrientation(LinearLayout.HORIZONTAL);
		ll_title1.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(130));
		addView(ll_title1, llp4);
		{
			// The option buttons share this instance's onClick; the tags "sl" and "zl" are the
			// keys onClick matches on.
			slView = new SelectView(getContext(), "送礼");
			slView.setChecked(true);
			slView.setTag("sl");
			slView.setOnClickListener(this);
			LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			ll_title1.addView(slView, llp5);

			View v_line1 = new View(getContext());
			v_line1.setBackgroundColor(0xFFEDEDED);
			LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(1,
					LinearLayout.LayoutParams.MATCH_PARENT);
			llp6.topMargin = Axis.scaleX(20);
			llp6.bottomMargin = Axis.scaleX(20);
			ll_title1.addView(v_line1, llp6);

			zlView = new SelectView(getContext(), "自留");
			zlView.setChecked(false);
			zlView.setTag("zl");
			zlView.setOnClickListener(this);
			LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			ll_title1.addView(zlView, llp7);
		}

		rl_main = new RelativeLayout(getContext());
		LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(rl_main, llp8);

		// Builds both panels up front, but only ll_sl is attached here. That makes 送礼 the starting
		// state, which matches slView being checked above.
		createView();
		rl_main.addView(ll_sl, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View v_line2 = new View(getContext());
		v_line2.setBackgroundColor(0xFFEDEDED);
		LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(20));
		llp9.topMargin = Axis.scaleX(90);
		addView(v_line2, llp9);

		// Lets rl_main itself take focus, including in touch mode.
		rl_main.setFocusable(true);
		rl_main.setFocusableInTouchMode(true);
	}

	/**
	 * A checkbox-plus-label button. The checkbox only shows state: it is not clickable, so taps
	 * fall through to the click listener set on the SelectView.
	 */
	class SelectView extends LinearLayout {
		CheckBox iv_img;
		TextView tv_value;

		public SelectView(Context context, String value) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);

			{
				iv_img = new CheckBox(getContext());
				iv_img.setClickable(false);
				iv_img.setChecked(false);
				// The transparent button drawable hides the default check mark, so
				// btn_paycheckstyle, set as the background, alone draws the checked state.
				iv_img.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				iv_img.setBackgroundResource(R.drawable.btn_paycheckstyle);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						Axis.scaleX(50), Axis.scaleX(50));
				addView(iv_img, llp);

				tv_value = new TextView(getContext());
				tv_value.setTextColor(0xFF535353);
				tv_value.setTextSize(Axis.scaleTextSize(35));
				tv_value.setText(value);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llp2.leftMargin = Axis.scaleX(20);
				addView(tv_value, llp2);
			}
		}

		/**
		 * Keeps the box and the label in step: green text when checked, grey otherwise. onClick
		 * calls this on both options so that only one looks selected.
		 */
		public void setChecked(boolean ischeck) {
			iv_img.setChecked(ischeck);
			if (ischeck) {
				tv_value.setTextColor(0xFF3DAF2C);
			} else {
				tv_value.setTextColor(0xFF535353);
			}
		}
	}

	/**
	 * Created lazily on the first tap and then reused, so later taps show the same popup instance.
	 */
	private SelectTimeForFivePopuWindow shapeendtime;
	/**
	 * Accepts an end time only if it is more than one day after this moment. For example, if it is
	 * now day 1 10:00:30, then day 2 10:00 is rejected, because now + 1 day is 10:00:30 and that
	 * is greater. Day 2 10:01 is accepted. On rejection the toast shows and the popup stays open.
	 * If parsing throws, the check is skipped and the time is still written.
	 */
	private TimeSelectCallBack shapecallback = new TimeSelectCallBack() {

		@Override
		public void callBack(SelectTimeForFivePopuWindow popuWindow,
				String time) {
			try {
				Date dt1 = new Date();
				Date dt2 = dftime.parse(time);
				if (dt1.getTime() + DateUtils.DAY_IN_MILLIS > dt2.getTime()) {
					UIHelper.ToastMessage(getContext(), "分享结束时间必须为当前时间1天以后！");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_ShapeEndTime.setText(time);
			popuWindow.dismiss();
			// Clearing the delivery time makes the user pick it again, because its three-day rule
			// is measured from the end time just changed.
			tv_DeliveryTime.setText("");
		}
	};
	/**
	 * Declared after shapecallback, yet the callbacks only read it when they run, well after every
	 * field initializer has finished, so it is set by then.
	 */
	DateFormat dftime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SelectTimeForFivePopuWindow deliverytime;
	/**
	 * Requires the delivery time to be more than three days after the share end time in
	 * tv_ShapeEndTime, compared at minute precision. For example, with an end time of day 1 12:00,
	 * day 4 11:59 is rejected and day 4 12:00 is accepted, since equal is not greater. On
	 * rejection the popup stays open.
	 */
	private TimeSelectCallBack deliverycallback = new TimeSelectCallBack() {

		@Override
		public void callBack(SelectTimeForFivePopuWindow popuWindow,
				String time) {
			try {
				Date dt1 = dftime.parse(tv_ShapeEndTime.getText().toString());
				Date dt2 = dftime.parse(time);
				if (dt1.getTime() + 3 * DateUtils.DAY_IN_MILLIS > dt2.getTime()) {
					UIHelper.ToastMessage(getContext(), "预留发货时间得在分享结束3天以后!");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_DeliveryTime.setText(time);
			popuWindow.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		// Every view that registers this listener in this class sets a String tag, and the
		// branches below match on those exact values.
		String tag = v.getTag().toString();
		if (tag.equals("sl")) {
			slView.setChecked(true);
			zlView.setChecked(false);
			// The panel is removed before it is added again. Without this, tapping the
			// already-selected option would add a view that still has a parent, and Android throws
			// IllegalStateException for that.
			rl_main.removeAllViews();
			rl_main.addView(ll_sl, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (tag.equals("zl")) {
			slView.setChecked(false);
			zlView.setChecked(true);
			rl_main.removeAllViews();
			rl_main.addView(ll_zl, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (tag.equals("tv_ShapeEndTime")) {
			if (shapeendtime == null) {
				shapeendtime = new SelectTimeForFivePopuWindow(getContext(),
						shapecallback, true);
			}
			// Anchors the popup to the bottom of this view's parent, so this view must be attached
			// to a View parent when it is tapped.
			shapeendtime.showAtLocation((View) getParent(), Gravity.BOTTOM, 0,
					0);
		} else if (tag.equals("tv_DeliveryTime")) {
			// The delivery check parses the end time text, so an empty end time blocks opening the
			// picker. createView pre-fills the end time, so this path needs the text to have been
			// emptied somewhere else.
			if (tv_ShapeEndTime.getText().toString().trim().equals("")) {
				UIHelper.ToastMessage(getContext(), "请先选择分享结束时间");
			} else {
				if (deliverytime == null) {
					deliverytime = new SelectTimeForFivePopuWindow(getContext(),
							deliverycallback, true);
				}
				deliverytime.showAtLocation((View) getParent(), Gravity.BOTTOM,
						0, 0);
			}
		}
	}

	/**
	 * Builds both panels and fills in default times. ll_sl has one row with two number inputs,
	 * then two rows each holding a tappable time field with an arrow icon on its right. ll_zl
	 * holds only tv_zlMsg. It assigns the public fields and tv_zlMsg, which the rest of the class
	 * uses.
	 */
	private void createView() {
		ll_sl = new LinearLayout(getContext());
		ll_sl.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll_line1 = new LinearLayout(getContext());
		ll_line1.setOrientation(LinearLayout.HORIZONTAL);
		ll_sl.addView(ll_line1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(65)));
		{
			LinearLayout ll_zlnub = new LinearLayout(getContext());
			ll_zlnub.setOrientation(LinearLayout.HORIZONTAL);
			ll_zlnub.setGravity(Gravity.CENTER);
			// Width WRAP_CONTENT with weight 1 splits ll_line1 evenly between the two number
			// groups.
			ll_line1.addView(ll_zlnub, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			TextView tv_value = new TextView(getContext());
			tv_value.setTextColor(0xFF535353);
			tv_value.setTextSize(Axis.scaleTextSize(35));
			tv_value.setText("自留");
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_zlnub.addView(tv_value, llp);

			et_zlnub = new EditText(getContext());
			et_zlnub.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_zlnub.setBackgroundResource(R.drawable.submitsetvalue);
			// Starts at zero; onNubChange is the hook for showing a count in the 自留 prompt.
			et_zlnub.setText("0");
			et_zlnub.setTextSize(Axis.scaleTextSize(35));
			et_zlnub.setPadding(Axis.scaleX(20), 0, 0, 0);
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					Axis.scaleX(270), LinearLayout.LayoutParams.MATCH_PARENT);
			llp1.leftMargin = Axis.scaleX(20);
			ll_zlnub.addView(et_zlnub, llp1);

			TextView tv_value1 = new TextView(getContext());
			tv_value1.setTextColor(0xFF535353);
			tv_value1.setTextSize(Axis.scaleTextSize(35));
			tv_value1.setText("份");
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp2.leftMargin = Axis.scaleX(20);
			ll_zlnub.addView(tv_value1, llp2);
		}
		{
			LinearLayout ll_zlnub = new LinearLayout(getContext());
			ll_zlnub.setOrientation(LinearLayout.HORIZONTAL);
			ll_zlnub.setGravity(Gravity.CENTER);
			ll_line1.addView(ll_zlnub, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			TextView tv_value = new TextView(getContext());
			tv_value.setTextColor(0xFF535353);
			tv_value.setTextSize(Axis.scaleTextSize(35));
			tv_value.setText("每人限领");
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_zlnub.addView(tv_value, llp);

			// A digits-only input starting at 1, labelled 每人限领 with a 份 suffix, like the input
			// above.
			et_xlnub = new EditText(getContext());
			et_xlnub.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_xlnub.setBackgroundResource(R.drawable.submitsetvalue);
			et_xlnub.setText("1");
			et_xlnub.setTextSize(Axis.scaleTextSize(35));
			et_xlnub.setPadding(Axis.scaleX(20), 0, 0, 0);
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					Axis.scaleX(270), LinearLayout.LayoutParams.MATCH_PARENT);
			llp1.leftMargin = Axis.scaleX(20);
			ll_zlnub.addView(et_xlnub, llp1);

			TextView tv_value1 = new TextView(getContext());
			tv_value1.setTextColor(0xFF535353);
			tv_value1.setTextSize(Axis.scaleTextSize(35));
			tv_value1.setText("份");
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp2.leftMargin = Axis.scaleX(20);
			ll_zlnub.addView(tv_value1, llp2);
		}

		{
			LinearLayout ll_zlnub = new LinearLayout(getContext());
			ll_zlnub.setOrientation(LinearLayout.HORIZONTAL);
			ll_zlnub.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(65));
			llp.setMargins(Axis.scaleX(50), Axis.scaleX(20), 0,
					Axis.scaleX(20));
			ll_sl.addView(ll_zlnub, llp);
			TextView tv_value = new TextView(getContext());
			tv_value.setTextColor(0xFF535353);
			tv_value.setTextSize(Axis.scaleTextSize(35));
			tv_value.setText("分享结束时间");
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_zlnub.addView(tv_value, llp1);

			RelativeLayout rl_time = new RelativeLayout(getContext());
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					Axis.scaleX(713), LinearLayout.LayoutParams.MATCH_PARENT);
			llp2.leftMargin = Axis.scaleX(20);
			ll_zlnub.addView(rl_time, llp2);
			{
				tv_ShapeEndTime = new TextView(getContext());
				tv_ShapeEndTime.setBackgroundResource(R.drawable.submitsetvalue);
				tv_ShapeEndTime.setText("");
				tv_ShapeEndTime.setGravity(Gravity.CENTER_VERTICAL);
				tv_ShapeEndTime.setTextColor(0xFF535353);
				tv_ShapeEndTime.setTextSize(Axis.scaleTextSize(35));
				tv_ShapeEndTime.setPadding(Axis.scaleX(20), 0, 0, 0);
				tv_ShapeEndTime.setTag("tv_ShapeEndTime");
				// Only the text field carries the tag and listener. The arrow icon has no
				// listener, so taps on it reach onClick only if the touch falls through to the
				// field beneath it.
				tv_ShapeEndTime.setOnClickListener(this);
				rl_time.addView(tv_ShapeEndTime, new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				// Pinned to the right edge and centred vertically with ALIGN_PARENT_RIGHT and
				// CENTER_VERTICAL, drawn over the field's background.
				ImageView iv_up = new ImageView(getContext());
				iv_up.setImageResource(R.drawable.icon_submitup);
				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
						Axis.scaleX(30), Axis.scaleX(30));
				rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				rlp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				rlp1.rightMargin = Axis.scaleX(30);
				rl_time.addView(iv_up, rlp1);
			}
		}

		{
			LinearLayout ll_zlnub = new LinearLayout(getContext());
			ll_zlnub.setOrientation(LinearLayout.HORIZONTAL);
			ll_zlnub.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleX(65));
			llp.setMargins(Axis.scaleX(50), Axis.scaleX(20), 0,
					Axis.scaleX(20));
			ll_sl.addView(ll_zlnub, llp);
			TextView tv_value = new TextView(getContext());
			tv_value.setTextColor(0xFF535353);
			tv_value.setTextSize(Axis.scaleTextSize(35));
			tv_value.setText("预留发货时间");
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_zlnub.addView(tv_value, llp1);

			RelativeLayout rl_time = new RelativeLayout(getContext());
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					Axis.scaleX(713), LinearLayout.LayoutParams.MATCH_PARENT);
			llp2.leftMargin = Axis.scaleX(20);
			ll_zlnub.addView(rl_time, llp2);
			{
				tv_DeliveryTime = new TextView(getContext());
				tv_DeliveryTime.setBackgroundResource(R.drawable.submitsetvalue);
				tv_DeliveryTime.setText("");
				tv_DeliveryTime.setGravity(Gravity.CENTER_VERTICAL);
				tv_DeliveryTime.setTextColor(0xFF535353);
				tv_DeliveryTime.setTextSize(Axis.scaleTextSize(35));
				tv_DeliveryTime.setPadding(Axis.scaleX(20), 0, 0, 0);
				tv_DeliveryTime.setTag("tv_DeliveryTime");
				// The tag "tv_DeliveryTime" sends taps to the branch that checks the end time is
				// set before opening deliverytime.
				tv_DeliveryTime.setOnClickListener(this);
				rl_time.addView(tv_DeliveryTime, new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				ImageView iv_up = new ImageView(getContext());
				iv_up.setImageResource(R.drawable.icon_submitup);
				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
						Axis.scaleX(30), Axis.scaleX(30));
				rlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				rlp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				rlp1.rightMargin = Axis.scaleX(30);
				rl_time.addView(iv_up, rlp1);
			}
		}

		ll_zl = new LinearLayout(getContext());
		ll_zl.setOrientation(LinearLayout.HORIZONTAL);
		ll_zl.setGravity(Gravity.CENTER);
		{
			tv_zlMsg = new TextView(getContext());
			tv_zlMsg.setTextColor(0xFFFF0000);
			tv_zlMsg.setTextSize(Axis.scaleTextSize(35));
			// Text shown before any count is given; onNubChange replaces it with a version that
			// includes a number.
			tv_zlMsg.setText("不分享给好友，乡货礼全部留给自己？");
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_zl.addView(tv_zlMsg, llp1);
		}

		// Uses the same pattern as dftime, so the callbacks can parse these defaults back.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Calendar c = Calendar.getInstance();
		// Default end time is now + 1 day, which lands on the one-day limit in shapecallback. The
		// defaults are written directly and not checked by it.
		c.add(Calendar.DAY_OF_MONTH, 1);

		tv_ShapeEndTime.setText(sf.format(c.getTime()));

		c = Calendar.getInstance();
		// Default delivery time is now + 4 days, exactly three days after the default end time.
		// deliverycallback would accept that gap, since equal is not greater.
		c.add(Calendar.DAY_OF_MONTH, 4);
		tv_DeliveryTime.setText(sf.format(c.getTime()));
	}

	/**
	 * Rewrites the 自留 prompt with the given count. Nothing in this class calls it, so outside code
	 * must call it when the count changes; it works even while ll_zl is not attached.
	 */
	public void onNubChange(int nub) {
		tv_zlMsg.setText("不分享给好友，" + nub + "份乡货礼品全部留给自己？");
	}
}
