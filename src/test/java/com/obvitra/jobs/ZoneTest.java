package com.obvitra.jobs;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvitra.AppTest;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.activity.OneYuanListActivity;
import com.obvitra.activity.PinTuanListActivity;
import com.obvitra.activity.SendGoodActivity;
import com.obvitra.activity.TuanListActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.activity.ZeroYuanActivity;
import com.obvitra.model.UserModel;
import com.obvitra.net.OKHttpUtil;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.view.CircleView;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 to J14: the gift, group-buy, 团长免单, 一元 and 0元试吃 zones opened from Home. */
public class ZoneTest extends AppTest {

	/** Home's tile n (1 to 5, as jobs.md counts them). */
	static View tile(MainActivity main, int n) {
		ViewGroup header = (ViewGroup) find(root(main), CircleView.class).getParent();
		return ((ViewGroup) header.getChildAt(n < 3 ? 1 : 2)).getChildAt(n == 1 ? 0 : n == 2 ? 2 : n - 3);
	}

	/** Taps the banner's picture number i. */
	static void tapBanner(Activity a, int i) {
		ViewPager pager = find(find(root(a), CircleView.class), ViewPager.class);
		((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
	}

	/** Waits until the list's first row shows this text. */
	static void waitFirstRow(final ListView list, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 0 && texts(list.getChildAt(0)).contains(text);
			}
		});
	}

	/** Waits until the screen no longer shows this text. */
	static void waitGone(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !texts(root(a)).contains(text);
			}
		});
	}

	/** J10: tile 1 lists the gifts, a category narrows them, a row opens the detail with ladder prices. */
	@Test
	public void giftZone() throws Exception {
		tile(home(), 1).performClick();
		SendGoodActivity gifts = next(SendGoodActivity.class);
		ListView list = find(root(gifts), ListView.class);
		waitRows(list, 4);
		waitShown(gifts, "送礼专区", "五常稻花香大米 5kg", "79.0", "元(起)/份", "3份起", "去送礼");
		categories(gifts).getChildAt(4).performClick();
		waitRows(list, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		GoodDetailActivity detail = next(GoodDetailActivity.class);
		waitShown(detail, "普洱古树春茶 357g", "1-9", "¥ 138.00/份", "10以上", "¥ 128.00/份", "立即包团");
		assertFalse(texts(root(detail)).contains("单独购买"));
	}

	/** J11: tile 4 and the banner open the open groups with their categories (G1, G3); a row opens its web page. */
	@Test
	public void groupBuyZone() throws Exception {
		UserModel user = signedIn("13600000002");
		MainActivity main = home();
		tapBanner(main, 0);
		PinTuanListActivity groups = next(PinTuanListActivity.class);
		waitRows(find(root(groups), ListView.class), 4);
		tile(main, 4).performClick();
		groups = next(PinTuanListActivity.class);
		ListView list = find(root(groups), ListView.class);
		waitRows(list, 4);
		waitShown(groups, "拼团专区", "[5份团]", "普洱古树春茶 357g", "138.0", "已有2份", "剩余3份", "去拼团", "[3份团]");
		// A refresh answered without a Body ends like a failed one: the pull closes.
		answerOnce("order/orderforpintuan", "{\"IsSuc\":true,\"Message\":\"\"}");
		HomeTest.pull(find(root(groups), RefreshListView.class));
		waitGone(groups, "正在刷新...");
		categories(groups).getChildAt(3).performClick();
		waitRows(list, 1);
		waitShown(groups, "烟台栖霞红富士苹果 10斤");
		click(groups, "烟台栖霞红富士苹果 10斤");
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals("http://shop.example/page/pintuan-invite.html?packageId=502&source=1&uid=" + user.getCustomerNo(),
				url(page));
	}

	/** J12: tile 5 lists 团长免单 products newest first and, on 人气, best sold first; a row opens the detail. */
	@Test
	public void teamLeaderFreeList() throws Exception {
		root(home()).findViewWithTag("tuan").performClick();
		TuanListActivity tuan = next(TuanListActivity.class);
		ListView newest = find(root(tuan), ListView.class);
		waitRows(newest, 3);
		waitShown(tuan, "团长免单", "最新", "人气", "普洱古树春茶 357g", "开团满2饼即可成团，团长免单", "立即参与");
		click(tuan, "人气");
		ViewGroup pages = (ViewGroup) newest.getParent().getParent();
		ListView hot = find(pages.getChildAt(pages.getChildAt(0) == newest.getParent() ? 1 : 0), ListView.class);
		waitRows(hot, 3);
		assertTrue(texts(hot.getChildAt(0)).contains("烟台栖霞红富士苹果 10斤"));
		hot.getChildAt(0).performClick();
		GoodDetailActivity detail = next(GoodDetailActivity.class);
		waitShown(detail, "烟台栖霞红富士苹果 10斤", "单独购买", "团购(2份起)");
	}

	/** J12: 人气 tapped before 最新's first answer: each tab gets its own rows. */
	@Test
	public void teamLeaderTabsSwitchedEarlyKeepTheirRows() throws Exception {
		root(home()).findViewWithTag("tuan").performClick();
		TuanListActivity tuan;
		// The server answers only after both tabs have asked.
		synchronized (server.store) {
			tuan = next(TuanListActivity.class);
			click(tuan, "人气");
		}
		ListView newest = find(root(tuan), ListView.class);
		ViewGroup pages = (ViewGroup) newest.getParent().getParent();
		ListView hot = find(pages.getChildAt(pages.getChildAt(0) == newest.getParent() ? 1 : 0), ListView.class);
		waitRows(newest, 3);
		waitRows(hot, 3);
		waitFirstRow(hot, "烟台栖霞红富士苹果 10斤");
	}

	/** J13: the 一元 banner lists the one-yuan packages by tab; a row opens the detail with only 立即申请. */
	@Test
	public void oneYuanList() throws Exception {
		signedIn("13600000003");
		tapBanner(home(), 3);
		OneYuanListActivity oneYuan = next(OneYuanListActivity.class);
		ListView list = find(root(oneYuan), ListView.class);
		waitRows(list, 3);
		waitShown(oneYuan, "一元夺宝", "最新", "人气", "限购", "多单", "阿克苏冰糖心苹果 5kg", "开奖进度70%",
				"普洱古树春茶 357g", "开奖进度75%");
		click(oneYuan, "多单");
		waitShown(oneYuan, "中宁头茬枸杞 500g", "开奖进度15%");
		click(oneYuan, "中宁头茬枸杞 500g");
		GoodDetailActivity detail = next(GoodDetailActivity.class);
		waitShown(detail, "中宁头茬枸杞 500g", "立即申请");
		assertFalse(texts(root(detail)).contains("单独购买"));
	}

	/** J13: 人气's answer, arriving after 多单 was shown again, stays out of 多单; 人气 asks again. */
	@Test
	public void oneYuanLateAnswerStaysWithItsTab() throws Exception {
		tapBanner(home(), 3);
		OneYuanListActivity oneYuan = next(OneYuanListActivity.class);
		ListView list = find(root(oneYuan), ListView.class);
		waitRows(list, 3);
		click(oneYuan, "多单");
		waitFirstRow(list, "中宁头茬枸杞 500g");
		click(oneYuan, "人气");
		click(oneYuan, "多单");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return OKHttpUtil.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list.getChildAt(0)).contains("中宁头茬枸杞 500g"));
		click(oneYuan, "人气");
		waitFirstRow(list, "阿克苏冰糖心苹果 5kg");
	}

	/** J14: tile 3 and the banner list the 0元试吃 products; a row opens the detail with 立即申请. */
	@Test
	public void zeroYuanTasting() throws Exception {
		MainActivity main = home();
		tapBanner(main, 1);
		waitRows(find(root(next(ZeroYuanActivity.class)), ListView.class), 3);
		root(main).findViewWithTag("oneyuan").performClick();
		ZeroYuanActivity zero = next(ZeroYuanActivity.class);
		waitRows(find(root(zero), ListView.class), 3);
		waitShown(zero, "0元试吃", "锡林郭勒草原羔羊肉 1kg", "中宁头茬枸杞 500g", "0元试吃名额有限", "普洱古树春茶 357g", "去申请");
		click(zero, "锡林郭勒草原羔羊肉 1kg");
		GoodDetailActivity detail = next(GoodDetailActivity.class);
		waitShown(detail, "锡林郭勒草原羔羊肉 1kg", "立即申请");
		assertFalse(texts(root(detail)).contains("单独购买"));
	}
}
