package com.obvitra;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pgyersdk.update.PgyUpdateManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one replacement shop server per test JVM, the app's settings pointed at
 * it, a 1080x1920 screen, and helpers to wait for answers and to find views by their text.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ShopServer.start(0);
		}
		String base = "http://127.0.0.1:" + server.port();
		com.obvitra.config.Config.apiHost = base;
		com.obvitra.config.Config.endpoint = base;
		PgyUpdateManager.checkUrl = base + "/update/latest";
	}

	/**
	 * Robolectric gives each test a fresh application, but the app's own singletons live on in
	 * static fields; they are cleared so no test sees another's user, screens or looper.
	 */
	@Before
	public void resetSingletons() throws Exception {
		String[][] fields = {
				{"com.obvitra.Base", "instance"}, {"com.obvitra.Base", "showingLoad"},
				{"com.obvitra.activity.MainActivity", "instance"}, {"com.obvitra.activity.MainActivity", "isExit"},
				{"com.obvitra.cache.MYunUserDataCache", "instance"}, {"com.obvitra.cache.MYunAddressDataCache", "instance"},
				{"com.obvitra.observer.JEventSubject", "instance"}, {"com.obvitra.net.OKHttpUtil", "instance"}};
		for (String[] f : fields) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, f[1].equals("isExit") ? Boolean.FALSE : null);
		}
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Every TextView text under the view, in drawing order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first shown view whose text is exactly this one, or null. */
	protected static TextView findText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of this type under v, depth first, or null. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}
}
