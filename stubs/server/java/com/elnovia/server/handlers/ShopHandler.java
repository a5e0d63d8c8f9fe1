/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the shop — products (goods, modelid 37) with their bought flag,
 * orders (always created unpaid: payment is a billing service that is not rebuilt; only test code
 * marks one paid, State.markPaid), the pay check, coupons (free to receive; they pay nothing),
 * exchange and activation codes (none is valid), the wallet balance, recharge options and the
 * bought lists. Seed types "product", "coupon", "recharge"; user coupons and orders are state.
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
        r.on("exchange_code getExchangeCodeUrl activation_code", (q, s) -> fail("兑换码无效或已使用"));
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
        g.put("d_price", str(p.get("price")));
        g.put("overduedate_txt", bought ? "永久有效" : "");
        g.put("overduedate_days", bought ? "36500" : "0");
        Object owner = p.get("teacher_uid");
        if (owner != null) {
            g.put("teacher_info", Api.person(s, r, owner));
        }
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
        return g;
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
        Map<String, Object> d = map("r", g, "bought", g.get("bought"), "goods_bought", g.get("bought"), "is_zvip", "0",
                "overduedate", "", "overduedate_txt", g.get("overduedate_txt"),
                "purchase_information", str(g.get("purchase_information")), "goods_recommend_count", "0");
        if (g.containsKey("live")) {
            d.put("live", g.get("live"));
            d.put("livepkg", map("rows", g.get("lives"), "total", ((List<?>) g.get("lives")).size()));
        }
        if (g.containsKey("video_lists")) {
            d.put("videos", g.get("video_lists"));
        }
        if (g.containsKey("coupons")) {
            d.put("coupons", g.get("coupons"));
        }
        return ok(d);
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

    /** The user's coupons: CouponListBean {lists, s1 (unused), s3 (used/expired)}; status filters. */
    static Object couponList(Req r, State s) {
        String uid = str(r.need().get("uid"));
        String status = r.p("status");
        if (status.isEmpty()) {
            status = r.op().toLowerCase().contains("used") && !r.op().toLowerCase().contains("unused") ? "3" : "1";
        }
        List<Map<String, Object>> lists = new ArrayList<>();
        int s1 = 0;
        int s3 = 0;
        for (Map<String, Object> uc : Api.where(s.items("user_coupon"), "uid", uid)) {
            Map<String, Object> c = s.item("coupon", uc.get("couponid"));
            if (c == null) {
                continue;
            }
            if ("1".equals(uc.get("status"))) {
                s1++;
            } else {
                s3++;
            }
            boolean match = "1".equals(status) ? "1".equals(uc.get("status")) : !"1".equals(uc.get("status"));
            if (match) {
                lists.add(coupon(s, r, c));
            }
        }
        return map("lists", Api.page(lists, r, 20), "total", String.valueOf(lists.size()),
                "s1", String.valueOf(s1), "s3", String.valueOf(s3));
    }

    /** The user's exchanged goods (none can be had without a valid code): {lists, c1, c3}. */
    static Object exchangeGoods(Req r, State s) {
        r.need();
        return map("lists", new ArrayList<>(), "total", "0", "c1", "0", "c3", "0");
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

    /** The user's unused coupons that fit a product (goodsid) and price: {lists, total}. */
    static Object couponsForGoods(Req r, State s) {
        String uid = r.uid();
        String goodsid = r.p("goodsid", "id", "goods_id");
        double price = Api.price(r.p("price"));
        List<Map<String, Object>> lists = new ArrayList<>();
        for (Map<String, Object> uc : Api.where(s.items("user_coupon"), "uid", uid.isEmpty() ? "-" : uid)) {
            Map<String, Object> c = s.item("coupon", uc.get("couponid"));
            if (c != null && "1".equals(uc.get("status")) && Api.ids(c.get("goodsids")).contains(goodsid)
                    && price >= Api.price(c.get("min_price"))) {
                lists.add(coupon(s, r, c));
            }
        }
        return map("error", 0, "lists", lists, "total", String.valueOf(lists.size()));
    }

    // ------------------------------------------------------------------ wallet and orders

    static Object balance(Req r, State s) {
        Map<String, Object> u = r.need();
        String amount = str(u.get("balance"));
        return Api.with(ok(), "amount", amount.isEmpty() ? "0.00" : amount);
    }

    /**
     * Creates an order for a product (goodsid/id, year, coupon_id). It stays unpaid: the payment
     * services are not rebuilt; the answer carries the order and no payment ticket.
     */
    static Object createOrder(Req r, State s) {
        String uid = str(r.need().get("uid"));
        Map<String, Object> p = s.item("product", r.p("goodsid", "id", "goods_id", "productid"));
        if (p == null) {
            return fail("商品不存在");
        }
        if (s.paid(uid, p.get("id"))) {
            return fail("已购买");
        }
        Map<String, Object> o = s.order(uid, p.get("id"), p.get("price"));
        o.put("year", r.p("year"));
        o.put("coupon_id", r.p("coupon_id", "couponid"));
        o.put("pay_type", r.p("pay_type", "paytype"));
        return ok(map("orderid", o.get("orderid"), "price", o.get("price"), "status", "0", "title", p.get("title")));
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
        return s.paid(uid, goods) ? okMsg("支付成功") : fail("订单未支付");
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
                rows.add(Api.view(s, r, c));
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
}
