/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the shop — products (goods, modelid 37) with their bought flag,
 * orders (created unpaid: payment is a billing service that is not rebuilt; only test code
 * marks one paid, State.markPaid; a free course's order has nothing to pay and is complete at
 * once), the pay check, coupons (free to receive; they pay nothing), exchange and activation
 * codes, the wallet balance (plus the top-ups whose order is paid, less the balance payments:
 * pay_type 0 pays at once when the balance covers the price), recharge options, the bought
 * lists and the user's orders and rights (held for the goods' day_length per year bought, or for
 * the days of the exchange code; for ever without days). Seed types "product", "coupon",
 * "recharge"; user coupons and orders are state. Exchange codes (type "exchange_code": code, goodsid,
 * day_length, optional uid = the wallet it sits in, validity_time) exist only when test code adds
 * them: the seed has none, so every code is refused; redeeming a code that test code added gives
 * its goods to the user.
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

public final class ShopHandler {

    private ShopHandler() {
    }

    public static void register(Router r) {
        r.on("product_info getProductInfoUrl getProductLiveUrl getProductUrl fetchProduct getGoodsDetail getProduct "
                + "goods_detail", ShopHandler::productInfo);
        r.on("product_v1 getProductV1Url", ShopHandler::productV1);
        r.on("exchange_code getExchangeCodeUrl activation_code", ShopHandler::redeemCode);
        r.on("coupon_goods getCouponGoodsUrl", ShopHandler::couponGoods);
        r.on("coupon_list getCouponListUrl getUnusedCoupons getUsedCoupons", ShopHandler::couponList);
        r.on("exchange_goods_list getExchangeGoodsListUrl getUnusedExchangeGoods getUsedExchangeGoods",
                ShopHandler::exchangeGoods);
        r.on("coupon_receive getCoupon receive", ShopHandler::receiveCoupon);
        r.on("coupons_for_goods getCouponsForGoods loadCouponsForGoods", ShopHandler::couponsForGoods);
        r.on("coupon_refresh refreshCouponState refreshGoods", (q, s) -> ok());
        r.on("balance getBalanceUrl", ShopHandler::balance);
        r.on("recharge_list getRechargeListUrl", (q, s) -> s.items("recharge"));
        r.on("order_create create_order showOrder pay payByAlipay payByWechat", ShopHandler::createOrder);
        r.on("pay_check checkPay order_status", ShopHandler::payCheck);
        r.on("bought_columns getBoughtColumnsUrl", ShopHandler::boughtColumns);
        r.on("lock_state", ShopHandler::lockState);
        r.on("download_lock", ShopHandler::downloadLock);
        r.on("bought_lives live_bought_list getBoughtLivesUrl", ShopHandler::boughtLives);
        r.on("bought_member_courses getBoughtMemberCoursesUrl", ShopHandler::boughtMemberCourses);
        r.on("my_order", ShopHandler::myOrders);
        r.on("my_equity", ShopHandler::myEquity);
    }

    /** A product as ProductBean reads it (bought flags from the orders), or null when unknown. */
    static Map<String, Object> goods(State s, Req r, String id) {
        Map<String, Object> p = s.item("product", id);
        if (p == null) {
            return null;
        }
        Map<String, Object> g = Api.view(s, r, p);
        boolean bought = Api.price(p.get("price")) == 0 || s.paid(r.uid(), id);
        g.put("isbuy", bought ? "1" : "0");
        g.put("is_buy", bought ? "1" : "0");
        g.put("bought", bought ? "1" : "0");
        g.put("islink", "0");
        g.put("sales_target_permission", "1");
        g.put("d_price", str(p.get("d_price")));
        if (str(g.get("status")).isEmpty()) {
            g.put("status", "99");
        }
        long until = Api.price(p.get("price")) == 0 ? FOREVER : until(s, r.uid(), id);
        g.put("overduedate_txt", validity(until));
        g.put("overduedate_days", until == 0 || until == FOREVER ? "0"
                : String.valueOf(Math.max(0, (until - State.now()) / 86400L)));
        Object owner = p.get("teacher_uid");
        if (owner != null) {
            g.put("teacher_info", Api.person(s, r, owner));
        }
        g.put("zhengrens_str", str(p.get("teacher"))); // the guests (嘉宾) lists show
        List<Map<String, Object>> lives = Api.views(s, r, Api.byIds(s, "live", Api.ids(p.get("lives"))));
        if (!lives.isEmpty()) {
            g.put("live", lives.get(0));
            g.put("lives", lives);
            g.put("lives_total", String.valueOf(lives.size()));
        } else {
            g.remove("lives");
        }
        List<Map<String, Object>> videos = Api.views(s, r, Api.byIds(s, "program", Api.ids(p.get("videos"))));
        g.remove("videos");
        if (!videos.isEmpty()) {
            g.put("video_lists", videos);
        }
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> c : s.items("coupon")) {
            if (Api.ids(c.get("goodsids")).contains(id)) {
                coupons.add(coupon(s, r, c));
            }
        }
        if (!coupons.isEmpty()) {
            g.put("coupons", coupons);
            g.put("has_coupon", "1");
        }
        List<Map<String, Object>> codes = new ArrayList<>();
        for (Map<String, Object> c : s.items("exchange_code")) {
            if (id.equals(str(c.get("goodsid"))) && !r.uid().isEmpty() && r.uid().equals(str(c.get("uid")))
                    && "1".equals(codeState(c))) {
                codes.add(code(c, null));
            }
        }
        g.put("code_coupons", codes);
        if (g.get("promotion") instanceof Map) {
            // The poster is the viewer's own: it carries the promoter's name.
            Map<String, Object> promotion = new java.util.LinkedHashMap<>((Map<String, Object>) g.get("promotion"));
            Map<String, Object> me = r.user();
            promotion.put("username", me == null ? "" : str(me.get("username")));
            g.put("promotion", promotion);
        }
        return g;
    }

    static final long FOREVER = Long.MAX_VALUE;

    /**
     * Until when (Unix seconds) the user's right to a goods holds, from its last paid order: the
     * days of the exchange code it came with, else the goods' days (dayLength) for each year
     * bought; 0 when not bought, FOREVER when there are no days.
     */
    static long until(State s, String uid, String goodsid) {
        Map<String, Object> p = s.item("product", goodsid);
        return until(s, uid, goodsid, p == null ? null : p.get("day_length"));
    }

    static long until(State s, String uid, String goodsid, Object dayLength) {
        long until = 0;
        for (Map<String, Object> o : s.orders()) {
            if (uid.equals(o.get("uid")) && goodsid.equals(o.get("goodsid")) && "1".equals(o.get("status"))) {
                long days = o.containsKey("day_length") ? toInt(o.get("day_length"), 0)
                        : (long) toInt(dayLength, 0) * Math.max(1, toInt(o.get("year"), 1));
                until = days <= 0 ? FOREVER : toInt(o.get("inputtime"), 0) + days * 86400L;
            }
        }
        return until;
    }

    /** The end of a right as the pages show it: its day (yyyy-MM-dd) or 永久有效; "" when there is none. */
    static String validity(long until) {
        return until == 0 ? "" : until == FOREVER ? "永久有效" : IndexHandler.date(until);
    }

    /** The same as the video pages show it: 有效期至yyyy-MM-dd or 永久有效. */
    static String validUntil(long until) {
        return until == 0 || until == FOREVER ? validity(until) : "有效期至" + validity(until);
    }

    /** ProductDataBean {error, msg, data: the product}. */
    static Object productInfo(Req r, State s) {
        Map<String, Object> g = goods(s, r, r.p("id", "goodsid", "goods_id"));
        return g == null ? fail("商品不存在") : ok(g);
    }

    /** Response<ProductV1>: r (the product) and the parts the V1 page shows. */
    static Object productV1(Req r, State s) {
        Map<String, Object> g = goods(s, r, r.p("id", "goodsid"));
        if (g == null) {
            return fail("商品不存在");
        }
        // A free live class (type 161) is the user's once signed up, i.e. once it has an order.
        boolean signUp = "161".equals(str(g.get("typeid"))) && Api.price(g.get("price")) == 0;
        String bought = signUp && !s.paid(r.uid(), g.get("id")) ? "0" : str(g.get("bought"));
        Map<String, Object> d = map("r", g, "bought", bought, "goods_bought", bought, "is_zvip", "0",
                "overduedate", "", "overduedate_txt", g.get("overduedate_txt"),
                "purchase_information", str(g.get("purchase_information")), "goods_recommend_count", "0");
        if (g.containsKey("live")) {
            d.put("live", g.get("live"));
            d.put("livepkg", map("rows", g.get("lives"), "total", ((List<?>) g.get("lives")).size()));
        }
        if (g.containsKey("video_lists")) {
            d.put("videos", videoGroups(s, r, g));
        }
        d.put("code_coupons", g.get("code_coupons"));
        if (g.containsKey("coupons")) {
            d.put("coupons", g.get("coupons"));
        }
        return ok(d);
    }

    /**
     * ProductV1.Group list of a product's videos: the video column that sells them (catid 3) with
     * its lessons as content rows (catId 9 opens a programme).
     */
    static List<Map<String, Object>> videoGroups(State s, Req r, Map<String, Object> g) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object v : (List<?>) g.get("video_lists")) {
            Map<String, Object> row = new java.util.LinkedHashMap<>((Map<String, Object>) v);
            row.put("catid", "9");
            row.put("catId", "9");
            Map<String, Object> program = s.item("program", row.get("id"));
            Object chapters = program == null ? null : program.get("chapters");
            row.put("filenum", chapters instanceof List ? String.valueOf(((List<?>) chapters).size()) : "1");
            rows.add(row);
        }
        Map<String, Object> column = null;
        for (Map<String, Object> c : s.items("tvcolumn")) {
            if (str(g.get("id")).equals(str(c.get("goodsid")))) {
                column = c;
            }
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(map("id", column == null ? str(g.get("id")) : str(column.get("id")), "catid", "3",
                "title", column == null ? "视频" : str(column.get("title")),
                "listinfo", map("rows", rows, "total", rows.size())));
        return groups;
    }

    // ------------------------------------------------------------------ coupons

    static Map<String, Object> coupon(State s, Req r, Map<String, Object> c) {
        Map<String, Object> m = Api.view(s, r, c);
        String uid = r.uid();
        Map<String, Object> mine = null;
        for (Map<String, Object> uc : Api.where(s.items("user_coupon"), "uid", uid.isEmpty() ? "-" : uid)) {
            if (str(uc.get("couponid")).equals(str(c.get("id")))) {
                mine = uc;
            }
        }
        m.put("get_status", mine == null ? "0" : "1");
        m.put("status", mine == null ? "0" : str(mine.get("status")));
        m.put("d_status", mine == null ? "0" : str(mine.get("status")));
        m.put("overdue", "0");
        m.put("price_range", str(c.get("min_price")));
        if (mine != null) {
            long received = State.toInt(mine.get("inputtime"), 0);
            m.put("validity_time", String.valueOf(received + 86400L * toInt(c.get("day_length"), 30)));
        }
        return m;
    }

    static Object receiveCoupon(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> c = s.item("coupon", r.p("id", "couponid"));
        if (c == null) {
            return fail("优惠券不存在");
        }
        for (Map<String, Object> uc : Api.where(s.items("user_coupon"), "uid", uid)) {
            if (str(uc.get("couponid")).equals(str(c.get("id")))) {
                return fail("已领取过该优惠券");
            }
        }
        s.add("user_coupon", map("uid", uid, "couponid", str(c.get("id")), "status", "1"));
        return okMsg("领取成功");
    }

    /**
     * The user's coupons of one state (status 1 unused, 2 used, 3 void / expired): CouponListBean
     * {lists, s1 (unused count), s3 (void / expired count)}.
     */
    static Object couponList(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String status = r.p("status");
        if (status.isEmpty()) {
            status = r.op().toLowerCase().contains("used") && !r.op().toLowerCase().contains("unused") ? "2" : "1";
        }
        List<Map<String, Object>> lists = new ArrayList<>();
        int s1 = 0;
        int s3 = 0;
        for (Map<String, Object> uc : Api.where(s.items("user_coupon"), "uid", uid)) {
            Map<String, Object> c = s.item("coupon", uc.get("couponid"));
            if (c == null) {
                continue;
            }
            String state = str(uc.get("status"));
            if ("1".equals(state)) {
                s1++;
            } else if ("3".equals(state)) {
                s3++;
            }
            if (status.equals(state)) {
                lists.add(coupon(s, r, c));
            }
        }
        return map("lists", Api.page(lists, r, 20), "total", String.valueOf(lists.size()),
                "s1", String.valueOf(s1), "s3", String.valueOf(s3));
    }

    /**
     * The activation coupons in the user's wallet of one state (status 1 unused, 2 exchanged, 3
     * expired): ExchangeGoodsListBean {lists, c1 (unused count), c3 (expired count)}.
     */
    static Object exchangeGoods(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String status = r.p("status").isEmpty() ? "1" : r.p("status");
        List<Map<String, Object>> lists = new ArrayList<>();
        int c1 = 0;
        int c3 = 0;
        for (Map<String, Object> c : Api.where(s.items("exchange_code"), "uid", uid)) {
            String state = codeState(c);
            if ("1".equals(state)) {
                c1++;
            } else if ("3".equals(state)) {
                c3++;
            }
            if (status.equals(state)) {
                lists.add(code(c, goods(s, r, str(c.get("goodsid")))));
            }
        }
        return map("lists", Api.page(lists, r, 20), "total", String.valueOf(lists.size()),
                "c1", String.valueOf(c1), "c3", String.valueOf(c3));
    }

    /** 1 unused, 2 exchanged, 3 expired (validity_time, Unix seconds, passed). */
    static String codeState(Map<String, Object> c) {
        if (!str(c.get("used_uid")).isEmpty()) {
            return "2";
        }
        long until = State.toInt(c.get("validity_time"), 0);
        return until > 0 && until < State.now() ? "3" : "1";
    }

    /** ExchangeGoodsBean {code, day_length, typeid, d_status, validity_time, goods}. */
    static Map<String, Object> code(Map<String, Object> c, Map<String, Object> goods) {
        Map<String, Object> m = map("code", str(c.get("code")), "day_length", str(c.get("day_length")),
                "typeid", str(c.get("typeid")), "d_status", codeState(c),
                "validity_time", str(c.get("validity_time")));
        if (goods != null) {
            m.put("goods", goods);
            if (str(m.get("typeid")).isEmpty()) {
                m.put("typeid", str(goods.get("typeid")));
            }
        }
        return m;
    }

    /** The unused exchange code a request names (code), or null. */
    static Map<String, Object> findCode(State s, String code) {
        for (Map<String, Object> c : s.items("exchange_code")) {
            if (!code.isEmpty() && code.equalsIgnoreCase(str(c.get("code"))) && "1".equals(codeState(c))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Checks an activation code (getBaseUrl with code and validate=1): error 0 and the goods it
     * unlocks {title, typeid, id, live{state,start_time,videoid,taskid}, coupon{day_length},
     * overduedate}, else error 1.
     */
    public static Object checkCode(Req r, State s) {
        r.need();
        Map<String, Object> c = findCode(s, r.p("code").trim());
        Map<String, Object> p = c == null ? null : s.item("product", c.get("goodsid"));
        if (p == null) {
            return fail("激活码无效或已使用");
        }
        Map<String, Object> d = map("title", str(p.get("title")), "typeid", str(p.get("typeid")),
                "id", str(p.get("id")), "coupon", map("day_length", str(c.get("day_length"))),
                "overduedate", str(c.get("day_length")).isEmpty() ? "永久有效" : str(c.get("day_length")) + "天");
        List<String> lives = Api.ids(p.get("lives"));
        Map<String, Object> live = lives.isEmpty() ? null : s.item("live", lives.get(0));
        if (live != null) {
            d.put("live", map("state", str(live.get("state")), "start_time", str(live.get("start_time")),
                    "videoid", str(live.get("videoid")), "taskid", ""));
        }
        return ok(d);
    }

    /**
     * Redeems an exchange code (POST code). Only a code that test code added is valid; redeeming
     * it records the user's right to its goods (an order marked obtained by exchange).
     */
    static Object redeemCode(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> c = findCode(s, r.p("code").trim());
        if (c == null || s.item("product", c.get("goodsid")) == null) {
            return fail("兑换码无效或已使用");
        }
        c.put("used_uid", uid);
        c.put("uid", uid);
        if (!s.paid(uid, c.get("goodsid"))) {
            Map<String, Object> o = s.order(uid, c.get("goodsid"), "0");
            o.put("status", "1");
            o.put("pay_type", "exchange");
            o.put("code", str(c.get("code")));
            o.put("day_length", str(c.get("day_length")));
        }
        return okMsg("兑换成功");
    }

    /** Products a coupon can be used on: {lists}. */
    static Object couponGoods(Req r, State s) {
        Map<String, Object> c = s.item("coupon", r.p("id"));
        List<Map<String, Object>> lists = new ArrayList<>();
        if (c != null) {
            for (String gid : Api.ids(c.get("goodsids"))) {
                Map<String, Object> g = goods(s, r, gid);
                if (g != null) {
                    lists.add(g);
                }
            }
        }
        return map("lists", Api.page(lists, r, 20), "total", String.valueOf(lists.size()));
    }

    /**
     * The coupons of a product (goodsid) at the price to pay: CouponsForGoodsBean {data: {all (every
     * coupon of the product, received or not), available (those the user holds unused and the
     * price reaches)}}.
     */
    static Object couponsForGoods(Req r, State s) {
        String uid = r.uid();
        String goodsid = r.p("goodsid", "id", "goods_id");
        double price = Api.price(r.p("price"));
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> available = new ArrayList<>();
        for (Map<String, Object> c : s.items("coupon")) {
            if (!Api.ids(c.get("goodsids")).contains(goodsid)) {
                continue;
            }
            Map<String, Object> view = coupon(s, r, c);
            all.add(view);
            if ("1".equals(view.get("status")) && price >= Api.price(c.get("min_price"))) {
                available.add(view);
            }
        }
        return ok(map("all", all, "available", available));
    }

    // ------------------------------------------------------------------ wallet and orders

    /** The user's balance: the seed balance plus the top-ups whose order is paid, less the balance payments. */
    static double funds(State s, Map<String, Object> u) {
        double amount = Api.price(u.get("balance"));
        for (Map<String, Object> o : s.orders()) {
            String gid = str(o.get("goodsid"));
            if (!str(u.get("uid")).equals(o.get("uid")) || !"1".equals(o.get("status"))) {
                continue;
            }
            if (gid.startsWith("recharge-")) {
                Map<String, Object> t = s.item("recharge", gid.substring(9));
                amount += t == null ? 0 : Api.price(t.get("amount"));
            } else if ("0".equals(o.get("pay_type"))) {
                amount -= Api.price(o.get("price"));
            }
        }
        return amount;
    }

    static Object balance(Req r, State s) {
        return Api.with(ok(), "amount", String.format(java.util.Locale.ROOT, "%.2f", funds(s, r.need())));
    }

    /**
     * Creates an order for a product (goodsid/id, year, coupon_id) at its price for the years
     * (d_price for 2) less the coupon, when the user holds it unused and the price reaches it.
     * Alipay / WeChat orders stay unpaid: the payment services are not rebuilt; the answer carries
     * the order and an unsigned pay ticket. A balance order (pay_type 0) is paid at once when the
     * balance covers it (its coupon used), else refused. A free product's order (a free class's
     * sign-up) has nothing to pay and is complete at once.
     */
    static Object createOrder(Req r, State s) {
        Map<String, Object> me = r.need();
        String uid = str(me.get("uid"));
        if (r.has("rechargeid")) {
            Map<String, Object> t = s.item("recharge", r.p("rechargeid"));
            if (t == null) {
                return fail("充值项不存在");
            }
            Map<String, Object> o = s.order(uid, "recharge-" + str(t.get("id")), t.get("price"));
            o.put("pay_type", r.p("pay_type", "paytype"));
            return Api.with(ok(map("orderid", o.get("orderid"), "price", o.get("price"), "status", "0", "title", t.get("title"))),
                    "response", ticket(o, t.get("title")));
        }
        Map<String, Object> p = s.item("product", r.p("goodsid", "id", "goods_id", "productid"));
        if (p == null) {
            return fail("商品不存在");
        }
        if (s.paid(uid, p.get("id"))) {
            return fail("已购买");
        }
        boolean free = Api.price(p.get("price")) == 0;
        double amount = Api.price(p.get("2".equals(r.p("year")) ? "d_price" : "price"));
        if (amount == 0 && !free) {
            return fail("该商品不能购买两年");
        }
        Map<String, Object> c = s.item("coupon", r.p("coupon_id", "couponid"));
        Map<String, Object> held = null;
        if (c != null && Api.ids(c.get("goodsids")).contains(str(p.get("id"))) && amount >= Api.price(c.get("min_price"))) {
            for (Map<String, Object> uc : Api.where(s.items("user_coupon"), "uid", uid)) {
                if (str(uc.get("couponid")).equals(str(c.get("id"))) && "1".equals(str(uc.get("status")))) {
                    held = uc;
                    amount = Math.max(0, amount - Api.price(c.get("price")));
                    break;
                }
            }
        }
        boolean balance = !free && "0".equals(r.p("pay_type", "paytype"));
        if (balance && funds(s, me) < amount) {
            return fail("余额不足，请先充值");
        }
        Map<String, Object> o = s.order(uid, p.get("id"), free ? p.get("price") : String.format(java.util.Locale.ROOT, "%.2f", amount));
        if (free || balance) {
            o.put("status", "1"); // nothing to pay (a free course), or paid from the balance
        }
        if (balance && held != null) {
            held.put("status", "2");
        }
        o.put("year", r.p("year"));
        o.put("coupon_id", r.p("coupon_id", "couponid"));
        o.put("pay_type", r.p("pay_type", "paytype"));
        return Api.with(ok(map("orderid", o.get("orderid"), "price", o.get("price"), "status", "0", "title", p.get("title"))),
                "response", ticket(o, p.get("title")));
    }

    /**
     * The pay ticket handed to the payment SDK (beside data): for WeChat (pay_type 2) the request's
     * fields, else an Alipay order string. Nothing is signed; the SDK stand-ins answer unpaid.
     */
    static Object ticket(Map<String, Object> o, Object title) {
        String id = str(o.get("orderid"));
        if ("2".equals(str(o.get("pay_type")))) {
            return map("appid", "", "partnerid", "", "prepayid", id, "noncestr", id,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "");
        }
        return "out_trade_no=" + id + "&total_amount=" + str(o.get("price")) + "&subject=" + str(title);
    }

    /** Whether the user's order (orderid) or purchase (goodsid) is paid: error 0 only when it is. */
    static Object payCheck(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String goods = r.p("goodsid", "id");
        if (r.has("orderid")) {
            for (Map<String, Object> o : s.orders()) {
                if (r.p("orderid").equals(o.get("orderid")) && uid.equals(o.get("uid"))) {
                    goods = str(o.get("goodsid"));
                }
            }
        }
        Map<String, Object> p = s.item("product", goods);
        boolean free = p != null && Api.price(p.get("price")) == 0;
        return free || s.paid(uid, goods) ? okMsg(free ? "报名成功" : "支付成功") : fail("订单未支付");
    }

    /**
     * Whether an item (modelid, id) is locked for the session's user: {lock 0|1, goods (what
     * unlocks it)}; null for an unknown item. Free items and paid ones the user bought are open.
     */
    static Map<String, Object> lock(State s, Req r, String id, String modelid) {
        Map<String, Object> c = SongHandler.content(s, modelid, id);
        if (c == null) {
            return null;
        }
        Map<String, Object> v = Api.view(s, r, c);
        boolean locked = "0".equals(v.get("is_buy"));
        Map<String, Object> out = map("lock", locked ? 1 : 0);
        Map<String, Object> g = goods(s, r, str(c.containsKey("goodsid") ? c.get("goodsid") : ""));
        if (locked && g != null) {
            out.put("goods", g);
        }
        return out;
    }

    /** {error, data:{"<id>-<modelid>": {lock, goods}}} for the items listed (items=k1,k2,…). */
    static Object lockState(Req r, State s) {
        Map<String, Object> data = map();
        for (String key : Api.ids(r.p("items"))) {
            int dash = key.lastIndexOf('-');
            if (dash > 0) {
                Map<String, Object> l = lock(s, r, key.substring(0, dash), key.substring(dash + 1));
                if (l != null) {
                    data.put(key, l);
                }
            }
        }
        return ok(data);
    }

    /** {error, lock, goods}: whether downloading an item (id, modelid) is locked. */
    static Object downloadLock(Req r, State s) {
        Map<String, Object> l = lock(s, r, r.p("id"), r.p("modelid"));
        if (l == null) {
            return fail("内容不存在");
        }
        Map<String, Object> out = ok();
        out.putAll(l);
        return out;
    }

    /** Response<RowData<ContentBean>>: the paid video columns the user bought. */
    static Object boughtColumns(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            if (!str(c.get("goodsid")).isEmpty() && s.paid(uid, c.get("goodsid"))) {
                // Each row shows the goods bought and until when it holds.
                Map<String, Object> v = Api.view(s, r, c);
                long until = until(s, uid, str(c.get("goodsid")));
                v.put("goods", goods(s, r, str(c.get("goodsid"))));
                v.put("overduedate", validity(until));
                v.put("isoverduedate", until < State.now() ? "1" : "0");
                rows.add(v);
            }
        }
        return ok(Api.rows(rows, r, 20));
    }

    static List<Map<String, Object>> boughtProducts(State s, Req r, String uid, String typeid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.items("product")) {
            if ((typeid == null || typeid.equals(str(p.get("typeid")))) && s.paid(uid, p.get("id"))) {
                out.add(goods(s, r, str(p.get("id"))));
            }
        }
        return out;
    }

    /** BoughtLiveListBean {lists}: the live-class products the user bought. */
    static Object boughtLives(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> g : boughtProducts(s, r, uid, null)) {
            if (g.containsKey("live")) {
                l.add(g);
            }
        }
        return map("lists", Api.page(l, r, 20), "total", String.valueOf(l.size()));
    }

    /** {error, lists}: the member courses (video columns) the user bought. */
    static Object boughtMemberCourses(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : s.items("tvcolumn")) {
            if (!str(c.get("goodsid")).isEmpty() && s.paid(uid, c.get("goodsid"))) {
                l.add(Api.view(s, r, c));
            }
        }
        return Api.with(ok(), "lists", l, "total", l.size());
    }

    // ------------------------------------------------------------------ my orders and rights

    /**
     * Response<RowData<Order>> of the user's orders, newest first: trade_sn, status ("succ" when
     * paid), status_str, goods title / thumb / label, amounts (a_amount price, coupon_amount,
     * u_amount balance used, money paid), addtime, url.
     */
    static Object myOrders(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : s.orders()) {
            if (!uid.equals(str(o.get("uid")))) {
                continue;
            }
            String gid = str(o.get("goodsid"));
            Map<String, Object> p = gid.startsWith("recharge-") ? s.item("recharge", gid.substring(9))
                    : s.item("product", gid);
            boolean paid = "1".equals(o.get("status"));
            String price = str(o.get("price"));
            rows.add(0, map("trade_sn", str(o.get("orderid")), "status", paid ? "succ" : "wait",
                    "status_str", paid ? ("exchange".equals(o.get("pay_type")) ? "已兑换" : "已支付") : "待支付",
                    "url", p == null ? "" : str(p.get("url")),
                    "goods_title", p == null ? "" : str(p.get("title")),
                    "goods_thumb", p == null ? "" : str(p.get("thumb")),
                    "goods_label", gid.startsWith("recharge-") ? "充值" : label(p),
                    "a_amount", price, "coupon_amount", "0", "u_amount", "0", "money", paid ? price : "0",
                    "addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                            new java.util.Date(1000L * State.toInt(o.get("inputtime"), 0))),
                    "buy_again", "0"));
        }
        return ok(Api.rows(rows, r, 20));
    }

    /** The kind of a product as the order and rights lists label it. */
    static String label(Map<String, Object> p) {
        if (p == null) {
            return "";
        }
        if (!Api.ids(p.get("lives")).isEmpty()) {
            return "直播课";
        }
        if (!Api.ids(p.get("videos")).isEmpty()) {
            return "视频课";
        }
        return "商品";
    }

    /**
     * Response<RowData<Equity>> of what the user owns through paid or exchanged orders, filtered
     * by kind (types=live,video): goods, goods_title, goods_labels, live (its first class), total
     * (classes or lessons), typeid, overduedate_str, is_overduedate, buy_again.
     */
    static Object myEquity(Req r, State s) {
        String uid = str(r.need().get("uid"));
        List<String> types = Api.ids(r.p("types"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : s.items("product")) {
            if (!s.paid(uid, p.get("id"))) {
                continue;
            }
            List<String> lives = Api.ids(p.get("lives"));
            List<String> videos = Api.ids(p.get("videos"));
            if (!types.isEmpty() && !(types.contains("live") && !lives.isEmpty()
                    || types.contains("video") && !videos.isEmpty())) {
                continue;
            }
            long until = until(s, uid, str(p.get("id")));
            Map<String, Object> e = map("typeid", str(p.get("typeid")), "goods_title", str(p.get("title")),
                    "goods", goods(s, r, str(p.get("id"))), "goods_labels", java.util.Collections.singletonList(label(p)),
                    "overduedate_str", validity(until), "is_overduedate", until < State.now() ? "1" : "0", "buy_again", "0");
            if (!lives.isEmpty()) {
                Map<String, Object> live = s.item("live", lives.get(0));
                if (live != null) {
                    e.put("live", Api.view(s, r, live));
                }
            } else if (!videos.isEmpty()) {
                e.put("total", String.valueOf(videos.size()));
            }
            rows.add(e);
        }
        return ok(Api.rows(rows, r, 20));
    }
}
