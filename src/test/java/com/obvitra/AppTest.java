package com.obvitra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitra.model.UserModel;
import com.pgyersdk.update.PgyUpdateManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Robolectric records the screens the app starts without creating them: this creates the next
	 * one, which must be of the expected type, with the app's own intent.
	 */
	protected static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Taps the view showing this text, or its nearest ancestor that takes taps. */
	protected static void click(Activity a, String text) {
		View v = findText(root(a), text);
		assertNotNull("no view shows " + text + " in " + texts(root(a)), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers a user on the server as the app does (SMS code, then registerbymobile). */
	protected static UserModel registerUser(String phone, String password) throws Exception {
		post("sms/send", "{\"PszMobis\":\"" + phone + "\",\"SMSType\":4}");
		String code = server.store.smsCodes.get(phone);
		String body = "{\"CellPhoneNo\":\"" + phone + "\",\"Name\":\"" + phone + "\",\"LoginPassword\":\"" + password
				+ "\",\"Code\":\"" + code + "\",\"PCDCode\":\"150000-150400\",\"PCDDescription\":\"内蒙古自治区-赤峰市\",\"ContractAddress\":\"浙江省-杭州市\"}";
		JSONObject answer = new JSONObject(post("customer/registerbymobile", body));
		assertTrue(answer.toString(), answer.getBoolean("IsSuc"));
		return new Gson().fromJson(answer.getString("Body"), UserModel.class);
	}

	/** Puts the user in the app's login cache, as a login does, before any screen opens. */
	protected static void signIn(UserModel user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("xhq_new_user_data", 0).edit()
				.putString("userkey", new Gson().toJson(user)).commit();
	}

	private static String post(String path, String body) throws Exception {
		String envelope = "{\"PageInfo\":{\"Page\":0,\"Size\":20},\"Header\":{\"DeviceID\":1,\"Name\":\"customer\",\"UserID\":1},\"Body\":" + body + "}";
		Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/" + path)
				.post(new FormBody.Builder().add("", envelope).build()).build();
		Response response = new OkHttpClient().newCall(request).execute();
		return response.body().string();
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}
}
