/*
 * Every request, on either port, goes through serve(session, tls), which holds the server's lock
 * while answer parses the query and body into a Request and dispatches by path. route then picks
 * the JSON endpoint; the member, order and message paths need the PHPSESSID session that login
 * creates. Orders, their periods (stages) and renewals share the id counters and maps, and status,
 * end date and sums are recomputed from them on each read.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;

/**
 * Stand-in for the app's own backend (the server behind www.rent-service.example and the image and page
 * hosts the app names), which cannot be had here. An HTTP server on 127.0.0.1 (port 80 by default) holding
 * its data in memory, loaded from stubs/server/seed.json; every answer is computed from the request and
 * that data. It also stands in for the SMS gateway (codes are printed to the log and readable through
 * {@link #lastCode}) and for billing: /app/pay/pay never takes money, only {@link #markPaid} does.
 * JSON replies start with {"status":N, as HttpRequestResult expects; 1 = ok, 2 = no data, 3 = not logged
 * in, 0 = refused (with the reason in message).
 * The app's own host is served over TLS only, on port 443, with the key in the store that the JVMs running
 * the app trust (javax.net.ssl.trustStore, made by the build); over plain HTTP that host is refused.
 */
public class BackendServer extends NanoHTTPD {
    public static final String IMAGE_HOST = "http://www.house-images.example/";
    private static final String API_HOST = "www.rent-service.example";
    private static final String REGEXP_PHONE = "^0{0,1}(13[0-9]|14[5-9]|15[^4]|16[2567]|17[0-8]|18[0-9]|19[0-9])[0-9]{8}$";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final JSONObject seed;
    private final Map<String, JSONObject> cities = new LinkedHashMap<>(), areas = new LinkedHashMap<>();
    private final Map<String, String[]> attrs = new LinkedHashMap<>(); // id -> {title, tagID}
    private final Map<String, JSONObject> landlords = new LinkedHashMap<>(), buildings = new LinkedHashMap<>();
    private final Map<String, JSONObject> houses = new LinkedHashMap<>(), members = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>(), stages = new LinkedHashMap<>();
    private final Map<String, JSONObject> renewals = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>(), devices = new LinkedHashMap<>();
    private final Map<String, String> claims = new LinkedHashMap<>(); // subsidy claims: mobile -> time
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastServed;
    private JSONObject version;
    private NanoHTTPD secure;

    public BackendServer(int port) throws IOException {
        this(port, new File("stubs/server/seed.json"));
    }

    public BackendServer(int port, File seedFile) throws IOException {
        super("127.0.0.1", port);
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        load();
    }

    /** Starts a server on the port (in its own threads) and returns it; stop it with {@link #stop()}. */
    public static BackendServer startOn(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        // Non-daemon threads, unlike NanoHTTPD's plain start(), which passes true; the server
        // keeps the JVM alive until stop() or System.exit.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        return server;
    }

    /** Starts the plain server and its TLS twin on port 443, which gives the same answers. */
    @Override
    public void start(int timeout, boolean daemon) throws IOException {
        // Unlike NanoHTTPD's start, which opens one socket, this also starts a second server on
        // 443 that answers through serve(session, true).
        super.start(timeout, daemon);
        secure = new NanoHTTPD("127.0.0.1", 443) {
            @Override
            public Response serve(IHTTPSession session) {
                return BackendServer.this.serve(session, true);
            }
        };
        secure(secure).start(timeout, daemon);
    }

    @Override
    public void stop() {
        // Also stops the TLS twin made in start, which NanoHTTPD's stop alone would leave running.
        super.stop();
        if (secure != null) {
            secure.stop();
        }
    }

    /** Makes a server speak TLS with the key of the store named by javax.net.ssl.trustStore; returns it. */
    public static NanoHTTPD secure(NanoHTTPD server) throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            server.makeSecure(NanoHTTPD.makeSSLSocketFactory(store, keys), null);
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---- test API ----

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Billing: marks a period (stage id), a renewal id, or an order's first unpaid period paid. */
    public synchronized boolean markPaid(String id) {
        JSONObject item = stages.containsKey(id) ? stages.get(id) : renewals.get(id);
        if (item == null && orders.containsKey(id)) {
            for (JSONObject st : stagesOf(id)) {
                if ("0".equals(st.getString("ispay"))) {
                    item = st;
                    break;
                }
            }
        }
        if (item == null || "1".equals(item.getString("ispay"))) {
            return false;
        }
        item.put("ispay", "1");
        item.put("paytime", LocalDateTime.now().format(TIME));
        JSONObject order = orders.get(item.getString("orderID")), h = houses.get(order.getString("houseID"));
        message(order.getString("memberID"), "交租成功", "您已支付" + block(h).getString("title") + h.getString("houseNum")
                + "的房租" + item.getString("money") + "元。");
        return true;
    }

    /** Sets the version that /app/user/versionList reports (the app is versionCode 1). */
    public synchronized void setVersion(String versionCode, String isupdate) {
        version.put("version", versionCode);
        version.put("isupdate", isupdate);
    }

    /** The same, with the address of its package (served at that address's path). */
    public synchronized void setVersion(String versionCode, String isupdate, String apkurl) {
        setVersion(versionCode, isupdate);
        version.put("apkurl", apkurl);
    }

    /** The member with that mobile (live record: name, identify, sex, img, allowance ...), or null. */
    public synchronized JSONObject member(String mobile) {
        for (JSONObject m : members.values()) {
            if (mobile.equals(m.getString("mobile"))) {
                return m;
            }
        }
        return null;
    }

    /** The orders of the member with that mobile, as /app/order/historyList shows them. */
    public synchronized List<JSONObject> orders(String mobile) {
        JSONObject m = member(mobile);
        return m == null ? new ArrayList<JSONObject>() : ordersOf(m);
    }

    /** True when no request is being answered and none has been answered for the given time. */
    public boolean quiet(long millis) {
        return busy.get() == 0 && System.currentTimeMillis() - lastServed >= millis;
    }

    /** Push ids sent to DeviceInfo: registrationID -> cityID. */
    public synchronized Map<String, String> devices() {
        return new LinkedHashMap<>(devices);
    }

    // ---- data ----

    private void load() {
        version = seed.getJSONObject("version");
        String[] cityCols = {"id", "name", "pid", "shortName", "levelType", "cityCode", "postcode", "mergerName", "lng", "lat", "pinyin", "status", "edittime"};
        for (Object row : seed.getJSONArray("cities")) {
            cities.put(((JSONArray) row).getString(0), columns((JSONArray) row, cityCols));
        }
        String[] areaCols = {"id", "name", "districtID", "status", "addtime", "edittime"};
        for (Object row : seed.getJSONArray("areas")) {
            areas.put(((JSONArray) row).getString(0), columns((JSONArray) row, areaCols));
        }
        for (Object row : seed.getJSONArray("attrs")) {
            JSONArray a = (JSONArray) row;
            attrs.put(a.getString(0), new String[]{a.getString(1), a.getString(2)});
        }
        index(seed.getJSONArray("landlords"), landlords);
        index(seed.getJSONArray("buildings"), buildings);
        index(seed.getJSONArray("houses"), houses);
        index(seed.getJSONArray("members"), members);
        for (JSONObject m : members.values()) {
            JSONArray img = new JSONArray();
            for (Object path : m.getJSONArray("img")) {
                img.add(obj("id", next("image", 1), "path", path));
            }
            m.put("img", img);
        }
        counters.put("member", members.size() + 1);
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject s = (JSONObject) o;
            JSONObject room = room(houses.get(s.getString("houseID")), s.getString("roomID"));
            JSONObject order = obj("id", s.getString("id"), "memberID", s.getString("memberID"), "houseID", s.getString("houseID"),
                    "roomID", s.getString("roomID"), "month", s.getIntValue("month"), "payMethod", s.getString("payMethod"),
                    "rentMoney", Integer.parseInt(room.getString("price")) - 50,
                    "startTime", LocalDate.now().minusMonths(s.getIntValue("startMonthsAgo")).toString());
            orders.put(order.getString("id"), order);
            makeStages(order, s.getIntValue("paidStages"), 0);
            counters.put("order", Integer.parseInt(s.getString("id")) + 1);
        }
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject s = (JSONObject) o;
            messages.add(obj("id", next("message", 1), "memberID", s.getString("memberID"), "title", s.getString("title"),
                    "content", s.getString("content"), "addtime", LocalDateTime.now().minusDays(s.getIntValue("daysAgo")).format(TIME)));
        }
    }

    private static JSONObject columns(JSONArray row, String[] names) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < names.length; i++) {
            o.put(names[i], row.getString(i));
        }
        return o;
    }

    private static void index(JSONArray list, Map<String, JSONObject> into) {
        for (Object o : list) {
            into.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
    }

    private String next(String kind, int first) {
        int v = counters.containsKey(kind) ? counters.get(kind) : first;
        counters.put(kind, v + 1);
        return String.valueOf(v);
    }

    /** Periods of an order: each is due at its start with the house's monthly shared fee; the first also carries the pledge (deposit). */
    private void makeStages(JSONObject order, int paid, int allowance) {
        JSONArray step = seed.getJSONObject("paySteps").getJSONArray(order.getString("payMethod"));
        int pledge = step.getIntValue(0), pay = step.getIntValue(1), months = order.getIntValue("month");
        int rent = order.getIntValue("rentMoney"), share = num(houses.get(order.getString("houseID")).getString("sharePrice"), 0);
        LocalDate start = LocalDate.parse(order.getString("startTime"));
        for (int m = 0, i = 0; m < months; m += pay, i++) {
            int n = Math.min(pay, months - m);
            int money = (rent + share) * n + (i == 0 ? rent * pledge - allowance : 0);
            JSONObject st = obj("id", next("stage", 2001), "orderID", order.getString("id"), "start", start.plusMonths(m).toString(),
                    "months", n, "pledgeMonth", i == 0 ? pledge : 0, "money", String.valueOf(money),
                    "ispay", i < paid ? "1" : "0", "paytime", i < paid ? start.plusMonths(m) + " 10:00" : "");
            stages.put(st.getString("id"), st);
        }
    }

    private List<JSONObject> stagesOf(String orderId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject st : stages.values()) {
            if (orderId.equals(st.getString("orderID"))) {
                list.add(st);
            }
        }
        return list;
    }

    private List<JSONObject> renewalsOf(String orderId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : renewals.values()) {
            if (orderId.equals(r.getString("orderID"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** Last day of the lease: the signed term plus every paid renewal. */
    private LocalDate orderEnd(JSONObject order) {
        int months = order.getIntValue("month");
        for (JSONObject r : renewalsOf(order.getString("id"))) {
            if ("1".equals(r.getString("ispay"))) {
                months += r.getIntValue("month");
            }
        }
        return LocalDate.parse(order.getString("startTime")).plusMonths(months).minusDays(1);
    }

    /** 0 awaiting first payment, 1 renting, 2 ended, 3 paid but not begun. */
    private String orderStatus(JSONObject order) {
        LocalDate today = LocalDate.now();
        if ("0".equals(stagesOf(order.getString("id")).get(0).getString("ispay"))) {
            return "0";
        }
        if (orderEnd(order).isBefore(today)) {
            return "2";
        }
        return LocalDate.parse(order.getString("startTime")).isAfter(today) ? "3" : "1";
    }

    private static JSONObject room(JSONObject house, String roomId) {
        if (house != null) {
            for (Object o : house.getJSONArray("rooms")) {
                JSONObject r = (JSONObject) o;
                if (r.getString("id").equals(roomId)) {
                    return r;
                }
            }
        }
        return null;
    }

    private JSONObject block(JSONObject house) {
        return buildings.get(house.getString("blockID"));
    }

    private String name(Map<String, JSONObject> table, String id) {
        JSONObject row = id == null ? null : table.get(id);
        return row == null ? "" : row.getString("name");
    }

    private String title(String attrId) {
        String[] a = attrId == null ? null : attrs.get(attrId);
        return a == null ? "" : a[0];
    }

    /** Attribute ids of a tag in id order. */
    private List<String> tagAttrs(String tag) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String[]> e : attrs.entrySet()) {
            if (tag.equals(e.getValue()[1])) {
                ids.add(e.getKey());
            }
        }
        Collections.sort(ids, Comparator.comparingInt(Integer::parseInt));
        return ids;
    }

    /**
     * A filter value given either as an attribute id of the tag or as its 1-based place in the app's list
     * (the seed's filterOrder for the tag, else id order: sex_array is 男女合住, 妹子合住).
     */
    private String attrValue(String value, String tag) {
        List<String> ids = tagAttrs(tag);
        if (ids.contains(value)) {
            return value;
        }
        JSONArray order = seed.getJSONObject("filterOrder").getJSONArray(tag);
        if (order != null) {
            ids = order.toJavaList(String.class);
        }
        int k = num(value, 0);
        return k >= 1 && k <= ids.size() ? ids.get(k - 1) : "none";
    }

    /**
     * Lowest (max: highest) price of the free rooms, as the room gives it (cents too); of all rooms when
     * every room is let; null when no room has a price.
     */
    private static String rent(JSONObject house, boolean max) {
        String free = null, any = null;
        for (Object o : house.getJSONArray("rooms")) {
            JSONObject r = (JSONObject) o;
            String price = r.getString("price");
            any = pick(any, price, max);
            if ("0".equals(r.getString("isrent"))) {
                free = pick(free, price, max);
            }
        }
        return free != null ? free : any;
    }

    /** Of two prices, either of which may be missing, the higher (max) or the lower. */
    private static String pick(String a, String b, boolean max) {
        if (a == null || a.isEmpty()) {
            return b == null || b.isEmpty() ? null : b;
        }
        if (b == null || b.isEmpty()) {
            return a;
        }
        int c = new BigDecimal(b).compareTo(new BigDecimal(a));
        return (max ? c > 0 : c < 0) ? b : a;
    }

    private static boolean hasFreeRoom(JSONObject house) {
        for (Object o : house.getJSONArray("rooms")) {
            if ("0".equals(((JSONObject) o).getString("isrent"))) {
                return true;
            }
        }
        return false;
    }

    private void message(String memberId, String title, String content) {
        messages.add(obj("id", next("message", 1), "memberID", memberId, "title", title, "content", content,
                "addtime", LocalDateTime.now().format(TIME)));
    }

    // ---- HTTP ----

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        // NanoHTTPD by default gzips text and JSON replies when the client accepts gzip; here no
        // reply is compressed.
        return false;
    }

    @Override
    public Response serve(IHTTPSession session) {
        return serve(session, false);
    }

    private Response serve(IHTTPSession session, boolean tls) {
        if (!tls && String.valueOf(session.getHeaders().get("host")).startsWith(API_HOST)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, API_HOST + " is served over HTTPS only");
        }
        busy.incrementAndGet();
        try {
            synchronized (this) {
                return answer(session);
            }
        } finally {
            lastServed = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private Response answer(IHTTPSession session) {
        String path = session.getUri().replaceAll("/{2,}", "/");
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        try {
            parseForm(session.getQueryParameterString(), p);
            if (session.getMethod() == Method.POST) {
                readBody(session, p, files);
            }
            Request req = new Request(session, p, files);
            if (path.startsWith("/app/")) {
                return route(path, req);
            }
            if (path.equals(URI.create(version.getString("apkurl")).getPath())) {
                return appPackage();
            }
            if (path.matches("(?i).*\\.(jpg|jpeg|png|gif|bmp|webp)$")) {
                byte[] bytes = uploads.get(path.substring(1));
                return bytes != null ? newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length)
                        : Pages.png(path);
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /**
     * The newer version's package: the resource package that this build makes (android_resource_apk in
     * test_config.properties), sent with its length. It is not signed as the installed app.
     */
    protected Response appPackage() throws IOException {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        byte[] bytes = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(bytes), bytes.length);
    }

    /** One request: its parameters, uploaded files and the session's member (null when not logged in). */
    private class Request {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final String sid;
        final JSONObject member;

        Request(IHTTPSession session, Map<String, String> p, Map<String, byte[]> files) {
            this.p = p;
            this.files = files;
            String found = null;
            String cookie = session.getHeaders().get("cookie");
            if (cookie != null) {
                for (String part : cookie.split("[;,]")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && "PHPSESSID".equals(kv[0]) && sessions.containsKey(kv[1])) {
                        found = kv[1];
                    }
                }
            }
            sid = found;
            member = found == null ? null : members.get(sessions.get(found));
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** A filter value: "" and "-1" mean no filter. */
        String filter(String key) {
            String v = get(key);
            return "-1".equals(v) ? "" : v;
        }
    }

    private Response route(String path, Request r) {
        switch (path) {
            case "/app/user/cityList": return cityList(r);
            case "/app/user/send": return send(r);
            case "/app/user/userLogin": return login(r);
            case "/app/Device/DeviceInfo":
                devices.put(r.get("registrationID"), r.get("cityID"));
                return json(1, "提交成功");
            case "/app/user/versionList": return json(1, "", version);
            case "/app/user/userHouseList": return houseList(r);
            case "/app/user/userHouseDetail": return houseDetail(r);
            case "/app/user/blockResource": return blockResource(r);
            case "/app/user/blockDetail": return blockDetail(r);
            case "/app/user/blockCircum": return blockCircum(r);
            case "/app/user/getSubsidy": return subsidy(r);
            default:
        }
        if (path.startsWith("/app/user/")) {
            String html = Pages.page(this, path.substring("/app/user/".length()), r.get("id"));
            if (html != null) {
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
            }
        }
        if (path.equals("/app/pay/pay")) {
            return pay(r);
        }
        if (path.startsWith("/app/member/") || path.startsWith("/app/order/") || path.startsWith("/app/message/")
                || path.equals("/app/public/delImage")) {
            if (r.member == null) {
                return json(3, "未登录");
            }
            switch (path) {
                case "/app/member/userCenter": return json(1, "", profile(r.member));
                case "/app/member/updateMemberInfo": return updateMemberInfo(r);
                case "/app/public/delImage": return delImage(r);
                case "/app/member/updateMobile": return updateMobile(r);
                case "/app/member/myIntegral": return json(1, "", obj("total", integral(r.member)));
                case "/app/member/getAllowance": return allowance(r.member);
                case "/app/message/list": return messageList(r);
                case "/app/order/list": return myHouse(r);
                case "/app/order/historyList": return list(ordersOf(r.member));
                case "/app/order/stagesList": return stagesList(r);
                case "/app/order/extensionList": return extensionList(r);
                case "/app/order/extensionDetail": return extensionDetail(r);
                case "/app/order/extensionOrder": return extensionOrder(r);
                case "/app/order/certificate": return certificate(r);
                case "/app/order/createOrder": return createOrder(r);
                default:
            }
        }
        Response res = json(0, "接口不存在");
        res.setStatus(Response.Status.NOT_FOUND);
        return res;
    }

    // ---- endpoints: public ----

    private Response cityList(Request r) {
        long cityTime = num(r.get("cityUpdatetime"), 0L), areaTime = num(r.get("areaUpdatetime"), 0L);
        JSONArray cityRows = new JSONArray(), areaRows = new JSONArray();
        long cityMax = 0, areaMax = 0;
        for (JSONObject c : cities.values()) {
            long t = num(c.getString("edittime"), 0L);
            cityMax = Math.max(cityMax, t);
            if (t > cityTime) {
                JSONObject row = c.clone();
                row.remove("edittime");
                cityRows.add(row);
            }
        }
        for (JSONObject a : areas.values()) {
            long t = num(a.getString("edittime"), 0L);
            areaMax = Math.max(areaMax, t);
            if (t > areaTime) {
                areaRows.add(a);
            }
        }
        return json(1, "", obj("cityUpdatetime", String.valueOf(cityMax), "areaUpdatetime", String.valueOf(areaMax),
                "cityList", cityRows, "areaList", areaRows));
    }

    private Response send(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches(REGEXP_PHONE)) {
            return json(0, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + " (type " + r.get("type") + "): 验证码 " + code);
        return json(1, "验证码已发送");
    }

    private boolean checkCode(String mobile, String code) {
        if (!code.isEmpty() && code.equals(codes.get(mobile))) {
            codes.remove(mobile);
            return true;
        }
        return false;
    }

    private Response login(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches(REGEXP_PHONE)) {
            return json(0, "手机号码格式不正确");
        }
        if (!checkCode(mobile, r.get("captcha"))) {
            return json(0, "验证码错误");
        }
        JSONObject m = member(mobile);
        if (m == null) {
            boolean claimed = claims.containsKey(mobile);
            m = obj("id", next("member", 1), "mobile", mobile, "name", "", "identify", "", "sex", "0", "provinceID", "",
                    "cityID", "", "districtID", "", "img", new JSONArray(), "integral", "0",
                    "allowance", claimed ? seed.getString("subsidy") : "0", "isget", claimed ? "1" : "0");
            members.put(m.getString("id"), m);
        }
        String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(sid, m.getString("id"));
        Response res = json(1, "登录成功", obj("id", m.getString("id"), "name", m.getString("name"), "mobile", mobile,
                "identify", m.getString("identify"), "isget", m.getString("isget"), "allowance", m.getString("allowance")));
        res.addHeader("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        return res;
    }

    private Response subsidy(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches(REGEXP_PHONE)) {
            return json(0, "手机号码格式不正确");
        }
        JSONObject m = member(mobile);
        if (claims.containsKey(mobile) || (m != null && "1".equals(m.getString("isget")))) {
            return json(2, "该手机号已领取过房补");
        }
        claims.put(mobile, LocalDateTime.now().format(TIME));
        if (m != null) {
            m.put("allowance", String.valueOf(num(m.getString("allowance"), 0) + num(seed.getString("subsidy"), 0)));
            m.put("isget", "1");
        }
        return json(1, seed.getString("subsidy") + "元房补领取成功，登录后可在我的房补中查看");
    }

    private JSONObject houseItem(JSONObject h) {
        JSONObject b = block(h);
        return obj("id", h.getString("id"), "blockName", b.getString("title"), "houseNum", h.getString("houseNum"),
                "districtName", name(cities, b.getString("districtID")), "areaName", name(areas, b.getString("areaID")),
                "finalRentMoney", rent(h, false), "room", h.getString("room"), "area", h.getString("area"),
                "renttype", h.getString("renttype"), "sex", h.getString("sex"), "img", images(h.getJSONArray("img")));
    }

    private boolean matches(JSONObject h, Request r) {
        JSONObject b = block(h);
        String v;
        if (!hasFreeRoom(h)
                || !(v = r.filter("cityID")).isEmpty() && !v.equals(b.getString("cityID"))
                || !(v = r.filter("districtID")).isEmpty() && !v.equals(b.getString("districtID"))
                || !(v = r.filter("areaID")).isEmpty() && !v.equals(b.getString("areaID"))
                || !(v = r.filter("room")).isEmpty() && !attrValue(v, "10").equals(h.getString("room"))
                || !(v = r.filter("decorate")).isEmpty() && !attrValue(v, "1").equals(h.getString("decorate"))
                || !(v = r.filter("sex")).isEmpty() && !attrValue(v, "3").equals(h.getString("sex"))
                || !(v = r.filter("payMethod")).isEmpty() && !h.getJSONArray("pay").contains(attrValue(v, "13"))) {
            return false;
        }
        double price = num(rent(h, false), 0.0);
        if (!r.filter("minPrice").isEmpty() && price < num(r.get("minPrice"), 0)
                || !r.filter("maxPrice").isEmpty() && price > num(r.get("maxPrice"), Integer.MAX_VALUE)) {
            return false;
        }
        if (!(v = r.filter("term")).isEmpty()) {
            // a term is the 1-based place in month_array (月租, 三个月, 半年, 一年: the seed's terms in months)
            JSONArray terms = seed.getJSONArray("terms");
            int k = num(v, 0), months = k >= 1 && k <= terms.size() ? terms.getIntValue(k - 1) : -1;
            if (!h.getJSONArray("terms").contains(months)) {
                return false;
            }
        }
        String key = r.get("keywords");
        if (!key.isEmpty()) {
            String text = b.getString("title") + h.getString("houseNum") + b.getString("address")
                    + name(cities, b.getString("districtID")) + name(areas, b.getString("areaID"));
            if (!text.contains(key)) {
                return false;
            }
        }
        double lat = num(r.get("lat"), 0.0), lng = num(r.get("lng"), 0.0), dist = num(r.filter("distance"), 0.0);
        if (dist > 0 && (lat != 0 || lng != 0)) {
            // distance in metres (near_array, or the map's radius for its zoom)
            if (distance(lat, lng, num(b.getString("lat"), 0.0), num(b.getString("lng"), 0.0)) > dist) {
                return false;
            }
        }
        return true;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** type 1: houses; type 2: buildings with at least one matching house (houseCount, lowest rent). */
    private Response houseList(Request r) {
        List<JSONObject> items = new ArrayList<>();
        Map<String, JSONObject> blocks = new LinkedHashMap<>();
        for (JSONObject h : houses.values()) {
            if (!matches(h, r)) {
                continue;
            }
            JSONObject item = houseItem(h);
            item.put("addtime", h.getString("addtime"));
            if (!"2".equals(r.get("type"))) {
                items.add(item);
                continue;
            }
            JSONObject b = block(h), row = blocks.get(b.getString("id"));
            if (row == null) {
                row = obj("id", b.getString("id"), "blockName", b.getString("title"), "districtName", item.getString("districtName"),
                        "areaName", item.getString("areaName"), "finalRentMoney", item.getString("finalRentMoney"), "houseCount", "0",
                        "img", images(b.getJSONArray("img")), "lng", b.getString("lng"), "lat", b.getString("lat"),
                        "addtime", item.getString("addtime"));
                blocks.put(b.getString("id"), row);
                items.add(row);
            }
            row.put("houseCount", String.valueOf(num(row.getString("houseCount"), 0) + 1));
            row.put("finalRentMoney", pick(row.getString("finalRentMoney"), rent(h, false), false));
            row.put("addtime", String.valueOf(Math.max(num(row.getString("addtime"), 0L), num(item.getString("addtime"), 0L))));
        }
        sort(items, r.get("order"));
        for (JSONObject item : items) {
            item.remove("addtime");
        }
        return page(items, r);
    }

    /** order (sort_array): 0 newest first, 1 rent low to high, 2 rent high to low, 3 area small to large, 4 area large to small. */
    private static void sort(List<JSONObject> items, String order) {
        Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject o) -> num(o.getString("addtime"), 0L)).reversed();
        Comparator<JSONObject> rent = Comparator.comparingDouble(o -> num(o.getString("finalRentMoney"), 0.0));
        Comparator<JSONObject> area = Comparator.comparingInt(o -> num(o.getString("area"), 0));
        switch (order) {
            case "1": items.sort(rent.thenComparing(newest)); break;
            case "2": items.sort(rent.reversed().thenComparing(newest)); break;
            case "3": items.sort(area.thenComparing(newest)); break;
            case "4": items.sort(area.reversed().thenComparing(newest)); break;
            default: items.sort(newest);
        }
    }

    /** pageIndex (1-based) and pageSize; without pageSize the whole list. An empty page is status 2. */
    private Response page(List<JSONObject> items, Request r) {
        int size = num(r.get("pageSize"), 0), index = Math.max(1, num(r.get("pageIndex"), 1));
        List<JSONObject> page = items;
        if (size > 0) {
            int from = Math.min(items.size(), (index - 1) * size);
            page = items.subList(from, Math.min(items.size(), from + size));
        }
        return list(page);
    }

    private Response list(List<JSONObject> items) {
        return items.isEmpty() ? json(2, "暂无数据") : json(1, "", new JSONArray(new ArrayList<Object>(items)));
    }

    private Response blockResource(Request r) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject h : houses.values()) {
            if (r.get("id").equals(h.getString("blockID")) && hasFreeRoom(h)) {
                JSONObject item = houseItem(h);
                item.put("addtime", h.getString("addtime"));
                items.add(item);
            }
        }
        sort(items, "0");
        for (JSONObject item : items) {
            item.remove("addtime");
        }
        return page(items, r);
    }

    private Response blockDetail(Request r) {
        JSONObject b = buildings.get(r.get("id"));
        if (b == null) {
            return json(0, "楼盘不存在");
        }
        return json(1, "", obj("title", b.getString("title"), "address", b.getString("address"), "lng", b.getString("lng"),
                "lat", b.getString("lat"), "description", b.getString("description"), "img", images(b.getJSONArray("img"))));
    }

    private Response blockCircum(Request r) {
        JSONObject b = buildings.get(r.get("id"));
        if (b == null) {
            return json(0, "楼盘不存在");
        }
        return json(1, "", obj("traffic", b.getString("traffic"), "lineName", b.getString("lineName"),
                "siteName", b.getString("siteName"), "img", images(b.getJSONArray("aroundImg"))));
    }

    /** Every attribute of the tag, isselected "1" for those the house has. */
    private JSONArray attrList(String tag, JSONArray chosen) {
        JSONArray list = new JSONArray();
        for (String id : tagAttrs(tag)) {
            list.add(obj("attrID", id, "tagID", tag, "isselected", chosen.contains(id) ? "1" : "0"));
        }
        return list;
    }

    private Response houseDetail(Request r) {
        JSONObject h = houses.get(r.get("id"));
        if (h == null) {
            return json(0, "房源不存在");
        }
        JSONObject b = block(h), l = landlords.get(h.getString("landlordID"));
        JSONArray rooms = new JSONArray();
        for (Object o : h.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) o;
            JSONArray tags = new JSONArray();
            for (Object t : room.getJSONArray("tags")) {
                tags.add(obj("attrID", t, "tagID", attrs.get(t)[1], "isselected", "1"));
            }
            rooms.add(obj("id", room.getString("id"), "title", room.getString("title"), "choice", room.getString("choice"),
                    "price", room.getString("price"), "isrent", room.getString("isrent"), "area", room.getString("area"),
                    "airCondition", room.getString("air"), "img", images(room.getJSONArray("img")), "tagAttrList", tags));
        }
        JSONArray houseTags = new JSONArray();
        houseTags.add(h.getString("decorate"));
        houseTags.add(h.getString("orientation"));
        JSONArray tagList = new JSONArray();
        for (Object t : houseTags) {
            tagList.add(obj("attrID", t, "tagID", attrs.get(t)[1], "isselected", "1"));
        }
        return json(1, "", obj("address", b.getString("address"), "area", h.getString("area"), "decorate", h.getString("decorate"),
                "floorNum", h.getString("floorNum"), "floorTotalNum", h.getString("floorTotalNum"), "orientation", h.getString("orientation"),
                "lng", b.getString("lng"), "lat", b.getString("lat"), "minRentMoney", rent(h, false),
                "maxRentMoney", rent(h, true), "sharePrice", h.getString("sharePrice"), "room", h.getString("room"),
                "renttype", h.getString("renttype"), "sex", h.getString("sex"), "num", h.getString("houseNum"),
                "manageName", b.getString("manageName"), "manageMobile", b.getString("manageMobile"),
                "manageImage", abs(b.getString("manageImage")), "landlordID", l.getString("id"), "landlordName", l.getString("name"),
                "identify", h.getString("identify"), "landlordMobile", l.getString("mobile"), "landlordImage", abs(l.getString("image")),
                "departmentName", b.getString("departmentName"), "landlordPhone", l.getString("phone"), "tagAttrList", tagList,
                "payAttrList", attrList("13", h.getJSONArray("pay")), "rentAttrList", attrList("4", h.getJSONArray("rent")),
                "containAttrList", attrList("14", h.getJSONArray("contain")),
                "img", images(h.getJSONArray("img")),
                "roomList", rooms));
    }

    // ---- endpoints: member ----

    private JSONObject profile(JSONObject m) {
        JSONArray img = new JSONArray();
        for (Object o : m.getJSONArray("img")) {
            JSONObject i = (JSONObject) o;
            img.add(obj("id", i.getString("id"), "path", abs(i.getString("path"))));
        }
        return obj("name", m.getString("name"), "mobile", m.getString("mobile"), "identify", m.getString("identify"),
                "provinceID", m.getString("provinceID"), "cityID", m.getString("cityID"), "districtID", m.getString("districtID"),
                "sex", m.getString("sex"), "img", img);
    }

    private Response updateMemberInfo(Request r) {
        JSONObject m = r.member;
        if (r.get("name").isEmpty() || r.get("identify").isEmpty()) {
            return json(0, "请填写真实姓名和身份证号");
        }
        for (String key : new String[]{"name", "identify", "provinceID", "cityID", "districtID"}) {
            m.put(key, r.get(key));
        }
        m.put("sex", "1".equals(r.get("sex")) ? "1" : "0");
        if (!r.files.isEmpty()) {
            // the app keeps one photo: an upload replaces the member's photos
            JSONArray img = new JSONArray();
            for (byte[] bytes : r.files.values()) {
                String id = next("image", 1), path = "upload/member/" + m.getString("id") + "_" + id + ".jpg";
                uploads.put(path, bytes);
                img.add(obj("id", id, "path", path));
            }
            for (Object o : m.getJSONArray("img")) {
                uploads.remove(((JSONObject) o).getString("path"));
            }
            m.put("img", img);
        }
        return json(1, "资料修改成功");
    }

    private Response delImage(Request r) {
        JSONArray img = r.member.getJSONArray("img");
        for (int i = 0; i < img.size(); i++) {
            if (img.getJSONObject(i).getString("id").equals(r.get("id"))) {
                uploads.remove(img.getJSONObject(i).getString("path"));
                img.remove(i);
                return json(1, "删除成功");
            }
        }
        return json(0, "图片不存在");
    }

    /** type 1 checks the current mobile's code; type 2 (after 1 in the same session) moves to the new mobile. */
    private Response updateMobile(Request r) {
        String mobile = r.get("mobile");
        if ("1".equals(r.get("type"))) {
            if (!mobile.equals(r.member.getString("mobile"))) {
                return json(0, "请输入当前绑定的手机号");
            }
            if (!checkCode(mobile, r.get("captcha"))) {
                return json(0, "验证码错误");
            }
            verified.put(r.sid, mobile);
            return json(1, "验证成功，请输入新手机号");
        }
        if (!r.member.getString("mobile").equals(verified.get(r.sid))) {
            return json(0, "请先验证原手机号");
        }
        if (!mobile.matches(REGEXP_PHONE)) {
            return json(0, "手机号码格式不正确");
        }
        if (member(mobile) != null) {
            return json(0, "该手机号已被使用");
        }
        if (!checkCode(mobile, r.get("captcha"))) {
            return json(0, "验证码错误");
        }
        verified.remove(r.sid);
        r.member.put("mobile", mobile);
        return json(1, "手机号修改成功");
    }

    /** Rent money: the member's balance plus 1% of every period paid. */
    private String integral(JSONObject m) {
        double total = num(m.getString("integral"), 0.0);
        for (JSONObject o : orders.values()) {
            if (m.getString("id").equals(o.getString("memberID"))) {
                for (JSONObject st : stagesOf(o.getString("id"))) {
                    if ("1".equals(st.getString("ispay"))) {
                        total += num(st.getString("money"), 0) / 100.0;
                    }
                }
            }
        }
        return String.format("%.2f", total);
    }

    /** isgetAllowance: 0 lease too short yet, 1 can be withdrawn; month: months still to rent. */
    private Response allowance(JSONObject m) {
        int need = seed.getIntValue("allowanceMonths"), rented = 0;
        for (JSONObject o : ordersOf(m)) {
            if (!"0".equals(o.getString("state"))) {
                LocalDate start = LocalDate.parse(o.getString("starttime"));
                LocalDate end = orderEnd(orders.get(o.getString("id")));
                LocalDate until = end.isBefore(LocalDate.now()) ? end.plusDays(1) : LocalDate.now();
                rented += Math.max(0, (until.getYear() - start.getYear()) * 12 + until.getMonthValue() - start.getMonthValue()
                        - (until.getDayOfMonth() < start.getDayOfMonth() ? 1 : 0));
            }
        }
        int month = Math.max(0, need - rented);
        return json(1, "", obj("allowance", m.getString("allowance"), "isgetAllowance", month == 0 ? "1" : "0",
                "monthCount", String.valueOf(rented), "month", String.valueOf(month)));
    }

    private Response messageList(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : messages) {
            String to = msg.getString("memberID");
            if (to.isEmpty() || to.equals(r.member.getString("id"))) {
                list.add(obj("id", msg.getString("id"), "title", msg.getString("title"), "content", msg.getString("content"),
                        "addtime", msg.getString("addtime")));
            }
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("addtime")).thenComparingInt(o -> num(o.getString("id"), 0)).reversed());
        return page(list, r);
    }

    // ---- endpoints: orders ----

    private List<JSONObject> ordersOf(JSONObject m) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (m.getString("id").equals(o.getString("memberID"))) {
                list.add(orderView(o));
            }
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("starttime")).reversed());
        return list;
    }

    private static final String[] STATUS = {"待付款", "在租", "已到期", "待入住"};

    private JSONObject orderView(JSONObject o) {
        JSONObject h = houses.get(o.getString("houseID")), b = block(h), l = landlords.get(h.getString("landlordID"));
        JSONArray step = seed.getJSONObject("paySteps").getJSONArray(o.getString("payMethod"));
        String status = orderStatus(o);
        int pledge = step.getIntValue(0) * o.getIntValue("rentMoney");
        return obj("id", o.getString("id"), "houseID", h.getString("id"), "landlordID", l.getString("id"),
                "blockName", b.getString("title"), "houseNum", h.getString("houseNum"),
                "roomName", room(h, o.getString("roomID")).getString("title"), "address", b.getString("address"),
                "starttime", o.getString("startTime"), "endtime", orderEnd(o).toString(), "month", o.getString("month"),
                "paymentMethod", String.valueOf(num(o.getString("payMethod"), 66) - 65),
                "payMethodName", title(o.getString("payMethod")), "rentMoney", o.getString("rentMoney"),
                "pledgeMoney", String.valueOf(pledge), "landlordName", l.getString("name"),
                "state", status, "status", STATUS[Integer.parseInt(status)]);
    }

    /** paymentStatus: 1 due (unpaid), 2 paid, 3 not yet due; isdebt 1 when unpaid past its day. */
    private JSONObject stageView(JSONObject st, JSONObject order) {
        LocalDate start = LocalDate.parse(st.getString("start")), today = LocalDate.now();
        boolean paid = "1".equals(st.getString("ispay"));
        JSONArray step = seed.getJSONObject("paySteps").getJSONArray(order.getString("payMethod"));
        return obj("id", st.getString("id"), "extensiontime", start.toString(),
                "starttime", start.toString(), "endtime", start.plusMonths(st.getIntValue("months")).minusDays(1).toString(),
                "payMonth", step.getString(1), "pledgeMonth", step.getString(0), "rentMoney", order.getString("rentMoney"),
                "rentTotalMoney", st.getString("money"), "isdebt", !paid && start.isBefore(today) ? "1" : "0",
                "paymentStatus", paid ? "2" : start.isAfter(today) ? "3" : "1", "ispay", st.getString("ispay"),
                "paytime", st.getString("paytime"));
    }

    private JSONObject renewalView(JSONObject rn) {
        return obj("id", rn.getString("id"), "extensiontime", rn.getString("startTime"),
                "starttime", rn.getString("startTime"), "endtime", rn.getString("endTime"), "month", rn.getString("month"),
                "rentMoney", orders.get(rn.getString("orderID")).getString("rentMoney"), "rentTotalMoney", rn.getString("money"),
                "price", rn.getString("money"), "status", rn.getString("ispay"), "ispay", rn.getString("ispay"));
    }

    /** The member's order with that id (null if it is someone else's). */
    private JSONObject ownOrder(Request r, String id) {
        JSONObject o = orders.get(id);
        return o != null && r.member.getString("id").equals(o.getString("memberID")) ? o : null;
    }

    /** id: an order (from the rent record); without it the member's current order (renting, else paid, else unpaid). */
    private Response myHouse(Request r) {
        JSONObject o = null;
        if (!r.get("id").isEmpty()) {
            o = ownOrder(r, r.get("id"));
        } else {
            for (String status : new String[]{"1", "3", "0"}) {
                for (JSONObject v : ordersOf(r.member)) {
                    if (o == null && status.equals(v.getString("state"))) {
                        o = orders.get(v.getString("id"));
                    }
                }
            }
        }
        if (o == null) {
            return json(2, "暂无租房信息");
        }
        int all = 0, paid = 0;
        JSONArray rows = new JSONArray();
        for (JSONObject st : stagesOf(o.getString("id"))) {
            all += num(st.getString("money"), 0);
            paid += "1".equals(st.getString("ispay")) ? num(st.getString("money"), 0) : 0;
            rows.add(stageView(st, o));
        }
        return json(1, "", obj("disbursements", String.valueOf(all), "paid", String.valueOf(paid), "unpaid", String.valueOf(all - paid),
                "mainList", orderView(o), "extensionList", rows));
    }

    private Response stagesList(Request r) {
        JSONObject o = ownOrder(r, r.get("id"));
        if (o == null) {
            return json(0, "订单不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : stagesOf(o.getString("id"))) {
            rows.add(stageView(st, o));
        }
        return list(rows);
    }

    /** The order's renewals; while the lease runs and none is unpaid, the next term (as long as the lease) is offered. */
    private Response extensionList(Request r) {
        JSONObject o = ownOrder(r, r.get("id"));
        if (o == null) {
            return json(0, "订单不存在");
        }
        boolean unpaid = false;
        for (JSONObject rn : renewalsOf(o.getString("id"))) {
            unpaid |= "0".equals(rn.getString("ispay"));
        }
        if (!unpaid && ("1".equals(orderStatus(o)) || "3".equals(orderStatus(o)))) {
            LocalDate start = orderEnd(o).plusDays(1);
            int month = o.getIntValue("month"), share = num(houses.get(o.getString("houseID")).getString("sharePrice"), 0);
            JSONObject rn = obj("id", next("renewal", 3001), "orderID", o.getString("id"), "month", String.valueOf(month),
                    "startTime", start.toString(), "endTime", start.plusMonths(month).minusDays(1).toString(),
                    "money", String.valueOf((o.getIntValue("rentMoney") + share) * month), "ispay", "0", "paytime", "");
            renewals.put(rn.getString("id"), rn);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rn : renewalsOf(o.getString("id"))) {
            rows.add(renewalView(rn));
        }
        return list(rows);
    }

    /** id: a period or a renewal of one of the member's orders. */
    private Response extensionDetail(Request r) {
        String id = r.get("id");
        JSONObject item = stages.containsKey(id) ? stages.get(id) : renewals.get(id);
        JSONObject o = item == null ? null : ownOrder(r, item.getString("orderID"));
        if (o == null) {
            return json(0, "订单不存在");
        }
        JSONObject detail = stages.containsKey(id) ? stageView(item, o) : renewalView(item);
        JSONObject view = orderView(o);
        detail.putIfAbsent("month", item.getString("months")); // a renewal has its month, a period its months
        for (String key : new String[]{"blockName", "houseNum", "payMethodName"}) {
            detail.put(key, view.getString(key));
        }
        return json(1, "", detail);
    }

    /** id: a period or a renewal (as the lists show it) confirmed by the member; answers the id to pay. */
    private Response extensionOrder(Request r) {
        String id = r.get("id");
        JSONObject item = stages.containsKey(id) ? stages.get(id) : renewals.get(id);
        if (item == null || ownOrder(r, item.getString("orderID")) == null) {
            return json(0, "订单不存在");
        }
        return json(1, renewals.containsKey(id) ? "续租申请成功，请及时支付" : "请及时支付", obj("id", id));
    }

    private Response certificate(Request r) {
        boolean own = false;
        for (JSONObject o : orders.values()) {
            own |= r.member.getString("id").equals(o.getString("memberID")) && r.get("houseID").equals(o.getString("houseID"));
        }
        JSONObject h = houses.get(r.get("houseID")), l = landlords.get(r.get("landlordID"));
        if (!own || h == null || l == null || !l.getString("id").equals(h.getString("landlordID"))) {
            return json(0, "无权查看该证件");
        }
        JSONArray mine = new JSONArray();
        for (Object o : r.member.getJSONArray("img")) {
            mine.add(obj("path", abs(((JSONObject) o).getString("path"))));
        }
        return json(1, "", obj("landlordIdentify", images(l.getJSONArray("identify")),
                "houseIdentify", images(h.getJSONArray("houseIdentify")), "memIdentify", mine));
    }

    /**
     * houseID, roomID, month, payMethod (an attribute id), startTime (yyyy-MM-dd), allowance (taken
     * off the first payment). Rent is the room's price less the 50 yuan online-signing discount; the room is
     * let from now on.
     */
    private Response createOrder(Request r) {
        JSONObject m = r.member;
        JSONObject h = houses.get(r.get("houseID"));
        JSONObject room = room(h, r.get("roomID"));
        int month = num(r.get("month"), 0);
        String pay = attrValue(r.get("payMethod"), "13");
        if (m.getString("name").isEmpty() || m.getString("identify").isEmpty()) {
            return json(0, "请先完善个人资料");
        }
        if (h == null || room == null) {
            return json(0, "请选择房间");
        }
        if (!"0".equals(room.getString("isrent"))) {
            return json(0, "该房间已出租");
        }
        // the terms the app offers (month_array: 1, 3, 6, 12 months); the detail does not tell a house's own terms
        if (!seed.getJSONArray("terms").contains(month)) {
            return json(0, "该房源不支持此租期");
        }
        if (!h.getJSONArray("pay").contains(pay)) {
            return json(0, "该房源不支持此付款方式");
        }
        LocalDate start = LocalDate.parse(r.get("startTime"));
        int allowance = Math.max(0, Math.min(num(r.get("allowance"), 0), num(m.getString("allowance"), 0)));
        JSONObject order = obj("id", next("order", 1001), "memberID", m.getString("id"), "houseID", h.getString("id"),
                "roomID", room.getString("id"), "month", month, "payMethod", pay,
                "rentMoney", num(room.getString("price"), 0) - 50, "startTime", start.toString());
        orders.put(order.getString("id"), order);
        makeStages(order, 0, allowance);
        m.put("allowance", String.valueOf(num(m.getString("allowance"), 0) - allowance));
        room.put("isrent", "1");
        JSONObject first = stagesOf(order.getString("id")).get(0);
        message(m.getString("id"), "签约成功", "您已签约" + block(h).getString("title") + h.getString("houseNum") + " "
                + room.getString("title") + "室，请支付首期房租" + first.getString("money") + "元。");
        return json(1, "签约成功", obj("id", order.getString("id")));
    }

    /** Billing stand-in: reports what is owed; it never takes money (only markPaid does). */
    private Response pay(Request r) {
        String id = r.get("id");
        JSONObject item = stages.containsKey(id) ? stages.get(id) : renewals.get(id);
        if (item == null && orders.containsKey(id)) {
            for (JSONObject st : stagesOf(id)) {
                if (item == null || "0".equals(st.getString("ispay")) && "1".equals(item.getString("ispay"))) {
                    item = st;
                }
            }
        }
        if (item == null) {
            return json(0, "订单不存在");
        }
        boolean paid = "1".equals(item.getString("ispay"));
        return json(1, paid ? "已支付" : "未支付", obj("id", item.getString("id"), "money", item.getString("money"),
                "ispay", item.getString("ispay")));
    }

    // ---- helpers used by Pages too ----

    JSONObject house(String id) {
        return houses.get(id);
    }

    JSONObject building(JSONObject house) {
        return block(house);
    }

    JSONObject order(String id) {
        JSONObject o = orders.get(id);
        return o == null ? null : orderView(o);
    }

    JSONObject memberById(String id) {
        return members.get(id);
    }

    JSONObject rawOrder(String id) {
        return orders.get(id);
    }

    String attrTitle(String id) {
        return title(id);
    }

    String subsidy() {
        return seed.getString("subsidy");
    }

    static String abs(String path) {
        return path == null || path.isEmpty() || path.contains("http://") ? (path == null ? "" : path) : IMAGE_HOST + path;
    }

    /** [{path[, description]}] from paths or [path, description] pairs. */
    static JSONArray images(JSONArray list) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            if (o instanceof JSONArray) {
                out.add(obj("path", abs(((JSONArray) o).getString(0)), "description", ((JSONArray) o).getString(1)));
            } else {
                out.add(obj("path", abs(String.valueOf(o))));
            }
        }
        return out;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static Response json(int status, String message) {
        return json(status, message, null);
    }

    private static Response json(int status, String message, Object data) {
        JSONObject o = obj("status", status, "message", message);
        if (data != null) {
            o.put("data", data);
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toJSONString());
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static long num(String v, long def) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static double num(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    // ---- request bodies ----

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Form-urlencoded or multipart (text parts into p, file parts into files). */
    private static void readBody(IHTTPSession session, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        int length = num(session.getHeaders().get("content-length"), 0);
        byte[] body = new byte[length];
        InputStream in = session.getInputStream();
        for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0; read += n) {
        }
        String type = String.valueOf(session.getHeaders().get("content-type"));
        if (!type.startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
            return;
        }
        byte[] boundary = ("--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int nextAt = indexOf(body, boundary, at + boundary.length);
            if (headEnd < 0 || nextAt < 0) {
                break;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, headEnd + 4, Math.max(0, nextAt - 2 - headEnd - 4));
            if (head.contains("filename=")) {
                files.put(name, part.toByteArray());
            } else {
                p.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
            }
            at = nextAt;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
