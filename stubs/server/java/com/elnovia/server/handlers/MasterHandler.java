/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the master class (名师课: courses and lessons — a lesson's video
 * only for buyers of its course, whose purchase only test code marks paid — homework videos
 * (换课) submitted for a lesson, replies between student and teacher, how much of a lesson the
 * user watched) and the heritage master programme (传承: activities, the user's level and quests,
 * courses). The VOD upload service the homework videos go to is answered here too (op vod_upload
 * with a signature from vod_sign; it keeps the file under a new file id). Seed types
 * "master_course" (lessons, tutors = musician ids, goodsid), "master_lesson" (files, homework,
 * before = free preview, coming = not online yet), "chuancheng_activity"; state types "huanke"
 * (handed-in homework; test code may review one by setting its star and comment), "huanke_reply",
 * "master_watch" (the files of a lesson a user watched), "vod_sign", "vod_file".
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
        r.on("master_bought boughtCourses", MasterHandler::boughtGoods);
        r.on("master_my_course getMasterMyCourseUrl", MasterHandler::myCourses);
        r.on("master_all_column master_columns getMasterAllColumnUrl", (q, s) -> map("error", 0, "data", Api.page(columns(s, q, s.items("master_course")), q, 10)));
        r.on("master_all_teacher master_teachers getMasterAllTeacherUrl", (q, s) -> map("error", 0, "data", Api.page(tutors(s, q), q, 10)));
        r.on("master_teacher getMasterTeacherUrl", MasterHandler::teacher);
        r.on("master_before master_before_study getMasterBeforeCourseUrl getMasterBeforeStudyUrl", MasterHandler::before);
        r.on("master_my_huanke getMasterMyHuankeUrl", MasterHandler::myHuanke);
        r.on("huanke_info master_huanke_info getMyHuankeInfoUrl", MasterHandler::huankeInfo);
        r.on("master_column_info getVideoInfoUrl tvColumnInfo", MasterHandler::courseInfo);
        r.on("master_lesson_info master_jiemu_info getJiemuInfoUrl tvJiemuInfo", MasterHandler::lessonInfo);
        r.on("master_progress", MasterHandler::progress);
        r.on("reply_list master_reply_list getReplyListUrl", MasterHandler::replies);
        r.on("reply_read master_reply_read getReplyReadUrl", MasterHandler::replyRead);
        r.on("reply_add master_reply_add getAddReplyUrl", MasterHandler::addReply);
        r.on("huanke_submit master_huanke_submit getHuankeSubmitUrl", MasterHandler::submitHomework);
        r.on("huanke_confirm master_huanke_finish getSubmitHuankeUrl", MasterHandler::confirmHomework);
        r.on("video_sign vod_sign getVideoSignUrl", MasterHandler::videoSign);
        r.on("vod_upload", MasterHandler::vodUpload);
        r.on("master_product masterProductInfo", MasterHandler::product);
        r.on("chuancheng_master chuanChengMasterUrl getMasterUrl", MasterHandler::heritageMasters);
        r.on("chuancheng_quest chuancheng_level chuanChengQuestUrl getLevelUrl", MasterHandler::quest);
        r.on("chuancheng_course chuanChengCourseUrl getCourseUrl", MasterHandler::heritageCourses);
    }

    /** A star rating from which a homework counts as passed. */
    static final double PASS_STAR = 3;

    static String date(Object epochSeconds) {
        long t = (long) toInt(epochSeconds, 0);
        return t <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000L));
    }

    /** A rating as the app shows it: "4", "4.5". */
    static String starText(double star) {
        return star == Math.rint(star) ? String.valueOf((long) star) : String.valueOf(star);
    }

    static double star(Map<String, Object> record) {
        try {
            return Double.parseDouble(str(record.get("star")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ courses and tutors

    /** Whether the user may watch the course: its goods paid, no goods at all, or the teacher. */
    static boolean bought(State s, Req r, Map<String, Object> course) {
        String goods = str(course.get("goodsid"));
        return goods.isEmpty() || s.paid(r.uid(), goods) || str(course.get("uid")).equals(r.uid()) && !r.uid().isEmpty();
    }

    static List<Map<String, Object>> lessons(State s, Map<String, Object> course) {
        return Api.byIds(s, "master_lesson", Api.ids(course.get("lessons")));
    }

    /** The musicians (zhengren) who teach the course. */
    static List<Map<String, Object>> courseTutors(State s, Map<String, Object> course) {
        return Api.byIds(s, "zhengren", Api.ids(course.get("tutors")));
    }

    /** A tutor as the tutor lists read one: the musician with his lessons and buyers. */
    static Map<String, Object> tutor(State s, Req r, Map<String, Object> z) {
        int lessons = 0;
        int buys = 0;
        for (Map<String, Object> c : s.items("master_course")) {
            if (Api.ids(c.get("tutors")).contains(str(z.get("id")))) {
                lessons += lessons(s, c).size();
                buys += paidCount(s, str(c.get("goodsid")));
            }
        }
        return map("id", str(z.get("id")), "zhengrenid", str(z.get("id")), "title", str(z.get("title")),
                "thumb", str(z.get("thumb")), "description", str(z.get("description")), "uid", str(z.get("uid")),
                "url", str(z.get("url")), "jiemus", String.valueOf(lessons), "buys", String.valueOf(buys));
    }

    /** Every musician teaching a master-class course, once. */
    static List<Map<String, Object>> tutors(State s, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            for (Map<String, Object> z : courseTutors(s, c)) {
                if (!seen.contains(str(z.get("id")))) {
                    seen.add(str(z.get("id")));
                    out.add(tutor(s, r, z));
                }
            }
        }
        return out;
    }

    /** A course as the column lists read one (MasterIndexBean lists, MasterAllColumnBean, …). */
    static Map<String, Object> course(State s, Req r, Map<String, Object> c) {
        Map<String, Object> m = map("id", str(c.get("id")), "title", str(c.get("title")), "thumb", str(c.get("thumb")),
                "description", str(c.get("description")), "goodsid", str(c.get("goodsid")), "catid", "202");
        boolean b = bought(s, r, c);
        m.put("bought", b ? "1" : "0");
        m.put("is_buy", b ? "1" : "0");
        m.put("bought_count", String.valueOf(paidCount(s, str(c.get("goodsid")))));
        m.put("has_coupon", "0");
        m.put("has_code_coupon", "0");
        Map<String, Object> g = s.item("product", c.get("goodsid"));
        if (g != null) {
            m.put("goods", map("id", str(g.get("id")), "title", str(g.get("title")), "typeid", str(g.get("typeid")),
                    "price", str(g.get("price")), "price2", str(g.get("price2"))));
        }
        List<Map<String, Object>> ts = new ArrayList<>();
        for (Map<String, Object> z : courseTutors(s, c)) {
            ts.add(tutor(s, r, z));
        }
        m.put("tutors", ts);
        List<Map<String, Object>> ls = new ArrayList<>();
        for (Map<String, Object> l : lessons(s, c)) {
            ls.add(map("id", str(l.get("id")), "jiemuid", str(l.get("id")), "title", str(l.get("title"))));
        }
        m.put("jiemu_lists", ls);
        m.put("jiemus", String.valueOf(ls.size()));
        m.put("teacher", Api.person(s, r, c.get("uid")));
        return m;
    }

    static List<Map<String, Object>> columns(State s, Req r, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : l) {
            out.add(course(s, r, c));
        }
        return out;
    }

    static List<Map<String, Object>> courses(State s, Req r, List<Map<String, Object>> l) {
        return columns(s, r, Api.page(l, r, 20));
    }

    static Object index(Req r, State s) {
        List<Map<String, Object>> gallary = new ArrayList<>();
        for (Map<String, Object> g : ScoreHandler.place(s, "gallery", "master")) {
            gallary.add(map("id", g.get("id"), "name", g.get("name"), "setting", g.get("setting")));
        }
        return map("error", 0, "data", map("gallary", gallary, "lists", columns(s, r, s.items("master_course")),
                "tutors", tutors(s, r)));
    }

    /** The master-class products the user paid for: goods, payment and expiry (the goods' days on). */
    static List<Map<String, Object>> paidGoods(State s, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            String goods = str(c.get("goodsid"));
            Map<String, Object> g = s.item("product", goods);
            if (g == null || seen.contains(goods) || !s.paid(r.uid(), goods)) {
                continue;
            }
            seen.add(goods);
            long paidAt = 0;
            for (Map<String, Object> o : s.orders()) {
                if (goods.equals(o.get("goodsid")) && r.uid().equals(o.get("uid")) && "1".equals(o.get("status"))) {
                    paidAt = toInt(o.get("inputtime"), 0);
                }
            }
            out.add(map("id", goods, "goodsid", goods, "title", str(g.get("title")), "thumb", str(g.get("thumb")),
                    "price", str(g.get("price")), "price2", str(g.get("price2")),
                    "pay_time", date(paidAt), "overduedate", ShopHandler.validity(ShopHandler.until(s, r.uid(), goods)),
                    "show_button", "1"));
        }
        return out;
    }

    static Object userCenter(Req r, State s) {
        Map<String, Object> u = r.user();
        Map<String, Object> d = map("coupon_total", "0", "url", AccountHandler.pageUrl(s, "master-help"));
        List<Map<String, Object>> ts = new ArrayList<>();
        if (u != null) {
            d.put("user", map("uid", str(u.get("uid")), "username", str(u.get("username")),
                    "avatar", str(u.get("avatar")), "point", str(u.get("point"))));
            d.put("coupon_total", String.valueOf(Api.where(Api.where(s.items("user_coupon"), "uid", str(u.get("uid"))), "status", "1").size()));
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> c : s.items("master_course")) {
                if (!str(c.get("goodsid")).isEmpty() && s.paid(r.uid(), c.get("goodsid"))) {
                    for (Map<String, Object> z : courseTutors(s, c)) {
                        if (!seen.contains(str(z.get("id")))) {
                            seen.add(str(z.get("id")));
                            ts.add(tutor(s, r, z));
                        }
                    }
                }
            }
        }
        d.put("tutors", ts);
        d.put("goodslists", paidGoods(s, r));
        return map("error", 0, "data", d);
    }

    /** MasterMyBuyedBean: the user's paid master-class products, a page (renewal offered). */
    static Object boughtGoods(Req r, State s) {
        r.need();
        List<Map<String, Object>> l = paidGoods(s, r);
        return map("error", 0, "data", Api.page(l, r, 10), "total", l.size());
    }

    /** MasterMyCourseBean: the courses the user may watch because he paid for them. */
    static Object myCourses(Req r, State s) {
        r.need();
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            if (!str(c.get("goodsid")).isEmpty() && bought(s, r, c)) {
                l.add(c);
            }
        }
        return map("error", 0, "data", columns(s, r, Api.page(l, r, 10)), "total", l.size());
    }

    /** MasterTeacherBean: a musician (zhengren id) with the courses he teaches. */
    static Object teacher(Req r, State s) {
        Map<String, Object> z = Api.find(s, "zhengren", r);
        if (z == null) {
            return fail("老师不存在");
        }
        List<Map<String, Object>> cs = new ArrayList<>();
        for (Map<String, Object> c : s.items("master_course")) {
            if (Api.ids(c.get("tutors")).contains(str(z.get("id")))) {
                cs.add(c);
            }
        }
        Map<String, Object> d = tutor(s, r, z);
        d.put("catid", "23");
        d.put("username", str(z.get("title")));
        d.put("videos", String.valueOf(cs.size()));
        d.put("video_lists", columns(s, r, cs));
        return map("error", 0, "msg", "", "data", d);
    }

    // ------------------------------------------------------------------ lessons (jiemu)

    static Map<String, Object> watch(State s, String uid, Object lessonId) {
        String key = uid + "-" + str(lessonId);
        Map<String, Object> w = s.item("master_watch", key);
        if (w == null) {
            w = s.add("master_watch", map("id", key, "uid", uid, "lessonid", str(lessonId), "files", new ArrayList<Object>(),
                    "notified", "0"));
        }
        return w;
    }

    @SuppressWarnings("unchecked")
    static List<Object> files(Map<String, Object> lesson) {
        Object f = lesson.get("files");
        return f instanceof List ? (List<Object>) f : new ArrayList<>();
    }

    /** Percent of the lesson's files the user watched to their end. */
    static int watchedPercent(State s, String uid, Map<String, Object> lesson) {
        List<Object> fs = files(lesson);
        if (uid.isEmpty() || fs.isEmpty()) {
            return 0;
        }
        List<String> seen = Api.ids(watch(s, uid, lesson.get("id")).get("files"));
        int n = 0;
        for (Object f : fs) {
            if (f instanceof Map && seen.contains(str(((Map<?, ?>) f).get("id")))) {
                n++;
            }
        }
        return n * 100 / fs.size();
    }

    /** The user's handed-in homework of a lesson, newest first. */
    static List<Map<String, Object>> records(State s, String uid, Object lessonId) {
        if (uid.isEmpty()) {
            return new ArrayList<>();
        }
        return Api.where(Api.where(s.items("huanke"), "lessonid", str(lessonId)), "uid", uid);
    }

    static Map<String, Object> passed(List<Map<String, Object>> records) {
        for (Map<String, Object> h : records) {
            if (star(h) >= PASS_STAR) {
                return h;
            }
        }
        return null;
    }

    static boolean hasHomework(Map<String, Object> lesson) {
        return !str(lesson.get("homework")).isEmpty();
    }

    /** Tasks of a lesson done by the user: task 1 watched fully, task 2 a passed homework. */
    static int tasksDone(State s, String uid, Map<String, Object> lesson) {
        int done = watchedPercent(s, uid, lesson) >= 100 ? 1 : 0;
        if (hasHomework(lesson) && passed(records(s, uid, lesson.get("id"))) != null) {
            done++;
        }
        return done;
    }

    static int tasksTotal(Map<String, Object> lesson) {
        return hasHomework(lesson) ? 2 : 1;
    }

    /** Whether the user may watch the lesson: a preview (before), or a course he may watch. */
    static boolean open(State s, Req r, Map<String, Object> lesson) {
        Map<String, Object> c = s.item("master_course", lesson.get("courseid"));
        return "1".equals(str(lesson.get("before"))) || c == null || bought(s, r, c);
    }

    /** unlock, lock (course not bought), coming (not online yet) or finish (all tasks done). */
    static String tag(State s, Req r, Map<String, Object> lesson) {
        if ("1".equals(str(lesson.get("coming")))) {
            return "coming";
        }
        if (!open(s, r, lesson)) {
            return "lock";
        }
        return tasksDone(s, r.uid(), lesson) >= tasksTotal(lesson) ? "finish" : "unlock";
    }

    /** A lesson in the course's list (JiemusBean). */
    static Map<String, Object> lessonItem(State s, Req r, Map<String, Object> l, int no) {
        return map("id", str(l.get("id")), "title", str(l.get("title")), "no", String.valueOf(no),
                "duration", str(l.get("duration")), "item_tag", tag(s, r, l),
                "task_total", String.valueOf(tasksTotal(l)), "task_done", String.valueOf(tasksDone(s, r.uid(), l)));
    }

    /** A video of a homework as VideoFileBean: the file the VOD service keeps under the id. */
    static Map<String, Object> videoFile(State s, String fileId, Map<String, Object> h) {
        Map<String, Object> f = s.item("vod_file", fileId);
        return map("fileid", fileId, "status", f == null ? "0" : "1", "homework_id", str(h.get("lessonid")),
                "uid", str(h.get("uid")), "record_id", str(h.get("id")),
                "thumb", s.base + "/thumb/huanke-" + fileId + ".png",
                "duration", f == null ? "0" : str(f.get("duration")), "duration_str", "");
    }

    /** A handed-in homework as RecordsBean (and the record of MasterMyHuankeInfoBean). */
    static Map<String, Object> record(State s, Req r, Map<String, Object> h) {
        List<Map<String, Object>> videos = new ArrayList<>();
        for (String id : Api.ids(h.get("fileid"))) {
            videos.add(videoFile(s, id, h));
        }
        List<Map<String, Object>> replies = Api.where(s.items("huanke_reply"), "record_id", str(h.get("id")));
        boolean unread = false;
        for (Map<String, Object> rep : replies) {
            unread |= !str(rep.get("uid")).equals(r.uid()) && !"1".equals(str(rep.get("read")));
        }
        Map<String, Object> first = videos.isEmpty() ? map() : videos.get(0);
        Map<String, Object> m = map("id", str(h.get("id")), "homework_id", str(h.get("lessonid")),
                "content", str(h.get("content")), "content_type", "1", "inputtime", date(h.get("inputtime")),
                "star", starText(star(h)), "comment", str(h.get("comment")),
                "comment_inputtime", date(h.get("comment_time")), "reply_total", String.valueOf(replies.size()),
                "unread_status", unread ? "1" : "0", "fileid", str(first.get("fileid")),
                "thumb", str(first.get("thumb")), "duration", str(first.get("duration")).isEmpty() ? "0" : str(first.get("duration")),
                "video_thumb", str(first.get("thumb")), "picture", "", "video_files", videos);
        if (!str(h.get("teacher_uid")).isEmpty()) {
            m.put("assistant_user", Api.person(s, r, h.get("teacher_uid")));
        }
        return m;
    }

    /** The lesson shown on the lesson screen (JiemuBean) with its files, homework and tasks. */
    static Map<String, Object> lessonFull(State s, Req r, Map<String, Object> l, Map<String, Object> c, int no) {
        String uid = r.uid();
        boolean isOpen = open(s, r, l);
        int percent = watchedPercent(s, uid, l);
        List<Map<String, Object>> recs = records(s, uid, l.get("id"));
        Map<String, Object> m = lessonItem(s, r, l, no);
        m.put("catid", "202");
        m.put("goodsid", c == null ? "" : str(c.get("goodsid")));
        List<Object> fs = new ArrayList<>();
        if (isOpen) {
            fs.addAll(files(l));
        }
        m.put("file", fs);
        List<Map<String, Object>> hws = new ArrayList<>();
        hws.add(map("id", str(l.get("id")), "jiemuid", str(l.get("id")), "videoid", c == null ? "" : str(c.get("id")),
                "task_1", "1", "task_1_status", percent >= 100 ? "1" : "0", "task_1_progress", String.valueOf(percent),
                "task_2", hasHomework(l) ? str(l.get("task_2")).isEmpty() ? "2" : str(l.get("task_2")) : "0",
                "task_2_status", passed(recs) != null ? "1" : "0", "task_2_comment", str(l.get("homework")),
                "task_2_record_status", !recs.isEmpty() && star(recs.get(0)) == 0 ? "1" : "0"));
        m.put("homeworks", hws);
        m.put("finish_notify", "0");
        return m;
    }

    /**
     * MasterTvColumnInfoBean of one lesson of a course: the lesson, the course's lessons and
     * tutors, the user's homework of the lesson. A lesson of a course the user may not watch
     * comes without its files (video_status 0).
     */
    static Object lessonPage(State s, Req r, Map<String, Object> c, Map<String, Object> l) {
        List<Map<String, Object>> all = c == null ? Collections.singletonList(l) : lessons(s, c);
        int index = Math.max(0, all.indexOf(l));
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            items.add(lessonItem(s, r, all.get(i), i + 1));
        }
        Map<String, Object> jiemu = lessonFull(s, r, l, c, index + 1);
        int status = "1".equals(str(l.get("coming"))) ? 3 : open(s, r, l) ? 1 : 0;
        List<Map<String, Object>> recs = new ArrayList<>();
        for (Map<String, Object> h : records(s, r.uid(), l.get("id"))) {
            recs.add(record(s, r, h));
        }
        Map<String, Object> d = map("video_status", String.valueOf(status), "jiemu", jiemu, "jiemus", items,
                "records", recs, "last_record", recs.isEmpty() ? new ArrayList<>() : recs.subList(0, 1),
                "goods_buy_count", String.valueOf(c == null ? 0 : paidCount(s, str(c.get("goodsid")))));
        if (c != null) {
            d.put("video", map("id", str(c.get("id")), "title", str(c.get("title")), "goodsid", str(c.get("goodsid"))));
            List<Map<String, Object>> ts = new ArrayList<>();
            for (Map<String, Object> z : courseTutors(s, c)) {
                ts.add(tutor(s, r, z));
            }
            d.put("tutors", ts);
        } else {
            d.put("tutors", new ArrayList<>());
        }
        if (index + 1 < all.size() && all.get(index) == l) {
            Map<String, Object> next = all.get(index + 1);
            d.put("next_jiemu", map("id", str(next.get("id")), "title", str(next.get("title"))));
        }
        Map<String, Object> h = passed(records(s, r.uid(), l.get("id")));
        if (h != null) {
            d.put("finish_record", record(s, r, h));
        }
        // Once all tasks are done, the page says so one time (2: a next lesson may be opened).
        if (!r.uid().isEmpty() && tasksDone(s, r.uid(), l) >= tasksTotal(l)) {
            Map<String, Object> w = watch(s, r.uid(), l.get("id"));
            if (!"1".equals(str(w.get("notified")))) {
                w.put("notified", "1");
                jiemu.put("finish_notify", d.containsKey("next_jiemu") ? "2" : "1");
            }
        }
        return map("error", 0, "data", d);
    }

    /** A course by id: its page shows the first lesson whose tasks are not all done. */
    static Object courseInfo(Req r, State s) {
        Map<String, Object> c = Api.find(s, "master_course", r);
        if (c == null) {
            return map("error", 1, "msg", "课程不存在");
        }
        List<Map<String, Object>> ls = lessons(s, c);
        if (ls.isEmpty()) {
            return map("error", 1, "msg", "课程暂无课时");
        }
        Map<String, Object> current = ls.get(0);
        for (Map<String, Object> l : ls) {
            if (open(s, r, l) && !"1".equals(str(l.get("coming"))) && tasksDone(s, r.uid(), l) < tasksTotal(l)) {
                current = l;
                break;
            }
        }
        return lessonPage(s, r, c, current);
    }

    static Object lessonInfo(Req r, State s) {
        Map<String, Object> l = Api.find(s, "master_lesson", r);
        if (l == null) {
            return map("error", 1, "msg", "课程不存在");
        }
        return lessonPage(s, r, s.item("master_course", l.get("courseid")), l);
    }

    /**
     * A file of a lesson was watched to its end (id = lesson, fileid): RecordTvProgressBean with
     * the percent watched and finish_notify (1/2 once all tasks of the lesson are done).
     */
    static Object progress(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> l = Api.find(s, "master_lesson", r);
        if (l == null) {
            return fail("课程不存在");
        }
        if (!open(s, r, l)) {
            return fail("购买课程后才能学习");
        }
        boolean known = false;
        for (Object f : files(l)) {
            known |= f instanceof Map && str(((Map<?, ?>) f).get("id")).equals(r.p("fileid"));
        }
        if (!known) {
            return fail("视频不存在");
        }
        Map<String, Object> w = watch(s, uid, l.get("id"));
        List<String> seen = new ArrayList<>(Api.ids(w.get("files")));
        if (!seen.contains(r.p("fileid"))) {
            seen.add(r.p("fileid"));
        }
        w.put("files", seen);
        int notify = 0;
        if (tasksDone(s, uid, l) >= tasksTotal(l) && !"1".equals(str(w.get("notified")))) {
            w.put("notified", "1");
            Map<String, Object> c = s.item("master_course", l.get("courseid"));
            List<Map<String, Object>> all = c == null ? new ArrayList<>() : lessons(s, c);
            int i = all.indexOf(l);
            notify = i >= 0 && i + 1 < all.size() ? 2 : 1;
        }
        return map("error", 0, "data", map("progress", String.valueOf(watchedPercent(s, uid, l)),
                "finish_notify", String.valueOf(notify)));
    }

    /** Preview lessons (before): MasterBeforeStudyCourseBean. */
    static Object before(Req r, State s) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> lesson : s.items("master_lesson")) {
            if ("1".equals(str(lesson.get("before")))) {
                Map<String, Object> c = s.item("master_course", lesson.get("courseid"));
                List<Map<String, Object>> recs = records(s, r.uid(), lesson.get("id"));
                l.add(map("jiemu", map("id", str(lesson.get("id")), "title", str(lesson.get("title"))),
                        "video", c == null ? map() : map("id", str(c.get("id")), "title", str(c.get("title")), "thumb", str(c.get("thumb"))),
                        "task_total", String.valueOf(tasksTotal(lesson)), "task_done", String.valueOf(tasksDone(s, r.uid(), lesson)),
                        "task_1_updatetime", recs.isEmpty() ? "" : date(recs.get(0).get("inputtime"))));
            }
        }
        return map("error", 0, "data", Api.page(l, r, 10));
    }

    // ------------------------------------------------------------------ homework (换课)

    /** The lessons the user handed homework in for (tab 1: not passed yet, 2: passed, else all). */
    static Object myHuanke(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<String> lessonIds = new ArrayList<>();
        for (Map<String, Object> h : Api.where(s.items("huanke"), "uid", uid)) {
            if (!lessonIds.contains(str(h.get("lessonid")))) {
                lessonIds.add(str(h.get("lessonid")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        String tab = r.p("tab");
        for (Map<String, Object> lesson : Api.byIds(s, "master_lesson", lessonIds)) {
            List<Map<String, Object>> recs = records(s, uid, lesson.get("id"));
            Map<String, Object> ok = passed(recs);
            if ("1".equals(tab) && ok != null || "2".equals(tab) && ok == null) {
                continue;
            }
            int reviewed = 0;
            double best = 0;
            for (Map<String, Object> h : recs) {
                reviewed += star(h) > 0 ? 1 : 0;
                best = Math.max(best, star(h));
            }
            Map<String, Object> c = s.item("master_course", lesson.get("courseid"));
            out.add(map("jiemu", map("id", str(lesson.get("id")), "title", str(lesson.get("title"))),
                    "video", map("title", c == null ? "" : str(c.get("title"))),
                    "upload_total", String.valueOf(recs.size()), "comment_total", String.valueOf(reviewed),
                    "status", ok != null ? "1" : "0", "task_1_updatetime", date(recs.get(0).get("inputtime")),
                    "task_2_star", starText(best)));
        }
        return map("error", 0, "data", Api.page(out, r, 10));
    }

    /** A homework the user handed in or reviews (id = record): MasterMyHuankeInfoBean. */
    static Map<String, Object> ownRecord(State s, Req r) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> h = s.item("huanke", r.p("id", "record_id"));
        if (h == null || !uid.equals(str(h.get("uid"))) && !uid.equals(str(h.get("teacher_uid")))) {
            return null;
        }
        return h;
    }

    static Object huankeInfo(Req r, State s) {
        Map<String, Object> h = ownRecord(s, r);
        if (h == null) {
            return map("error", 1, "msg", "作业不存在");
        }
        Map<String, Object> lesson = s.item("master_lesson", h.get("lessonid"));
        String task2 = lesson == null || !hasHomework(lesson) ? "0"
                : str(lesson.get("task_2")).isEmpty() ? "2" : str(lesson.get("task_2"));
        return map("error", 0, "data", map("record", record(s, r, h),
                "jiemu", lesson == null ? map() : map("id", str(lesson.get("id")), "title", str(lesson.get("title"))),
                "homework", map("id", str(h.get("lessonid")), "task_2_comment", lesson == null ? "" : str(lesson.get("homework"))),
                "task", map("task_2", task2)));
    }

    /**
     * Hands in (or, with record_id, edits while not reviewed) the homework of a lesson (id) of a
     * course the user may watch: a note and the videos uploaded to the VOD service (fileid, comma
     * separated).
     */
    static Object submitHomework(Req r, State s) {
        Map<String, Object> u = r.need();
        String uid = str(u.get("uid"));
        Map<String, Object> lesson = s.item("master_lesson", r.p("id"));
        if (lesson == null || !hasHomework(lesson)) {
            return fail("作业不存在");
        }
        Map<String, Object> c = s.item("master_course", lesson.get("courseid"));
        if (!open(s, r, lesson)) { // a pre-study lesson (before) is open to all, the others once bought
            return fail("购买课程后才能提交作业");
        }
        List<String> ids = new ArrayList<>();
        for (String id : r.p("fileid").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            return fail("请上传视频");
        }
        for (String id : ids) {
            Map<String, Object> f = s.item("vod_file", id);
            if (f == null || !uid.equals(str(f.get("uid")))) {
                return fail("视频不存在");
            }
        }
        Map<String, Object> h = null;
        if (r.has("record_id")) {
            h = s.item("huanke", r.p("record_id"));
            if (h == null || !uid.equals(str(h.get("uid"))) || star(h) > 0) {
                return fail("该作业已点评，不能修改");
            }
        }
        if (h == null) {
            h = s.add("huanke", map("uid", uid, "lessonid", str(lesson.get("id")),
                    "courseid", c == null ? "" : str(c.get("id")), "teacher_uid", c == null ? "" : str(c.get("uid")),
                    "star", "0", "comment", ""));
        }
        h.put("content", r.p("content"));
        h.put("fileid", String.join(",", ids));
        return Api.with(okMsg("提交成功"), "data", map("id", h.get("id")));
    }

    /** The user confirms he read the review of his homework (id = record). */
    static Object confirmHomework(Req r, State s) {
        Map<String, Object> h = ownRecord(s, r);
        if (h == null || !r.uid().equals(str(h.get("uid")))) {
            return fail("作业不存在");
        }
        h.put("confirmed", "1");
        return ok();
    }

    /** Replies on a homework (id = record), oldest first: Response<RowData<MasterHuanKeReply>>. */
    static Object replies(Req r, State s) {
        Map<String, Object> h = ownRecord(s, r);
        if (h == null) {
            return fail("作业不存在");
        }
        List<Map<String, Object>> l = Api.where(s.items("huanke_reply"), "record_id", str(h.get("id")));
        Collections.reverse(l);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> rep : l) {
            boolean picture = !str(rep.get("picture")).isEmpty();
            rows.add(map("id", str(rep.get("id")), "itemType", str(rep.get("uid")).equals(str(h.get("uid"))) ? "2" : "1",
                    "content_type", picture ? "2" : "1", "content", str(rep.get("content")), "picture", str(rep.get("picture")),
                    "inputtime", date(rep.get("inputtime")), "user", Api.person(s, r, rep.get("uid"))));
        }
        return ok(Api.rows(rows, r, 20));
    }

    /** The replies of the other side on a homework (id = record) count as read. */
    static Object replyRead(Req r, State s) {
        Map<String, Object> h = ownRecord(s, r);
        if (h == null) {
            return fail("作业不存在");
        }
        for (Map<String, Object> rep : Api.where(s.items("huanke_reply"), "record_id", str(h.get("id")))) {
            if (!r.uid().equals(str(rep.get("uid")))) {
                rep.put("read", "1");
            }
        }
        return ok();
    }

    /** A reply (content or uploaded picture) on a homework by its student or teacher. */
    static Object addReply(Req r, State s) {
        Map<String, Object> h = ownRecord(s, r);
        if (h == null) {
            return fail("作业不存在");
        }
        if (r.p("content").isEmpty() && r.p("picture").isEmpty()) {
            return fail("请输入回复内容");
        }
        Map<String, Object> rep = s.add("huanke_reply", map("record_id", str(h.get("id")), "uid", r.uid(),
                "content", r.p("content"), "picture", r.p("picture"), "read", "0"));
        return Api.with(okMsg("回复成功"), "data", map("id", rep.get("id")));
    }

    // ------------------------------------------------------------------ VOD upload service

    /** A signature for one upload to the VOD service (classid: the category the video goes to). */
    static Object videoSign(Req r, State s) {
        Map<String, Object> u = r.need();
        String sign = "vod-" + str(u.get("uid")) + "-" + r.p("classid") + "-" + State.now() + "-" + s.nextId("vod_sign");
        s.add("vod_sign", map("id", sign, "uid", str(u.get("uid")), "classid", r.p("classid")));
        return map("error", 0, "signature", sign);
    }

    /**
     * The VOD service: keeps an uploaded video (multipart field file) sent with a signature the
     * backend issued, and answers {code, message, data:{fileId, videoURL}}.
     */
    static Object vodUpload(Req r, State s) {
        Map<String, Object> sign = s.item("vod_sign", r.p("signature"));
        if (sign == null) {
            return map("code", 1001, "message", "signature invalid");
        }
        Req.Upload file = null;
        for (Req.Upload f : r.files) {
            if ("file".equals(f.field)) {
                file = f;
            }
        }
        if (file == null || file.bytes.length == 0) {
            return map("code", 1002, "message", "no video");
        }
        String url = s.upload(file.filename == null ? "video.mp4" : file.filename, file.bytes);
        String fileId = String.valueOf(5285890782000000L + s.nextId("vod_file"));
        s.add("vod_file", map("id", fileId, "uid", str(sign.get("uid")), "url", url, "name", str(file.filename),
                "size", String.valueOf(file.bytes.length), "duration", "0"));
        return map("code", 0, "message", "", "data", map("fileId", fileId, "videoURL", url));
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
        d.put("code_coupons", g.get("code_coupons"));
        if (!cs.isEmpty()) {
            // The course the product opens once owned.
            d.put("video", map("id", cs.get(0).get("id")));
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

    /** The programme's master activities (ChuanChengMasterBean rows): state "1" running. */
    static Object heritageMasters(Req r, State s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : s.items("chuancheng_activity")) {
            Map<String, Object> m = Api.view(s, r, a);
            m.put("state_str", "1".equals(str(a.get("state"))) ? "进行中" : "已结束");
            rows.add(m);
        }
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

    /** ChuanChengCourseBean: live classes and video columns (with their musicians). */
    static Object heritageCourses(Req r, State s) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> l : s.items("live")) {
            live.add(LiveHandler.liveView(s, r, l));
        }
        List<Map<String, Object>> video = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            Map<String, Object> m = Api.view(s, r, c);
            List<String> ids = Api.ids(c.get("jiemus"));
            List<Map<String, Object>> zhengrens = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> p : Api.byIds(s, "program", ids)) {
                Map<String, Object> z = s.item("zhengren", p.get("zhengrenid"));
                if (z != null && !seen.contains(str(z.get("id")))) {
                    seen.add(str(z.get("id")));
                    zhengrens.add(map("id", str(z.get("id")), "title", str(z.get("title"))));
                }
            }
            m.put("total", String.valueOf(ids.size()));
            m.put("zhengrens", zhengrens);
            video.add(m);
        }
        return ok(map("live", live, "video", video));
    }
}
