/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the main screen of the app's version (home page, function
 * menu, "more" lists and icons, bulletins), ads and push reports (logged only), uploads of
 * pictures and files (kept and served under /uploads/), the image addresses the app builds
 * (avatars, QR codes, posters, static maps, level icons: generated PNGs), and the one op several
 * unrelated calls share (getBaseUrl), told apart by the parameters they send.
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.BackendServer;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.elnovia.server.Api.fail;
import static com.elnovia.server.Api.map;
import static com.elnovia.server.Api.ok;
import static com.elnovia.server.State.str;

public final class IndexHandler {

    private IndexHandler() {
    }

    public static void register(Router r) {
        r.on("index getIndexUrl", IndexHandler::index);
        r.on("menu index_menu getMenuUrl", (q, s) -> ok(s.items("menu")));
        r.on("more_list index_more getMoreListUrl", IndexHandler::moreList);
        r.on("more_taps moreTapsPath", IndexHandler::moreTaps);
        r.on("ad ad_click ad_show adUrl ad_base adBaseUrl", IndexHandler::ad);
        r.on("push_token reportToken push_click reportClick", IndexHandler::push);
        r.on("upload upload_image uploadImage image_upload file_upload", IndexHandler::upload);
        r.on("avatar getAvatarUrl avatarUrl defaultAvatarUrl getUserAvatarUrl", (q, s) -> png("avatar" + q.p("uid", "id"), q, 120));
        r.on("qrcode getQrcodePath getQrCodeUrl sharePosterPath shareCardPath getUrlCodeApi getShareUrl share_url",
                (q, s) -> png("qr" + q.p("url", "id"), q, 300));
        r.on("static_map staticMapUrl getStaticMapUrl", (q, s) -> png("map" + q.p("lon", "longitude") + q.p("lat", "latitude"), q, 400));
        r.on("level_icon LEVEL_ICON_URL LEVEL_ICON_BASE_URL LEVEL_IMAGE_PREFIX", (q, s) -> png("level" + q.p("level"), q, 64));
        r.on("base getBaseUrl baseUrl", IndexHandler::base);
    }

    static BackendServer.Reply png(String seed, Req r, int size) {
        int w = r.pi("w", r.pi("width", size));
        int h = r.pi("h", r.pi("height", size));
        return BackendServer.Reply.png(seed, w, h);
    }

    /**
     * The flat IndexBean of the home page: banners, the recommended lists in the order of the
     * page's list tabs (最新, 视频, 古筝曲, 曲谱, 资讯 = more_list typeid "", 144, 142, 143, 141), icons,
     * live products, bulletins (the newest news) and the logo.
     */
    static Object index(Req r, State s) {
        List<Map<String, Object>> recommend = new ArrayList<>();
        String[] typeIds = {"", "144", "142", "143", "141"};
        String[] titles = {"最新", "视频", "古筝曲", "曲谱", "资讯"};
        for (int i = 0; i < typeIds.length; i++) {
            List<Map<String, Object>> l = homeList(s, typeIds[i]);
            recommend.add(map("id", typeIds[i], "title", titles[i],
                    "lists", Api.views(s, r, l.subList(0, Math.min(10, l.size()))), "total", String.valueOf(l.size())));
        }
        List<Map<String, Object>> bulletin = new ArrayList<>();
        for (Map<String, Object> n : LegacyHandler.newest(s.items("news"))) {
            if (bulletin.size() < 5) {
                bulletin.add(map("id", str(n.get("id")), "title", str(n.get("title")), "thumb", str(n.get("thumb")),
                        "description", str(n.get("description")), "url", str(n.get("url")),
                        "action_url", "http://m.elnovia.example/page/news.html", "action_str", "更多",
                        "istop", bulletin.isEmpty() ? "1" : "0", "inputtime", date(n.get("inputtime"))));
            }
        }
        List<Map<String, Object>> lives = LiveHandler.productCards(s, r, "1");
        lives.addAll(LiveHandler.productCards(s, r, "2"));
        return map("gallery", ScoreHandler.place(s, "gallery", "index"), "recommend", recommend,
                "tap", ScoreHandler.place(s, "tap", "index"), "lives", lives, "bulletin", bulletin,
                "logo", s.base + "/logo/index.png");
    }

    /**
     * The items of one list tab of the home page, newest first: "" all of songs, scores and
     * programmes, 144 programmes, 142 songs, 143 scores, 141 news.
     */
    static List<Map<String, Object>> homeList(State s, String typeid) {
        List<Map<String, Object>> l = new ArrayList<>();
        switch (typeid) {
            case "":
                l.addAll(s.items("program"));
                l.addAll(s.items("song"));
                l.addAll(s.items("score"));
                break;
            case "144":
                l.addAll(s.items("program"));
                break;
            case "142":
                l.addAll(s.items("song"));
                break;
            case "143":
                l.addAll(s.items("score"));
                break;
            case "141":
                l.addAll(s.items("news"));
                break;
            default:
                break;
        }
        return LegacyHandler.newest(l);
    }

    /** "yyyy-MM-dd" of a unix time in seconds ("" when there is none). */
    static String date(Object seconds) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(str(seconds)) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** MoreListBean {lists, total}: a page of one list tab of the home page (typeid, page). */
    static Object moreList(Req r, State s) {
        List<Map<String, Object>> l = homeList(s, r.p("typeid"));
        return map("lists", Api.views(s, r, Api.page(l, r, 10)), "total", String.valueOf(l.size()));
    }

    /** The "more icons" page: a bare array of groups {title, lists (TapBean)}. */
    static Object moreTaps(Req r, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[][] groups = {{"score", "曲谱"}, {"song", "曲目"}, {"tv", "视频"}};
        for (String[] g : groups) {
            out.add(map("title", g[1], "lists", ScoreHandler.place(s, "tap", g[0])));
        }
        return out;
    }

    static Object ad(Req r, State s) {
        s.add("ad_event", map("adid", r.p("id"), "spaceid", r.p("spaceid"), "uid", r.uid()));
        return ok();
    }

    static Object push(Req r, State s) {
        s.add("push_event", map("uid", r.uid(), "token", r.p("token", "regid", "clientid"), "channel", r.p("channel", "type"),
                "messageid", r.p("messageid", "msgid")));
        return ok();
    }

    /**
     * Keeps an uploaded file (multipart, or base64 in file/image/data) and answers its address:
     * {error, msg, url, data:{url, path}}.
     */
    static Object upload(Req r, State s) {
        byte[] bytes = null;
        String name = "upload.png";
        if (!r.files.isEmpty()) {
            bytes = r.files.get(0).bytes;
            name = r.files.get(0).filename;
        } else {
            String b64 = r.p("file", "image", "data", "img", "picture");
            int comma = b64.indexOf(',');
            if (b64.startsWith("data:") && comma > 0) {
                b64 = b64.substring(comma + 1);
            }
            try {
                bytes = b64.isEmpty() ? null : Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
            if (bytes == null && r.body.length > 0 && r.form.isEmpty()) {
                bytes = r.body;
            }
        }
        if (bytes == null || bytes.length == 0) {
            return fail("文件为空");
        }
        String url = s.upload(name, bytes);
        return Api.with(ok(map("url", url, "path", url, "src", url)), "url", url);
    }

    /**
     * getBaseUrl: one op for several calls, told apart by their parameters — activation code
     * (code, validate), message list (action), casual song list (flag / modelid + id), topic tab
     * (type), musician list (typeid), room product (id), musician kinds (nothing).
     */
    static Object base(Req r, State s) throws Exception {
        if (r.has("code") && r.has("validate")) {
            return ShopHandler.checkCode(r, s);
        }
        if (r.has("action")) {
            return CommunityHandler.messagesByAction(r, s);
        }
        if (r.has("flag") || r.has("modelid") && r.has("id")) {
            return SongHandler.songlist(r, s);
        }
        if (r.has("type")) {
            return PeopleHandler.quTopicTab(r, s);
        }
        if (r.has("typeid")) {
            return PeopleHandler.zhengrenList(r, s);
        }
        if (r.has("id")) {
            return LiveHandler.liveProduct(r, s);
        }
        return PeopleHandler.zhengrenKinds(r, s);
    }
}
