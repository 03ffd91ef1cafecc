/* Stand-in server: courses, chapters, buying, group buys, orders, reviews, video config and media.
 * Orders: payStatus "1" unpaid, "2" paid into a group that is not full yet, "3" paid and bought.
 * A group (assembles) is full with GROUP_SIZE members and open for 24 hours from its createTime. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static stubserver.Store.s;

final class Courses {
    static final int GROUP_SIZE = 2;
    private static final int PAGE = 10;
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(StubServer server) {
        server.route("/sys/common/slide_list", c -> {
            List<JsonObject> out = c.store().where("banners", "sliderType", c.need("sliderType"));
            int count = c.p("count").isEmpty() ? out.size() : Integer.parseInt(c.p("count"));
            return out.subList(0, Math.min(count, out.size()));
        });
        server.route("/course/common/type_list", c -> c.store().table("courseTypes"));
        server.route("/course/common/list", Courses::list);
        server.route("/course/common/info", Courses::info);
        server.route("/course/evaluate_list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : newestFirst(c.store().where("evaluates", "courseId", c.need("courseId")), "evaluateId")) {
                JsonObject o = Store.pick(e, "createTime", "evaluateInfo", "evaluateGrade");
                JsonObject u = c.store().find("users", "userId", s(e, "userId"));
                o.addProperty("nickName", s(u, "nickName"));
                o.addProperty("avatar", s(u, "avatar"));
                out.add(o);
            }
            return Store.page(out, c.page(), PAGE);
        });
        server.route("/sys/common/vod_config", c -> {
            JsonObject keys = c.store().seed("vodConfig").getAsJsonObject().deepCopy();
            keys.addProperty("SecurityToken", UUID.randomUUID().toString());
            return keys.toString();
        });
        server.route("/course/assemble_list", c -> {
            JsonObject u = c.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : c.store().where("assembles", "courseId", c.need("courseId"))) {
                if (!open(g)) continue;
                JsonObject o = Store.pick(g, "assembleId", "createTime");
                o.addProperty("avatar", avatars(c.store(), g));
                o.addProperty("leadered", u != null && member(g, s(u, "userId")) ? "1" : "0");
                out.add(o);
            }
            return out;
        });
        server.route("/course/pay", Courses::order);
        server.route("/course/pay/unppay", c -> {
            JsonObject o = ownOrder(c);
            if (!"1".equals(s(o, "payStatus"))) throw new StubServer.Fail("订单已支付");
            return pay(c, o, c.p("payType"));
        });
        server.route("/course/order", c -> {
            String status = c.need("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : newestFirst(c.store().where("orders", "userId", s(c.user(), "userId")), "payCourseId")) {
                if (status.equals(s(o, "payStatus"))) out.add(Store.pick(o, "payCourseId", "courseId", "courseImg",
                        "courseName", "courseSynopsis", "createTime", "payStatus", "evaluate"));
            }
            return Store.page(out, c.page(), PAGE);
        });
        server.route("/course/detalis", c -> Store.pick(ownOrder(c), "payCourseId", "courseImg", "courseName",
                "courseSynopsis", "payPrice", "createTime", "payType", "paySuccTime", "payStatus", "evaluate"));
        server.route("/course/delete", c -> {
            JsonObject o = ownOrder(c);
            if (!"1".equals(s(o, "payStatus"))) throw new StubServer.Fail("只能取消未支付的订单");
            c.store().remove("orders", o);
            c.message = "取消成功";
            return null;
        });
        server.route("/course/add_evaluate", Courses::evaluate);
    }

    private static Object list(StubServer.Call c) throws StubServer.Fail {
        String type = c.p("courseType"), key = c.p("keyWord").trim(), sort = c.p("sort");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.store().table("courses")) {
            JsonObject o = e.getAsJsonObject();
            if (!type.isEmpty() && !type.equals(s(o, "courseTypeId"))) continue;
            if (!key.isEmpty() && !s(o, "courseName").contains(key) && !s(o, "courseSynopsis").contains(key)) continue;
            rows.add(o);
        }
        Comparator<JsonObject> byId = Comparator.comparing(o -> Long.parseLong(s(o, "courseId")));
        Comparator<JsonObject> byPrice = Comparator.comparing(o -> new BigDecimal(s(o, "coursePrice")));
        switch (sort) {
            case "1": // 销量: most paid orders first
                rows.sort(Comparator.comparing((JsonObject o) -> -sales(c.store(), s(o, "courseId"))).thenComparing(byId));
                break;
            case "2": // 价格, high to low
                rows.sort(byPrice.reversed().thenComparing(byId));
                break;
            case "3": // 价格, low to high
                rows.sort(byPrice.thenComparing(byId));
                break;
            default:
                rows.sort(byId);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Store.page(rows, c.page(), PAGE)) {
            out.add(Store.pick(o, "courseId", "courseImg", "courseName", "courseSynopsis", "coursePrice"));
        }
        return out;
    }

    private static Object info(StubServer.Call c) throws StubServer.Fail {
        Store store = c.store();
        JsonObject course = course(store, c.need("courseId"));
        String courseId = s(course, "courseId");
        JsonObject u = c.userOrNull();
        String userId = u == null ? "" : s(u, "userId");
        JsonObject d = Store.pick(course, "courseId", "courseName", "courseImg", "courseSynopsis", "courseInfo",
                "coursePrice", "assemblePrice", "chapterImg");
        d.addProperty("vip", "1".equals(s(u, "vip")) ? "1" : "0");
        d.addProperty("pay", bought(store, userId, courseId) ? "1" : "0");
        d.addProperty("evaluate", s(course, "evaluate"));
        JsonObject g = null;
        for (JsonObject a : store.where("assembles", "courseId", courseId)) if (open(a) && member(a, userId)) g = a;
        d.addProperty("assembleId", s(g, "assembleId"));
        d.addProperty("avatar", g == null ? "" : avatars(store, g));
        d.addProperty("assembledTime", s(g, "createTime"));
        JsonArray chapters = new JsonArray();
        for (JsonObject ch : store.where("chapters", "courseId", courseId)) {
            chapters.add(Store.pick(ch, "videoId", "chapterName", "chapterImg", "trialLecture", "courseId"));
            String path = "/vod/" + s(ch, "videoId");
            store.server.putFile(path, media(path));
        }
        d.add("chapters", chapters);
        return d;
    }

    /** course/pay: a new order for the course, then paid at once where the pay type allows. */
    private static Object order(StubServer.Call c) throws StubServer.Fail {
        Store store = c.store();
        JsonObject u = c.user();
        String userId = s(u, "userId"), type = c.need("type"), join = c.p("assembleId");
        JsonObject course = course(store, c.need("courseId"));
        String courseId = s(course, "courseId");
        if (bought(store, userId, courseId)) throw new StubServer.Fail("您已购买过该课程");
        for (JsonObject o : store.where("orders", "userId", userId)) {
            if (courseId.equals(s(o, "courseId")) && "2".equals(s(o, "payStatus"))) throw new StubServer.Fail("您已在该课程的拼团中");
        }
        if (!"1".equals(type) && !"2".equals(type)) throw new StubServer.Fail("参数错误");
        if ("2".equals(type) && !join.isEmpty()) joinable(store, join, userId);
        String price = "2".equals(type) || "1".equals(s(u, "vip")) ? s(course, "assemblePrice") : s(course, "coursePrice");
        JsonObject o = Store.pick(course, "courseId", "courseImg", "courseName", "courseSynopsis");
        o.addProperty("userId", userId);
        o.addProperty("type", type);
        o.addProperty("assembleId", "2".equals(type) ? join : "");
        o.addProperty("payPrice", price);
        o.addProperty("payType", "");
        o.addProperty("createTime", now());
        o.addProperty("paySuccTime", "");
        o.addProperty("payStatus", "1");
        o.addProperty("evaluate", "0");
        store.insert("orders", "payCourseId", o);
        try {
            return pay(c, o, c.p("payType"));
        } catch (StubServer.Fail f) {
            store.remove("orders", o);
            throw f;
        }
    }

    /** Pays an unpaid order: free or from the balance at once; Alipay and WeChat hand back their order text and
     * leave it unpaid (no payment service answers here). */
    private static Object pay(StubServer.Call c, JsonObject o, String payType) throws StubServer.Fail {
        Store store = c.store();
        checkPayType(payType);
        JsonObject u = c.user();
        BigDecimal price = new BigDecimal(s(o, "payPrice"));
        if ("2".equals(s(o, "type")) && !s(o, "assembleId").isEmpty()) joinable(store, s(o, "assembleId"), s(u, "userId"));
        o.addProperty("payType", payType);
        // The order text carries a fixed app_id and a fixed sign value instead of a signature made
        // with a merchant key, so the Alipay SDK would reject it, whereas a real Alipay order
        // string is signed. The order keeps payStatus "1" and is never marked paid by any
        // callback.
        if (price.signum() > 0 && "1".equals(payType)) {
            return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + s(o, "payCourseId")
                    + "&total_amount=" + price.toPlainString() + "&subject=" + s(o, "courseName") + "&sign=stand-in";
        }
        if (price.signum() > 0 && "2".equals(payType)) {
            // The app pay request uses a fixed appid, partnerid and sign, and a prepayid built
            // from the order id, whereas WeChat Pay issues the prepayid from its own order call
            // and checks a computed signature. As with Alipay, the order stays unpaid here.
            JsonObject w = new JsonObject();
            w.addProperty("appid", "wx0000000000000000");
            w.addProperty("partnerid", "1000000000");
            w.addProperty("prepayid", "wx" + s(o, "payCourseId"));
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.addProperty("sign", "stand-in");
            return w.toString();
        }
        if (price.signum() > 0) Me.spend(store, u, price, "购买课程：" + s(o, "courseName"));
        paid(store, o);
        c.message = "支付成功";
        return "";
    }

    /** The order is paid: bought at once, or into its group (a new one led by the buyer when none was named). */
    private static void paid(Store store, JsonObject o) {
        o.addProperty("paySuccTime", now());
        if (!"2".equals(s(o, "type"))) {
            o.addProperty("payStatus", "3");
            return;
        }
        o.addProperty("payStatus", "2");
        JsonObject g = s(o, "assembleId").isEmpty() ? null : store.find("assembles", "assembleId", s(o, "assembleId"));
        if (g == null) {
            g = new JsonObject();
            g.addProperty("courseId", s(o, "courseId"));
            g.addProperty("leaderId", s(o, "userId"));
            g.addProperty("createTime", now());
            g.addProperty("full", "0");
            g.add("members", new JsonArray());
            store.insert("assembles", "assembleId", g);
            o.addProperty("assembleId", s(g, "assembleId"));
        }
        g.getAsJsonArray("members").add(s(o, "userId"));
        if (g.getAsJsonArray("members").size() >= GROUP_SIZE) {
            g.addProperty("full", "1");
            for (JsonObject m : store.where("orders", "assembleId", s(g, "assembleId"))) {
                if ("2".equals(s(m, "payStatus"))) m.addProperty("payStatus", "3");
            }
        }
    }

    private static Object evaluate(StubServer.Call c) throws StubServer.Fail {
        JsonObject o = ownOrder(c);
        if (!"3".equals(s(o, "payStatus"))) throw new StubServer.Fail("订单未完成，不能评价");
        if ("1".equals(s(o, "evaluate"))) throw new StubServer.Fail("该订单已评价");
        int grade;
        try {
            grade = Integer.parseInt(c.need("evaluateGrade"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("参数错误");
        }
        if (grade < 1 || grade > 5) throw new StubServer.Fail("参数错误");
        JsonObject e = new JsonObject();
        e.addProperty("payCourseId", s(o, "payCourseId"));
        e.addProperty("courseId", s(o, "courseId"));
        e.addProperty("userId", s(o, "userId"));
        e.addProperty("evaluateGrade", String.valueOf(grade));
        e.addProperty("evaluateInfo", c.need("evaluateInfo"));
        e.addProperty("createTime", now());
        c.store().insert("evaluates", "evaluateId", e);
        o.addProperty("evaluate", "1");
        List<JsonObject> all = c.store().where("evaluates", "courseId", s(o, "courseId"));
        int sum = 0;
        for (JsonObject r : all) sum += Integer.parseInt(s(r, "evaluateGrade"));
        course(c.store(), s(o, "courseId")).addProperty("evaluate",
                new BigDecimal(sum).divide(new BigDecimal(all.size()), 1, java.math.RoundingMode.HALF_UP).toPlainString());
        c.message = "评价成功";
        return null;
    }

    private static void checkPayType(String payType) throws StubServer.Fail {
        if (!payType.matches("[123]")) throw new StubServer.Fail("请选择支付方式");
    }

    /** A group the user can still join. */
    private static void joinable(Store store, String assembleId, String userId) throws StubServer.Fail {
        JsonObject g = store.find("assembles", "assembleId", assembleId);
        if (g == null || !open(g)) throw new StubServer.Fail("该拼团已结束");
        if (member(g, userId)) throw new StubServer.Fail("您已在该拼团中");
    }

    private static JsonObject ownOrder(StubServer.Call c) throws StubServer.Fail {
        JsonObject o = c.store().find("orders", "payCourseId", c.need("payCourseId"));
        if (o == null || !s(o, "userId").equals(s(c.user(), "userId"))) throw new StubServer.Fail("订单不存在");
        return o;
    }

    private static JsonObject course(Store store, String courseId) throws StubServer.Fail {
        JsonObject c = store.find("courses", "courseId", courseId);
        if (c == null) throw new StubServer.Fail("课程不存在");
        return c;
    }

    /** Bought: an order of the user for the course that is paid and done (payStatus "3"). */
    static boolean bought(Store store, String userId, String courseId) {
        for (JsonObject o : store.where("orders", "userId", userId)) {
            if (courseId.equals(s(o, "courseId")) && "3".equals(s(o, "payStatus"))) return true;
        }
        return false;
    }

    private static int sales(Store store, String courseId) {
        int n = 0;
        for (JsonObject o : store.where("orders", "courseId", courseId)) if (!"1".equals(s(o, "payStatus"))) n++;
        return n;
    }

    private static boolean open(JsonObject g) {
        if ("1".equals(s(g, "full"))) return false;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(g, "createTime")).getTime() + DAY > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean member(JsonObject g, String userId) {
        for (JsonElement m : g.getAsJsonArray("members")) if (m.getAsString().equals(userId)) return true;
        return false;
    }

    private static String avatars(Store store, JsonObject g) {
        StringBuilder b = new StringBuilder();
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (b.length() > 0) b.append(',');
            b.append(s(store.find("users", "userId", m.getAsString()), "avatar"));
        }
        return b.toString();
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String idKey) {
        rows.sort(Comparator.comparing((JsonObject o) -> -Long.parseLong(s(o, idKey))));
        return rows;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A small stand-in media file for a chapter (the download stand-in fetches <BaseIp>/vod/<vid>). */
    private static byte[] media(String path) {
        byte[] head = ("stand-in media " + path + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[48 * 1024];
        System.arraycopy(head, 0, b, 0, head.length);
        for (int i = head.length; i < b.length; i++) b[i] = (byte) (i * 31);
        return b;
    }
}
