/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the older screens' api.php?op=… endpoints (WelcomActivity,
 * IndexActivity's side menu, the news feed, TV, rankings, songs, scores, music box, search and the
 * personal centre's favourites), answered in the shapes those screens parse with org.json: a
 * top-level "res" array, an "arr" object with the category, "song_list"/"pu_list" and so on.
 * Data: seed types "cat" (categories), "litem" (albums, songs, scores, TV programmes, news links),
 * "sidebar", "hotword" and the setting "appadv". Log in and register are in AccountHandler.
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.elnovia.server.Api.map;
import static com.elnovia.server.State.str;
import static com.elnovia.server.State.toInt;

public final class LegacyHandler {

    /** Rows per page of the older lists (their PERPAGE). */
    static final int PER_PAGE = 10;

    /** favorite2's catid → the kind of item it lists. */
    private static final Map<String, String> FAVORITE_KINDS = new LinkedHashMap<>();

    static {
        FAVORITE_KINDS.put("49", "song");
        FAVORITE_KINDS.put("60", "pu");
        FAVORITE_KINDS.put("149", "album");
        FAVORITE_KINDS.put("14", "tv");
    }

    /** Feed "type" codes the older screens switch on: 0 web link, 1 album, 2 TV, 3 score, 4 song. */
    private static int feedType(String kind) {
        switch (kind) {
            case "album": return 1;
            case "tv": return 2;
            case "pu": return 3;
            case "song": return 4;
            default: return 0;
        }
    }

    private LegacyHandler() {
    }

    public static void register(Router r) {
        r.on("appadv", LegacyHandler::appadv);
        r.on("sidebar", LegacyHandler::sidebar);
        r.on("dongtai", LegacyHandler::dongtai);
        r.on("song_news", LegacyHandler::songNews);
        r.on("tv", LegacyHandler::tv);
        r.on("hits", LegacyHandler::hits);
        r.on("list", (q, s) -> list(q, s, false));
        r.on("tv_hits", (q, s) -> list(q, s, true));
        r.on("show", LegacyHandler::show);
        r.on("category", LegacyHandler::category);
        r.on("search", LegacyHandler::search);
        r.on("position", LegacyHandler::position);
        r.on("favorite2", LegacyHandler::favorite2);
        r.on("favorite legacy_favorite", LegacyHandler::favoriteAdd);
        r.on("favorite_check is_favorite", LegacyHandler::favoriteCheck);
    }

    // ------------------------------------------------------------------ rows

    static List<Map<String, Object>> items(State s) {
        return s.items("litem");
    }

    static Map<String, Object> cat(State s, Object catid) {
        for (Map<String, Object> c : s.items("cat")) {
            if (str(c.get("catid")).equals(str(catid))) {
                return c;
            }
        }
        return null;
    }

    static List<Map<String, Object>> ofKind(State s, String kind) {
        return Api.where(items(s), "kind", kind);
    }

    /** An item as the older screens read it: numeric ids as numbers, its category's name. */
    static Map<String, Object> row(State s, Map<String, Object> item) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : item.entrySet()) {
            String k = e.getKey();
            if (k.equals("songs") || k.equals("pus") || k.equals("kind")) {
                continue;
            }
            Object v = e.getValue();
            if (k.equals("id") || k.equals("catid") || k.equals("qbid") || k.equals("cid") || k.equals("vip")
                    || k.equals("qishu") || k.equals("hits") || k.equals("listorder")) {
                v = toInt(v, 0);
            }
            m.put(k, v);
        }
        Map<String, Object> c = cat(s, item.get("catid"));
        m.put("catname", c == null ? "" : str(c.get("catname")));
        m.put("type", feedType(str(item.get("kind"))));
        if ("tv".equals(item.get("kind")) && c != null && toInt(c.get("vip"), 0) > 0) {
            // A programme of a paid category carries no video address; show gives it to buyers.
            m.put("url", "");
            m.put("vip", 1);
        }
        if ("pu".equals(item.get("kind")) && !m.containsKey("quputupian")) {
            m.put("quputupian", new ArrayList<>());
        }
        return m;
    }

    static List<Map<String, Object>> rows(State s, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            out.add(row(s, m));
        }
        return out;
    }

    /** Newest first (input time, then id). */
    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        out.sort((a, b) -> {
            int c = Long.compare(toLong(b.get("inputtime")), toLong(a.get("inputtime")));
            return c != 0 ? c : toInt(b.get("id"), 0) - toInt(a.get("id"), 0);
        });
        return out;
    }

    private static long toLong(Object o) {
        try {
            return Long.parseLong(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> l, int page) {
        int from = (Math.max(1, page) - 1) * PER_PAGE;
        if (from >= l.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PER_PAGE)));
    }

    // ------------------------------------------------------------------ start and side menu

    static Object appadv(Req r, State s) {
        Object ad = s.config("appadv");
        Map<String, Object> out = map("error", 0);
        if (ad instanceof Map) {
            out.putAll(castMap(ad));
        }
        return out;
    }

    static Object sidebar(Req r, State s) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> m : s.items("sidebar")) {
            res.add(map("type", toInt(m.get("type"), 0), "title", str(m.get("title")), "icon", str(m.get("icon")),
                    "navid", toInt(m.get("navid"), 0), "url", str(m.get("url"))));
        }
        return map("error", 0, "res", res);
    }

    // ------------------------------------------------------------------ feed

    /** The feed: every item, newest first, a page of ten (op=dongtai[&page=]). */
    static Object dongtai(Req r, State s) {
        List<Map<String, Object>> feed = newest(items(s));
        List<Map<String, Object>> res = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Map<String, Object> m : page(feed, r.page())) {
            Map<String, Object> row = row(s, m);
            row.put("sjc", day.format(new Date(toLong(m.get("inputtime")) * 1000L)));
            row.put("modelid", toInt(m.get("modelid"), feedType(str(m.get("kind")))));
            res.add(row);
        }
        return map("error", 0, "hasNew", 0, "total", feed.size(), "res", res);
    }

    /** The song section's front page: the newest entries and the boxes of its grid. */
    static Object songNews(Req r, State s) {
        List<Map<String, Object>> res = new ArrayList<>();
        List<Map<String, Object>> feed = newest(items(s));
        for (Map<String, Object> m : feed.subList(0, Math.min(5, feed.size()))) {
            res.add(row(s, m));
        }
        List<Map<String, Object>> type = new ArrayList<>();
        for (Map<String, Object> c : s.items("cat")) {
            if (toInt(c.get("box"), 0) > 0) {
                type.add(map("catname", str(c.get("catname")), "description", str(c.get("description")),
                        "catid", toInt(c.get("catid"), 0), "thumb", str(c.get("thumb")), "fun", str(c.get("fun")),
                        "template", str(c.get("template"))));
            }
        }
        type.sort((a, b) -> toInt(boxOf(s, a), 0) - toInt(boxOf(s, b), 0));
        return map("error", 0, "hasNew", 0, "res", res, "type", type);
    }

    private static Object boxOf(State s, Map<String, Object> t) {
        Map<String, Object> c = cat(s, t.get("catid"));
        return c == null ? 0 : c.get("box");
    }

    // ------------------------------------------------------------------ TV

    /** The TV section: slides, the newest programmes and the categories grouped by kind. */
    static Object tv(Req r, State s) {
        List<Map<String, Object>> tv = newest(ofKind(s, "tv"));
        List<Map<String, Object>> adv = new ArrayList<>();
        for (Map<String, Object> m : tv) {
            if (toInt(m.get("adv"), 0) > 0) {
                adv.add(row(s, m));
            }
        }
        if (adv.isEmpty()) {
            adv = rows(s, tv.subList(0, Math.min(3, tv.size())));
        }
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> c : s.items("cat")) {
            if (!"tv".equals(c.get("type"))) {
                continue;
            }
            String g = str(c.get("group"));
            if (!groups.containsKey(g)) {
                groups.put(g, new ArrayList<>());
            }
            groups.get(g).add(map("title", str(c.get("catname")), "val", toInt(c.get("catid"), 0),
                    "catname", str(c.get("catname")), "vip", toInt(c.get("vip"), 0), "thumb", str(c.get("thumb")),
                    "catid", toInt(c.get("catid"), 0), "description", str(c.get("description"))));
        }
        List<Map<String, Object>> type = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            type.add(map("title", e.getKey(), "cat", e.getValue()));
        }
        return map("error", 0, "hasNew", 0, "adv", adv, "res", rows(s, tv), "type", type);
    }

    // ------------------------------------------------------------------ rankings

    static Object hits(Req r, State s) {
        return map("error", 0, "hasNew", 0, "isActivity", 0,
                "song", rows(s, top10(ofKind(s, "song"))),
                "tv", rows(s, top10(ofKind(s, "tv"))),
                "chart", rows(s, top10(ofKind(s, "pu"))));
    }

    private static List<Map<String, Object>> top10(List<Map<String, Object>> l) {
        List<Map<String, Object>> t = Api.top(l, "hits");
        return t.subList(0, Math.min(10, t.size()));
    }

    // ------------------------------------------------------------------ lists and details

    /**
     * A category: "arr" (the category, its counts and, for a paid TV category, whether the uid
     * bought it), "res" (its entries, newest or — tv_hits — most viewed, ten a page) and
     * "song_list"/"pu_list" (its songs and scores, same page).
     */
    static Object list(Req r, State s, boolean byHits) {
        String catid = r.p("catid");
        Map<String, Object> c = cat(s, catid);
        List<Map<String, Object>> in = Api.where(items(s), "catid", catid);
        List<Map<String, Object>> res = byHits ? Api.top(in, "hits") : newest(in);
        List<Map<String, Object>> songs = Api.where(res, "kind", "song");
        List<Map<String, Object>> pus = Api.where(res, "kind", "pu");
        Map<String, Object> arr = arr(r, s, c, catid);
        arr.put("num", res.size());
        arr.put("song_count", songs.size());
        arr.put("pu_count", pus.size());
        arr.put("chart_count", pus.size());
        int page = r.page();
        return map("error", 0, "arr", arr, "res", rows(s, page(res, page)),
                "song_list", rows(s, page(songs, page)), "pu_list", rows(s, page(pus, page)));
    }

    private static Map<String, Object> arr(Req r, State s, Map<String, Object> c, String catid) {
        Map<String, Object> arr = new LinkedHashMap<>();
        arr.put("catid", toInt(catid, 0));
        arr.put("id", toInt(catid, 0));
        if (c == null) {
            return arr;
        }
        for (String k : new String[]{"catname", "description", "thumb", "url", "people_name", "people_thumb",
                "people_zhiwu", "people_description", "mall_url", "mall_description"}) {
            arr.put(k, str(c.get(k)));
        }
        arr.put("title", str(c.get("catname")));
        int vip = toInt(c.get("vip"), 0);
        String uid = r.p("uid");
        String goods = str(c.get("goodsid"));
        if (vip > 0 && !uid.isEmpty() && s.paid(uid, goods)) {
            // The membership runs from its paid order for the category's days (for ever without).
            long until = ShopHandler.until(s, uid, goods, c.get("day_length"));
            long from = 0;
            for (Map<String, Object> o : s.orders()) {
                if (uid.equals(o.get("uid")) && goods.equals(o.get("goodsid")) && "1".equals(o.get("status"))) {
                    from = toLong(o.get("inputtime"));
                }
            }
            arr.put("mall_vip", 99);
            arr.put("mall_jiage", toInt(c.get("mall_jiage"), 0));
            arr.put("mall_vip_startime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(from * 1000L)));
            arr.put("mall_vip_endtime", ShopHandler.validity(until));
            arr.put("mall_vip_ture_days", until == ShopHandler.FOREVER ? "0"
                    : String.valueOf(Math.max(0, (until - State.now()) / 86400L)));
        } else {
            arr.put("mall_vip", vip);
            arr.put("mall_jiage", toInt(c.get("mall_jiage"), 0));
            arr.put("mall_vip_startime", "");
            arr.put("mall_vip_endtime", "");
            arr.put("mall_vip_ture_days", "0");
        }
        return arr;
    }

    /**
     * One item (op=show&catid=&id=): "arr" and the top level carry its fields; an album adds its
     * songs and scores (song_list/pu_list, relation_song/relation_pu), a song its album's songs, a
     * TV programme the other programmes of its category ("res"). Each view counts a hit.
     */
    static Object show(Req r, State s) {
        Map<String, Object> item = s.item("litem", r.p("id"));
        if (item == null) {
            return map("error", 1, "msg", "内容不存在", "arr", new LinkedHashMap<>(), "song_list", new ArrayList<>(),
                    "pu_list", new ArrayList<>());
        }
        Api.bump(item, "hits");
        String kind = str(item.get("kind"));
        List<Map<String, Object>> songs = new ArrayList<>();
        List<Map<String, Object>> pus = new ArrayList<>();
        List<Map<String, Object>> res = new ArrayList<>();
        if ("album".equals(kind)) {
            songs = Api.byIds(s, "litem", Api.ids(item.get("songs")));
            pus = Api.byIds(s, "litem", Api.ids(item.get("pus")));
        } else if ("song".equals(kind)) {
            Map<String, Object> album = s.item("litem", item.get("qbid"));
            songs = album == null ? new ArrayList<>(java.util.Collections.singletonList(item))
                    : Api.byIds(s, "litem", Api.ids(album.get("songs")));
        } else if ("tv".equals(kind)) {
            for (Map<String, Object> m : newest(Api.where(ofKind(s, "tv"), "catid", str(item.get("catid"))))) {
                if (m != item) {
                    res.add(row(s, m));
                }
            }
        }
        Map<String, Object> arr = row(s, item);
        if ("tv".equals(kind)) {
            Map<String, Object> c = cat(s, item.get("catid"));
            if (c != null) {
                arr.put("mall_url", str(c.get("mall_url")));
                arr.put("people_name", str(c.get("people_name")));
                if (toInt(c.get("vip"), 0) > 0 && s.paid(r.p("uid"), str(c.get("goodsid")))) {
                    arr.put("url", str(item.get("url")));
                }
            }
        }
        arr.put("song_count", songs.size());
        arr.put("pu_count", pus.size());
        arr.put("chart_count", pus.size());
        Map<String, Object> out = new LinkedHashMap<>(arr);
        out.put("error", 0);
        out.put("arr", arr);
        out.put("song_list", rows(s, songs));
        out.put("pu_list", rows(s, pus));
        out.put("relation_song", rows(s, songs));
        out.put("relation_pu", rows(s, pus));
        out.put("res", res);
        return out;
    }

    /** Sub-categories of a category (op=category&catid=), in their list order. */
    static Object category(Req r, State s) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> c : Api.where(s.items("cat"), "parentid", r.p("catid"))) {
            res.add(map("catname", str(c.get("catname")), "title", str(c.get("catname")),
                    "description", str(c.get("description")), "catid", toInt(c.get("catid"), 0),
                    "id", toInt(c.get("catid"), 0), "thumb", str(c.get("thumb")),
                    "listorder", toInt(c.get("listorder"), 0)));
        }
        res.sort((a, b) -> toInt(a.get("listorder"), 0) - toInt(b.get("listorder"), 0));
        return map("error", 0, "res", res);
    }

    // ------------------------------------------------------------------ search and music box

    /**
     * op=search: without q the hot words (most searched first, then the seed's), with q the
     * matching songs and scores (relation_song/relation_pu, ten a page). A typed search of the
     * app's version (keyword/typeid) is handed to PeopleHandler.
     */
    static Object search(Req r, State s) throws Exception {
        if (r.has("keyword") || r.has("typeid")) {
            return PeopleHandler.typedSearch(r, s);
        }
        String q = r.p("q");
        if (q.isEmpty()) {
            Set<String> words = new LinkedHashSet<>(s.topSearches());
            for (Map<String, Object> h : s.items("hotword")) {
                words.add(str(h.get("keyword")));
            }
            List<Map<String, Object>> res = new ArrayList<>();
            for (String w : words) {
                if (res.size() < 12) {
                    res.add(map("keyword", w));
                }
            }
            return map("error", 0, "res", res);
        }
        if (r.page() == 1) {
            s.countSearch(q);
        }
        List<Map<String, Object>> songs = Api.search(ofKind(s, "song"), q, "title", "yanzouzhe", "description");
        List<Map<String, Object>> pus = Api.search(ofKind(s, "pu"), q, "title", "yanzouzhe", "description");
        Map<String, Object> arr = map("catid", 0, "id", 0, "catname", "搜索：" + q, "title", q,
                "description", "", "thumb", "", "num", songs.size() + pus.size(), "song_count", songs.size(),
                "chart_count", pus.size(), "pu_count", pus.size());
        return map("error", 0, "arr", arr, "relation_song", rows(s, page(songs, r.page())),
                "relation_pu", rows(s, page(pus, r.page())), "song_list", rows(s, page(songs, r.page())),
                "pu_list", rows(s, page(pus, r.page())));
    }

    /** The music box's play list: the songs placed in the recommendation position, in order. */
    static Object position(Req r, State s) {
        List<Map<String, Object>> songs = new ArrayList<>();
        for (Map<String, Object> m : ofKind(s, "song")) {
            if (toInt(m.get("position"), 0) > 0) {
                songs.add(m);
            }
        }
        if (songs.isEmpty()) {
            songs = ofKind(s, "song");
        }
        songs.sort((a, b) -> toInt(a.get("position"), 0) - toInt(b.get("position"), 0));
        return map("error", 0, "res", rows(s, songs));
    }

    // ------------------------------------------------------------------ favourites

    private static boolean knownUser(State s, String uid) {
        return !uid.isEmpty() && !"0".equals(uid) && s.user(uid) != null;
    }

    /**
     * op=favorite2 (POST catid, uid): the user's favourites of the kind catid names (49 songs,
     * 60 scores, 149 themes, 14 TV); with id and del=1 it removes that favourite instead.
     */
    static Object favorite2(Req r, State s) {
        String uid = r.p("uid");
        if (!knownUser(s, uid)) {
            return map("error", 1, "errow", 1, "msg", "请先登录", "res", new ArrayList<>());
        }
        if (r.has("id") && "1".equals(r.p("del"))) {
            boolean was = s.toggled("favorite", uid, "legacy", r.p("id"));
            s.setToggle("favorite", uid, "legacy", r.p("id"), false);
            return map("error", was ? 0 : 1, "errow", was ? 0 : 1, "msg", was ? "已取消收藏" : "未收藏");
        }
        if (r.has("id") && "1".equals(r.p("check"))) {
            return favoriteCheck(r, s);
        }
        String kind = FAVORITE_KINDS.get(r.p("catid"));
        List<Map<String, Object>> res = new ArrayList<>();
        for (String id : s.toggledIds("favorite", uid, "legacy")) {
            Map<String, Object> m = s.item("litem", id);
            if (m != null && (kind == null || kind.equals(m.get("kind")))) {
                res.add(row(s, m));
            }
        }
        return map("error", 0, "errow", 0, "total", res.size(), "res", res);
    }

    /** Adds a favourite (catid, uid, id). */
    static Object favoriteAdd(Req r, State s) {
        String uid = r.p("uid");
        Map<String, Object> m = s.item("litem", r.p("id"));
        if (!knownUser(s, uid) || m == null) {
            return map("error", 1, "errow", 1, "msg", m == null ? "内容不存在" : "请先登录");
        }
        s.setToggle("favorite", uid, "legacy", m.get("id"), true);
        return map("error", 0, "errow", 0, "msg", "收藏成功");
    }

    /** Whether an item is a favourite of the uid: error 0 (and collected 1) when it is. */
    static Object favoriteCheck(Req r, State s) {
        boolean on = knownUser(s, r.p("uid")) && s.toggled("favorite", r.p("uid"), "legacy", r.p("id"));
        return map("error", on ? 0 : 1, "errow", on ? 0 : 1, "collected", on ? 1 : 0,
                "msg", on ? "已收藏" : "未收藏");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
