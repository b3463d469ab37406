/*
 * Drives the app's account screens end to end under Robolectric, against a test server whose
 * `server.store` the tests read and edit while holding its lock. Each test registers or creates
 * users through the server, launches screens, types into fields found by hint and taps views found
 * by their text. It then checks toasts, the pager's tab, the logged-in user in `MYunUserDataCache`
 * and the stored records. Before the next screen is taken, the screen that started it is paused
 * and stopped. `back` then restarts the screen underneath, hands it the child's result and resumes
 * it, in the order a device would. Private helpers read private fields by reflection and search
 * view trees for clickable text.
 */
package com.obvitra.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.AppTest;
import com.obvitra.activity.AboutMineActivity;
import com.obvitra.activity.BindPhoneNumberActivity;
import com.obvitra.activity.BindPhoneWXActivity;
import com.obvitra.activity.BindSuccessActivity;
import com.obvitra.activity.LoginActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.activity.ModifyPasswordActivity;
import com.obvitra.activity.MyMsgActivity;
import com.obvitra.activity.PersonActivity;
import com.obvitra.activity.PhoneYanzhengActivity;
import com.obvitra.activity.RegisterActivity;
import com.obvitra.activity.RegisterSuccessActivity;
import com.obvitra.activity.SetUpActivity;
import com.obvitra.activity.SetupPwdActivity;
import com.obvitra.activity.SuggestionsActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.model.UserModel;

import kankan.wheel.widget.WheelView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs J23-J30, J36, J41, J42 and 设置 → 清除缓存, from the app's start. */
public class AccountTest extends AppTest {

	/** J23: every guarded place asks for a login; a wrong password shows the server's word; the wanted tab opens. */
	@Test
	public void logInFromTheGuardedPlaces() throws Exception {
		// Two separate accounts: `a` goes through the wrong-then-right password path from the view
		// tagged m-3, and `b` logs in from m-1, where the page URL must end with b's number.
		UserModel a = registerUser("13500000231", "pass0231");
		UserModel b = registerUser("13500000232", "pass0232");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((View) ((View) field(field(main, "mHomeFragment"), "tv_weixin")).getParent()).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With no user logged in, the views tagged m-2 and m-3 are guarded as well, so each click
		// must also start `LoginActivity`.
		root(main).findViewWithTag("m-2").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		root(main).findViewWithTag("m-3").performClick();
		// The refused login leaves the same login screen open, so the password is retyped into
		// that instance and submitted again.
		LoginActivity login = logIn(controller, "13500000231", "wrong");
		waitToast("密码错误");
		type(login, "请输入密码", "pass0231");
		tap(login, "登录");
		// Only after `back` has restarted main and handed it the login result can the page chosen
		// by the guarded tap be checked.
		back(controller, login);
		assertEquals(a.getCustomerNo(), MYunUserDataCache.getInstance().getUser().getCustomerNo());
		// No stored value in the "xhq_new_user_data" preferences may equal the plain password.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("xhq_new_user_data", 0).getAll().containsValue("pass0231"));
		// Item 3 is the page that the tap on m-3 asked for.
		assertEquals(3, pager(main).getCurrentItem());
		waitShown(main, a.getName());

		// Logging out through the cache, with no UI, makes m-1 guarded again for the second login.
		MYunUserDataCache.getInstance().loginOut();
		root(main).findViewWithTag("m-1").performClick();
		back(controller, logIn(controller, "13500000232", "pass0232"));
		assertEquals(1, pager(main).getCurrentItem());
		// The URL is the failure message, so a mismatch shows it in full. The test requires its
		// uid value to be b's customer number.
		assertTrue(url(main), url(main).endsWith("uid=" + b.getCustomerNo()));
	}

	/** J24: WeChat sign-in registers an unknown account, which binds a phone; the next sign-in logs it in. */
	@Test
	public void signInWithWeChat() throws Exception {
		// The WeChat stand-in answers every sign-in with one identity, which another test may have registered.
		synchronized (server.store) {
			// Drops any earlier account for `WX_UNION_ID`, so this sign-in takes the
			// unknown-account path and registers afresh.
			server.store.users.remove(server.store.userByWeixin(WX_UNION_ID));
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		root(controller.get()).findViewWithTag("m-3").performClick();
		// Main is stopped before the login screen is taken, as when one screen covers another.
		controller.pause().stop();
		LoginActivity login = next(LoginActivity.class);
		tap(login, "微信登录");
		back(controller, login);
		// The WeChat sign-in has already logged the new account in. Its number is kept to check
		// the bind and the second sign-in against it.
		int wechatUser = MYunUserDataCache.getInstance().getUser().getCustomerNo();
		assertEquals(3, pager(controller.get()).getCurrentItem());
		BindPhoneWXActivity bind = next(BindPhoneWXActivity.class);
		type(bind, "请输入手机号", "13500000241");
		tap(bind, "发送");
		// The code is read from `smsCodes` only after `codeSent` sees it, so the field never
		// receives a code that is not there yet.
		waitFor(codeSent("13500000241"));
		type(bind, "请输入验证码", server.store.smsCodes.get("13500000241"));
		type(bind, "请输入密码", "pass0241");
		type(bind, "重复密码", "pass0241");
		tap(bind, "立即绑定");
		// The first bind attempt has no hometown or city, so it is refused with this toast.
		// Confirming each popup without turning its wheel fills both with the default entry.
		assertEquals("请选择故乡所在省市", toast());
		click(bind, "故乡");
		popupTap("确定");
		click(bind, "现居地");
		popupTap("确定");
		tap(bind, "立即绑定");
		waitFinished(bind);
		assertEquals("绑定手机成功", toast());
		// The phone lands on the WeChat account's own record, so binding updates that account
		// rather than creating another.
		assertEquals("13500000241", server.store.user(wechatUser).get("CellPhoneNo").getAsString());

		MYunUserDataCache.getInstance().loginOut();
		root(controller.get()).findViewWithTag("m-3").performClick();
		controller.pause().stop();
		login = next(LoginActivity.class);
		tap(login, "微信登录");
		back(controller, login);
		assertEquals(wechatUser, MYunUserDataCache.getInstance().getUser().getCustomerNo());
		assertEquals(3, pager(controller.get()).getCurrentItem());
		// The second sign-in finds the account already bound, so no further screen is started.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** J25: register from the login screen; a registered phone is recognised; the new user is logged in. */
	@Test
	public void register() throws Exception {
		// The 251 phone is registered first so that the register screen recognises it.
		registerUser("13500000251", "pass0251");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		root(controller.get()).findViewWithTag("m-3").performClick();
		controller.pause().stop();
		// The login screen is built from the intent main started and kept as a controller, so
		// `back(login, register)` can restart it later.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		tap(login.get(), "注册");
		login.pause().stop();
		RegisterActivity register = next(RegisterActivity.class);
		type(register, "请输入手机号", "13500000251");
		// A known phone shows "马上登录". Clearing the field and typing an unknown number must hide it
		// again.
		waitShown(register, "马上登录");
		type(register, "请输入手机号", "");
		type(register, "请输入手机号", "13500000252");
		assertTrue(!texts(root(register)).contains("马上登录"));
		tap(register, "发送");
		waitFor(codeSent("13500000252"));
		type(register, "请输入验证码", server.store.smsCodes.get("13500000252"));
		// "short" has 5 characters, below the 8-16 rule, so the form shows the rule text instead
		// of submitting.
		type(register, "请输入密码", "short");
		type(register, "重复密码", "short");
		tap(register, "注册");
		assertTrue(texts(root(register)).contains("*8-16位数字、大小写字母或符号组合"));
		type(register, "请输入密码", "pass0252");
		type(register, "重复密码", "pass0252");
		click(register, "故乡");
		popupTap("确定");
		click(register, "现居地");
		popupTap("确定");
		tap(register, "注册");
		// Register finishes back to the login screen, which then finishes back to main.
		back(login, register);
		assertEquals("注册成功", toast());
		next(RegisterSuccessActivity.class);
		back(controller, login.get());
		assertEquals("13500000252", MYunUserDataCache.getInstance().getUser().getCellPhoneNo());
		assertEquals(3, pager(controller.get()).getCurrentItem());
		// The hometown is the default entry, confirmed with "确定" while the wheels were left
		// untouched.
		waitShown(controller.get(), "我的家乡 : 内蒙古自治区-呼和浩特市");
	}

	/** J26: log out from 设置 after confirming; Home opens and Mine is cleared. */
	@Test
	public void logOut() throws Exception {
		UserModel user = registerUser("13500000261", "pass0261");
		signIn(user);
		MainActivity main = launch(MainActivity.class);
		// The name is checked on main's tree while 设置 is open, so opening Mine has already filled
		// the profile.
		SetUpActivity setUp = openSetUp(main);
		assertTrue(texts(root(main)).contains(user.getName()));
		click(setUp, "退出");
		View confirm = dialog();
		assertTrue(texts(confirm).contains("您确定要退出当前账号吗?"));
		// The dialog's confirm view carries the tag "confirm".
		confirm.findViewWithTag("confirm").performClick();
		assertEquals("退出登录成功", toast());
		assertTrue(setUp.isFinishing() && !MYunUserDataCache.getInstance().isLogin());
		// Logging out returns the pager to Home, item 0.
		assertEquals(0, pager(main).getCurrentItem());
		Object mine = field(main, "mMineFragment");
		// Mine's name is emptied, and the hometown falls back to its bare label.
		assertEquals("", ((TextView) field(mine, "tv_name")).getText().toString());
		assertEquals("我的家乡 : ", ((TextView) field(mine, "tv_hometown")).getText().toString());
	}

	/** J27: edit the profile, with a head picture cropped, uploaded through the OSS client and saved. */
	@Test
	public void editTheProfile() throws Exception {
		// A WeChat-made user starts with no hometown or city, so the profile edits below are new
		// values.
		UserModel user = weChatUser("wx-13500000-27");
		signIn(user);
		MainActivity main = launch(MainActivity.class);
		click(openSetUp(main), "个人资料");
		PersonActivity person = next(PersonActivity.class);
		((EditText) root(person).findViewWithTag("edit")).setText("乡亲二七");
		click(person, "性别");
		// Wheel entry 1 is chosen here and is later stored as Sex 2.
		find(popup().getContentView(), WheelView.class).setCurrentItem(1);
		popupTap("确定");
		click(person, "故乡");
		popupTap("确定");
		click(person, "现居地");
		popupTap("确定");

		click(person, "头像");
		popupTap("相册");
		// The album pick is answered with a content URI, and the profile screen then starts a crop
		// request for a result.
		Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/27")));
		Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
		// The crop's output file is the URI in `EXTRA_OUTPUT`. The test writes a green 160×160
		// JPEG there and answers the crop with no data, so the screen must read that file.
		File picture = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, null);
		// Upload finishes asynchronously. Polling `urlString` until it holds "headPicture" makes
		// sure 保存 sends the uploaded address.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return String.valueOf(field(person, "urlString")).contains("headPicture");
			}
		});
		tap(person, "保存");
		waitToast("保存成功");

		String head;
		synchronized (server.store) {
			// All store reads happen inside the lock, and `head` is copied out for the HTTP check
			// below.
			JsonObject saved = server.store.user(user.getCustomerNo());
			head = saved.get("HeadPicture").getAsString();
			assertEquals("乡亲二七", saved.get("Name").getAsString());
			assertEquals(2, saved.get("Sex").getAsInt());
			assertEquals("内蒙古自治区-呼和浩特市", saved.get("PCDDescription").getAsString());
		}
		// Fetches the saved head URL over HTTP. The status must be 200, with the URL as the
		// message, and the bytes must equal the file written above.
		Response served = new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute();
		assertEquals(head, 200, served.code());
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), served.body().bytes()));
		waitShown(main, "乡亲二七");
		assertTrue(texts(root(main)).contains("现居城市 : 内蒙古自治区-呼和浩特市"));
	}

	/** J27: the album's answer reaching the profile screen after it was recreated (without its picture popup). */
	@Test
	public void pickAPictureAcrossARecreate() throws Exception {
		signIn(weChatUser("wx-13500000-22"));
		// A controller is kept so that `recreate()` can rebuild the screen between the pick and
		// its result.
		ActivityController<PersonActivity> person = Robolectric.buildActivity(PersonActivity.class).setup();
		click(person.get(), "头像");
		popupTap("相册");
		Intent pick = shadowOf(person.get()).getNextStartedActivityForResult().intent;
		person.recreate();
		// The result reaches the new instance, which never opened the picture popup. The test only
		// requires that instance to stay open showing 个人资料.
		shadowOf(person.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/22")));
		assertTrue(!person.get().isFinishing() && texts(root(person.get())).contains("个人资料"));
	}

	/** J28: bind a phone from the profile; the bind screens leave the back stack (G2). */
	@Test
	public void bindAPhone() throws Exception {
		UserModel user = weChatUser("wx-13500000-28");
		signIn(user);
		click(openSetUp(launch(MainActivity.class)), "个人资料");
		click(next(PersonActivity.class), "绑定");
		BindPhoneNumberActivity phone = next(BindPhoneNumberActivity.class);
		// Ten digits: the number is refused with a toast, and the screen stays put.
		type(phone, "请输入手机号码", "1350000028");
		tap(phone, "下一步");
		assertEquals("请输入正确的手机号！", toast());
		type(phone, "请输入手机号码", "13500000281");
		tap(phone, "下一步");
		PhoneYanzhengActivity code = next(PhoneYanzhengActivity.class);
		tap(code, "发送");
		waitFor(codeSent("13500000281"));
		type(code, "请输入验证码", server.store.smsCodes.get("13500000281"));
		type(code, "请设置登录密码", "pass0281");
		type(code, "重复登录密码", "pass0281");
		tap(code, "完成");
		waitToast("绑定手机成功!");
		// Both bind screens finishing is what keeps them off the back stack.
		assertTrue(code.isFinishing() && phone.isFinishing());
		assertEquals("13500000281", MYunUserDataCache.getInstance().getUser().getCellPhoneNo());
		synchronized (server.store) {
			assertEquals("pass0281", server.store.userByPhone("13500000281").get("Password").getAsString());
		}
		next(BindSuccessActivity.class);
		// Main-looper time advances six seconds, after which `MainActivity` must have been
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		next(MainActivity.class);
	}

	/** J29: change the login password in 设置; a wrong old password is refused; the new one logs in. */
	@Test
	public void changeThePassword() throws Exception {
		UserModel user = registerUser("13500000291", "pass0291");
		signIn(user);
		ModifyPasswordActivity modify = openModifyPassword();
		// Three attempts follow. First the repeated password differs and is refused locally. Then
		// the old password is wrong, a refusal that comes from the server, hence `waitToast`.
		// Finally all fields are right.
		type(modify, "请输入原密码", "wrong0291");
		type(modify, "请输入新密码", "newpass291");
		type(modify, "请重复新密码", "newpass29x");
		tap(modify, "完成");
		assertEquals("两次输入密码不一致", toast());
		type(modify, "请重复新密码", "newpass291");
		tap(modify, "完成");
		waitToast("密码错误");
		type(modify, "请输入原密码", "pass0291");
		tap(modify, "完成");
		waitFinished(modify);
		assertEquals("修改成功", toast());
		assertLogsIn(user, "newpass291");
	}

	/** J30: reset the password with an SMS code; the new one logs in. */
	@Test
	public void resetThePassword() throws Exception {
		UserModel user = registerUser("13500000301", "pass0301");
		signIn(user);
		// No phone is typed on the reset screen, so the code must go to the bound phone
		// 13500000301.
		tap(openModifyPassword(), "忘记原密码？使用绑定手机修改");
		SetupPwdActivity reset = next(SetupPwdActivity.class);
		tap(reset, "发送");
		waitFor(codeSent("13500000301"));
		type(reset, "请输入验证码", server.store.smsCodes.get("13500000301"));
		type(reset, "请设置密码", "short");
		type(reset, "重复密码", "short");
		tap(reset, "完成");
		// "short" has 5 characters, fewer than 8.
		assertEquals("密码不能少于8位！", toast());
		type(reset, "请设置密码", "newpass301");
		type(reset, "重复密码", "newpass301");
		tap(reset, "完成");
		waitFinished(reset);
		assertEquals("设置成功", toast());
		assertLogsIn(user, "newpass301");
	}

	/** J36: read a notice; it opens, is marked read, and the badges on Home and Mine go down. */
	@Test
	public void readANotice() throws Exception {
		UserModel user = registerUser("13500000361", "pass0361");
		signIn(user);
		MainActivity main = launch(MainActivity.class);
		TextView homeBadge = (TextView) field(field(main, "mHomeFragment"), "tv_weixin");
		// A new user starts with two unread notices, and both badges show 2.
		waitShown(main, "2");
		assertEquals("2", homeBadge.getText().toString());
		// The Mine badge is read after `mine(main)` opens that tab.
		mine(main);
		TextView mineBadge = (TextView) field(field(main, "mMineFragment"), "tv_weixin");
		assertEquals("2", mineBadge.getText().toString());

		((View) homeBadge.getParent()).performClick();
		MyMsgActivity messages = next(MyMsgActivity.class);
		waitShown(messages, "欢迎加入乡货圈");
		// Reading one notice must drop both badges to 1 and the server's unread count to 1.
		click(messages, "新人礼包已到账");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(homeBadge.getText().toString());
			}
		});
		assertEquals("1", mineBadge.getText().toString());
		PopupWindow popup = popup();
		assertTrue(popup.isShowing() && texts(popup.getContentView()).contains("已向您的钱包存入 20 个乡货币，下单时可直接抵扣。"));
		synchronized (server.store) {
			assertEquals(1, server.store.unreadCount(user.getCustomerNo()));
		}
	}

	/** J41: send feedback from the Mine grid; empty fields are refused; the server holds it. */
	@Test
	public void sendFeedback() throws Exception {
		UserModel user = registerUser("13500000411", "pass0411");
		signIn(user);
		// The grid cell at index 6 is the one that opens `SuggestionsActivity`.
		mineCell(mine(), 6).performClick();
		SuggestionsActivity feedback = next(SuggestionsActivity.class);
		type(feedback, "请输入你想告诉我们的", "小米很好吃，希望多些杂粮。");
		// With the contact field still empty, the submission is refused.
		tap(feedback, "提交");
		assertEquals("请正确填写内容", toast());
		type(feedback, "手机号或邮箱", "13500000411");
		tap(feedback, "提交");
		waitToast("提交成功");
		synchronized (server.store) {
			// The newest suggestion is the list's last element.
			JsonObject saved = server.store.suggestions.get(server.store.suggestions.size() - 1);
			assertEquals(user.getCustomerNo(), saved.get("CustomerSysNo").getAsInt());
			assertEquals("小米很好吃，希望多些杂粮。", saved.get("SuggestionContent").getAsString());
			assertEquals("13500000411", saved.get("ContactWay").getAsString());
		}
	}

	/** J42: 关于我们 shows the version, and its agreement row opens the service agreement page. */
	@Test
	public void readAboutAndTheAgreement() throws Exception {
		signIn(registerUser("13500000421", "pass0421"));
		click(openSetUp(launch(MainActivity.class)), "关于我们");
		AboutMineActivity about = next(AboutMineActivity.class);
		// The screen must show the version text exactly as "版本号1.0".
		assertTrue(texts(root(about)).contains("版本号1.0"));
		click(about, "乡货圈用户许可及服务协议");
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals("http://shop.example/page/intro/service-agreement.html", url(page));
	}

	/** 设置 → 清除缓存 empties the image loader's memory and disk caches. */
	@Test
	public void clearTheCache() throws Exception {
		signIn(registerUser("13500000431", "pass0431"));
		SetUpActivity setUp = openSetUp(launch(MainActivity.class));
		ImageLoader images = ImageLoader.getInstance();
		// An 8×8 bitmap is put in both caches under one key, and the disk file is checked first,
		// so that clearing is observable.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		images.getMemoryCache().put("http://static.example/a.png", picture);
		images.getDiskCache().save("http://static.example/a.png", picture);
		assertTrue(images.getDiskCache().get("http://static.example/a.png").exists());
		click(setUp, "清除缓存");
		assertTrue(images.getMemoryCache().keys().isEmpty());
		File onDisk = images.getDiskCache().get("http://static.example/a.png");
		// After clearing, the disk cache may return null or a file that no longer exists. Either
		// is accepted.
		assertTrue(onDisk == null || !onDisk.exists());
	}

	// ---------------------------------------------------------------------------------------- helpers

	/** A user as WeChat sign-in creates one, through the server's API: no phone, hometown or city yet. */
	private static UserModel weChatUser(String unionId) throws Exception {
		// The request JSON is spliced from strings, so `unionId` must hold no quotes or
		// backslashes. The id is sent as both `WeixinUniqueID` and `CellPhoneNo`, with an empty
		// password.
		JSONObject answer = new JSONObject(api("customer/registerbywechat", "{\"WeixinUniqueID\":\"" + unionId
				+ "\",\"CellPhoneNo\":\"" + unionId + "\",\"Name\":\"微信" + unionId + "\",\"LoginPassword\":\"\"}"));
		// The whole answer is the failure message. `Body` is itself a JSON string, parsed into
		// `UserModel`.
		assertTrue(answer.toString(), answer.getBoolean("IsSuc"));
		return new Gson().fromJson(answer.getString("Body"), UserModel.class);
	}

	/** Main → Mine → 设置. */
	private static SetUpActivity openSetUp(MainActivity main) throws Exception {
		click(mine(main), "设置");
		return next(SetUpActivity.class);
	}

	/** Main → Mine → 设置 → 修改登录密码. */
	private static ModifyPasswordActivity openModifyPassword() throws Exception {
		click(openSetUp(launch(MainActivity.class)), "修改登录密码");
		return next(ModifyPasswordActivity.class);
	}

	/** Logs out, then logs the user in on the login screen with this password. */
	private static void assertLogsIn(UserModel user, String password) throws Exception {
		// Logging out first means the login screen really checks the password. Success is judged
		// by the customer number now in the cache.
		MYunUserDataCache.getInstance().loginOut();
		LoginActivity login = launch(LoginActivity.class);
		type(login, "请输入手机号", user.getCellPhoneNo());
		type(login, "请输入密码", password);
		tap(login, "登录");
		waitFinished(login);
		assertEquals(user.getCustomerNo(), MYunUserDataCache.getInstance().getUser().getCustomerNo());
	}

	/** The one WeChat identity the WeChat stand-in answers every sign-in with. */
	private static final String WX_UNION_ID = "wx_union_standin_0001";

	/** Taps the view showing the text in the popup window shown last. */
	private static void popupTap(String text) {
		View content = popup().getContentView();
		// The search covers only the content view of the popup returned by `popup()`.
		View v = clickable(content, text);
		assertNotNull("no " + text + " in " + texts(content), v);
		v.performClick();
	}

	/**
	 * Finds the field by its hint in the screen's tree. `setText` replaces the content, so typing
	 * "" clears the field.
	 */
	private static void type(Activity a, String hint, String text) {
		TextView e = findHint(root(a), hint);
		assertNotNull("no field " + hint, e);
		e.setText(text);
	}

	/** Taps the view showing the text that takes taps itself (a header title may show the same text), else click(). */
	private static void tap(Activity a, String text) {
		View v = clickable(root(a), text);
		if (v == null) {
			// This fallback is taken when no visible TextView with exactly this text has its own
			// click listener.
			click(a, text);
		} else {
			v.performClick();
		}
	}

	/**
	 * A depth-first search in child order that returns the first visible TextView with a click
	 * listener and exactly this text, or null when there is none.
	 */
	private static View clickable(View v, String text) {
		if (v instanceof android.widget.TextView && v.isShown() && v.hasOnClickListeners()
				&& text.equals(((android.widget.TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = clickable(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the login screen the front screen has just started (the screen underneath stops, as on a phone)
	 * and logs in there.
	 */
	private static LoginActivity logIn(ActivityController<?> under, String phone, String password) throws Exception {
		// The screen underneath is paused and stopped before `next`, as when one screen covers
		// another.
		under.pause().stop();
		LoginActivity login = next(LoginActivity.class);
		type(login, "请输入手机号", phone);
		type(login, "请输入密码", password);
		tap(login, "登录");
		return login;
	}

	/** Waits for the child screen to close, then brings the screen underneath back with its result. */
	private static void back(ActivityController<?> under, Activity child) throws Exception {
		// The order is: child finished, underneath restarted, result handed back, then resumed.
		// This way the result arrives before `onResume`, as on a device.
		waitFinished(child);
		under.restart();
		handBack(under.get(), child);
		under.resume();
	}

	private static ViewPager pager(MainActivity main) {
		// The pager is looked up by id 1 << 12, which is 4096. The cast fails if the view with
		// that id is not a `ViewPager`.
		return (ViewPager) main.findViewById(1 << 12);
	}

	private static Object field(Object o, String name) throws Exception {
		// `getDeclaredField` searches only the runtime class, not its superclasses, and throws
		// `NoSuchFieldException` otherwise. `setAccessible` lets private fields be read.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Whether the server has sent the phone a code it has not used yet. */
	private static Callable<Boolean> codeSent(final String phone) {
		// Each poll re-reads `smsCodes` under the store's lock, and becomes true once the phone
		// has a key there.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server.store) {
					return server.store.smsCodes.containsKey(phone);
				}
			}
		};
	}
}
