package com.obvitra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.fragment.MineFragment;
import com.obvitra.model.UserModel;
import com.obvitra.net.OKHttpUtil;
import com.obvitra.view.CategoryView;
import com.pgyersdk.update.PgyUpdateManager;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one replacement shop server per test JVM, the app's settings pointed at
 * it, a 1080x1920 screen, and the helpers the job tests share: waiting for answers, finding and
 * tapping views by their text, reaching the common screens (a product's detail, Mine) and setting
 * up users and addresses through the server's API.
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

	/** Waits until the screen shows every one of these texts. */
	protected static void waitShown(final Activity a, final String... wanted) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return texts(root(a)).containsAll(Arrays.asList(wanted));
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("not all of " + Arrays.toString(wanted) + " in " + texts(root(a)));
		}
	}

	/** Waits until the list holds this many rows besides its header and footer rows. */
	protected static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	/** Waits until the screen is finishing. */
	protected static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Waits until the toast shown last says this text. */
	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The screen's window content. */
	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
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

	/** The first view under v, depth first, that matches, or null. */
	private static View first(View v, Predicate<View> match) {
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = first(((ViewGroup) v).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view whose text is exactly this one, or null. */
	protected static TextView findText(View v, final String text) {
		return (TextView) first(v, new Predicate<View>() {
			@Override
			public boolean test(View w) {
				return w instanceof TextView && w.isShown() && text.equals(((TextView) w).getText().toString());
			}
		});
	}

	/** The first text view under v (an edit field, say) with this hint, or null. */
	protected static TextView findHint(View v, final String hint) {
		return (TextView) first(v, new Predicate<View>() {
			@Override
			public boolean test(View w) {
				return w instanceof TextView && hint.equals(String.valueOf(((TextView) w).getHint()));
			}
		});
	}

	/** The first image view under v showing this drawable resource, or null. */
	protected static View findImage(View v, final int drawable) {
		return first(v, new Predicate<View>() {
			@Override
			public boolean test(View w) {
				return w instanceof ImageView && ((ImageView) w).getDrawable() != null
						&& shadowOf(((ImageView) w).getDrawable()).getCreatedFromResId() == drawable;
			}
		});
	}

	/** The first view of this type under v, depth first, or null. */
	protected static <T extends View> T find(View v, final Class<T> type) {
		return type.cast(first(v, new Predicate<View>() {
			@Override
			public boolean test(View w) {
				return type.isInstance(w);
			}
		}));
	}

	/** Every view of this type under v, depth first (not looking inside one found). */
	protected static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	/** The address the screen's (first) web view loaded last. */
	protected static String url(Activity a) {
		return shadowOf(find(root(a), WebView.class)).getLastLoadedUrl();
	}

	/** The text of the toast shown last, or null. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The popup window shown last. */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The window content of the dialog shown last. */
	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The icons of the screen's category bar (0 is "all"). */
	protected static ViewGroup categories(Activity a) {
		return (ViewGroup) find(find(root(a), CategoryView.class), HorizontalScrollView.class).getChildAt(0);
	}

	/** The view of Main's tab (its fragment) of this type. */
	protected static View tab(MainActivity main, Class<?> type) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	/** Creates the screen of this type and takes it to resumed and visible. */
	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Robolectric records the screens the app starts without creating them: this waits until one is
	 * recorded (the app may start it only after a server's answer), then creates it, which must be of
	 * the expected type, with the app's own intent.
	 */
	protected static <T extends Activity> T next(Class<T> expected) throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		if (app.peekNextStartedActivity() == null) {
			try {
				waitFor(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						return app.peekNextStartedActivity() != null;
					}
				});
			} catch (AssertionError e) {
				throw new AssertionError("no screen was started");
			}
		}
		Intent intent = app.getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands a finished screen's result to the screen that started it for one. */
	protected static void handBack(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the view showing this text, or its nearest ancestor that takes taps. */
	protected static void click(Activity a, String text) {
		click(root(a), text);
	}

	/** Taps the view under scope showing this text, or its nearest ancestor that takes taps. */
	protected static void click(View scope, String text) {
		View v = findText(scope, text);
		assertNotNull("no view shows " + text + " in " + texts(scope), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Home, once its first answer has arrived: the list gets its adapter only then, and with it the
	 * header (banner, tiles, category bar) and the 7 product rows.
	 */
	protected static MainActivity home() throws Exception {
		MainActivity main = launch(MainActivity.class);
		waitRows(find(root(main), ListView.class), 7);
		return main;
	}

	/** Home → the product's row (row counts the product rows, 0 the first) → its detail, loaded. */
	protected static GoodDetailActivity openProduct(final String name, final int row) throws Exception {
		final MainActivity main = launch(MainActivity.class);
		final ListView list = find(root(main), ListView.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.setSelection(list.getHeaderViewsCount() + row);
				return findText(root(main), name) != null;
			}
		});
		click(main, name);
		GoodDetailActivity detail = next(GoodDetailActivity.class);
		// The bottom bar is built last, once the product has arrived.
		waitShown(detail, "优品汇");
		return detail;
	}

	/** Main, launched, with the Mine tab shown (the user must be signed in). */
	protected static MainActivity mine() throws Exception {
		return mine(launch(MainActivity.class));
	}

	/** Taps Main's Mine tab (the user must be signed in) and waits until it shows 设置. */
	protected static MainActivity mine(MainActivity main) throws Exception {
		root(main).findViewWithTag("m-3").performClick();
		waitShown(main, "设置");
		return main;
	}

	/** Cell i of Mine's grid (the row after the header: 0 is the wallet), once laid out. */
	protected static View mineCell(MainActivity main, final int i) throws Exception {
		final GridView grid = find(tab(main, MineFragment.class), GridView.class);
		final View[] cell = new View[1];
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					for (int c = 0; c < grid.getChildCount(); c++) {
						if (grid.getPositionForView(grid.getChildAt(c)) == grid.getNumColumns() + i) {
							cell[0] = grid.getChildAt(c);
						}
					}
					return cell[0] != null;
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no cell " + i);
		}
		return cell[0];
	}

	/** Posts the body to the server's API at this path, in the app's envelope, and returns the answer. */
	protected static String api(String path, String body) throws Exception {
		String envelope = "{\"PageInfo\":{\"Page\":0,\"Size\":20},\"Header\":{\"DeviceID\":1,\"Name\":\"customer\",\"UserID\":1},\"Body\":" + body + "}";
		Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/" + path)
				.post(new FormBody.Builder().add("", envelope).build()).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}

	/**
	 * The app's next request to this API path (say "order/orderforpintuan") gets this answer in
	 * place of the server's: a reply the server never gives, for the app's error paths.
	 */
	protected static void answerOnce(final String path, final String json) throws Exception {
		Field field = OKHttpUtil.class.getDeclaredField("mOkHttpClient");
		field.setAccessible(true);
		OkHttpClient client = (OkHttpClient) field.get(OKHttpUtil.getInstance());
		final AtomicBoolean used = new AtomicBoolean();
		field.set(OKHttpUtil.getInstance(), client.newBuilder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				if (!request.url().encodedPath().equalsIgnoreCase("/api/" + path) || used.getAndSet(true)) {
					return chain.proceed(request);
				}
				return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
						.body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
			}
		}).build());
	}

	/** Registers a user on the server as the app does (SMS code, then registerbymobile). */
	protected static UserModel registerUser(String phone, String password) throws Exception {
		api("sms/send", "{\"PszMobis\":\"" + phone + "\",\"SMSType\":4}");
		String code = server.store.smsCodes.get(phone);
		String body = "{\"CellPhoneNo\":\"" + phone + "\",\"Name\":\"" + phone + "\",\"LoginPassword\":\"" + password
				+ "\",\"Code\":\"" + code + "\",\"PCDCode\":\"150000-150400\",\"PCDDescription\":\"内蒙古自治区-赤峰市\",\"ContractAddress\":\"浙江省-杭州市\"}";
		JSONObject answer = new JSONObject(api("customer/registerbymobile", body));
		assertTrue(answer.toString(), answer.getBoolean("IsSuc"));
		return new Gson().fromJson(answer.getString("Body"), UserModel.class);
	}

	/** Puts the user in the app's login cache, as a login does, before any screen opens. */
	protected static void signIn(UserModel user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("xhq_new_user_data", 0).edit()
				.putString("userkey", new Gson().toJson(user)).commit();
	}

	/** The user with this phone, registered (password 12345678) unless the server knows the phone, signed in. */
	protected static UserModel signedIn(String phone) throws Exception {
		com.google.gson.JsonObject known;
		synchronized (server.store) {
			known = server.store.userByPhone(phone);
		}
		UserModel user = known != null ? new Gson().fromJson(known, UserModel.class) : registerUser(phone, "12345678");
		signIn(user);
		return user;
	}

	/** Adds an address for the user through the server's API (a user's first address is the default). */
	protected static void addAddress(UserModel user, String name, String phone, String code, String pcd, String street) throws Exception {
		JSONObject body = new JSONObject().put("SysNo", 0).put("CustomerNo", user.getCustomerNo()).put("ReceiverName", name)
				.put("ReceiverCellPhone", phone).put("ReceiverTel", phone).put("PCDCode", code).put("PCDDescription", pcd)
				.put("Address", street);
		String answer = api("receiver/operatorreceiveaddress", body.toString());
		assertTrue(answer, new JSONObject(answer).getBoolean("IsSuc"));
	}
}
