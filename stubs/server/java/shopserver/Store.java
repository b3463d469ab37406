// Stand-in for the shop's HTTP API (webapi.shop.example): the in-memory state of the replacement server,
// seeded from stubs/server/seed.json. Rows are plain Gson JsonObjects whose keys are the app's model keys,
// plus a few internal ones (Password, XiangHuoBi, Tags, ...) that ShopServer leaves out of its answers.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. ShopServer synchronizes on this object while it answers an API call, so
 * in-process tests read it consistently when they do the same.
 */
public class Store {
    /** settings block of the seed: firstCustomerNo, firstOrderNo, newUserWallet, smsCodeMinutes, pintuanHours. */
    public final JsonObject settings;
    public final JsonArray welcomeNotices;
    public final List<JsonObject> categories;
    public final List<JsonObject> slides;
    public final List<JsonObject> products;
    public final List<JsonObject> comments;
    public final List<JsonObject> hotAreas;
    public final List<JsonObject> provinces;

    /** Users: UserModel keys plus Password, WeixinUniqueID, XiangHuoBi (wallet) and Created. */
    public final List<JsonObject> users = new ArrayList<JsonObject>();
    /** AddressModel rows of every user; at most one IsDefault per CustomerNo. */
    public final List<JsonObject> addresses = new ArrayList<JsonObject>();
    /** Orders made by createorder and getgrouponorder. */
    public final List<JsonObject> orders = new ArrayList<JsonObject>();
    /** Groupon packages (拼团, 一元, 包团): SysNo, ProductSysno, CustomerNo, OrderType, GrouponType, PackageQuantity,
     *  PickUpQuantity, PackagePrice, PerLimit, Created and ExpiresAt (ms), Participants {CustomerNo: units}. */
    public final List<JsonObject> packages = new ArrayList<JsonObject>();
    /** NoticeMessageModel rows plus their owner CustomerNo. */
    public final List<JsonObject> notices = new ArrayList<JsonObject>();
    public final List<JsonObject> suggestions = new ArrayList<JsonObject>();
    /** Last SMS code sent to each phone, and when it was sent. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Long> smsTimes = new HashMap<String, Long>();
    /** OSS stand-in: uploaded objects by request path. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    int nextCustomerNo;
    int nextOrderNo;
    int nextPackageNo = 1;
    int nextAddressNo = 1;
    int nextNoticeNo = 1;
    int nextSuggestionNo = 1;

    /** Reads the seed file at path. */
    public static Store load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    Store(JsonObject seed) {
        settings = seed.getAsJsonObject("settings");
        welcomeNotices = seed.getAsJsonArray("welcomeNotices");
        categories = list(seed, "categories");
        slides = list(seed, "slides");
        products = list(seed, "products");
        comments = list(seed, "comments");
        hotAreas = list(seed, "hotAreas");
        provinces = list(seed, "provinces");
        nextCustomerNo = settings.get("firstCustomerNo").getAsInt();
        nextOrderNo = settings.get("firstOrderNo").getAsInt();
        long now = System.currentTimeMillis();
        long pintuanMillis = settings.get("pintuanHours").getAsLong() * 3600000L;
        for (JsonObject u : list(seed, "users")) {
            u.addProperty("Created", stamp(now));
            users.add(u);
            welcome(u.get("CustomerNo").getAsInt());
        }
        for (JsonObject p : list(seed, "packages")) {
            long left = p.remove("HoursLeft").getAsLong() * 3600000L;
            p.addProperty("ExpiresAt", now + left);
            p.addProperty("Created", now + left - pintuanMillis);
            p.addProperty("OrderID", 0);
            JsonObject takers = new JsonObject();
            takers.addProperty(p.get("CustomerNo").getAsString(), p.get("PickUpQuantity").getAsInt());
            p.add("Participants", takers);
            packages.add(p);
            nextPackageNo = Math.max(nextPackageNo, p.get("SysNo").getAsInt() + 1);
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(List<JsonObject> rows, String key, int id) {
        for (JsonObject r : rows) {
            if (num(r, key) == id) {
                return r;
            }
        }
        return null;
    }

    public JsonObject user(int customerNo) {
        return find(users, "CustomerNo", customerNo);
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (!phone.isEmpty() && phone.equals(text(u, "CellPhoneNo"))) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByWeixin(String unionId) {
        for (JsonObject u : users) {
            if (!unionId.isEmpty() && unionId.equals(text(u, "WeixinUniqueID"))) {
                return u;
            }
        }
        return null;
    }

    public JsonObject product(int sysNo) {
        return find(products, "ProductSysno", sysNo);
    }

    public JsonObject address(int sysNo) {
        return find(addresses, "SysNo", sysNo);
    }

    public JsonObject groupon(int sysNo) {
        return find(packages, "SysNo", sysNo);
    }

    public JsonObject category(int sysNo) {
        return find(categories, "SysNo", sysNo);
    }

    /** Creates a user with the next CustomerNo, the new-user wallet and the welcome notices. */
    JsonObject addUser(String phone, String password, String weixin, String name, String head,
                       String pcdCode, String pcdDescription, String contactAddress) {
        JsonObject u = new JsonObject();
        u.addProperty("CustomerNo", nextCustomerNo++);
        u.addProperty("CellPhoneNo", phone);
        u.addProperty("Password", password);
        u.addProperty("WeixinUniqueID", weixin);
        u.addProperty("Name", name);
        u.addProperty("Sex", 0);
        u.addProperty("HeadPicture", head);
        u.addProperty("PCDCode", pcdCode);
        u.addProperty("PCDDescription", pcdDescription);
        u.addProperty("ContactAddress", contactAddress);
        u.addProperty("CustomerBuyLevel", 1);
        u.addProperty("CustomerShareLevel", 1);
        u.addProperty("CustomerIdentity", -1);
        u.addProperty("CustomerXiangKeAudit", -1);
        u.addProperty("CustomerType", 0);
        u.addProperty("XiangHuoBi", settings.get("newUserWallet").getAsDouble());
        u.addProperty("Created", stamp(System.currentTimeMillis()));
        users.add(u);
        welcome(u.get("CustomerNo").getAsInt());
        return u;
    }

    private void welcome(int customerNo) {
        for (JsonElement e : welcomeNotices) {
            JsonObject n = e.getAsJsonObject();
            addNotice(customerNo, num(n, "NoticeType"), text(n, "NoticeTitle"), text(n, "NoticeContent"));
        }
    }

    /** Adds an unread notice for the customer. */
    public JsonObject addNotice(int customerNo, int type, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("Sysno", nextNoticeNo++);
        n.addProperty("CustomerNo", customerNo);
        n.addProperty("NoticeType", type);
        n.addProperty("NoticeTitle", title);
        n.addProperty("NoticeContent", content);
        n.addProperty("NoticeDate", stamp(System.currentTimeMillis()));
        n.addProperty("IfRead", false);
        notices.add(n);
        return n;
    }

    public int unreadCount(int customerNo) {
        int count = 0;
        for (JsonObject n : notices) {
            if (num(n, "CustomerNo") == customerNo && !n.get("IfRead").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    public List<JsonObject> addressesOf(int customerNo) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : addresses) {
            if (num(a, "CustomerNo") == customerNo) {
                out.add(a);
            }
        }
        return out;
    }

    /** Makes the address the only default of its owner. */
    void makeDefault(JsonObject address) {
        for (JsonObject a : addressesOf(num(address, "CustomerNo"))) {
            a.addProperty("IsDefault", a == address);
        }
    }

    /** Stores the code sent to a phone. */
    void putCode(String phone, String code) {
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
    }

    /** Checks and consumes the SMS code of a phone; returns an error message, or null when it is right. */
    String useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null) {
            return "请先获取验证码";
        }
        long age = System.currentTimeMillis() - smsTimes.get(phone);
        if (age > settings.get("smsCodeMinutes").getAsLong() * 60000L) {
            return "验证码已过期，请重新获取";
        }
        if (!sent.equals(code)) {
            return "验证码错误";
        }
        smsCodes.remove(phone);
        smsTimes.remove(phone);
        return null;
    }

    /** Units still free in a groupon package. */
    public int remaining(JsonObject pkg) {
        return Math.max(0, num(pkg, "PackageQuantity") - num(pkg, "PickUpQuantity"));
    }

    public long secondsLeft(JsonObject pkg) {
        return Math.max(0, (pkg.get("ExpiresAt").getAsLong() - System.currentTimeMillis()) / 1000);
    }

    /** Open = units left and not expired. */
    public boolean isOpen(JsonObject pkg) {
        return remaining(pkg) > 0 && secondsLeft(pkg) > 0;
    }

    /** Units one customer already holds in a package. */
    public int taken(JsonObject pkg, int customerNo) {
        return num(pkg.getAsJsonObject("Participants"), String.valueOf(customerNo));
    }

    void addTaker(JsonObject pkg, int customerNo, int units) {
        pkg.addProperty("PickUpQuantity", num(pkg, "PickUpQuantity") + units);
        JsonObject takers = pkg.getAsJsonObject("Participants");
        String key = String.valueOf(customerNo);
        takers.addProperty(key, num(takers, key) + units);
    }
}
