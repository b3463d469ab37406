// Stand-in for the shop's HTTP API (webapi.shop.example): the replacement server the app and its tests talk to
// on http://127.0.0.1:<port>. It answers POST /api/<group>/<name> with the JSON the app's models read, built from
// Store's state (seeded from seed.json), takes OSS uploads (PUT any other path, GET serves them back) and answers
// the update check (/update/latest).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The replacement shop server. {@link #start(int)} loads the seed (system property {@code shopserver.seed}, default
 * {@code stubs/server/seed.json} relative to the working directory) and listens on 127.0.0.1.
 */
public class ShopServer {
    /** The server's state; in-process tests read users, orders, addresses, suggestions, files from it. */
    public final Store store;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();

    private int latestVersionCode = 1;
    private String latestNote = "";
    private File latestApk;

    private ShopServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
    }

    /** Loads the seed and starts listening on 127.0.0.1:port (0 = any free port). */
    public static ShopServer start(int port) throws IOException {
        Store store = Store.load(System.getProperty("shopserver.seed", "stubs/server/seed.json"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ShopServer server = new ShopServer(store, http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes /update/latest announce this version; GET /update/app.apk then serves the file. */
    public synchronized void publish(int versionCode, String note, File apk) {
        latestVersionCode = versionCode;
        latestNote = note;
        latestApk = apk;
    }

    /** java shopserver.ShopServer [port]: prints the port it listens on, then serves until killed. */
    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.port());
    }

    // ---------------------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // "//a/b" (the OSS client's object path for an IP endpoint) parses as authority "a": it is the path "/a/b".
            if (ex.getRequestURI().getScheme() == null && ex.getRequestURI().getAuthority() != null) {
                path = "/" + ex.getRequestURI().getAuthority() + path;
            }
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject answer = api(path.substring(5).toLowerCase(), form);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/latest")) {
                send(ex, 200, "application/json; charset=utf-8", updateInfo().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/app.apk")) {
                File apk;
                synchronized (this) {
                    apk = latestApk;
                }
                if (apk == null || !apk.isFile()) {
                    send(ex, 404, "text/plain", "no apk".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                }
            } else if (method.equals("PUT")) {
                ossPut(ex, path);
            } else {
                byte[] data;
                synchronized (store) {
                    data = store.files.get(path);
                }
                if (data == null) {
                    // A missing object gets a plain-text "not found" body here, and no signature
                    // is asked for. OSS answers a GET for an absent key with 404 and an XML error
                    // body whose Code is NoSuchKey.
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", data);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** OSS PutObject: stores the bytes under the path, and under /bucket/path for a virtual-host style Host. */
    private void ossPut(HttpExchange ex, String path) throws IOException {
        // Any PUT is stored here without looking at the Authorization header or checking that the
        // bucket exists. OSS refuses an unsigned or wrongly signed PutObject unless the bucket's
        // ACL allows public writes.
        byte[] data = readAll(ex.getRequestBody());
        String host = ex.getRequestHeaders().getFirst("Host");
        synchronized (store) {
            store.files.put(path, data);
            if (host != null) {
                String name = host.replaceFirst(":\\d+$", "");
                int dot = name.indexOf('.');
                if (dot > 0 && !name.matches("[0-9.]+")) {
                    store.files.put("/" + name.substring(0, dot) + path, data);
                }
            }
        }
        String md5;
        try {
            md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        send(ex, 200, "application/xml", new byte[0]);
    }

    private synchronized String updateInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", latestVersionCode);
        data.addProperty("downloadURL", "http://127.0.0.1:" + port() + "/update/app.apk");
        data.addProperty("releaseNote", latestNote);
        JsonObject root = new JsonObject();
        root.addProperty("code", 0);
        root.add("data", data);
        return gson.toJson(root);
    }

    // ---------------------------------------------------------------------------------------------------------
    // API envelope

    /** A business error: answered with IsSuc false and this message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private JsonObject api(String name, String form) {
        JsonObject req;
        try {
            req = JsonParser.parseString(envelopeText(form)).getAsJsonObject();
        } catch (Exception e) {
            return fail("请求格式错误");
        }
        try {
            synchronized (store) {
                return route(name, req);
            }
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    /** The value of the form field with the empty name (OkHttp sends "=value", curl's --data-urlencode "=value"
     *  sends just "value"), or else the first field's value. */
    private static String envelopeText(String form) throws Exception {
        String first = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? "" : URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.isEmpty()) {
                return value;
            }
            if (first == null) {
                first = value;
            }
        }
        return first;
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject r = new JsonObject();
        r.addProperty("IsSuc", true);
        r.addProperty("Message", "");
        r.add("Body", body);
        return r;
    }

    private static JsonObject ok(JsonElement body, JsonObject data) {
        JsonObject r = ok(body);
        r.add("Data", data);
        return r;
    }

    private static JsonObject done() {
        return ok(new JsonPrimitive(true));
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("IsSuc", false);
        r.addProperty("Message", message);
        r.add("Body", JsonNull.INSTANCE);
        return r;
    }

    private static JsonObject body(JsonObject req) {
        JsonElement b = req.get("Body");
        return b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** A bare int Body. */
    private static int bodyInt(JsonObject req) {
        JsonElement b = req.get("Body");
        return b != null && b.isJsonPrimitive() ? b.getAsInt() : 0;
    }

    private static int num(JsonObject o, String key) {
        return Store.num(o, key);
    }

    private static String text(JsonObject o, String key) {
        return Store.text(o, key);
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The caller's CustomerNo: the first positive Body key given, else Header.UserID (1 = anonymous). */
    private static int caller(JsonObject req, String... keys) {
        JsonObject b = body(req);
        for (String k : keys) {
            if (num(b, k) > 0) {
                return num(b, k);
            }
        }
        JsonElement h = req.get("Header");
        return h != null && h.isJsonObject() ? num(h.getAsJsonObject(), "UserID") : 0;
    }

    private JsonObject needUser(int customerNo) {
        JsonObject u = store.user(customerNo);
        if (u == null) {
            throw new Fail(customerNo <= 1 ? "请先登录" : "用户不存在");
        }
        return u;
    }

    private static JsonArray page(JsonObject req, List<JsonObject> rows) {
        int page = 0;
        int size = 0;
        JsonElement p = req.get("PageInfo");
        if (p != null && p.isJsonObject()) {
            page = num(p.getAsJsonObject(), "Page");
            size = num(p.getAsJsonObject(), "Size");
        }
        JsonArray out = new JsonArray();
        int from = size > 0 ? page * size : 0;
        int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        for (int i = from; i < to; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            out.add(r);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Routes (paths lower-cased)

    private JsonObject route(String name, JsonObject req) {
        switch (name) {
            case "customer/login": return login(req);
            case "customer/queryuser": return queryUser(req);
            case "customer/registerbywechat": return registerByWechat(req);
            case "customer/registerbymobile": return registerByMobile(req);
            case "customer/getuser": return ok(userView(needUser(bodyInt(req) > 0 ? bodyInt(req) : caller(req, "CustomerNo"))));
            case "customer/modifyuserinfo": return modifyUserInfo(req);
            case "customer/setcustomerlogin": return setCustomerLogin(req);
            case "customer/modifypassword": return forgetPassword(req);
            case "customer/bindcustomerbasicinfo": return bindBasicInfo(req);
            case "sms/send": return smsSend(req);
            case "item/itemforhome": return itemForHome(req);
            case "item/itemfordetail": return itemForDetail(req);
            case "item/itemforgiftlist": return itemForGiftList(req);
            case "order/getordercomments": return orderComments(req);
            case "order/orderforyiyuan": return orderForYiYuan(req);
            case "order/orderforpintuan": return orderForPinTuan(req);
            case "order/getgrouponcount": return grouponCount(req);
            case "order/createorder": return createOrder(req);
            case "order/getgrouponorder": return joinGroupon(req);
            case "receiver/getcustomerdefaultaddress": return defaultAddress(req);
            case "receiver/getcustomeraddresses": return addresses(req);
            case "receiver/setdefaultreceiveaddresses": return setDefaultAddress(req);
            case "receiver/removereceiveaddress": return removeAddress(req);
            case "receiver/operatorreceiveaddress": return saveAddress(req);
            case "receiver/getareafilter": return areaFilter();
            case "receiver/getallpc": return ok(array(store.provinces));
            case "shopping/getcustomernotice": return customerNotices(req);
            case "shopping/setnoticeread": return setNoticeRead(req);
            case "shopping/addsuggestion": return addSuggestion(req);
            default: return fail("接口不存在: " + name);
        }
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : rows) {
            out.add(r.deepCopy());
        }
        return out;
    }

    // ---- customer ---------------------------------------------------------------------------------------------

    /** UserModel keys of a user, with MsgNum = unread notices. */
    private JsonObject userView(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"CustomerNo", "Name", "Sex", "HeadPicture", "CellPhoneNo", "CustomerType",
                "CustomerIdentity", "PCDCode", "PCDDescription", "ContactAddress", "CustomerBuyLevel",
                "CustomerShareLevel", "CustomerXiangKeAudit"}) {
            v.add(k, u.get(k));
        }
        v.addProperty("TribeID", 0);
        v.addProperty("MsgNum", store.unreadCount(num(u, "CustomerNo")));
        return v;
    }

    private JsonObject login(JsonObject req) {
        JsonObject b = body(req);
        JsonObject u = store.userByPhone(text(b, "CellPhoneNo"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (!text(u, "Password").equals(text(b, "Password"))) {
            throw new Fail("密码错误");
        }
        return ok(userView(u));
    }

    private JsonObject queryUser(JsonObject req) {
        JsonObject b = body(req);
        String weixin = text(b, "WeixinUniqueID");
        JsonObject u = weixin.isEmpty() ? store.userByPhone(text(b, "CellPhoneNo")) : store.userByWeixin(weixin);
        if (u == null) {
            throw new Fail(weixin.isEmpty() ? "该手机号未注册" : "该微信未注册");
        }
        return ok(userView(u));
    }

    private JsonObject registerByMobile(JsonObject req) {
        JsonObject b = body(req);
        String phone = text(b, "CellPhoneNo");
        if (store.userByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        String err = store.useCode(phone, text(b, "Code"));
        if (err != null) {
            throw new Fail(err);
        }
        String name = text(b, "Name").isEmpty() ? phone : text(b, "Name");
        JsonObject u = store.addUser(phone, text(b, "LoginPassword"), "", name, "",
                text(b, "PCDCode"), text(b, "PCDDescription"), text(b, "ContractAddress"));
        return ok(userView(u));
    }

    /** The union id is kept as WeixinUniqueID only; CellPhoneNo stays "" until a phone is bound. */
    private JsonObject registerByWechat(JsonObject req) {
        JsonObject b = body(req);
        String weixin = text(b, "WeixinUniqueID");
        if (weixin.isEmpty()) {
            throw new Fail("微信信息缺失");
        }
        if (store.userByWeixin(weixin) != null) {
            throw new Fail("该微信已注册");
        }
        JsonObject u = store.addUser("", text(b, "LoginPassword"), weixin, text(b, "Name"), text(b, "HeadPicture"), "", "", "");
        return ok(userView(u));
    }

    private JsonObject modifyUserInfo(JsonObject req) {
        JsonObject b = body(req);
        JsonObject u = needUser(caller(req, "CustomerNo"));
        for (String k : new String[]{"HeadPicture", "Name", "Sex", "PCDCode", "PCDDescription"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) {
                u.add(k, b.get(k));
            }
        }
        if (b.has("ContractAddress") && !b.get("ContractAddress").isJsonNull()) {
            u.add("ContactAddress", b.get("ContractAddress"));
        }
        return ok(userView(u));
    }

    private JsonObject setCustomerLogin(JsonObject req) {
        JsonObject b = body(req);
        JsonObject u = num(b, "CustomerNo") > 0 ? store.user(num(b, "CustomerNo")) : store.userByPhone(text(b, "CellPhoneNo"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        if (text(b, "Password").isEmpty()) {
            throw new Fail("密码不能为空");
        }
        u.addProperty("Password", text(b, "Password"));
        return done();
    }

    private JsonObject forgetPassword(JsonObject req) {
        JsonObject b = body(req);
        String phone = text(b, "CellPhoneNo");
        JsonObject u = store.userByPhone(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        String err = store.useCode(phone, text(b, "Code"));
        if (err != null) {
            throw new Fail(err);
        }
        if (text(b, "NewPassword").isEmpty()) {
            throw new Fail("密码不能为空");
        }
        u.addProperty("Password", text(b, "NewPassword"));
        return done();
    }

    private JsonObject bindBasicInfo(JsonObject req) {
        JsonObject b = body(req);
        JsonObject u = needUser(caller(req, "CustomerNo"));
        String phone = text(b, "CellPhoneNo");
        JsonObject owner = store.userByPhone(phone);
        if (owner != null && owner != u) {
            throw new Fail("该手机号已被其他账号绑定");
        }
        String err = store.useCode(phone, text(b, "Code"));
        if (err != null) {
            throw new Fail(err);
        }
        u.addProperty("CellPhoneNo", phone);
        if (!text(b, "LoginPassword").isEmpty()) {
            u.addProperty("Password", text(b, "LoginPassword"));
        }
        for (String k : new String[]{"PCDCode", "PCDDescription"}) {
            if (!text(b, k).isEmpty()) {
                u.addProperty(k, text(b, k));
            }
        }
        if (!text(b, "ContractAddress").isEmpty()) {
            u.addProperty("ContactAddress", text(b, "ContractAddress"));
        }
        return done();
    }

    /** The SMS gateway's stand-in: the code goes to stdout. */
    private JsonObject smsSend(JsonObject req) {
        String phone = text(body(req), "PszMobis");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.putCode(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
        System.out.flush();
        return done();
    }

    // ---- items ------------------------------------------------------------------------------------------------

    private static JsonObject categoryView(JsonObject c) {
        JsonObject v = new JsonObject();
        v.add("SysNo", c.get("SysNo"));
        v.add("Name", c.get("Name"));
        v.add("Url", c.get("Url"));
        v.add("Url2", c.get("Url2"));
        return v;
    }

    private JsonArray categoryViews() {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.categories) {
            out.add(categoryView(c));
        }
        return out;
    }

    /** One list row: the union of ProductModel, TuanModel and SendGoodListModel keys. */
    private static JsonObject productRow(JsonObject p) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"ProductSysno", "ImgUrl", "ProductName", "ProductTag", "OriginPlace", "SaleQty",
                "GroupPrice", "GroupReqCounts", "Memo", "SignlePrice", "JTPrice", "CanSales"}) {
            v.add(k, p.get(k));
        }
        return v;
    }

    private static boolean hasTag(JsonObject p, String tag) {
        for (JsonElement t : p.getAsJsonArray("Tags")) {
            if (t.getAsString().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject itemForHome(JsonObject req) {
        JsonObject b = body(req);
        int category = num(b, "CategorySysNo");
        String origin = text(b, "OriginPlace");
        String name = text(b, "ProductName");
        String tag = text(b, "Tag");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject p : store.products) {
            String place = text(p, "OriginPlace");
            if (category != 0 && num(p, "CategorySysno") != category
                    || !origin.isEmpty() && !place.contains(origin) && !origin.contains(place)
                    || !name.isEmpty() && !text(p, "ProductName").contains(name)
                    || !tag.isEmpty() && !hasTag(p, tag)
                    || num(b, "AuditStatus") != 0 && num(p, "AuditStatus") != num(b, "AuditStatus")
                    || num(b, "GroupStatus") != 0 && num(p, "GroupStatus") != num(b, "GroupStatus")) {
                continue;
            }
            rows.add(p);
        }
        sortProducts(rows, num(b, "YiYuanQuery"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject p : rows) {
            views.add(productRow(p));
        }
        JsonObject data = new JsonObject();
        int user = caller(req);
        data.addProperty("MsgCount", store.user(user) == null ? 0 : store.unreadCount(user));
        data.add("Sort", categoryViews());
        JsonArray slides = new JsonArray();
        for (JsonObject s : store.slides) {
            JsonObject v = new JsonObject();
            v.add("ImgUrl", s.get("ImgUrl"));
            v.add("Url", s.get("Url"));
            v.add("imgUrl", s.get("ImgUrl"));
            v.add("url", s.get("Url"));
            slides.add(v);
        }
        data.add("Slide", slides);
        return ok(page(req, views), data);
    }

    /** 1 = newest first, 2 = most sold first, otherwise seed order. */
    private static void sortProducts(List<JsonObject> rows, int query) {
        if (query == 1) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "Created").compareTo(text(a, "Created"));
                }
            });
        } else if (query == 2) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return num(b, "SaleQty") - num(a, "SaleQty");
                }
            });
        }
    }

    /** Adds Type/Url copies to every {type, url} image of the properties. */
    private static void upperImageKeys(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                upperImageKeys(x);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("url") && o.has("type")) {
                o.add("Url", o.get("url"));
                o.add("Type", o.get("type"));
            }
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                if (!en.getValue().isJsonPrimitive()) {
                    upperImageKeys(en.getValue());
                }
            }
        }
    }

    private JsonObject itemForDetail(JsonObject req) {
        JsonObject p = store.product(bodyInt(req));
        if (p == null) {
            throw new Fail("商品不存在");
        }
        JsonObject v = p.deepCopy();
        v.remove("Tags");
        v.remove("Gift");
        v.remove("Created");
        int sellerNo = num(p, "SellerNo");
        v.remove("SellerNo");
        v.addProperty("CustomerNo", sellerNo);
        JsonObject category = store.category(num(p, "CategorySysno"));
        v.addProperty("CategoryName", category == null ? "" : text(category, "Name"));
        upperImageKeys(v.get("Properies"));
        JsonObject seller = new JsonObject();
        JsonObject su = store.user(sellerNo);
        if (su != null) {
            seller.add("CustomerNo", su.get("CustomerNo"));
            seller.add("NickName", su.get("Name"));
            seller.add("PCDDescrition", su.get("PCDDescription"));
            seller.add("HeadPicture", su.get("HeadPicture"));
            seller.add("CustomerBuyLevel", su.get("CustomerBuyLevel"));
            seller.add("CustomerShareLevel", su.get("CustomerShareLevel"));
            seller.addProperty("CustomerLevel", Math.max(num(su, "CustomerBuyLevel"), num(su, "CustomerShareLevel")));
        }
        v.add("SellerData", seller);
        JsonArray groupons = new JsonArray();
        for (JsonObject pkg : store.packages) {
            if (num(pkg, "ProductSysno") == num(p, "ProductSysno") && num(pkg, "OrderType") == 5 && store.isOpen(pkg)) {
                groupons.add(grouponRow(pkg));
            }
        }
        JsonObject data = new JsonObject();
        data.add("GrouponOrders", groupons);
        data.addProperty("GrouponOrdersCount", groupons.size());
        return ok(v, data);
    }

    /** A GrouponOrderAndCommentItemModel row for an open package, shown with its initiator. */
    private JsonObject grouponRow(JsonObject pkg) {
        JsonObject u = store.user(num(pkg, "CustomerNo"));
        JsonObject v = new JsonObject();
        v.add("ProductPackageSysNo", pkg.get("SysNo"));
        v.addProperty("Surplus", store.remaining(pkg));
        v.addProperty("SurplusTime", store.secondsLeft(pkg));
        v.add("CustomerNo", pkg.get("CustomerNo"));
        v.addProperty("HeadPicture", u == null ? "" : text(u, "HeadPicture"));
        v.addProperty("Buyer", u == null ? "" : text(u, "Name"));
        v.addProperty("IsAnonymous", false);
        return v;
    }

    private JsonObject itemForGiftList(JsonObject req) {
        int category = num(body(req), "SysNo");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject p : store.products) {
            if (flag(p, "Gift") && (category == 0 || num(p, "CategorySysno") == category)) {
                rows.add(productRow(p));
            }
        }
        JsonObject data = new JsonObject();
        data.add("Sort", categoryViews());
        return ok(page(req, rows), data);
    }

    // ---- orders -----------------------------------------------------------------------------------------------

    private JsonObject orderComments(JsonObject req) {
        int product = num(body(req), "ProductGroupSysNo");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : store.comments) {
            if (num(c, "ProductGroupSysNo") == product) {
                rows.add(c);
            }
        }
        JsonObject r = ok(page(req, rows));
        r.addProperty("Counts", rows.size());
        return r;
    }

    /** OneYuanModel view of a package. */
    private JsonObject oneYuanView(JsonObject pkg) {
        JsonObject p = store.product(num(pkg, "ProductSysno"));
        JsonObject item = new JsonObject();
        item.add("ProductGroupSysNo", p.get("ProductSysno"));
        item.add("OriginPlace", p.get("OriginPlace"));
        item.add("ProductName", p.get("ProductName"));
        item.add("ImgUrl", p.get("ImgUrl"));
        item.add("SkuSysNo", p.getAsJsonArray("Skus").get(0).getAsJsonObject().get("SkuSysNo"));
        item.add("Quantity", pkg.get("PackageQuantity"));
        item.add("UnitPrice", pkg.get("PackagePrice"));
        JsonObject v = new JsonObject();
        v.add("SysNo", pkg.get("SysNo"));
        v.add("CustomerNo", pkg.get("CustomerNo"));
        v.addProperty("IsSharedInWeixin", false);
        v.add("ProductGrouponOrderSysNo", pkg.get("OrderID"));
        v.add("SelfOrderSysNo", pkg.get("OrderID"));
        v.addProperty("PackagePayAmount", money(dbl(pkg, "PackagePrice") * num(pkg, "PackageQuantity")));
        v.add("PackagePrice", pkg.get("PackagePrice"));
        v.add("PackageQuantity", pkg.get("PackageQuantity"));
        v.add("PickUpQuantity", pkg.get("PickUpQuantity"));
        v.add("PackageType", pkg.get("GrouponType"));
        v.addProperty("PackageStatus", store.isOpen(pkg) ? 0 : store.remaining(pkg) == 0 ? 1 : 2);
        v.addProperty("SurplusTime", store.secondsLeft(pkg));
        v.add("ShareItemView", item);
        return v;
    }

    /** Open one-yuan packages (GrouponType 3): 1 newest, 2 most taken, 3 per-person limit first, 4 biggest first. */
    private JsonObject orderForYiYuan(JsonObject req) {
        final int query = num(body(req), "YiYuanQuery");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject pkg : store.packages) {
            if (num(pkg, "OrderType") == 5 && num(pkg, "GrouponType") == 3 && store.isOpen(pkg)) {
                rows.add(pkg);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (query) {
                    case 2: return num(b, "PickUpQuantity") - num(a, "PickUpQuantity");
                    case 3: return (num(b, "PerLimit") > 0 ? 1 : 0) - (num(a, "PerLimit") > 0 ? 1 : 0);
                    case 4: return num(b, "PackageQuantity") - num(a, "PackageQuantity");
                    default: return Long.compare(b.get("Created").getAsLong(), a.get("Created").getAsLong());
                }
            }
        });
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject pkg : rows) {
            views.add(oneYuanView(pkg));
        }
        return ok(page(req, views));
    }

    /** Open 拼团 packages (OrderType 5, not one-yuan), newest first, filtered by the product's category. */
    private JsonObject orderForPinTuan(JsonObject req) {
        int category = num(body(req), "CategorySysNo");
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (int i = store.packages.size() - 1; i >= 0; i--) {
            JsonObject pkg = store.packages.get(i);
            JsonObject p = store.product(num(pkg, "ProductSysno"));
            if (num(pkg, "OrderType") == 5 && num(pkg, "GrouponType") != 3 && store.isOpen(pkg)
                    && (category == 0 || num(p, "CategorySysno") == category)) {
                views.add(oneYuanView(pkg));
            }
        }
        return ok(page(req, views));
    }

    /** Units this customer may still take: min(units left, per-person limit − already taken). */
    private int joinable(JsonObject pkg, int customerNo) {
        if (!store.isOpen(pkg)) {
            return 0;
        }
        int left = store.remaining(pkg);
        int limit = num(pkg, "PerLimit");
        if (limit > 0) {
            left = Math.min(left, limit - store.taken(pkg, customerNo));
        }
        return Math.max(0, left);
    }

    private JsonObject grouponCount(JsonObject req) {
        JsonObject pkg = store.groupon(num(body(req), "SysNo"));
        if (pkg == null) {
            throw new Fail("拼团不存在");
        }
        return ok(new JsonPrimitive(joinable(pkg, caller(req, "CustomerNo"))));
    }

    private JsonObject ownAddress(int sysNo, int customerNo) {
        JsonObject a = store.address(sysNo);
        if (a == null || num(a, "CustomerNo") != customerNo) {
            throw new Fail("收货地址不存在，请重新选择");
        }
        return a;
    }

    private static void checkWallet(JsonObject user, double spend, double total) {
        if (spend < 0) {
            throw new Fail("乡货币金额不正确");
        }
        if (spend > dbl(user, "XiangHuoBi") + 1e-9) {
            throw new Fail("乡货币余额不足");
        }
        if (spend > total + 1e-9) {
            throw new Fail("乡货币抵扣不能超过订单金额");
        }
    }

    private JsonObject newOrder(JsonObject user, JsonObject product, JsonObject address, int orderType, int quantity,
                                double unitPrice, double total, double spend, String payType) {
        JsonObject o = new JsonObject();
        o.addProperty("OrderID", store.nextOrderNo++);
        o.add("CustomerNo", user.get("CustomerNo"));
        o.addProperty("OrderType", orderType);
        o.add("ProductGroupSysNo", product.get("ProductSysno"));
        o.add("ProductName", product.get("ProductName"));
        o.addProperty("Quantity", quantity);
        o.addProperty("UnitPrice", unitPrice);
        o.addProperty("TotalAmount", money(total));
        o.addProperty("XiangHuoBiAmount", money(spend));
        o.addProperty("PrePayAmount", money(total - spend));
        o.addProperty("OrderPaymentType", payType);
        o.add("ReceiverId", address.get("SysNo"));
        o.add("ReceiverName", address.get("ReceiverName"));
        o.add("ReceiverCellPhone", address.get("ReceiverCellPhone"));
        o.add("PCDCode", address.get("PCDCode"));
        o.add("PCDDescription", address.get("PCDDescription"));
        o.add("ShippingAddress", address.get("Address"));
        o.addProperty("Status", total - spend <= 0 ? "已支付" : "待支付");
        o.addProperty("OtherID", 0);
        o.addProperty("Created", Store.stamp(System.currentTimeMillis()));
        user.addProperty("XiangHuoBi", money(dbl(user, "XiangHuoBi") - spend));
        store.orders.add(o);
        return o;
    }

    private static JsonObject backOrder(JsonObject o) {
        JsonObject v = new JsonObject();
        v.add("OrderID", o.get("OrderID"));
        v.add("OtherID", o.get("OtherID"));
        v.add("OrderType", o.get("OrderType"));
        v.add("TotalAmount", o.get("TotalAmount"));
        v.add("PrePayAmount", o.get("PrePayAmount"));
        v.add("XiangHuoBiAmount", o.get("XiangHuoBiAmount"));
        v.add("TotalQuantity", o.get("Quantity"));
        return v;
    }

    /**
     * Single purchase (0), start a groupon (5) or buy a package (3). The whole Quantity leaves the stock. A 5 opens a
     * package of Quantity units of which the starter keeps LimitGouponCount; a 3 with ShareType 1 keeps
     * RetentionQuantity and shares the rest until ShareEndDate, a 3 with ShareType 2 shares nothing.
     */
    private JsonObject createOrder(JsonObject req) {
        JsonObject b = body(req);
        JsonObject user = needUser(caller(req, "CustomerNo"));
        int customerNo = num(user, "CustomerNo");
        JsonArray items = b.getAsJsonArray("OrderItems");
        if (items == null || items.size() == 0) {
            throw new Fail("订单中没有商品");
        }
        JsonObject item = items.get(0).getAsJsonObject();
        JsonObject product = store.product(num(item, "ProductGroupSysNo"));
        if (product == null) {
            throw new Fail("商品不存在");
        }
        int quantity = num(item, "Quantity");
        if (quantity < 1) {
            throw new Fail("请输入购买数量");
        }
        int orderType = num(b, "OrderType");
        if (orderType != 0 && orderType != 3 && orderType != 5) {
            throw new Fail("不支持的订单类型");
        }
        JsonObject address = ownAddress(num(b, "ReceiverId"), customerNo);
        if (quantity > num(product, "CanSales")) {
            throw new Fail("库存不足，仅剩" + num(product, "CanSales") + "份");
        }
        int kept = orderType == 5 ? num(b, "LimitGouponCount") : 0;
        if (kept < 0 || kept > quantity) {
            throw new Fail("自留数量不正确");
        }
        double unitPrice = dbl(item, "UnitPrice");
        double total = money(unitPrice * (orderType == 5 ? kept : quantity));
        double spend = dbl(b, "XiangHuoBiAmount");
        checkWallet(user, spend, total);

        JsonObject order = newOrder(user, product, address, orderType, quantity, unitPrice, total, spend, text(b, "OrderPaymentType"));
        product.addProperty("CanSales", num(product, "CanSales") - quantity);
        product.addProperty("SaleQty", num(product, "SaleQty") + quantity);
        if (orderType != 0) {
            long now = System.currentTimeMillis();
            JsonObject pkg = new JsonObject();
            pkg.addProperty("SysNo", store.nextPackageNo++);
            pkg.add("ProductSysno", product.get("ProductSysno"));
            pkg.addProperty("CustomerNo", customerNo);
            pkg.addProperty("OrderType", orderType);
            pkg.addProperty("GrouponType", num(b, "GrouponType"));
            pkg.addProperty("PackageQuantity", quantity);
            pkg.addProperty("PickUpQuantity", 0);
            pkg.addProperty("PackagePrice", unitPrice);
            pkg.addProperty("Created", now);
            pkg.add("OrderID", order.get("OrderID"));
            pkg.add("Participants", new JsonObject());
            int own;
            if (orderType == 5) {
                own = kept;
                pkg.addProperty("PerLimit", num(b, "EveryLimitGouponCount"));
                pkg.addProperty("ExpiresAt", now + store.settings.get("pintuanHours").getAsLong() * 3600000L);
            } else {
                JsonObject creator = b.getAsJsonObject("PackageOrderCreator");
                if (creator == null) {
                    creator = new JsonObject();
                }
                int shareType = num(creator, "ShareType");
                pkg.addProperty("ShareType", shareType);
                pkg.addProperty("PerLimit", num(creator, "PerCustomerBuyLimit"));
                pkg.addProperty("EstimateDeliveryDate", text(creator, "EstimateDeliveryDate"));
                own = shareType == 1 ? num(creator, "RetentionQuantity") : quantity;
                pkg.addProperty("ExpiresAt", shareType == 1 ? endOf(text(creator, "ShareEndDate"), now) : now);
            }
            store.addTaker(pkg, customerNo, own);
            store.packages.add(pkg);
            order.add("OtherID", pkg.get("SysNo"));
        }
        store.addNotice(customerNo, 3, "订单提交成功", "您的订单 " + num(order, "OrderID") + "（" + text(product, "ProductName")
                + " ×" + quantity + "）已提交，" + ("已支付".equals(text(order, "Status")) ? "已支付完成。" : "待支付 ¥" + dbl(order, "PrePayAmount") + "。"));
        return ok(backOrder(order));
    }

    /** "yyyy-MM-dd HH:mm" as millis; the fallback when it does not parse. */
    private static long endOf(String date, long fallback) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Joins an open package: takes Quantity of its units for the caller and makes the order. */
    private JsonObject joinGroupon(JsonObject req) {
        JsonObject b = body(req);
        JsonObject user = needUser(caller(req, "CustomerNo"));
        int customerNo = num(user, "CustomerNo");
        JsonObject pkg = store.groupon(num(b, "GrouponSysNo"));
        if (pkg == null) {
            throw new Fail("拼团不存在");
        }
        if (store.secondsLeft(pkg) <= 0) {
            throw new Fail("该拼团已结束");
        }
        if (store.remaining(pkg) <= 0) {
            throw new Fail("该拼团已满");
        }
        int quantity = num(b, "Quantity");
        if (quantity < 1) {
            throw new Fail("请输入购买数量");
        }
        int max = joinable(pkg, customerNo);
        if (quantity > max) {
            throw new Fail(num(pkg, "PerLimit") > 0 && max < store.remaining(pkg)
                    ? "每人限购" + num(pkg, "PerLimit") + "份，您还可购买" + max + "份"
                    : "剩余份数不足，仅剩" + store.remaining(pkg) + "份");
        }
        JsonObject address = ownAddress(num(b, "ReceiveAddressSysNo"), customerNo);
        double unitPrice = dbl(b, "UnitPrice");
        double total = money(unitPrice * quantity);
        double spend = dbl(b, "XiangHuoBiAmount");
        checkWallet(user, spend, total);

        JsonObject product = store.product(num(pkg, "ProductSysno"));
        JsonObject order = newOrder(user, product, address, num(pkg, "OrderType"), quantity, unitPrice, total, spend, "");
        order.add("OtherID", pkg.get("SysNo"));
        order.addProperty("Join", true);
        store.addTaker(pkg, customerNo, quantity);
        store.addNotice(customerNo, 3, "参团成功", "您已参加拼团 " + num(pkg, "SysNo") + "（" + text(product, "ProductName")
                + " ×" + quantity + "），订单号 " + num(order, "OrderID") + "。");
        if (store.remaining(pkg) == 0) {
            store.addNotice(num(pkg, "CustomerNo"), 3, "拼团成功", "您发起的拼团 " + num(pkg, "SysNo") + "（" + text(product, "ProductName")
                    + "）已满员，我们将尽快发货。");
        }
        return ok(backOrder(order));
    }

    // ---- receiver ---------------------------------------------------------------------------------------------

    /** Newest first: after adding an address the app scrolls its list to the top, where the new one is. */
    private JsonObject addresses(JsonObject req) {
        List<JsonObject> rows = copies(store.addressesOf(caller(req, "CustomerSysNo", "CustomerNo")));
        Collections.reverse(rows);
        return ok(array(rows));
    }

    private JsonObject defaultAddress(JsonObject req) {
        JsonObject user = needUser(caller(req, "CustomerSysNo", "CustomerNo"));
        JsonObject found = new JsonObject();
        for (JsonObject a : store.addressesOf(num(user, "CustomerNo"))) {
            if (flag(a, "IsDefault")) {
                found = a.deepCopy();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("XiangHuoBiAmount", dbl(user, "XiangHuoBi"));
        return ok(found, data);
    }

    private JsonObject setDefaultAddress(JsonObject req) {
        JsonObject a = store.address(bodyInt(req));
        if (a == null) {
            throw new Fail("收货地址不存在");
        }
        store.makeDefault(a);
        return done();
    }

    private JsonObject removeAddress(JsonObject req) {
        JsonObject a = store.address(bodyInt(req));
        if (a == null) {
            throw new Fail("收货地址不存在");
        }
        store.addresses.remove(a);
        List<JsonObject> rest = store.addressesOf(num(a, "CustomerNo"));
        if (flag(a, "IsDefault") && !rest.isEmpty()) {
            store.makeDefault(rest.get(0));
        }
        return done();
    }

    /** SysNo 0 adds (the user's first address becomes the default), SysNo n edits in place. */
    private JsonObject saveAddress(JsonObject req) {
        JsonObject b = body(req);
        JsonObject a;
        if (num(b, "SysNo") == 0) {
            JsonObject user = needUser(caller(req, "CustomerNo"));
            a = new JsonObject();
            a.addProperty("SysNo", store.nextAddressNo++);
            a.add("CustomerNo", user.get("CustomerNo"));
            a.addProperty("IsDefault", store.addressesOf(num(user, "CustomerNo")).isEmpty());
            store.addresses.add(a);
        } else {
            a = store.address(num(b, "SysNo"));
            if (a == null) {
                throw new Fail("收货地址不存在");
            }
        }
        for (String k : new String[]{"ReceiverName", "ReceiverCellPhone", "ReceiverTel", "PCDCode", "PCDDescription", "Address"}) {
            if (b.has(k) || !a.has(k)) {
                a.addProperty(k, text(b, k));
            }
        }
        if (flag(b, "IsDefault")) {
            store.makeDefault(a);
        }
        return ok(a.deepCopy());
    }

    /** Hot areas, and the cities of every province grouped by their Word letter. */
    private JsonObject areaFilter() {
        TreeMap<String, JsonArray> byWord = new TreeMap<String, JsonArray>();
        for (JsonObject p : store.provinces) {
            for (JsonElement c : p.getAsJsonArray("Items")) {
                String word = text(c.getAsJsonObject(), "Word");
                if (!byWord.containsKey(word)) {
                    byWord.put(word, new JsonArray());
                }
                byWord.get(word).add(c);
            }
        }
        JsonArray cities = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byWord.entrySet()) {
            JsonObject key = new JsonObject();
            key.addProperty("KeyWord", e.getKey());
            key.add("Items", e.getValue());
            cities.add(key);
        }
        JsonObject v = new JsonObject();
        v.add("HotAreas", array(store.hotAreas));
        v.add("Cities", cities);
        return ok(v);
    }

    // ---- shopping ---------------------------------------------------------------------------------------------

    private JsonObject customerNotices(JsonObject req) {
        int customerNo = num(needUser(caller(req, "CustomerNo")), "CustomerNo");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = store.notices.size() - 1; i >= 0; i--) {
            JsonObject n = store.notices.get(i);
            if (num(n, "CustomerNo") == customerNo) {
                JsonObject v = n.deepCopy();
                v.remove("CustomerNo");
                rows.add(v);
            }
        }
        return ok(page(req, rows));
    }

    private JsonObject setNoticeRead(JsonObject req) {
        JsonObject b = body(req);
        int customerNo = caller(req, "CustomerNo");
        for (JsonObject n : store.notices) {
            if (num(n, "Sysno") == num(b, "NoticeSysno") && num(n, "CustomerNo") == customerNo) {
                n.addProperty("IfRead", true);
                return done();
            }
        }
        throw new Fail("消息不存在");
    }

    private JsonObject addSuggestion(JsonObject req) {
        JsonObject b = body(req);
        if (text(b, "SuggestionContent").trim().isEmpty()) {
            throw new Fail("请填写反馈内容");
        }
        JsonObject s = new JsonObject();
        s.addProperty("SysNo", store.nextSuggestionNo++);
        s.addProperty("CustomerSysNo", caller(req, "CustomerSysNo"));
        s.addProperty("ContactWay", text(b, "ContactWay"));
        s.addProperty("SuggestionContent", text(b, "SuggestionContent"));
        s.addProperty("SuggestionType", num(b, "SuggestionType"));
        s.addProperty("Created", Store.stamp(System.currentTimeMillis()));
        store.suggestions.add(s);
        return done();
    }
}
