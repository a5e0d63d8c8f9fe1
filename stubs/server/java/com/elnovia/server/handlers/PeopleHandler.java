/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: zither people (musicians, modelid 23) with their works and
 * news, the topic encyclopaedia (曲目专题: index by letter, details with their songs, scores,
 * videos and articles) and search (the overview, typed searches, lives, news, topics, articles;
 * keywords are counted for the hot words). Seed types "zhengren", "zhengren_kind", "qutopic",
 * "news", "article".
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
import static com.elnovia.server.State.str;

public final class PeopleHandler {

    private PeopleHandler() {
    }

    public static void register(Router r) {
        r.on("zhengren_detail zhengren_info getContentUrl content_detail", PeopleHandler::zhengren);
        r.on("zhengren_content zhengrenContentUrl", PeopleHandler::zhengrenContent);
        r.on("zheng_news getZhengNewsUrl", PeopleHandler::zhengNews);
        r.on("zhengren_list", PeopleHandler::zhengrenList);
        r.on("zhengren_kind", PeopleHandler::zhengrenKinds);
        r.on("collected_topics topics_collected getCollectedTopicsUrl", PeopleHandler::collectedTopics);
        r.on("recommended_topics topics_recommend getRecommendedTopicsUrl", PeopleHandler::recommendedTopics);
        r.on("qutopic_index getQuTopicIndexUrl", PeopleHandler::quTopicIndex);
        r.on("qutopic_letter getQuTopicLetterUrl", PeopleHandler::quTopicLetter);
        r.on("qutopic_detail getQuTopicDetailUrl", PeopleHandler::quTopicDetail);
        r.on("topic_list qu_topic_list topicListUrl", PeopleHandler::topicList);
        r.on("qutopic_tab qu_topic_content", PeopleHandler::quTopicTab);
        r.on("search_index searchIndexUrl", PeopleHandler::searchIndex);
        r.on("search_base getSearchBaseUrl typed_search", PeopleHandler::typedSearch);
        r.on("search_live searchLiveUrl liveSearchUrl", PeopleHandler::searchLive);
        r.on("search_news newsSearchUrl", PeopleHandler::searchNews);
        r.on("search_qutopic quTopicSearchUrl getQuTopicSearchUrl", PeopleHandler::searchQuTopic);
        r.on("search_article getSearchArticleUrl", PeopleHandler::searchArticle);
    }

    // ------------------------------------------------------------------ zhengren

    /** The works of a musician of one model (songs, scores, programmes, columns, lists, lives). */
    static List<Map<String, Object>> works(State s, String zid, String modelid) {
        String type = SongHandler.typeOf(modelid);
        if (type.isEmpty()) {
            return new ArrayList<>();
        }
        Map<String, Object> z = s.item("zhengren", zid);
        List<Map<String, Object>> out = new ArrayList<>(Api.where(s.items(type), "zhengrenid", zid));
        if (z != null && !str(z.get("uid")).isEmpty() && !"song".equals(type) && !"score".equals(type)
                && !"program".equals(type)) {
            out.addAll(Api.where(s.items(type), "uid", str(z.get("uid"))));
        }
        if ("live".equals(type) && z != null) {
            out = Api.where(s.items("live"), "teacher_uid", str(z.get("uid")).isEmpty() ? "-" : str(z.get("uid")));
        }
        return out;
    }

    static final String[] WORK_MODELS = {"20", "21", "28", "29", "30", "31", "43"};

    /** ZhengrenDataBean {error, msg, data: the musician with a few works of each model}. */
    static Object zhengren(Req r, State s) {
        String modelid = r.has("modelid") ? r.p("modelid") : "23";
        if (!"23".equals(modelid)) {
            Map<String, Object> c = SongHandler.content(s, modelid, r.p("id"));
            return c == null ? fail("内容不存在") : ok(Api.view(s, r, c));
        }
        Map<String, Object> z = Api.find(s, "zhengren", r);
        if (z == null) {
            return fail("人物不存在");
        }
        Api.bump(z, "hits");
        Map<String, Object> d = Api.view(s, r, z);
        for (String m : WORK_MODELS) {
            List<Map<String, Object>> w = works(s, str(z.get("id")), m);
            d.put("lists_" + m, shown(s, r, SongHandler.typeOf(m), w.subList(0, Math.min(6, w.size()))));
        }
        return ok(d);
    }

    /** ZhengrenContentDataBean {error, msg, lists_<modelid>}: one model's works, paged. */
    static Object zhengrenContent(Req r, State s) {
        String modelid = r.p("modelid");
        List<Map<String, Object>> w = works(s, r.p("id"), modelid);
        return Api.with(ok(), "lists_" + modelid, shown(s, r, SongHandler.typeOf(modelid), Api.page(w, r, 20)), "total", w.size());
    }

    /** ZhengNewsBean {error, data:{rows, total, ads}}: news about a musician (id), else a region's news. */
    static Object zhengNews(Req r, State s) {
        if (!r.has("id")) {
            return RegionHandler.news(r, s);
        }
        List<Map<String, Object>> l = Api.where(s.items("news"), "zhengrenid", r.p("id"));
        Map<String, Object> d = Api.rows(l, r, 20);
        d.put("ads", ScoreHandler.place(s, "gallery", "index"));
        return ok(d);
    }

    /** ZhengrenListDataBean {error, msg, data:{lists, total}}: musicians of a kind (typeid). */
    static Object zhengrenList(Req r, State s) {
        List<Map<String, Object>> l = Api.where(s.items("zhengren"), "typeid", r.p("typeid"));
        return ok(map("lists", Api.views(s, r, Api.page(l, r, 20)), "total", String.valueOf(l.size())));
    }

    /**
     * ZhengrenKindDataBean {error, msg, data: the kinds}; each kind carries the first page of its
     * musicians (data {lists, total}, 3 a page as the 筝人 home page asks for them).
     */
    static Object zhengrenKinds(Req r, State s) {
        List<Map<String, Object>> kinds = new ArrayList<>();
        for (Map<String, Object> k : s.items("zhengren_kind")) {
            List<Map<String, Object>> l = Api.where(s.items("zhengren"), "typeid", str(k.get("typeid")));
            Map<String, Object> kind = new java.util.LinkedHashMap<>(k);
            kind.put("data", map("lists", Api.views(s, r, l.subList(0, Math.min(3, l.size()))),
                    "total", String.valueOf(l.size())));
            kinds.add(kind);
        }
        return ok(kinds);
    }

    /** ZhengrenTopicsBean {error, data:{rows}}: the musicians the user keeps (favourite, 23). */
    static Object collectedTopics(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> l = Api.views(s, r, Api.byIds(s, "zhengren", s.toggledIds("favorite", uid, "23")));
        return ok(Api.rows(l, r, 20));
    }

    static Object recommendedTopics(Req r, State s) {
        return ok(Api.rows(Api.views(s, r, Api.top(s.items("zhengren"), "hits")), r, 20));
    }

    // ------------------------------------------------------------------ topics

    static Map<String, Object> topic(Map<String, Object> t) {
        return map("id", str(t.get("id")), "catid", str(t.get("catid")), "title", str(t.get("title")),
                "letter", str(t.get("letter")), "description", str(t.get("description")),
                "content", str(t.get("content")), "thumb", str(t.get("thumb")), "url", str(t.get("url")),
                "status", "1");
    }

    static List<Map<String, Object>> topics(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : l) {
            out.add(topic(t));
        }
        return out;
    }

    /** Response<QuTopicIndex>: letters in use, hot keywords, recommended topics, the first letter's list. */
    static Object quTopicIndex(Req r, State s) {
        java.util.Set<String> letters = new java.util.TreeSet<>();
        for (Map<String, Object> t : s.items("qutopic")) {
            letters.add(str(t.get("letter")));
        }
        String current = letters.isEmpty() ? "" : letters.iterator().next();
        List<String> keywords = new ArrayList<>();
        for (Map<String, Object> h : s.items("hotword")) {
            keywords.add(str(h.get("keyword")));
        }
        return ok(map("current", current, "letters", new ArrayList<>(letters), "keywords", keywords,
                "recommend", topics(Api.top(s.items("qutopic"), "hits")),
                "list", topics(Api.where(s.items("qutopic"), "letter", current))));
    }

    static Object quTopicLetter(Req r, State s) {
        return ok(Api.rows(topics(Api.where(s.items("qutopic"), "letter", r.p("letter").toUpperCase())), r, 20));
    }

    static List<Map<String, Object>> topicPart(State s, Req r, Map<String, Object> t, String part) {
        String type = "qu".equals(part) ? "song" : "pu".equals(part) ? "score" : "video".equals(part) ? "program" : "article";
        return shown(s, r, type, Api.byIds(s, type, Api.ids(t.get(part))));
    }

    /** Response<QuTopicDetail>: the topic (row) and its songs, scores, videos and articles. */
    static Object quTopicDetail(Req r, State s) {
        Map<String, Object> t = Api.find(s, "qutopic", r);
        if (t == null) {
            return fail("专题不存在");
        }
        Api.bump(t, "hits");
        Map<String, Object> d = map("row", topic(t));
        for (String part : new String[]{"qu", "pu", "video", "lunwen"}) {
            List<Map<String, Object>> l = topicPart(s, r, t, part);
            d.put(part, map("rows", l.subList(0, Math.min(5, l.size())), "total", l.size()));
        }
        return ok(d);
    }

    static Object topicList(Req r, State s) {
        return ok(Api.rows(topics(Api.top(s.items("qutopic"), "hits")), r, 20));
    }

    /** Response<RowData<ContentBean>>: one part (type qu, pu, video, lunwen) of a topic, paged. */
    static Object quTopicTab(Req r, State s) {
        Map<String, Object> t = Api.find(s, "qutopic", r);
        if (t == null) {
            return fail("专题不存在");
        }
        return ok(Api.rows(topicPart(s, r, t, r.p("type")), r, 20));
    }

    // ------------------------------------------------------------------ search

    /** The store type a search typeid names ("" when unknown). */
    static String searchType(String typeid) {
        switch (typeid.toLowerCase()) {
            case "qu": case "song": case "zhengqu": case "21": return "song";
            case "pu": case "score": case "qupu": case "29": return "score";
            case "jiemu": case "program": case "30": return "program";
            case "video": case "tv": case "tvcolumn": case "31": return "tvcolumn";
            case "qudan": case "songlist": case "20": case "24": return "songlist";
            case "pudan": case "scorelist": case "27": case "28": return "scorelist";
            case "zhengren": case "23": return "zhengren";
            case "user": case "member": case "person": case "yinyueren": return "user";
            case "news": return "news";
            case "article": case "wenzhang": case "lunwen": return "article";
            case "live": case "43": return "live";
            case "entry": case "topic": case "qutopic": return "qutopic";
            default: return "";
        }
    }

    static List<Map<String, Object>> find(State s, String type, String keyword) {
        if ("user".equals(type)) {
            return Api.search(s.users(), keyword, "username", "intro");
        }
        return Api.search(s.items(type), keyword, "title", "zhengren", "description", "author");
    }

    static List<Map<String, Object>> shown(State s, Req r, String type, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            if ("user".equals(type)) {
                out.add(Api.person(s, r, m.get("uid")));
            } else if ("qutopic".equals(type)) {
                out.add(topic(m));
            } else if ("live".equals(type)) {
                out.add(LiveHandler.liveView(s, r, m));
            } else if ("news".equals(type)) {
                // The news rows show their inputtime as it comes, so it is sent as a date.
                out.add(Api.with(Api.view(s, r, m), "itemType", 1, "inputtime", new java.text.SimpleDateFormat("yyyy-MM-dd",
                        java.util.Locale.CHINA).format(new java.util.Date(State.toInt(m.get("inputtime"), 0) * 1000L))));
            } else if ("songlist".equals(type) || "scorelist".equals(type)) {
                // The rows show how many songs / scores a list holds.
                Map<String, Object> v = Api.view(s, r, m);
                v.put("songlist".equals(type) ? "zhengqus" : "qupus", v.containsKey("filenum") ? v.get("filenum") : "0");
                out.add(v);
            } else {
                out.add(Api.view(s, r, m));
            }
        }
        return out;
    }

    /** Response<SearchIndexBean>: the first matches of every kind ({rows, total} each). */
    static Object searchIndex(Req r, State s) {
        String k = r.p("keyword", "q");
        s.countSearch(k);
        Map<String, Object> d = map();
        String[][] parts = {{"qu", "song"}, {"pu", "score"}, {"jiemu", "program"}, {"video", "tvcolumn"},
                {"qudan", "songlist"}, {"pudan", "scorelist"}, {"zhengren", "zhengren"}, {"news", "news"},
                {"live", "product"}, {"entry", "qutopic"}};
        for (String[] p : parts) {
            List<Map<String, Object>> l = "product".equals(p[1]) ? Api.search(s.items("product"), k, "title", "content")
                    : find(s, p[1], k);
            List<Map<String, Object>> rows = "product".equals(p[1]) ? goods(s, r, l) : shown(s, r, p[1], l);
            d.put(p[0], map("rows", rows.subList(0, Math.min(5, rows.size())), "total", rows.size()));
        }
        List<Map<String, Object>> entries = topics(Api.search(s.items("qutopic"), k, "title"));
        d.put("search_entry", map("rows", entries, "total", entries.size()));
        return ok(d);
    }

    static List<Map<String, Object>> goods(State s, Req r, List<Map<String, Object>> products) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : products) {
            out.add(ShopHandler.goods(s, r, str(p.get("id"))));
        }
        return out;
    }

    /**
     * A search of one kind (typeid, keyword, page, num): {lists, total} — what ContentlistListBean,
     * PersonListBean and ZrSerachBean read — plus entry {lists, total} (matching topics) for
     * SearchSongBean.
     */
    static Object typedSearch(Req r, State s) {
        String k = r.p("keyword", "q");
        if (r.page() == 1) {
            s.countSearch(k);
        }
        String typeid = r.p("typeid", "type");
        String type = searchType(r.has("flag") ? r.p("flag") : typeid);
        List<Map<String, Object>> l = type.isEmpty() ? new ArrayList<>() : find(s, type, k);
        List<Map<String, Object>> entries = topics(Api.search(s.items("qutopic"), k, "title"));
        Map<String, Object> out = map("error", 0, "lists", shown(s, r, type, Api.page(l, r, 20)), "total", String.valueOf(l.size()),
                "entry", map("lists", entries, "total", String.valueOf(entries.size())));
        if (!r.has("flag")) {
            // SearchSongBean: the lists / columns and the single items of the searched kind.
            String[] parts = "qu".equals(typeid) ? new String[]{"qudan", "zhengqu"}
                    : "pu".equals(typeid) ? new String[]{"pudan", "qupu"}
                    : "video".equals(typeid) ? new String[]{"tv", "jiemu"} : new String[0];
            for (String part : parts) {
                String partType = searchType(part);
                List<Map<String, Object>> found = find(s, partType, k);
                out.put(part, map("lists", shown(s, r, partType, Api.page(found, r, 20)), "total", String.valueOf(found.size())));
            }
        }
        return out;
    }

    static Object searchLive(Req r, State s) {
        String k = r.p("keyword", "q");
        s.countSearch(k);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : Api.search(s.items("product"), k, "title", "content", "teacher")) {
            if (p.containsKey("lives")) {
                l.add(p);
            }
        }
        return ok(Api.rows(goods(s, r, l), r, 20));
    }

    static Object searchNews(Req r, State s) {
        return ok(Api.rows(shown(s, r, "news", Api.search(s.items("news"), r.p("keyword", "q"), "title", "description")), r, 20));
    }

    static Object searchQuTopic(Req r, State s) {
        return ok(Api.rows(topics(Api.search(s.items("qutopic"), r.p("keyword", "q"), "title", "description")), r, 20));
    }

    static Object searchArticle(Req r, State s) {
        List<Map<String, Object>> l = Api.views(s, r, Api.search(s.items("article"), r.p("keyword", "q"), "title", "description"));
        Map<String, Object> out = ok(Api.rows(l, r, 20));
        out.put("lists", Api.page(l, r, 20));
        out.put("total", String.valueOf(l.size()));
        return out;
    }
}
