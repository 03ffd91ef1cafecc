/*
 * Drives the messages tab, friend requests, contacts, group management and RongIM conversations
 * end to end against the StubServer from AppTest. Helpers set up accounts, friendships and groups
 * by calling the server directly with each user's token. Screens are then opened with Robolectric,
 * driven by clicks, searches and pull gestures, and checked against what they show and what the
 * server or the RongIM client holds afterwards. Every activity opened through open or next is
 * tracked in opened, so closeAll can finish its lifecycle after each test. Views are laid out at
 * 480x1600 before texts or RecyclerView rows are read.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.md.fragment.F2Fragment;
import com.md.fragment.F2_contanc_Fragment;
import com.md.fragment.F2_location_Fragment;
import com.md.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** Issue 11: the messages tab, same-city users, friend requests, contacts, private and group chats and their settings. */
public class ChatTest extends AppTest {
    /**
     * One password for every account, so user, me and logIn can all use it without passing it
     * around.
     */
    private static final String PW = "abc123";
    /**
     * Controllers of the activities this test opened, keyed by activity. close removes an entry,
     * and closeAll tears down whatever is left.
     */
    private final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    @After
    public void closeAll() {
        // Pauses, stops and destroys each screen still open, so it goes through the rest of its
        // lifecycle before the next test resets the shared state.
        for (ActivityController<?> c : opened.values()) c.pause().stop().destroy();
    }

    // ---- helpers

    /** An account made through the server with a nickname; returns {userId, token}. */
    private static String[] user(String mobile, String nick) {
        // User type "1" is used for every account in these tests.
        String id = signUp(mobile, PW, "1");
        // This login omits accountType and only reads the token; unlike logIn it writes nothing to
        // the device's preferences, so creating other users does not change who is logged in on
        // the device.
        String token = server.call("/login/token", null, "username", mobile, "password", PW).getAsJsonObject("data")
                .get("access_token").getAsString();
        // The nickname set here is the text the screen assertions later look for.
        server.call("/user/update_info", token, "nickName", nick);
        // Index 0 is the user id and index 1 is the token; befriend, group, members and the tests
        // all read the array this way.
        return new String[]{id, token};
    }

    /** The same, logged in on the device and connected to chat with the token LoginActivity stores. */
    private static String[] me(String mobile, String nick) {
        String[] u = user(mobile, nick);
        // Stores this account's session in preferences, so screens opened afterwards act as this
        // user; with several me-style setups, the last one wins.
        logIn(mobile, PW);
        String rtoken = server.call("/user/rongCloud/token", u[1]).get("data").getAsString();
        // The server's data field is text that contains a "token" entry; the regex keeps only its
        // value. For example, text of the form {"token":"abc"} becomes abc. Text without a match
        // is stored unchanged.
        PreferencesUtils.putString(app(), "rtoken", rtoken.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
        // Connects using the value read back from preferences, the same place the app reads it
        // from, with no callback.
        RongIM.connect(PreferencesUtils.getString(app(), "rtoken"), null);
        return u;
    }

    private static void befriend(String[] a, String[] b) {
        // a sends the request, then b lists its applications and accepts (status 1) the first
        // entry of page 1. This relies on a's request being that first entry.
        server.call("/groupchat/add_application", a[1], "toUser", b[0]);
        JsonArray asks = server.call("/groupchat/application_list", b[1], "page", "1").getAsJsonArray("data");
        server.call("/groupchat/update_application", b[1], "status", "1", "applicationId",
                asks.get(0).getAsJsonObject().get("applicationId").getAsString());
    }

    private static String group(String[] owner, String name, String[]... others) {
        StringBuilder ids = new StringBuilder();
        // Joins the other members' ids with commas. With ids 2 and 3 the result is "2,3"; with no
        // others it is empty.
        for (String[] o : others) ids.append(ids.length() > 0 ? "," : "").append(o[0]);
        server.call("/groupchat/add_groupchat", owner[1], "users", ids.toString(), "groupchatName", name);
        // The new group's id is read back by searching the owner's groups for the name and taking
        // the first hit. A name that appears more than once can make this pick a different group.
        return server.call("/groupchat/groupchat_list", owner[1], "page", "1", "keyWord", name).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("groupchatId").getAsString();
    }

    /**
     * Reads one string field from every element of the answer's data array, in server order.
     */
    private static List<String> names(JsonObject answer, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray("data")) out.add(e.getAsJsonObject().get(key).getAsString());
        return out;
    }

    private static List<String> friendsOf(String[] who) {
        List<String> out = new ArrayList<>();
        // friend_list answers with groups, each holding its friends in an "ls" array; the
        // nicknames are flattened in that order.
        for (JsonElement g : server.call("/groupchat/friend_list", who[1]).getAsJsonArray("data")) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("ls")) out.add(f.getAsJsonObject().get("nickName").getAsString());
        }
        return out;
    }

    private static List<String> members(String[] who, String groupId) {
        // Members are listed with who's token, so the call only answers for a user inside the
        // group.
        return names(server.call("/groupchat/groupchat_user", who[1], "groupchatId", groupId), "nickName");
    }

    /**
     * Like AppTest.start, but it records the controller so the screen can be closed or torn down
     * later.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.put(c.get(), c);
        return c.get();
    }

    /** The activity the given one started (implicit rong:// intents resolved as the system does). */
    private Activity next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each call returns a newer
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : app().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        assertEquals(type.getName(), name);
        // The opened activity receives the same intent, so its extras and URI reach it.
        return open(type, next);
    }

    private void close(Activity a) {
        // a must have been opened through open or next; for any other activity remove returns null
        // and this line throws.
        opened.remove(a).pause().stop().destroy();
    }

    private static Intent chatIntent(String type, String id, String title) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.md.yleducationuser/conversation/" + type
                + "?targetId=" + id + "&title=" + Uri.encode(title)));
    }

    private static List<String> screen(Activity a) {
        // Lays out the screen first, because texts skips views that are not visible.
        layout(a);
        return texts(a.getWindow().getDecorView());
    }

    private static void layout(Activity a) {
        // Runs posted main-thread work first, so adapter and text updates are applied before the
        // measure.
        shadowOf(Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        // A fixed 480x1600 window; the large height lets more RecyclerView rows be bound, so row
        // can reach positions further down the list.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
    }

    private static View row(Activity a, View list, int i) {
        layout(a);
        // Only bound, laid-out positions have a view holder; for a position outside the layout
        // this returns null, and reading itemView throws.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) list).getAdapter();
        // A list whose adapter is not set yet counts as empty, so waitFor conditions can poll
        // before the screen's first answer arrives.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // A depth-first search that returns the first match in child order, or null when no view
        // of the type exists.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void search(EditText field, String text) {
        field.setText(text);
        // Fires the editor-action callback as the keyboard's search key would; the screens search
        // from that callback, not from text changes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The main screen on its messages tab, showing the given inner tab (0 聊天, 1 同城, 2 通讯录). */
    private MainActivity messages(int tab) {
        MainActivity main = open(MainActivity.class, null);
        // Switches the main screen to its messages tab before choosing the inner tab; getTabAt
        // returns null for an index beyond the tabs.
        main.findViewById(R.id.rb_message).performClick();
        ((TabLayout) main.findViewById(R.id.tablayout_message)).getTabAt(tab).select();
        layout(main);
        return main;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // The pages of the messages tab are child fragments of a top-level fragment, so one level
        // of child managers is searched as well as the activity's own.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment page : f.getChildFragmentManager().getFragments()) if (type.isInstance(page)) return type.cast(page);
        }
        // Fails the test when neither level holds a fragment of the type.
        throw new AssertionError("no " + type);
    }

    /** Sends a message through the conversation screen's own input and button. */
    private static void send(Activity chat, String text) {
        // The first EditText and the first Button found depth-first under the conversation
        // container are taken as the input and the send button.
        View c = chat.findViewById(R.id.conversation);
        find(c, EditText.class).setText(text);
        find(c, Button.class).performClick();
    }

    // ---- jobs

    @Test
    public void messagesTabShowsTabsAndConversationsAndCachesMyProfile() {
        // Bob is created but never logged in; Ann is set up last, so the device session and the
        // RongIM connection belong to Ann.
        String[] bob = user("13900000002", "Bob");
        String[] ann = me("13900000001", "Ann");
        // The title is set and a message is sent straight through the client, so the conversation
        // list has an entry before the screen opens.
        RongIMClient.getInstance().obtainConversation(Conversation.ConversationType.PRIVATE, bob[0]).setConversationTitle("Bob");
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, bob[0], TextMessage.obtain("hi Bob"));
        MainActivity main = messages(0);
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tablayout_message)).getTabCount());
        List<String> shown = screen(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天", "同城", "通讯录", "Bob", "hi Bob")));
        // Opening the tab must have put Ann's own profile into RongIM's user cache under her id.
        assertEquals("Ann", RongIM.getInstance().getUserInfo(ann[0]).getName());
    }

    @Test
    public void messagesTabMadeAgainKeepsItsThreePagesAndShowsThem() {
        String[] bob = user("13900000002", "Bob");
        me("13900000001", "Ann");
        RongIMClient.getInstance().obtainConversation(Conversation.ConversationType.PRIVATE, bob[0]).setConversationTitle("Bob");
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, bob[0], TextMessage.obtain("hi Bob"));
        MainActivity main = messages(0);
        // the main pager lets the tab's page go and brings it back
        F2Fragment tab = fragment(main, F2Fragment.class);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        layout(main);
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tablayout_message)).getTabCount());
        List<String> shown = screen(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("聊天", "同城", "通讯录", "Bob", "hi Bob")));
    }

    @Test
    public void sameCityListsNeighboursAndSendsAFriendRequest() {
        String[] bob = user("13900000002", "Bob");
        String[] cid = user("13900000003", "Cid");
        // Cid moves to another city and Dan sets opend to "0"; the assertions expect neither of
        // them on the list.
        server.call("/user/update_info", cid[1], "cityName", "北京");
        String[] dan = user("13900000004", "Dan");
        server.call("/user/update_info", dan[1], "opend", "0");
        me("13900000001", "Ann");
        MainActivity main = messages(1);
        View page = fragment(main, F2_location_Fragment.class).getView(), list = page.findViewById(R.id.recycle_list);
        // Exactly one row is expected: Bob. Ann, as the viewer, is not listed.
        waitFor("same-city users", () -> count(list) == 1);
        layout(main);
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains("Bob") && !shown.contains("Cid") && !shown.contains("Dan") && !shown.contains("Ann"));
        row(main, list, 0).findViewById(R.id.tv_addfri).performClick();
        waitFor("the request", () -> "发送成功".equals(toast()));
        JsonObject ask = server.call("/groupchat/application_list", bob[1], "page", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Ann", ask.get("nickName").getAsString());
        // The request Bob receives comes from Ann and has astatus "0", that is, it is not yet
        // answered.
        assertEquals("0", ask.get("astatus").getAsString());
    }

    @Test
    public void searchFindsUsersByKeywordAndSendsARequest() {
        user("13900000002", "Bob");
        String[] bobby = user("13900000003", "Bobby");
        user("13900000004", "Cid");
        me("13900000001", "Ann");
        NewFriendActivity newFriends = open(NewFriendActivity.class, new Intent());
        newFriends.findViewById(R.id.img_title_rigth).performClick();
        Activity search = next(newFriends, SearchUserActivity.class);
        assertTrue(screen(search).contains("添加好友"));
        View list = search.findViewById(R.id.recycle_list);
        search((EditText) search.findViewById(R.id.et_search), "Bob");
        // The keyword "Bob" matches both Bob and Bobby, but not Cid.
        waitFor("the results", () -> count(list) == 2);
        assertFalse(screen(search).contains("Cid"));
        // Row 1 is taken to be Bobby; the check on Bobby's applications confirms it.
        row(search, list, 1).findViewById(R.id.tv_addfri).performClick();
        waitFor("the request", () -> "发送成功".equals(toast()));
        assertEquals("[Ann]", names(server.call("/groupchat/application_list", bobby[1], "page", "1"), "nickName").toString());
    }

    @Test
    public void contactsAreGroupedByLetterLinkOnAndReloadAfterADelete() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob");
        befriend(ann, bob);
        // amy asked Ann rather than the other way round; accepted requests make friends in either
        // direction.
        befriend(user("13900000003", "amy"), ann);
        befriend(ann, user("13900000004", "Carl"));
        befriend(ann, user("13900000005", "Ben"));
        befriend(ann, user("13900000006", "张三"));
        MainActivity main = messages(2);
        View page = fragment(main, F2_contanc_Fragment.class).getView(), list = page.findViewById(R.id.recycle_list);
        // The adapter counts only the five friends; the letter headers and the two fixed entries
        // are shown by other views.
        waitFor("the contacts", () -> count(list) == 5);
        layout(main);
        // Names are grouped under their initial letter, with lowercase amy filed under A, and 张三
        // falls under #.
        assertEquals("[新的朋友, 群组, A, amy, B, Ben, Bob, C, Carl, #, 张三]", texts(page).toString());
        main.findViewById(R.id.tv_new_friend).performClick();
        // Each getNextStartedActivity call takes one intent, so the check on the next line sees
        // only the second click's start.
        assertEquals(NewFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_new_group).performClick();
        assertEquals(GroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent settings = new Intent().putExtra("id", bob[0]).putExtra("name", "Bob");
        Activity single = open(ChatSeetingsinglesActivity.class, settings);
        Button del = single.findViewById(R.id.bt_del);
        waitFor("the friend check", () -> del.getVisibility() == View.VISIBLE);
        assertEquals("删除好友", del.getText().toString());
        del.performClick();
        // Deleting from the settings screen must make the contacts page on the main screen reload,
        // dropping to 4 rows.
        waitFor("the contacts to reload", () -> count(list) == 4);
        assertTrue(single.isFinishing());
        layout(main);
        assertFalse(texts(page).contains("Bob"));
        // The friendship is gone from Bob's side too: friended answers "0".
        assertEquals("0", server.call("/user/friended", bob[1], "fuserId", ann[0]).get("data").getAsString());
    }

    @Test
    public void newFriendsAcceptMakesBothFriends() {
        String[] bob = user("13900000002", "Bob");
        String[] ann = me("13900000001", "Ann");
        server.call("/groupchat/add_application", bob[1], "toUser", ann[0]);
        NewFriendActivity newFriends = open(NewFriendActivity.class, new Intent());
        View list = newFriends.findViewById(R.id.recycle_list);
        waitFor("the requests", () -> count(list) == 1);
        TextView button = row(newFriends, list, 0).findViewById(R.id.tv_addfri);
        assertTrue(screen(newFriends).contains("Bob"));
        assertEquals("同意", button.getText().toString());
        button.performClick();
        waitFor("the accept", () -> "成功".equals(toast()));
        // After the accept, the same row's button changes its text once the list is bound again.
        assertEquals("已添加", ((TextView) row(newFriends, list, 0).findViewById(R.id.tv_addfri)).getText().toString());
        assertEquals("1", server.call("/user/friended", ann[1], "fuserId", bob[0]).get("data").getAsString());
        // The accept also makes Ann appear in Bob's friend list.
        assertEquals("[Ann]", friendsOf(bob).toString());
    }

    @Test
    public void privateChatFromAContactSendsAndShowsAgainWhenReopened() {
        String[] ann = me("13900000001", "Ann");
        befriend(ann, user("13900000002", "Bob"));
        MainActivity main = messages(2);
        View list = fragment(main, F2_contanc_Fragment.class).getView().findViewById(R.id.recycle_list);
        waitFor("the contacts", () -> count(list) == 1);
        row(main, list, 0).performClick();
        Activity chat = next(main, ConversationActivity.class);
        assertTrue(screen(chat).contains("Bob"));
        send(chat, "hello Bob");
        assertTrue(screen(chat).contains("hello Bob"));
        // Destroys the chat screen, so the reopened one must load the message from RongIM's stored
        // history rather than from the old screen.
        close(chat);
        row(main, list, 0).performClick();
        Activity again = next(main, ConversationActivity.class);
        assertTrue(screen(again).contains("hello Bob"));
    }

    @Test
    public void myGroupsSearchAFreshListAndOpenAGroupChat() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob");
        befriend(ann, bob);
        group(ann, "Alpha team", bob);
        String beta = group(bob, "Beta team", ann);
        group(bob, "Gamma team", user("13900000003", "Cid"));
        GroupActivity groups = open(GroupActivity.class, new Intent());
        View list = groups.findViewById(R.id.recycle_list);
        // Ann owns Alpha and is a member of Beta, but is not in Gamma, so she has 2 groups.
        waitFor("my groups", () -> count(list) == 2);
        assertTrue(screen(groups).containsAll(Arrays.asList("Alpha team", "Beta team")));
        search((EditText) groups.findViewById(R.id.et_search), "Beta");
        waitFor("the search", () -> count(list) == 1);
        row(groups, list, 0).performClick();
        Activity chat = next(groups, ConversationActivity.class);
        assertTrue(screen(chat).contains("Beta team"));
        assertEquals(beta, chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("group", chat.getIntent().getData().getLastPathSegment());
    }

    @Test
    public void myGroupsSearchFailingOfflineShowsNoOtherPage() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob");
        // Eleven groups with a page size of 10 (as the counts below show): page 1 holds 10 groups,
        // and loading more appends 1 for 11.
        for (int i = 0; i < 11; i++) group(ann, "Team " + i, bob);
        GroupActivity groups = open(GroupActivity.class, new Intent());
        View list = groups.findViewById(R.id.recycle_list);
        waitFor("page 1", () -> count(list) == 10);
        ((SmartRefreshLayout) groups.findViewById(R.id.smart)).autoLoadMore();
        waitFor("page 2", () -> count(list) == 11);
        server.down = true;
        search((EditText) groups.findViewById(R.id.et_search), "Team 5");
        // Waits until the failure is logged under the tag onFailed, or the list changes, so the
        // following assertion runs after the search has ended either way.
        waitFor("the failed search", () -> !ShadowLog.getLogsForTag("onFailed").isEmpty() || count(list) != 11);
        // A failed search leaves the 11 loaded groups in place.
        assertEquals(11, count(list));
    }

    @Test
    public void createAGroupFromPickedFriends() {
        String[] ann = me("13900000001", "Ann");
        befriend(ann, user("13900000002", "Bob"));
        befriend(ann, user("13900000003", "Cid"));
        befriend(ann, user("13900000004", "Dan"));
        // The controller is kept in this test so it can pause and resume the list screen below.
        ActivityController<GroupActivity> c = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup();
        GroupActivity groups = c.get();
        opened.put(groups, c);
        groups.findViewById(R.id.img_title_rigth).performClick();
        Activity picker = next(groups, SelectpersActivity.class);
        View list = picker.findViewById(R.id.recycle_list);
        waitFor("the friends", () -> count(list) == 3);
        row(picker, list, 0).performClick();
        // Rows 0 and 2 of the three friends are Bob and Dan, as the group name checked below
        // confirms.
        row(picker, list, 2).performClick();
        picker.findViewById(R.id.tv_right_title).performClick();
        waitFor("the group", picker::isFinishing);
        // A group made this way is named after its members' nicknames, the creator first, joined
        // by commas.
        assertEquals("[Ann,Bob,Dan]", names(server.call("/groupchat/groupchat_list", ann[1], "page", "1"), "groupchatName").toString());
        // Pausing and resuming the list screen is what makes it fetch its groups again.
        c.pause().resume();
        waitFor("the list to reload", () -> count(groups.findViewById(R.id.recycle_list)) == 1);
        assertTrue(screen(groups).contains("Ann,Bob,Dan"));
    }

    @Test
    public void groupSettingsShowPinRenameAddRemoveListAllAndLeave() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), cid = user("13900000003", "Cid"), dan = user("13900000004", "Dan");
        befriend(ann, bob);
        befriend(ann, cid);
        befriend(ann, dan);
        String id = group(ann, "Ann,Bob,Cid", bob, cid);
        Activity chat = open(ConversationActivity.class, chatIntent("group", id, "Ann,Bob,Cid"));
        send(chat, "hi all");
        chat.findViewById(R.id.img_title_rigth).performClick();
        Activity settings = next(chat, ChatSettingActivity.class);
        View grid = settings.findViewById(R.id.rc_people);
        TextView name = settings.findViewById(R.id.tv_qunname);
        // The grid holds the 3 members plus 2 tiles. The add tile follows the last member and the
        // remove tile follows it: with 3 members they sit at indexes 3 and 4.
        waitFor("members and name", () -> count(grid) == 5 && "Ann,Bob,Cid".equals(name.getText().toString()));
        layout(settings);
        // Only the member tiles carry text, so the grid's texts are just the three names.
        assertEquals("[Ann, Bob, Cid]", texts(grid).toString());

        settings.findViewById(R.id.cb_zhiding).performClick();
        settings.findViewById(R.id.cb_miandarao).performClick();
        Conversation c = RongIMClient.getInstance().obtainConversation(Conversation.ConversationType.GROUP, id);
        // Both checkboxes act on the RongIM conversation at once, with no server round trip to
        // wait for.
        assertTrue(c.isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, c.getNotificationStatus());

        settings.findViewById(R.id.ll_name).performClick();
        Activity rename = next(settings, ChangenameActivity.class);
        EditText field = rename.findViewById(R.id.et_nicheng);
        assertEquals("Ann,Bob,Cid", field.getText().toString());
        field.setText("Team");
        rename.findViewById(R.id.tv_right_title).performClick();
        // A rename must show both in the settings screen and in the chat screen's title.
        waitFor("the new name", () -> "Team".equals(name.getText().toString()) && screen(chat).contains("Team"));

        row(settings, grid, 3).performClick();
        Activity picker = next(settings, SelectpersActivity.class);
        View friends = picker.findViewById(R.id.recycle_list);
        waitFor("the friends", () -> count(friends) == 3);
        row(picker, friends, 2).performClick();
        picker.findViewById(R.id.tv_right_title).performClick();
        // With Dan added there are 4 members, so the grid grows to 6 and the remove tile moves to
        // index 5.
        waitFor("the grid with Dan", () -> count(grid) == 6);
        assertEquals("[Ann, Bob, Cid, Dan]", members(ann, id).toString());

        row(settings, grid, 5).performClick();
        Activity remove = next(settings, DeleteGroupPerActivity.class);
        View others = remove.findViewById(R.id.recycle_list);
        // The removal list shows the members other than Ann, the owner: Bob, Cid and Dan. Row 2 is
        // Dan.
        waitFor("the members", () -> count(others) == 3);
        row(remove, others, 2).findViewById(R.id.cb_dl).performClick();
        remove.findViewById(R.id.tv_right_title).performClick();
        waitFor("the grid without Dan", () -> count(grid) == 5);
        assertTrue(remove.isFinishing());
        assertEquals("[Ann, Bob, Cid]", members(ann, id).toString());

        settings.findViewById(R.id.tv_alluser).performClick();
        Activity all = next(settings, GroupAllFriendActivity.class);
        waitFor("all members", () -> count(all.findViewById(R.id.recycle_list)) == 3);
        assertTrue(screen(all).containsAll(Arrays.asList("群成员", "Ann", "Bob", "Cid")));

        settings.findViewById(R.id.bt_del).performClick();
        waitFor("leaving", settings::isFinishing);
        // Leaving the group finishes both the settings screen and the chat screen.
        assertTrue(chat.isFinishing());
        assertEquals("[Bob, Cid]", members(bob, id).toString());
        // Leaving also removes the conversation from the RongIM client, which leaves its list
        // empty.
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
        assertFalse(names(server.call("/groupchat/groupchat_list", ann[1], "page", "1"), "groupchatId").contains(id));
    }

    @Test
    public void aMemberAddedWhereTheAddTileWasShowsTheDefaultHead() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), cid = user("13900000003", "Cid");
        befriend(ann, bob);
        befriend(ann, cid);
        Activity settings = open(ChatSettingActivity.class, new Intent().putExtra("id", group(ann, "Ann,Bob", bob)));
        View grid = settings.findViewById(R.id.rc_people);
        // Two members plus the two tiles; the add tile is at index 2.
        waitFor("members and tiles", () -> count(grid) == 4);
        row(settings, grid, 2).performClick();
        Activity picker = next(settings, SelectpersActivity.class);
        View friends = picker.findViewById(R.id.recycle_list);
        waitFor("the friends", () -> count(friends) == 2);
        // The picker's order is not fixed here, so the row showing Cid is the one clicked.
        row(picker, friends, texts(row(picker, friends, 0)).contains("Cid") ? 0 : 1).performClick();
        picker.findViewById(R.id.tv_right_title).performClick();
        waitFor("the grid with Cid", () -> count(grid) == 5);
        View cidRow = row(settings, grid, 2);
        assertEquals("[Cid]", texts(cidRow).toString());
        Bitmap head = ((RoundedDrawable) ((ImageView) cidRow.findViewById(R.id.img_chasetting)).getDrawable()).getSourceBitmap();
        // Cid's tile takes index 2, where the add tile was. Its head must be built from
        // default_head, not from the add tile's image.
        assertEquals(R.drawable.default_head, shadowOf(head).getCreatedFromResId());
    }

    @Test
    public void allMembersPullToRefreshShowsTheNewList() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), cid = user("13900000003", "Cid");
        String id = group(ann, "G", bob);
        Activity all = open(GroupAllFriendActivity.class, new Intent().putExtra("id", id));
        View list = all.findViewById(R.id.recycle_list);
        waitFor("the members", () -> count(list) == 2);
        // The member is added on the server behind the screen's back, so only the refresh can show
        // Cid.
        server.call("/groupchat/add_groupchat_user", ann[1], "groupchatId", id, "users", cid[0]);
        ((SmartRefreshLayout) all.findViewById(R.id.smart)).autoRefresh();
        waitFor("the new list", () -> count(list) == 3);
        assertTrue(screen(all).contains("Cid"));
    }

    @Test
    public void removeMembersTicksFollowTheReloadedList() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), cid = user("13900000003", "Cid"), dan = user("13900000004", "Dan");
        String id = group(ann, "G", bob, cid);
        Activity remove = open(DeleteGroupPerActivity.class, new Intent().putExtra("id", id));
        View list = remove.findViewById(R.id.recycle_list);
        waitFor("the members", () -> count(list) == 2);
        row(remove, list, 0).findViewById(R.id.cb_dl).performClick();
        assertTrue(((CheckBox) row(remove, list, 0).findViewById(R.id.cb_dl)).isChecked());
        server.call("/groupchat/add_groupchat_user", ann[1], "groupchatId", id, "users", dan[0]);
        ((SmartRefreshLayout) remove.findViewById(R.id.smart)).autoRefresh();
        waitFor("the reloaded members", () -> count(list) == 3);
        // After the reload with Dan, no row stays ticked, including row 0, which was ticked in the
        // old list.
        for (int i = 0; i < 3; i++) assertFalse(((CheckBox) row(remove, list, i).findViewById(R.id.cb_dl)).isChecked());
    }

    @Test
    public void privateChatSettingsShowTheFriendAndAddAStranger() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), cid = user("13900000003", "Cid");
        befriend(ann, bob);
        Activity chat = open(ConversationActivity.class, chatIntent("private", bob[0], "Bob"));
        chat.findViewById(R.id.img_title_rigth).performClick();
        Activity single = next(chat, ChatSeetingsinglesActivity.class);
        Button del = single.findViewById(R.id.bt_del);
        // RongIM's user cache outlives a test (ids start over): wait for this test's name, not for any entry
        waitFor("the friend check and profile", () -> del.getVisibility() == View.VISIBLE && RongIM.getInstance().getUserInfo(bob[0]) != null
                && "Bob".equals(RongIM.getInstance().getUserInfo(bob[0]).getName()) && screen(single).contains("Bob"));
        assertEquals("删除好友", del.getText().toString());

        Activity stranger = open(ConversationActivity.class, chatIntent("private", cid[0], "Cid"));
        stranger.findViewById(R.id.img_title_rigth).performClick();
        Activity other = next(stranger, ChatSeetingsinglesActivity.class);
        Button add = other.findViewById(R.id.bt_del);
        waitFor("the friend check", () -> add.getVisibility() == View.VISIBLE);
        assertEquals("添加好友", add.getText().toString());
        add.performClick();
        // Sending the request from the settings screen closes that screen.
        waitFor("the request", other::isFinishing);
        assertEquals("[Ann]", names(server.call("/groupchat/application_list", cid[1], "page", "1"), "nickName").toString());
    }

    @Test
    public void chatHistoryReopensTheConversationWithItsMessages() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob");
        befriend(ann, bob);
        Activity chat = open(ConversationActivity.class, chatIntent("private", bob[0], "Bob"));
        send(chat, "first words");
        chat.findViewById(R.id.img_title_rigth).performClick();
        Activity single = next(chat, ChatSeetingsinglesActivity.class);
        single.findViewById(R.id.tv_lookjilu).performClick();
        Activity history = next(single, ConversationActivity.class);
        // The history view is another ConversationActivity titled 聊天记录 that shows the message sent
        // earlier.
        assertTrue(screen(history).containsAll(Arrays.asList("聊天记录", "first words")));
    }

    // ---- rules and refusals

    @Test
    public void friendRequestsAreRefusedToSelfFriendsRepeatsAndOthersRequests() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), cid = user("13900000003", "Cid");
        befriend(ann, cid);
        MainActivity main = messages(1);
        View list = fragment(main, F2_location_Fragment.class).getView().findViewById(R.id.recycle_list);
        // Both Bob and Cid are listed. Row 0 is taken to be Bob and row 1 Cid, who is already
        // Ann's friend.
        waitFor("same-city users", () -> count(list) == 2);
        View bobAdd = row(main, list, 0).findViewById(R.id.tv_addfri);
        bobAdd.performClick();
        waitFor("the request", () -> "发送成功".equals(toast()));
        // A second request to Bob while the first is pending is refused with a toast.
        bobAdd.performClick();
        waitFor("the refusal", () -> "已发送过好友申请，请等待对方同意".equals(toast()));
        row(main, list, 1).findViewById(R.id.tv_addfri).performClick();
        waitFor("the refusal", () -> "对方已经是你的好友".equals(toast()));
        // A request to oneself is refused by the server.
        assertEquals("不能添加自己为好友", server.call("/groupchat/add_application", ann[1], "toUser", ann[0]).get("message").getAsString());
        String asked = server.call("/groupchat/application_list", bob[1], "page", "1").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("applicationId").getAsString();
        // Ann cannot accept an application that was addressed to Bob; Ann and Bob stay
        // non-friends.
        assertEquals("申请不存在", server.call("/groupchat/update_application", ann[1], "status", "1", "applicationId", asked).get("message").getAsString());
        assertEquals("0", server.call("/user/friended", ann[1], "fuserId", bob[0]).get("data").getAsString());
    }

    @Test
    public void sameCityPagesAppendAndRefreshStartsOver() {
        me("13900000001", "Ann");
        // Makes 12 users, U10 to U21. Their numbers run from "139000000"+10 = 13900000010 to
        // 13900000021.
        for (int i = 10; i < 22; i++) user("139000000" + i, "U" + i);
        MainActivity main = messages(1);
        View page = fragment(main, F2_location_Fragment.class).getView(), list = page.findViewById(R.id.recycle_list);
        waitFor("page 1", () -> count(list) == 10);
        SmartRefreshLayout smart = page.findViewById(R.id.smart);
        smart.autoLoadMore();
        // Loading more appends page 2's two users to the first 10.
        waitFor("page 2 appended", () -> count(list) == 12);
        smart.autoRefresh();
        // A refresh replaces the list with page 1 instead of appending it.
        waitFor("page 1 again", () -> count(list) == 10);
    }

    @Test
    public void groupRulesOwnerOnlyRemovalTilesOfLargeGroupsAndLeavingOwner() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob"), out = user("13900000003", "Out");
        List<String[]> many = new ArrayList<>();
        many.add(ann);
        for (int i = 10; i < 18; i++) many.add(user("139000000" + i, "U" + i));
        // Bob owns the group; Ann and U10 to U17 are members, 10 people in all.
        String id = group(bob, "Big", many.toArray(new String[0][]));
        Activity settings = open(ChatSettingActivity.class, new Intent().putExtra("id", id));
        View grid = settings.findViewById(R.id.rc_people);
        // With 10 members and Ann not the owner, the grid holds 9 items, and the last one, index
        // 8, is the add tile.
        waitFor("the grid", () -> count(grid) == 9);
        row(settings, grid, 8).performClick();
        Intent add = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectpersActivity.class.getName(), add.getComponent().getClassName());
        // The add tile opens the picker with the extra add set to "1".
        assertEquals("1", add.getStringExtra("add"));

        // Only the owner can remove members, and a user outside the group cannot list them.
        assertEquals("只有群主可以删除成员", server.call("/groupchat/delete_groupchat_user", ann[1], "groupchatId", id, "users", bob[0]).get("message").getAsString());
        assertEquals("你不在该群组中", server.call("/groupchat/groupchat_user", out[1], "groupchatId", id).get("message").getAsString());
        // The owner removing himself without naming users leaves the group; the first remaining
        // member, Ann, then becomes the owner (groupOwner "1").
        server.call("/groupchat/delete_groupchat_user", bob[1], "groupchatId", id);
        JsonObject first = server.call("/groupchat/groupchat_user", ann[1], "groupchatId", id).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Ann", first.get("nickName").getAsString());
        assertEquals("1", first.get("groupOwner").getAsString());
    }

    @Test
    public void pickersNeedAChoiceAndSearchFiltersFriends() {
        String[] ann = me("13900000001", "Ann");
        String[] bob = user("13900000002", "Bob");
        befriend(ann, bob);
        befriend(ann, user("13900000003", "Cid"));
        Activity picker = open(SelectpersActivity.class, new Intent());
        View list = picker.findViewById(R.id.recycle_list);
        waitFor("the friends", () -> count(list) == 2);
        picker.findViewById(R.id.tv_right_title).performClick();
        // The toast is checked without waiting: the picker refuses an empty choice before any
        // request is made.
        assertEquals("请选择群成员", toast());
        search((EditText) picker.findViewById(R.id.et_selectsearch), "Ci");
        waitFor("the search", () -> count(list) == 1);
        assertTrue(screen(picker).contains("Cid"));

        String id = group(ann, "G", bob);
        Activity remove = open(DeleteGroupPerActivity.class, new Intent().putExtra("id", id));
        waitFor("the members", () -> count(remove.findViewById(R.id.recycle_list)) == 1);
        remove.findViewById(R.id.tv_right_title).performClick();
        waitFor("the refusal", () -> "请选择要删除的成员".equals(toast()));
        // Confirming with nothing ticked changes no members on the server.
        assertEquals("[Ann, Bob]", members(ann, id).toString());
    }
}
