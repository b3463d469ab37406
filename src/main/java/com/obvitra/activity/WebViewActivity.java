/*
 * Shows a web page under a header bar and turns certain links the page follows into native
 * actions: opening a product, going back to the main screen, sharing, submitting an order, paying
 * or dialing. The address comes from the "obj" extra, while the optional "title" and "comefrom"
 * extras set the header text and the order type used later. Any link with a numeric packageid, on
 * first load or on later navigation, updates GrouponSysNo, which is passed on when an order is
 * submitted. File inputs on the page open a picture picker popup, which answers whichever WebView
 * callback is pending and then clears both callbacks so the next request is accepted.
 */
package com.obvitra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obvitra.AdManage;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.alert.SelectPicPopuWindow;
import com.obvitra.alert.ShareToWeiXinPopWindow;
import com.obvitra.alert.ShareToWeiXinPopWindow.OnShareClickListener;
import com.obvitra.factory.Axis;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.model.ProductSkuModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.model.WebViewEntranceEnum;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Base {
	private WebView webView;
	private SelectPicPopuWindow selectpic;
	/**
	 * Pending callback for the newer array-based file chooser; while it is non-null, further
	 * chooser requests are ignored.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private RelativeLayout view;
	private TextView tv_title;
	private ShareToWeiXinPopWindow sharepopuwindow;
	private String titleStr = "";
	/**
	 * Chooses the order type in gotoSubmitOrder; Default leaves it at OrderJoin.
	 */
	private WebViewEntranceEnum comefromEnum = WebViewEntranceEnum.Default;
	/**
	 * Stays 0 until a link with a numeric packageid is parsed; passed to AdManage.gotoSubmit with
	 * each order.
	 */
	private int GrouponSysNo = 0;

	private WebChromeClient client = new WebChromeClient() {

		// Legacy single-Uri chooser path: only the first request is kept while one is pending, and
		// the accept type is not used.
		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType) {
			if (WebViewActivity.this.mUploadMessage == null) {
				WebViewActivity.this.mUploadMessage = valueCallback;
				selectImage();

			}
		}

		// Both legacy overloads funnel into the two-argument version, so the capture hint is
		// ignored too.
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			openFileChooser(valueCallback, "");
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType, String capture) {
			openFileChooser(valueCallback, acceptType);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			if (WebViewActivity.this.mFilePathCallback == null) {
				WebViewActivity.this.mFilePathCallback = filePathCallback;
				selectImage();
			}
			// Returning true tells the WebView that the app will answer filePathCallback itself,
			// through the picker callback or the dismiss listener.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// A native dialog replaces the WebView's own; result.cancel() releases the page's
			// script at once instead of waiting for the button, and returning true stops the
			// default dialog.
			new AlertDialog.Builder(context).setTitle("提示消息")
					.setMessage(message)
					.setPositiveButton("确定", null)
					.show();
			result.cancel();
			return true;
		};

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A title passed in the intent always wins over the page's own title.
			if (titleStr != null && !titleStr.equals("")) {
				tv_title.setText(titleStr);
			} else {
				if (title != null && tv_title != null)
					tv_title.setText(title);
			}
		}
	};

	private SelectPicPopuWindow.SelectPicCallBack callback = new SelectPicPopuWindow.SelectPicCallBack() {

		@Override
		public void callback(SelectPicPopuWindow w, File file) {
			cameraUri = Uri.fromFile(file);

			// If no legacy callback is pending, the array callback is taken to be the pending one.
			if (WebViewActivity.this.mUploadMessage == null) {
				WebViewActivity.this.mFilePathCallback
						.onReceiveValue(new Uri[] { cameraUri });
			} else {
				WebViewActivity.this.mUploadMessage.onReceiveValue(cameraUri);
			}
			// Both callbacks are cleared before dismiss(), so the dismiss listener finds them null
			// and does not send a second, empty answer.
			WebViewActivity.this.mFilePathCallback = null;
			WebViewActivity.this.mUploadMessage = null;
			w.dismiss();
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// matched in lower case; the page's own address is parsed and loaded
			String link = url;
			url = url.toLowerCase();
			// Keys come back lower-cased but values keep their case. For example,
			// ".../product-detail.html?Prod=12" gives {"prod":"12"} and opens product 12; a
			// non-numeric prod opens product 0.
			Map<String, String> params = getParams(link);
			if (params != null && StringUtil.isNumeric(params.get("packageid")))
				GrouponSysNo = Integer.parseInt(params.get("packageid"));
			if (url.contains("/product-detail.html")) {
				if (params != null) {
					int prod = 0;
					if (StringUtil.isNumeric(params.get("prod")))
						prod = Integer.parseInt(params.get("prod"));
					AdManage.gotoProductDetail(prod);
				}
			} else if (url.contains("/index.html")) {
				// Returns to the existing MainActivity, clearing the screens above it, selects its
				// first page and closes the current screen.
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(context, MainActivity.class);
				context.startActivity(intent);
				Base.getInstance().overridePendingTransition(0, R.anim.zoomout);
				if (MainActivity.getMainInstance() != null)
					MainActivity.getMainInstance().setPage(0);
				Base.getInstance().finish();
			} else if (url.contains("share_xhq.html/?item=")) {
				if (params != null)
					gotoShare(params.get("item"));
			} else if (url.contains("booking_xhq.html/?item=")) {
				if (params != null)
					gotoSubmitOrder(params.get("item"));
			} else if (url.contains("pay_xhq.html/?item=")) {
				if (params != null)
					gotopay(params.get("item"));
			} else if (url.contains("tel:")) {
				// The lower-cased url is dialed; digits are unchanged by lower-casing.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse(url);
				intent.setData(data);
				startActivity(intent);
			} else if (url.contains("confirmreceived")) {
				// swallowed: the page is not loaded
			} else if (url.contains("xiangke")) {
				Base.getInstance().showLoad();
				webView.loadUrl(link);
			} else {
				Base.getInstance().showLoad();
				webView.loadUrl(link);
			}
			// True is returned for every URL, so the WebView never navigates by itself; plain
			// links are loaded with loadUrl behind the loading indicator, which onPageFinished
			// hides.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Base.getInstance().hideLoad();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Base.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("comefrom"))
			comefromEnum = WebViewEntranceEnum.valueOf(bundle.getInt("comefrom"));
		if (bundle != null && bundle.containsKey("title"))
			titleStr = bundle.getString("title");
		View v = getView();
		// The layout is detached from any parent first, because setContentView cannot take a view
		// that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		setContentView(v);
	}

	@SuppressWarnings("deprecation")
	private View getView() {

		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		HeaderView headview = new HeaderView(context, true, 0, "", 50, Color.WHITE, "", 50, Color.WHITE);
		// The header gets a fixed id so that the WebView can be placed BELOW it.
		headview.setId(R.id.addaddressbutton);
		headview.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				// The header's back button walks back through the page history before it closes
				// the screen.
				if (webView.canGoBack()) {
					webView.goBack();
				} else
					Base.getInstance().finish();
			}
		});
		view.addView(headview, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
		tv_title = (TextView) headview.findViewWithTag("title");
		webView = new WebView(context);
		RelativeLayout.LayoutParams webView_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView_params.addRule(RelativeLayout.BELOW, R.id.addaddressbutton);
		view.addView(webView, webView_params);

		WebSettings webSetting = webView.getSettings();

		// 支持javascript
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setPluginState(PluginState.ON_DEMAND);
		webSetting.setRenderPriority(RenderPriority.HIGH);
		webSetting.setSavePassword(false);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(client);
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Base.getInstance().startActivity(intent);
			}
		});

		// The "obj" extra must be present, since both the first load and the packageid parse use
		// this string.
		String url = Base.getInstance().getIntent().getExtras()
				.getString("obj");
		webView.loadUrl(url);
		if (titleStr != null && !titleStr.equals(""))
			tv_title.setText(titleStr);
		// Here the whole url is lower-cased before parsing, so values are lower-cased too; only
		// the numeric packageid is read from it.
		Map<String, String> params = getParams(url.toLowerCase());
		if (params != null && StringUtil.isNumeric(params.get("packageid")))
			GrouponSysNo = Integer.parseInt(params.get("packageid"));
		return view;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onChange(String eventType, Object data) {
		// Reloads the page on the one event type registered in getObserverEventType.
		if (eventType == "com.refresh_web") {
			webView.reload();
		}
	}

	@Override
	protected String[] getObserverEventType() {
		return new String[] { "com.refresh_web" };
	}

	/**
	 * Uri of the most recently picked file, built in the picker callback.
	 */
	private Uri cameraUri;
	ValueCallback<Uri> mUploadMessage;// 表单的数据信息

	@SuppressWarnings("deprecation")
	protected final void selectImage() {
		// Without mounted external storage, checkSDcard shows a toast and the pending request is
		// answered with null.
		if (!checkSDcard()) {
			// the page waits for an answer: give it none, so its input can be used again
			if (mFilePathCallback != null)
				mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
			mUploadMessage = null;
			return;
		}
		// The popup is built once and reused; its dismiss listener covers every way of closing it
		// without a picture.
		if (selectpic == null) {
			selectpic = new SelectPicPopuWindow(context, 720, 460, callback);
			selectpic.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// closed without a picture: answer the page with none, so its input can be used again
					if (mFilePathCallback != null)
						mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
					mUploadMessage = null;
				}
			});
		}
		selectpic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public final boolean checkSDcard() {
		boolean flag = Environment
				.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	private void gotoSubmitOrder(String item) {
		try {
			// The item is decoded from UTF-8 percent-encoding and then parsed as JSON; a missing
			// or mistyped key throws JSONException, which shows a toast and skips the order.
			String s = URLDecoder.decode(item, "utf-8");
			JSONObject object = new JSONObject(s);
			ProductDetailModel gooddetail = new ProductDetailModel();
			gooddetail.setProductSysno(object.getInt("productgroupsysno"));
			gooddetail.setProductName(object.getString("productname"));
			gooddetail.setGroupPrice(object.getDouble("unitprice"));
			gooddetail.setImgUrl(object.getString("imgurl"));
			// The order form caps the quantity at CanSales (then at what getgrouponcount allows).
			gooddetail.setCanSales(object.getInt("quantity"));
			List<ProductSkuModel> skus = new ArrayList<ProductSkuModel>();
			ProductSkuModel sku = new ProductSkuModel();
			sku.setSkuSysNo(object.getInt("skusysno"));
			// The single SKU uses the same quantity that caps CanSales.
			sku.setQuantity(object.getInt("quantity"));
			skus.add(sku);
			gooddetail.setSkus(skus);
			SubmitOrderEnum ordertype = SubmitOrderEnum.OrderJoin;
			// JoinFirstFree, JoinOneYuan and JoinZone entries map to their own order types; any
			// other entry keeps OrderJoin.
			if (comefromEnum == WebViewEntranceEnum.JoinFirstFree)
				ordertype = SubmitOrderEnum.OrderJoinFirstFree;
			else if (comefromEnum == WebViewEntranceEnum.JoinOneYuan)
				ordertype = SubmitOrderEnum.OrderJoinOneYuan;
			else if (comefromEnum == WebViewEntranceEnum.JoinZone)
				ordertype = SubmitOrderEnum.OrderJoinZone;
			AdManage.gotoSubmit(gooddetail, GrouponSysNo, ordertype);
		} catch (JSONException | UnsupportedEncodingException e) {
			UIHelper.ToastMessage(context, "H5服务器参数异常");
		}
	}

	private void gotoShare(String item) {
		try {
			String s = URLDecoder.decode(item, "utf-8");
			JSONObject object = new JSONObject(s);
			// The popup is created once, but both listeners are replaced on each call, so the
			// latest item's title, desc, link and image are the ones shared.
			if (sharepopuwindow == null)
				sharepopuwindow = new ShareToWeiXinPopWindow(context);
			String title = object.getString("title");
			String desc = object.getString("desc");
			String link = object.getString("link");
			String imgurl = object.getString("imgurl");
			sharepopuwindow.setWxShareListener(new OnShareClickListener() {

				@Override
				public void onClick(View v) {
					if (sharepopuwindow.isShowing())
						sharepopuwindow.dismiss();
					// Shares to the WEIXIN platform with the decoded text, title, target link and
					// image URL.
					new ShareAction((Activity) context)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA platform) {
									UIHelper.ToastMessage(context, "分享成功啦");
									// Only a successful share closes the screen; failure or cancel
									// only shows a toast.
									Base.getInstance().finish();
								}

								@Override
								public void onError(SHARE_MEDIA platform,
										Throwable t) {
									UIHelper.ToastMessage(context, "分享失败啦");

								}

								@Override
								public void onCancel(SHARE_MEDIA platform) {
									UIHelper.ToastMessage(context, "分享取消了");
								}

							}).withText(desc).withTitle(title).withTargetUrl(link)
									.withMedia(new UMImage(context, imgurl)).share();
				}
			});
			// Same flow as the listener above, but shares to WEIXIN_CIRCLE.
			sharepopuwindow.setCircleListener(new OnShareClickListener() {

				@Override
				public void onClick(View v) {
					if (sharepopuwindow.isShowing())
						sharepopuwindow.dismiss();
					new ShareAction((Activity) context)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA platform) {
									UIHelper.ToastMessage(context, "分享成功啦");
									Base.getInstance().finish();
								}

								@Override
								public void onError(SHARE_MEDIA platform,
										Throwable t) {
									UIHelper.ToastMessage(context, "分享失败啦");

								}

								@Override
								public void onCancel(SHARE_MEDIA platform) {
									UIHelper.ToastMessage(context, "分享取消了");
								}

							}).withText(desc).withTitle(title).withTargetUrl(link)
									.withMedia(new UMImage(context, imgurl)).share();
				}
			});
			sharepopuwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} catch (JSONException | UnsupportedEncodingException e) {
			UIHelper.ToastMessage(context, "H5服务器参数异常");
		}
	}

	private void gotopay(String item) {
		try {
			String s = URLDecoder.decode(item, "utf-8");
			JSONObject object = new JSONObject(s);
			// Requires an integer payid and a numeric payprice; either one missing is caught
			// below.
			int payid = object.getInt("payid");
			double amount = object.getDouble("payprice");
			AdManage.gotopay(payid, amount);
		} catch (JSONException | UnsupportedEncodingException e) {
			UIHelper.ToastMessage(context, "H5服务器参数异常");
		}
	}

	/**
	 * Returns null when the url has no "?"; otherwise it maps each "key=value" pair after it, with
	 * keys lower-cased and values left undecoded. Pairs without "=" are skipped, and a later
	 * duplicate key overwrites an earlier one. For example, "a.html?PackageId=5&x&prod=7" gives
	 * {"packageid":"5","prod":"7"}.
	 */
	private Map<String, String> getParams(String url) {
		int index = url.indexOf("?");
		Map<String, String> datas;
		if (index == -1)
			datas = null;
		else {
			String[] params = url.substring(index + 1).split("&");
			datas = new HashMap<String, String>();
			for (String temp : params) {
				index = temp.indexOf("=");
				if (index > -1)
					datas.put(temp.substring(0, index).toLowerCase(), temp.substring(index + 1));
			}
		}
		return datas;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superFlag = true;
		// Back steps through the page history first; returning true consumes the key, and only
		// without history does the base class handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			superFlag = true;
		} else
			superFlag = super.onKeyDown(keyCode, event);
		return superFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the picker popup before the base class sees it.
		selectpic.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
