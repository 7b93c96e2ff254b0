/*
 * Stand-in for the app's backend (the app's endpoints, the IM message relay, the avatar upload
 * host and the upgrade service). JDK HTTP server + Gson; its data is data.json beside this class; users,
 * tokens, SMS codes, favourites, reservations, views, read flags, chats and uploads live in memory.
 * SMS codes are printed on the console (they stand in for the SMS gateway); tests read them with lastCode.
 */
package com.peltebex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

    /**
     * Static, so every server in the JVM shares it. It is keyed by phone alone: a reserve code
     * sent after a login code replaces it here, while both stay valid in codes. A concurrent map
     * because lastCode reads it without the server lock that surrounds the writes in sendCode.
     */
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    /**
     * Indexed straight by DayOfWeek.getValue(), which runs from 1 for Monday to 7 for Sunday, so
     * slot 0 is never read.
     */
    private static final String[] WEEK = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** The last SMS code issued for a phone (login or reserve), or null. */
    public static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Unseeded, so SMS code lengths and digits differ from run to run; a caller learns a code only
     * from the console or from lastCode.
     */
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;
    private String base;
    /**
     * The parsed data.json. The request handlers read it but do not write to it; where a result is
     * changed they first copy with pick or deepCopy, or build new objects.
     */
    private JsonObject data;

    /**
     * The maps below are plain unsynchronized collections. handle touches them only inside
     * synchronized(this), which is what keeps concurrent requests from corrupting them.
     */
    private final Map<String, User> usersByPhone = new HashMap<>();
    /**
     * Each login adds a fresh token and no code removes one, so every token issued since start
     * keeps working for its user.
     */
    private final Map<String, User> usersByToken = new HashMap<>();
    /**
     * An entry goes away only through a matching checkCode; a new code for the same type and phone
     * replaces it.
     */
    private final Map<String, String> codes = new HashMap<>();          // type:phone -> code
    /**
     * Insertion-ordered. conversation() names each new entry "c" plus the size plus one, which
     * stays unique because entries are never removed.
     */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /**
     * Uploaded bytes by object key, served back to GET files/<key>; a second upload to the same
     * key replaces the bytes.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Filled only at login. openConversation uses it to turn an X-Halo-Visitor header back into
     * that user's IM identifier when the request carries no token.
     */
    private final Map<String, String> visitorIms = new HashMap<>();     // visitor_id -> IM identifier
    /**
     * The first user to log in gets id 1, visitor id "v1" and IM identifier "visitor_1"; each
     * later new user takes the next number.
     */
    private int nextId = 1;

    /**
     * An account created at the first login for a phone and found again by phone on later logins.
     * Its collections hold all per-user state, which lives only as long as the server.
     */
    static class User {
        String id, phone, username, avatar = "", marryDate = "", visitorId, imId, userSig;
        /**
         * Insertion order lets myFavorites reverse it to newest first. collect toggles an entry,
         * so collecting twice removes it again.
         */
        final Set<String> favorites = new LinkedHashSet<>();           // module:id
        /**
         * reserve removes a key before putting it again, so a repeated booking moves to the end,
         * which myReservations reads as the newest.
         */
        final Map<String, Long> reservations = new LinkedHashMap<>();  // module:id -> time
        /**
         * Appended on every hotel or hall detail request, repeats included; history collapses
         * repeats of the same hotel on the same day only when it reads the list.
         */
        final List<String[]> views = new ArrayList<>();                // {date, hotel_id}
        final Set<String> readNotices = new LinkedHashSet<>();
        final List<String> feedback = new ArrayList<>();
    }

    /**
     * One exchange per pair of visitor IM and agent IM. agent stays null when imSend meets two
     * parties neither of which is a configured agent, and messages never lists such a
     * conversation.
     */
    static class Conversation {
        String id, visitorIm, agentIm;
        JsonObject agent;
        final List<JsonObject> messages = new ArrayList<>();           // {from, peer, time, elems}
    }

    /**
     * What handle writes out. body must be set because handle reads its length; an empty body is
     * sent as a reply with no content.
     */
    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    // ---------------------------------------------------------------- start / stop

    public static StubServer start(int port) throws IOException {
        // The constructor sets none of http, executor, base or data, so an instance is usable only
        // when it comes from here.
        StubServer s = new StubServer();
        // Binds to loopback only. Port 0 lets the system choose a free port, which is read back on
        // the next line so base names the real one.
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        // base has to exist before this line: every "{base}" in the text of data.json is replaced
        // with it before the text is parsed.
        s.data = new JsonParser().parse(s.readData().replace("{base}", s.base)).getAsJsonObject();
        // Handler threads are daemons, so they do not by themselves keep the JVM running.
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        // One context at the root receives every path; handle and route do all of the dispatching.
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges in progress; shutdownNow
        // then interrupts the handler threads.
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the port, 0 picking a free one; a non-numeric argument ends main
        // with NumberFormatException.
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server at " + s.baseUrl() + " (start the app with -Dhalo.base.url=" + s.baseUrl() + ")");
    }

    /** data.json from the class path, else from stubs/server under the working directory or above the class. */
    private String readData() throws IOException {
        // Lookup order: the resource beside the class, then the path relative to the working
        // directory, then the same path under every ancestor of the class's code source, nearest
        // first. The first existing file wins.
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in != null) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
        String rel = "stubs/server/com/peltebex/stubserver/data.json";
        List<File> tries = new ArrayList<>();
        tries.add(new File(rel));
        // Any failure while locating the code source is swallowed, leaving the working-directory
        // candidate as the only one.
        try {
            File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                tries.add(new File(dir, rel));
            }
        } catch (Exception ignored) {
        }
        for (File f : tries) {
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("data.json not found (looked for " + rel + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        // Reads the whole request, sends multipart bodies to upload and everything else to route,
        // and always answers. An exception becomes a 500 and a null route result a 404, both in
        // the fail envelope.
        Reply reply;
        try {
            // Works on the raw path, so runs of slashes collapse and the outer slashes go before
            // any escape is decoded: "//api//hotel/list/" becomes "api/hotel/list", and "/"
            // becomes "", the root case.
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            // URLDecoder also turns '+' into a space, as in form data.
            path = URLDecoder.decode(path, "UTF-8");
            // Query parameters go in first. For non-multipart requests a form body is merged over
            // them, so the body's value wins when both carry the same key.
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            // Multipart bodies go straight to upload on any path and method, with no routing, no
            // query parameters and no Authorization header.
            if (ctype != null && ctype.startsWith("multipart/form-data")) {
                // Reading and parsing run concurrently outside the lock, but every use of the
                // in-memory state goes through this one monitor, so requests reach it one at a
                // time.
                synchronized (this) {
                    reply = upload(body, ctype);
                }
            } else {
                if (body.length > 0) {
                    p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // A missing or non-Bearer header gives "", which matches no token. route then gets
                // a null user, and each endpoint picks between expired() and a guest answer.
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
                // Either header may be null: city() then falls back to the first city, and
                // openConversation to a guest identity.
                String region = ex.getRequestHeaders().getFirst("X-Halo-Region");
                String visitor = ex.getRequestHeaders().getFirst("X-Halo-Visitor");
                synchronized (this) {
                    reply = route(ex.getRequestMethod(), path, p, usersByToken.get(token), region, visitor);
                }
            }
        } catch (Exception e) {
            // This also catches bad numbers in per_page, page, price or table ranges and
            // version_code, and broken percent escapes; all of them end as a 500 with the
            // exception text in info.
            e.printStackTrace();
            reply = json(fail("服务器错误: " + e));
            reply.status = 500;
        }
        if (reply == null) {
            reply = json(fail("接口不存在"));
            reply.status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // A hex System.nanoTime() value; nothing checks it for uniqueness.
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        // HttpExchange takes -1 to mean no response body, while 0 would mean a chunked one, so
        // empty replies are sent as -1.
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops at end of stream, where read returns -1. read returns 0 only for an empty buffer,
        // which this 8 KB one never is.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        // Splitting on '&' keeps empty pairs, so "a=1&&b" also yields a key "" with value "". A
        // pair without '=' gets the value "": "a=1&b" gives {a=1, b=""}. A later duplicate key
        // overwrites the earlier value.
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            // URLDecoder throws IllegalArgumentException on a broken % escape, which handle
            // reports as a 500.
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private Reply json(Object o) {
        Reply r = new Reply();
        r.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply raw(String type, byte[] body) {
        Reply r = new Reply();
        r.type = type;
        r.body = body;
        return r;
    }

    private JsonObject envelope(String iRet, String info, JsonElement d) {
        // iRet is "1" for success, "0" for failure and "-1" for an expired login (see ok, fail and
        // expired). time is Unix seconds as a string, and data is left out rather than sent as
        // null.
        JsonObject o = new JsonObject();
        o.addProperty("iRet", iRet);
        o.addProperty("info", info);
        o.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private JsonObject ok(JsonElement d) {
        return envelope("1", "", d);
    }

    private JsonObject fail(String info) {
        return envelope("0", info, null);
    }

    private JsonObject expired() {
        return envelope("-1", "登录已过期，请重新登录", null);
    }

    // ---------------------------------------------------------------- routing

    private Reply route(String method, String path, Map<String, String> p, User u, String region, String visitor) throws IOException {
        // Exact paths are matched first, then the prefix rules in the order written, and the first
        // match answers; null means no rule matched. For "api/hotel/12/menu", last is "menu" and
        // before is "12".
        String[] seg = path.split("/");
        String last = seg[seg.length - 1];
        String before = seg.length > 1 ? seg[seg.length - 2] : "";
        boolean get = "GET".equals(method);
        switch (path) {
            case "": // multipart posts (uploads, also to the root) are handled before routing
                return raw("text/plain; charset=utf-8", ("stub server " + base).getBytes(StandardCharsets.UTF_8));
            case "api/banner/v2":
                // module "0" always picks the "splash" banners. Otherwise type names the banner
                // key, and a missing or unknown key gives an empty list.
                return json(ok(obj("list", banners("0".equals(p.get("module")) ? "splash" : p.get("type")))));
            case "api/app/tel":
                return json(ok(obj("tel", data.get("tel"))));
            case "api/region/open":
                return json(regionOpen(p.get("city_id")));
            case "api/shop/city":
                return json(ok(shopCities()));
            case "api/home/v4":
                // city() maps the X-Halo-Region header to a city, falling back to the first one.
                return json(u == null ? expired() : ok(home(city(region))));
            case "api/search/word":
                return json(ok(obj("total", data.getAsJsonArray("hot_words").size(), "list", data.get("hot_words"))));
            case "api/hotel/list":
            case "api/hotel/v3":
            case "api/v2/hotels":                                                     // list
                // Of the three list paths only api/hotel/list answers guests; the other two reply
                // with expired() when there is no user.
                if (u == null && !path.equals("api/hotel/list")) {
                    return json(expired());
                }
                return json(ok(hotelList(p, region)));
            case "api/record/list":
            case "api/record/v2":
                return json(u == null ? expired() : ok(recordList(p, region)));
            case "api/hotel/condition":
            case "api/v2/condition":                                                  // conditions
                // Filter conditions need no login and always come from one city, the first when
                // the region header is unknown.
                return json(ok(conditions(city(region))));
            case "api/hotel/reserve_list":
            case "api/hotel/reserve":
                return json(u == null ? expired() : reserve(u, p));
            case "api/app/phone_code":
            case "api/user/ver_code":
                // type is stored together with the phone, so login and reserve codes are kept
                // apart. Any type string is accepted, and a missing one is stored as "null".
                return json(sendCode(p.get("phone"), p.get("type")));
            case "api/user/login":
                return json(login(p.get("phone"), p.get("code")));
            case "api/app/authorization/v2":
            case "api/app/login_quick":
                // Carrier one-tap login is always refused, which leaves SMS codes as the only way
                // to obtain a token.
                return json(fail("无法校验运营商登录令牌，请使用验证码登录"));
            case "api/user/info":
                // Unlike the other user endpoints this one answers guests too, with is_login 0,
                // instead of expired().
                return json(ok(userBean(u)));
            case "api/user/profile":
                return json(u == null ? expired() : profile(u, p));
            case "api/user/message":
                return json(u == null ? expired() : ok(messages(u)));
            case "api/user/read":
                if (u == null) {
                    return json(expired());
                }
                // Marks every notice in data.json read, not only those returned by a page of
                // api/user/notice.
                for (JsonElement n : data.getAsJsonArray("notices")) {
                    u.readNotices.add(s(n, "id"));
                }
                return json(envelope("1", "已全部标为已读", null));
            case "api/user/notice":
                return json(u == null ? expired() : ok(page(arr(notices()), p, "list")));
            case "api/user/reserve":
                return json(u == null ? expired() : ok(myReservations(u, p)));
            case "api/user/collection/v3":
                return json(u == null ? expired() : ok(myFavorites(u, p)));
            case "api/user/coupon":
                return json(u == null ? expired() : ok(obj("list", coupons(u, p.get("type")))));
            case "api/user/view":
                if (u == null) {
                    return json(expired());
                }
                // DELETE clears the whole history; any other method lists it.
                if ("DELETE".equals(method)) {
                    u.views.clear();
                    return json(envelope("1", "浏览记录已清空", null));
                }
                return json(ok(history(u, p)));
            case "api/user/feedback":
                if (u == null) {
                    return json(expired());
                }
                if (blank(p.get("content"))) {
                    return json(fail("请填写反馈内容"));
                }
                u.feedback.add(p.get("content"));
                return json(envelope("1", "感谢您的反馈", null));
            case "api/college/article/type":
                return json(u == null ? expired() : ok(obj("list", data.get("article_types"))));
            case "api/college/article":
                return json(u == null ? expired() : ok(articles(p)));
            case "api/app/agent":
                // Without a type parameter nothing matches, because find never matches null, and
                // the reply is the no-agent failure.
                JsonObject agent = find(data.getAsJsonArray("agents"), "type", p.get("type"));
                return json(agent == null ? fail("暂无客服") : ok(obj("group_id", agent.get("group_id"), "agent_id", agent.get("agent_id"))));
            case "api/client/conversation":
                return json(openConversation(p, u, visitor));
            case "api/client/chat_record":
                return json(chatRecord(p.get("conversation_id")));
            case "api/v2/city/open":                                                  // open cities
                return json(ok(openCities()));
            case "api/v2/city/info":                                                  // city info
                return json(ok(cityInfo(p.get("city_id"))));
            case "im/send":
                return json(imSend(p));
            case "im/messages":
                return json(imMessages(p.get("from"), p.get("peer")));
            case "app/upgrade":
                return json(ok(upgrade(p.get("version_code"))));
            default:
                break;
        }
        // The hotel id is the last segment, so "api/hotel/detail/12" looks up hotel "12". Guests
        // get the detail too; only the view is not recorded.
        if (path.startsWith("api/hotel/detail/")) {
            return json(hotelDetail(last, u));
        }
        if (path.startsWith("api/hotel/v2/") && "collection".equals(last)) {
            // A record_id parameter takes precedence over the id in the segment before
            // "collection".
            return json(u == null ? expired() : collect(u, p.get("module"), blank(p.get("record_id")) ? before : p.get("record_id")));
        }
        if (path.startsWith("api/hotel/") && "menu".equals(last)) {
            // Paths of the form "api/hotel/12/menu". Detail paths were matched above, and v2 paths
            // reach this rule only when they do not end in "collection".
            JsonObject h = hotel(before);
            return json(h == null ? fail("酒店不存在") : ok(obj("title", s(h, "name") + "婚宴菜单", "list", menuItems(h, "", 1.0))));
        }
        if (path.startsWith("api/hall/v4/")) {
            return json(hallDetail(last, u));
        }
        if (path.startsWith("api/hall/menu/")) {
            return json(hallMenu(last, p.get("date")));
        }
        if (path.startsWith("api/v2/hall/")) {                                        // special menu / hall detail
            // "api/v2/hall/<id>/menu" gives the special menu of hall <id>; any other last segment
            // is read as a hall id.
            return json("menu".equals(last) ? specialMenu(before, p.get("date")) : hallDetailV2(last, u));
        }
        if (path.startsWith("api/v2/hotel/")) {                                       // halls / menus
            JsonObject h = hotel(before);
            if (h == null) {
                return json(fail("酒店不存在"));
            }
            // Any other last segment under an existing hotel falls through to the checks below.
            // None of them match an api path, so the request ends as a 404.
            if ("hall".equals(last)) {
                JsonArray list = new JsonArray();
                for (JsonObject hall : hallsOf(s(h, "id"))) {
                    list.add(pick(hall, "id", "name", "table_num", "min_order_table_num"));
                }
                return json(ok(list));
            }
            if ("menu".equals(last)) {
                return json(ok(menusV2(h, 1.0)));
            }
        }
        // Only GET requests and only keys that an upload stored. substring(6) drops "files/", so
        // the rest is the upload key.
        if (get && path.startsWith("files/") && files.containsKey(path.substring(6))) {
            return raw(guessType(path), files.get(path.substring(6)));
        }
        // Any name under img/ ending in .png gets a generated image; nothing is looked up.
        if (get && path.startsWith("img/") && path.endsWith(".png")) {
            return raw("image/png", png(path));
        }
        if (get && path.startsWith("app/") && path.endsWith(".apk")) {
            return raw("application/vnd.android.package-archive", apk());
        }
        if (get && path.startsWith("page/") && path.endsWith(".html")) {
            // "page/article_3.html" becomes the name "article_3"; a name html() does not know
            // yields null and so a 404.
            String html = html(path.substring(5, path.length() - 5));
            return html == null ? null : raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject obj(Object... kv) {
        // Arguments alternate key and value. JSON elements are added as they are, not copied, and
        // numbers as JSON numbers. Null values are left out, and anything else becomes its
        // String.valueOf text, so obj("a", 1, "b", null, "c", true) gives {"a":1,"c":"true"}. An
        // odd argument count throws ArrayIndexOutOfBoundsException.
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            // Each present key is copied deeply, so later changes to the result never reach
            // data.json's tree; missing keys are left out rather than sent as null.
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    private static String s(JsonElement o, String k) {
        // A missing key or a JSON null reads as "". Numbers come back as their text, and an object
        // or array value throws.
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int n(JsonElement o, String k) {
        String v = s(o, k);
        // Parses as a double and truncates, so "12.9" gives 12 and "" gives 0; other non-numeric
        // text throws NumberFormatException.
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static JsonObject find(JsonArray a, String k, String v) {
        // Compares string forms, so a numeric id 3 in the data matches "3". A null v never matches
        // because no string equals null, and the first match wins.
        for (JsonElement e : a) {
            if (s(e, k).equals(v)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        // Every element must be an object, or getAsJsonObject throws.
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** page 0 (refresh) and 1 are the first page. Puts {total, <key>:[items of the page]}. */
    private static JsonObject page(JsonArray all, Map<String, String> p, String key) {
        // Missing values default to 10 per page and page 1, and both are raised to at least 1, so
        // page 0 serves the first page. With per_page=10 and page=2 over 25 items, the loop copies
        // indices 10 to 19 and total stays 25. A page past the end gives an empty list.
        int per = blank(p.get("per_page")) ? 10 : Math.max(1, Integer.parseInt(p.get("per_page")));
        int pageNo = blank(p.get("page")) ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * per; i < all.size() && i < pageNo * per; i++) {
            out.add(all.get(i));
        }
        return obj("total", all.size(), key, out);
    }

    // ---------------------------------------------------------------- data lookups

    private JsonObject hotel(String id) {
        return find(data.getAsJsonArray("hotels"), "id", id);
    }

    private JsonObject hall(String id) {
        return find(data.getAsJsonArray("halls"), "id", id);
    }

    private List<JsonObject> hallsOf(String hotelId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : list(data.getAsJsonArray("halls"))) {
            if (s(h, "hotel_id").equals(hotelId)) {
                l.add(h);
            }
        }
        return l;
    }

    /** The city of a region/ad code (same first four digits); null when none. */
    private JsonObject cityOf(String code) {
        // Codes shorter than four characters match nothing. Otherwise the first city whose
        // region_code starts with the code's first four characters wins: "330106" and "3301" both
        // find a city coded "330100".
        if (blank(code) || code.length() < 4) {
            return null;
        }
        for (JsonObject c : list(data.getAsJsonArray("cities"))) {
            if (s(c, "region_code").startsWith(code.substring(0, 4))) {
                return c;
            }
        }
        return null;
    }

    /** The city the request's X-Halo-Region names, or the first city. */
    private JsonObject city(String region) {
        JsonObject c = cityOf(region);
        // The fallback takes the first entry of cities, so an empty cities array throws here.
        return c != null ? c : data.getAsJsonArray("cities").get(0).getAsJsonObject();
    }

    private JsonArray banners(String key) {
        JsonObject b = data.getAsJsonObject("banners");
        // When the key is found, the array returned is data.json's own; callers embed it in
        // replies without changing it.
        return key != null && b.has(key) ? b.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject campaign(String link) {
        // Null both for a blank link and for a link that no campaign has. hotelList and recordList
        // tell the two apart by checking the link parameter again.
        return blank(link) ? null : find(data.getAsJsonArray("campaigns"), "link", link);
    }

    private String hotelCover(JsonObject h) {
        // The first image is the cover, so a hotel with no images throws here.
        return h.getAsJsonArray("images").get(0).getAsString();
    }

    private String hallCover(JsonObject hall) {
        // No stored file backs this URL; the img/ route draws a 750x500 placeholder for it.
        return base + "img/hall_" + s(hall, "id") + "_750x500.png";
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private LocalDate saleDate(JsonObject sale) {
        // Sale dates are days_ahead counted from today, so the same data gives dates that move
        // with the clock.
        return today().plusDays(n(sale, "days_ahead"));
    }

    private JsonObject saleOn(String hallId, String date) {
        for (JsonObject sale : list(data.getAsJsonArray("sales"))) {
            // Compares ISO yyyy-MM-dd text, so a null or differently formatted date matches no
            // sale.
            if (s(sale, "hall_id").equals(hallId) && saleDate(sale).toString().equals(date)) {
                return sale;
            }
        }
        return null;
    }

    private JsonObject share(String title, String desc, String img, String url) {
        return obj("share_is_able", "1", "share_image", img, "h5_title", title, "h5_desc", desc, "h5_img", img, "h5_url", url);
    }

    private JsonObject card(String title, String subtitle, String cover, String price) {
        return obj("title", title, "subtitle", subtitle, "cover", cover, "price", price);
    }

    // ---------------------------------------------------------------- list items

    private JsonObject hotelItem(JsonObject h) {
        JsonObject o = pick(h, "id", "name", "price_min", "price_max", "region_name", "cate_name", "table_num", "tags", "has_pano");
        o.addProperty("cover", hotelCover(h));
        // has_pano_new repeats the data's has_pano. has_schedule is "1" when the hotel has any
        // hall at all.
        o.addProperty("has_pano_new", s(h, "has_pano"));
        o.addProperty("has_schedule", hallsOf(s(h, "id")).isEmpty() ? "0" : "1");
        return o;
    }

    private JsonObject hallItem(JsonObject hall) {
        JsonObject h = hotel(s(hall, "hotel_id"));
        JsonObject o = pick(hall, "id", "hotel_id", "name", "shape", "pillar_num", "hall_area", "price", "hall_height", "pano_url",
                "has_pano", "table_num", "optimal_table_num");
        // is_sale is set when any sale names this hall, whatever its date.
        boolean sale = false;
        for (JsonObject one : list(data.getAsJsonArray("sales"))) {
            sale |= s(one, "hall_id").equals(s(hall, "id"));
        }
        o.add("tags", h.get("tags").deepCopy());
        // price_min here is the hall's own price and district is the hotel's region_name; the
        // hall's tags are a copy of its hotel's.
        return merge(o, obj("hotel_name", s(h, "name"), "hall_name", s(hall, "name"), "cover", hallCover(hall), "pano_src", hallCover(hall),
                "is_sale", sale ? "1" : "0", "cate_name", s(h, "cate_name"), "price_min", s(hall, "price"), "district", s(h, "region_name")));
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        // b's entries overwrite same-named keys of a, which is changed in place and returned. b's
        // values are added without copying.
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            a.add(e.getKey(), e.getValue());
        }
        return a;
    }

    /** A sale record (a discounted hall date), as HotelRecordListItem. */
    private JsonObject recordItem(JsonObject sale) {
        // The sale's hall and that hall's hotel must exist; a missing one makes the lookups below
        // throw.
        JsonObject hall = hall(s(sale, "hall_id"));
        JsonObject h = hotel(s(hall, "hotel_id"));
        LocalDate date = saleDate(sale);
        // The deadline is midnight at the start of the sale date in the server's time zone, in
        // epoch seconds; leave_time counts down to it and stops at 0.
        long deadline = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int price = n(sale, "price");
        int origin = n(hall, "price");
        // With price 2880 and an original of 3600, discount is 2880 * 10 / 3600 = "8.0", always
        // with a dot because of Locale.ROOT, and save is "720".
        return obj("id", s(sale, "id"), "hotel_id", s(h, "id"), "hotel_name", s(h, "name"), "menu_hall_id", s(hall, "id"),
                "hall_id", s(hall, "id"), "hall_name", s(hall, "name"), "cover", hallCover(hall), "price", String.valueOf(price),
                "table_num", s(hall, "table_num"), "dinnertime_cate", s(hall, "moment"), "week", WEEK[date.getDayOfWeek().getValue()],
                "schedule_time", date.toString(), "exp_time", deadline, "original_price", String.valueOf(origin),
                "pillar", s(hall, "pillar_num"), "discount", String.format(Locale.ROOT, "%.1f", price * 10.0 / origin),
                "region_name", s(h, "region_name"), "save", String.valueOf(origin - price), "leave_time", Math.max(0, deadline - System.currentTimeMillis() / 1000));
    }

    // ---------------------------------------------------------------- lists, filters, sort

    /** district / price / cate / table / name filters and sort over hotels (or sale records). */
    private boolean matches(JsonObject h, JsonObject hall, int price, Map<String, String> p) {
        // district compares the hotel's district field, cate its cate_name and brand_id its
        // brand_id; a blank parameter skips its test.
        if (!blank(p.get("district")) && !s(h, "district").equals(p.get("district"))) {
            return false;
        }
        if (!blank(p.get("cate")) && !s(h, "cate_name").equals(p.get("cate"))) {
            return false;
        }
        if (!blank(p.get("brand_id")) && !s(h, "brand_id").equals(p.get("brand_id"))) {
            return false;
        }
        // The caller supplies price (the hotel's price_min or the sale price). table uses the
        // hall's table_num when a hall is given, else the hotel's.
        if (!inRange(p.get("price"), price) || !inRange(p.get("table"), n(hall != null ? hall : h, "table_num"))) {
            return false;
        }
        String name = p.get("name");
        // The trimmed name matches a substring of the hotel name or, for sale records, of the hall
        // name.
        return blank(name) || s(h, "name").contains(name.trim()) || (hall != null && s(hall, "name").contains(name.trim()));
    }

    /** "a-b" means a <= v < b; "a-" has no upper bound; empty matches all. */
    private static boolean inRange(String range, int v) {
        if (blank(range)) {
            return true;
        }
        // The -1 limit keeps a trailing empty field, so "5000-" splits into "5000" and "" and has
        // no upper bound.
        String[] ab = range.split("-", -1);
        // "3000-5000" accepts 3000 and 4999 but not 5000. A missing lower bound such as "-5000"
        // makes parseInt throw, which handle turns into a 500.
        return v >= Integer.parseInt(ab[0]) && (ab.length < 2 || ab[1].isEmpty() || v < Integer.parseInt(ab[1]));
    }

    private void sort(List<JsonObject> items, String sort, String priceKey) {
        // List.sort is stable, so items with equal keys keep their earlier order; a blank or
        // unknown sort leaves the list as it is.
        if ("price_asc".equals(sort)) {
            items.sort(Comparator.comparingInt(o -> n(o, priceKey)));
        } else if ("price_desc".equals(sort)) {
            items.sort(Comparator.comparingInt((JsonObject o) -> n(o, priceKey)).reversed());
        } else if ("table_desc".equals(sort)) {
            items.sort(Comparator.comparingInt((JsonObject o) -> n(o, "table_num")).reversed());
        }
    }

    private JsonObject hotelList(Map<String, String> p, String region) {
        // A blank link lists all hotels, a known campaign limits them to its hotels array, and an
        // unknown link matches nothing. A region that names no city lists every city's hotels,
        // unlike city(), which would fall back to the first city.
        JsonObject camp = campaign(p.get("link"));
        JsonObject city = cityOf(region);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject h : list(data.getAsJsonArray("hotels"))) {
            // JsonArray.contains uses JSON equality, so a campaign's ids must have the same JSON
            // type as the hotel ids: the string "3" does not match the number 3.
            boolean inCampaign = camp == null ? blank(p.get("link")) : camp.has("hotels") && camp.getAsJsonArray("hotels").contains(h.get("id"));
            boolean inCity = city == null || s(h, "city").equals(s(city, "region_code"));
            if (inCampaign && inCity && matches(h, null, n(h, "price_min"), p)) {
                items.add(hotelItem(h));
            }
        }
        sort(items, p.get("sort"), "price_min");
        // Filtering and sorting come before paging, so total counts every matching hotel, not only
        // those on the page.
        JsonObject out = page(arr(items), p, "list");
        String title = camp != null ? s(camp, "title") : "婚宴酒店";
        out.addProperty("img", camp != null ? s(camp, "img") : "");
        out.add("share", share(title, "在线看厅、比价、预约", camp != null ? s(camp, "img") : "", base + "page/activity.html"));
        return out;
    }

    private JsonObject recordList(Map<String, String> p, String region) {
        JsonObject camp = campaign(p.get("link"));
        JsonObject city = cityOf(region);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject sale : list(data.getAsJsonArray("sales"))) {
            JsonObject hall = hall(s(sale, "hall_id"));
            JsonObject h = hotel(s(hall, "hotel_id"));
            // With a campaign, every sale must carry a links array; otherwise getAsJsonArray
            // returns null and contains throws.
            boolean inCampaign = camp == null ? blank(p.get("link")) : sale.getAsJsonArray("links").contains(camp.get("link"));
            boolean inCity = city == null || s(h, "city").equals(s(city, "region_code"));
            if (inCampaign && inCity && matches(h, hall, n(sale, "price"), p)) {
                items.add(recordItem(sale));
            }
        }
        // Without a sort parameter records come in date order, since ISO date strings sort the
        // same way as the dates.
        if (blank(p.get("sort"))) {
            items.sort(Comparator.comparing(o -> s(o, "schedule_time")));
        }
        sort(items, p.get("sort"), "price");
        JsonObject out = page(arr(items), p, "list");
        String title = camp != null ? s(camp, "title") : "特价档期";
        out.addProperty("img", camp != null ? s(camp, "img") : "");
        out.add("share", share(title, "好档期限时特价", camp != null ? s(camp, "img") : "", base + "page/activity.html"));
        out.add("banner", banners("record"));
        return out;
    }

    private JsonObject conditions(JsonObject city) {
        JsonArray district = new JsonArray();
        // An empty value stands for no filter; matches and inRange treat a blank parameter as
        // matching everything.
        district.add(obj("title", "全部区域", "value", ""));
        for (JsonElement d : city.getAsJsonArray("districts")) {
            district.add(d.deepCopy());
        }
        JsonArray cates = new JsonArray();
        cates.add(obj("title", "不限", "value", ""));
        // Categories come from all hotels in data order, each once, not only from the given city's
        // hotels.
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject h : list(data.getAsJsonArray("hotels"))) {
            if (seen.add(s(h, "cate_name"))) {
                cates.add(obj("title", s(h, "cate_name"), "value", s(h, "cate_name")));
            }
        }
        JsonArray filter = new JsonArray();
        // The values use the "a-b" and "a-" forms that inRange parses: "0-3000" admits prices
        // below 3000, and "5000-" admits 5000 and above.
        filter.add(obj("key", "price", "title", "价格", "list", options("不限", "", "3000元以下", "0-3000", "3000-5000元", "3000-5000", "5000元以上", "5000-")));
        filter.add(obj("key", "cate", "title", "类型", "list", cates));
        filter.add(obj("key", "table", "title", "桌数", "list", options("不限", "", "20桌以下", "0-20", "20-40桌", "20-40", "40桌以上", "40-")));
        JsonArray groups = new JsonArray();
        groups.add(obj("key", "district", "title", "区域", "list", district));
        groups.add(obj("key", "filter", "title", "筛选", "list", filter));
        groups.add(obj("key", "sort", "title", "排序", "list", options("默认排序", "", "价格从低到高", "price_asc", "价格从高到低", "price_desc", "桌数从多到少", "table_desc")));
        return obj("list", groups);
    }

    private static JsonArray options(String... titleValue) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < titleValue.length; i += 2) {
            a.add(obj("title", titleValue[i], "value", titleValue[i + 1]));
        }
        return a;
    }

    // ---------------------------------------------------------------- cities

    private JsonObject regionOpen(String cityId) {
        if (blank(cityId)) {
            return fail("缺少城市编码");
        }
        JsonObject c = cityOf(cityId);
        // A city counts as open only when it has a shop. An unknown code gives is_open 0 with
        // empty fields rather than a failure.
        boolean open = c != null && c.has("shop");
        return ok(obj("shop_id", open ? s(c.get("shop"), "id") : "", "city", c != null ? s(c, "city") : "", "is_open", open ? 1 : 0,
                "region_code", c != null ? s(c, "region_code") : ""));
    }

    private JsonObject shopCities() {
        JsonArray shops = new JsonArray();
        JsonArray cities = new JsonArray();
        for (JsonObject c : list(data.getAsJsonArray("cities"))) {
            // Only cities with a shop appear in either list.
            if (c.has("shop")) {
                JsonObject shop = c.getAsJsonObject("shop");
                shops.add(obj("shop_id", s(shop, "id"), "name", s(shop, "name"), "address", s(shop, "address"), "city", s(c, "city"),
                        "city_image", s(c, "city_image"), "region_code", s(c, "region_code")));
                cities.add(obj("city", s(c, "city"), "region_code", s(c, "region_code")));
            }
        }
        return obj("tips", data.get("tips"), "shop", shops, "list", cities);
    }

    private JsonObject region(JsonObject c) {
        return obj("name", s(c, "city"), "code", s(c, "region_code"), "shop_level", s(c, "shop_level"));
    }

    private JsonObject openCities() {
        JsonArray hot = new JsonArray();
        // Cities are grouped by their pinyin field, and the letters are sorted afterwards; hot
        // keeps data order.
        Map<String, JsonArray> byLetter = new LinkedHashMap<>();
        for (JsonObject c : list(data.getAsJsonArray("cities"))) {
            if (c.has("shop")) {
                hot.add(region(c));
                byLetter.computeIfAbsent(s(c, "pinyin"), k -> new JsonArray()).add(region(c));
            }
        }
        JsonArray pinyin = new JsonArray();
        List<String> letters = new ArrayList<>(byLetter.keySet());
        Collections.sort(letters);
        for (String l : letters) {
            pinyin.add(obj("pinyin", l, "region", byLetter.get(l)));
        }
        return obj("hot", hot, "pinyin", pinyin);
    }

    private JsonObject cityInfo(String cityId) {
        JsonObject c = cityOf(cityId);
        // Uses the same open rule as regionOpen. An unknown code gives status "0" and a region
        // with empty name and code.
        return obj("status", c != null && c.has("shop") ? "1" : "0", "region", c != null ? region(c) : obj("name", "", "code", ""));
    }

    private JsonObject storeIntro(JsonObject c) {
        // The city must have a shop object. home checks has("shop") first; hotelDetail passes the
        // hotel's city directly.
        JsonObject shop = c.getAsJsonObject("shop");
        JsonArray images = new JsonArray();
        for (JsonElement img : shop.getAsJsonArray("images")) {
            images.add(obj("src", img.getAsString(), "src_big", img.getAsString(), "width", "750", "height", "500", "path", img.getAsString()));
        }
        return merge(pick(shop, "id", "name", "address", "business_hours", "address_tips"), obj("images", images, "city_image_big", s(c, "city_image")));
    }

    // ---------------------------------------------------------------- home

    private JsonObject home(JsonObject city) {
        // Every home group's link must name a campaign, or the has() call below throws. Items and
        // guesses are limited to this city by comparing each hotel's city with its region_code.
        String code = s(city, "region_code");
        JsonObject banner = new JsonObject();
        for (String k : new String[]{"hotel_v4_app_index_nav", "hotel_app_index_top", "hotel_app_index_company", "hotel_app_index_price", "hotel_v4_app_index_poster"}) {
            banner.add(k, banners(k));
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : list(data.getAsJsonArray("home_groups"))) {
            JsonObject camp = campaign(s(g, "link"));
            JsonArray items = new JsonArray();
            // A campaign with a sales key lists its sale records in this city; any other lists the
            // campaign's hotels in this city.
            if (camp.has("sales")) {
                for (JsonObject sale : list(data.getAsJsonArray("sales"))) {
                    JsonObject r = recordItem(sale);
                    if (sale.getAsJsonArray("links").contains(camp.get("link")) && s(hotel(s(r, "hotel_id")), "city").equals(code)) {
                        items.add(obj("id", s(r, "id"), "cover", s(r, "cover"), "hall_id", s(r, "hall_id"), "hall_name", s(r, "hall_name"),
                                "hotel_id", s(r, "hotel_id"), "hotel_name", s(r, "hotel_name"), "menu_hall_id", s(r, "menu_hall_id"),
                                "discount_price", s(r, "save"), "interested_num", String.valueOf(favoriteCount("hall", s(r, "hall_id"))),
                                "leave_time", r.get("leave_time"), "origin_price", s(r, "original_price"), "price", s(r, "price"),
                                "name", s(r, "hall_name")));
                    }
                }
            } else {
                for (JsonElement id : camp.getAsJsonArray("hotels")) {
                    JsonObject h = hotel(id.getAsString());
                    if (s(h, "city").equals(code)) {
                        items.add(obj("id", s(h, "id"), "cover", hotelCover(h), "hotel_id", s(h, "id"), "hotel_name", s(h, "name"),
                                "name", s(h, "name"), "price_min", s(h, "price_min"), "has_pano_new", s(h, "has_pano"),
                                "interested_num", String.valueOf(favoriteCount("hotel", s(h, "id")))));
                    }
                }
            }
            groups.add(merge(pick(g, "name", "desc", "type", "value"), obj("list", items)));
        }
        JsonArray article = new JsonArray();
        // subList needs at least three articles in data.json and throws otherwise.
        for (JsonObject a : list(data.getAsJsonArray("articles")).subList(0, 3)) {
            article.add(articleItem(a));
        }
        List<JsonObject> guess = new ArrayList<>();
        for (JsonObject h : list(data.getAsJsonArray("hotels"))) {
            if (s(h, "city").equals(code)) {
                guess.add(h);
            }
        }
        // Most-collected first; ties keep data order because the sort is stable.
        guess.sort(Comparator.comparingInt((JsonObject h) -> favoriteCount("hotel", s(h, "id"))).reversed());
        JsonArray guessItems = new JsonArray();
        for (JsonObject h : guess) {
            guessItems.add(hotelItem(h));
        }
        return obj("banner", banner, "brand", data.get("brands"), "hotel", groups, "shop", city.has("shop") ? storeIntro(city) : null,
                "article", obj("name", "婚宴攻略", "desc", "备婚路上的实用经验", "list", article), "guess", guessItems, "bottom", banners("home_bottom"));
    }

    /** The data's base count plus the users who collected it now. */
    private int favoriteCount(String module, String id) {
        // Halls have no base count in the data, so a hall's count is only the users holding it.
        // Each call walks all users.
        int count = 0;
        if ("hotel".equals(module)) {
            count = n(hotel(id), "favorite_count");
        }
        for (User u : usersByPhone.values()) {
            count += u.favorites.contains(module + ":" + id) ? 1 : 0;
        }
        return count;
    }

    // ---------------------------------------------------------------- articles and pages

    private JsonObject articleItem(JsonObject a) {
        return obj("id", s(a, "id"), "title", s(a, "title"), "cover", base + "img/article_" + s(a, "id") + "_240x180.png",
                "h5_url", base + "page/article_" + s(a, "id") + ".html", "tags", a.get("tags"));
    }

    private JsonObject articles(Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (JsonObject a : list(data.getAsJsonArray("articles"))) {
            if (blank(p.get("type")) || s(a, "type").equals(p.get("type"))) {
                items.add(articleItem(a));
            }
        }
        return page(items, p, "list");
    }

    private String html(String name) {
        JsonObject pages = data.getAsJsonObject("pages");
        // A page stored under this name in data.json takes precedence over a generated one.
        if (pages.has(name)) {
            return pages.get(name).getAsString();
        }
        StringBuilder body = new StringBuilder();
        String title;
        // Only "article_<id>" and "hotel_<id>" pages are generated. Titles and text go in without
        // HTML escaping, so markup in the data renders as markup.
        if (name.startsWith("article_") && find(data.getAsJsonArray("articles"), "id", name.substring(8)) != null) {
            JsonObject a = find(data.getAsJsonArray("articles"), "id", name.substring(8));
            title = s(a, "title");
            for (JsonElement para : a.getAsJsonArray("content")) {
                body.append("<p>").append(para.getAsString()).append("</p>");
            }
        } else if (name.startsWith("hotel_") && hotel(name.substring(6)) != null) {
            JsonObject h = hotel(name.substring(6));
            title = s(h, "name");
            body.append("<p>").append(s(h, "desc")).append("</p><p>").append(s(h, "address")).append("</p>");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- hotel / hall detail and menus

    private JsonObject hotelDetail(String id, User u) {
        JsonObject h = hotel(id);
        if (h == null) {
            return fail("酒店不存在或已下线");
        }
        // Only logged-in requests record a view, under today's date and this hotel's id.
        if (u != null) {
            u.views.add(new String[]{today().toString(), id});
        }
        JsonArray halls = new JsonArray();
        JsonArray hallCovers = new JsonArray();
        for (JsonObject hall : hallsOf(id)) {
            halls.add(hallItem(hall));
            hallCovers.add(obj("title", s(hall, "name"), "type", "pic", "pano_url", s(hall, "pano_url"), "cover", coverItems(hallCover(hall))));
        }
        JsonArray hotelImgs = new JsonArray();
        JsonArray descImgs = new JsonArray();
        JsonArray attach = new JsonArray();
        for (JsonElement img : h.getAsJsonArray("images")) {
            hotelImgs.add(img.getAsString());
            descImgs.add(obj("src", img.getAsString()));
            attach.add(obj("file_path", img.getAsString(), "width", 750, "height", 500));
        }
        JsonArray tabs = new JsonArray();
        // The hotel tab shows the first image, and the second one only if it exists, since
        // coverItems drops null sources.
        tabs.add(obj("title", "酒店", "cover", arr(Collections.singletonList(obj("title", "酒店实景", "type", "pic", "pano_url", s(h, "pano_url"),
                "cover", coverItems(hotelImgs.get(0).getAsString(), hotelImgs.size() > 1 ? hotelImgs.get(1).getAsString() : null))))));
        if (hallCovers.size() > 0) {
            tabs.add(obj("title", "宴会厅", "cover", hallCovers));
        }
        JsonArray cover = new JsonArray();
        cover.add(obj("list", tabs));
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject other : list(data.getAsJsonArray("hotels"))) {
            // Takes up to three other hotels in the same city, in data order.
            if (s(other, "city").equals(s(h, "city")) && !s(other, "id").equals(id) && same.size() < 3) {
                same.add(hotelItem(other));
            }
        }
        JsonObject out = pick(h, "id", "name", "has_pano", "pano_url", "address", "tel", "desc", "lng", "lat", "cate_name", "table_num",
                "price_min", "price_max", "tags", "discount");
        return ok(merge(out, obj("hotel_cover", hotelCover(h), "price_title", "婚宴价格", "hall_num", String.valueOf(halls.size()),
                "shop", storeIntro(cityOf(s(h, "city"))), "halls", halls, "menus", hotelMenus(h),
                "share", share(s(h, "name"), s(h, "desc"), hotelCover(h), base + "page/hotel_" + id + ".html"),
                "cover", cover, "card", card(s(h, "name"), s(h, "region_name") + " | " + s(h, "cate_name"), hotelCover(h), "¥" + s(h, "price_min") + "/桌起"),
                "description_img_arr", descImgs, "is_favorite", u != null && u.favorites.contains("hotel:" + id) ? "1" : "0",
                "bottom_img", new JsonArray(), "middle_img", new JsonArray(), "same_list", arr(same), "facilities", facilities(h),
                "hotel_attach", attach)));
    }

    private static JsonArray coverItems(String... srcs) {
        JsonArray a = new JsonArray();
        for (String src : srcs) {
            if (src != null) {
                a.add(obj("type", "image", "src", src, "version", "1"));
            }
        }
        return a;
    }

    private JsonArray facilities(JsonObject h) {
        // The hotel's facility keys are looked up in the shared facilities table and grouped by
        // their group field in first-seen order; an unknown key throws.
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        JsonObject all = data.getAsJsonObject("facilities");
        for (JsonElement key : h.getAsJsonArray("facilities")) {
            JsonObject f = all.getAsJsonObject(key.getAsString());
            groups.computeIfAbsent(s(f, "group"), g -> new JsonArray())
                    .add(obj("icon", base + "img/facility_" + key.getAsString() + "_48x48.png", "id", n(f, "id"), "pid", 0, "title", s(f, "title")));
        }
        JsonArray out = new JsonArray();
        // Group ids are made up from 100 upwards: with groups A then B, A gets 100 and B gets 101.
        int gid = 100;
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            out.add(obj("title", g.getKey(), "pid", 0, "id", gid++, "list", g.getValue()));
        }
        return out;
    }

    /** The hotel's menus: every menu template at the hotel's price level, dishes from its dish set. */
    private List<JsonObject> menus(JsonObject h) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list(data.getAsJsonArray("menus"))) {
            // Builds new objects on every call, so callers may change them. The menu id is the
            // hotel id plus the template suffix: hotel "7" with suffix "1" gives "71".
            String id = s(h, "id") + s(m, "suffix");
            JsonArray dishes = new JsonArray();
            // Dish ids continue the menu id with a running number, so menu "71" holds dishes
            // "711", "712" and so on.
            int i = 1;
            // The hotel's dish_set names a list of [cate, type, name] triples, and every template
            // of the hotel uses the same dishes.
            for (JsonElement d : data.getAsJsonObject("dish_sets").getAsJsonArray(s(h, "dish_set"))) {
                JsonArray dish = d.getAsJsonArray();
                dishes.add(obj("id", id + i++, "menu_id", id, "cate", dish.get(0).getAsString(), "type", dish.get(1).getAsString(),
                        "name", dish.get(2).getAsString()));
            }
            // The price is price_min times the template's factor, rounded: 3000 * 1.2 gives
            // "3600".
            out.add(obj("id", id, "name", s(m, "name"), "tag", s(m, "tag"), "hotel_id", s(h, "id"),
                    "price", String.valueOf(Math.round(n(h, "price_min") * m.get("factor").getAsDouble())), "dishes", dishes));
        }
        return out;
    }

    private JsonArray hotelMenus(JsonObject h) {
        JsonArray out = new JsonArray();
        for (JsonObject m : menus(h)) {
            // type_num counts distinct dish types, while dishes_num counts all dishes.
            Set<String> types = new LinkedHashSet<>();
            for (JsonElement d : m.getAsJsonArray("dishes")) {
                types.add(s(d, "type"));
            }
            out.add(merge(pick(m, "id", "tag", "hotel_id", "name", "price"), obj("type_num", types.size(), "dishes_num", m.getAsJsonArray("dishes").size(),
                    "cover", base + "img/menu_" + s(m, "id") + "_300x200.png", "is_sale", "0", "menus_list", m.get("dishes"))));
        }
        return out;
    }

    /** MenuItem list; ratio scales the price (a sale date's discount). */
    private JsonArray menuItems(JsonObject h, String moment, double ratio) {
        JsonArray out = new JsonArray();
        for (JsonObject m : menus(h)) {
            // Dishes are grouped by cate and then by type, each level keeping first-seen order.
            Map<String, Map<String, JsonArray>> cates = new LinkedHashMap<>();
            for (JsonElement d : m.getAsJsonArray("dishes")) {
                cates.computeIfAbsent(s(d, "cate"), c -> new LinkedHashMap<>()).computeIfAbsent(s(d, "type"), t -> new JsonArray()).add(d);
            }
            JsonArray menu = new JsonArray();
            for (Map.Entry<String, Map<String, JsonArray>> c : cates.entrySet()) {
                JsonArray types = new JsonArray();
                for (Map.Entry<String, JsonArray> t : c.getValue().entrySet()) {
                    types.add(obj("type", t.getKey(), "list", t.getValue()));
                }
                menu.add(obj("title", c.getKey(), "list", types));
            }
            int price = n(m, "price");
            // origin_price keeps the menu price while price is scaled: with ratio 0.8, 3600
            // becomes 2880. A blank moment is replaced by a fixed default.
            out.add(obj("name", s(m, "name"), "moment", blank(moment) ? "午宴/晚宴" : moment, "origin_price", String.valueOf(price),
                    "price", String.valueOf(Math.round(price * ratio)), "service_fee", "10%", "present_project", "香槟塔、婚房一晚", "menu", menu));
        }
        return out;
    }

    private JsonObject hallMenu(String hallId, String date) {
        JsonObject hall = hall(hallId);
        if (hall == null) {
            return fail("宴会厅不存在");
        }
        JsonObject sale = saleOn(hallId, date);
        // With no sale on that date the ratio is 1; with one it is the sale price over the hall
        // price, 2880 / 3600 = 0.8.
        double ratio = sale == null ? 1.0 : n(sale, "price") / (double) n(hall, "price");
        JsonArray list = new JsonArray();
        list.add(obj("title", s(hall, "moment"), "list", menuItems(hotel(s(hall, "hotel_id")), s(hall, "moment"), ratio)));
        return ok(obj("list", list));
    }

    /** Open dates of the next three months: the hall's weekdays plus its sale dates, from tomorrow on. */
    private JsonArray schedule(JsonObject hall, boolean salesOnly) {
        // Weekday numbers follow DayOfWeek, 1 for Monday to 7 for Sunday.
        Set<Integer> weekdays = new LinkedHashSet<>();
        for (JsonElement d : hall.getAsJsonArray("weekdays")) {
            weekdays.add(d.getAsInt());
        }
        // The hotel id plus "1", which is the id menus() gives the template whose suffix is "1".
        String menuId = s(hall, "hotel_id") + "1";
        JsonArray months = new JsonArray();
        // Covers the current calendar month and the next two; each month is listed even when it
        // has no open days.
        LocalDate first = today().withDayOfMonth(1);
        for (int m = 0; m < 3; m++) {
            LocalDate month = first.plusMonths(m);
            JsonArray days = new JsonArray();
            for (LocalDate d = month; d.getMonth() == month.getMonth(); d = d.plusDays(1)) {
                JsonObject sale = saleOn(s(hall, "id"), d.toString());
                // Only days after today count. A sale date opens a day whatever its weekday, and
                // salesOnly drops the days opened only by weekday.
                if (d.isAfter(today()) && (sale != null || (!salesOnly && weekdays.contains(d.getDayOfWeek().getValue())))) {
                    // The day's id is the hall id, a dash and the date without its dashes; price
                    // is the sale price on sale days, else the hall price.
                    days.add(obj("id", s(hall, "id") + "-" + d.toString().replace("-", ""), "hotel_id", s(hall, "hotel_id"), "menu_id", menuId,
                            "schedule_time", d.toString(), "price", sale != null ? s(sale, "price") : s(hall, "price"), "moment", s(hall, "moment")));
                }
            }
            months.add(obj("month", month.toString().substring(0, 7), "list", days));
        }
        return months;
    }

    private JsonObject hallDetail(String id, User u) {
        JsonObject hall = hall(id);
        if (hall == null) {
            return fail("宴会厅不存在或已下线");
        }
        JsonObject h = hotel(s(hall, "hotel_id"));
        // The view is recorded under the hotel's id, because history lists hotels.
        if (u != null) {
            u.views.add(new String[]{today().toString(), s(h, "id")});
        }
        JsonArray covers = new JsonArray();
        covers.add(obj("list", arr(Collections.singletonList(obj("title", s(hall, "name"), "cover", arr(Collections.singletonList(
                obj("title", "宴会厅实景", "type", "pic", "pano_url", s(hall, "pano_url"), "cover", coverItems(hallCover(hall))))))))));
        JsonArray attach = new JsonArray();
        attach.add(obj("file_path", hallCover(hall), "width", 750, "height", 500, "module", "hall"));
        JsonObject out = pick(hall, "id", "name", "hotel_id", "hall_area", "table_num", "pillar_num", "shape", "optimal_table_num",
                "hall_height", "min_order_table_num", "has_pano", "pano_url");
        return ok(merge(out, obj("vr_pro_house_id", "", "is_favorite", u != null && u.favorites.contains("hall:" + id) ? "1" : "0",
                "share", share(s(h, "name") + " " + s(hall, "name"), s(hall, "hall_area") + "㎡，最多" + s(hall, "table_num") + "桌", hallCover(hall),
                        base + "page/hotel_" + s(h, "id") + ".html"),
                "hotel", obj("id", s(h, "id"), "name", s(h, "name"), "cate_name", s(h, "cate_name"), "region_code", s(h, "city")),
                "house_plan", obj("path", base + "img/plan_" + id + "_600x400.png", "width", "600", "height", "400"),
                "card", card(s(hall, "name"), s(h, "name"), hallCover(hall), "¥" + s(hall, "price") + "/桌起"),
                "cover_init", hallCover(hall), "discount", h.get("discount"), "cover", covers, "bottom_img", new JsonArray(),
                "schedule", schedule(hall, false), "attach", attach)));
    }

    // ---------------------------------------------------------------- older screens

    private JsonObject hallDetailV2(String id, User u) {
        JsonObject hall = hall(id);
        if (hall == null) {
            return fail("宴会厅不存在或已下线");
        }
        JsonObject h = hotel(s(hall, "hotel_id"));
        JsonArray recommend = new JsonArray();
        // Takes this hall's sales in data order. start_day and end_day below use the first and
        // last of them, not the earliest and latest dates.
        for (JsonObject sale : list(data.getAsJsonArray("sales"))) {
            if (s(sale, "hall_id").equals(id)) {
                LocalDate d = saleDate(sale);
                recommend.add(obj("id", s(sale, "id"), "hotel_id", s(h, "id"), "hall_id", id, "moment", s(hall, "moment"), "price", s(sale, "price"),
                        "date", d.toString(), "week", WEEK[d.getDayOfWeek().getValue()], "created_at", today().toString(), "updated_at", today().toString()));
            }
        }
        JsonObject out = pick(hall, "id", "name", "has_pano", "pano_url", "pillar_num", "hall_height", "hall_area", "table_num",
                "min_order_table_num", "optimal_table_num", "shape");
        // Borrows the favourite flag, card, attach, plan and share from hallDetail; for a
        // logged-in user that call also records a view.
        JsonObject detail = hallDetail(id, u).getAsJsonObject("data");
        return ok(merge(out, obj("cover", hallCover(hall), "is_favorite", detail.get("is_favorite"), "card", detail.get("card"),
                "hotel", obj("id", s(h, "id"), "name", s(h, "name"), "region_code", s(h, "city")), "recommend_sale", recommend,
                "attach", detail.get("attach"), "sale_day", schedule(hall, true), "house_plan", detail.get("house_plan"), "share", detail.get("share"),
                "record", obj("hall_id", id, "hotel_id", s(h, "id"), "name", s(hall, "name"), "region_name", s(h, "region_name"),
                        "hotel_name", s(h, "name"), "origin_price", s(hall, "price"), "price", s(hall, "price"), "cover", hallCover(hall),
                        "discount_price", recommend.size() > 0 ? s(recommend.get(0), "price") : "", "pillar_num", s(hall, "pillar_num"),
                        "start_day", recommend.size() > 0 ? s(recommend.get(0), "date") : "", "table_num", s(hall, "table_num"),
                        "end_day", recommend.size() > 0 ? s(recommend.get(recommend.size() - 1), "date") : "", "has_pano", s(hall, "has_pano"),
                        "is_sale", recommend.size() > 0 ? "1" : "0"))));
    }

    private JsonArray menusV2(JsonObject h, double ratio) {
        JsonArray out = new JsonArray();
        // menuItems makes one entry per menu of menus(h) in the same order, so out.size() at each
        // step is the index of the matching menu and its id.
        List<JsonObject> menus = menus(h);
        for (JsonElement e : menuItems(h, "", ratio)) {
            JsonArray cates = new JsonArray();
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("menu")) {
                JsonArray names = new JsonArray();
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("list")) {
                    for (JsonElement d : t.getAsJsonObject().getAsJsonArray("list")) {
                        names.add(s(d, "name"));
                    }
                }
                cates.add(obj("title", s(c, "title"), "list", names));
            }
            JsonArray remark = new JsonArray();
            remark.add("服务费" + s(e, "service_fee"));
            remark.add("赠送" + s(e, "present_project"));
            out.add(obj("id", s(menus.get(out.size()), "id"), "name", s(e, "name"), "price", s(e, "price"), "remark", remark, "list", cates));
        }
        return out;
    }

    private JsonObject specialMenu(String hallId, String date) {
        JsonObject hall = hall(hallId);
        if (hall == null) {
            return fail("宴会厅不存在");
        }
        JsonObject sale = saleOn(hallId, date);
        // Uses the same ratio as hallMenu, but the reply's data is a one-element array rather than
        // an object.
        double ratio = sale == null ? 1.0 : n(sale, "price") / (double) n(hall, "price");
        JsonArray out = new JsonArray();
        out.add(obj("title", s(hall, "moment"), "list", menusV2(hotel(s(hall, "hotel_id")), ratio)));
        return ok(out);
    }

    // ---------------------------------------------------------------- SMS codes and login

    private JsonObject sendCode(String phone, String type) {
        // Accepts only 11 digits starting with 1.
        if (blank(phone) || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        // Codes are 4, 5 or 6 random digits.
        int len = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) {
            code.append(random.nextInt(10));
        }
        // Replaces any earlier unused code for the same type and phone.
        codes.put(type + ":" + phone, code.toString());
        LAST_CODES.put(phone, code.toString());
        System.out.println("[SMS] " + phone + " (" + type + "): 验证码 " + code);
        return envelope("1", "验证码已发送", null);
    }

    /** One-time check of a code issued for phone and type. */
    private boolean checkCode(String type, String phone, String code) {
        String want = codes.get(type + ":" + phone);
        // A match consumes the code, so the same code fails the second time. A wrong code leaves
        // the stored one valid for another try.
        if (want != null && want.equals(code)) {
            codes.remove(type + ":" + phone);
            return true;
        }
        return false;
    }

    private JsonObject login(String phone, String code) {
        if (blank(phone) || blank(code)) {
            return fail("请输入手机号和验证码");
        }
        if (!checkCode("login", phone, code)) {
            return fail("验证码错误或已失效");
        }
        // The first successful login for a phone creates the user; later logins find it and keep
        // its favourites, bookings and history.
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            int id = nextId++;
            u.id = String.valueOf(id);
            u.phone = phone;
            // The default name ends with the last four digits of the 11-digit phone.
            u.username = "新人" + phone.substring(7);
            u.visitorId = "v" + id;
            u.imId = "visitor_" + id;
            u.userSig = UUID.randomUUID().toString().replace("-", "");
            usersByPhone.put(phone, u);
            visitorIms.put(u.visitorId, u.imId);
        }
        // Issues a new token on every login; earlier tokens are not revoked.
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        // qiniu_token in the form the Qiniu SDK parses before it uploads: key:sign:base64url({"scope","deadline"})
        String policy = "{\"scope\":\"avatar\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 86400L * 365) + "}";
        // The middle part carries the session token and the policy's deadline lies one year (86400
        // * 365 seconds) ahead. upload only checks that a token part is present and non-empty, not
        // its content.
        String qiniuToken = "stub:" + token + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return ok(obj("token", token, "qiniu_token", qiniuToken, "user", userBean(u),
                "visitor", obj("visitor_id", u.visitorId, "im", obj("identifier", u.imId, "userSig", u.userSig))));
    }

    private JsonObject userBean(User u) {
        if (u == null) {
            // Guests get a zeroed bean instead of an error.
            return obj("is_login", 0, "avatar", "", "username", "", "phone", "", "marry_date", "", "total_unread", 0);
        }
        return obj("is_login", 1, "avatar", u.avatar, "username", u.username, "phone", u.phone, "marry_date", u.marryDate,
                "total_unread", n(messages(u), "total_unread"));
    }

    private JsonObject profile(User u, Map<String, String> p) {
        // Only keys present in the request change anything. A blank avatar or one starting with
        // http is stored as it is. An upload key becomes base + "files/" + key without its leading
        // slash, so "/upload/a.jpg" turns into base + "files/upload/a.jpg".
        if (p.containsKey("avatar")) {
            String a = p.get("avatar");
            u.avatar = blank(a) || a.startsWith("http") ? a : base + "files/" + a.replaceAll("^/", "");
        }
        if (p.containsKey("marry_date")) {
            // Checks only the shape, not whether month and day exist. When it fails, an avatar
            // change made above is already stored.
            if (!p.get("marry_date").matches("\\d{4}-\\d{2}-\\d{2}")) {
                return fail("婚期格式不正确");
            }
            u.marryDate = p.get("marry_date");
        }
        if (!blank(p.get("username"))) {
            u.username = p.get("username").trim();
        }
        return envelope("1", "修改成功", userBean(u));
    }

    // ---------------------------------------------------------------- favourites, reservations, history, coupons, messages

    private JsonObject collect(User u, String module, String id) {
        // Any module other than "hall" is treated as "hotel".
        module = "hall".equals(module) ? "hall" : "hotel";
        if (("hall".equals(module) ? hall(id) : hotel(id)) == null) {
            return fail("hall".equals(module) ? "宴会厅不存在" : "酒店不存在");
        }
        // A new key adds the favourite and an existing one is removed; the message and is_favorite
        // say which happened.
        boolean added = u.favorites.add(module + ":" + id);
        if (!added) {
            u.favorites.remove(module + ":" + id);
        }
        return envelope("1", added ? "收藏成功" : "已取消收藏", obj("is_favorite", added ? "1" : "0", "title", added ? "收藏成功" : "已取消收藏"));
    }

    private JsonObject reserve(User u, Map<String, String> p) {
        String phone = p.get("phone");
        if (blank(phone) || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        // The code is optional. When one is given it must be a current reserve code for this
        // phone, and a wrong one stops the booking.
        if (!blank(p.get("code")) && !checkCode("reserve", phone, p.get("code"))) {
            return fail("验证码错误或已失效");
        }
        String action = String.valueOf(p.get("action"));
        String id = p.get("record_id");
        String module;
        String what;
        if ("reserve_hall".equals(action) && hall(id) != null) {
            module = "hall";
            what = s(hall(id), "name");
        } else if ("reserve_hotel".equals(action) && hotel(id) != null) {
            module = "hotel";
            what = s(hotel(id), "name");
        } else if ("reserve_shop".equals(action) && shop(id) != null) {
            module = "shop";
            what = s(shop(id), "name");
        } else {
            return fail("预约对象不存在");
        }
        // Removing the key first moves a repeated booking to the end of the insertion-ordered map
        // and refreshes its time.
        u.reservations.remove(module + ":" + id);
        u.reservations.put(module + ":" + id, System.currentTimeMillis());
        // The phone is shown as its first three and last four digits with **** between them.
        return ok(obj("title", "预约成功", "remark", "您已预约" + what + "，顾问将在24小时内致电 " + phone.substring(0, 3) + "****"
                + phone.substring(7) + "，请保持电话畅通。"));
    }

    private JsonObject shop(String id) {
        for (JsonObject c : list(data.getAsJsonArray("cities"))) {
            if (c.has("shop") && s(c.get("shop"), "id").equals(id)) {
                // Returns a copy of the city's shop with the city's image added, so callers may
                // change it.
                return merge(c.getAsJsonObject("shop").deepCopy(), obj("city_image", s(c, "city_image")));
            }
        }
        return null;
    }

    private JsonObject myReservations(User u, Map<String, String> p) {
        JsonArray hotels = new JsonArray();
        JsonArray halls = new JsonArray();
        JsonArray shops = new JsonArray();
        // Reversed insertion order gives newest first. The same page parameters then slice each of
        // the three lists separately.
        List<String> keys = new ArrayList<>(u.reservations.keySet());
        Collections.reverse(keys);
        for (String key : keys) {
            String id = key.substring(key.indexOf(':') + 1);
            if (key.startsWith("hotel:")) {
                hotels.add(hotelItem(hotel(id)));
            } else if (key.startsWith("hall:")) {
                halls.add(hallItem(hall(id)));
            } else {
                JsonObject shop = shop(id);
                shops.add(merge(pick(shop, "id", "name", "address", "business_hours", "lat", "lng"), obj("cover", s(shop, "city_image"))));
            }
        }
        // page() is used only for its slicing here, under the throw-away key "l".
        return obj("hotel", page(hotels, p, "l").get("l"), "hall", page(halls, p, "l").get("l"), "shop", page(shops, p, "l").get("l"));
    }

    private JsonObject myFavorites(User u, Map<String, String> p) {
        boolean hall = "hall".equals(p.get("module"));
        // Newest first. Module "hall" lists halls; anything else lists hotels.
        List<String> keys = new ArrayList<>(u.favorites);
        Collections.reverse(keys);
        JsonArray items = new JsonArray();
        for (String key : keys) {
            if (key.startsWith(hall ? "hall:" : "hotel:")) {
                String id = key.substring(key.indexOf(':') + 1);
                items.add(hall ? hallItem(hall(id)) : hotelItem(hotel(id)));
            }
        }
        return page(items, p, "list");
    }

    /** The user's views, newest first, one per hotel and day, paged, grouped by date. */
    private JsonObject history(User u, Map<String, String> p) {
        JsonArray flat = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        // Walking backwards keeps the newest entry of each hotel and day pair.
        for (int i = u.views.size() - 1; i >= 0; i--) {
            String[] v = u.views.get(i);
            if (seen.add(v[0] + ":" + v[1])) {
                flat.add(obj("date", v[0], "id", v[1]));
            }
        }
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        // Paging comes before grouping, so one date's hotels can be split across two pages.
        for (JsonElement e : page(flat, p, "l").getAsJsonArray("l")) {
            byDate.computeIfAbsent(s(e, "date"), d -> new JsonArray()).add(hotelItem(hotel(s(e, "id"))));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            out.add(obj("date", e.getKey(), "item", e.getValue()));
        }
        return obj("list", out);
    }

    /** Coupon state: 1 usable, 2 used, 3 expired; type filters by it (none: all). */
    private JsonArray coupons(User u, String type) {
        JsonArray out = new JsonArray();
        String now = today().toString();
        for (JsonObject c : list(data.getAsJsonArray("coupons"))) {
            boolean used = c.get("used").getAsBoolean();
            // A used coupon is state 2 whatever its dates. Otherwise use_end_time is compared as
            // text with today's ISO date, which orders correctly when it starts with yyyy-MM-dd.
            String state = used ? "2" : s(c, "use_end_time").compareTo(now) < 0 ? "3" : "1";
            if (blank(type) || state.equals(type)) {
                out.add(merge(pick(c, "coupon_id", "name", "title", "use_start_time", "use_end_time", "remark"), obj("id", u.id + s(c, "coupon_id"),
                        "use_time", s(c, "use_time"), "code", u.id + "-" + s(c, "coupon_id").toUpperCase(), "qr_code",
                        base + "img/qr_" + u.id + s(c, "coupon_id") + "_200x200.png", "type", state)));
            }
        }
        return out;
    }

    private JsonObject messages(User u) {
        List<JsonObject> notices = notices();
        // A notice is unread while its id is missing from the user's readNotices.
        int unread = 0;
        for (JsonObject nt : notices) {
            unread += u.readNotices.contains(s(nt, "id")) ? 0 : 1;
        }
        JsonArray list = new JsonArray();
        if (!notices.isEmpty()) {
            list.add(obj("type", "activity_notice", "icon", base + "img/icon_notice_80x80.png", "title", "活动通知", "unread", unread,
                    "send_time", s(notices.get(0), "send_time"), "sub_title", s(notices.get(0), "title")));
        }
        JsonArray chats = new JsonArray();
        int chatUnread = 0;
        for (Conversation c : conversations.values()) {
            // Lists only this user's conversations that have an agent and at least one message.
            if (c.visitorIm.equals(u.imId) && c.agent != null && !c.messages.isEmpty()) {
                JsonObject lastMsg = c.messages.get(c.messages.size() - 1);
                int agentAfterVisitor = 0;
                for (JsonObject m : c.messages) {
                    // Counts the agent messages since the visitor last wrote: for agent, visitor,
                    // agent, agent it ends at 2.
                    agentAfterVisitor = s(m, "from").equals(u.imId) ? 0 : agentAfterVisitor + 1;
                }
                chatUnread += agentAfterVisitor;
                chats.add(merge(pick(c.agent, "group_id", "agent_name", "phone", "agent_id", "avatar"), obj("agent_im_id", c.agentIm,
                        "lasted_at", stamp(lastMsg.get("time").getAsLong()), "total_unread", agentAfterVisitor, "title", preview(lastMsg))));
            }
        }
        return obj("all_read", unread == 0 ? 1 : 0, "total_unread", unread + chatUnread, "chat_list", chats, "list", list);
    }

    /** Notices, newest first. */
    private List<JsonObject> notices() {
        List<JsonObject> notices = list(data.getAsJsonArray("notices"));
        // send_time is compared as text, so the order is newest first only when that text sorts
        // the way the times do.
        notices.sort(Comparator.comparing((JsonObject o) -> s(o, "send_time")).reversed());
        return notices;
    }

    private static String stamp(long seconds) {
        // Formats in the server's default time zone. A new formatter is made on each call because
        // SimpleDateFormat instances must not be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String preview(JsonObject msg) {
        // Returns the first text element's text, else a fixed placeholder.
        for (JsonElement e : msg.getAsJsonArray("elems")) {
            if ("TIMTextElem".equals(s(e, "MsgType"))) {
                return s(e.getAsJsonObject().get("MsgContent"), "Text");
            }
        }
        return "[消息]";
    }

    // ---------------------------------------------------------------- chat

    private String agentIm(JsonObject agent) {
        return "agent_" + s(agent, "agent_id");
    }

    private Conversation conversation(String visitorIm, String agentIm, JsonObject agent) {
        // A pair that already exists keeps its original agent object and messages; otherwise a new
        // conversation is created below.
        for (Conversation c : conversations.values()) {
            if (c.visitorIm.equals(visitorIm) && c.agentIm.equals(agentIm)) {
                return c;
            }
        }
        Conversation c = new Conversation();
        // Ids run "c1", "c2" and so on, and stay unique because conversations are never removed.
        c.id = "c" + (conversations.size() + 1);
        c.visitorIm = visitorIm;
        c.agentIm = agentIm;
        c.agent = agent;
        conversations.put(c.id, c);
        if (agent != null) {
            // A new conversation with an agent opens with a greeting from that agent, worded by
            // its online flag. That first message is what puts it in the user's chat list at once.
            String hello = agent.get("online").getAsBoolean() ? "您好，我是" + s(agent, "agent_name") + "，请问有什么可以帮您？"
                    : "您好，" + s(agent, "agent_name") + "暂时不在线，请留言或拨打 " + s(agent, "phone");
            c.messages.add(message(agentIm, visitorIm, textElems(hello)));
        }
        return c;
    }

    private static JsonArray textElems(String text) {
        JsonArray a = new JsonArray();
        a.add(obj("MsgType", "TIMTextElem", "MsgContent", obj("Text", text)));
        return a;
    }

    private static JsonObject message(String from, String peer, JsonArray elems) {
        return obj("from", from, "peer", peer, "time", System.currentTimeMillis() / 1000, "elems", elems);
    }

    private JsonObject agentByIm(String im) {
        for (JsonObject a : list(data.getAsJsonArray("agents"))) {
            if (agentIm(a).equals(im)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject openConversation(Map<String, String> p, User u, String visitorId) {
        // agent_id is tried before group_id; if neither matches, the reply is a failure.
        JsonObject agent = find(data.getAsJsonArray("agents"), "agent_id", p.get("agent_id"));
        if (agent == null) {
            agent = find(data.getAsJsonArray("agents"), "group_id", p.get("group_id"));
        }
        if (agent == null) {
            return fail("客服不存在");
        }
        // The visitor identity comes from the logged-in user, else from the X-Halo-Visitor header
        // through visitorIms, else it is "guest_" plus the header. With no header at all it is 8
        // random characters, so every such call opens a new conversation.
        String visitorIm = u != null ? u.imId : visitorIms.get(visitorId);
        if (visitorIm == null) {
            visitorIm = "guest_" + (blank(visitorId) ? UUID.randomUUID().toString().substring(0, 8) : visitorId);
        }
        Conversation c = conversation(visitorIm, agentIm(agent), agent);
        return ok(merge(pick(agent, "avatar", "agent_name", "phone", "agent_id"), obj("status", agent.get("online").getAsBoolean() ? "1" : "0",
                "agent_im_id", c.agentIm, "conversation_id", c.id, "history_conversation_id", new JsonArray())));
    }

    private JsonObject chatRecord(String id) {
        // A missing id and an unknown conversation both give a failure.
        Conversation c = id == null ? null : conversations.get(id);
        if (c == null) {
            return fail("会话不存在");
        }
        JsonArray list = new JsonArray();
        // newest first: the chat screen puts each record above the ones before it
        for (int i = c.messages.size() - 1; i >= 0; i--) {
            JsonObject m = c.messages.get(i);
            list.add(obj("created_at", stamp(m.get("time").getAsLong()), "send_role", s(m, "from").equals(c.visitorIm) ? "visitor" : "agent",
                    "message", m.get("elems")));
        }
        return ok(obj("list", list));
    }

    private JsonObject imSend(Map<String, String> p) {
        String from = p.get("from");
        String peer = p.get("peer");
        if (blank(from) || blank(peer)) {
            return fail("缺少 from 或 peer");
        }
        JsonArray elems;
        try {
            // A missing elems parameter parses from the text "null", which is not an array; it
            // lands in the failure branch like any other non-array.
            elems = new JsonParser().parse(String.valueOf(p.get("elems"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("elems 不是消息数组");
        }
        // Whichever side is a configured agent fixes the orientation. If peer is an agent, from is
        // the visitor; if from is an agent, peer is the visitor; otherwise from is the visitor and
        // there is no agent.
        JsonObject agent = agentByIm(peer);
        Conversation c = agent != null ? conversation(from, peer, agent)
                : agentByIm(from) != null ? conversation(peer, from, agentByIm(from)) : conversation(from, peer, null);
        JsonObject m = message(from, peer, elems);
        c.messages.add(m);
        return ok(obj("conversation_id", c.id, "time", m.get("time")));
    }

    private JsonObject imMessages(String from, String peer) {
        JsonArray list = new JsonArray();
        for (Conversation c : conversations.values()) {
            // Gathers the messages of conversations in either orientation, each conversation's in
            // its stored order.
            if ((c.visitorIm.equals(from) && c.agentIm.equals(peer)) || (c.visitorIm.equals(peer) && c.agentIm.equals(from))) {
                for (JsonObject m : c.messages) {
                    list.add(m);
                }
            }
        }
        return ok(obj("list", list));
    }

    // ---------------------------------------------------------------- upload, upgrade, images

    private Reply upload(byte[] body, String ctype) {
        // Parses the multipart body by hand. Each part starts after a boundary line, its headers
        // end at the first blank line, and its content runs to two bytes before the next boundary.
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
        Map<String, byte[]> parts = new HashMap<>();
        String filename = "";
        if (bm.find()) {
            // ISO-8859-1 maps each character to one byte, so the delimiter bytes compare directly
            // with the raw body.
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                // The +2 skips the CRLF after the boundary. After the closing "--boundary--" no
                // further header end or boundary is found, and the loop stops.
                int start = pos + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (nm.find()) {
                    // next - 2 drops the CRLF in front of the next boundary. A later part with the
                    // same name replaces an earlier one.
                    parts.put(nm.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                }
                // The filename is taken from the last part that has one.
                if (fm.find()) {
                    filename = fm.group(1);
                }
                pos = next;
            }
        }
        Reply r;
        // The token part must be present and non-empty, but its content is never compared with
        // issued tokens.
        if (!parts.containsKey("file") || !parts.containsKey("token") || parts.get("token").length == 0) {
            r = json(obj("error", "file and token are required"));
            r.status = 401;
            return r;
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
        if (blank(key)) {
            // Without a key the stored name is random and keeps the upload's extension, or ".jpg"
            // when the filename has none: "me.png" gives "upload/" plus 32 hex characters plus
            // ".png".
            String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".jpg";
            key = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        }
        // From here on the file is served at base + "files/" + key, as the reply's base_url and
        // key say.
        files.put(key, parts.get("file"));
        return json(obj("base_url", base + "files/", "path", key, "key", key));
    }

    /**
     * A plain byte search starting at from, clamped to 0. It returns -1 when nothing matches or
     * when the needle is longer than what is left.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String guessType(String path) {
        // Goes by extension, ignoring case; anything else is served as application/octet-stream.
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private JsonObject upgrade(String versionCode) {
        JsonObject up = data.getAsJsonObject("upgrade");
        // A missing version code counts as 0, so any configured version is newer; a non-numeric
        // one throws.
        int mine = blank(versionCode) ? 0 : Integer.parseInt(versionCode.trim());
        // has_upgrade is 1 when the client's code is lower: 5 against 6 gives 1, and 6 against 6
        // gives 0. file_size is the length of the archive that the apk route serves.
        return merge(up.deepCopy(), obj("has_upgrade", mine < up.get("version_code").getAsInt() ? 1 : 0,
                "apk_url", base + "app/halo-" + s(up, "version_name") + ".apk", "file_size", apk().length));
    }

    /** A small archive standing for the new package. */
    private byte[] apk() {
        // Built anew on each call, with a single entry, version.txt, holding the upgrade section
        // as JSON.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(gson.toJson(data.get("upgrade")).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain placeholder image; "_WxH" at the end of the name sets its size, the name its colour. */
    private static byte[] png(String path) throws IOException {
        // The size comes from a trailing "_WxH.png" with one to four digits each, else 300x200:
        // "hall_3_750x500.png" draws 750x500.
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(path);
        boolean sized = m.find();
        int w = sized ? Integer.parseInt(m.group(1)) : 300;
        int h = sized ? Integer.parseInt(m.group(2)) : 200;
        // Sizes of 0 are raised to 1 pixel, since BufferedImage rejects empty images.
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        // The hue is the low 8 bits of the path's hash, so one path always gets the same colour,
        // at fixed saturation and brightness.
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
