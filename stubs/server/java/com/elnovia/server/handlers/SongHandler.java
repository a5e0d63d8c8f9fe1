/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: songs (modelid 21) and song lists (曲单 24, 曲辑 20, casual 46)
 * — the song library front page, song details and play addresses (a play is logged as history),
 * song lists with their songs, recommendations, rankings, the lists of song or score lists and the
 * generic content lists (by model, tag, owner) that the song, score and video screens page through.
 * Seed types "song", "songlist", "tag".
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.BackendServer;
import com.elnovia.server.Media;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.elnovia.server.Api.fail;
import static com.elnovia.server.Api.map;
import static com.elnovia.server.Api.ok;
import static com.elnovia.server.State.str;

public final class SongHandler {

    private SongHandler() {
    }

    public static void register(Router r) {
        r.on("song_index", SongHandler::index);
        r.on("song_info song_detail", SongHandler::songInfo);
        r.on("song_check", SongHandler::songCheck);
        r.on("song_play play_url music_url getSongUrl getPlayUrl getMusicUrl", SongHandler::play);
        r.on("songlist songlist_data getSongListUrl getSonglistData", SongHandler::songlist);
        r.on("song_column getSongColumnUrl", (q, s) -> columns(q, s, "songlist", "24"));
        r.on("recommend_list getRecommendList requestRecommendList", SongHandler::recommend);
        r.on("rank_list getRankList", (q, s) -> q.has("id") ? rankPage(q, s) : rankList(q, s));
        r.on("rank rank_page getRankPage", SongHandler::rankPage);
        r.on("content_list my_lists my_content_lists getMyContentLists",
                SongHandler::contentList);
        r.on("content_lists loadContentList", SongHandler::contentLists);
        r.on("scorelist_list", SongHandler::listList);
        r.on("tags getTags", SongHandler::tags);
    }

    /**
     * The flat ScoreIndexBean of the song library front page: song and song list sections, its
     * banners and taps, the newest songs and the user's counts.
     */
    static Object index(Req r, State s) {
        List<Map<String, Object>> recommend = new ArrayList<>();
        recommend.add(ScoreHandler.rankSection(s, r, "21", "热门曲目"));
        recommend.add(ScoreHandler.rankSection(s, r, "24", "精选曲单"));
        return map("recommend", recommend, "gallery", ScoreHandler.place(s, "gallery", "song"),
                "tap", ScoreHandler.place(s, "tap", "song"),
                "lastest", Api.views(s, r, Api.page(recommended(s, "21", "", ""), r, 20)),
                "user", MineHandler.personCount(r, s));
    }

    /** The rankings: id, the model ranked, title. The front pages' sections of a model carry its ranking's id. */
    static final String[][] RANKS = {{"1", "21", "曲目榜"}, {"2", "29", "曲谱榜"}, {"3", "30", "视频榜"},
            {"4", "27", "谱单榜"}, {"5", "24", "曲单榜"}};

    static String rankId(String modelid) {
        for (String[] k : RANKS) {
            if (k[1].equals(modelid)) {
                return k[0];
            }
        }
        return "";
    }

    /** A model's ranking: its (for a list model, its own lists') 30 most played items. */
    static List<Map<String, Object>> ranking(State s, String modelid) {
        String type = typeOf(modelid);
        List<Map<String, Object>> all = type.isEmpty() ? new ArrayList<>() : s.items(type);
        if (type.equals("songlist") || type.equals("scorelist")) {
            all = Api.where(all, "modelid", modelid);
        }
        List<Map<String, Object>> top = Api.top(all, "hits");
        return top.subList(0, Math.min(30, top.size()));
    }

    /** The store type of a modelid. */
    static String typeOf(String modelid) {
        switch (modelid) {
            case "21": return "song";
            case "29": return "score";
            case "30": return "program";
            case "31": return "tvcolumn";
            case "20": case "24": case "46": return "songlist";
            case "27": case "28": return "scorelist";
            case "23": return "zhengren";
            case "37": return "product";
            case "43": return "live";
            default: return "";
        }
    }

    /** The item a modelid and id name, or null. */
    static Map<String, Object> content(State s, String modelid, String id) {
        String type = typeOf(modelid);
        return type.isEmpty() ? null : s.item(type, id);
    }

    /** A song as the player reads it (SongBean): its address, score and programme ids. */
    static Map<String, Object> songView(State s, Req r, Map<String, Object> song) {
        Map<String, Object> m = Api.view(s, r, song);
        m.put("modelId", "21");
        m.put("name", str(song.get("title")));
        m.put("url", str(song.get("audio")));
        return m;
    }

    static Object songInfo(Req r, State s) {
        Map<String, Object> song = Api.find(s, "song", r);
        if (song == null) {
            return fail("歌曲不存在");
        }
        Map<String, Object> m = songView(s, r, song);
        m.put("error", 0);
        m.put("msg", "");
        m.put("data", songView(s, r, song));
        return m;
    }

    /** {error, data:{free 1|0, goods}}: whether the session's user may play a song. */
    static Object songCheck(Req r, State s) {
        Map<String, Object> song = Api.find(s, "song", r);
        if (song == null) {
            return fail("歌曲不存在");
        }
        Map<String, Object> v = Api.view(s, r, song);
        boolean free = !"0".equals(v.get("is_buy"));
        Map<String, Object> d = map("free", free ? 1 : 0);
        if (!free) {
            d.put("goods", ShopHandler.goods(s, r, str(song.get("goodsid"))));
        }
        return ok(d);
    }

    /** The audio of a song (a generated tone); a logged-in play counts a hit and a history entry. */
    static Object play(Req r, State s) {
        Map<String, Object> song = Api.find(s, "song", r);
        if (song == null) {
            return BackendServer.Reply.json(404, fail(404, "歌曲不存在"));
        }
        Api.bump(song, "hits");
        MineHandler.history(r, s, "21", str(song.get("id")));
        return new BackendServer.Reply(200, "audio/wav", Media.wav());
    }

    /** SongDataBean: {error, msg, data: the list with its songs (lists), tags, owner and goods}. */
    static Object songlist(Req r, State s) {
        Map<String, Object> l = s.item("songlist", r.p("id", "songlist_id", "listid"));
        if (l == null) {
            return fail("曲单不存在");
        }
        Api.bump(l, "hits");
        Map<String, Object> d = Api.view(s, r, l);
        List<Map<String, Object>> songs = new ArrayList<>();
        for (Map<String, Object> song : Api.byIds(s, "song", Api.ids(l.get("lists")))) {
            songs.add(songView(s, r, song));
        }
        d.put("lists", songs);
        d.put("total", songs.size());
        d.put("tags", tagObjects(l.get("tags"), str(l.get("modelid"))));
        String me = r.uid();
        d.put("favorite_status", !me.isEmpty() && s.toggled("favorite", me, l.get("modelid"), l.get("id")) ? 1 : 0);
        return ok(d);
    }

    static List<Map<String, Object>> tagObjects(Object tags, String modelid) {
        List<Map<String, Object>> out = new ArrayList<>();
        int n = 0;
        for (String t : Api.ids(tags)) {
            out.add(map("id", String.valueOf(++n), "modelid", modelid, "name", t, "listorder", String.valueOf(n)));
        }
        return out;
    }

    /** ContentlistListBean of lists of a type (modelid from the request or the default). */
    static Object columns(Req r, State s, String type, String defModel) {
        String modelid = r.has("modelid") ? r.p("modelid") : defModel;
        List<Map<String, Object>> all = Api.where(s.items(type), "modelid", modelid);
        if (r.has("tagid")) {
            all = tagged(s, all, r.p("tagid"));
        }
        List<Map<String, Object>> hot = Api.top(all, "hits");
        Map<String, Object> out = map("lists", Api.views(s, r, Api.page(all, r, 20)), "total", String.valueOf(all.size()),
                "hot_lists", Api.views(s, r, hot.subList(0, Math.min(3, hot.size()))),
                "tags", Api.where(s.items("tag"), "modelid", modelid));
        return out;
    }

    private static List<Map<String, Object>> tagged(State s, List<Map<String, Object>> l, String tagid) {
        Map<String, Object> tag = s.item("tag", tagid);
        if (tag == null) {
            return l;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            if (Api.ids(m.get("tags")).contains(str(tag.get("name")))
                    || str(m.get("typeid")).equals(tagid)) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * RecommendListBean {lists, total}: what a position recommends (the modelid, else by posid: 21
     * songs, 22 scores, 23 videos), paged; the song, score and video tabs show its first page as lastest.
     */
    static Object recommend(Req r, State s) {
        List<Map<String, Object>> all = recommended(s, r.p("posid"), r.p("modelid"), r.p("typeid", "submodelid"));
        return map("lists", Api.views(s, r, Api.page(all, r, 20)), "total", String.valueOf(all.size()));
    }

    /** The items of a position (or modelid), most played first (typeid filters). */
    static List<Map<String, Object>> recommended(State s, String posid, String modelid, String typeid) {
        if (modelid.isEmpty()) {
            modelid = "22".equals(posid) ? "29" : "23".equals(posid) ? "30" : "21";
        }
        String type = typeOf(modelid);
        if (type.isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> all = Api.top(Api.where(s.items(type), "typeid", typeid), "hits");
        if (type.equals("songlist") || type.equals("scorelist")) {
            all = Api.where(all, "modelid", modelid);
        }
        return all;
    }

    /** The rankings (a bare array of RecommendBean): one per model, its five most played items. */
    static Object rankList(Req r, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] k : RANKS) {
            if (r.has("modelid") && !r.p("modelid").equals(k[1])) {
                continue;
            }
            List<Map<String, Object>> top = ranking(s, k[1]);
            out.add(map("id", k[0], "modelid", k[1], "typeid", "", "label", k[2], "title", k[2], "action", "rank",
                    "thumb", s.base + "/thumb/rank" + k[0] + ".png", "url", "",
                    "lists", Api.views(s, r, top.subList(0, Math.min(5, top.size()))), "total", String.valueOf(top.size())));
        }
        return out;
    }

    /** One ranking (by modelid, else by its id), whole or paged. */
    static Object rankPage(Req r, State s) {
        String modelid = r.p("modelid");
        String id = r.p("id", "listid");
        for (String[] k : RANKS) {
            if (modelid.isEmpty() && k[0].equals(id)) {
                modelid = k[1];
            }
        }
        List<Map<String, Object>> top = ranking(s, modelid.isEmpty() ? "21" : modelid);
        return map("lists", Api.views(s, r, Api.page(top, r, 30)), "total", String.valueOf(top.size()));
    }

    /**
     * ContentlistListBean of a model's items: filtered by tag (tagid), owner (space_uid; "my" or
     * mine=1 → the session's user), keyword, ordered by hits (order=hot) or newest; paged.
     */
    static Object contentList(Req r, State s) {
        String modelid = r.has("modelid") ? r.p("modelid") : "24";
        String type = typeOf(modelid);
        if (type.isEmpty()) {
            return map("lists", new ArrayList<>(), "total", "0");
        }
        List<Map<String, Object>> all = s.items(type);
        if (type.equals("songlist") || type.equals("scorelist")) {
            all = Api.where(all, "modelid", modelid);
        }
        String owner = r.p("space_uid", "spaceuid", "owner");
        if ("1".equals(r.p("mine", "my")) || "my".equals(r.p("type")) || owner.isEmpty() && r.op().toLowerCase().contains("my")
                || owner.isEmpty() && "content_lists".equals(r.op())) {
            owner = str(r.need().get("uid"));
        }
        all = Api.where(all, "uid", owner);
        if (r.has("tagid")) {
            all = tagged(s, all, r.p("tagid"));
        }
        all = Api.search(all, r.p("keyword"), "title", "description", "zhengren");
        if ("hot".equals(r.p("order")) || "hits".equals(r.p("order"))) {
            all = Api.top(all, "hits");
        }
        return map("lists", Api.views(s, r, Api.page(all, r, 20)), "total", String.valueOf(all.size()),
                "tags", Api.where(s.items("tag"), "modelid", modelid));
    }

    /**
     * ContentlistListBean of the lists of songs or scores (a list model, or the content model 21/29
     * whose lists are meant), filtered by the content's tag, most played first with order=hits.
     */
    static Object listList(Req r, State s) {
        String m = r.p("modelid");
        String listModel = "29".equals(m) ? "27" : "21".equals(m) || m.isEmpty() ? "24" : m;
        String contentModel = "27".equals(listModel) || "28".equals(listModel) ? "29" : "21";
        List<Map<String, Object>> all = Api.where(s.items(typeOf(listModel)), "modelid", listModel);
        if (r.has("tagid")) {
            all = tagged(s, all, r.p("tagid"));
        }
        if ("hits".equals(r.p("order")) || "hot".equals(r.p("order"))) {
            all = Api.top(all, "hits");
        }
        return map("lists", Api.views(s, r, Api.page(all, r, 20)), "total", String.valueOf(all.size()),
                "tags", Api.where(s.items("tag"), "modelid", contentModel));
    }

    /**
     * The lists (columns) of a model made by a space (space_uid): a bare array of ContentBean; without
     * space_uid the session user's own, as ContentlistListBean. Without a modelid: the lists of every model.
     */
    static Object contentLists(Req r, State s) {
        if (!r.has("modelid")) {
            String owner = r.has("space_uid") ? r.p("space_uid") : str(r.need().get("uid"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (String type : new String[]{"tvcolumn", "songlist", "scorelist"}) {
                all.addAll(Api.where(s.items(type), "uid", owner));
            }
            return r.has("space_uid") ? Api.views(s, r, all)
                    : map("lists", Api.views(s, r, Api.page(all, r, 20)), "total", String.valueOf(all.size()));
        }
        if (!r.has("space_uid")) {
            return contentList(r, s);
        }
        String type = typeOf(r.p("modelid"));
        if (type.isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> all = Api.where(s.items(type), "uid", r.p("space_uid"));
        if (type.equals("songlist") || type.equals("scorelist")) {
            all = Api.where(all, "modelid", r.p("modelid"));
        }
        return Api.views(s, r, all);
    }

    /** The tags of songs or scores, as a bare array of TagBean. */
    static Object tags(Req r, State s) {
        String modelid = r.p("modelid");
        if (modelid.isEmpty()) {
            modelid = "1".equals(r.p("is_score", "isScore", "score")) ? "29" : "21";
        }
        return Api.where(s.items("tag"), "modelid", modelid);
    }
}
