/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: tasks, points and sharing — daily check-in (a seven-day line;
 * points by streak), the practice diary card (counts as today's check-in), the task list, task
 * details and screenshot submissions, claiming a finished task's points, poster tasks, share
 * events and the QR check of an uploaded poster. Seed type "task"; check-ins, submissions and
 * points live on the user.
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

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

    static Object daysignInfo(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> card = s.item("daysign", str(u.get("uid")) + "-" + day(0));
        return ok(map("image", card == null ? s.base + "/daysign/" + day(0) + ".png" : str(card.get("image")),
                "message", card == null ? "今天也要好好练琴" : str(card.get("message")),
                "point", String.valueOf(LINE[Math.min(streak(u), LINE.length - 1)])));
    }

    /** Saves today's practice card (message, uploaded image, …) and checks the user in. */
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

    /** 0 to do, 1 done (points to claim), 2 claimed. The check-in task is done by today's check-in. */
    static String status(Map<String, Object> u, Map<String, Object> t) {
        if (u == null) {
            return "0";
        }
        String key = str(t.get("id")) + ("1".equals(str(t.get("daily"))) ? "@" + day(0) : "");
        Object st = progress(u).get(key);
        if (st != null) {
            return str(st);
        }
        if ("signin".equals(str(t.get("type"))) && signDays(u).contains(day(0))) {
            return "1";
        }
        return "0";
    }

    static Map<String, Object> taskView(State s, Req r, Map<String, Object> u, Map<String, Object> t) {
        Map<String, Object> m = Api.view(s, r, t);
        m.put("user_status", status(u, t));
        m.put("name", str(t.get("title")));
        return m;
    }

    /** Response<UsualTaskBean>: rows (the lasting tasks) and daily (today's), with the user's status. */
    static Object taskList(Req r, State s) {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> daily = new ArrayList<>();
        for (Map<String, Object> t : s.items("task")) {
            (("1".equals(str(t.get("daily")))) ? daily : rows).add(taskView(s, r, u, t));
        }
        return ok(map("rows", Api.page(rows, r, 20), "daily", daily, "total", rows.size()));
    }

    /** Response<TaskDetail>: the task and the user's submission (info). */
    static Object taskDetail(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = Api.find(s, "task", r);
        if (t == null) {
            return fail("任务不存在");
        }
        Map<String, Object> info = s.item("task_submit", str(u.get("uid")) + "-" + t.get("id"));
        return ok(map("task", taskView(s, r, u, t), "info", info == null ? map() : info));
    }

    /** Submits a screenshot (picture) for a task; the task is then done and its points claimable. */
    static Object submit(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = s.item("task", r.p("taskid", "id"));
        if (t == null) {
            return fail("任务不存在");
        }
        if (r.p("picture").isEmpty()) {
            return fail("请上传截图");
        }
        String id = str(u.get("uid")) + "-" + t.get("id");
        Map<String, Object> info = s.item("task_submit", id);
        if (info == null) {
            info = s.add("task_submit", map("id", id, "uid", str(u.get("uid")), "taskid", str(t.get("id"))));
        }
        info.put("picture", r.p("picture"));
        if ("0".equals(status(u, t))) {
            progress(u).put(key(t), "1");
        }
        return okMsg("提交成功");
    }

    static String key(Map<String, Object> t) {
        return str(t.get("id")) + ("1".equals(str(t.get("daily"))) ? "@" + day(0) : "");
    }

    /** Claims the points of a finished task (once). */
    static Object claim(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = s.item("task", r.p("taskid", "id"));
        if (t == null) {
            return fail("任务不存在");
        }
        String st = status(u, t);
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

    /** MineTaskInfoBean {error, data}: a poster task's texts and templates. */
    static Object taskInfo(Req r, State s) {
        Map<String, Object> t = Api.find(s, "task", r);
        if (t == null) {
            return fail("任务不存在");
        }
        Map<String, Object> d = Api.view(s, r, t);
        List<Map<String, Object>> templates = new ArrayList<>();
        for (int k = 1; k <= 2; k++) {
            templates.add(map("id", String.valueOf(k), "url", s.base + "/poster/" + t.get("id") + "_" + k + ".png",
                    "thumb", s.base + "/poster/" + t.get("id") + "_" + k + "_s.png", "text", ""));
        }
        d.put("poster_template", templates);
        d.put("banner", s.base + "/poster/banner" + t.get("id") + ".png");
        d.put("share_text", "我在学古筝，一起来吧！");
        d.put("share_reward_text1", "分享可得" + str(t.get("point")) + "积分");
        d.put("share_reward_text2", "好友购买再得奖励");
        d.put("buy_reward_text", "扫描右侧二维码");
        d.put("time_text", "长期有效");
        d.put("upload_qrcode", "1".equals(str(t.get("upload_qrcode"))) ? "1" : "0");
        return ok(d);
    }

    /** Records a share event (taskid, type, action); sharing a share task finishes it. */
    static Object eventReport(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> t = s.item("task", r.p("taskid"));
        s.add("share_event", map("uid", str(u.get("uid")), "taskid", r.p("taskid"), "type", r.p("type"), "action", r.p("action")));
        if (t != null && "share".equals(str(t.get("type"))) && "0".equals(status(u, t))) {
            progress(u).put(key(t), "1");
        }
        return ok();
    }

    /** Response<List<Map>>: the QR text of an uploaded poster image (key = its URL) — its own URL here. */
    static Object qrcodeCheck(Req r, State s) {
        String key = r.p("key", "url");
        if (key.isEmpty()) {
            return fail("未识别到二维码");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(map("Content", key, "Type", "QR_CODE"));
        return ok(data);
    }
}
