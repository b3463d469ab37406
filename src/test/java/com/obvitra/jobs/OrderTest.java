/*
 * Drives the ordering flows end to end: buying alone, starting or buying out a group, joining a
 * group from its web page, applying for a one-yuan item, and paying an unpaid order. Each test
 * signs in a new user with one address and opens the order form from a product's detail or from a
 * web link. It changes quantities through the on-screen buttons and the number dialog, then pays.
 * It then checks the order, wallet, stock and group package in server.store under its lock, plus
 * the URL of the page that opens. PaidPayTask replaces PayTask.pay where a test needs Alipay to
 * report a paid order.
 */
package com.obvitra.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.obvitra.AppTest;
import com.obvitra.activity.GoodDetailActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.activity.OneYuanListActivity;
import com.obvitra.activity.PayOnLineActivity;
import com.obvitra.activity.SubmitOrderActivity;
import com.obvitra.activity.WebViewActivity;
import com.obvitra.model.UserModel;
import com.obvitra.view.OnGoingSpellItemView;
import com.obvitra.view.SubmitAddressView;
import com.obvitra.view.SubmitShapeView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J19, J21: ordering and paying, from the app's start against the replacement server. */
public class OrderTest extends AppTest {

	/** J15: buy 赤峰小米 alone; − / + / typed quantity (0 and an 11-digit one refused), half paid with 乡货币, the Alipay stand-in leaves it unpaid. */
	@Test
	public void buyAloneAndLeaveUnpaid() throws Exception {
		// The phone number is also used as the address's phone.
		UserModel user = userWithAddress("13300000001");
		SubmitOrderActivity submit = submitFrom(openProduct("赤峰敖汉旗小米 2.5kg", 0), "单独购买");
		// Stock is read once the form is open, so that exactly the ordered units can be checked as
		// taken.
		int stock = product(1).get("CanSales").getAsInt();

		click(submit, "+");
		click(submit, "+");
		click(submit, "-");
		// A net single step up must leave the quantity at 2.
		assertEquals("2", qty(submit));
		// Tapping the shown quantity opens the number dialog that type() fills.
		click(submit, "2");
		type("0");
		assertEquals("购买数量不能为0", toast());
		// The 11-digit value is larger than any int (2,147,483,647). The form answers with the
		// maximum-quantity toast and keeps the old value.
		type("99999999999");
		assertEquals("超出最大购买数量", toast());
		type("3");
		assertEquals("3", qty(submit));
		// 117.00 is 3 units at 39.00 each.
		assertTrue(texts(root(submit)).contains("小计  ¥ 117.00"));
		// Tapping the balance line applies the user's 20.00 of 乡货币. It is then recorded as
		// XiangHuoBiAmount, and the wallet drops to 0 even though the order stays unpaid.
		click(submit, "余额20.00元");
		click(submit, "支付");
		WebViewActivity page = next(WebViewActivity.class);
		// The store is read under its own lock because the server side works on the same objects.
		synchronized (server.store) {
			JsonObject order = lastOrder();
			assertEquals(user.getCustomerNo(), order.get("CustomerNo").getAsInt());
			assertEquals(3, order.get("Quantity").getAsInt());
			assertEquals(117.0, order.get("TotalAmount").getAsDouble(), 0.001);
			assertEquals(20.0, order.get("XiangHuoBiAmount").getAsDouble(), 0.001);
			assertEquals("待支付", order.get("Status").getAsString());
			assertEquals(0.0, server.store.user(user.getCustomerNo()).get("XiangHuoBi").getAsDouble(), 0.001);
			assertEquals(stock - 3, product(1).get("CanSales").getAsInt());
			assertEquals("http://shop.example/page/my-booking-detail.html?orderid=" + order.get("OrderID").getAsInt()
					+ "&uid=" + user.getCustomerNo() + "&source=1", url(page));
		}
		// Without PaidPayTask the pay call does not report success, so the toast says payment is
		// unfinished and the form closes.
		assertEquals("支付未完成（支付宝替身不收款）", toast());
		assertTrue(submit.isFinishing());
	}

	/** J16: start a 拼团 of 4 赤峰小米 with a limit of 2 a person, keep 2, and pay them with Alipay (answering paid). */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = {"com.alipay.sdk"})
	public void startGroupBuyAndPay() throws Exception {
		UserModel user = userWithAddress("13300000002");
		SubmitOrderActivity submit = submitFrom(openProduct("赤峰敖汉旗小米 2.5kg", 0), "团购(2份起)");
		int stock = product(1).get("CanSales").getAsInt();
		// Page 0 is the 拼团 tab. Its rows are reached through tap() because both tabs carry the
		// same labels.
		View form = page(submit, 0);
		tap(form, "购买数量", "+");
		// Two taps take the quantity to 4, which the order's Quantity confirms.
		tap(form, "购买数量", "+");
		click(submit, "●设置限购");
		// Tapping the limit row's "1" opens the number dialog.
		tap(form, "每人限领", "1");
		// A limit of 3 is refused with this toast, and the 2 typed next becomes the package's
		// PerLimit.
		type("3");
		assertEquals("不得大于等于目前购买数量", toast());
		type("2");
		// One step up on 自留数量 leaves the user keeping 2 of the 4, as taken() reports.
		tap(form, "自留数量", "+");
		// The user pays only for the kept units: 2 × 29.90 = 59.80. The wallet is not applied, so
		// it stays at 20.
		assertTrue(texts(form).toString(), texts(form).contains("小计  ¥ 59.80"));
		findText(form, "支付").performClick();
		WebViewActivity page = next(WebViewActivity.class);
		// With PaidPayTask shadowing PayTask, the pay call reports success.
		assertEquals("支付成功", toast());
		synchronized (server.store) {
			JsonObject order = lastOrder();
			// A 拼团 start is saved as OrderType 5, and the 包团 below as 3.
			assertEquals(5, order.get("OrderType").getAsInt());
			assertEquals(4, order.get("Quantity").getAsInt());
			assertEquals(59.8, order.get("TotalAmount").getAsDouble(), 0.001);
			assertEquals(20.0, server.store.user(user.getCustomerNo()).get("XiangHuoBi").getAsDouble(), 0.001);
			assertEquals(stock - 4, product(1).get("CanSales").getAsInt());
			// OtherID links the order to its group package.
			JsonObject pkg = server.store.groupon(order.get("OtherID").getAsInt());
			assertEquals(4, pkg.get("PackageQuantity").getAsInt());
			assertEquals(2, pkg.get("PerLimit").getAsInt());
			assertEquals(2, server.store.taken(pkg, user.getCustomerNo()));
			assertEquals("http://shop.example/page/pintuan-start.html?packageid=" + pkg.get("SysNo").getAsInt()
					+ "&uid=" + user.getCustomerNo() + "&source=1", url(page));
		}
	}

	/** J17: buy a whole group (包团) of 4 赤峰小米 as gifts, keeping 1, dates from the wheels, all paid with 乡货币. */
	@Test
	public void buyWholeGroupAsGiftsWithWallet() throws Exception {
		UserModel user = userWithAddress("13300000003");
		synchronized (server.store) {
			// The wallet is raised so it can cover the whole 包团.
			server.store.user(user.getCustomerNo()).addProperty("XiangHuoBi", 200.0);
		}
		SubmitOrderActivity submit = submitFrom(openProduct("赤峰敖汉旗小米 2.5kg", 0), "团购(2份起)");
		int stock = product(1).get("CanSales").getAsInt();
		click(submit, "包团");
		// After switching to 包团, that tab's page is index 1.
		View form = page(submit, 1);
		tap(form, "购买数量", "+");
		tap(form, "购买数量", "+");
		click(form, "余额200.00元");
		SubmitShapeView shape = find(form, SubmitShapeView.class);
		// Both an empty kept count and an 11-digit one get the same toast, and payment does not go
		// ahead until a value in range is set.
		shape.et_zlnub.setText("");
		findText(form, "支付").performClick();
		assertEquals("自留数量不得小于0或者大于等于购买数量", toast());
		shape.et_zlnub.setText("12345678901");
		findText(form, "支付").performClick();
		assertEquals("自留数量不得小于0或者大于等于购买数量", toast());
		shape.et_zlnub.setText("1");

		shape.tv_ShapeEndTime.performClick();
		PopupWindow wheels = popup();
		// Confirming the wheels untouched picks the present time, which is refused because the end
		// must be at least a day away.
		findText(wheels.getContentView(), "确定").performClick();
		assertEquals("分享结束时间必须为当前时间1天以后！", toast());
		// One year ahead passes the one-day rule and is written into the end-time field.
		String end = pick(wheels, 1);
		assertEquals(end, shape.tv_ShapeEndTime.getText().toString());
		assertEquals("", shape.tv_DeliveryTime.getText().toString());
		shape.tv_DeliveryTime.performClick();
		wheels = popup();
		// One year ahead is the same year as the end time, so it is under the three-day gap and
		// refused. Two years ahead passes.
		pick(wheels, 1);
		assertEquals("预留发货时间得在分享结束3天以后!", toast());
		String delivery = pick(wheels, 2);
		assertEquals(delivery, shape.tv_DeliveryTime.getText().toString());

		findText(form, "支付").performClick();
		WebViewActivity page = next(WebViewActivity.class);
		synchronized (server.store) {
			JsonObject order = lastOrder();
			assertEquals(3, order.get("OrderType").getAsInt());
			// The whole 4 × 29.90 = 119.60 comes from the wallet: 200 − 119.6 = 80.4 left, and the
			// order is already paid.
			assertEquals(119.6, order.get("XiangHuoBiAmount").getAsDouble(), 0.001);
			assertEquals("已支付", order.get("Status").getAsString());
			assertEquals(80.4, server.store.user(user.getCustomerNo()).get("XiangHuoBi").getAsDouble(), 0.001);
			assertEquals(stock - 4, product(1).get("CanSales").getAsInt());
			JsonObject pkg = server.store.groupon(order.get("OtherID").getAsInt());
			assertEquals(1, pkg.get("ShareType").getAsInt());
			assertEquals(1, pkg.get("PerLimit").getAsInt());
			// The package stores the delivery time in the same text form the wheel wrote into the
			// field.
			assertEquals(delivery, pkg.get("EstimateDeliveryDate").getAsString());
			assertEquals(1, server.store.taken(pkg, user.getCustomerNo()));
			assertEquals("http://shop.example/page/baotuan-songli.html?packageid=" + pkg.get("SysNo").getAsInt()
					+ "&uid=" + user.getCustomerNo() + "&source=1", url(page));
		}
	}

	/**
	 * J18: join someone's 拼团 of 五常大米 (5 units, 1 kept, at most 2 a person) from the detail's
	 * "进行中的拼团" row and the invite page's booking link; getgrouponcount caps the quantity at 2.
	 */
	@Test
	public void joinOngoingGroupFromItsPage() throws Exception {
		UserModel starter = userWithAddress("13300000004");
		// The starter's group is created straight through the API, with no UI. It has 5 units at
		// 79.0, 1 kept and at most 2 a person.
		api("order/createorder", "{\"CustomerNo\":" + starter.getCustomerNo() + ",\"OrderType\":5,\"ReceiverId\":"
				+ addressOf(starter) + ",\"XiangHuoBiAmount\":0,\"LimitGouponCount\":1,\"EveryLimitGouponCount\":2,"
				+ "\"OrderItems\":[{\"ProductGroupSysNo\":2,\"SkuSysNo\":201,\"UnitPrice\":79.0,\"Quantity\":5}]}");
		// The package just created is the last one in the store's list.
		final JsonObject pkg = server.store.packages.get(server.store.packages.size() - 1);
		int pkgNo = pkg.get("SysNo").getAsInt();

		UserModel user = userWithAddress("13300000005");
		GoodDetailActivity detail = openProduct("五常稻花香大米 5kg", 0);
		// Rows run oldest first, so the group just started is the last one.
		ViewGroup rows = (ViewGroup) find(root(detail), OnGoingSpellItemView.class).getParent();
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Other children of the same parent are skipped, so row ends on the last
			// OnGoingSpellItemView.
			row = rows.getChildAt(i) instanceof OnGoingSpellItemView ? rows.getChildAt(i) : row;
		}
		row.performClick();
		WebViewActivity invite = next(WebViewActivity.class);
		assertEquals("http://shop.example/page/pintuan-invite.html?packageid=" + pkgNo + "&uid=" + user.getCustomerNo()
				+ "&source=1", url(invite));
		// The link asks for 4 units; the form is expected to cap this at 2.
		String item = "{\"productgroupsysno\":2,\"productname\":\"五常稻花香大米 5kg\",\"unitprice\":79.0,"
				+ "\"imgurl\":\"http://static.example/p/2.jpg\",\"skusysno\":201,\"quantity\":4}";
		WebView web = find(root(invite), WebView.class);
		// Calling the WebViewClient's shouldOverrideUrlLoading directly acts as a tap on the
		// invite page's booking link, with the item sent as URL-encoded JSON.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://shop.example/page/booking_xhq.html/?item=" + URLEncoder.encode(item, "utf-8"));
		final SubmitOrderActivity submit = next(SubmitOrderActivity.class);
		// Once the address has loaded, each poll steps the quantity down to 1 and then presses +
		// three times. The cap should stop it at 2 (1 → 2 → 2 → 2), and any other result makes
		// waitFor try again.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (findText(root(submit), "张三") == null) {
					return false;
				}
				while (!"1".equals(qty(submit))) {
					click(submit, "-");
				}
				for (int i = 0; i < 3; i++) {
					click(submit, "+");
				}
				return "2".equals(qty(submit));
			}
		});
		click(submit, "2");
		// Typing 2 is refused with 超出最大限购 and the dialog stays up, so 取消 closes it and the
		// quantity stays at 2.
		type("2");
		assertEquals("超出最大限购", toast());
		findText(dialog(), "取消").performClick();
		click(submit, "支付");
		WebViewActivity page = next(WebViewActivity.class);
		synchronized (server.store) {
			JsonObject order = lastOrder();
			assertEquals(user.getCustomerNo(), order.get("CustomerNo").getAsInt());
			assertEquals(pkgNo, order.get("OtherID").getAsInt());
			// The joiner prepays 2 × 79.0 = 158.0, and the wallet is left at 20.
			assertEquals(158.0, order.get("PrePayAmount").getAsDouble(), 0.001);
			assertEquals(20.0, server.store.user(user.getCustomerNo()).get("XiangHuoBi").getAsDouble(), 0.001);
			assertEquals(2, server.store.taken(pkg, user.getCustomerNo()));
			// The package now counts 3 picked up: the starter's 1 kept plus the joiner's 2.
			assertEquals(3, pkg.get("PickUpQuantity").getAsInt());
			assertEquals("http://shop.example/page/my-booking-detail.html?orderid=" + order.get("OrderID").getAsInt()
					+ "&uid=" + user.getCustomerNo() + "&source=1", url(page));
		}
	}

	/**
	 * J19: apply for 6 阿克苏苹果 from the 一元夺宝 list: "立即申请", no payment. The list is opened
	 * directly: only a yiyuan.html banner leads there, and the seed has none.
	 */
	@Test
	public void applyForOneYuanItem() throws Exception {
		UserModel user = userWithAddress("13300000006");
		int stock = product(5).get("CanSales").getAsInt();
		OneYuanListActivity list = launch(OneYuanListActivity.class);
		waitShown(list, "阿克苏冰糖心苹果 5kg");
		click(list, "阿克苏冰糖心苹果 5kg");
		GoodDetailActivity detail = next(GoodDetailActivity.class);
		waitShown(detail, "优品汇");
		// This item offers no single-buy button.
		assertTrue(findText(root(detail), "单独购买") == null);
		SubmitOrderActivity submit = submitFrom(detail, "立即申请");
		// The application starts at 5 units, shown two texts after 申请数量, so one + makes 6.
		assertEquals("5", texts(root(submit)).get(texts(root(submit)).indexOf("申请数量") + 2));
		click(submit, "+");
		click(submit, "6");
		type("0");
		assertEquals("购买数量不能为0", toast());
		// The refused 0 leaves the dialog open; 取消 keeps the quantity at 6.
		findText(dialog(), "取消").performClick();
		click(submit, "立即申请");
		WebViewActivity page = next(WebViewActivity.class);
		synchronized (server.store) {
			JsonObject order = lastOrder();
			assertEquals(user.getCustomerNo(), order.get("CustomerNo").getAsInt());
			assertEquals(6, order.get("Quantity").getAsInt());
			// The application is saved as paid with no payment step, and the wallet is not
			// touched.
			assertEquals("已支付", order.get("Status").getAsString());
			assertEquals(20.0, server.store.user(user.getCustomerNo()).get("XiangHuoBi").getAsDouble(), 0.001);
			assertEquals(stock - 6, product(5).get("CanSales").getAsInt());
			JsonObject pkg = server.store.groupon(order.get("OtherID").getAsInt());
			assertEquals(3, pkg.get("GrouponType").getAsInt());
			assertEquals(6, pkg.get("PackageQuantity").getAsInt());
			assertEquals("http://shop.example/page/pintuan-start.html?packageid=" + pkg.get("SysNo").getAsInt()
					+ "&uid=" + user.getCustomerNo() + "&source=1", url(page));
		}
	}

	/** J21: pay an unpaid order from the 待付款 web page's pay link; Alipay answers paid and the page reloads. */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = {"com.alipay.sdk"})
	public void payUnpaidOrderFromWebPage() throws Exception {
		UserModel user = userWithAddress("13300000007");
		// An unpaid order for 1 unit at 128.0 is placed through the API, so the 待付款 page has
		// something to pay.
		api("order/createorder", "{\"CustomerNo\":" + user.getCustomerNo() + ",\"OrderType\":0,\"ReceiverId\":" + addressOf(user)
				+ ",\"XiangHuoBiAmount\":0,\"OrderItems\":[{\"ProductGroupSysNo\":3,\"SkuSysNo\":301,\"UnitPrice\":128.0,\"Quantity\":1}]}");
		int orderId = lastOrder().get("OrderID").getAsInt();

		MainActivity main = mine();
		root(main).findViewWithTag("waitpay").performClick();
		WebViewActivity orders = next(WebViewActivity.class);
		assertEquals("http://shop.example/page/my-booking-all.html?source=1&uid=" + user.getCustomerNo() + "&show=1", url(orders));
		WebView web = find(root(orders), WebView.class);
		// The pay link carries the order id and price as URL-encoded JSON, which opens
		// PayOnLineActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/page/pay_xhq.html/?item="
				+ URLEncoder.encode("{\"payid\":" + orderId + ",\"payprice\":128.0}", "utf-8"));
		PayOnLineActivity pay = next(PayOnLineActivity.class);
		assertTrue(texts(root(pay)).contains("实付金额  ¥ 128.00"));
		click(pay, "支付");
		waitToast("支付成功");
		// After a paid result, the orders page is reloaded exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertTrue(pay.isFinishing());
	}

	/** J16 for a 乡客 on a product with commission: 自留 may go to 0, and then the start costs nothing. */
	@Test
	public void xiangKeStartsGroupKeepingNone() throws Exception {
		UserModel user = userWithAddress("13300000008");
		synchronized (server.store) {
			// The 乡客 audit value is set both on the server and on the local user, and signing in
			// again passes it to the app.
			server.store.user(user.getCustomerNo()).addProperty("CustomerXiangKeAudit", 10);
		}
		user.setCustomerXiangKeAudit(10);
		signIn(user);
		SubmitOrderActivity submit = submitFrom(openProduct("赤峰敖汉旗小米 2.5kg", 0), "团购(2份起)");
		View form = page(submit, 0);
		// One step down takes 自留 to 0, so nothing is paid up front.
		tap(form, "自留数量", "-");
		assertTrue(texts(form).contains("实付金额  ¥ 0.00"));
		findText(form, "支付").performClick();
		WebViewActivity page = next(WebViewActivity.class);
		synchronized (server.store) {
			JsonObject order = lastOrder();
			assertEquals(user.getCustomerNo(), order.get("CustomerNo").getAsInt());
			assertEquals("已支付", order.get("Status").getAsString());
			assertEquals(0.0, order.get("TotalAmount").getAsDouble(), 0.001);
			JsonObject pkg = server.store.groupon(order.get("OtherID").getAsInt());
			// Two units of the package are still open to others.
			assertEquals(2, server.store.remaining(pkg));
			assertTrue(url(page).startsWith("http://shop.example/page/pintuan-start.html?packageid=" + pkg.get("SysNo").getAsInt()));
		}
	}

	/** Alipay answering paid, for the tests that need it (the stand-in itself never takes money). */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		@Implementation
		public String pay(String orderInfo, boolean showLoading) {
			// The reply has the key={value} shape of an Alipay result, and 9000 is that SDK's
			// success status. The order info is echoed back as the result.
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
	}

	// ---- helpers ---------------------------------------------------------------------------------------

	/** A new user with a default address on the server, signed in. */
	private static UserModel userWithAddress(String phone) throws Exception {
		UserModel user = signedIn(phone);
		// The address is the user's only one on the server, and the forms expect its name, 张三.
		addAddress(user, "张三", phone, "150000-150400-150430", "内蒙古自治区-赤峰市-敖汉旗", "新惠镇1号");
		return user;
	}

	private static int addressOf(UserModel user) {
		synchronized (server.store) {
			// Takes the SysNo of the user's first stored address, which the API orders send as
			// ReceiverId.
			return server.store.addressesOf(user.getCustomerNo()).get(0).get("SysNo").getAsInt();
		}
	}

	/**
	 * Taps a buy button of the detail and waits for the order form's address on every tab (拼团 and
	 * 包团 each ask the server for it and the wallet).
	 */
	private static SubmitOrderActivity submitFrom(GoodDetailActivity detail, String button) throws Exception {
		click(detail, button);
		final SubmitOrderActivity submit = next(SubmitOrderActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each tab loads its address on its own, so every address view must show 张三.
				List<SubmitAddressView> forms = all(root(submit), SubmitAddressView.class);
				for (SubmitAddressView form : forms) {
					if (!texts(form).contains("张三")) {
						return false;
					}
				}
				// An empty list means the tabs are not built yet, so waiting goes on.
				return !forms.isEmpty();
			}
		});
		return submit;
	}

	/** Types into the shown ChangeNumberDialog and confirms. */
	private static void type(String number) {
		View content = dialog();
		find(content, EditText.class).setText(number);
		// The confirm button is found by its tag, not its text.
		content.findViewWithTag("confirm").performClick();
	}

	/** The ItemView of a tab of the order form. */
	private static View page(SubmitOrderActivity submit, int tab) {
		// The tab's page is taken as the ViewPager child at that index.
		return ((ViewGroup) find(root(submit), android.support.v4.view.ViewPager.class)).getChildAt(tab);
	}

	/** Taps the view showing text in the row labelled label. */
	private static void tap(View form, String label, String text) {
		// The label's parent is the row, and searching only inside it skips the same text in other
		// rows.
		View row = (View) findText(form, label).getParent();
		findText(row, text).performClick();
	}

	/** Turns the year wheel to this year + years, confirms, and returns the picked time. */
	private static String pick(PopupWindow wheels, int years) {
		WheelView year = find(wheels.getContentView(), WheelView.class);
		// Item 10 is taken as the current year, so 10 + years moves that many years ahead.
		year.setCurrentItem(10 + years);
		findText(wheels.getContentView(), "确定").performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		// The expected text comes from the present time plus the years, in the minute format the
		// field shows.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	private static JsonObject lastOrder() {
		// Orders are appended, so the last one is the newest.
		return server.store.orders.get(server.store.orders.size() - 1);
	}

	private static String qty(SubmitOrderActivity submit) {
		// The value is two texts after the label: for texts "购买数量", a, "3", indexOf + 2 lands on
		// "3".
		return texts(root(submit)).get(texts(root(submit)).indexOf("购买数量") + 2);
	}

	private static JsonObject product(int id) {
		return server.store.product(id);
	}
}
