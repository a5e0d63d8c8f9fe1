/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: everything the stand-in knows — a generic content store (one
 * list of JSON objects per content type, filled from the seed and from what the app posts), users
 * and their sessions (uid + auth), the SMS/e-mail codes it issued, toggles (favourite, follow,
 * like, subscribe, block), orders and purchases (unpaid unless test code marks them paid),
 * uploads, and a log of every request. Tests read it through BackendServer.state().
 */
package com.elnovia.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class State {

    /** Thrown by handlers when a call needs a session and the request carries none. */
    public static final class NeedLogin extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public NeedLogin() {
            super("please log in");
        }
    }

    /** Base of the URLs the stand-in hands out for files it serves (uploads, generated images). */
    public String base = "http://res.elnovia.example";

    private final Map<String, List<Map<String, Object>>> store = new LinkedHashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Map<String, Object>> smsLog = new ArrayList<>();
    private final List<Map<String, Object>> emailLog = new ArrayList<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Set<String> toggles = new LinkedHashSet<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Random random = new Random();

    // ------------------------------------------------------------------ seed

    /** Loads a parsed seed: top-level arrays of objects become content types, the rest settings. */
    @SuppressWarnings("unchecked")
    public synchronized void load(Map<String, Object> seed) {
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> l = items(e.getKey());
                for (Object o : (List<Object>) e.getValue()) {
                    if (o instanceof Map) {
                        l.add((Map<String, Object>) o);
                    }
                }
            } else {
                config.put(e.getKey(), e.getValue());
            }
        }
        Object b = config.get("base");
        if (b != null) {
            base = str(b);
        }
    }

    /** A setting of the seed (non-list top-level value), or null. */
    public synchronized Object config(String key) {
        return config.get(key);
    }

    // ------------------------------------------------------------------ content store

    /** The live list of one content type (created empty when unknown). */
    public synchronized List<Map<String, Object>> items(String type) {
        List<Map<String, Object>> l = store.get(type);
        if (l == null) {
            l = new ArrayList<>();
            store.put(type, l);
        }
        return l;
    }

    /** The item of a type with that id (compared as strings), or null. */
    public synchronized Map<String, Object> item(String type, Object id) {
        String sid = str(id);
        if (sid.isEmpty()) {
            return null;
        }
        for (Map<String, Object> m : items(type)) {
            if (sid.equals(str(m.get("id")))) {
                return m;
            }
        }
        return null;
    }

    /** Stores a new item, giving it the next id and an input time when it has none. */
    public synchronized Map<String, Object> add(String type, Map<String, Object> m) {
        if (str(m.get("id")).isEmpty()) {
            m.put("id", String.valueOf(nextId(type)));
        }
        if (!m.containsKey("inputtime")) {
            m.put("inputtime", String.valueOf(now()));
        }
        items(type).add(0, m);
        return m;
    }

    public synchronized boolean remove(String type, Object id) {
        Map<String, Object> m = item(type, id);
        return m != null && items(type).remove(m);
    }

    public synchronized int nextId(String type) {
        int max = 0;
        for (Map<String, Object> m : items(type)) {
            max = Math.max(max, toInt(m.get("id"), 0));
        }
        return max + 1;
    }

    // ------------------------------------------------------------------ users and sessions

    public synchronized List<Map<String, Object>> users() {
        return items("user");
    }

    public synchronized Map<String, Object> user(Object uid) {
        String u = str(uid);
        for (Map<String, Object> m : users()) {
            if (u.equals(str(m.get("uid")))) {
                return m;
            }
        }
        return null;
    }

    /** The user whose username, mobile or e-mail is the given account, or null. */
    public synchronized Map<String, Object> userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Map<String, Object> m : users()) {
            if (account.equals(str(m.get("username"))) || account.equals(str(m.get("mobile")))
                    || account.equalsIgnoreCase(str(m.get("email")))) {
                return m;
            }
        }
        return null;
    }

    /** Creates a user (uid is the next number) and returns it. */
    public synchronized Map<String, Object> register(Map<String, Object> fields) {
        int max = 0;
        for (Map<String, Object> m : users()) {
            max = Math.max(max, toInt(m.get("uid"), 0));
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", String.valueOf(max + 1));
        u.put("username", "");
        u.put("password", "");
        u.put("mobile", "");
        u.put("email", "");
        u.put("avatar", base + "/avatar/" + (max + 1) + ".png");
        u.put("intro", "");
        u.put("point", "0");
        u.put("regdate", String.valueOf(now()));
        u.putAll(fields);
        users().add(u);
        return u;
    }

    /** Opens a session for the user: a fresh auth token, which later calls carry with the uid. */
    public synchronized String login(Map<String, Object> user) {
        String auth = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(now());
        sessions.put(auth, str(user.get("uid")));
        user.put("auth", auth);
        return auth;
    }

    public synchronized void logout(String auth) {
        sessions.remove(auth);
    }

    /** Closes an account: the user is removed and every session of theirs ends. */
    public synchronized void close(Map<String, Object> user) {
        users().remove(user);
        sessions.values().removeIf(owner -> owner.equals(str(user.get("uid"))));
    }

    /** The user of a valid session (auth known; uid, when given, the auth's own), or null. */
    public synchronized Map<String, Object> sessionUser(String uid, String auth) {
        if (auth == null || auth.isEmpty()) {
            return null;
        }
        String owner = sessions.get(auth);
        if (owner == null || (uid != null && !uid.isEmpty() && !uid.equals(owner))) {
            return null;
        }
        return user(owner);
    }

    // ------------------------------------------------------------------ codes

    /** Issues (and logs) a 6-digit code for a mobile number. */
    public synchronized String issueSmsCode(String mobile, String purpose) {
        return issueCode(smsLog, "mobile", mobile, purpose);
    }

    /** The last code issued for a mobile number, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastCode(smsLog, "mobile", mobile);
    }

    public synchronized boolean checkSmsCode(String mobile, String code) {
        String last = lastSmsCode(mobile);
        return last != null && last.equals(code);
    }

    public synchronized String issueEmailCode(String email, String purpose) {
        return issueCode(emailLog, "email", email, purpose);
    }

    public synchronized String lastEmailCode(String email) {
        return lastCode(emailLog, "email", email);
    }

    private String issueCode(List<Map<String, Object>> log, String key, String to, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, to);
        m.put("code", code);
        m.put("purpose", purpose);
        m.put("time", now());
        log.add(m);
        return code;
    }

    /** The last code logged for that mobile number or (in any case) e-mail address, or null. */
    private static String lastCode(List<Map<String, Object>> log, String key, String to) {
        for (int k = log.size() - 1; k >= 0; k--) {
            if (str(log.get(k).get(key)).equalsIgnoreCase(to)) {
                return str(log.get(k).get("code"));
            }
        }
        return null;
    }

    public synchronized List<Map<String, Object>> smsLog() {
        return new ArrayList<>(smsLog);
    }

    public synchronized List<Map<String, Object>> emailLog() {
        return new ArrayList<>(emailLog);
    }

    // ------------------------------------------------------------------ toggles

    private static String key(String kind, Object uid, Object modelid, Object id) {
        return kind + "|" + str(uid) + "|" + str(modelid) + "|" + str(id);
    }

    /** Whether a toggle (kind: favorite, follow, like, subscribe, forbid, …) is on. */
    public synchronized boolean toggled(String kind, Object uid, Object modelid, Object id) {
        return toggles.contains(key(kind, uid, modelid, id));
    }

    public synchronized void setToggle(String kind, Object uid, Object modelid, Object id, boolean on) {
        String k = key(kind, uid, modelid, id);
        toggles.remove(k);
        if (on) {
            toggles.add(k);
        }
    }

    /** Ids a user toggled on for a kind and model, newest first. */
    public synchronized List<String> toggledIds(String kind, Object uid, Object modelid) {
        String prefix = kind + "|" + str(uid) + "|" + str(modelid) + "|";
        List<String> out = new ArrayList<>();
        for (String k : toggles) {
            if (k.startsWith(prefix)) {
                out.add(k.substring(prefix.length()));
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Users who toggled a kind on for a model and id (e.g. the fans of a uid: follow, "user"). */
    public synchronized List<String> toggledBy(String kind, Object modelid, Object id) {
        String suffix = "|" + str(modelid) + "|" + str(id);
        List<String> out = new ArrayList<>();
        for (String k : toggles) {
            if (k.startsWith(kind + "|") && k.endsWith(suffix)) {
                out.add(k.substring(kind.length() + 1, k.length() - suffix.length()));
            }
        }
        return out;
    }

    public synchronized Set<String> toggles() {
        return new LinkedHashSet<>(toggles);
    }

    // ------------------------------------------------------------------ orders and purchases

    /** Records an unpaid order of a user for a product (goods id) and returns it. */
    public synchronized Map<String, Object> order(Object uid, Object goodsid, Object price) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderid", String.valueOf(100000 + orders.size() + 1));
        o.put("uid", str(uid));
        o.put("goodsid", str(goodsid));
        o.put("price", str(price));
        o.put("status", "0");
        o.put("inputtime", String.valueOf(now()));
        orders.add(o);
        return o;
    }

    /** Whether the user has a paid order for the goods id. Nothing pays outside the tests. */
    public synchronized boolean paid(Object uid, Object goodsid) {
        if (str(uid).isEmpty() || str(goodsid).isEmpty()) {
            return false;
        }
        for (Map<String, Object> o : orders) {
            if (str(o.get("uid")).equals(str(uid)) && str(o.get("goodsid")).equals(str(goodsid))
                    && "1".equals(o.get("status"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * TEST CODE ONLY: marks the user's purchase of a goods id as paid (creating the order when
     * there is none). No request of the app can reach this; the app's payments always stay unpaid.
     */
    public synchronized void markPaid(String uid, String goodsid) {
        for (Map<String, Object> o : orders) {
            if (str(o.get("uid")).equals(uid) && str(o.get("goodsid")).equals(goodsid)) {
                o.put("status", "1");
                return;
            }
        }
        order(uid, goodsid, "0").put("status", "1");
    }

    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    // ------------------------------------------------------------------ uploads

    /** Keeps an uploaded file and returns the URL it is served at. */
    public synchronized String upload(String filename, byte[] bytes) {
        String ext = "";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0) {
            ext = filename.substring(dot).toLowerCase();
        }
        if (ext.isEmpty() || ext.length() > 6) {
            ext = ".png";
        }
        String name = (uploads.size() + 1) + "_" + now() + ext;
        uploads.put(name, bytes);
        return base + "/uploads/" + name;
    }

    public synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    // ------------------------------------------------------------------ logs

    synchronized void logRequest(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("method", r.method);
        m.put("op", r.op());
        m.put("host", r.host);
        m.put("path", r.path);
        m.put("params", r.params());
        requests.add(m);
        if (r.isPost()) {
            posts.add(m);
        }
    }

    /** Every request received (method, op, host, path, params), oldest first. */
    public synchronized List<Map<String, Object>> requests() {
        return new ArrayList<>(requests);
    }

    /** Every POST received, oldest first. */
    public synchronized List<Map<String, Object>> posts() {
        return new ArrayList<>(posts);
    }

    /** The requests whose op is the given one (as sent), oldest first. */
    public synchronized List<Map<String, Object>> requests(String op) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : requests) {
            if (op.equals(m.get("op"))) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized void countSearch(String keyword) {
        if (keyword != null && !keyword.trim().isEmpty()) {
            String k = keyword.trim();
            Integer n = searches.get(k);
            searches.put(k, n == null ? 1 : n + 1);
        }
    }

    /** Searched keywords, most searched first. */
    public synchronized List<String> topSearches() {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(searches.entrySet());
        l.sort((a, b) -> b.getValue() - a.getValue());
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : l) {
            out.add(e.getKey());
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    public static int toInt(Object o, int def) {
        try {
            return (int) Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
