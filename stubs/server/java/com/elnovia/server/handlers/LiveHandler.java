/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: live classes (modelid 43) — the live index and its lists, a
 * class's details (a paid class has no play addresses or replay until its purchase is marked
 * paid), replays, courseware, the teacher's own classes, live columns, teachers, room members and
 * message history (messages are state), thresholds, real names and the products recommended in a
 * room. The IM/TRTC services are not rebuilt: the user signature is a plain token.
 * Seed types "live", "product".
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

public final class LiveHandler {

    private LiveHandler() {
    }

    public static void register(Router r) {
        r.on("live_index liveIndexUrl", LiveHandler::index);
        r.on("live_more liveMoreUrl liveIndexMoreUrl", LiveHandler::more);
        r.on("bought_count live_bought_count boughtCountUrl boughtLiveUrl", LiveHandler::boughtCount);
        r.on("anchor_lives live_anchor anchorLivesUrl", LiveHandler::anchorLives);
        r.on("live_column liveColumnUrl", LiveHandler::liveColumn);
        r.on("teacher_list live_teacher_list TEACHER_LIST_URL", LiveHandler::teachers);
        r.on("live_class getLiveClassInfoUrl getLiveClassUrl getLiveDetailURL getLiveInfoUrl recodeInfoUrl",
                LiveHandler::liveClass);
        r.on("recode_list getLiveRecodeListUrl recodeListUrl getRecodeListUrl", LiveHandler::recodes);
        r.on("courseware live_courseware coursewareUrl getCoursewareUrl", LiveHandler::courseware);
        r.on("user_sig im_usersig getUserSigUrl", LiveHandler::userSig);
        r.on("group_info live_group_info getGroupInfoUrl", LiveHandler::groupInfo);
        r.on("message_history live_message_history getHostMessageUrl getMessageHistoryUrl chat_history getHistory", LiveHandler::history);
        r.on("live_message send_live_message", LiveHandler::sendMessage);
        r.on("threshold live_threshold getThresholdUrl", LiveHandler::threshold);
        r.on("real_name getRealNameUrl", LiveHandler::realName);
        r.on("live_product_list getProductListUrl", LiveHandler::productList);
        r.on("change_sale_status live_product_status getChangeSaleStatusUrl", LiveHandler::changeSale);
        r.on("recommend_product live_product_recommend getRecommendUrl", LiveHandler::recommendProduct);
        r.on("goods_info getGoodsInfoUrl", LiveHandler::goodsInfo);
        r.on("live_product live_goodsid", LiveHandler::liveProduct);
    }

    /** The product that unlocks a live class (its goodsid), or null for a free class. */
    static String goodsOf(Map<String, Object> live) {
        return str(live.get("goodsid"));
    }

    /** A live class as lists and details send it: teacher as a person, bought flag, addresses. */
    static Map<String, Object> liveView(State s, Req r, Map<String, Object> live) {
        Map<String, Object> m = Api.view(s, r, live);
        String uid = str(live.get("teacher_uid"));
        Map<String, Object> teacher = Api.person(s, r, uid);
        m.put("teacher", teacher);
        m.put("teacher_info", teacher);
        String goods = goodsOf(live);
        Map<String, Object> p = s.item("product", goods);
        boolean bought = goods.isEmpty() || p != null && Api.price(p.get("price")) == 0 || s.paid(r.uid(), goods)
                || uid.equals(r.uid());
        m.put("isbuy", bought ? "1" : "0");
        m.put("is_buy", bought ? "1" : "0");
        m.put("bought_total", String.valueOf(s.toggledBy("enter", "43", live.get("id")).size()));
        return m;
    }

    static List<Map<String, Object>> lives(State s, Req r, String state) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : Api.where(s.items("live"), "state", state)) {
            out.add(liveView(s, r, l));
        }
        return out;
    }

    /** Live products of a place ("1" packages, "2" single classes) as ProductBean cards. */
    static List<Map<String, Object>> productCards(State s, Req r, String place) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Api.where(s.items("product"), "live_place", place)) {
            out.add(ShopHandler.goods(s, r, str(p.get("id"))));
        }
        return out;
    }

    /** LiveIndexBean {error, msg, data:{gallery, list0 coming, list1 live now, list2 ended, …}}. */
    static Object index(Req r, State s) {
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            if ("1".equals(str(u.get("anchor")))) {
                teachers.add(teacher(s, r, u.get("uid")));
            }
        }
        // The packages as ContentBean: the teacher is a person there.
        List<Map<String, Object>> packages = productCards(s, r, "1");
        for (Map<String, Object> p : packages) {
            p.put("teacher", Api.person(s, r, p.get("teacher_uid")));
        }
        return ok(map("gallery", ScoreHandler.place(s, "gallery", "live"), "list0", lives(s, r, "0"),
                "list1", lives(s, r, "1"), "list2", lives(s, r, "2"), "livepkg", packages,
                "teacher_lists", teachers));
    }

    /** LiveItemMoreListBean {data, total}: every class, coming first. */
    static Object more(Req r, State s) {
        List<Map<String, Object>> all = new ArrayList<>(lives(s, r, "1"));
        all.addAll(lives(s, r, "0"));
        all.addAll(lives(s, r, "2"));
        return map("data", Api.page(all, r, 20), "total", String.valueOf(all.size()));
    }

    /** BoughtCountBean: how many classes the user can enter (bought or own) and whether an anchor. */
    static Object boughtCount(Req r, State s) {
        Map<String, Object> u = r.need();
        int n = 0;
        for (Map<String, Object> l : s.items("live")) {
            if ("1".equals(liveView(s, r, l).get("isbuy")) && !goodsOf(l).isEmpty()) {
                n++;
            }
        }
        return ok(map("live_count", String.valueOf(n), "anchor", str(u.get("anchor")).isEmpty() ? "0" : str(u.get("anchor")),
                "thumb", str(u.get("avatar")), "username", str(u.get("username"))));
    }

    /** Response<MyAnchorLives>: the classes the user teaches, with counts by state. */
    static Object anchorLives(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> mine = new ArrayList<>();
        int[] byState = new int[3];
        for (Map<String, Object> l : Api.where(s.items("live"), "teacher_uid", uid)) {
            mine.add(liveView(s, r, l));
            int st = State.toInt(l.get("state"), 0);
            if (st >= 0 && st < 3) {
                byState[st]++;
            }
        }
        Map<String, Object> d = Api.rows(mine, r, 20);
        d.put("total0", String.valueOf(byState[0]));
        d.put("total1", String.valueOf(byState[1]));
        d.put("total2", String.valueOf(byState[2]));
        d.put("help_url", AccountHandler.pageUrl(s, "anchor-help"));
        return ok(d);
    }

    /**
     * Live columns: with teacher_uid, LiveColumnDataBean (the teacher's live products, ProductBean,
     * as a column); without, Response<RowData<ContentBean>> of the live products.
     */
    static Object liveColumn(Req r, State s) {
        if (r.has("teacher_uid")) {
            String t = r.p("teacher_uid");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : Api.where(s.items("product"), "teacher_uid", t)) {
                if (!str(p.get("live_place")).isEmpty()) {
                    l.add(ShopHandler.goods(s, r, str(p.get("id"))));
                }
            }
            Map<String, Object> teacher = Api.person(s, r, t);
            return ok(map("title", str(teacher.get("username")) + "的直播课", "thumb", teacher.get("avatar"),
                    "url", AccountHandler.pageUrl(s, "live-column-" + t), "user", teacher,
                    "lists", Api.page(l, r, 20), "total", String.valueOf(l.size())));
        }
        List<Map<String, Object>> products = productCards(s, r, "1");
        products.addAll(productCards(s, r, "2"));
        for (Map<String, Object> p : products) {
            p.put("teacher", Api.person(s, r, p.get("teacher_uid"))); // ContentBean reads a person
        }
        return ok(Api.rows(products, r, 20));
    }

    /** TeacherListBean {error, data}: the users who teach live classes. */
    static Object teachers(Req r, State s) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            if ("1".equals(str(u.get("anchor")))) {
                l.add(teacher(s, r, u.get("uid")));
            }
        }
        return ok(Api.page(l, r, 20));
    }

    /** A teacher as the teacher lists read it: the person, classes in all and live now, the newest class. */
    static Map<String, Object> teacher(State s, Req r, Object uid) {
        Map<String, Object> p = Api.person(s, r, uid);
        List<Map<String, Object>> mine = LegacyHandler.newest(Api.where(s.items("live"), "teacher_uid", str(uid)));
        p.put("live_total", mine.size());
        p.put("living_total", Api.where(mine, "state", "1").size());
        if (!mine.isEmpty()) {
            p.put("last", liveView(s, r, mine.get(0)));
        }
        return p;
    }

    /** LiveClassBean {error, data}: a class; play addresses and room key only for those who may watch it. */
    static Object liveClass(Req r, State s) {
        Map<String, Object> l = Api.find(s, "live", r);
        if (l == null) {
            return fail("直播不存在");
        }
        Map<String, Object> d = liveView(s, r, l);
        String id = str(l.get("id"));
        if ("1".equals(d.get("isbuy"))) {
            d.put("play_urls", map("flv", s.base + "/live/" + id + ".flv", "m3u8", s.base + "/live/" + id + ".m3u8",
                    "rtmp", "rtmp://live.elnovia.example/live/" + id));
            if (!r.uid().isEmpty()) {
                s.setToggle("enter", r.uid(), "43", id, true);
            }
        } else {
            d.put("videoid", "");
            d.put("url", "");
        }
        d.put("num_in_room", String.valueOf(s.toggledBy("enter", "43", id).size()));
        // The key to the class's IM / TRTC room: only for those who may watch it.
        d.put("userSig", r.uid().isEmpty() || !"1".equals(d.get("isbuy")) ? "" : "sig-" + r.uid());
        if (str(d.get("live_threshold")).isEmpty()) {
            d.put("live_threshold", "0");
        }
        Map<String, Object> me = r.uid().isEmpty() ? null : s.user(r.uid());
        d.put("userRealname", me == null ? "" : str(me.get("realname")));
        return ok(d);
    }

    /** Length of the recording session of an ended class, in milliseconds. */
    static final long RECORDING_MS = 60000;

    /**
     * RecodeBean {error, data}: a class's recording sessions (RecodeTaskBean: start_time,
     * total_time ms, video_info), each with its camera video (video_type 0) and whiteboard video
     * (video_type 2) placed on the timeline by video_play_time (ms); empty for those who may not
     * watch it.
     */
    static Object recodes(Req r, State s) {
        Map<String, Object> l = Api.find(s, "live", r);
        if (l == null) {
            return fail("直播不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("1".equals(liveView(s, r, l).get("isbuy")) && "2".equals(str(l.get("state")))) {
            String id = str(l.get("id"));
            String length = String.valueOf(RECORDING_MS);
            List<Map<String, Object>> videos = new ArrayList<>();
            videos.add(map("video_play_time", "0", "video_type", "0", "video_duration", length,
                    "video_url", s.base + "/video/live" + id + ".mp4"));
            videos.add(map("video_play_time", "0", "video_type", "2", "video_duration", length,
                    "video_url", s.base + "/video/board" + id + ".mp4"));
            rows.add(map("start_time", str(l.get("start_timestamp")), "total_time", length, "video_info", videos));
        }
        return ok(rows);
    }

    static Object courseware(Req r, State s) {
        Map<String, Object> l = Api.find(s, "live", r);
        return l != null && !str(l.get("courseware")).isEmpty() ? okMsg("有课件") : fail("暂无课件");
    }

    static Object userSig(Req r, State s) {
        String uid = str(r.need().get("uid"));
        return Api.with(ok(), "usersig", "sig-" + uid, "data", map("usersig", "sig-" + uid));
    }

    /** GroupListBean {error, data:{memberNum, members}}: who has entered the room. */
    static Object groupInfo(Req r, State s) {
        List<String> uids = s.toggledBy("enter", "43", r.p("id"));
        List<Map<String, Object>> members = new ArrayList<>();
        for (String uid : uids) {
            Map<String, Object> p = Api.person(s, r, uid);
            members.add(map("uid", p.get("uid"), "username", p.get("username"), "avatar", p.get("avatar")));
        }
        return ok(map("memberNum", String.valueOf(uids.size()), "members", members));
    }

    /** Messages of a history page. */
    static final int HISTORY_PAGE = 10;

    /**
     * HistoryHistBean {error, data}: a page of a room's (id) messages as CustomMessageInfo (id,
     * uid, username, avatar, content, time), oldest first. type "2"/"4": only the teacher's and
     * host's. order "desc": the page before mid (mid 0: the newest page); else the page after mid.
     */
    static Object history(Req r, State s) {
        Map<String, Object> room = s.item("live", r.p("id", "roomid"));
        String type = r.p("type");
        boolean hostsOnly = "2".equals(type) || "4".equals(type);
        List<Map<String, Object>> msgs = new ArrayList<>();
        for (Map<String, Object> m : Api.where(s.items("live_message"), "roomid", r.p("id", "roomid"))) {
            String uid = str(m.get("uid"));
            if (!hostsOnly || room != null && (uid.equals(str(room.get("teacher_uid"))) || uid.equals(str(room.get("admin_uid"))))) {
                msgs.add(m);
            }
        }
        msgs.sort((a, b) -> State.toInt(a.get("id"), 0) - State.toInt(b.get("id"), 0));
        int mid = State.toInt(r.p("mid"), 0);
        List<Map<String, Object>> page = new ArrayList<>();
        if ("desc".equals(r.p("order"))) {
            for (Map<String, Object> m : msgs) {
                if (mid == 0 || State.toInt(m.get("id"), 0) < mid) {
                    page.add(m);
                }
            }
            page = new ArrayList<>(page.subList(Math.max(0, page.size() - HISTORY_PAGE), page.size()));
        } else {
            for (Map<String, Object> m : msgs) {
                if (State.toInt(m.get("id"), 0) > mid && page.size() < HISTORY_PAGE) {
                    page.add(m);
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : page) {
            out.add(map("id", str(m.get("id")), "uid", str(m.get("uid")), "username", str(m.get("nickName")),
                    "avatar", str(m.get("avatar")), "content", str(m.get("msg")), "time", str(m.get("time"))));
        }
        return ok(out);
    }

    /** Stores a room message (id/roomid, msg/content) of the session's user. */
    static Object sendMessage(Req r, State s) {
        Map<String, Object> u = r.need();
        String text = r.p("msg", "content", "text");
        if (text.trim().isEmpty()) {
            return fail("消息不能为空");
        }
        Map<String, Object> m = s.add("live_message", map("roomid", r.p("id", "roomid"), "uid", str(u.get("uid")),
                "nickName", str(u.get("username")), "avatar", str(u.get("avatar")), "msg", text,
                "time", String.valueOf(System.currentTimeMillis() / 1000)));
        return ok(map("id", m.get("id")));
    }

    static Object threshold(Req r, State s) {
        Map<String, Object> l = Api.find(s, "live", r);
        if (l == null) {
            return fail("直播不存在");
        }
        if (r.has("live_threshold") || r.has("threshold")) {
            if (!str(l.get("teacher_uid")).equals(r.uid()) && !str(l.get("admin_uid")).equals(r.uid())) {
                return fail("无权修改");
            }
            l.put("live_threshold", r.p("live_threshold", "threshold"));
        }
        return ok(map("live_threshold", str(l.get("live_threshold")).isEmpty() ? "0" : str(l.get("live_threshold"))));
    }

    static Object realName(Req r, State s) {
        Map<String, Object> u = r.need();
        String name = r.p("realname");
        if (name.trim().isEmpty()) {
            return fail("请填写真实姓名");
        }
        u.put("realname", name);
        return okMsg("已保存");
    }

    /**
     * The sale page type of a product (RecommendProduct.typeid): 161 live course, 170 super VIP,
     * 154 / 162 course.
     */
    static String saleType(Map<String, Object> p) {
        String t = str(p.get("typeid"));
        if (t.equals("154") || t.equals("161") || t.equals("162") || t.equals("170")) {
            return t;
        }
        return str(p.get("live_place")).isEmpty() ? "154" : "161";
    }

    /**
     * RecommendProductList {error, msg, rows}: products of a room (all=1: every product) as
     * RecommendProduct (id = room-goods key of the host's actions, goodsid, typeid, status 1 on
     * sale, title, thumb, price).
     */
    static Object productList(Req r, State s) {
        Map<String, Object> l = Api.find(s, "live", r);
        if (l == null) {
            return fail("直播不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> onSale = Api.ids(l.get("products"));
        for (Map<String, Object> p : s.items("product")) {
            boolean sale = onSale.contains(str(p.get("id")));
            if (sale || "1".equals(r.p("all"))) {
                Map<String, Object> g = ShopHandler.goods(s, r, str(p.get("id")));
                g.put("sale_status", sale ? "1" : "0");
                g.put("status", sale ? "1" : "0");
                g.put("goodsid", str(p.get("id")));
                g.put("typeid", saleType(p));
                g.put("id", str(l.get("id")) + "-" + str(p.get("id")));
                g.put("recommend", str(p.get("id")).equals(str(l.get("recommend_goodsid"))) ? "1" : "0");
                rows.add(g);
            }
        }
        return Api.with(ok(), "rows", rows);
    }

    /** The goods of a host's action: goodsid, or the goods part of a room-goods key (id). */
    private static String actionGoods(Req r) {
        String goods = r.p("goodsid", "goods_id");
        String id = r.p("id");
        return goods.isEmpty() && id.contains("-") ? id.substring(id.indexOf('-') + 1) : goods;
    }

    private static Map<String, Object> ownRoom(Req r, State s) {
        Map<String, Object> l = s.item("live", r.p("roomid", "live_id", "liveid"));
        String id = r.p("id");
        if (l == null && id.contains("-")) {
            l = s.item("live", id.substring(0, id.indexOf('-')));
        }
        if (l == null) {
            l = Api.find(s, "live", r);
        }
        if (l == null) {
            return null;
        }
        String me = r.uid();
        return me.equals(str(l.get("teacher_uid"))) || me.equals(str(l.get("admin_uid"))) ? l : null;
    }

    /** Puts a product on sale in a room or takes it off (id = room, goodsid, status 1/0). */
    static Object changeSale(Req r, State s) {
        r.need();
        Map<String, Object> l = ownRoom(r, s);
        if (l == null) {
            return fail("无权操作");
        }
        String goods = actionGoods(r);
        List<String> ids = Api.ids(l.get("products"));
        ids.remove(goods);
        if ("1".equals(r.p("status")) && !goods.isEmpty()) {
            ids.add(goods);
        }
        l.put("products", ids);
        return ok();
    }

    static Object recommendProduct(Req r, State s) {
        r.need();
        Map<String, Object> l = ownRoom(r, s);
        if (l == null) {
            return fail("无权操作");
        }
        l.put("recommend_goodsid", actionGoods(r));
        return ok();
    }

    /** GoodsInfoResponse {error, data:{banner, fit_people, target, teacher}}. */
    static Object goodsInfo(Req r, State s) {
        Map<String, Object> p = s.item("product", r.p("id", "goodsid", "goods_id"));
        if (p == null) {
            return fail("商品不存在");
        }
        return ok(map("banner", str(p.get("banner")), "fit_people", str(p.get("fit_people")),
                "target", str(p.get("target")), "teacher", str(p.get("teacher"))));
    }

    /**
     * A live product (ProductDataBean / LiveProductIdBean {error, data:{goodsid, live, …}}): the
     * live product of that id (the recommendation page asks by goods id), else the product that
     * unlocks the room of that id (a deep link names the room); live is its class with the teacher.
     */
    static Object liveProduct(Req r, State s) {
        Map<String, Object> p = s.item("product", r.p("id"));
        List<String> classes = p == null ? new ArrayList<String>() : Api.ids(p.get("lives"));
        Map<String, Object> l = classes.isEmpty() ? Api.find(s, "live", r) : s.item("live", classes.get(0));
        if (l == null) {
            return fail("直播不存在");
        }
        String goods = classes.isEmpty() ? goodsOf(l) : str(p.get("id"));
        Map<String, Object> g = ShopHandler.goods(s, r, goods);
        Map<String, Object> d = g == null ? map() : g;
        d.put("goodsid", goods);
        d.put("live", liveView(s, r, l));
        return ok(d);
    }
}
