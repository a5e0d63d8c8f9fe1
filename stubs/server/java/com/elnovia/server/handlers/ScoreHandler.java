/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: scores (modelid 29) and score lists (谱单 27, 谱辑 28) — the
 * score and song library front pages, score details (a paid score shows only its first page
 * until its purchase is marked paid), score lists, other versions, uploading and editing scores,
 * creating, editing, sorting and deleting lists and their entries, the "设为" mark of a score
 * (want to play / playing / played), the user's download list and the exam institutions (考级机构)
 * with their levels (score and song lists). Seed types "score", "scorelist", "songlist", "college",
 * "gallery", "tap", "diaoshi".
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.elnovia.server.Api.fail;
import static com.elnovia.server.Api.map;
import static com.elnovia.server.Api.ok;
import static com.elnovia.server.Api.okMsg;
import static com.elnovia.server.State.str;

public final class ScoreHandler {

    private ScoreHandler() {
    }

    public static void register(Router r) {
        r.on("score_index scoreIndexUrl getScoreIndexUrl", ScoreHandler::index);
        r.on("score_detail scoreDetailUrl", ScoreHandler::detail);
        r.on("score_column getScoreColumnUrl", (q, s) -> SongHandler.columns(q, s, "scorelist", "27"));
        r.on("other_version getOtherVersionUrl", ScoreHandler::otherVersion);
        r.on("scorelist scorelist_detail scorelist_data getScorelist level_list getLevelList", ScoreHandler::scorelist);
        r.on("college_list getCollegeList", ScoreHandler::colleges);
        r.on("score_upload uploadScore", (q, s) -> saveScore(q, s, false));
        r.on("score_modify modifyScore", (q, s) -> saveScore(q, s, true));
        r.on("score_delete deleteScore", ScoreHandler::deleteContent);
        r.on("list_create createList createTaggedList", (q, s) -> saveList(q, s, false));
        r.on("list_modify modifyList modifyTaggedList", (q, s) -> saveList(q, s, true));
        r.on("list_delete deleteColumn", ScoreHandler::deleteContent);
        r.on("list_add addToList", ScoreHandler::addToList);
        r.on("list_remove removeFromList deleteItem list_delete_item", ScoreHandler::removeFromList);
        r.on("list_sort saveAlbumSort saveDefaultAlbumSort saveMediaTopicSort savePianoTopicSort saveScoreTopicSort "
                + "saveTopicSort", ScoreHandler::sortList);
        r.on("favorite_status_set sign_as", ScoreHandler::signAs);
        r.on("download_list", ScoreHandler::downloadList);
        r.on("download_add", ScoreHandler::downloadAdd);
    }

    static List<Map<String, Object>> place(State s, String type, String place) {
        return Api.where(s.items(type), "place", place);
    }

    /**
     * The flat ScoreIndexBean of the score library (and song library) front page: recommend
     * sections of scores, songs and lists, gallery, taps, the latest scores and the user's counts.
     */
    static Object index(Req r, State s) {
        List<Map<String, Object>> recommend = new ArrayList<>();
        recommend.add(rankSection(s, r, "29", "热门曲谱"));
        recommend.add(rankSection(s, r, "21", "热门曲目"));
        recommend.add(rankSection(s, r, "27", "精选谱单"));
        recommend.add(rankSection(s, r, "24", "精选曲单"));
        Map<String, Object> out = map("recommend", recommend, "gallery", place(s, "gallery", "score"),
                "tap", place(s, "tap", "score"),
                "lastest", Api.views(s, r, Api.page(SongHandler.recommended(s, "22", "", ""), r, 20)),
                "user", MineHandler.personCount(r, s));
        return out;
    }

    /** The section of a model's ranking, under that ranking's id (its 全部 opens the ranking). */
    static Map<String, Object> rankSection(State s, Req r, String modelid, String title) {
        return section(s, r, SongHandler.rankId(modelid), modelid, title, SongHandler.ranking(s, modelid));
    }

    static Map<String, Object> section(State s, Req r, String id, String modelid, String title, List<Map<String, Object>> items) {
        return map("id", id, "modelid", modelid, "typeid", "", "label", title, "title", title, "action", "more",
                "thumb", "", "url", "", "lists", Api.views(s, r, items.subList(0, Math.min(6, items.size()))),
                "total", String.valueOf(items.size()));
    }

    /**
     * ScoreDataBean {error, msg, data: ScoreBean}: pages (picture), owner, the lists holding it,
     * its column (zhuanlan, with the goods that unlock it), tuning (music_mode), speed and time
     * signature, and the user's "设为" mark (favorite_status 0..3). is_buy 1 marks a paid score,
     * bought whether the user bought it; a paid score not bought keeps only its first page.
     */
    static Object detail(Req r, State s) {
        Map<String, Object> score = Api.find(s, "score", r);
        if (score == null) {
            return fail("曲谱不存在");
        }
        Api.bump(score, "hits");
        Map<String, Object> d = Api.view(s, r, score);
        String goodsid = str(score.get("goodsid"));
        boolean paid = !goodsid.isEmpty();
        boolean bought = !paid || s.paid(r.uid(), goodsid);
        d.put("is_buy", paid ? "1" : "0");
        d.put("bought", bought ? "1" : "0");
        if (!bought) {
            List<?> pages = (List<?>) score.get("picture");
            d.put("picture", pages == null || pages.isEmpty() ? new ArrayList<>() : new ArrayList<>(pages.subList(0, 1)));
            d.put("goods", ShopHandler.goods(s, r, goodsid));
        }
        d.put("zhuanlan", column(s, r, score, goodsid));
        d.put("music_mode", tuningOf(s, str(score.get("diaoshi"))));
        d.put("speed", score.containsKey("speed") ? str(score.get("speed")) : "72");
        d.put("time_signature", score.containsKey("time_signature") ? str(score.get("time_signature")) : "2/4");
        d.put("favorite_status", signOf(s, r.uid(), str(score.get("id"))));
        d.put("name", str(score.get("title")));
        d.put("download_status", 0);
        d.put("others_total", String.valueOf(Api.where(s.items("score"), "title", str(score.get("title"))).size() - 1));
        List<Map<String, Object>> pudan = new ArrayList<>();
        for (Map<String, Object> l : s.items("scorelist")) {
            if (Api.ids(l.get("lists")).contains(str(score.get("id")))) {
                pudan.add(Api.view(s, r, l));
            }
        }
        d.put("pudan_lists", pudan);
        return ok(d);
    }

    /**
     * The score column (28) holding the score, with the goods that unlock it; a paid score outside
     * any column gets one named after its goods, a free one an empty column.
     */
    static Map<String, Object> column(State s, Req r, Map<String, Object> score, String goodsid) {
        for (Map<String, Object> l : Api.where(s.items("scorelist"), "modelid", "28")) {
            if (Api.ids(l.get("lists")).contains(str(score.get("id")))) {
                Map<String, Object> c = Api.view(s, r, l);
                String g = l.containsKey("goodsid") ? str(l.get("goodsid")) : goodsid;
                c.put("goodsid", g);
                c.put("goods", g.isEmpty() ? null : ShopHandler.goods(s, r, g));
                return c;
            }
        }
        Map<String, Object> goods = goodsid.isEmpty() ? null : ShopHandler.goods(s, r, goodsid);
        return map("id", "", "title", goods == null ? "" : str(goods.get("title")), "thumb", "",
                "goodsid", goodsid, "goods", goods);
    }

    /** The tuning (DiaoShi) whose title starts with the score's key, e.g. "D调". */
    static Map<String, Object> tuningOf(State s, String key) {
        if (key.isEmpty()) {
            return null;
        }
        for (Map<String, Object> t : s.items("diaoshi")) {
            if (str(t.get("title")).startsWith(key)) {
                return t;
            }
        }
        return null;
    }

    /** The user's mark of a score: 1 want to play, 2 playing, 3 played, 0 none. */
    static int signOf(State s, String uid, String id) {
        for (int n = 1; n <= 3; n++) {
            if (!uid.isEmpty() && s.toggled("sign" + n, uid, "29", id)) {
                return n;
            }
        }
        return 0;
    }

    /** Sets (status 1..3) or clears (0) the user's mark of a score. */
    static Object signAs(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String modelid = r.has("modelid") ? r.p("modelid") : "29";
        if (SongHandler.content(s, modelid, r.p("id")) == null) {
            return fail("内容不存在");
        }
        int status = r.pi("status", 0);
        for (int n = 1; n <= 3; n++) {
            s.setToggle("sign" + n, uid, modelid, r.p("id"), n == status);
        }
        return okMsg(status == 0 ? "已取消" : "设置成功");
    }

    /** The user's download list of a model (29 scores, 21 songs): {lists, total}. */
    static Object downloadList(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String modelid = r.has("modelid") ? r.p("modelid") : "29";
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : s.toggledIds("download", uid, modelid)) {
            Map<String, Object> c = SongHandler.content(s, modelid, id);
            if (c != null) {
                out.add(Api.view(s, r, c));
            }
        }
        return map("lists", out, "total", String.valueOf(out.size()));
    }

    /** Adds an item to the user's download list; a paid item must be bought first. */
    static Object downloadAdd(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String modelid = r.has("modelid") ? r.p("modelid") : "29";
        Map<String, Object> c = SongHandler.content(s, modelid, r.p("id"));
        if (c == null) {
            return fail("内容不存在");
        }
        String goodsid = str(c.get("goodsid"));
        if (!goodsid.isEmpty() && !s.paid(uid, goodsid)) {
            return fail("请先购买");
        }
        s.setToggle("download", uid, modelid, c.get("id"), true);
        return okMsg("已加入下载");
    }

    /** OtherVersionEntity {error, rows}: other items of the model with the same name. */
    static Object otherVersion(Req r, State s) {
        String modelid = r.has("modelid") ? r.p("modelid") : "29";
        String type = SongHandler.typeOf(modelid);
        String name = r.p("name");
        if (name.isEmpty()) {
            Map<String, Object> self = s.item(type, r.p("id"));
            name = self == null ? "" : str(self.get("title"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : Api.search(s.items(type), name, "title")) {
            if (!str(m.get("id")).equals(r.p("id"))) {
                rows.add(m);
            }
        }
        return map("error", 0, "rows", Api.views(s, r, Api.page(rows, r, 20)), "total", rows.size());
    }

    /** A score list with its scores: {error, data:{…, lists}}; else the exam institution of that id. */
    static Object scorelist(Req r, State s) {
        Map<String, Object> l = s.item("scorelist", r.p("id", "listid"));
        if (l == null) {
            return college(r, s);
        }
        Api.bump(l, "hits");
        Map<String, Object> d = Api.view(s, r, l);
        d.put("lists", Api.views(s, r, Api.byIds(s, "score", Api.ids(l.get("lists")))));
        d.put("tags", SongHandler.tagObjects(l.get("tags"), str(l.get("modelid"))));
        String me = r.uid();
        d.put("favorite_status", !me.isEmpty() && s.toggled("favorite", me, l.get("modelid"), l.get("id")) ? 1 : 0);
        return ok(d);
    }

    /** ContentlistListBean of the exam institutions with levels of the kind asked (27/28/29 scores, else songs). */
    static Object colleges(Req r, State s) {
        String m = r.p("modelid");
        String levels = m.equals("27") || m.equals("28") || m.equals("29") ? "pudan" : "qudan";
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : Api.search(s.items("college"), r.p("keyword"), "title", "description")) {
            if (!Api.ids(c.get(levels)).isEmpty()) {
                all.add(c);
            }
        }
        return map("lists", Api.views(s, r, Api.page(all, r, 20)), "total", String.valueOf(all.size()));
    }

    /** An exam institution with its levels: score lists (pudan_lists) and song lists (qudan_lists). */
    static Object college(Req r, State s) {
        Map<String, Object> c = s.item("college", r.p("id", "collegeid"));
        if (c == null) {
            return fail("谱单不存在");
        }
        Map<String, Object> d = Api.view(s, r, c);
        d.put("pudan_lists", Api.views(s, r, Api.byIds(s, "scorelist", Api.ids(c.get("pudan")))));
        d.put("qudan_lists", Api.views(s, r, Api.byIds(s, "songlist", Api.ids(c.get("qudan")))));
        return ok(d);
    }

    // ------------------------------------------------------------------ editing

    /** Uploads (or edits) a score of the session's user: title, content, pages, list to join. */
    static Object saveScore(Req r, State s, boolean modify) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> score;
        if (modify) {
            score = Api.find(s, "score", r);
            if (score == null || !uid.equals(str(score.get("uid")))) {
                return fail("无权修改该曲谱");
            }
        } else {
            score = map("modelid", "29", "catid", "29", "uid", uid, "hits", "0", "nandu", "1", "diaoshi", "D调");
        }
        String title = r.p("title", "info[title]");
        if (title.isEmpty() && !modify) {
            return fail("请填写曲谱名称");
        }
        if (!title.isEmpty()) {
            score.put("title", title);
        }
        score.put("content", r.p("content", "intro", "info[content]"));
        score.put("author", r.p("author", "info[author]"));
        score.put("is_original", r.p("is_original", "original").isEmpty() ? "0" : r.p("is_original", "original"));
        List<Map<String, Object>> pages = new ArrayList<>();
        List<String> urls = r.arr("picture");
        if (urls.isEmpty()) {
            urls = r.arr("picture_url");
        }
        if (urls.isEmpty()) {
            urls = Api.ids(r.p("picture", "pictures", "pics"));
        }
        for (String u : urls) {
            pages.add(map("url", u, "alt", "第" + (pages.size() + 1) + "页"));
        }
        if (!pages.isEmpty() || !modify) {
            if (pages.isEmpty()) {
                return fail("请上传曲谱图片");
            }
            score.put("picture", pages);
            score.put("thumb", pages.get(0).get("url"));
        }
        if (!modify) {
            s.add("score", score);
        }
        String listid = r.p("listid", "scorelist_id", "parentid");
        Map<String, Object> list = s.item("scorelist", listid);
        if (list != null && uid.equals(str(list.get("uid")))) {
            addId(list, str(score.get("id")));
        }
        return Api.with(okMsg(modify ? "修改成功" : "上传成功"), "data", map("id", score.get("id")));
    }

    /** Creates or edits a list (modelid 24/20/46 song lists, 27/28 score lists). */
    static Object saveList(Req r, State s, boolean modify) {
        String uid = str(r.need().get("uid"));
        String modelid = r.has("modelid") ? r.p("modelid") : "27";
        String type = SongHandler.typeOf(modelid);
        if (!"songlist".equals(type) && !"scorelist".equals(type)) {
            return fail("不支持的类型");
        }
        Map<String, Object> l;
        if (modify) {
            l = s.item(type, r.p("id", "listid"));
            if (l == null || !uid.equals(str(l.get("uid")))) {
                return fail("无权修改");
            }
        } else {
            l = map("modelid", modelid, "uid", uid, "hits", "0", "lists", new ArrayList<>());
        }
        String title = r.p("title");
        if (title.isEmpty() && !modify) {
            return fail("请填写名称");
        }
        if (!title.isEmpty()) {
            l.put("title", title);
        }
        if (r.has("thumb")) {
            l.put("thumb", r.p("thumb"));
        }
        l.put("description", r.p("content", "description"));
        l.put("is_original", r.p("is_original", "original"));
        if (r.has("tags")) {
            l.put("tags", Api.ids(r.p("tags")));
        }
        if (!modify) {
            s.add(type, l);
        }
        return Api.with(okMsg(modify ? "修改成功" : "创建成功"), "data", map("id", l.get("id")));
    }

    /** Deletes the user's own item (modelid, id or lid). */
    static Object deleteContent(Req r, State s) {
        String uid = str(r.need().get("uid"));
        if (r.has("listid")) {
            return removeFromList(r, s);
        }
        String modelid = r.has("modelid") ? r.p("modelid") : "29";
        String type = SongHandler.typeOf(modelid);
        Map<String, Object> m = s.item(type, r.p("id", "lid", "listid"));
        if (m == null || !uid.equals(str(m.get("uid")))) {
            return fail("无权删除");
        }
        s.remove(type, m.get("id"));
        return okMsg("删除成功");
    }

    private static Map<String, Object> ownList(Req r, State s, String uid) {
        String listid = r.p("listid", "parentid", "lid", "pid");
        Map<String, Object> l = s.item("scorelist", listid);
        if (l == null) {
            l = s.item("songlist", listid);
        }
        return l != null && uid.equals(str(l.get("uid"))) ? l : null;
    }

    @SuppressWarnings("unchecked")
    private static void addId(Map<String, Object> list, String id) {
        List<Object> ids = new ArrayList<>(Api.ids(list.get("lists")));
        if (!ids.contains(id)) {
            ids.add(id);
        }
        list.put("lists", ids);
    }

    /** Adds an item to one of the user's lists. */
    static Object addToList(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> l = ownList(r, s, uid);
        if (l == null) {
            return fail("列表不存在");
        }
        addId(l, r.p("id", "cid"));
        return okMsg("已加入");
    }

    static Object removeFromList(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> l = ownList(r, s, uid);
        if (l == null) {
            return fail("列表不存在");
        }
        List<String> ids = Api.ids(l.get("lists"));
        boolean removed = ids.remove(r.p("id", "cid"));
        l.put("lists", ids);
        return removed ? okMsg("已移除") : fail("不在列表中");
    }

    /** Saves a list's new order (ids comma-separated, or ids[0..n]); a video column (31) orders its videos. */
    static Object sortList(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> l = s.item("scorelist", r.p("id", "listid"));
        if (l == null) {
            l = s.item("songlist", r.p("id", "listid"));
        }
        if ("31".equals(r.p("modelid"))) {
            l = s.item("tvcolumn", r.p("id", "listid"));
        }
        if (l == null || !uid.equals(str(l.get("uid")))) {
            return fail("无权修改");
        }
        String field = "31".equals(r.p("modelid")) ? "jiemus" : "lists";
        List<String> order = r.arr("ids");
        if (order.isEmpty()) {
            order = Api.ids(r.p("ids", "sort", "listorder"));
        }
        List<String> current = Api.ids(l.get(field));
        if (!order.containsAll(current) || order.size() != current.size()) {
            return fail("排序内容不完整");
        }
        l.put(field, order);
        return okMsg("排序已保存");
    }
}
