package com.obvitra.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitra.AppTest;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.fragment.MineFragment;
import com.obvitra.model.UserModel;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the web and share job tests: users, Mine's cells, the first product, web addresses. */
public abstract class JobScreens extends AppTest {

	protected static UserModel register(String phone) throws Exception {
		return registerUser(phone, "12345678");
	}

	protected static UserModel signedIn(String phone) throws Exception {
		UserModel user = register(phone);
		signIn(user);
		return user;
	}

	protected static String url(WebViewActivity web) {
		return shadowOf(find(root(web), WebView.class)).getLastLoadedUrl();
	}

	/** Waits for a screen the app starts after an answer from the server, then creates it. */
	protected static <T extends Activity> T nextScreen(Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next(type);
	}

	/** Main with the Mine tab shown. */
	protected static MainActivity mine() throws Exception {
		MainActivity main = launch(MainActivity.class);
		root(main).findViewWithTag("m-3").performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/** Cell i of Mine's grid, as laid out on screen. */
	protected static View mineCell(MainActivity main, int i) {
		View mine = null;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				mine = f.getView();
			}
		}
		GridView grid = find(mine, GridView.class);
		for (int c = 0; c < grid.getChildCount(); c++) {
			View cell = grid.getChildAt(c);
			if (grid.getPositionForView(cell) == grid.getNumColumns() + i) {
				return cell;
			}
		}
		throw new AssertionError("no cell " + i);
	}

	/** The list row of the first product on Home, tapped, and the detail it opens, loaded. */
	protected static GoodDetailActivity openFirstProduct() throws Exception {
		MainActivity main = launch(MainActivity.class);
		final ListView list = find(root(main), ListView.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1;
			}
		});
		list.setSelection(list.getHeaderViewsCount());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(root(main), "赤峰敖汉旗小米 2.5kg") != null;
			}
		});
		click(main, "赤峰敖汉旗小米 2.5kg");
		final GoodDetailActivity detail = next(GoodDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(root(detail), "联系买家") != null;
			}
		});
		return detail;
	}

	protected static WebView tabWebView(MainActivity main, Class<?> tab) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return find(f.getView(), WebView.class);
			}
		}
		throw new AssertionError("no web page shown");
	}

	protected static View findHint(View v, String hint) {
		if (v instanceof TextView && hint.equals(String.valueOf(((TextView) v).getHint()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findHint(((ViewGroup) v).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View findImage(View v, int drawable) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findImage(((ViewGroup) v).getChildAt(i), drawable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
