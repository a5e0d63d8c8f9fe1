/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the community — the feed (posts and shares; publishing,
 * deleting, liking), personal spaces and their tabs, following and fans, blocking, comments (with
 * likes) and the message centre (lists by type or action, read marks, deleting). Seed types
 * "dynamic", "message", "comment", "article"; follows, likes and blocks are toggles.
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

public final class CommunityHandler {

    private CommunityHandler() {
    }

    public static void register(Router r) {
        r.on("dynamic_list getDynamicListUrl getSpaceDynamicUrl", CommunityHandler::dynamicList);
        r.on("recommend_dynamic dynamic_recommend getRecommendDynamicUrl", CommunityHandler::recommendDynamic);
        r.on("dynamic_content getDynamicContentApi", CommunityHandler::dynamicContent);
        r.on("dynamic_delete getDynamicDeleteUrl", CommunityHandler::dynamicDelete);
        r.on("publish_dynamic dynamic_publish publishDynamicUrl", CommunityHandler::publish);
        r.on("share_dynamic dynamic_share getShareToDynamicUrl", CommunityHandler::share);
        r.on("like dynamic_like", (q, s) -> like(q, s, true));
        r.on("unlike dynamic_unlike", (q, s) -> like(q, s, false));
        r.on("space getSpaceUrl", CommunityHandler::space);
        r.on("space_tv getSpaceTvUrl", CommunityHandler::spaceTv);
        r.on("space_score getSpaceScoreUrl", (q, s) -> spaceList(q, s, "score"));
        r.on("space_song getSpaceSongUrl", (q, s) -> spaceList(q, s, "song"));
        r.on("space_article getSpaceArticleUrl", (q, s) -> spaceList(q, s, "article"));
        r.on("forbidden getForbiddenUrl getForbidUrl", CommunityHandler::forbid);
        r.on("follow add_follow", (q, s) -> follow(q, s, true));
        r.on("unfollow cancel_follow remove_follow", (q, s) -> follow(q, s, false));
        r.on("follow_state getFollowState getFollowStatus checkFollow checkFollowStatus checkFollowing "
                + "loadFollowStatus queryFollowStatus", CommunityHandler::followState);
        r.on("fans_list follow_list getFansOrFollows", CommunityHandler::fansOrFollows);
        r.on("comment_list", CommunityHandler::comments);
        r.on("comment_add", CommunityHandler::addComment);
        r.on("comment_delete", CommunityHandler::deleteComment);
        r.on("comment_support comment_like", CommunityHandler::supportComment);
        r.on("message_list messageListUrl", CommunityHandler::messages);
        r.on("message_read markRead", CommunityHandler::markRead);
        r.on("message_delete deleteMessage deleteOne", CommunityHandler::deleteMessage);
        r.on("message_clear deleteAll clearMessages", CommunityHandler::clearMessages);
    }

    // ------------------------------------------------------------------ feed

    /** A post as the feed reads it (DynamicBean): owner, pictures, likes, the shared content. */
    static Map<String, Object> post(State s, Req r, Map<String, Object> d) {
        Map<String, Object> m = Api.view(s, r, d);
        String id = str(d.get("id"));
        m.put("likes", String.valueOf(s.toggledBy("like", "dynamic", id).size()));
        String me = r.uid();
        m.put("is_like", !me.isEmpty() && s.toggled("like", me, "dynamic", id) ? "1" : "0");
        m.put("comments", String.valueOf(Api.where(Api.where(s.items("comment"), "modelid", "dynamic"), "cid", id).size()));
        Map<String, Object> shared = SongHandler.content(s, str(d.get("share_modelid")), str(d.get("share_id")));
        if (shared != null) {
            Map<String, Object> data = Api.view(s, r, shared);
            if ("program".equals(SongHandler.typeOf(str(d.get("share_modelid"))))) {
                VideoHandler.shared(r, s, data, shared);
            }
            m.put("data", data);
        } else if (d.get("share") instanceof Map) {
            m.put("data", d.get("share"));
        }
        return m;
    }

    /** Newest first (inputtime). */
    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        out.sort((a, b) -> Integer.compare(State.toInt(b.get("inputtime"), 0), State.toInt(a.get("inputtime"), 0)));
        return out;
    }

    static List<Map<String, Object>> posts(State s, Req r, List<Map<String, Object>> l) {
        l = newest(l);
        List<Map<String, Object>> out = new ArrayList<>();
        String me = r.uid();
        for (Map<String, Object> d : l) {
            if (me.isEmpty() || !s.toggled("forbid", me, "user", d.get("uid"))) {
                out.add(post(s, r, d));
            }
        }
        return out;
    }

    /**
     * DynamicListBean {lists, total}: a space's posts (space_uid), mine (type=my), or the
     * following feed (type=follow, or no type with a session: the followed users' posts and
     * mine); all posts without a session.
     */
    static Object dynamicList(Req r, State s) {
        List<Map<String, Object>> all = s.items("dynamic");
        String type = r.p("type");
        if (r.has("space_uid")) {
            all = Api.where(all, "uid", r.p("space_uid"));
        } else if ("my".equals(type)) {
            all = Api.where(all, "uid", str(r.need().get("uid")));
        } else if ("follow".equals(type) || type.isEmpty() && !r.uid().isEmpty()) {
            String me = str(r.need().get("uid"));
            List<String> followed = new ArrayList<>(s.toggledIds("follow", me, "user"));
            followed.add(me);
            List<Map<String, Object>> f = new ArrayList<>();
            for (Map<String, Object> d : all) {
                if (followed.contains(str(d.get("uid")))) {
                    f.add(d);
                }
            }
            all = f;
        }
        List<Map<String, Object>> l = posts(s, r, all);
        return map("lists", Api.page(l, r, 20), "total", String.valueOf(l.size()));
    }

    /** RecommendDynamicBean {lists, total, yinyueren}: the most liked posts and musicians to follow. */
    static Object recommendDynamic(Req r, State s) {
        List<Map<String, Object>> l = posts(s, r, s.items("dynamic"));
        l.sort((a, b) -> State.toInt(b.get("likes"), 0) - State.toInt(a.get("likes"), 0));
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> u : s.users()) {
            if ("1".equals(str(u.get("anchor"))) && !str(u.get("uid")).equals(r.uid())) {
                people.add(Api.person(s, r, u.get("uid")));
            }
        }
        return map("lists", Api.page(l, r, 20), "total", String.valueOf(l.size()), "yinyueren", people);
    }

    static Object dynamicContent(Req r, State s) {
        Map<String, Object> d = Api.find(s, "dynamic", r);
        return d == null ? fail("动态不存在") : ok(post(s, r, d));
    }

    static Object dynamicDelete(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> d = Api.find(s, "dynamic", r);
        if (d == null || !uid.equals(str(d.get("uid")))) {
            return fail("无权删除");
        }
        s.remove("dynamic", d.get("id"));
        return okMsg("已删除");
    }

    /** Publishes a post of the session's user: content and uploaded picture URLs (picture[i]). */
    static Object publish(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String content = r.p("content");
        List<String> pics = r.arr("picture");
        if (content.trim().isEmpty() && pics.isEmpty()) {
            return fail("请输入内容");
        }
        List<Map<String, Object>> picture = new ArrayList<>();
        for (String p : pics) {
            picture.add(map("url", p, "alt", ""));
        }
        Map<String, Object> d = s.add("dynamic", map("uid", uid, "content", content, "picture", picture, "modelid", "dynamic"));
        return Api.with(okMsg("发布成功"), "data", map("id", d.get("id")));
    }

    /** Shares a content item to the feed (modelid, id, title, thumb, url, content). */
    static Object share(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> shared = map("id", r.p("id"), "modelid", r.p("modelid"), "title", r.p("title"),
                "thumb", r.p("thumb"), "url", r.p("url"), "description", r.p("title"));
        Map<String, Object> d = s.add("dynamic", map("uid", uid, "content", r.p("content"), "modelid", "dynamic",
                "share_modelid", r.p("modelid"), "share_id", r.p("id"), "share", shared));
        return Api.with(okMsg("分享成功"), "data", map("id", d.get("id")));
    }

    static Object like(Req r, State s, boolean on) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> d = Api.find(s, "dynamic", r);
        if (d == null) {
            return fail("动态不存在");
        }
        s.setToggle("like", uid, "dynamic", d.get("id"), on);
        return Api.with(okMsg(on ? "已点赞" : "已取消"), "likes", String.valueOf(s.toggledBy("like", "dynamic", d.get("id")).size()));
    }

    // ------------------------------------------------------------------ spaces

    static String spaceUid(Req r) {
        return r.p("space_uid", "spaceid", "space_id", "id");
    }

    static Map<String, Object> listData(State s, Req r, List<Map<String, Object>> l) {
        return map("lists", Api.views(s, r, Api.page(l, r, 20)), "total", l.size());
    }

    /** Response<SpaceBean>: the member, the 筝人 page that is theirs, block and fans state, and the first page of each tab. */
    static Object space(Req r, State s) {
        String uid = spaceUid(r);
        if (s.user(uid) == null) {
            return fail("用户不存在");
        }
        String me = r.uid();
        List<Map<String, Object>> lives = new ArrayList<>();
        for (Map<String, Object> l : Api.where(s.items("live"), "teacher_uid", uid)) {
            lives.add(LiveHandler.liveView(s, r, l));
        }
        Map<String, Object> member = Api.person(s, r, uid);
        member.putIfAbsent("modelid", "10");
        member.putIfAbsent("identity", new ArrayList<>());
        Map<String, Object> org = null;
        for (Map<String, Object> o : Api.where(s.items("organ"), "uid", uid)) {
            org = map("id", str(o.get("id")), "title", str(o.get("title")), "typeid", str(o.get("typeid")),
                    "thumb", str(o.get("thumb")), "ccds_identity", "0");
        }
        Map<String, Object> zhengren = null;
        for (Map<String, Object> z : Api.where(s.items("zhengren"), "uid", uid)) {
            zhengren = Api.view(s, r, z);
        }
        return ok(map("member", member, "org", org, "zhengren", zhengren,
                "forbidden", !me.isEmpty() && s.toggled("forbid", me, "user", uid) ? "1" : "0",
                "fans", String.valueOf(s.toggledBy("follow", "user", uid).size()),
                "tv", listData(s, r, Api.where(s.items("tvcolumn"), "uid", uid)),
                "live", map("lists", lives, "total", lives.size()),
                "diantai", listData(s, r, Api.where(Api.where(s.items("songlist"), "uid", uid), "modelid", "20")),
                "wenzhang", listData(s, r, Api.where(s.items("article"), "uid", uid)),
                "zhuanlan", listData(s, r, Api.where(Api.where(s.items("scorelist"), "uid", uid), "modelid", "28"))));
    }

    /** Response<SpaceBean> with the space's video columns (tv) and classes (live), paged. */
    static Object spaceTv(Req r, State s) {
        String uid = spaceUid(r);
        List<Map<String, Object>> lives = new ArrayList<>();
        for (Map<String, Object> l : Api.where(s.items("live"), "teacher_uid", uid)) {
            lives.add(LiveHandler.liveView(s, r, l));
        }
        return ok(map("tv", listData(s, r, Api.where(s.items("tvcolumn"), "uid", uid)),
                "live", map("lists", Api.page(lives, r, 20), "total", lives.size())));
    }

    /** Response<ListData<…>>: a space's scores, songs or articles. */
    static Object spaceList(Req r, State s, String type) {
        return ok(listData(s, r, Api.where(s.items(type), "uid", spaceUid(r))));
    }

    /** Blocks (forbidden=1) or unblocks a user (forbidden_uid) for the session's user. */
    static Object forbid(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String other = r.p("forbidden_uid");
        if (s.user(other) == null || other.equals(uid)) {
            return fail("用户不存在");
        }
        boolean on = "1".equals(r.p("forbidden"));
        s.setToggle("forbid", uid, "user", other, on);
        return okMsg(on ? "已屏蔽" : "已取消屏蔽");
    }

    // ------------------------------------------------------------------ follows

    static String target(Req r) {
        return r.p("follow_uid", "fuid", "touid", "to_uid", "space_uid", "id");
    }

    static Object follow(Req r, State s, boolean on) {
        String uid = str(r.need().get("uid"));
        String modelid = r.p("modelid");
        if (!modelid.isEmpty() && !SongHandler.typeOf(modelid).isEmpty()) {
            // Following a piece of content (e.g. a song, modelid 21) is keeping it as a favourite.
            return MineHandler.collect(r, s, on);
        }
        String other = target(r);
        if (s.user(other) == null) {
            return fail("用户不存在");
        }
        if (other.equals(uid)) {
            return fail("不能关注自己");
        }
        s.setToggle("follow", uid, "user", other, on);
        return Api.with(okMsg(on ? "关注成功" : "已取消关注"), "fans", String.valueOf(s.toggledBy("follow", "user", other).size()));
    }

    /** Follow state of one or more uids (comma-separated): a bare array of 1/0. */
    static Object followState(Req r, State s) {
        String uid = r.uid();
        List<Integer> out = new ArrayList<>();
        for (String id : Api.ids(r.p("ids", "uids", "follow_uid", "fuid", "touid", "space_uid", "id"))) {
            out.add(!uid.isEmpty() && s.toggled("follow", uid, "user", id) ? 1 : 0);
        }
        return out;
    }

    /** PersonListBean {lists, total}: a space's fans (type=fans or isfans=1) or follows. */
    static Object fansOrFollows(Req r, State s) {
        String uid = r.p("space_uid", "spaceid", "id");
        if (uid.isEmpty()) {
            uid = str(r.need().get("uid"));
        }
        boolean fans = "fans".equals(r.p("type")) || "1".equals(r.p("isfans", "is_fans", "fans"))
                || r.op().toLowerCase().startsWith("fans");
        List<String> ids = fans ? s.toggledBy("follow", "user", uid) : s.toggledIds("follow", uid, "user");
        List<Map<String, Object>> l = new ArrayList<>();
        for (String id : ids) {
            l.add(Api.person(s, r, id));
        }
        return map("lists", Api.page(l, r, 20), "total", String.valueOf(l.size()));
    }

    // ------------------------------------------------------------------ comments

    /** CommentListBean {total, pages, page, data, wonderful}: comments of a content (modelid, id). */
    static Object comments(Req r, State s) {
        List<Map<String, Object>> l = Api.where(Api.where(s.items("comment"), "modelid", r.p("modelid", "catid")),
                "cid", r.p("id", "cid"));
        List<Map<String, Object>> page = Api.views(s, r, Api.page(l, r, 20));
        for (Map<String, Object> c : page) {
            long t = State.toInt(c.get("inputtime"), 0);
            c.put("frendly_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
                    .format(new java.util.Date(t * 1000)));
            c.put("support", String.valueOf(s.toggledBy("like", "comment", c.get("id")).size()));
        }
        int num = r.num(20);
        return map("total", String.valueOf(l.size()), "pages", String.valueOf((l.size() + num - 1) / num),
                "page", String.valueOf(r.page()), "data", page, "wonderful", new ArrayList<>());
    }

    static Object addComment(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String content = r.p("content");
        if (content.trim().isEmpty()) {
            return fail("请输入评论内容");
        }
        Map<String, Object> c = s.add("comment", map("uid", uid, "modelid", r.p("modelid", "catid"), "cid", r.p("id", "cid"),
                "content", content));
        return Api.with(okMsg("评论成功"), "data", map("id", c.get("id")));
    }

    static Object deleteComment(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> c = Api.find(s, "comment", r);
        if (c == null || !uid.equals(str(c.get("uid")))) {
            return fail("无权删除");
        }
        s.remove("comment", c.get("id"));
        return okMsg("已删除");
    }

    /** Likes a comment, or takes the like back; answers the new count (support). */
    static Object supportComment(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> c = Api.find(s, "comment", r);
        if (c == null) {
            return fail("评论不存在");
        }
        boolean on = !s.toggled("like", uid, "comment", c.get("id"));
        s.setToggle("like", uid, "comment", c.get("id"), on);
        return Api.with(okMsg(on ? "已点赞" : "已取消"), "support",
                String.valueOf(s.toggledBy("like", "comment", c.get("id")).size()));
    }

    // ------------------------------------------------------------------ messages

    static List<Map<String, Object>> inbox(State s, String uid) {
        return Api.where(s.items("message"), "touid", uid);
    }

    /**
     * A message as the lists send it. Stored status "1" is read (anything else unread); the app
     * reads status "1" as unread and "2" as read, and unread as the count (0/1).
     */
    static Map<String, Object> message(Map<String, Object> m) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(m);
        boolean read = "1".equals(str(m.get("status")));
        v.put("messageid", str(m.get("id")));
        v.put("status", read ? "2" : "1");
        v.put("unread", read ? "0" : "1");
        return v;
    }

    static int unread(List<Map<String, Object>> l) {
        int n = 0;
        for (Map<String, Object> m : l) {
            if (!"1".equals(str(m.get("status")))) {
                n++;
            }
        }
        return n;
    }

    /**
     * MessageListBean {data, total, num1, num2}: the messages of a type (1 interaction, 2 system),
     * newest first, where the messages of one category (action2) stand as one entry (its newest
     * message, unread = the category's unread count); or the messages of one category (action).
     */
    static Object messages(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> all = inbox(s, uid);
        List<Map<String, Object>> l = new ArrayList<>();
        if (r.has("action")) {
            for (Map<String, Object> m : newest(Api.where(all, "action2", r.p("action")))) {
                l.add(message(m));
            }
        } else {
            Map<String, List<Map<String, Object>>> groups = new java.util.LinkedHashMap<>();
            for (Map<String, Object> m : newest(Api.where(all, "type", r.p("type")))) {
                String group = str(m.get("action2"));
                groups.computeIfAbsent(group.isEmpty() ? "#" + m.get("id") : group, k -> new ArrayList<>()).add(m);
            }
            for (List<Map<String, Object>> g : groups.values()) {
                Map<String, Object> v = message(g.get(0));
                if (!str(v.get("action2")).isEmpty()) {
                    v.put("unread", String.valueOf(unread(g)));
                }
                l.add(v);
            }
        }
        List<Map<String, Object>> data = Api.page(l, r, 20);
        return map("error", 0, "data", data, "total", String.valueOf(l.size()),
                "num1", String.valueOf(unread(Api.where(all, "type", "1"))),
                "num2", String.valueOf(unread(Api.where(all, "type", "2"))));
    }

    /** Messages by action (getBaseUrl + &action=), the same list shape. */
    static Object messagesByAction(Req r, State s) {
        return messages(r, s);
    }

    static Object markRead(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<String> ids = Api.ids(r.p("ids", "id", "messageid"));
        String type = r.p("type");
        for (Map<String, Object> m : inbox(s, uid)) {
            if (ids.isEmpty() ? type.isEmpty() || type.equals(str(m.get("type"))) : ids.contains(str(m.get("id")))) {
                m.put("status", "1");
            }
        }
        return okMsg("已读");
    }

    static Object deleteMessage(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> m = s.item("message", r.p("messageid", "id"));
        if (m == null || !uid.equals(str(m.get("touid")))) {
            return fail("消息不存在");
        }
        s.remove("message", m.get("id"));
        return okMsg("已删除");
    }

    static Object clearMessages(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String action = r.p("action2", "action");
        String type = r.p("type");
        for (Map<String, Object> m : inbox(s, uid)) {
            if ((action.isEmpty() || action.equals(str(m.get("action2"))))
                    && (type.isEmpty() || type.equals(str(m.get("type"))))) {
                s.remove("message", m.get("id"));
            }
        }
        return okMsg("已清空");
    }
}
