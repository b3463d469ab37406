/*
 * Builds a profile editing screen in code, showing the head picture, nickname, gender, hometown,
 * current address and phone number, all filled from the cached user in MYunUserDataCache. Picker
 * popups for picture, gender, hometown and city write into the fields urlString, Sex, hometownIds,
 * hometownString and cityString, and update the matching row. A picked picture is first uploaded
 * to OSS, and its path comes back through MyHandler. Tapping the header's save button sends those
 * fields and the edited nickname through MYunApi.modifyuserinfo. Only on success are they copied
 * into the cache, saved and announced with a "com.updateMineInfo" notification.
 */
package com.obvitra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.alert.SelectPCityPopuWindow;
import com.obvitra.alert.SelectPCityPopuWindow.AddressSubmitCallBack;
import com.obvitra.alert.SelectPicPopuWindow;
import com.obvitra.alert.SelectPicPopuWindow.SelectPicCallBack;
import com.obvitra.alert.SelectSexPopuWindow;
import com.obvitra.alert.SelectSexPopuWindow.SexSubmitCallBack;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.config.Config;
import com.obvitra.factory.Axis;
import com.obvitra.model.ChoiceItem;
import com.obvitra.observer.SendNotify;
import com.obvitra.oss.PutObjectSamples;
import com.obvitra.utils.ImageConstants;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;
import com.obvitra.view.PersonItemView;

import java.io.File;

public class PersonActivity extends Base implements OnClickListener {
	private RelativeLayout view;
	private PersonItemView Name;
	private PersonItemView Gender;
	private PersonItemView Home;
	private PersonItemView Address;
	private PersonItemView PhoneNumber;
	/**
	 * Gender code sent on save. At build time 0 shows an empty gender row, 1 shows 男 and any other
	 * value shows 女.
	 */
	private int Sex;
	/**
	 * Head picture URL. It starts as the cached one, each finished upload replaces it, and save
	 * sends whatever it holds then.
	 */
	private String urlString;
	/**
	 * Current address as "province-city" names only; no ids are kept for it.
	 */
	private String cityString;
	private String hometownString;
	/**
	 * Hometown ids joined as "provinceId-cityId", kept alongside hometownString and sent together
	 * with it on save.
	 */
	private String hometownIds;
	private ImageView ivHead;
	private DisplayMetrics dm;
	private SelectSexPopuWindow mSexPopuWindow;
	private SelectPCityPopuWindow mCityPopuWindow;
	private SelectPCityPopuWindow mHometownPopuWindow;
	private SelectPicPopuWindow selectpic;
	/**
	 * Created in getView and used by the picture callback, so getView must run before any picture
	 * can be uploaded.
	 */
	private OSS oss;

	@Override
	protected String[] getObserverEventType() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = Base.getInstance();
		dm = this.getResources().getDisplayMetrics();
		// A view can have only one parent, so the layout is detached from any parent before it
		// becomes the content view.
		View v = getView();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		setContentView(v);
	}

	private View getView() {
		// Credentials and endpoint come from Config; the client is built here, before the layout,
		// so it is ready for the upload callback.
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				Config.accessKeyId, Config.accessKeySecret);
		// An IP endpoint (a private OSS server) takes the Host header from the configuration;
		// other endpoints ignore it.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setIpWithHeader(Uri.parse(Config.endpoint).getAuthority());
		oss = new OSSClient(context, Config.endpoint, credentialProvider, conf);

		view = new RelativeLayout(context);
		view.setBackgroundColor(0xFFFFFFFF);
		HeaderView headView = new HeaderView(context, true, 0, "个人资料", 50,
				0xFFFFFFFF, "保存", 50, 0xFFFFFFFF);
		// Id 1 is the anchor that ll_Person's BELOW rule points to; both must change together.
		headView.setId(1);
		headView.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		// The save button is found by its tag, and onClick dispatches on that same tag string, so
		// the two must stay in step.
		headView.findViewWithTag("tv_right").setOnClickListener(this);
		view.addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT,
				Axis.scaleX(132)));

		LinearLayout ll_Person = new LinearLayout(context);
		ll_Person.setOrientation(LinearLayout.VERTICAL);
		ll_Person.setBackgroundColor(0xFFFFFFFF);
		LayoutParams rl_person = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rl_person.addRule(RelativeLayout.BELOW, 1);
		view.addView(ll_Person, rl_person);

		RelativeLayout head = new RelativeLayout(context);
		head.setBackgroundColor(0xFFFFFFFF);
		head.setPadding(Axis.scaleX(48), 0, Axis.scaleX(48), 0);
		// The tag "head" is what onClick matches to open the picture picker.
		head.setTag("head");
		head.setOnClickListener(this);
		LinearLayout.LayoutParams rl_head = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_Person.addView(head, rl_head);

		TextView tvHead = new TextView(context);
		tvHead.setText("头像");
		// setTextSize takes scaled pixels, so dividing by scaledDensity makes the drawn size equal
		// Axis.scale(45) pixels.
		tvHead.setTextSize(Axis.scale(45) / dm.scaledDensity);
		tvHead.setTextColor(0xFF333333);
		LayoutParams rl_tvhead = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_tvhead.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_tvhead.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		head.addView(tvHead, rl_tvhead);

		ivHead = new ImageView(context);

		LayoutParams rl_ivHead = new LayoutParams(Axis.scaleX(142),
				Axis.scaleX(142));
		// The picture is placed by a fixed left margin rather than being aligned to the arrow on
		// the right.
		rl_ivHead.setMargins(Axis.scaleX(800), 0, 0, 0);
		rl_ivHead.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		head.addView(ivHead, rl_ivHead);
		urlString = MYunUserDataCache.getInstance().getUser().getHeadPicture();
		ImageLoader.getInstance().displayImage(urlString, ivHead,
				ImageConstants.Circle_options);

		ImageView ivBack = new ImageView(context);
		ivBack.setImageResource(R.drawable.icon_right_gray);

		LayoutParams rl_ivback = new LayoutParams(Axis.scaleX(20),
				Axis.scaleX(37));
		rl_ivback.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_ivback.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		head.addView(ivBack, rl_ivback);
		View line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Person.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		// A null cached name is shown as an empty string. Save later reads the EditText tagged
		// "edit" inside this row as the new name.
		Name = new PersonItemView(
				context,
				"昵称",
				45,
				MYunUserDataCache.getInstance().getUser().getName() == null ? ""
						: MYunUserDataCache.getInstance().getUser().getName(),
				38, true, null, 25);

		// One LayoutParams instance is shared by the nickname, gender, hometown, address and phone
		// rows, so changing it changes all five.
		LinearLayout.LayoutParams ll_personItemName = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(180));
		ll_Person.addView(Name, ll_personItemName);

		View line1 = new View(context);
		line1.setBackgroundColor(0xffe5e5e5);
		ll_Person.addView(line1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		// Example: a cached sex of 2 is not 0 or 1, so the row shows 女, and Sex still holds 2
		// until the picker changes it.
		Sex = MYunUserDataCache.getInstance().getUser().getSex();
		if (Sex == 0) {
			Gender = new PersonItemView(context, "性别", 45, null, 38, false, null,
					25);
		} else if (Sex == 1) {
			Gender = new PersonItemView(context, "性别", 45, "男", 38, false, null,
					25);
		} else {
			Gender = new PersonItemView(context, "性别", 45, "女", 38, false, null,
					25);
		}
		// Gender stays editable whatever its initial value; the other address rows differ.
		Gender.setOnClickListener(onSelectSexListener);
		ll_Person.addView(Gender, ll_personItemName);

		View line2 = new View(context);
		line2.setBackgroundColor(0xffe5e5e5);
		ll_Person.addView(line2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		hometownIds = MYunUserDataCache.getInstance().getUser().getPCDCode();
		hometownString = MYunUserDataCache.getInstance().getUser()
				.getPCDDescription();
		// With no hometown description the row opens the picker. Otherwise it shows the value with
		// a note saying it cannot be changed and to contact customer service, and it gets no
		// listener.
		if (hometownString == null || hometownString.equals("")) {
			Home = new PersonItemView(context, "故乡", 45, null, 38, false, null, 25);
			Home.setOnClickListener(onSelectHometownListener);
		} else {
			Home = new PersonItemView(context, "故乡", 45, hometownString, 38,
					false, "*不可修改，如需修改请联系客服", 25);
		}
		ll_Person.addView(Home, ll_personItemName);

		View line3 = new View(context);
		line3.setBackgroundColor(0xffe5e5e5);
		ll_Person.addView(line3, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		cityString = MYunUserDataCache.getInstance().getUser()
				.getContactAddress();
		// Same rule as the hometown row: only an empty address can be picked; a filled one is
		// shown read-only with the same note.
		if (cityString == null || cityString.equals("")) {
			Address = new PersonItemView(context, "现居地", 45, null, 38, false, null,
					25);
			Address.setOnClickListener(onSelectCityListener);
		} else {
			Address = new PersonItemView(context, "现居地", 45, cityString, 38, false,
					"*不可修改，如需修改请联系客服", 25);
		}

		ll_Person.addView(Address, ll_personItemName);

		View line4 = new View(context);
		line4.setBackgroundColor(0xffe5e5e5);
		ll_Person.addView(line4, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		// A number that StringUtil.isMobile rejects gives an empty row with a green 绑定 button, and
		// tapping the row opens BindPhoneNumberActivity.
		if (!StringUtil.isMobile(MYunUserDataCache.getInstance().getUser()
				.getCellPhoneNo())) {
			PhoneNumber = new PersonItemView(context, "手机号", 45, "", 30, false,
					null, 25);
			// Matched in onClick. The valid-number branch sets neither tag nor listener, so that
			// row does nothing when tapped.
			PhoneNumber.setTag("phoneNumber");
			PhoneNumber.setOnClickListener(this);
			TextView tv_bind = new TextView(context);
			tv_bind.setText("绑定");
			tv_bind.setTextSize(Axis.scaleTextSize(38));
			tv_bind.setTextColor(0xFFFFFFFF);
			tv_bind.setBackgroundResource(R.drawable.layout_rectangle_green);
			tv_bind.setPadding((int) Axis.scaleTextSize(42),
					(int) Axis.scaleTextSize(19),
					(int) Axis.scaleTextSize(42),
					(int) Axis.scaleTextSize(19));

			LayoutParams tv_bind_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_bind_params.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			tv_bind_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			PhoneNumber.addView(tv_bind, tv_bind_params);
		} else {
			// The phone number is only displayed here; save does not send it.
			PhoneNumber = new PersonItemView(context, "手机号", 45, MYunUserDataCache
					.getInstance().getUser().getCellPhoneNo(), 38, false, null,
					25);

		}

		ll_Person.addView(PhoneNumber, ll_personItemName);

		View line5 = new View(context);
		line5.setBackgroundColor(0xffe5e5e5);
		ll_Person.addView(line5, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Axis.scaleY(2)));

		return view;
	}

	// Uploads the picked head picture to OSS; the result arrives in MyHandler
	private SelectPicCallBack callback = new SelectPicCallBack() {

		@Override
		public void callback(SelectPicPopuWindow popu, File file) {
			popu.dismiss();
			// Object key is "headPicture/" plus customer number, underscore and file name; for
			// example customer 1001 picking a.jpg gives "headPicture/1001_a.jpg".
			PutObjectSamples mPutObjectSamples = new PutObjectSamples(oss,
					Config.Bucket, "headPicture/"
							+ MYunUserDataCache.getInstance().getUser()
									.getCustomerNo() + "_" + file.getName(),
					file.getAbsolutePath(), new MyHandler());
			// The upload runs asynchronously. urlString changes only when MyHandler receives the
			// result, so a save tapped before that sends the old picture.
			mPutObjectSamples.asyncPutObjectFromLocalFile();

		}
	};

	@Override
	protected void onChange(String eventType, Object data) {

	}

	@Override
	public void onClick(View v) {
		// The three tag checks are independent; each view wired to this listener carries exactly
		// one of these tags.
		if (v.getTag().toString().equals("phoneNumber")) {
			UIHelper.toActivityCommon(context, BindPhoneNumberActivity.class);
		}

		if (v.getTag().toString().equals("head")) {
			// The popup is created once and kept, so onActivityResult can hand camera or album
			// results back to it.
			if (selectpic == null) {
				selectpic = new SelectPicPopuWindow(context, 160, 160, callback);
			}
			selectpic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}

		if (v.getTag().toString().equals("tv_right")) {
			// The field is read again inside onSuccess, so the cache gets the text present when
			// the response arrives, not necessarily the text that was sent.
			final EditText ed_name = (EditText) Name.findViewWithTag("edit");
			MYunApi.modifyuserinfo(urlString, ed_name.getText().toString(),
					Sex, cityString, hometownIds, hometownString,
					new MYunRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							// The cache is touched only here, so a failed save leaves the cached
							// user unchanged while the edits stay on screen.
							UIHelper.ToastMessage(context, "保存成功");
							MYunUserDataCache.getInstance().getUser()
									.setHeadPicture(urlString);
							MYunUserDataCache.getInstance().getUser()
									.setName(ed_name.getText().toString());
							MYunUserDataCache.getInstance().getUser()
									.setSex(Sex);
							MYunUserDataCache.getInstance().getUser()
									.setContactAddress(cityString);
							MYunUserDataCache.getInstance().getUser()
									.setPCDCode(hometownIds);
							MYunUserDataCache.getInstance().getUser()
									.setPCDDescription(hometownString);
							MYunUserDataCache.getInstance().saveUser();
							// Listeners registered for "com.updateMineInfo" receive the updated
							// user object.
							SendNotify
									.getInstance()
									.SendNotifyActivity(
											"com.updateMineInfo",
											MYunUserDataCache.getInstance()
													.getUser());
						}

						@Override
						public void onFailure(String result) {
							// The failure text from the request is shown as it is.
							UIHelper.ToastMessage(context, result);

						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the picture popup, which exists only once the head row has
		// been tapped. A screen recreated while the camera or album was open has none, and drops
		// the result.
		if (selectpic != null) {
			selectpic.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Receives the uploaded picture path and shows it as the new head picture
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// The "path" entry becomes the new urlString, which the next save sends.
			urlString = b.getString("path");
			ImageLoader.getInstance().displayImage(urlString, ivHead,
					ImageConstants.Circle_options);
		}

	}

	private OnClickListener onSelectHometownListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hometown and city each keep their own popup so that each reports to its own
			// callback.
			if (mHometownPopuWindow == null) {
				mHometownPopuWindow = new SelectPCityPopuWindow(context,
						hometownCallBack);
			}
			mHometownPopuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	};

	private AddressSubmitCallBack hometownCallBack = new AddressSubmitCallBack() {

		@Override
		public void callBack(SelectPCityPopuWindow popuWindow, ChoiceItem p,
				ChoiceItem c) {
			// Example: province id 11 and city id 1101 give "11-1101", and the names are joined
			// with "-" the same way.
			hometownIds = p.getId() + "-" + c.getId();
			hometownString = p.getName() + "-" + c.getName();
			Home.update(hometownString);
			popuWindow.dismiss();
		}
	};

	private OnClickListener onSelectCityListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCityPopuWindow == null) {
				mCityPopuWindow = new SelectPCityPopuWindow(context,
						cityCallBack);
			}
			mCityPopuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	};

	private AddressSubmitCallBack cityCallBack = new AddressSubmitCallBack() {

		@Override
		public void callBack(SelectPCityPopuWindow popuWindow, ChoiceItem p,
				ChoiceItem c) {
			// Only names are stored for the address; hometownIds is not touched here.
			cityString = p.getName() + "-" + c.getName();
			Address.update(cityString);
			popuWindow.dismiss();
		}
	};
	private OnClickListener onSelectSexListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mSexPopuWindow == null) {
				mSexPopuWindow = new SelectSexPopuWindow(context, sexCallBack);
			}
			mSexPopuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	};

	private SexSubmitCallBack sexCallBack = new SexSubmitCallBack() {

		@Override
		public void callBack(SelectSexPopuWindow popuWindow, ChoiceItem sex) {
			// The picked item's id becomes the numeric gender code sent on save; the row shows the
			// item's name.
			Sex = Integer.valueOf(sex.getId());
			Gender.update(sex.getName());
			popuWindow.dismiss();
		}
	};
}
