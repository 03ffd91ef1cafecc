/* Stand-in server: children, growth records, notes, supervision suggestions, timetables. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.Store.s;

final class Children {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Fields of a child row others read (home lists, teachers' pupils). */
    static final String[] CARD = {"childrenId", "childrenHead", "childrenName", "areaName", "childrenInfo", "nowYear", "sex",
            "vip", "cityName"};

    static void register(StubServer server) {
        server.route("/user/my/children", Children::myChild);
        server.route("/children/save", Children::save);
        server.route("/children/common/info", Children::info);
        server.route("/children/common/list", Children::list);
        server.route("/teacher/update_apply", c -> {
            JsonObject me = c.user();
            JsonObject apply = c.store().find(Teachers.LINKS, "applyTeacherId", c.need("applyTeacherId"));
            if (apply == null || !s(apply, "teacherId").equals(s(me, "userId"))) throw new StubServer.Fail("认领记录不存在");
            if (!"1".equals(s(apply, "applyStatus"))) throw new StubServer.Fail("该孩子已处理");
            apply.addProperty("applyStatus", c.need("applyStatus"));
            return null;
        });
        server.route("/shadow/tool_total", c -> {
            JsonObject child = child(c);
            JsonObject d = new JsonObject();
            List<JsonObject> tools = tools(c.store(), child);
            d.add("lcs", StubServer.json(curricula(c.store(), child)));
            d.add("ls", StubServer.json(tools));
            d.add("lds", StubServer.json(tools.isEmpty() ? tools : details(c.store(), s(tools.get(0), "toolTotalId"))));
            return d;
        });
        server.route("/shadow/tool_details", c -> details(c.store(), c.need("toolTotalId")));
        server.route("/shadow/template/info", c -> {
            JsonObject t = c.store().find("templates", "templatedId", c.need("templatedId"));
            if (t == null) throw new StubServer.Fail("模板不存在");
            JsonObject d = new JsonObject();
            d.add("details", t.get("details"));
            return d;
        });
        server.route("/shadow/add", c -> {
            JsonObject me = c.user(), child = recorded(c);
            JsonObject detail = c.store().find("toolDetails", "toolDetailsId", c.need("toolDetailsId"));
            if (detail == null) throw new StubServer.Fail("记录项不存在");
            JsonObject r = new JsonObject();
            r.addProperty("childrenId", s(child, "childrenId"));
            r.addProperty("toolDetailsId", s(detail, "toolDetailsId"));
            r.addProperty("templateDetailsId", c.need("templateDetailsId"));
            r.addProperty("curriculumId", c.p("curriculumId"));
            r.addProperty("userId", s(me, "userId"));
            r.addProperty("createTime", now());
            c.store().insert("records", "recordId", r);
            return null;
        });
        server.route("/shadow/add/footnote", c -> {
            JsonObject me = c.user(), child = recorded(c);
            JsonObject n = new JsonObject();
            n.addProperty("childrenId", s(child, "childrenId"));
            n.addProperty("toolDetailsId", c.need("toolDetailsId"));
            n.addProperty("curriculumId", c.p("curriculumId"));
            n.addProperty("conent", c.need("conent"));
            n.addProperty("userId", s(me, "userId"));
            n.addProperty("createTime", now());
            c.store().insert("notes", "footnoteId", n);
            return null;
        });
        server.route("/shadow/footnote/list", Children::notes);
        server.route("/supervise/suggest/list", c -> {
            JsonObject child = child(c);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : weeks(c.store(), child)) out.add(Store.pick(w, "suggestId"));
            return out;
        });
        server.route("/supervise/suggest/details", c -> {
            JsonObject w = c.store().find("suggests", "suggestId", c.need("suggestId"));
            if (w == null) throw new StubServer.Fail("建议不存在");
            return suggestion(c.store(), w).toString();
        });
        server.route("/teacher/common/course_plan_data", Children::plans);
        server.route("/teacher/add_course_plan", c -> {
            JsonObject me = c.user();
            String start = c.need("startTime"), end = c.need("endTime");
            if (end.compareTo(start) <= 0) throw new StubServer.Fail("结束时间需晚于开始时间");
            JsonObject p = new JsonObject();
            p.addProperty("userId", s(me, "userId"));
            p.addProperty("week", c.need("week"));
            p.addProperty("startTime", start);
            p.addProperty("endTime", end);
            p.addProperty("courseStatus", c.need("courseStatus"));
            p.addProperty("courseAdress", c.p("courseAdress"));
            c.store().insert("plans", "coursePlanId", p);
            return null;
        });
        server.route("/teacher/delete_course_plan", c -> {
            JsonObject me = c.user();
            int n = 0;
            for (String id : c.need("coursePlanIds").split(",")) {
                JsonObject p = c.store().find("plans", "coursePlanId", id);
                if (p != null && s(p, "userId").equals(s(me, "userId")) && c.store().remove("plans", p)) n++;
            }
            if (n == 0) throw new StubServer.Fail("课表不存在");
            c.message = "已删除" + n + "条排课";
            return null;
        });
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The child named by the request's childrenId. */
    private static JsonObject child(StubServer.Call c) throws StubServer.Fail {
        JsonObject child = c.store().find("children", "childrenId", c.need("childrenId"));
        if (child == null) throw new StubServer.Fail("孩子不存在");
        return child;
    }

    /** The child of the request, when the user may write its records (its parent or its teacher). */
    private static JsonObject recorded(StubServer.Call c) throws StubServer.Fail {
        JsonObject child = child(c);
        if (!linked(c.store(), child, s(c.user(), "userId"))) throw new StubServer.Fail("请先认领该孩子");
        return child;
    }

    private static boolean inGrade(JsonObject row, JsonObject child) {
        return Arrays.asList(s(row, "grades").split(",")).contains(s(child, "currentGrade"));
    }

    /** The record tools of the child's school stage, each naming the child. */
    private static List<JsonObject> tools(Store store, JsonObject child) {
        List<JsonObject> out = new ArrayList<>();
        if (child == null) return out;
        for (JsonElement e : store.table("tools")) {
            if (!inGrade(e.getAsJsonObject(), child)) continue;
            JsonObject t = Store.pick(e.getAsJsonObject(), "toolTotalId", "toolTotalName", "study");
            t.addProperty("childrenId", s(child, "childrenId"));
            out.add(t);
        }
        return out;
    }

    private static List<JsonObject> curricula(Store store, JsonObject child) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("curricula")) {
            if (inGrade(e.getAsJsonObject(), child)) out.add(Store.pick(e.getAsJsonObject(), "curriculumId", "curriculumName"));
        }
        return out;
    }

    private static List<JsonObject> details(Store store, String toolTotalId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.where("toolDetails", "toolTotalId", toolTotalId)) {
            out.add(Store.pick(d, "toolDetailsId", "detailsName", "standardName", "templatedId", "intervened", "curriculumId"));
        }
        return out;
    }

    private static Object myChild(StubServer.Call c) throws StubServer.Fail {
        JsonObject me = c.user();
        JsonObject child = c.store().find("children", "userId", s(me, "userId"));
        JsonObject d = Store.pick(child, "childrenId", "childrenName", "childrenHead", "birthday", "childrenInfo", "sex",
                "currentGrade", "shadowTeacher", "familyEducation", "familyEducationIds", "shadowTeacherIds");
        d.addProperty("supVip", s(me, "supVip").isEmpty() ? "0" : s(me, "supVip"));
        d.addProperty("supVipDate", s(me, "supVipDate"));
        JsonArray latest = new JsonArray();
        if (child != null) {
            List<JsonObject> weeks = weeks(c.store(), child);
            latest = suggestion(c.store(), weeks.get(weeks.size() - 1));
        }
        d.addProperty("suggest", latest.size() == 0 ? "" : latest.toString());
        d.add("lts", StubServer.json(tools(c.store(), child)));
        d.add("lcos", StubServer.json(child == null ? new ArrayList<>() : curricula(c.store(), child)));
        d.add("lcs", StubServer.json(bought(c.store(), s(me, "userId"))));
        return d;
    }

    /** Courses the user bought (the Courses part's orders with payStatus "3"). */
    private static List<JsonObject> bought(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.where("orders", "userId", userId)) {
            if (!"3".equals(s(o, "payStatus"))) continue;
            out.add(Store.pick(o, "courseId", "courseImg", "courseName", "courseSynopsis"));
        }
        return out;
    }

    private static Object save(StubServer.Call c) throws StubServer.Fail {
        JsonObject me = c.user();
        if (!"1".equals(s(me, "userType"))) throw new StubServer.Fail("只有家长可以添加孩子");
        String name = c.p("childrenName").trim();
        if (name.isEmpty()) throw new StubServer.Fail("请输入孩子姓名");
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(c.need("birthday").substring(0, Math.min(10, c.p("birthday").length())));
        } catch (RuntimeException e) {
            throw new StubServer.Fail("生日格式不正确");
        }
        if (birthday.isAfter(LocalDate.now())) throw new StubServer.Fail("生日不能晚于今天");
        JsonObject child = c.store().find("children", "userId", s(me, "userId"));
        if (child == null) {
            child = new JsonObject();
            child.addProperty("userId", s(me, "userId"));
            child.addProperty("createTime", now());
            c.store().insert("children", "childrenId", child);
        }
        child.addProperty("childrenName", name);
        child.addProperty("birthday", birthday + " 00:00:00");
        for (String k : new String[]{"childrenHead", "childrenInfo", "sex", "currentGrade", "familyEducationIds", "shadowTeacherIds"}) {
            child.addProperty(k, c.p(k));
        }
        child.addProperty("familyEducation", typeNames(c.store(), c.p("familyEducationIds")));
        child.addProperty("shadowTeacher", typeNames(c.store(), c.p("shadowTeacherIds")));
        refresh(c.store(), child);
        return Store.pick(child, "childrenId");
    }

    /** The fields a child row copies from its parent and its age, brought up to date. */
    private static void refresh(Store store, JsonObject child) {
        JsonObject parent = store.find("users", "userId", s(child, "userId"));
        child.addProperty("cityName", s(parent, "cityName"));
        child.addProperty("areaName", s(parent, "areaName").isEmpty() ? s(parent, "cityName") : s(parent, "areaName"));
        child.addProperty("vip", s(parent, "vip").isEmpty() ? "0" : s(parent, "vip"));
        child.addProperty("nowYear", String.valueOf(age(child)));
    }

    static int age(JsonObject child) {
        return Period.between(LocalDate.parse(s(child, "birthday").substring(0, 10)), LocalDate.now()).getYears();
    }

    private static String typeNames(Store store, String ids) {
        StringBuilder out = new StringBuilder();
        for (String id : ids.split(",")) {
            JsonObject t = store.find("courseTypes", "courseTypeId", id);
            if (t != null) out.append(out.length() > 0 ? "," : "").append(s(t, "courseTypeName"));
        }
        return out.toString();
    }

    private static Object info(StubServer.Call c) throws StubServer.Fail {
        JsonObject child = child(c), me = c.userOrNull();
        refresh(c.store(), child);
        JsonObject parent = c.store().find("users", "userId", s(child, "userId"));
        JsonObject d = Store.pick(child, "childrenId", "childrenHead", "childrenName", "birthday", "sex", "vip",
                "childrenInfo", "areaName", "familyEducation", "shadowTeacher", "currentGrade");
        d.addProperty("userId", s(parent, "userId"));
        d.addProperty("nickName", s(parent, "nickName"));
        d.addProperty("mobile", s(parent, "mobile"));
        d.addProperty("supVip", s(parent, "supVip").isEmpty() ? "0" : s(parent, "supVip"));
        d.addProperty("tctn", me != null && linked(c.store(), child, s(me, "userId")) ? "1" : "0");
        d.add("lts", StubServer.json(tools(c.store(), child)));
        d.add("lcs", StubServer.json(curricula(c.store(), child)));
        return d;
    }

    /** The parent, or a teacher whose claim of the child was accepted. */
    private static boolean linked(Store store, JsonObject child, String userId) {
        if (s(child, "userId").equals(userId)) return true;
        for (JsonObject a : store.where(Teachers.LINKS, "childrenId", s(child, "childrenId"))) {
            if (s(a, "teacherId").equals(userId) && "2".equals(s(a, "applyStatus"))) return true;
        }
        return false;
    }

    private static Object list(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        String sex = c.p("sex"), city = c.p("cityName");
        for (JsonElement e : c.store().table("children")) {
            JsonObject ch = e.getAsJsonObject();
            refresh(c.store(), ch);
            int age = age(ch);
            if (!sex.isEmpty() && !sex.equals(s(ch, "sex"))) continue;
            if (!city.isEmpty() && !city.equals(s(ch, "cityName"))) continue;
            if (!c.p("sage").isEmpty() && age < Integer.parseInt(c.p("sage"))) continue;
            if (!c.p("eage").isEmpty() && age > Integer.parseInt(c.p("eage"))) continue;
            if (!c.p("familyEducation").isEmpty() && !has(s(ch, "familyEducationIds"), c.p("familyEducation"))) continue;
            if (!c.p("shadowTeacher").isEmpty() && !has(s(ch, "shadowTeacherIds"), c.p("shadowTeacher"))) continue;
            rows.add(0, Store.pick(ch, CARD));
        }
        return Store.page(rows, c.page(), 10);
    }

    private static boolean has(String ids, String id) {
        return Arrays.asList(ids.split(",")).contains(id);
    }

    /** Notes of one detail, or of every detail of a tool when the id is a tool's (the report passes its tool id). */
    private static Object notes(StubServer.Call c) throws StubServer.Fail {
        JsonObject child = child(c);
        String id = c.need("toolDetailsId"), curriculum = c.p("curriculumId"), since = since(c.p("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : c.store().where("notes", "childrenId", s(child, "childrenId"))) {
            JsonObject detail = c.store().find("toolDetails", "toolDetailsId", s(n, "toolDetailsId"));
            if (!id.equals(s(n, "toolDetailsId")) && !id.equals(s(detail, "toolTotalId"))) continue;
            if (!curriculum.isEmpty() && !curriculum.equals(s(n, "curriculumId"))) continue;
            if (s(n, "createTime").compareTo(since) < 0) continue;
            rows.add(0, Store.pick(n, "footnoteId", "createTime", "conent"));
        }
        return Store.page(rows, c.page(), 10);
    }

    /** Start of the period the report types name: 1 today, 2 this week, 3 this month, 4 this semester. */
    private static String since(String type) {
        LocalDate d = LocalDate.now();
        switch (type) {
            case "1": break;
            case "2": d = d.with(DayOfWeek.MONDAY); break;
            case "3": d = d.withDayOfMonth(1); break;
            case "4": d = d.getMonthValue() >= 9 ? d.withMonth(9).withDayOfMonth(1)
                    : d.getMonthValue() >= 2 ? d.withMonth(2).withDayOfMonth(1) : d.minusYears(1).withMonth(9).withDayOfMonth(1); break;
            default: return "";
        }
        return d + " 00:00:00";
    }

    /** One suggestion per week since the child joined, oldest first. */
    private static List<JsonObject> weeks(Store store, JsonObject child) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate week = LocalDate.parse(s(child, "createTime").substring(0, 10)).with(DayOfWeek.MONDAY);
        for (; !week.isAfter(LocalDate.now()); week = week.plusWeeks(1)) {
            JsonObject row = null;
            for (JsonObject w : store.where("suggests", "childrenId", s(child, "childrenId"))) {
                if (week.toString().equals(s(w, "weekStart"))) row = w;
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("childrenId", s(child, "childrenId"));
                row.addProperty("weekStart", week.toString());
                store.insert("suggests", "suggestId", row);
            }
            out.add(row);
        }
        return out;
    }

    /** A week's suggestion: for each item recorded that week, how often and the supervisor's advice. */
    private static JsonArray suggestion(Store store, JsonObject week) {
        String from = s(week, "weekStart") + " 00:00:00", to = LocalDate.parse(s(week, "weekStart")).plusWeeks(1) + " 00:00:00";
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("toolDetails")) {
            JsonObject d = e.getAsJsonObject();
            int n = 0;
            for (JsonObject r : store.where("records", "childrenId", s(week, "childrenId"))) {
                String t = s(r, "createTime");
                if (s(r, "toolDetailsId").equals(s(d, "toolDetailsId")) && t.compareTo(from) >= 0 && t.compareTo(to) < 0) n++;
            }
            if (n == 0) continue;
            JsonObject item = new JsonObject();
            item.addProperty("title", s(d, "detailsName"));
            item.addProperty("content", "本周记录" + n + "次。" + s(d, "advice"));
            out.add(item);
        }
        return out;
    }

    /** A teacher's timetable for one weekday, dated in the current week. */
    private static Object plans(StubServer.Call c) throws StubServer.Fail {
        String week = c.need("week");
        LocalDate day = LocalDate.now().with(DayOfWeek.of(Integer.parseInt(week)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.store().where("plans", "userId", c.need("userId"))) {
            if (!week.equals(s(p, "week"))) continue;
            JsonObject row = Store.pick(p, "coursePlanId", "courseStatus", "courseAdress");
            row.addProperty("startDate", day + " " + s(p, "startTime"));
            row.addProperty("endDate", day + " " + s(p, "endTime"));
            out.add(row);
        }
        out.sort((a, b) -> s(a, "startDate").compareTo(s(b, "startDate")));
        return out;
    }
}
