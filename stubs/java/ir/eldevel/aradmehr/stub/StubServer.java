// The server stand-in: a small working replacement for the app's REST server, for runs and tests.
// Answers the calls of connection/API.java at /api/<name> on 127.0.0.1 from in-memory data loaded
// from stubs/seed.json (or system property "stub.seed"); serves text documents at /docs/tankhah|order/<id>.
package ir.eldevel.aradmehr.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String NOT_FOUND = "مورد درخواستی یافت نشد", BAD = "اطلاعات ارسالی ناقص است", SAVED = "ثبت شد";

    private final HttpServer server;
    private final JsonObject db;

    private StubServer(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
    }

    public static StubServer start(int port) {
        try {
            String seed = System.getProperty("stub.seed", "stubs/seed.json");
            JsonObject db = GSON.fromJson(new String(Files.readAllBytes(Paths.get(seed)), UTF_8), JsonObject.class);
            StubServer s = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), db);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("stand-in running at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json", out;
        try {
            synchronized (this) {
                String path = ex.getRequestURI().getPath();
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
                JsonElement json = null;
                if (body.startsWith("{") || body.startsWith("[")) {
                    json = GSON.fromJson(body, JsonElement.class);
                    if (json.isJsonObject()) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                        if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
                } else form(body, p);
                JsonObject r = path.startsWith("/api/") ? api(path.substring(5), p, json) : null;
                out = r != null ? GSON.toJson(r) : path.startsWith("/docs/") ? doc(path.substring(6).split("/")) : null;
                if (r == null) type = "text/plain";
                if (out == null) {
                    code = 404;
                    out = "not found";
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(e);
        }
        byte[] b = out.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /* data helpers */

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        return o;
    }

    private List<JsonObject> all(String coll, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(coll)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String coll, String key, String val) {
        List<JsonObject> l = all(coll, o -> s(o, key).equals(val == null ? "" : val));
        return l.isEmpty() ? null : l.get(0);
    }

    private String next(String coll, String key, long min) {
        long m = min - 1;
        for (JsonObject o : all(coll, o -> true)) m = Math.max(m, Long.parseLong(s(o, key)));
        return String.valueOf(m + 1);
    }

    private JsonObject add(String coll, JsonObject o) {
        db.getAsJsonArray(coll).add(o);
        return o;
    }

    private static JsonObject reply(String status, String message, Object... kv) {
        return put(put(new JsonObject(), "status", status, "message", message), kv);
    }

    private static JsonObject ok(String message, Object... kv) {
        return reply("success", message, kv);
    }

    private static JsonObject fail(String message) {
        return reply("failed", message);
    }

    private static JsonObject list(String key, List<JsonObject> l) {
        l.sort((a, b) -> Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id"))));
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        JsonObject r = ok("");
        r.add(key, a);
        return r;
    }

    private static String or(String v, String dflt) {
        return v == null || v.isEmpty() ? dflt : v;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private void notify(String userId, String title, String content) {
        add("notifications", put(new JsonObject(), "id", next("notifications", "id", 1), "user_id", userId,
                "title", title, "content", content, "created_at", today()));
    }

    private JsonObject procurement(String id) {
        JsonObject u = find("users", "id", id);
        return u != null && s(u, "role").equals("4") ? u : null;
    }

    private JsonArray items(String orderCode, String key, String selected) {
        JsonArray a = new JsonArray();
        for (JsonObject i : all("items", o -> s(o, key).equals(orderCode)))
            a.add(selected == null ? i : put(i.deepCopy(), "selected", selected));
        return a;
    }

    private JsonObject newOrder(JsonObject req, String color, String status, String senderStatus, String sendto) {
        return add("orders", put(new JsonObject(), "id", Long.parseLong(next("orders", "id", 1)), "code", next("orders", "code", 1001),
                "user_id", s(req, "id"), "name", s(req, "fullname"), "status", status, "color", color, "created_at", today(),
                "sender_status", senderStatus, "sendto", sendto));
    }

    private int count(String coll, Predicate<JsonObject> f) {
        return all(coll, f).size();
    }

    /* the API */

    private JsonObject api(String name, Map<String, String> p, JsonElement json) {
        String uid = p.getOrDefault("user_id", ""), id = p.getOrDefault("id", "");
        JsonObject u = find("users", "id", uid);
        boolean accept = name.startsWith("accept");
        switch (name) {
            case "login": {
                String phone = p.getOrDefault("phone", "");
                JsonObject l = find("users", "phone", phone);
                if (phone.isEmpty()) return fail("شماره موبایل خود را وارد کنید");
                if (l == null) return fail("کاربری با این شماره موبایل یافت نشد");
                if (!s(l, "password").equals(p.get("password"))) return fail("رمز عبور اشتباه است");
                if (!s(l, "role").equals(p.get("type"))) return fail("نوع کاربری انتخاب شده با حساب شما مطابقت ندارد");
                return reply("Success", "ورود موفق", "user_id", s(l, "id"), "fullname", s(l, "fullname"), "phone", s(l, "phone"),
                        "role", s(l, "role"), "userstatus", s(l, "active"));
            }
            case "userinfo": {
                if (u == null) return fail(NOT_FOUND);
                String role = s(u, "role");
                int tankhah = role.equals("1") ? count("tankhah", t -> s(t, "status").equals("1") && s(t, "admin_status").equals("0"))
                        : role.equals("2") ? count("tankhah", t -> s(t, "status").equals("0")) : 0;
                int product = role.equals("1") ? count("orders", o -> s(o, "color").equals("0")) : 0;
                JsonObject r = ok("", "today", today(), "tankhah", "" + tankhah, "product", "" + product, "active", s(u, "active"));
                r.add("user", put(new JsonObject(), "fullname", s(u, "fullname"), "phone", s(u, "phone")));
                return r;
            }
            case "sendregid":
                if (u == null || p.getOrDefault("regid", "").isEmpty()) return fail(NOT_FOUND);
                put(u, "regid", p.get("regid"));
                return ok(SAVED);
            case "getnotification":
                return u == null ? fail(NOT_FOUND) : list("notif", all("notifications", n -> s(n, "user_id").equals(uid)));
            /* petty cash */
            case "tankhah": {
                String price = p.getOrDefault("price", "");
                if (u == null || !price.matches("\\d{1,9}") || p.getOrDefault("priceh", "").isEmpty()) return fail(BAD);
                JsonObject t = add("tankhah", put(new JsonObject(), "id", next("tankhah", "id", 1), "code", next("tankhah", "code", 2001),
                        "user_id", uid, "name", s(u, "fullname"), "price", price, "priceh", p.get("priceh"), "rasmi", or(p.get("rasmi"), "false"),
                        "bedehkar", "false", "bestankar", "false", "status", "0", "admin_status", "0", "mande", "0", "dalil", "", "created_at", today()));
                return ok("درخواست تنخواه شماره " + s(t, "code") + " ثبت شد");
            }
            case "historytankhah":
                return u == null ? fail(NOT_FOUND) : list("details", all("tankhah", t -> s(t, "user_id").equals(uid)));
            case "historytankhahall":
                return list("details", all("tankhah", t -> true));
            case "historytankhahadmin":
                return list("details", all("tankhah", t -> s(t, "status").equals("1")));
            case "accepthesabdartankhah":
            case "cancelhesabdartankhah": {
                JsonObject t = find("tankhah", "id", id);
                String mande = p.getOrDefault("mande", ""), dalil = p.getOrDefault("dalil", "");
                if (t == null) return fail(NOT_FOUND);
                if (!mande.matches("\\d{1,9}") || (!accept && dalil.isEmpty())) return fail(BAD);
                put(t, "status", accept ? "1" : "2", "mande", mande, "bedehkar", or(p.get("bedehkar"), "false"),
                        "bestankar", or(p.get("bestankar"), "false"), "dalil", accept ? s(t, "dalil") : dalil);
                notify(s(t, "user_id"), accept ? "تایید تنخواه توسط حسابداری" : "رد تنخواه توسط حسابداری", "درخواست تنخواه شماره "
                        + s(t, "code") + " توسط حسابداری " + (accept ? "تایید شد، مانده: " + mande + " ریال" : "رد شد، دلیل: " + dalil));
                return ok(SAVED);
            }
            case "acceptadmintankhah":
            case "canceladmintankhah": {
                JsonObject t = find("tankhah", "id", id);
                if (t == null || !s(t, "status").equals("1")) return fail(NOT_FOUND);
                put(t, "admin_status", accept ? "1" : "2");
                notify(s(t, "user_id"), accept ? "تایید تنخواه توسط مدیر عامل" : "رد تنخواه توسط مدیر عامل",
                        "درخواست تنخواه شماره " + s(t, "code") + " توسط مدیر عامل " + (accept ? "تایید شد" : "رد شد"));
                return ok(SAVED);
            }
            case "pdfmakertankhah":
                return doc(new String[]{"tankhah", id}) == null ? fail("سند این تنخواه هنوز آماده نیست") : ok(url() + "docs/tankhah/" + id);
            /* orders */
            case "sendrequest": {
                if (u == null || json == null || !json.isJsonArray() || json.getAsJsonArray().size() == 0) return fail(BAD);
                for (JsonElement e : json.getAsJsonArray())
                    if (s(e.getAsJsonObject(), "detail").isEmpty() || s(e.getAsJsonObject(), "qty").isEmpty()) return fail(BAD);
                JsonObject o = newOrder(u, "0", "در انتظار بررسی", "-1", "");
                for (JsonElement e : json.getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject();
                    add("items", put(new JsonObject(), "id", next("items", "id", 1), "code", s(o, "code"), "qty", s(in, "qty"),
                            "detail", s(in, "detail"), "mahal", s(in, "mahal"), "other", s(in, "other"), "selected", "0",
                            "ejbar", or(s(in, "ejbar"), "false"), "hamahang", or(s(in, "hamahang"), "false"), "from", ""));
                }
                return ok("سفارش شماره " + s(o, "code") + " ثبت شد");
            }
            case "gethistory":
                return u == null ? fail(NOT_FOUND) : list("orderhistoryList", all("orders", o -> s(o, "user_id").equals(uid)));
            case "gethistoryall":
                return list("orderhistoryList", all("orders", o -> true));
            case "gettadarokat":
                return u == null ? fail(NOT_FOUND) : list("orderhistoryList", all("orders", o -> s(o, "sendto").equals(uid)));
            case "getdetail": {
                String code = p.getOrDefault("code", "");
                if (find("orders", "code", code) == null) return fail(NOT_FOUND);
                JsonObject r = ok("");
                r.add("details", items(code, "code", null));
                r.add("seperated", items(code, "from", "1"));
                return r;
            }
            case "edititem": {
                JsonObject i = find("items", "id", id);
                if (i == null) return fail(NOT_FOUND);
                if (p.getOrDefault("detail", "").isEmpty() || p.getOrDefault("qty", "").isEmpty()) return fail(BAD);
                for (String k : new String[]{"qty", "detail", "mahal", "other", "ejbar", "hamahang"})
                    if (p.containsKey(k)) put(i, k, p.get(k));
                return ok(SAVED);
            }
            case "deleteitem": {
                JsonObject i = find("items", "id", id);
                return i != null && db.getAsJsonArray("items").remove(i) ? ok(SAVED) : fail(NOT_FOUND);
            }
            case "getperson": {
                JsonArray a = new JsonArray();
                for (JsonObject x : all("users", x -> s(x, "role").equals("4")))
                    a.add(put(new JsonObject(), "user_id", s(x, "id"), "user_fullname", s(x, "fullname")));
                JsonObject r = ok("");
                r.add("list", a);
                return r;
            }
            case "acceptadminproduct":
            case "canceladminproduct": {
                JsonObject o = find("orders", "id", id), to = procurement(p.get("sendto"));
                if (o == null || !s(o, "color").equals("0")) return fail(NOT_FOUND);
                if (accept && to == null) return fail("نیروی تدارکات را انتخاب کنید");
                String c = "سفارش شماره " + s(o, "code");
                if (accept) {
                    put(o, "color", "1", "status", "تایید شده", "sendto", s(to, "id"), "sender_status", "0");
                    notify(s(o, "user_id"), "تایید سفارش", c + " توسط مدیر عامل تایید و به " + s(to, "fullname") + " سپرده شد");
                    notify(s(to, "id"), "سفارش جدید", c + " از " + s(o, "name") + " به شما سپرده شد");
                } else {
                    put(o, "color", "2", "status", "لغو ");
                    notify(s(o, "user_id"), "لغو سفارش", c + " توسط مدیر عامل لغو شد");
                }
                return ok(SAVED);
            }
            case "submitEdit": {
                JsonObject o = find("orders", "code", p.get("code")), to = procurement(p.get("sendto"));
                JsonElement l = json != null && json.isJsonObject() ? json.getAsJsonObject().get("list") : null;
                if (o == null || to == null || l == null || !l.isJsonArray() || l.getAsJsonArray().size() == 0) return fail(NOT_FOUND);
                List<JsonObject> moved = new ArrayList<>();
                for (JsonElement e : l.getAsJsonArray()) {
                    JsonObject i = find("items", "id", s(e.getAsJsonObject(), "code"));
                    if (i == null || !s(i, "code").equals(s(o, "code"))) return fail(NOT_FOUND);
                    if (!moved.contains(i)) moved.add(i);
                }
                JsonObject n = newOrder(find("users", "id", s(o, "user_id")), "1", "تایید شده", "0", s(to, "id"));
                for (JsonObject i : moved) put(i, "code", s(n, "code"), "from", s(o, "code"));
                notify(s(to, "id"), "سفارش جدید", moved.size() + " قلم از سفارش شماره " + s(o, "code")
                        + " به صورت سفارش مجزا شماره " + s(n, "code") + " به شما سپرده شد");
                return ok("سفارش شماره " + s(n, "code") + " ثبت شد");
            }
            case "setcomplete": {
                JsonObject o = find("orders", "id", id);
                if (o == null || !s(o, "sender_status").equals("0")) return fail(NOT_FOUND);
                put(o, "sender_status", "1", "status", "تکمیل شده");
                notify(s(o, "user_id"), "تکمیل سفارش", "سفارش شماره " + s(o, "code") + " توسط تدارکات تکمیل شد");
                return ok(SAVED);
            }
            case "pdfmakerorder":
                return find("orders", "id", id) == null ? fail(NOT_FOUND) : ok(url() + "docs/order/" + id);
            default:
                return null;
        }
    }

    /* documents */

    private static String verdict(String v) {
        return v.equals("1") ? "تایید شده" : v.equals("2") ? "رد شده" : "در انتظار بررسی";
    }

    private String doc(String[] a) {
        JsonObject t = a.length == 2 && a[0].equals("tankhah") ? find("tankhah", "id", a[1]) : null;
        JsonObject o = a.length == 2 && a[0].equals("order") ? find("orders", "id", a[1]) : null;
        if (t != null && s(t, "admin_status").equals("1"))
            return String.join("\n", "سند تنخواه شماره " + s(t, "code"), "درخواست کننده: " + s(t, "name"), "تاریخ: " + s(t, "created_at"),
                    "مبلغ: " + s(t, "price") + " ریال (" + s(t, "priceh") + ")، " + (s(t, "rasmi").equals("true") ? "رسمی" : "غیر رسمی"),
                    "حسابداری: " + verdict(s(t, "status")) + "، مانده: " + s(t, "mande") + " ریال"
                            + (s(t, "bedehkar").equals("true") ? " (بدهکار)" : s(t, "bestankar").equals("true") ? " (بستانکار)" : ""),
                    "مدیر عامل: " + verdict(s(t, "admin_status")), "");
        if (o == null) return null;
        JsonObject to = find("users", "id", s(o, "sendto"));
        StringBuilder b = new StringBuilder(String.join("\n", "سفارش شماره " + s(o, "code"), "درخواست کننده: " + s(o, "name"),
                "تاریخ: " + s(o, "created_at"), "وضعیت: " + s(o, "status"), "تدارکات: " + (to == null ? "-" : s(to, "fullname"))));
        for (JsonElement e : items(s(o, "code"), "code", null)) {
            JsonObject i = e.getAsJsonObject();
            b.append("\n- ").append(s(i, "detail")).append("، تعداد ").append(s(i, "qty")).append("، محل مصرف: ").append(s(i, "mahal"))
                    .append(s(i, "other").isEmpty() ? "" : "، " + s(i, "other"));
        }
        return b.append("\n").toString();
    }
}
