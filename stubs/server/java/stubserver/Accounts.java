/* Stand-in server: accounts, sessions, the user's own profile, uploads, pick lists, static pages, version. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.Store.s;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Profile fields the user/info answer carries. */
    static final String[] PROFILE = {"userId", "userType", "mobile", "nickName", "jnickName", "avatar", "sex", "skill",
            "areaName", "cityName", "regionName", "goodAtIds", "goodAtNames", "educationalId", "educationalName",
            "professionId", "professionName", "teacherType", "teacherInfo", "teachingAge", "qualityScore", "opend",
            "pass", "vip", "supVip", "balance"};

    static void register(StubServer server) {
        server.route("/login/token", Accounts::login);
        server.route("/user/rongCloud/token", c -> {
            JsonObject u = c.user();
            JsonObject t = new JsonObject();
            t.addProperty("token", "rc-" + s(u, "userId"));
            return t.toString();
        });
        server.route("/common/getMobile", c -> {
            String mobile = c.need("mobile").trim();
            if (!mobile.matches("1\\d{10}")) throw new StubServer.Fail("请输入正确的手机号");
            return mobile;
        });
        server.route("/common/getSmsCode", Accounts::smsCode);
        server.route("/register/common/register", Accounts::signUp);
        server.route("/common/resetPwdBySmsCode", c -> {
            JsonObject u = c.store().find("users", "mobile", c.need("mobile"));
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            checkCode(c, "UPDATE");
            u.addProperty("password", c.need("newPassword"));
            return null;
        });
        server.route("/common/file/upload", c -> {
            byte[] file = c.files.get("file");
            if (file == null) throw new StubServer.Fail("请选择文件");
            JsonObject o = new JsonObject();
            o.addProperty("fileUrl", c.store().server.putFile("/common/file/view/" + c.store().nextId() + ".png", file));
            return o;
        });
        server.route("/children/common/family_list", c -> {
            String type = c.p("type");
            JsonArray out = new JsonArray();
            for (JsonElement e : c.store().table("courseTypes")) {
                JsonObject o = e.getAsJsonObject();
                if (type.isEmpty() || type.equals(s(o, "type"))) out.add(o);
            }
            return out;
        });
        server.route("/register/common/educational_list", c -> c.store().table("educational"));
        server.route("/register/common/profession_list", c -> c.store().table("profession"));
        server.route("/user/common/save_info", c -> {
            JsonObject u = c.store().find("users", "userId", c.need("userId"));
            if (u == null) throw new StubServer.Fail("用户不存在");
            for (String k : new String[]{"nickName", "avatar", "skill", "sex", "educationalId", "professionId",
                    "teachingAge", "teacherType", "teacherInfo", "goodAtIds"}) {
                if (c.params.containsKey(k)) u.addProperty(k, c.p(k));
            }
            names(c.store(), u);
            years(u);
            return null;
        });
        server.route("/sys/common/version", c -> {
            JsonObject v = c.store().find("version", "verCode", c.need("verCode"));
            if (v == null) throw new StubServer.Fail("暂无数据");
            JsonObject d = Store.pick(v, "verNo", "verContent", "forceUpdate");
            d.addProperty("verUrl", c.store().server.baseUrl + s(v, "verUrl"));
            return d;
        });
        server.route("/sys/add_leavemsg", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("userId", s(c.user(), "userId"));
            row.addProperty("content", c.need("content"));
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.store().insert("feedbacks", "leavemsgId", row);
            return null;
        });
        server.route("/sys/common/sys_html_info", c -> {
            JsonObject page = c.store().find("pages", "code", c.need("code"));
            if (page == null) throw new StubServer.Fail("暂无数据");
            return s(page, "html");
        });
        server.route("/user/info", c -> Store.pick(c.user(), PROFILE));
        server.route("/user/update_loacl", c -> {
            JsonObject u = c.user();
            if (c.params.containsKey("regsionName")) u.addProperty("regionName", c.p("regsionName"));
            for (String k : new String[]{"areaName", "cityName", "lng", "lat"}) {
                if (c.params.containsKey(k)) u.addProperty(k, c.p(k));
            }
            return null;
        });
        server.route("/user/update_info", c -> {
            JsonObject u = c.user();
            for (String k : new String[]{"opend", "nickName", "avatar", "sex", "areaName", "cityName", "regionName",
                    "skill", "goodAtIds", "teachingAge", "teacherType"}) {
                if (c.params.containsKey(k)) u.addProperty(k, c.p(k));
            }
            names(c.store(), u);
            years(u);
            return null;
        });
    }

    private static Object login(StubServer.Call c) throws StubServer.Fail {
        JsonObject u = c.store().find("users", "mobile", c.need("username"));
        if (u == null || !s(u, "password").equals(c.p("password"))) throw new StubServer.Fail("用户名或密码错误");
        JsonObject d = Store.pick(u, "nickName", "pass", "userId", "userType");
        d.addProperty("access_token", c.store().openSession(u));
        d.addProperty("refresh_token", c.store().nextId());
        d.addProperty("expires_in", "7200");
        d.addProperty("openid", s(u, "userId"));
        return d;
    }

    private static Object smsCode(StubServer.Call c) throws StubServer.Fail {
        String mobile = c.need("mobile"), use = c.need("useType");
        boolean known = c.store().find("users", "mobile", mobile) != null;
        if ("REG".equals(use) && known) throw new StubServer.Fail("该手机号已注册");
        if ("UPDATE".equals(use) && !known) throw new StubServer.Fail("该手机号未注册");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        JsonObject row = new JsonObject();
        row.addProperty("key", mobile + "/" + use);
        row.addProperty("code", code);
        JsonObject old = c.store().find("smsCodes", "key", mobile + "/" + use);
        if (old != null) c.store().remove("smsCodes", old);
        c.store().table("smsCodes").add(row);
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        return d;
    }

    private static void checkCode(StubServer.Call c, String use) throws StubServer.Fail {
        JsonObject row = c.store().find("smsCodes", "key", c.p("mobile") + "/" + use);
        if (row == null || !s(row, "code").equals(c.p("smsCode"))) throw new StubServer.Fail("验证码错误");
        c.store().remove("smsCodes", row);
    }

    private static Object signUp(StubServer.Call c) throws StubServer.Fail {
        String mobile = c.need("mobile"), type = c.need("userType"), pass = c.need("pass");
        if (c.store().find("users", "mobile", mobile) != null) throw new StubServer.Fail("该手机号已注册");
        checkCode(c, "REG");
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("password", pass);
        u.addProperty("userType", type);
        u.addProperty("nickName", "2".equals(type) ? "" : "用户" + mobile.substring(7));
        for (String k : new String[]{"avatar", "skill", "areaName", "regionName", "teacherInfo", "goodAtIds",
                "goodAtNames", "educationalName", "professionName", "teachingAge", "jnickName", "teacherType"}) u.addProperty(k, "");
        u.addProperty("cityName", "上海");
        u.addProperty("sex", "1");
        u.addProperty("qualityScore", "0");
        u.addProperty("opend", "1");
        u.addProperty("pass", "0");
        u.addProperty("vip", "0");
        u.addProperty("supVip", "0");
        u.addProperty("balance", "0.00");
        return s(c.store().insert("users", "userId", u), "userId");
    }

    /** The teaching start date the pickers send ("yyyy-MM-dd") kept as the years of teaching user/info shows. */
    static void years(JsonObject u) {
        String start = s(u, "teachingAge");
        if (start.matches("\\d{4}-\\d{2}-\\d{2}")) {
            u.addProperty("teachingAge", String.valueOf(java.time.Period.between(java.time.LocalDate.parse(start), java.time.LocalDate.now()).getYears()));
        }
    }

    /** The names shown for the ids a profile holds. */
    static void names(Store store, JsonObject u) {
        u.addProperty("educationalName", s(store.find("educational", "educationalId", s(u, "educationalId")), "educationalName"));
        u.addProperty("professionName", s(store.find("profession", "professionId", s(u, "professionId")), "professionName"));
        StringBuilder good = new StringBuilder();
        for (String id : s(u, "goodAtIds").split(",")) {
            JsonObject t = store.find("courseTypes", "courseTypeId", id);
            if (t != null) good.append(good.length() > 0 ? "," : "").append(s(t, "courseTypeName"));
        }
        u.addProperty("goodAtNames", good.toString());
    }
}
