package com.obvitra;

import android.content.Intent;

import com.obvitra.activity.CommentListActivity;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.PayOnLineActivity;
import com.obvitra.activity.SubmitOrderActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.model.SubmitOrderEnum;
import com.obvitra.model.WebViewEntranceEnum;
import com.obvitra.utils.JsonHelp;

/**
 * Opens the product, order, payment, comment and web screens from the current activity, with
 * the extras those screens read.
 */
public class AdManage {

	/** Product detail: "id". */
	public static void gotoProductDetail(int prodSysNo) {
		Intent intent = new Intent(Base.getInstance(), GoodDetailActivity.class);
		intent.putExtra("id", prodSysNo);
		Base.getInstance().startActivity(intent);
	}

	/** Product detail for an order type: "id" and "orderType" = type.value(). */
	public static void gotoProductDetailByOrderType(int prodSysNo, SubmitOrderEnum type) {
		Intent intent = new Intent(Base.getInstance(), GoodDetailActivity.class);
		intent.putExtra("id", prodSysNo);
		intent.putExtra("orderType", type.value());
		Base.getInstance().startActivity(intent);
	}

	/** Order confirmation: "submitType" = type.value(), "data" = product JSON, "GrouponSysNo". */
	public static void gotoSubmit(ProductDetailModel data, int grouponSysNo, SubmitOrderEnum type) {
		Intent intent = new Intent(Base.getInstance(), SubmitOrderActivity.class);
		intent.putExtra("submitType", type.value());
		intent.putExtra("data", JsonHelp.toJson(data));
		intent.putExtra("GrouponSysNo", grouponSysNo);
		Base.getInstance().startActivity(intent);
	}

	/** Web page: the url under "obj" and "comefrom" = from.value(). */
	public static void gotoWebView(String url, WebViewEntranceEnum from) {
		Intent intent = new Intent(Base.getInstance(), WebViewActivity.class);
		intent.putExtra("obj", url);
		intent.putExtra("comefrom", from.value());
		Base.getInstance().startActivity(intent);
	}

	/** Payment: "orderid" (int) and "amount" (double, yuan). */
	public static void gotopay(int payid, double amount) {
		Intent intent = new Intent(Base.getInstance(), PayOnLineActivity.class);
		intent.putExtra("orderid", payid);
		intent.putExtra("amount", amount);
		Base.getInstance().startActivity(intent);
	}

	/** Comment list: "id". */
	public static void gotoComment(int prodId) {
		Intent intent = new Intent(Base.getInstance(), CommentListActivity.class);
		intent.putExtra("id", prodId);
		Base.getInstance().startActivity(intent);
	}
}
