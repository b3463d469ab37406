package com.obvitra.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obvitra.AppTest;
import com.obvitra.R;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.HelpActicity;
import com.obvitra.activity.MainActivity;
import com.obvitra.activity.SetUpActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the app opens: J5, J9, J22, J31, J37-J40 and J44 (a page's file input). */
public class WebPagesTest extends AppTest {

	private static final String PAGE = "http://shop.example/page/";

	/** J5: the Home search box and tile 2 open the product search page. */
	@Test
	public void searchOpensTheFindPage() throws Exception {
		MainActivity main = home();
		View box = findHint(root(main), "请输入内容");
		((View) box.getParent()).performClick();
		assertEquals(PAGE + "index-find.html?source=1", url(next(WebViewActivity.class)));
		findImage(root(main), R.drawable.indexfindgoods).performClick();
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals(PAGE + "index-find.html?source=1", url(page));
		// a search on the page keeps the case of what was typed
		WebView web = find(root(page), WebView.class);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "index-find.html?source=1&key=iPhone");
		assertEquals(PAGE + "index-find.html?source=1&key=iPhone", url(page));
	}

	/** J9: the seller card's 联系买家 on a product opens the chat page with the seller and the user. */
	@Test
	public void contactTheSeller() throws Exception {
		UserModel user = signedIn("13200000101");
		GoodDetailActivity detail = openProduct("赤峰敖汉旗小米 2.5kg", 0);
		click(detail, "联系买家");
		String url = url(next(WebViewActivity.class));
		assertTrue(url, url.startsWith(PAGE + "circle-chat-friend.html?tId=f9001&m=")
				&& url.contains("&uid=" + user.getCustomerNo() + "&return_url=" + PAGE + "product-detail.html?prod=1"));
	}

	/** J22: 查看全部订单 and the four status icons on Mine open my-booking-all with the status. */
	@Test
	public void myOrdersByStatus() throws Exception {
		UserModel user = signedIn("13200000102");
		MainActivity main = mine();
		String all = PAGE + "my-booking-all.html?source=1&uid=" + user.getCustomerNo();
		click(main, "查看全部订单");
		assertEquals(all, url(next(WebViewActivity.class)));
		String[] tags = {"waitpay", "waitsend", "waitreceive", "back"};
		for (int i = 0; i < tags.length; i++) {
			root(main).findViewWithTag(tags[i]).performClick();
			assertEquals(all + "&show=" + (i + 1), url(next(WebViewActivity.class)));
		}
	}

	/** J31: Mine cells 3 (乡客) and 4 (服务商) open the page for the user's audit state on the server. */
	@Test
	public void identityPagesFollowTheAuditState() throws Exception {
		UserModel user = signedIn("13200000103");
		MainActivity main = mine();
		String uid = "?source=1&uid=" + user.getCustomerNo();
		mineCell(main, 3).performClick();
		assertEquals(PAGE + "xiangke-cert.html" + uid, url(next(WebViewActivity.class)));
		mineCell(main, 4).performClick();
		assertEquals(PAGE + "experts-share.html" + uid, url(next(WebViewActivity.class)));
		server.store.user(user.getCustomerNo()).addProperty("CustomerXiangKeAudit", 10);
		server.store.user(user.getCustomerNo()).addProperty("CustomerIdentity", 0);
		mineCell(main, 3).performClick();
		assertEquals(PAGE + "my-xiangke.html" + uid, url(next(WebViewActivity.class)));
		mineCell(main, 4).performClick();
		assertEquals(PAGE + "experts-certs-wait.html" + uid, url(next(WebViewActivity.class)));
	}

	/** J31: on a product, a user whose 乡客 audit passed on the server gets the commission note (ShowMsgAlert). */
	@Test
	public void auditedXiangKeGetsTheCommissionNote() throws Exception {
		UserModel user = signedIn("13200000104");
		server.store.user(user.getCustomerNo()).addProperty("CustomerXiangKeAudit", 10);
		GoodDetailActivity detail = openProduct("赤峰敖汉旗小米 2.5kg", 0);
		click(detail, "认证成为乡客，开团即可享佣金");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The request's loading spinner is a dialog too, so the wait is for the note itself.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("佣金说明");
			}
		});
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** J37: the 分身榜 tab loads the rank page; a product link there opens the product, one with text after the id stops nothing. */
	@Test
	public void rankingTab() throws Exception {
		UserModel user = signedIn("13200000105");
		MainActivity main = launch(MainActivity.class);
		root(main).findViewWithTag("m-1").performClick();
		WebView web = tabWebView(main, com.obvitra.fragment.FSBFragment.class);
		assertEquals(PAGE + "rank.html?source=1&uid=" + user.getCustomerNo(), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "product-detail.html?prod=2");
		assertEquals(2, next(GoodDetailActivity.class).getIntent().getIntExtra("id", 0));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "product-detail.html?prod=2#comments"));
	}

	/** J38: the 圈子 tab loads the circle page; its links open, case kept, in a new web screen. */
	@Test
	public void circleTab() throws Exception {
		UserModel user = signedIn("13200000106");
		MainActivity main = launch(MainActivity.class);
		root(main).findViewWithTag("m-2").performClick();
		WebView web = tabWebView(main, com.obvitra.fragment.ChatFragment.class);
		assertEquals(PAGE + "circle.html?source=1&uid=" + user.getCustomerNo(), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "circle-topic.html?id=7&by=Li");
		assertEquals(PAGE + "circle-topic.html?id=7&by=Li&from=android", url(next(WebViewActivity.class)));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "product-detail.html?prod=2#comments"));
	}

	/** J39: Mine cells 0 and 1 open the wallet and the friends pages. */
	@Test
	public void walletAndFriends() throws Exception {
		UserModel user = signedIn("13200000107");
		MainActivity main = mine();
		String uid = "?source=1&uid=" + user.getCustomerNo();
		mineCell(main, 0).performClick();
		assertEquals(PAGE + "my-wallet.html" + uid, url(next(WebViewActivity.class)));
		mineCell(main, 1).performClick();
		assertEquals(PAGE + "circle-my-friends.html" + uid, url(next(WebViewActivity.class)));
	}

	/** J40: 设置 → 帮助 → a topic, and Mine's 帮助与支持 cell, open the help pages. */
	@Test
	public void helpPages() throws Exception {
		UserModel user = signedIn("13200000108");
		MainActivity main = mine();
		mineCell(main, 5).performClick();
		assertEquals(PAGE + "intro/support.html?source=1&uid=" + user.getCustomerNo(), url(next(WebViewActivity.class)));
		click(main, "设置");
		click(next(SetUpActivity.class), "帮助");
		click(next(HelpActicity.class), "二、如何玩转拼团？");
		WebViewActivity web = next(WebViewActivity.class);
		assertEquals("http://static.example/xhqapp/helpPage/help2.html", url(web));
		assertTrue(texts(root(web)).contains("帮助"));
	}

	/**
	 * J44: a page's file input: with no storage card a toast, and the page is answered; with one,
	 * 取消 answers it too, and then 相册, a picture, the crop, and the cropped file goes back to the page.
	 */
	@Test
	public void fileInputGetsThePickedPicture() throws Exception {
		signedIn("13200000109");
		MainActivity main = mine();
		mineCell(main, 3).performClick();
		WebViewActivity web = next(WebViewActivity.class);
		WebView webView = find(root(web), WebView.class);
		final List<Uri[]> handed = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				handed.add(value);
			}
		};
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
		assertEquals("请插入手机存储卡再使用本功能", toast());
		assertEquals(Collections.singletonList((Uri[]) null), handed);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
		findText(popup().getContentView(), "取消").performClick();
		assertEquals(Arrays.asList(null, null), handed);
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
		PopupWindow sheet = popup();
		assertTrue(sheet.isShowing());
		findText(sheet.getContentView(), "相册").performClick();
		Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		Intent crop = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Uri.parse("content://media/external/images/media/5"), crop.getData());
		shadowOf(web).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), handed.get(2)[0]);
		assertFalse(sheet.isShowing());
	}

	/** The web view of Main's tab of this type. */
	private static WebView tabWebView(MainActivity main, Class<?> tab) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return find(tab(main, tab), WebView.class);
	}
}
