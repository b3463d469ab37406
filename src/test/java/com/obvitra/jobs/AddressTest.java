package com.obvitra.jobs;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvitra.AppTest;
import com.obvitra.R;
import com.obvitra.activity.AddUpdateAddressActivity;
import com.obvitra.activity.AddressManagementActivity;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.SubmitOrderActivity;
import com.obvitra.model.UserModel;
import com.obvitra.view.SubmitAddressView;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32-J35 (地址管理 from Mine) and J20 (choosing the address at checkout). */
public class AddressTest extends AppTest {

	/** J32: Mine → 地址管理 → 新增地址; without a region the button stays grey and nothing is sent; the wheels pick it. */
	@Test
	public void addAnAddress() throws Exception {
		UserModel user = userWithAddresses("13400000001");
		final AddressManagementActivity list = openFromMine();
		click(list, "新增地址");
		AddUpdateAddressActivity form = next(AddUpdateAddressActivity.class);
		EditText[] fields = editTexts(form);
		fields[0].setText("李四");
		fields[1].setText("13400000009");
		fields[2].setText("人民路8号");
		int before = server.store.addresses.size();
		click(form, "完成");
		Thread.sleep(300);
		assertEquals(GREY, buttonColour(form));
		assertEquals(before, server.store.addresses.size());

		form.findViewById(R.id.addorupdateaddresspcd).performClick();
		View popup = popup().getContentView();
		final List<WheelView> wheels = all(popup, WheelView.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return wheels.get(0).getHeight() > 0;
			}
		});
		spin(wheels.get(0), 2);
		spin(wheels.get(1), 2);
		spin(wheels.get(2), 1);
		click(popup, "确定");
		assertEquals(GREEN, buttonColour(form));
		click(form, "完成");
		waitFinished(form);
		assertEquals("新增地址成功", toast());
		handBack(list, form);
		waitShown(list, "李四");
		List<String> screen = texts(root(list));
		assertTrue(screen.toString(), screen.indexOf("李四") < screen.indexOf("王五") && screen.contains("浙江省-温州市-龙湾区-人民路8号"));
		JSONObject added = new JSONObject(server.store.addressesOf(user.getCustomerNo()).get(2).toString());
		assertEquals("330000-330300-330303", added.getString("PCDCode"));
	}

	/** J33: 编辑 opens the form filled; a short phone sends nothing; "修改地址成功" and the list shows the change. */
	@Test
	public void editAnAddress() throws Exception {
		UserModel user = userWithAddresses("13400000002");
		final AddressManagementActivity list = openFromMine();
		click(row(list, "王五"), "编辑");
		AddUpdateAddressActivity form = next(AddUpdateAddressActivity.class);
		EditText[] fields = editTexts(form);
		assertEquals("王五", fields[0].getText().toString());
		assertEquals("13400000022", fields[1].getText().toString());
		assertTrue(texts(root(form)).contains("江苏省-南京市-玄武区"));
		fields[1].setText("1340000002");
		click(form, "完成");
		Thread.sleep(300);
		assertEquals(GREY, buttonColour(form));
		assertFalse(form.isFinishing());

		fields[1].setText("13400000023");
		fields[2].setText("中山路1号");
		click(form, "完成");
		waitFinished(form);
		assertEquals("修改地址成功", toast());
		handBack(list, form);
		waitShown(list, "江苏省-南京市-玄武区-中山路1号");
		assertTrue(texts(row(list, "王五")).contains("13400000023"));
		assertEquals(2, server.store.addressesOf(user.getCustomerNo()).size());
	}

	/** J34: 设为默认 on the second address; the list then has one 默认地址, on that row. */
	@Test
	public void setTheDefaultAddress() throws Exception {
		userWithAddresses("13400000003");
		final AddressManagementActivity list = openFromMine();
		assertTrue(texts(row(list, "张三")).contains("默认地址"));
		click(row(list, "王五"), "设为默认");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(row(list, "王五")).contains("默认地址");
			}
		});
		assertTrue(texts(row(list, "张三")).contains("设为默认"));
		assertEquals(1, Collections.frequency(texts(root(list)), "默认地址"));
	}

	/** J35: 删除 → "确定删除该地址吗？" → 确定: "删除成功" and the row is gone. */
	@Test
	public void deleteAnAddress() throws Exception {
		userWithAddresses("13400000004");
		final AddressManagementActivity list = openFromMine();
		click(row(list, "王五"), "删除");
		PopupWindow confirm = popup();
		assertTrue(texts(confirm.getContentView()).contains("确定删除该地址吗？"));
		click(confirm.getContentView(), "确定");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !texts(root(list)).contains("王五");
			}
		});
		assertEquals("删除成功", toast());
		assertTrue(texts(root(list)).contains("张三"));
	}

	/** J20: home → detail → 团购 → 确认订单's address block → 地址管理 (select mode) → a row: both tabs (拼团, 包团) show it. */
	@Test
	public void chooseTheAddressAtCheckout() throws Exception {
		userWithAddresses("13400000005");
		GoodDetailActivity detail = openProduct("赤峰敖汉旗小米 2.5kg", 0);
		root(detail).findViewWithTag("tg").performClick();
		final SubmitOrderActivity order = next(SubmitOrderActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<SubmitAddressView> forms = all(root(order), SubmitAddressView.class);
				return forms.size() == 2 && texts(forms.get(0)).contains("张三") && texts(forms.get(1)).contains("张三");
			}
		});
		all(root(order), SubmitAddressView.class).get(0).performClick();
		AddressManagementActivity list = next(AddressManagementActivity.class);
		waitShown(list, "王五");
		assertFalse(texts(root(list)).contains("删除"));
		row(list, "王五").performClick();
		assertTrue(list.isFinishing());
		for (SubmitAddressView form : all(root(order), SubmitAddressView.class)) {
			assertTrue(texts(form).toString(), texts(form).contains("王五") && texts(form).contains("江苏省-南京市-玄武区 长江路2号"));
		}
	}

	// ---------------------------------------------------------------- helpers

	private static final int GREY = 0xffbdbdbd;
	private static final int GREEN = 0xff3eaf2c;

	/** Colour of the form's 完成 button (grey until the form is valid). */
	private static int buttonColour(AddUpdateAddressActivity form) {
		View button = findText(root(form), "完成");
		return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	/** A new signed-in user with two addresses: 张三 (the first, so the default) and 王五. */
	private static UserModel userWithAddresses(String phone) throws Exception {
		UserModel user = signedIn(phone);
		addAddress(user, "张三", "13400000011", "150000-150400-150402", "内蒙古自治区-赤峰市-红山区", "新华路1号");
		addAddress(user, "王五", "13400000022", "320000-320100-320102", "江苏省-南京市-玄武区", "长江路2号");
		return user;
	}

	/** Main → Mine tab → grid cell 2, 地址管理 (item_3), with the list loaded. */
	private static AddressManagementActivity openFromMine() throws Exception {
		mineCell(mine(), 2).performClick();
		AddressManagementActivity list = next(AddressManagementActivity.class);
		waitShown(list, "王五");
		return list;
	}

	/** The address list's row showing this name. */
	private static View row(AddressManagementActivity list, String name) {
		ListView lv = find(root(list), ListView.class);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(name)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + name + " in " + texts(lv));
	}

	/** The form's fields: name, phone, detail. */
	private static EditText[] editTexts(android.app.Activity a) {
		return all(root(a), EditText.class).toArray(new EditText[0]);
	}

	/** Drags the wheel up by this many rows with a slow finger (no fling) and lets it settle. */
	private static void spin(WheelView wheel, int rows) {
		int row = wheel.getHeight() / 5;
		float y = wheel.getHeight() / 2f;
		float start = y - 2 * android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
		float[] ys = {y, start, start - rows * row, start - rows * row};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + 300 * i, actions[i], wheel.getWidth() / 2f, ys[i], 0);
			wheel.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
