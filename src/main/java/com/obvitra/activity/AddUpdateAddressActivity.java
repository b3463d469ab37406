/*
 * Builds an address add/edit screen in code and submits the entered address to the server.
 * onCreate calls getView, which reads the "obj" extra as a mode and a JSON text split by "~", lays
 * out name, phone, region and detail fields plus a confirm button, then calls setAdd or setUpdate
 * to add the header and, when editing, prefill the fields from the JSON. A text watcher on all
 * four fields restyles the confirm button, and the region popup's callback fills areaIds and
 * areaString. The confirm listener checks the same four conditions, sends the fields through
 * MYunApi.operatorReceiveAddress, sets result 1 for add or 2 for edit, and finishes.
 */
package com.obvitra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.alert.SelectAddressPopuWindow;
import com.obvitra.alert.SelectAddressPopuWindow.AddressSubmitCallBack;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.ChoiceItem;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;
import com.obvitra.view.Image;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUpdateAddressActivity extends Base {
	/**
	 * Set from the first "~" token; a token other than "0", "1" or "2" leaves the default 0, so
	 * the screen then behaves as add mode.
	 */
	private int add_update;// 0 add, 1 and 2 update
	private RelativeLayout view;
	private DisplayMetrics dm;
	private Context context;
	/**
	 * JSON text of the existing address; parsed only by setUpdate.
	 */
	private String bean;
	private EditText et_name, et_phone, et_adddetail;
	private TextView tv_address, tv_confirm;
	/**
	 * Read from the JSON when editing and sent back unchanged as IsDefault; add requests do not
	 * send it.
	 */
	private boolean isDefault = false;
	/**
	 * SysNo of the address being edited; stays 0 if the JSON lacks it, and add requests send 0
	 * directly.
	 */
	private int addressid = 0;
	/**
	 * Blocks repeat submits: set on the first tap and cleared by either request callback or by
	 * failed validation.
	 */
	private boolean isClick = false;
	private JSONObject jsonObject = null;
	private String[] arr;
	/**
	 * Hyphen-joined ids and names of province, city and area, taken from the popup callback or
	 * from PCDCode/PCDDescription when editing.
	 */
	private String areaIds;
	private String areaString;
	/**
	 * Created on the first region tap and reused afterwards, so the popup keeps its instance
	 * between openings.
	 */
	SelectAddressPopuWindow addresspopuWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = Base.getInstance();
		View view = this.getView();
		// getView returns the same cached layout on later calls, and a view can have only one
		// parent, so it is detached before setContentView attaches it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		setContentView(view);
	}
	/**
	 * Builds the layout only on the first call; positions use absolute top margins scaled by Axis
	 * rather than relative rules, except for the detail field and the button.
	 */
	private View getView() {
		if (this.view == null) {
			this.view = new RelativeLayout(context);
			this.view.setBackgroundColor(0xfff0eff5);
			dm = this.view.getResources().getDisplayMetrics();
			// "obj" extra: mode + "~" + address JSON
			String str = Base.getInstance().getIntent().getExtras()
					.getString("obj");
			// The extra must contain "~"; for "1~{...}" the mode is "1" and bean is the text up to
			// any second "~".
			arr = str.split("~");
			bean = arr[1];
			if (arr[0].equals("0")) {
				add_update = 0;
			} else if (arr[0].equals("1")) {
				add_update = 1;
			} else if (arr[0].equals("2")) {
				add_update = 2;
			}

			RelativeLayout rl_name_phone = new RelativeLayout(context);// 填写名字和手机的
			rl_name_phone.setBackgroundResource(R.drawable.logingrayroundstyle);
			// The box is 263 units tall: name field 0–130, divider 130–133, phone field 133–263.
			RelativeLayout.LayoutParams lp_RlParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(263));
			lp_RlParams.setMargins(Axis.scaleX(30), Axis.scaleX(150),
					Axis.scaleX(30), 0);
			view.addView(rl_name_phone, lp_RlParams);

			View divider = new View(context);
			divider.setBackgroundColor(0xfff0eff5);
			lp_RlParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(3));
			lp_RlParams.setMargins(0, Axis.scaleX(130), 0, 0);
			rl_name_phone.addView(divider, lp_RlParams);

			et_name = new EditText(context);
			et_name.setPadding(0, 0, 0, 0);
			et_name.setBackgroundColor(Color.TRANSPARENT);
			et_name.setGravity(Gravity.CENTER_VERTICAL);
			// Limits the name to 16 characters.
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					16) });
			et_name.setSingleLine(true);
			et_name.setHintTextColor(Color.parseColor("#dedede"));
			// Axis.scale gives pixels, and setTextSize(float) expects sp, so the value is divided
			// by scaledDensity.
			et_name.setTextSize(Axis.scale(43) / dm.scaledDensity);
			et_name.setTextColor(0xff333333);
			et_name.setHint("请输入收货人姓名");
			ListenEditTextChange(et_name);
			RelativeLayout.LayoutParams lp_RlParams2 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(130));
			lp_RlParams2.setMargins(Axis.scaleX(30), 0, Axis.scaleX(30), 0);
			rl_name_phone.addView(et_name, lp_RlParams2);

			et_phone = new EditText(context);
			et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			et_phone.setPadding(0, 0, 0, 0);
			et_phone.setBackgroundColor(Color.TRANSPARENT);
			et_phone.setGravity(Gravity.CENTER_VERTICAL);
			// The 11-character limit pairs with the submit check for exactly 11 characters, so the
			// phone counts only when the field is full.
			et_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
			et_phone.setHintTextColor(Color.parseColor("#dedede"));
			et_phone.setTextSize(Axis.scale(43) / dm.scaledDensity);
			et_phone.setTextColor(0xff333333);
			et_phone.setHint("请输入收货人电话");
			ListenEditTextChange(et_phone);
			lp_RlParams2 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(130));
			lp_RlParams2.setMargins(Axis.scaleX(30), Axis.scaleX(133),
					Axis.scaleX(30), 0);
			rl_name_phone.addView(et_phone, lp_RlParams2);

			TextView tv = new TextView(context);// 所在地区
			tv.setText("所在地区");
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(Axis.scale(45) / dm.scaledDensity);
			RelativeLayout.LayoutParams lp_RlParams3 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The label sits at 440, below the name/phone box, which ends at 150 + 263 = 413.
			lp_RlParams3.setMargins(Axis.scaleX(30), Axis.scaleX(440),
					Axis.scaleX(30), 0);
			view.addView(tv, lp_RlParams3);

			RelativeLayout rl_address = new RelativeLayout(context);// 选择所在地区的
			// The id lets the detail field use a BELOW rule against this row; tapping anywhere on
			// the row opens the region popup.
			rl_address.setOnClickListener(onSelectAddressClickListener);
			rl_address.setId(R.id.addorupdateaddresspcd);
			rl_address.setBackgroundResource(R.drawable.logingrayroundstyle);
			lp_RlParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_RlParams.setMargins(Axis.scaleX(30), Axis.scaleX(510),
					Axis.scaleX(30), 0);
			view.addView(rl_address, lp_RlParams);

			tv_address = new TextView(context);
			tv_address.setPadding(Axis.scaleX(24), Axis.scaleX(26), 0,
					Axis.scaleX(26));
			tv_address.setGravity(Gravity.CENTER_VERTICAL);
			tv_address.setHintTextColor(Color.parseColor("#dedede"));
			tv_address.setTextColor(0xff333333);
			tv_address.setTextSize(Axis.scale(43) / dm.scaledDensity);
			tv_address.setHint("请选择所在地区");
			// This TextView is not typed into, but setText from the popup callback or the prefill
			// still fires the watcher and restyles the button.
			ListenEditTextChange(tv_address);
			RelativeLayout.LayoutParams rl_tv_address = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The right margin of 76 keeps long region text clear of the arrow icon placed at 950.
			rl_tv_address.setMargins(0, 0, Axis.scaleX(76), 0);
			rl_address.addView(tv_address, rl_tv_address);

			Image img = new Image(context);
			img.setImg("icon_enterlist.png");
			RelativeLayout.LayoutParams rl_img = new RelativeLayout.LayoutParams(
					Axis.scaleX(60), Axis.scaleX(60));
			rl_img.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_img.setMargins(Axis.scaleX(950), 0, 0, 0);
			rl_address.addView(img, rl_img);

			et_adddetail = new EditText(context);
			et_adddetail.setBackgroundResource(R.drawable.logingrayroundstyle);
			et_adddetail.setGravity(Gravity.TOP);
			et_adddetail.setPadding(Axis.scaleX(24), Axis.scaleY(28),
					Axis.scaleX(24), Axis.scaleY(28));
			et_adddetail.setHintTextColor(Color.parseColor("#dedede"));
			et_adddetail.setTextSize(Axis.scale(43) / dm.scaledDensity);
			et_adddetail.setTextColor(0xff333333);
			et_adddetail.setLines(3);
			// Anchor for the confirm button's BELOW rule.
			et_adddetail.setId(R.id.addorupdateaddressbutton);
			et_adddetail.setHint("请输入路名、门牌号等");
			ListenEditTextChange(et_adddetail);
			lp_RlParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp_RlParams.setMargins(Axis.scaleX(30), Axis.scaleX(30),
					Axis.scaleX(30), 0);
			lp_RlParams.addRule(RelativeLayout.BELOW,
					R.id.addorupdateaddresspcd);
			view.addView(et_adddetail, lp_RlParams);

			tv_confirm = new TextView(context);
			tv_confirm.setGravity(Gravity.CENTER);
			tv_confirm.setText("完成");
			tv_confirm.setTextColor(0xffffffff);
			tv_confirm.setTextSize(Axis.scale(45) / dm.scaledDensity);
			lp_RlParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(130));
			lp_RlParams.setMargins(Axis.scaleX(30), Axis.scaleX(30),
					Axis.scaleX(30), 0);
			lp_RlParams.addRule(RelativeLayout.BELOW,
					R.id.addorupdateaddressbutton);
			view.addView(tv_confirm, lp_RlParams);
			tv_confirm.setOnClickListener(onclick);

			if (add_update == 0) {
				setAdd();
			} else if (add_update == 1) {
				setUpdate(1);
			} else if (add_update == 2) {
				setUpdate(2);
			}

		}
		return this.view;
	}

	OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While a request is in flight, taps are ignored.
			if (isClick == true) {
				return;
			}
			isClick = true;
			// Same four conditions the watcher uses; in add mode the region text is set only by
			// the popup callback, so passing here means areaIds and areaString were filled.
			if ((et_name.getText().toString().trim().length() > 0)
					&& (et_phone.getText().toString().trim().length() == 11)
					&& (tv_address.getText().toString().trim().length() > 0)
					&& (et_adddetail.getText().toString().trim().length() > 0)) {

				if (add_update == 0) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("CustomerNo", MYunUserDataCache.getInstance()
							.getUser().getCustomerNo());
					// SysNo 0 marks a new address to the server call.
					params.put("SysNo", 0);
					params.put("ReceiverName", et_name.getText().toString()
							.trim());
					params.put("ReceiverCellPhone", et_phone.getText()
							.toString().trim());
					params.put("Address", et_adddetail.getText().toString()
							.trim());
					params.put("PCDCode", areaIds);
					params.put("PCDDescription", areaString);

					MYunApi.operatorReceiveAddress(params,
							new MYunRequestCallback<String>() {

								@Override
								public void onSuccess(String result) {
									isClick = false;
									// Result code 1 tells the caller an address was added; the
									// edit path uses 2.
									Base.getInstance().setResult(1);
									UIHelper.ToastMessage(context, "新增地址成功");
									Base.getInstance().finish();

								}

								@Override
								public void onFailure(String result) {
									// Clearing the flag lets the user retry after the server's
									// message is shown.
									isClick = false;
									UIHelper.ToastMessage(context, result);
								}
							});

				} else if (add_update == 1 || add_update == 2) {

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Address", et_adddetail.getText().toString()
							.trim());
					params.put("CustomerNo", MYunUserDataCache.getInstance()
							.getUser().getCustomerNo());
					params.put("IsDefault", isDefault);
					params.put("PCDCode", areaIds);
					params.put("PCDDescription", areaString);
					params.put("ReceiverCellPhone", et_phone.getText()
							.toString().trim());
					params.put("ReceiverName", et_name.getText().toString()
							.trim());
					params.put("ReceiverTel", et_phone.getText().toString()
							.trim());
					params.put("SysNo", addressid);
					MYunApi.operatorReceiveAddress(params,
							new MYunRequestCallback<String>() {

								@Override
								public void onSuccess(String result) {
									isClick = false;
									Base.getInstance().setResult(2);
									UIHelper.ToastMessage(context, "修改地址成功");
									Base.getInstance().finish();

								}

								@Override
								public void onFailure(String result) {
									isClick = false;
									UIHelper.ToastMessage(context, result);
								}

							});
				}
			} else {
				isClick = false;
			}

		}
	};

	/**
	 * Header for add mode; the button starts in the inactive style because every field starts
	 * empty.
	 */
	private void setAdd() {
		HeaderView mHeaderView = new HeaderView(context, true, 0, "新增地址", 50,
				0xffffffff, "", 50, 0xffffffff);
		view.addView(mHeaderView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
		mHeaderView.setOnBackClickListener(new OnBackClickListener() {
			@Override
			public void OnBackClick(View arg0) {
				Base.getInstance().finish();
			}
		});
		tv_confirm.setBackgroundResource(R.drawable.logingraybuttonstyle);

	}

	/**
	 * The mode only picks the header title; it is called with 1 or 2 only, and any other value
	 * would leave the header null.
	 */
	private void setUpdate(int i) {
		HeaderView mHeaderView = null;
		if (i == 1) {
			mHeaderView = new HeaderView(context, true, 0xffffffff, "编辑地址",
					50, 0xffffffff, "", 50, 0xffffffff);
		} else if (i == 2) {
			mHeaderView = new HeaderView(context, true, 0xffffffff, "修改地址",
					50, 0xffffffff, "", 50, 0xffffffff);
		}

		view.addView(mHeaderView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
		mHeaderView.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public void OnBackClick(View v) {
				Base.getInstance().finish();
			}
		});

		// Keys are read in order, and getString throws on a missing key, so a missing "Address"
		// leaves the detail field empty, areaIds unset, isDefault false and addressid 0.
		try {
			jsonObject = new JSONObject(bean);
			et_name.setText(jsonObject.getString("ReceiverName"));
			et_phone.setText(jsonObject.getString("ReceiverCellPhone"));
			tv_address.setText(jsonObject.getString("PCDDescription"));
			et_adddetail.setText(jsonObject.getString("Address"));
			areaIds = jsonObject.getString("PCDCode");
			areaString = jsonObject.getString("PCDDescription");
			isDefault = jsonObject.getBoolean("IsDefault");
			addressid = jsonObject.getInt("SysNo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Puts each cursor after the prefilled text.
		et_name.setSelection(et_name.getText().length());
		et_phone.setSelection(et_phone.getText().length());
		et_adddetail.setSelection(et_adddetail.getText().length());
		// Forces the active style after the prefill even if the loaded values fail the check; the
		// next edit re-evaluates it through the watcher.
		tv_confirm.setBackgroundResource(R.drawable.logingraycheckedbuttonstyle);

	}

	/**
	 * Base hook; this screen handles no events.
	 */
	@Override
	protected void onChange(String eventType, Object data) {

	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}

	/**
	 * Only onTextChanged does work; the other two callbacks are empty.
	 */
	private void ListenEditTextChange(TextView text) {
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change to the name, phone, region or detail field and switches the
				// confirm button between active and inactive styles.
				if ((et_name.getText().toString().trim().length() > 0)
						&& (et_phone.getText().toString().trim().length() == 11)
						&& (tv_address.getText().toString().trim().length() > 0)
						&& (et_adddetail.getText().toString().trim().length() > 0)) {
					tv_confirm
							.setBackgroundResource(R.drawable.logingraycheckedbuttonstyle);
				} else {
					tv_confirm
							.setBackgroundResource(R.drawable.logingraybuttonstyle);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private OnClickListener onSelectAddressClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Passing addressCallBack ties the popup's selection back to this screen's region
			// fields.
			if (addresspopuWindow == null) {
				addresspopuWindow = new SelectAddressPopuWindow(context,
						addressCallBack);
			}
			addresspopuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	};

	private AddressSubmitCallBack addressCallBack = new AddressSubmitCallBack() {

		@Override
		public void callBack(SelectAddressPopuWindow selectAddressPopuWindow,
				ChoiceItem province, ChoiceItem city, ChoiceItem area) {
			// For province id 11, city 1101 and area 110101 this gives "11-1101-110101"; the names
			// are joined the same way for display and for PCDDescription.
			areaIds = province.getId() + "-" + city.getId() + "-"
					+ area.getId();
			areaString = province.getName() + "-" + city.getName() + "-"
					+ area.getName();
			tv_address.setText(areaString);
			// The popup is dismissed here rather than by itself, after the fields are updated.
			selectAddressPopuWindow.dismiss();
		}
	};

}
