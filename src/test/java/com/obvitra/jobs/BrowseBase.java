package com.obvitra.jobs;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obvitra.AppTest;
import com.obvitra.model.UserModel;
import com.obvitra.view.CircleView;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browsing tests: lists, the banner, a pull and a user of this area's phone prefix. */
abstract class BrowseBase extends AppTest {

	/** Waits until the screen shows every one of these texts. */
	static void waitShown(final Activity a, final String... wanted) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return texts(root(a)).containsAll(java.util.Arrays.asList(wanted));
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("not all of " + java.util.Arrays.toString(wanted) + " in " + texts(root(a)));
		}
	}

	/** Waits until the list holds this many rows besides its header and footer rows. */
	static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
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

	/** Taps the banner's picture number i. */
	static void tapBanner(Activity a, int i) {
		ViewPager pager = find(find(root(a), CircleView.class), ViewPager.class);
		((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
	}

	/** A user registered on the server with this phone, signed in before the screens open. */
	static UserModel signedIn(String phone) throws Exception {
		com.google.gson.JsonObject known;
		synchronized (server.store) {
			known = server.store.userByPhone(phone);
		}
		UserModel user = known != null ? new Gson().fromJson(known, UserModel.class) : registerUser(phone, "12345678");
		signIn(user);
		return user;
	}
}
