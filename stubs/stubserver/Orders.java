/*
 * Part of the stand-in backend (see StubServer): orders, payment, coupons and lottery awards.
 * State lives in memory, seeded from data/goods.json, coupons.json, lottery.json and shop.json.
 * No payment provider can be reached: pay_info hands out what the app needs to start a payment,
 * but nothing ever settles it. Only an order with nothing left to pay is paid, at submit.
 * Amounts are int fen; times are epoch ms.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.BizError;
import stubserver.StubServer.Req;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Serves the trade, coupon and lottery-record endpoints that the constructor registers on
 * StubServer. It keeps the orders, each user's coupon and award lists, and the catalog's
 * soldQuantity in this object, under its lock. Each handler first calls user(), which seeds a new
 * user's coupons and awards, so later coupon lookups find a list. submit prices the chosen SKUs
 * and takes the named coupon only if usable() allows it for the total. A fully discounted order
 * goes to pay(), which enrols its course packages through mainPage, marks the coupon used, counts
 * the sales and builds parcels from the shop address. The single counter seq numbers both orders
 * and seeded coupons.
 */
public class Orders {
    static final long DAY = 86_400_000L;
    static final int PENDING = 0, PAID = 1, CLOSED = 3;
    static final int WECHAT = 1, ALIPAY = 2;

    private final StubServer s;
    private final JSONArray catalog;      // goods.json; soldQuantity grows on payment
    private final JSONArray couponSeed;   // coupons.json: templates, validDays relative to first sight
    private final JSONArray lotterySeed;  // lottery.json: awards, hoursAgo relative to first sight
    private final JSONObject shop;        // shop.json: seller, default shipping address, carrier
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<Long, List<JSONObject>> coupons = new HashMap<>();
    private final Map<Long, List<JSONObject>> awards = new HashMap<>();
    private long seq;

    Orders(StubServer s) {
        this.s = s;
        catalog = s.seedArray("goods");
        couponSeed = s.seedArray("coupons");
        lotterySeed = s.seedArray("lottery");
        shop = s.seedObject("shop");
        s.api("GET", "/trade/order/submit", this::submitPage);
        s.api("POST", "/trade/order/submit", this::submit);
        s.api("POST", "/trade/order/list", this::list);
        s.api("PUT", "/trade/order/close", this::close);
        s.api("GET", "/trade/order/{code}/pay_info", this::payInfo);
        s.api("GET", "/trade/order/{code}/status_check", this::statusCheck);
        s.api("GET", "/trade/order/{code}", this::detail);
        s.api("DELETE", "/trade/order/{code}", this::delete);
        s.api("GET", "/coupon/user/validCoupon", this::validCoupons);
        s.api("GET", "/coupon/user/expiredCoupon", this::expiredCoupons);
        s.api("GET", "/lottery/awards/record", this::awardRecords);
    }

    /** The goods catalog (a copy), with live soldQuantity; media fields are plain paths. */
    public synchronized JSONArray goods() {
        return (JSONArray) JSON.parse(catalog.toJSONString());
    }

    // ---- endpoints ----

    /** GET /trade/order/submit?skuId&userId: the confirm page for one SKU. */
    synchronized Object submitPage(Req req) {
        Long userId = user(req.lng("userId"));
        JSONObject item = item(req.lng("skuId"));
        int price = item.getIntValue("price");
        List<JSONObject> usable = usable(userId, price);
        JSONObject best = usable.isEmpty() ? null : usable.get(0);  // largest discount pre-selected
        int couponPrice = best == null ? 0 : best.getIntValue("amount");
        JSONArray list = new JSONArray();
        for (JSONObject c : usable) list.add(couponBO(req, c, c == best));
        JSONObject res = new JSONObject(true);
        res.put("items", array(goodsBO(req, item, "skuName")));
        res.put("totalPrice", price);
        res.put("couponPrice", couponPrice);
        res.put("totalPay", Math.max(0, price - couponPrice));
        res.put("freeCoinAmount", 0);
        res.put("coupons", list);
        res.put("payWays", new JSONArray());
        return res;
    }

    /** POST /trade/order/submit: creates an order; nothing to pay means paid at once. */
    synchronized Object submit(Req req) {
        JSONObject q = req.json();
        Long userId = user(q.getLong("userId"));
        JSONArray skuIds = q.getJSONArray("goodsSkuIds");
        if (skuIds == null || skuIds.isEmpty()) throw new BizError(3002, "请选择要购买的商品");
        int payWay = payWay(q.getInteger("payway"));
        JSONArray items = new JSONArray();
        int total = 0;
        for (int i = 0; i < skuIds.size(); i++) {
            JSONObject item = item(skuIds.getLong(i));
            items.add(item);
            total += item.getIntValue("price");
        }
        Long couponId = q.getLong("userCouponId");
        int discount = 0;
        if (couponId != null) {
            JSONObject coupon = null;
            for (JSONObject c : usable(userId, total)) {
                if (couponId.equals(c.getLong("userCouponId"))) coupon = c;
            }
            if (coupon == null) throw new BizError(3004, "该优惠券不可用");
            discount = Math.min(total, coupon.getIntValue("amount"));
        }
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject(true);
        o.put("id", ++seq);
        o.put("tradeOrderCode", format("yyyyMMddHHmmss", now) + String.format("%04d", seq % 10000));
        o.put("userId", userId);
        o.put("items", items);
        o.put("totalPayAmount", total);
        o.put("couponAmount", discount);
        o.put("thirdPayAmount", total - discount);
        o.put("userCouponId", couponId);
        o.put("payWay", payWay);
        o.put("status", PENDING);
        o.put("createTime", now);
        o.put("payTime", 0L);
        o.put("hasLogisticsInfo", ships(o) ? 1 : 0);
        orders.add(o);

        JSONObject res = new JSONObject(true);
        res.put("tradeOrderCode", o.getString("tradeOrderCode"));
        res.put("payWay", payWay);
        if (total - discount == 0) {
            pay(o);
            res.put("directSuccess", true);
            res.put("payContext", null);
        } else {
            res.put("directSuccess", false);
            res.put("payContext", payContext(o, payWay));
        }
        return res;
    }

    /** POST /trade/order/list: the user's orders with a status in statusList, newest first, 1-based pages. */
    synchronized Object list(Req req) {
        JSONObject q = req.json();
        Long userId = user(q.getLong("userId"));
        JSONArray statuses = q.getJSONArray("statusList");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (!userId.equals(o.getLong("userId")) || o.getBooleanValue("deleted")) continue;
            if (statuses != null && !statuses.isEmpty() && !statuses.contains(o.getIntValue("status"))) continue;
            mine.add(o);
        }
        JSONArray res = new JSONArray();
        for (JSONObject o : StubServer.page(mine, q.getInteger("pageIndex"), q.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", o.getLong("id"));
            row.put("tradeOrderCode", o.getString("tradeOrderCode"));
            row.put("status", o.getIntValue("status"));
            row.put("thirdPartyPayAmount", o.getIntValue("thirdPayAmount"));
            row.put("hasLogisticsInfo", o.getIntValue("hasLogisticsInfo"));
            JSONObject seller = new JSONObject(true);
            seller.put("nickName", shop.getJSONObject("seller").getString("nickName"));
            seller.put("avatar", s.storage.url(req, shop.getJSONObject("seller").getString("avatar")));
            row.put("seller", seller);
            JSONArray items = new JSONArray();
            for (Object it : o.getJSONArray("items")) items.add(goodsBO(req, (JSONObject) it, "goodsSkuName"));
            row.put("items", items);
            res.add(row);
        }
        return res;
    }

    /** GET /trade/order/{code}/pay_info?userId&payWay: starts a (never settled) payment of a pending order. */
    synchronized Object payInfo(Req req) {
        JSONObject o = order(req.str("code"), user(req.lng("userId")));
        if (o.getIntValue("status") == PAID) throw new BizError(3020, "订单已支付，无需重复支付");
        if (o.getIntValue("status") == CLOSED) throw new BizError(3021, "订单已关闭，请重新下单");
        int payWay = payWay(req.integer("payWay"));
        o.put("payWay", payWay);
        JSONObject res = new JSONObject(true);
        res.put("payWay", payWay);
        res.put("payContext", payContext(o, payWay));
        return res;
    }

    /** GET /trade/order/{code}/status_check: 1 = paid (with the pay-success route), else 0. */
    synchronized Object statusCheck(Req req) {
        Long userId = user(req.lng("userId"));
        JSONObject o = order(req.str("code"), userId);
        JSONObject res = new JSONObject(true);
        if (o.getIntValue("status") == PAID) {
            Long pkg = null;
            for (Object it : o.getJSONArray("items")) {
                if (pkg == null) pkg = ((JSONObject) it).getLong("coursePackageId");
            }
            res.put("status", 1);
            res.put("routeUrl", pkg == null ? detailRoute(o)
                    : "/pay/done/course?coursePackageId=" + pkg + "&userId=" + userId + "&source=payOrder");
        } else {
            res.put("status", 0);
            res.put("routeUrl", detailRoute(o));  // PayFail opens routeUrl whatever the status
        }
        return res;
    }

    /** PUT /trade/order/close {tradeOrderCode,userId}: pending → closed. */
    synchronized Object close(Req req) {
        JSONObject q = req.json();
        JSONObject o = order(q.getString("tradeOrderCode"), user(q.getLong("userId")));
        if (o.getIntValue("status") == PAID) throw new BizError(3030, "订单已支付，不能关闭");
        if (o.getIntValue("status") == CLOSED) throw new BizError(3031, "订单已关闭");
        o.put("status", CLOSED);
        o.put("closeTime", System.currentTimeMillis());
        return true;
    }

    /** DELETE /trade/order/{code}?userId: hides a closed or paid order. */
    synchronized Object delete(Req req) {
        JSONObject o = order(req.str("code"), user(req.lng("userId")));
        if (o.getIntValue("status") == PENDING) throw new BizError(3040, "待支付订单不能删除，请先关闭订单");
        o.put("deleted", true);
        return true;
    }

    /** GET /trade/order/{code}?userId */
    synchronized Object detail(Req req) {
        JSONObject o = order(req.str("code"), user(req.lng("userId")));
        JSONArray items = new JSONArray();
        for (Object it : o.getJSONArray("items")) items.add(goodsBO(req, (JSONObject) it, "skuName"));
        JSONObject res = new JSONObject(true);
        res.put("tradeOrderCode", o.getString("tradeOrderCode"));
        res.put("status", o.getIntValue("status"));
        res.put("items", items);
        res.put("createTime", o.getLongValue("createTime"));
        res.put("payTime", o.getLongValue("payTime"));
        res.put("totalPayAmount", o.getIntValue("totalPayAmount"));
        res.put("couponAmount", o.getIntValue("couponAmount"));
        res.put("coinAmount", 0);
        res.put("thirdPayAmount", o.getIntValue("thirdPayAmount"));
        res.put("hasLogisticsInfo", o.getIntValue("hasLogisticsInfo"));
        res.put("logisticsInfo", o.getJSONObject("logisticsInfo"));  // set once a shipping order is paid
        res.put("address", null);
        res.put("payWays", new JSONArray());
        return res;
    }

    /** GET /coupon/user/validCoupon?userId: unused, unexpired, soonest expiry first. */
    synchronized Object validCoupons(Req req) {
        Long userId = user(req.lng("userId"));
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : coupons.get(userId)) {
            if (!c.getBooleanValue("used") && c.getLongValue("expireTime") > now) list.add(c);
        }
        list.sort(Comparator.comparingLong(c -> c.getLongValue("expireTime")));
        return couponList(req, list);
    }

    /** GET coupon/user/expiredCoupon?userId: unused and expired, latest expiry first. */
    synchronized Object expiredCoupons(Req req) {
        Long userId = user(req.lng("userId"));
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : coupons.get(userId)) {
            if (!c.getBooleanValue("used") && c.getLongValue("expireTime") <= now) list.add(c);
        }
        list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("expireTime")).reversed());
        return couponList(req, list);
    }

    /** GET /lottery/awards/record?userId&pageIndex&pageSize: the user's wins, newest first. */
    synchronized Object awardRecords(Req req) {
        Long userId = user(req.lng("userId"));
        JSONArray res = new JSONArray();
        for (JSONObject a : StubServer.page(awards.get(userId), req.integer("pageIndex"), req.integer("pageSize"))) {
            JSONObject r = new JSONObject(true);
            r.put("title", a.getString("title"));
            r.put("cover", s.storage.url(req, a.getString("cover")));
            r.put("lotteryTime", a.getLongValue("lotteryTime"));
            res.add(r);
        }
        return res;
    }

    // ---- state helpers ----

    /** Checks the user exists; on first sight gives them the seed coupons and award records. */
    private Long user(Long userId) {
        if (userId == null) throw new BizError(1002, "请先登录");
        s.accounts.user(userId);
        if (coupons.containsKey(userId)) return userId;
        long now = System.currentTimeMillis();
        List<JSONObject> mine = new ArrayList<>();
        for (Object t : couponSeed) {
            JSONObject c = (JSONObject) ((JSONObject) t).clone();
            c.put("userCouponId", ++seq);
            c.put("expireTime", now + Math.round(c.getDoubleValue("validDays") * DAY));
            c.put("used", false);
            mine.add(c);
        }
        coupons.put(userId, mine);
        List<JSONObject> wins = new ArrayList<>();
        for (Object t : lotterySeed) {
            JSONObject a = (JSONObject) ((JSONObject) t).clone();
            a.put("lotteryTime", now - Math.round(a.getDoubleValue("hoursAgo") * 3_600_000L));
            wins.add(a);
        }
        wins.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("lotteryTime")).reversed());
        awards.put(userId, wins);
        return userId;
    }

    /** The catalog line for a SKU: ids, names, cover path, price, package, shipItem (if it ships). */
    private JSONObject item(Long skuId) {
        for (Object g : catalog) {
            JSONObject goods = (JSONObject) g;
            for (Object k : goods.getJSONArray("skus")) {
                JSONObject sku = (JSONObject) k;
                if (skuId == null || !skuId.equals(sku.getLong("skuId"))) continue;
                JSONObject it = new JSONObject(true);
                it.put("skuId", skuId);
                it.put("goodsId", goods.getLong("id"));
                it.put("goodsName", goods.getString("goodsName"));
                it.put("skuName", sku.getString("skuName"));
                it.put("cover", goods.getString("cover"));
                it.put("price", sku.getIntValue("price"));
                it.put("coursePackageId", sku.getLong("coursePackageId"));
                it.put("shipItem", sku.getString("shipItem"));
                return it;
            }
        }
        throw new BizError(3001, "商品不存在或已下架");
    }

    private JSONObject order(String code, Long userId) {
        for (JSONObject o : orders) {
            if (o.getString("tradeOrderCode").equals(code) && userId.equals(o.getLong("userId")) && !o.getBooleanValue("deleted")) {
                return o;
            }
        }
        throw new BizError(3010, "订单不存在");
    }

    /** The user's coupons that apply to a price, largest amount first. */
    private List<JSONObject> usable(Long userId, int price) {
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        if (price <= 0) return list;
        for (JSONObject c : coupons.get(userId)) {
            if (!c.getBooleanValue("used") && c.getLongValue("expireTime") > now && c.getIntValue("minApplyAmount") <= price) list.add(c);
        }
        list.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("amount")).reversed());
        return list;
    }

    /** Marks an order paid: enrols its packages, uses up the coupon, counts the sale, ships goods. */
    private void pay(JSONObject o) {
        Long userId = o.getLong("userId");
        Set<Long> packages = new LinkedHashSet<>();
        for (Object it : o.getJSONArray("items")) {
            Long pkg = ((JSONObject) it).getLong("coursePackageId");
            if (pkg != null) packages.add(pkg);
        }
        for (Long pkg : packages) s.mainPage.enroll(userId, pkg);
        long now = System.currentTimeMillis();
        o.put("status", PAID);
        o.put("payTime", now);
        Long couponId = o.getLong("userCouponId");
        for (JSONObject c : coupons.get(userId)) {
            if (c.getLong("userCouponId").equals(couponId)) {
                c.put("used", true);
                c.put("usedBy", o.getString("tradeOrderCode"));
            }
        }
        for (Object it : o.getJSONArray("items")) {
            for (Object g : catalog) {
                JSONObject goods = (JSONObject) g;
                if (goods.getLong("id").equals(((JSONObject) it).getLong("goodsId"))) {
                    goods.put("soldQuantity", goods.getIntValue("soldQuantity") + 1);
                }
            }
        }
        if (ships(o)) {
            JSONObject address = shop.getJSONObject("address");
            JSONObject info = new JSONObject(true);
            info.put("name", address.getString("name"));
            info.put("phone", address.getString("phone"));
            info.put("fullAddress", address.getString("fullAddress"));
            JSONArray parcels = new JSONArray();
            for (Object it : o.getJSONArray("items")) {
                String what = ((JSONObject) it).getString("shipItem");
                if (what == null) continue;
                JSONObject p = new JSONObject(true);
                p.put("title", what);
                p.put("logisticsCompanyName", shop.getString("logisticsCompanyName"));
                p.put("expressNo", "SF" + String.format("%012d", now % 1_000_000_000_000L + parcels.size()));
                p.put("lgOrderCode", "LG" + o.getString("tradeOrderCode") + parcels.size());
                p.put("lastUpdateTime", now);
                parcels.add(p);
            }
            info.put("logisticsOrderInfoList", parcels);
            o.put("logisticsInfo", info);
        }
    }

    private static boolean ships(JSONObject o) {
        for (Object it : o.getJSONArray("items")) {
            if (((JSONObject) it).getString("shipItem") != null) return true;
        }
        return false;
    }

    /** What the app hands to the pay SDK, for an attempt that never settles. */
    private String payContext(JSONObject o, int payWay) {
        String code = o.getString("tradeOrderCode");
        long now = System.currentTimeMillis();
        String nonce = StubServer.md5Hex(code + now).substring(0, 16);
        if (payWay == WECHAT) {
            JSONObject p = new JSONObject(true);
            p.put("appid", "wx-local-stub");
            p.put("partnerid", "1900000000");
            p.put("prepayid", "wx" + code + nonce);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", nonce);
            p.put("timestamp", String.valueOf(now / 1000));
            // The sign here is an uppercased MD5 hex digest of the JSON text, unlike WeChat Pay,
            // which signs the key=value parameters sorted by name together with the merchant's API
            // key.
            p.put("sign", StubServer.md5Hex(p.toJSONString()).toUpperCase());
            return p.toJSONString();
        }
        String subject = o.getJSONArray("items").getJSONObject(0).getString("goodsName");
        String order = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2"
                + "&timestamp=" + now / 1000 + "&out_trade_no=" + code
                + "&total_amount=" + String.format("%.2f", o.getIntValue("thirdPayAmount") / 100.0)
                + "&subject=" + encode(subject) + "&nonce=" + nonce;
        // The string declares sign_type=RSA2, which in Alipay means an SHA256withRSA signature
        // made with the merchant's private key; this stub instead appends an MD5 hex digest of the
        // string.
        return order + "&sign=" + StubServer.md5Hex(order);
    }

    private static int payWay(Integer payWay) {
        if (payWay == null) return WECHAT;
        if (payWay != WECHAT && payWay != ALIPAY) throw new BizError(3003, "不支持的支付方式");
        return payWay;
    }

    private static String detailRoute(JSONObject o) {
        return "/order/order_detail?tradeOrderCode=" + o.getString("tradeOrderCode");
    }

    // ---- answer shapes ----

    /** GoodsBO / TradeOrderItemBO: cover, goodsName and the SKU name under the given key. */
    private JSONObject goodsBO(Req req, JSONObject item, String skuKey) {
        JSONObject g = new JSONObject(true);
        g.put("cover", s.storage.url(req, item.getString("cover")));
        g.put("goodsName", item.getString("goodsName"));
        g.put(skuKey, item.getString("skuName"));
        return g;
    }

    private JSONArray couponList(Req req, List<JSONObject> list) {
        JSONArray res = new JSONArray();
        for (JSONObject c : list) res.add(couponBO(req, c, false));
        return res;
    }

    /** UserCouponBO. */
    private JSONObject couponBO(Req req, JSONObject c, boolean selected) {
        long now = System.currentTimeMillis();
        long expire = c.getLongValue("expireTime");
        JSONObject b = new JSONObject(true);
        b.put("userCouponId", c.getLongValue("userCouponId"));
        b.put("title", c.getString("title"));
        b.put("amount", c.getIntValue("amount"));
        b.put("minApplyAmount", c.getIntValue("minApplyAmount"));
        b.put("expireTime", expire);
        b.put("isExpired", expire <= now ? 1 : 0);
        b.put("expireDayDesc", expire <= now ? "已过期" : expire - now < DAY ? "今日到期" : "还剩" + ((expire - now + DAY - 1) / DAY) + "天");
        b.put("expireTimeDesc", "有效期至" + format("yyyy.MM.dd HH:mm", expire));
        b.put("selected", selected);
        return b;
    }

    private static JSONArray array(Object one) {
        JSONArray a = new JSONArray();
        a.add(one);
        return a;
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(time));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
