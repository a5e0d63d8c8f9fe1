/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: videos — programmes (modelid 30) and video columns (31): the
 * video tab's front page, a column with its programmes, pieces (曲目) and goods, a programme with
 * its related songs and scores (a paid one has no video address until its purchase is marked
 * paid; a logged-in view is kept as history), the piece list of a column, video modules, the
 * paid-course list and the search inside a column. Seed types "program", "tvcolumn". Also the
 * stand-in of the VOD service's play information (playInfo: a file id to its video addresses),
 * which the app asks at http://playvideo.qcloud.com/getplayinfo/v2/<appId>/<fileId>.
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

    /** The flat ScoreIndexBean of the video tab: a section per column (most played first), banners, my history. */
    static Object index(Req r, State s) {
        List<Map<String, Object>> recommend = new ArrayList<>();
        List<Map<String, Object>> trump = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            recommend.add(ScoreHandler.section(s, r, str(c.get("id")), "30", str(c.get("title")), Api.top(programs(s, c), "hits")));
            Map<String, Object> sec = ScoreHandler.section(s, r, str(c.get("id")), "31", str(c.get("title")), programs(s, c));
            sec.put("thumb", c.get("thumb"));
            trump.add(sec);
        }
        List<Map<String, Object>> history = new ArrayList<>();
        String uid = r.uid();
        for (Map<String, Object> h : Api.where(Api.where(s.items("history"), "uid", uid.isEmpty() ? "-" : uid), "modelid", "30")) {
            Map<String, Object> p = s.item("program", h.get("cid"));
            if (p != null) {
                history.add(Api.view(s, r, p));
            }
        }
        // The courses the user bought (MyVideo {goods, total, live}): live products, and the goods of video columns.
        List<Map<String, Object>> lives = new ArrayList<>();
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> g : s.items("product")) {
            String gid = str(g.get("id"));
            if (uid.isEmpty() || Api.price(g.get("price")) == 0 || !s.paid(uid, gid)) {
                continue;
            }
            List<Map<String, Object>> cols = Api.where(s.items("tvcolumn"), "goodsid", gid);
            List<Map<String, Object>> ls = Api.byIds(s, "live", Api.ids(g.get("lives")));
            if (!str(g.get("live_place")).isEmpty()) {
                Map<String, Object> row = map("goods", ShopHandler.goods(s, r, gid), "total", String.valueOf(ls.size()));
                if (!ls.isEmpty()) {
                    row.put("live", LiveHandler.liveView(s, r, ls.get(0)));
                }
                lives.add(row);
            } else if (!cols.isEmpty()) {
                videos.add(map("goods", ShopHandler.goods(s, r, gid), "total", String.valueOf(programs(s, cols.get(0)).size())));
            }
        }
        Map<String, Object> myinfo = map("history", map("rows", history, "total", history.size()),
                "livelist", map("rows", lives, "total", lives.size()),
                "videolist", map("rows", videos, "total", videos.size()));
        return map("recommend", recommend, "gallery", ScoreHandler.place(s, "gallery", "tv"),
                "tap", ScoreHandler.place(s, "tap", "tv"),
                "lastest", Api.views(s, r, Api.page(SongHandler.recommended(s, "23", "", ""), r, 20)),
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
                bySong.put(k, map("id", k, "name", str(song.get("title")), "thumb", str(song.get("thumb")), "type", 1,
                        "list", new ArrayList<>(), "zhengrenlist", new ArrayList<>()));
            }
            @SuppressWarnings("unchecked")
            List<Object> l = (List<Object>) bySong.get(k).get("list");
            l.add(Api.view(s, r, p));
            Map<String, Object> player = s.item("zhengren", p.get("zhengrenid"));
            @SuppressWarnings("unchecked")
            List<Object> players = (List<Object>) bySong.get(k).get("zhengrenlist");
            if (player != null && !players.contains(player)) {
                players.add(player);
            }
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
        col.put("sort_type", "0");
        col.put("jiemus", String.valueOf(progs.size()));
        List<Map<String, Object>> qumu = quMu(s, r, progs);
        Map<String, Object> d = map("r", col, "songlist", map("rows", qumu, "total", qumu.size()));
        String goodsid = str(c.get("goodsid"));
        Map<String, Object> goods = goodsid.isEmpty() ? null : ShopHandler.goods(s, r, goodsid);
        if (goods != null) {
            d.put("goods", goods);
            d.put("vip_title", str(c.get("vip_title")));
            d.put("vip_url", s.base + "/page/vip.html");
        }
        d.put("vip_label", goods == null ? "免费" : str(goods.get("title")));
        d.put("overduedate_txt", !"1".equals(col.get("bought")) ? ""
                : ShopHandler.validUntil(goods == null ? ShopHandler.FOREVER : ShopHandler.until(s, r.uid(), goodsid)));
        return ok(d);
    }

    /**
     * Response<ProgramBeanV1>: r = the programme (ProgramBean: is_buy "1" for a paid programme,
     * bought whether the user bought it, its files with their VOD file ids and free flags, its
     * column as video, the column's programmes (lists), related songs and scores), the goods that
     * unlock it (goodslist) and, for a member, the membership texts. A paid programme not bought
     * keeps only the free files' addresses; the others hold no url and no VOD file id.
     */
    static Object program(Req r, State s) {
        Map<String, Object> p = Api.find(s, "program", r);
        if (p == null) {
            return fail("视频不存在");
        }
        Api.bump(p, "hits");
        MineHandler.history(r, s, "30", str(p.get("id")));
        Map<String, Object> d = Api.view(s, r, p);
        String goodsid = str(p.get("goodsid"));
        boolean paid = !goodsid.isEmpty();
        boolean bought = !paid || s.paid(r.uid(), goodsid);
        Map<String, Object> goods = shared(r, s, d, p);
        d.put("fileId", "");
        Map<String, Object> col = s.item("tvcolumn", p.get("columnid"));
        if (col != null) {
            Map<String, Object> video = Api.view(s, r, col);
            video.put("goodsid", goodsid);
            video.put("coupons", new ArrayList<>());
            if (goods != null) {
                video.put("goods", goods);
                d.put("goods_typeid", str(goods.get("typeid")));
            }
            d.put("video", video);
        } else {
            d.remove("video");
        }
        d.put("lists", col == null ? new ArrayList<>() : Api.views(s, r, programs(s, col)));
        d.put("jiemu_lists", Api.views(s, r, related(s, p)));
        d.put("zhengqu_lists", Api.views(s, r, Api.byIds(s, "song", Api.ids(p.get("zhengquid")))));
        d.put("qupu_lists", Api.views(s, r, Api.byIds(s, "score", Api.ids(p.get("qupuid")))));
        d.put("banzou_lists", new ArrayList<>());
        d.put("name", str(p.get("title")));
        long time = State.toInt(p.get("inputtime"), 0);
        d.put("inputtime", time == 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time * 1000)));
        Map<String, Object> out = map("r", d, "entrylist", map("rows", new ArrayList<>(), "total", 0),
                "goodslist", map("video_goods", goods));
        if (paid && bought && goods != null) {
            out.put("vip_title", str(col == null ? "" : col.get("vip_title")));
            out.put("vip_label", str(goods.get("title")));
            out.put("overduedate_txt", ShopHandler.validUntil(ShopHandler.until(s, r.uid(), goodsid)));
            out.put("vip_url", s.base + "/page/vip.html");
        }
        return ok(out);
    }

    /**
     * The purchase state of a programme as its page and a feed post that shares it read it (is_buy
     * "1" for a paid one, bought, the files the viewer may play, goods); returns the goods or null.
     */
    static Map<String, Object> shared(Req r, State s, Map<String, Object> d, Map<String, Object> p) {
        String goodsid = str(p.get("goodsid"));
        boolean paid = !goodsid.isEmpty();
        boolean bought = !paid || s.paid(r.uid(), goodsid);
        d.put("is_buy", paid ? "1" : "0");
        d.put("bought", bought ? "1" : "0");
        d.put("file", files(p, paid, bought));
        Map<String, Object> goods = paid ? ShopHandler.goods(s, r, goodsid) : null;
        if (goods != null) {
            d.put("goods", goods);
        }
        return goods;
    }

    /**
     * The files of a programme (FileBean): its "chapters" list, else one file of the whole video.
     * A paid programme's files are free only when marked so; a locked file has no url or id.
     */
    static List<Map<String, Object>> files(Map<String, Object> p, boolean paid, boolean bought) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object listed = p.get("chapters");
        if (listed instanceof List && !((List<?>) listed).isEmpty()) {
            for (Object o : (List<?>) listed) {
                @SuppressWarnings("unchecked")
                Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) o);
                out.add(f);
            }
        } else {
            out.add(map("id", str(p.get("fileId")), "name", str(p.get("title")), "url", str(p.get("video_url")),
                    "free", paid ? "0" : "1", "description", str(p.get("description"))));
        }
        for (Map<String, Object> f : out) {
            if (!f.containsKey("free")) {
                f.put("free", paid ? "0" : "1");
            }
            if (paid && !bought && !"1".equals(str(f.get("free")))) {
                f.put("url", "");
                f.put("id", "");
            }
        }
        return out;
    }

    /** Other programmes of the same piece (related videos). */
    static List<Map<String, Object>> related(State s, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        String piece = str(p.get("zhengquid"));
        for (Map<String, Object> o : s.items("program")) {
            if (!piece.isEmpty() && piece.equals(str(o.get("zhengquid"))) && !str(o.get("id")).equals(str(p.get("id")))) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * The VOD service's play information for the file id at the end of the path
     * (/getplayinfo/v2/<appId>/<fileId>): {code, message, videoInfo {basicInfo, sourceVideo,
     * transcodeList}}; code 4000 for a file id no stored item names.
     */
    public static Object playInfo(Req r, State s) {
        String[] parts = r.path.split("/");
        String fileId = parts.length == 0 ? "" : parts[parts.length - 1];
        Map<String, Object> owner = null;
        for (String type : new String[]{"program", "master_lesson", "live", "dynamic", "huanke"}) {
            for (Map<String, Object> item : s.items(type)) {
                if (names(item, fileId)) {
                    owner = item;
                    break;
                }
            }
            if (owner != null) {
                break;
            }
        }
        if (fileId.isEmpty() || owner == null) {
            return map("code", 4000, "message", "file not found: " + fileId);
        }
        String base = s.base + "/video/" + fileId;
        int duration = State.toInt(owner.get("duration"), 0);
        List<Map<String, Object>> transcodes = new ArrayList<>();
        transcodes.add(map("url", base + "_sd.mp4", "definition", 10, "height", 360, "width", 640, "duration", duration));
        transcodes.add(map("url", base + "_hd.mp4", "definition", 20, "height", 720, "width", 1280, "duration", duration));
        return map("code", 0, "message", "", "videoInfo", map(
                "basicInfo", map("name", str(owner.get("title")), "duration", duration, "coverUrl", str(owner.get("thumb"))),
                "sourceVideo", map("url", base + ".mp4", "duration", duration),
                "transcodeList", transcodes));
    }

    /** Whether an item names the file id (fileId/videoid/fileid fields, comma lists, its chapters). */
    static boolean names(Map<String, Object> item, String fileId) {
        for (String k : new String[]{"fileId", "fileid", "videoid", "vid"}) {
            for (String v : str(item.get(k)).split(",")) {
                if (v.trim().equals(fileId)) {
                    return true;
                }
            }
        }
        Object files = item.get("chapters");
        if (files instanceof List) {
            for (Object f : (List<?>) files) {
                if (f instanceof Map && fileId.equals(str(((Map<?, ?>) f).get("id")))) {
                    return true;
                }
            }
        }
        return false;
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
                // The home page's video channel (VideoModelBean): the column with its owner, its
                // pieces (songlist) and its programmes (lists).
                List<Map<String, Object>> progs = programs(s, c);
                Map<String, Object> sec = ScoreHandler.section(s, r, str(c.get("id")), "31", str(c.get("title")), progs);
                Map<String, Object> owner = Api.person(s, r, c.get("uid"));
                List<Map<String, Object>> pieces = quMu(s, r, progs);
                sec.put("thumb", str(c.get("thumb")));
                sec.put("uid", str(c.get("uid")));
                sec.put("username", str(owner.get("username")));
                sec.put("user", owner);
                sec.put("jiemus", String.valueOf(progs.size()));
                sec.put("songlist", map("songlist_total", pieces.size(), "rows", pieces));
                data.add(sec);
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
