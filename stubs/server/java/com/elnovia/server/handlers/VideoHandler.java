/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: videos — programmes (modelid 30) and video columns (31): the
 * video tab's front page, a column with its programmes, pieces (曲目) and goods, a programme with
 * its related songs and scores (a paid one has no video address until its purchase is marked
 * paid; a logged-in view is kept as history), the piece list of a column, video modules, the
 * paid-course list and the search inside a column. Seed types "program", "tvcolumn".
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
import static com.elnovia.server.State.str;

public final class VideoHandler {

    private VideoHandler() {
    }

    public static void register(Router r) {
        r.on("tv_index tvIndexUrl", VideoHandler::index);
        r.on("tv_column getColumnPath", VideoHandler::column);
        r.on("tv_program getTvProgramUrl program_info", VideoHandler::program);
        r.on("qumu_list quMuListUrl", VideoHandler::quMuList);
        r.on("video_model videoModelUrl", VideoHandler::videoModel);
        r.on("vip_course_list getVipCourseList", VideoHandler::vipCourses);
        r.on("tv_column_search search_tv_column getTvColumnSearchUrl", VideoHandler::columnSearch);
    }

    static List<Map<String, Object>> programs(State s, Map<String, Object> column) {
        return Api.byIds(s, "program", Api.ids(column.get("jiemus")));
    }

    /** The flat ScoreIndexBean of the video tab: sections by kind, columns, banners, my history. */
    static Object index(Req r, State s) {
        List<Map<String, Object>> recommend = new ArrayList<>();
        recommend.add(ScoreHandler.section(s, r, "1", "30", "入门教学", Api.where(s.items("program"), "columnid", "1")));
        recommend.add(ScoreHandler.section(s, r, "2", "30", "名家大师课", Api.where(s.items("program"), "columnid", "2")));
        List<Map<String, Object>> trump = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            Map<String, Object> sec = ScoreHandler.section(s, r, str(c.get("id")), "31", str(c.get("title")), programs(s, c));
            sec.put("thumb", c.get("thumb"));
            trump.add(sec);
        }
        List<Map<String, Object>> latest = LegacyHandler.newest(s.items("program"));
        List<Map<String, Object>> history = new ArrayList<>();
        String uid = r.uid();
        for (Map<String, Object> h : Api.where(Api.where(s.items("history"), "uid", uid.isEmpty() ? "-" : uid), "modelid", "30")) {
            Map<String, Object> p = s.item("program", h.get("cid"));
            if (p != null) {
                history.add(Api.view(s, r, p));
            }
        }
        Map<String, Object> myinfo = map("history", map("rows", history, "total", history.size()),
                "livelist", map("rows", new ArrayList<>(), "total", 0),
                "videolist", map("rows", new ArrayList<>(), "total", 0));
        return map("recommend", recommend, "gallery", ScoreHandler.place(s, "gallery", "tv"),
                "tap", ScoreHandler.place(s, "tap", "tv"),
                "lastest", Api.views(s, r, latest.subList(0, Math.min(6, latest.size()))),
                "trump_tv", trump, "myinfo", myinfo, "user", MineHandler.personCount(r, s),
                "lives1", LiveHandler.productCards(s, r, "1"), "lives2", LiveHandler.productCards(s, r, "2"));
    }

    /** The pieces (songs) a set of programmes plays, each with its programmes: QuMu {name, list}. */
    static List<Map<String, Object>> quMu(State s, Req r, List<Map<String, Object>> progs) {
        Map<String, Map<String, Object>> bySong = new LinkedHashMap<>();
        for (Map<String, Object> p : progs) {
            Map<String, Object> song = s.item("song", p.get("zhengquid"));
            if (song == null) {
                continue;
            }
            String k = str(song.get("id"));
            if (!bySong.containsKey(k)) {
                bySong.put(k, map("id", k, "name", str(song.get("title")), "type", 1, "list", new ArrayList<>()));
            }
            @SuppressWarnings("unchecked")
            List<Object> l = (List<Object>) bySong.get(k).get("list");
            l.add(Api.view(s, r, p));
        }
        return new ArrayList<>(bySong.values());
    }

    /**
     * Response<TvColumnBean>: r (the column with its programmes and bought flag), songlist (its
     * pieces, {rows,total}), goods (what unlocks it) and the membership texts.
     */
    static Object column(Req r, State s) {
        Map<String, Object> c = Api.find(s, "tvcolumn", r);
        if (c == null) {
            return fail("栏目不存在");
        }
        Api.bump(c, "hits");
        Map<String, Object> col = Api.view(s, r, c);
        List<Map<String, Object>> progs = programs(s, c);
        col.put("lists", Api.views(s, r, progs));
        if (!col.containsKey("bought")) {
            col.put("bought", "1");
        }
        List<Map<String, Object>> qumu = quMu(s, r, progs);
        Map<String, Object> d = map("r", col, "songlist", map("rows", qumu, "total", qumu.size()));
        String goodsid = str(c.get("goodsid"));
        if (!goodsid.isEmpty()) {
            d.put("goods", ShopHandler.goods(s, r, goodsid));
            d.put("vip_title", str(c.get("vip_title")));
            d.put("vip_label", "会员");
            d.put("vip_url", s.base + "/page/vip.html");
            d.put("overduedate_txt", "1".equals(col.get("bought")) ? "有效期至" + "2099-12-31" : "");
        }
        return ok(d);
    }

    /**
     * Response<ProgramBeanV1>: the programme, its column's programmes (lists), related songs and
     * scores; a paid programme not bought has no video address.
     */
    static Object program(Req r, State s) {
        Map<String, Object> p = Api.find(s, "program", r);
        if (p == null) {
            return fail("视频不存在");
        }
        Api.bump(p, "hits");
        MineHandler.history(r, s, "30", str(p.get("id")));
        Map<String, Object> d = Api.view(s, r, p);
        if ("0".equals(d.get("is_buy"))) {
            d.put("video", "");
            d.put("file", "");
            d.put("fileId", "");
            d.put("goods", ShopHandler.goods(s, r, str(p.get("goodsid"))));
        }
        Map<String, Object> col = s.item("tvcolumn", p.get("columnid"));
        d.put("lists", col == null ? new ArrayList<>() : Api.views(s, r, programs(s, col)));
        d.put("jiemu_lists", d.get("lists"));
        d.put("zhengqu_lists", Api.views(s, r, Api.byIds(s, "song", Api.ids(p.get("zhengquid")))));
        d.put("qupu_lists", Api.views(s, r, Api.byIds(s, "score", Api.ids(p.get("qupuid")))));
        d.put("banzou_lists", new ArrayList<>());
        d.put("name", str(p.get("title")));
        return ok(d);
    }

    /** Response<TvColumnQuMu>: a column (r) and all its pieces (songlist {rows,total}). */
    static Object quMuList(Req r, State s) {
        Map<String, Object> c = Api.find(s, "tvcolumn", r);
        if (c == null) {
            return fail("栏目不存在");
        }
        List<Map<String, Object>> qumu = quMu(s, r, programs(s, c));
        return ok(map("r", Api.view(s, r, c), "songlist", map("rows", qumu, "total", qumu.size())));
    }

    /** VideoModelBean {error, data:[sections]}: the columns' sections (id: one column). */
    static Object videoModel(Req r, State s) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            if (!r.has("id") || r.p("id").equals(str(c.get("id")))) {
                data.add(ScoreHandler.section(s, r, str(c.get("id")), "31", str(c.get("title")), programs(s, c)));
            }
        }
        return ok(data);
    }

    /** ContentlistListBean of the paid columns. */
    static Object vipCourses(Req r, State s) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            if (!str(c.get("goodsid")).isEmpty()) {
                paid.add(c);
            }
        }
        return map("lists", Api.views(s, r, Api.page(paid, r, 20)), "total", String.valueOf(paid.size()));
    }

    /** ListData {lists, total}: programmes of a column (videoid) matching the keyword. */
    static Object columnSearch(Req r, State s) {
        List<Map<String, Object>> progs = s.items("program");
        Map<String, Object> c = s.item("tvcolumn", r.p("videoid", "id"));
        if (c != null) {
            progs = programs(s, c);
        }
        List<Map<String, Object>> hits = Api.search(progs, r.p("keyword"), "title", "zhengren", "description");
        return map("lists", Api.views(s, r, Api.page(hits, r, 20)), "total", hits.size());
    }
}
