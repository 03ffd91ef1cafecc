/*
 * Drives the teacher features end to end. The helpers at the top put accounts, children, course
 * plans and claim links in place through server.call, with the same parameters the app's screens
 * send, or by editing rows in server.store. Each test then signs in, starts a screen, taps its
 * views and waits until asynchronous replies show on it. Results are read back as on-screen texts
 * after a forced layout pass, as intents the screen started, as the latest toast and as rows in
 * the store's tables. Static state in Params and PreferencesUtils is shared with the app, so tests
 * set it before starting the screen that reads it.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hedgehog.ratingbar.RatingBar;
import com.luck.picture.lib.PictureSelectorActivity;
import com.md.fragment.F3_teacherFragment;
import com.md.nohttp.Params;
import com.md.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Area E: the teacher tab, the teacher hall and profile, reviews, appointments, my teachers, certification,
 *  certificates and problem interventions, each driven through the app's screens against the stand-in server. */
public class TeachersTest extends AppTest {
    /**
     * Every account in these tests shares this password, so token() and logIn can rebuild any
     * session from the mobile alone.
     */
    private static final String PW = "123456";

    // ---- arranging state through the requests the app sends ----

    private static String token(String mobile) {
        // Asks the server directly for the account's token and reads data.access_token from the
        // reply. A refused login leaves no data object, and the chained getters then throw a
        // NullPointerException.
        return server.call("/login/token", null, "accountType", "USERNAME", "username", mobile, "password", PW)
                .getAsJsonObject("data").get("access_token").getAsString();
    }

    /** A teacher who completed his profile (CompleteInfoActivity's request); returns the user id. */
    private static String teacher(String mobile, String name, String... fields) {
        // Role "2" marks a teacher here and role "1" a parent, as parent() shows.
        String id = signUp(mobile, PW, "2");
        // Builds the flat key, value list that save_info takes: four fixed entries for userId and
        // nickName, followed by the caller's pairs, which must also alternate key and value. For
        // example, the fields teacherType, 1 give an array of six entries.
        String[] all = new String[fields.length + 4];
        all[0] = "userId"; all[1] = id; all[2] = "nickName"; all[3] = name;
        System.arraycopy(fields, 0, all, 4, fields.length);
        // Sent without a token, because the userId entry names whose profile changes.
        server.call("/user/common/save_info", null, all);
        return id;
    }

    /** A parent with one child (AddChildInfoActivity's request); returns the parent's token. */
    private static String parent(String mobile) {
        signUp(mobile, PW, "1");
        String t = token(mobile);
        // Later tests take the first row of the "children" table as this child, which holds only
        // while each test creates a single parent.
        server.call("/children/save", t, "childrenName", "小明", "birthday", "2018-05-01", "sex", "1", "currentGrade", "1");
        return t;
    }

    /** The parent asks the teacher to claim his child; the teacher answers (ChildInfoActivity) unless status is "1". */
    private static void claim(String parentToken, String teacherId, String teacherMobile, String status) {
        server.call("/children/add_apply_teacher", parentToken, "teacherId", teacherId);
        // Status "1" is the unanswered request: the my-teachers screen shows it as pending and
        // refuses to unlink it. Only other statuses, such as "2" for claimed and "3" for refused,
        // need the teacher's answer.
        if (!"1".equals(status)) answer(teacherId, teacherMobile, status);
    }

    private static void answer(String teacherId, String teacherMobile, String status) {
        // The last matching link is the newest request, so repeated requests are answered in
        // order. If no link exists, get throws an IndexOutOfBoundsException.
        List<JsonObject> links = server.store.where("myTeachers", "teacherId", teacherId);
        server.call("/teacher/update_apply", token(teacherMobile), "applyStatus", status,
                "applyTeacherId", links.get(links.size() - 1).get("applyTeacherId").getAsString());
    }

    private static JsonObject user(String id) {
        return server.store.find("users", "userId", id);
    }

    // ---- reading and driving the screens ----

    private static <T extends View> T v(Activity a, int id) {
        // The generic return lets callers assign the result to any View subtype without a cast. A
        // wrong type fails with a ClassCastException at that assignment.
        return a.findViewById(id);
    }

    /** The screen's texts after a layout pass (lists bind their rows on layout). */
    private static List<String> shown(View root) {
        // Measures at an exact width of 480 px and a height of at most 4000 px, then lays out at
        // the measured height. Lists only bind their rows during this pass, so without it the
        // texts would miss the rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return texts(root);
    }

    private static List<String> shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    private static View row(RecyclerView rv, int i) {
        // findViewByPosition only returns rows that are laid out, so the whole window is laid out
        // first. It returns null for a position that has no bound row.
        shown(rv.getRootView());
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** A left swipe across a row: the swipe layout reveals its hidden button. */
    private static void swipe(View v) {
        // Each pair is an action and an x coordinate, with y fixed at 20. The finger goes down at
        // x 400 and moves left to 100, 300 px in two steps, before lifting.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] e : moves) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 20, 0));
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest, so the most recent dialog that is still
        // showing and contains the view wins. Returning null lets waitFor keep waiting until such
        // a dialog appears.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        }
        return null;
    }

    /** Taps row i of a popup's list (its check box when it has one). */
    private static void pick(View list, int i) {
        ListView lv = (ListView) list;
        // The row is built through the adapter without being attached to the list. A click on the
        // check box cb_popu, or on the row itself when it has none, then reaches that row's own
        // listeners.
        View row = lv.getAdapter().getView(i, null, lv);
        View box = row.findViewById(R.id.cb_popu);
        (box != null ? box : row).performClick();
        // Runs the work the click posted to the main looper, so the caller sees its effect at
        // once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static android.widget.PopupWindow popup() {
        // Returns the latest PopupWindow shown in the app, or null before any has been shown. An
        // old popup stays the latest until a new one opens, which is why one wait also checks
        // isShowing.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView popupList() {
        return popup().getContentView().findViewById(R.id.listpopu);
    }

    private static int stars(RatingBar bar) {
        int n = 0;
        // A star counts as lit only when its text colour equals this exact value; any other colour
        // counts as unlit. The tests expect one star at a score of 0, four at 400 and five at 500.
        for (int i = 0; i < bar.getChildCount(); i++) if (((TextView) bar.getChildAt(i)).getCurrentTextColor() == 0xFFFFB400) n++;
        return n;
    }

    private static int icon(ImageView img) {
        // Compares by the resource id the drawable was created from, so assertions can use
        // R.drawable constants.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    /** Picks a picture through the action sheet (album) and hands the picker's result back to the screen. */
    private static void choosePicture(Activity a, int viewId) {
        v(a, viewId).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = findList(sheet.getWindow().getDecorView());
        // Item position 1 of the sheet's list is the album entry. The view argument is null, and
        // the id 1 is passed through unused by this helper.
        items.performItemClick(null, 1, 1);
        // The picker is built from the exact intent the screen asked for. Its result code and data
        // are then handed back through receiveResult, which delivers them to the screen as its
        // activity result.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, asked).setup().get();
        shadowOf(a).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static ListView findList(View v) {
        // A depth-first search that returns the first ListView in child order, or null. ListView
        // is itself a ViewGroup, so non-group views are rejected before the type test.
        if (!(v instanceof ViewGroup)) return null;
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (findList(((ViewGroup) v).getChildAt(i)) != null) return findList(((ViewGroup) v).getChildAt(i));
        return null;
    }

    private static Intent withId(Class<?> type, String id) {
        // The profile and evaluation screens read the teacher's user id from this "id" extra.
        return new Intent(app(), type).putExtra("id", id);
    }

    // ---- jobs ----

    @Test
    public void teacherTabShowsPupilsCoursesAndTheSelectedDaysPlans() {
        String tid = teacher("13800000001", "王");
        String tt = token("13800000001");
        // Plans are keyed by week value, 1 for Monday and 3 for Wednesday. The tab is expected to
        // open on Monday.
        server.call("/teacher/add_course_plan", tt, "startTime", "08:00:00", "endTime", "09:00:00", "courseStatus", "1", "courseAdress", "周一教室", "week", "1");
        server.call("/teacher/add_course_plan", tt, "startTime", "09:00:00", "endTime", "10:00:00", "courseStatus", "2", "courseAdress", "星光教室", "week", "3");
        user(tid).addProperty("balance", "100.00");
        // The balance set just before covers the course payment with payType "3". The paid course
        // then appears on the tab as 专注力训练营.
        server.call("/course/pay", tt, "courseId", "1", "type", "1", "payType", "3");
        // Left at status "1", the parent's request shows on the teacher's tab as 待确认.
        claim(parent("13900000001"), tid, "13800000001", "1");
        logIn("13800000001", PW);

        MainActivity main = start(MainActivity.class, null);
        // The description marks this as a teacher whose pass is still 0. The prompt's OK button
        // opens CertificationActivity.
        waitFor("the certification prompt (pass 0)", () -> dialogWith(R.id.tv_normal_ok) != null);
        Dialog prompt = dialogWith(R.id.tv_normal_ok);
        prompt.findViewById(R.id.tv_normal_ok).performClick();
        assertEquals(CertificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        v(main, R.id.rb_f3).performClick();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof F3_teacherFragment) tab = f.getView();
        // Copied to an effectively final local so that the lambdas below can use it.
        View f3 = tab;
        waitFor("pupils, courses and Monday", () -> shown(f3).containsAll(List.of("待确认", "专注力训练营", "周一教室")));

        TabLayout days = f3.findViewById(R.id.tablayout_kb);
        // Tabs are counted from 0 and week values from 1, so tab index 2 shows week 3, Wednesday.
        days.getTabAt(2).select();
        waitFor("Wednesday's plan", () -> shown(f3).contains("星光教室") && !shown(f3).contains("周一教室"));
        assertTrue(shown(f3).containsAll(List.of(" 09:00", " 10:00", "有课")));
        server.call("/teacher/add_course_plan", tt, "startTime", "14:00:00", "endTime", "15:00:00", "courseStatus", "1", "courseAdress", "午后教室", "week", "3");
        ((SmartRefreshLayout) f3.findViewById(R.id.smart)).autoRefresh();
        waitFor("the refresh to keep Wednesday", () -> shown(f3).containsAll(List.of("星光教室", "午后教室")));
        assertFalse(shown(f3).contains("周一教室"));

        f3.findViewById(R.id.tv_bianji).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditKeBiaoActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the selected week value, 3, in "tag". The default of 1 here would
        // only appear if the extra were missing.
        assertEquals(3, edit.getIntExtra("tag", 1));
    }

    @Test
    public void teacherHallFiltersByTypeSortCourseAndDistanceAndOpensAProfile() {
        String a = teacher("13800000001", "甲", "teacherType", "1", "goodAtIds", "1,2");
        teacher("13800000002", "乙", "teacherType", "2", "goodAtIds", "4");
        String c = teacher("13800000003", "丙", "teacherType", "3", "goodAtIds", "2");
        // 甲 sits exactly at the search point set in Params below, a distance of 0. 丙 differs by
        // 0.0474 degrees of longitude, about 0.0474 × 111.3 × cos 31.23° ≈ 4.5 km. 乙 has no
        // coordinates at all.
        user(a).addProperty("lat", "31.2317"); user(a).addProperty("lng", "121.4726");
        user(c).addProperty("lat", "31.2317"); user(c).addProperty("lng", "121.5200");
        // The claimed parent's evaluation with grade 5 is the only one in the store, so 丙 has the
        // highest score when the hall is sorted.
        claim(parent("13900000001"), c, "13800000003", "2");
        server.call("/user/add/teacherEvaluate", token("13900000001"), "teacherId", c, "evaluateGrade", "5", "evaluateInfo", "很好");
        // These static fields stand for the device's city and location, and must be set before the
        // hall starts and reads them.
        Params.CITYNAME = "上海"; Params.LAT = "31.2317"; Params.LNG = "121.4726";
        logIn("13900000001", PW);

        TeacherListActivity hall = start(TeacherListActivity.class, new Intent());
        RecyclerView list = v(hall, R.id.recycle_teacherlist);
        waitFor("three teachers", () -> list.getAdapter().getItemCount() == 3);
        v(hall, R.id.ll_t1).performClick();
        // As the assertion shows, row 1 of the type popup selects type "2", shown as 家教, which
        // leaves only 乙.
        pick(popupList(), 1);
        waitFor("家教 only", () -> list.getAdapter().getItemCount() == 1 && shown(hall).contains("乙老师"));
        assertEquals("家教", ((TextView) v(hall, R.id.tv_t1)).getText().toString());

        v(hall, R.id.ll_t2).performClick();
        // Choosing the sort again resets the type filter to all three teachers, with the evaluated
        // 丙 first.
        waitFor("best first", () -> list.getAdapter().getItemCount() == 3 && "丙老师".equals(
                ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("500 points give five stars", 5, stars(row(list, 0).findViewById(R.id.rating_bar)));

        v(hall, R.id.ll_t3).performClick();
        waitFor("the course list", () -> popup() != null
                && popup().isShowing() && popupList() != null && popupList().getCount() == 6);
        // 甲 (goodAtIds 1,2) and 丙 (2) match course id 2, while 乙 (4) drops out.
        pick(popupList(), 1); // 情绪管理 (id 2)
        waitFor("good at 情绪管理", () -> list.getAdapter().getItemCount() == 2 && !shown(hall).contains("乙老师"));

        v(hall, R.id.ll_t4).performClick();
        // 甲 at 0 km is inside the range, while 丙 at about 4.5 km falls outside it.
        pick(popupList(), 1); // 3公里: 0-3 km
        waitFor("within 3 km", () -> list.getAdapter().getItemCount() == 1 && shown(hall).contains("甲老师"));

        row(list, 0).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(TeacherInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a, open.getStringExtra("id"));
    }

    @Test
    public void profileShowsTheTeacherAndOffersCallChatAndReviewButNotOnOnesOwn() {
        String tid = teacher("13800000001", "王", "sex", "0", "teachingAge", "6", "skill", "绘本", "teacherInfo", "十年经验");
        String tt = token("13800000001");
        server.call("/teacher/add_course_plan", tt, "startTime", "08:00:00", "endTime", "09:00:00", "courseStatus", "1", "courseAdress", "周一教室", "week", "1");
        server.call("/teacher/add_course_plan", tt, "startTime", "10:00:00", "endTime", "11:00:00", "courseStatus", "1", "courseAdress", "周二教室", "week", "2");
        // putFile stores the bytes and returns the value saved as the certificate image. The
        // second certificate gets an empty image and no pass.
        server.call("/user/add_certificate", tt, "certificateName", "教资", "certificateImg", server.putFile("/c.png", new byte[]{1}), "certificateTypeId", "1");
        server.call("/user/add_certificate", tt, "certificateName", "未审", "certificateImg", "", "certificateTypeId", "2");
        // Only the certificate marked pass "1" should show on the profile, under its type name
        // 教师资格证. The unmarked type-2 certificate stays hidden.
        server.store.where("certificates", "certificateName", "教资").get(0).addProperty("pass", "1");
        claim(parent("13900000001"), tid, "13800000001", "2");
        logIn("13900000001", PW);

        TeacherInfoActivity info = start(TeacherInfoActivity.class, withId(TeacherInfoActivity.class, tid));
        // The score is 0 because the profile has no evaluation yet.
        waitFor("the profile", () -> shown(info).containsAll(List.of("王", "6年教龄", "技能：绘本", "质量分：0", "十年经验", "周一教室")));
        // Per the asserted icons, sex "0" shows the female icon and sex "1" the male one.
        assertEquals(R.drawable.icon_female, icon(v(info, R.id.img_sex)));
        assertEquals(1, stars(v(info, R.id.ratingbar)));
        assertTrue(shown(info).contains("教师资格证"));
        assertFalse(shown(info).contains("心理咨询师证"));
        // The chat and evaluate block shows for a parent whose claim was answered with "2". The
        // institution block stays hidden because this teacher has no teacherType "3".
        assertEquals(View.VISIBLE, v(info, R.id.ll_tearchezixun).getVisibility());
        assertEquals(View.GONE, v(info, R.id.ll_jigou).getVisibility());
        ((TabLayout) v(info, R.id.tablayout_kb)).getTabAt(1).select();
        waitFor("Tuesday", () -> shown(info).contains("周二教室") && !shown(info).contains("周一教室"));

        v(info, R.id.bt_teazixun).performClick();
        Intent chat = shadowOf(info).getNextStartedActivity();
        // Only the teacher's id inside the data URI is checked, not the rest of its format.
        assertTrue(chat.getDataString(), chat.getDataString().contains(tid));
        v(info, R.id.bt_teapj).performClick();
        Intent review = shadowOf(info).getNextStartedActivity();
        assertEquals(TeacherCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(tid, review.getStringExtra("id"));

        // Signing in as the teacher and opening his own profile hides the chat and call controls.
        logIn("13800000001", PW);
        TeacherInfoActivity own = start(TeacherInfoActivity.class, withId(TeacherInfoActivity.class, tid));
        waitFor("one's own profile", () -> shown(own).contains("十年经验"));
        assertEquals(View.GONE, v(own, R.id.ll_tearchezixun).getVisibility());
        assertEquals(View.GONE, v(own, R.id.bt_zixun).getVisibility());
    }

    @Test
    public void platformTeacherOffersACallAndTheAppointmentForm() {
        // teacherType "3" turns on the institution block with the call and appointment buttons.
        String tid = teacher("13800000001", "平台", "teacherType", "3");
        signUp("13900000001", PW, "1");
        logIn("13900000001", PW);
        TeacherInfoActivity info = start(TeacherInfoActivity.class, withId(TeacherInfoActivity.class, tid));
        waitFor("the institution block", () -> v(info, R.id.ll_jigou).getVisibility() == View.VISIBLE);
        v(info, R.id.bt_call).performClick();
        Dialog call = dialogWith(R.id.tv_normal_ok);
        assertTrue(texts(call.getWindow().getDecorView()).contains("13800000001"));
        // The number is only dialled after the dialog's OK, and then as ACTION_CALL with a tel:
        // URI, not ACTION_DIAL.
        call.findViewById(R.id.tv_normal_ok).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        v(info, R.id.bt_yuyue).performClick();
        Activity form = follow(info);
        assertTrue(form instanceof TeacherAppointmentActivity);
        ((EditText) v(form, R.id.et_names)).setText("小明");
        ((EditText) v(form, R.id.et_namejzs)).setText("李女士");
        v(form, R.id.ll_type).performClick();
        pick(popupList(), 1);
        // Row 1 only marks the course; tv_popuoneok confirms the choice and copies it to the form.
        popup().getContentView().findViewById(R.id.tv_popuoneok).performClick();
        assertEquals("示例影子老师服务", ((TextView) v(form, R.id.tv_ktype)).getText().toString());
        v(form, R.id.ll_time).performClick();
        // Confirming the time picker unchanged gives today at 08:05, as the stored appointmentDate
        // shows.
        dialogWith(R.id.tv_queding).findViewById(R.id.tv_queding).performClick();
        v(form, R.id.tv_teaappointtijiao).performClick();
        waitFor("the form to be sent", form::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject a = server.store.table("appointments").get(0).getAsJsonObject();
        assertEquals("小明", a.get("cname").getAsString());
        assertEquals("李女士", a.get("fname").getAsString());
        assertEquals("示例影子老师服务", a.get("courses").getAsString());
        // The mobile stored with the appointment is the signed-in parent's, not the teacher's.
        assertEquals("13900000001", a.get("mobile").getAsString());
        assertEquals(LocalDate.now() + " 08:05", a.get("appointmentDate").getAsString());
    }

    @Test
    public void aReviewSetsTheTeachersScoreShownInTheProfile() {
        String tid = teacher("13800000001", "王");
        claim(parent("13900000001"), tid, "13800000001", "2");
        logIn("13900000001", PW);
        TeacherInfoActivity info = start(TeacherInfoActivity.class, withId(TeacherInfoActivity.class, tid));
        waitFor("the profile", () -> v(info, R.id.ll_tearchezixun).getVisibility() == View.VISIBLE);
        v(info, R.id.bt_teapj).performClick();
        Activity review = follow(info);
        RatingBar bar = v(review, R.id.tearatingbar);
        // Star child i sets grade i + 1, so tapping child 3 stores grade "4".
        bar.getChildAt(3).performClick();
        ((EditText) v(review, R.id.et_teacomment)).setText("耐心细致");
        v(review, R.id.tv_teacomtijiao).performClick();
        waitFor("the review to be sent", review::isFinishing);
        JsonObject r = server.store.table("teacherComments").get(0).getAsJsonObject();
        assertEquals("4", r.get("evaluateGrade").getAsString());
        assertEquals("耐心细致", r.get("evaluateInfo").getAsString());

        TeacherInfoActivity again = start(TeacherInfoActivity.class, withId(TeacherInfoActivity.class, tid));
        // With this single evaluation the score is the grade times 100, 4 giving 400, just as one
        // grade-5 evaluation gave 500 in the hall test.
        waitFor("the new score", () -> shown(again).contains("质量分：400"));
        assertEquals(4, stars(v(again, R.id.ratingbar)));
    }

    /** A parent linked to teachers 甲 (13800000001) and 乙 (13800000002) in the given claim states, signed in on
     *  the my-teachers screen with both listed. */
    private static MyTeacherActivity myTeachers(String a, String aStatus, String b, String bStatus) {
        String parent = parent("13900000001");
        claim(parent, a, "13800000001", aStatus);
        claim(parent, b, "13800000002", bStatus);
        logIn("13900000001", PW);
        MyTeacherActivity mine = start(MyTeacherActivity.class, new Intent());
        // Both links appear in the list whatever their status, so tests can look at rows 0 and 1.
        waitFor("two teachers", () -> ((RecyclerView) v(mine, R.id.recycle_list)).getAdapter().getItemCount() == 2);
        return mine;
    }

    @Test
    public void myTeachersListsStatusesUnlinksAndOpensProfiles() {
        String a = teacher("13800000001", "甲");
        String b = teacher("13800000002", "乙");
        MyTeacherActivity mine = myTeachers(a, "1", b, "2");
        RecyclerView list = v(mine, R.id.recycle_list);
        View pending = row(list, 0), claimed = row(list, 1);
        // Status "1" shows the 待认领 label, while a claimed link hides it and refuses no unlink.
        assertEquals("待认领", ((TextView) pending.findViewById(R.id.tv_renling)).getText().toString());
        assertEquals(View.GONE, claimed.findViewById(R.id.tv_renling).getVisibility());

        // The pending row's unlink button works without any swipe and answers only with a toast,
        // leaving the link in place.
        pending.findViewById(R.id.bt_jiebang).performClick();
        assertEquals("认领中不可解除", toast());
        claimed.findViewById(R.id.ll_teainfo).performClick();
        assertEquals(b, shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
        // The swipe shows the hidden button before it is tapped; the test also checks that the
        // button becomes visible.
        swipe(claimed);
        assertEquals(View.VISIBLE, claimed.findViewById(R.id.bt_jiebang).getVisibility());
        claimed.findViewById(R.id.bt_jiebang).performClick();
        waitFor("the unlink", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("解除成功", toast());
        assertEquals(1, server.store.table("myTeachers").size());

        v(mine, R.id.tv_right_title).performClick();
        assertEquals(AddTeacherActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlinkingTwoTeachersOneAfterTheOtherRemovesBoth() {
        String a = teacher("13800000001", "甲");
        String b = teacher("13800000002", "乙");
        MyTeacherActivity mine = myTeachers(a, "2", b, "2");
        RecyclerView list = v(mine, R.id.recycle_list);
        // Both row views are captured before any unlink. The second tap reuses a view whose
        // position moved after the first removal, and it must still remove the right teacher.
        View first = row(list, 0), second = row(list, 1);
        first.findViewById(R.id.bt_jiebang).performClick();
        waitFor("the first unlink", () -> server.store.table("myTeachers").size() == 1);
        second.findViewById(R.id.bt_jiebang).performClick();
        waitFor("both unlinks", () -> server.store.table("myTeachers").size() == 0 && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void findATeacherByPhoneSeeHisTimetableAndApply() {
        String tid = teacher("13800000001", "王", "sex", "1");
        server.call("/teacher/add_course_plan", token("13800000001"), "startTime", "08:00:00", "endTime", "09:00:00", "courseStatus", "1", "courseAdress", "周一教室", "week", "1");
        parent("13900000001");
        logIn("13900000001", PW);
        MyTeacherActivity mine = start(MyTeacherActivity.class, new Intent());
        v(mine, R.id.tv_right_title).performClick();
        AddTeacherActivity add = (AddTeacherActivity) follow(mine);
        EditText search = v(add, R.id.ed_search);
        search.setText("13800000001");
        // Only the search action on the keyboard starts the lookup; setting the text alone does
        // not.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the teacher and his Monday", () -> shown(add).containsAll(List.of("王", "周一教室")));
        assertEquals(R.drawable.icon_man, icon(v(add, R.id.img_sex)));
        v(add, R.id.bt_addteacher).performClick();
        // A successful request finishes the add screen, after which MyTeacherActivity reloads its
        // list.
        waitFor("the application", add::isFinishing);
        assertEquals("已发送申请，等待老师确认", toast());
        RecyclerView list = v(mine, R.id.recycle_list);
        waitFor("my teachers to reload", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("待认领", ((TextView) row(list, 0).findViewById(R.id.tv_renling)).getText().toString());
        assertEquals(tid, server.store.table("myTeachers").get(0).getAsJsonObject().get("teacherId").getAsString());
    }

    /**
     * Problem records store their paragraphs as this JSON array of title, content and indexs
     * entries, with indexs giving the order.
     */
    private static final String INFO = "[{\"title\":\"前因\",\"content\":\"抢玩具\",\"indexs\":\"1\"},{\"title\":\"结果\",\"content\":\"平静\",\"indexs\":\"2\"}]";

    @Test
    public void interventionsOfAToolItemByPeriodOpenOneRecord() {
        teacher("13800000001", "王");
        String tt = token("13800000001");
        parent("13900000001");
        String child = server.store.table("children").get(0).getAsJsonObject().get("childrenId").getAsString();
        // Three records for tool 7, two of type 1 and one of type 2, plus one type-1 record for
        // tool 8, which the tool-7 lists must leave out.
        for (String type : new String[]{"1", "1", "2"}) {
            server.call("/shadow/add/intervene", tt, "interveneTypeId", type, "toolDetailsId", "7", "childrenId", child, "interveneInfo", INFO);
        }
        server.call("/shadow/add/intervene", tt, "interveneTypeId", "1", "toolDetailsId", "8", "childrenId", child, "interveneInfo", INFO);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Moving the type-2 record to the first second of the month keeps it in this month's list
        // but out of today's list on any other day.
        server.store.where("problems", "interveneTypeId", "2").get(0).addProperty("createTime", first + " 00:00:01");
        // The tool-1401 record of type 3 is what the teacher's report shows, as 社交冲突 with a count
        // of 1.
        server.call("/shadow/add/intervene", tt, "interveneTypeId", "3", "toolDetailsId", "1401", "childrenId", child, "interveneInfo", INFO);

        // the teacher's device stores no "cid": the report hands its child on
        logIn("13800000001", PW);
        RuXiaoChangGuiActivity report = start(RuXiaoChangGuiActivity.class, new Intent().putExtra("id", "14").putExtra("title", "情绪问题")
                .putExtra("study", "0").putExtra("childrenId", child));
        waitFor("the problem page", report::isFinishing);
        Activity taught = follow(report);
        waitFor("the pupil's record", () -> shown(taught).containsAll(List.of("社交冲突", "1次")));

        logIn("13900000001", PW);
        // The parent's screens read the child from "cid", so it is written before
        // ProblemInfoActivity starts.
        PreferencesUtils.putString(app(), "cid", child);

        ProblemInfoActivity byPeriod = start(ProblemInfoActivity.class, withId(ProblemInfoActivity.class, "7"));
        RecyclerView list = v(byPeriod, R.id.recycle_list);
        // On the first of the month both records fall on today, giving two groups. On any other
        // day, such as the 15th, only the type-1 group with its two records remains.
        int today = first.equals(LocalDate.now()) ? 2 : 1;
        waitFor("today's records", () -> list.getAdapter().getItemCount() == today && shown(byPeriod).contains("2次"));
        ((TabLayout) v(byPeriod, R.id.tablayout_kb)).getTabAt(2).select();
        waitFor("this month's records", () -> list.getAdapter().getItemCount() == 2 && shown(byPeriod).containsAll(List.of("情绪失控", "注意力分散", "1次")));

        View group = row(list, 0);
        // Expanding the group lists one time entry per record, two here, and tapping an entry
        // opens that record.
        group.findViewById(R.id.rel_1).performClick();
        ViewGroup times = group.findViewById(R.id.ll_time);
        assertEquals(View.VISIBLE, times.getVisibility());
        assertEquals(2, times.getChildCount());
        times.getChildAt(0).performClick();
        Activity record = follow(byPeriod);
        assertTrue(record instanceof ProblemActivity);
        waitFor("the record's pairs", () -> shown(record).containsAll(List.of("前因", "抢玩具", "结果", "平静")));
    }

    @Test
    public void recordAProblemInterventionWithTheChosenType() {
        teacher("13800000001", "王");
        parent("13900000001");
        String child = server.store.table("children").get(0).getAsJsonObject().get("childrenId").getAsString();
        logIn("13800000001", PW);
        // The screen takes its child from this static field, so it must be set before start.
        Params.CHILD_ID = child;
        Activity add = start(AddProblemActivity.class, new Intent().putExtra("toolDetailsId", "7").putExtra("templateDetailsId", "3").putExtra("curriculumId", "2"));
        TextView type = v(add, R.id.tv_title_right);
        waitFor("the first type", () -> "情绪失控".equals(type.getText().toString()));
        type.performClick();
        // Row 2 of the type popup is type "3", 社交冲突, which the stored record confirms.
        pick(popup().getContentView().findViewById(R.id.listpopu), 2);
        assertEquals("社交冲突", type.getText().toString());
        int[] eds = {R.id.ed_1, R.id.ed_2, R.id.ed_3, R.id.ed_4};
        String[] says = {"抢玩具", "哭闹", "安抚", "平静"};
        for (int i = 0; i < 4; i++) ((EditText) v(add, eds[i])).setText(says[i]);
        v(add, R.id.bt_wancheng).performClick();
        waitFor("the record", add::isFinishing);
        assertEquals("添加成功", toast());
        JsonObject r = server.store.table("problems").get(0).getAsJsonObject();
        assertEquals("3", r.get("interveneTypeId").getAsString());
        assertEquals(child, r.get("childrenId").getAsString());
        assertEquals("7", r.get("toolDetailsId").getAsString());
        // The four fields become four entries with indexs 1 to 4. The third entry, titled 处理,
        // holds the text of ed_3.
        assertTrue(r.get("interveneInfo").getAsString().contains("{\"title\":\"处理\",\"content\":\"安抚\",\"indexs\":\"3\"}"));
    }

    @Test
    public void certificationUploadsBothPhotosAndFollowsThePassState() {
        String tid = teacher("13800000001", "王");
        logIn("13800000001", PW);
        CertificationActivity form = start(CertificationActivity.class, new Intent());
        ((EditText) v(form, R.id.et_realname)).setText("王芳");
        ((EditText) v(form, R.id.et_realcode)).setText("31010119900101123X");
        choosePicture(form, R.id.imv_code1);
        // Each picture is uploaded as soon as it is picked, and the screen keeps the returned
        // value, so submitting must wait for both uploads.
        waitFor("the front photo", () -> !form.getCardNoImg().isEmpty());
        choosePicture(form, R.id.imv_code2);
        waitFor("the back photo", () -> !form.getCardNoImg2().isEmpty());
        v(form, R.id.bt_tijiaocode).performClick();
        waitFor("the submission", form::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        // A submitted identity moves pass to "1", both on the server and in the device's
        // preferences.
        assertEquals("1", user(tid).get("pass").getAsString());
        assertEquals("1", PreferencesUtils.getString(app(), "pass"));

        CertificationActivity again = start(CertificationActivity.class, new Intent());
        waitFor("the submitted identity", () -> "王芳".equals(((EditText) v(again, R.id.et_realname)).getText().toString()));
        // Reopened while pass is "1", the form shows the stored identity locked and keeps the
        // stored back-side image.
        assertEquals("认证中", ((TextView) v(again, R.id.bt_tijiaocode)).getText().toString());
        assertFalse(v(again, R.id.et_realcode).isEnabled());
        assertEquals(form.getCardNoImg2(), again.getCardNoImg2());
    }

    @Test
    public void certificatesListWithStatusAndUploadOne() {
        teacher("13800000001", "王");
        logIn("13800000001", PW);
        MyCertificateListActivity list = start(MyCertificateListActivity.class, new Intent());
        waitFor("no certificate yet", () -> v(list, R.id.empty_view).getVisibility() == View.VISIBLE);
        v(list, R.id.tv_right_title).performClick();
        AddCertificateActivity add = (AddCertificateActivity) follow(list);
        choosePicture(add, R.id.ll_pic);
        waitFor("the image upload", () -> !add.getCertificateImg().isEmpty());
        ((EditText) v(add, R.id.et_zhname)).setText("二级心理咨询师");
        v(add, R.id.ll_zstype).performClick();
        waitFor("the certificate types", () -> dialogWith(R.id.listpopu) != null);
        // Row 1 of the type list is type id "2", 心理咨询师证. A new certificate then shows 审核中 until it
        // passes.
        pick(dialogWith(R.id.listpopu).findViewById(R.id.listpopu), 1);
        assertEquals("心理咨询师证", ((TextView) v(add, R.id.tv_zstype)).getText().toString());
        v(add, R.id.bt_tijiaozs).performClick();
        waitFor("the upload", add::isFinishing);
        assertEquals("添加成功", toast());
        RecyclerView rows = v(list, R.id.recycle_list);
        waitFor("the list to reload", () -> rows.getAdapter().getItemCount() == 1 && shown(list).containsAll(List.of("二级心理咨询师", "审核中")));
        JsonObject c = server.store.table("certificates").get(0).getAsJsonObject();
        assertEquals(add.getCertificateImg(), c.get("certificateImg").getAsString());
        assertEquals("2", c.get("certificateTypeId").getAsString());
    }

    // ---- rules and error paths ----

    @Test
    public void teacherHallPagesByTen() {
        // Eleven teachers, 10 to 20, all listed including the signed-in one. The page size of ten
        // leaves exactly one for page 2, and a refresh must replace the list rather than append to
        // it.
        for (int i = 10; i < 21; i++) teacher("138000000" + i, "师" + i);
        logIn("13800000010", PW);
        TeacherListActivity hall = start(TeacherListActivity.class, new Intent());
        RecyclerView list = v(hall, R.id.recycle_teacherlist);
        SmartRefreshLayout pull = v(hall, R.id.smartteacher);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        pull.autoLoadMore();
        waitFor("page 2 appended", () -> list.getAdapter().getItemCount() == 11);
        pull.autoRefresh();
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void teacherHallPageFailingOfflineAddsNoOtherPage() {
        for (int i = 10; i < 20; i++) teacher("138000000" + i, "师" + i);
        logIn("13800000010", PW);
        TeacherListActivity hall = start(TeacherListActivity.class, new Intent());
        RecyclerView list = v(hall, R.id.recycle_teacherlist);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        // With the server down, the load-more request fails. The wait ends on an onFailed log or
        // on any change to the count, and the count must still be ten.
        server.down = true;
        ((SmartRefreshLayout) v(hall, R.id.smartteacher)).autoLoadMore();
        waitFor("the failed page", () -> !ShadowLog.getLogsForTag("onFailed").isEmpty() || list.getAdapter().getItemCount() != 10);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void formsRefuseMissingFieldsWithTheAppsToasts() {
        String tid = teacher("13800000001", "王");
        parent("13900000001");
        logIn("13900000001", PW);
        Activity review = start(TeacherCommentActivity.class, withId(TeacherCommentActivity.class, tid));
        v(review, R.id.tv_teacomtijiao).performClick();
        // Each form checks its fields in a fixed order and shows one toast per tap. The loops fill
        // each field only after its toast, so the next tap reaches the next check.
        assertEquals("请输入评价内容", toast());

        Activity form = start(TeacherAppointmentActivity.class, new Intent());
        v(form, R.id.tv_teaappointtijiao).performClick();
        assertEquals("请输入孩子姓名", toast());
        ((EditText) v(form, R.id.et_names)).setText("小明");
        v(form, R.id.tv_teaappointtijiao).performClick();
        assertEquals("请选择机构预约课程", toast());

        Activity problem = start(AddProblemActivity.class, new Intent().putExtra("toolDetailsId", "7"));
        String[] asks = {"请输入前因", "请输入表现", "请输入处理", "请输入结果"};
        int[] eds = {R.id.ed_1, R.id.ed_2, R.id.ed_3, R.id.ed_4};
        for (int i = 0; i < 4; i++) {
            v(problem, R.id.bt_wancheng).performClick();
            assertEquals(asks[i], toast());
            ((EditText) v(problem, eds[i])).setText("x");
        }

        logIn("13800000001", PW);
        Activity cert = start(AddCertificateActivity.class, new Intent());
        v(cert, R.id.bt_tijiaozs).performClick();
        // 请选择头像 is the toast the certificate form shows when no picture has been chosen.
        assertEquals("请选择头像", toast());
        CertificationActivity id = start(CertificationActivity.class, new Intent());
        String[] needs = {"请输入姓名", "请输入身份证号", "请上传身份证正面照"};
        for (String need : needs) {
            v(id, R.id.bt_tijiaocode).performClick();
            assertEquals(need, toast());
            if (need.equals(needs[0])) ((EditText) v(id, R.id.et_realname)).setText("王芳");
            // "123" is only filled to get past the local check; the photo check comes next, before
            // any request is sent.
            if (need.equals(needs[1])) ((EditText) v(id, R.id.et_realcode)).setText("123");
        }
        // No form may have written a row, so all four tables must still be empty.
        assertTrue(server.store.table("teacherComments").size() + server.store.table("appointments").size()
                + server.store.table("problems").size() + server.store.table("certificates").size() == 0);
    }

    @Test
    public void serverRefusalsReachTheScreens() {
        String tid = teacher("13800000001", "王");
        signUp("13900000002", PW, "1");
        logIn("13900000002", PW);
        AddTeacherActivity add = start(AddTeacherActivity.class, new Intent());
        EditText search = v(add, R.id.ed_search);
        // Adding before any search, searching with an empty field and searching with a seven-digit
        // number are each refused on the screen without a request.
        v(add, R.id.bt_addteacher).performClick();
        assertEquals("请搜索老师", toast());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入手机号", toast());
        search.setText("1380000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入正确手机号", toast());
        search.setText("13900000002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("a parent is no teacher", () -> "未找到该老师".equals(toast()));
        search.setText("13800000001");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the teacher", () -> v(add, R.id.ll_teacher).getVisibility() == View.VISIBLE);
        v(add, R.id.bt_addteacher).performClick();
        // The teacher is found, but the parent has no child yet. The request is refused and the
        // screen stays open.
        waitFor("no child to link", () -> "请先添加孩子信息".equals(toast()));
        assertFalse(add.isFinishing());

        String parent = parent("13900000001");
        claim(parent, tid, "13800000001", "1");
        // claim with "1" only sends the request, so this second call repeats a request that is
        // still pending.
        assertEquals("已添加过该老师", server.call("/children/add_apply_teacher", parent, "teacherId", tid).get("message").getAsString());
        answer(tid, "13800000001", "3");
        claim(parent, tid, "13800000001", "1");
        // After the refusal ("3"), asking again reuses the single link row and puts it back to
        // "1".
        assertEquals("a refused teacher can be asked again", "1", server.store.table("myTeachers").get(0).getAsJsonObject().get("applyStatus").getAsString());
        assertEquals("未添加该老师", server.call("/children/delete_teacher", parent, "teacherId", "999").get("message").getAsString());
        assertEquals("不能评价自己", server.call("/user/add/teacherEvaluate", token("13800000001"), "teacherId", tid,
                "evaluateGrade", "5", "evaluateInfo", "好").get("message").getAsString());

        logIn("13800000001", PW);
        CertificationActivity form = start(CertificationActivity.class, new Intent());
        ((EditText) v(form, R.id.et_realname)).setText("王芳");
        ((EditText) v(form, R.id.et_realcode)).setText("12345");
        // The image values are set directly, bypassing the picker, so only the server's check of
        // the ID number can refuse the submission.
        form.setCardNoImg("http://x/1.png");
        form.setCardNoImg2("http://x/2.png");
        v(form, R.id.bt_tijiaocode).performClick();
        waitFor("the ID number refused", () -> "请输入正确的身份证号".equals(toast()));
        assertEquals("0", user(tid).get("pass").getAsString());

        // Pass "2" means certified. The form then locks its fields and starts no picker,
        // MainActivity shows no prompt, and the server refuses another identity.
        user(tid).addProperty("pass", "2");
        PreferencesUtils.putString(app(), "pass", "2");
        CertificationActivity done = start(CertificationActivity.class, new Intent());
        assertEquals("已认证", ((TextView) v(done, R.id.bt_tijiaocode)).getText().toString());
        assertFalse(v(done, R.id.et_realname).isEnabled());
        v(done, R.id.imv_code1).performClick();
        assertNull("no picture is asked once certified", shadowOf(done).getNextStartedActivityForResult());
        start(MainActivity.class, null);
        assertNull("no prompt once certified", dialogWith(R.id.tv_normal_ok));
        assertEquals("您已通过实名认证", server.call("/user/update_identity", token("13800000001"), "realName", "a",
                "cardNo", "31010119900101123X", "cardNoImg", "a", "cardNoImg2", "b").get("message").getAsString());
    }
}
