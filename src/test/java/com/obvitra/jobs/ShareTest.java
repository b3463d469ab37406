package com.obvitra.jobs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obvitra.AppTest;
import com.obvitra.R;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: sharing a product or a web page to WeChat through the share popup and the Umeng stand-in. */
public class ShareTest extends AppTest {

	/** The detail's share button, 微信朋友: the product goes to WeChat with the user's link. */
	@Test
	public void shareAProductToAFriend() throws Exception {
		UserModel user = signedIn("13200000201");
		GoodDetailActivity detail = openProduct("赤峰敖汉旗小米 2.5kg", 0);
		root(detail).findViewWithTag("btn_share").performClick();
		click(sharePopup(), "微信朋友");
		waitFinished(detail);
		assertEquals("分享成功啦", toast());
		String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertTrue(shared, shared.contains("to WEIXIN: title=赤峰敖汉旗小米 2.5kg我在优品汇发现了不错的商品")
				&& shared.contains("product-detail.html?prod=1&sid=" + user.getCustomerNo()));
	}

	/** The share button of a detail whose product did not load does nothing (no crash). */
	@Test
	public void shareBeforeTheProductLoadedDoesNothing() throws Exception {
		signedIn("13200000202");
		GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("id", 999)).setup().get();
		waitToast("商品不存在");
		root(detail).findViewWithTag("btn_share").performClick();
		assertNull(popup());
	}

	/** A page's share link, 微信朋友圈 (after a malformed one is refused). */
	@Test
	public void shareAWebPageToMoments() throws Exception {
		MainActivity main = home();
		findImage(root(main), R.drawable.indexfindgoods).performClick();
		WebViewActivity web = next(WebViewActivity.class);
		WebView page = find(root(web), WebView.class);
		String link = "http://shop.example/page/share_xhq.html/?item=";
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link + "{title:");
		assertEquals("H5服务器参数异常", toast());
		String item = "{\"title\":\"五常大米拼团\",\"desc\":\"一起拼\",\"link\":\"http://shop.example/page/pintuan-invite.html?packageid=501\",\"imgurl\":\"http://static.example/2.jpg\"}";
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link + URLEncoder.encode(item, "utf-8"));
		click(sharePopup(), "微信朋友圈");
		waitFinished(web);
		assertEquals("分享成功啦", toast());
		String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertTrue(shared, shared.contains("to WEIXIN_CIRCLE: title=五常大米拼团, text=一起拼, link=http://shop.example/page/pintuan-invite.html?packageid=501"));
	}

	/** The share popup's content; the popup must be showing. */
	private static View sharePopup() {
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}
}
