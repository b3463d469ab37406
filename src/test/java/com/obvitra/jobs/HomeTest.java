package com.obvitra.jobs;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvitra.AppTest;
import com.obvitra.activity.MainActivity;
import com.obvitra.model.UserModel;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.view.CircleView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J2: the Home tab lists the server's products, reloads on a pull and filters by category. */
public class HomeTest extends AppTest {

	/** J1: banner, tiles, category bar, rows and badge; a pull reloads them and keeps the banner (G4). */
	@Test
	public void homeListsTheServersProductsAndReloadsOnAPull() throws Exception {
		UserModel user = signedIn("13600000001");
		MainActivity main = home();
		ListView list = find(root(main), ListView.class);
		CircleView banner = find(root(main), CircleView.class);
		ViewPager pictures = find(banner, ViewPager.class);
		assertEquals(4, ((ViewGroup) banner.getChildAt(1)).getChildCount());
		assertNotNull(root(main).findViewWithTag("oneyuan"));
		assertNotNull(root(main).findViewWithTag("tuan"));
		assertEquals(5, categories(main).getChildCount());
		waitShown(main, "全国", "2");
		list.setSelection(list.getHeaderViewsCount());
		waitShown(main, "谷子新米 颗颗金黄", "赤峰敖汉旗小米 2.5kg", "特产地: 内蒙古赤峰市", "已售：126份", "29.90/份");
		assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("赤峰敖汉旗小米 2.5kg", "(2份起)")));
		list.setSelection(list.getHeaderViewsCount() + 6);
		waitShown(main, "古树头春 一饼藏香", "普洱古树春茶 357g", "特产地: 云南普洱市", "已售：240份", "138.00/份");

		root(main).findViewWithTag("backtop").performClick();
		synchronized (server.store) {
			server.store.addNotice(user.getCustomerNo(), 1, "上新", "普洱春茶上新");
		}
		pull(find(root(main), RefreshListView.class));
		waitShown(main, "3");
		assertEquals(0, list.getFirstVisiblePosition());
		assertSame(pictures, find(banner, ViewPager.class));
	}

	/** J2: a category icon narrows the list to that category (G3), "all" brings every row back. */
	@Test
	public void aCategoryIconFiltersTheList() throws Exception {
		MainActivity main = home();
		ListView list = find(root(main), ListView.class);
		ViewGroup icons = categories(main);
		icons.getChildAt(4).performClick();
		waitRows(list, 2);
		list.setSelection(list.getHeaderViewsCount());
		waitShown(main, "中宁头茬枸杞 500g", "普洱古树春茶 357g");
		icons.getChildAt(0).performClick();
		waitRows(list, 7);
	}

	/** Drags the finger down over the view, as a pull to refresh does. */
	static void pull(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int y = 150; y <= 900; y += 150) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
	}
}
