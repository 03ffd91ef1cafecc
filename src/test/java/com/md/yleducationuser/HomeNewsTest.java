/*
 * Robolectric tests that drive the app's parent and teacher home pages, growth-stage pages, news
 * lists, article pages, comment threads, sharing and static web pages against the in-process
 * `server` inherited from `AppTest`, whose tables the tests seed and inspect directly. Helpers
 * open activities through `ActivityController` and record them in `opened`, so `closeAll` can tear
 * every one down after a test. Before each view lookup the helpers idle the main looper and lay
 * the window out at a fixed size. Because of this, adapters have bound their rows by the time a
 * test reads them. Each test seeds accounts and data first, then opens screens and polls with
 * `waitFor` until the answers arrive. Setting `server.down` makes later requests fail, and the
 * offline tests check that a screen then shows no success and no stale data from another item.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.request.Request;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.md.fragment.NewsListFragment;
import com.md.model.NewsListM;
import com.md.nohttp.Params;
import com.md.view.InputTextMsgDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 5: both home pages, banners, growth stages, news lists and articles, likes, comments, share, static pages. */
public class HomeNewsTest extends AppTest {
    /**
     * Each activity opened through `open` maps to its controller, keyed by the activity instance.
     * `closeAll` can then finish every one, and `close` can finish a single one early and drop it
     * so it is not destroyed twice.
     */
    private final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /**
     * Runs before each test and resets a static field of the video player's play parameters.
     * Statics outlive the activities of one test, so this keeps a value set during an earlier test
     * from reaching the next.
     */
    @Before
    public void freshStatics() {
        com.aliyun.vodplayerview.constants.PlayParameter.PLAY_PARAM_AK_ID = "";
    }

    /**
     * After each test, drives every recorded controller through pause, stop and destroy in
     * lifecycle order, including activities still open underneath others.
     */
    @After
    public void closeAll() {
        for (ActivityController<?> c : opened.values()) c.pause().stop().destroy();
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup()` takes the activity through create, start, post-create and resume and makes it
        // visible. When callers pass a null intent, as `home()` and `staticPagesByCode` do,
        // Robolectric supplies a default intent for the class.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // The controller is recorded before the activity is returned, so `closeAll` covers the
        // activity even if the test fails right after opening it.
        opened.put(c.get(), c);
        return c.get();
    }

    /** The activity the given one started, created (checked to be of the type). */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // `getNextStartedActivity` removes the intent from the shadow's queue of started
        // activities, so each started intent can be consumed once only. That is also why `home()`
        // clears the queue before the test begins tapping.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The started intent itself is passed to the new activity, so it receives exactly the
        // extras the app put in.
        return open(type, next);
    }

    /**
     * Works only for activities opened through `open`; any other activity makes `remove` return
     * null. Removing the entry before destroying keeps `closeAll` from finishing the same activity
     * a second time.
     */
    private void close(Activity a) {
        opened.remove(a).pause().stop().destroy();
    }

    private static Intent next(Activity from) {
        // Pops the newest unconsumed started intent; later calls see older ones in turn, or null
        // once the queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Turns an empty queue into a readable failure rather than a later null dereference at the
        // call site.
        assertTrue("nothing started", next != null);
        return next;
    }

    /**
     * Checks the class of the started activity and then reads `extras` as name/value pairs
     * compared as string extras. For example, `"id", childId, "type", "1"` checks two extras. An
     * odd number of strings would index past the end of the array.
     */
    private static void assertStarted(Activity from, Class<?> type, String... extras) {
        Intent next = next(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Each pair reports the extra's name as the assertion message, so a mismatch names the
        // extra that differed.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], next.getStringExtra(extras[i]));
    }

    /**
     * The id must belong to a `TextView` or a subclass, or the cast throws. The result is whatever
     * the view holds after the looper has idled and layout has run.
     */
    protected static String text(Activity a, int id) {   // lays the screen out first, as v does
        return ((TextView) v(a, id)).getText().toString();
    }

    /**
     * The unchecked generic cast means a view of the wrong type only fails where the caller
     * assigns it. `findViewById` returns null for an id that is not in the current window.
     */
    private static <T extends View> T v(Activity a, int id) {
        layout(a);
        return a.findViewById(id);
    }

    /**
     * Idling first runs posted work such as adapter updates, fragment transactions and delivered
     * answers. Then the decor view is measured and laid out, so `RecyclerView` binds the view
     * holders that fit; no frames are drawn otherwise under Robolectric.
     */
    private static void layout(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        // Exact specs force a 480 by 800 pixel window whatever the content asks for, so the number
        // of bound rows depends only on row heights.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    /**
     * `findViewHolderForAdapterPosition` finds only rows that are bound after layout, so the index
     * must fall inside the 800 pixel window. Otherwise the holder is null and `.itemView` throws.
     */
    private static View row(Activity a, RecyclerView list, int i) {
        layout(a);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not yet set counts as empty, which lets `waitFor` conditions
        // poll a screen before its first answer arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String token(String mobile) {
        // Logs in on the fake server with the password that `account` always signs up with and
        // reads `data.access_token`. It is used to make server calls as a user other than the one
        // logged in on the device.
        return server.call("/login/token", null, "username", mobile, "password", "abc123").getAsJsonObject("data")
                .get("access_token").getAsString();
    }

    /** A signed-up account (logged in on the device when asked); returns its user id. */
    private static String account(String mobile, String type, boolean device) {
        // Sign-up returns the new user id. With `device` set, the app itself is logged in as this
        // account, so its requests carry this user; the last account logged in on the device wins.
        String id = signUp(mobile, "abc123", type);
        if (device) logIn(mobile, "abc123");
        return id;
    }

    private static JsonObject user(String id) {
        // Finds the user row whose `userId` equals `id` in the server's users table.
        return server.store.find("users", "userId", id);
    }

    /** A teacher with a profile in a city. */
    private static String teacher(String mobile, String name, String score, String city) {
        // Teacher accounts are type "2" and are never logged in on the device. The profile,
        // including a teaching age of 5 and the city, is set through the server's update route
        // with the teacher's own token.
        String id = account(mobile, "2", false);
        server.call("/user/update_info", token(mobile), "nickName", name, "teachingAge", "5", "cityName", city);
        // The quality score is set on the user record returned by `user(id)` rather than through a
        // route; the star bands the home page shows come from it.
        user(id).addProperty("qualityScore", score);
        return id;
    }

    private MainActivity home() {
        // Only accounts created before this call are on screen, since the home page loads once on
        // open; a teacher added later needs a refresh, as the first test shows.
        MainActivity main = open(MainActivity.class, null);
        RecyclerView news = v(main, R.id.recycle_hotnews);
        // Polls until the hot-news list has exactly 3 rows and the course list has at least one.
        // Both loads must have answered before the test reads either.
        waitFor("the home page", () -> count(news) == 3 && count(v(main, R.id.recycle_home1)) > 0);
        // Intents the home page may start while loading are dropped, so the test's next `next()`
        // or `assertStarted` sees only what its own taps start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static Dialog dialog(Class<? extends Dialog> type) {
        // Walks the shown dialogs from the newest back. When several of one type were shown during
        // a test, the latest one that is still showing is returned; dismissed ones are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return shown.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits for the screen's request to answer: its loading dialog is gone. */
    private static void answered() {
        // The screen counts as answered once the latest dialog is not a showing loading dialog. If
        // no dialog was ever shown, `getLatestDialog()` is null, the `instanceof` is false and the
        // wait ends at once.
        waitFor("the answer", () -> !(ShadowDialog.getLatestDialog() instanceof com.md.nohttp.CustomDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The answer to a step taken while the network fails: the screen shows no success. */
    private static void failsQuietly(Runnable step) {
        // The network is cut before the step and is not restored, so every later request in the
        // same test also fails.
        server.down = true;
        // Clearing toasts first means `toast()` can only see a toast raised by this step, not one
        // left from an earlier success.
        ShadowToast.reset();
        step.run();
        answered();
        // After the failing answer, no toast may be showing; a success toast here would mean the
        // failure was reported as done.
        org.junit.Assert.assertNull(toast());
    }

    /** A pull on the article's list, as the user's drag ends it. */
    private static void pull(Activity a) {
        // Reads the private listener field declared on `SwipeRefreshLayout` and calls `onRefresh`
        // directly, which skips the drag and spinner animation. The `smartdetail` view must be a
        // `SwipeRefreshLayout` or a subclass for the cast and field read to work.
        try {
            java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(v(a, R.id.smartdetail))).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with the reflection error as its cause
            // instead of passing silently.
            throw new AssertionError(e);
        }
    }

    /** Writes in the comment box and sends it. */
    private static void send(String words) {
        // Uses the newest showing comment dialog, so a tap that opens the box must come first. The
        // words go into the input, and the confirm button sends them with whatever checks the
        // dialog applies.
        Dialog d = dialog(InputTextMsgDialog.class);
        ((EditText) d.findViewById(R.id.et_input_message)).setText(words);
        d.findViewById(R.id.confirm_btn).performClick();
    }

    private static void press(Dialog d, String label) {
        // Searches the dialog's whole view tree for a `TextView` whose text equals the label
        // exactly. If nothing matches, nothing is clicked and no error is raised.
        click(d.getWindow().getDecorView(), label);
    }

    /** Taps a row's delete button and confirms. */
    private static void deleteRow(Activity a, RecyclerView list, int i, int button) {
        // The row must be bound on screen. The delete tap raises a confirmation `MaterialDialog`,
        // and the newest one is confirmed by pressing its labelled button.
        row(a, list, i).findViewById(button).performClick();
        press(dialog(MaterialDialog.class), "确定");
    }

    private static boolean click(View v, String label) {
        // Matching is on the full text, compared exactly. A match whose `performClick` returns
        // false (no click listener) lets the search go on to later views.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            // Depth-first over children in index order, stopping at the first view whose click was
            // handled.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    private static String html(WebView w) {
        // Only content loaded through `loadDataWithBaseURL` is seen; before such a load the shadow
        // returns null and `.data` throws, so callers wait for a non-null load first.
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    private static int likeIcon(Activity a) {
        // Gives the resource id the like button's background was created from, which tests compare
        // with the liked and unliked mipmap ids instead of comparing drawables.
        return shadowOf(v(a, R.id.imv_zan).getBackground()).getCreatedFromResId();
    }

    private static int stars(View rating) {
        // Counts the rating view's children whose text colour is exactly `0xFFFFB400`; every child
        // must be a `TextView` or the cast throws. Five children with two in that colour give 2.
        int lit = 0;
        for (int i = 0; i < ((ViewGroup) rating).getChildCount(); i++) {
            if (((TextView) ((ViewGroup) rating).getChildAt(i)).getCurrentTextColor() == 0xFFFFB400) lit++;
        }
        return lit;
    }

    private NewsDetails1Activity article(String id) {
        // Opens the newer article page straight from an intent carrying the id and an intro extra,
        // the way the app's lists open it.
        NewsDetails1Activity a = open(NewsDetails1Activity.class, new Intent(app(), NewsDetails1Activity.class)
                .putExtra("id", id).putExtra("intro", "简介"));
        // Waits for a non-empty title, so this only returns for an article the server can answer.
        // The offline tests therefore open the second article with `open` and `answered()`
        // instead.
        waitFor("the article", () -> text(a, R.id.tv_newdetails_title).length() > 0);
        return a;
    }

    private static List<JsonObject> comments() {
        // Copies the server's comment rows in table order, so index 0 is the oldest stored comment
        // and the last index the newest.
        List<JsonObject> out = new ArrayList<>();
        server.store.table("comments").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** The home tab's view goes, as when a pager lets its page go. */
    private static void leave(MainActivity main) {
        // Detaches every home fragment of either type with `commitNow`, so its view is torn down
        // at once, before the looper runs anything else. This reproduces a pager letting its page
        // go while background work still refers to it.
        FragmentManager fm = main.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof com.md.fragment.F1_userFragment || f instanceof com.md.fragment.F1Fragment) fm.beginTransaction().detach(f).commitNow();
        }
    }

    /** Runs the main looper until the app's requests under way have had their answers (or failures) delivered. */
    private static void settled() {
        // Polls until every request in the request queue's `running` list has been canceled, or
        // until the list is empty. Any request still active keeps the wait going.
        waitFor("the answers", () -> {
            try {
                // Reads private fields of the app's request singleton and its queue by name, so
                // renaming `requestQueue` or `running` fails the test through the `AssertionError`
                // below.
                java.lang.reflect.Field queue = com.md.nohttp.CallServer.class.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                Object q = queue.get(com.md.nohttp.CallServer.getRequestInstance());
                java.lang.reflect.Field running = q.getClass().getDeclaredField("running");
                running.setAccessible(true);
                for (Object r : (List<?>) running.get(q)) if (!((com.yolanda.nohttp.rest.Request<?>) r).isCanceled()) return false;
                return true;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A home page's thread waits to scroll its stage strip. */
    private static boolean stageScrollWaits() {
        // Scans the stack of every live thread for a frame from a class whose name starts with
        // `com.md.fragment.F1`, the home fragments' prefix. Such a frame is taken to be a home
        // fragment thread waiting to scroll the stage strip.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) if (e.getClassName().startsWith("com.md.fragment.F1")) return true;
        }
        return false;
    }

    // ---- jobs

    @Test
    public void parentHomeShowsBannersTeachersCoursesStagesNewsAndFollowsRefreshAndCity() {
        // The teacher is created before the parent and before the home page opens, because the
        // page loads its teacher list only once on open.
        teacher("13800000001", "王芳", "450", "上海");
        account("13900000001", "1", true);
        MainActivity main = home();
        assertEquals("推荐老师", text(main, R.id.tv_type));
        assertEquals(View.GONE, v(main, R.id.tv_child).getVisibility());
        // The banner adapter must hold exactly 3 pages.
        assertEquals(3, ((cn.bingoogolapple.bgabanner.BGABanner) v(main, R.id.banners)).getAdapter().getCount());
        RecyclerView teachers = v(main, R.id.recycle_home2);
        List<String> shown = texts(row(main, teachers, 0));
        assertTrue(shown.toString(), shown.contains("王芳老师") && shown.contains("5年教龄"));
        // A quality score of 450 lights five stars. In the ranking test, 150 lights two and 50
        // lights one, so the bands come from this score.
        assertEquals(5, stars(row(main, teachers, 0).findViewById(R.id.rating_bar)));
        assertEquals(6, count(v(main, R.id.recycle_home1)));
        assertTrue(texts(row(main, v(main, R.id.recycle_home1), 0)).contains("专注力训练营"));
        // seeded pictures come from the server: Glide's request on each view ends loaded, not failed
        ImageView cover = row(main, v(main, R.id.recycle_home1), 0).findViewById(R.id.img_countrmain);
        ImageView banner = (ImageView) ((ViewPager) v(main, R.id.banners)).getChildAt(0);
        // Both requests must reach `isComplete`, which a failed load does not report, so the
        // pictures must have loaded.
        waitFor("the seeded pictures", () -> ((Request) banner.getTag()).isComplete() && ((Request) cover.getTag()).isComplete());
        TabLayout stages = v(main, R.id.tablayout_index);
        // The strip has six stages and starts on the one at index 2; the two texts below belong to
        // that default stage.
        assertEquals(6, stages.getTabCount());
        assertEquals(2, stages.getSelectedTabPosition());
        assertEquals("宝宝出生12个月", text(main, R.id.tv_index_months));
        assertEquals("出生7-12个月", text(main, R.id.tv_index_time));
        assertTrue(texts(row(main, v(main, R.id.recycle_hotnews), 0)).contains("如何培养孩子的专注力"));

        // The second teacher is added after the page has loaded, so only the refresh below can
        // bring the count from 1 to 2.
        teacher("13800000002", "李明", "80", "上海");
        ((SmartRefreshLayout) v(main, R.id.smart)).autoRefresh();
        waitFor("the refreshed teachers", () -> count(teachers) == 2);

        v(main, R.id.tv_homecity).performClick();
        CityActivity city = open(main, CityActivity.class);
        RecyclerView hot = v(city, R.id.hotRecycler);
        // The first hot city is tapped; afterwards the home page has no teachers, since both
        // teachers are in the first city.
        row(city, hot, 0).performClick();
        waitFor("the home in 北京", () -> count(teachers) == 0);
        assertEquals("北京", text(main, R.id.tv_homecity));
        // Choosing a city finishes the city screen as well as updating the home page's city label.
        assertTrue(city.isFinishing());
    }

    @Test
    public void teacherHomeShowsNewChildrenOfTheCity() {
        // A different parent saves the child with its own token before the teacher logs in on the
        // device, so the child comes from the server's list and not from the device user.
        account("13900000002", "1", false);
        server.call("/children/save", token("13900000002"), "childrenName", "小明", "childrenHead", "", "birthday", "2019-01-01",
                "childrenInfo", "爱画画", "sex", "0", "currentGrade", "1", "familyEducationIds", "1", "shadowTeacherIds", "4");
        account("13800000003", "2", true);
        MainActivity main = home();
        RecyclerView children = v(main, R.id.recycle_home2);
        waitFor("the children", () -> count(children) == 1);
        assertEquals("新增孩子", text(main, R.id.tv_type));
        assertEquals(View.GONE, v(main, R.id.tv_teacher).getVisibility());
        List<String> shown = texts(row(main, children, 0));
        assertTrue(shown.toString(), shown.contains("小明") && shown.contains("爱画画"));
        View background = v(main, R.id.li_background);
        // The background's height keeps the width to height ratio of 137 to 100 with integer
        // division. For example, a width of 548 gives 548 × 100 / 137 = 400.
        assertEquals(background.getLayoutParams().width * 100 / 137, background.getLayoutParams().height);
        row(main, children, 0).performClick();
        // The child id is assigned by the server, so it is read back from the first children row
        // rather than known beforehand.
        String childId = server.store.table("children").get(0).getAsJsonObject().get("childrenId").getAsString();
        assertStarted(main, ChildInfoActivity.class, "id", childId, "type", "1");
    }

    @Test
    public void aHomeLeftWhileItsStageStripWaitsToScrollCrashesNothing() throws InterruptedException {
        // Uncaught exceptions from any thread are collected rather than killing the run. The
        // previous handler is put back in `finally`, even when an assertion fails.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Runs once for a parent (type "1") and once for a teacher (type "2"), with mobiles
            // that differ only in that last digit.
            for (String type : new String[]{"1", "2"}) {
                account("1390000002" + type, type, true);
                MainActivity main = home();
                // Lets the scroll thread started by the first load finish, so the loop below sees
                // only the thread started by the reload.
                waitFor("the first stage scroll", () -> !stageScrollWaits());
                EventBus.getDefault().post("城市选择");   // the stages load again
                ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
                // Bounds the wait at ten seconds of wall-clock time.
                long end = System.currentTimeMillis() + 10000;
                while (!stageScrollWaits()) {   // half a second before the strip scrolls to the default stage
                    // An idle looper means the reload's work is still on a background thread, so
                    // the test sleeps briefly. Otherwise it runs one main-looper task at a time,
                    // so it stops as soon as a scroll thread is waiting.
                    if (looper.isIdle()) Thread.sleep(10);
                    else looper.runOneTask();
                    assertTrue("no stage scroll", System.currentTimeMillis() < end);
                }
                // The home view is detached while its scroll thread is still waiting, which is the
                // case under test.
                leave(main);
            }
            // Sleeping past the half-second wait lets each thread wake after its fragment has lost
            // its view. Idling afterwards runs anything the threads posted to the main looper.
            Thread.sleep(1000);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Any exception caught from any thread fails the test, and the list appears in the
            // message.
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    @Test
    public void tabsLeftBeforeTheirFailedRefreshIsAnsweredCrashNothing() {
        for (String type : new String[]{"1", "2"}) {   // a parent's tabs, then a teacher's
            account("1390000005" + type, type, true);
            server.down = true;   // nothing cached: the refreshes fail
            MainActivity main = open(MainActivity.class, null);
            // The loads started on open fail before the loop, so the loop's own refreshes are the
            // only requests still active.
            settled();
            FragmentManager fm = main.getSupportFragmentManager();
            // The loop iterates over a copy, so it does not walk the manager's list while the
            // detach transactions below change the fragments.
            for (Fragment f : new ArrayList<>(fm.getFragments())) {
                if (f instanceof com.md.fragment.F1_userFragment || f instanceof com.md.fragment.F1Fragment) {
                    EventBus.getDefault().post("城市选择");   // a home loads both its parts again
                } else if (f instanceof com.md.fragment.F3_userFragment || f instanceof com.md.fragment.F3_teacherFragment) {
                    // The parent's and the teacher's third tab use different ids for their refresh
                    // layout.
                    int smart = f instanceof com.md.fragment.F3_userFragment ? R.id.smartf3 : R.id.smart;
                    ((SmartRefreshLayout) f.getView().findViewById(smart)).autoRefresh();
                } else continue;
                fm.beginTransaction().detach(f).commitNow();   // before the main looper has the failure
            }
            // Lets every refresh whose fragment was detached deliver its failure; the case under
            // test is any crash that happens then.
            settled();
            // The network is restored before the next account type so that its sign-up and log-in
            // work.
            server.down = false;
        }
    }

    @Test
    public void bannerTapsOpenTheLinkTheCourseOrTheBannerPage() {
        account("13900000003", "1", true);
        MainActivity main = home();
        cn.bingoogolapple.bgabanner.BGABanner banner = v(main, R.id.banners);
        // Moves to the second page without animation and lays out again, so the pager has its
        // neighbouring banner pages as children to tap.
        banner.setCurrentItem(1, false);
        layout(main);
        List<String> opened = new ArrayList<>();
        // Each banner child is tapped in turn, and the intent it starts is consumed before the
        // next tap.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = next(main);
            // An intent without a component is an implicit one, recorded as action and data.
            // Explicit intents are recorded as short class name plus the `id` extra.
            opened.add(next.getComponent() == null ? next.getAction() + " " + next.getDataString()
                    : next.getComponent().getShortClassName() + " " + next.getStringExtra("id"));
        }
        // The three banners must cover three behaviours: a web link, a course with id 3 and a
        // banner page with id 3.
        assertTrue(opened.toString(), opened.contains(Intent.ACTION_VIEW + " http://www.example.com/spring")
                && opened.contains(".CourseInfoActivity 3") && opened.contains(".LunBoInfoActivity 3"));
        // The banner page is opened directly with the id its tap passed, then the test waits for
        // it to load its HTML.
        LunBoInfoActivity page = open(LunBoInfoActivity.class, new Intent(app(), LunBoInfoActivity.class).putExtra("id", "3"));
        waitFor("the banner page", () -> shadowOf((WebView) v(page, R.id.web_infolunbo)).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(v(page, R.id.web_infolunbo)).contains("春季成长季"));
        assertEquals("详情", text(page, R.id.tv_title));
    }

    @Test
    public void growthStageTabAndItsDetailsPageWithShare() {
        account("13900000004", "1", true);
        MainActivity main = home();
        TabLayout stages = v(main, R.id.tablayout_index);
        ((ViewGroup) stages.getChildAt(0)).getChildAt(3).performClick();
        assertEquals("宝宝出生24个月", text(main, R.id.tv_index_months));
        v(main, R.id.li_intro).performClick();
        Intent next = next(main);
        // The stage's intro carries the stage id and its age-range label as the `growupMonth`
        // extra.
        assertEquals("204", next.getStringExtra("id"));
        assertEquals("1-2岁", next.getStringExtra("growupMonth"));
        GrowUpDetailsActivity details = open(GrowUpDetailsActivity.class, next);
        waitFor("the stage page", () -> text(details, R.id.tv_growup_title).equals("1-2岁"));
        assertEquals("浏览201", text(details, R.id.tv_growup_see));
        assertTrue(html(v(details, R.id.web_growup)).contains("1-2岁的成长要点"));
        v(details, R.id.tv_right_title).performClick();
        // The share sheet is the latest dialog. Pressing a platform label logs the share under the
        // `ShareAction` tag, and that log is what the next assertion reads.
        press(ShadowDialog.getLatestDialog(), "微信");
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("WEIXIN")
                && ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("adolesce?informationId=204"));
    }

    @Test
    public void aStageOpenedOfflineShowsNoOtherStage() {
        account("13900000046", "1", true);
        // Loads one stage while the network is up, so the page has content it could wrongly reuse
        // for another stage.
        GrowUpDetailsActivity first = open(GrowUpDetailsActivity.class, new Intent(app(), GrowUpDetailsActivity.class).putExtra("id", "204"));
        waitFor("the stage page", () -> text(first, R.id.tv_growup_title).equals("1-2岁"));
        server.down = true;
        GrowUpDetailsActivity other = open(GrowUpDetailsActivity.class, new Intent(app(), GrowUpDetailsActivity.class).putExtra("id", "205"));
        answered();
        // The second stage's title stays empty after its request failed.
        assertEquals("", text(other, R.id.tv_growup_title));
    }

    @Test
    public void homeCardsOpenTheCourseTheTeacherAndTheSearch() {
        String teacherId = teacher("13800000005", "赵老", "120", "上海");
        account("13900000005", "1", true);
        MainActivity main = home();
        // The second course card (position 1) must open the course with id 2.
        row(main, v(main, R.id.recycle_home1), 1).performClick();
        assertStarted(main, CourseInfoActivity.class, "id", "2");
        RecyclerView teachers = v(main, R.id.recycle_home2);
        // The one teacher in the parent's city is the first teacher row, and its tap passes the
        // teacher's user id.
        row(main, teachers, 0).performClick();
        assertStarted(main, TeacherInfoActivity.class, "id", teacherId);
        v(main, R.id.li_index_search).performClick();
        assertStarted(main, SearchCourseActivity.class);
    }

    private static View page(NewsListActivity list, int i) {
        // Lays the list screen out before reading the pager, so the page views exist.
        layout(list);
        ViewPager pager = list.findViewById(R.id.news_viewpager);
        // Returns the view of the fragment the adapter gives for the position; it is null until
        // that fragment has a view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Taps a type tab and lets the pager settle there. */
    private static void tab(NewsListActivity list, int i) {
        ((ViewGroup) ((TabLayout) list.findViewById(R.id.tablayout_news)).getChildAt(0)).getChildAt(i).performClick();
        // The tab tap only starts a smooth scroll. Idling one second and calling `computeScroll`
        // twice moves the pager's scroller to the target, since no frames are drawn to do it.
        ViewPager pager = list.findViewById(R.id.news_viewpager);
        for (int n = 0; n < 2; n++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            pager.computeScroll();
        }
        layout(list);
    }

    private static List<NewsListM.DataBean> news(NewsListActivity list, int page) {
        ViewPager pager = list.findViewById(R.id.news_viewpager);
        // Reads the data the page's fragment holds, which can differ from what its rows show.
        return ((NewsListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)).getNewsData();
    }

    private static RecyclerView rows(NewsListActivity list, int page) {
        return page(list, page).findViewById(R.id.recycle_list);
    }

    @Test
    public void newsListByTypePagesEmptyViewAndRowCountsOnReturn() {
        account("13900000006", "1", true);
        MainActivity main = home();
        v(main, R.id.li_hotnewsmore).performClick();
        NewsListActivity list = open(main, NewsListActivity.class);
        TabLayout tabs = v(list, R.id.tablayout_news);
        waitFor("the type tabs", () -> tabs.getTabCount() == 5);
        assertEquals("全部类型", tabs.getTabAt(0).getText().toString());
        assertEquals("专家访谈", tabs.getTabAt(4).getText().toString());
        // The all-types page first shows 10 rows; loading more adds the 2 remaining ones for a
        // total of 12.
        waitFor("page 1", () -> count(rows(list, 0)) == 10);
        ((SmartRefreshLayout) page(list, 0).findViewById(R.id.smart)).autoLoadMore();
        waitFor("page 2", () -> count(rows(list, 0)) == 12);
        // Tabs 2 and then 4 are visited. Tab 4 is a type with no news, so its page shows its empty
        // view.
        tab(list, 2);
        tab(list, 4);
        waitFor("the empty type", () -> page(list, 4).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        tab(list, 1);
        // After moving away and back, the all-types page shows 10 rows again instead of 12, so it
        // has fallen back to its first page, while type pages 1 and 2 show 4 rows each.
        waitFor("the pages again", () -> count(rows(list, 1)) == 4 && count(rows(list, 2)) == 4 && count(rows(list, 0)) == 10);
        row(list, rows(list, 1), 1).performClick();
        Intent next = next(list);
        assertEquals("102", next.getStringExtra("id"));
        // The row's adapter position is passed as a string extra next to the article id.
        assertEquals("1", next.getStringExtra("position"));
        NewsDetails1Activity a = open(NewsDetails1Activity.class, next);
        waitFor("the article", () -> text(a, R.id.tv_newdetails_title).length() > 0);
        v(a, R.id.tv_comment).performClick();
        send("收藏了");
        // The red count becomes 1 after the first comment on the article.
        waitFor("the comment", () -> "1".equals(text(a, R.id.tv_red)));
        close(a);
        List<String> shown = texts(row(list, rows(list, 1), 1));
        // After the article closes, the row shows the view count 151 and the comment count 1.
        assertTrue(shown.toString(), shown.contains("151") && shown.contains("1"));
        // In the all-types page's data, the second item reads 151, while type page 2's second item
        // still reads 66.
        assertEquals("151", news(list, 0).get(1).getSeeCtn());
        assertEquals("66", news(list, 2).get(1).getSeeCtn());
    }

    @Test
    public void aNewsTypeOpenedOfflineShowsNoOtherTypesNews() {
        account("13900000049", "1", true);
        MainActivity main = home();
        v(main, R.id.li_hotnewsmore).performClick();
        NewsListActivity list = open(main, NewsListActivity.class);
        waitFor("the type tabs", () -> ((TabLayout) v(list, R.id.tablayout_news)).getTabCount() == 5);
        // The first two pages have loaded while the network is up, so an empty type page cannot
        // borrow rows from them.
        waitFor("the first two types", () -> count(rows(list, 0)) == 10 && count(rows(list, 1)) == 4);
        server.down = true;
        tab(list, 4);
        settled();
        layout(list);
        // The rows are listed in the message, so any news from another type shows up there.
        assertEquals(texts(page(list, 4)).toString(), 0, count(rows(list, 4)));
        assertEquals(View.VISIBLE, page(list, 4).findViewById(R.id.empty_view).getVisibility());
        // a page the pager lets go before its failed refresh is answered
        ((SmartRefreshLayout) page(list, 4).findViewById(R.id.smart)).autoRefresh();
        ((ViewPager) list.findViewById(R.id.news_viewpager)).setCurrentItem(0, false);
        settled();
    }

    @Test
    public void aNewsPageThatFailsIsAskedForAgain() {
        account("13900000048", "1", true);
        MainActivity main = home();
        v(main, R.id.li_hotnewsmore).performClick();
        NewsListActivity list = open(main, NewsListActivity.class);
        waitFor("the type tabs", () -> ((TabLayout) v(list, R.id.tablayout_news)).getTabCount() == 5);
        waitFor("page 1", () -> count(rows(list, 0)) == 10);
        server.down = true;
        ((SmartRefreshLayout) page(list, 0).findViewById(R.id.smart)).autoLoadMore();
        settled();
        server.down = false;
        ((SmartRefreshLayout) page(list, 0).findViewById(R.id.smart)).autoLoadMore();
        // A later load-more after the network is restored reaches 12 rows, so the page that failed
        // is requested again rather than skipped.
        waitFor("page 2", () -> count(rows(list, 0)) == 12);
    }

    @Test
    public void articleShowsHtmlCountsLikeStateCourseOrLinkCardAndVideo() {
        // Another account comments first, so the article starts with a comment count of 1 and the
        // reader has not liked it.
        account("13900000007", "1", false);
        server.call("/add/comment", token("13900000007"), "informationId", "101", "commentInfo", "好文");
        account("13900000008", "1", true);
        MainActivity main = home();
        // The first hot-news row opens article 101, as the next assertion checks.
        row(main, v(main, R.id.recycle_hotnews), 0).performClick();
        NewsDetails1Activity a = open(main, NewsDetails1Activity.class);
        assertEquals("101", a.getIntent().getStringExtra("id"));
        waitFor("the article", () -> text(a, R.id.tv_newdetails_title).equals("如何培养孩子的专注力"));
        assertEquals("2024-05-28", text(a, R.id.tv_newsdetails_time));
        assertEquals("浏览量 321", text(a, R.id.tv_newsdetails_seeenum));
        assertTrue(html(v(a, R.id.webview_newdetails)).contains("<h3>如何培养孩子的专注力</h3>"));
        assertEquals("1", text(a, R.id.tv_red));
        // The icon shows not liked, because no one has liked article 101 yet.
        assertEquals(R.mipmap.btn_fabulous, likeIcon(a));
        assertEquals(View.VISIBLE, v(a, R.id.li_bottom_course).getVisibility());
        assertEquals("专注力训练营", text(a, R.id.tv_news_title));
        // The price shows with a currency sign and two decimals, and the bought count is followed
        // by its label.
        assertEquals("¥99.00", text(a, R.id.tv_price));
        assertEquals("0已购", text(a, R.id.tv_news_buynum));
        v(a, R.id.li_bottom_course).performClick();
        assertStarted(a, CourseInfoActivity.class, "id", "1");

        // Article 103 has a link card instead of a course card: its price is hidden and its tap
        // opens the link's address as intent data.
        NewsDetails1Activity link = article("103");
        assertEquals(View.GONE, v(link, R.id.tv_price).getVisibility());
        assertEquals("情绪绘本推荐", text(link, R.id.tv_news_title));
        v(link, R.id.li_bottom_course).performClick();
        assertEquals("http://www.example.com/emotions", next(link).getDataString());
        // The card's close button hides the bottom card.
        v(link, R.id.imv_del).performClick();
        assertEquals(View.GONE, v(link, R.id.li_bottom_course).getVisibility());

        NewsDetails1Activity video = article("102");
        AliyunVodPlayer player = ((AliyunVodPlayerView) v(video, R.id.video_view)).mAliyunVodPlayer;
        // The video page starts playing from the article's video id, which the player holds in its
        // STS settings.
        waitFor("the video", player::isPlaying);
        assertEquals(View.VISIBLE, v(video, R.id.re_video).getVisibility());
        assertEquals(View.GONE, v(video, R.id.li_title).getVisibility());
        assertEquals("vid-news-102", player.getVidSts().getVid());
        // The player's access-key id must not be empty, whatever its source.
        assertFalse(player.getVidSts().getAcId().isEmpty());
    }

    @Test
    public void anArticleOpenedOfflineShowsNoOtherArticle() {
        account("13900000030", "1", true);
        // Loads one article online first, so the second page has content it could wrongly reuse.
        article("101");
        server.down = true;
        NewsDetails1Activity other = open(NewsDetails1Activity.class, new Intent(app(), NewsDetails1Activity.class).putExtra("id", "103"));
        answered();
        assertEquals("", text(other, R.id.tv_newdetails_title));
    }

    @Test
    public void likeAndUnlikeKeepOneLikePerUserAndArticle() {
        account("13900000009", "1", true);
        NewsDetails1Activity a = article("104");
        v(a, R.id.re_zan).performClick();
        // The like is confirmed by the success toast.
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.btn_fabulousb, likeIcon(a));
        // The server stores one praise row.
        assertEquals(1, server.store.table("praises").size());
        // Reopening the article reads the liked state back from the server.
        NewsDetails1Activity again = article("104");
        assertEquals(R.mipmap.btn_fabulousb, likeIcon(again));
        v(again, R.id.re_zan).performClick();
        waitFor("the unlike", () -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.btn_fabulous, likeIcon(again));
        // The unlike removes the praise row.
        assertEquals(0, server.store.table("praises").size());
    }

    @Test
    public void anUnlikeThatFailsKeepsTheLike() {
        account("13900000031", "1", true);
        NewsDetails1Activity a = article("104");
        v(a, R.id.re_zan).performClick();
        // `toast()` is used here because `failsQuietly` later checks the same source.
        waitFor("the like", () -> "点赞成功".equals(toast()));
        // The second tap is an unlike that fails; the icon must stay liked.
        failsQuietly(() -> v(a, R.id.re_zan).performClick());
        assertEquals(R.mipmap.btn_fabulousb, likeIcon(a));
    }

    @Test
    public void commentReplyAndDeleteOnTheArticle() {
        // Another account writes the first comment. The device user's own comment then becomes the
        // newer one, listed at row 0.
        String other = account("13900000010", "1", false);
        server.call("/add/comment", token("13900000010"), "informationId", "105", "commentInfo", "很有用");
        account("13900000011", "1", true);
        NewsDetails1Activity a = article("105");
        RecyclerView list = v(a, R.id.recycle_newdetails_comment);
        v(a, R.id.tv_comment).performClick();
        send("写得真好");
        // Two comments in the list and a red count of 2 mean the new comment was added to both.
        waitFor("my comment", () -> count(list) == 2 && "2".equals(text(a, R.id.tv_red)));
        assertTrue(texts(row(a, list, 0)).containsAll(Arrays.asList("用户0011", "写得真好")));
        // Only the device user's own comment offers delete.
        assertEquals(View.VISIBLE, row(a, list, 0).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, row(a, list, 1).findViewById(R.id.tv_delete).getVisibility());
        // Replies to the other account's comment at row 1, which then shows the reply inline.
        row(a, list, 1).findViewById(R.id.li_commnet_replay).performClick();
        send("谢谢分享");
        waitFor("the reply", () -> texts(row(a, list, 1)).contains("谢谢分享"));
        // Table order is the other account's comment, then the device user's comment, then the
        // reply.
        JsonObject reply = comments().get(2), theirs = comments().get(0);
        // The reply points at the other account's comment as its parent and at that account as the
        // user it covers.
        assertEquals(theirs.get("informationCommentId").getAsString(), reply.get("parentId").getAsString());
        assertEquals(other, reply.get("coverUserId").getAsString());
        deleteRow(a, list, 0, R.id.tv_delete);
        waitFor("the delete", () -> count(list) == 1);
        // Deleting the device user's top comment leaves two rows: the other account's comment and
        // the reply.
        assertEquals(2, comments().size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentThatFailsIsNotShownAsPosted() {
        account("13900000032", "1", true);
        NewsDetails1Activity a = article("105");
        RecyclerView list = v(a, R.id.recycle_newdetails_comment);
        v(a, R.id.tv_comment).performClick();
        send("第一条");
        // The first comment succeeds, so a later failure cannot be mistaken for a first-time load
        // problem.
        waitFor("the comment", () -> "1".equals(text(a, R.id.tv_red)) && texts(row(a, list, 0)).contains("第一条"));
        failsQuietly(() -> {
            v(a, R.id.tv_comment).performClick();
            send("第二条");
        });
    }

    @Test
    public void aDeleteThatFailsIsNotShownAsDone() {
        account("13900000033", "1", true);
        // Both comments belong to the device user, so each row offers delete.
        server.call("/add/comment", token("13900000033"), "informationId", "105", "commentInfo", "第一条");
        server.call("/add/comment", token("13900000033"), "informationId", "105", "commentInfo", "第二条");
        NewsDetails1Activity a = article("105");
        RecyclerView list = v(a, R.id.recycle_newdetails_comment);
        waitFor("the comments", () -> count(list) == 2);
        deleteRow(a, list, 0, R.id.tv_delete);
        waitFor("the delete", () -> count(list) == 1);
        failsQuietly(() -> deleteRow(a, list, 0, R.id.tv_delete));
        // The failed delete leaves exactly the one remaining comment in the table.
        assertEquals(1, comments().size());
    }

    @Test
    public void commentsPulledOfflineAreNotAnotherArticles() {
        account("13900000034", "1", true);
        server.call("/add/comment", token("13900000034"), "informationId", "105", "commentInfo", "很有用");
        // Pulls the comments of article 105 while online, so they are what a failing pull could
        // wrongly keep.
        pull(article("105"));
        answered();
        NewsDetails1Activity other = article("106");
        server.down = true;
        pull(other);
        answered();
        // After the failed pull on article 106, its first row must not show article 105's comment.
        assertFalse(texts(row(other, v(other, R.id.recycle_newdetails_comment), 0)).contains("很有用"));
    }

    @Test
    public void commentThreadPageListsRepliesTakesAnswersAndDeletesOwnReply() {
        account("13900000012", "1", false);
        // Keeps the token of the first account, which writes the top comment and one reply.
        String b = token("13900000012");
        server.call("/add/comment", b, "informationId", "106", "commentInfo", "大家怎么看");
        String top = comments().get(0).get("informationCommentId").getAsString();
        String bId = comments().get(0).get("userId").getAsString();
        account("13900000013", "1", true);
        // Both replies name the top comment as parent and its author as the covered user. The
        // device user writes the first reply; the other account writes the second.
        server.call("/add/comment", token("13900000013"), "informationId", "106", "parentId", top, "coverUserId", bId, "commentInfo", "第一条");
        server.call("/add/comment", b, "informationId", "106", "parentId", top, "coverUserId", bId, "commentInfo", "第二条");
        NewsDetails1Activity a = article("106");
        RecyclerView list = v(a, R.id.recycle_newdetails_comment);
        waitFor("the comment", () -> count(list) == 1);
        View row = row(a, list, 0);
        // The top comment's row summarises its replies: the count, the latest replier's name and
        // the latest reply.
        assertTrue(texts(row).containsAll(Arrays.asList("查看全部2条回复", "用户0012：", "第二条")));
        row.findViewById(R.id.tv_seeall).performClick();
        Intent next = next(a);
        assertEquals(top, next.getStringExtra("id"));
        assertEquals("106", next.getStringExtra("informationId"));
        // The thread page receives the top comment's id, the article id and the top author's id.
        assertEquals(bId, next.getStringExtra("coverUserId"));
        CommnentDetailsActivity thread = open(CommnentDetailsActivity.class, next);
        RecyclerView replies = v(thread, R.id.recycle_list_c);
        waitFor("the replies", () -> count(replies) == 2);
        assertEquals("大家怎么看", text(thread, R.id.tv_commnet_content));
        // The top comment is the other account's, so the thread page hides its delete.
        assertEquals(View.GONE, v(thread, R.id.li_delete).getVisibility());
        // Only the device user's reply at row 0 offers delete.
        assertEquals(View.VISIBLE, row(thread, replies, 0).findViewById(R.id.tv_scomment_delete).getVisibility());
        assertEquals(View.GONE, row(thread, replies, 1).findViewById(R.id.tv_scomment_delete).getVisibility());
        v(thread, R.id.li_detailscomment).performClick();
        send("第三条");
        waitFor("the answer", () -> count(replies) == 3);
        // The answer written on the thread page is stored as a reply to the same top comment, at
        // table index 3.
        assertEquals(top, comments().get(3).get("parentId").getAsString());
        // The article page still open below updates its count to 4, the top comment plus three
        // replies.
        waitFor("the article to follow", () -> "4".equals(text(a, R.id.tv_red)));
        deleteRow(thread, replies, 0, R.id.tv_scomment_delete);
        waitFor("the delete", () -> count(replies) == 2);
        // After the own reply at row 0 is deleted, no remaining row shows the first reply.
        assertFalse(texts(row(thread, replies, 0)).contains("第一条"));
    }

    /** The reply page of a top comment of article 106, as the article opens it. */
    private CommnentDetailsActivity thread(String top) {
        // The covered user is taken from the first row of the comment table, which is the top
        // comment's author when that comment was written first.
        return open(CommnentDetailsActivity.class, new Intent(app(), CommnentDetailsActivity.class).putExtra("id", top)
                .putExtra("informationId", "106").putExtra("coverUserId", comments().get(0).get("userId").getAsString()));
    }

    /** Top comments on article 106 by the given account; returns their ids. */
    private static List<String> tops(String mobile, String... words) {
        // Each word is posted as a new top comment on article 106. Its id is read from the table's
        // last row, which assumes new rows are appended at the end.
        List<String> ids = new ArrayList<>();
        for (String w : words) {
            server.call("/add/comment", token(mobile), "informationId", "106", "commentInfo", w);
            ids.add(comments().get(comments().size() - 1).get("informationCommentId").getAsString());
        }
        return ids;
    }

    @Test
    public void repliesLoadedOfflineAreNotAnotherComments() {
        account("13900000040", "1", true);
        // Two top comments, with one reply only under the first.
        List<String> top = tops("13900000040", "甲", "乙");
        server.call("/add/comment", token("13900000040"), "informationId", "106", "parentId", top.get(0), "commentInfo", "甲的回复");
        CommnentDetailsActivity first = thread(top.get(0));
        waitFor("the replies", () -> count(v(first, R.id.recycle_list_c)) == 1);
        server.down = true;
        // Opens the second comment's replies after the network is cut; the first thread's reply
        // must not appear there.
        CommnentDetailsActivity second = thread(top.get(1));
        answered();
        assertEquals(0, count(v(second, R.id.recycle_list_c)));
    }

    @Test
    public void aReplyThatFailsIsNotShownAsPosted() {
        account("13900000041", "1", true);
        CommnentDetailsActivity a = thread(tops("13900000041", "甲").get(0));
        answered();
        v(a, R.id.li_detailscomment).performClick();
        send("第一条");
        // The first reply succeeds and shows one row.
        waitFor("the reply", () -> count(v(a, R.id.recycle_list_c)) == 1);
        failsQuietly(() -> {
            v(a, R.id.li_detailscomment).performClick();
            send("第二条");
        });
        // The table holds the top comment and the one successful reply only.
        assertEquals(2, comments().size());
    }

    @Test
    public void aReplyDeleteThatFailsIsNotShownAsDone() {
        account("13900000042", "1", true);
        String top = tops("13900000042", "甲").get(0);
        // Two replies are seeded under the same top comment.
        for (String w : new String[]{"一", "二"}) {
            server.call("/add/comment", token("13900000042"), "informationId", "106", "parentId", top, "commentInfo", w);
        }
        CommnentDetailsActivity a = thread(top);
        RecyclerView replies = v(a, R.id.recycle_list_c);
        waitFor("the replies", () -> count(replies) == 2);
        deleteRow(a, replies, 0, R.id.tv_scomment_delete);
        waitFor("the delete", () -> count(replies) == 1);
        failsQuietly(() -> deleteRow(a, replies, 0, R.id.tv_scomment_delete));
        // The top comment and the reply left after the first delete remain.
        assertEquals(2, comments().size());
    }

    @Test
    public void shareAnArticleGoesThroughUmeng() {
        account("13900000014", "1", true);
        NewsDetails1Activity a = article("101");
        v(a, R.id.re_share).performClick();
        press(ShadowDialog.getLatestDialog(), "朋友圈");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        // Reads the newest `ShareAction` log entry, since the log keeps every share made during
        // the test.
        String shared = logs.get(logs.size() - 1).msg;
        // The share carries the platform, the article link with its id, the title and the intro
        // extra `article()` passed.
        assertTrue(shared, shared.contains("WEIXIN_CIRCLE") && shared.contains("information?informationId=101")
                && shared.contains("如何培养孩子的专注力") && shared.contains("简介"));
    }

    @Test
    public void staticPagesByCode() {
        // No account is needed; the settings screen opens with a default intent.
        SettingActivity settings = open(SettingActivity.class, null);
        int[] views = {R.id.tv_about, R.id.tv_yhxieyi, R.id.tv_yszhengce};
        String[] titles = {"关于我们", "用户协议", "隐私政策"};
        // Each of the three entries must open a web page whose title and HTML heading match the
        // entry.
        for (int i = 0; i < views.length; i++) {
            v(settings, views[i]).performClick();
            WebViewActivity page = open(settings, WebViewActivity.class);
            WebView web = v(page, R.id.web_info);
            waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertEquals(titles[i], text(page, R.id.tv_title));
            assertTrue(html(web).contains("<h3>" + titles[i] + "</h3>"));
        }
        // the quality-score page (by code) from the Me tab: MeTest; a message (by content): PushTest
    }

    @Test
    public void olderArticlePageWorksWithItsExtras() {
        account("13900000015", "1", true);
        NewsDetailsActivity a = open(NewsDetailsActivity.class, new Intent(app(), NewsDetailsActivity.class).putExtra("id", "101").putExtra("intro", "简介"));
        RecyclerView list = v(a, R.id.recycle_newdetails_comment);
        // The older page shows the article itself inside its list, so two rows are expected once
        // it has loaded.
        waitFor("the article", () -> count(list) == 2);
        assertTrue(texts(row(a, list, 0)).containsAll(Arrays.asList("如何培养孩子的专注力", "2024-05-28", "浏览量 321")));
        // Unlike the newer page, this price shows without the currency sign.
        assertEquals("99.00", text(a, R.id.tv_price));
        v(a, R.id.tv_comment).performClick();
        send("旧页面也能评论");
        waitFor("the comment", () -> count(list) == 2 && texts(row(a, list, 1)).contains("旧页面也能评论"));
        // The device user's own comment on the older page offers its delete icon.
        assertEquals(View.VISIBLE, row(a, list, 1).findViewById(R.id.imv_detele).getVisibility());
        v(a, R.id.re_zan).performClick();
        waitFor("the like", () -> R.mipmap.btn_fabulousb == likeIcon(a));
    }

    /** The older article page, as it is opened with its extras; shown once its list is there. */
    private NewsDetailsActivity older(String id, int rows) {
        NewsDetailsActivity a = open(NewsDetailsActivity.class, new Intent(app(), NewsDetailsActivity.class).putExtra("id", id).putExtra("intro", "简介"));
        // With a row count of 0 the wait is skipped, which the offline tests need, since a failed
        // load never reaches a row count.
        if (rows > 0) waitFor("the article", () -> count(v(a, R.id.recycle_newdetails_comment)) == rows);
        return a;
    }

    @Test
    public void olderArticlePageOpenedOfflineShowsNoOtherArticle() {
        account("13900000043", "1", true);
        // Loads article 101 online first, so the second page has content it could wrongly reuse.
        older("101", 2);
        server.down = true;
        NewsDetailsActivity other = older("103", 0);
        answered();
        // The failed load of article 103 leaves its list without rows.
        assertEquals(0, count(v(other, R.id.recycle_newdetails_comment)));
    }

    @Test
    public void olderArticlePageRefreshedOfflineShowsNoOtherArticlesComments() {
        account("13900000044", "1", true);
        // The comment belongs to article 101, and the later assertion checks it never reaches
        // article 103.
        server.call("/add/comment", token("13900000044"), "informationId", "101", "commentInfo", "很有用");
        ((SmartRefreshLayout) v(older("101", 2), R.id.smartdetail)).autoRefresh();
        answered();
        NewsDetailsActivity other = older("103", 2);
        server.down = true;
        ((SmartRefreshLayout) v(other, R.id.smartdetail)).autoRefresh();
        answered();
        // After the failed refresh of article 103, its second row must not show article 101's
        // comment.
        assertFalse(texts(row(other, v(other, R.id.recycle_newdetails_comment), 1)).contains("很有用"));
    }

    @Test
    public void olderArticlePageShowsNoFailedCommentAsPosted() {
        account("13900000045", "1", true);
        NewsDetailsActivity a = older("101", 2);
        v(a, R.id.tv_comment).performClick();
        send("第一条");
        // The first comment shows at row 1, right after the article row.
        waitFor("the comment", () -> texts(row(a, v(a, R.id.recycle_newdetails_comment), 1)).contains("第一条"));
        failsQuietly(() -> {
            v(a, R.id.tv_comment).performClick();
            send("第二条");
        });
    }

    @Test
    public void olderArticlePageShowsNoFailedDeleteAsDone() {
        account("13900000046", "1", true);
        server.call("/add/comment", token("13900000046"), "informationId", "101", "commentInfo", "第一条");
        server.call("/add/comment", token("13900000046"), "informationId", "101", "commentInfo", "第二条");
        // Three rows: the article and the two seeded comments.
        NewsDetailsActivity a = older("101", 3);
        RecyclerView list = v(a, R.id.recycle_newdetails_comment);
        deleteRow(a, list, 1, R.id.imv_detele);
        // After the delete, the list holds two rows and the red count reads 1.
        waitFor("the delete", () -> count(list) == 2 && "1".equals(text(a, R.id.tv_red)));
        failsQuietly(() -> deleteRow(a, list, 1, R.id.imv_detele));
        // The failed delete leaves one comment in the table.
        assertEquals(1, comments().size());
    }

    @Test
    public void olderArticlePageKeepsTheLikeWhenAnUnlikeFails() {
        account("13900000047", "1", true);
        // Loads article 104 on the older page; two rows mean it has loaded.
        NewsDetailsActivity a = older("104", 2);
        v(a, R.id.re_zan).performClick();
        waitFor("the like", () -> "点赞成功".equals(toast()));
        failsQuietly(() -> v(a, R.id.re_zan).performClick());
        assertEquals(R.mipmap.btn_fabulousb, likeIcon(a));
    }

    // ---- rules and error paths

    @Test
    public void homeTeachersAreOfTheCityVisibleAndRankedWithStarBands() {
        teacher("13800000020", "钱一", "50", "上海");
        teacher("13800000021", "孙二", "300", "上海");
        // This teacher is set to hidden through the profile route, so the home page must skip that
        // teacher.
        server.call("/user/update_info", token("13800000021"), "opend", "0");
        // This teacher is in another city, so the home page must leave the teacher out.
        teacher("13800000022", "周三", "480", "广州");
        teacher("13800000023", "吴四", "150", "上海");
        account("13900000020", "1", true);
        MainActivity main = home();
        RecyclerView teachers = v(main, R.id.recycle_home2);
        // Only the two visible teachers in the parent's city remain.
        waitFor("the teachers", () -> count(teachers) == 2);
        // The row with score 150 ranks above the row with score 50, showing two stars against one.
        assertTrue(texts(row(main, teachers, 0)).contains("吴四老师"));
        assertEquals(2, stars(row(main, teachers, 0).findViewById(R.id.rating_bar)));
        assertEquals(1, stars(row(main, teachers, 1).findViewById(R.id.rating_bar)));
    }

    @Test
    public void commentsAndLikesAreRefusedOrKeptByTheRules() {
        account("13900000021", "1", false);
        String other = token("13900000021");
        // A comment without a token is refused with code "1000".
        assertEquals("1000", server.call("/add/comment", null, "informationId", "107", "commentInfo", "匿名").get("code").getAsString());
        server.call("/add/comment", other, "informationId", "107", "commentInfo", "我的评论");
        String top = comments().get(0).get("informationCommentId").getAsString();
        // A reply to a parent id that does not exist is refused with the message shown.
        assertEquals("评论不存在", server.call("/add/comment", other, "informationId", "107", "parentId", "999", "commentInfo", "回").get("message").getAsString());
        server.call("/add/comment", other, "informationId", "107", "parentId", top, "commentInfo", "自己回复");
        account("13900000022", "1", true);
        String mine = token("13900000022");
        // The device user may not delete another account's comment.
        assertEquals("只能删除自己的评论", server.call("/delete/comment", mine, "informationCommentId", top).get("message").getAsString());
        server.call("/add/praise", other, "bussId", "107");
        // A second like by the same user on the same article is refused, and the table keeps one
        // praise row.
        assertEquals("您已经点过赞了", server.call("/add/praise", other, "bussId", "107").get("message").getAsString());
        assertEquals(1, server.store.table("praises").size());

        NewsDetails1Activity a = article("107");
        // The device user's like is stored behind the open page's back. The page still shows not
        // liked, so the tap below meets the server's duplicate refusal.
        server.call("/add/praise", mine, "bussId", "107");
        v(a, R.id.re_zan).performClick();
        waitFor("the answer", () -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused like leaves the icon unliked and the table at two rows, one for each user.
        assertEquals(R.mipmap.btn_fabulous, likeIcon(a));
        assertEquals(2, server.store.table("praises").size());
        v(a, R.id.tv_comment).performClick();
        // A comment of only spaces is rejected on the device with a toast, and no row is added.
        send("   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, comments().size());
        server.call("/delete/comment", other, "informationCommentId", top);
        // Deleting the top comment also removes its reply, leaving the table empty.
        assertEquals(0, comments().size());

        // An id the server does not know makes the page show the refusal toast.
        open(NewsDetails1Activity.class, new Intent(app(), NewsDetails1Activity.class).putExtra("id", "999"));
        waitFor("the refusal", () -> "内容不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLoggedOutReaderIsSentToLoginWhenLiking() {
        // No account was created or logged in, so the reader is logged out.
        NewsDetails1Activity a = article("108");
        assertEquals(R.mipmap.btn_fabulous, likeIcon(a));
        v(a, R.id.re_zan).performClick();
        // Waits with `peekNextStartedActivity`, which leaves the intent in the queue, so
        // `assertStarted` can still consume it.
        waitFor("the login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertStarted(a, LoginActivity.class);
        // The login redirect stores no praise.
        assertEquals(0, server.store.table("praises").size());
    }
}
