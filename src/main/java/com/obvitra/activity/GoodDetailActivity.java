/*
 * Shows one product's detail screen. onCreate reads the product id and an optional order type from
 * the intent, builds a header and a two-page DragLayout, and starts the detail request. The
 * success callback stores the model in data, settles detailType, fills the first page through
 * ActivityDetailFragment.AddData, and then adds the bottom buy bar. The inner fragment is not
 * static, so it reads data, id, detailType and orderType from the activity and writes back the
 * score views and the commission row that onChange later rebuilds. Clicks on tagged views return
 * to onClick or gotoSubmitClickListener, which choose an order kind or a web page from detailType,
 * orderType and the cached user.
 */
package com.obvitra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stone.verticalslide.CustScrollView;
import com.stone.verticalslide.DragLayout;
import com.stone.verticalslide.DragLayout.ShowNextPageNotifier;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obvitra.AdManage;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.GoodDetailPricesAdapter;
import com.obvitra.alert.ShareToWeiXinPopWindow;
import com.obvitra.alert.ShareToWeiXinPopWindow.OnShareClickListener;
import com.obvitra.alert.ShowMsgAlert;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.GrouponOrderAndCommentItemModel;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.model.ProductImgModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.model.UserModel;
import com.obvitra.model.WebViewEntranceEnum;
import com.obvitra.utils.ImageConstants;
import com.obvitra.utils.JsonHelp;
import com.obvitra.utils.SpannableStringBuilderHelp;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.ActivityDetailImgFragment;
import com.obvitra.view.CircleView;
import com.obvitra.view.CircleView.OnclicListener;
import com.obvitra.view.CommentItemView;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;
import com.obvitra.view.NoScrollGridView;
import com.obvitra.view.OnGoingSpellItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so the commission row and the contact-seller block,
 * although built inside the inner fragment, send their clicks to onClick, which tells them apart
 * by view tag.
 */
public class GoodDetailActivity extends Base implements OnClickListener {
	/**
	 * Root of the screen. The header and the DragLayout are added while building, and the bottom
	 * bar is added once data arrives. The share popup is also anchored to this view.
	 */
	private RelativeLayout view;
	/**
	 * Second drag page. It receives data only when the user drags past the first page.
	 */
	private ActivityDetailImgFragment fragment2;
	/**
	 * First drag page. Its getView must run before AddData, because getView creates the container
	 * that AddData fills.
	 */
	private ActivityDetailFragment fragment1;
	/**
	 * Stays null when the intent has no orderType extra. Every comparison below accepts null, and
	 * this value decides the bottom buttons, the submitted order kind and the web entrance for
	 * group invites.
	 */
	private SubmitOrderEnum orderType;
	/**
	 * Product id from the intent. It is used for the detail request, the comment request, the
	 * comment page and the chat return address.
	 */
	private int id;
	/**
	 * Null until the first detail request succeeds. AddData, addBottomView and the click handlers
	 * all read it; only the share handler checks it for null first.
	 */
	ProductDetailModel data;
	// 1 when the product is shown with ladder prices (group for present)
	private int detailType = 0;
	/**
	 * Created by AddData with a placeholder of "5" each. addcomment overwrites them with the
	 * averages of the fetched comments.
	 */
	private TextView tv_DescriptionScore, tv_ServiceScore, tv_DVSpeedScore;
	/**
	 * Commission row, null until AddData builds it. onChange clears and refills it whenever the
	 * user-info event arrives.
	 */
	private LinearLayout ll_Xiangke;
	/**
	 * Created on the first commission-row click for a user with audit code 10, then reused for
	 * later clicks.
	 */
	private ShowMsgAlert showMsgAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All views on this screen are built with this context, and the share action casts it to
		// Activity.
		context = Base.getInstance();
		Bundle bundle = getIntent().getExtras();
		// Without an id nothing can be loaded, so the screen finishes at once. A missing
		// orderType, by contrast, is allowed.
		if (bundle != null && bundle.containsKey("id")) {
			id = bundle.getInt("id");
			if (bundle.containsKey("orderType")) {
				// The extra is an int turned back into the enum. Without the key, orderType stays
				// null.
				orderType = SubmitOrderEnum.valueOf(bundle.getInt("orderType"));
			}
			View v = getView();
			// A view can have only one parent, and adding a view that already has one throws. Any
			// existing parent is therefore detached before setContentView attaches the root.
			ViewGroup p = (ViewGroup) v.getParent();
			if (p != null) {
				p.removeView(v);
			}
			setContentView(v);
		} else {
			finish();
		}
	}

	private View getView() {

		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		// 添加头部
		HeaderView headview = new HeaderView(context, true, 1, "商品详情", 50, Color.WHITE,
				"", 50, Color.WHITE);
		// The header's back button simply finishes this screen.
		headview.setOnBackClickListener(new OnBackClickListener() {
			@Override
			public void OnBackClick(View v) {
				finish();
			}
		});
		// The share button is found by its tag inside the header. Clicks on it are ignored until
		// data has loaded and the user is logged in.
		headview.findViewWithTag("btn_share").setOnClickListener(shareClickListener);
		// The header height is Axis.scaleX(132), which equals the DragLayout's top margin below,
		// so the pages start just under the header.
		view.addView(headview, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleX(132)));

		fragment1 = new ActivityDetailFragment(context);
		fragment2 = new ActivityDetailImgFragment(context);
		DragLayout drag = new DragLayout(context);
		// Child order defines page order: the scrolling detail page is first and the image page
		// second.
		drag.addView(fragment1.getView(), new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		drag.addView(fragment2.getView(), new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals the header height and the bottom margin equals the height of the
		// bottom bar added later. The pages therefore sit between the two bars even before the bar
		// exists.
		rlp.topMargin = Axis.scaleX(132);
		rlp.bottomMargin = Axis.scaleX(170);
		view.addView(drag, rlp);
		// The image page is filled lazily, using whatever data the detail request has stored by
		// the time the user drags down to it.
		ShowNextPageNotifier nextIntf = new ShowNextPageNotifier() {
			@Override
			public void onDragNext() {
				fragment2.initData(data);
			}
		};
		drag.setNextPageListener(nextIntf);
		// The request starts only after the layout exists, because its callback fills fragment1
		// and adds the bottom bar to view.
		showData();
		return view;
	}

	/**
	 * Fetches the product detail once. On success the model becomes data, the ladder decision is
	 * made, and the page and bottom bar are built from it.
	 */
	private void showData() {
		MYunApi.itemitemfordetail(id,
				new MYunRequestCallback<ProductDetailModel>() {
					@Override
					public void onSuccess(ProductDetailModel result) {
						data = result;
						// Only the first SKU's price list is examined, and only when there are
						// SKUs. If prices exist, a group-for-present order switches to the ladder
						// layout (detailType 1); any other order type has the list cleared so no
						// ladder grid is drawn. If there are no prices, detailType stays 0
						// whatever orderType is.
						if (data.getSkus().size() > 0
								&& data.getSkus().get(0).getPriceList().size() > 0) {
							if (orderType == SubmitOrderEnum.OrderGroupForPresent) {
								detailType = 1;
							} else {
								data.getSkus().get(0).getPriceList().clear();
							}
						}
						// detailType must be settled before these two calls, since both branch on
						// it. AddData also copies the first image URL into data, which sharing
						// uses later.
						fragment1.AddData();
						addBottomView();
					}

					@Override
					public void onFailure(String result) {
						// On failure the screen only shows a toast. It keeps the header and empty
						// pages, and no bottom bar is added.
						UIHelper.ToastMessage(context, result);
					}
				});
	}

	/**
	 * Adds the bottom bar. It is called only from the first detail success, so the bar is built
	 * once and never refreshed.
	 */
	private void addBottomView() {
		LinearLayout ll_bottom = new LinearLayout(context);
		ll_bottom.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleX(170));
		// The bar is pinned to the bottom with height Axis.scaleX(170), the same value as the
		// DragLayout's bottom margin.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		view.addView(ll_bottom, rlp);
		LinearLayout ll_logo = new LinearLayout(context);
		ll_logo.setOrientation(LinearLayout.VERTICAL);
		ll_logo.setBackgroundColor(Color.WHITE);
		ll_logo.setGravity(Gravity.CENTER);
		// Goes back to MainActivity. CLEAR_TOP removes activities above an existing MainActivity
		// in the task, and setPage(0) runs only if a main instance is registered. The activity
		// returned by Base.getInstance() is then finished, with the zoomout animation requested
		// just before.
		ll_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(context, MainActivity.class);
				context.startActivity(intent);

				Base.getInstance().overridePendingTransition(0,
						R.anim.zoomout);
				if (MainActivity.getMainInstance() != null) {
					MainActivity.getMainInstance().setPage(0);
				}
				Base.getInstance().finish();
			}
		});
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				Axis.scaleX(220), LayoutParams.MATCH_PARENT);
		ll_bottom.addView(ll_logo, llp);
		ImageView iv_logo = new ImageView(context);
		iv_logo.setImageResource(R.drawable.icon_detail_logo);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				Axis.scaleX(70), Axis.scaleX(70));
		ll_logo.addView(iv_logo, llp1);
		TextView tv_value = new TextView(context);
		tv_value.setTextColor(0xff3db12d);
		tv_value.setTextSize(Axis.scaleTextSize(34));
		tv_value.setText("优品汇");
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_logo.addView(tv_value, llp2);
		// The separate single-purchase cell, tagged "dm", is added only in the normal layout
		// (detailType 0) and when orderType is not OrderJoinOneYuanFirst. A null orderType counts
		// as "not".
		if (detailType == 0 && (orderType == null || orderType!=SubmitOrderEnum.OrderJoinOneYuanFirst)) {
			LinearLayout ll_logo1 = new LinearLayout(context);
			ll_logo1.setOrientation(LinearLayout.VERTICAL);
			ll_logo1.setBackgroundColor(0xfff93d3b);
			ll_logo1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
					Axis.scaleX(240), LayoutParams.MATCH_PARENT);
			ll_logo1.setTag("dm");
			ll_logo1.setOnClickListener(gotoSubmitClickListener);
			ll_bottom.addView(ll_logo1, llp3);
			TextView tv_value1 = new TextView(context);
			tv_value1.setTextColor(0xffffffff);
			tv_value1.setTextSize(Axis.scaleTextSize(38));
			// The single price is formatted by StringUtil and followed by the per-portion suffix.
			tv_value1.setText(StringUtil.changePriceToString(data
					.getSignlePrice()) + "/份");
			LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_logo1.addView(tv_value1, llp4);
			TextView tv_value2 = new TextView(context);
			tv_value2.setTextColor(0xffffffff);
			tv_value2.setTextSize(Axis.scaleTextSize(32));
			tv_value2.setText("单独购买");
			LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_logo1.addView(tv_value2, llp5);
		}
		// The group cell, tagged "tg", is always added and takes the rest of the width through
		// weight 1. Both cells share gotoSubmitClickListener, which tells them apart by tag.
		LinearLayout ll_logo1 = new LinearLayout(context);
		ll_logo1.setOrientation(LinearLayout.VERTICAL);
		ll_logo1.setBackgroundColor(0xffffa501);
		ll_logo1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
		ll_logo1.setTag("tg");
		ll_logo1.setOnClickListener(gotoSubmitClickListener);
		ll_bottom.addView(ll_logo1, llp3);
		// This uses the same test as the single cell, so the group price and minimum count appear
		// exactly when the single cell is present.
		if (detailType == 0 && (orderType == null || orderType!=SubmitOrderEnum.OrderJoinOneYuanFirst)) {
			TextView tv_value1 = new TextView(context);
			tv_value1.setTextColor(0xffffffff);
			tv_value1.setTextSize(Axis.scaleTextSize(38));
			tv_value1.setText(StringUtil.changePriceToString(data
					.getGroupPrice()) + "/份");
			LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_logo1.addView(tv_value1, llp4);
			TextView tv_value2 = new TextView(context);
			tv_value2.setTextColor(0xffffffff);
			tv_value2.setTextSize(Axis.scaleTextSize(32));
			// The minimum count falls back to 1 when the model gives 0 or less. Example:
			// GroupReqCounts 5 gives a seven-character text, and hightSize receives 24 with the
			// range from index 2 to the end, which covers the bracketed part after the two leading
			// characters.
			SpannableStringBuilder sb = new SpannableStringBuilder("团购("
					+ (data.getGroupReqCounts() > 0 ? data.getGroupReqCounts():1)
					+ "份起)");
			sb = SpannableStringBuilderHelp.hightSize(sb,24, 2, sb.length());
			tv_value2.setText(sb);
			LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_logo1.addView(tv_value2, llp5);
		} else if (detailType == 1||(orderType != null&&orderType==SubmitOrderEnum.OrderJoinOneYuanFirst)) {
			TextView tv_value1 = new TextView(context);
			tv_value1.setTextColor(0xffffffff);
			tv_value1.setTextSize(Axis.scaleTextSize(42));
			tv_value1.setText(orderType!=null&&orderType==SubmitOrderEnum.OrderJoinOneYuanFirst?"立即申请":"立即包团");
			LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_logo1.addView(tv_value1, llp4);
		}
	}

	@Override
	protected void onChange(String eventType, Object data) {
		if (eventType.equals("com.updateMineInfo")) {
			MYunApi.itemitemfordetail(id,
					new MYunRequestCallback<ProductDetailModel>() {
						@Override
						public void onSuccess(ProductDetailModel result) {
							// This rebuilds only the commission row. Before AddData has built
							// ll_Xiangke there is no row yet; the first load builds it for the
							// current user. Old children are cleared before new ones are added.
							if (ll_Xiangke == null) {
								return;
							}
							ll_Xiangke.removeAllViews();
							ll_Xiangke.setVisibility(View.VISIBLE);
							// Same rule as in AddData: a logged-in cached user with audit code 10
							// gets the commission text. Logged out, no user, or any other code
							// gets the invitation row with an arrow.
							if (MYunUserDataCache.getInstance().isLogin()
									&& MYunUserDataCache.getInstance().getUser() != null
									&& MYunUserDataCache.getInstance()
											.getUser().getCustomerXiangKeAudit() == 10) {

								TextView textView = new TextView(context);
								textView.setTextSize(Axis.scaleTextSize(37));
								textView.setTextColor(0xff3fae2b);
								ll_Xiangke.addView(textView);
								// The rate is cut to an int, so 12.7 shows as 12. The last four
								// characters, the explanatory label, are recoloured grey.
								SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(
										"【" + (int)result.getCommissionRate() + "%佣金】佣金说明");
								textView.setText(SpannableStringBuilderHelp
										.hightColor(ssbBuilder, 0xff828282,
												ssbBuilder.length() - 4,
												ssbBuilder.length()));
								// A rate of 0 or below hides the whole row, although its text has
								// already been added.
								if (result.getCommissionRate() <= 0) {
									ll_Xiangke.setVisibility(View.GONE);
								}
							} else {
								TextView textView = new TextView(context);
								textView.setText("认证成为乡客，开团即可享佣金");
								textView.setTextSize(Axis.scaleTextSize(37));
								textView.setTextColor(0xff3fae2b);
								ll_Xiangke.addView(textView);
								// The empty view with weight 1 takes all spare width, pushing the
								// arrow icon to the right edge of the row.
								LinearLayout ll_Null = new LinearLayout(context);
								LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								llp.weight = 1;
								ll_Xiangke.addView(ll_Null, llp);
								ImageView imageView = new ImageView(context);
								imageView
										.setImageResource(R.drawable.icon_go_pay);
								LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
										Axis.scaleX(30), Axis.scaleX(51));
								ll_Xiangke.addView(imageView, llp1);
							}
						}

						@Override
						public void onFailure(String result) {
							UIHelper.ToastMessage(context, result);
						}
					});
		}
	}

	@Override
	protected String[] getObserverEventType() {
		return new String[] { "com.updateMineInfo", };
	}

	/**
	 * Builds the first drag page. As an inner class it reads the activity's data, id, detailType
	 * and orderType, and assigns the activity's score views and ll_Xiangke, so AddData must run
	 * only after data is set.
	 */
	public class ActivityDetailFragment {
		private Context context;
		/**
		 * Pattern ".0" always prints one decimal and requires no integer digit. For example 4.333
		 * prints as 4.3, and 0.5 prints as .5.
		 */
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		/**
		 * Created by getView; AddData appends every row of the page to it.
		 */
		private LinearLayout ll_main;

		public ActivityDetailFragment(Context context) {
			this.context = context;
		}

		/**
		 * Returns a fresh scroll view wrapping a new ll_main. Calling it again would replace
		 * ll_main, leaving the earlier view unfilled.
		 */
		public View getView() {
			CustScrollView view = new CustScrollView(context);
			ll_main = new LinearLayout(context);
			ll_main.setOrientation(LinearLayout.VERTICAL);
			ll_main.setBackgroundColor(0xffffffff);
			view.addView(ll_main, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return view;
		}

		/**
		 * Appends every row of the first page to ll_main in display order, reading the loaded
		 * data. Nothing is cleared first, so each call adds another full set of rows.
		 */
		public void AddData() {
			ArrayList<String> Data = new ArrayList<String>();
			int i = 0;
			// A null or empty image list shows a fixed placeholder at the same height as the
			// carousel, so the layout below does not shift.
			if (data.getProductImgs() == null
					|| data.getProductImgs().size() == 0) {
				ImageView iv_Loading = new ImageView(context);
				iv_Loading.setImageResource(R.drawable.gooddetail_loading);
				iv_Loading.setScaleType(ScaleType.FIT_XY);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Axis.scaleX(692));
				ll_main.addView(iv_Loading, llp);
			} else {
				for (ProductImgModel item : data.getProductImgs()) {
					// The first image's URL is copied into data's image URL, which the share
					// action sends as its picture. With no images this copy does not happen.
					if (i == 0) {
						data.setImgUrl(item.getImgValue());
					}
					Data.add(item.getImgValue());
					i++;
				}
				CircleView mCircleView = new CircleView(context, false);
				// The carousel is given an empty click handler, so tapping an image does nothing.
				mCircleView.setData(Data, new OnclicListener() {
					@Override
					public void onClick(View view, int position) {
					}
				});
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Axis.scaleX(692));
				ll_main.addView(mCircleView, llp);
			}
			TextView tv_title = new TextView(context);
			tv_title.setTextColor(0xff111113);
			tv_title.setTextSize(Axis.scaleTextSize(42));
			tv_title.setText(data.getProductName());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(Axis.scaleX(20), Axis.scaleX(20), Axis.scaleX(20),
					Axis.scaleX(20));
			ll_main.addView(tv_title, llp);
			LinearLayout ll_tc = new LinearLayout(context);
			ll_tc.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp1.setMargins(Axis.scaleX(30), 0, Axis.scaleX(20),
					Axis.scaleX(20));
			ll_main.addView(ll_tc, llp1);
			TextView tv_value = new TextView(context);
			tv_value.setGravity(Gravity.CENTER_VERTICAL);
			tv_value.setTextColor(0xff535353);
			tv_value.setTextSize(Axis.scaleTextSize(34));
			tv_value.setText("特产地：" + data.getOriginPlace());
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					Axis.scaleX(650), LayoutParams.WRAP_CONTENT);
			ll_tc.addView(tv_value, llp2);
			TextView tv_value1 = new TextView(context);
			tv_value1.setGravity(Gravity.CENTER_VERTICAL);
			tv_value1.setTextColor(0xff535353);
			tv_value1.setTextSize(Axis.scaleTextSize(34));
			// Example: SaleQty 128 gives a six-character string. The colour span runs from index 2
			// to length minus 1, which is exactly the number, leaving the two leading characters
			// and the trailing unit uncoloured.
			SpannableStringBuilder sb_title = new SpannableStringBuilder("已售"
					+ data.getSaleQty() + "份");
			sb_title = SpannableStringBuilderHelp.hightColor(sb_title,
					0xff3eaf2c, 2, sb_title.length() - 1);
			tv_value1.setText(sb_title);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_tc.addView(tv_value1, llp3);
			TextView tv_value2 = new TextView(context);
			tv_value2.setGravity(Gravity.CENTER_VERTICAL);
			tv_value2.setTextColor(0xff535353);
			tv_value2.setTextSize(Axis.scaleTextSize(34));
			// The remaining count uses the same span arithmetic as the sold count, but coloured
			// red.
			SpannableStringBuilder sb_title1 = new SpannableStringBuilder("剩余"
					+ data.getCanSales() + "份");
			sb_title1 = SpannableStringBuilderHelp.hightColor(sb_title1,
					0xffdc4243, 2, sb_title1.length() - 1);
			tv_value2.setText(sb_title1);
			LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp4.leftMargin = Axis.scaleX(20);
			ll_tc.addView(tv_value2, llp4);
			View v_line = new View(context);
			v_line.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			llp5.setMargins(Axis.scaleX(20), 0, Axis.scaleX(20),
					Axis.scaleX(20));
			ll_main.addView(v_line, llp5);
			// The ladder grid shows four columns of the first SKU's prices. It appears only with
			// detailType 1, the one case in which showData kept that list.
			if (detailType == 1) {
				NoScrollGridView gv_prices = new NoScrollGridView(context);
				gv_prices.setNumColumns(4);
				GoodDetailPricesAdapter pricesAdapter = new GoodDetailPricesAdapter(
						context);
				pricesAdapter.setPrices(data.getSkus().get(0).getPriceList());
				LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll_main.addView(gv_prices, llp6);
				gv_prices.setAdapter(pricesAdapter);
				View v_line1 = new View(context);
				v_line1.setBackgroundColor(0xffeeeeee);
				LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Axis.scaleX(20));
				ll_main.addView(v_line1, llp7);
			}
			// The reminder row and its spacer are added only when the memo is neither null nor
			// empty.
			if (data.getMemo() != null && !data.getMemo().equals("")) {
				LinearLayout ll_ts = new LinearLayout(context);
				ll_ts.setOrientation(LinearLayout.HORIZONTAL);
				ll_ts.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llp6.setMargins(Axis.scaleX(20), 0, Axis.scaleX(20),
						Axis.scaleX(20));
				ll_main.addView(ll_ts, llp6);
				ImageView iv_ts = new ImageView(context);
				iv_ts.setImageResource(R.drawable.icon_detail_tx);
				ll_ts.addView(iv_ts, new LinearLayout.LayoutParams(Axis
						.scaleX(62), Axis.scaleX(62)));
				TextView tv_value3 = new TextView(context);
				tv_value3.setGravity(Gravity.CENTER_VERTICAL);
				tv_value3.setTextColor(0xfff93d3b);
				tv_value3.setTextSize(Axis.scaleTextSize(35));
				tv_value3.setText(data.getMemo());
				LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp7.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0,
						Axis.scaleX(20));
				ll_ts.addView(tv_value3, llp7);
				View v_line1 = new View(context);
				v_line1.setBackgroundColor(0xffeeeeee);
				LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, Axis.scaleX(20));
				ll_main.addView(v_line1, llp8);
			}
			// Score bar with three label-and-value pairs separated by thin white lines. Each value
			// starts at "5" until addcomment replaces it.
			LinearLayout ll_message = new LinearLayout(context);
			ll_message.setOrientation(LinearLayout.HORIZONTAL);
			ll_message.setGravity(Gravity.CENTER_VERTICAL);
			ll_message.setBackgroundColor(0xff80c566);
			ll_main.addView(ll_message, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(110)));
			TextView tv_value3 = new TextView(context);
			tv_value3.setGravity(Gravity.CENTER_VERTICAL);
			tv_value3.setTextColor(0xffffffff);
			tv_value3.setTextSize(Axis.scaleTextSize(35));
			tv_value3.setText("描述");
			LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp6.leftMargin = Axis.scaleX(96);
			ll_message.addView(tv_value3, llp6);
			tv_DescriptionScore = new TextView(context);
			tv_DescriptionScore.setGravity(Gravity.CENTER);
			tv_DescriptionScore.setTextColor(0xffffffff);
			tv_DescriptionScore.setBackgroundResource(R.drawable.greenyjjx);
			tv_DescriptionScore.setTextSize(Axis.scaleTextSize(32));
			tv_DescriptionScore.setText("5");
			LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
					Axis.scaleX(90), LayoutParams.WRAP_CONTENT);
			llp7.leftMargin = Axis.scaleX(10);
			ll_message.addView(tv_DescriptionScore, llp7);
			View v_line1 = new View(context);
			v_line1.setBackgroundColor(0xffffffff);
			LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(2,
					LayoutParams.MATCH_PARENT);
			llp8.leftMargin = Axis.scaleX(100);
			llp8.topMargin = Axis.scaleX(20);
			llp8.bottomMargin = Axis.scaleX(20);
			ll_message.addView(v_line1, llp8);
			TextView tv_value4 = new TextView(context);
			tv_value4.setGravity(Gravity.CENTER_VERTICAL);
			tv_value4.setTextColor(0xffffffff);
			tv_value4.setTextSize(Axis.scaleTextSize(35));
			tv_value4.setText("服务");
			LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp9.leftMargin = Axis.scaleX(96);
			ll_message.addView(tv_value4, llp9);
			tv_ServiceScore = new TextView(context);
			tv_ServiceScore.setGravity(Gravity.CENTER);
			tv_ServiceScore.setTextColor(0xffffffff);
			tv_ServiceScore.setBackgroundResource(R.drawable.orangeyjjx);
			tv_ServiceScore.setTextSize(Axis.scaleTextSize(32));
			tv_ServiceScore.setText("5");
			LinearLayout.LayoutParams llp10 = new LinearLayout.LayoutParams(
					Axis.scaleX(90), LayoutParams.WRAP_CONTENT);
			llp10.leftMargin = Axis.scaleX(10);
			ll_message.addView(tv_ServiceScore, llp10);
			View v_line2 = new View(context);
			v_line2.setBackgroundColor(0xffffffff);
			LinearLayout.LayoutParams llp11 = new LinearLayout.LayoutParams(2,
					LayoutParams.MATCH_PARENT);
			llp11.leftMargin = Axis.scaleX(100);
			llp11.topMargin = Axis.scaleX(20);
			llp11.bottomMargin = Axis.scaleX(20);
			ll_message.addView(v_line2, llp11);
			TextView tv_value5 = new TextView(context);
			tv_value5.setGravity(Gravity.CENTER_VERTICAL);
			tv_value5.setTextColor(0xffffffff);
			tv_value5.setTextSize(Axis.scaleTextSize(35));
			tv_value5.setText("物流");
			LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp12.leftMargin = Axis.scaleX(96);
			ll_message.addView(tv_value5, llp12);
			tv_DVSpeedScore = new TextView(context);
			tv_DVSpeedScore.setGravity(Gravity.CENTER);
			tv_DVSpeedScore.setTextColor(0xffffffff);
			tv_DVSpeedScore.setBackgroundResource(R.drawable.redyjjx);
			tv_DVSpeedScore.setTextSize(Axis.scaleTextSize(32));
			tv_DVSpeedScore.setText("5");
			LinearLayout.LayoutParams llp13 = new LinearLayout.LayoutParams(
					Axis.scaleX(90), LayoutParams.WRAP_CONTENT);
			llp13.leftMargin = Axis.scaleX(10);
			ll_message.addView(tv_DVSpeedScore, llp13);
			// Commission row. Its tag sends clicks to the activity's onClick, which refreshes the
			// user before deciding where to go.
			ll_Xiangke = new LinearLayout(context);
			ll_Xiangke.setOrientation(LinearLayout.HORIZONTAL);
			ll_Xiangke.setGravity(Gravity.CENTER_VERTICAL);
			ll_Xiangke.setPadding(Axis.scaleX(20), Axis.scaleX(20),
					Axis.scaleX(20), Axis.scaleX(20));
			ll_Xiangke.setOnClickListener(GoodDetailActivity.this);
			ll_Xiangke.setTag("xiangke");
			LinearLayout.LayoutParams llp14 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_main.addView(ll_Xiangke, llp14);

			ll_Xiangke.setVisibility(View.VISIBLE);
			// Uses the same test as onChange. Audit code 10 shows the commission text; anything
			// else shows the invitation and arrow.
			if (MYunUserDataCache.getInstance().isLogin()
					&& MYunUserDataCache.getInstance().getUser() != null
					&& MYunUserDataCache.getInstance().getUser()
							.getCustomerXiangKeAudit() == 10) {

				TextView textView = new TextView(context);
				textView.setTextSize(Axis.scaleTextSize(37));
				textView.setTextColor(0xff3fae2b);
				ll_Xiangke.addView(textView);
				SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(
						"【" + (int)data.getCommissionRate() + "%佣金】佣金说明");
				textView.setText(SpannableStringBuilderHelp.hightColor(
						ssbBuilder, 0xff828282, ssbBuilder.length() - 4,
						ssbBuilder.length()));
				// Hidden when the rate is 0 or below, although the text was already added.
				if (data.getCommissionRate() <= 0) {
					ll_Xiangke.setVisibility(View.GONE);
				}
			} else {
				// Set visible again here as well, so this branch never ends with the row hidden.
				ll_Xiangke.setVisibility(View.VISIBLE);
				TextView textView = new TextView(context);
				textView.setText("认证成为乡客，开团即可享佣金");
				textView.setTextSize(Axis.scaleTextSize(37));
				textView.setTextColor(0xff3fae2b);
				ll_Xiangke.addView(textView);
				LinearLayout ll_Null = new LinearLayout(context);
				LinearLayout.LayoutParams llp15 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp15.weight = 1;
				ll_Xiangke.addView(ll_Null, llp15);
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.icon_go_pay);
				LinearLayout.LayoutParams llp16 = new LinearLayout.LayoutParams(
						Axis.scaleX(30), Axis.scaleX(51));
				ll_Xiangke.addView(imageView, llp16);
			}

			View v_line3 = new View(context);
			v_line3.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp15 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			ll_main.addView(v_line3, llp15);
			LinearLayout ll_fxr = new LinearLayout(context);
			ll_fxr.setOrientation(LinearLayout.HORIZONTAL);
			ll_fxr.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams llp16 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp16.setMargins(Axis.scaleX(20), Axis.scaleX(36), Axis.scaleX(20),
					Axis.scaleX(36));
			ll_main.addView(ll_fxr, llp16);
			ImageView iv_lv = new ImageView(context);
			// getcircle returns one cached bitmap, so all three section headers share the same dot
			// image.
			iv_lv.setImageBitmap(getcircle());
			ll_fxr.addView(iv_lv, new LinearLayout.LayoutParams(Axis
					.scaleX(28), Axis.scaleX(28)));
			TextView tv_value6 = new TextView(context);
			tv_value6.setGravity(Gravity.CENTER_VERTICAL);
			tv_value6.setTextColor(0xff3daf2c);
			tv_value6.setTextSize(Axis.scaleTextSize(38));
			tv_value6.setText("分享人信息");
			LinearLayout.LayoutParams llp17 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_fxr.addView(tv_value6, llp17);
			View v_line4 = new View(context);
			v_line4.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp18 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			ll_main.addView(v_line4, llp18);
			RelativeLayout rl_fxrInfo = new RelativeLayout(context);
			ll_main.addView(rl_fxrInfo, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(310)));
			ImageView iv_fxr = new ImageView(context);
			// The avatar loads asynchronously with the circle display options. This row and the
			// ones after it require the model to carry a seller object.
			ImageLoader.getInstance().displayImage(
					data.getSellerData().getHeadPicture(), iv_fxr, ImageConstants.Circle_options);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					Axis.scaleX(160), Axis.scaleX(160));
			rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rlp.leftMargin = Axis.scaleX(66);
			rl_fxrInfo.addView(iv_fxr, rlp);
			LinearLayout ll_fxrinfo = new LinearLayout(context);
			ll_fxrinfo.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// A left margin of 255 puts the seller text past the avatar, which ends at 66 + 160 =
			// 226 scaled units, leaving a 29-unit gap.
			rlp1.leftMargin = Axis.scaleX(255);
			rl_fxrInfo.addView(ll_fxrinfo, rlp1);
			TextView tv_value7 = new TextView(context);
			tv_value7.setGravity(Gravity.CENTER_VERTICAL);
			tv_value7.setTextColor(0xff24292a);
			tv_value7.setTextSize(Axis.scaleTextSize(35));
			tv_value7.setText("昵称："
					+ data.getSellerData().getNickName());
			ll_fxrinfo.addView(tv_value7);
			TextView tv_value8 = new TextView(context);
			tv_value8.setGravity(Gravity.CENTER_VERTICAL);
			tv_value8.setTextColor(0xff24292a);
			tv_value8.setTextSize(Axis.scaleTextSize(35));
			tv_value8.setText("家乡："
					+ data.getSellerData().getPCDDescrition());
			LinearLayout.LayoutParams llp19 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp19.topMargin = Axis.scaleX(10);
			ll_fxrinfo.addView(tv_value8, llp19);
			LinearLayout ll_info_bottom = new LinearLayout(context);
			ll_info_bottom.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp20 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp20.topMargin = Axis.scaleX(10);
			ll_fxrinfo.addView(ll_info_bottom, llp20);
			TextView tv_value9 = new TextView(context);
			tv_value9.setGravity(Gravity.CENTER_VERTICAL);
			tv_value9.setTextColor(0xfffb3d3a);
			tv_value9.setTextSize(Axis.scaleTextSize(35));
			tv_value9.setBackgroundResource(R.drawable.icon_detail_msj);
			tv_value9.setPadding(Axis.scaleX(53), 0, 0, 0);
			tv_value9.setText(data.getSellerData().getCustomerBuyLevel()
					+ "级美食家");
			LinearLayout.LayoutParams llp21 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_info_bottom.addView(tv_value9, llp21);
			TextView tv_value10 = new TextView(context);
			tv_value10.setGravity(Gravity.CENTER_VERTICAL);
			tv_value10.setTextColor(0xfffea400);
			tv_value10.setTextSize(Axis.scaleTextSize(35));
			tv_value10.setBackgroundResource(R.drawable.icon_detail_fxj);
			tv_value10.setPadding(Axis.scaleX(53), 0, 0, 0);
			tv_value10.setText(data.getSellerData().getCustomerShareLevel()
					+ "级分享家");
			LinearLayout.LayoutParams llp22 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp22.leftMargin = Axis.scaleX(10);
			ll_info_bottom.addView(tv_value10, llp22);
			LinearLayout ll_lxmj = new LinearLayout(context);
			ll_lxmj.setOrientation(LinearLayout.VERTICAL);
			ll_lxmj.setGravity(Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rlp2.rightMargin = Axis.scaleX(30);
			rl_fxrInfo.addView(ll_lxmj, rlp2);
			// Tagged "lxmj" so that onClick opens the chat page with this seller.
			ll_lxmj.setTag("lxmj");
			ll_lxmj.setOnClickListener(GoodDetailActivity.this);
			ImageView iv_mj = new ImageView(context);
			iv_mj.setImageResource(R.drawable.icon_detail_lxmj);
			ll_lxmj.addView(iv_mj, new LinearLayout.LayoutParams(Axis
					.scaleX(95), Axis.scaleX(75)));
			TextView tv_value11 = new TextView(context);
			tv_value11.setGravity(Gravity.CENTER_VERTICAL);
			tv_value11.setTextColor(0xff878787);
			tv_value11.setTextSize(Axis.scaleTextSize(25));
			tv_value11.setText("联系买家");
			LinearLayout.LayoutParams llp23 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp23.topMargin = Axis.scaleX(10);
			ll_lxmj.addView(tv_value11, llp23);
			View v_line5 = new View(context);
			v_line5.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp24 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			ll_main.addView(v_line5, llp24);

			LinearLayout ll_fxr1 = new LinearLayout(context);
			ll_fxr1.setOrientation(LinearLayout.HORIZONTAL);
			ll_fxr1.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams llp25 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp25.setMargins(Axis.scaleX(20), Axis.scaleX(36), Axis.scaleX(20),
					Axis.scaleX(36));
			ll_main.addView(ll_fxr1, llp25);
			ImageView iv_lv1 = new ImageView(context);
			iv_lv1.setImageBitmap(getcircle());
			ll_fxr1.addView(iv_lv1, new LinearLayout.LayoutParams(Axis
					.scaleX(28), Axis.scaleX(28)));
			TextView tv_value12 = new TextView(context);
			tv_value12.setGravity(Gravity.CENTER_VERTICAL);
			tv_value12.setTextColor(0xff3daf2c);
			tv_value12.setTextSize(Axis.scaleTextSize(38));
			// Starts at zero; addcomment replaces it with the total count once the comment
			// response is parsed.
			tv_value12.setText("商品评价（0）");
			LinearLayout.LayoutParams llp26 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_fxr1.addView(tv_value12, llp26);
			LinearLayout ll_Null = new LinearLayout(context);
			ll_Null.setBackgroundColor(0xffffffff);
			LinearLayout.LayoutParams llp27 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp27.weight = 1;
			ll_fxr1.addView(ll_Null, llp27);
			TextView tv_More = new TextView(context);
			tv_More.setGravity(Gravity.CENTER);
			tv_More.setTextColor(0xff3daf2c);
			tv_More.setTextSize(Axis.scaleTextSize(38));
			tv_More.setText("更多");
			ll_fxr1.addView(tv_More, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Opens the full comment list for this product id.
			tv_More.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManage.gotoComment(id);
				}
			});
			ImageView iv_Img = new ImageView(context);
			iv_Img.setScaleType(ScaleType.FIT_XY);
			iv_Img.setImageResource(R.drawable.icon_right);
			ll_fxr1.addView(iv_Img, new LinearLayout.LayoutParams(Axis
					.scaleX(30), Axis.scaleX(20)));
			View v_line6 = new View(context);
			v_line6.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp28 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			ll_main.addView(v_line6, llp28);
			// addcomment adds its container immediately after this divider, so comments land in
			// this spot even though they arrive later. It receives the header view so it can
			// update the count.
			addcomment(tv_value12);

			View v_line7 = new View(context);
			v_line7.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp29 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			ll_main.addView(v_line7, llp29);

			LinearLayout ll_fxr2 = new LinearLayout(context);
			ll_fxr2.setOrientation(LinearLayout.HORIZONTAL);
			ll_fxr2.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams llp30 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llp30.setMargins(Axis.scaleX(20), Axis.scaleX(36), Axis.scaleX(20),
					Axis.scaleX(36));
			ll_main.addView(ll_fxr2, llp30);
			ImageView iv_lv2 = new ImageView(context);
			iv_lv2.setImageBitmap(getcircle());
			ll_fxr2.addView(iv_lv2, new LinearLayout.LayoutParams(Axis
					.scaleX(28), Axis.scaleX(28)));
			TextView tv_value13 = new TextView(context);
			tv_value13.setGravity(Gravity.CENTER_VERTICAL);
			tv_value13.setTextColor(0xff3daf2c);
			tv_value13.setTextSize(Axis.scaleTextSize(38));
			tv_value13.setText("进行中的拼团");
			LinearLayout.LayoutParams llp31 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll_fxr2.addView(tv_value13, llp31);

			View v_line8 = new View(context);
			v_line8.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp32 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			ll_main.addView(v_line8, llp32);
			// One row per ongoing group order, each placed above the closing divider. The loop
			// requires a non-null list from the model.
			for (final GrouponOrderAndCommentItemModel itemdata : data
					.getGrouponOrders()) {
				OnGoingSpellItemView item = new OnGoingSpellItemView(context,
						itemdata);
				LinearLayout.LayoutParams llp33 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llp33.setMargins(Axis.scaleX(36), Axis.scaleX(20), 0,
						Axis.scaleX(20));
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When not logged in, the click does nothing here, unlike the buy cells,
						// which open the login screen.
						if (isLogin()) {
							// The invite page address carries the group package number and the
							// current user's customer number.
							String url = String.format(
									"http://shop.example/page/pintuan-invite.html?packageid=%s&uid=%s&source=1",
									itemdata.getProductPackageSysNo(),
									MYunUserDataCache.getInstance().getUser()
											.getCustomerNo());
							// The entrance defaults to Default. Only the two first-order kinds map
							// to their own entrance values; every other order type, and null,
							// keeps Default.
							WebViewEntranceEnum comefrom= WebViewEntranceEnum.Default;
							if(orderType!=null){
								if(orderType==SubmitOrderEnum.OrderJoinOneYuanFirst){
									comefrom= WebViewEntranceEnum.JoinOneYuan;
								}else if(orderType==SubmitOrderEnum.OrderJoinFirstFreeToFirst){
									comefrom= WebViewEntranceEnum.JoinFirstFree;
								}
							}
							AdManage.gotoWebView(url,comefrom );
						}
					}
				});
				ll_main.addView(item, llp33);
			}

			View v_line9 = new View(context);
			v_line9.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp33 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, Axis.scaleX(20));
			ll_main.addView(v_line9, llp33);

			// Last row of the page; it tells the user to drag up for the image page.
			TextView tv_next = new TextView(context);
			tv_next.setBackgroundColor(0xffeeeeee);
			tv_next.setTextColor(0xffBBBBBB);
			tv_next.setTextSize(Axis.scaleTextSize(48));
			tv_next.setGravity(Gravity.CENTER);
			tv_next.setText("---上拉显示图文详情---");
			LinearLayout.LayoutParams llp34 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_main.addView(tv_next, llp34);
		}

		/**
		 * Requests comments for this product with the arguments 0 and 10, and fills a container
		 * that is added to ll_main right away. It then updates the header count and the three
		 * score values.
		 */
		private void addcomment(final TextView tv_value) {
			final LinearLayout ll_commmain = new LinearLayout(context);
			ll_commmain.setOrientation(LinearLayout.VERTICAL);
			ll_main.addView(ll_commmain, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			MYunApi.ordergetordercomments(id, 0, 10,
					new MYunRequestCallback<String>() {
						@Override
						public void onSuccess(String result) {
							// This local list shadows the activity's data field inside the
							// callback.
							List<GrouponOrderAndCommentItemModel> data = null;
							try {
								// The response must be a JSON object with the comment array under
								// Body and the total under Counts. A JSONException is only
								// printed; if it occurs before Body is parsed, the method returns
								// and the defaults remain.
								JSONObject jsonObject = new JSONObject(result);
								data = JsonHelp.json2Bean(
										jsonObject.getString("Body"),
										new TypeToken<ArrayList<GrouponOrderAndCommentItemModel>>() {
										}.getType());
								tv_value.setText("商品评价（"
										+ jsonObject.getInt("Counts") + "）");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (data == null) {
								return;
							}
							if (data.size() > 0) {
								// Scores are summed over the returned comments and divided as
								// floats. For example, scores 5, 4 and 4 give 13/3 ≈ 4.333, shown
								// as 4.3. The size check above means there is never a division by
								// zero.
								int DescriptionScore = 0, DVSpeedScore = 0, ServiceScore = 0;
								for (GrouponOrderAndCommentItemModel itemdata : data) {
									DescriptionScore += itemdata
											.getDescriptionScore();
									DVSpeedScore += itemdata.getDVSpeedScore();
									ServiceScore += itemdata.getServiceScore();
								}
								tv_DescriptionScore.setText(""
										+ decimalFormat.format(1.0f
												* DescriptionScore
												/ data.size()));
								tv_DVSpeedScore.setText(""
										+ decimalFormat.format(1.0f
												* DVSpeedScore / data.size()));
								tv_ServiceScore.setText(""
										+ decimalFormat.format(1.0f
												* ServiceScore / data.size()));
							}
							// show at most three comments
							int nub = 1;
							// nub starts at 1 and the loop breaks when it reaches 4, that is after
							// three rows. A list of two shows both.
							for (GrouponOrderAndCommentItemModel itemdata : data) {
								if (nub == 4) {
									break;
								}
								CommentItemView item = new CommentItemView(
										context);
								item.setdata(itemdata);
								LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								ll_commmain.addView(item, llp);
								nub++;
							}
						}

						@Override
						public void onFailure(String result) {
						}
					});
		}

		/**
		 * Cached dot bitmap, created on first use by getcircle.
		 */
		private Bitmap b_circle;

		/**
		 * Draws the green dot once and returns the same instance on every later call. RGB_565 has
		 * no alpha channel, so the bitmap is first filled white to match the page background. The
		 * circle uses fixed pixel values while the bitmap side is Axis.scaleX(28).
		 */
		private Bitmap getcircle() {
			if (b_circle == null) {
				b_circle = Bitmap.createBitmap(Axis.scaleX(28),
						Axis.scaleX(28), Config.RGB_565);
				Canvas canvas = new Canvas(b_circle);
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xff3daf2c);
				canvas.drawCircle(10, 10, 10, paint);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			}
			return b_circle;
		}
	}

	/**
	 * Shared by the "dm" and "tg" cells. It requires login and otherwise opens LoginActivity. "dm"
	 * always submits OrderSingle. Example for "tg": detailType 0 with orderType
	 * OrderGroupForPresent (the product had no ladder prices) fails the first two tests and ends
	 * in OrderJoinFirst. detailType 0 with a null orderType, or one whose value() is 0, also
	 * submits OrderJoinFirst.
	 */
	private OnClickListener gotoSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isLogin()) {
				// Only the two bottom cells register this listener, and both carry String tags, so
				// the cast holds.
				String tag = (String) v.getTag();
				if (tag.equals("dm")) {
					AdManage.gotoSubmit(data, 0, SubmitOrderEnum.OrderSingle);
				} else if (tag.equals("tg")) {
					if (detailType == 0&&(orderType==null||orderType!=SubmitOrderEnum.OrderGroupForPresent)) {
						// An explicit order type with a non-zero value is passed through
						// unchanged. Otherwise the order becomes OrderJoinFirst.
						if(orderType != null && orderType.value()!=0){
							AdManage.gotoSubmit(data, 0,
									orderType);
						}else{
							AdManage.gotoSubmit(data, 0,
									SubmitOrderEnum.OrderJoinFirst);
						}
					} else if (detailType == 1) {
						AdManage.gotoSubmit(data, 0,
								SubmitOrderEnum.OrderGroupForPresentLadder);
					} else if (orderType == SubmitOrderEnum.OrderGroupForPresent) {
						AdManage.gotoSubmit(data, 0,
								SubmitOrderEnum.OrderJoinFirst);
					}
				}
			} else {
				UIHelper.toActivityCommon(context, LoginActivity.class);
			}
		}
	};
	/**
	 * Created on the first share click and reused. Its listeners are replaced on every click.
	 */
	ShareToWeiXinPopWindow sharepopuwindow;

	@Override
	public void onClick(View v) {
		// Only the "lxmj" and "xiangke" views route here, and each carries a tag.
		String tag = v.getTag().toString();
		if (tag.equals("lxmj")) {
			// When not logged in, the contact click does nothing.
			if (Base.getInstance().isLogin()) {
				// The chat page address is built from the seller's customer number, nickname and
				// head picture, the current user's customer number, and this product id for the
				// return page.
				UIHelper.toActivityCommon(context, WebViewActivity.class,
						String.format("http://shop.example/page/circle-chat-friend.html?tId=f%s&m=%s&f=%s&source=1&uid=%s" +
                                "&return_url=http://shop.example/page/product-detail.html?prod=%s",
								data.getSellerData().getCustomerNo(), data
										.getSellerData().getNickName(), data
										.getSellerData().getHeadPicture(),
								MYunUserDataCache.getInstance().getUser()
										.getCustomerNo(), id));
			}
		} else if (tag.equals("xiangke")) {
			if (Base.getInstance().isLogin()) {
				// Fetches the user again instead of trusting the cache, stores the fresh model in
				// the cache, and then routes on its audit code.
				MYunApi.getUserInfo(MYunUserDataCache.getInstance().getUser()
						.getCustomerNo(), new MYunRequestCallback<UserModel>() {
					@Override
					public void onSuccess(UserModel result) {
						MYunUserDataCache.getInstance().setUser(result);
						// Audit code 10 shows the message alert, which is created once and shown
						// again on later clicks.
						if (result != null && (result.getCustomerXiangKeAudit() == 10)) {
							if (showMsgAlert == null) {
								showMsgAlert = new ShowMsgAlert(context);
							}
							showMsgAlert.show();
						} else {
							// Codes -1, 1 and 11 open the certification or result pages below,
							// with source 1 and the user's customer number. A code that matches
							// none of the branches opens nothing.
							String url = "";
							if(result.getCustomerXiangKeAudit()==-1){
								url = String
										.format("http://shop.example/page/xiangke-cert.html?source=%d&uid=%d",
												1,
												result.getCustomerNo());
								UIHelper.toActivityCommon(context,
										WebViewActivity.class, url);
							}else if(result.getCustomerXiangKeAudit()==1){
								url = String
										.format("http://shop.example/page/xiangke-cert-result.html?source=%d&uid=%d",
												1,
												result.getCustomerNo());
								UIHelper.toActivityCommon(context,
										WebViewActivity.class, url);
							}else if(result.getCustomerXiangKeAudit()==10){
								url = String
										.format("http://shop.example/page/my-xiangke.html?source=%d&uid=%d",
												1,
												result.getCustomerNo());
								UIHelper.toActivityCommon(context,
										WebViewActivity.class, url);
							}else if(result.getCustomerXiangKeAudit()==11){
								url = String
										.format("http://shop.example/page/xiangke-cert-result.html?source=%d&uid=%d",
												1,
												result.getCustomerNo());
								UIHelper.toActivityCommon(context,
										WebViewActivity.class, url);
							}

						}
					}

					@Override
					public void onFailure(String result) {
					}
				});

			}
		}
	}

	/**
	 * Opens the share popup for the loaded product. Each of its two buttons shares the same title,
	 * text, link and image, differing only in the target platform.
	 */
	private OnClickListener shareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both login and loaded data are required; otherwise the click is ignored.
			if (isLogin() && data != null) {
                if (sharepopuwindow == null) {
                    sharepopuwindow = new ShareToWeiXinPopWindow(context);
                }
                // The title is the product name followed by a fixed sentence. The text is the
                // memo, and the link carries the product number and the current user's customer
                // number. The image is the URL that AddData copied from the first product image.
                final String title = data.getProductName() + "我在优品汇发现了不错的商品，快来看看吧";
                final String desc = data.getMemo();
                final String link = String.format("http://shop.example/jump.aspx?return_url=product-detail.html?prod=%s&sid=%s&m=",
                        data.getProductSysno(),
                        MYunUserDataCache.getInstance().getUser().getCustomerNo());
                final String imgurl = data.getImgUrl();
                // Listeners are set again on every click, so they capture the current title, text,
                // link and image rather than those of the first click.
                sharepopuwindow.setWxShareListener(new OnShareClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed before the share starts, so it does not stay over
                        // the share UI.
                        if (sharepopuwindow.isShowing()) {// 判断当前试图是否显示
                            sharepopuwindow.dismiss();
                        }
                        // ShareAction is built from the context cast to Activity, and the callback
                        // reports the outcome by toast.
                        new ShareAction((Activity) context)
                                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA arg0) {
                                UIHelper.ToastMessage(context,"分享成功啦");
                                // After a successful share, the activity returned by
                                // Base.getInstance() is finished.
                                Base.getInstance().finish();
                            }

                            @Override
                            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                                UIHelper.ToastMessage(context,"分享失败啦");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0) {
                                UIHelper.ToastMessage(context,"分享取消了");
                            }
                        }).withText(desc).withTitle(title).withTargetUrl(link).withMedia(new UMImage(context, imgurl))
                                .share();
                    }
                });
                // Same as the previous listener, except that the target is the circle platform.
                sharepopuwindow.setCircleListener(new OnShareClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharepopuwindow.isShowing()) {// 判断当前试图是否显示
                            sharepopuwindow.dismiss();
                        }
                        new ShareAction((Activity) context)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA arg0) {
								UIHelper.ToastMessage(context,"分享成功啦");
                                Base.getInstance().finish();
                            }

                            @Override
                            public void onError(SHARE_MEDIA arg0, Throwable arg1) {
								UIHelper.ToastMessage(context,"分享失败啦");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0) {
								UIHelper.ToastMessage(context,"分享取消了");
                            }
                        }).withText(desc).withTitle(title).withTargetUrl(link).withMedia(new UMImage(context, imgurl))
                                .share();
                    }
                });
                // The popup is shown at the bottom of the root view, with no offset.
                sharepopuwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
    };
}
