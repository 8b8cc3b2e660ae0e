// Stand-in for the app's backend, which can't be had here: the in-memory state of the stub server, seeded from seed.json.
package com.ixtatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class State {
    static final class User {
        String id, phone, password, name, avatar, nameAuthStatus, deviceId;
        boolean isNew;
        /** the account's code was checked: one change of phone or password may follow */
        boolean verified;
        final List<String> clientLogs = new ArrayList<>();
    }

    static final class Child {
        String id, userId, name = "", gender = "", birthday = "", avatar = "", gradeId = "", cityId = "", cityName = "", school = "", preference = "";
        String provinceId = "", targetSchool = "";
        boolean isDefault;
    }

    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<Child> children = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    /** "videoToken/childId" of the learners who have fetched a lesson's team PK (the first fetch opens it). */
    final Set<String> pkOpened = new HashSet<>();
    /** "videoToken/childId" of the learners in a private chat with the patrol teacher. */
    final Set<String> privateChats = new HashSet<>();
    /** Each user's cart rows: shop_sn, course_id, campus_id, type_code, checked. */
    final Map<String, List<JsonObject>> carts = new HashMap<>();
    /** Orders: the seed's (created age seconds ago) and those created: order_id, order_sn, user_id, course_sn_list, total_price, discount, pay_price,
     *  status "0" unpaid, "1" paid, "2" cancelled, "3" refunded; paid ones with paid_at, payment_way, express {no, name}. */
    final List<JsonObject> orders = new ArrayList<>();
    /** Customer service: each session's user (by uuid), the open ones, every message of every session, the ratings of ended ones. */
    final Map<String, String> serviceSessions = new java.util.concurrent.ConcurrentHashMap<>();
    final Set<String> serviceOpen = java.util.concurrent.ConcurrentHashMap.newKeySet();
    final List<JsonObject> serviceMessages = new ArrayList<>();
    final List<JsonObject> serviceComments = new ArrayList<>();
    /** Refund applications: id, order_id, user_id, shop_sn, price, reason, status "2" applied, "3" refunding, "4" refunded, "5" refused, "6" revoked, created_at. */
    final List<JsonObject> refunds = new ArrayList<>();
    /** Codes sent to each phone for a change of number (at most 5). */
    final Map<String, Integer> changeCodes = new HashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    /** What was uploaded to OSS, by path. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Homework answers ("childId/lessonWorkId"): lesson_work_id, student_lesson_id, content, images, voice_url, voice_time, video_url, submitted_at. */
    final Map<String, JsonObject> workAnswers = new HashMap<>();
    /** The learning centre: each child's enrolled courses (copies of the seed's enrollments), with their hidden, top and task states. */
    final List<JsonObject> enrollments = new ArrayList<>();
    /** Lesson ratings: student_lesson_id, child_id, anonymous, appraise_text, appraise (each column's name, giveStar, choice names), created_at. */
    final List<JsonObject> ratings = new ArrayList<>();
    /** Classroom marks (copies of the seed's classroom_marks), less those their students deleted. */
    final List<JsonObject> classroomMarks = new ArrayList<>();
    /** Each user's points (the seed's user_points), credited by sign-ins, right answers and red packets in class. */
    final Map<String, Integer> points = new HashMap<>();
    /** Live classes: each learner's class-socket token (token: learner "videoToken/childId", room), the learners signed in,
     *  each room's open events (kind: data), every released event (kind/id: data) with its closing time, votes and
     *  answers given (kind/id: learner: answer), red packets opened ("id/learner"), each room's chat, the learners the
     *  teacher removed (learner: reason). */
    final Map<String, String[]> classTokens = new HashMap<>();
    final Map<String, String> classRemoved = new HashMap<>();
    final Set<String> classSigns = new HashSet<>();
    final Map<String, Map<String, JsonObject>> classOpen = new HashMap<>();
    final Map<String, JsonObject> classEvents = new HashMap<>();
    final Map<String, Long> classClosesAt = new HashMap<>();
    final Map<String, Map<String, String>> classAnswers = new HashMap<>();
    final Set<String> redPacketsOpened = new HashSet<>();
    final Map<String, List<JsonObject>> classChats = new HashMap<>();
    /** Replays: the learners who watched one to its end; each user's password classes (codes; the seed's password_joins, and joins). */
    final Set<String> replaysWatched = new HashSet<>();
    private final Map<String, Set<String>> passwordJoins = new HashMap<>();
    /** Class-login codes scanned (the seed's scanner_codes): code: the user who confirmed it. */
    final Map<String, String> classLogins = new HashMap<>();

    Set<String> passwordJoins(String userId) {
        return passwordJoins.computeIfAbsent(userId, k -> {
            Set<String> codes = new LinkedHashSet<>();
            if (seed.getAsJsonObject("password_joins").has(k)) seed.getAsJsonObject("password_joins").getAsJsonArray(k).forEach(c -> codes.add(c.getAsString()));
            return codes;
        });
    }
    private int nextId = 1;

    State(JsonObject seed) {
        this.seed = seed;
        seed.getAsJsonObject("user_points").entrySet().forEach(e -> points.put(e.getKey(), e.getValue().getAsInt()));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("user_id").getAsString();
            u.phone = o.get("phone").getAsString();
            u.password = o.get("password").getAsString();
            u.name = o.get("name").getAsString();
            u.avatar = o.get("avatar").getAsString();
            u.nameAuthStatus = o.get("name_auth_status").getAsString();
            users.put(u.id, u);
            tokens.put(o.get("token").getAsString(), u.id);
            bumpId(u.id);
        }
        for (JsonElement e : seed.getAsJsonArray("children")) {
            JsonObject o = e.getAsJsonObject();
            Child c = new Child();
            c.id = o.get("id").getAsString();
            c.userId = o.get("user_id").getAsString();
            c.name = o.get("name").getAsString();
            c.gender = o.get("gender").getAsString();
            c.birthday = o.get("birthday").getAsString();
            c.avatar = o.get("avatar").getAsString();
            c.gradeId = o.get("grade_id").getAsString();
            c.cityId = o.get("city_id").getAsString();
            c.cityName = o.get("city_name").getAsString();
            c.school = o.get("school").getAsString();
            if (o.has("preference")) c.preference = o.get("preference").getAsString();
            c.isDefault = "1".equals(o.get("is_default").getAsString());
            children.add(c);
            bumpId(c.id);
        }
        if (seed.has("enrollments")) for (JsonElement e : seed.getAsJsonArray("enrollments")) enrollments.add(e.getAsJsonObject().deepCopy());
        if (seed.has("classroom_marks")) for (JsonElement e : seed.getAsJsonArray("classroom_marks")) classroomMarks.add(e.getAsJsonObject().deepCopy());
        long now = System.currentTimeMillis() / 1000;
        for (String k : new String[] {"orders", "refunds"}) {
            if (!seed.has(k)) continue;
            for (JsonElement e : seed.getAsJsonArray(k)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("created_at", now - o.get("age").getAsLong());
                if (o.has("paid_age")) o.addProperty("paid_at", java.time.LocalDateTime.ofEpochSecond(now - o.get("paid_age").getAsLong(), 0, java.time.ZoneOffset.ofHours(8)).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                ("orders".equals(k) ? orders : refunds).add(o);
            }
        }
    }

    static State load() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private void bumpId(String id) {
        nextId = Math.max(nextId, Integer.parseInt(id) + 1);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    List<Child> childrenOf(User u) {
        List<Child> out = new ArrayList<>();
        for (Child c : children) if (c.userId.equals(u.id)) out.add(c);
        return out;
    }

    Child defaultChild(User u) {
        for (Child c : childrenOf(u)) if (c.isDefault) return c;
        return null;
    }

    void makeDefault(Child child) {
        for (Child c : children) if (c.userId.equals(child.userId)) c.isDefault = c == child;
    }

    /** The object in seed array {@code array} whose {@code key} equals {@code value}, or null. */
    JsonObject find(String array, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Copies of the objects in seed array {@code array} that belong to the child, without the child_id field. */
    JsonArray ofChild(String array, Child c) {
        JsonArray out = new JsonArray();
        if (c == null) return out;
        for (JsonElement e : seed.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.remove("child_id").getAsString().equals(c.id)) out.add(o);
        }
        return out;
    }

    JsonObject childJson(Child c) {
        JsonObject grade = find("grades", "id", c.gradeId);
        boolean complete = !c.name.isEmpty() && !c.gender.isEmpty() && !c.birthday.isEmpty()
                && !c.gradeId.isEmpty() && !c.cityId.isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("user_id", c.userId);
        o.addProperty("real_name", c.name);
        o.addProperty("gender", c.gender);
        o.addProperty("birthday", c.birthday);
        o.addProperty("avatar", c.avatar);
        o.addProperty("grade_id", c.gradeId);
        o.addProperty("grade_name", grade == null ? "" : grade.get("name").getAsString());
        o.addProperty("city_id", c.cityId);
        o.addProperty("city_name", c.cityName);
        o.addProperty("school", c.school);
        o.addProperty("target_school", c.targetSchool);
        o.addProperty("province_id", c.provinceId);
        o.addProperty("preference", c.preference);
        o.addProperty("is_default", c.isDefault ? "1" : "0");
        o.addProperty("is_complete", complete ? "1" : "0");
        o.addProperty("card_no", "88000000" + c.id);
        o.addProperty("isCanChangeGrade", true);
        return o;
    }

    JsonObject userJson(User u, String token) {
        Child def = defaultChild(u);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("mobile", u.phone);
        o.addProperty("name", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("access_token", token);
        o.addProperty("have_password", u.password.isEmpty() ? "0" : "1");
        o.addProperty("is_new", u.isNew ? "1" : "0");
        o.addProperty("user_key", "u" + u.id);
        o.add("default_baby", def == null ? null : childJson(def));
        return o;
    }
}
