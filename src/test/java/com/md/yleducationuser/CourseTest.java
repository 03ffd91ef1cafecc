/*
 * Robolectric tests that drive the app's course screens (course centre, search, course detail,
 * group booking, orders, reviews, purchased list) against the in-process test server that the
 * AppTest base provides, then check both the views and the server's store. Each test seeds users,
 * orders or groups through `session` and `server.call`, starts a screen, and then uses `waitFor`
 * to poll until asynchronous replies have updated the views. The helpers read list rows by binding
 * adapters directly, find dialogs through ShadowDialog, and use ShadowLog tags to detect shares
 * and failed requests. Order records move through payStatus "1", "2" and "3", and balances are
 * checked as strings after each deduction.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.md.model.MessageList;
import com.md.nohttp.Params;
import com.md.utils.PopupWindowPinTuanUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Every test starts with the fixed catalogue and users of the server seed plus whatever the test
 * itself signs up or pays for. Tests share no state except static globals such as Params.ISBUY,
 * which the tests read only after waiting for them.
 */
public class CourseTest extends AppTest {
    /** Screens of earlier tests are never destroyed, so they stay on the process-wide EventBus and would answer this
     *  test's events (play, download, pay): each test gets a new default bus. */
    // ---- helpers ----

    static RecyclerView list(View root) {
        // Looks inside a fragment's root view, for example the chapter or review tab, where a
        // search at Activity level could match another tab's list first.
        return root.findViewById(R.id.recycle_list);
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycle_list);
    }

    static String lastShare() {
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
        // The newest ShareAction log entry, so an earlier share in the same test cannot satisfy
        // the check. It throws if nothing has been shared yet.
        return shares.get(shares.size() - 1).msg;
    }

    static boolean shown(Activity a, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Row pos of a list as its adapter binds it (the app's convert sets the texts and listeners). */
    static View row(RecyclerView rv, int pos) {
        // The unchecked cast lets a freshly created holder be passed back to bindViewHolder
        // without a wildcard mismatch.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // A new holder is built and bound without any layout pass, so rows past the visible area
        // can be read too. The returned view is detached from the RecyclerView, but the click
        // listeners set during binding still work.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** Signs up and logs in a parent; returns the session token. */
    static String session(String mobile, String balance) {
        signUp(mobile, "pw123456", "1");
        // Both sign-up and log-in use the same fixed password, so `logIn` can later be called
        // again for the same mobile.
        String token = logIn(mobile, "pw123456").get("access_token").getAsString();
        // The balance is written straight into the stored user as a string, for example "100.00",
        // bypassing any top-up flow.
        server.store.userByToken(token).addProperty("balance", balance);
        return token;
    }

    static JsonObject order(String token, String courseId) {
        for (JsonObject o : server.store.where("orders", "courseId", courseId)) {
            // Matches on the user id behind the token rather than on the token itself, because the
            // same course can have orders from several users.
            if (o.get("userId").getAsString().equals(server.store.userByToken(token).get("userId").getAsString())) return o;
        }
        // Returns null when this user has no order for the course, for example after a cancel or a
        // refused payment.
        return null;
    }

    static CourseInfoActivity course(String id, String name) {
        CourseInfoActivity a = start(CourseInfoActivity.class, new Intent().putExtra("id", id));
        // Waiting for the title text ensures the detail request has answered before any button
        // that depends on it is used.
        waitFor("the course " + name, () -> name.equals(text(a, R.id.tv_coutitle)));
        return a;
    }

    /** Checks a payment radio and taps 立即购买/立即支付. */
    static void payWith(Activity buy, int radio) {
        ((RadioButton) buy.findViewById(radio)).setChecked(true);
        // Checking the radio before the click matters: the pay button reads whichever payment
        // choice is checked when it is tapped.
        buy.findViewById(R.id.tv_lijibuy).performClick();
    }

    /** The dialog showing the view id (the loading dialog comes and goes before it). */
    static Dialog dialog(int id) {
        // All three conditions are needed. The latest dialog may still be the loading one, or may
        // have been dismissed, so the wait holds until a showing dialog contains the target id.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String id(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    /** Whether a request has failed (CustomHttpListener logs each failure). */
    static boolean failed() {
        // True once any request in this test has logged a failure, including an earlier one.
        // Callers pair it with a row-count check.
        return !ShadowLog.getLogsForTag("onFailed").isEmpty();
    }

    /** Loads the next page while the network fails; the list keeps its count rows, no cached other page. */
    static void loadMoreOffline(Activity a, int count) {
        // The server is marked down only around the load-more call. The finally block brings it
        // back even when the wait times out, so later steps in the same test still reach it.
        server.down = true;
        try {
            ((SmartRefreshLayout) a.findViewById(R.id.smart)).autoLoadMore();
            // The wait ends on either outcome: a logged failure or a changed row count. The
            // assertion below then decides which one happened. For example, with a first page of
            // 10 rows the list must still hold 10.
            waitFor("the failed page", () -> failed() || list(a).getAdapter().getItemCount() != count);
        } finally {
            server.down = false;
        }
        assertEquals(count, list(a).getAdapter().getItemCount());
    }

    // ---- jobs ----

    @Test
    public void courseCentreShowsBannersSortsFiltersPagesAndOpensACourse() {
        // The course centre's first page holds 10 rows, and the loads below rely on that page
        // size.
        CourseActivity a = start(CourseActivity.class, new Intent());
        waitFor("the first page", () -> list(a).getAdapter().getItemCount() == 10);
        android.support.v4.view.ViewPager banners = a.findViewById(R.id.banners);
        waitFor("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        RecyclerView rv = list(a);
        assertTrue(texts(row(rv, 0)).contains("专注力训练营"));

        // The first tap sorts by price ascending (cheapest row 0.00) and a second tap on the same
        // header reverses it (dearest row 299.00).
        a.findViewById(R.id.ll_c3).performClick();   // price, low to high
        waitFor("sorted by price", () -> texts(row(rv, 0)).contains("0.00"));
        a.findViewById(R.id.ll_c3).performClick();   // then high to low
        waitFor("sorted by price down", () -> texts(row(rv, 0)).contains("299.00"));

        a.findViewById(R.id.ll_c4).performClick();   // the type picker
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.listpopu);
        // Six entries are expected in the type popup. The one at index 5 is picked by its
        // checkbox, which narrows the list to two courses and renames the filter header.
        waitFor("the course types", () -> types.getAdapter().getCount() == 6);
        types.getAdapter().getView(5, null, types).findViewById(R.id.cb_popu).performClick();   // 钢琴
        waitFor("the piano courses", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("钢琴", text(a, R.id.tv_c4));

        // Going back to the default sort reloads page 1 without the type filter, so paging counts
        // the full catalogue again: 10 rows and then 12 once page 2 arrives.
        a.findViewById(R.id.ll_c1).performClick();
        waitFor("page 1 again", () -> rv.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.smart)).autoLoadMore();
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 12);

        // Row index 1 is expected to open course id "2", which ties list order to course ids under
        // the default sort.
        row(rv, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void courseCentrePageFailingOfflineAddsNoOtherPage() {
        CourseActivity a = start(CourseActivity.class, new Intent());
        // The first page must have arrived before going offline, otherwise the count passed to
        // loadMoreOffline would not be the starting count.
        waitFor("the first page", () -> list(a).getAdapter().getItemCount() == 10);
        loadMoreOffline(a, 10);
    }

    @Test
    public void searchFindsCoursesByKeywordAndRefusesEmptyOrEmoji() {
        SearchCourseActivity a = start(SearchCourseActivity.class, new Intent());
        EditText box = a.findViewById(R.id.ed_search);
        // The editor action only searches while the box has focus, and Robolectric keeps its own
        // record of the focused view, so both are set.
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box);   // Robolectric's activity keeps its own focus record
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty query is refused with a toast before any request is made.
        assertEquals("请输入搜索内容", toast());

        // A text containing an emoji surrogate pair is refused as soon as it is typed, and the
        // assertion below expects the box to be cleared.
        box.setText("钢琴\uD83D\uDE00");
        assertEquals("不支持输入表情", toast());
        assertEquals("", box.getText().toString());

        box.setText("钢琴");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = list(a);
        waitFor("the results", () -> rv.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(rv, 0)).contains("钢琴启蒙"));
        row(rv, 0).performClick();
        // The single result is course id "11", and tapping it passes that id on to the next
        // screen.
        assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        box.setText("不存在的课");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match shows the empty view rather than an empty list.
        waitFor("no results", () -> shown(a, R.id.empty_view));
    }

    @Test
    public void searchPageFailingOfflineAddsNoOtherResultsAndIsAskedForAgain() {
        // Ten copies of course 11 with new names are added, so the keyword now matches 11 courses:
        // one full page of 10 plus a second page of 1.
        for (int i = 1; i <= 10; i++) {
            JsonObject c = server.store.find("courses", "courseId", "11").deepCopy();
            c.addProperty("courseName", "钢琴练习" + i);
            server.store.insert("courses", "courseId", c);
        }
        SearchCourseActivity a = start(SearchCourseActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.ed_search)).setText("钢琴");
        ((SmartRefreshLayout) a.findViewById(R.id.smart)).autoRefresh();
        waitFor("the first page", () -> list(a).getAdapter().getItemCount() == 10);
        loadMoreOffline(a, 10);
        ((SmartRefreshLayout) a.findViewById(R.id.smart)).autoLoadMore();
        waitFor("the second page", () -> list(a).getAdapter().getItemCount() == 11);
    }

    @Test
    public void courseDetailShowsInfoChaptersReviewsStarsAndBuyButtons() {
        // Another user buys course 1 with payType "3", which completes at once, and then rates
        // that order 4. This gives the detail screen one review and a four-star average.
        String other = session("13900000002", "100.00");
        server.call("/course/pay", other, "type", "1", "courseId", "1", "payType", "3");
        server.call("/course/add_evaluate", other, "payCourseId", order(other, "1").get("payCourseId").getAsString(),
                "evaluateGrade", "4", "evaluateInfo", "孩子很喜欢");
        // The viewing user has a zero balance and no order, so both buy buttons must be shown.
        session("13900000001", "0.00");
        CourseInfoActivity a = course("1", "专注力训练营");
        assertEquals("课程目录", ((TabLayout) a.findViewById(R.id.mtab)).getTabAt(1).getText().toString());
        com.hedgehog.ratingbar.RatingBar stars = a.findViewById(R.id.ratingbarcou);
        // With a grade of 4, star children 0 to 3 carry the first color and child 4 the second.
        assertEquals(0xFFFFB400, ((TextView) stars.getChildAt(3)).getCurrentTextColor());
        assertEquals(0xFFDDDDDD, ((TextView) stars.getChildAt(4)).getCurrentTextColor());
        // The single price is 99.00 and the group price is 69.00. Later tests deduct these amounts
        // from balances.
        assertEquals("单独购买/￥99.00", text(a, R.id.bt_dandu));
        assertEquals("拼团购买/￥69.00", text(a, R.id.bt_pintuan));
        // The two-button bottom bar is shown, and the personal group panel is hidden because this
        // user has opened no group.
        assertTrue(shown(a, R.id.ll_bom));
        assertFalse(shown(a, R.id.li_ptself));

        android.support.v4.view.ViewPager pager = a.findViewById(R.id.view_pagerdyxq);
        // Only the first pages of the pager exist at first. The review fragment is created once
        // the pager moves to tab 2, after which exactly three fragments exist.
        waitFor("the tabs' pages", () -> a.getSupportFragmentManager().getFragments().size() >= 2);
        pager.setCurrentItem(2);
        waitFor("the review tab", () -> a.getSupportFragmentManager().getFragments().size() == 3);
        View reviews = a.getSupportFragmentManager().getFragments().get(2).getView();
        waitFor("the review", () -> list(reviews).getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list(reviews), 0)).contains("孩子很喜欢"));
        View chapters = a.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(3, list(chapters).getAdapter().getItemCount());
        // The first chapter row is marked as playing, and the course has three chapters.
        assertTrue(texts(row(list(chapters), 0)).contains("正在播放"));

        a.findViewById(R.id.tv_alone_tobuy).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(BuycourseActivity.class.getName(), buy.getComponent().getClassName());
        // Buying alone passes the single price and type "1" to the buy screen. The group flow
        // passes type "2".
        assertEquals("99.00", buy.getStringExtra("price"));
        assertEquals("1", buy.getStringExtra("type"));
        a.findViewById(R.id.tv_tocollection).performClick();
        // The group button opens a dialog listing joinable groups instead of going straight to
        // payment.
        dialog(R.id.recycle_pt);
    }

    @Test
    public void buyingAloneByBalanceBuysTheCourseButAlipayAndWechatLeaveItUnpaid() {
        String me = session("13900000001", "100.00");
        CourseInfoActivity info = course("1", "专注力训练营");
        info.findViewById(R.id.tv_alone_tobuy).performClick();
        Activity buy = follow(info);
        // The buy screen shows the balance on the balance radio, so waiting for "100.00" means the
        // user data has loaded.
        waitFor("the balance", () -> text(buy, R.id.rb_yue).contains("100.00"));

        payWith(buy, R.id.rb_zhifubao);
        // The Alipay path ends in a failure toast, and the WeChat path creates a further order
        // without paying it. The check below expects both orders to stay at payStatus "1".
        waitFor("the Alipay failure", () -> "支付失败！".equals(toast()));
        payWith(buy, R.id.rb_weixin);
        waitFor("the WeChat order", () -> server.store.where("orders", "courseId", "1").size() == 2);
        // A WeChat order that is left unpaid does not close the buy screen.
        assertFalse(buy.isFinishing());
        for (JsonObject o : server.store.where("orders", "courseId", "1")) assertEquals("1", o.get("payStatus").getAsString());

        payWith(buy, R.id.rb_yue);
        // Paying from the balance closes the buy screen and the course screen beneath it, then
        // reopens the course.
        waitFor("the purchase", () -> buy.isFinishing());
        assertEquals("支付成功！", toast());
        assertTrue(info.isFinishing());
        // 100.00 − 99.00 leaves 1.00.
        assertEquals("1.00", server.store.userByToken(me).get("balance").getAsString());
        CourseInfoActivity again = (CourseInfoActivity) follow(buy);
        // Params.ISBUY is a static flag that the reopened screen sets after loading; the wait
        // covers that load.
        waitFor("the bought course", () -> "1".equals(Params.ISBUY));
        // A bought course hides both the two-button bar and the single buy button.
        assertFalse(shown(again, R.id.ll_bom));
        assertFalse(shown(again, R.id.bt_goumai));
    }

    @Test
    public void startingAGroupThenAnotherUserJoiningItBuysTheCourseForBoth() {
        String leader = session("13900000001", "100.00");
        CourseInfoActivity info = course("1", "专注力训练营");
        info.findViewById(R.id.tv_tocollection).performClick();
        Dialog pop = dialog(R.id.bt_pt);
        // No group exists yet for course 1, so the dialog shows its empty hint next to the
        // start-a-group button.
        assertTrue(pop.findViewById(R.id.empty_pthint).getVisibility() == View.VISIBLE);
        pop.findViewById(R.id.bt_pt).performClick();
        Activity buy = follow(info);
        // Starting a group pays the group price, 69.00.
        assertEquals("69.00", text(buy, R.id.tv_fukuan));
        payWith(buy, R.id.rb_yue);
        waitFor("the group to open", () -> buy.isFinishing());
        CourseInfoActivity mine = (CourseInfoActivity) follow(buy);
        waitFor("my group panel", () -> shown(mine, R.id.li_ptself));
        // A new group's countdown starts just under 24 hours, hence the 23:59 prefix.
        assertTrue(text(mine, R.id.tv_rockontimes).startsWith("23:59"));
        assertFalse(shown(mine, R.id.ll_bom));
        // The leader's order sits at payStatus "2" while the group waits for a second member.
        assertEquals("2", id(order(leader, "1"), "payStatus"));
        mine.findViewById(R.id.tv_invitefri).performClick();
        dialog(R.id.tv_wx).findViewById(R.id.tv_wx).performClick();
        // The WeChat share link carries the group's assembleId so that a recipient can join that
        // exact group.
        assertTrue(lastShare().contains("assembleId=" + id(order(leader, "1"), "assembleId")));

        String joiner = session("13900000002", "100.00");
        CourseInfoActivity other = course("1", "专注力训练营");
        other.findViewById(R.id.tv_tocollection).performClick();
        RecyclerView groups = dialog(R.id.recycle_pt).findViewById(R.id.recycle_pt);
        // The joiner sees exactly the leader's group, with its countdown still in the first
        // minute.
        assertEquals(1, groups.getAdapter().getItemCount());
        View group = row(groups, 0);
        assertTrue(((TextView) group.findViewById(R.id.tv_daojishi)).getText().toString().startsWith("23:59"));
        group.findViewById(R.id.tv_addpintuan).performClick();
        Activity join = follow(other);
        // The join button hands the group's assembleId to the buy screen; starting a new group
        // passes none.
        assertEquals(id(order(leader, "1"), "assembleId"), join.getIntent().getStringExtra("assembleId"));
        payWith(join, R.id.rb_yue);
        waitFor("the join", () -> join.isFinishing());
        CourseInfoActivity bought = (CourseInfoActivity) follow(join);
        // The reopened screen has loaded once both the static flag and its detail data are set.
        waitFor("the bought course", () -> "1".equals(Params.ISBUY) && bought.getInfodata() != null);
        assertFalse(shown(bought, R.id.li_ptself));
        assertFalse(shown(bought, R.id.ll_bom));
        // The second paid member completes the group, so both orders move to payStatus "3".
        assertEquals("3", id(order(leader, "1"), "payStatus"));
        assertEquals("3", id(order(joiner, "1"), "payStatus"));
        // 100.00 − 69.00 leaves the joiner with 31.00.
        assertEquals("31.00", id(server.store.userByToken(joiner), "balance"));
    }

    @Test
    public void groupsRunningOutWhileTheDialogShowsLeaveIt() {
        // Two other users open groups on course 1 directly through the server, so the viewer sees
        // two joinable groups.
        server.call("/course/pay", session("13900000001", "100.00"), "type", "2", "courseId", "1", "payType", "3");
        server.call("/course/pay", session("13900000003", "100.00"), "type", "2", "courseId", "1", "payType", "3");
        session("13900000002", "100.00");
        CourseInfoActivity info = course("1", "专注力训练营");
        info.findViewById(R.id.tv_tocollection).performClick();
        Dialog pop = dialog(R.id.recycle_pt);
        RecyclerView groups = pop.findViewById(R.id.recycle_pt);
        assertEquals(2, groups.getAdapter().getItemCount());
        // Both groups are given an old creation time in the list the screen holds, so the next
        // countdown tick finds them expired.
        for (MessageList.DataBean g : info.getPTdata()) g.setCreateTime("2020-01-01 10:00:00");
        // Advancing the main looper by one second lets the per-second refresh run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View d = pop.getWindow().getDecorView();
        // The dialog's view tree is measured and laid out by hand at 480 px wide, so the list
        // inside it is laid out before waiting for the expired rows to disappear.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        d.layout(0, 0, 480, d.getMeasuredHeight());
        waitFor("the run-out groups gone", () -> groups.getAdapter().getItemCount() == 0);
    }

    @Test
    public void groupDialogRefreshesEachSecondUntilClosed() throws Exception {
        session("13900000002", "100.00");
        CourseInfoActivity info = course("1", "专注力训练营");
        info.findViewById(R.id.tv_tocollection).performClick();
        Dialog pop = dialog(R.id.bt_pt);
        // The refresh handler is a private field of the PopupWindowPinTuanUtils singleton, so it
        // is read through reflection.
        Field field = PopupWindowPinTuanUtils.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler refresh = (Handler) field.get(PopupWindowPinTuanUtils.getInstance());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds in, a message with what 0 is still queued, which shows the refresh keeps
        // rescheduling itself while the dialog is open.
        assertTrue(refresh.hasMessages(0));
        pop.findViewById(R.id.li_pt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the cancel tap no message with what 0 remains, so the countdown stops with the
        // dialog.
        assertFalse(refresh.hasMessages(0));
    }

    @Test
    public void courseScreenLeftStopsMyGroupsCountdown() {
        String me = session("13900000001", "100.00");
        // The user opens a group on course 1, so the detail screen shows the personal group panel
        // and its countdown.
        server.call("/course/pay", me, "type", "2", "courseId", "1", "payType", "3");
        ActivityController<CourseInfoActivity> c = Robolectric.buildActivity(CourseInfoActivity.class,
                new Intent().putExtra("id", "1")).setup();
        waitFor("my group panel", () -> shown(c.get(), R.id.li_ptself));
        // The controller takes the screen through pause, stop and destroy, as when leaving it.
        c.pause().stop().destroy();
        String left = text(c.get(), R.id.tv_rockontimes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The countdown text is unchanged three seconds after destruction, so no tick updated it.
        assertEquals(left, text(c.get(), R.id.tv_rockontimes));
    }

    @Test
    public void groupBookingScreenShowsMyGroupJoinableGroupsStartsAGroupAndShares() {
        // Users a and c each open a group on course 3, and the viewing user has none. The screen
        // must therefore hide the personal group panel and list two joinable groups.
        String a = session("13900000001", "100.00");
        server.call("/course/pay", a, "type", "2", "courseId", "3", "payType", "3");
        String c = session("13900000003", "100.00");
        server.call("/course/pay", c, "type", "2", "courseId", "3", "payType", "3");
        session("13900000002", "100.00");
        Intent open = new Intent().putExtra("id", "3").putExtra("img", "").putExtra("name", "认识情绪：心里的小怪兽")
                .putExtra("content", "帮孩子说出自己的感受").putExtra("price", "59.00");
        GroupBookingActivity g = start(GroupBookingActivity.class, open);
        RecyclerView rv = list(g);
        waitFor("the joinable groups", () -> rv.getAdapter().getItemCount() == 2);
        assertFalse(shown(g, R.id.ll_mytuan));
        assertTrue(shown(g, R.id.tv_kecanyu));
        View first = row(rv, 0);
        assertTrue(((TextView) first.findViewById(R.id.tv_time)).getText().toString().startsWith("23:59"));
        first.findViewById(R.id.tv_addpintuan).performClick();
        Intent join = shadowOf(g).getNextStartedActivity();
        assertEquals("2", join.getStringExtra("type"));
        // The list order of the two groups is not fixed, so the first row's assembleId may belong
        // to either one.
        assertTrue(join.getStringExtra("assembleId").equals(id(order(a, "3"), "assembleId"))
                || join.getStringExtra("assembleId").equals(id(order(c, "3"), "assembleId")));

        g.findViewById(R.id.bt_addpintuan).performClick();
        Activity buy = follow(g);
        // The start-a-group button sends no assembleId, which marks the purchase as a new group.
        assertEquals(null, buy.getIntent().getStringExtra("assembleId"));
        payWith(buy, R.id.rb_yue);
        waitFor("my new group", () -> buy.isFinishing());
        GroupBookingActivity again = start(GroupBookingActivity.class, open);
        waitFor("my group panel", () -> shown(again, R.id.ll_mytuan));
        assertTrue(text(again, R.id.tv_rockontime).startsWith("23:59"));
        // The user's own new group shows in the panel and not in the joinable list, which still
        // holds 2 rows.
        assertEquals(2, list(again).getAdapter().getItemCount());
        again.findViewById(R.id.tv_pintuanshare).performClick();
        dialog(R.id.tv_wx).findViewById(R.id.tv_wx).performClick();
        // The new group is the third one stored for course 3, at index 2 after the two seeded
        // groups, and its id must appear in the share link.
        assertTrue(lastShare().contains("assembleId=" + id(server.store.where("assembles", "courseId", "3").get(2), "assembleId")));
    }

    @Test
    public void groupBookingScreenLeftStopsItsCountdowns() {
        String c = session("13900000003", "100.00");
        server.call("/course/pay", c, "type", "2", "courseId", "3", "payType", "3");
        String me = session("13900000001", "100.00");
        server.call("/course/pay", me, "type", "2", "courseId", "3", "payType", "3");
        ActivityController<GroupBookingActivity> g = Robolectric.buildActivity(GroupBookingActivity.class,
                new Intent().putExtra("id", "3")).setup();
        RecyclerView rv = list(g.get());
        // The user's own group fills the panel and c's group is the single joinable row.
        waitFor("my group and the joinable one", () -> shown(g.get(), R.id.ll_mytuan) && rv.getAdapter().getItemCount() == 1);
        g.pause().stop().destroy();
        boolean[] changed = {false};
        // The observer is registered only after destruction, so any change it records comes from a
        // countdown that kept running.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        String left = text(g.get(), R.id.tv_rockontime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(changed[0]);
        assertEquals(left, text(g.get(), R.id.tv_rockontime));
    }

    @Test
    public void myOrdersListByStatusCancelPayRateAndOpenDetail() {
        String me = session("13900000001", "100.00");
        // PayTypes 1 and 2 leave orders unpaid, and payType 3 completes at once. That gives two
        // rows in the unpaid tab and one in the finished tab.
        server.call("/course/pay", me, "type", "1", "courseId", "1", "payType", "1");
        server.call("/course/pay", me, "type", "1", "courseId", "2", "payType", "2");
        server.call("/course/pay", me, "type", "1", "courseId", "3", "payType", "3");
        MyOrderActivity a = start(MyOrderActivity.class, new Intent());
        RecyclerView rv = list(a);
        waitFor("the unpaid orders", () -> rv.getAdapter().getItemCount() == 2);
        // The order for course 2 was placed after the one for course 1 and is shown first, so the
        // list puts the newest order at the top.
        View newest = row(rv, 0);
        assertTrue(texts(newest).containsAll(java.util.Arrays.asList("舒尔特方格入门", "取消订单", "去支付")));
        newest.findViewById(R.id.tv_cancleod).performClick();
        waitFor("the cancelled order gone", () -> rv.getAdapter().getItemCount() == 1);
        // Cancelling deletes the order on the server; its state is not just changed.
        assertEquals(null, order(me, "2"));
        row(rv, 0).findViewById(R.id.tv_payod).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderBuycourseActivity.class.getName(), pay.getComponent().getClassName());
        // The remaining unpaid order, for course 1, opens the order payment screen with its
        // payCourseId.
        assertEquals(id(order(me, "1"), "payCourseId"), pay.getStringExtra("id"));

        ((TabLayout) a.findViewById(R.id.tablayout_mo)).getTabAt(1).select();
        // No order is in progress, because payType 3 completes at once, so tab 1 shows the empty
        // view.
        waitFor("no orders in progress", () -> shown(a, R.id.empty_view));
        ((TabLayout) a.findViewById(R.id.tablayout_mo)).getTabAt(2).select();
        waitFor("the finished order", () -> rv.getAdapter().getItemCount() == 1);
        View done = row(rv, 0);
        assertTrue(texts(done).contains("去评价"));
        done.findViewById(R.id.tv_pjod).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen receives the course name, and tapping the row itself opens the detail
        // for that order.
        assertEquals("认识情绪：心里的小怪兽", rate.getStringExtra("name"));
        done.performClick();
        assertEquals(id(order(me, "3"), "payCourseId"), shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void myOrdersPageFailingOfflineAddsNoOtherPage() {
        String me = session("13900000001", "100.00");
        server.call("/course/pay", me, "type", "1", "courseId", "1", "payType", "1");
        MyOrderActivity a = start(MyOrderActivity.class, new Intent());
        waitFor("the unpaid order", () -> list(a).getAdapter().getItemCount() == 1);
        // The single unpaid order stays the only row after the offline load.
        loadMoreOffline(a, 1);
    }

    @Test
    public void orderDetailPaysAnUnpaidOrderThenOffersRating() {
        String me = session("13900000001", "100.00");
        // Course 2 ordered with payType 1 stays unpaid, and its detail shows Alipay as the pay
        // type.
        server.call("/course/pay", me, "type", "1", "courseId", "2", "payType", "1");
        String payCourseId = id(order(me, "2"), "payCourseId");
        OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("id", payCourseId));
        waitFor("the order", () -> payCourseId.equals(text(info, R.id.tv_ordercode)));
        assertEquals("￥49.00", text(info, R.id.tv_paymoney));
        assertEquals("支付宝", text(info, R.id.tv_paytype));
        assertEquals("立即支付", text(info, R.id.tv_lijpay));
        info.findViewById(R.id.tv_lijpay).performClick();
        Activity pay = follow(info);
        // The payment screen has loaded once it shows the order amount, ￥49.00.
        waitFor("the order to pay", () -> "￥49.00".equals(text(pay, R.id.tv_fukuan)));
        payWith(pay, R.id.rb_yue);
        waitFor("the payment", () -> pay.isFinishing());
        assertEquals("支付成功！", toast());
        // The detail screen refreshes after payment: the action button turns into the rating
        // action, the pay type becomes the balance, and the pay time row appears.
        waitFor("the paid order", () -> "去评价".equals(text(info, R.id.tv_lijpay)));
        assertEquals("余额", text(info, R.id.tv_paytype));
        assertTrue(shown(info, R.id.ll_paytime));
        // 100.00 − 49.00 leaves 51.00.
        assertEquals("51.00", id(server.store.userByToken(me), "balance"));
        info.findViewById(R.id.tv_lijpay).performClick();
        Intent rate = shadowOf(info).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(payCourseId, rate.getStringExtra("id"));
    }

    @Test
    public void orderDetailPaidIntoAnOpenGroupOffersNoPayment() {
        String me = session("13900000001", "100.00");
        // A type "2" order with payType 1 is an unpaid group order.
        server.call("/course/pay", me, "type", "2", "courseId", "2", "payType", "1");
        String payCourseId = id(order(me, "2"), "payCourseId");
        OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("id", payCourseId));
        waitFor("the unpaid order", () -> shown(info, R.id.tv_lijpay));
        info.findViewById(R.id.tv_lijpay).performClick();
        Activity pay = follow(info);
        payWith(pay, R.id.rb_yue);
        waitFor("the payment", () -> pay.isFinishing());
        // Paying a group order only opens the group (payStatus "2"), so the detail shows a pay
        // time but offers neither payment nor rating.
        assertEquals("2", id(order(me, "2"), "payStatus"));
        waitFor("the paid order", () -> shown(info, R.id.ll_paytime));
        assertFalse(shown(info, R.id.tv_lijpay));
    }

    @Test
    public void ratingACourseShowsOnTheCourseAndMovesTheOrderOn() {
        String me = session("13900000001", "100.00");
        // Course 7 bought with payType 3 goes straight to the finished tab, where it can be rated.
        server.call("/course/pay", me, "type", "1", "courseId", "7", "payType", "3");
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
        ((TabLayout) orders.findViewById(R.id.tablayout_mo)).getTabAt(2).select();
        RecyclerView rv = list(orders);
        waitFor("the finished order", () -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.tv_pjod).performClick();
        Activity rate = follow(orders);
        assertEquals("数感启蒙", text(rate, R.id.tv_teachername));
        rate.findViewById(R.id.tv_comtijiao).performClick();
        // Submitting with no text is refused before any request.
        assertEquals("请输入评价内容", toast());
        ((android.view.ViewGroup) rate.findViewById(R.id.ratingbar)).getChildAt(2).performClick();
        ((EditText) rate.findViewById(R.id.et_comment)).setText("讲得很清楚");
        rate.findViewById(R.id.tv_comtijiao).performClick();
        waitFor("the review sent", () -> rate.isFinishing());
        // The order's evaluate field becomes "1", and the finished list then marks the row as
        // rated.
        assertEquals("1", id(order(me, "7"), "evaluate"));
        waitFor("the order marked rated", () -> texts(row(rv, 0)).contains("已评价"));

        CourseInfoActivity course = course("7", "数感启蒙");
        com.hedgehog.ratingbar.RatingBar stars = course.findViewById(R.id.ratingbarcou);
        assertEquals(0xFFFFB400, ((TextView) stars.getChildAt(2)).getCurrentTextColor());
        assertEquals(0xFFDDDDDD, ((TextView) stars.getChildAt(3)).getCurrentTextColor());
        // The review is also readable through the public review list, with no token needed.
        assertTrue(server.call("/course/evaluate_list", null, "courseId", "7", "page", "1").toString().contains("讲得很清楚"));

        // The rating screen is still available after finishing, and a second submit for the same
        // order is refused by the server.
        rate.findViewById(R.id.tv_comtijiao).performClick();   // the same order again
        waitFor("the refusal", () -> "该订单已评价".equals(toast()));
    }

    @Test
    public void purchasedCoursesListsTheBoughtOnesAndOpensThem() {
        String me = session("13900000001", "100.00");
        server.call("/course/pay", me, "type", "1", "courseId", "5", "payType", "3");
        // Course 6 paid with payType 1 stays unpaid, so only course 5 is listed as purchased.
        server.call("/course/pay", me, "type", "1", "courseId", "6", "payType", "1");
        AlreadybuycourseActivity a = start(AlreadybuycourseActivity.class, new Intent());
        RecyclerView rv = list(a);
        waitFor("the bought course", () -> rv.getAdapter().getItemCount() == 1);
        View r = row(rv, 0);
        assertTrue(texts(r).contains("绘本共读与表达"));
        r.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));
    }

    @Test
    public void purchasedCoursesPageFailingOfflineAddsNoOtherPage() {
        String me = session("13900000001", "100.00");
        server.call("/course/pay", me, "type", "1", "courseId", "5", "payType", "3");
        AlreadybuycourseActivity a = start(AlreadybuycourseActivity.class, new Intent());
        waitFor("the bought course", () -> list(a).getAdapter().getItemCount() == 1);
        loadMoreOffline(a, 1);
    }

    // ---- rules and refusals ----

    @Test
    public void buyingRulesShortBalanceBoughtAlreadyExpiredGroupFreeCourseAndVipPrice() {
        // A balance of 10.00 is below course 2's price of 49.00, so the balance payment is
        // refused.
        String me = session("13900000001", "10.00");
        CourseInfoActivity info = course("2", "舒尔特方格入门");
        info.findViewById(R.id.tv_alone_tobuy).performClick();
        Activity buy = follow(info);
        payWith(buy, R.id.rb_yue);
        waitFor("the refusal", () -> "余额不足".equals(toast()));
        // A refused payment leaves neither an order nor a deduction.
        assertEquals(null, order(me, "2"));
        assertEquals("10.00", id(server.store.userByToken(me), "balance"));

        // a group that has run its 24 hours is neither listed nor joinable
        String leader = session("13900000002", "100.00");
        server.call("/course/pay", leader, "type", "2", "courseId", "2", "payType", "3");
        JsonObject group = server.store.where("assembles", "courseId", "2").get(0);
        // The leader's sign-up changed who is logged in, so the first user logs in again. That
        // user's balance is then raised so the next steps are not refused for money.
        logIn("13900000001", "pw123456");
        server.store.userByToken(me).addProperty("balance", "100.00");
        info.findViewById(R.id.tv_tocollection).performClick();
        RecyclerView groups = dialog(R.id.recycle_pt).findViewById(R.id.recycle_pt);
        assertEquals(1, groups.getAdapter().getItemCount());
        row(groups, 0).findViewById(R.id.tv_addpintuan).performClick();
        Activity late = follow(info);
        // The group is aged after its join screen opened and before payment, so the server must
        // refuse at pay time even though the dialog still listed the group.
        group.addProperty("createTime", "2020-01-01 10:00:00");
        payWith(late, R.id.rb_yue);
        waitFor("the expired group refused", () -> "该拼团已结束".equals(toast()));
        info.findViewById(R.id.tv_tocollection).performClick();
        // The dialog is reopened and checked through its empty hint, since the expired group must
        // no longer be offered.
        waitFor("no joinable group", () -> {
            View hint = ShadowDialog.getLatestDialog().findViewById(R.id.empty_pthint);
            return hint != null && hint.getVisibility() == View.VISIBLE;
        });

        // a free course is bought whatever the pay type; a bought course can't be bought again
        CourseInfoActivity free = course("10", "英文儿歌律动");
        free.findViewById(R.id.tv_alone_tobuy).performClick();
        Activity freeBuy = follow(free);
        // The Alipay radio is chosen on purpose: a free course is bought at once whatever the pay
        // type, and its order reaches payStatus "3".
        payWith(freeBuy, R.id.rb_zhifubao);
        waitFor("the free course bought", () -> freeBuy.isFinishing());
        assertEquals("3", id(order(me, "10"), "payStatus"));
        // Paying a second time from the same screen is refused because the course is already
        // bought.
        payWith(freeBuy, R.id.rb_zhifubao);
        waitFor("bought already", () -> "您已购买过该课程".equals(toast()));

        // a VIP buys alone at the group price, from one button
        server.store.userByToken(me).addProperty("vip", "1");
        CourseInfoActivity vip = course("7", "数感启蒙");
        assertEquals("购买/￥69.00", text(vip, R.id.bt_goumai));
        assertTrue(shown(vip, R.id.bt_goumai));
        assertFalse(shown(vip, R.id.ll_bom));
        vip.findViewById(R.id.tv_tobuy).performClick();
        Activity vipBuy = follow(vip);
        payWith(vipBuy, R.id.rb_yue);
        waitFor("the VIP purchase", () -> vipBuy.isFinishing());
        // The VIP order is charged 69.00, the group price, instead of the single price.
        assertEquals("69.00", id(order(me, "7"), "payPrice"));
    }
}
