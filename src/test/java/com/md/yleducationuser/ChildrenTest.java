/*
 * Drives the children, record, report and timetable screens end to end against an in-process stub
 * server, checking both what the screens show and what the server stores. Each test first arranges
 * accounts, children, teacher links, records and payments with direct server calls, then signs the
 * device in as one user and drives the screens. Views are reached by id, list rows are built
 * through their adapters, and dialogs, popups and started activities are read from Robolectric
 * shadows. Every wait goes through waitFor, so asynchronous loads settle before the next
 * assertion.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.md.fragment.F3_teacherFragment;
import com.md.fragment.F3_userFragment;
import com.md.wheelview.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

public class ChildrenTest extends AppTest {
    private static final String PW = "pw123456";
    /**
     * Five years and one day before today, so the child is one day past its fifth birthday and the
     * tabs show 5岁.
     */
    private static final String BIRTHDAY = LocalDate.now().minusYears(5).minusDays(1).toString();

    // ---- arranging through the server, as the app's requests would ----

    private static String token(String mobile) {
        // Logs in through the server alone with the shared password and reads data.access_token,
        // leaving the app's own login untouched.
        return server.call("/login/token", null, "accountType", "USERNAME", "username", mobile, "password", PW)
                .getAsJsonObject("data").get("access_token").getAsString();
    }

    /** A user the app is not logged in as; returns its token. */
    private static String account(String mobile, String type) {
        // Needs a mobile that has not signed up yet; every test uses its own numbers for this
        // reason.
        signUp(mobile, PW, type);
        return token(mobile);
    }

    /** The user the app is logged in as; returns its token. */
    private static String session(String mobile, String type) {
        signUp(mobile, PW, type);
        // logIn returns the login data object, whose access_token is what later server calls for
        // this user send.
        return logIn(mobile, PW).get("access_token").getAsString();
    }

    private static String child(String token, String name, String birthday, String sex, String family, String shadow) {
        // Saves with an empty head picture and an intro of the name followed by 爱画画, which the tab
        // and detail tests read back; the new childrenId is taken from data.
        return server.call("/children/save", token, "childrenName", name, "childrenHead", "", "birthday", birthday,
                "childrenInfo", name + "爱画画", "familyEducationIds", family, "shadowTeacherIds", shadow, "sex", sex,
                "currentGrade", "1").getAsJsonObject("data").get("childrenId").getAsString();
    }

    private static JsonObject user(String mobile) {
        // Reads the user row straight from the store, so the caller can read its userId or edit
        // its fields in place.
        return server.store.find("users", "mobile", mobile);
    }

    /** The parent asks the teacher to claim the child; returns the link's id. */
    private static String ask(String parent, String teacherMobile) {
        // The link is looked up afterwards by teacher id and the first match is taken, so each
        // test uses a teacher with no earlier link.
        server.call("/children/add_apply_teacher", parent, "teacherId", Store.s(user(teacherMobile), "userId"));
        return Store.s(server.store.where("myTeachers", "teacherId", Store.s(user(teacherMobile), "userId")).get(0), "applyTeacherId");
    }

    private static void claim(String parent, String teacherMobile) {
        // Uses the teacher's own server token, so this works whoever the device is signed in as;
        // applyStatus 2 is the value the tests later read back as claimed.
        server.call("/teacher/update_apply", token(teacherMobile), "applyStatus", "2", "applyTeacherId", ask(parent, teacherMobile));
    }

    /** A parent's child claimed by the teacher, who is signed in on the device; returns the child's id. */
    private static String claimedChild(String parentMobile, String name, String sex, String teacherMobile) {
        // The parent only gets a server token, and the teacher's session comes last, so the device
        // ends up signed in as the teacher.
        String parent = account(parentMobile, "1");
        // Family course 4 and shadow course 1 are the ids the detail screen later shows as 数学 and
        // 专注力.
        String id = child(parent, name, BIRTHDAY, sex, "4", "1");
        session(teacherMobile, "2");
        claim(parent, teacherMobile);
        return id;
    }

    private static void supervise(String mobile) {
        // The stored balance is set before the pay call so that the payment has funds; the change
        // is made in the store row itself.
        user(mobile).addProperty("balance", "1000.00");
        server.call("/vip/pay", token(mobile), "vipId", "31", "payType", "3");
    }

    // ---- driving the screens ----

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given class; a missing fragment
        // fails the test at once instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int count(View list) {
        // A RecyclerView with no adapter yet counts as 0, so waits can poll a list before its
        // first load; AdapterViews are assumed to have one.
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount()
                : ((AdapterView<?>) list).getAdapter().getCount();
    }

    /** Row i of a list, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static View row(View list, int i) {
        // Builds a new row view each call, not the one on screen, so clicks go to listeners set
        // while binding and two calls give two views.
        if (list instanceof AdapterView) return ((AdapterView<?>) list).getAdapter().getView(i, null, (ViewGroup) list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) list).getAdapter();
        // Creates a holder of the row's own view type and binds position i, as the RecyclerView
        // would when laying out.
        RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and in child order, returning the first view of the type, the root included,
        // or null when none matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks row i of the latest action sheet. */
    private static void sheet(int i) {
        ListView lv = find(dialog(), ListView.class);
        // The click goes through the ListView's item listener with no row view and id 0, which is
        // enough for sheets that act on the position.
        lv.performItemClick(null, i, 0);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 480 by 1600 so RecyclerView children and
        // pager pages exist, then runs the posted work.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a, Class<?> type) {
        // Takes the next started intent off the queue and asserts its class, so a second call
        // checks the activity started after it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A tap on a ButterKnife-bound view: its listener ignores taps until the main looper has run once. */
    private static void tap(View v) {
        // Idling the looper after the click lets ButterKnife's posted re-enable run before the
        // next tap.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the timetable slot sheet and lets it attach (a tap on a detached view would leave ButterKnife off). */
    private static Dialog slotSheet(EditKeBiaoActivity a) {
        // The idle lets the sheet's views attach before any tap on them.
        click(a, R.id.bt_kebtianjai);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the whole child form the way a parent does: picture, name, birthday, stage, intro, sex, both courses. */
    private static void fill(AddChildInfoActivity a, String name, int year) {
        // The female radio button being checked is taken as the sign that the form has loaded its
        // defaults.
        waitFor("the form's load", () -> a.<android.widget.RadioButton>findViewById(R.id.rb_nv).isChecked());
        click(a, R.id.ll_touxiang);
        // Row 1 of the picture sheet starts the picker for a result; that intent drives a real
        // PictureSelectorActivity whose result is handed back.
        sheet(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The form's head stays empty until the upload finishes, and saving needs it.
        waitFor("the upload", () -> !a.getChildrenHead().isEmpty());
        a.<EditText>findViewById(R.id.ed_childinfo_name).setText(name);
        click(a, R.id.tv_childinfo_bri);
        // The year wheel's item index is the year minus 1950, so item 0 is 1950.
        dialog().<WheelView>findViewById(R.id.wl_1).setCurrentItem(year - 1950);
        dialog().findViewById(R.id.tv_queding).performClick();
        click(a, R.id.tv_childinfo_xueli);
        sheet(0);
        a.<EditText>findViewById(R.id.ed_childinfo_content).setText("喜欢积木");
        a.findViewById(R.id.rb_nv).performClick();
        for (int id : new int[]{R.id.ll_child_yingzi, R.id.ll_jiajiao}) {
            // Each course button opens a new popup; comparing with the previous one waits for this
            // button's popup and not the last one still held.
            PopupWindow before = popup();
            click(a, id);
            waitFor("the course list", () -> popup() != before && popup().isShowing());
            // Checks the first course row and confirms; in these tests that row is 专注力 for the
            // shadow course and 数学 for the family course.
            row(popup().getContentView().findViewById(R.id.listpopu), 0).findViewById(R.id.cb_popu).performClick();
            popup().getContentView().findViewById(R.id.tv_popuoneok).performClick();
        }
    }

    // ---- jobs ----

    @Test
    public void childTabShowsTheChildSupervisionRecordToolsAndBoughtCourses() {
        // Starts as a parent with no child, so the tab's first state is the add-child prompt with
        // no plan and no bought courses.
        String me = session("13800000001", "1");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_f3);
        View tab = tab(main, F3_userFragment.class);
        waitFor("the add-child prompt", () -> tab.findViewById(R.id.ll_addchild).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_openvip).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_buycoure).getVisibility());

        // Everything below is arranged through the server while the tab is showing, and the
        // refresh on the next lines picks it up.
        account("13900000001", "2");
        String id = child(me, "小明", BIRTHDAY, "1", "4", "1");
        claim(me, "13900000001");
        server.call("/shadow/add", token("13900000001"), "childrenId", id, "toolDetailsId", "1101", "templateDetailsId", "2101");
        supervise("13800000001");
        server.call("/course/pay", me, "courseId", "1", "type", "1", "payType", "3");
        ((SmartRefreshLayout) tab.findViewById(R.id.smartf3)).autoRefresh();
        waitFor("the child card", () -> "小明".equals(text(tab, R.id.tv_child_name)));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_addchild).getVisibility());
        assertEquals("5岁", text(tab, R.id.tv_child_nianling));
        assertEquals("小明爱画画", text(tab, R.id.tv_childcontent));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_openvip).getVisibility());
        // The pay call in supervise makes the expiry one month from today, shown after 到期时间：.
        assertTrue(text(tab, R.id.tv_dqtime).startsWith("到期时间：" + LocalDate.now().plusMonths(1)));
        // One record was added above, so the weekly count reads 1次.
        assertEquals("本周记录1次。保持固定的入园时间，出门前简单预告当天安排。", text(tab, R.id.tv_jianyicontent));
        View tools = tab.findViewById(R.id.rc_jilu);
        assertEquals(4, count(tools));
        assertEquals(Arrays.asList("入校常规"), texts(row(tools, 0)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_buycoure).getVisibility());
        assertTrue(texts(row(tab.findViewById(R.id.rc_kecheng), 0)).contains("专注力训练营"));
        // Clicking the bought course opens its detail screen with the course id as the id extra.
        row(tab.findViewById(R.id.rc_kecheng), 0).performClick();
        assertEquals("1", next(main, CourseInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void parentFillsTheChildProfileSavesAndTheTabShowsIt() {
        session("13800000002", "1");
        MainActivity main = start(MainActivity.class, null);
        View tab = tab(main, F3_userFragment.class);
        waitFor("the add-child prompt", () -> tab.findViewById(R.id.ll_addchild).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.ll_addchild).performClick();
        // follow is taken to return the activity the tab just started, here the add-child form.
        AddChildInfoActivity a = (AddChildInfoActivity) follow(main);
        fill(a, "小红", LocalDate.now().getYear() - 3);
        assertEquals("专注力", text(a, R.id.tv_child_yingzi));
        assertEquals("数学", text(a, R.id.tv_jiajiao));
        assertEquals("幼儿园", text(a, R.id.tv_childinfo_xueli));
        // The name is saved without a sex picked by hand: fill taps the female button, which is
        // stored as sex 0.
        click(a, R.id.bt_cong);
        waitFor("the save", a::isFinishing);
        assertEquals("保存成功", toast());
        JsonObject row = server.store.find("children", "childrenName", "小红");
        // The picked year with today's month and day comes back from the server with a midnight
        // time appended.
        assertEquals(LocalDate.now().minusYears(3) + " 00:00:00", Store.s(row, "birthday"));
        assertEquals("0|1|1|4|喜欢积木", String.join("|", Store.s(row, "sex"), Store.s(row, "currentGrade"),
                Store.s(row, "shadowTeacherIds"), Store.s(row, "familyEducationIds"), Store.s(row, "childrenInfo")));
        // The uploaded picture is kept as a file URL on the stub server, which shows the upload
        // ran before the save.
        assertTrue(Store.s(row, "childrenHead").startsWith(server.baseUrl + "/common/file/view/"));
        waitFor("the tab to reload", () -> "小红".equals(text(tab, R.id.tv_child_name)));
        assertEquals("3岁", text(tab, R.id.tv_child_nianling));

        // The edit button on the child card reopens the same form, and the wait checks that it
        // fills with the saved values.
        tab.findViewById(R.id.tv_child_bj).performClick();
        AddChildInfoActivity edit = (AddChildInfoActivity) follow(main);
        waitFor("the saved form", () -> "小红".equals(edit.<EditText>findViewById(R.id.ed_childinfo_name).getText().toString()));
        assertEquals(LocalDate.now().minusYears(3).toString(), text(edit, R.id.tv_childinfo_bri));
        assertEquals("专注力", text(edit, R.id.tv_child_yingzi));
    }

    @Test
    public void previewSavesTheNewChildFirstThenOpensItsCard() {
        session("13800000003", "1");
        MainActivity main = start(MainActivity.class, null);
        View tab = tab(main, F3_userFragment.class);
        waitFor("the add-child prompt", () -> tab.findViewById(R.id.ll_addchild).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.ll_addchild).performClick();
        AddChildInfoActivity a = (AddChildInfoActivity) follow(main);
        fill(a, "小刚", LocalDate.now().getYear() - 4);
        while (shadowOf(a).getNextStartedActivity() != null) ; // the picker's start, already answered
        click(a, R.id.bt_add_yulan);
        // The card opens only after the save returns, so the wait polls the queue without taking
        // from it.
        waitFor("the card to open", () -> shadowOf(a).peekNextStartedActivity() != null);
        Activity card = follow(a);
        waitFor("the card", () -> "小刚".equals(text(card, R.id.tv_child_name)));
        // The consult button is hidden on the card opened from the parent's own preview.
        assertEquals(View.GONE, card.findViewById(R.id.bt_zixun).getVisibility());
        // A single children row shows the preview saved the child once and the later tab load did
        // not save again.
        assertEquals(1, server.store.table("children").size());
        waitFor("the tab to show the child", () -> "小刚".equals(text(tab, R.id.tv_child_name)));
    }

    @Test
    public void childDetailsOfferChatDialSuggestionsAndTheRecordGrid() {
        String id = claimedChild("13800000004", "小美", "0", "13900000004");
        supervise("13800000004");
        // The device is the claiming teacher, and type 1 opens the details as seen from the child
        // list.
        ChildInfoActivity a = start(ChildInfoActivity.class, new Intent().putExtra("id", id).putExtra("type", "1"));
        waitFor("the details", () -> "小美".equals(text(a, R.id.tv_child_name)));
        assertEquals(Arrays.asList("家教：数学", "影子老师：专注力", "家长：用户0004", "立即咨询"),
                Arrays.asList(text(a, R.id.tv_childkechengjj), text(a, R.id.tv_childkechengyz), text(a, R.id.tv_childjiazhang), text(a, R.id.bt_zixun)));
        click(a, R.id.bt_zixun);
        // The chat intent's data carries the parent's userId, checked here by substring.
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().contains(Store.s(user("13800000004"), "userId")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_call).getVisibility());
        click(a, R.id.ll_call);
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The dial button puts the parent's mobile into an ACTION_DIAL tel: URI, so nothing is
        // called directly.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000004", dial.getAction() + " " + dial.getData());
        // The supervision row shows here because the parent has paid for a plan.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dudao).getVisibility());
        click(a, R.id.tv_dudaojianyi);
        assertEquals(id, next(a, DuDaosuggestActivity.class).getStringExtra("id"));
        View grid = a.findViewById(R.id.rc_jilu);
        assertEquals(4, count(grid));
        row(grid, 0).performClick();
        Intent report = next(a, RuXiaoChangGuiActivity.class);
        // The first grid cell carries tool id 11 and the child's id to the report screen.
        assertEquals("11 " + id, report.getStringExtra("id") + " " + report.getStringExtra("childrenId"));
    }

    @Test
    public void teacherClaimsAPupilThenAddsRecords() {
        String parent = account("13800000005", "1");
        String id = child(parent, "小军", BIRTHDAY, "1", "4", "1");
        session("13900000005", "2");
        // The link is only asked for, not claimed, so the teacher's tab lists the pupil as
        // pending.
        ask(parent, "13900000005");
        MainActivity main = start(MainActivity.class, null);
        View tab = tab(main, F3_teacherFragment.class);
        View pupils = tab.findViewById(R.id.recycle_xueyuan);
        waitFor("the pupil", () -> count(pupils) == 1);
        assertEquals("待确认", text(row(pupils, 0), R.id.tv_dairenling));
        row(pupils, 0).performClick();
        ChildInfoActivity a = (ChildInfoActivity) follow(main);
        assertEquals("确认认领", text(a, R.id.bt_zixun));
        click(a, R.id.bt_zixun);
        // The wait ends when the button turns from claim to add-record, which shows the claim call
        // returned.
        waitFor("the claim", () -> "添加记录".equals(text(a, R.id.bt_zixun)));
        assertEquals("认领成功", toast());
        assertEquals("2", Store.s(server.store.find("myTeachers", "childrenId", id), "applyStatus"));
        // After the claim the pupil list reloads and its pending tag is hidden.
        waitFor("the pupils to reload", () -> row(pupils, 0).findViewById(R.id.tv_dairenling).getVisibility() == View.GONE);
        click(a, R.id.bt_zixun);
        assertEquals(id, next(a, RecordActivity.class).getStringExtra("id"));
    }

    @Test
    public void childrenHallFiltersByAgeSexAndCourseAndPages() {
        String p = account("13800000010", "1");
        // The ages, sexes and courses differ so each filter below picks a known set: 小一 is 3,
        // female, course 4; 小二 is 5, male, course 5; the rest are 8, male, course 6.
        child(p, "小一", LocalDate.now().minusYears(3).toString(), "0", "4", "1");
        p = account("13800000011", "1");
        child(p, "小二", LocalDate.now().minusYears(5).toString(), "1", "5", "2");
        // Nine more children make eleven in all, one more than a page of ten, so a second page
        // exists.
        for (int i = 2; i < 11; i++) child(account("138000000" + (10 + i), "1"), "孩子" + i, LocalDate.now().minusYears(8).toString(), "1", "6", "3");
        session("13900000010", "2");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tv_child);
        ChildListActivity a = (ChildListActivity) follow(main);
        View list = a.findViewById(R.id.recycle_childlist);
        // The first load fills exactly one page of ten.
        waitFor("page 1", () -> count(list) == 10);
        ((SmartRefreshLayout) a.findViewById(R.id.smartchild)).autoLoadMore();
        waitFor("page 2", () -> count(list) == 11);
        // Row 0 is the last child created, so rows come newest first, and the row text ends with a
        // region from the stub data.
        assertEquals(Arrays.asList("孩子10", "8岁", "孩子10爱画画", "上海"), texts(row(list, 0)));

        click(a, R.id.ll_ch4);
        waitFor("the course list", () -> popup() != null && popup().isShowing());
        row(popup().getContentView().findViewById(R.id.listpopu), 4).performClick(); // 英语 = family course 5
        waitFor("the course filter", () -> count(list) == 1);
        // Only 小二 has family course 5.
        assertEquals("小二", texts(row(list, 0)).get(0));
        click(a, R.id.ll_ch2);
        row(find(popup().getContentView(), ListView.class), 0).findViewById(R.id.cb_popu).performClick(); // 2-3岁
        // Picking an age drops the course filter: the result is 小一, who does not have course 5.
        waitFor("the age filter alone", () -> count(list) == 1 && texts(row(list, 0)).contains("小一"));
        click(a, R.id.ll_ch3);
        row(find(popup().getContentView(), ListView.class), 0).findViewById(R.id.cb_popu).performClick(); // 男
        // Picking a sex drops the age filter as well: the ten male children fill a page without
        // 小一.
        waitFor("the sex filter", () -> count(list) == 10);
        assertEquals("男", text(a, R.id.tv_ch3));
        click(a, R.id.ll_ch1);
        // The all tab clears every filter and resets the course label to 选课.
        waitFor("all again", () -> count(list) == 10 && "选课".equals(text(a, R.id.tv_ch4)));
        row(list, 0).performClick();
        Intent info = next(a, ChildInfoActivity.class);
        // Rows in the children hall open the details with type 1.
        assertEquals("1", info.getStringExtra("type"));
    }

    @Test
    public void childrenHallPageFailingOfflineAddsNoOtherPage() {
        for (int i = 0; i < 10; i++) child(account("138000000" + (10 + i), "1"), "孩子" + i, BIRTHDAY, "1", "6", "3");
        session("13900000010", "2");
        ChildListActivity a = start(ChildListActivity.class, new Intent());
        View list = a.findViewById(R.id.recycle_childlist);
        waitFor("page 1", () -> count(list) == 10);
        // From here the test expects the stub server to fail requests, so the load-more ends in
        // the failure path.
        server.down = true;
        ((SmartRefreshLayout) a.findViewById(R.id.smartchild)).autoLoadMore();
        // Waits until either the failure is logged under onFailed or the list changes, so a
        // wrongly added page ends the wait too.
        waitFor("the failed page", () -> !ShadowLog.getLogsForTag("onFailed").isEmpty() || count(list) != 10);
        assertEquals(10, count(list));
    }

    @Test
    public void recordReportHasATabPerItemPeriodsStepsShareAndNotes() {
        String me = session("13800000006", "1");
        String id = child(me, "小明", BIRTHDAY, "1", "4", "1");
        MainActivity main = start(MainActivity.class, null);
        View tab = tab(main, F3_userFragment.class);
        // The parent owns a child but no plan; the grid still has four tool cells.
        waitFor("the grid", () -> count(tab.findViewById(R.id.rc_jilu)) == 4);
        row(tab.findViewById(R.id.rc_jilu), 0).performClick();
        RuXiaoChangGuiActivity a = (RuXiaoChangGuiActivity) follow(main);
        TabLayout tabs = a.findViewById(R.id.tablayout_mo);
        waitFor("the tabs", () -> tabs.getTabCount() == 3);
        // Laying out creates the first page's fragment and web view before they are read.
        layout(a);
        assertEquals("晨间入园 整理物品 问题行为", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        WebView web = a.getFragments().get(0).getView().findViewById(R.id.web_ruxiao);
        // The first tab loads the report page with the item id, the child and period type 1.
        assertEquals("http://h5.example/report/reportTool?toolDetailsId=1101&childrenId=" + id + "&type=1", shadowOf(web).getLastLoadedUrl());
        click(a, R.id.tv_title_right);
        // Row 1 of the period popup is 本周 and changes the page's type to 2.
        row(popup().getContentView().findViewById(R.id.listpopu), 1).performClick();
        assertEquals("本周 ", text(a, R.id.tv_title_right));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&type=2"));

        ViewPager pager = a.findViewById(R.id.ruxiao_viewpager);
        // The right arrow moves the pager one item; each arrow press is checked by position.
        click(a, R.id.img_right);
        assertEquals(1, pager.getCurrentItem());
        click(a, R.id.img_right);
        layout(a);
        // The third item is of the kind that opens the problem screen with its item id instead of
        // showing a page.
        assertEquals("1103", next(a, ProblemInfoActivity.class).getStringExtra("id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // After 150 ms of looper time the selection is back on tab 1, the last page that shows a
        // report.
        assertEquals(1, tabs.getSelectedTabPosition());
        click(a, R.id.img_left);
        assertEquals(0, pager.getCurrentItem());

        click(a, R.id.imv_share);
        dialog().findViewById(R.id.tv_wx).performClick();
        // The share call is read from the log tag ShareAction; the message must hold the title and
        // share path built from the child's grade and the tool id.
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.contains("小明的日常情况") && shared.contains("shareReport?currentGrade=1&study=0&toolTotalId=11"));
        click(a, R.id.bt_lookshuoming);
        Intent notes = next(a, ExplainActivity.class);
        // The notes screen receives the tool id, an empty name, the family course id as img and
        // the child's id, joined here by spaces.
        assertEquals("11  4 " + id, notes.getStringExtra("id") + " " + notes.getStringExtra("name") + " "
                + notes.getStringExtra("img") + " " + notes.getStringExtra("childrenId"));
    }

    @Test
    public void aPeriodPickedReachesAReportTabWhoseViewWasLetGo() {
        String me = session("13800000006", "1");
        child(me, "小明", BIRTHDAY, "1", "4", "1");
        MainActivity main = start(MainActivity.class, null);
        View tab = tab(main, F3_userFragment.class);
        waitFor("the grid", () -> count(tab.findViewById(R.id.rc_jilu)) == 4);
        row(tab.findViewById(R.id.rc_jilu), 0).performClick();
        RuXiaoChangGuiActivity a = (RuXiaoChangGuiActivity) follow(main);
        waitFor("the tabs", () -> ((TabLayout) a.findViewById(R.id.tablayout_mo)).getTabCount() == 3);
        ViewPager pager = a.findViewById(R.id.ruxiao_viewpager);
        // Moving two pages away and back lets the pager destroy the third fragment's view.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // The third fragment exists but has no view, which is the state the period change must
        // survive.
        assertNull(a.getFragments().get(2).getView());
        click(a, R.id.tv_title_right);
        row(popup().getContentView().findViewById(R.id.listpopu), 1).performClick();
        pager.setCurrentItem(2, false);
        // Once the view is made again, its web view loads with the period chosen while it had no
        // view.
        WebView web = a.getFragments().get(2).getView().findViewById(R.id.web_ruxiao);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&type=2"));
    }

    @Test
    public void teacherAddsANoteAndTheReportsNotesListIt() {
        String id = claimedChild("13800000007", "小丽", "0", "13900000007");
        RecordActivity record = start(RecordActivity.class, new Intent().putExtra("id", id));
        View right = record.findViewById(R.id.feedlist);
        // The record screen starts on the first tool, whose item list has three rows.
        waitFor("the items", () -> count(right) == 3);
        row(right, 0).performClick();
        Activity add = follow(record);
        // The item screen's notes button opens the note form for that item.
        click(add, R.id.bt_xqshuoming);
        AddSupplementaryActivity note = (AddSupplementaryActivity) follow(add);
        note.<EditText>findViewById(R.id.ed_content).setText("今天入园没有哭");
        click(note, R.id.bt_submit);
        waitFor("the note", note::isFinishing);
        assertEquals("提交成功", toast());

        // The notes list is opened with the same extras the report screen passes, tool 11 and
        // family course 4.
        ExplainActivity list = start(ExplainActivity.class, new Intent().putExtra("id", "11").putExtra("name", "")
                .putExtra("img", "4").putExtra("childrenId", id));
        View rows = list.findViewById(R.id.recycle_list);
        waitFor("the notes", () -> count(rows) == 1);
        List<String> shown = texts(row(rows, 0));
        assertEquals("今天入园没有哭", shown.get(1));
        // Each note row starts with its date and then shows the text.
        assertTrue(shown.get(0).startsWith(LocalDate.now().toString()));
    }

    /** On the record screen: picks the study tool, then its first item, and returns the item's screen. */
    private static AddRecordActivity firstStudyItem(RecordActivity record) {
        View left = record.findViewById(R.id.feeddd), right = record.findViewById(R.id.feedlist);
        // The first tool is selected on open; picking the second switches the right list to its
        // two study items.
        waitFor("the tools", () -> count(left) == 4 && count(right) == 3);
        row(left, 1).performClick();
        waitFor("the study items", () -> count(right) == 2);
        row(right, 0).performClick();
        return (AddRecordActivity) follow(record);
    }

    @Test
    public void teacherRecordsBehaviourForAStudyCourseAndTheReportShowsIt() {
        String id = claimedChild("13800000008", "小华", "1", "13900000008");
        // Opened as the claiming teacher with the link's id and a claimed status, so the button
        // adds records.
        ChildInfoActivity info = start(ChildInfoActivity.class, new Intent().putExtra("id", id).putExtra("type", "2")
                .putExtra("applyStatus", "2").putExtra("appid", Store.s(server.store.find("myTeachers", "childrenId", id), "applyTeacherId")));
        click(info, R.id.bt_zixun);
        RecordActivity record = (RecordActivity) follow(info);
        AddRecordActivity add = firstStudyItem(record);
        assertEquals("听讲专注", text(add, R.id.tv_title));
        TabLayout courses = add.findViewById(R.id.tablayout_xingwei);
        // A study item has one tab per course, here 语言 and 数学.
        assertEquals("语言 数学", courses.getTabAt(0).getText() + " " + courses.getTabAt(1).getText());
        courses.getTabAt(1).select();
        View groups = add.findViewById(R.id.recycle_list);
        waitFor("the template", () -> count(groups) == 1);
        View chips = row(groups, 0).findViewById(R.id.gv_xingwei);
        assertEquals("认真听讲", texts(row(chips, 0)).get(0));
        // Tapping a behaviour chip saves a record at once, with no confirm step.
        row(chips, 0).findViewById(R.id.tv_xingwei).performClick();
        waitFor("the record", () -> server.store.table("records").size() == 1);
        JsonObject r = server.store.table("records").get(0).getAsJsonObject();
        // The record carries the child, the item, the template and the 数学 course id 33, joined by
        // spaces.
        assertEquals(id + " 1201 2301 33", Store.s(r, "childrenId") + " " + Store.s(r, "toolDetailsId") + " "
                + Store.s(r, "templateDetailsId") + " " + Store.s(r, "curriculumId"));

        // Switches the device session to the parent before opening the main screen.
        logIn("13800000008", PW);
        MainActivity main = start(MainActivity.class, null);
        View grid = tab(main, F3_userFragment.class).findViewById(R.id.rc_jilu);
        waitFor("the grid", () -> count(grid) == 4);
        row(grid, 1).performClick();
        RuXiaoChangGuiActivity report = (RuXiaoChangGuiActivity) follow(main);
        waitFor("the tabs", () -> ((TabLayout) report.findViewById(R.id.tablayout_mo)).getTabCount() == 2);
        layout(report);
        // On study reports the title opens a course picker, and row 1 is 数学, so the URL gets
        // curriculumId=33.
        click(report, R.id.tv_title);
        row(popup().getContentView().findViewById(R.id.listpopu), 1).performClick();
        WebView web = report.getFragments().get(0).getView().findViewById(R.id.web_ruxiao);
        assertEquals("http://h5.example/report/reportTool?toolDetailsId=1201&childrenId=" + id + "&curriculumId=33&type=1",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aNoteOnAStudyCourseGoesToTheChosenCourse() {
        // Study notes must carry the course tab picked on the item screen.
        String id = claimedChild("13800000015", "小南", "1", "13900000015");
        RecordActivity record = start(RecordActivity.class, new Intent().putExtra("id", id));
        AddRecordActivity add = firstStudyItem(record);
        ((TabLayout) add.findViewById(R.id.tablayout_xingwei)).getTabAt(1).select();
        click(add, R.id.bt_xqshuoming);
        AddSupplementaryActivity note = (AddSupplementaryActivity) follow(add);
        note.<EditText>findViewById(R.id.ed_content).setText("数学课坐得住");
        click(note, R.id.bt_submit);
        waitFor("the note", note::isFinishing);
        // The second tab is 数学, whose id is 33.
        assertEquals("33", Store.s(server.store.table("notes").get(0).getAsJsonObject(), "curriculumId"));
    }

    @Test
    public void weeklySuggestionsShowEachWeeksAdvice() {
        String me = session("13800000009", "1");
        String id = child(me, "小东", BIRTHDAY, "1", "4", "1");
        account("13900000009", "2");
        claim(me, "13900000009");
        // Two records on item 1101 and one on item 1201, so the first week's two suggestions count
        // 2 and 1.
        for (String item : new String[]{"1101", "1101", "1201"}) {
            server.call("/shadow/add", token("13900000009"), "childrenId", id, "toolDetailsId", item, "templateDetailsId", "2101");
        }
        supervise("13800000009");
        MainActivity main = start(MainActivity.class, null);
        View tab = tab(main, F3_userFragment.class);
        // The tab's suggestion shows only the first item's count, 2次.
        waitFor("the suggestion", () -> text(tab, R.id.tv_jianyicontent).startsWith("本周记录2次"));
        tab.findViewById(R.id.ll_morejianyi).performClick();
        Activity a = follow(main);
        waitFor("the weeks", () -> ((TabLayout) a.findViewById(R.id.tablayout_mo)).getTabCount() == 1);
        assertEquals("第1周", ((TabLayout) a.findViewById(R.id.tablayout_mo)).getTabAt(0).getText());
        layout(a);
        // The weeks screen's list is the first RecyclerView in its window.
        View rows = find(a.getWindow().getDecorView(), RecyclerView.class);
        waitFor("the advice", () -> count(rows) == 2);
        assertEquals(Arrays.asList("晨间入园", "本周记录2次。保持固定的入园时间，出门前简单预告当天安排。"), texts(row(rows, 0)));
        assertEquals("听讲专注", texts(row(rows, 1)).get(0));
    }

    @Test
    public void teacherAddsAndDeletesTimetableSlotsAndTheTabShowsThem() {
        session("13900000011", "2");
        // The controller is kept so the main screen can be paused and resumed later, which makes
        // the tab reload its timetable.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        View tab = tab(main, F3_teacherFragment.class);
        tab.findViewById(R.id.tv_bianji).performClick();
        EditKeBiaoActivity a = (EditKeBiaoActivity) follow(main);
        addSlot(a, "10:00", "11:00", "少年宫");
        // Added after the 10:00 slot but shown first, so slots are listed by start time.
        addSlot(a, "08:00", "08:10", "少年宫");
        RecyclerView rows = a.findViewById(R.id.recycle_edkebiao);
        waitFor("two slots", () -> count(rows) == 2);
        layout(a);
        // The first row shows start and end with a leading space, an idle status and the place.
        assertEquals(Arrays.asList(" 08:00", " 08:10", "空闲", "少年宫"), texts(rows.getChildAt(0)));
        // Checking the row's box marks it for the delete button.
        rows.getChildAt(0).findViewById(R.id.cb_4).performClick();
        click(a, R.id.tv_right_title);
        assertEquals("是否删除当前排课信息", text(dialog(), R.id.tv_content));
        dialog().findViewById(R.id.tv_normal_ok).performClick();
        waitFor("the delete", () -> count(rows) == 1);
        assertEquals("已删除1条排课", toast());
        layout(a);
        assertEquals(" 10:00", texts(rows.getChildAt(0)).get(0));
        // The remaining row's box is unchecked, so the checked state does not move to the row in
        // the deleted slot's place.
        assertFalse(rows.getChildAt(0).<CheckBox>findViewById(R.id.cb_4).isChecked());

        a.finish();
        // Pausing and resuming the main screen makes the teacher tab load the timetable again.
        mc.pause().resume();
        View kebiao = tab.findViewById(R.id.recycle_kebiao);
        waitFor("the tab's timetable", () -> count(kebiao) == 1);
        assertTrue(texts(row(kebiao, 0)).contains("少年宫"));
    }

    private static void addSlot(EditKeBiaoActivity a, String start, String end, String where) {
        Dialog sheet = slotSheet(a);
        // Ids are kept as strings in the pair array and parsed back; times must be HH:MM, as hours
        // come from the first two characters and minutes after the colon.
        for (String[] t : new String[][]{{start, "" + R.id.ll_startime}, {end, "" + R.id.ll_endtime}}) {
            tap(sheet.findViewById(Integer.parseInt(t[1])));
            // Each tap on a time field opens a TimePickerDialog, whose OK writes the time into the
            // sheet.
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(Integer.parseInt(t[0].substring(0, 2)), Integer.parseInt(t[0].substring(3)));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        sheet.<EditText>findViewById(R.id.et_add).setText(where);
        tap(sheet.findViewById(R.id.tv_kbok));
        waitFor("the slot", () -> "添加成功".equals(toast()));
        // Clears the toast so the next slot's wait can't match this one.
        ShadowToast.reset();
    }

    // ---- rules and error paths ----

    @Test
    public void childFormChecksItsFieldsTheServerRefusesABlankNameAndBackCloses() {
        session("13800000012", "1");
        AddChildInfoActivity a = start(AddChildInfoActivity.class, new Intent());
        waitFor("the form's load", () -> a.<android.widget.RadioButton>findViewById(R.id.rb_nv).isChecked());
        // The first check is the head picture, before any other field.
        click(a, R.id.bt_cong);
        assertEquals("请上传头像", toast());
        // A name of spaces passes the form's own checks; only the server refuses it.
        fill(a, "  ", LocalDate.now().getYear() - 3);
        a.<EditText>findViewById(R.id.ed_childinfo_content).setText("");
        // With the intro empty the form refuses before the name is sent.
        click(a, R.id.bt_cong);
        assertEquals("请输入孩子情况", toast());
        a.<EditText>findViewById(R.id.ed_childinfo_content).setText("喜欢积木");
        click(a, R.id.bt_cong);
        // The server's refusal shows as a toast and the form stays open with nothing saved.
        waitFor("the refusal", () -> "请输入孩子姓名".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(0, server.store.table("children").size());
        click(a, R.id.img_title_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailsAndReportsFollowTheLinkAndTheItemKind() {
        String parent = account("13800000013", "1");
        String id = child(parent, "小北", BIRTHDAY, "1", "4", "1");
        supervise("13800000013");
        session("13900000013", "2");
        String link = ask(parent, "13900000013");
        // The device teacher has only a pending link, so the supervision and daily-record rows are
        // hidden.
        ChildInfoActivity stranger = start(ChildInfoActivity.class, new Intent().putExtra("id", id).putExtra("type", "1"));
        waitFor("the details", () -> "小北".equals(text(stranger, R.id.tv_child_name)));
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_dudao).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.ll_richang).getVisibility());

        // Claims the link on the server while a screen opened with the old pending status stays
        // unchanged.
        server.call("/teacher/update_apply", token("13900000013"), "applyStatus", "2", "applyTeacherId", link);
        ChildInfoActivity stale = start(ChildInfoActivity.class, new Intent().putExtra("id", id).putExtra("type", "2")
                .putExtra("applyStatus", "1").putExtra("appid", link));
        click(stale, R.id.bt_zixun);
        // The stale screen's claim is refused by the server and its button keeps the claim label.
        waitFor("the refusal", () -> "该孩子已处理".equals(toast()));
        assertEquals("确认认领", text(stale, R.id.bt_zixun));

        // Tool 14 with study 0 has no report tabs: the screen opens the problem page for item 1401
        // and finishes.
        RuXiaoChangGuiActivity lone = start(RuXiaoChangGuiActivity.class, new Intent().putExtra("id", "14").putExtra("title", "情绪问题")
                .putExtra("study", "0").putExtra("childrenId", id));
        waitFor("the problem page", lone::isFinishing);
        assertEquals("1401", next(lone, ProblemInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void timetableAndNotesRefuseWhatIsMissingOrWrong() {
        session("13900000014", "2");
        // Tag 3 opens the timetable editor directly, without the teacher tab.
        EditKeBiaoActivity a = start(EditKeBiaoActivity.class, new Intent().putExtra("tag", 3));
        click(a, R.id.tv_right_title);
        assertEquals("请选择要删除的课表", toast());
        // A confirm with no start time is refused on the device.
        tap(slotSheet(a).findViewById(R.id.tv_kbok));
        assertEquals("请选择开始时间", toast());
        ShadowDialog.getLatestDialog().dismiss();
        Dialog sheet = slotSheet(a);
        ((TextView) sheet.findViewById(R.id.tv_startime)).setText("09:00");
        ((TextView) sheet.findViewById(R.id.tv_endtime)).setText("08:00");
        sheet.<EditText>findViewById(R.id.et_add).setText("家中");
        tap(sheet.findViewById(R.id.tv_kbok));
        waitFor("the refusal", () -> "结束时间需晚于开始时间".equals(toast()));
        // The refused slot leaves the plans table empty.
        assertTrue(server.store.table("plans").size() == 0);

        AddSupplementaryActivity note = start(AddSupplementaryActivity.class, new Intent().putExtra("toolDetailsId", "1101"));
        // An empty note is refused on the device and no screen is started.
        click(note, R.id.bt_submit);
        assertEquals("请输入内容", toast());
        assertNull(shadowOf(note).getNextStartedActivity());
    }
}
