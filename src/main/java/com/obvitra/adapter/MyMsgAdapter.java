/*
 * Shows notice messages as rows built in code, each with a read/unread icon, a title, a one-line
 * preview and a date, and opens a shared popup with the full notice when a row is tapped. The
 * popup and its three text views are built once by the constructor and refilled on every tap, so
 * every row's click listener writes into the same state. Tapping an unread notice first asks the
 * server to mark it read; only on success does it show the popup, flip the model's read flag,
 * refresh the list and broadcast a lowered unread count. The popup body turns web addresses and
 * the first phone-like number into spans, and tapping the phone span opens the dialer.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.NoticeMessageModel;
import com.obvitra.observer.SendNotify;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.Image;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMsgAdapter extends BaseAdapter {

	private List<NoticeMessageModel> List;
	private Context context;
	private DisplayMetrics dm;
	// 正则变量
	private static String httper = "\\bhttps?://[a-zA-Z0-9\\-.]+(?::(\\d+))?(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?";
	/**
	 * Phone pattern with three alternatives: a 1 followed by ten digits (eleven in all), digits
	 * then a hyphen then at least seven digits, or 400 followed by digit groups with optional
	 * hyphens.
	 */
	private static String phoneer = "(1[0-9]{10})|([0-9]+-[0-9]{7}[0-9]*)|(400-*[0-9]{2}[0-9]+-*[0-9]{2}[0-9]+)";
	/**
	 * One popup serves every row; its title, time and message views are refilled before each show.
	 */
	private PopupWindow pop;
	private TextView tv_popTitle;
	private TextView tv_popTime;
	private TextView tv_popMsg;
	/**
	 * Anchor passed to showAtLocation, so it must be attached to a window when a row is tapped,
	 * since the popup takes its window token from it.
	 */
	private View view;

	public MyMsgAdapter(List<NoticeMessageModel> List, Context context,
			View view) {
		this.view = view;
		this.context = context;
		this.List = List;
		// Metrics are read before initPopWindow because the popup's text sizes divide by
		// scaledDensity.
		dm = context.getResources().getDisplayMetrics();
		initPopWindow();
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so getView is never asked for a row.
		return List == null ? 0 : List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得每个子视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Rows are built only when no recycled view is offered; a recycled row carries its
		// ViewHolder in the tag, so only the texts and icon are rebound below.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = new RelativeLayout(context);
			convertView.setBackgroundColor(0XFFFFFFFF);

			// main
			RelativeLayout rl_Main = new RelativeLayout(context);
			// Row height and all offsets go through Axis.scaleX, so the layout is sized in one
			// design unit space; e.g. the title starts at 204, just right of the icon, which ends
			// at 41 + 136 = 177.
			AbsListView.LayoutParams lp_Main = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(230));
			((RelativeLayout) convertView).addView(rl_Main, lp_Main);

			// 已读/未读图标
			viewHolder.img_Msg = new Image(context);
			RelativeLayout.LayoutParams img_Msg_params = new RelativeLayout.LayoutParams(
					Axis.scaleX(136), Axis.scaleX(136));
			img_Msg_params.setMargins(Axis.scaleX(41), Axis.scaleX(44), 0, 0);
			rl_Main.addView(viewHolder.img_Msg, img_Msg_params);

			// 消息标题
			viewHolder.tv_Title = new TextView(context);
			// setTextSize(float) takes sp, so dividing the scaled pixel value by scaledDensity
			// makes the drawn size equal Axis.scale(45) pixels.
			viewHolder.tv_Title.setTextSize(Axis.scale(45) / dm.scaledDensity);
			viewHolder.tv_Title.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.tv_Title.setSingleLine(true);
			viewHolder.tv_Title.setTextColor(0XFF24282B);
			RelativeLayout.LayoutParams tv_Title_params = new RelativeLayout.LayoutParams(
					Axis.scaleX(650), LayoutParams.WRAP_CONTENT);
			// A title 650 wide starting at 204 ends at 854, leaving the right side for the
			// right-aligned date.
			tv_Title_params.setMargins(Axis.scaleX(204), Axis.scaleX(43), 0, 0);
			rl_Main.addView(viewHolder.tv_Title, tv_Title_params);

			// 信息内容
			viewHolder.tv_Msg = new TextView(context);
			viewHolder.tv_Msg.setTextSize(Axis.scale(40) / dm.scaledDensity);
			viewHolder.tv_Msg.setTextColor(0XFF888888);
			viewHolder.tv_Msg.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.tv_Msg.setSingleLine(true);
			RelativeLayout.LayoutParams tv_Msg_params = new RelativeLayout.LayoutParams(
					Axis.scaleX(830), LayoutParams.WRAP_CONTENT);
			tv_Msg_params.setMargins(Axis.scaleX(204), Axis.scaleX(124), 0, 0);
			rl_Main.addView(viewHolder.tv_Msg, tv_Msg_params);

			// 时间
			viewHolder.tv_Time = new TextView(context);
			viewHolder.tv_Time.setTextSize(Axis.scale(35) / dm.scaledDensity);
			viewHolder.tv_Time.setTextColor(0XFF888888);
			RelativeLayout.LayoutParams tv_Time_params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_Time_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tv_Time_params.setMargins(0, Axis.scaleX(41),
					Axis.scaleX(43), 0);
			rl_Main.addView(viewHolder.tv_Time, tv_Time_params);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_Title.setText(List.get(position).getNoticeTitle());
		viewHolder.tv_Msg.setText(List.get(position).getNoticeContent());
		viewHolder.tv_Time.setText(List.get(position).getNoticeDate());
		// The icon is set in both branches on every bind, because a recycled row still shows the
		// previous notice's icon.
		if (List.get(position).isIfRead()) {
			viewHolder.img_Msg.setImg("icon_messager.png");
			viewHolder.img_Msg.invalidate();
		} else {
			viewHolder.img_Msg.setImg("icon_messagenr.png");
			viewHolder.img_Msg.invalidate();
		}

		// A new listener is set on every bind so that a recycled row opens the notice at its
		// current position rather than the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared popup is filled before the read check, so both branches show the same
				// content.
				tv_popTitle.setText(List.get(position).getNoticeTitle());
				tv_popTime.setText(List.get(position).getNoticeDate());
				tv_popMsg.setText(creatHttpAndPhoneClick(List.get(position)
						.getNoticeContent()));
				if (List.get(position).isIfRead()) {
					pop.showAtLocation(view, Gravity.CENTER, 0, 0);
				} else {
					// Unread notices are marked read on the server first; the popup appears only
					// from onSuccess, and on failure the returned message is toasted and the
					// notice stays unread.
					MYunApi.setnoticeread(MYunUserDataCache.getInstance().getUser().getCustomerNo(), List.get(position).getSysno(), new
							MYunRequestCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean action) {
							pop.showAtLocation(view, Gravity.CENTER, 0, 0);
							// Setting the flag and then calling notifyDataSetChanged redraws this
							// row with the read icon; the next tap takes the direct branch and
							// makes no request.
							List.get(position).setIfRead(true);
							notifyDataSetChanged();
							// Broadcasts the cached unread count minus one, e.g. 5 becomes 4; the
							// cached value itself is not changed here.
							SendNotify.getInstance().SendNotifyActivity("com.setMainMsgNum", MYunUserDataCache.getInstance().getUser().getMsgNum() - 1);
						}
						@Override
						public void onFailure(String extras) {
							UIHelper.ToastMessage(context, extras);
						}
					});
				}
			}
		});

		return convertView;
	}

	// 初始化popWindow内容
	private void initPopWindow() {

		// 最底层RelativeLayout包裹
		RelativeLayout rl_msg_view = new RelativeLayout(context);
		// The full-screen backdrop dismisses the popup when a tap lands outside the dialog box.
		rl_msg_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// 2 整个弹出矩形框
		LinearLayout ll_msg_dialog = new LinearLayout(context);
		ll_msg_dialog.setOrientation(LinearLayout.VERTICAL);
		ll_msg_dialog.setBackgroundResource(R.drawable.layout_rectangle);
		RelativeLayout.LayoutParams rl_ll_msg_dialog = new RelativeLayout.LayoutParams(
				Axis.scaleX(805),
				Axis.scaleX(775));
		rl_ll_msg_dialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_msg_view.addView(ll_msg_dialog, rl_ll_msg_dialog);
		// Setting even a null listener marks the box clickable, so taps inside it are consumed and
		// do not reach the backdrop's dismiss listener.
		ll_msg_dialog.setOnClickListener(null);

		// 3 右上角关闭按钮
		Image img_Close = new Image(context);
		img_Close.setImg("icon_closeb.png");

		LinearLayout.LayoutParams img_Close_params = new LinearLayout.LayoutParams(
				Axis.scaleX(65), Axis.scaleX(65));
		// A left margin of 715 plus the 65-wide button reaches 780 inside the 805-wide box,
		// placing the button near the top-right corner.
		img_Close_params.setMargins(Axis.scaleX(715), Axis.scaleX(24), 0, 0);
		ll_msg_dialog.addView(img_Close, img_Close_params);

		img_Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// 主要内容
		LinearLayout ll_msg_dialog_b = new LinearLayout(context);
		ll_msg_dialog_b.setOrientation(LinearLayout.VERTICAL);

		ll_msg_dialog_b.setPadding(Axis.scaleX(31),
				Axis.scaleX(0), Axis.scaleX(31),
				Axis.scaleX(60));

		LinearLayout.LayoutParams ll_msg_dialog_b_params = new LinearLayout.LayoutParams(
				Axis.scaleX(805), LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls the content 8 units up, slightly overlapping the close
		// button's row.
		ll_msg_dialog_b_params.setMargins(0, Axis.scaleX(-8), 0, 0);
		ll_msg_dialog.addView(ll_msg_dialog_b, ll_msg_dialog_b_params);

		// 1.2标题
		tv_popTitle = new TextView(context);
		tv_popTitle.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tv_popTitle.setGravity(Gravity.CENTER);
		tv_popTitle.setTextColor(0XFF242424);
		LinearLayout.LayoutParams tv_popTitle_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_msg_dialog_b.addView(tv_popTitle, tv_popTitle_params);

		// 1.2.2时间
		tv_popTime = new TextView(context);
		tv_popTime.setTextSize(Axis.scale(40) / dm.scaledDensity);
		tv_popTime.setGravity(Gravity.CENTER);
		tv_popTime.setTextColor(0XFF777777);
		LinearLayout.LayoutParams tv_popTime_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_popTime_params.setMargins(0, Axis.scaleX(8), 0, 0);
		ll_msg_dialog_b.addView(tv_popTime, tv_popTime_params);

		// 1.3内容

		ScrollView sv = new ScrollView(context);
		LinearLayout.LayoutParams sv_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sv_params.setMargins(0, Axis.scaleX(23), 0, 0);
		// The scroll view lets long notice text scroll inside the fixed 775-high box.
		ll_msg_dialog_b.addView(sv, sv_params);

		tv_popMsg = new TextView(context);
		tv_popMsg.setTextSize(Axis.scale(40) / dm.scaledDensity);
		tv_popMsg.setTextColor(0XFF242424);
		// LinkMovementMethod is what lets the ClickableSpans from creatHttpAndPhoneClick receive
		// taps; without it they would only be styled.
		tv_popMsg.setMovementMethod(LinkMovementMethod.getInstance());
		sv.addView(tv_popMsg);

		// 初始化弹出框
		pop = new PopupWindow(rl_msg_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Because the popup fills the whole window, this translucent black background dims
		// everything around the dialog box.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		pop.setOutsideTouchable(true);

	}

	private class ViewHolder {

		TextView tv_Title;
		TextView tv_Msg;
		TextView tv_Time;
		Image img_Msg;

	}
	/**
	 * 创建http和手机点击
	 */
	public SpannableStringBuilder creatHttpAndPhoneClick(final String value) {
		// Spans are laid on a copy of the text while matching runs against the original string, so
		// offsets from indexOf line up with the builder.
		SpannableStringBuilder sb = new SpannableStringBuilder(value);
		// 网页类正则判断
		Pattern pattern = Pattern.compile(httper);
		Matcher matcher = pattern.matcher(value);
		// 找到数据
		while (matcher.find()) {
			// The web pattern has one capturing group, the port, so groupCount() is 1 and the loop
			// only spans group 0, the whole address.
			for (int i = 0; i < matcher.groupCount(); i++) {
				String url = matcher.group(i);
				// indexOf finds the first occurrence, so an address that appears twice gets both
				// of its spans at its first position.
				sb.setSpan(new MyURLSpan(url), value.indexOf(url), value
						.indexOf(url) + url.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// 电话类正则判断
		matcher = Pattern.compile(phoneer).matcher(value);
		// Unlike addresses, which are all matched, only the first phone match is spanned.
		if (matcher.find()) {
			String phone = matcher.group(0);
			sb.setSpan(new MyPhoneSpan(phone), value.indexOf(phone), value
					.indexOf(phone) + phone.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;

	}
	class MyPhoneSpan extends ClickableSpan {

		String phone;

		public MyPhoneSpan(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View widget) {

			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			context.startActivity(intent);
		}
	}

	class MyURLSpan extends URLSpan {
		public MyURLSpan(String url) {
			// Extending URLSpan keeps the link styling, while the onClick below replaces the
			// default action of opening the address.
			super(url);
		}

		@Override
		public void onClick(View widget) {
			// 链接点击不做处理
		}
	}
}
