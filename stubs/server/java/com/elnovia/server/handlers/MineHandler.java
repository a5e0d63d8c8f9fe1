/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: what belongs to one user — the counts of the Mine tab, the
 * user's own and a space's content tabs, favourites of any content (collect / uncollect / state /
 * lists, stored as toggles), the play history, the tuner's tunings and the music manager.
 * Seed types "diaoshi", "article"; favourites and history are state only, as are the questions
 * (type "wenda") and their answers (comments of model "wenda") it counts.
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.elnovia.server.Api.fail;
import static com.elnovia.server.Api.map;
import static com.elnovia.server.Api.ok;
import static com.elnovia.server.Api.okMsg;
import static com.elnovia.server.State.str;

public final class MineHandler {

    private MineHandler() {
    }

    public static void register(Router r) {
        r.on("person_count getPersonCountUrl personCountUrl user_count", MineHandler::personCount);
        r.on("mine_content getMineContentUrl space_content getSpaceContentUrl", MineHandler::mineContent);
        r.on("play_record PLAY_RECORD history_list", MineHandler::playRecord);
        r.on("play_record_add", MineHandler::addRecord);
        r.on("play_record_delete", MineHandler::deleteRecord);
        r.on("play_record_clear", MineHandler::deleteRecord);
        r.on("collect favorite_add add_collect addCollect getAddFavoriteUrl add_favorite_content", (q, s) -> collect(q, s, true));
        r.on("uncollect favorite_cancel cancel_collect cancelCollect deleteCollect getCancelFavoriteUrl getRemoveFavoriteUrl "
                + "cancelFavorite", (q, s) -> collect(q, s, false));
        r.on("collect_state getCollectState getCollectStatus queryCollectStatus", (q, s) -> state(q, s, false));
        r.on("favorite_state getCheckFavoriteUrl getFavoriteStateUrl", (q, s) -> state(q, s, true));
        r.on("favorite_list getFavoriteList collect_list getCollectList cloud_list getCloudList",
                MineHandler::favoriteList);
        r.on("favorite_status getFavoriteStatus", MineHandler::favoriteStatus);
        r.on("music_manager music_manager_info getInfoPath", MineHandler::musicManager);
        r.on("tuner_init tunerInitUrl", MineHandler::tunerInit);
        r.on("diaoshi_list diaoShiListUrl", MineHandler::diaoshiList);
        r.on("diaoshi_detail diaoShiDetailUrl", MineHandler::diaoshiDetail);
        r.on("diaoshi_search searchDiaoShiUrl", MineHandler::diaoshiSearch);
        r.on("yuequ_list yueQuListUrl", MineHandler::yuequList);
    }

    // ------------------------------------------------------------------ counts and tabs

    static String count(int n) {
        return String.valueOf(n);
    }

    /** The flat PersonCountBean of the session's user (zeros without a session). */
    static Object personCount(Req r, State s) {
        Map<String, Object> u = r.user();
        String uid = u == null ? "-" : str(u.get("uid"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", u == null ? "" : str(u.get("avatar")));
        m.put("follow", count(s.toggledIds("follow", uid, "user").size()));
        m.put("fans", count(s.toggledBy("follow", "user", uid).size()));
        m.put("qupu", count(Api.where(s.items("score"), "uid", uid).size()));
        m.put("qudan", count(Api.where(Api.where(s.items("songlist"), "uid", uid), "modelid", "24").size()));
        m.put("pudan", count(Api.where(Api.where(s.items("scorelist"), "uid", uid), "modelid", "27").size()));
        m.put("album", count(Api.where(Api.where(s.items("songlist"), "uid", uid), "modelid", "20").size()));
        m.put("zhengqu", count(Api.where(s.items("song"), "uid", uid).size()));
        m.put("jiemu", count(Api.where(s.items("program"), "uid", uid).size()));
        m.put("video", count(Api.where(s.items("tvcolumn"), "uid", uid).size()));
        m.put("news", count(Api.where(s.items("article"), "uid", uid).size()));
        m.put("zhuanlan", count(Api.where(Api.where(s.items("scorelist"), "uid", uid), "modelid", "28").size()));
        m.put("diantai", count(Api.where(Api.where(s.items("songlist"), "uid", uid), "modelid", "20").size()));
        m.put("wenda", count(Api.where(s.items("wenda"), "uid", uid).size()));
        m.put("answer", count(Api.where(Api.where(s.items("comment"), "uid", uid), "modelid", "wenda").size()));
        m.put("qupu_favorite", count(s.toggledIds("favorite", uid, "29").size()));
        m.put("zhengqu_favorite", count(s.toggledIds("favorite", uid, "21").size()));
        m.put("qudan_favorite", count(s.toggledIds("favorite", uid, "24").size() + s.toggledIds("favorite", uid, "20").size()));
        m.put("pudan_favorite", count(s.toggledIds("favorite", uid, "27").size() + s.toggledIds("favorite", uid, "28").size()));
        m.put("jiemu_favorite", count(s.toggledIds("favorite", uid, "30").size()));
        m.put("video_favorite", count(s.toggledIds("favorite", uid, "31").size()));
        m.put("news_favorite", count(s.toggledIds("favorite", uid, "1").size()));
        m.put("zhuanlan_favorite", count(s.toggledIds("favorite", uid, "28").size()));
        m.put("diantai_favorite", count(s.toggledIds("favorite", uid, "20").size()));
        m.put("favorite_thumb", "");
        m.put("jiemu_history", count(Api.where(Api.where(s.items("history"), "uid", uid), "modelid", "30").size()));
        m.put("zhengqu_history", count(Api.where(Api.where(s.items("history"), "uid", uid), "modelid", "21").size()));
        int bought = 0;
        for (Map<String, Object> o : s.orders()) {
            if (uid.equals(o.get("uid")) && "1".equals(o.get("status"))) {
                bought++;
            }
        }
        m.put("goods_buy", count(bought));
        return m;
    }

    /**
     * A content tab of the Mine page or of a space (modelid 31 videos, 20 songs, 28 scores,
     * 1 articles, 23 musician): "category" (the tab's entries with counts), "lists"/"total" (the
     * owner's items) and "mine" (the same, an array — for articles {lists,total}).
     */
    static Object mineContent(Req r, State s) {
        String owner = r.p("space_uid", "spaceuid");
        if (owner.isEmpty()) {
            owner = str(r.need().get("uid"));
        }
        String modelid = r.p("modelid");
        List<Map<String, Object>> all;
        List<Map<String, Object>> category = new ArrayList<>();
        switch (modelid) {
            case "31":
                all = Api.where(s.items("tvcolumn"), "uid", owner);
                all.addAll(Api.where(s.items("program"), "uid", owner));
                category.add(cat("视频合辑", "31", Api.where(s.items("tvcolumn"), "uid", owner).size(), "list"));
                category.add(cat("收藏", "30", s.toggledIds("favorite", owner, "30").size(), "favorite"));
                category.add(cat("历史", "30", Api.where(Api.where(s.items("history"), "uid", owner), "modelid", "30").size(), "history"));
                break;
            case "20":
                all = Api.where(s.items("songlist"), "uid", owner);
                category.add(cat("曲单", "24", Api.where(all, "modelid", "24").size(), "list"));
                category.add(cat("曲辑", "20", Api.where(all, "modelid", "20").size(), "list"));
                category.add(cat("收藏", "21", s.toggledIds("favorite", owner, "21").size(), "favorite"));
                category.add(cat("历史", "21", Api.where(Api.where(s.items("history"), "uid", owner), "modelid", "21").size(), "history"));
                break;
            case "28":
                all = Api.where(s.items("scorelist"), "uid", owner);
                all.addAll(Api.where(s.items("score"), "uid", owner));
                category.add(cat("谱单", "27", Api.where(s.items("scorelist"), "uid", owner).size(), "list"));
                category.add(cat("曲谱", "29", Api.where(s.items("score"), "uid", owner).size(), "list"));
                category.add(cat("收藏", "29", s.toggledIds("favorite", owner, "29").size(), "favorite"));
                break;
            case "23":
                all = Api.where(s.items("zhengren"), "uid", owner);
                category.add(cat("筝人", "23", all.size(), "list"));
                category.add(cat("收藏", "23", s.toggledIds("favorite", owner, "23").size(), "favorite"));
                break;
            default:
                all = Api.where(s.items("article"), "uid", owner);
                category.add(cat("文章", "1", all.size(), "list"));
        }
        List<Map<String, Object>> page = Api.views(s, r, Api.page(all, r, 20));
        Object mine = "1".equals(modelid) ? map("lists", page, "total", count(all.size())) : page;
        return map("error", 0, "category", category, "lists", page, "total", count(all.size()), "mine", mine);
    }

    private static Map<String, Object> cat(String title, String modelid, int n, String action) {
        return map("title", title, "icon", "", "num", count(n), "modelid", modelid, "action", action);
    }

    // ------------------------------------------------------------------ history

    /** Records that the session's user opened a song (21) or programme (30); no-op without one. */
    static void history(Req r, State s, String modelid, String id) {
        String uid = r.uid();
        if (uid.isEmpty()) {
            return;
        }
        for (Map<String, Object> h : new ArrayList<>(s.items("history"))) {
            if (uid.equals(h.get("uid")) && modelid.equals(h.get("modelid")) && id.equals(h.get("cid"))) {
                s.items("history").remove(h);
            }
        }
        s.add("history", map("uid", uid, "modelid", modelid, "cid", id, "updatetime", String.valueOf(State.now())));
    }

    /** {error, data:{lists, total}}: the user's played songs (21) or programmes (30), latest first. */
    static Object playRecord(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String modelid = r.has("modelid") ? r.p("modelid") : "21";
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : Api.where(Api.where(s.items("history"), "uid", uid), "modelid", modelid)) {
            Map<String, Object> c = SongHandler.content(s, modelid, str(h.get("cid")));
            if (c != null) {
                Map<String, Object> v = Api.view(s, r, c);
                v.put("updatetime", h.get("updatetime"));
                out.add(v);
            }
        }
        return ok(map("lists", Api.page(out, r, 10), "total", out.size()));
    }

    static Object addRecord(Req r, State s) {
        r.need();
        String modelid = r.has("modelid") ? r.p("modelid") : "21";
        if (SongHandler.content(s, modelid, r.p("id")) == null) {
            return fail("内容不存在");
        }
        history(r, s, modelid, r.p("id"));
        return ok();
    }

    /** Deletes one play record (id) or, without id, all of a model's (play_record_clear). */
    static Object deleteRecord(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String modelid = r.has("modelid") ? r.p("modelid") : "21";
        for (Map<String, Object> h : Api.where(Api.where(s.items("history"), "uid", uid), "modelid", modelid)) {
            if (!r.has("id") || r.p("id").equals(str(h.get("cid")))) {
                s.items("history").remove(h);
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ favourites

    /** Adds or removes a favourite (modelid, id) of the session's user: ResultBean. */
    static Object collect(Req r, State s, boolean on) {
        String uid = str(r.need().get("uid"));
        String modelid = r.p("modelid", "catid", "model");
        String id = r.p("id", "cid", "contentid");
        if (on && SongHandler.content(s, modelid, id) == null) {
            return fail("内容不存在");
        }
        s.setToggle("favorite", uid, modelid, id, on);
        return Api.with(okMsg(on ? "收藏成功" : "已取消收藏"), "data", map("id", id));
    }

    /** Favourite state of one or more ids (comma-separated): a bare array, 1/0 (strings if asked). */
    static Object state(Req r, State s, boolean strings) {
        String uid = r.uid();
        String modelid = r.p("modelid", "catid");
        List<Object> out = new ArrayList<>();
        for (String id : Api.ids(r.p("id", "ids"))) {
            boolean on = !uid.isEmpty() && s.toggled("favorite", uid, modelid, id);
            out.add(strings ? (on ? "1" : "0") : (on ? 1 : 0));
        }
        return out;
    }

    /** {lists, total}: a user's favourites of a model (space_uid, else the session's user). */
    static Object favoriteList(Req r, State s) {
        String uid = r.p("space_uid", "spaceuid");
        if (uid.isEmpty()) {
            uid = str(r.need().get("uid"));
        }
        String modelid = r.has("modelid") ? r.p("modelid") : "29";
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : s.toggledIds("favorite", uid, modelid)) {
            Map<String, Object> c = SongHandler.content(s, modelid, id);
            if (c != null) {
                out.add(Api.view(s, r, c));
            }
        }
        return map("lists", Api.page(out, r, 9999), "total", count(out.size()));
    }

    /**
     * SignStatusBean: {status, lists:[{title, icon, num, status, lists}]}, one entry a mark the user
     * set on scores (toggles sign1..3: 想弹的, 在弹的, 弹过的); &status=n gives only that mark.
     */
    static Object favoriteStatus(Req r, State s) {
        String uid = r.p("space_uid", "spaceuid");
        if (uid.isEmpty()) {
            uid = str(r.need().get("uid"));
        }
        String[] titles = {"想弹的", "在弹的", "弹过的"};
        int only = r.pi("status", 0);
        List<Map<String, Object>> lists = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            if (only != 0 && n != only) {
                continue;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (String id : s.toggledIds("sign" + n, uid, "29")) {
                Map<String, Object> c = SongHandler.content(s, "29", id);
                if (c != null) {
                    items.add(Api.view(s, r, c));
                }
            }
            lists.add(map("title", titles[n - 1], "icon", "", "num", count(items.size()), "status", String.valueOf(n),
                    "lists", items));
        }
        return map("status", "1", "lists", lists);
    }

    // ------------------------------------------------------------------ music manager and tuner

    /** MusicManagerInfo {data:{album, diantai, video, modelid}}: the user's counts and member model (22 VIP, 34 musician). */
    static Object musicManager(Req r, State s) {
        Map<String, Object> u = r.need();
        String uid = str(u.get("uid"));
        List<Map<String, Object>> lists = Api.where(s.items("songlist"), "uid", uid);
        return map("error", 0, "data", map(
                "album", count(Api.where(lists, "modelid", "20").size()),
                "diantai", count(Api.where(lists, "modelid", "24").size()),
                "video", count(Api.where(s.items("tvcolumn"), "uid", uid).size()),
                "modelid", str(u.get("modelid"))));
    }

    /** TunerInit: no upgrade, login or purchase is needed to open the tuner ("0"); member tunings are sold one by one. */
    static Object tunerInit(Req r, State s) {
        return ok(map("update", "0", "update_msg", "", "login", "0", "login_msg", "登录后可使用全部调式",
                "pay", "0", "pay_title", "调音器会员", "pay_msg", "开通后可使用全部调式",
                "pay_url", s.base + "/page/tuner-pay.html"));
    }

    /**
     * A tuning (DiaoShi) as the tuner reads it: free "1"/"0", is_buy, pay_url for a member tuning,
     * is_default as a number, a diagram (svg, a served image) and, once it may be used, its 21
     * strings (data, lowest string first: {midi}). A member tuning stays locked (is_buy "0", no
     * strings) until its goods are marked paid.
     */
    static Map<String, Object> tuning(Req r, State s, Map<String, Object> d) {
        Map<String, Object> row = Api.view(s, r, d);
        row.remove("positions");
        String id = str(d.get("id"));
        boolean free = "1".equals(str(d.get("free")));
        boolean bought = free || s.paid(r.uid(), d.get("goodsid"));
        row.put("free", free ? "1" : "0");
        row.put("is_buy", bought ? "1" : "0");
        row.put("is_default", "1".equals(str(d.get("is_default"))) ? 1 : 0);
        row.put("svg", s.base + "/tuner/diaoshi_" + id + ".png");
        if (!free) {
            row.put("pay_url", s.base + "/page/tuner-pay.html?id=" + id);
        }
        if (bought) {
            row.put("data", strings(str(d.get("positions"))));
        }
        return row;
    }

    /**
     * The 21 strings of a zither tuned to a pentatonic scale ("D E #F A B"): from the lowest scale
     * note at or above C#2 (MIDI 37) upwards, as {midi} objects.
     */
    static List<Map<String, Object>> strings(String positions) {
        boolean[] inScale = new boolean[12];
        for (String name : positions.trim().split("\\s+")) {
            if (name.isEmpty()) {
                continue;
            }
            int shift = 0;
            char c = name.charAt(0);
            if (c == '#' || c == 'b') {
                shift = c == '#' ? 1 : -1;
                name = name.substring(1);
            }
            int pc = "C D EF G A B".indexOf(Character.toUpperCase(name.charAt(0)));
            inScale[((pc + shift) % 12 + 12) % 12] = true;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int midi = 37; out.size() < 21 && midi < 128; midi++) {
            if (inScale[midi % 12]) {
                out.add(map("midi", String.valueOf(midi)));
            }
        }
        return out;
    }

    /** A piece (DiaoShiPositions): id, title and the tuning it is played in (music_mode). */
    static Map<String, Object> piece(Req r, State s, Map<String, Object> y) {
        Map<String, Object> d = s.item("diaoshi", str(y.get("diaoshiid")));
        return map("id", y.get("id"), "title", y.get("title"), "music_mode", d == null ? null : tuning(r, s, d));
    }

    static List<Map<String, Object>> pieces(Req r, State s, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> y : l) {
            out.add(piece(r, s, y));
        }
        return out;
    }

    /** Response<RowData<DiaoShi>>: the tunings of a type (typeid 1 = common), 20 a page. */
    static Object diaoshiList(Req r, State s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : Api.where(s.items("diaoshi"), "typeid", r.p("typeid"))) {
            rows.add(tuning(r, s, d));
        }
        return ok(Api.rows(rows, r, 20));
    }

    /** Response<DiaoShiDetail>: {row: the tuning}. */
    static Object diaoshiDetail(Req r, State s) {
        Map<String, Object> d = Api.find(s, "diaoshi", r);
        if (d == null) {
            return fail("调式不存在");
        }
        return ok(map("row", tuning(r, s, d)));
    }

    /** Response<RowData<DiaoShiPositions>>: pieces whose title or tuning name holds the keyword. */
    static Object diaoshiSearch(Req r, State s) {
        return ok(Api.rows(pieces(r, s, Api.search(s.items("yuequ"), r.p("keyword"), "title", "diaoshi")), r, 20));
    }

    /** Response<RowData<DiaoShiPositions>>: all pieces with their tunings. */
    static Object yuequList(Req r, State s) {
        return ok(Api.rows(pieces(r, s, s.items("yuequ")), r, 20));
    }
}
