/*
 * Builds one order-item card for an order-submission screen in code: a header, the product image
 * and name, one to three quantity steppers, a unit price and a subtotal, laid out by the
 * SubmitOrderEnum mode given to the constructor. The constructor stores the model and callbacks
 * and then calls init, which fixes the starting unit price and decides which steppers exist, so
 * the getters must cope with steppers that were never built. Each stepper keeps its count only as
 * the text of its TextView. The click and dialog listeners parse that text, check it against the
 * product limits and the asynchronously fetched maxjoinNub, write it back, and recompute price and
 * subtotal. Changes to the purchase or self-kept count go to the owner through
 * ChangeBuyNubCallBack, and hitting the self-kept ceiling goes through OnForMeNubMaxCallBack.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.R;
import com.obvitra.alert.ChangeNumberDialog;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.model.SkuPriceModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.utils.ImageConstants;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;

/**
 * Vertical white card whose rows init adds in display order: header, divider, product area,
 * divider, subtotal.
 */
public class SubmitOrderItemView extends LinearLayout {
    private ImageView iv_productimg;
    private TextView tv_productName;
    private TextView tv_countprice, tv_oneprice;
    /**
     * Unit price currently shown. init sets it once per mode, and in ladder mode every change of
     * the purchase count replaces it with the matching tier price. It stays 0 for the two one-yuan
     * join modes, and being public it can be read by the owner directly.
     */
    public double price;
    /**
     * Mode fixed at construction; it selects the price rule, which rows init builds, and the lower
     * bounds applied in the listeners.
     */
    private SubmitOrderEnum inPutType;
    /**
     * Per-person limit row, built only in the three first-join modes, where it starts hidden;
     * getXLNub reports 0 while it is GONE.
     */
    private LinearLayout ll_xg;

    /**
     * Product this card describes; read for name, image, prices, SKU tiers, the getGroupReqCounts
     * minimum and the getCanSales ceiling.
     */
    public ProductDetailModel data;
    private InPutNubView input_buy;
    /**
     * The limit and self-kept steppers exist only in the OrderJoinFirst, OrderJoinZoneFirst and
     * OrderJoinFirstFreeToFirst modes; elsewhere they stay null, which getXLNub and getForMeNub
     * turn into 0.
     */
    private InPutNubView input_xl;
    private InPutNubView input_forme;
    /**
     * -1 means no server cap. For the join modes that ask the server, a successful reply replaces
     * it with the returned count; until then, or after a failure, only getCanSales limits the
     * purchase count.
     */
    private int maxjoinNub = -1;

    /**
     * Fields must be assigned before init() because init reads data, inPutType and packageid while
     * building rows. The packageid field initializer runs before this body, so the value assigned
     * here is the one init sees.
     */
    public SubmitOrderItemView(Context context, SubmitOrderEnum inPutType, ProductDetailModel data, int packageId, ChangeBuyNubCallBack buyNubCallBack, OnForMeNubMaxCallBack onForMeNubMaxCallBack) {
        super(context);
        this.data = data;
        this.inPutType = inPutType;
        this.packageid = packageId;
        this.buyNubCallBack = buyNubCallBack;
        this.onForMeNubMaxCallBack = onForMeNubMaxCallBack;

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);
        // The listener fields further down are instance field initializers, so they already exist
        // when init hands them to the steppers it creates.
        init();
    }

    /**
     * There is no separate int field: the count is parsed back from the stepper's text. Every mode
     * that init handles creates input_buy, so this only works after construction.
     */
    public int getBuyNub() {
        return Integer.parseInt(input_buy.tv_inputnub.getText().toString());
    }

    /**
     * Returns 0 when the limit row was never built or is currently hidden. The stepper keeps its
     * value while hidden, but callers only see it while the row is visible.
     */
    public int getXLNub() {
        if (input_xl == null) {
            return 0;
        }
        // GONE is the state setxgClickListener sets when the user switches the limit off.
        if (ll_xg.getVisibility() == View.GONE) {
            return 0;
        }

        return Integer.parseInt(input_xl.tv_inputnub.getText().toString());
    }

    /**
     * 0 when there is no self-kept stepper. init and the purchase-count listeners treat a value of
     * 0 or less as "use the purchase count" for the subtotal.
     */
    public int getForMeNub() {
        if (input_forme == null) {
            return 0;
        }

        return Integer.parseInt(input_forme.tv_inputnub.getText().toString());
    }

    /**
     * Package id sent to MYunApi.ordergetgrouponcount; read only by init.
     */
    private int packageid = 0;

    /**
     * Builds the whole card once and is called only from the constructor. The price block has to
     * run before the quantity rows because they print price into tv_oneprice. The final subtotal
     * in turn reads the counts those rows have just set.
     */
    private void init() {
        LinearLayout ll_title = new LinearLayout(this.getContext());
        ll_title.setOrientation(HORIZONTAL);
        ll_title.setGravity(Gravity.CENTER_VERTICAL);
        // Header row: icon followed by the title "订单信息" (order information), 130 scaled units high
        // and full width.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Axis.scaleX(130));
        this.addView(ll_title, llp);

        ImageView iv_img = new ImageView(this.getContext());
        iv_img.setImageResource(R.drawable.icon_submitorderitem);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(Axis.scaleX(39), Axis.scaleX(56));
        llp1.leftMargin = Axis.scaleX(20);
        ll_title.addView(iv_img, llp1);

        TextView tv_value = new TextView(this.getContext());
        tv_value.setTextColor(0xFF535353);
        tv_value.setTextSize(Axis.scaleTextSize(48));
        tv_value.setText("订单信息");
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2.leftMargin = Axis.scaleX(20);
        ll_title.addView(tv_value, llp2);

        View v_line = new View(this.getContext());
        v_line.setBackgroundColor(0xFFEDEDED);
        // One-pixel divider under the header.
        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        this.addView(v_line, llp3);

        // Product area: image pinned top-left, info column offset to its right, and price texts
        // pinned to the right edge by RelativeLayout rules.
        RelativeLayout rl_data = new RelativeLayout(this.getContext());
        rl_data.setMinimumHeight(Axis.scaleX(280));
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rl_data, llp4);

        iv_productimg = new ImageView(this.getContext());
        // ImageLoader fetches data.getImgUrl() into the view in the background, using the shared
        // ImageConstants.options.
        ImageLoader.getInstance().displayImage(data.getImgUrl(), iv_productimg, ImageConstants.options);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Axis.scaleX(230), Axis.scaleX(230));
        rlp.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0, 0);
        rl_data.addView(iv_productimg, rlp);

        LinearLayout ll_info = new LinearLayout(this.getContext());
        ll_info.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A left margin of 270 clears the 230-unit image plus its 20-unit left margin (20 + 230 =
        // 250), leaving a further 20 units of gap.
        rlp1.setMargins(Axis.scaleX(270), Axis.scaleX(20), Axis.scaleX(20), Axis.scaleX(20));
        rl_data.addView(ll_info, rlp1);

        tv_productName = new TextView(this.getContext());
        tv_productName.setTextColor(0xFF535353);
        tv_productName.setTextSize(Axis.scaleTextSize(38));
        tv_productName.setText(data.getProductName());
        LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_info.addView(tv_productName, llp5);

        // price
        if (inPutType == SubmitOrderEnum.OrderSingle) {
            // OrderSingle uses the single-item price.
            price = data.getSignlePrice();
        } else if (inPutType == SubmitOrderEnum.OrderJoinOneYuanFirst || inPutType == SubmitOrderEnum.OrderJoinOneYuan) {
            // Both one-yuan join modes start at a unit price of 0, so their subtotal at build time
            // is 0.
            price = 0;

        } else if (inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
            // Ladder mode starts from getGroupReqCounts, or 1 when that is 0 or less, and takes
            // the price of the tier whose inclusive getBenginCount..getEndCount range contains it.
            // With tiers 1–9 at 10.0 and 10–99 at 8.0 and a minimum of 10, price becomes 8.0. If
            // no tier matches, price keeps its default 0; if tiers overlap, the last match wins.
            // The first SKU must exist for get(0).
            int nub = 1;
            if (data.getGroupReqCounts() > 0) {
                nub = data.getGroupReqCounts();
            }

            for (SkuPriceModel skuprice : data.getSkus().get(0).getPriceList()) {
                if (nub >= skuprice.getBenginCount() && nub <= skuprice.getEndCount()) {
                    price = skuprice.getPrice();
                }
            }
        } else {
            // Every other mode, including the plain group, present and join modes, uses the group
            // price.
            price = data.getGroupPrice();
        }

        // First-join modes get three rows under the name: purchase count, a hidden per-person
        // limit and a self-kept count. A limit toggle and the unit price sit on the right.
        if (inPutType == SubmitOrderEnum.OrderJoinFirst || inPutType == SubmitOrderEnum.OrderJoinZoneFirst || inPutType == SubmitOrderEnum.OrderJoinFirstFreeToFirst) {
            LinearLayout ll_buyNub = new LinearLayout(this.getContext());
            ll_buyNub.setOrientation(HORIZONTAL);
            ll_buyNub.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_value1 = new TextView(this.getContext());
            tv_value1.setTextColor(0xFF535353);
            tv_value1.setTextSize(Axis.scaleTextSize(38));
            tv_value1.setText("购买数量");
            LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_buyNub.addView(tv_value1, llp6);

            // true shows the - and + buttons; tapping the number itself opens an input dialog
            // instead.
            input_buy = new InPutNubView(this.getContext(), buy_reductionListener, buy_addListener, true);
            LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp7.leftMargin = Axis.scaleX(30);
            ll_buyNub.addView(input_buy, llp7);
            input_buy.tv_inputnub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the first tap with the count at that moment and kept
                    // for reuse; later taps show the same instance without passing it the current
                    // count.
                    if (buynubdialog == null) {
                        buynubdialog = new ChangeNumberDialog(getContext(), buy_dialog, String.valueOf(getBuyNub()), "取消", "确定");
                    }
                    buynubdialog.show();
                }
            });


            // Purchase count starts at the group minimum, or 1 when none is set; e.g.
            // getGroupReqCounts 3 gives 3.
            int buyNub = 1;
            if (data.getGroupReqCounts() > 0) {
                buyNub = data.getGroupReqCounts();
            }
            input_buy.tv_inputnub.setText(String.valueOf(buyNub));

            LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp8.topMargin = Axis.scaleX(10);
            ll_info.addView(ll_buyNub, llp8);

            // per-person limit row, hidden until toggled
            ll_xg = new LinearLayout(this.getContext());
            ll_xg.setOrientation(HORIZONTAL);
            ll_xg.setGravity(Gravity.CENTER_VERTICAL);
            ll_xg.setVisibility(View.GONE);

            TextView tv_value2 = new TextView(this.getContext());
            tv_value2.setTextColor(0xFF535353);
            tv_value2.setTextSize(Axis.scaleTextSize(38));
            tv_value2.setText("每人限领");
            LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_xg.addView(tv_value2, llp9);

            input_xl = new InPutNubView(this.getContext(), xl_reductionListener, xl_addListener, true);
            // Limit starts at 1; xl_addListener keeps it below the purchase count.
            input_xl.tv_inputnub.setText("1");
            LinearLayout.LayoutParams llp10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp10.leftMargin = Axis.scaleX(30);
            ll_xg.addView(input_xl, llp10);
            input_xl.tv_inputnub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (xgnubdialog == null) {
                        xgnubdialog = new ChangeNumberDialog(getContext(), xg_dialog, String.valueOf(getXLNub()), "取消", "确定");
                    }
                    xgnubdialog.show();
                }
            });
            LinearLayout.LayoutParams llp11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp11.topMargin = Axis.scaleX(10);
            // Rows go into ll_info in order: purchase, limit, self-kept.
            ll_info.addView(ll_xg, llp11);

            LinearLayout ll_buyNub1 = new LinearLayout(this.getContext());
            ll_buyNub1.setOrientation(HORIZONTAL);
            ll_buyNub1.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_value3 = new TextView(this.getContext());
            tv_value3.setTextColor(0xFF535353);
            tv_value3.setTextSize(Axis.scaleTextSize(38));
            tv_value3.setText("自留数量");
            LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_buyNub1.addView(tv_value3, llp12);

            input_forme = new InPutNubView(this.getContext(), forme_reductionListener, forme_addListener, true);
            LinearLayout.LayoutParams llp13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp13.leftMargin = Axis.scaleX(30);
            // Self-kept count starts at 1 regardless of the purchase count set above.
            input_forme.tv_inputnub.setText("1");
            ll_buyNub1.addView(input_forme, llp13);
            input_forme.tv_inputnub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formedialog == null) {
                        formedialog = new ChangeNumberDialog(getContext(), forme_dialog, String.valueOf(getForMeNub()), "取消", "确定");
                    }
                    formedialog.show();
                }
            });
            LinearLayout.LayoutParams llp14 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp14.topMargin = Axis.scaleX(10);
            ll_info.addView(ll_buyNub1, llp14);

            TextView tv_value4 = new TextView(this.getContext());
            tv_value4.setTextColor(0xFF535353);
            tv_value4.setTextSize(Axis.scaleTextSize(38));
            tv_value4.setText("●设置限购");
            // Tapping this label is the only way the limit row becomes visible; the same tap hides
            // it again.
            tv_value4.setOnClickListener(setxgClickListener);
            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp2.setMargins(0, Axis.scaleX(100), Axis.scaleX(20), 0);
            rl_data.addView(tv_value4, rlp2);

            tv_oneprice = new TextView(this.getContext());
            tv_oneprice.setTextColor(0xFF3DAF2C);
            tv_oneprice.setTextSize(Axis.scaleTextSize(38));
            tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
            RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp3.setMargins(0, Axis.scaleX(200), Axis.scaleX(20), 0);
            rl_data.addView(tv_oneprice, rlp3);
        } else if (inPutType == SubmitOrderEnum.OrderSingle || inPutType == SubmitOrderEnum.OrderGroup || inPutType == SubmitOrderEnum.OrderJoinZone || inPutType == SubmitOrderEnum.OrderJoinFirstFree || inPutType == SubmitOrderEnum.OrderJoin || inPutType == SubmitOrderEnum.OrderGroupForPresent || inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
            LinearLayout ll_buyNub = new LinearLayout(this.getContext());
            ll_buyNub.setOrientation(HORIZONTAL);
            ll_buyNub.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_value1 = new TextView(this.getContext());
            tv_value1.setTextColor(0xFF535353);
            tv_value1.setTextSize(Axis.scaleTextSize(38));
            tv_value1.setText("购买数量");
            LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_buyNub.addView(tv_value1, llp6);

            input_buy = new InPutNubView(this.getContext(), buy_reductionListener, buy_addListener, true);
            LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp7.leftMargin = Axis.scaleX(30);
            ll_buyNub.addView(input_buy, llp7);
            input_buy.tv_inputnub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buynubdialog == null) {
                        buynubdialog = new ChangeNumberDialog(getContext(), buy_dialog, String.valueOf(getBuyNub()), "取消", "确定");
                    }
                    buynubdialog.show();
                }
            });
            LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp8.topMargin = Axis.scaleX(80);
            ll_info.addView(ll_buyNub, llp8);

            if (inPutType == SubmitOrderEnum.OrderGroup || inPutType == SubmitOrderEnum.OrderGroupForPresentLadder || inPutType == SubmitOrderEnum.OrderGroupForPresent) {

                TextView tv_value2 = new TextView(this.getContext());
                tv_value2.setTextColor(Color.RED);
                tv_value2.setTextSize(Axis.scaleTextSize(30));
                // Hint reads "<minimum> items minimum, you can choose more", printing
                // getGroupReqCounts as it is.
                tv_value2.setText(data.getGroupReqCounts() + "件起包，可以选择更多哦！");
                LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp9.topMargin = Axis.scaleX(10);
                ll_info.addView(tv_value2, llp9);
                
                // Same starting rule as elsewhere: the minimum, or 1 if it is not positive.
                input_buy.tv_inputnub.setText(String.valueOf(data.getGroupReqCounts() > 0 ? data.getGroupReqCounts() : 1));

            } else {
                input_buy.tv_inputnub.setText("1"); 
            }

            tv_oneprice = new TextView(this.getContext());
            tv_oneprice.setTextColor(0xFF3DAF2C);
            tv_oneprice.setTextSize(Axis.scaleTextSize(38));
            tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp2.setMargins(0, Axis.scaleX(150), Axis.scaleX(20), 0);
            rl_data.addView(tv_oneprice, rlp2);

            // Only these join modes ask the server for a cap. The reply arrives later on the
            // callback and is stored in maxjoinNub; a failure leaves it at -1, so no cap applies.
            if (inPutType == SubmitOrderEnum.OrderJoinZone || inPutType == SubmitOrderEnum.OrderJoinFirstFree || inPutType == SubmitOrderEnum.OrderJoin || inPutType == SubmitOrderEnum.OrderJoinOneYuan) {
                MYunApi.ordergetgrouponcount(packageid, new MYunRequestCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        maxjoinNub = result;
                    }

                    @Override
                    public void onFailure(String err) {

                    }
                });
            }
        } else if (inPutType == SubmitOrderEnum.OrderJoinOneYuanFirst) {
            // OrderJoinOneYuanFirst: one adjustable count labelled "申请数量" (requested quantity)
            // that starts at the group minimum or 1. No server cap is fetched here, so only
            // getCanSales and the minimum bound the steppers.
            LinearLayout ll_buyNub = new LinearLayout(this.getContext());
            ll_buyNub.setOrientation(HORIZONTAL);
            ll_buyNub.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_value1 = new TextView(this.getContext());
            tv_value1.setTextColor(0xFF535353);
            tv_value1.setTextSize(Axis.scaleTextSize(38));
            tv_value1.setText("申请数量");
            LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_buyNub.addView(tv_value1, llp6);

            input_buy = new InPutNubView(this.getContext(), buy_reductionListener, buy_addListener, true);
            LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp7.leftMargin = Axis.scaleX(30);
            ll_buyNub.addView(input_buy, llp7);
            input_buy.tv_inputnub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buynubdialog == null) {
                        buynubdialog = new ChangeNumberDialog(getContext(), buy_dialog, String.valueOf(getBuyNub()), "取消", "确定");
                    }
                    buynubdialog.show();
                }
            });

            int buyNub = 1;
            if (data.getGroupReqCounts() > 0) {
                buyNub = data.getGroupReqCounts();
            }
            input_buy.tv_inputnub.setText(String.valueOf(buyNub));

            LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp8.topMargin = Axis.scaleX(80);
            ll_info.addView(ll_buyNub, llp8);

            tv_oneprice = new TextView(this.getContext());
            tv_oneprice.setTextColor(0xFF3DAF2C);
            tv_oneprice.setTextSize(Axis.scaleTextSize(38));
            tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp2.setMargins(0, Axis.scaleX(150), Axis.scaleX(20), 0);
            rl_data.addView(tv_oneprice, rlp2);
        } else if (inPutType == SubmitOrderEnum.OrderJoinOneYuan) {
            // OrderJoinOneYuan: the count is fixed at 1. The number has no click listener, so
            // neither buttons nor the dialog can change it here, though setBuyNub still can.
            LinearLayout ll_buyNub = new LinearLayout(this.getContext());
            ll_buyNub.setOrientation(HORIZONTAL);
            ll_buyNub.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv_value1 = new TextView(this.getContext());
            tv_value1.setTextColor(0xFF535353);
            tv_value1.setTextSize(Axis.scaleTextSize(38));
            tv_value1.setText("申请数量");
            LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_buyNub.addView(tv_value1, llp6);

            // fixed quantity, no +/- buttons
            input_buy = new InPutNubView(this.getContext(), buy_reductionListener, buy_addListener, false);
            LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp7.leftMargin = Axis.scaleX(30);
            ll_buyNub.addView(input_buy, llp7);
            input_buy.tv_inputnub.setText("1");

            LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp8.topMargin = Axis.scaleX(80);
            ll_info.addView(ll_buyNub, llp8);

            tv_oneprice = new TextView(this.getContext());
            tv_oneprice.setTextColor(0xFF3DAF2C);
            tv_oneprice.setTextSize(Axis.scaleTextSize(38));
            tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp2.setMargins(0, Axis.scaleX(150), Axis.scaleX(20), 0);
            rl_data.addView(tv_oneprice, rlp2);
        }


        // Divider, then the subtotal line spanning the card width, right-aligned.
        View v_line1 = new View(this.getContext());
        v_line1.setBackgroundColor(0xFFEDEDED);
        LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        this.addView(v_line1, llp6);

        tv_countprice = new TextView(this.getContext());
        tv_countprice.setTextColor(0xFF3DAF2C);
        tv_countprice.setTextSize(Axis.scaleTextSize(38));
        tv_countprice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Subtotal uses the self-kept count when it is positive, otherwise the purchase count. For
        // example, with price 8.0, purchase 10 and self-kept 1 it shows 8.0; without a self-kept
        // row it shows 80.0.
        int zlnub = getForMeNub();
        if (zlnub > 0) {
            tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * zlnub));
        } else {
            tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * getBuyNub()));
        }
        
        LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Axis.scaleX(134));
        llp7.rightMargin = Axis.scaleX(30);
        this.addView(tv_countprice, llp7);
    }

    /**
     * The three dialogs are created lazily by the number-tap listeners and kept for reuse; each is
     * null until its first tap.
     */
    private ChangeBuyNubCallBack buyNubCallBack;
    private OnForMeNubMaxCallBack onForMeNubMaxCallBack;
    private ChangeNumberDialog buynubdialog;
    private ChangeNumberDialog xgnubdialog;
    private ChangeNumberDialog formedialog;

    /**
     * isShown() is also false when an ancestor is hidden, so while the card itself is not shown a
     * tap makes the row VISIBLE. Green marks the limit as on and grey as off; the cast holds
     * because this listener is attached only to the TextView label in init.
     */
    private View.OnClickListener setxgClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ll_xg.isShown()) {
                ll_xg.setVisibility(View.GONE);
                ((TextView) v).setTextColor(0xFF535353);
            } else {
                ll_xg.setVisibility(View.VISIBLE);
                ((TextView) v).setTextColor(0xFF3DAF2C);
            }
        }
    };

    /**
     * Steps the purchase count down by one. In the group, first-join and present modes it may not
     * drop below getGroupReqCounts, and in every mode not below 1. With a minimum of 3, a count of
     * 3 returns unchanged and a count of 4 becomes 3.
     */
    private OnClickListener buy_reductionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int nub = Integer.parseInt(input_buy.tv_inputnub.getText().toString());
            if (inPutType == SubmitOrderEnum.OrderGroup || inPutType == SubmitOrderEnum.OrderJoinFirst || inPutType == SubmitOrderEnum.OrderJoinFirstFreeToFirst || inPutType == SubmitOrderEnum.OrderJoinZoneFirst || inPutType == SubmitOrderEnum.OrderJoinOneYuanFirst || inPutType == SubmitOrderEnum.OrderGroupForPresent || inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
                if ((nub - 1) < data.getGroupReqCounts()) {
                    return;
                }
            }
            if (nub == 1) {
                return;
            }
            nub = nub - 1;
            input_buy.tv_inputnub.setText(String.valueOf(nub));
            
            // Ladder mode re-prices for the new count; if no tier covers it, the previous price
            // stays.
            if (inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
                for (SkuPriceModel skuprice : data.getSkus().get(0).getPriceList()) {
                    if (nub >= skuprice.getBenginCount() && nub <= skuprice.getEndCount()) {
                        price = skuprice.getPrice();

                        tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
                    }
                }
            }

            // Unlike the add path, this refreshes the subtotal whether or not a self-kept count
            // exists.
            int zlnub = getForMeNub();
            if (zlnub > 0) {
                tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * zlnub));
            } else {
                tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
            }

            // Owner receives the new purchase count and the possibly re-tiered unit price.
            if (buyNubCallBack != null) {
                buyNubCallBack.callback(nub, price);
            }
        }
    };
    /**
     * Steps the purchase count up by one, stopping once it reaches getCanSales or, after a server
     * cap has arrived, maxjoinNub. With a cap of 5, a count of 4 becomes 5 and the next tap does
     * nothing.
     */
    private OnClickListener buy_addListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int nub = Integer.parseInt(input_buy.tv_inputnub.getText().toString());
            if (nub >= data.getCanSales()) {
                return;
            }
            if (maxjoinNub != -1) {
                if (nub >= maxjoinNub) {
                    return;
                }
            }
            nub = nub + 1;
            input_buy.tv_inputnub.setText(String.valueOf(nub));
            
            if (inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
                for (SkuPriceModel skuprice : data.getSkus().get(0).getPriceList()) {
                    if (nub >= skuprice.getBenginCount() && nub <= skuprice.getEndCount()) {
                        price = skuprice.getPrice();

                        tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
                    }
                }
            }
            // When a self-kept count exists the subtotal follows it rather than the purchase
            // count, so it is left unchanged here.
            int zlnub = getForMeNub();
            if (zlnub <= 0) {
                tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
            }

            if (buyNubCallBack != null) {
                buyNubCallBack.callback(nub, price);
            }
        }
    };
    /**
     * Validates a typed purchase count: below 1, above getCanSales, or at or above maxjoinNub
     * shows a toast and keeps the dialog open. With a cap of 5, typing 5 is refused and 4 is
     * accepted. Unlike the - button, this path has no group-minimum check; accepted values get the
     * same re-pricing and callback as the steppers.
     */
    private ChangeNumberDialog.OnNumberListener buy_dialog = new ChangeNumberDialog.OnNumberListener() {
        @Override
        public void onClick(ChangeNumberDialog d, int nub) {
            if (nub < 1) {
                UIHelper.ToastMessage(getContext(), "购买数量不能为0");
                return;
            } else if (nub > data.getCanSales()) {
                UIHelper.ToastMessage(getContext(), "超出最大购买数量");
                return;
            } else if (maxjoinNub != -1) {
                if (nub >= maxjoinNub) {
                    UIHelper.ToastMessage(getContext(), "超出最大限购");
                    return;
                }
            }

            input_buy.tv_inputnub.setText(String.valueOf(nub));
            if (inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
                for (SkuPriceModel skuprice : data.getSkus().get(0).getPriceList()) {
                    if (nub >= skuprice.getBenginCount() && nub <= skuprice.getEndCount()) {
                        price = skuprice.getPrice();

                        tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
                    }
                }
            }
            int zlnub = getForMeNub();
            if (zlnub <= 0) {
                tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
            }

            if (buyNubCallBack != null) {
                buyNubCallBack.callback(nub, price);
            }
            // Dismissed only after success; every refusal returns earlier so the user can correct
            // the number.
            d.dismiss();
        }
    };

    /**
     * The limit's - button stops at 1 and neither changes prices nor notifies the owner.
     */
    private OnClickListener xl_reductionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int nub = Integer.parseInt(input_xl.tv_inputnub.getText().toString());
            if (nub == 1) {
                return;
            } else {
                nub = nub - 1;
                input_xl.tv_inputnub.setText(String.valueOf(nub));
            }

        }
    };

    /**
     * The limit may rise only while it stays below the purchase count: with purchase 5 it stops at
     * 4. A purchase count of 1 or 2 blocks any increase from 1.
     */
    private OnClickListener xl_addListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int buynub = Integer.parseInt(input_buy.tv_inputnub.getText().toString());
            int nub = Integer.parseInt(input_xl.tv_inputnub.getText().toString());
            if (nub < buynub - 1) {
                nub = nub + 1;
                input_xl.tv_inputnub.setText(String.valueOf(nub));
            }
        }
    };

    /**
     * A typed limit must be at least 1 and strictly below purchase count minus 1, so with purchase
     * 5 the dialog accepts up to 3. Otherwise a toast shows and the dialog stays open.
     */
    private ChangeNumberDialog.OnNumberListener xg_dialog = new ChangeNumberDialog.OnNumberListener() {
        @Override
        public void onClick(ChangeNumberDialog d, int nub) {
            if (nub < 1) {
                UIHelper.ToastMessage(getContext(), "限领数量不能为0");

            } else {
                if (nub < getBuyNub() - 1) {
                    input_xl.tv_inputnub.setText(String.valueOf(nub));
                    d.dismiss();
                } else {
                    UIHelper.ToastMessage(getContext(), "不得大于等于目前购买数量");
                }

            }
        }
    };

    /**
     * The floor for the self-kept count is 0 only when all of these hold: a cached user exists,
     * its getCustomerXiangKeAudit equals 10, the product has a positive commission rate, and the
     * mode is OrderJoinFirst. In every other case the floor is 1. Each step writes price times the
     * new self-kept count as subtotal and reports the unchanged purchase count.
     */
    private OnClickListener forme_reductionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int nub = Integer.parseInt(input_forme.tv_inputnub.getText().toString());
            if (MYunUserDataCache.getInstance().getUser() != null && MYunUserDataCache.getInstance().getUser().getCustomerXiangKeAudit() == 10 && data.getCommissionRate() > 0) {
                if (inPutType == SubmitOrderEnum.OrderJoinFirst) {
                    if (nub > 0) {
                        nub = nub - 1;
                        input_forme.tv_inputnub.setText(String.valueOf(nub));
                        tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
                        if (buyNubCallBack != null) {
                            buyNubCallBack.callback(getBuyNub(), price);
                        }
                    }
                } else {
                    if (nub <= 1) {
                        return;
                    } else {
                        nub = nub - 1;
                        input_forme.tv_inputnub.setText(String.valueOf(nub));
                        tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
                        if (buyNubCallBack != null) {
                            buyNubCallBack.callback(getBuyNub(), price);
                        }
                    }
                }
            } else {
                if (nub <= 1) {
                    return;
                } else {
                    nub = nub - 1;
                    input_forme.tv_inputnub.setText(String.valueOf(nub));
                    tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
                    if (buyNubCallBack != null) {
                        buyNubCallBack.callback(getBuyNub(), price);
                    }
                }
            }

        }
    };

    /**
     * Self-kept count may rise while it stays below the purchase count, so with purchase 5 it can
     * reach 4. At that ceiling, onForMeNubMaxCallBack is called with the purchase count instead.
     */
    private OnClickListener forme_addListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int buynub = Integer.parseInt(input_buy.tv_inputnub.getText().toString());
            int nub = Integer.parseInt(input_forme.tv_inputnub.getText().toString());
            if (nub < buynub - 1) {
                nub = nub + 1;
                input_forme.tv_inputnub.setText(String.valueOf(nub));
                tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
                if (buyNubCallBack != null) {
                    buyNubCallBack.callback(getBuyNub(), price);
                }
            } else {
                if (onForMeNubMaxCallBack != null) {
                    onForMeNubMaxCallBack.callback(getBuyNub());
                }
            }
        }
    };

    /**
     * Applies the same 0-versus-1 floor as forme_reductionListener, so 0 passes only in the
     * qualifying OrderJoinFirst case. The value must then be below purchase count minus 1: with
     * purchase 5 it accepts up to 3.
     */
    private ChangeNumberDialog.OnNumberListener forme_dialog = new ChangeNumberDialog.OnNumberListener() {
        @Override
        public void onClick(ChangeNumberDialog d, int nub) {
            if (MYunUserDataCache.getInstance().getUser() != null && MYunUserDataCache.getInstance().getUser().getCustomerXiangKeAudit() == 10 && data.getCommissionRate() > 0) {
                if (inPutType != SubmitOrderEnum.OrderJoinFirst) {
                    if (nub < 1) {
                        UIHelper.ToastMessage(getContext(), "购买数量不能为0");
                        return;
                    }
                }
            } else {
                if (nub < 1) {
                    UIHelper.ToastMessage(getContext(), "购买数量不能为0");
                    return;
                }
            }

            if (nub < getBuyNub() - 1) {
                input_forme.tv_inputnub.setText(String.valueOf(nub));
                tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * nub));
                if (buyNubCallBack != null) {
                    buyNubCallBack.callback(getBuyNub(), price);
                }
                d.dismiss();
            } else {
                UIHelper.ToastMessage(getContext(), "不得大于等于目前购买数量");
                return;
            }
        }
    };

    /**
     * Sets the purchase count from outside, refusing values above getCanSales or at or above
     * maxjoinNub with a toast; no minimum is checked. It then re-prices ladder mode, refreshes the
     * subtotal when no self-kept count exists, and notifies the owner. It needs input_buy, so it
     * is usable only after construction.
     */
    public void setBuyNub(int buyNub) {
        if (buyNub > data.getCanSales()) {
            UIHelper.ToastMessage(getContext(), "超出最大购买数量");
            return;
        } else if (maxjoinNub != -1) {
            if (buyNub >= maxjoinNub) {
                UIHelper.ToastMessage(getContext(), "超出最大限购");
                return;
            }
        }

        input_buy.tv_inputnub.setText(String.valueOf(buyNub));

        if (inPutType == SubmitOrderEnum.OrderGroupForPresentLadder) {
            for (SkuPriceModel skuprice : data.getSkus().get(0).getPriceList()) {
                if (buyNub >= skuprice.getBenginCount() && buyNub <= skuprice.getEndCount()) {
                    price = skuprice.getPrice();

                    tv_oneprice.setText("¥ " + StringUtil.changePriceToString(price) + "/份");
                }
            }
        }

        int zlnub = getForMeNub();
        if (zlnub <= 0) {
            tv_countprice.setText("小计  ¥ " + StringUtil.changePriceToString(price * buyNub));
        }

        if (buyNubCallBack != null) {
            buyNubCallBack.callback(buyNub, price);
        }
    }

    /**
     * Receives the current purchase count and unit price after the purchase count or the self-kept
     * count changes.
     */
    public interface ChangeBuyNubCallBack {
        void callback(int buynub, double price);
    }

    /**
     * Receives the purchase count when + on the self-kept stepper is pressed at its ceiling.
     */
    public interface OnForMeNubMaxCallBack {
        void callback(int buynub);
    }

    /**
     * Stepper whose count exists only as the text of tv_inputnub, which the outer class parses and
     * rewrites. With showbtn the row is "-", count, "+" with 2-pixel separators on the
     * submitsetnub background; without it only the count is shown and the two listeners go unused.
     */
    class InPutNubView extends LinearLayout {
        public TextView tv_inputnub;

        public InPutNubView(Context context, View.OnClickListener reductionListener, View.OnClickListener addListener, boolean showbtn) {
            super(context);

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER);

            if (showbtn) {
                this.setBackgroundResource(R.drawable.submitsetnub);

                TextView tv_reduct = new TextView(getContext());
                tv_reduct.setGravity(Gravity.CENTER);
                tv_reduct.setTextColor(0xFF535353);
                tv_reduct.setText("-");
                tv_reduct.setTextSize(Axis.scaleTextSize(38));
                tv_reduct.setOnClickListener(reductionListener);
                LayoutParams llp = new LayoutParams(Axis.scaleX(70), Axis.scaleX(70));
                llp.setMargins(Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2));
                this.addView(tv_reduct, llp);

                View v_line = new View(getContext());
                v_line.setBackgroundColor(0xFF535353);
                LayoutParams llp1 = new LayoutParams(2, LayoutParams.MATCH_PARENT);
                this.addView(v_line, llp1);

                tv_inputnub = new TextView(getContext());
                tv_inputnub.setGravity(Gravity.CENTER);
                tv_inputnub.setTextColor(0xFF535353);
                // Starts at "0"; every branch of init overwrites it with its own starting count.
                tv_inputnub.setText("0");
                tv_inputnub.setTextSize(Axis.scaleTextSize(38));
                LayoutParams llp2 = new LayoutParams(Axis.scaleX(90), Axis.scaleX(70));
                llp2.setMargins(Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2));
                this.addView(tv_inputnub, llp2);

                View v_line1 = new View(getContext());
                v_line1.setBackgroundColor(0xFF535353);
                LayoutParams llp3 = new LayoutParams(2, LayoutParams.MATCH_PARENT);
                this.addView(v_line1, llp3);

                TextView tv_add = new TextView(getContext());
                tv_add.setGravity(Gravity.CENTER);
                tv_add.setTextColor(0xFF535353);
                tv_add.setText("+");
                tv_add.setTextSize(Axis.scaleTextSize(38));
                tv_add.setOnClickListener(addListener);
                LayoutParams llp4 = new LayoutParams(Axis.scaleX(70), Axis.scaleX(70));
                llp4.setMargins(Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2));
                this.addView(tv_add, llp4);

            } else {
                tv_inputnub = new TextView(getContext());
                tv_inputnub.setGravity(Gravity.CENTER);
                tv_inputnub.setTextColor(0xFF535353);
                tv_inputnub.setText("0");
                tv_inputnub.setTextSize(Axis.scaleTextSize(38));
                LayoutParams llp = new LayoutParams(Axis.scaleX(90), Axis.scaleX(70));
                llp.setMargins(Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2), Axis.scaleX(2));
                this.addView(tv_inputnub, llp);

            }
        }
    }

}
