/* Stand-in server: friends, friend requests, same-city users, groups. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Store.s;

final class Chat {
    private static final int PAGE = 10;

    static void register(StubServer server) {
        server.route("/groupchat/user_city", c -> {
            JsonObject me = c.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : c.store().where("users", "cityName", s(me, "cityName"))) {
                if (u != me && !"0".equals(s(u, "opend"))) rows.add(Store.pick(u, "userId", "nickName", "avatar"));
            }
            return Store.page(rows, c.page(), PAGE);
        });
        server.route("/groupchat/find_user", c -> {
            JsonObject me = c.user();
            String key = c.p("keyWord").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : key.isEmpty() ? new JsonArray() : c.store().table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u != me && (s(u, "nickName").contains(key) || s(u, "mobile").equals(key))) {
                    rows.add(Store.pick(u, "userId", "nickName", "avatar"));
                }
            }
            return Store.page(rows, c.page(), PAGE);
        });
        server.route("/groupchat/add_application", Chat::apply);
        server.route("/groupchat/application_list", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : c.store().where("applications", "toUser", s(c.user(), "userId"))) {
                JsonObject row = Store.pick(c.store().find("users", "userId", s(a, "fromUser")), "userId", "nickName", "avatar");
                row.add("applicationId", a.get("applicationId"));
                row.add("astatus", a.get("astatus"));
                rows.add(0, row);
            }
            return Store.page(rows, c.page(), PAGE);
        });
        server.route("/groupchat/update_application", c -> {
            String me = s(c.user(), "userId"), status = c.need("status");
            JsonObject a = c.store().find("applications", "applicationId", c.need("applicationId"));
            if (a == null || !me.equals(s(a, "toUser"))) throw new StubServer.Fail("申请不存在");
            if (!status.equals("1") && !status.equals("-1")) throw new StubServer.Fail("参数错误");
            a.addProperty("astatus", status);
            if (status.equals("1") && !friends(c.store(), me, s(a, "fromUser"))) {
                befriend(c.store(), me, s(a, "fromUser"));
                befriend(c.store(), s(a, "fromUser"), me);
            }
            return null;
        });
        server.route("/groupchat/friend_list", Chat::friendList);
        server.route("/groupchat/delete_friend", c -> {
            String me = s(c.user(), "userId"), other = c.need("fuserId");
            if (!friends(c.store(), me, other)) throw new StubServer.Fail("对方不是你的好友");
            for (JsonObject f : all(c.store(), "friends")) {
                if (s(f, "userId").equals(me) && s(f, "fuserId").equals(other) || s(f, "userId").equals(other) && s(f, "fuserId").equals(me)) {
                    c.store().remove("friends", f);
                }
            }
            c.message = "删除成功";
            return null;
        });
        server.route("/user/friended", c -> friends(c.store(), s(c.user(), "userId"), c.need("fuserId")) ? "1" : "0");
        server.route("/user/other_info", c -> {
            c.user();
            JsonObject u = c.store().find("users", "userId", c.need("userId"));
            if (u == null) throw new StubServer.Fail("用户不存在");
            return Store.pick(u, "userId", "nickName", "avatar", "sex", "cityName");
        });
        server.route("/groupchat/groupchat_list", c -> {
            String me = s(c.user(), "userId"), key = c.p("keyWord").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : all(c.store(), "groups")) {
                if (members(g).contains(new JsonPrimitive(me)) && s(g, "groupchatName").contains(key)) {
                    rows.add(0, Store.pick(g, "groupchatId", "groupchatName", "groupchatHead"));
                }
            }
            return Store.page(rows, c.page(), PAGE);
        });
        server.route("/groupchat/add_groupchat", c -> {
            String me = s(c.user(), "userId");
            JsonObject g = new JsonObject();
            g.addProperty("groupchatName", c.need("groupchatName"));
            g.addProperty("groupchatHead", "");
            g.addProperty("owner", me);
            g.add("members", new JsonArray());
            members(g).add(me);
            join(c, g, c.need("users"));
            c.store().insert("groups", "groupchatId", g);
            c.message = "创建成功";
            return null;
        });
        server.route("/groupchat/add_groupchat_user", c -> {
            join(c, group(c), c.need("users"));
            c.message = "添加成功";
            return null;
        });
        server.route("/groupchat/groupchat_user", c -> {
            JsonObject g = group(c);
            String owner = s(g, "owner").equals(s(c.user(), "userId")) ? "1" : "0";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : members(g)) {
                JsonObject row = Store.pick(c.store().find("users", "userId", id.getAsString()), "userId", "nickName", "avatar");
                row.addProperty("groupOwner", owner);
                rows.add(row);
            }
            return rows;
        });
        server.route("/groupchat/delete_groupchat_user", c -> {
            JsonObject g = group(c);
            String me = s(c.user(), "userId");
            if (c.params.containsKey("users")) {
                if (!s(g, "owner").equals(me)) throw new StubServer.Fail("只有群主可以删除成员");
                if (c.p("users").isEmpty()) throw new StubServer.Fail("请选择要删除的成员");
                for (String id : c.p("users").split(",")) {
                    if (!id.equals(me)) members(g).remove(new JsonPrimitive(id));
                }
                c.message = "删除成功";
                return null;
            }
            members(g).remove(new JsonPrimitive(me));
            if (members(g).size() == 0) c.store().remove("groups", g);
            else if (s(g, "owner").equals(me)) g.addProperty("owner", members(g).get(0).getAsString());
            c.message = "退出成功";
            return null;
        });
        server.route("/groupchat/info", c -> Store.pick(group(c), "groupchatId", "groupchatName", "groupchatHead"));
        server.route("/groupchat/update_groupName", c -> {
            group(c).addProperty("groupchatName", c.need("groupchatName"));
            return null;
        });
    }

    private static Object apply(StubServer.Call c) throws StubServer.Fail {
        String me = s(c.user(), "userId"), to = c.need("toUser");
        if (to.equals(me)) throw new StubServer.Fail("不能添加自己为好友");
        if (c.store().find("users", "userId", to) == null) throw new StubServer.Fail("用户不存在");
        if (friends(c.store(), me, to)) throw new StubServer.Fail("对方已经是你的好友");
        for (JsonObject a : c.store().where("applications", "fromUser", me)) {
            if (s(a, "toUser").equals(to) && s(a, "astatus").equals("0")) throw new StubServer.Fail("已发送过好友申请，请等待对方同意");
        }
        JsonObject a = new JsonObject();
        a.addProperty("fromUser", me);
        a.addProperty("toUser", to);
        a.addProperty("astatus", "0");
        a.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.store().insert("applications", "applicationId", a);
        c.message = "发送成功";
        return null;
    }

    /** My friends grouped by the initial of their nickname: "A".."Z", then "#" for any other initial. */
    private static Object friendList(StubServer.Call c) throws StubServer.Fail {
        String key = c.p("keyWord").trim();
        Map<String, List<JsonObject>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
        for (JsonObject f : c.store().where("friends", "userId", s(c.user(), "userId"))) {
            JsonObject u = c.store().find("users", "userId", s(f, "fuserId"));
            String nick = s(u, "nickName");
            if (u == null || !nick.contains(key)) continue;
            char first = nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
            String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            JsonObject row = Store.pick(u, "nickName", "avatar");
            row.addProperty("fristName", letter);
            row.addProperty("fuserId", s(u, "userId"));
            groups.computeIfAbsent(letter, k -> new ArrayList<>()).add(row);
        }
        JsonArray out = new JsonArray();
        for (List<JsonObject> ls : groups.values()) {
            ls.sort((a, b) -> s(a, "nickName").compareTo(s(b, "nickName")));
            JsonObject g = new JsonObject();
            g.add("ls", StubServer.json(ls));
            out.add(g);
        }
        return out;
    }

    static boolean friends(Store store, String a, String b) {
        for (JsonObject f : store.where("friends", "userId", a)) {
            if (s(f, "fuserId").equals(b)) return true;
        }
        return false;
    }

    private static void befriend(Store store, String a, String b) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", a);
        f.addProperty("fuserId", b);
        store.table("friends").add(f);
    }

    private static List<JsonObject> all(Store store, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(table)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private static JsonArray members(JsonObject group) {
        return group.getAsJsonArray("members");
    }

    /** The group of the request's groupchatId, which the caller must belong to. */
    private static JsonObject group(StubServer.Call c) throws StubServer.Fail {
        JsonObject g = c.store().find("groups", "groupchatId", c.need("groupchatId"));
        if (g == null) throw new StubServer.Fail("群组不存在");
        if (!members(g).contains(new JsonPrimitive(s(c.user(), "userId")))) throw new StubServer.Fail("你不在该群组中");
        return g;
    }

    /** Adds the listed users to the group, skipping unknown ones and those already in it. */
    private static void join(StubServer.Call c, JsonObject g, String users) {
        for (String id : users.split(",")) {
            if (c.store().find("users", "userId", id) != null && !members(g).contains(new JsonPrimitive(id))) members(g).add(id);
        }
    }
}
