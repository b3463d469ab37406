package com.obvitra.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvitra.AppTest;
import com.obvitra.activity.CommentListActivity;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.view.CircleView;
import com.obvitra.view.OnGoingSpellItemView;
import com.stone.verticalslide.DragLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J6 and J7: a product's detail from its Home row, and all its reviews. */
public class ProductTest extends AppTest {

	/**
	 * J6: prices, scores, three of the four comments, the open group and the buy bar; dragging up
	 * shows page two, with a story told without pictures and the after-sale phone below packing
	 * pictures that are not shown.
	 */
	@Test
	public void aRowOpensTheProductsDetail() throws Exception {
		synchronized (server.store) {
			JsonObject about = server.store.product(1).getAsJsonObject("Properies");
			about.add("farmstory", JsonParser.parseString("{\"imgs\": null, \"desc\": \"三代人种谷子。\", \"properysysno\": 1}"));
			about.getAsJsonObject("shoppingnotice").add("supportimgs",
					JsonParser.parseString("[{\"type\": 2, \"url\": \"http://static.example/product/1/box.jpg\"}]"));
		}
		GoodDetailActivity detail = openProduct("赤峰敖汉旗小米 2.5kg", 0);
		waitShown(detail, "商品详情", "赤峰敖汉旗小米 2.5kg", "特产地：内蒙古赤峰市", "已售126份", "剩余300份",
				"开团满2份即可成团，团长免单", "4.5", "4.8", "4.2", "昵称：赤峰老张农场", "商品评价（4）",
				"小麦", "匿名", "阿花", "进行中的拼团", "还差3份", "39.00/份", "单独购买", "29.90/份", "团购(2份起)");
		assertFalse(texts(root(detail)).contains("大刘"));

		ScrollView page = find(root(detail), ScrollView.class);
		page.scrollTo(0, page.getChildAt(0).getHeight());
		DragLayout drag = find(root(detail), DragLayout.class);
		long t = SystemClock.uptimeMillis();
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1200, 0));
		for (int y = 1100; y >= 200; y -= 100) {
			drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
		}
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 500, 200, 0));
		waitShown(detail, "产品名称：赤峰敖汉旗小米 2.5kg", "保质期：12个月", "规格：2.5kg/袋", "储存方式：阴凉干燥处",
				"农家故事", "三代人种谷子。", "售后电话: 400-000-0000");
	}

	/** J6: a closed detail's banner and group countdowns stop, so nothing keeps the closed screen alive. */
	@Test
	public void aClosedDetailStopsItsBannerAndCountdowns() throws Exception {
		ActivityController<GoodDetailActivity> shown = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("id", 1)).setup();
		waitShown(shown.get(), "优品汇");
		ViewPager banner = find(find(root(shown.get()), CircleView.class), ViewPager.class);
		TextView countdown = find(root(shown.get()), OnGoingSpellItemView.class).tv_remainTime;
		shown.pause().stop().destroy();
		int page = banner.getCurrentItem();
		String left = countdown.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(page, banner.getCurrentItem());
		assertEquals(left, countdown.getText().toString());
	}

	/** J7: 更多 lists every review of the added product, a page of 20 and then the rest. */
	@Test
	public void moreListsAllReviewsPaged() throws Exception {
		CommentListActivity reviews = teaReviews();
		ListView list = find(root(reviews), ListView.class);
		waitShown(reviews, "商品评论", "小麦", "汤色透亮，回甘很快。", "2016-05-26 15:00");
		list.setSelection(19);
		waitRows(list, 22);
		list.setSelection(21);
		waitShown(reviews, "第21条");

		// A refresh answered without a Body fails and keeps the rows.
		list.setSelection(0);
		answerOnce("order/getordercomments", "{\"IsSuc\":true,\"Message\":\"\"}");
		HomeTest.pull(find(root(reviews), RefreshListView.class));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast() != null;
			}
		});
		waitRows(list, 22);
	}

	/** J7: the next page, failed for want of network, loads on a tap of its footer once online, though tapped offline before. */
	@Test
	public void aPageFailedOfflineLoadsOnATapOnceOnline() throws Exception {
		CommentListActivity reviews = teaReviews();
		ListView list = find(root(reviews), ListView.class);
		ConnectivityManager network = (ConnectivityManager) reviews.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		list.setSelection(19);
		waitShown(reviews, "网络异常,请点击重试.");
		click(reviews, "网络异常,请点击重试.");
		shadowOf(network).setActiveNetworkInfo(online);
		click(reviews, "网络异常,请点击重试.");
		assertNotNull(findText(list, "正在加载..."));
		waitRows(list, 22);
	}

	/** 普洱茶's reviews, 22 of them, with their first page of 20 shown. */
	private static CommentListActivity teaReviews() throws Exception {
		synchronized (server.store) {
			JsonObject first = null;
			int n = 0;
			for (JsonObject c : server.store.comments) {
				if (c.get("ProductGroupSysNo").getAsInt() == 7 && n++ == 0) {
					first = c;
				}
			}
			for (; n < 22; n++) {
				JsonObject c = first.deepCopy();
				c.addProperty("CommentContent", "第" + n + "条");
				server.store.comments.add(c);
			}
		}
		GoodDetailActivity detail = openProduct("普洱古树春茶 357g", 6);
		waitShown(detail, "商品评价（22）");
		// 更多 is tapped with a finger, so the screens are in touch mode as on a phone. Out of it, a list
		// laid out before its first page keeps its footer selected, follows it to the end when the page
		// arrives and loads more by itself.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		click(detail, "更多");
		CommentListActivity reviews = next(CommentListActivity.class);
		waitRows(find(root(reviews), ListView.class), 20);
		return reviews;
	}
}
