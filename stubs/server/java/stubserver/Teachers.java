/* Stand-in server: teachers, reviews, appointments, certification, certificates, problem interventions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.s;

final class Teachers {
    /** A parent's child linked to a teacher: applyTeacherId, teacherId, childrenId, userId (parent), applyStatus 1/2/3. */
    static final String LINKS = "myTeachers";
    private static final String[] CARD = {"userId", "avatar", "sex", "vip", "pass", "qualityScore", "teacherInfo",
            "nickName", "professionName"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        server.route("/teacher/detalis", Teachers::details);
        server.route("/teacher/common/list", Teachers::hall);
        server.route("/teacher/common/info", c -> profile(c, c.store().find("users", "userId", c.need("userId"))));
        server.route("/teacher/info", c -> profile(c, c.store().find("users", "mobile", c.need("mobile"))));
        server.route("/user/add/teacherEvaluate", Teachers::review);
        server.route("/teacher/appointment", c -> {
            JsonObject u = c.user();
            JsonObject a = new JsonObject();
            a.addProperty("userId", s(u, "userId"));
            a.addProperty("cname", c.need("cname"));
            a.addProperty("courses", c.need("courses"));
            for (String k : new String[]{"fname", "appointmentDate", "childrenInfo"}) a.addProperty(k, c.p(k));
            a.addProperty("mobile", c.p("mobile").isEmpty() ? s(u, "mobile") : c.p("mobile"));
            a.addProperty("createTime", now());
            c.store().insert("appointments", "appointmentId", a);
            c.message = "提交成功";
            return null;
        });
        server.route("/children/my_teacher", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : c.store().where(LINKS, "userId", s(c.user(), "userId"))) {
                JsonObject t = card(c.store().find("users", "userId", s(l, "teacherId")));
                t.addProperty("teacherId", s(l, "teacherId"));
                t.addProperty("applyStatus", s(l, "applyStatus"));
                out.add(t);
            }
            return out;
        });
        server.route("/children/delete_teacher", c -> {
            String parent = s(c.user(), "userId"), teacher = c.need("teacherId"), child = c.p("childrenId");
            for (JsonObject l : c.store().where(LINKS, "userId", parent)) {
                if (!teacher.equals(s(l, "teacherId")) || !child.isEmpty() && !child.equals(s(l, "childrenId"))) continue;
                if ("1".equals(s(l, "applyStatus"))) throw new StubServer.Fail("认领中不可解除");
                c.store().remove(LINKS, l);
                return null;
            }
            throw new StubServer.Fail("未添加该老师");
        });
        server.route("/children/add_apply_teacher", Teachers::apply);
        server.route("/shadow/intervenetype/list", c -> c.store().table("interveneTypes"));
        server.route("/shadow/add/intervene", c -> {
            JsonObject u = c.user();
            String type = c.need("interveneTypeId");
            if (c.store().find("interveneTypes", "interveneTypeId", type) == null) throw new StubServer.Fail("干预类型不存在");
            JsonArray info = new JsonParser().parse(c.need("interveneInfo")).getAsJsonArray();
            JsonObject r = new JsonObject();
            r.addProperty("userId", s(u, "userId"));
            r.addProperty("childrenId", c.need("childrenId"));
            r.addProperty("toolDetailsId", c.need("toolDetailsId"));
            r.addProperty("interveneTypeId", type);
            r.addProperty("interveneInfo", info.toString());
            r.addProperty("createTime", now());
            c.store().insert("problems", "userInterveneId", r);
            return null;
        });
        server.route("/shadow/intervene/type/list", Teachers::interventions);
        server.route("/shadow/intervene/detalis", c -> {
            JsonObject r = c.store().find("problems", "userInterveneId", c.need("userInterveneId"));
            if (r == null) throw new StubServer.Fail("记录不存在");
            return Store.pick(r, "userInterveneId", "interveneInfo", "createTime");
        });
        server.route("/user/identity", c -> Store.pick(c.user(), "realName", "cardNo", "cardNoImg", "cardNoImg2"));
        server.route("/user/update_identity", c -> {
            JsonObject u = c.user();
            if ("1".equals(s(u, "pass"))) throw new StubServer.Fail("认证审核中，请耐心等待");
            if ("2".equals(s(u, "pass"))) throw new StubServer.Fail("您已通过实名认证");
            String name = c.need("realName"), no = c.need("cardNo"), img = c.need("cardNoImg"), img2 = c.need("cardNoImg2");
            if (!no.matches("\\d{17}[\\dXx]")) throw new StubServer.Fail("请输入正确的身份证号");
            u.addProperty("realName", name);
            u.addProperty("cardNo", no);
            u.addProperty("cardNoImg", img);
            u.addProperty("cardNoImg2", img2);
            u.addProperty("pass", "1");
            c.message = "提交成功，请等待审核";
            return null;
        });
        server.route("/register/common/certificate_type_list", c -> c.store().table("certificateTypes"));
        server.route("/user/add_certificate", c -> {
            JsonObject u = c.user();
            JsonObject type = c.store().find("certificateTypes", "certificateTypeId", c.need("certificateTypeId"));
            if (type == null) throw new StubServer.Fail("证书类型不存在");
            JsonObject r = new JsonObject();
            r.addProperty("userId", s(u, "userId"));
            r.addProperty("certificateName", c.need("certificateName"));
            r.addProperty("certificateImg", c.need("certificateImg"));
            r.addProperty("certificateTypeId", s(type, "certificateTypeId"));
            r.addProperty("certificateTypeName", s(type, "certificateTypeName"));
            r.addProperty("pass", "0");
            r.addProperty("createTime", now());
            c.store().insert("certificates", "certificateId", r);
            return null;
        });
        server.route("/user/certificate_list", c -> {
            List<JsonObject> mine = c.store().where("certificates", "userId", s(c.user(), "userId"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
            return out;
        });
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A teacher as the lists show one; nowAge is the teaching age. */
    private static JsonObject card(JsonObject t) {
        JsonObject o = Store.pick(t, CARD);
        o.addProperty("nowAge", s(t, "teachingAge"));
        return o;
    }

    private static boolean isTeacher(JsonObject u) {
        return u != null && "2".equals(s(u, "userType"));
    }

    /** The courses a user has bought (Courses' orders with payStatus "3"), with their names and images. */
    private static JsonArray courses(Store store, String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : store.where("orders", "userId", userId)) {
            if (!"3".equals(s(o, "payStatus"))) continue;
            JsonObject course = store.find("courses", "courseId", s(o, "courseId"));
            if (course != null) out.add(Store.pick(course, "courseId", "courseName", "courseImg", "courseSynopsis"));
        }
        return out;
    }

    private static Object details(StubServer.Call c) throws StubServer.Fail {
        JsonObject me = c.user();
        JsonObject d = new JsonObject();
        d.add("coures", courses(c.store(), s(me, "userId")));
        JsonArray pupils = new JsonArray();
        for (JsonObject l : c.store().where(LINKS, "teacherId", s(me, "userId"))) {
            JsonObject p = Store.pick(l, "childrenId", "applyStatus", "applyTeacherId");
            p.addProperty("childrenHead", s(c.store().find("children", "childrenId", s(l, "childrenId")), "childrenHead"));
            pupils.add(p);
        }
        d.add("childrens", pupils);
        return d;
    }

    private static Object hall(StubServer.Call c) {
        String type = c.p("teacherType"), goodAt = c.p("goodAtId"), from = c.p("startDistance"), to = c.p("endDistance");
        boolean located = !c.p("lat").isEmpty() && !c.p("lng").isEmpty();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : c.store().table("users")) {
            JsonObject t = e.getAsJsonObject();
            if (!isTeacher(t) || !type.isEmpty() && !type.equals(s(t, "teacherType"))) continue;
            if (!goodAt.isEmpty() && !("," + s(t, "goodAtIds") + ",").contains("," + goodAt + ",")) continue;
            if (located && !(from + to).isEmpty()) {
                if (s(t, "lat").isEmpty() || s(t, "lng").isEmpty()) continue;
                double km = km(num(c.p("lat")), num(c.p("lng")), num(s(t, "lat")), num(s(t, "lng")));
                if (!from.isEmpty() && km < num(from) || !to.isEmpty() && km > num(to)) continue;
            }
            rows.add(t);
        }
        if ("3".equals(c.p("sort"))) rows.sort(Comparator.comparingDouble((JsonObject t) -> num(s(t, "qualityScore"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Store.page(rows, c.page(), 10)) out.add(card(t));
        return out;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A teacher's public profile; tctn counts the viewer's children the teacher has claimed. */
    private static Object profile(StubServer.Call c, JsonObject t) throws StubServer.Fail {
        if (!isTeacher(t)) throw new StubServer.Fail("未找到该老师");
        JsonObject d = Store.pick(t, "userId", "avatar", "mobile", "sex", "vip", "nickName", "skill", "qualityScore",
                "goodAtNames", "teacherInfo");
        d.addProperty("nowAge", s(t, "teachingAge"));
        d.addProperty("schoolName", "");
        d.addProperty("directlyUnder", "3".equals(s(t, "teacherType")) ? "1" : "0");
        int linked = 0;
        JsonObject viewer = c.userOrNull();
        for (JsonObject l : c.store().where(LINKS, "teacherId", s(t, "userId"))) {
            if (viewer != null && s(viewer, "userId").equals(s(l, "userId")) && "2".equals(s(l, "applyStatus"))) linked++;
        }
        d.addProperty("tctn", String.valueOf(linked));
        d.add("coures", courses(c.store(), s(t, "userId")));
        JsonArray certs = new JsonArray();
        for (JsonObject r : c.store().where("certificates", "userId", s(t, "userId"))) {
            if ("1".equals(s(r, "pass"))) certs.add(Store.pick(r, "certificateImg", "certificateTypeName", "certificateName"));
        }
        d.add("certificates", certs);
        return d;
    }

    /** One review per user and teacher (a new one replaces the old); qualityScore = average stars x 100. */
    private static Object review(StubServer.Call c) throws StubServer.Fail {
        JsonObject u = c.user();
        JsonObject t = c.store().find("users", "userId", c.need("teacherId"));
        if (!isTeacher(t)) throw new StubServer.Fail("未找到该老师");
        if (s(u, "userId").equals(s(t, "userId"))) throw new StubServer.Fail("不能评价自己");
        String grade = c.need("evaluateGrade");
        if (!grade.matches("[1-5]")) throw new StubServer.Fail("请选择评分");
        String info = c.need("evaluateInfo");
        for (JsonObject r : c.store().where("teacherComments", "teacherId", s(t, "userId"))) {
            if (s(u, "userId").equals(s(r, "userId"))) c.store().remove("teacherComments", r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("teacherId", s(t, "userId"));
        r.addProperty("userId", s(u, "userId"));
        r.addProperty("evaluateGrade", grade);
        r.addProperty("evaluateInfo", info);
        r.addProperty("createTime", now());
        c.store().insert("teacherComments", "evaluateId", r);
        List<JsonObject> all = c.store().where("teacherComments", "teacherId", s(t, "userId"));
        double sum = 0;
        for (JsonObject o : all) sum += num(s(o, "evaluateGrade"));
        t.addProperty("qualityScore", String.valueOf(Math.round(sum * 100 / all.size())));
        c.message = "评价成功";
        return null;
    }

    /** A parent asks a teacher to claim his child: a pending link (a refused one is asked again). */
    private static Object apply(StubServer.Call c) throws StubServer.Fail {
        JsonObject u = c.user();
        JsonObject t = c.store().find("users", "userId", c.need("teacherId"));
        if (!isTeacher(t)) throw new StubServer.Fail("未找到该老师");
        JsonObject child = c.store().find("children", "userId", s(u, "userId"));
        if (child == null) throw new StubServer.Fail("请先添加孩子信息");
        for (JsonObject l : c.store().where(LINKS, "teacherId", s(t, "userId"))) {
            if (!s(child, "childrenId").equals(s(l, "childrenId"))) continue;
            if (!"3".equals(s(l, "applyStatus"))) throw new StubServer.Fail("已添加过该老师");
            l.addProperty("applyStatus", "1");
            return "已重新发送申请，等待老师确认";
        }
        JsonObject l = new JsonObject();
        l.addProperty("teacherId", s(t, "userId"));
        l.addProperty("childrenId", s(child, "childrenId"));
        l.addProperty("userId", s(u, "userId"));
        l.addProperty("applyStatus", "1");
        l.addProperty("createTime", now());
        c.store().insert(LINKS, "applyTeacherId", l);
        return "已发送申请，等待老师确认";
    }

    /** The child's records of one tool item in the period (1 today, 2 this week, 3 this month, 4 this semester), by type. */
    private static Object interventions(StubServer.Call c) throws StubServer.Fail {
        c.user();
        String child = c.need("childrenId"), tool = c.need("toolDetailsId");
        LocalDate today = LocalDate.now(), from;
        switch (c.p("type")) {
            case "2": from = today.with(DayOfWeek.MONDAY); break;
            case "3": from = today.withDayOfMonth(1); break;
            case "4":
                int m = today.getMonthValue();
                from = m >= 9 ? LocalDate.of(today.getYear(), 9, 1) : m == 1 ? LocalDate.of(today.getYear() - 1, 9, 1)
                        : LocalDate.of(today.getYear(), 2, 1);
                break;
            default: from = today;
        }
        String since = from.toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store().table("interveneTypes")) {
            JsonObject type = e.getAsJsonObject();
            JsonArray times = new JsonArray();
            List<JsonObject> rows = c.store().where("problems", "interveneTypeId", s(type, "interveneTypeId"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject r = rows.get(i);
                if (child.equals(s(r, "childrenId")) && tool.equals(s(r, "toolDetailsId")) && s(r, "createTime").compareTo(since) >= 0) {
                    times.add(Store.pick(r, "userInterveneId", "createTime"));
                }
            }
            if (times.size() == 0) continue;
            JsonObject g = Store.pick(type, "interveneTypeId", "interveneName");
            g.addProperty("lctn", String.valueOf(times.size()));
            g.add("userIntervenes", times);
            out.add(g);
        }
        return out;
    }
}
