/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the local channel — organisations (lists by city/province,
 * nearest first when a position is sent; details; the user's own organisation: applying with an
 * SMS code, completing, renaming, editing; new ones wait for review: status 1, certified 99),
 * recruitment posts (54) and student recruitment (53) with their forms, the region tree and place
 * search, local news (grouped by day) and people, and the heritage/teacher lists of a region. Seed
 * types "organ", "recruit", "region", "place", "news", "zhengtong", "zhengren".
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

public final class RegionHandler {

    private RegionHandler() {
    }

    public static void register(Router r) {
        r.on("organ_status organStatusUrl organStatusPath regionOrganStatusUrl getOrganStatusUrl", RegionHandler::organStatus);
        r.on("organ_info getOrganInfoPath getOrganInfoUrl organInfo organInfoUrl organDetailPath", RegionHandler::organInfo);
        r.on("organ_list region_organ_list regionOrganUrl getRegionOrganUrl organListUrl", RegionHandler::organList);
        r.on("organ_publish getOrganPublishPath organPublishUrl", (q, s) -> q.has("code") ? organApply(q, s) : organSave(q, s));
        r.on("organ_apply", RegionHandler::organApply);
        r.on("organ_save organ_info_save organ_certificates getUserIndex getOrganInfoSaveUrl", RegionHandler::organSave);
        r.on("organ_rename organRenameUrl", RegionHandler::organRename);
        r.on("recruit_list region_recruit_list regionRecruitUrl getRegionRecruitUrl recruitListUrl getRecruitListUrl",
                (q, s) -> q.has("my") ? organPosts(q, s, "54") : regionPosts(q, s, "54"));
        r.on("recruit_student_list region_recruit_student_list regionRecruitStudentUrl getRegionRecruitStudentUrl recruitStudentListUrl "
                + "getRecruitStudentListUrl", (q, s) -> q.has("my") ? organPosts(q, s, "53") : regionPosts(q, s, "53"));
        r.on("organ_recruit organ_recruit_list getOrganRecruitUrl", (q, s) -> organPosts(q, s, "54"));
        r.on("organ_recruit_student organ_recruit_student_list getOrganRecruitStudentUrl", (q, s) -> organPosts(q, s, "53"));
        r.on("my_recruit", (q, s) -> organPosts(q, s, "54"));
        r.on("my_recruit_student", (q, s) -> organPosts(q, s, "53"));
        r.on("recruit_detail recruit_info getRecruitDetailPath recruitPath", RegionHandler::postDetail);
        r.on("recruit_student_detail recruit_student_info recruitStudentPath recruitStudentInfo", RegionHandler::postDetail);
        r.on("recruit_form publish_form getPublishFormPath recruitStudentForm", RegionHandler::form);
        r.on("recruit_submit recruit_publish getSubmitRecruitPath", (q, s) -> savePost(q, s, "54"));
        r.on("recruit_student_submit recruitStudentPublish", (q, s) -> savePost(q, s, "53"));
        r.on("recruit_delete getDeleteUrl", RegionHandler::deletePost);
        r.on("region_tree getCityTreePath regionCityTree regionTreeUrl getRegionTreeUrl", RegionHandler::tree);
        r.on("search_city searchCityUrl place_search getPlaceSearchUrl", RegionHandler::searchPlace);
        r.on("qns_token getQnsTokenUrl", RegionHandler::qnsToken);
        r.on("zhengtong zhengTongUrl getZhengTongUrl", RegionHandler::zhengtong);
        r.on("chuancheng index_chuancheng chuanChengUrl", RegionHandler::chuancheng);
        r.on("local_news localNewsUrl latestNewsUrl getLatestNewsUrl provinceNewsUrl topNewsUrl region_news "
                + "getRegionNewsUrl", RegionHandler::news);
        r.on("news_detail news_read newsDetailPath", RegionHandler::newsDetail);
        r.on("local_zhengren localZhengRenUrl getLocalZhengRenUrl getRegionZhengrenUrl", RegionHandler::localPeople);
    }

    // ------------------------------------------------------------------ organisations
    // status: 0 冻结, 1 审核中, 2 修改中 (refused, deny_reason), 99 已认证; typeid 181 家教, 182 工作室, 183 机构.

    static Map<String, Object> myOrgan(State s, String uid) {
        List<Map<String, Object>> l = Api.where(s.items("organ"), "uid", uid);
        return l.isEmpty() ? null : l.get(0);
    }

    static double distance(Map<String, Object> o, Req r) {
        double lat1 = Api.price(r.p("latitude", "lat"));
        double lon1 = Api.price(r.p("longitude", "lon", "lng"));
        double lat2 = Api.price(o.get("latitude"));
        double lon2 = Api.price(o.get("longitude"));
        double p = Math.PI / 180;
        double a = 0.5 - Math.cos((lat2 - lat1) * p) / 2 + Math.cos(lat1 * p) * Math.cos(lat2 * p) * (1 - Math.cos((lon2 - lon1) * p)) / 2;
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static String typeName(Object typeid) {
        switch (str(typeid)) {
            case "181":
                return "家教";
            case "182":
                return "工作室";
            default:
                return "机构";
        }
    }

    /** An organisation as its beans read it: region names, lists never missing, distance, post counts. */
    static Map<String, Object> organView(State s, Req r, Map<String, Object> o) {
        Map<String, Object> m = Api.view(s, r, o);
        if (r.has("latitude") && r.has("longitude") && !str(o.get("latitude")).isEmpty()) {
            m.put("distance", String.format(java.util.Locale.ROOT, "%.1f", distance(o, r)));
        }
        String id = str(o.get("id"));
        m.put("recruit_total", String.valueOf(Api.where(Api.where(s.items("recruit"), "organid", id), "modelid", "54").size()));
        m.put("recruit_students_total", String.valueOf(Api.where(Api.where(s.items("recruit"), "organid", id), "modelid", "53").size()));
        List<Map<String, Object>> zt = Api.where(s.items("zhengtong"), "organid", id);
        m.put("zhengtong", map("rows", zt, "total", zt.size()));
        for (String k : new String[]{"certificates", "picture"}) {
            if (!(o.get(k) instanceof List)) {
                m.put(k, new ArrayList<>());
            } else {
                m.put(k, o.get(k));
            }
        }
        for (String k : new String[]{"modify_status", "ccds_identity", "recruit_total"}) {
            if (str(m.get(k)).isEmpty()) {
                m.put(k, "0");
            }
        }
        for (String k : new String[]{"province", "city", "county"}) {
            m.put(k + "_str", regionName(s, o.get(k)));
        }
        m.put("address", str(o.get("address")));
        m.put("map_type", "1");
        m.put("t_latitude", str(o.get("latitude")));
        m.put("t_longitude", str(o.get("longitude")));
        m.put("type_name", typeName(o.get("typeid")));
        return m;
    }

    /** RegionOrganStatusBean: the user's organisation and its status; error 1 when the user has none. */
    static Object organStatus(Req r, State s) {
        Map<String, Object> o = r.uid().isEmpty() ? null : myOrgan(s, r.uid());
        if (o == null) {
            return fail("尚未入驻");
        }
        return ok(map("status", str(o.get("status")), "title", str(o.get("title")), "typeid", str(o.get("typeid")), "id", str(o.get("id"))));
    }

    /** An organisation by id (RegionOrganInfoBean; others see it once certified), else the user's own (OrganInfoBean). */
    static Object organInfo(Req r, State s) {
        Map<String, Object> o = r.has("id") ? Api.find(s, "organ", r) : myOrgan(s, str(r.need().get("uid")));
        if (o == null) {
            return fail(r.has("id") ? "机构不存在" : "尚未入驻");
        }
        if (r.has("id") && !"99".equals(str(o.get("status"))) && !str(o.get("uid")).equals(r.uid())) {
            return fail("机构审核中");
        }
        return ok(organView(s, r, o));
    }

    /** {error, lists}: certified organisations of a city (else province, else all), nearest first with a position. */
    static Object organList(Req r, State s) {
        List<Map<String, Object>> l = inRegion(r, Api.where(s.items("organ"), "status", "99"));
        if (r.has("latitude") && r.has("longitude")) {
            l.sort((a, b) -> Double.compare(distance(a, r), distance(b, r)));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : Api.page(l, r, 20)) {
            out.add(organView(s, r, o));
        }
        return Api.with(ok(), "lists", out, "total", l.size());
    }

    static List<Map<String, Object>> inRegion(Req r, List<Map<String, Object>> l) {
        if (r.has("city")) {
            return Api.where(l, "city", r.p("city"));
        }
        return Api.where(l, "province", r.p("province"));
    }

    /** The name of a region code (empty when unknown). */
    static String regionName(State s, Object code) {
        Map<String, Object> g = s.item("region", code);
        return g == null ? "" : str(g.get("title"));
    }

    /** Sets province/city/county from the codes of info (or "p,c,d" of info[region]) with their names. */
    static void putRegion(State s, Map<String, Object> target, Map<String, Object> info) {
        String region = str(info.remove("region"));
        if (!region.isEmpty()) {
            String[] codes = region.split(",");
            String[] keys = {"province", "city", "county"};
            for (int k = 0; k < keys.length && k < codes.length; k++) {
                info.put(keys[k], "0".equals(codes[k].trim()) ? "" : codes[k].trim());
            }
        }
        target.putAll(info);
        for (String k : new String[]{"province", "city", "county"}) {
            target.put(k + "_str", regionName(s, target.get(k)));
        }
    }

    /** Applies for certification (info[title, typeid, contacts, mobile, wx]), the mobile checked with its SMS code. */
    static Object organApply(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> info = r.sub("info");
        if (str(info.get("title")).trim().isEmpty()) {
            return fail("请填写机构名称");
        }
        String mobile = str(info.get("mobile"));
        if (!s.checkSmsCode(mobile, r.p("code"))) {
            return fail("验证码错误");
        }
        Map<String, Object> o = myOrgan(s, uid);
        if (o == null) {
            o = s.add("organ", map("uid", uid, "ccds_identity", "0", "modify_status", "0"));
            o.put("url", AccountHandler.pageUrl(s, "organ-" + o.get("id")));
        }
        o.putAll(info);
        o.put("status", "1");
        return Api.with(okMsg("提交成功，请完善资料"), "data", map("id", o.get("id")));
    }

    /**
     * Completes (certification flow: then waits for review) or edits (a certified organisation's
     * info, applied at once) the user's organisation: info[…], certificates and pictures.
     */
    static Object organSave(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> o = myOrgan(s, uid);
        Map<String, Object> info = r.sub("info");
        if (o == null && !str(info.get("title")).trim().isEmpty()) {
            // The older certification form applies with its title, type and certificates at once.
            o = s.add("organ", map("uid", uid, "ccds_identity", "0", "modify_status", "0"));
            o.put("url", AccountHandler.pageUrl(s, "organ-" + o.get("id")));
        }
        if (o == null) {
            return fail("尚未入驻");
        }
        info.remove("certificates");
        info.remove("picture");
        putRegion(s, o, info);
        List<Map<String, Object>> certs = new ArrayList<>();
        List<String> urls = r.arr("certificates_url");
        List<String> alts = r.arr("certificates_alt");
        for (int k = 0; k < urls.size(); k++) {
            certs.add(map("url", urls.get(k), "alt", k < alts.size() ? alts.get(k) : ""));
        }
        if (!certs.isEmpty()) {
            o.put("certificates", certs);
        }
        List<Map<String, Object>> pics = new ArrayList<>();
        for (String u : r.arr("picture_url")) {
            pics.add(map("url", u, "alt", ""));
        }
        if (r.has("info[picture]") || !pics.isEmpty()) {
            o.put("picture", pics);
        }
        boolean edit = "organ_info_save".equals(r.op()) || "getOrganInfoSaveUrl".equals(r.op());
        if (!edit || !"99".equals(str(o.get("status")))) {
            o.put("status", "1");
        }
        return okMsg("已保存");
    }

    /** Renames the user's organisation (mobile checked with the SMS code); the change waits for review. */
    static Object organRename(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> o = myOrgan(s, uid);
        if (o == null) {
            return fail("尚未入驻");
        }
        Map<String, Object> info = r.sub("info");
        if (!s.checkSmsCode(str(info.get("mobile")), r.p("code"))) {
            return fail("验证码错误");
        }
        Map<String, Object> change = new java.util.LinkedHashMap<>();
        putRegion(s, change, info);
        o.put("modify_status", "1");
        o.put("modify_title", str(info.get("title")));
        o.put("modify_data", map("province_str", str(change.get("province_str")), "city_str", str(change.get("city_str")),
                "county_str", str(change.get("county_str")), "address", str(change.get("address"))));
        return okMsg("提交成功，请等待审核");
    }

    // ------------------------------------------------------------------ recruitment

    static Map<String, Object> postView(State s, Req r, Map<String, Object> p) {
        Map<String, Object> m = Api.view(s, r, p);
        Map<String, Object> o = s.item("organ", p.get("organid"));
        if (o != null) {
            m.put("org", map("id", str(o.get("id")), "title", str(o.get("title")), "thumb", str(o.get("thumb")),
                    "typeid", str(o.get("typeid")), "status", str(o.get("status")), "ccds_identity", str(o.get("ccds_identity"))));
        }
        if (p.get("trainees") instanceof List) {
            m.put("trainees", p.get("trainees"));
        }
        m.put("updatetime", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
                .format(new java.util.Date(1000L * Long.parseLong(str(p.get("inputtime")).isEmpty() ? "0" : str(p.get("inputtime"))))));
        return m;
    }

    /** {error, lists}: the posts of a model (54 jobs, 53 student recruitment) in a city, else province, else all. */
    static Object regionPosts(Req r, State s, String modelid) {
        List<Map<String, Object>> l = inRegion(r, Api.where(Api.where(s.items("recruit"), "modelid", modelid), "status", "99"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Api.page(l, r, 20)) {
            out.add(postView(s, r, p));
        }
        return Api.with(ok(), "lists", out, "total", l.size());
    }

    /** {error, data:{lists, total}}: an organisation's posts (id), or the user's own (my=1). */
    static Object organPosts(Req r, State s, String modelid) {
        String organ = r.p("id", "organid");
        if ("1".equals(r.p("my")) || organ.isEmpty()) {
            Map<String, Object> o = myOrgan(s, str(r.need().get("uid")));
            organ = o == null ? "-" : str(o.get("id"));
        }
        List<Map<String, Object>> l = Api.where(Api.where(s.items("recruit"), "modelid", modelid), "organid", organ);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Api.page(l, r, 20)) {
            out.add(postView(s, r, p));
        }
        return ok(map("lists", out, "total", String.valueOf(l.size())));
    }

    static Object postDetail(Req r, State s) {
        Map<String, Object> p = Api.find(s, "recruit", r);
        return p == null ? fail("信息不存在") : ok(postView(s, r, p));
    }

    /**
     * The choices of the recruitment forms (the value sent is the text shown): 54 education,
     * settlement and working years; 53 training type, class time, price unit and trainees.
     */
    static Object form(Req r, State s) {
        if ("53".equals(r.p("modelid"))) {
            return ok(map("class_time", options("周末班", "晚间班", "寒暑假班"), "trainees", options("少儿", "成人", "不限"),
                    "training_type", options("一对一", "小班课", "大班课"), "unit", options("课时", "月", "学期")));
        }
        return ok(map("edu", options("不限", "大专", "本科", "硕士"), "settlement_type", options("日结", "周结", "月结"),
                "working_years", options("不限", "1-3年", "3-5年", "5年以上")));
    }

    static Map<String, Object> options(String... titles) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String title : titles) {
            l.add(map("title", title, "value", title));
        }
        return map("options", l);
    }

    /**
     * Publishes (or, with id, edits) a post of the user's certified organisation; a mobile other
     * than the organisation's is checked with its SMS code. Region as info[region] "p,c,d".
     */
    static Object savePost(Req r, State s, String modelid) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> o = myOrgan(s, uid);
        if (o == null || !"99".equals(str(o.get("status")))) {
            return fail("机构认证通过后才能发布");
        }
        Map<String, Object> info = r.sub("info");
        if (str(info.get("title")).trim().isEmpty()) {
            return fail("请填写标题");
        }
        String mobile = str(info.get("mobile"));
        if (!mobile.equals(str(o.get("mobile"))) && !s.checkSmsCode(mobile, r.p("code"))) {
            return fail("验证码错误");
        }
        Map<String, Object> p = r.has("id") ? s.item("recruit", r.p("id")) : null;
        if (p != null && !uid.equals(str(p.get("uid")))) {
            return fail("无权修改");
        }
        if (p == null) {
            p = s.add("recruit", map("modelid", modelid, "uid", uid, "organid", str(o.get("id")), "status", "99",
                    "province", str(o.get("province")), "city", str(o.get("city")), "county", str(o.get("county"))));
        }
        Object trainees = info.remove("trainees");
        if (trainees != null) {
            List<String> l = new ArrayList<>();
            for (String t : str(trainees).split(",")) {
                if (!t.trim().isEmpty()) {
                    l.add(t.trim());
                }
            }
            p.put("trainees", l);
        }
        if ("54".equals(modelid) && str(info.get("unit")).isEmpty()) {
            info.put("unit", "天");
        }
        putRegion(s, p, info);
        p.put("inputtime", String.valueOf(State.now()));
        return Api.with(okMsg("发布成功"), "data", map("id", p.get("id")));
    }

    static Object deletePost(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> p = Api.find(s, "recruit", r);
        if (p == null || !uid.equals(str(p.get("uid")))) {
            return fail("无权删除");
        }
        s.remove("recruit", p.get("id"));
        return okMsg("已删除");
    }

    // ------------------------------------------------------------------ geography

    /** RegionCityTreeBean {error, data:{rows}}: provinces with their cities and counties (children). */
    static Object tree(Req r, State s) {
        return ok(map("rows", children(s, "0")));
    }

    static List<Map<String, Object>> children(State s, String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : Api.where(s.items("region"), "parentid", parent)) {
            String code = str(g.get("id"));
            List<Map<String, Object>> kids = children(s, code);
            Map<String, Object> m = map("id", code, "code", code, "value", code, "title", str(g.get("title")),
                    "name", str(g.get("title")), "label", str(g.get("title")));
            if (g.containsKey("latitude")) {
                m.put("latitude", str(g.get("latitude")));
                m.put("longitude", str(g.get("longitude")));
            }
            if (!kids.isEmpty()) {
                m.put("children", kids);
            }
            out.add(m);
        }
        return out;
    }

    /** Response<RowData<SearchCity>>: places matching the keyword (in the city/adcode when sent). */
    static Object searchPlace(Req r, State s) {
        String city = r.p("city", "cityid", "city_id", "adcode");
        List<Map<String, Object>> l = Api.search(s.items("place"), r.p("keywords", "keyword", "key", "content"), "name", "address");
        if (!city.isEmpty()) {
            List<Map<String, Object>> inCity = new ArrayList<>();
            for (Map<String, Object> p : l) {
                if (str(p.get("city")).equals(city) || str(p.get("county")).equals(city)) {
                    inCity.add(p);
                }
            }
            l = inCity;
        }
        return ok(Api.rows(l, r, 20));
    }

    static Object qnsToken(Req r, State s) {
        Map<String, Object> u = r.need();
        return ok(map("token", "qns-" + str(u.get("uid")) + "-" + str(u.get("auth")).hashCode()));
    }

    /** ZhengTongBean {error, data:{rows, total}}: the certified teachers of a city. */
    static Object zhengtong(Req r, State s) {
        List<Map<String, Object>> l = Api.where(s.items("zhengtong"), "city", r.p("city"));
        return ok(Api.rows(l, r, 20));
    }

    /** IndexChuanChengBean {error, data:{lists, apply_url, ccds_url}}: heritage organisations of a region. */
    static Object chuancheng(Req r, State s) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : inRegion(r, Api.where(s.items("organ"), "status", "99"))) {
            if (State.toInt(o.get("ccds_identity"), 0) > 0) {
                l.add(organView(s, r, o));
            }
        }
        return ok(map("lists", Api.page(l, r, 8), "apply_url", AccountHandler.pageUrl(s, "ccds-apply"),
                "ccds_url", AccountHandler.pageUrl(s, "ccds")));
    }

    /**
     * LocalNewsBean: news of a province (else all), newest first, grouped by day:
     * {error, data:{rows:[{date, children:[{id, title, …, time, zhengren_lists}]}], total}}.
     */
    static Object news(Req r, State s) {
        List<Map<String, Object>> l = LegacyHandler.newest(Api.where(s.items("news"), "province", r.p("province")));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> group = null;
        for (Map<String, Object> n : Api.page(l, r, 10)) {
            java.util.Date at = new java.util.Date(1000L * State.toInt(n.get("inputtime"), 0));
            Map<String, Object> item = Api.view(s, r, n);
            item.put("time", time.format(at));
            List<Map<String, Object>> people = new ArrayList<>();
            for (String id : str(n.get("zhengrenid")).split(",")) {
                Map<String, Object> z = s.item("zhengren", id.trim());
                if (z != null) {
                    people.add(map("id", str(z.get("id")), "title", str(z.get("title")), "thumb", str(z.get("thumb"))));
                }
            }
            item.put("zhengren_lists", people);
            if (group == null || !day.format(at).equals(group.get("date"))) {
                group = map("date", day.format(at), "children", new ArrayList<Map<String, Object>>());
                rows.add(group);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> children = (List<Map<String, Object>>) group.get("children");
            children.add(item);
        }
        return ok(map("rows", rows, "total", l.size()));
    }

    static Object newsDetail(Req r, State s) {
        Map<String, Object> n = Api.find(s, "news", r);
        if (n == null) {
            return fail("资讯不存在");
        }
        Api.bump(n, "hits");
        return ok(Api.view(s, r, n));
    }

    /** LocalZhengRenBean {error, data:{rows:[{id, title, thumb}]}}: the zither people (筝人) of a province. */
    static Object localPeople(Req r, State s) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> z : Api.where(s.items("zhengren"), "province", r.p("province"))) {
            rows.add(map("id", str(z.get("id")), "title", str(z.get("title")), "thumb", str(z.get("thumb"))));
        }
        return ok(map("rows", rows));
    }
}
