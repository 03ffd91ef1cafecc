/* Stand-in server: wallet, recharges, transactions, VIP packages, the message centre. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.Store.s;

final class Me {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        server.route("/user/balance", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", balance(c.user()).toPlainString());
            return o;
        });
        // An order waiting for Alipay / WeChat: the balance moves only when a payment is confirmed, which never happens here.
        server.route("/recharge/pay", c -> {
            JsonObject u = c.user();
            BigDecimal sum = money(c.need("rechargeSum"));
            if (sum.signum() <= 0) throw new StubServer.Fail("充值金额错误");
            return order(c, u, "recharges", "余额充值", sum, c.p("payType"));
        });
        server.route("/recharge/trade_data", c -> {
            List<JsonObject> mine = c.store().where("trades", "userId", s(c.user(), "userId"));
            Collections.reverse(mine);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Store.page(mine, c.page(), 10)) out.add(Store.pick(t, "tradeInfo", "createTime", "changeBalance", "tradePrice"));
            return out;
        });
        server.route("/vip/frist/vip", c -> {
            JsonObject u = c.user();
            String type = c.need("vipType");
            JsonObject first = first(c.store(), u, type);
            JsonObject o = Store.pick(first, "vipId");
            o.addProperty("fristed", first == null ? "0" : "1");
            o.addProperty("fristSum", s(first, "vipPrice"));
            return o;
        });
        server.route("/user/vip_info", c -> {
            JsonObject u = c.user();
            boolean sup = "2".equals(c.need("type"));
            JsonObject o = Store.pick(u, "nickName", "avatar");
            o.addProperty("vip", "1".equals(s(u, sup ? "supVip" : "vip")) ? "1" : "0");
            o.addProperty("vipDate", s(u, sup ? "supVipDate" : "vipDate"));
            String type = vipType(u, sup);
            o.addProperty("vipInfo", s(c.store().find("vipInfos", "vipType", type), "html"));
            JsonArray vips = new JsonArray();
            for (JsonObject v : c.store().where("vips", "vipType", type)) {
                if ("1".equals(s(v, "first"))) continue;
                JsonObject p = Store.pick(v, "vipId", "vipName", "vipPrice");
                if (v.has("costPrice")) p.addProperty("costPrice", s(v, "costPrice"));
                vips.add(p);
            }
            o.add("vips", vips);
            return o;
        });
        // payType 3 pays from the balance (checked and cut, VIP granted); 1 and 2 only open an order that stays unpaid.
        server.route("/vip/pay", c -> {
            JsonObject u = c.user();
            JsonObject v = c.store().find("vips", "vipId", c.need("vipId"));
            if (v == null) throw new StubServer.Fail("套餐不存在");
            if ("1".equals(s(v, "first")) && first(c.store(), u, s(v, "vipType")) == null) throw new StubServer.Fail("首月优惠仅限首次开通");
            String payType = c.p("payType");
            if (!"3".equals(payType)) return order(c, u, "vipOrders", "开通" + s(v, "vipName"), money(s(v, "vipPrice")), payType);
            spend(c.store(), u, money(s(v, "vipPrice")), "开通" + s(v, "vipName"));
            boolean sup = "3".equals(s(v, "vipType"));
            String key = sup ? "supVipDate" : "vipDate";
            LocalDateTime from = LocalDateTime.now();
            if ("1".equals(s(u, sup ? "supVip" : "vip")) && !s(u, key).isEmpty()) {
                LocalDateTime until = LocalDateTime.parse(s(u, key), TIME);
                if (until.isAfter(from)) from = until;
            }
            String until = from.plusMonths(Integer.parseInt(s(v, "months"))).format(TIME);
            u.addProperty(sup ? "supVip" : "vip", "1");
            u.addProperty(key, until);
            JsonObject o = new JsonObject();
            o.addProperty("userId", s(u, "userId"));
            o.addProperty("vipId", s(v, "vipId"));
            o.addProperty("vipType", s(v, "vipType"));
            o.addProperty("status", "1");
            c.store().insert("vipOrders", "orderId", o);
            notice(c.store(), u, (sup ? "督导服务" : "会员") + "开通成功",
                    "<p>您已开通" + s(v, "vipName") + "，有效期至 " + until + "。</p>");
            c.message = "支付成功";
            return "";
        });
        server.route("/user/msg", c -> {
            String me = s(c.user(), "userId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : c.store().table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (s(m, "receiveUserId").isEmpty() || me.equals(s(m, "receiveUserId"))) mine.add(0, m);
            }
            mine.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
            return Store.page(mine, c.page(), 10);
        });
    }

    /** Pays from the user's balance: refuses when it is short, else cuts it and records the trade. For any part selling by balance. */
    static void spend(Store store, JsonObject u, BigDecimal price, String info) throws StubServer.Fail {
        BigDecimal left = balance(u).subtract(price);
        if (left.signum() < 0) throw new StubServer.Fail("余额不足");
        u.addProperty("balance", left.setScale(2).toPlainString());
        JsonObject t = new JsonObject();
        t.addProperty("userId", s(u, "userId"));
        t.addProperty("tradeInfo", info);
        t.addProperty("createTime", LocalDateTime.now().format(TIME));
        t.addProperty("changeBalance", "1");
        t.addProperty("tradePrice", price.setScale(2).toPlainString());
        store.insert("trades", "tradeId", t);
    }

    /** A message for one user in the message centre. */
    static void notice(Store store, JsonObject u, String title, String html) {
        JsonObject m = new JsonObject();
        m.addProperty("msgType", "2");
        m.addProperty("msgTitle", title);
        m.addProperty("content", html);
        m.addProperty("receiveUserId", s(u, "userId"));
        m.addProperty("createTime", LocalDateTime.now().format(TIME));
        store.insert("messages", "integralMsgId", m);
    }

    static BigDecimal balance(JsonObject u) {
        String b = s(u, "balance");
        return (b.isEmpty() ? BigDecimal.ZERO : new BigDecimal(b)).setScale(2);
    }

    private static BigDecimal money(String text) throws StubServer.Fail {
        try {
            return new BigDecimal(text.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("金额错误");
        }
    }

    /** Membership packages follow the user's type ("1" parents, "2" teachers); supervision is "3". */
    private static String vipType(JsonObject u, boolean sup) {
        return sup ? "3" : "2".equals(s(u, "userType")) ? "2" : "1";
    }

    /** The first-month offer of a package type while the user has never bought one of that type, else null. */
    private static JsonObject first(Store store, JsonObject u, String type) {
        for (JsonObject o : store.where("vipOrders", "userId", s(u, "userId"))) {
            if (type.equals(s(o, "vipType")) && "1".equals(s(o, "status"))) return null;
        }
        for (JsonObject v : store.where("vips", "vipType", type)) if ("1".equals(s(v, "first"))) return v;
        return null;
    }

    /** An unpaid order; the answer: Alipay's order string or WeChat's pay parameters as JSON text. */
    private static String order(StubServer.Call c, JsonObject u, String table, String subject, BigDecimal sum, String payType) throws StubServer.Fail {
        if (!"1".equals(payType) && !"2".equals(payType)) throw new StubServer.Fail("请选择支付方式");
        JsonObject o = new JsonObject();
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("subject", subject);
        o.addProperty("sum", sum.toPlainString());
        o.addProperty("payType", payType);
        o.addProperty("status", "0");
        o.addProperty("createTime", LocalDateTime.now().format(TIME));
        String no = s(c.store().insert(table, "orderId", o), "orderId");
        if ("1".equals(payType)) {
            // Alipay's real app-pay order string is built and signed by the merchant server and
            // carries fields such as sign and biz_content; this stub returns an unsigned string
            // with a fixed app_id, so the Alipay SDK cannot start a real payment from it.
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + no + "&total_amount=" + sum.toPlainString() + "&subject=" + subject;
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx0000000000000000");
        wx.addProperty("partnerid", "1900000000");
        wx.addProperty("prepayid", "wx" + no);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", no);
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay's real app-pay parameters carry a prepayid issued by WeChat and a sign
        // computed over the other fields; this stub uses fixed appid and partnerid, builds
        // prepayid from the local order number and sends the literal "unsigned", so no real
        // payment can start from them.
        wx.addProperty("sign", "unsigned");
        return wx.toString();
    }

}
