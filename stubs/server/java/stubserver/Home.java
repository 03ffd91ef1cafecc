/* Stand-in server: home pages, banners, growth stages, news, comments, likes. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static stubserver.Store.s;

final class Home {
    private static final String[] LIST_ROW = {"informationId", "infoCover", "infoTitle", "infoSynopsis", "createTime", "seeCtn"};

    static void register(StubServer server) {
        server.route("/user/common/index", c -> index(c, "lts", teachers(c)));
        server.route("/teacher/common/index", c -> index(c, "lchs", children(c)));
        server.route("/common/information/index", c -> {
            JsonObject d = new JsonObject();
            d.add("adolesces", c.store().table("adolesces"));
            List<JsonObject> hot = rows(c.store().table("news"));
            hot.sort((a, b) -> Integer.parseInt(s(b, "seeCtn")) - Integer.parseInt(s(a, "seeCtn")));
            d.add("informations", listRows(c.store(), hot.subList(0, Math.min(3, hot.size()))));
            return d;
        });
        server.route("/sys/common/slide_details", c -> {
            JsonObject b = found(c.store().find("banners", "sliderId", c.need("sliderId")));
            JsonObject d = new JsonObject();
            d.addProperty("content", s(b, "content"));
            return d;
        });
        server.route("/common/adolesce/info", c -> {
            JsonObject a = found(c.store().find("adolesces", "informationId", c.need("informationId")));
            seen(a);
            return Store.pick(a, "informationId", "infoTitle", "createTime", "seeCtn", "infoContent");
        });
        server.route("/common/information/type", c -> c.store().table("newsTypes"));
        server.route("/common/information/list", c -> {
            String type = c.p("informationTypeId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : rows(c.store().table("news"))) {
                if (type.isEmpty() || type.equals(s(n, "informationTypeId"))) out.add(n);
            }
            out.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
            return listRows(c.store(), Store.page(out, c.page(), 10));
        });
        server.route("/common/information/info", Home::info);
        server.route("/common/comment/list", c -> comments(c, c.need("informationId"), c.page()));
        server.route("/common/children/comment/list", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : Store.page(c.store().where("comments", "parentId", c.need("parentId")), c.page(), 10)) {
                JsonObject o = Store.pick(r, "informationCommentId", "userId", "commentInfo", "createTime");
                author(c.store(), r, o, "");
                out.add(o);
            }
            return out;
        });
        server.route("/add/comment", c -> {
            JsonObject u = c.user();
            JsonObject news = found(c.store().find("news", "informationId", c.need("informationId")));
            String parent = c.p("parentId");
            if (!parent.isEmpty()) {
                JsonObject top = c.store().find("comments", "informationCommentId", parent);
                if (top == null || !s(top, "parentId").isEmpty()) throw new StubServer.Fail("评论不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("informationId", s(news, "informationId"));
            r.addProperty("userId", s(u, "userId"));
            r.addProperty("commentInfo", c.need("commentInfo"));
            r.addProperty("createTime", now());
            r.addProperty("parentId", parent);
            r.addProperty("coverUserId", parent.isEmpty() ? "" : c.p("coverUserId"));
            c.store().insert("comments", "informationCommentId", r);
            c.message = "评论成功";
            return null;
        });
        server.route("/delete/comment", c -> {
            JsonObject u = c.user();
            JsonObject r = found(c.store().find("comments", "informationCommentId", c.need("informationCommentId")));
            if (!s(r, "userId").equals(s(u, "userId"))) throw new StubServer.Fail("只能删除自己的评论");
            for (JsonObject reply : c.store().where("comments", "parentId", s(r, "informationCommentId"))) c.store().remove("comments", reply);
            c.store().remove("comments", r);
            c.message = "删除成功";
            return null;
        });
        server.route("/add/praise", c -> {
            JsonObject like = like(c);
            if (like != null) {
                c.message = "您已经点过赞了";
                return null;
            }
            like = new JsonObject();
            like.addProperty("bussId", c.p("bussId"));
            like.addProperty("userId", s(c.user(), "userId"));
            c.store().table("praises").add(like);
            c.message = "点赞成功";
            return null;
        });
        server.route("/delete/praise", c -> {
            JsonObject like = like(c);
            if (like == null) throw new StubServer.Fail("您还没有点赞");
            c.store().remove("praises", like);
            c.message = "取消点赞成功";
            return null;
        });
    }

    /** A home page: its banners (type "1"; the course centre has type "2"), one list of people, courses on sale. */
    private static Object index(StubServer.Call c, String key, JsonArray people) {
        JsonObject d = new JsonObject();
        d.add("ls", StubServer.json(c.store().where("banners", "sliderType", "1")));
        d.add(key, people);
        JsonArray courses = new JsonArray();
        for (JsonObject course : rows(c.store().table("courses"))) {
            if (courses.size() < 6 && !"0".equals(s(course, "onLineState"))) {
                courses.add(Store.pick(course, "courseId", "courseImg", "courseName", "courseSynopsis"));
            }
        }
        d.add("lcs", courses);
        return d;
    }

    /** Teachers of the asked city who let the same city see them, best quality score first. */
    private static JsonArray teachers(StubServer.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : c.store().where("users", "userType", "2")) {
            if (inCity(c, u) && !"0".equals(s(u, "opend"))) found.add(u);
        }
        found.sort((a, b) -> Double.compare(score(b), score(a)));
        JsonArray out = new JsonArray();
        for (JsonObject u : found.subList(0, Math.min(10, found.size()))) {
            JsonObject o = Store.pick(u, "userId", "avatar", "nickName", "sex", "vip", "pass", "qualityScore",
                    "teacherInfo", "professionName");
            o.addProperty("teacherId", s(u, "userId"));
            o.addProperty("nowAge", s(u, "teachingAge"));
            out.add(o);
        }
        return out;
    }

    /** Children whose family lives in the asked city, newest first. */
    private static JsonArray children(StubServer.Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ch : rows(c.store().table("children"))) {
            if (inCity(c, parent(c.store(), ch))) found.add(ch);
        }
        Collections.reverse(found);
        JsonArray out = new JsonArray();
        for (JsonObject ch : found.subList(0, Math.min(10, found.size()))) {
            JsonObject p = parent(c.store(), ch);
            JsonObject o = Store.pick(ch, "childrenId", "childrenHead", "childrenName", "childrenInfo", "sex");
            o.addProperty("areaName", s(p, "areaName").isEmpty() ? s(p, "cityName") : s(p, "areaName"));
            o.addProperty("nowYear", String.valueOf(Children.age(ch)));
            o.addProperty("vip", "1".equals(s(p, "vip")) ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    private static JsonObject parent(Store store, JsonObject child) {
        return store.find("users", "userId", s(child, "userId"));
    }

    private static boolean inCity(StubServer.Call c, JsonObject u) {
        return c.p("cityName").isEmpty() || c.p("cityName").equals(s(u, "cityName"));
    }

    private static double score(JsonObject u) {
        return s(u, "qualityScore").isEmpty() ? 0 : Double.parseDouble(s(u, "qualityScore"));
    }

    /** One article for the asker: a view counted, its link or course card, comment count, like, first comments. */
    private static Object info(StubServer.Call c) throws StubServer.Fail {
        JsonObject n = found(c.store().find("news", "informationId", c.need("informationId")));
        seen(n);
        JsonObject d = Store.pick(n, "informationId", "infoTitle", "infoCover", "infoContent", "createTime", "seeCtn",
                "videoed", "videoId", "hrefType", "bussId", "hrefTitle", "hrefImg", "hrefSynopsis", "hrefAddress");
        d.addProperty("coursePrice", "");
        d.addProperty("payCtn", "0");
        d.addProperty("onLineState", "1");
        if ("1".equals(s(n, "hrefType"))) {
            JsonObject course = c.store().find("courses", "courseId", s(n, "bussId"));
            d.addProperty("onLineState", course == null ? "0" : "0".equals(s(course, "onLineState")) ? "0" : "1");
            d.addProperty("hrefTitle", s(course, "courseName"));
            d.addProperty("hrefImg", s(course, "courseImg"));
            d.addProperty("hrefSynopsis", s(course, "courseSynopsis"));
            d.addProperty("coursePrice", s(course, "coursePrice"));
            int paid = 0;
            for (JsonObject o : c.store().where("orders", "courseId", s(n, "bussId"))) {
                if (!"1".equals(s(o, "payStatus"))) paid++;
            }
            d.addProperty("payCtn", String.valueOf(paid));
        }
        d.addProperty("commentCtn", commentCount(c.store(), s(n, "informationId")));
        JsonObject u = c.userOrNull();
        d.addProperty("praise", u != null && like(c.store(), s(n, "informationId"), s(u, "userId")) != null ? "1" : "0");
        d.add("comments", comments(c, s(n, "informationId"), 1));
        return d;
    }

    /** Top comments of an article, newest first, each with its reply count and latest reply. */
    private static JsonArray comments(StubServer.Call c, String newsId, int page) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject r : c.store().where("comments", "informationId", newsId)) {
            if (s(r, "parentId").isEmpty()) top.add(0, r);
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : Store.page(top, page, 10)) {
            JsonObject o = Store.pick(r, "informationCommentId", "informationId", "userId", "commentInfo", "createTime",
                    "parentId", "coverUserId");
            author(c.store(), r, o, "");
            List<JsonObject> replies = c.store().where("comments", "parentId", s(r, "informationCommentId"));
            o.addProperty("commentCtn", String.valueOf(replies.size()));
            JsonObject last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
            o.addProperty("newCommentId", s(last, "informationCommentId"));
            o.addProperty("newCommentUser", s(last, "userId"));
            o.addProperty("newCommentInfo", s(last, "commentInfo"));
            author(c.store(), last, o, "new");
            JsonObject cover = c.store().find("users", "userId", s(r, "coverUserId"));
            o.addProperty("coverNickName", s(cover, "nickName"));
            o.addProperty("coverAvatar", s(cover, "avatar"));
            o.addProperty("coverSex", s(cover, "sex"));
            out.add(o);
        }
        return out;
    }

    /** The writer's current name, avatar and sex under the given prefix ("nickName" or "newNickName"...). */
    private static void author(Store store, JsonObject comment, JsonObject out, String prefix) {
        JsonObject w = comment == null ? null : store.find("users", "userId", s(comment, "userId"));
        out.addProperty(prefix.isEmpty() ? "nickName" : prefix + "NickName", s(w, "nickName"));
        out.addProperty(prefix.isEmpty() ? "avatar" : prefix + "Avatar", s(w, "avatar"));
        out.addProperty(prefix.isEmpty() ? "sex" : prefix + "Sex", s(w, "sex"));
    }

    private static String commentCount(Store store, String newsId) {
        return String.valueOf(store.where("comments", "informationId", newsId).size());
    }

    private static JsonArray listRows(Store store, List<JsonObject> news) {
        JsonArray out = new JsonArray();
        for (JsonObject n : news) {
            JsonObject o = Store.pick(n, LIST_ROW);
            o.addProperty("commentCtn", commentCount(store, s(n, "informationId")));
            out.add(o);
        }
        return out;
    }

    private static JsonObject like(StubServer.Call c) throws StubServer.Fail {
        JsonObject u = c.user();
        found(c.store().find("news", "informationId", c.need("bussId")));
        return like(c.store(), c.p("bussId"), s(u, "userId"));
    }

    private static JsonObject like(Store store, String newsId, String userId) {
        for (JsonObject l : store.where("praises", "bussId", newsId)) {
            if (userId.equals(s(l, "userId"))) return l;
        }
        return null;
    }

    private static void seen(JsonObject row) {
        row.addProperty("seeCtn", String.valueOf(Integer.parseInt(s(row, "seeCtn")) + 1));
    }

    private static JsonObject found(JsonObject row) throws StubServer.Fail {
        if (row == null) throw new StubServer.Fail("内容不存在或已删除");
        return row;
    }

    private static List<JsonObject> rows(JsonArray table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table) out.add(e.getAsJsonObject());
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
