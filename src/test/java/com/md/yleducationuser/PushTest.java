/*
 * Exercises the message centre and the push broadcasts the app receives, all through the
 * Application and Robolectric shadows. The message tests put accounts and messages in place with
 * server.store or server.call, sign a user in, start MessageActivity and read its list and the
 * screen it opens. The broadcast tests send intents whose actions start with PUSH and judge the
 * receiver by the activity it starts, the latest toast and the lines that logs() collects under
 * one log tag. custom sends a custom message and waits for its log line, so a caller can assert as
 * soon as it returns.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Issue 12: the message centre and the JPush broadcasts MyReceiver gets as the manifest declares. */
public class PushTest extends AppTest {
    private static final String PUSH = "cn.jpush.android.intent.";

    @Test
    public void messageCentreShowsTheUsersMessagesAndOpensOne() {
        // Both members pay for a VIP card from a balance of 50.00 written straight into the store.
        // The first member signs in again last, so the centre opens for the first member while the
        // store also holds the second member's purchase.
        signUp("13900000001", "123456", "1");
        String token = logIn("13900000001", "123456").get("access_token").getAsString();
        server.store.find("users", "mobile", "13900000001").addProperty("balance", "50.00");
        server.call("/vip/pay", token, "vipId", "12", "payType", "3");
        signUp("13900000002", "123456", "1");
        JsonObject other = server.store.find("users", "mobile", "13900000002");
        other.addProperty("balance", "50.00");
        server.call("/vip/pay", logIn("13900000002", "123456").get("access_token").getAsString(), "vipId", "31", "payType", "3");
        logIn("13900000001", "123456");

        MessageActivity centre = start(MessageActivity.class, new Intent(app(), MessageActivity.class));
        waitFor("the messages", () -> centre.getMsgdata().size() == 3);
        // As the asserted indices show, each row yields three texts, with the type label first and
        // the title third. Texts 0 and 2 belong to the first message, and texts 3 and 5 to the
        // second.
        List<String> rows = texts(centre.findViewById(R.id.recycle_list));
        assertEquals("通知消息", rows.get(0));
        assertEquals("会员开通成功", rows.get(2));
        assertEquals("系统消息/春节服务安排", rows.get(3) + "/" + rows.get(5));
        ((android.view.ViewGroup) centre.findViewById(R.id.recycle_list)).getChildAt(0).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals("消息详情", open.getStringExtra("id"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.findViewById(R.id.web_info)).getLastLoadDataWithBaseURL();
        assertTrue(shown.data, shown.data.contains("您已开通月卡"));
    }

    @Test
    public void messageCentreIsPaged() {
        signUp("13900000003", "123456", "1");
        logIn("13900000003", "123456");
        // Ten extra messages plus those the new account already has fill more than one page. The
        // first page stops at ten, and loading more raises the total to twelve, with the welcome
        // message last.
        for (int i = 0; i < 10; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("msgType", "2");
            m.addProperty("msgTitle", "通知" + i);
            m.addProperty("content", "<p>" + i + "</p>");
            m.addProperty("receiveUserId", server.store.find("users", "mobile", "13900000003").get("userId").getAsString());
            // i % 9 + 1 keeps the appended day a single digit from 1 to 9. For example, i = 9
            // wraps back to 1.
            m.addProperty("createTime", "2024-03-0" + (i % 9 + 1) + " 10:00:00");
            server.store.insert("messages", "integralMsgId", m);
        }
        MessageActivity centre = start(MessageActivity.class, null);
        waitFor("page 1", () -> centre.getMsgdata().size() == 10);
        ((SmartRefreshLayout) centre.findViewById(R.id.smart)).autoLoadMore();
        waitFor("page 2", () -> centre.getMsgdata().size() == 12);
        assertEquals("欢迎使用", centre.getMsgdata().get(11).getMsgTitle());
    }

    @Test
    public void tappedNotificationOpensTheMessageCentre() {
        // The notification tap arrives as a broadcast through the application. The started
        // activity is therefore read from the application's shadow, not from an activity's.
        app().sendBroadcast(new Intent(PUSH + "NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.ALERT", "您有一条新消息"));
        waitFor("the broadcast", () -> shadowOf((Application) app()).peekNextStartedActivity() != null);
        Intent open = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // Both flags are compared as one exact value, so any further flag fails the check.
        // NEW_TASK is what lets a receiver's non-activity context start an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        assertEquals("您有一条新消息", open.getStringExtra("cn.jpush.android.ALERT"));
    }

    @Test
    public void customMessageReachesTheMainScreenOnlyInFront() {
        signUp("13900000004", "123456", "1");
        logIn("13900000004", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        custom("上课提醒");
        assertEquals("上课提醒", ShadowToast.getTextOfLatestToast());
        // After pause, MainActivity is no longer in front, so the second message must leave the
        // latest toast unchanged. custom's wait makes sure the receiver has handled that message
        // before the check runs.
        main.pause();
        custom("后台消息");
        assertEquals("上课提醒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationNotificationAndConnectionAreLogged() {
        app().sendBroadcast(new Intent(PUSH + "REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-1"));
        app().sendBroadcast(new Intent(PUSH + "NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        app().sendBroadcast(new Intent(PUSH + "CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        // An opened notification with no extras is sent as well, and the final assertion expects
        // it to start nothing.
        app().sendBroadcast(new Intent(PUSH + "NOTIFICATION_OPENED"));
        waitFor("the broadcasts", () -> logs().size() >= 3);
        List<String> logs = logs();
        assertTrue(logs.toString(), logs.contains("[MyReceiver] 接收Registration Id : reg-1"));
        assertTrue(logs.contains("[MyReceiver] 接收到推送下来的通知的ID: 7"));
        // No space follows the bracketed tag in this line, matching the receiver's line exactly.
        assertTrue(logs.contains("[MyReceiver]" + PUSH + "CONNECTION connected state change to true"));
        assertNull(shadowOf((Application) app()).getNextStartedActivity());
    }

    private static void custom(String message) {
        app().sendBroadcast(new Intent(PUSH + "MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\"}"));
        // A log line ending with the message marks that the receiver has handled this broadcast.
        waitFor("the custom message", () -> logs().stream().anyMatch(l -> l.endsWith(message)));
    }

    private static List<String> logs() {
        List<String> out = new ArrayList<>();
        // Only messages logged under this tag are kept, in logging order. The list is rebuilt on
        // each call, so a wait sees lines logged after it began.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) out.add(item.msg);
        return out;
    }
}
