/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the shapes the app reads — the envelope (error 0 for success,
 * msg and message, payload in data), the list shapes ({lists,total}, {rows,total}), paging,
 * filtering and the views of stored items with their computed fields (user, bought, favourite).
 */
package com.elnovia.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Api {

    private Api() {
    }

    /** A handler answers a request from the state: a Map/List (sent as JSON), a String or a Reply. */
    public interface Handler {
        Object handle(Req r, State s) throws Exception;
    }

    // ------------------------------------------------------------------ envelope

    public static Map<String, Object> ok() {
        return okMsg("操作成功");
    }

    public static Map<String, Object> okMsg(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", 0);
        m.put("msg", msg);
        m.put("message", msg);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        return fail(1, msg);
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", code);
        m.put("msg", msg);
        m.put("message", msg);
        return m;
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put(String.valueOf(kv[k]), kv[k + 1]);
        }
        return m;
    }

    /** Adds the keys and values to a map and returns it. */
    public static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put(String.valueOf(kv[k]), kv[k + 1]);
        }
        return m;
    }

    // ------------------------------------------------------------------ lists

    /** The page the request asks for (page 1-based, num per page, defaulting to def). */
    public static <T> List<T> page(List<T> all, Req r, int def) {
        int num = r.num(def);
        int from = (r.page() - 1) * num;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
    }

    /** {lists, total} of one page of the list. */
    public static Map<String, Object> lists(List<?> all, Req r, int def) {
        return map("lists", page(all, r, def), "total", all.size());
    }

    /** {rows, total} of one page of the list. */
    public static Map<String, Object> rows(List<?> all, Req r, int def) {
        return map("rows", page(all, r, def), "total", all.size());
    }

    /** Items whose field equals the value (skipped when the value is empty). */
    public static List<Map<String, Object>> where(List<Map<String, Object>> l, String field, String value) {
        if (value == null || value.isEmpty()) {
            return new ArrayList<>(l);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            if (value.equals(State.str(m.get(field)))) {
                out.add(m);
            }
        }
        return out;
    }

    /** Items in which any of the fields contains the keyword (all items for an empty keyword). */
    public static List<Map<String, Object>> search(List<Map<String, Object>> l, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return new ArrayList<>(l);
        }
        String k = keyword.trim().toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            for (String f : fields) {
                if (State.str(m.get(f)).toLowerCase().contains(k)) {
                    out.add(m);
                    break;
                }
            }
        }
        return out;
    }

    /** A copy sorted by a numeric field, highest first. */
    public static List<Map<String, Object>> top(List<Map<String, Object>> l, final String field) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        out.sort(Comparator.comparingInt((Map<String, Object> m) -> State.toInt(m.get(field), 0)).reversed());
        return out;
    }

    /** Items of a type whose ids are listed (in that order; unknown ids skipped). */
    public static List<Map<String, Object>> byIds(State s, String type, Collection<?> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> m = s.item(type, id);
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    /** The ids listed in an item field (a JSON array or a comma-separated string). */
    public static List<String> ids(Object field) {
        List<String> out = new ArrayList<>();
        if (field instanceof Collection) {
            for (Object o : (Collection<?>) field) {
                out.add(State.str(o));
            }
        } else {
            for (String part : State.str(field).split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ views

    /** A person as the app's PersonBean reads one (uid, username, avatar, counts, follow state). */
    public static Map<String, Object> person(State s, Req r, Object uid) {
        Map<String, Object> u = s.user(uid);
        if (u == null) {
            return map("uid", State.str(uid), "username", "", "avatar", s.base + "/avatar/" + State.str(uid) + ".png");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "username", "avatar", "intro", "point", "level", "vip", "modelid", "url"}) {
            if (u.containsKey(k)) {
                p.put(k, State.str(u.get(k)));
            }
        }
        p.put("fans", String.valueOf(s.toggledBy("follow", "user", u.get("uid")).size()));
        p.put("follow", String.valueOf(s.toggledIds("follow", u.get("uid"), "user").size()));
        String me = r == null ? "" : r.uid();
        p.put("is_follow", !me.isEmpty() && s.toggled("follow", me, "user", u.get("uid")) ? 1 : 0);
        return p;
    }

    /**
     * A stored content item as lists and details send it: a copy with the owner as a person
     * object (user), the bought flags (is_buy, isbuy) for priced items, a programme's chapter
     * count (filenum) and the favourite state.
     */
    public static Map<String, Object> view(State s, Req r, Map<String, Object> item) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : item.entrySet()) {
            Object v = e.getValue();
            if (v instanceof List && !((List<?>) v).isEmpty() && !(((List<?>) v).get(0) instanceof Map)) {
                // Stored id lists (lists, jiemus, tags, …) become counts; handlers expand them.
                if (e.getKey().equals("lists") || e.getKey().equals("jiemus")) {
                    m.put(e.getKey().equals("lists") ? "filenum" : "jiemus", String.valueOf(((List<?>) v).size()));
                }
                continue;
            }
            if (v instanceof List && ((List<?>) v).isEmpty() && !e.getKey().equals("picture")) {
                continue;
            }
            m.put(e.getKey(), v);
        }
        if (m.containsKey("catid")) {
            m.put("catId", m.get("catid"));
        }
        String me = r == null ? "" : r.uid();
        Object uid = item.get("uid");
        if (uid != null && !State.str(uid).isEmpty() && !(item.get("user") instanceof Map)) {
            m.put("user", person(s, r, uid));
            m.put("username", State.str(((Map<?, ?>) m.get("user")).get("username")));
        }
        if (item.containsKey("price") || item.containsKey("goodsid")) {
            String goods = State.str(item.containsKey("goodsid") ? item.get("goodsid") : item.get("id"));
            boolean free = price(item.get("price")) == 0 && !item.containsKey("goodsid");
            String bought = free || s.paid(me, goods) ? "1" : "0";
            m.put("is_buy", bought);
            m.put("isbuy", bought);
            m.put("bought", bought);
        }
        String modelid = State.str(item.get("modelid"));
        if ("30".equals(modelid) && !m.containsKey("filenum")) {
            // A programme's chapters (one when it has no chapter list).
            Object chapters = item.get("chapters");
            m.put("filenum", chapters instanceof List ? String.valueOf(((List<?>) chapters).size()) : "1");
        }
        if (!modelid.isEmpty()) {
            m.put("favorite_status", !me.isEmpty() && s.toggled("favorite", me, modelid, item.get("id")) ? 1 : 0);
        }
        return m;
    }

    public static List<Map<String, Object>> views(State s, Req r, List<Map<String, Object>> items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : items) {
            out.add(view(s, r, m));
        }
        return out;
    }

    /** The stored item a request names by id, or null. */
    public static Map<String, Object> find(State s, String type, Req r) {
        return s.item(type, r.p("id"));
    }

    /** A price field as a number (0 when empty or not a number). */
    public static double price(Object o) {
        try {
            return Double.parseDouble(State.str(o).replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Increments a numeric counter field of an item (hits, …). */
    public static void bump(Map<String, Object> item, String field) {
        item.put(field, String.valueOf(State.toInt(item.get(field), 0) + 1));
    }
}
