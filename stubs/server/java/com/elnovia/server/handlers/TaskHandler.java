/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: tasks, points and sharing — daily check-in (a seven-day line;
 * points by streak), the practice diary card (counts as today's check-in; may be posted to the
 * feed), the task list (everyday tasks by name: signin, login, app3min; quests by type: 1 poster,
 * 2 DIY poster, 3 screenshot; a quest may hold children that unlock one after another), task
 * details and screenshot submissions (accepted at once: there is no reviewer), claiming a finished
 * quest's points, poster tasks, share events and the QR check of an uploaded poster. Seed type
 * "task"; check-ins, submissions, task progress and points live on the user.
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import static com.elnovia.server.Api.fail;
import static com.elnovia.server.Api.map;
import static com.elnovia.server.Api.ok;
import static com.elnovia.server.Api.okMsg;
import static com.elnovia.server.State.str;
import static com.elnovia.server.State.toInt;

public final class TaskHandler {

    /** Points of the 1st … 7th day of a streak (the 7th repeats afterwards). */
    static final int[] LINE = {5, 5, 6, 6, 8, 8, 10};

    private TaskHandler() {
    }

    public static void register(Router r) {
        r.on("sign_status getSignStatusUrl", TaskHandler::signStatus);
        r.on("sign_line getSignLineUrl", TaskHandler::signLine);
        r.on("signin sign_in do_signin", TaskHandler::signIn);
        r.on("daysign_info getDaysignInfoPath", TaskHandler::daysignInfo);
        r.on("daysign_save getDaysignSavePath", TaskHandler::daysignSave);
        r.on("task_list chuancheng_task getTaskListUrl taskListUrl getTaskUrl", TaskHandler::taskList);
        r.on("task_detail taskDetailUrl", TaskHandler::taskDetail);
        r.on("task_submit submitTaskUrl", TaskHandler::submit);
        r.on("task_claim task_points claimTaskPointsUrl receiveTaskPointsUrl", TaskHandler::claim);
        r.on("task_info getTaskInfoPath getTaskInfoUrl", TaskHandler::taskInfo);
        r.on("event_report getEventReportUrl", TaskHandler::eventReport);
        r.on("qrcode_check qrcodeCheckPath", TaskHandler::qrcodeCheck);
    }

    // ------------------------------------------------------------------ check-in

    static String day(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    @SuppressWarnings("unchecked")
    static List<String> signDays(Map<String, Object> u) {
        Object o = u.get("signin_days");
        if (!(o instanceof List)) {
            o = new ArrayList<String>();
            u.put("signin_days", o);
        }
        return (List<String>) o;
    }

    /** Days in a row signed, ending today (or yesterday when today is not signed yet). */
    static int streak(Map<String, Object> u) {
        List<String> days = signDays(u);
        int n = 0;
        long k = days.contains(day(0)) ? 0 : -1;
        while (days.contains(day(k))) {
            n++;
            k--;
        }
        return n;
    }

    /** Signs the user in for today (once): adds the streak's points; returns them (0 if already). */
    static int doSignIn(State s, Map<String, Object> u) {
        List<String> days = signDays(u);
        if (days.contains(day(0))) {
            return 0;
        }
        int before = streak(u);
        days.add(day(0));
        int points = LINE[Math.min(before, LINE.length - 1)];
        addPoints(u, points);
        return points;
    }

    static void addPoints(Map<String, Object> u, int points) {
        u.put("point", String.valueOf(toInt(u.get("point"), 0) + points));
    }

    static Object signStatus(Req r, State s) {
        Map<String, Object> u = r.need();
        return Api.with(ok(), "signin", signDays(u).contains(day(0)) ? "1" : "0");
    }

    /** PointsLineBean: the seven-day line, today's place in it, the streak and the user's points. */
    static Object signLine(Req r, State s) {
        Map<String, Object> u = r.need();
        boolean signedToday = signDays(u).contains(day(0));
        int streak = streak(u);
        int todayIndex = signedToday ? Math.min(streak, 7) : Math.min(streak + 1, 7);
        List<Map<String, Object>> lists = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            boolean done = d < todayIndex || d == todayIndex && signedToday;
            lists.add(map("day", String.valueOf(d), "point", String.valueOf(LINE[d - 1]), "signin", done ? "1" : "0"));
        }
        return Api.with(ok(), "continuity", String.valueOf(streak), "today", String.valueOf(todayIndex),
                "lists", lists, "user", map("point", str(u.get("point"))));
    }

    static Map<String, Object> pointResult(String msg, int points) {
        return Api.with(okMsg(msg), "plus_point", points, "point", String.valueOf(points),
                "data", map("point", String.valueOf(points), "extra_hook", map("point", map("value", String.valueOf(points)))),
                "extra_hook", map("point", map("value", String.valueOf(points))));
    }

    static Object signIn(Req r, State s) {
        Map<String, Object> u = r.need();
        int points = doSignIn(s, u);
        return points == 0 ? fail("今天已签到") : pointResult("签到成功", points);
    }

    /**
     * Today's practice card: data.image / data.message, and at the top level the points saving it
     * still brings today (0 once checked in).
     */
    static Object daysignInfo(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> card = s.item("daysign", str(u.get("uid")) + "-" + day(0));
        String point = signDays(u).contains(day(0)) ? "0" : String.valueOf(LINE[Math.min(streak(u), LINE.length - 1)]);
        return Api.with(ok(map("image", card == null ? s.base + "/daysign/" + day(0) + ".png" : str(card.get("image")),
                "message", card == null ? "今天也要好好练琴" : str(card.get("message")),
                "point", point)), "point", point);
    }

    /**
     * Saves today's practice card (message, uploaded image, …) and checks the user in; with feed=1
     * the card is also (once a day) posted to the user's feed.
     */
    static Object daysignSave(Req r, State s) {
        Map<String, Object> u = r.need();
        String id = str(u.get("uid")) + "-" + day(0);
        Map<String, Object> card = s.item("daysign", id);
        if (card == null) {
            card = s.add("daysign", map("id", id, "uid", str(u.get("uid"))));
        }
        for (String k : new String[]{"message", "image", "date", "time", "font_color", "feed", "message_modify"}) {
            card.put(k, r.p(k));
        }
        if ("1".equals(r.p("feed"))) {
            List<Map<String, Object>> picture = new ArrayList<>();
            picture.add(map("url", r.p("image"), "alt", ""));
            Map<String, Object> post = s.item("dynamic", card.get("dynamic_id"));
            if (post == null) {
                post = s.add("dynamic", map("uid", str(u.get("uid")), "modelid", "dynamic"));
                card.put("dynamic_id", post.get("id"));
            }
            post.put("content", r.p("message"));
            post.put("picture", picture);
        }
        int points = doSignIn(s, u);
        return pointResult("保存成功", points);
    }

    // ------------------------------------------------------------------ tasks

    @SuppressWarnings("unchecked")
    static Map<String, Object> progress(Map<String, Object> u) {
        Object o = u.get("tasks");
        if (!(o instanceof Map)) {
            o = new java.util.LinkedHashMap<String, Object>();
            u.put("tasks", o);
        }
        return (Map<String, Object>) o;
    }

    static String key(Map<String, Object> t) {
        return str(t.get("id")) + ("1".equals(str(t.get("daily"))) ? "@" + day(0) : "");
    }

    static List<Map<String, Object>> children(State s, Map<String, Object> t) {
        return Api.byIds(s, "task", Api.ids(t.get("children")));
    }

    /**
     * 0 to do, 1 done (points to claim), 2 claimed. Check-in and login are done by themselves (their
     * points come with the check-in); a quest with children is done once all of them are.
     */
    static String status(State s, Map<String, Object> u, Map<String, Object> t) {
        if (u == null) {
            return "0";
        }
        Object st = progress(u).get(key(t));
        if (st != null) {
            return str(st);
        }
        String name = str(t.get("name"));
        if ("login".equals(name) || "signin".equals(name) && signDays(u).contains(day(0))) {
            return "2";
        }
        List<Map<String, Object>> kids = children(s, t);
        if (!kids.isEmpty()) {
            for (Map<String, Object> k : kids) {
                if ("0".equals(status(s, u, k))) {
                    return "0";
                }
            }
            return toInt(t.get("point"), 0) > 0 ? "1" : "2";
        }
        return "0";
    }

    /** A TaskBean: the task with its type ("" for none), the user's status, progress (user_num of total) and children. */
    static Map<String, Object> taskView(State s, Req r, Map<String, Object> u, Map<String, Object> t, boolean locked) {
        Map<String, Object> m = Api.view(s, r, t);
        String st = status(s, u, t);
        m.put("type", str(t.get("type")));
        m.put("user_status", st);
        m.put("lock", locked ? "1" : "0");
        List<Map<String, Object>> kids = children(s, t);
        if (kids.isEmpty()) {
            m.put("total", "1");
            m.put("user_num", "0".equals(st) ? "0" : "1");
        } else {
            List<Map<String, Object>> views = new ArrayList<>();
            int done = 0;
            boolean previousOpen = false;
            for (Map<String, Object> k : kids) {
                // A child unlocks once the one before it is done.
                views.add(taskView(s, r, u, k, previousOpen));
                previousOpen = "0".equals(status(s, u, k));
                if (!previousOpen) {
                    done++;
                }
            }
            m.put("children", views);
            m.put("total", String.valueOf(kids.size()));
            m.put("user_num", String.valueOf(done));
        }
        return m;
    }

    /** True while the task is a child waiting for the sibling before it. */
    static boolean locked(State s, Map<String, Object> u, Map<String, Object> t) {
        Map<String, Object> parent = s.item("task", t.get("parent"));
        if (parent == null) {
            return "1".equals(str(t.get("lock")));
        }
        Map<String, Object> before = null;
        for (Map<String, Object> k : children(s, parent)) {
            if (str(k.get("id")).equals(str(t.get("id")))) {
                return before != null && "0".equals(status(s, u, before));
            }
            before = k;
        }
        return false;
    }

    /**
     * Response<UsualTaskBean>: rows (the quests, paged by num) and daily (the everyday tasks), with
     * the user's status.
     */
    static Object taskList(Req r, State s) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> daily = new ArrayList<>();
        for (Map<String, Object> t : s.items("task")) {
            if (!str(t.get("parent")).isEmpty()) {
                continue;
            }
            (("1".equals(str(t.get("daily")))) ? daily : rows).add(taskView(s, r, u, t, locked(s, u, t)));
        }
        return ok(map("rows", Api.page(rows, r, 20), "daily", daily, "total", rows.size()));
    }

    static Map<String, Object> submission(State s, Map<String, Object> u, Map<String, Object> t) {
        return s.item("task_submit", str(u.get("uid")) + "-" + t.get("id"));
    }

    /** Response<TaskDetail>: the task and the user's submission (info; absent before the first). */
    static Object taskDetail(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = Api.find(s, "task", r);
        if (t == null) {
            return fail("任务不存在");
        }
        Map<String, Object> d = map("task", taskView(s, r, u, t, locked(s, u, t)));
        Map<String, Object> info = submission(s, u, t);
        if (info != null) {
            d.put("info", map("id", info.get("id"), "status", str(info.get("status")),
                    "deny_reason", str(info.get("deny_reason")), "data", map("picture", str(info.get("picture")))));
        }
        return ok(d);
    }

    /** Submits a screenshot (picture) for a task; accepted at once, so its points become claimable. */
    static Object submit(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = s.item("task", r.p("taskid"));
        if (t == null) {
            return fail("任务不存在");
        }
        if (locked(s, u, t)) {
            return fail("任务未解锁");
        }
        if (r.p("picture").isEmpty()) {
            return fail("请上传截图");
        }
        Map<String, Object> info = submission(s, u, t);
        if (info == null) {
            info = s.add("task_submit", map("id", str(u.get("uid")) + "-" + t.get("id"), "uid", str(u.get("uid")),
                    "taskid", str(t.get("id"))));
        }
        info.put("picture", r.p("picture"));
        info.put("status", "1");
        info.put("deny_reason", "");
        if ("0".equals(status(s, u, t))) {
            progress(u).put(key(t), "1");
        }
        return okMsg("提交成功");
    }

    /** Claims the points of a finished task (once). */
    static Object claim(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = s.item("task", r.p("taskid", "id"));
        if (t == null) {
            return fail("任务不存在");
        }
        String st = status(s, u, t);
        if ("2".equals(st)) {
            return fail("已领取");
        }
        if (!"1".equals(st)) {
            return fail("任务未完成");
        }
        int points = toInt(t.get("point"), 0);
        progress(u).put(key(t), "2");
        addPoints(u, points);
        return pointResult("领取成功", points);
    }

    /**
     * MineTaskInfoBean {error, data}: a poster task's texts and templates; the app asks by the
     * task's data (its poster id).
     */
    static Object taskInfo(Req r, State s) {
        Map<String, Object> t = null;
        for (Map<String, Object> k : s.items("task")) {
            if (("1".equals(str(k.get("type"))) || "2".equals(str(k.get("type")))) && r.p("id").equals(str(k.get("data")))) {
                t = k;
                break;
            }
        }
        if (t == null) {
            t = Api.find(s, "task", r);
        }
        if (t == null) {
            return fail("任务不存在");
        }
        Map<String, Object> d = Api.view(s, r, t);
        d.remove("children");
        List<Map<String, Object>> templates = new ArrayList<>();
        for (int k = 1; k <= 3; k++) {
            templates.add(map("id", String.valueOf(k), "url", s.base + "/poster/" + t.get("id") + "_" + k + ".png",
                    "thumb", s.base + "/poster/" + t.get("id") + "_" + k + "_s.png", "text", k == 1 ? "" : "扫码和我一起学古筝"));
        }
        d.put("poster_template", templates);
        d.put("banner", s.base + "/poster/banner" + t.get("id") + ".png");
        d.put("share_text", "我在学古筝，一起来吧！");
        d.put("share_reward_text1", "分享海报可得<font color=\"#C53423\">" + str(t.get("point")) + "</font>积分");
        d.put("share_reward_text2", "1. 分享海报到朋友圈或好友即完成任务；<br/>2. 完成后回到任务列表领取积分。");
        d.put("buy_reward_text", "扫描右侧二维码");
        d.put("time_text", "长期有效");
        d.put("upload_qrcode", "1".equals(str(t.get("upload_qrcode"))) ? "1" : "0");
        String uid = r.uid();
        if (!uid.isEmpty()) {
            for (Map<String, Object> o : Api.where(s.items("organ"), "uid", uid)) {
                if (!str(o.get("url")).isEmpty()) {
                    d.put("org", map("url", str(o.get("url"))));
                    break;
                }
            }
        }
        return ok(d);
    }

    /**
     * Records a share event (taskid, type 1 official / 2 DIY poster, action); sharing the poster
     * of a poster task finishes it.
     */
    static Object eventReport(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = s.item("task", r.p("taskid"));
        s.add("share_event", map("uid", str(u.get("uid")), "taskid", r.p("taskid"), "type", r.p("type"), "action", r.p("action")));
        String type = t == null ? "" : str(t.get("type"));
        if (("1".equals(type) || "2".equals(type)) && "share".equals(r.p("action")) && !locked(s, u, t)
                && "0".equals(status(s, u, t))) {
            progress(u).put(key(t), "1");
        }
        return ok();
    }

    /** Response<List<Map>>: the code read (ZXing) in a poster picture uploaded here (key = its URL). */
    static Object qrcodeCheck(Req r, State s) {
        String key = r.p("key", "url");
        int at = key.indexOf("/uploads/");
        byte[] bytes = at < 0 ? null : s.uploaded(key.substring(at + "/uploads/".length()));
        try {
            BufferedImage img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) {
                return fail("未识别到二维码");
            }
            int w = img.getWidth();
            int h = img.getHeight();
            Result code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w)))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(map("Content", code.getText(), "Type", code.getBarcodeFormat().name()));
            return ok(data);
        } catch (NotFoundException | IOException e) {
            return fail("未识别到二维码");
        }
    }
}
