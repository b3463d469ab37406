/*
 * Builds a payment panel in code and reports the chosen split between the wallet balance and an
 * external payment method through PayCallBack. When isnomoney is false, init adds a wallet row, an
 * Alipay row, a hidden WeChat row and an amount line; in both modes it adds a submit button and
 * possibly a 24-hour notice. Taps on the rows go to onClick, which toggles the checkboxes and
 * calls setMaxuseWallet again to redraw the wallet caption and the amount still owed. Call
 * setWalletAmount before setMaxuseWallet, because the caption and remaining amount are computed
 * from walletamount as it stands at that moment.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.R;
import com.obvitra.factory.Axis;
import com.obvitra.utils.SpannableStringBuilderHelp;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;

public class SubmitPayView extends LinearLayout implements View.OnClickListener {

    /**
     * Read only once, in init, to decide whether the notice line is added, so changing it after
     * construction has no visible effect.
     */
    private boolean need24hous = false;
    /**
     * These checkboxes are not clickable themselves; their state changes only through onClick on
     * the parent rows. They, and the text views, stay null when isnomoney is true.
     */
    private CheckBox cb_wallet, cb_alipay, cb_wxpay;
    private TextView tv_walletneeduse, tv_walletprice, tv_amount;

    /**
     * Updates only the balance label; the caption and the remaining amount are not recomputed
     * until setMaxuseWallet runs.
     */
    public void setWalletAmount(double walletAmount) {
        this.walletamount = walletAmount;
        if (!isnomoney)
            tv_walletprice.setText("余额" + StringUtil.changePriceToString(walletAmount) + "元");
    }

    /**
     * Starts at 0, so wallet row taps are ignored until a positive balance has been set.
     */
    private double walletamount = 0;

    /**
     * Stores the order total and redraws both texts. Example: order 30 and wallet 12 give a
     * caption of 12; with the wallet checked the remaining amount is 18, otherwise 30. With wallet
     * 50, the caption shows 30 and the remaining amount is 0 when the wallet is checked.
     */
    public void setMaxuseWallet(double maxuseWallet) {
        this.orderamount = maxuseWallet;
        if (!isnomoney) {
            SpannableStringBuilder sbprice = new SpannableStringBuilder("使用乡货币(乡货币最大可支付金额 \u00A5" + StringUtil.changePriceToString(maxuseWallet > walletamount ? walletamount : maxuseWallet) + ")");
            // The parameter is reused as the amount still to pay; the full total is already saved
            // in orderamount.
            if (cb_wallet.isChecked()) {
                if (maxuseWallet > walletamount)
                    maxuseWallet -= walletamount;
                else
                    maxuseWallet = 0;
            }
            // Index 5 is the length of the leading five-character label, so the size span covers
            // only the bracketed amount.
            tv_walletneeduse.setText(SpannableStringBuilderHelp.hightSize(sbprice, 25, 5, sbprice.length()));

            sbprice = new SpannableStringBuilder("实付金额  \u00A5 " + StringUtil.changePriceToString(maxuseWallet));
            // Index 6 skips the four-character label and its two spaces, so only the currency sign
            // and the number take the colour.
            sbprice = SpannableStringBuilderHelp.hightColor(sbprice, 0xff3daf2c, 6, sbprice.length());
            tv_amount.setText(sbprice);
        }
    }

    /**
     * The order total, set only by setMaxuseWallet and 0 until then; both onClick and the submit
     * button compare it with walletamount.
     */
    private double orderamount;
    private PayCallBack submitClickListener;

    /**
     * When true, init skips every payment row, and the submit button sends zeros with an empty
     * payway.
     */
    boolean isnomoney;
    /**
     * The fields are assigned before init runs, because init reads isnomoney and need24hous and
     * the button listener captures submitClickListener.
     */
    public SubmitPayView(Context context, boolean need24hous, PayCallBack submitClickListener, boolean isnomoney) {
        super(context);
        this.isnomoney = isnomoney;
        this.need24hous = need24hous;
        this.submitClickListener = submitClickListener;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);
        setGravity(Gravity.CENTER);
        init();
    }

    private void init() {
        if (!isnomoney) {
            LinearLayout ll_title = new LinearLayout(getContext());
            ll_title.setOrientation(LinearLayout.HORIZONTAL);
            ll_title.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(130));
            addView(ll_title, llp);

            ImageView iv_img = new ImageView(getContext());
            iv_img.setImageResource(R.drawable.icon_submitpay);
            llp = new LayoutParams(Axis.scaleX(39), Axis.scaleX(56));
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(iv_img, llp);

            TextView tv_value = new TextView(getContext());
            tv_value.setTextColor(0xff535353);
            tv_value.setTextSize(Axis.scaleTextSize(48));
            tv_value.setText("在线支付");
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(tv_value, llp);

            View v_line = new View(getContext());
            v_line.setBackgroundColor(0xffededed);
            addView(v_line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

            ll_title = new LinearLayout(getContext());
            ll_title.setOrientation(LinearLayout.HORIZONTAL);
            ll_title.setGravity(Gravity.CENTER_VERTICAL);
            llp = new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(130));
            addView(ll_title, llp);

            // The tag strings are exactly what onClick dispatches on, so renaming one means
            // changing its branch there too.
            ll_title.setTag("wallet");
            ll_title.setOnClickListener(this);

            cb_wallet = new CheckBox(getContext());
            // Making the checkbox unclickable lets the tap fall through to the row, which owns the
            // toggle logic.
            cb_wallet.setClickable(false);
            cb_wallet.setChecked(false);
            // The transparent button drawable hides the default box, so the background drawable
            // alone shows the checked state.
            cb_wallet.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            cb_wallet.setBackgroundResource(R.drawable.btn_paycheckstyle);
            llp = new LayoutParams(Axis.scaleX(50), Axis.scaleX(50));
            llp.leftMargin = Axis.scaleX(50);
            ll_title.addView(cb_wallet, llp);

            tv_walletneeduse = new TextView(getContext());
            tv_walletneeduse.setTextColor(0xff535353);
            tv_walletneeduse.setTextSize(Axis.scaleTextSize(48));
            tv_walletneeduse.setText("使用乡货币");
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(tv_walletneeduse, llp);

            tv_walletprice = new TextView(getContext());
            tv_walletprice.setTextColor(0xff838383);
            tv_walletprice.setTextSize(Axis.scaleTextSize(48));
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.rightMargin = Axis.scaleX(20);
            ll_title.addView(tv_walletprice, llp);

            v_line = new View(getContext());
            v_line.setBackgroundColor(0xffededed);
            addView(v_line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

            ll_title = new LinearLayout(getContext());
            ll_title.setOrientation(LinearLayout.HORIZONTAL);
            ll_title.setGravity(Gravity.CENTER_VERTICAL);
            llp = new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(230));
            addView(ll_title, llp);

            ll_title.setTag("alipay");
            ll_title.setOnClickListener(this);

            cb_alipay = new CheckBox(getContext());
            // Alipay starts checked, making it the default method if the user changes nothing.
            cb_alipay.setChecked(true);
            cb_alipay.setClickable(false);
            cb_alipay.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            cb_alipay.setBackgroundResource(R.drawable.btn_paycheckstyle);
            llp = new LayoutParams(Axis.scaleX(50), Axis.scaleX(50));
            llp.leftMargin = Axis.scaleX(50);
            ll_title.addView(cb_alipay, llp);

            iv_img = new ImageView(getContext());
            iv_img.setImageResource(R.drawable.icon_submitalipay);
            llp = new LayoutParams(Axis.scaleX(136), Axis.scaleX(136));
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(iv_img, llp);

            tv_value = new TextView(getContext());
            tv_value.setTextColor(0xff838383);
            tv_value.setTextSize(Axis.scaleTextSize(48));
            tv_value.setText("支付宝");
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(tv_value, llp);

            v_line = new View(getContext());
            v_line.setBackgroundColor(0xffededed);
            addView(v_line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

            ll_title = new LinearLayout(getContext());
            // The WeChat row is GONE and cannot be tapped. cb_wxpay is set true only in the wxpay
            // branch of onClick, so it stays unchecked here.
            ll_title.setVisibility(GONE);
            ll_title.setOrientation(LinearLayout.HORIZONTAL);
            ll_title.setGravity(Gravity.CENTER_VERTICAL);
            llp = new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(230));
            addView(ll_title, llp);

            ll_title.setTag("wxpay");
            ll_title.setOnClickListener(this);

            cb_wxpay = new CheckBox(getContext());
            cb_wxpay.setChecked(false);
            cb_wxpay.setClickable(false);
            cb_wxpay.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            cb_wxpay.setBackgroundResource(R.drawable.btn_paycheckstyle);
            llp = new LayoutParams(Axis.scaleX(50), Axis.scaleX(50));
            llp.leftMargin = Axis.scaleX(50);
            ll_title.addView(cb_wxpay, llp);

            iv_img = new ImageView(getContext());
            iv_img.setImageResource(R.drawable.icon_submitwx);
            llp = new LayoutParams(Axis.scaleX(136), Axis.scaleX(136));
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(iv_img, llp);

            tv_value = new TextView(getContext());
            tv_value.setTextColor(0xff838383);
            tv_value.setTextSize(Axis.scaleTextSize(48));
            tv_value.setText("微信支付");
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.leftMargin = Axis.scaleX(20);
            ll_title.addView(tv_value, llp);

            v_line = new View(getContext());
            v_line.setBackgroundColor(0xffededed);
            addView(v_line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

            tv_amount = new TextView(getContext());
            tv_amount.setTextColor(0xff838383);
            tv_amount.setGravity(Gravity.CENTER);
            tv_amount.setTextSize(Axis.scaleTextSize(48));
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.topMargin = Axis.scaleX(100);
            addView(tv_amount, llp);
        }
        // The submit button is built in both modes; its listener chooses between the three
        // outcomes below.
        TextView tv_value = new TextView(getContext());
        tv_value.setText(isnomoney?"立即申请":"支付");
        tv_value.setGravity(Gravity.CENTER);
        tv_value.setTextColor(0xffffffff);
        tv_value.setTextSize(Axis.scaleTextSize(48));
        tv_value.setBackgroundResource(R.drawable.btn_greenyjjx);
        LayoutParams llp = new LayoutParams(Axis.scaleX(840), Axis.scaleX(130));
        llp.topMargin = Axis.scaleX(30);
        addView(tv_value, llp);
        tv_value.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch order matters, because in this mode the checkboxes were never created
                // and must not be read.
                if(isnomoney){
                    submitClickListener.callback(0, 0, "");
                }else if (walletamount >= orderamount && cb_wallet.isChecked()) {
                    submitClickListener.callback(orderamount, 0, "");
                } else if (!cb_alipay.isChecked() && !cb_wxpay.isChecked()) {
                    UIHelper.ToastMessage(getContext(), "请选择支付方式");
                } else {
                    // Split case. Example: wallet 12, order 30, wallet and Alipay checked give
                    // callback(12, 18, "alipay"). Alipay takes precedence in the payway string if
                    // both boxes were somehow checked.
                    double wallpayamount = 0;
                    if (cb_wallet.isChecked())
                        wallpayamount = walletamount;
                    submitClickListener.callback(wallpayamount, orderamount - wallpayamount, cb_alipay.isChecked() ? "alipay" : "wxpay");
                }
            }
        });
        // The notice appears if either flag is set, so the isnomoney mode always shows it.
        if (need24hous ||isnomoney) {
            tv_value = new TextView(getContext());
            tv_value.setTextColor(0xfffa3c37);
            tv_value.setTextSize(Axis.scaleTextSize(48));
            tv_value.setText("需24小时内拼团成功");
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.topMargin = Axis.scaleX(20);
            addView(tv_value, llp);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three payment rows register this listener, and each carries a tag, so getTag is
        // non-null here.
        String tag = v.getTag().toString();
        if (tag.equals("wallet")) {
            // Wallet taps do nothing without a positive balance, so the wallet box cannot be
            // checked in that state.
            if (walletamount <= 0) return;
            cb_wallet.setChecked(!cb_wallet.isChecked());
            // This runs whether the tap checked or unchecked the wallet, so unchecking it here
            // leaves no method selected.
            if (orderamount <= walletamount) {
                cb_wxpay.setChecked(false);
                cb_alipay.setChecked(false);
            }
            // Redraws the caption and the remaining amount to match the new wallet state.
            setMaxuseWallet(orderamount);
        } else if (tag.equals("alipay")) {
            // Alipay toggles while WeChat is cleared, keeping at most one of the two external
            // methods checked.
            cb_alipay.setChecked(!cb_alipay.isChecked());
            cb_wxpay.setChecked(false);
            // If the wallet alone could cover the order, choosing an external method unchecks the
            // wallet and redraws the remaining amount as the full total.
            if (orderamount <= walletamount) {
                cb_wallet.setChecked(false);
                setMaxuseWallet(orderamount);
            }
        } else if (tag.equals("wxpay")) {
            // Mirrors the Alipay branch with the roles swapped.
            cb_alipay.setChecked(false);
            cb_wxpay.setChecked(!cb_wxpay.isChecked());
            if (orderamount <= walletamount) {
                cb_wallet.setChecked(false);
                setMaxuseWallet(orderamount);
            }
        }
    }

    /**
     * Receives the wallet share, the remaining share and "alipay", "wxpay" or an empty string, as
     * built by the submit button listener.
     */
    public interface PayCallBack {
        public void callback(double walletAmount, double moneyAmount, String payway);
    }
}
