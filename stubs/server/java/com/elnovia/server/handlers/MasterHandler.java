/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the master class (名师课: courses and lessons — a lesson's video
 * only for buyers of its course, whose purchase only test code marks paid — homework videos
 * (换课) submitted for a lesson, replies between student and teacher) and the heritage master
 * programme (传承: masters, the user's level and quests, courses). The video upload service is
 * not rebuilt: its signature is a plain token. Seed types "master_course", "master_lesson".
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
import static com.elnovia.server.State.toInt;

public final class MasterHandler {

    /** Points needed for each heritage level (level n needs LEVELS[n]). */
    static final int[] LEVELS = {0, 100, 300, 600, 1000, 2000};

    private MasterHandler() {
    }

    public static void register(Router r) {
        r.on("master_index getMasterIndexUrl", MasterHandler::index);
        r.on("master_user userCenter", MasterHandler::userCenter);
        r.on("master_bought boughtCourses master_my_course getMasterMyCourseUrl", MasterHandler::bought);
        r.on("master_all_column master_columns getMasterAllColumnUrl", (q, s) -> map("data", courses(s, q, s.items("master_course"))));
        r.on("master_all_teacher master_teachers getMasterAllTeacherUrl", (q, s) -> map("data", Api.page(tutors(s, q), q, 20)));
        r.on("master_teacher getMasterTeacherUrl", MasterHandler::teacher);
        r.on("master_before getMasterBeforeCourseUrl getMasterBeforeStudyUrl", MasterHandler::before);
        r.on("master_my_huanke getMasterMyHuankeUrl", MasterHandler::myHuanke);
        r.on("huanke_info master_huanke_info getMyHuankeInfoUrl", MasterHandler::huankeInfo);
        r.on("master_column_info tvColumnInfo", MasterHandler::courseInfo);
        r.on("master_lesson_info master_jiemu_info getJiemuInfoUrl getVideoInfoUrl tvJiemuInfo", MasterHandler::lessonInfo);
        r.on("reply_list master_reply_list getReplyListUrl", MasterHandler::replies);
        r.on("reply_read master_reply_read getReplyReadUrl", MasterHandler::replyRead);
        r.on("reply_add master_reply_add getAddReplyUrl", MasterHandler::addReply);
        r.on("huanke_submit master_huanke_submit getHuankeSubmitUrl", MasterHandler::submitHomework);
        r.on("huanke_confirm master_huanke_finish getSubmitHuankeUrl", MasterHandler::confirmHomework);
        r.on("video_sign vod_sign getVideoSignUrl", MasterHandler::videoSign);
        r.on("master_product masterProductInfo", MasterHandler::product);
        r.on("chuancheng_master chuanChengMasterUrl getMasterUrl", MasterHandler::heritageMasters);
        r.on("chuancheng_quest chuancheng_level chuanChengQuestUrl getLevelUrl", MasterHandler::quest);
        r.on("chuancheng_course chuanChengCourseUrl getCourseUrl", MasterHandler::heritageCourses);
    }

    static boolean bought(State s, Req r, Map<String, Object> course) {
        String goods = str(course.get("goodsid"));
        return goods.isEmpty() || s.paid(r.uid(), goods) || str(course.get("uid")).equals(r.uid()) && !r.uid().isEmpty();
    }

    static Map<String, Object> course(State s, Req r, Map<String, Object> c) {
        Map<String, Object> m = Api.view(s, r, c);
        boolean b = bought(s, r, c);
        m.put("bought", b ? "1" : "0");
        m.put("is_buy", b ? "1" : "0");
        m.put("teacher", Api.person(s, r, c.get("uid")));
        return m;
    }

    static List<Map<String, Object>> courses(State s, Req r, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : Api.page(l, r, 20)) {
            out.add(course(s, r, c));
        }
        return out;
    }

    static List<Map<String, Object>> tutors(State s, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            String uid = str(c.get("uid"));
            if (!seen.contains(uid)) {
                seen.add(uid);
                out.add(Api.person(s, r, uid));
            }
        }
        return out;
    }

    static Object index(Req r, State s) {
        List<Map<String, Object>> gallary = new ArrayList<>();
        for (Map<String, Object> g : ScoreHandler.place(s, "gallery", "master")) {
            gallary.add(map("id", g.get("id"), "name", g.get("name"), "setting", g.get("setting")));
        }
        return map("error", 0, "data", map("gallary", gallary, "lists", courses(s, r, s.items("master_course")),
                "tutors", tutors(s, r)));
    }

    static Object userCenter(Req r, State s) {
        Map<String, Object> u = r.user();
        Map<String, Object> user = u == null ? null : map("uid", str(u.get("uid")), "username", str(u.get("username")),
                "avatar", str(u.get("avatar")), "point", str(u.get("point")));
        int coupons = u == null ? 0 : Api.where(Api.where(s.items("user_coupon"), "uid", str(u.get("uid"))), "status", "1").size();
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            Map<String, Object> g = ShopHandler.goods(s, r, str(c.get("goodsid")));
            if (g != null) {
                goods.add(g);
            }
        }
        Map<String, Object> d = map("coupon_total", coupons, "url", AccountHandler.pageUrl(s, "master-help"),
                "tutors", tutors(s, r), "goodslists", goods);
        if (user != null) {
            d.put("user", user);
        }
        return map("error", 0, "data", d);
    }

    /** The courses the user may watch (bought): {data: [courses]}. */
    static Object bought(Req r, State s) {
        r.need();
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            if (!str(c.get("goodsid")).isEmpty() && bought(s, r, c)) {
                l.add(c);
            }
        }
        return map("error", 0, "data", courses(s, r, l), "total", l.size());
    }

    /** MasterTeacherBean: a musician (zhengren id) with the courses of the teacher behind it. */
    static Object teacher(Req r, State s) {
        Map<String, Object> z = Api.find(s, "zhengren", r);
        if (z == null) {
            return fail("老师不存在");
        }
        List<Map<String, Object>> cs = Api.where(s.items("master_course"), "uid", str(z.get("uid")).isEmpty() ? "-" : str(z.get("uid")));
        int lessons = 0;
        for (Map<String, Object> c : cs) {
            lessons += Api.ids(c.get("lessons")).size();
        }
        Map<String, Object> d = map("id", str(z.get("id")), "catid", "23", "title", str(z.get("title")),
                "thumb", str(z.get("thumb")), "description", str(z.get("description")), "zhengrenid", str(z.get("id")),
                "uid", str(z.get("uid")), "username", str(z.get("title")), "url", str(z.get("url")),
                "videos", cs.size(), "jiemus", lessons, "buys", "0", "video_lists", courses(s, r, cs));
        return map("error", 0, "msg", "", "data", d);
    }

    static Object before(Req r, State s) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> lesson : s.items("master_lesson")) {
            if ("1".equals(str(lesson.get("before")))) {
                l.add(lessonView(s, r, lesson));
            }
        }
        return map("error", 0, "data", Api.page(l, r, 10));
    }

    static Map<String, Object> lessonView(State s, Req r, Map<String, Object> lesson) {
        Map<String, Object> m = Api.view(s, r, lesson);
        Map<String, Object> c = s.item("master_course", lesson.get("courseid"));
        boolean b = c == null || bought(s, r, c) || "1".equals(str(lesson.get("before")));
        m.put("bought", b ? "1" : "0");
        if (!b) {
            m.put("video", "");
            m.put("fileid", "");
        }
        return m;
    }

    // ------------------------------------------------------------------ homework (换课)

    static Map<String, Object> record(State s, Req r, Map<String, Object> h) {
        Map<String, Object> m = Api.view(s, r, h);
        Map<String, Object> lesson = s.item("master_lesson", h.get("lessonid"));
        m.put("jiemu", lesson == null ? map() : map("id", str(lesson.get("id")), "title", str(lesson.get("title"))));
        m.put("reply_total", String.valueOf(Api.where(s.items("huanke_reply"), "record_id", str(h.get("id"))).size()));
        return m;
    }

    /** The user's homework (tab 1: waiting for comment, 2: commented, else all): {data}. */
    static Object myHuanke(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : Api.where(s.items("huanke"), "uid", uid)) {
            boolean commented = !str(h.get("star")).isEmpty();
            String tab = r.p("tab");
            if (tab.isEmpty() || "0".equals(tab) || "1".equals(tab) && !commented || "2".equals(tab) && commented) {
                out.add(record(s, r, h));
            }
        }
        return map("error", 0, "data", Api.page(out, r, 10));
    }

    /** One homework: record, lesson (jiemu), the lesson's task and comment. */
    static Object huankeInfo(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> h = Api.find(s, "huanke", r);
        if (h == null || !str(u.get("uid")).equals(str(h.get("uid"))) && !str(u.get("uid")).equals(str(h.get("teacher_uid")))) {
            return map("error", 1, "msg", "作业不存在");
        }
        Map<String, Object> lesson = s.item("master_lesson", h.get("lessonid"));
        Map<String, Object> rec = record(s, r, h);
        rec.put("assistant_user", Api.person(s, r, h.get("teacher_uid")));
        return map("error", 0, "data", map("record", rec,
                "jiemu", lesson == null ? map() : map("id", str(lesson.get("id")), "title", str(lesson.get("title"))),
                "homework", map("id", str(h.get("lessonid")), "task_2_comment", str(h.get("comment"))),
                "task", map("task_2", lesson == null ? "" : str(lesson.get("homework")))));
    }

    /** Submits (or resubmits, record_id) a homework video (fileid) for a lesson (id) of a bought course. */
    static Object submitHomework(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> lesson = s.item("master_lesson", r.p("id"));
        if (lesson == null) {
            return fail("课程不存在");
        }
        Map<String, Object> c = s.item("master_course", lesson.get("courseid"));
        if (c != null && !bought(s, r, c)) {
            return fail("购买课程后才能提交作业");
        }
        if (r.p("fileid").isEmpty()) {
            return fail("请上传视频");
        }
        Map<String, Object> h = r.has("record_id") ? s.item("huanke", r.p("record_id")) : null;
        if (h == null) {
            h = s.add("huanke", map("uid", str(u.get("uid")), "lessonid", str(lesson.get("id")),
                    "teacher_uid", c == null ? "" : str(c.get("uid"))));
        }
        h.put("content", r.p("content"));
        h.put("fileid", r.p("fileid"));
        h.put("video_files", s.base + "/video/huanke" + h.get("id") + ".mp4");
        h.put("star", "");
        return Api.with(okMsg("提交成功"), "data", map("id", h.get("id")));
    }

    static Object confirmHomework(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> h = Api.find(s, "huanke", r);
        if (h == null || !str(u.get("uid")).equals(str(h.get("uid")))) {
            return fail("作业不存在");
        }
        h.put("confirmed", "1");
        return ok();
    }

    static Object replies(Req r, State s) {
        r.need();
        List<Map<String, Object>> l = Api.where(s.items("huanke_reply"), "record_id", r.p("id", "record_id"));
        java.util.Collections.reverse(l);
        return ok(Api.rows(Api.views(s, r, l), r, 20));
    }

    static Object replyRead(Req r, State s) {
        String uid = str(r.need().get("uid"));
        for (Map<String, Object> rep : Api.where(s.items("huanke_reply"), "record_id", r.p("id"))) {
            if (!uid.equals(str(rep.get("uid")))) {
                rep.put("read", "1");
            }
        }
        return ok();
    }

    /** A reply (content or uploaded picture) on a homework by its student or teacher. */
    static Object addReply(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> h = s.item("huanke", r.p("record_id"));
        String uid = str(u.get("uid"));
        if (h == null || !uid.equals(str(h.get("uid"))) && !uid.equals(str(h.get("teacher_uid")))) {
            return fail("作业不存在");
        }
        if (r.p("content").isEmpty() && r.p("picture").isEmpty()) {
            return fail("请输入回复内容");
        }
        Map<String, Object> rep = s.add("huanke_reply", map("record_id", str(h.get("id")), "uid", uid,
                "content", r.p("content"), "picture", r.p("picture"), "read", "0"));
        return Api.with(okMsg("回复成功"), "data", map("id", rep.get("id")));
    }

    static Object videoSign(Req r, State s) {
        Map<String, Object> u = r.need();
        return map("error", 0, "signature", "vod-" + str(u.get("uid")) + "-" + r.p("classid") + "-" + State.now());
    }

    // ------------------------------------------------------------------ course pages

    static Object courseInfo(Req r, State s) {
        Map<String, Object> c = Api.find(s, "master_course", r);
        if (c == null) {
            return map("error", 1, "msg", "课程不存在");
        }
        Map<String, Object> d = course(s, r, c);
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (Map<String, Object> l : Api.byIds(s, "master_lesson", Api.ids(c.get("lessons")))) {
            lessons.add(lessonView(s, r, l));
        }
        d.put("lists", lessons);
        d.put("goods", ShopHandler.goods(s, r, str(c.get("goodsid"))));
        return map("error", 0, "data", d);
    }

    static Object lessonInfo(Req r, State s) {
        Map<String, Object> l = Api.find(s, "master_lesson", r);
        if (l == null) {
            return map("error", 1, "msg", "课程不存在");
        }
        Map<String, Object> d = lessonView(s, r, l);
        String uid = r.uid();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> h : Api.where(Api.where(s.items("huanke"), "lessonid", str(l.get("id"))), "uid", uid.isEmpty() ? "-" : uid)) {
            mine.add(record(s, r, h));
        }
        d.put("huanke", mine);
        return map("error", 0, "data", d);
    }

    /** MasterProductInfoBean {code, data}: a master-class product with its courses and tutors. */
    static Object product(Req r, State s) {
        Map<String, Object> g = ShopHandler.goods(s, r, r.p("id"));
        if (g == null) {
            return map("code", 1, "msg", "商品不存在");
        }
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Map<String, Object> c : Api.where(s.items("master_course"), "goodsid", str(g.get("id")))) {
            cs.add(course(s, r, c));
        }
        Map<String, Object> d = map("title", g.get("title"), "thumb", g.get("thumb"), "price", g.get("price"),
                "price2", g.get("price2"), "banner", g.get("banner"), "bought", g.get("bought"),
                "bought_count", String.valueOf(paidCount(s, str(g.get("id")))),
                "purchase_information", g.get("purchase_information"),
                "goodsinfo", map("title", g.get("title"), "subtitle", g.get("subtitle")),
                "overinfo", map("title", "有效期", "subtitle", "一年"),
                "vipinfo", map("title", "名师课", "subtitle", str(g.get("subtitle")), "thumb", g.get("thumb")),
                "zvipinfo", map("title", "", "subtitle", "", "thumb", ""),
                "ad", map("title", g.get("title"), "description", g.get("content"), "thumb", g.get("thumb"), "url", g.get("url")),
                "tutors", tutors(s, r), "jiemu_lists", cs);
        if (g.containsKey("coupons")) {
            d.put("coupons", g.get("coupons"));
        }
        return map("code", 0, "error", 0, "data", d);
    }

    static int paidCount(State s, String goods) {
        int n = 0;
        for (Map<String, Object> o : s.orders()) {
            if (goods.equals(o.get("goodsid")) && "1".equals(o.get("status"))) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ heritage (传承)

    static Object heritageMasters(Req r, State s) {
        List<Map<String, Object>> rows = Api.views(s, r, Api.where(s.items("zhengren"), "typeid", "2"));
        return ok(Api.rows(rows, r, 20));
    }

    /** ChuanChengQuestBean: the user's heritage level from points, the next level's need, organisation. */
    static Object quest(Req r, State s) {
        Map<String, Object> u = r.need();
        int point = toInt(u.get("point"), 0);
        int level = 0;
        while (level + 1 < LEVELS.length && point >= LEVELS[level + 1]) {
            level++;
        }
        int next = Math.min(level + 1, LEVELS.length - 1);
        Map<String, Object> d = map("uid", str(u.get("uid")), "modelid", str(u.get("modelid")),
                "username", str(u.get("username")), "level", String.valueOf(level), "next_level", String.valueOf(next),
                "point", String.valueOf(point), "need_point", Math.max(0, LEVELS[next] - point),
                "follow", String.valueOf(s.toggledIds("follow", u.get("uid"), "user").size()),
                "fans", String.valueOf(s.toggledBy("follow", "user", u.get("uid")).size()),
                "intro", str(u.get("intro")), "renewal_url", AccountHandler.pageUrl(s, "ccds-renewal"),
                "renewal_check_url", AccountHandler.pageUrl(s, "ccds-renewal-check"),
                "renewal_pay_url", AccountHandler.pageUrl(s, "ccds-renewal-pay"));
        Map<String, Object> o = RegionHandler.myOrgan(s, str(u.get("uid")));
        if (o != null) {
            d.put("org", map("id", str(o.get("id")), "title", str(o.get("title")), "typeid", str(o.get("typeid")),
                    "status", str(o.get("status")), "province", str(o.get("province")), "city", str(o.get("city")),
                    "county", str(o.get("county")), "address", str(o.get("address")), "mobile", str(o.get("mobile")),
                    "province_str", str(o.get("province_str")), "city_str", str(o.get("city_str")),
                    "county_str", str(o.get("county_str"))));
        }
        return map("error", 0, "msg", "", "data", d);
    }

    static Object heritageCourses(Req r, State s) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> l : s.items("live")) {
            live.add(LiveHandler.liveView(s, r, l));
        }
        return ok(map("live", live, "video", Api.views(s, r, s.items("tvcolumn"))));
    }
}
