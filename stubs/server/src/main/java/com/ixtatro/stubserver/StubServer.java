// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that answers the app's API paths from in-memory state.
package com.ixtatro.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private interface Handler {
        JsonElement handle(Req r);
    }

    private record Route(boolean auth, Handler handler) {
    }

    /** A failed request: HTTP status, envelope code, message and, for some codes, data. */
    private static final class Fail extends RuntimeException {
        final int status;
        final int code;
        JsonElement data;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }

        Fail(int code, String msg) {
            this(200, code, msg);
        }

        Fail(int code, String msg, JsonElement data) {
            this(200, code, msg);
            this.data = data;
        }
    }

    /** One request: query/form parameters, the JSON body (when sent), the token and its user. */
    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        /** Every value of each parameter, for the repeated ones (course_ids[]). */
        final Map<String, List<String>> lists = new HashMap<>();
        final String body;
        final String token;
        final String videoToken;
        State.User user;

        Req(HttpExchange ex, String body) {
            this.body = body;
            this.token = ex.getRequestHeaders().getFirst("Authorization");
            this.videoToken = ex.getRequestHeaders().getFirst("VideoToken");
            parseForm(ex.getRequestURI().getRawQuery(), params, lists);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params, lists);
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        JsonObject json() {
            if (body.isBlank()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered as a bad request below
            }
            throw new Fail(400, "请求格式错误");
        }
    }

    private final HttpServer http;
    private final State state = State.load();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private static final String OSS_BUCKET = "xthk-stub";
    /** What was uploaded to OSS, by "bucket/key". */

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/stub/", this::file);
        http.createContext("/h5/", this::page);
        http.createContext("/api/common/agreement/info/", this::page);
        http.createContext("/stub/replay/", this::replayFile);
        addRoutes();
        addServiceRoutes();
        addClassRoutes();
        addReplayRoutes();
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (classSocket != null) {
            try {
                classSocket.stop();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        if (serviceSocket != null) {
            try {
                serviceSocket.stop();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        http.stop(0);
    }

    /** The code last sent to {@code phone}, as the SMS log prints it; null if none was sent. */
    public String smsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** The id of the user who confirmed the class-login code {@code code} by scanning it; null if none did. */
    public String classLogin(String code) {
        return state.classLogins.get(code);
    }

    /** Headers (names lower-cased) of the last request to {@code path}, e.g. "api/babies"; empty if none came. */
    public Map<String, String> lastHeaders(String path) {
        Map<String, String> h = lastHeaders.get(path.startsWith("/") ? path.substring(1) : path);
        return h == null ? Collections.emptyMap() : h;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        String upload = ex.getRequestURI().getPath().replaceAll("^/+", "");
        if (ex.getRequestMethod().equals("PUT") || state.uploads.containsKey(upload)) {
            oss(ex, upload);
            return;
        }
        int status = 200;
        JsonObject out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = ex.getRequestMethod();
            System.out.println(method + " /" + path + " Target-Service-Name=" + ex.getRequestHeaders().getFirst("Target-Service-Name"));
            Map<String, String> headers = new TreeMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            lastHeaders.put(path, Collections.unmodifiableMap(headers));
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Route route = routes.get(method + " " + path);
            if (route == null) throw new Fail(404, 404, "接口不存在");
            Req req = new Req(ex, body);
            JsonElement data;
            synchronized (state) {
                if (route.auth) {
                    req.user = state.userByToken(req.token);
                    if (req.user == null) throw new Fail(401, 401, "登录失效");
                }
                data = route.handler.handle(req);
            }
            out = envelope(200, "success", data);
        } catch (Fail f) {
            status = f.status;
            out = envelope(f.code, f.getMessage(), f.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = envelope(500, "服务器错误", null);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The seed's files (ad images), from resources/stub/, as the app's CDN would serve them. */
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        byte[] bytes = null;
        try (InputStream in = name.contains("..") ? null : StubServer.class.getResourceAsStream(name)) {
            if (in != null) bytes = in.readAllBytes();
        }
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** Every value of a form field sent more than once (e.g. "images[]"). */
    private static List<String> formAll(String body, String name) {
        List<String> out = new ArrayList<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8).equals(name)) out.add(URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /**
     * The study host's H5 pages (homework, diagnosis, reports) and the agreements (api/common/agreement/info/NAME):
     * a plain page titled by its name in seed h5_pages or agreements, naming the page and its query (no script: the
     * app's bridge is called by the start command's js: steps); an unknown page is 404.
     */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        JsonElement title = state.seed.getAsJsonObject(path.startsWith("/h5/") ? "h5_pages" : "agreements").get(name);
        String query = ex.getRequestURI().getQuery();
        byte[] bytes = title == null ? new byte[0] : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title.getAsString()
                + "</title></head><body><h1>" + title.getAsString() + "</h1><p>" + name + (query == null ? "" : " " + query.replaceAll("token=[^&]*", "token=…").replace("<", "&lt;"))
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(title == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    /** The operators release a new version of the app; is_force "1": it must be installed. */
    public void releaseApp(String version, String isForce) {
        synchronized (state) {
            state.seed.getAsJsonObject("version").addProperty("version", version);
            state.seed.getAsJsonObject("version").addProperty("is_force", isForce);
        }
    }

    /** The operators set the AI assistant's floating entry (show_dr_tian): "0" hidden, "1" the assistant, "2" updating. */
    public void showDrTian(String status) {
        aiSetting("show_dr_tian", status);
    }

    /** The operators set an AI setting: show_dr_tian (the floating entry) or show_entrance (the AI tab), "0" hidden, "1" on, "2" updating. */
    public void aiSetting(String key, String value) {
        synchronized (state) {
            state.seed.getAsJsonObject("ai_setting").addProperty(key, value);
        }
    }

    /** What was uploaded to OSS or VOD, by path (bucket/key, or vod/user/id-name): its length. */
    public Map<String, Integer> uploads() {
        synchronized (state) {
            Map<String, Integer> out = new TreeMap<>();
            state.uploads.forEach((k, v) -> out.put(k, v.length));
            return out;
        }
    }

    /** OSS's part: a PUT object is kept under its path, and served back to a GET. */
    private void oss(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (state) {
            // Every PUT is stored, and every stored path is served back, without reading the
            // Authorization header. OSS, by contrast, refuses unsigned requests to a private
            // bucket.
            if (ex.getRequestMethod().equals("PUT")) state.uploads.put(path, ex.getRequestBody().readAllBytes());
            bytes = ex.getRequestMethod().equals("PUT") ? new byte[0] : state.uploads.get(path);
        }
        // OSS gives a simple upload's ETag as the MD5 of the uploaded bytes. Here the ETag is the
        // hex hash code of the path, so two uploads to the same path get the same ETag whatever
        // their content.
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    /** The feedbacks users sent: user_id, tag_id, child_tag_ids, content, images. */
    public List<String> feedbacks() {
        synchronized (state) {
            return state.feedbacks.stream().map(GSON::toJson).toList();
        }
    }

    private static void parseForm(String s, Map<String, String> into, Map<String, List<String>> lists) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            lists.computeIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), x -> new ArrayList<>()).add(URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The string value of {@code key} in {@code o}, or null when absent or JSON null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new Fail(400, key + " 格式错误");
        return e.getAsString().trim();
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("\\d{11}")) throw new Fail(400, "手机号格式错误");
    }

    private void get(String path, boolean auth, Handler h) {
        routes.put("GET " + path, new Route(auth, h));
    }

    private void post(String path, boolean auth, Handler h) {
        routes.put("POST " + path, new Route(auth, h));
    }

    /** One page holding the array the seed keeps under key (empty when it keeps none). */
    private static JsonObject seedPage(JsonObject seed, String key) {
        JsonObject page = new JsonObject();
        JsonArray list = seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
        page.add("list", list);
        page.addProperty("total", list.size());
        page.addProperty("current_page", 1);
        page.addProperty("last_page", 1);
        return page;
    }

    /** The seed catalog's courses of {@code type} (any when null) for {@code gradeId} (any when null or empty). */
    private List<JsonObject> courses(String type, String gradeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (type != null && !type.equals(str(c, "type"))) continue;
            if (gradeId != null && !gradeId.isEmpty() && !gradeId.equals(str(c, "grade_id"))) continue;
            out.add(c);
        }
        return out;
    }

    /** Page {@code page} (from 1) of {@code size} rows; last_page tells the app where the list ends. */
    private static JsonObject page(List<? extends JsonElement> rows, int page, int size) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) list.add(rows.get(i).deepCopy());
        o.add("list", list);
        o.addProperty("total", rows.size());
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (rows.size() + size - 1) / size));
        return o;
    }

    /** Category pages: the page size, and what the conf ids of the home's icons stand for. */
    private static final int CATEGORY_PAGE_SIZE = 4;
    private static final Map<String, String> CONF_PRE = Map.of("142", "1", "143", "1", "144", "2", "145", "2");
    private static final Map<String, String> CONF_TYPE = Map.of("92", "special", "93", "public", "94", "promote", "95", "literacy");
    private static final Map<String, String> CONF_LABEL = Map.of("92", "专项课", "93", "公开课", "95", "素养课");
    private static final JsonArray STUDY_PRES = JsonParser.parseString("[{\"id\":\"1\",\"name\":\"线下课\"},{\"id\":\"2\",\"name\":\"线上课\"}]").getAsJsonArray();

    private static JsonObject icon(String confId, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("conf_id", confId);
        o.addProperty("label", label);
        return o;
    }

    /** The courses of the grade that a category page lists: its study preference or course type (conf_id). */
    private List<JsonObject> categoryCourses(Req r) {
        String pre = CONF_PRE.get(r.param("conf_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses(CONF_TYPE.get(r.param("conf_id")), r.param("grade_id"))) {
            if (pre == null || pre.equals(str(c, "study_pre"))) out.add(c);
        }
        return out;
    }

    /** The entries of {@code names} (id, name) that some of {@code rows} has under {@code key}, in their order. */
    private static List<JsonObject> present(List<JsonObject> rows, String key, JsonArray names) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : names) {
            String id = str(e.getAsJsonObject(), "id");
            if (rows.stream().anyMatch(c -> id.equals(str(c, key)))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Tabs (id, label), after a featured tab (no id) when asked. */
    private static JsonArray tabs(List<JsonObject> entries, boolean featured) {
        JsonArray out = new JsonArray();
        if (featured) {
            JsonObject f = new JsonObject();
            f.addProperty("label", "精选");
            out.add(f);
        }
        for (JsonObject e : entries) {
            JsonObject t = new JsonObject();
            t.addProperty("id", str(e, "id"));
            t.addProperty("label", str(e, "name"));
            out.add(t);
        }
        return out;
    }

    private static JsonObject literacyCategory(JsonObject entry, JsonArray category) {
        JsonObject o = new JsonObject();
        o.addProperty("configId", str(entry, "id"));
        o.addProperty("label", str(entry, "name"));
        if (category != null) o.add("category", category);
        return o;
    }

    private static JsonObject filterBean(String id, String title, int type, String selectedTitle, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("selectedTitle", selectedTitle);
        o.addProperty("isSelected", selected);
        return o;
    }

    /** One filter: "全部" (no id, shown as the filter's name), then the values the rows have; the chosen one marked. */
    private static JsonArray filterBeans(List<JsonObject> rows, String key, JsonArray names, int type, String name, String chosen) {
        JsonArray out = new JsonArray();
        out.add(filterBean("", "全部", type, name, chosen.isEmpty()));
        for (JsonObject e : present(rows, key, names)) {
            out.add(filterBean(str(e, "id"), str(e, "name"), type, str(e, "name"), str(e, "id").equals(chosen)));
        }
        return out;
    }

    private JsonObject campusById(String id) {
        for (JsonElement e : state.seed.getAsJsonArray("campuses")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The campuses of the city that teach some of the rows, by area: "全部" first, then each area with its campuses. */
    private JsonArray campusAreas(List<JsonObject> rows, String cityId) {
        Map<String, JsonObject> areas = new java.util.LinkedHashMap<>();
        JsonObject all = filterBean("", "全部", 2, "校区", true);
        JsonArray allSchools = new JsonArray();
        allSchools.add(filterBean("", "全部校区", 2, "校区", false));
        all.add("schools", allSchools);
        areas.put("", all);
        for (JsonElement e : state.seed.getAsJsonArray("campuses")) {
            JsonObject cp = e.getAsJsonObject();
            String id = str(cp, "id");
            if (!cityId.isEmpty() && !cityId.equals(str(cp, "city_id"))) continue;
            if (rows.stream().noneMatch(c -> c.getAsJsonArray("campus_ids").contains(new JsonPrimitive(id)))) continue;
            JsonObject area = areas.computeIfAbsent(str(cp, "area_id"), a -> {
                JsonObject o = filterBean(a, str(cp, "area_name"), 2, str(cp, "area_name"), false);
                o.add("schools", new JsonArray());
                return o;
            });
            area.getAsJsonArray("schools").add(filterBean(id, str(cp, "name"), 2, str(cp, "name"), false));
        }
        JsonArray out = new JsonArray();
        areas.values().forEach(out::add);
        return out;
    }

    private void addRoutes() {
        JsonObject seed = state.seed;

        get("api/app/host", false, r -> seed.getAsJsonObject("settings").get("sys_change_flow"));
        post("api/ai/event", false, r -> {
            JsonObject body = r.json();
            String event = str(body, "event");
            if (event == null || event.isEmpty()) throw new Fail(400, "event 不能为空");
            state.events.add(body);
            return new JsonObject();
        });
        // The app's latest version, its package served here.
        get("api/app/version", false, r -> {
            JsonObject v = seed.getAsJsonObject("version").deepCopy();
            v.addProperty("url", baseUrl() + str(v, "url"));
            return v;
        });
        // The hot-fix patch published for an app version, if any (status 1: released ones).
        get("api/app_hot_update/get_new", false, r -> {
            JsonElement patch = seed.getAsJsonObject("hot_patches").get(String.valueOf(r.param("app_version_name")));
            return patch != null && "1".equals(r.param("status")) ? patch.deepCopy() : null;
        });
        // The mini program's latest package, unless the installed version is that one.
        get("api/uniapp/version", false, r -> {
            JsonObject latest = seed.getAsJsonObject("uniapp");
            if (latest.get("version").getAsString().equals(r.param("version"))) return null;
            JsonObject update = latest.deepCopy();
            update.addProperty("full_url", baseUrl() + latest.get("url").getAsString());
            return update;
        });
        // The user's H5 links (ExchangeUrlData): the course exchange and the points mall of the settings,
        // and the admission diagnosis on the study host.
        get("api/user/exchange-url", true, r -> {
            JsonObject u = seed.getAsJsonObject("settings").getAsJsonObject("url"), o = new JsonObject();
            o.addProperty("exchangeUrl", str(u, "change_course_url"));
            o.addProperty("diagnosisUrl", baseUrl() + "h5/diagnosis");
            o.addProperty("integralUrl", str(u, "integral_mall_url"));
            return o;
        });
        get("api/app/setting", false, r -> {
            JsonObject s = seed.getAsJsonObject("settings").deepCopy();
            s.remove("sys_change_flow");
            return s;
        });
        get("api/ad", false, r -> {
            boolean first = "1".equals(r.param("is_first"));
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (!ad.get("screen_type").getAsString().equals(r.param("screen_type"))) continue;
                if (ad.get("first_only").getAsBoolean() && !first) continue;
                JsonObject o = ad.deepCopy();
                o.remove("first_only");
                o.addProperty("background_image", baseUrl() + ad.get("background_image").getAsString());
                o.addProperty("ipad_image", baseUrl() + ad.get("ipad_image").getAsString());
                return o;
            }
            return null;
        });
        get("api/location", false, r -> {
            String[] parts = r.param("location").split(",");
            double lng, lat;
            try {
                if (parts.length != 2) throw new NumberFormatException();
                lng = Double.parseDouble(parts[0].trim());
                lat = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "location 格式错误");
            }
            JsonObject best = null;
            double bestDist = Double.MAX_VALUE;
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                double dx = (c.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
                double dy = c.get("lat").getAsDouble() - lat;
                double d = dx * dx + dy * dy;
                if (d < bestDist) {
                    bestDist = d;
                    best = c;
                }
            }
            String name = best.get("name").getAsString();
            String province = best.get("province").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("city_id", best.get("id").getAsString());
            o.addProperty("city_name", name);
            o.addProperty("province", province);
            o.addProperty("address", province.startsWith(name) ? province : province + name);
            o.addProperty("area_code", best.get("area_code").getAsString());
            o.addProperty("province_id", best.get("province_id").getAsString());
            return o;
        });
        get("api/app/role-types", false, r -> seed.getAsJsonArray("role_types").deepCopy());

        post("api/sms/send", false, r -> {
            String phone = r.param("phone");
            checkPhone(phone);
            String type = r.param("type");
            if (!List.of("login", "reset", "verify", "change").contains(type)) throw new Fail(400, "type 无效");
            if ((type.equals("reset") || type.equals("verify")) && state.userByPhone(phone) == null) throw new Fail(501005, "账号不存在");
            if (type.equals("change")) {
                if (state.userByPhone(phone) != null) throw new Fail(501006, "该手机号已被注册");
                if (state.changeCodes.merge(phone, 1, Integer::sum) > 5) throw new Fail(501007, "验证码获取次数已达上限");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            state.smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return null;
        });
        post("api/login/code", false, r -> {
            String phone = r.param("phone");
            checkPhone(phone);
            String code = r.param("code");
            if (code.isEmpty() || !code.equals(state.smsCodes.get(phone))) throw new Fail(501001, "验证码错误");
            state.smsCodes.remove(phone);
            State.User u = state.userByPhone(phone);
            if (u == null) {
                u = new State.User();
                u.id = state.newId();
                u.phone = phone;
                u.password = "";
                u.name = "用户" + phone.substring(7);
                u.avatar = "";
                u.nameAuthStatus = "0";
                u.isNew = true;
                state.users.put(u.id, u);
            }
            return state.userJson(u, state.newToken(u));
        });
        post("api/login/password", false, r -> {
            State.User u = state.userByPhone(r.param("phone"));
            String password = r.param("password");
            if (u == null) throw new Fail(501005, "账号不存在");
            if (u.password.isEmpty()) throw new Fail(501003, "账号未设置密码");
            if (!u.password.equals(password)) throw new Fail(501002, "账号或密码错误");
            return state.userJson(u, state.newToken(u));
        });
        post("api/login/fast", false, r -> {
            throw new Fail(501004, "一键登录不可用");
        });
        post("api/password/reset", false, r -> {
            String phone = r.param("phone");
            checkPhone(phone);
            String password = r.param("password");
            if (password.isEmpty()) throw new Fail(400, "密码不能为空");
            String code = r.param("code");
            if (code.isEmpty() || !code.equals(state.smsCodes.get(phone))) throw new Fail(501001, "验证码错误");
            State.User u = state.userByPhone(phone);
            if (u == null) throw new Fail(501005, "账号不存在");
            state.smsCodes.remove(phone);
            u.password = password;
            return null;
        });
        // Grades as the app reads them: label, and the stage (school level) they belong to.
        get("api/grades", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("grades")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject stage = new JsonObject();
                stage.addProperty("id", g.get("group_name").getAsString());
                stage.addProperty("label", g.get("group_name").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("id", g.get("id").getAsString());
                o.addProperty("value", g.get("id").getAsString());
                o.addProperty("label", g.get("name").getAsString());
                o.addProperty("pid", g.get("group_name").getAsString());
                o.add("stage", stage);
                out.add(o);
            }
            return out;
        });
        // Text the user enters: refused when it holds a word of the seed's list.
        post("api/word-scan", true, r -> {
            String content = r.param("content");
            for (JsonElement w : seed.getAsJsonArray("sensitive_words")) {
                if (content.contains(w.getAsString())) throw new Fail(400, "内容包含敏感词，请重新输入");
            }
            return null;
        });
        get("api/cities", false, r -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                groups.computeIfAbsent(c.get("alphabet").getAsString(), k -> new JsonArray()).add(cityRef(c));
            }
            JsonArray out = new JsonArray();
            groups.forEach((letter, cities) -> {
                JsonObject g = new JsonObject();
                g.addProperty("alphabet", letter);
                g.add("cities", cities);
                out.add(g);
            });
            return out;
        });
        get("api/cities/hot", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("hot_cities")) {
                JsonObject c = state.find("cities", "id", id.getAsString());
                if (c == null) continue;
                JsonObject o = cityRef(c);
                o.add("title", o.remove("name"));
                out.add(o);
            }
            return out;
        });

        post("api/user/logout", true, r -> {
            state.tokens.remove(r.token);
            return null;
        });
        get("api/user/client-log", true, r -> new JsonPrimitive(r.user.clientLogs.size()));
        post("api/user/client-log", true, r -> {
            if (r.body.isEmpty()) throw new Fail(400, "日志为空");
            r.user.clientLogs.add(r.body);
            return null;
        });
        get("api/user/name-auth", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", seed.get("name_auth_url").getAsString());
            o.addProperty("status", r.user.nameAuthStatus);
            return o;
        });
        // A change of phone or password needs the account verified first, by a code sent to its phone.
        post("api/user/verify", true, r -> {
            String code = r.param("code");
            if (code.isEmpty() || !code.equals(state.smsCodes.get(r.user.phone))) throw new Fail(501001, "验证码错误");
            state.smsCodes.remove(r.user.phone);
            r.user.verified = true;
            return null;
        });
        post("api/user/phone", true, r -> {
            if (!r.user.verified) throw new Fail(501008, "请先验证身份");
            String phone = r.param("phone");
            checkPhone(phone);
            if (state.userByPhone(phone) != null) throw new Fail(501006, "该手机号已被注册");
            String code = r.param("code");
            if (code.isEmpty() || !code.equals(state.smsCodes.get(phone))) throw new Fail(501001, "验证码错误");
            state.smsCodes.remove(phone);
            r.user.phone = phone;
            r.user.verified = false;
            return state.userJson(r.user, r.token);
        });
        post("api/user/password", true, r -> {
            if (!r.user.verified) throw new Fail(501008, "请先验证身份");
            String password = r.param("password");
            if (password.length() < 8) throw new Fail(400, "密码至少 8 位");
            r.user.password = password;
            r.user.verified = false;
            return null;
        });
        get("api/user/unregister-agreement", true, r -> seed.get("unregister_agreement"));
        get("api/help/categories", false, r -> seed.getAsJsonArray("help_categories").deepCopy());
        get("api/help/articles", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("help_articles")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("category_id").getAsString().equals(r.param("category_id"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", a.get("id"));
                o.add("title", a.get("title"));
                out.add(o);
            }
            return out;
        });
        get("api/help/article", false, r -> {
            JsonObject a = state.find("help_articles", "id", r.param("id"));
            if (a == null) throw new Fail(404, "文章不存在");
            return a.deepCopy();
        });
        get("api/feedback/tags", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("feedback_tags")) {
                if (e.getAsJsonObject().get("parent_id").getAsString().equals(r.param("parent_id"))) out.add(e.deepCopy());
            }
            return out;
        });
        post("api/feedback", true, r -> {
            String content = r.param("content");
            if (content.isEmpty()) throw new Fail(400, "请描述您遇到的问题");
            JsonObject tag = state.find("feedback_tags", "id", r.param("tag_id"));
            if (tag == null || !tag.get("parent_id").getAsString().equals("0")) throw new Fail(400, "请选择问题类型");
            List<String> images = formAll(r.body, "images[]");
            if (images.size() > 4) throw new Fail(400, "最多上传 4 张图片");
            JsonObject o = new JsonObject();
            o.addProperty("user_id", r.user.id);
            o.addProperty("tag_id", r.param("tag_id"));
            o.add("child_tag_ids", GSON.toJsonTree(formAll(r.body, "child_tag_ids[]")));
            o.addProperty("content", content);
            o.add("images", GSON.toJsonTree(images));
            state.feedbacks.add(o);
            return null;
        });
        get("api/ai/info", true, r -> seed.getAsJsonObject("ai_info").deepCopy());
        get("api/ai/setting", true, r -> seed.getAsJsonObject("ai_setting").deepCopy());
        post("api/device", true, r -> {
            String id = r.param("id");
            if (id.isEmpty()) throw new Fail(400, "id 不能为空");
            r.user.deviceId = id;
            return null;
        });
        addStudyRoutes();
        addLessonChangeRoutes();
        addClassChangeRoutes();
        // The timetable's sync to the device calendar: the default child's lessons to come, as the timetable gives them.
        get("api/study/calendar", true, r -> {
            JsonArray out = new JsonArray();
            DateTimeFormatter second = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
                JsonObject c = catalogCourse(e);
                JsonArray campuses = c.getAsJsonArray("campus_ids");
                for (JsonObject l : lessonsOf(e)) {
                    if (!lessonStart(l).isAfter(LocalDateTime.now())) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("title", str(c, "title") + " " + str(l, "title"));
                    o.addProperty("start_time", lessonStart(l).format(second));
                    o.addProperty("end_time", lessonStart(l).plusMinutes(LESSON_MINUTES).format(second));
                    o.addProperty("location", campuses.size() == 0 ? "线上直播" : str(state.find("campuses", "id", campuses.get(0).getAsString()), "name"));
                    out.add(o);
                }
            }
            return out;
        });
        get("api/study/home-pop", true, r -> {
            State.Child child = state.defaultChild(r.user);
            // A lesson's prompt goes once the child has rated it.
            for (JsonElement p : state.ofChild("home_pops", child)) {
                if (ratingsOf(child, str(p.getAsJsonObject(), "student_lesson_id")).isEmpty()) return p;
            }
            return null;
        });
        get("api/live/invitation", true, r -> {
            String code = r.param("invitation_code");
            JsonElement room = seed.getAsJsonObject("classrooms").get(code);
            if (code.isEmpty() || room == null) throw new Fail(501003, "口令无效");
            JsonObject o = room.getAsJsonObject().deepCopy();
            o.addProperty("keyWord", code);
            return o;
        });
        get("api/babies", true, r -> {
            JsonArray out = new JsonArray();
            for (State.Child c : state.childrenOf(r.user)) out.add(state.childJson(c));
            return out;
        });
        post("api/babies", true, r -> {
            JsonObject body = r.json();
            String name = str(body, "real_name");
            String grade = str(body, "grade_id");
            if (name == null || name.isEmpty() || grade == null || grade.isEmpty()) throw new Fail(400, "姓名和年级不能为空");
            checkSameName(r, null, name);
            State.Child c = new State.Child();
            c.userId = r.user.id;
            applyChildFields(c, body);
            c.id = state.newId();
            boolean first = state.childrenOf(r.user).isEmpty();
            state.children.add(c);
            if (first || "1".equals(str(body, "is_default"))) state.makeDefault(c);
            return state.childJson(c);
        });
        post("api/babies/edit", true, r -> {
            JsonObject body = r.json();
            // The course home's grade dialog names the child student_id and its preference study_phase_id.
            State.Child c = ownChild(r, body.has("id") ? str(body, "id") : str(body, "student_id"));
            if (!body.has("preference") && body.has("study_phase_id")) body.add("preference", body.get("study_phase_id"));
            checkSameName(r, c, childName(body));
            applyChildFields(c, body);
            return state.childJson(c);
        });
        post("api/babies/default", true, r -> {
            JsonObject body = r.json();
            State.Child c = ownChild(r, str(body, "id"));
            // Switching may carry the information just entered for the child switched to.
            if (body.has("student_info")) applyChildFields(c, body.getAsJsonObject("student_info"));
            state.makeDefault(c);
            JsonObject o = state.childJson(c);
            o.addProperty("access_token", state.newToken(r.user));
            return o;
        });
        // The category pages the course home's icons open (KingKongViewHolder): a subject first,
        // then a study preference, then course types (conf ids as the app knows them: 142 offline,
        // 144 online; 92 special, 93 public, 95 literacy); then every subject. All from the catalog
        // for the grade; a page's filters and tabs, and its courses narrowed by the chosen filters.
        get("api/course/king-kong", false, r -> {
            String grade = r.param("grade_id");
            JsonArray main = new JsonArray(), second = new JsonArray();
            for (JsonObject sub : present(courses(null, grade), "subject_id", seed.getAsJsonArray("subjects"))) {
                second.add(icon(str(sub, "id"), str(sub, "name")));
            }
            if (second.isEmpty()) return null;
            main.add(second.get(0));
            main.add(courses(null, grade).stream().anyMatch(c -> "1".equals(str(c, "study_pre"))) ? icon("142", "线下课") : icon("144", "线上课"));
            for (String conf : new String[]{"92", "93", "95"}) {
                if (!courses(CONF_TYPE.get(conf), grade).isEmpty()) main.add(icon(conf, CONF_LABEL.get(conf)));
            }
            JsonObject o = new JsonObject();
            o.add("mainKingKongList", main);
            o.add("secondKingKongList", second);
            return o;
        });
        get("api/course/category/filter", false, r -> {
            String conf = r.param("conf_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : categoryCourses(r)) if (!conf.isEmpty() || r.param("subject_id").equals(str(c, "subject_id"))) rows.add(c);
            JsonObject o = new JsonObject();
            if (conf.isEmpty()) {
                o.add("tabs", tabs(present(rows, "term_id", seed.getAsJsonArray("terms")), false));
            } else if (CONF_PRE.containsKey(conf)) {
                o.add("tabs", tabs(present(rows, "subject_id", seed.getAsJsonArray("subjects")), true));
                o.add("campus", campusAreas(rows, r.param("city_id")));
            } else if ("95".equals(conf)) {
                JsonArray subjects = new JsonArray();
                for (JsonObject sub : present(rows, "subject_id", seed.getAsJsonArray("subjects"))) {
                    List<JsonObject> ofSubject = rows.stream().filter(c -> str(sub, "id").equals(str(c, "subject_id"))).toList();
                    JsonArray category = new JsonArray();
                    for (JsonObject l : present(ofSubject, "level_id", seed.getAsJsonArray("levels"))) category.add(literacyCategory(l, null));
                    subjects.add(literacyCategory(sub, category));
                }
                o.add("category", subjects);
            } else {
                o.add("subject", filterBeans(rows, "subject_id", seed.getAsJsonArray("subjects"), 0, "科目", r.param("subject_id")));
                o.add("term", filterBeans(rows, "term_id", seed.getAsJsonArray("terms"), 1, "学期", r.param("term_id")));
                o.add("study_pre", filterBeans(rows, "study_pre", STUDY_PRES, 3, "上课形式", r.param("study_pre")));
                o.add("level", filterBeans(rows, "level_id", seed.getAsJsonArray("levels"), 4, "班型", r.param("level_id")));
                o.add("campus", campusAreas(rows, r.param("city_id")));
            }
            return o;
        });
        get("api/course/category/list", false, r -> {
            String campus = r.param("campus_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : categoryCourses(r)) {
                if (!r.param("subject_id").isEmpty() && !r.param("subject_id").equals(str(c, "subject_id"))) continue;
                if (!r.param("term_id").isEmpty() && !r.param("term_id").equals(str(c, "term_id"))) continue;
                if (!r.param("study_pre").isEmpty() && !r.param("study_pre").equals(str(c, "study_pre"))) continue;
                if (!r.param("level_id").isEmpty() && !r.param("level_id").equals(str(c, "level_id"))) continue;
                boolean atCampus = campus.isEmpty();
                for (JsonElement id : c.getAsJsonArray("campus_ids")) {
                    JsonObject cp = campusById(id.getAsString());
                    atCampus |= campus.equals(str(cp, "id")) || campus.equals(str(cp, "area_id"));
                }
                if (!atCampus) continue;
                JsonObject card = new JsonObject();
                card.addProperty("course_id", str(c, "id"));
                card.addProperty("title", str(c, "title"));
                card.addProperty("img", baseUrl() + str(c, "img"));
                card.addProperty("price", str(c, "price"));
                rows.add(card);
            }
            if (r.param("page").isEmpty()) return page(rows, 1, Math.max(1, rows.size()));
            return page(rows, Integer.parseInt(r.param("page")), CATEGORY_PAGE_SIZE);
        });
        // The course sales page (K4-K6): a course's detail from the catalog, follows per user, and its
        // classes: one per campus of the course (an online course has one online class), each with the
        // course's term, first lesson's weekday and time, and teacher; "full_classes" in the seed are full.
        java.util.Set<String> follows = new java.util.HashSet<>();
        java.util.function.Function<String, JsonObject> course = id -> {
            JsonObject c = state.find("courses", "id", id);
            if (c == null) throw new Fail(400, "课程不存在");
            return c;
        };
        java.util.function.BiFunction<String, String, JsonObject> idName = (id, name) -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            return o;
        };
        get("api/course/detail", false, r -> {
            JsonObject c = course.apply(r.param("course_id")), o = new JsonObject(), label = new JsonObject(), type = new JsonObject();
            State.User u = state.userByToken(r.token);
            State.Child child = u == null ? null : state.defaultChild(u);
            boolean offline = "1".equals(str(c, "study_pre"));
            StringBuilder teachers = new StringBuilder();
            for (JsonElement t : c.getAsJsonArray("teacher_ids")) teachers.append(teachers.length() > 0 ? "、" : "").append(str(state.find("teachers", "id", t.getAsString()), "name"));
            for (String k : new String[]{"id", "title", "price"}) o.add(k, c.get(k));
            o.add("eduCourseId", c.get("id"));
            o.addProperty("img", baseUrl() + str(c, "img"));
            o.addProperty("video", baseUrl() + "stub/course_intro.mp4");
            o.addProperty("shareUrl", baseUrl() + "course/" + str(c, "id"));
            label.addProperty("id", str(c, "study_pre"));
            label.addProperty("label", offline ? "线下" : "线上");
            o.add("teachType", label);
            type.addProperty("id", str(c, "type"));
            type.addProperty("label", str(c, "type"));
            o.add("courseType", type);
            o.add("levelLabel", state.find("levels", "id", str(c, "level_id")).get("name"));
            o.addProperty("scTeacherStr", teachers.toString());
            o.addProperty("isFollow", u != null && follows.contains(u.id + "/" + str(c, "id")));
            if (offline) o.add("classForms", state.seed.get("class_forms"));
            if (child != null && !child.gradeId.equals(str(c, "grade_id"))) o.add("cityGradeLabel", state.find("grades", "id", str(c, "grade_id")).get("name"));
            return o;
        });
        post("api/course/follow", true, r -> {
            String key = r.user.id + "/" + str(course.apply(r.param("course_id")), "id");
            if ("1".equals(r.param("follow"))) follows.add(key); else follows.remove(key);
            return null;
        });
        // The me tab (U30): a child of the user, and the counts computed from the user's coupons (less
        // those an order took), points, follows, unpaid orders and the default child's unviewed reports.
        // STS credentials for an upload, to the OSS this server stands in for.
        get("api/oss/sts", true, r -> {
            JsonObject o = new JsonObject(), cred = new JsonObject();
            // These are fixed keys with no expiry time, not temporary credentials issued by STS.
            // The stub accepts them only because oss() here checks no signature.
            cred.addProperty("access_key_id", "STS.stub");
            cred.addProperty("access_key_secret", "stub-secret");
            cred.addProperty("security_token", "stub-token-" + r.user.id);
            o.add("credentials", cred);
            o.addProperty("end_point", baseUrl());
            o.addProperty("bucket", OSS_BUCKET);
            o.addProperty("path", "app/" + r.user.id);
            o.addProperty("oss_url", baseUrl());
            return o;
        });
        // A VOD upload of a recorded video: its id, the upload's auth and address as VOD hands them
        // over (Base64 JSON), pointing at this server's store, and where the video then plays.
        get("api/study/vod/upload", true, r -> {
            String vid = "vod-" + r.user.id + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            String key = "vod/" + r.user.id + "/" + vid + "-" + r.param("title").replaceAll("[^\\w.-]", "_");
            JsonObject auth = new JsonObject(), address = new JsonObject(), o = new JsonObject();
            // VOD's UploadAuth also holds an AccessKeySecret and an Expiration. This one carries
            // only a fixed key id and a security token built from the user id.
            auth.addProperty("AccessKeyId", "STS.stub");
            auth.addProperty("SecurityToken", "stub-token-" + r.user.id);
            address.addProperty("Endpoint", baseUrl());
            address.addProperty("Bucket", OSS_BUCKET);
            address.addProperty("FileName", key);
            Base64.Encoder b64 = Base64.getEncoder();
            o.addProperty("video_id", vid);
            o.addProperty("upload_auth", b64.encodeToString(GSON.toJson(auth).getBytes(StandardCharsets.UTF_8)));
            o.addProperty("upload_address", b64.encodeToString(GSON.toJson(address).getBytes(StandardCharsets.UTF_8)));
            o.addProperty("play_url", baseUrl() + key);
            o.addProperty("cover_url", "");
            return o;
        });
        get("api/user/baby", true, r -> state.childJson(ownChild(r, r.param("id"))));
        get("api/user/asset-count", true, r -> {
            JsonObject o = new JsonObject();
            long coupons = userCoupons(r).stream().filter(cp -> cp.get("unix_end_time").getAsLong() >= System.currentTimeMillis() / 1000 && state.orders.stream().noneMatch(od ->
                    od.getAsJsonArray("coupon_sn_list").contains(cp.get("coupon_sn")))).count();
            o.addProperty("coupon", String.valueOf(coupons));
            o.addProperty("integral", String.valueOf(state.points.getOrDefault(r.user.id, 0)));
            o.addProperty("follow", String.valueOf(follows.stream().filter(f -> f.startsWith(r.user.id + "/")).count()));
            return o;
        });
        get("api/order/wait-pay-count", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("noPayCount", state.orders.stream().filter(od -> r.user.id.equals(str(od, "user_id")) && "0".equals(str(od, "status"))).count());
            return o;
        });
        get("api/user/unviewed-count", true, r -> {
            State.Child c = state.defaultChild(r.user);
            JsonObject o = new JsonObject();
            int unviewed = 0;
            for (JsonElement e : state.ofChild("study_reports", c)) if (!e.getAsJsonObject().get("viewed").getAsBoolean()) unviewed++;
            o.addProperty("unviewedCount", unviewed);
            o.addProperty("url", "https://example.com/stub/study-report?student_id=" + (c == null ? "" : c.id));
            return o;
        });
        get("api/live/invitation-list", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("invitation_lives")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (o.remove("user_id").getAsString().equals(r.user.id)) list.add(o);
            }
            JsonObject page = new JsonObject(), meta = new JsonObject();
            page.add("data", list);
            meta.addProperty("count", list.size());
            meta.addProperty("total", list.size());
            meta.addProperty("current_page", 1);
            meta.addProperty("last_page", 1);
            page.add("meta", meta);
            return page;
        });
        get("api/course/class/condition", false, r -> {
            JsonObject c = course.apply(r.param("course_id")), o = new JsonObject(), sel = new JsonObject();
            JsonArray lessons = c.getAsJsonArray("lessons");
            JsonArray campuses = new JsonArray(), districts = new JsonArray();
            Map<String, JsonObject> byCity = new java.util.LinkedHashMap<>();
            String campus = "";
            for (JsonElement id : c.getAsJsonArray("campus_ids")) {
                JsonObject cp = campusById(id.getAsString()), row = idName.apply(str(cp, "id"), str(cp, "name"));
                campuses.add(row);
                if (campus.isEmpty() || str(cp, "id").equals(r.param("campus_id"))) campus = str(cp, "id");
                JsonObject city = byCity.computeIfAbsent(str(cp, "city_id"), k -> {
                    JsonObject d = idName.apply(k, str(state.find("cities", "id", k), "name"));
                    d.add("campuses", new JsonArray());
                    districts.add(d);
                    return d;
                });
                city.getAsJsonArray("campuses").add(row.deepCopy());
            }
            String teacher = c.getAsJsonArray("teacher_ids").get(0).getAsString();
            JsonArray phases = new JsonArray(), dates = new JsonArray(), times = new JsonArray(), teachers = new JsonArray(), buyTypes = new JsonArray();
            phases.add(idName.apply(str(c, "term_id"), str(state.find("terms", "id", str(c, "term_id")), "name")));
            if (lessons.size() > 0) {
                JsonObject first = lessons.get(0).getAsJsonObject();
                String start = str(first, "start_time");
                String week = "周" + "一二三四五六日".charAt(java.time.LocalDate.parse(start.substring(0, 10)).getDayOfWeek().getValue() - 1);
                dates.add(idName.apply(week, "每" + week));
                times.add(idName.apply(start.substring(11), start.substring(11) + "-" + str(first, "end_time").substring(11)));
                sel.addProperty("dateId", week);
                sel.addProperty("timeId", start.substring(11));
            }
            teachers.add(idName.apply(teacher, str(state.find("teachers", "id", teacher), "name")));
            buyTypes.add(idName.apply("1", "整期购买"));
            sel.add("courseId", c.get("id"));
            sel.addProperty("campusId", campus);
            sel.addProperty("phaseId", str(c, "term_id"));
            sel.addProperty("teacherId", teacher);
            o.add("selected", sel);
            if (!campuses.isEmpty()) o.add("campuses", campuses);
            if (!districts.isEmpty()) o.add("districts", districts);
            o.add("phases", phases);
            o.add("dates", dates);
            o.add("times", times);
            o.add("teachers", teachers);
            o.add("buyTypes", buyTypes);
            o.addProperty("classId", str(c, "id") + "-" + (campus.isEmpty() ? "online" : campus));
            return o;
        });
        // A class's status for the user: "5" not the child's grade, "16" full with the course followed,
        // "0" full, else "1" open.
        get("api/course/class/status", false, r -> {
            String classId = r.param("class_id"), courseId = classId.split("-")[0];
            JsonObject c = course.apply(courseId), o = new JsonObject();
            State.User u = state.userByToken(r.token);
            State.Child child = u == null ? null : state.defaultChild(u);
            boolean full = state.seed.getAsJsonArray("full_classes").contains(new JsonPrimitive(classId));
            String status = child != null && !child.gradeId.equals(str(c, "grade_id")) ? "5"
                    : full ? (u != null && follows.contains(u.id + "/" + courseId) ? "16" : "0") : "1";
            o.addProperty("status", status);
            o.addProperty("message", "16".equals(status) ? "已关注名额" : "0".equals(status) ? "该班级已满" : "");
            return o;
        });
        get("api/user/info", true, r -> state.userJson(r.user, r.token));
        // The course home: the choices of the preference dialog (the app's three study preferences
        // and the seed grades), the banners, and the catalog's sections for the grade asked for, each
        // course in the shape of the app's course rows (SystemCourse, PublicCourse, QualityCourse ...).
        get("api/course/property", false, r -> {
            JsonObject o = new JsonObject();
            JsonArray pres = new JsonArray();
            String[][] names = {{"1", "线下课"}, {"2", "线上课"}, {"9", "都可以"}};
            for (String[] n : names) {
                JsonObject p = new JsonObject();
                p.addProperty("id", n[0]);
                p.addProperty("name", n[1]);
                pres.add(p);
            }
            o.add("studyPreList", pres);
            JsonArray grades = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("grades")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("id", g.get("id").getAsString());
                out.addProperty("value", g.get("id").getAsString());
                out.addProperty("label", g.get("name").getAsString());
                grades.add(out);
            }
            o.add("gradeList", grades);
            return o;
        });
        // The courses in the user's cart.
        get("api/cart/count", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(state.carts.getOrDefault(r.user.id, Collections.emptyList()).size()));
            return o;
        });
        java.util.function.Function<JsonObject, JsonObject> courseRow = c -> {
            JsonObject o = new JsonObject();
            o.add("course_id", c.get("id"));
            o.addProperty("img", baseUrl() + str(c, "img"));
            for (String k : new String[]{"title", "desc", "price"}) o.add(k, c.get(k));
            o.add("featureList", c.get("features"));
            return o;
        };
        java.util.function.BiFunction<String, String, List<JsonObject>> courseRows = (type, grade) -> courses(type, grade).stream().map(courseRow).toList();
        java.util.function.ToIntFunction<Req> pageNo = r -> {
            try {
                return r.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
            } catch (NumberFormatException e) {
                throw new Fail(400, "page 无效");
            }
        };
        // Banners of the ad type asked for (1: the course home).
        get("api/banner", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                if (!b.remove("ad_type").getAsString().equals(r.param("ad_type"))) continue;
                b.addProperty("background_image", baseUrl() + b.remove("image").getAsString());
                b.add("ipad_image", b.get("background_image"));
                out.add(b);
            }
            return out;
        });
        for (String section : new String[]{"system", "public", "special", "promote"}) {
            get("api/course/home/" + section, false, r -> page(courseRows.apply(section, r.param("grade_id")), 1, 10));
        }
        // The literacy list's tabs are the subjects of the grade's literacy courses; a tab pages its courses.
        get("api/course/literacy/category", false, r -> {
            JsonArray out = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject c : courses("literacy", r.param("grade_id"))) {
                if (!seen.add(str(c, "subject_id"))) continue;
                JsonObject o = new JsonObject();
                o.add("configId", c.get("subject_id"));
                o.add("name", state.find("subjects", "id", str(c, "subject_id")).get("name"));
                out.add(o);
            }
            return out;
        });
        get("api/course/literacy", false, r -> page(courses("literacy", r.param("grade_id")).stream()
                .filter(c -> str(c, "subject_id").equals(r.param("subject_id"))).map(courseRow).toList(), pageNo.applyAsInt(r), 10));
        // Search: the courses of any grade whose title holds the keyword; the first three of each kind
        // (hasMore when there are more), then one kind page by page (type 4 system, 6 special, 7 public, 8 literacy).
        java.util.function.BiFunction<String, Req, List<JsonObject>> search = (type, r) -> {
            String keyword = r.param("keyword");
            if (keyword.isEmpty()) throw new Fail(400, "请输入搜索内容");
            return courseRows.apply(type, null).stream().filter(c -> str(c, "title").contains(keyword)).toList();
        };
        get("api/course/search", false, r -> {
            JsonObject o = new JsonObject();
            for (String type : new String[]{"system", "special", "public", "literacy"}) {
                List<JsonObject> found = search.apply(type, r);
                JsonObject group = new JsonObject();
                group.add("list", page(found, 1, 3).get("list"));
                group.addProperty("hasMore", found.size() > 3);
                o.add(type + "Course", group);
            }
            return o;
        });
        get("api/course/search/list", false, r -> {
            String type = Map.of("4", "system", "6", "special", "7", "public", "8", "literacy").get(r.param("type"));
            if (type == null) throw new Fail(400, "type 无效");
            return page(search.apply(type, r), pageNo.applyAsInt(r), 10);
        });
        // A course's outline: its lessons, numbered, as one phase (the course's term); a lesson has
        // ended once its end time is past. courseType is the kind's config id (92 system ... 95 literacy).
        get("api/course/outline", false, r -> {
            JsonObject c = state.find("courses", "id", r.param("course_id"));
            if (c == null) throw new Fail(400, "课程不存在");
            JsonArray lessons = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("lessons")) {
                JsonObject l = e.getAsJsonObject(), o = new JsonObject();
                String start = str(l, "start_time"), end = str(l, "end_time");
                String week = "周" + "一二三四五六日".charAt(java.time.LocalDate.parse(start.substring(0, 10)).getDayOfWeek().getValue() - 1);
                o.add("id", l.get("id"));
                o.addProperty("number", String.valueOf(lessons.size() + 1));
                o.add("name", l.get("title"));
                o.addProperty("lesson_type", "1");
                o.addProperty("date", start.substring(0, 10));
                o.addProperty("week", week);
                o.addProperty("is_updated", "0");
                o.addProperty("is_ended", java.time.LocalDateTime.parse(end.replace(' ', 'T')).isBefore(java.time.LocalDateTime.now()) ? "1" : "0");
                o.addProperty("time_label", start.substring(5, 10) + " " + week + " " + start.substring(11) + "-" + end.substring(11));
                for (String k : new String[]{"update_time", "actual_update_time"}) o.addProperty(k, "");
                o.addProperty("start_time", start);
                o.addProperty("end_time", end);
                o.addProperty("is_show_time", "1");
                lessons.add(o);
            }
            JsonObject phase = new JsonObject(), type = new JsonObject(), o = new JsonObject();
            phase.add("title", state.find("terms", "id", str(c, "term_id")).get("name"));
            phase.add("lessons", lessons);
            JsonArray phases = new JsonArray();
            phases.add(phase);
            o.add("phases", phases);
            o.addProperty("isPhase", false);
            o.add("parentLessons", new JsonArray());
            type.addProperty("configId", String.valueOf(92 + Math.max(0, List.of("system", "special", "public", "literacy").indexOf(str(c, "type")))));
            o.add("courseType", type);
            return o;
        });

        // Campuses: a city's areas with their campuses (the nearby-campus menu), and its campuses,
        // narrowed to the chosen ones and nearest first when a fix (longitude, latitude) is given.
        get("api/course/campus/condition", false, r -> {
            Map<String, JsonObject> areas = new java.util.LinkedHashMap<>();
            for (JsonObject c : campuses(r.param("city_id"))) {
                JsonObject area = areas.computeIfAbsent(str(c, "area_id"), id -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("label", str(c, "area_name"));
                    o.add("campuses", new JsonArray());
                    return o;
                });
                JsonObject ref = new JsonObject();
                ref.addProperty("id", str(c, "id"));
                ref.addProperty("label", str(c, "name"));
                area.getAsJsonArray("campuses").add(ref);
            }
            JsonArray out = new JsonArray();
            areas.values().forEach(out::add);
            return out;
        });
        get("api/course/campus/nearby", false, r -> {
            List<String> ids = List.of(r.param("campus_ids").split(","));
            boolean fix = !r.param("longitude").isEmpty() && !r.param("latitude").isEmpty();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : campuses(r.param("city_id"))) {
                if (!r.param("campus_ids").isEmpty() && !ids.contains(str(c, "id"))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "campus_id"}) o.addProperty(k, str(c, "id"));
                for (String k : new String[]{"title", "campus_name"}) o.addProperty(k, str(c, "name"));
                o.addProperty("address", str(c, "address"));
                o.addProperty("phone", str(c, "phone"));
                o.addProperty("longitude", str(c, "lng"));
                o.addProperty("latitude", str(c, "lat"));
                o.addProperty("is_studying", 0);
                double km = fix ? km(c, Double.parseDouble(r.param("longitude")), Double.parseDouble(r.param("latitude"))) : 0;
                o.addProperty("distance", km);
                o.addProperty("subStr", fix ? String.format("%s | %.1fkm", str(c, "address"), km) : str(c, "address"));
                rows.add(o);
            }
            if (fix) rows.sort(java.util.Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });
        // A campus's courses (catalog courses whose campus_ids hold it): the subjects taught there
        // for a grade, the terms and levels of one subject, and the course list those narrow, paged.
        get("api/course/campus/subjects", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                if (campusCourses(r, str(s, "id")).isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(s, "id"));
                o.addProperty("label", str(s, "name"));
                out.add(o);
            }
            return out;
        });
        get("api/course/campus/courses/condition", false, r -> {
            JsonObject o = new JsonObject();
            for (String[] k : new String[][]{{"term", "terms", "term_id"}, {"level", "levels", "level_id"}}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray(k[1])) {
                    String id = str(e.getAsJsonObject(), "id");
                    if (campusCourses(r, r.param("subject_id")).stream().noneMatch(c -> id.equals(str(c, k[2])))) continue;
                    JsonObject f = new JsonObject();
                    f.addProperty("id", id);
                    f.addProperty("title", str(e.getAsJsonObject(), "name"));
                    list.add(f);
                }
                o.add(k[0], list);
            }
            return o;
        });
        get("api/course/campus/courses", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : campusCourses(r, r.param("subject_id"))) {
                if (!r.param("term_id").isEmpty() && !r.param("term_id").equals(str(c, "term_id"))) continue;
                if (!r.param("level_id").isEmpty() && !r.param("level_id").equals(str(c, "level_id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("course_id", str(c, "id"));
                for (String k : new String[]{"img", "title", "desc", "price"}) o.add(k, c.get(k));
                o.add("featureList", c.get("features"));
                rows.add(o);
            }
            return page(rows, r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page")), 10);
        });

        // The live lesson the VideoToken names: its latest exercise, answer-card styles, team PK.
        get("api/live/exercise", true, r -> {
            JsonArray exercises = liveLesson(r).getAsJsonArray("exercises");
            if (exercises.size() == 0) throw new Fail(501006, "老师还没有布置练习");
            return exercises.get(exercises.size() - 1).deepCopy();
        });
        get("api/live/new-styles", true, r -> liveLesson(r).getAsJsonArray("styles").deepCopy());
        post("api/live/private-chat", true, r -> {
            String key = learnerKey(r);
            if ("1".equals(r.param("status"))) state.privateChats.add(key);
            else state.privateChats.remove(key);
            return null;
        });
        // 1: in the private chat (not on the mic), 0: no private chat.
        get("api/live/trtc-status", true, r -> new JsonPrimitive(state.privateChats.contains(learnerKey(r)) ? 1 : 0));
        // The room's team PK (start_team_pk to close_team_pk): a team's score for a PK event is what its
        // members earned by their answers to it; the whole PK's is the sum over the events closed in it.
        get("api/live/pk", true, r -> {
            JsonObject lesson = liveLesson(r);
            State.Child child = state.defaultChild(r.user);
            JsonObject o = new JsonObject();
            o.addProperty("isFirst", state.pkOpened.add(learnerKey(r) + "/" + pkRounds.get(str(lesson, "room_id"))));
            o.addProperty("myTeamId", "");
            for (JsonElement e : lesson.getAsJsonArray("teams")) {
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) {
                    if (child != null && m.getAsString().equals(child.id)) o.addProperty("myTeamId", str(e.getAsJsonObject(), "teamId"));
                }
            }
            o.add("teams", pkResult(lesson, pkEvents.getOrDefault(str(lesson, "room_id"), new JsonArray())).get("teams"));
            return o;
        });
        get("api/live/pk/result", true, r -> pkResult(liveLesson(r), pkEvents.getOrDefault(str(liveLesson(r), "room_id"), new JsonArray())));
        get("api/live/pk/event-result", true, r -> {
            JsonObject lesson = liveLesson(r);
            for (JsonElement ev : pkEvents.getOrDefault(str(lesson, "room_id"), new JsonArray())) {
                if (str(ev.getAsJsonObject(), "eventType").equals(r.param("event_type"))
                        && str(ev.getAsJsonObject(), "eventObjectId").equals(r.param("event_object_id"))) {
                    JsonArray one = new JsonArray();
                    one.add(ev);
                    return pkResult(lesson, one);
                }
            }
            throw new Fail(400, "PK事件不存在");
        });

        // The teacher home page: the seed teacher by id or employee id, and the catalog courses
        // whose teacher_ids hold the teacher (employee id), paged.
        get("api/teacher/info", false, r -> {
            JsonObject t = teacher(r.param("id"), r.param("employee_id"));
            if (t == null) throw new Fail(400, "老师不存在");
            Map<String, String> subjects = new HashMap<>();
            for (JsonElement e : state.seed.getAsJsonArray("subjects")) subjects.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
            JsonArray tags = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("subject_ids")) tags.add(subjects.get(e.getAsString()) + "老师");
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("displayName", str(t, "name"));
            o.addProperty("halfLengthPhoto", baseUrl() + str(t, "avatar"));
            o.add("tags", tags);
            o.addProperty("isDefault", t.has("is_default") && t.get("is_default").getAsBoolean());
            o.addProperty("intro", str(t, "intro"));
            o.addProperty("certificate", str(t, "certificate"));
            return o;
        });
        get("api/teacher/courses", false, r -> {
            JsonObject t = teacher(null, r.param("employee_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : courses(null, null)) {
                if (t == null || !c.getAsJsonArray("teacher_ids").contains(t.get("id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("course_id", str(c, "id"));
                o.addProperty("img", baseUrl() + str(c, "img"));
                o.addProperty("title", str(c, "title"));
                o.addProperty("price", str(c, "price"));
                rows.add(o);
            }
            String p = r.param("page");
            return page(rows, p.isEmpty() ? 1 : Integer.parseInt(p), 10);
        });

        // The cart (per user), the order's confirmation, its coupons and discounts, the best
        // coupon, the order's creation (stored unpaid: payment is not rebuilt) and the shipping
        // addresses. A shop sn is "courseId-campusId"; a course listed in the seed's
        // off_sale_course_ids stays in the cart as invalid.
        post("api/cart/add", true, r -> {
            JsonObject b = r.json();
            // The class sheet names the class ("courseId-campusId", or "-online") and the buy type.
            String classId = r.param("class_id");
            if (!classId.isEmpty()) {
                if (state.seed.getAsJsonArray("full_classes").contains(new JsonPrimitive(classId))) throw new Fail(403001, "该班级已满");
                String campus = classId.substring(classId.indexOf('-') + 1);
                b.addProperty("course_id", classId.split("-")[0]);
                if (!"online".equals(campus)) b.addProperty("campus_id", campus);
                b.addProperty("buy_type_id", r.param("buy_type_id"));
            }
            JsonObject c = catalogCourse(str(b, "course_id"));
            if (c == null) throw new Fail(400, "课程不存在");
            List<String> sns = new ArrayList<>();
            if (b.has("shop_sn_list")) for (JsonElement e : b.getAsJsonArray("shop_sn_list")) sns.add(e.getAsString());
            else sns.add(str(c, "id") + "-" + (str(b, "campus_id") == null ? "0" : str(b, "campus_id")));
            List<JsonObject> cart = cart(r);
            for (String sn : sns) if (cartRow(cart, sn) != null) throw new Fail(400, "课程已在购物车中");
            for (String sn : sns) {
                JsonObject row = new JsonObject();
                row.addProperty("shop_sn", sn);
                row.addProperty("course_id", str(c, "id"));
                row.addProperty("type_code", str(b, "buy_type_id"));
                row.addProperty("checked", true);
                cart.add(row);
            }
            return null;
        });
        get("api/cart/list", true, r -> {
            boolean valid = !"2".equals(r.param("type"));
            Map<String, JsonArray> groups = new TreeMap<>(Collections.reverseOrder());
            Map<String, Boolean> allChecked = new HashMap<>();
            int count = 0;
            double price = 0;
            for (JsonObject row : cart(r)) {
                JsonObject c = catalogCourse(str(row, "course_id"));
                if (onSale(c) != valid) continue;
                String gid = valid ? groupOf(c) : "0";
                boolean checked = row.get("checked").getAsBoolean();
                JsonObject goods = new JsonObject();
                goods.add("c", orderCourse(c, str(row, "shop_sn")));
                goods.add("word_bottom", wordBottom(c, row));
                goods.addProperty("is_check", valid ? (checked ? "1" : "0") : "2");
                if (!valid) {
                    JsonObject word = new JsonObject();
                    word.addProperty("word", "已下架");
                    goods.add("word_right", word);
                }
                groups.computeIfAbsent(gid, k -> new JsonArray()).add(goods);
                allChecked.merge(gid, checked, Boolean::logicalAnd);
                if (valid && checked) {
                    count++;
                    price += Double.parseDouble(str(c, "price"));
                }
            }
            JsonArray shopList = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("group_id", g.getKey());
                o.addProperty("group_name", groupName(g.getKey()));
                o.addProperty("is_check", allChecked.get(g.getKey()) ? "1" : "0");
                o.add("goods_list", g.getValue());
                shopList.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("shop_list", shopList);
            if (valid) {
                JsonObject info = new JsonObject();
                info.addProperty("check_count", String.valueOf(count));
                info.addProperty("price", money(price));
                info.addProperty("discountPrice", "0.00");
                o.add("cartInfo", info);
            }
            return o;
        });
        post("api/cart/check", true, r -> {
            List<JsonObject> cart = cart(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject row = cartRow(cart, e.getAsString());
                if (row == null || !onSale(catalogCourse(str(row, "course_id")))) throw new Fail(400, "课程已失效，请刷新");
                rows.add(row);
            }
            for (JsonObject row : rows) row.addProperty("checked", "1".equals(r.param("check")));
            return null;
        });
        post("api/cart/check-all", true, r -> {
            boolean group = "group".equals(r.param("scope"));
            for (JsonObject row : cart(r)) {
                JsonObject c = catalogCourse(str(row, "course_id"));
                if (onSale(c) && (!group || groupOf(c).equals(r.param("group_id")))) row.addProperty("checked", "1".equals(r.param("check")));
            }
            return null;
        });
        post("api/cart/delete", true, r -> {
            List<JsonObject> cart = cart(r);
            if ("2".equals(r.param("mode"))) {
                cart.removeIf(row -> !onSale(catalogCourse(str(row, "course_id"))));
            } else {
                List<String> sns = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) sns.add(e.getAsString());
                if (sns.isEmpty()) throw new Fail(400, "请选择课程");
                cart.removeIf(row -> sns.contains(str(row, "shop_sn")));
            }
            return null;
        });
        post("api/order/confirm", true, r -> {
            List<JsonObject> items = orderItems(r);
            for (JsonObject o : state.orders) {
                if (!r.user.id.equals(str(o, "user_id")) || !"0".equals(str(o, "status"))) continue;
                for (JsonObject it : items) {
                    if (o.getAsJsonArray("course_sn_list").contains(it.get("sn"))) {
                        JsonObject d = new JsonObject();
                        d.addProperty("order_id", str(o, "order_id"));
                        throw new Fail(48801, "存在待支付订单", d);
                    }
                }
            }
            Map<String, JsonArray> groups = new TreeMap<>(Collections.reverseOrder());
            double total = 0;
            for (JsonObject it : items) {
                JsonObject c = it.getAsJsonObject("course");
                JsonObject goods = new JsonObject();
                goods.add("c", orderCourse(c, str(it, "sn")));
                goods.add("word_bottom", wordBottom(c, it));
                groups.computeIfAbsent(groupOf(c), k -> new JsonArray()).add(goods);
                total += Double.parseDouble(str(c, "price"));
            }
            JsonArray cards = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("group_id", g.getKey());
                o.addProperty("group_name", groupName(g.getKey()));
                o.add("goods_list", g.getValue());
                cards.add(o);
            }
            JsonObject address = new JsonObject();
            address.addProperty("need_address", true);
            for (JsonObject a : addresses(r)) {
                if (!"1".equals(str(a, "is_default"))) continue;
                address.addProperty("address_id", str(a, "id"));
                address.addProperty("name", str(a, "name"));
                address.addProperty("phone", str(a, "phone"));
                address.addProperty("address", str(a, "address"));
            }
            JsonObject m = new JsonObject();
            m.addProperty("total_price", money(total));
            m.addProperty("first_offline_reg", "0");
            JsonObject o = new JsonObject();
            o.add("address", address);
            o.add("shop_card", cards);
            o.addProperty("course_count", String.valueOf(items.size()));
            o.add("money", m);
            return o;
        });
        // Each of the user's coupons for each group of the order: usable, or with the reason it
        // does not apply (another kind of course, the minimum not reached).
        post("api/order/coupons", true, r -> {
            Map<String, Double> totals = groupTotals(orderItems(r));
            JsonObject o = new JsonObject();
            for (String gid : totals.keySet()) {
                String key = "1101".equals(gid) ? "offline" : "online";
                JsonArray ok = new JsonArray(), unable = new JsonArray();
                for (JsonObject cp : userCoupons(r)) {
                    String reason = couponReason(cp, gid, totals.get(gid));
                    JsonObject row = cp.deepCopy();
                    row.addProperty("student_coupon_id", str(cp, "coupon_sn"));
                    row.addProperty("min_limit_title", "满" + str(cp, "min_limit") + "元可用");
                    row.addProperty("valid_end_desc", "有效期至" + str(cp, "valid_end_time"));
                    if (reason != null) row.addProperty("reason", reason);
                    (reason == null ? ok : unable).add(row);
                }
                o.add(key, ok);
                o.add(key + "_unable", unable);
            }
            return o;
        });
        post("api/order/discount", true, r -> {
            Map<String, Double> totals = groupTotals(orderItems(r));
            JsonArray list = new JsonArray();
            double total = 0;
            JsonArray chosen = r.json().has("coupon_sn_list") && r.json().get("coupon_sn_list").isJsonArray() ? r.json().getAsJsonArray("coupon_sn_list") : new JsonArray();
            for (JsonElement e : chosen) {
                String sn = str(e.getAsJsonObject(), "coupon_sn");
                JsonObject act = couponUse(r, sn, totals);
                list.add(act);
                total += Double.parseDouble(str(act, "fee"));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("total", money(total));
            return o;
        });
        // The face-to-face group's best coupon: the usable one that takes the most off.
        post("api/order/best-coupons", true, r -> {
            List<JsonObject> items = orderItems(r);
            Map<String, Double> totals = groupTotals(items);
            JsonArray coupons = new JsonArray(), discounts = new JsonArray();
            JsonObject best = null;
            double bestFee = 0;
            if (totals.containsKey("1101")) {
                for (JsonObject cp : userCoupons(r)) {
                    double fee = Math.min(Double.parseDouble(str(cp, "amount")), totals.get("1101"));
                    if (couponReason(cp, "1101", totals.get("1101")) == null && fee > bestFee) {
                        best = cp;
                        bestFee = fee;
                    }
                }
            }
            if (best != null) {
                coupons.add(best.deepCopy());
                JsonObject act = couponUse(r, str(best, "coupon_sn"), totals);
                act.addProperty("full_group_num", "0");
                act.addProperty("send_group_num", "0");
                JsonArray acts = new JsonArray();
                acts.add(act);
                JsonObject d = new JsonObject();
                for (JsonObject it : items) if ("1101".equals(groupOf(it.getAsJsonObject("course")))) d.addProperty("shop_sn", str(it, "sn"));
                d.add("activity", acts);
                discounts.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("coupon_list", coupons);
            o.add("discount_list", discounts);
            return o;
        });
        // The order is stored unpaid; its courses leave the cart. Nothing here pays it.
        post("api/order/create", true, r -> {
            List<JsonObject> items = orderItems(r);
            Map<String, Double> totals = groupTotals(items);
            double total = 0, discount = 0;
            for (double t : totals.values()) total += t;
            JsonArray couponSns = new JsonArray();
            JsonObject b = r.json();
            if (b.has("coupon_id_list")) {
                for (JsonElement g : b.getAsJsonArray("coupon_id_list")) {
                    JsonElement l = g.getAsJsonObject().get("coupon_sn_list");
                    if (l == null || !l.isJsonArray()) continue;
                    for (JsonElement sn : l.getAsJsonArray()) {
                        discount += Double.parseDouble(str(couponUse(r, sn.getAsString(), totals), "fee"));
                        couponSns.add(sn.getAsString());
                    }
                }
            }
            if (items.isEmpty()) throw new Fail(400, "请选择课程");
            String id = state.newId();
            JsonArray sns = new JsonArray();
            for (JsonObject it : items) sns.add(str(it, "sn"));
            double pay = Math.max(0, total - discount);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", id);
            order.addProperty("order_sn", "XT" + id);
            order.addProperty("user_id", r.user.id);
            order.add("course_sn_list", sns);
            order.add("coupon_sn_list", couponSns);
            order.addProperty("address_id", str(b, "address_id"));
            order.addProperty("total_price", money(total));
            order.addProperty("discount", money(discount));
            order.addProperty("pay_price", money(pay));
            order.addProperty("status", "0");
            order.addProperty("created_at", System.currentTimeMillis() / 1000);
            if (pay == 0) settle(order);
            state.orders.add(order);
            cart(r).removeIf(row -> sns.contains(row.get("shop_sn")));
            JsonObject o = new JsonObject();
            o.addProperty("order_id", id);
            o.addProperty("order_sn", "XT" + id);
            o.addProperty("isZeroOrder", pay == 0);
            return o;
        });
        // The cashier: what is owed and how it may be paid. Payment is a service not rebuilt here:
        // a pay request gets a charge for the chosen channel that nothing ever settles.
        get("api/order/pay-info", true, r -> {
            JsonObject order = order(r, r.param("order_id"));
            JsonObject o = new JsonObject();
            o.addProperty("actual_price", str(order, "pay_price"));
            o.addProperty("total_price", str(order, "pay_price"));
            o.addProperty("balance", "0.00");
            o.addProperty("auto_cancel_at", order.get("created_at").getAsLong() + 1800);
            JsonArray methods = new JsonArray();
            for (String[] m : new String[][] {{"wx_app", "微信支付"}, {"alipay_app", "支付宝支付"}}) {
                JsonObject pm = new JsonObject();
                pm.addProperty("code", m[0]);
                pm.addProperty("name", m[1]);
                // an order the seed marks wx_lite is paid by WeChat in the mini program of the settings' wx_lite
                pm.addProperty("isWxLite", m[0].startsWith("wx") && order.has("wx_lite"));
                methods.add(pm);
            }
            o.add("payment", methods);
            return o;
        });
        post("api/order/pay", true, r -> {
            JsonObject order = order(r, str(r.json(), "order_id"));
            if (!"0".equals(str(order, "status"))) throw new Fail(400, "订单状态已变更");
            JsonElement payment = r.json().get("payment");
            if (payment == null || payment.isJsonNull()) {
                if (Double.parseDouble(str(order, "pay_price")) > 0) throw new Fail(400, "请选择支付方式");
                settle(order);
                return null;
            }
            String code = str(payment.getAsJsonObject(), "code");
            JsonObject charge = new JsonObject();
            if (code.startsWith("wx")) {
                // WeChat Pay's app parameters carry a prepayid issued by WeChat's own order call
                // and a sign computed over the fields. Here the prepayid is made from the order
                // sn, the appid and partnerid are fixed texts, and the sign is the word
                // "unsigned". Nothing in this server marks the order paid afterwards.
                JsonObject c = new JsonObject();
                c.addProperty("appid", "YOUR_WX_APP_ID");
                c.addProperty("partnerid", "stub");
                c.addProperty("prepayid", "wx" + str(order, "order_sn"));
                c.addProperty("noncestr", state.newId());
                c.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                c.addProperty("package", "Sign=WXPay");
                c.addProperty("sign", "unsigned");
                charge.addProperty("channel", "wx");
                charge.add("credential", c);
            } else if (code.startsWith("alipay")) {
                charge.addProperty("channel", "alipay");
                // Alipay's app payment takes a signed order string that holds the app id and a
                // biz_content. This credential is an unsigned pair of out_trade_no and
                // total_amount.
                charge.addProperty("credential", "out_trade_no=" + str(order, "order_sn") + "&total_amount=" + str(order, "pay_price"));
            } else {
                throw new Fail(400, "不支持的支付方式");
            }
            JsonObject o = new JsonObject();
            o.addProperty("third_charge", charge.toString());
            return o;
        });
        get("api/order/pay-status", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", str(order(r, r.param("order_id")), "status"));
            return o;
        });
        // The teachers of an order's courses, each once, with the WeChat id the seed gives them.
        get("api/order/teachers", true, r -> {
            JsonArray list = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement sn : order(r, r.param("order_id")).getAsJsonArray("course_sn_list")) {
                JsonObject c = state.find("courses", "id", sn.getAsString().split("-")[0]);
                for (JsonElement t : c.getAsJsonArray("teacher_ids")) {
                    if (!seen.add(t.getAsString())) continue;
                    JsonObject teacher = state.find("teachers", "id", t.getAsString());
                    JsonObject o = new JsonObject();
                    o.addProperty("name", str(teacher, "name"));
                    o.addProperty("avatar", str(teacher, "avatar"));
                    o.add("wechat_id", state.seed.getAsJsonObject("teacher_wechat_ids").get(t.getAsString()));
                    list.add(o);
                }
            }
            return list;
        });
        // The orders after they are made: an order's detail, its changes (point006 the check before
        // paying, point012 cancel, point017 another address) and refunds.
        get("api/order/detail", true, r -> orderDetail(r, order(r, r.param("order_id"))));
        // My orders, newest first; status (the tab): "" all, 0 unpaid, 1 paid and not started, 2 paid and started.
        get("api/order/list", true, r -> {
            String tab = r.param("status");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JsonObject od = state.orders.get(i);
                String st = str(od, "status");
                if (!r.user.id.equals(str(od, "user_id"))) continue;
                if (!tab.isEmpty() && !("0".equals(tab) ? "0".equals(st) : "1".equals(st) && "2".equals(tab) == started(od))) continue;
                JsonObject d = orderDetail(r, od), o = new JsonObject(), corner = new JsonObject();
                for (String k : new String[] {"orderId", "orderSn", "status", "actualPrice", "buttonLeft", "buttonRight", "orderCard"}) if (d.has(k)) o.add(k, d.get(k));
                corner.addProperty("word", new String[] {"待付款", "已付款", "已取消", "已退款"}[Integer.parseInt(st)]);
                corner.addProperty("type_code", "3".equals(st) ? "refund_record" : od.has("express") ? "delivered" : st);
                if (d.has("autoCancelAt")) corner.add("autoCancelAt", d.get("autoCancelAt"));
                o.add("upperLeftCorner", corner);
                rows.add(o);
            }
            return page(rows, r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page")), 10);
        });
        post("api/order/change", true, r -> {
            JsonObject b = r.json(), od = order(r, str(b, "order_id")), o = new JsonObject();
            String status = str(od, "status");
            switch (String.valueOf(str(b, "evaluate_type"))) {
                case "point006":
                    if (!"0".equals(status)) throw new Fail(400, "订单状态已变更");
                    JsonArray failed = new JsonArray();
                    for (JsonElement sn : od.getAsJsonArray("course_sn_list")) {
                        if (onSale(catalogCourse(sn.getAsString().split("-")[0]))) continue;
                        JsonObject f = new JsonObject();
                        f.add("sn", sn);
                        failed.add(f);
                    }
                    JsonObject check = new JsonObject();
                    check.addProperty("type_code", od.get("created_at").getAsLong() + 1800 < System.currentTimeMillis() / 1000 ? "timeout"
                            : failed.size() > 0 ? "part_course_expired" : "ok");
                    o.add("check", check);
                    o.add("failureCourse", failed);
                    return o;
                case "point012":
                    if (!"0".equals(status)) throw new Fail(400, "订单状态已变更");
                    od.addProperty("status", "2");
                    return o;
                case "point017":
                    String id = str(b, "shipping_address_id");
                    if (addresses(r).stream().noneMatch(a -> str(a, "id").equals(id))) throw new Fail(400, "地址不存在");
                    od.addProperty("address_id", id);
                    return o;
                default:
                    throw new Fail(400, "不支持的操作");
            }
        });
        // Refunds: a course's refund form, the application (a course of a paid order, one at a time),
        // the list (status: "" all, 1 in progress, 2 refunded, 3 closed) and a refund's detail.
        get("api/refund/show", true, r -> {
            JsonObject o = new JsonObject();
            for (JsonElement e : orderDetail(r, order(r, r.param("order_id"))).getAsJsonArray("orderCard")) {
                if (r.param("shop_sn").equals(str(e.getAsJsonObject().getAsJsonObject("c").getAsJsonObject("shop_sn"), "sn"))) o.add("course", e);
            }
            o.add("reasons", state.seed.get("refund_reasons"));
            o.add("refund_tel", state.seed.get("refund_tel"));
            return o;
        });
        post("api/refund/apply", true, r -> {
            JsonObject b = r.json(), od = order(r, str(b, "order_id")), f = new JsonObject();
            if (!"1".equals(str(od, "status"))) throw new Fail(400, "订单未支付，不能申请退款");
            JsonArray reasons = new JsonArray();
            for (JsonElement e : state.seed.getAsJsonArray("refund_reasons")) if (b.getAsJsonArray("reason_ids").contains(e.getAsJsonObject().get("id"))) reasons.add(e);
            if (reasons.size() == 0) throw new Fail(400, "请选择退款原因");
            String sn = str(b.getAsJsonArray("shop_sn").get(0).getAsJsonObject(), "sn");
            JsonObject last = refundOf(od, sn);
            if (last != null && !"6".equals(str(last, "status"))) throw new Fail(400, "该课程已申请退款");
            f.addProperty("id", state.newId());
            f.addProperty("order_id", str(od, "order_id"));
            f.addProperty("user_id", r.user.id);
            f.addProperty("shop_sn", sn);
            f.addProperty("price", str(catalogCourse(sn.split("-")[0]), "price"));
            f.add("reasons", reasons);
            f.addProperty("other_reason", str(b, "other_reason"));
            f.addProperty("status", "2");
            f.addProperty("created_at", System.currentTimeMillis() / 1000);
            state.refunds.add(f);
            JsonObject o = new JsonObject();
            o.addProperty("refund_id", str(f, "id"));
            return o;
        });
        get("api/refund/list", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            String tab = r.param("status");
            for (int i = state.refunds.size() - 1; i >= 0; i--) {
                JsonObject f = state.refunds.get(i);
                int st = Integer.parseInt(str(f, "status"));
                if (r.user.id.equals(str(f, "user_id")) && (tab.isEmpty() || Integer.parseInt(tab) == (st < 4 ? 1 : st == 4 ? 2 : 3))) rows.add(refundRow(f));
            }
            return page(rows, r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page")), 10);
        });
        get("api/refund/detail", true, r -> refundRow(refund(r, r.param("refund_id"))));
        // Parcels of the user's paid orders with an address (type "order"; the points mall's, "integral", has none
        // here): status 0 all, 1 to be sent, 2 sent, 3 signed; and a parcel's track by its number.
        get("api/user/logistics", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject od : state.orders) {
                if (!"order".equals(r.param("type")) || !r.user.id.equals(str(od, "user_id")) || !"1".equals(str(od, "status")) || str(od, "address_id").isEmpty()) continue;
                JsonObject express = od.getAsJsonObject("express"), o = new JsonObject(), lc = new JsonObject(), address = new JsonObject();
                int st = express == null ? 1 : express.has("signed") ? 3 : 2;
                if (!r.param("status").equals("0") && !r.param("status").equals(String.valueOf(st))) continue;
                o.addProperty("orderId", str(od, "order_id"));
                if (express != null) {
                    o.addProperty("expressNumber", str(express, "no"));
                    o.addProperty("expressName", str(express, "name"));
                }
                o.addProperty("isSigned", st == 3);
                JsonObject c = catalogCourse(od.getAsJsonArray("course_sn_list").get(0).getAsString().split("-")[0]);
                lc.addProperty("courseTitle", str(c, "title"));
                lc.addProperty("bookNum", 1);
                o.add("course", lc);
                o.addProperty("goodsName", express == null ? null : str(express, "goods"));
                for (JsonObject a : addresses(r)) if (str(a, "id").equals(str(od, "address_id"))) address.addProperty("receiveAddress", str(a, "address"));
                o.add("address", address);
                rows.add(o);
            }
            return page(rows, r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page")), 10);
        });
        get("api/order/logistics", true, r -> {
            for (JsonObject od : state.orders) {
                JsonObject express = od.getAsJsonObject("express");
                if (express == null || !r.user.id.equals(str(od, "user_id")) || !r.param("no").equals(str(express, "no"))) continue;
                JsonObject o = new JsonObject(), mail = new JsonObject();
                o.addProperty("type", str(express, "name"));
                o.addProperty("number", str(express, "no"));
                o.addProperty("isSigned", express.has("signed") ? "1" : "0");
                mail.addProperty("name", str(express, "name"));
                o.add("mail_info", mail);
                o.add("list", express.get("track"));
                return o;
            }
            return null;
        });
        post("api/refund/cancel", true, r -> {
            JsonObject f = refund(r, r.param("refund_id"));
            if (!"2".equals(str(f, "status"))) throw new Fail(400, "该退款不能撤销");
            f.addProperty("status", "6");
            return null;
        });
        get("api/user/shipping-address", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : addresses(r)) list.add(a.deepCopy());
            return list;
        });
        // U17: the user's addresses (one default), their areas, their changes; U24 coupons; U25 balance.
        get("api/user/shipping-address/info", true, r -> address(r, r.param("id")).deepCopy());
        post("api/user/shipping-address/save", true, r -> {
            JsonObject a = r.param("id").isEmpty() ? new JsonObject() : address(r, r.param("id"));
            for (String k : new String[]{"name", "phone", "province_id", "city_id", "detail"}) {
                if (r.param(k).isEmpty()) throw new Fail(400, "请填写完整的收货信息");
                a.addProperty(k, r.param(k));
            }
            checkPhone(r.param("phone"));
            a.addProperty("district_id", r.param("district_id"));
            JsonObject city = state.find("cities", "id", r.param("city_id")), d = state.find("districts", "id", r.param("district_id"));
            if (city == null || !str(city, "province_id").equals(r.param("province_id"))) throw new Fail(400, "所在地区有误");
            String region = str(city, "province") + (str(city, "province").startsWith(str(city, "name")) ? "" : str(city, "name")) + (d == null ? "" : str(d, "name"));
            a.addProperty("region", region);
            a.addProperty("address", region + r.param("detail"));
            boolean def = "1".equals(r.param("is_default")) || addresses(r).isEmpty();
            if (def) addresses(r).forEach(o -> o.addProperty("is_default", "0"));
            a.addProperty("is_default", def ? "1" : "0");
            if (!a.has("id")) {
                a.addProperty("id", String.valueOf(++addressSeq));
                a.addProperty("user_id", r.user.id);
                state.seed.getAsJsonArray("shipping_addresses").add(a);
            }
            return JsonNull.INSTANCE;
        });
        post("api/user/shipping-address/delete", true, r -> {
            JsonObject a = address(r, r.param("id"));
            state.seed.getAsJsonArray("shipping_addresses").remove(a);
            List<JsonObject> left = addresses(r);
            if ("1".equals(str(a, "is_default")) && !left.isEmpty()) left.get(0).addProperty("is_default", "1");
            return JsonNull.INSTANCE;
        });
        get("api/areas", false, r -> {
            JsonArray list = new JsonArray();
            Set<String> seen = new HashSet<>();
            String parent = r.param("parent_id");
            for (JsonElement e : state.seed.getAsJsonArray(r.param("level").equals("3") ? "districts" : "cities")) {
                JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                switch (r.param("level")) {
                    case "1" -> { if (!seen.add(str(c, "province_id"))) continue; o.addProperty("id", str(c, "province_id")); o.addProperty("name", str(c, "province")); }
                    case "2" -> { if (!parent.equals(str(c, "province_id"))) continue; o.addProperty("id", str(c, "id")); o.addProperty("name", str(c, "name")); o.addProperty("area_code", str(c, "area_code")); }
                    default -> { if (!parent.equals(str(c, "city_id"))) continue; o.addProperty("id", str(c, "id")); o.addProperty("name", str(c, "name")); }
                }
                o.addProperty("levels", Integer.parseInt(r.param("level")));
                list.add(o);
            }
            return list;
        });
        // Coupons: used when an order took them, expired past their end, else usable ("enabl");
        // target 0 the face-to-face ones, 1 the online ones.
        get("api/user/coupons", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject cp : userCoupons(r)) {
                boolean used = state.orders.stream().anyMatch(od -> od.getAsJsonArray("coupon_sn_list").contains(cp.get("coupon_sn")));
                String status = used ? "used" : cp.get("unix_end_time").getAsLong() < now ? "expire" : "enabl";
                if (!status.equals(r.param("status")) || !cp.get("scope").getAsString().equals(r.param("target").equals("1") ? "online" : "offline")) continue;
                JsonObject o = cp.deepCopy();
                o.addProperty("student_coupon_id", str(cp, "coupon_sn"));
                o.addProperty("desc", r.param("target").equals("1") ? "线上课可用" : "面授课可用");
                o.addProperty("min_limit_title", "0".equals(str(cp, "min_limit")) ? "无门槛" : "满" + str(cp, "min_limit") + "元可用");
                o.addProperty("valid_start_time", "2026-01-01");
                o.addProperty("discount_percentage", "0");
                o.addProperty("discount_max_amount", "0");
                o.addProperty("coupon_type", 1);
                rows.add(o);
            }
            return paged(rows, r);
        });
        get("api/user/balance", true, r -> {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject e : balanceEntries(r)) sum = sum.add(new BigDecimal(str(e, "amount")));
            JsonObject o = new JsonObject();
            o.addProperty("balance", sum.setScale(2).toPlainString());
            o.addProperty("tips", "余额可用于购买课程，退课退费将退回余额");
            return o;
        });
        get("api/user/balance/list", true, r -> paged(balanceEntries(r), r));
    }

    /** The catalog course of this id; null if none. */
    private JsonObject catalogCourse(String id) {
        for (JsonObject c : courses(null, null)) if (c.get("id").getAsString().equals(id)) return c;
        return null;
    }

    private List<JsonObject> cart(Req r) {
        return state.carts.computeIfAbsent(r.user.id, k -> new ArrayList<>());
    }

    private static JsonObject cartRow(List<JsonObject> cart, String sn) {
        for (JsonObject row : cart) if (row.get("shop_sn").getAsString().equals(sn)) return row;
        return null;
    }

    private boolean onSale(JsonObject c) {
        JsonArray off = state.seed.has("off_sale_course_ids") ? state.seed.getAsJsonArray("off_sale_course_ids") : new JsonArray();
        return c != null && !off.contains(c.get("id"));
    }

    /** An order's group: 1101 face-to-face (offline) courses, 1002 online ones. */
    private static String groupOf(JsonObject c) {
        return "2".equals(str(c, "study_pre")) ? "1002" : "1101";
    }

    private static String groupName(String gid) {
        return "1101".equals(gid) ? "面授课程" : "1002".equals(gid) ? "线上课程" : "失效课程";
    }

    private static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** The course as the cart and the order show it, for one shop sn (a class of the seed's: its dates, time and teacher). */
    private JsonObject orderCourse(JsonObject c, String sn) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("shopSn", sn);
        JsonArray sns = new JsonArray();
        sns.add(sn);
        o.add("shopSns", sns);
        o.addProperty("title", str(c, "title"));
        o.addProperty("level", Integer.parseInt(str(c, "level_id")));
        JsonArray lessons = c.getAsJsonArray("lessons");
        if (lessons != null && lessons.size() > 0) {
            String first = str(lessons.get(0).getAsJsonObject(), "start_time"), last = str(lessons.get(lessons.size() - 1).getAsJsonObject(), "start_time");
            o.addProperty("courseDateRange", first.substring(5, 10) + "-" + last.substring(5, 10));
            o.addProperty("courseTimeBegin", first.substring(11));
        }
        String campusId = sn.contains("-") ? sn.substring(sn.indexOf('-') + 1) : "";
        for (JsonElement e : state.seed.getAsJsonArray("campuses")) {
            if (!campusId.equals(str(e.getAsJsonObject(), "id"))) continue;
            JsonObject campus = new JsonObject();
            campus.addProperty("title", str(e.getAsJsonObject(), "name"));
            o.add("campus", campus);
        }
        o.addProperty("tagId", "2".equals(str(c, "study_pre")) ? "5" : "1");
        JsonObject cls = seedClass(sn);
        if (cls != null) {
            o.addProperty("courseDateRange", str(cls, "dates"));
            o.addProperty("courseTimeBegin", str(cls, "time").substring(0, 5));
        }
        JsonObject t = teacher(cls != null ? str(cls, "teacher_id") : c.getAsJsonArray("teacher_ids").get(0).getAsString(), null);
        if (t != null) {
            JsonObject main = new JsonObject(), teachers = new JsonObject();
            main.addProperty("name", str(t, "name"));
            teachers.add("main", main);
            o.add("teacher", teachers);
        }
        o.addProperty("show_time", "1");
        return o;
    }

    private static JsonObject wordBottom(JsonObject c, JsonObject row) {
        JsonObject w = new JsonObject();
        w.addProperty("price", str(c, "price"));
        w.addProperty("type_code", str(row, "type_code"));
        return w;
    }

    /** The request's course_sn_list as {sn, type_code, course}; an sn of no catalog course is refused. */
    private List<JsonObject> orderItems(Req r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject b = r.json();
        if (!b.has("course_sn_list")) throw new Fail(400, "请选择课程");
        for (JsonElement e : b.getAsJsonArray("course_sn_list")) {
            String sn = str(e.getAsJsonObject(), "sn");
            JsonObject c = catalogCourse(sn == null ? null : sn.split("-")[0]);
            if (!onSale(c)) throw new Fail(400, "课程已失效");
            JsonObject it = new JsonObject();
            it.addProperty("sn", sn);
            it.addProperty("type_code", str(e.getAsJsonObject(), "type_code"));
            it.add("course", c);
            out.add(it);
        }
        return out;
    }

    private static Map<String, Double> groupTotals(List<JsonObject> items) {
        Map<String, Double> totals = new TreeMap<>();
        for (JsonObject it : items) {
            JsonObject c = it.getAsJsonObject("course");
            totals.merge(groupOf(c), Double.parseDouble(str(c, "price")), Double::sum);
        }
        return totals;
    }

    private List<JsonObject> userCoupons(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (!state.seed.has("user_coupons")) return out;
        for (JsonElement e : state.seed.getAsJsonArray("user_coupons")) {
            if (r.user.id.equals(str(e.getAsJsonObject(), "user_id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Why the coupon can't be used on the group's total; null when it can. */
    private static String couponReason(JsonObject cp, String gid, double total) {
        if (cp.get("unix_end_time").getAsLong() < System.currentTimeMillis() / 1000) return "已过期";
        if (!"all".equals(str(cp, "scope")) && !("1101".equals(gid) ? "offline" : "online").equals(str(cp, "scope"))) return "不适用于该类课程";
        double min = Double.parseDouble(str(cp, "min_limit"));
        return total < min ? "未满" + str(cp, "min_limit") + "元，还差" + money(min - total) + "元" : null;
    }

    /** The discount the user's coupon sn takes off the first group it applies to (at most the group's total). */
    private JsonObject couponUse(Req r, String sn, Map<String, Double> totals) {
        for (JsonObject cp : userCoupons(r)) {
            if (!cp.get("coupon_sn").getAsString().equals(sn)) continue;
            for (Map.Entry<String, Double> g : totals.entrySet()) {
                if (couponReason(cp, g.getKey(), g.getValue()) != null) continue;
                JsonObject act = new JsonObject();
                act.addProperty("activity_student_id", sn);
                act.addProperty("activity_id", str(cp, "coupon_id"));
                act.addProperty("type", "coupon");
                act.addProperty("label", str(cp, "title"));
                act.addProperty("fee", money(Math.min(Double.parseDouble(str(cp, "amount")), g.getValue())));
                act.addProperty("group_id", g.getKey());
                return act;
            }
            throw new Fail(400, "优惠券不满足使用条件");
        }
        throw new Fail(400, "优惠券不存在");
    }

    private JsonObject order(Req r, String id) {
        for (JsonObject o : state.orders) {
            if (str(o, "order_id").equals(id) && r.user.id.equals(str(o, "user_id"))) return o;
        }
        throw new Fail(404, "订单不存在");
    }

    private JsonObject refund(Req r, String id) {
        for (JsonObject f : state.refunds) if (str(f, "id").equals(id) && r.user.id.equals(str(f, "user_id"))) return f;
        throw new Fail(404, "退款不存在");
    }

    /** The last refund asked for a course of an order, or null. */
    private JsonObject refundOf(JsonObject od, String sn) {
        JsonObject last = null;
        for (JsonObject f : state.refunds) if (str(f, "order_id").equals(str(od, "order_id")) && str(f, "shop_sn").equals(sn)) last = f;
        return last;
    }

    /** An order's course has begun: its first lesson's start is past. */
    private boolean started(JsonObject od) {
        for (JsonElement sn : od.getAsJsonArray("course_sn_list")) {
            JsonArray lessons = catalogCourse(sn.getAsString().split("-")[0]).getAsJsonArray("lessons");
            if (lessons != null && lessons.size() > 0 && LocalDateTime.parse(str(lessons.get(0).getAsJsonObject(), "start_time"), MINUTE).isBefore(LocalDateTime.now())) return true;
        }
        return false;
    }

    /** A refund as its list and detail show it. */
    private JsonObject refundRow(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("refundId", str(f, "id"));
        o.addProperty("orderId", str(f, "order_id"));
        o.addProperty("shopSn", str(f, "shop_sn"));
        o.addProperty("courseTitle", str(catalogCourse(str(f, "shop_sn").split("-")[0]), "title"));
        o.addProperty("price", str(f, "price"));
        o.addProperty("refundStatus", Integer.parseInt(str(f, "status")));
        o.addProperty("statusWord", REFUND_WORDS[Integer.parseInt(str(f, "status"))]);
        o.addProperty("createdAt", LocalDateTime.ofEpochSecond(f.get("created_at").getAsLong(), 0, ZoneOffset.ofHours(8)).format(MINUTE));
        o.add("reason", f.get("reasons"));
        return o;
    }

    private static final String[] REFUND_WORDS = {"", "", "审核中", "退款中", "已退款", "退款失败", "已撤销"};

    /** An order as its screens show it: money, address, parcel, and each course with its refund state. */
    private JsonObject orderDetail(Req r, JsonObject od) {
        String status = str(od, "status");
        long created = od.get("created_at").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", str(od, "order_id"));
        o.addProperty("orderSn", str(od, "order_sn"));
        o.addProperty("status", Integer.parseInt(status));
        if ("0".equals(status)) {
            o.addProperty("autoCancelAt", created + 1800);
            JsonObject pay = new JsonObject(), cancel = new JsonObject();
            pay.addProperty("word", "继续支付");
            cancel.addProperty("word", "取消订单");
            o.add("buttonRight", pay);
            o.add("buttonLeft", cancel);
        }
        o.addProperty("createdAt", LocalDateTime.ofEpochSecond(created, 0, ZoneOffset.ofHours(8)).format(MINUTE));
        o.addProperty("paymentTime", str(od, "paid_at"));
        o.addProperty("paymentWay", str(od, "payment_way"));
        o.addProperty("totalPrice", str(od, "total_price"));
        o.addProperty("activityPrice", str(od, "discount"));
        o.addProperty("actualPrice", str(od, "pay_price"));
        JsonArray sns = od.getAsJsonArray("course_sn_list");
        o.addProperty("courseCount", sns.size());
        for (JsonObject a : addresses(r)) {
            if (!str(a, "id").equals(str(od, "address_id"))) continue;
            o.add("address", a.deepCopy());
            o.add("bottonAddress", new JsonObject());
        }
        JsonObject express = od.getAsJsonObject("express");
        if (express != null) {
            JsonObject l = new JsonObject();
            l.addProperty("word", str(express, "name") + " 已发货");
            l.addProperty("expressNumber", str(express, "no"));
            o.add("logistics", l);
        }
        o.addProperty("logisticsDaifahuo", express == null);
        JsonArray cards = new JsonArray();
        for (JsonElement e : sns) {
            String sn = e.getAsString();
            JsonObject course = catalogCourse(sn.split("-")[0]), c = orderCourse(course, sn), shopSn = new JsonObject();
            shopSn.addProperty("sn", sn);
            shopSn.addProperty("type_code", "1");
            shopSn.addProperty("price", str(course, "price"));
            c.add("shop_sn", shopSn);
            JsonObject card = new JsonObject(), a = new JsonObject(), w = shopSn.deepCopy();
            a.addProperty("is_valid", onSale(course) ? "1" : "0");
            JsonObject refund = refundOf(od, sn);
            if (refund != null) w.addProperty("word", REFUND_WORDS[Integer.parseInt(str(refund, "status"))]);
            card.add("a", a);
            card.add("word_bottom", w);
            card.add("c", c);
            if ("1".equals(status)) {
                String rs = refund == null ? "6" : str(refund, "status");
                JsonObject button = new JsonObject();
                button.addProperty("type_code", new String[] {"", "", "botton_refund_cancel", "botton_refund_ing", "botton_refund_succ", "botton_refund_fail", "botton_refund"}[Integer.parseInt(rs)]);
                button.addProperty("refund_id", refund == null ? null : str(refund, "id"));
                button.addProperty("price", str(course, "price"));
                card.add("botton_refund", button);
            }
            if (express != null) card.add("botton_logistics", o.get("logistics"));
            cards.add(card);
        }
        o.add("orderCard", cards);
        return o;
    }

    private JsonObject address(Req r, String id) {
        for (JsonObject a : addresses(r)) if (str(a, "id").equals(id)) return a;
        throw new Fail(404, "地址不存在");
    }

    /** The user's balance changes, newest first. */
    private List<JsonObject> balanceEntries(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("balance_entries")) {
            if (r.user.id.equals(str(e.getAsJsonObject(), "user_id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A page of 10 rows as {data, meta}, the form the user's coupon and balance lists read. */
    private static JsonObject paged(List<JsonObject> rows, Req r) {
        int n = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
        JsonObject p = page(rows, n, 10), o = new JsonObject(), meta = new JsonObject();
        o.add("data", p.get("list"));
        for (String k : new String[]{"current_page", "last_page", "total"}) meta.add(k, p.get(k));
        meta.addProperty("page", n);
        meta.addProperty("per_page", 10);
        meta.addProperty("count", p.getAsJsonArray("list").size());
        meta.add("total_pages", p.get("last_page"));
        o.add("meta", meta);
        return o;
    }

    private int addressSeq = 7100;

    /** A free order settled: paid now, with nothing to pay by. */
    private static void settle(JsonObject order) {
        order.addProperty("status", "1");
        order.addProperty("paid_at", LocalDateTime.now(ZoneOffset.ofHours(8)).format(MINUTE));
        order.addProperty("payment_way", "免费");
    }

    private List<JsonObject> addresses(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (!state.seed.has("shipping_addresses")) return out;
        for (JsonElement e : state.seed.getAsJsonArray("shipping_addresses")) {
            if (r.user.id.equals(str(e.getAsJsonObject(), "user_id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }


    /** The seed teacher of this id, or when id is empty of this employee id; null if none. */
    private JsonObject teacher(String id, String employeeId) {
        for (JsonElement e : state.seed.getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (id != null && !id.isEmpty() ? id.equals(str(t, "id")) : employeeId != null && employeeId.equals(str(t, "employee_id"))) return t;
        }
        return null;
    }

    /** The seed's campuses of the city. */
    private List<JsonObject> campuses(String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("campuses")) {
            if (cityId.equals(str(e.getAsJsonObject(), "city_id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The catalog courses taught at the request's campus_id, of the subject and the request's grade_id (any when empty). */
    private List<JsonObject> campusCourses(Req r, String subjectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses(null, r.param("grade_id"))) {
            if (!c.getAsJsonArray("campus_ids").contains(new JsonPrimitive(r.param("campus_id")))) continue;
            if (subjectId.isEmpty() || subjectId.equals(str(c, "subject_id"))) out.add(c);
        }
        return out;
    }

    /** Kilometres from the campus to the point (haversine). */
    private static double km(JsonObject campus, double lng, double lat) {
        double cLat = campus.get("lat").getAsDouble();
        double dLat = Math.toRadians(cLat - lat), dLng = Math.toRadians(campus.get("lng").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(cLat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The seed live lesson the request's VideoToken names. */
    private JsonObject liveLesson(Req r) {
        for (JsonElement e : state.seed.getAsJsonArray("live_lessons")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("video_token").getAsString().equals(r.videoToken)) return o;
        }
        throw new Fail(400, "课节不存在");
    }

    /** "videoToken/childId" of the learner (the user's default child) in the request's live lesson. */
    private String learner(Req r) {
        liveLesson(r);
        State.Child c = state.defaultChild(r.user);
        return r.videoToken + "/" + (c == null ? "" : c.id);
    }

    /** The learner, for a class call: one the teacher removed from the room is refused (604, out of the classroom, with the reason),
     *  and so is a user whose course of the lesson (its seed course_sn) was refunded (602). */
    private String learnerKey(Req r) {
        String key = learner(r), sn = str(liveLesson(r), "course_sn");
        if (state.classRemoved.containsKey(key)) throw new Fail(604, state.classRemoved.get(key));
        for (JsonObject od : state.orders) {
            JsonObject refund = refundOf(od, sn);
            if (r.user.id.equals(str(od, "user_id")) && refund != null && "4".equals(str(refund, "status"))) throw new Fail(602, "课程已退费");
        }
        return key;
    }

    /** Each team's score over the PK events (what its members earned by them), best first, and who won. */
    private JsonObject pkResult(JsonObject lesson, JsonArray events) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : lesson.getAsJsonArray("teams")) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            int score = 0;
            for (JsonElement ev : events) {
                for (JsonElement m : t.getAsJsonArray("members")) {
                    score += classEarned.getOrDefault(str(ev.getAsJsonObject(), "eventType") + "/" + str(ev.getAsJsonObject(), "eventObjectId")
                            + "/" + str(lesson, "video_token") + "/" + m.getAsString(), 0);
                }
            }
            for (String k : new String[]{"teamId", "teamName", "teamImage"}) o.add(k, t.get(k));
            o.addProperty("score", score);
            sorted.add(o);
        }
        sorted.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        boolean draw = sorted.size() > 1 && sorted.get(1).get("score").getAsInt() == sorted.get(0).get("score").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("message", sorted.isEmpty() || draw ? "平局" : str(sorted.get(0), "teamName") + "获胜");
        o.add("teams", out);
        return o;
    }

    private static JsonObject cityRef(JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("id", city.get("id").getAsString());
        o.addProperty("name", city.get("name").getAsString());
        o.addProperty("area_code", city.get("area_code").getAsString());
        o.addProperty("province_id", city.get("province_id").getAsString());
        return o;
    }

    private State.Child ownChild(Req r, String id) {
        if (id == null || id.isEmpty()) throw new Fail(400, "id 不能为空");
        for (State.Child c : state.childrenOf(r.user)) if (c.id.equals(id)) return c;
        throw new Fail(400, "孩子不存在");
    }

    /** The name in a child body: real_name, or full_name as the name input sends it; null if neither. */
    private static String childName(JsonObject body) {
        String name = str(body, "real_name");
        return name != null ? name : str(body, "full_name");
    }

    /** Code 400005 with the other child when another child of the user (not {@code self}) has {@code name}. */
    private void checkSameName(Req r, State.Child self, String name) {
        if (name == null || name.isEmpty()) return;
        for (State.Child o : state.childrenOf(r.user)) {
            if (o != self && o.name.equals(name)) {
                throw new Fail(400005, "已有同名宝贝“" + name + "”，是否切换到该宝贝？", state.childJson(o));
            }
        }
    }

    /** Checks the child fields present in {@code body}, then sets them on {@code c}; absent fields are left alone. */
    private void applyChildFields(State.Child c, JsonObject body) {
        String name = childName(body), gender = str(body, "gender"), birthday = str(body, "birthday");
        String grade = str(body, "grade_id"), city = str(body, "city_id"), avatar = str(body, "avatar");
        String school = str(body, "stu_school"), targetSchool = str(body, "next_target_school"), province = str(body, "province_id");
        if (school == null) school = str(body, "school");
        String preference = str(body, "preference");
        if (name != null && name.isEmpty()) throw new Fail(400, "姓名不能为空");
        if (gender != null && !gender.isEmpty() && !gender.equals("1") && !gender.equals("2")) throw new Fail(400, "性别无效");
        if (grade != null && state.find("grades", "id", grade) == null) throw new Fail(400, "年级无效");
        JsonObject cityObj = city == null || city.isEmpty() ? null : state.find("cities", "id", city);
        if (city != null && !city.isEmpty() && cityObj == null) throw new Fail(400, "城市无效");
        if (name != null) c.name = name;
        if (gender != null) c.gender = gender;
        if (birthday != null) c.birthday = birthday;
        if (grade != null) c.gradeId = grade;
        if (city != null) {
            c.cityId = city;
            c.cityName = cityObj == null ? "" : cityObj.get("name").getAsString();
        }
        if (school != null) c.school = school;
        if (targetSchool != null) c.targetSchool = targetSchool;
        if (province != null) c.provinceId = province;
        if (avatar != null) c.avatar = avatar;
        if (preference != null) c.preference = preference;
    }

    // The learning centre: the children's enrolled courses (seed "enrollments", each
    // naming a catalog course), their lessons' times counted from now, hidden and pinned courses,
    // tasks, the timetable, live notices and classroom tokens.
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int LESSON_MINUTES = 90, SOON_MINUTES = 60, STUDY_PAGE_SIZE = 10, MAX_TOP = 3;
    private static final Map<String, String> COURSE_TYPE_ID = Map.of("system", "1", "special", "2", "public", "3", "promote", "4", "literacy", "5");
    private static final Map<String, String> COURSE_TYPE_NAME = Map.of("1", "系统课", "2", "专项课", "3", "公开课", "4", "衔接课", "5", "素养课");
    private static final Map<String, String> TEACH_TYPE_NAME = Map.of("1", "大班课", "2", "小班课", "3", "一对一", "4", "新小班");
    private int topCount;

    /** A lesson's start: "in" minutes from now, or "day" days from today at "time". */
    private static LocalDateTime lessonStart(JsonObject l) {
        if (l.has("in")) return LocalDateTime.now().plusMinutes(l.get("in").getAsLong()).withSecond(0).withNano(0);
        return LocalDate.now().plusDays(l.get("day").getAsLong()).atTime(LocalTime.parse(str(l, "time")));
    }

    /** "1" on now, "2" starting within the hour, "3" over, "0" later. */
    private static String lessonStatus(JsonObject l) {
        LocalDateTime start = lessonStart(l), now = LocalDateTime.now();
        if (now.isAfter(start.plusMinutes(LESSON_MINUTES))) return "3";
        if (!now.isBefore(start)) return "1";
        return now.plusMinutes(SOON_MINUTES).isBefore(start) ? "0" : "2";
    }

    /** A lesson of the default child's enrolled courses, by id. */
    private JsonObject ownLesson(Req r, String id) {
        for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
            for (JsonObject l : lessonsOf(e)) if (str(l, "id").equals(id)) return l;
        }
        throw new Fail(400, "课次不存在");
    }

    /** A homework (seed lesson_works) of a lesson of the default child, by id. */
    private JsonObject ownWork(Req r, String id) {
        for (JsonElement x : state.seed.getAsJsonArray("lesson_works")) {
            if (str(x.getAsJsonObject(), "id").equals(id)) {
                ownLesson(r, str(x.getAsJsonObject(), "lesson_id"));
                return x.getAsJsonObject();
            }
        }
        throw new Fail(400, "作业不存在");
    }

    private static List<JsonObject> lessonsOf(JsonObject e) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement l : e.getAsJsonArray("lessons")) out.add(l.getAsJsonObject());
        return out;
    }

    private List<JsonObject> materials(JsonObject lesson) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : state.seed.getAsJsonArray("study_materials")) {
            if (str(m.getAsJsonObject(), "lesson_id").equals(str(lesson, "id"))) out.add(m.getAsJsonObject());
        }
        return out;
    }

    private JsonObject catalogCourse(JsonObject e) {
        return state.find("courses", "id", str(e, "course_id"));
    }

    /** The child's enrollments of {@code business} (any when null), hidden ones or the others. */
    private List<JsonObject> enrolled(State.Child c, String business, Boolean hidden) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : state.enrollments) {
            if (c == null || !c.id.equals(str(e, "child_id"))) continue;
            if (business != null && !business.equals(str(e, "business"))) continue;
            if (hidden != null && hidden != "1".equals(str(e, "hidden"))) continue;
            out.add(e);
        }
        // Pinned courses first, the last pinned at the top.
        out.sort((a, b) -> Integer.compare(b.has("top_at") ? b.get("top_at").getAsInt() : 0, a.has("top_at") ? a.get("top_at").getAsInt() : 0));
        return out;
    }

    private JsonObject enrollment(Req r, String business, String courseId) {
        for (JsonObject e : enrolled(state.defaultChild(r.user), business, null)) if (str(e, "course_id").equals(courseId)) return e;
        throw new Fail(400, "课程不存在");
    }

    /** The enrollment's facets: subject, course type and class form (teach type for live, study preference for literacy). */
    private String facet(JsonObject e, String key) {
        JsonObject c = catalogCourse(e);
        return switch (key) {
            case "subject" -> str(c, "subject_id");
            case "course_type" -> COURSE_TYPE_ID.get(str(c, "type"));
            default -> switch (str(e, "business")) {
                case "2" -> str(e, "teach_type");
                case "3" -> str(c, "study_pre");
                default -> str(e, "class_form");
            };
        };
    }

    private static boolean any(String v) {
        return v.isEmpty() || "0".equals(v);
    }

    private boolean matches(JsonObject e, String subject, String courseType, String classForm) {
        return (any(subject) || subject.equals(facet(e, "subject"))) && (any(courseType) || courseType.equals(facet(e, "course_type")))
                && (any(classForm) || classForm.equals(facet(e, "class_form")));
    }

    /** A course of the study list (CourseListData). */
    private JsonObject studyCourse(JsonObject e) {
        JsonObject c = catalogCourse(e);
        List<JsonObject> lessons = lessonsOf(e);
        boolean expired = lessons.stream().allMatch(l -> "3".equals(lessonStatus(l)));
        boolean started = lessons.stream().anyMatch(l -> !"0".equals(lessonStatus(l)) && !"2".equals(lessonStatus(l)));
        JsonObject next = null;
        for (String status : new String[]{"1", "2"}) {
            for (JsonObject l : lessons) if (next == null && status.equals(lessonStatus(l))) next = l;
        }
        if (next == null) for (JsonObject l : lessons) if ("3".equals(lessonStatus(l)) && l.has("room_id")) next = l;
        if (next == null) for (JsonObject l : lessons) if (next == null && "0".equals(lessonStatus(l))) next = l;
        JsonObject o = new JsonObject();
        o.addProperty("id", str(e, "course_id"));
        o.addProperty("business", str(e, "business"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("courseExpired", expired ? "1" : "0");
        o.addProperty("processStatus", started ? "1" : "2");
        o.addProperty("topSort", e.has("top_at") ? "1" : "0");
        if (next != null) {
            o.addProperty("classTime", lessonStart(next).format(MINUTE));
            JsonObject n = new JsonObject();
            n.addProperty("status", next.has("room_id") ? lessonStatus(next) : "0");
            n.addProperty("title", str(next, "title"));
            n.addProperty("roomId", str(next, "room_id"));
            o.add("nextLesson", n);
        }
        JsonArray campuses = c.getAsJsonArray("campus_ids");
        if ("1".equals(str(c, "study_pre")) && campuses.size() > 0) {
            JsonObject campus = state.find("campuses", "id", campuses.get(0).getAsString());
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", campus.get("lat").getAsString());
            loc.addProperty("lng", campus.get("lng").getAsString());
            loc.addProperty("name", str(campus, "address"));
            o.add("location", loc);
        }
        return o;
    }

    private JsonObject studyPage(List<JsonObject> rows, String page) {
        JsonObject p = page(rows.stream().map(this::studyCourse).toList(), page.isEmpty() ? 1 : Integer.parseInt(page), STUDY_PAGE_SIZE);
        JsonObject o = new JsonObject();
        o.add("data", p.get("list"));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", String.valueOf(rows.size()));
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        o.add("meta", meta);
        return o;
    }

    /** The choices of one facet among the rows that the other two choices leave, as {name, val}. */
    private JsonArray choices(List<JsonObject> rows, String key, Map<String, String> names) {
        List<String> ids = new ArrayList<>();
        for (JsonObject e : rows) if (!ids.contains(facet(e, key))) ids.add(facet(e, key));
        Collections.sort(ids);
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("name", names.get(id));
            o.addProperty("val", id);
            out.add(o);
        }
        return out;
    }

    private static Map<String, String> names(JsonArray rows) {
        Map<String, String> out = new HashMap<>();
        for (JsonElement e : rows) out.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
        return out;
    }

    private List<JsonObject> ofStudents(Req r) {
        List<String> ids = r.lists.getOrDefault("student_ids[]", List.of());
        List<JsonObject> out = new ArrayList<>();
        for (State.Child c : state.childrenOf(r.user)) {
            if (ids.isEmpty() ? c.isDefault : ids.contains(c.id)) out.addAll(enrolled(c, null, null));
        }
        return out;
    }

    private List<JsonObject> tasks(Req r, String business) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : enrolled(state.defaultChild(r.user), null, false)) {
            String pre = str(catalogCourse(e), "study_pre");
            if (business != null && !business.equals(pre) || !e.has("tasks")) continue;
            for (JsonElement t : e.getAsJsonArray("tasks")) {
                JsonObject o = t.getAsJsonObject().deepCopy();
                o.addProperty("course_id", str(e, "course_id"));
                o.addProperty("courseName", str(catalogCourse(e), "title"));
                o.addProperty("deadline", LocalDate.now().plusDays(o.remove("deadline_day").getAsLong()).format(DAY));
                o.addProperty("h5_url", "https://example.com/stub/task/" + str(o, "id"));
                out.add(o);
            }
        }
        return out;
    }

    // U31, a change of lesson: the default child's lessons of a day, the lessons of other classes or
    // dates they may go to (seed "lesson_slots" of the same lesson with seats left), and the change,
    // which moves the enrolled lesson to the slot's day, time and campus.
    private final Map<String, Integer> slotsTaken = new HashMap<>(), changesUsed = new HashMap<>();

    private int remainingChanges(State.Child c, JsonObject e) {
        String key = c.id + "/" + str(e, "course_id");
        JsonObject used = state.seed.getAsJsonObject("lesson_changes_used");
        int n = changesUsed.getOrDefault(key, used.has(key) ? used.get(key).getAsInt() : 0);
        return state.seed.get("lesson_change_limit").getAsInt() - n;
    }

    private int seatsLeft(JsonObject slot) {
        return slot.get("seats").getAsInt() - slotsTaken.getOrDefault(str(slot, "id"), 0);
    }

    /** A lesson as the change screens show it (OriginCourse): id, course, class, time, campus. */
    private JsonObject changeRow(State.Child c, JsonObject e, String id, String title, LocalDateTime start, String campusId) {
        JsonObject course = catalogCourse(e), o = new JsonObject(), type = new JsonObject();
        boolean offline = "1".equals(str(course, "study_pre"));
        o.addProperty("id", id);
        o.addProperty("detailCourseId", str(e, "course_id"));
        o.addProperty("classId", str(e, "course_id") + "-" + (campusId == null ? "online" : campusId));
        o.addProperty("courseName", str(course, "title"));
        o.addProperty("lessonName", title);
        o.addProperty("time", start.format(MINUTE));
        if (campusId != null) o.addProperty("campusName", str(state.find("campuses", "id", campusId), "name"));
        o.addProperty("isOfflineCourse", offline);
        o.addProperty("remainingChangNumber", remainingChanges(c, e));
        type.addProperty("configId", str(course, "study_pre"));
        o.add("teachType", type);
        return o;
    }

    private String campusOf(JsonObject e, JsonObject lesson) {
        JsonArray campuses = catalogCourse(e).getAsJsonArray("campus_ids");
        if (lesson.has("campus_id")) return str(lesson, "campus_id");
        return "1".equals(str(catalogCourse(e), "study_pre")) && campuses.size() > 0 ? campuses.get(0).getAsString() : null;
    }

    /** The enrolled lesson of this id with its enrollment, as [enrollment, lesson]. */
    private JsonObject[] enrolledLesson(State.Child c, String lessonId) {
        for (JsonObject e : enrolled(c, null, null)) {
            for (JsonObject l : lessonsOf(e)) if (str(l, "id").equals(lessonId)) return new JsonObject[]{e, l};
        }
        throw new Fail(400, "课次不存在");
    }

    /** The slots the lesson may go to, with seats left, narrowed to the codes when any are given. */
    private List<JsonObject> slotsFor(String lessonId, String codes) {
        List<String> chosen = codes.isEmpty() ? List.of() : List.of(codes.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : state.seed.getAsJsonArray("lesson_slots")) {
            JsonObject slot = s.getAsJsonObject();
            if (str(slot, "lesson_id").equals(lessonId) && seatsLeft(slot) > 0 && (chosen.isEmpty() || chosen.contains(str(slot, "id")))) out.add(slot);
        }
        out.sort(java.util.Comparator.comparing(StubServer::lessonStart));
        return out;
    }

    private void addLessonChangeRoutes() {
        get("api/user/change-lesson/calendar", true, r -> {
            java.util.Set<Integer> days = new java.util.TreeSet<>();
            for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
                for (JsonObject l : lessonsOf(e)) if (lessonStart(l).format(DAY).startsWith(r.param("month") + "-")) days.add(lessonStart(l).getDayOfMonth());
            }
            JsonArray out = new JsonArray();
            for (int d : days) {
                JsonObject o = new JsonObject();
                o.addProperty("day", d);
                o.addProperty("isHasLesson", 1);
                out.add(o);
            }
            return out;
        });
        get("api/user/change-lesson/courses", true, r -> {
            State.Child c = state.defaultChild(r.user);
            JsonArray out = new JsonArray();
            for (JsonObject e : enrolled(c, null, false)) {
                for (JsonObject l : lessonsOf(e)) {
                    if (lessonStart(l).format(DAY).equals(r.param("date"))) out.add(changeRow(c, e, str(l, "id"), str(l, "title"), lessonStart(l), campusOf(e, l)));
                }
            }
            return out;
        });
        get("api/user/change-lesson/filter", true, r -> {
            Map<String, JsonObject> districts = new java.util.LinkedHashMap<>(), dates = new java.util.LinkedHashMap<>();
            for (JsonObject slot : slotsFor(r.param("lesson_id"), "")) {
                if (slot.has("campus_id")) {
                    JsonObject campus = state.find("campuses", "id", str(slot, "campus_id"));
                    JsonObject d = districts.computeIfAbsent(str(campus, "area_id"), k -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("baseDistrictsId", k);
                        o.addProperty("baseDistrictsName", str(campus, "area_name"));
                        o.add("items", new JsonArray());
                        return o;
                    });
                    JsonObject item = new JsonObject();
                    item.addProperty("campusName", str(campus, "name"));
                    item.add("lessonIds", new JsonArray());
                    item.getAsJsonArray("lessonIds").add(str(slot, "id"));
                    d.getAsJsonArray("items").add(item);
                }
                LocalDateTime start = lessonStart(slot);
                JsonObject d = dates.computeIfAbsent(start.format(DAY), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("date", k);
                    o.add("items", new JsonArray());
                    return o;
                });
                JsonObject item = new JsonObject();
                item.addProperty("ids", str(slot, "id"));
                item.addProperty("time", start.format(DateTimeFormatter.ofPattern("HH:mm")));
                d.getAsJsonArray("items").add(item);
            }
            JsonObject o = new JsonObject();
            o.add("campuses", new JsonArray());
            o.add("dateTimes", new JsonArray());
            districts.values().forEach(o.getAsJsonArray("campuses")::add);
            dates.values().forEach(o.getAsJsonArray("dateTimes")::add);
            return o;
        });
        get("api/user/change-lesson/targets", true, r -> {
            State.Child c = state.defaultChild(r.user);
            JsonObject[] origin = enrolledLesson(c, r.param("lesson_id"));
            JsonArray out = new JsonArray();
            for (JsonObject slot : slotsFor(str(origin[1], "id"), r.param("course_codes"))) {
                out.add(changeRow(c, origin[0], str(slot, "id"), str(origin[1], "title"), lessonStart(slot), str(slot, "campus_id")));
            }
            return out;
        });
        post("api/user/change-lesson", true, r -> {
            State.Child c = state.defaultChild(r.user);
            JsonObject[] origin = enrolledLesson(c, r.param("origin_id"));
            JsonObject slot = null;
            for (JsonObject s : slotsFor(str(origin[1], "id"), "")) if (str(s, "id").equals(r.param("target_id"))) slot = s;
            if (slot == null) throw new Fail(400, "该课次已满或不可调换，请选择其他课次");
            boolean offline = "1".equals(str(catalogCourse(origin[0]), "study_pre"));
            if (offline && remainingChanges(c, origin[0]) <= 0) throw new Fail(400, "本班调课次数已用完");
            slotsTaken.merge(str(slot, "id"), 1, Integer::sum);
            changesUsed.put(c.id + "/" + str(origin[0], "course_id"), state.seed.get("lesson_change_limit").getAsInt() - remainingChanges(c, origin[0]) + 1);
            origin[1].remove("in");
            origin[1].addProperty("day", slot.get("day").getAsInt());
            origin[1].addProperty("time", str(slot, "time"));
            if (slot.has("campus_id")) origin[1].addProperty("campus_id", str(slot, "campus_id"));
            return null;
        });
    }

    // A class change (转班): the classes of the user's paid orders that the seed's classes hold, the
    // other classes of the same course, the change (a seat taken in the new class and given back in
    // the old one; the order's course sn becomes the new class's) and full classes followed for a seat.
    private final Map<String, String[]> classFollows = new HashMap<>();
    private int classFollowSeq = 9000;

    private JsonObject seedClass(String id) {
        for (JsonElement e : state.seed.getAsJsonArray("classes")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static int classSeatsLeft(JsonObject cls) {
        return cls.get("seats").getAsInt() - cls.get("seats_taken").getAsInt();
    }

    /** The user's follow of the class, or null. */
    private String classFollow(State.User u, String classId) {
        for (Map.Entry<String, String[]> f : classFollows.entrySet()) if (f.getValue()[0].equals(u.id) && f.getValue()[1].equals(classId)) return f.getKey();
        return null;
    }

    /** The class as a class change shows it; with the order, as the child's class. */
    private JsonObject classRow(Req r, JsonObject cls, JsonObject order) {
        JsonObject c = catalogCourse(str(cls, "course_id")), o = new JsonObject(), type = new JsonObject(), level = new JsonObject(), major = new JsonObject();
        JsonObject t = teacher(str(cls, "teacher_id"), null);
        String id = str(cls, "id"), follow = classFollow(r.user, id);
        o.addProperty("id", id);
        o.addProperty("courseId", str(c, "id"));
        o.addProperty("detailCourseId", str(c, "id"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("tagId", "2".equals(str(c, "study_pre")) ? "5" : "1");
        o.addProperty("classTime", str(cls, "dates") + " 每" + str(cls, "day") + " " + str(cls, "time"));
        o.addProperty("type", Integer.parseInt(str(c, "study_pre")));
        if (cls.has("campus_id")) {
            JsonObject cp = campusById(str(cls, "campus_id")), campus = new JsonObject(), location = new JsonObject();
            location.addProperty("lat", cp.get("lat").getAsString());
            location.addProperty("lon", cp.get("lng").getAsString());
            campus.addProperty("name", str(cp, "name"));
            campus.addProperty("address", str(cp, "address"));
            campus.add("location", location);
            o.add("campus", campus);
        }
        o.addProperty("campusName", cls.has("campus_id") ? str(campusById(str(cls, "campus_id")), "name") : "线上");
        major.addProperty("id", str(t, "id"));
        major.addProperty("displayName", str(t, "name"));
        major.addProperty("halfLengthPhoto", baseUrl() + str(t, "avatar"));
        o.add("majorTeacher", major);
        type.addProperty("configId", str(c, "study_pre"));
        o.add("teachType", type);
        o.addProperty("assistantClassId", "A" + id);
        o.addProperty("remainingNumber", String.valueOf(classSeatsLeft(cls)));
        if (order != null) {
            o.addProperty("studentCourseId", str(order, "order_id"));
            o.addProperty("studentClassId", id);
        }
        o.addProperty("followStatus", follow == null ? 0 : 1);
        o.addProperty("followId", follow == null ? "" : follow);
        o.addProperty("isFollow", follow == null ? 0 : 1);
        level.add("label", state.find("levels", "id", str(c, "level_id")).get("name"));
        o.add("level", level);
        return o;
    }

    /** The user's classes of paid orders, as [order, class]. */
    private List<JsonObject[]> myClasses(Req r) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject od : state.orders) {
            if (!r.user.id.equals(str(od, "user_id")) || !"1".equals(str(od, "status"))) continue;
            for (JsonElement sn : od.getAsJsonArray("course_sn_list")) {
                JsonObject cls = seedClass(sn.getAsString());
                if (cls != null) out.add(new JsonObject[]{od, cls});
            }
        }
        return out;
    }

    /** The other classes of the origin class's course, by id. */
    private List<JsonObject> classesToGo(String originId) {
        JsonObject origin = seedClass(originId);
        if (origin == null) throw new Fail(400, "班级不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("classes")) {
            JsonObject cls = e.getAsJsonObject();
            if (str(cls, "course_id").equals(str(origin, "course_id")) && !str(cls, "id").equals(originId)) out.add(cls);
        }
        out.sort(java.util.Comparator.comparing(cls -> str(cls, "id")));
        return out;
    }

    private void addClassChangeRoutes() {
        get("api/user/change-class/terms", true, r -> {
            JsonArray out = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("id", "-1");
            all.addProperty("value", "-1");
            all.addProperty("label", "全部学期");
            all.addProperty("isSelected", true);
            out.add(all);
            Set<String> seen = new HashSet<>();
            for (JsonObject[] m : myClasses(r)) {
                String term = str(catalogCourse(str(m[1], "course_id")), "term_id");
                if (!seen.add(term)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", term);
                o.addProperty("value", term);
                o.addProperty("label", str(state.find("terms", "id", term), "name"));
                out.add(o);
            }
            return out;
        });
        get("api/user/change-class/classes", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject[] m : myClasses(r)) {
                if (r.param("term_id").isEmpty() || r.param("term_id").equals(str(catalogCourse(str(m[1], "course_id")), "term_id"))) out.add(classRow(r, m[1], m[0]));
            }
            return out;
        });
        post("api/user/change-class/conditions", true, r -> {
            Map<String, JsonObject> districts = new java.util.LinkedHashMap<>(), times = new java.util.LinkedHashMap<>(), teachers = new java.util.LinkedHashMap<>();
            for (JsonObject cls : classesToGo(str(r.json(), "originClassId"))) {
                String id = str(cls, "id"), time = str(cls, "time");
                if (cls.has("campus_id")) {
                    JsonObject cp = campusById(str(cls, "campus_id")), item = new JsonObject();
                    JsonObject d = districts.computeIfAbsent(str(cp, "area_id"), k -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("baseDistrictsId", k);
                        o.addProperty("baseDistrictsName", str(cp, "area_name"));
                        o.add("items", new JsonArray());
                        return o;
                    });
                    item.add("eduClassIds", new JsonArray());
                    item.getAsJsonArray("eduClassIds").add(id);
                    item.addProperty("campus_name", str(cp, "name"));
                    d.getAsJsonArray("items").add(item);
                }
                int hour = Integer.parseInt(time.substring(0, 2));
                String part = hour < 12 ? "上午" : hour < 18 ? "下午" : "晚上";
                JsonObject day = times.computeIfAbsent(str(cls, "day") + part, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("label", str(cls, "day"));
                    o.addProperty("subLabel", part);
                    o.add("items", new JsonArray());
                    return o;
                }), slot = new JsonObject();
                slot.addProperty("ids", id);
                slot.addProperty("time", time);
                day.getAsJsonArray("items").add(slot);
                JsonObject t = teacher(str(cls, "teacher_id"), null);
                JsonObject row = teachers.computeIfAbsent(str(t, "id"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("ids", "");
                    o.addProperty("name", str(t, "name"));
                    o.addProperty("avatar", baseUrl() + str(t, "avatar"));
                    return o;
                });
                row.addProperty("ids", (str(row, "ids").isEmpty() ? "" : str(row, "ids") + ",") + id);
            }
            JsonObject o = new JsonObject();
            o.add("campuses", new JsonArray());
            o.add("datetimes", new JsonArray());
            o.add("teachers", new JsonArray());
            districts.values().forEach(o.getAsJsonArray("campuses")::add);
            times.values().forEach(o.getAsJsonArray("datetimes")::add);
            teachers.values().forEach(o.getAsJsonArray("teachers")::add);
            return o;
        });
        post("api/user/change-class/targets", true, r -> {
            JsonObject b = r.json();
            Set<String> chosen = new HashSet<>();
            for (String k : new String[]{"target_assistant_class_ids", "target_edu_class_ids"}) {
                if (b.has(k) && !str(b, k).isEmpty()) chosen.addAll(List.of(str(b, k).split(",")));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject cls : classesToGo(str(b, "originClassId"))) if (chosen.isEmpty() || chosen.contains(str(cls, "id"))) rows.add(classRow(r, cls, null));
            int size = b.has("pageSize") && b.get("pageSize").getAsInt() > 0 ? b.get("pageSize").getAsInt() : 10, page = Math.max(1, b.get("page").getAsInt());
            JsonArray out = new JsonArray();
            rows.stream().skip((long) (page - 1) * size).limit(size).forEach(out::add);
            return out;
        });
        post("api/user/change-class", true, r -> {
            JsonObject b = r.json(), od = order(r, str(b, "studentCourseId"));
            if (!"1".equals(str(od, "status"))) throw new Fail(400, "订单未支付，不能转班");
            JsonArray sns = od.getAsJsonArray("course_sn_list");
            int at = -1;
            for (int i = 0; i < sns.size(); i++) if (sns.get(i).getAsString().equals(str(b, "studentClassId"))) at = i;
            if (at < 0) throw new Fail(400, "班级不存在");
            JsonObject origin = seedClass(str(b, "studentClassId")), target = null;
            for (JsonObject cls : classesToGo(str(origin, "id"))) if (str(cls, "id").equals(str(b, "updateClassId"))) target = cls;
            if (target == null) throw new Fail(400, "不能转入该班级");
            if (classSeatsLeft(target) <= 0) throw new Fail(400, "该班级已满，请选择其他班级");
            target.addProperty("seats_taken", target.get("seats_taken").getAsInt() + 1);
            origin.addProperty("seats_taken", origin.get("seats_taken").getAsInt() - 1);
            sns.set(at, new JsonPrimitive(str(target, "id")));
            return null;
        });
        post("api/user/change-class/follow", true, r -> {
            JsonObject b = r.json();
            if (seedClass(str(b, "targetClassId")) == null) throw new Fail(400, "班级不存在");
            String id = classFollow(r.user, str(b, "targetClassId"));
            if (id == null) classFollows.put(id = "F" + ++classFollowSeq, new String[]{r.user.id, str(b, "targetClassId")});
            JsonObject o = new JsonObject();
            o.addProperty("follow_id", id);
            return o;
        });
        post("api/user/change-class/cancel-follow", true, r -> {
            String[] f = classFollows.get(r.param("follow_id"));
            if (f == null || !f[0].equals(r.user.id)) throw new Fail(400, "关注不存在");
            classFollows.remove(r.param("follow_id"));
            return null;
        });
    }

    private void addStudyRoutes() {
        JsonObject seed = state.seed;
        JsonArray subjects = seed.getAsJsonArray("subjects");
        get("api/study/courses", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : enrolled(state.defaultChild(r.user), r.param("business"), "1".equals(r.param("list_type")))) {
                if (matches(e, r.param("subject_id"), r.param("course_type"), r.param("class_form"))) rows.add(e);
            }
            return studyPage(rows, r.param("page"));
        });
        get("api/study/literacy/courses", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : enrolled(state.defaultChild(r.user), "3", false)) {
                String sidebar = r.param("sidebar_id");
                if (matches(e, r.param("subject_id"), "0", r.param("class_form"))
                        && (any(sidebar) || sidebar.equals(str(catalogCourse(e), "term_id")))) rows.add(e);
            }
            return studyPage(rows, r.param("page"));
        });
        get("api/study/class-config", true, r -> {
            String subject = r.param("subject_id"), type = r.param("course_type"), form = r.param("class_form");
            List<JsonObject> all = enrolled(state.defaultChild(r.user), r.param("business"), false), bySubject = new ArrayList<>(),
                    byType = new ArrayList<>(), byForm = new ArrayList<>();
            for (JsonObject e : all) {
                if (matches(e, "0", type, form)) bySubject.add(e);
                if (matches(e, subject, "0", form)) byType.add(e);
                if (matches(e, subject, type, "0")) byForm.add(e);
            }
            JsonObject o = new JsonObject();
            JsonArray subjectChoices = choices(bySubject, "subject", names(subjects));
            // The literacy tab's subjects carry their side bar: the terms of their courses.
            for (JsonElement s : subjectChoices) {
                List<JsonObject> ofSubject = all.stream().filter(e -> str(s.getAsJsonObject(), "val").equals(facet(e, "subject"))).toList();
                JsonArray bar = new JsonArray();
                for (JsonObject t : present(ofSubject.stream().map(this::catalogCourse).toList(), "term_id", seed.getAsJsonArray("terms"))) bar.add(t);
                s.getAsJsonObject().add("sidebar", bar);
            }
            o.add("subject", subjectChoices);
            o.add("courseType", choices(byType, "course_type", COURSE_TYPE_NAME));
            o.add("classForm", choices(byForm, "class_form", switch (r.param("business")) {
                case "2" -> TEACH_TYPE_NAME;
                case "3" -> names(STUDY_PRES);
                default -> names(seed.getAsJsonArray("class_forms"));
            }));
            return o;
        });
        post("api/study/courses/hide", true, r -> {
            List<String> ids = r.lists.getOrDefault("course_ids[]", List.of());
            if (ids.isEmpty()) throw new Fail(400, "请选择课程");
            for (String id : ids) enrollment(r, r.param("business"), id).addProperty("hidden", "1".equals(r.param("action")) ? "1" : "0");
            return null;
        });
        post("api/study/courses/top", true, r -> {
            JsonObject body = r.json();
            JsonObject e = enrollment(r, str(body, "business"), str(body, "id"));
            if (!"1".equals(str(body, "top"))) {
                e.remove("top_at");
                return null;
            }
            long pinned = enrolled(state.defaultChild(r.user), str(body, "business"), null).stream().filter(x -> x.has("top_at")).count();
            if (!e.has("top_at") && pinned >= MAX_TOP) throw new Fail(10000001, "最多置顶" + MAX_TOP + "门课程");
            e.addProperty("top_at", ++topCount);
            return null;
        });
        get("api/study/live-token", true, r -> {
            for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
                for (JsonObject l : lessonsOf(e)) {
                    if (!r.param("room_id").equals(str(l, "room_id"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("video_token", "video-" + str(l, "room_id"));
                    o.addProperty("teach_type", str(e, "teach_type"));
                    return o;
                }
            }
            throw new Fail(400, "直播间不存在");
        });
        get("api/study/task-num", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("offline", String.valueOf(tasks(r, "1").stream().filter(t -> !"1".equals(str(t, "status"))).count()));
            o.addProperty("online", String.valueOf(tasks(r, "2").stream().filter(t -> !"1".equals(str(t, "status"))).count()));
            o.addProperty("bigStageUrl", "");
            return o;
        });
        get("api/study/task-screen", true, r -> {
            List<JsonObject> tasks = tasks(r, r.param("business"));
            JsonArray out = new JsonArray();
            List<JsonElement> subjectRows = new ArrayList<>();
            subjectRows.add(JsonParser.parseString("{\"id\":\"0\",\"name\":\"全部\"}"));
            subjects.forEach(subjectRows::add);
            for (JsonElement s : subjectRows) {
                String id = str(s.getAsJsonObject(), "id");
                JsonArray list = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonObject t : tasks) {
                    JsonObject c = state.find("courses", "id", str(t, "course_id"));
                    if (seen.contains(str(c, "id")) || !"0".equals(id) && !id.equals(str(c, "subject_id"))) continue;
                    seen.add(str(c, "id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(c, "id"));
                    o.addProperty("name", str(c, "title"));
                    list.add(o);
                }
                if (list.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("subjectVal", id);
                o.addProperty("subjectName", str(s.getAsJsonObject(), "name"));
                o.add("courseList", list);
                out.add(o);
            }
            return out;
        });
        get("api/study/tasks", true, r -> {
            List<String> ids = r.lists.getOrDefault("course_ids[]", List.of());
            JsonArray out = new JsonArray();
            for (JsonObject t : tasks(r, r.param("business"))) if (ids.isEmpty() || ids.contains(str(t, "course_id"))) out.add(t);
            return out;
        });
        get("api/study/banner", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : seed.getAsJsonArray("study_banners")) {
                JsonObject o = b.getAsJsonObject().deepCopy();
                if (o.remove("first_day_only").getAsBoolean() && !"1".equals(r.param("is_first"))) continue;
                out.add(o);
            }
            return out;
        });
        get("api/study/check-order", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("exist", String.valueOf(state.orders.stream().filter(x -> str(x, "user_id").equals(r.user.id) && "0".equals(str(x, "status"))).count()));
            // The tabs in the order of their nearest lesson to come.
            Map<String, LocalDateTime> nearest = new TreeMap<>();
            for (JsonObject e : enrolled(state.defaultChild(r.user), null, false)) {
                for (JsonObject l : lessonsOf(e)) {
                    if ("3".equals(lessonStatus(l))) continue;
                    nearest.merge(str(e, "business"), lessonStart(l), (a, b) -> a.isBefore(b) ? a : b);
                }
            }
            JsonArray tabs = new JsonArray();
            nearest.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(en -> {
                JsonObject t = new JsonObject();
                t.addProperty("business", Integer.parseInt(en.getKey()));
                tabs.add(t);
            });
            o.add("tab_sort", tabs);
            return o;
        });
        get("api/study/timetable", true, r -> {
            LocalDate day = LocalDate.parse(r.param("date"), DateTimeFormatter.ofPattern("y-M-d"));
            JsonArray out = new JsonArray();
            for (JsonObject e : ofStudents(r)) {
                State.Child child = state.children.stream().filter(c -> c.id.equals(str(e, "child_id"))).findFirst().get();
                JsonObject c = catalogCourse(e);
                for (JsonObject l : lessonsOf(e)) {
                    if (!lessonStart(l).toLocalDate().equals(day)) continue;
                    String status = lessonStatus(l);
                    boolean live = l.has("room_id");
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(l, "id"));
                    o.addProperty("business", str(e, "business"));
                    o.addProperty("lectureTitle", str(l, "title"));
                    o.addProperty("courseTitle", str(c, "title"));
                    o.addProperty("label_val", live ? "5" : "1");
                    o.addProperty("lessonType", live ? "3" : "1");
                    o.addProperty("checkInStatus", !live && "3".equals(status) ? "1" : "");
                    o.addProperty("roomId", str(l, "room_id"));
                    o.addProperty("studentId", child.id);
                    o.addProperty("studentName", child.name);
                    o.addProperty("studentAvatar", child.avatar);
                    JsonArray campuses = c.getAsJsonArray("campus_ids");
                    o.addProperty("campus", campuses.size() == 0 ? "" : str(state.find("campuses", "id", campuses.get(0).getAsString()), "name"));
                    o.addProperty("currentTime", System.currentTimeMillis() / 1000);
                    o.addProperty("startTime", lessonStart(l).atZone(ZoneId.systemDefault()).toEpochSecond());
                    JsonObject button = new JsonObject();
                    button.addProperty("status", switch (status) {
                        case "3" -> "4";
                        case "0" -> "0";
                        default -> "2";
                    });
                    button.addProperty("state", "3".equals(status) ? "review" : "not_start");
                    o.add("operationButton", button);
                    out.add(o);
                }
            }
            return out;
        });
        get("api/study/course-calendar", true, r -> {
            YearMonth month = YearMonth.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month")));
            List<String> days = new ArrayList<>();
            for (JsonObject e : ofStudents(r)) {
                for (JsonObject l : lessonsOf(e)) {
                    LocalDate d = lessonStart(l).toLocalDate();
                    if (YearMonth.from(d).equals(month) && !days.contains(d.format(DAY))) days.add(d.format(DAY));
                }
            }
            Collections.sort(days);
            JsonArray out = new JsonArray();
            days.forEach(out::add);
            return out;
        });
        // An enrolled course's detail (CourseDetailsResponse): the course, its place and teacher, and a
        // lecture a lesson, the one on now or next marked; face-to-face courses allow a class or lesson change.
        get("api/study/course-details", true, r -> {
            JsonObject e = enrollment(r, null, r.param("course_id"));
            JsonObject c = catalogCourse(e), o = new JsonObject();
            JsonObject teacher = state.find("teachers", "id", c.getAsJsonArray("teacher_ids").get(0).getAsString());
            String business = str(e, "business"), id = str(e, "course_id");
            List<JsonObject> lessons = lessonsOf(e);
            boolean rooms = lessons.stream().anyMatch(l -> l.has("room_id"));
            o.addProperty("id", id);
            o.addProperty("courseId", id);
            o.addProperty("es_course_id", id);
            o.addProperty("classId", "class-" + id);
            o.addProperty("business", business);
            o.addProperty("courseTitle", str(c, "title"));
            o.addProperty("label_val", switch (business) {
                case "1" -> str(e, "class_form");
                case "2" -> "2".equals(str(e, "teach_type")) ? "4" : "5";
                default -> rooms && !"1".equals(str(e, "recorded")) ? "6" : "7";
            });
            o.addProperty("isOnlineSmallClass", "2".equals(str(e, "teach_type")) ? "1" : "0");
            o.addProperty("processStatus", lessons.stream().allMatch(l -> "3".equals(lessonStatus(l))) ? "2" : "1");
            o.addProperty("allow_transfer_out", "1".equals(business) ? "1" : "0");
            o.addProperty("allow_lesson_transfer_out", "1".equals(business) ? "1" : "0");
            o.addProperty("teacherType", java.util.Objects.toString(str(e, "teach_type"), ""));
            o.addProperty("lecturer", str(teacher, "name"));
            o.addProperty("showStartTime", lessonStart(lessons.get(0)).format(DAY));
            o.addProperty("showEndTime", lessonStart(lessons.get(lessons.size() - 1)).format(DAY));
            o.addProperty("sectionsNum", String.valueOf(lessons.size()));
            if ("3".equals(business)) o.addProperty("service_end_time", lessonStart(lessons.get(lessons.size() - 1)).plusYears(1).format(DAY));
            JsonArray campuses = c.getAsJsonArray("campus_ids");
            if ("1".equals(str(c, "study_pre")) && campuses.size() > 0) {
                JsonObject campus = state.find("campuses", "id", campuses.get(0).getAsString()), loc = new JsonObject();
                loc.addProperty("lat", campus.get("lat").getAsString());
                loc.addProperty("lng", campus.get("lng").getAsString());
                loc.addProperty("name", str(campus, "name"));
                o.add("location", loc);
                o.addProperty("classroomTitle", str(campus, "address"));
            }
            JsonObject prep = new JsonObject(), wx = new JsonObject();
            wx.addProperty("wechatId", str(teacher, "employee_id"));
            prep.add("teacher", wx);
            o.add("preparation", prep);
            JsonArray list = new JsonArray();
            boolean marked = lessons.stream().anyMatch(l -> "1".equals(lessonStatus(l)));
            for (int i = 0; i < lessons.size(); i++) {
                JsonObject l = lessons.get(i), x = new JsonObject(), d = new JsonObject(), who = new JsonObject();
                String status = lessonStatus(l);
                boolean next = !marked && ("0".equals(status) || "2".equals(status));
                marked |= next;
                x.addProperty("id", str(l, "id"));
                x.addProperty("lectureTitle", str(l, "title"));
                x.addProperty("name", str(l, "title").replaceFirst("^第\\d+讲 ", ""));
                x.addProperty("sequence", String.valueOf(i + 1));
                x.addProperty("isNextLecture", next ? "1" : "0");
                x.addProperty("showDate", lessonStart(l).format(DAY));
                x.addProperty("showStartTime", lessonStart(l).format(MINUTE));
                x.addProperty("showEndTime", lessonStart(l).plusMinutes(LESSON_MINUTES).format(DateTimeFormatter.ofPattern("HH:mm")));
                x.addProperty("processStatus", "0".equals(status) ? "1" : "2");
                x.addProperty("processTxt", "0".equals(status) ? "未开始" : "去学习");
                d.addProperty("state", "1".equals(status) ? "in_class" : "");
                d.addProperty("status", !l.has("room_id") ? "" : "3".equals(status) ? "4" : status);
                d.addProperty("roomId", str(l, "room_id"));
                d.addProperty("countdown", "2".equals(status) ? Duration.between(LocalDateTime.now(), lessonStart(l)).getSeconds() : 0);
                who.addProperty("name", str(teacher, "name"));
                d.add("lecturer", who);
                x.add("lectureDetail", d);
                list.add(x);
            }
            o.add("lectureList", list);
            return o;
        });
        // A course's materials (seed study_materials, a file each, served from this server as the CDN
        // would): a face-to-face course's lessons, "1" those with materials; a live course's files by lesson.
        get("api/study/materials/offline", true, r -> {
            JsonObject e = enrollment(r, null, r.param("course_id"));
            JsonArray out = new JsonArray();
            List<JsonObject> lessons = lessonsOf(e);
            for (int i = 0; i < lessons.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("courseId", str(e, "course_id"));
                o.addProperty("lessonNum", String.valueOf(i + 1));
                o.addProperty("lessonTitle", str(lessons.get(i), "title"));
                o.addProperty("status", materials(lessons.get(i)).isEmpty() ? "0" : "1");
                out.add(o);
            }
            return out;
        });
        get("api/study/materials/live", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : lessonsOf(enrollment(r, null, r.param("course_id")))) {
                JsonArray files = new JsonArray();
                for (JsonObject m : materials(l)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("name", str(l, "title").replaceFirst(" .*", ""));
                    f.addProperty("fileName", str(m, "file"));
                    f.addProperty("fileExt", str(m, "ext"));
                    f.addProperty("url", baseUrl() + str(m, "path"));
                    files.add(f);
                }
                if (files.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("lessonTitle", str(l, "title"));
                o.add("list", files);
                out.add(o);
            }
            return out;
        });
        // Live notices: the default child's live lessons on now or starting within the hour.
        get("api/study/live-notice", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
                JsonObject c = catalogCourse(e);
                for (JsonObject l : lessonsOf(e)) {
                    String status = lessonStatus(l);
                    if (!l.has("room_id") || !"1".equals(status) && !"2".equals(status)) continue;
                    JsonObject n = new JsonObject();
                    n.addProperty("courseTitle", str(c, "title"));
                    n.addProperty("liveTitle", str(l, "title"));
                    n.addProperty("startTime", lessonStart(l).format(MINUTE));
                    n.addProperty("endTime", lessonStart(l).plusMinutes(LESSON_MINUTES).format(DateTimeFormatter.ofPattern("HH:mm")));
                    n.addProperty("lecturer", str(state.find("teachers", "id", c.getAsJsonArray("teacher_ids").get(0).getAsString()), "name"));
                    n.addProperty("hint", "1".equals(status) ? "直播进行中" : "直播即将开始");
                    n.addProperty("roomId", str(l, "room_id"));
                    n.addProperty("business", str(e, "business"));
                    n.addProperty("courseLessonName", str(l, "title"));
                    n.addProperty("courseUserId", str(e, "child_id") + "-" + str(e, "course_id"));
                    n.addProperty("studentLiveLessonId", str(l, "id"));
                    list.add(n);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", list);
            return o;
        });
        // A face-to-face lesson's notes and difficult points (seed study_notes), by the lesson's number in the course.
        get("api/study/materials/offline/detail", true, r -> {
            List<JsonObject> lessons = lessonsOf(enrollment(r, null, r.param("course_id")));
            int n = r.param("lesson_num").matches("\\d+") ? Integer.parseInt(r.param("lesson_num")) : 0;
            if (n < 1 || n > lessons.size()) throw new Fail(400, "课次不存在");
            JsonObject notes = null, o = new JsonObject();
            for (JsonElement x : state.seed.getAsJsonArray("study_notes")) {
                if (str(x.getAsJsonObject(), "lesson_id").equals(str(lessons.get(n - 1), "id"))) notes = x.getAsJsonObject();
            }
            o.addProperty("note", notes == null ? "" : str(notes, "note"));
            o.addProperty("difficult", notes == null ? "" : str(notes, "difficult"));
            o.addProperty("isClassNotesDownload", notes != null && "1".equals(str(notes, "note_download")));
            o.addProperty("isDifficultPointsDownload", notes != null && "1".equals(str(notes, "difficult_download")));
            return o;
        });
        // A lesson's review (ReviewActivity): the default child's lesson's notes and difficult points
        // (seed study_notes) and its homework (seed lesson_works) on the study host's exercise page.
        get("api/study/lesson/review", true, r -> {
            String id = r.param("student_lesson_id");
            JsonObject lesson = ownLesson(r, id);
            JsonObject notes = null, o = new JsonObject();
            for (JsonElement x : state.seed.getAsJsonArray("study_notes")) {
                if (str(x.getAsJsonObject(), "lesson_id").equals(id)) notes = x.getAsJsonObject();
            }
            o.addProperty("note", notes == null ? "" : str(notes, "note"));
            o.addProperty("difficult", notes == null ? "" : str(notes, "difficult"));
            o.addProperty("classNotesDownload", notes != null && "1".equals(str(notes, "note_download")));
            o.addProperty("difficultPointsDownload", notes != null && "1".equals(str(notes, "difficult_download")));
            JsonArray works = new JsonArray();
            for (JsonElement x : state.seed.getAsJsonArray("lesson_works")) {
                JsonObject w = x.getAsJsonObject();
                if (!str(w, "lesson_id").equals(id)) continue;
                JsonObject out = new JsonObject();
                out.addProperty("lessonId", id);
                out.addProperty("lessonWorkId", str(w, "id"));
                out.addProperty("student_lesson_id", id);
                out.addProperty("h5_url", baseUrl() + "h5/exercise");
                out.addProperty("name", str(w, "name"));
                out.addProperty("deadline", lessonStart(lesson).plusDays(w.get("deadline_days").getAsLong()).format(DateTimeFormatter.ofPattern("M月d日截止")));
                out.addProperty("status", state.workAnswers.containsKey(state.defaultChild(r.user).id + "/" + str(w, "id")) ? "3" : "2");
                works.add(out);
            }
            o.add("lessonWork", works.isEmpty() ? JsonNull.INSTANCE : works);
            return o;
        });
        // A lesson's homework answered on its page (the page's own request to the study host, not the
        // app's): the default child's answer to a work of its lesson, with its pictures, voice and
        // video, each a file this server's store holds; a later answer replaces it. The work then
        // reads as handed in ("3"), and the answer is read back.
        post("api/study/lesson-work/answer", true, r -> {
            JsonObject in = r.json(), work = ownWork(r, str(in, "lesson_work_id")), answer = new JsonObject();
            JsonArray images = in.get("images") instanceof JsonArray a ? a : new JsonArray();
            List<String> files = new ArrayList<>();
            images.forEach(e -> files.add(e.getAsString()));
            for (String k : List.of("voice_url", "video_url")) if (str(in, k) != null && !str(in, k).isEmpty()) files.add(str(in, k));
            if (files.isEmpty() && (str(in, "content") == null || str(in, "content").isEmpty())) throw new Fail(400, "请先作答");
            for (String f : files) {
                if (!f.startsWith(baseUrl()) || !state.uploads.containsKey(URI.create(f).getPath().substring(1))) throw new Fail(400, "文件未上传：" + f);
            }
            answer.addProperty("lesson_work_id", str(work, "id"));
            answer.addProperty("student_lesson_id", str(work, "lesson_id"));
            answer.addProperty("content", Objects.toString(str(in, "content"), ""));
            answer.add("images", images);
            answer.addProperty("voice_url", Objects.toString(str(in, "voice_url"), ""));
            answer.addProperty("voice_time", in.has("voice_time") ? in.get("voice_time").getAsInt() : 0);
            answer.addProperty("video_url", Objects.toString(str(in, "video_url"), ""));
            answer.addProperty("submitted_at", System.currentTimeMillis() / 1000);
            state.workAnswers.put(state.defaultChild(r.user).id + "/" + str(work, "id"), answer);
            return answer;
        });
        get("api/study/lesson-work/answer", true, r -> state.workAnswers.get(state.defaultChild(r.user).id + "/" + str(ownWork(r, r.param("lesson_work_id")), "id")));
        addEvaluationRoutes();
        addClassroomTagRoutes();
    }

    // Rating a lesson of the default child that is over, in the seed's appraise_columns (1 to 5
    // stars each, with the choices of that star count): the columns, a rating (every column given
    // stars), then at most one more added to it, and the ratings given.
    private static final int MAX_RATINGS = 2;

    private List<JsonObject> ratingsOf(State.Child child, String lessonId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : state.ratings) {
            if (child != null && child.id.equals(str(x, "child_id")) && lessonId.equals(str(x, "student_lesson_id"))) out.add(x);
        }
        return out;
    }

    /** The default child's enrollment and lesson {@code id}: [enrollment, lesson]. */
    private JsonObject[] studentLesson(Req r, String id) {
        for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
            for (JsonObject l : lessonsOf(e)) if (str(l, "id").equals(id)) return new JsonObject[] {e, l};
        }
        throw new Fail(400, "课次不存在");
    }

    private JsonObject ratedLesson(JsonObject[] el) {
        JsonObject c = catalogCourse(el[0]), o = new JsonObject(), teacher = new JsonObject();
        JsonObject t = state.find("teachers", "id", c.getAsJsonArray("teacher_ids").get(0).getAsString());
        String title = str(el[1], "title");
        o.addProperty("formatTitle", title.replaceFirst(" .*", ""));
        o.addProperty("name", title.replaceFirst("^\\S+ ", ""));
        teacher.addProperty("name", str(t, "name"));
        teacher.addProperty("avatar", baseUrl() + str(t, "avatar"));
        o.add("teacher", teacher);
        return o;
    }

    private JsonArray columnChoices(JsonObject column, int star) {
        return column.getAsJsonArray(star <= 3 ? "low" : "high");
    }

    private void addEvaluationRoutes() {
        JsonArray columns = state.seed.getAsJsonArray("appraise_columns");
        get("api/study/evaluation", true, r -> {
            JsonObject[] el = studentLesson(r, r.param("student_lesson_id"));
            if (!"3".equals(lessonStatus(el[1]))) throw new Fail(400, "课程结束后才能评价");
            JsonObject o = new JsonObject();
            o.add("lesson", ratedLesson(el));
            JsonArray out = new JsonArray();
            for (JsonElement x : columns) {
                JsonObject col = x.getAsJsonObject(), c = new JsonObject();
                c.addProperty("id", str(col, "id"));
                c.addProperty("name", str(col, "name"));
                JsonArray stars = new JsonArray();
                for (int star = 1; star <= 5; star++) {
                    JsonObject sc = new JsonObject();
                    sc.addProperty("star", String.valueOf(star));
                    sc.add("choice", columnChoices(col, star).deepCopy());
                    stars.add(sc);
                }
                c.add("starChoice", stars);
                out.add(c);
            }
            o.add("appraiseColumn", out);
            return o;
        });
        // The columns' ratings come in the columns' order.
        post("api/study/evaluation", true, r -> {
            JsonObject body = r.json();
            String id = str(body, "student_lesson_id");
            JsonObject[] el = studentLesson(r, id);
            State.Child child = state.defaultChild(r.user);
            if (!"3".equals(lessonStatus(el[1]))) throw new Fail(400, "课程结束后才能评价");
            if (ratingsOf(child, id).size() >= MAX_RATINGS) throw new Fail(400, "已经评价过了");
            JsonArray given = body.has("appraise") ? body.getAsJsonArray("appraise") : new JsonArray(), rated = new JsonArray();
            if (given.size() != columns.size()) throw new Fail(400, "请为每一项评分");
            for (int i = 0; i < columns.size(); i++) {
                JsonObject col = columns.get(i).getAsJsonObject(), g = given.get(i).getAsJsonObject(), x = new JsonObject();
                String star = str(g, "star");
                if (star == null || !star.matches("[1-5]")) throw new Fail(400, "请为每一项评分");
                JsonArray names = new JsonArray();
                for (JsonElement c : columnChoices(col, Integer.parseInt(star))) {
                    for (JsonElement picked : g.getAsJsonArray("choice")) {
                        if (picked.getAsString().equals(str(c.getAsJsonObject(), "id"))) names.add(str(c.getAsJsonObject(), "name"));
                    }
                }
                x.addProperty("name", str(col, "name"));
                x.addProperty("giveStar", star);
                x.add("choice", names);
                rated.add(x);
            }
            JsonObject o = new JsonObject();
            o.addProperty("student_lesson_id", id);
            o.addProperty("child_id", child.id);
            o.addProperty("anonymous", "1".equals(str(body, "anonymous")) ? "1" : "0");
            o.addProperty("appraise_text", java.util.Objects.toString(str(body, "appraise_text"), ""));
            o.add("appraise", rated);
            o.addProperty("created_at", LocalDateTime.now().format(MINUTE));
            state.ratings.add(o);
            return null;
        });
        get("api/study/evaluation/detail", true, r -> {
            String id = r.param("student_lesson_id");
            JsonObject[] el = studentLesson(r, id);
            List<JsonObject> given = ratingsOf(state.defaultChild(r.user), id);
            JsonObject o = new JsonObject();
            o.add("lesson", ratedLesson(el));
            o.addProperty("canApprise", !given.isEmpty() && given.size() < MAX_RATINGS ? "1" : "0");
            JsonArray out = new JsonArray();
            for (JsonObject g : given) {
                JsonObject a = new JsonObject();
                a.addProperty("title", "我的评价");
                a.addProperty("createdAt", str(g, "created_at"));
                a.addProperty("isAnonymous", str(g, "anonymous"));
                a.add("starChoice", g.get("appraise").deepCopy());
                a.addProperty("appraiseText", str(g, "appraise_text"));
                out.add(a);
            }
            o.add("apprise", out);
            return o;
        });
        get("api/study/evaluation/public-param", true, r -> {
            JsonObject[] el = studentLesson(r, r.param("student_lesson_id"));
            JsonObject o = new JsonObject();
            o.addProperty("course_id", str(el[0], "course_id"));
            o.addProperty("course_name", str(catalogCourse(el[0]), "title"));
            o.addProperty("lesson_name", str(el[1], "title"));
            o.addProperty("business", str(el[0], "business"));
            return o;
        });
    }

    // Classroom tags: a course's lessons held in a classroom (room_id), and each room's marks
    // (State.classroomMarks), the teacher's and the default child's own, paged; a child deletes
    // only its own.
    private static final int MARK_PAGE_SIZE = 10;

    private List<JsonObject> marks(String roomId, String childId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : state.classroomMarks) {
            if (roomId.equals(str(m, "room_id")) && java.util.Objects.equals(childId, m.has("child_id") ? str(m, "child_id") : null)) out.add(m);
        }
        return out;
    }

    private JsonObject markPage(List<JsonObject> all, String page) {
        int p = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        JsonArray list = new JsonArray();
        for (JsonObject m : all.subList(Math.min(all.size(), (p - 1) * MARK_PAGE_SIZE), Math.min(all.size(), p * MARK_PAGE_SIZE))) {
            int point = m.get("point").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("id", m.get("id").getAsInt());
            o.addProperty("content", str(m, "content"));
            o.addProperty("markType", m.get("mark_type").getAsInt());
            o.addProperty("imageScale", "16:9");
            o.addProperty("teachingStage", m.get("stage").getAsInt());
            o.addProperty("videoImgUrl", baseUrl() + "stub/course.png");
            o.addProperty("video_duration_format", String.format("%02d:%02d", point / 60, point % 60));
            o.addProperty("curating", String.valueOf(point));
            o.addProperty("stage", String.valueOf(m.get("stage").getAsInt()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", list);
        return o;
    }

    private void addClassroomTagRoutes() {
        get("api/study/classroom-tags", true, r -> {
            String courseId = "1".equals(r.param("business")) ? r.param("class_id").replaceFirst("^class-", "") : r.param("student_course_id");
            State.Child child = state.defaultChild(r.user);
            JsonArray out = new JsonArray();
            for (JsonObject l : lessonsOf(enrollment(r, null, courseId))) {
                if (!l.has("room_id")) continue;
                String status = lessonStatus(l), room = str(l, "room_id");
                JsonObject o = new JsonObject();
                o.addProperty("room_id", room);
                o.addProperty("status", "3".equals(status) ? "4" : status);
                o.addProperty("lessonTitle", str(l, "title"));
                o.addProperty("showTime", lessonStart(l).format(MINUTE));
                o.addProperty("markNum", (marks(room, null).size() + marks(room, child.id).size()) + "个标记");
                out.add(o);
            }
            return out;
        });
        get("api/study/classroom-tags/student", true, r -> markPage(marks(r.param("room_id"), state.defaultChild(r.user).id), r.param("page")));
        get("api/study/classroom-tags/teacher", true, r -> markPage(marks(r.param("room_id"), null), r.param("page")));
        get("api/study/classroom-tags/history", true, r -> {
            int n = marks(r.param("room_id"), state.defaultChild(r.user).id).size();
            JsonObject o = new JsonObject();
            o.addProperty("notify", "本节课你标记了" + n + "处");
            o.addProperty("content", n > 0 ? str(state.seed, "mark_history_url") : "");
            return o;
        });
        post("api/study/classroom-tags/delete", true, r -> {
            JsonObject body = r.json();
            String child = state.defaultChild(r.user).id;
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement id : body.has("ids") ? body.getAsJsonArray("ids") : new JsonArray()) {
                JsonObject m = state.classroomMarks.stream().filter(x -> x.get("id").getAsInt() == id.getAsInt()).findFirst().orElse(null);
                if (m == null || !child.equals(m.has("child_id") ? str(m, "child_id") : null)) throw new Fail(400, "只能删除自己的标记");
                gone.add(m);
            }
            if (gone.isEmpty()) throw new Fail(400, "请选择标记");
            state.classroomMarks.removeAll(gone);
            return null;
        });
    }

    // Customer service: a chat per session (uuid) between a user and the agents, a user's open one
    // continued until an agent ends it; the agents' side
    // is serviceReply and serviceEnd below (their console, which the app never calls). Each message
    // is type 1 text / 2 picture, sendType 1 the user's / 2 an agent's / 3 an event, and reaches the
    // session's open socket as {"action":"message","data":…}; the end as {"action":"end","data":…}.
    private static final int SERVICE_PAGE_SIZE = 20;
    private WebSocketServer serviceSocket;
    private final Map<String, WebSocket> serviceSockets = new ConcurrentHashMap<>();

    private synchronized String serviceSocketUrl(String uuid) {
        if (serviceSocket == null) {
            java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
            serviceSocket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                    serviceSockets.put(handshake.getResourceDescriptor().replaceFirst(".*uuid=", ""), conn);
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    serviceSockets.values().remove(conn);
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                }

                @Override
                public void onStart() {
                    started.countDown();
                }
            };
            serviceSocket.start();
            try {
                started.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return "ws://127.0.0.1:" + serviceSocket.getPort() + "/service?uuid=" + uuid;
    }

    private JsonObject serviceMessage(String uuid, int type, String message, int sendType, String userId, String nickname, String avatar) {
        JsonObject m = new JsonObject();
        m.addProperty("uuid", uuid);
        m.addProperty("type", type);
        m.addProperty("message", message);
        m.addProperty("sendType", sendType);
        m.addProperty("userId", userId);
        m.addProperty("userNickname", nickname);
        m.addProperty("userAvatar", avatar);
        m.addProperty("messageTimestamp", System.currentTimeMillis());
        m.addProperty("messageTime", LocalDateTime.now().format(MINUTE));
        synchronized (state.serviceMessages) {
            state.serviceMessages.add(m);
        }
        return m;
    }

    private void servicePush(String uuid, String action, JsonObject data) {
        WebSocket conn = serviceSockets.get(uuid);
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.add("data", data);
        if (conn != null && conn.isOpen()) conn.send(o.toString());
    }

    /** An agent answers the open session: the user's app hears it on the socket. */
    public void serviceReply(String uuid, int type, String message) {
        servicePush(uuid, "message", serviceMessage(uuid, type, message, 2, "9001", "客服小安", ""));
    }

    /** An agent ends the session: the app is asked to rate it (its comment id) and starts the next one afresh. */
    public void serviceEnd(String uuid) {
        state.serviceOpen.remove(uuid);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", "");
        data.addProperty("commentId", uuid);
        servicePush(uuid, "end", data);
    }

    private void addServiceRoutes() {
        get("api/service/ws-info", true, r -> {
            JsonObject o = new JsonObject();
            String uuid = state.serviceOpen.stream().filter(u -> r.user.id.equals(state.serviceSessions.get(u))).findFirst().orElse(null);
            if (uuid == null) {
                long open = state.serviceOpen.stream().filter(u -> !state.serviceSessions.get(u).equals(r.user.id)).count();
                if (open >= state.seed.get("service_agents").getAsInt()) {
                    o.add("websocket", JsonNull.INSTANCE);
                    o.addProperty("uuid", "");
                    o.addProperty("message", "客服正忙，请稍后再来");
                    return o;
                }
                uuid = state.newId();
                state.serviceSessions.put(uuid, r.user.id);
                state.serviceOpen.add(uuid);
                serviceMessage(uuid, 1, "客服小安为您服务", 3, "", "", "");
            }
            o.addProperty("websocket", serviceSocketUrl(uuid));
            o.addProperty("uuid", uuid);
            o.addProperty("message", "");
            return o;
        });
        get("api/service/messages", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (state.serviceMessages) {
                for (JsonObject m : state.serviceMessages) if (r.user.id.equals(state.serviceSessions.get(str(m, "uuid")))) rows.add(0, m);
            }
            return page(rows, Math.max(1, Integer.parseInt(r.param("page"))), SERVICE_PAGE_SIZE).get("list");
        });
        post("api/service/send", true, r -> {
            String uuid = r.param("uuid");
            if (!state.serviceOpen.contains(uuid) || !r.user.id.equals(state.serviceSessions.get(uuid))) throw new Fail(400, "会话已结束");
            if (r.param("message").isEmpty()) throw new Fail(400, "请输入内容");
            State.User u = r.user;
            return serviceMessage(uuid, Integer.parseInt(r.param("type")), r.param("message"), 1, u.id, u.name, u.avatar);
        });
        post("api/service/comment", true, r -> {
            int star = Integer.parseInt(r.param("star").isEmpty() ? "0" : r.param("star"));
            if (star < 1 || star > 5) throw new Fail(400, "请选择评分");
            String uuid = r.param("comment_id");
            if (state.serviceOpen.contains(uuid) || !r.user.id.equals(state.serviceSessions.get(uuid))) throw new Fail(400, "会话未结束");
            if (state.serviceComments.stream().anyMatch(c -> str(c, "comment_id").equals(uuid))) throw new Fail(400, "已评价");
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", uuid);
            c.addProperty("star", star);
            c.addProperty("comment", r.param("comment"));
            state.serviceComments.add(c);
            return null;
        });
    }

    // Live classes. The class socket (Java-WebSocket) carries each room's channel: the app subscribes
    // with {"action":"subscribe","channel":room,"token":t} (the token the play data gave) and is answered
    // {"action":"subscribe_success","channel":room,"history":[]}; each class event is {"action":…,"data":{…}}.
    // The teacher's console is classEvent below (which the app never calls); what the students send back
    // is computed here: votes tallied, answers checked and counted, red packets and sign-ins credited.
    private static final long RED_PACKET_MS = 10_000, ANSWER_GRACE_MS = 3_000;
    private WebSocketServer classSocket;
    private final Map<WebSocket, String[]> classConns = new ConcurrentHashMap<>();

    private synchronized String classSocketUrl() {
        if (classSocket == null) {
            java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
            classSocket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    classConns.remove(conn);
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    JsonObject m = JsonParser.parseString(message).getAsJsonObject();
                    if (!"subscribe".equals(str(m, "action"))) return;
                    String[] learner;
                    synchronized (state) {
                        learner = state.classTokens.get(str(m, "token"));
                    }
                    // a token of another room's learner, or none, is refused
                    if (learner == null || !learner[1].equals(str(m, "channel"))) {
                        conn.close(4001, "token");
                        return;
                    }
                    classConns.put(conn, learner);
                    JsonObject o = new JsonObject();
                    o.addProperty("action", "subscribe_success");
                    o.addProperty("channel", learner[1]);
                    o.add("history", new JsonArray());
                    conn.send(o.toString());
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                }

                @Override
                public void onStart() {
                    started.countDown();
                }
            };
            classSocket.setReuseAddr(true);
            classSocket.start();
            try {
                started.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return "ws://127.0.0.1:" + classSocket.getPort() + "/class";
    }

    /** Sends {"action","data"} to the room's channel; a chat's isMe is true for its sender. Returns the sockets reached. */
    private int classPush(String room, String action, JsonObject data, String sender) {
        int n = 0;
        for (Map.Entry<WebSocket, String[]> e : classConns.entrySet()) {
            if (!e.getValue()[1].equals(room) || !e.getKey().isOpen()) continue;
            JsonObject o = new JsonObject(), d = data.deepCopy();
            if (action.equals("chat")) d.addProperty("isMe", e.getValue()[0].equals(sender));
            o.addProperty("action", action);
            o.add("data", d);
            e.getKey().send(o.toString());
            n++;
        }
        return n;
    }

    /**
     * The teacher's console: a class event, {"action":…,"data":{…}} as the app's socket reads it, into
     * the room's channel. Votes, answer cards and red packets released are kept open (their ids then
     * take answers) until closed: a vote by vote_close, an answer card after its answerTime or the event's
     * end (submit_live_event; either with a grace for the answer the app then sends), a red
     * packet after 10 s; a teacher's chat joins the room's chat; remove_user removes the room's learners (their class calls are refused); live_video_info's teacherMode joins the room's status. Returns the sockets reached.
     */
    public int classEvent(String room, String json) {
        JsonObject m = JsonParser.parseString(json).getAsJsonObject();
        String action = str(m, "action");
        JsonObject data = m.has("data") ? m.getAsJsonObject("data") : new JsonObject();
        synchronized (state) {
            Map<String, JsonObject> open = state.classOpen.computeIfAbsent(room, k -> new HashMap<>());
            long now = System.currentTimeMillis();
            switch (action) {
                case "release_vote" -> {
                    open.put("vote", data);
                    state.classEvents.put("vote/" + str(data, "voteId"), data);
                }
                case "vote_close" -> open.remove("vote");
                case "submit_live_event" -> {
                    open.remove("question");
                    JsonObject answer = open.remove("answer");
                    if (answer != null) state.classClosesAt.merge("answer/" + str(answer, "answerSheetId"), now + ANSWER_GRACE_MS, Math::min);
                }
                case "release_answer_sheet" -> {
                    open.put("answer", data);
                    state.classEvents.put("answer/" + str(data, "answerSheetId"), data);
                    state.classClosesAt.put("answer/" + str(data, "answerSheetId"), now + data.get("answerTime").getAsLong() * 1000 + ANSWER_GRACE_MS);
                }
                case "redpacket" -> {
                    open.put("redPacket", data);
                    state.classEvents.put("packet/" + str(data, "redPacketId"), data);
                    state.classClosesAt.put("packet/" + str(data, "redPacketId"), now + RED_PACKET_MS);
                }
                case "count_down" -> {
                    if ("1".equals(str(data, "status"))) open.put("countDown", data);
                    else open.remove("countDown");
                }
                case "webview_event_start" -> open.put("webEvent", data);
                case "webview_event_end" -> open.remove("webEvent");
                case "start_photo_on_wall_notify" -> open.put("photoWall", data);
                case "close_photo_on_wall_notify" -> open.remove("photoWall");
                case "start_team_pk" -> {
                    pkRounds.put(room, state.newId());
                    pkEvents.put(room, new JsonArray());
                }
                case "team_pk_event_close" -> pkEvents.computeIfAbsent(room, k -> new JsonArray()).add(data);
                case "group_debate_start" -> {
                    data.addProperty("chatFrom", state.classChats.getOrDefault(room, List.of()).size());
                    open.put("debate", data);
                    state.classEvents.put("debate/" + str(data, "debateReleaseId"), data);
                }
                case "group_debate_end" -> open.remove("debate");
                case "forbid_chat" -> {
                    if (data.get("type").getAsInt() == 1) open.put("shutUp", data);
                    else if (data.get("type").getAsInt() == 3) open.remove("shutUp");
                }
                case "hand_up" -> {
                    if (data.has("status") && data.get("status").getAsInt() == 1) open.put("handUp", data);
                    else open.remove("handUp");
                }
                case "rob_mic" -> {
                    if ("1".equals(str(data, "status"))) open.put("robMic", data);
                    else open.remove("robMic");
                }
                case "invite_rtc" -> state.classEvents.put("invite/" + str(data, "inviteId"), data);
                case "chat" -> {
                    if (!data.has("messageId")) data.addProperty("messageId", state.newId());
                    state.classChats.computeIfAbsent(room, k -> new ArrayList<>()).add(data);
                }
                // the small class's: the lesson begun, new teams (the group changes), who may draw, who is muted, a student's
                // focus mode, an exercise or H5 courseware open; the status's speak and event times follow them
                case "small_class_start_team_pk", "live_start", "small_class_board", "small_class_mute" -> {
                    if (data.has("teams")) open.put("teams", data);
                    open.put(action.startsWith("live") ? "live" : action, data);
                    smallClassStatus.computeIfAbsent(room, k -> new long[2])[0] = teacherMessageId(data);
                }
                case "live_video_info" -> {
                    if (data.has("teacherMode")) open.put("videoInfo", data);
                }
                case "remove_user" -> classConns.values().stream().filter(c -> c[1].equals(room)).forEach(c -> state.classRemoved.put(c[0], str(data, "message")));
                case "focus_mode" -> focusModes.put(room + "/" + str(data, "rtcUserId"), data.get("isFocusMode").getAsBoolean());
                case "h5_courseware_release", "classroom_exercise" -> {
                    data.addProperty("type", action.startsWith("h5") ? "h5" : "exercise");
                    open.put("question", data);
                    smallClassStatus.computeIfAbsent(room, k -> new long[2])[1] = teacherMessageId(data);
                }
                default -> {
                }
            }
            return classPush(room, action, data, "");
        }
    }

    /** A lesson's live status: as seeded, else from its start (class_datetime): 0 (not begun) before it, 1 (live) from then on. */
    private static int liveStatus(JsonObject l) {
        if (l.has("live_status")) return l.get("live_status").getAsInt();
        return LocalDateTime.parse(str(l, "class_datetime"), MINUTE).isAfter(LocalDateTime.now()) ? 0 : 1;
    }

    /** An event the room released (kind/id), open until its closing time; null when none or closed. */
    private JsonObject classEventOpen(String key) {
        JsonObject e = state.classEvents.get(key);
        Long closes = state.classClosesAt.get(key);
        return e == null || closes != null && closes < System.currentTimeMillis() ? null : e;
    }

    /** The learner's class socket: its address, the learner's token (one per learner) and the room's channel. */
    private JsonObject classWebsocket(Req r) {
        String key = learnerKey(r), room = str(liveLesson(r), "room_id");
        String token = state.classTokens.entrySet().stream().filter(e -> e.getValue()[0].equals(key) && e.getValue()[1].equals(room)).map(Map.Entry::getKey).findFirst().orElse(null);
        if (token == null) state.classTokens.put(token = Long.toHexString(random.nextLong()), new String[]{key, room});
        JsonObject ws = new JsonObject();
        ws.addProperty("wsUrl", classSocketUrl());
        ws.addProperty("socketToken", token);
        JsonArray channels = new JsonArray();
        channels.add(room);
        ws.add("channels", channels);
        return ws;
    }

    /** A child as a new small class's room user. */
    private static JsonObject roomUser(State.Child c) {
        JsonObject o = new JsonObject();
        o.addProperty("studentId", c.id);
        o.addProperty("studentName", c.name);
        return o;
    }

    private int credit(Req r, int points) {
        return state.points.merge(r.user.id, points, Integer::sum);
    }

    private void addClassRoutes() {
        JsonObject seed = state.seed;
        post("api/live/invitation/join", true, r -> {
            String code = r.param("invitation_code");
            JsonObject room = seed.getAsJsonObject("classrooms").has(code) ? seed.getAsJsonObject("classrooms").getAsJsonObject(code) : null;
            if (code.isEmpty() || room == null) throw new Fail(501003, "口令无效");
            for (JsonElement e : seed.getAsJsonArray("live_lessons")) {
                JsonObject l = e.getAsJsonObject();
                if (!str(l, "room_id").equals(str(room, "roomId"))) continue;
                JsonObject o = new JsonObject();
                o.add("video_token", l.get("video_token"));
                o.add("teach_type", l.get("teach_type"));
                o.addProperty("watch_video_type", liveStatus(l) >= 2 ? 2 : 1);
                state.passwordJoins(r.user.id).add(code);
                o.addProperty("is_experience", false);
                return o;
            }
            throw new Fail(501005, "直播间还没有开放");
        });
        // A class-login code (the seed's scanner_codes: the QR code a classroom's screen shows, with its type) is
        // confirmed once, by the user who scanned it: that screen signs in as them.
        post("api/live/scanner/result", true, r -> {
            String code = r.param("token");
            JsonObject codes = seed.getAsJsonObject("scanner_codes"), c = codes.has(code) ? codes.getAsJsonObject(code) : null;
            if (c == null || !str(c, "type").equals(r.param("type"))) throw new Fail(501011, "二维码无效");
            if (state.classLogins.putIfAbsent(code, r.user.id) != null) throw new Fail(501012, "二维码已失效");
            JsonObject o = new JsonObject();
            o.add("room_id", c.get("room_id"));
            return o;
        });
        get("api/live/lesson/info", true, r -> {
            JsonObject l = liveLesson(r), o = new JsonObject(), teacher = new JsonObject();
            o.add("name", l.get("name"));
            o.add("roomNum", l.get("room_id"));
            o.addProperty("liveStatus", liveStatus(l));
            o.addProperty("signStatus", state.classSigns.contains(learner(r)) ? "1" : "0");
            o.addProperty("integral", String.valueOf(state.points.getOrDefault(r.user.id, 0)));
            o.add("classDatetime", l.get("class_datetime"));
            o.addProperty("nowTime", System.currentTimeMillis() / 1000);
            o.addProperty("flowerNum", String.valueOf(flowers.getOrDefault(str(l, "room_id"), 0)));
            o.addProperty("liveCountdown", Math.max(0, java.time.Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(l, "class_datetime"), MINUTE)).getSeconds()));
            teacher.addProperty("teachMode", 1);
            o.add("roomTeacherMajor", teacher);
            return o;
        });
        get("api/live/lesson/play", true, r -> {
            String key = learnerKey(r), room = str(liveLesson(r), "room_id");
            JsonObject o = new JsonObject(), ws = classWebsocket(r);
            String token = str(ws, "socketToken");
            o.add("videoPlayInfo", replayVideos(liveLesson(r)));
            o.add("websocket", ws);
            // the RTC room of a small class or a one-to-one lesson (the engine is the app's stand-in)
            JsonObject rtc = new JsonObject();
            rtc.addProperty("rtcAppId", 1);
            rtc.addProperty("rtcUserId", RTC_PREFIX + key.substring(key.indexOf('/') + 1));
            rtc.addProperty("rtcSig", token);
            rtc.addProperty("rtcRoomId", Integer.parseInt(room.replaceAll("\\D", "")));
            rtc.addProperty("rtcTeacherUserId", "teacher_" + room);
            rtc.addProperty("rtcUserPrefix", RTC_PREFIX);
            o.add("rtcInfo", rtc);
            return o;
        });
        // The new small class's room (teach_type 4): its status and class socket, the count-down still
        // running, the room's other students (the lesson's seed `students`) and the learner (the user's default child).
        get("api/live/new-small-class/room-info", true, r -> {
            JsonObject o = new JsonObject(), room = new JsonObject();
            room.addProperty("liveRoomStatus", liveStatus(liveLesson(r)));
            o.add("liveRoom", room);
            o.add("websocket", classWebsocket(r));
            return o;
        });
        get("api/live/new-small-class/room-status", true, r -> {
            JsonObject o = new JsonObject(), countDown = state.classOpen.getOrDefault(str(liveLesson(r), "room_id"), Map.of()).get("countDown");
            if (countDown != null) o.add("countDown", countDown);
            return o;
        });
        get("api/live/new-small-class/room-students", true, r -> {
            State.Child me = state.defaultChild(r.user);
            JsonArray out = new JsonArray();
            for (JsonElement id : liveLesson(r).getAsJsonArray("students")) {
                for (State.Child c : state.children) if (c.id.equals(id.getAsString()) && c != me) out.add(roomUser(c));
            }
            return out;
        });
        get("api/live/new-small-class/room-user", true, r -> {
            JsonObject o = new JsonObject();
            o.add("user", roomUser(state.defaultChild(r.user)));
            return o;
        });
        // What is going on in the room: the stream (none before the lesson begins), and the vote, answer card and red packet still open to this learner.
        get("api/live/room-status", true, r -> {
            JsonObject l = liveLesson(r), o = new JsonObject(), play = new JsonObject(), flv = new JsonObject(), line = new JsonObject();
            String key = learnerKey(r);
            o.addProperty("liveStatus", liveStatus(l));
            Map<String, JsonObject> open = state.classOpen.getOrDefault(str(l, "room_id"), Map.of());
            // the teacher on camera (1) unless the teacher's last live_video_info said otherwise
            play.addProperty("teacherMode", open.containsKey("videoInfo") ? open.get("videoInfo").get("teacherMode").getAsInt() : 1);
            play.addProperty("teachingStage", 1);
            play.addProperty("streamQuality", "高清");
            o.add("videoPlayInfo", play);
            flv.addProperty("playUrl", baseUrl() + "stub/live/" + str(l, "room_id") + ".flv");
            flv.addProperty("definition", "高清");
            JsonArray flvs = new JsonArray(), lines = new JsonArray();
            flvs.add(flv);
            line.add("flv", flvs);
            lines.add(line);
            if (liveStatus(l) != 0) o.add("pullInfo", lines);
            if (open.containsKey("vote")) o.add("vote", open.get("vote"));
            JsonObject answer = open.get("answer");
            if (answer != null && classEventOpen("answer/" + str(answer, "answerSheetId")) != null) o.add("answer", answer);
            JsonObject packet = open.get("redPacket");
            if (packet != null && classEventOpen("packet/" + str(packet, "redPacketId")) != null
                    && !state.redPacketsOpened.contains(str(packet, "redPacketId") + "/" + key)) o.add("redPacket", packet);
            if (open.containsKey("photoWall") && !state.classAnswers.getOrDefault("wall/" + str(open.get("photoWall"), "releaseId"), Map.of()).containsKey(key))
                o.add("photoOnWall", open.get("photoWall").get("releaseId"));
            roomStatusEvents(open, key, o);
            return o;
        });
        post("api/live/sign", true, r -> {
            if (!state.classSigns.add(learnerKey(r))) throw new Fail(501010, "已经签到过了");
            int points = liveLesson(r).get("sign_integral").getAsInt();
            credit(r, points);
            return new JsonPrimitive(points);
        });
        post("api/live/vote/submit", true, r -> {
            String id = r.param("vote_id");
            JsonObject vote = state.classOpen.getOrDefault(str(liveLesson(r), "room_id"), Map.of()).get("vote");
            if (vote == null || !id.equals(str(vote, "voteId"))) throw new Fail(501007, "投票已结束");
            boolean known = false;
            for (JsonElement c : vote.getAsJsonArray("content")) known |= str(c.getAsJsonObject(), "optionId").equals(r.param("option"));
            if (!known) throw new Fail(400, "选项不存在");
            if (state.classAnswers.computeIfAbsent("vote/" + id, k -> new HashMap<>()).putIfAbsent(learnerKey(r), r.param("option")) != null) throw new Fail(501008, "已经投过票了");
            classEarned.put("vote/" + id + "/" + learnerKey(r), vote.has("integral") ? vote.get("integral").getAsInt() : 1);
            return new JsonObject();
        });
        get("api/live/vote/statistic", true, r -> {
            String id = r.param("vote_id");
            JsonObject vote = state.classEvents.get("vote/" + id);
            if (vote == null) throw new Fail(400, "投票不存在");
            Map<String, String> given = state.classAnswers.getOrDefault("vote/" + id, Map.of());
            JsonObject o = new JsonObject();
            o.addProperty("voteId", id);
            o.addProperty("isStudentLook", true);
            o.addProperty("styleUuid", vote.has("styleUuid") ? str(vote, "styleUuid") : "column");
            JsonArray results = new JsonArray();
            for (JsonElement e : vote.getAsJsonArray("content")) {
                String option = str(e.getAsJsonObject(), "optionId");
                long n = given.values().stream().filter(option::equals).count();
                JsonObject x = new JsonObject();
                x.addProperty("optionNo", option);
                x.add("optionName", e.getAsJsonObject().get("optionName"));
                x.addProperty("selectNum", n);
                x.addProperty("selectRate", given.isEmpty() ? 0f : (float) n / given.size());
                x.addProperty("optionPercent", given.isEmpty() ? 0 : Math.round(100f * n / given.size()));
                x.addProperty("isMeSelect", option.equals(given.get(learnerKey(r))));
                results.add(x);
            }
            o.add("voteResult", results);
            return o;
        });
        post("api/live/answer-sheet/loaded", true, r -> new JsonObject());
        // An answer is checked against the card's options (is_answer "1"; a fill-in's every value in order),
        // counted once a learner, and a right one credited the card's integral.
        post("api/live/answer-sheet/submit", true, r -> {
            String key = "answer/" + r.param("answer_sheet_id");
            boolean live = !"0".equals(r.param("is_live"));
            JsonObject card = live ? state.classEvents.get(key) : null;
            // a replay's card: its event in the replays (type 2), answered at any time
            if (!live) for (Map.Entry<String, JsonElement> x : state.seed.getAsJsonObject("replays").entrySet()) {
                JsonElement c = x.getValue().getAsJsonObject().getAsJsonObject("events").get("2/" + r.param("answer_sheet_id"));
                if (c != null) card = c.getAsJsonObject();
            }
            if (card == null) throw new Fail(400, "答题卡不存在");
            if (live && classEventOpen(key) == null) throw new Fail(501009, "答题已结束");
            List<String> right = new ArrayList<>(), given = new ArrayList<>();
            for (JsonElement e : card.getAsJsonArray("optionList")) {
                JsonObject opt = e.getAsJsonObject();
                if (card.get("questionType").getAsInt() == 4 || "1".equals(str(opt, "is_answer"))) right.add(str(opt, "value"));
            }
            JsonParser.parseString(r.param("answer")).getAsJsonArray().forEach(e -> given.add(e.getAsString().trim()));
            if (card.get("questionType").getAsInt() != 4) {
                Collections.sort(right);
                Collections.sort(given);
            }
            boolean isRight = right.equals(given), answered = state.classAnswers.computeIfAbsent(key, k -> new HashMap<>()).containsKey(learnerKey(r));
            int points = isRight && !answered && card.has("integral") ? card.get("integral").getAsInt() : 0;
            if (!answered) {
                state.classAnswers.get(key).put(learnerKey(r), r.param("answer"));
                credit(r, points);
                classEarned.put("answer_sheet/" + r.param("answer_sheet_id") + "/" + learnerKey(r), points);
            }
            JsonObject o = new JsonObject();
            o.addProperty("isRight", isRight);
            o.addProperty("isAnswered", answered);
            o.addProperty("isFirstAnswer", !answered);
            o.addProperty("isAnswerAllRight", isRight);
            o.addProperty("integralNum", points);
            return o;
        });
        post("api/live/red-packet/open", true, r -> {
            String id = r.param("red_packet_id");
            JsonObject packet = state.classEvents.get("packet/" + id);
            if (packet == null) throw new Fail(400, "红包不存在");
            if (state.redPacketsOpened.contains(id + "/" + learnerKey(r))) throw new Fail(501011, "红包已经领过了");
            if (classEventOpen("packet/" + id) == null) throw new Fail(501012, "红包已结束");
            state.redPacketsOpened.add(id + "/" + learnerKey(r));
            int points = packet.get("integral").getAsInt();
            credit(r, points);
            JsonObject o = packet.deepCopy();
            o.addProperty("integralNum", points);
            return o;
        });
        get("api/live/chat", true, r -> {
            JsonArray out = new JsonArray();
            String key = learnerKey(r);
            for (JsonObject c : state.classChats.getOrDefault(str(liveLesson(r), "room_id"), List.of())) {
                if ("1".equals(r.param("only_teacher")) && c.get("userRole").getAsInt() != 2) continue;
                JsonObject o = c.deepCopy();
                o.addProperty("isMe", key.equals(str(o, "sender")));
                o.remove("sender");
                out.add(o);
            }
            return out;
        });
        post("api/live/chat", true, r -> {
            String content = r.param("content");
            if (content.isEmpty()) throw new Fail(400, "请输入内容");
            String room = str(liveLesson(r), "room_id"), key = learnerKey(r);
            if (state.classOpen.getOrDefault(room, Map.of()).containsKey("shutUp")) throw new Fail(501016, "老师已开启全员禁言");
            State.Child child = state.defaultChild(r.user);
            JsonObject m = new JsonObject();
            m.addProperty("messageId", state.newId());
            m.addProperty("message", content);
            m.addProperty("messageType", "1");
            m.addProperty("userRole", 1);
            m.addProperty("userId", r.user.id);
            m.addProperty("studentId", child == null ? "" : child.id);
            m.addProperty("studentName", child == null ? r.user.name : child.name);
            if (state.classOpen.getOrDefault(room, Map.of()).containsKey("debate")) m.addProperty("debaterType", debaterType(liveLesson(r), key));
            state.classChats.computeIfAbsent(room, k -> new ArrayList<>()).add(m);
            JsonObject pushed = m.deepCopy();
            classPush(room, "chat", pushed, key);
            m.addProperty("sender", key);
            JsonObject o = new JsonObject();
            o.addProperty("content", content);
            return o;
        });
        // The classroom's sound and animation effects (seed live_dramas, with the time each was last
        // changed): those changed after the client's last update, their files served here.
        get("api/live/dramas", true, r -> {
            JsonObject o = new JsonObject();
            long last = r.param("last_time").isEmpty() ? 0 : Long.parseLong(r.param("last_time"));
            o.addProperty("newTime", String.valueOf(System.currentTimeMillis() / 1000));
            JsonArray info = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("live_dramas")) {
                JsonObject d = e.getAsJsonObject(), x = new JsonObject();
                if (d.get("updated").getAsLong() <= last) continue;
                x.add("id", d.get("id"));
                x.addProperty("audioUrl", baseUrl() + str(d, "audio"));
                info.add(x);
            }
            o.add("info", info);
            return o;
        });
        post("api/live/patrol/device", true, r -> {
            learnerKey(r);
            return new JsonObject();
        });
        post("api/live/stream-quality", true, r -> new JsonObject());
        addClassEventRoutes();
        addSmallClassRoutes();
    }

    // The small class (V18): the room's teams (the seed lesson's, or the teacher's last new teams), its
    // students' tiles (online while their socket is, their points, who may draw, who is muted, focus
    // mode), flowers, sign-in, focus mode, the open exercise, hand-ups and the status the app polls.
    private final Map<String, long[]> smallClassStatus = new ConcurrentHashMap<>();
    private final Map<String, Boolean> focusModes = new ConcurrentHashMap<>();
    private final Map<String, Integer> flowers = new ConcurrentHashMap<>();
    private static final String RTC_PREFIX = "stu_";

    private static long teacherMessageId(JsonObject data) {
        return data.has("teacherMessageId") ? Long.parseLong(str(data, "teacherMessageId")) : 0;
    }

    private JsonObject smallClassGroup(Req r) {
        JsonObject lesson = liveLesson(r), o = new JsonObject();
        String room = str(lesson, "room_id"), me = state.defaultChild(r.user).id;
        Map<String, JsonObject> open = state.classOpen.getOrDefault(room, Map.of());
        JsonArray teams = open.containsKey("teams") ? open.get("teams").getAsJsonArray("teams") : lesson.getAsJsonArray("teams"), out = new JsonArray();
        List<String> muted = new ArrayList<>();
        if (open.containsKey("small_class_mute")) open.get("small_class_mute").getAsJsonObject("params").getAsJsonArray("studentUsersMute").forEach(e -> muted.add(e.getAsString()));
        JsonArray board = open.containsKey("small_class_board") ? open.get("small_class_board").getAsJsonObject("params").getAsJsonArray("studentUsersBoard") : new JsonArray();
        Map<String, Integer> score = new HashMap<>();
        int students = 0;
        for (JsonElement t : teams) {
            JsonObject team = t.getAsJsonObject().deepCopy();
            JsonArray users = new JsonArray();
            int sum = 0;
            for (JsonElement m : (JsonArray) team.remove("members")) {
                State.Child c = state.children.stream().filter(x -> x.id.equals(m.getAsString())).findFirst().orElseThrow();
                JsonObject u = new JsonObject(), speak = new JsonObject();
                String rtc = RTC_PREFIX + c.id;
                int points = state.points.getOrDefault(c.userId, 0);
                sum += points;
                u.addProperty("rtcUserId", rtc);
                u.addProperty("studentId", c.id);
                u.addProperty("studentName", c.name);
                u.addProperty("studentAvatar", c.avatar);
                u.addProperty("integralNum", String.valueOf(points));
                u.add("teamId", team.get("teamId"));
                u.addProperty("isFocusMode", focusModes.getOrDefault(room + "/" + rtc, false));
                u.addProperty("isOnline", classConns.values().stream().anyMatch(l -> l[0].equals(r.videoToken + "/" + c.id)));
                speak.addProperty("mute", muted.contains(rtc));
                for (JsonElement b : board) if (str(b.getAsJsonObject(), "id").equals(rtc)) speak.add("color", b.getAsJsonObject().get("color"));
                speak.addProperty("whiteboard", speak.has("color"));
                u.add("speakData", speak);
                users.add(u);
                if (c.id.equals(me)) o.add("myTeamId", team.get("teamId"));
            }
            score.put(str(team, "teamId"), sum);
            students += users.size();
            team.add("users", users);
            out.add(team);
        }
        o.add("teams", out);
        String mine = o.has("myTeamId") ? str(o, "myTeamId") : "";
        o.addProperty("myTeamRank", String.valueOf(1 + score.values().stream().filter(v -> v > score.getOrDefault(mine, 0)).count()));
        o.addProperty("studentNum", String.valueOf(students));
        return o;
    }

    private void addSmallClassRoutes() {
        routes.put("GET api/live/small-class/chat", routes.get("GET api/live/chat"));
        routes.put("POST api/live/small-class/chat", routes.get("POST api/live/chat"));
        get("api/live/small-class/group", true, r -> {
            JsonObject o = smallClassGroup(r);
            o.addProperty("isFirst", state.pkOpened.add(learnerKey(r) + "/group/" + smallClassStatus.getOrDefault(str(liveLesson(r), "room_id"), new long[2])[0]));
            return o;
        });
        // The ranking: the room's teams by their members' points, each with its members by points, and the whole class by points.
        get("api/live/small-class/ranking", true, r -> {
            JsonArray teams = new JsonArray(), students = new JsonArray();
            List<JsonObject> byTeam = new ArrayList<>(), all = new ArrayList<>();
            for (JsonElement t : smallClassGroup(r).getAsJsonArray("teams")) {
                JsonObject team = t.getAsJsonObject(), row = new JsonObject();
                List<JsonObject> members = new ArrayList<>();
                int sum = 0;
                for (JsonElement u : team.getAsJsonArray("users")) {
                    JsonObject m = new JsonObject();
                    m.add("teamId", team.get("teamId"));
                    m.add("teamName", team.get("teamName"));
                    m.add("studentName", u.getAsJsonObject().get("studentName"));
                    m.add("integralNum", u.getAsJsonObject().get("integralNum"));
                    sum += Integer.parseInt(str(m, "integralNum"));
                    members.add(m);
                    all.add(m);
                }
                members.sort((a, b) -> Integer.parseInt(str(b, "integralNum")) - Integer.parseInt(str(a, "integralNum")));
                row.add("teamId", team.get("teamId"));
                row.add("teamName", team.get("teamName"));
                row.add("teamImage", team.get("teamImage"));
                row.addProperty("integralNum", String.valueOf(sum));
                JsonArray ms = new JsonArray();
                members.forEach(ms::add);
                row.add("studentRanking", ms);
                byTeam.add(row);
            }
            byTeam.sort((a, b) -> Integer.parseInt(str(b, "integralNum")) - Integer.parseInt(str(a, "integralNum")));
            for (JsonObject row : byTeam) {
                row.addProperty("rankingOfTeam", 1 + byTeam.stream().filter(x -> Integer.parseInt(str(x, "integralNum")) > Integer.parseInt(str(row, "integralNum"))).count());
                teams.add(row);
            }
            all.sort((a, b) -> Integer.parseInt(str(b, "integralNum")) - Integer.parseInt(str(a, "integralNum")));
            all.forEach(students::add);
            JsonObject o = new JsonObject();
            o.add("teamRanking", teams);
            o.add("classRanking", students);
            return o;
        });
        get("api/live/small-class/status", true, r -> {
            JsonObject l = liveLesson(r), o = new JsonObject();
            long[] status = smallClassStatus.getOrDefault(str(l, "room_id"), new long[2]);
            o.addProperty("liveStatus", String.valueOf(state.classOpen.getOrDefault(str(l, "room_id"), Map.of()).containsKey("live") ? 1 : liveStatus(l)));
            o.addProperty("speakStatus", status[0]);
            o.addProperty("eventStatus", status[1]);
            return o;
        });
        // The room's flowers, counted, told to the room as a gift from the learner.
        post("api/live/small-class/flower", true, r -> {
            String room = str(liveLesson(r), "room_id");
            State.Child child = state.defaultChild(r.user);
            JsonObject gift = new JsonObject();
            gift.addProperty("messageId", state.newId());
            gift.addProperty("message", "送出了一朵小红花");
            gift.addProperty("userRole", 1);
            gift.addProperty("studentId", child.id);
            gift.addProperty("studentName", child.name);
            gift.addProperty("giftNum", String.valueOf(flowers.merge(room, 1, Integer::sum)));
            classPush(room, "gift", gift, learnerKey(r));
            return new JsonObject();
        });
        post("api/live/small-class/sign", true, r -> {
            if (!state.classSigns.add(learnerKey(r))) throw new Fail(501010, "已经签到过了");
            int points = liveLesson(r).get("sign_integral").getAsInt();
            credit(r, points);
            JsonObject o = new JsonObject();
            o.addProperty("integralNum", String.valueOf(points));
            return o;
        });
        // The learner's focus mode turned over, told to the room (the classmates' tiles).
        post("api/live/small-class/focus-mode", true, r -> {
            String room = str(liveLesson(r), "room_id"), rtc = RTC_PREFIX + state.defaultChild(r.user).id;
            JsonObject o = new JsonObject();
            o.addProperty("rtcUserId", rtc);
            o.addProperty("isFocusMode", !focusModes.getOrDefault(room + "/" + rtc, false));
            focusModes.put(room + "/" + rtc, o.get("isFocusMode").getAsBoolean());
            classPush(room, "focus_mode", o, "");
            return new JsonObject();
        });
        get("api/live/small-class/question", true, r -> {
            JsonObject q = state.classOpen.getOrDefault(str(liveLesson(r), "room_id"), Map.of()).get("question");
            if (q == null) throw new Fail(501021, "没有进行中的练习");
            JsonObject o = new JsonObject();
            o.add("type", q.get("type"));
            o.add("content", q);
            return o;
        });
        // A hand raised while the teacher's hand-up is open, queued as the big class's.
        post("api/live/small-class/hand-up", true, r -> {
            JsonObject open = state.classOpen.getOrDefault(str(liveLesson(r), "room_id"), Map.of()).get("handUp");
            if (open == null) throw new Fail(501017, "举手已结束");
            r.params.put("release_id", str(open, "releaseId"));
            JsonObject o = new JsonObject();
            o.addProperty("handUpNum", String.valueOf(((JsonObject) handUp(r, true)).get("handUpNumber").getAsInt()));
            return o;
        });
    }

    // The in-class events (V8 to V16): the photo wall, team PK and group debate, what the students'
    // answers earned (kind/id/learner: the PK's figures), hand-ups.
    private final Map<String, JsonArray> pkEvents = new ConcurrentHashMap<>();
    private final Map<String, String> pkRounds = new ConcurrentHashMap<>();
    private final Map<String, Integer> classEarned = new ConcurrentHashMap<>();
    private final List<JsonObject> classFeedback = new ArrayList<>();
    private final List<JsonObject> classMarks = new ArrayList<>();

    private JsonArray marksOf(String learner) {
        JsonArray out = new JsonArray();
        for (JsonObject m : classMarks) {
            if (!str(m, "learner").equals(learner)) continue;
            JsonObject o = m.deepCopy();
            o.remove("learner");
            out.add(o);
        }
        return out;
    }

    /** Sends {"action","data"} to one learner's sockets. */
    private void classPushTo(String learner, String action, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.add("data", data);
        classConns.forEach((conn, l) -> {
            if (l[0].equals(learner) && conn.isOpen()) conn.send(o.toString());
        });
    }

    /** The room status's H5 event (full screen or under the video), hand-up (with the learner's own state), group debate and mute-all still open. */
    private void roomStatusEvents(Map<String, JsonObject> open, String learner, JsonObject o) {
        JsonObject web = open.get("webEvent");
        if (web != null) {
            JsonObject h = new JsonObject(), content = web.deepCopy();
            content.addProperty("status", web.has("isFull") && web.get("isFull").getAsBoolean() ? "FullScreen" : "FullVideo");
            h.addProperty("eventId", str(web, "eventId"));
            h.add("content", content);
            o.add("homework", h);
        }
        JsonObject hand = open.get("handUp");
        if (hand != null) {
            Map<String, String> queue = state.classAnswers.getOrDefault("hand/" + str(hand, "releaseId"), Map.of());
            JsonObject h = hand.deepCopy();
            h.addProperty("handUpNumber", queue.size());
            h.addProperty("handUpStatus", queue.containsKey(learner) ? 1 : 0);
            o.add("handUp", h);
        }
        if (open.containsKey("debate")) {
            JsonObject d = new JsonObject();
            d.addProperty("status", 1);
            o.add("debater", d);
        }
        if (open.containsKey("shutUp")) {
            JsonObject m = new JsonObject();
            m.addProperty("shutUpType", 1);
            m.add("eventId", open.get("shutUp").get("eventId"));
            o.add("shutUp", m);
        }
    }

    private JsonElement handUp(Req r, boolean up) {
        String room = str(liveLesson(r), "room_id");
        JsonObject open = state.classOpen.getOrDefault(room, Map.of()).get("handUp");
        if (open == null || !str(open, "releaseId").equals(r.param("release_id"))) throw new Fail(501017, "举手已结束");
        Map<String, String> queue = state.classAnswers.computeIfAbsent("hand/" + r.param("release_id"), k -> new java.util.LinkedHashMap<>());
        if (up) queue.putIfAbsent(learnerKey(r), "");
        else queue.remove(learnerKey(r));
        JsonObject n = new JsonObject();
        n.addProperty("releaseId", r.param("release_id"));
        n.addProperty("handUpNumber", queue.size());
        classPush(room, "hand_up_number", n, "");
        return n;
    }

    /** The learner's side in the room's group debate: 1 in the first team, 2 in the second, else 0. */
    private static int debaterType(JsonObject lesson, String learner) {
        JsonArray teams = lesson.getAsJsonArray("teams");
        JsonPrimitive child = new JsonPrimitive(learner.substring(learner.indexOf('/') + 1));
        for (int i = 0; i < teams.size() && i < 2; i++) {
            if (teams.get(i).getAsJsonObject().getAsJsonArray("members").contains(child)) return i + 1;
        }
        return 0;
    }

    private void addClassEventRoutes() {
        // An H5 interactive event (V12) the learner has finished: kept once a learner.
        post("api/live/web-event/submit", true, r -> {
            if (r.param("event_type").isEmpty() || r.param("event_id").isEmpty()) throw new Fail(400, "事件不存在");
            state.classAnswers.computeIfAbsent("web/" + r.param("event_type") + "/" + r.param("event_id"), k -> new HashMap<>()).putIfAbsent(learnerKey(r), "");
            return new JsonObject();
        });
        // Notes and marks on the lesson (V16): the learner's own (a mark at a second of the video, its
        // note edited later; the seed's live_notes, a learner's each) and the teacher's from the seed
        // (teacher_marks); the history joins the notes.
        for (JsonElement n : state.seed.getAsJsonArray("live_notes")) classMarks.add(n.getAsJsonObject().deepCopy());
        get("api/live/marks", true, r -> marksOf(learnerKey(r)));
        get("api/live/marks/teacher", true, r -> liveLesson(r).getAsJsonArray("teacher_marks").deepCopy());
        get("api/live/marks/history", true, r -> {
            StringBuilder b = new StringBuilder();
            for (JsonElement m : marksOf(learnerKey(r))) if (!str(m.getAsJsonObject(), "content").isEmpty()) b.append(b.length() == 0 ? "" : "\n").append(str(m.getAsJsonObject(), "content"));
            JsonObject o = new JsonObject();
            o.addProperty("content", b.toString());
            return o;
        });
        post("api/live/mark", true, r -> {
            if (r.param("video_point").isEmpty()) throw new Fail(400, "标记位置不能为空");
            JsonObject m = new JsonObject(), o = new JsonObject();
            m.addProperty("id", state.newId());
            m.addProperty("content", "");
            m.addProperty("videoDuration", Long.parseLong(r.param("video_point")));
            m.addProperty("videoImgUrl", "");
            m.addProperty("learner", learnerKey(r));
            classMarks.add(m);
            o.add("id", m.get("id"));
            return o;
        });
        post("api/live/mark/edit", true, r -> {
            for (JsonObject m : classMarks) {
                if (str(m, "id").equals(r.param("mark_id")) && str(m, "learner").equals(learnerKey(r))) {
                    m.addProperty("content", r.param("content"));
                    return new JsonPrimitive(str(m, "id"));
                }
            }
            throw new Fail(400, "标记不存在");
        });
        // In-class help (V15): the seed's common questions and problem kinds; a report names a kind (the
        // last, 其他问题, with its words), a phone and pictures that are in the OSS store, and is kept.
        get("api/live/help/questions", true, r -> state.seed.getAsJsonArray("live_help").deepCopy());
        get("api/live/feedback/problems", true, r -> state.seed.getAsJsonArray("live_problems").deepCopy());
        post("api/live/feedback", true, r -> {
            JsonArray kinds = state.seed.getAsJsonArray("live_problems");
            String kind = r.param("problem_id");
            boolean known = false;
            for (JsonElement k : kinds) known |= kind.equals(str(k.getAsJsonObject(), "id"));
            if (!known) throw new Fail(400, "请选择问题类型");
            if (kind.equals(str(kinds.get(kinds.size() - 1).getAsJsonObject(), "id")) && r.param("content").isBlank()) throw new Fail(400, "请描述遇到的问题");
            JsonObject report = new JsonObject();
            for (String img : r.param("images").split(",")) {
                if (!img.isEmpty() && state.uploads.keySet().stream().noneMatch(img::endsWith)) throw new Fail(400, "图片不存在");
            }
            for (String k : new String[]{"problem_id", "content", "phone", "images"}) report.addProperty(k, r.param(k));
            report.addProperty("learner", learnerKey(r));
            classFeedback.add(report);
            return new JsonObject();
        });
        // Hands raised while the teacher's hand-up is open, queued in order; the room is told the count.
        post("api/live/hand-up", true, r -> handUp(r, true));
        post("api/live/hand-up/cancel", true, r -> handUp(r, false));
        // The learner's answer to the teacher's invitation onto the mic (invite_rtc), while it stands.
        post("api/live/invite/response", true, r -> {
            JsonObject invite = state.classEvents.get("invite/" + r.param("invite_id"));
            if (invite == null) throw new Fail(501020, "邀请已结束");
            return invite.deepCopy();
        });
        // A mic snatch: the first seatNum learners get a seat, the others are refused.
        post("api/live/rob-mic", true, r -> {
            JsonObject rob = state.classOpen.getOrDefault(str(liveLesson(r), "room_id"), Map.of()).get("robMic");
            if (rob == null || !str(rob, "releaseId").equals(r.param("release_id"))) throw new Fail(501018, "抢麦已结束");
            Map<String, String> seats = state.classAnswers.computeIfAbsent("rob/" + r.param("release_id"), k -> new java.util.LinkedHashMap<>());
            if (!seats.containsKey(learnerKey(r)) && seats.size() >= rob.get("seatNum").getAsInt()) throw new Fail(501019, "麦位已被抢完");
            seats.put(learnerKey(r), "");
            return new JsonObject();
        });
        // The room's group debate: a learner's side is the team's (the first team pro, 1; the second con, 2);
        // at its end the learner is credited 2 points a message said in the debate, at most 10, once.
        get("api/live/group-debate", true, r -> {
            JsonObject lesson = liveLesson(r), debate = state.classOpen.getOrDefault(str(lesson, "room_id"), Map.of()).get("debate");
            if (debate == null) throw new Fail(501015, "没有进行中的分组辩论");
            String key = learnerKey(r);
            JsonObject o = new JsonObject(), info = new JsonObject();
            info.add("debateReleaseId", debate.get("debateReleaseId"));
            o.add("debaterInfo", info);
            o.addProperty("isFirst", state.pkOpened.add(key + "/debate/" + str(debate, "debateReleaseId")));
            o.addProperty("debaterType", debaterType(lesson, key));
            o.add("wonderfulMessages", new JsonArray());
            return o;
        });
        post("api/live/group-debate/integral", true, r -> {
            String id = r.param("debate_release_id"), key = learnerKey(r), room = str(liveLesson(r), "room_id");
            JsonObject debate = state.classEvents.get("debate/" + id);
            if (debate == null) throw new Fail(400, "分组辩论不存在");
            if (classEarned.containsKey("debate/" + id + "/" + key)) return new JsonPrimitive(0);
            List<JsonObject> chats = state.classChats.getOrDefault(room, List.of());
            long said = chats.subList(Math.min(debate.get("chatFrom").getAsInt(), chats.size()), chats.size()).stream().filter(c -> key.equals(str(c, "sender"))).count();
            int points = (int) Math.min(10, 2 * said);
            classEarned.put("debate/" + id + "/" + key, points);
            credit(r, points);
            return new JsonPrimitive(points);
        });
        // A photo taken for the wall: the picture must be in the OSS store; one a learner while the wall
        // is open, credited the lesson's photo_integral, which the learner's socket is told (reward and assets).
        post("api/live/photo-wall/submit", true, r -> {
            JsonObject lesson = liveLesson(r), wall = state.classOpen.getOrDefault(str(lesson, "room_id"), Map.of()).get("photoWall");
            String key = learnerKey(r), image = r.param("image");
            if (wall == null || !str(wall, "releaseId").equals(r.param("release_id"))) throw new Fail(501013, "拍照上墙已结束");
            if (image.isEmpty() || state.uploads.keySet().stream().noneMatch(image::endsWith)) throw new Fail(400, "照片不存在");
            if (state.classAnswers.computeIfAbsent("wall/" + r.param("release_id"), k -> new HashMap<>()).putIfAbsent(key, image) != null) throw new Fail(501014, "已经上墙了");
            int points = lesson.get("photo_integral").getAsInt(), total = credit(r, points);
            JsonObject reward = new JsonObject(), assets = new JsonObject();
            reward.addProperty("uploadType", 1);
            reward.addProperty("integralNum", points);
            assets.addProperty("integralNum", String.valueOf(total));
            assets.addProperty("isPlayAudio", true);
            classPushTo(key, "reward_integral", reward);
            classPushTo(key, "assets", assets);
            return new JsonObject();
        });
    }

    // ---- Replays (a live lesson's recording): its videos, timeline of class events, the events' data, chat at a time, the watch finished;
    // and the password classes' replays.

    /** The replay of the lesson (seed replays), or null while it has none. */
    private JsonObject replayOf(JsonObject lesson) {
        return lesson.has("replay") ? state.seed.getAsJsonObject("replays").getAsJsonObject(str(lesson, "replay")) : null;
    }

    /** Each teaching stage's video of the lesson's replay, as the play data gives them (none for a lesson without one). */
    private JsonArray replayVideos(JsonObject lesson) {
        JsonArray out = new JsonArray();
        JsonObject replay = replayOf(lesson);
        if (replay == null) return out;
        for (JsonElement e : replay.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy(), mp4 = new JsonObject(), url = new JsonObject();
            JsonArray mp4s = new JsonArray();
            v.addProperty("videoId", str(lesson, "room_id") + "-" + str(v, "teachingStage"));
            if (!v.has("videoStatus")) v.addProperty("videoStatus", "1");
            mp4.addProperty("playUrl", baseUrl() + "stub/replay/" + str(v, "videoId") + ".mp4");
            mp4.addProperty("definition", "高清");
            mp4s.add(mp4);
            url.add("mp4", mp4s);
            v.add("playUrl", url);
            out.add(v);
        }
        return out;
    }

    /** A replay's video (stub/replay/ROOM-STAGE.mp4): the sample video's bytes, its length the stage's (X-Content-Duration, seconds). */
    private void replayFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/|\\.mp4$", "");
        JsonObject video = null;
        for (JsonElement e : state.seed.getAsJsonArray("live_lessons")) {
            JsonObject l = e.getAsJsonObject();
            for (JsonElement v : replayVideos(l)) if (str(v.getAsJsonObject(), "videoId").equals(name)) video = v.getAsJsonObject();
        }
        byte[] bytes;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/material.mp4")) {
            bytes = in.readAllBytes();
        }
        if (video != null) ex.getResponseHeaders().add("X-Content-Duration", str(video, "duration"));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(video == null ? 404 : 200, video == null || head ? -1 : bytes.length);
        if (video != null && !head) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private JsonObject replay(Req r) {
        JsonObject replay = replayOf(liveLesson(r));
        if (replay == null) throw new Fail(400, "回放生成中");
        return replay;
    }

    private void addReplayRoutes() {
        // The class events of a teaching stage (all stages when none is given), at their second of the video.
        get("api/live/replay/timeline", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : replay(r).getAsJsonArray("timeline")) {
                JsonObject t = e.getAsJsonObject();
                if (!r.param("teaching_stage").isEmpty() && !r.param("teaching_stage").equals(str(t, "stage"))) continue;
                JsonObject o = new JsonObject();
                o.add("eventType", t.get("eventType"));
                o.add("eventObjectId", t.get("eventObjectId"));
                o.add("videoDuration", t.get("at"));
                out.add(o);
            }
            return out;
        });
        // An event's data; a vote's result counted from its tally (the learner took no part in it).
        get("api/live/replay/event", true, r -> {
            JsonObject e = replay(r).getAsJsonObject("events").getAsJsonObject(r.param("event_type") + "/" + r.param("event_object_id"));
            if (e == null) throw new Fail(400, "事件不存在");
            JsonObject o = e.deepCopy(), tally = (JsonObject) o.remove("tally");
            if (tally == null) return o;
            int all = tally.entrySet().stream().mapToInt(x -> x.getValue().getAsInt()).sum();
            JsonArray results = new JsonArray();
            for (JsonElement c : o.getAsJsonArray("content")) {
                String option = str(c.getAsJsonObject(), "optionId");
                int n = tally.has(option) ? tally.get(option).getAsInt() : 0;
                JsonObject x = new JsonObject();
                x.addProperty("optionNo", option);
                x.add("optionName", c.getAsJsonObject().get("optionName"));
                x.addProperty("selectNum", n);
                x.addProperty("selectRate", all == 0 ? 0f : (float) n / all);
                x.addProperty("optionPercent", all == 0 ? 0 : Math.round(100f * n / all));
                x.addProperty("isMeSelect", false);
                results.add(x);
            }
            o.add("voteResult", results);
            return o;
        });
        // The chat of the minute from the given second, each message at its second (millisecond, as the app names it).
        get("api/live/replay/chat", true, r -> {
            int from = Integer.parseInt(r.param("second"));
            JsonArray out = new JsonArray();
            JsonArray chats = replay(r).getAsJsonArray("chats");
            for (int i = 0; i < chats.size(); i++) {
                JsonObject c = chats.get(i).getAsJsonObject();
                int at = c.get("at").getAsInt();
                if (at < from || at >= from + 60) continue;
                JsonObject o = new JsonObject();
                o.addProperty("messageId", str(liveLesson(r), "room_id") + "-chat-" + i);
                o.add("message", c.get("message"));
                o.addProperty("messageType", "1");
                o.add("userRole", c.get("userRole"));
                o.add("studentName", c.get("name"));
                o.addProperty("millisecond", at);
                out.add(o);
            }
            return out;
        });
        post("api/live/replay/finish", true, r -> {
            replay(r);
            state.replaysWatched.add(learnerKey(r));
            return new JsonObject();
        });
        post("api/live/setting/interaction", true, r -> new JsonObject());
        // A recorded course's lessons that have a room (the child's enrolment of the course).
        get("api/live/record/lessons", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : enrolled(state.defaultChild(r.user), null, null)) {
                if (!r.param("course_id").equals(str(e, "course_id"))) continue;
                for (JsonObject l : lessonsOf(e)) {
                    if (!l.has("room_id")) continue;
                    JsonObject o = new JsonObject();
                    o.add("roomId", l.get("room_id"));
                    o.add("name", l.get("title"));
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        // The password classes the user joined whose lesson has a replay, newest first, a page of ten.
        get("api/live/invitation/replays", true, r -> {
            int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
            List<JsonObject> all = new ArrayList<>();
            for (String code : state.passwordJoins(r.user.id)) {
                JsonObject room = state.seed.getAsJsonObject("classrooms").getAsJsonObject(code);
                for (JsonElement e : state.seed.getAsJsonArray("live_lessons")) {
                    JsonObject l = e.getAsJsonObject();
                    if (!str(l, "room_id").equals(str(room, "roomId")) || replayOf(l) == null) continue;
                    JsonObject o = room.deepCopy();
                    o.addProperty("keyWord", code);
                    o.add("videoToken", l.get("video_token"));
                    o.add("teachType", l.get("teach_type"));
                    all.add(o);
                }
            }
            all.sort((a, b) -> Long.compare(b.get("courseTime").getAsLong(), a.get("courseTime").getAsLong()));
            JsonArray list = new JsonArray();
            all.stream().skip((page - 1) * 10L).limit(10).forEach(list::add);
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("has_more", page * 10 < all.size());
            return o;
        });
    }
}
