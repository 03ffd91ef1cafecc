/*
 * Robolectric tests for the account flows. Each test drives real activities by typing into views
 * and clicking, follows the activities they start, and checks results against the stub server's
 * store and the saved preferences. The @Before hook marks the agreement as accepted, so its dialog
 * stays away unless a test resets first_xieyi to 0. Server replies come later, so asserts that
 * depend on one first poll with waitFor.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.md.fragment.F1Fragment;
import com.md.fragment.F1_userFragment;
import com.md.fragment.F2Fragment;
import com.md.fragment.F3_teacherFragment;
import com.md.fragment.F3_userFragment;
import com.md.fragment.F4Fragment;
import com.md.nohttp.Params;
import com.md.utils.PreferencesUtils;
import com.md.utils.UpdateVersionDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.Store;

/** Area A: guide, agreement, location, login, sign-up, password reset, teacher profile, main screen, settings, expiry. */
public class AccountTest extends AppTest {
    /**
     * Phone of the main account; tests that need a second account use other numbers, since a known
     * phone is refused at sign-up.
     */
    private static final String PHONE = "13800001111";

    /**
     * Runs before each test: with first_xieyi at 1 the login screen skips its agreement dialog, as
     * agreementAgreedIsRememberedRefusedClosesLogin checks.
     */
    @Before
    public void agreed() {
        PreferencesUtils.putInt(app(), "first_xieyi", 1);
    }

    // ---- helpers ----
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Waits until from has started an activity, since a server reply may come first, then follows
     * it and returns the new activity.
     */
    private static Activity next(String what, Activity from) {
        waitFor(what, () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /**
     * Reads the code the stub server stored for this mobile and purpose, keyed as mobile/use, e.g.
     * "13800001111/REG".
     */
    private static String sms(String mobile, String use) {
        return Store.s(server.store.find("smsCodes", "key", mobile + "/" + use), "code");
    }

    /** The newest showing dialog that holds the given view (or of the given class when id is 0). */
    private static Dialog dialog(String what, Class<?> type, int id) {
        // One-element array so the lambda can hand the match out; the list is reversed so the
        // newest dialog is tried first, and id 0 means any showing dialog of the type matches.
        Dialog[] found = new Dialog[1];
        waitFor(what, () -> {
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            Collections.reverse(shown);
            for (Dialog d : shown) {
                if (d.isShowing() && type.isInstance(d) && (id == 0 || d.findViewById(id) != null)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A row of a list as its adapter makes it (with the listeners it sets). */
    private static View row(ListView list, int position) {
        // Builds the row anew through getView with no recycled view, so clicks run whatever
        // listeners the adapter attaches, without the list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first search that returns the first view of the type, root included, or null when
     * there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Clicks every TextView in the tree whose text equals label and asserts each click had a
     * listener; the search goes on after a match.
     */
    private static void clickText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), label);
        }
    }

    /**
     * Opens a new login screen, fills both fields and taps login; the reply arrives later, so
     * callers wait for its effect.
     */
    private LoginActivity tapLogin(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_loginphone, mobile);
        type(login, R.id.ed_loginpsd, password);
        click(login, R.id.bt_login);
        return login;
    }

    private static String pref(String key) {
        return PreferencesUtils.getString(app(), key);
    }

    // ---- jobs ----
    @Test
    public void guideShowsEnterOnLastPageAndOpensLogin() {
        PreferencesUtils.putInt(app(), "first_xieyi", 0);
        WelComeActivity guide = start(WelComeActivity.class, null);
        ViewPager pages = guide.findViewById(R.id.welbanners);
        // Four pages, with the enter button shown only on the last (index 3); moving back to index
        // 2 hides it again.
        assertEquals(4, pages.getAdapter().getCount());
        View enter = guide.findViewById(R.id.bt_jinru);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(3);
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Leaving the guide stores "frist" as 1.
        assertEquals(1, PreferencesUtils.getInt(app(), "frist"));
    }

    @Test
    public void agreementAgreedIsRememberedRefusedClosesLogin() {
        // Resetting to 0 makes the login screen show the agreement dialog.
        PreferencesUtils.putInt(app(), "first_xieyi", 0);
        LoginActivity login = start(LoginActivity.class, null);
        Dialog agreement = dialog("the agreement", Dialog.class, R.id.tv_xieyi_ok);
        agreement.findViewById(R.id.tv_xieyi_ok).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(1, PreferencesUtils.getInt(app(), "first_xieyi"));
        assertFalse(login.isFinishing());
        // Counts the dialogs shown so far; a second login screen after agreeing must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        start(LoginActivity.class, null);
        assertEquals("no agreement once agreed", shown, ShadowDialog.getShownDialogs().size());

        PreferencesUtils.putInt(app(), "first_xieyi", 0);
        LoginActivity again = start(LoginActivity.class, null);
        // Refusing closes the login screen and leaves the flag at 0.
        dialog("the agreement again", Dialog.class, R.id.tv_xieyi_no).findViewById(R.id.tv_xieyi_no).performClick();
        assertTrue(again.isFinishing());
        assertEquals(0, PreferencesUtils.getInt(app(), "first_xieyi"));
    }

    @Test
    @Config(shadows = Geocoded.class)
    public void loginScreenStoresTheDeviceLocation() {
        // Grants both location permissions and plants a GPS fix and a geocoder answer through the
        // Geocoded shadow, so the login screen can resolve a city without a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.274085);
        fix.setLongitude(120.15507);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        Geocoded.addresses = Collections.singletonList(address);

        start(LoginActivity.class, null);
        // City and coordinates land both in static Params fields and in preferences; the
        // coordinates are compared as their string forms.
        assertEquals("杭州市", Params.CITYNAME);
        assertEquals("30.274085", Params.LAT);
        assertEquals("120.15507", Params.LNG);
        assertEquals("杭州市", pref("cityName"));
        assertEquals("30.274085", pref("lat"));
        assertEquals("120.15507", pref("lng"));
    }

    @Test
    public void parentLogsInAndMainOpensTeacherWithoutNameCompletesProfile() {
        String id = signUp(PHONE, "secret1", "1");
        LoginActivity login = tapLogin(PHONE, "secret1");
        waitFor("login to finish", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The saved token must resolve on the server to the same user, and rtoken is "rc-" plus
        // the id.
        assertEquals(id, Store.s(server.store.userByToken(pref("token")), "userId"));
        assertEquals(id, pref("userId"));
        assertEquals("1", pref("userType"));
        assertEquals("rc-" + id, pref("rtoken"));
        assertEquals(1, PreferencesUtils.getInt(app(), "login"));

        // Reset so the teacher's login is checked from a logged-out state.
        PreferencesUtils.putInt(app(), "login", 0);
        signUp("13800002222", "secret2", "2");
        LoginActivity teacher = tapLogin("13800002222", "secret2");
        // A teacher account with no name goes to the profile screen instead of main; login stays
        // open and the login flag stays 0.
        Activity next = next("the profile screen", teacher);
        assertTrue(next instanceof CompleteInfoActivity);
        assertFalse(teacher.isFinishing());
        assertEquals(0, PreferencesUtils.getInt(app(), "login"));
    }

    @Test
    public void loginChecksPhoneAndPasswordAndShowsTheServersRefusal() {
        signUp(PHONE, "secret1", "1");
        // A wrong password gets the server's refusal as a toast and saves no token.
        LoginActivity login = tapLogin(PHONE, "wrong!");
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("token"));

        // Ten digits fail the phone check and an empty password is refused, both read from the
        // toast right away without waiting for the server.
        type(login, R.id.et_loginphone, "1380000111");
        click(login, R.id.bt_login);
        assertEquals("请输正确手机号", toast());
        type(login, R.id.et_loginphone, PHONE);
        type(login, R.id.ed_loginpsd, "");
        click(login, R.id.bt_login);
        assertEquals("请输入密码", toast());

        // The delete icon clears the phone field.
        click(login, R.id.img_logindel);
        assertEquals("", text(login, R.id.et_loginphone));
    }

    @Test
    public void signUpFromLoginMakesAnAccountThatLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        // Walks the whole chain: role choice, phone, SMS code read from the store, then password
        // with the agreement ticked.
        click(login, R.id.tv_sign);
        Activity role = follow(login);
        click(role, R.id.tv_parent);
        Activity sign = follow(role);
        type(sign, R.id.et_signphone, PHONE);
        click(sign, R.id.bt_signstep);
        Activity code = next("the code step", sign);
        assertEquals("已向手机号 " + PHONE, text(code, R.id.tv_phone));
        type(code, R.id.edcode, sms(PHONE, "REG"));
        click(code, R.id.bt_signstep2);
        Activity password = follow(code);
        assertEquals(View.VISIBLE, password.findViewById(R.id.ll_xieyi).getVisibility());
        type(password, R.id.et_signpsd, "secret1");
        ((CheckBox) password.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(password, R.id.bt_signstep3);
        waitFor("sign-up to finish", password::isFinishing);
        // Finishing the last step closes every step behind it but leaves login open.
        assertTrue(role.isFinishing() && sign.isFinishing() && code.isFinishing());
        assertFalse(login.isFinishing());

        JsonObject user = server.store.find("users", "mobile", PHONE);
        assertEquals("1", Store.s(user, "userType"));
        // The new id is saved under "id", and the account must log in with the chosen password.
        assertEquals(Store.s(user, "userId"), pref("id"));
        assertEquals(Store.s(user, "userId"), logIn(PHONE, "secret1").get("userId").getAsString());
    }

    @Test
    public void signUpRefusesKnownPhoneWrongCodeAndMissingAgreement() {
        signUp(PHONE, "secret1", "1");
        PreferencesUtils.putString(app(), "type", "2");
        SignActivity sign = start(SignActivity.class, null);
        type(sign, R.id.et_signphone, PHONE);
        click(sign, R.id.bt_signstep);
        // An already registered phone gets the server's refusal and no next step.
        waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
        assertNull(shadowOf(sign).getNextStartedActivity());

        String other = "13800003333";
        // Requests a code for another number so the store has one to compare against.
        server.call("/common/getSmsCode", null, "mobile", other, "useType", "REG");
        SignStep1Activity code = start(SignStep1Activity.class, new Intent(app(), SignStep1Activity.class).putExtra("id", other));
        // A five-digit code is refused on the spot with a toast, without waiting for the server.
        type(code, R.id.edcode, "12345");
        click(code, R.id.bt_signstep2);
        assertEquals("请输入验证码", toast());

        // Picks a code sure to differ from the stored one: 000000 unless that is the stored code,
        // then 111111; it reaches the password step in the name extra.
        String wrong = sms(other, "REG").equals("000000") ? "111111" : "000000";
        SignStep2Activity password = start(SignStep2Activity.class,
                new Intent(app(), SignStep2Activity.class).putExtra("id", other).putExtra("name", wrong));
        type(password, R.id.et_signpsd, "secret1");
        click(password, R.id.bt_signstep3);
        // The agreement box is checked first; only once it is ticked does the server get the
        // request and reject the code, leaving no user behind.
        assertEquals("请勾选用户协议", toast());
        ((CheckBox) password.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(password, R.id.bt_signstep3);
        waitFor("the wrong code", () -> "验证码错误".equals(toast()));
        assertFalse(password.isFinishing());
        assertNull(server.store.find("users", "mobile", other));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        // Same flow as sign-up, but with the UPDATE code and a screen titled for password reset.
        signUp(PHONE, "oldpass", "1");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forgetpsd);
        Activity forget = follow(login);
        type(forget, R.id.et_signphone, PHONE);
        click(forget, R.id.bt_signstep);
        Activity code = next("the code step", forget);
        assertEquals("忘记密码", text(code, R.id.tv_title));
        type(code, R.id.edcode, sms(PHONE, "UPDATE"));
        click(code, R.id.bt_signstep2);
        Activity password = follow(code);
        assertEquals("设置密码", text(password, R.id.bt_signstep3));
        type(password, R.id.et_signpsd, "newpass");
        click(password, R.id.bt_signstep3);
        waitFor("the reset to finish", password::isFinishing);
        assertTrue(forget.isFinishing() && code.isFinishing());

        // Afterwards the new password logs in with code 100 and the old one gets 101.
        assertEquals("100", server.call("/login/token", null, "username", PHONE, "password", "newpass").get("code").getAsString());
        assertEquals("101", server.call("/login/token", null, "username", PHONE, "password", "oldpass").get("code").getAsString());
    }

    @Test
    public void teacherCompletesProfileAfterFirstLogin() {
        String id = signUp(PHONE, "secret1", "2");
        LoginActivity login = tapLogin(PHONE, "secret1");
        CompleteInfoActivity info = (CompleteInfoActivity) next("the profile screen", login);

        // Photo: the second action sheet row starts the picker for a result, which the test runs
        // and feeds back; the avatar then uploads in the background.
        click(info, R.id.ll_touxiang);
        ListView sheet = find(dialog("the photo sheet", com.flyco.dialog.widget.ActionSheetDialog.class, 0).getWindow().getDecorView(), ListView.class);
        sheet.performItemClick(row(sheet, 1), 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("the avatar upload", () -> !info.getAvatar().isEmpty());

        // Confirming the date wheel without scrolling fills a yyyy-MM-dd date; the server is later
        // expected to hold the whole years from it to today as teachingAge.
        click(info, R.id.ll_jiaoling);
        dialog("the date wheel", Dialog.class, R.id.tv_queding).findViewById(R.id.tv_queding).performClick();
        String age = text(info, R.id.tv_wsjling);
        assertTrue(age, age.matches("\\d{4}-\\d{2}-\\d{2}"));

        // Teacher type popup: ticking row 1 and confirming shows 家教, stored as teacherType "2".
        click(info, R.id.ll_teachertype);
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row((ListView) types.findViewById(R.id.listpopu), 1).findViewById(R.id.cb_popu).performClick();
        types.findViewById(R.id.tv_popuoneok).performClick();
        assertEquals("家教", text(info, R.id.tv_teachertype));

        // Keeps the previous popup so the wait can tell when the course list popup, loaded from
        // the server, has replaced it.
        PopupWindow typePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(info, R.id.ll_shanchang);
        waitFor("the course list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != typePopup);
        View courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView courseList = courses.findViewById(R.id.listpopu);
        // Three courses; ticking the first two joins their names with a comma.
        assertEquals(3, courseList.getAdapter().getCount());
        row(courseList, 0).findViewById(R.id.cb_popu).performClick();
        row(courseList, 1).findViewById(R.id.cb_popu).performClick();
        courses.findViewById(R.id.tv_popuoneok).performClick();
        assertEquals("数学,英语", text(info, R.id.tv_wsshanchang));

        // Education and major lists are dialogs; the second is looked for only after the first has
        // closed, so dialog() cannot return the old one.
        click(info, R.id.ll_xueli);
        Dialog edu = dialog("the education list", Dialog.class, R.id.listpopu);
        row(edu.findViewById(R.id.listpopu), 1).performClick();
        assertEquals("本科", text(info, R.id.tv_wsxueli));
        click(info, R.id.ll_zhuanye);
        waitFor("the first list to close", () -> !edu.isShowing());
        row(dialog("the major list", Dialog.class, R.id.listpopu).findViewById(R.id.listpopu), 0).performClick();
        assertEquals("学前教育", text(info, R.id.tv_wszuanye));

        type(info, R.id.et_wsname, "王老师");
        type(info, R.id.et_wsjineng, "绘本");
        type(info, R.id.et_wsjianjie, "十年幼教");
        // Saving finishes the profile, opens main, closes login and sets the login flag to 1.
        click(info, R.id.bt_conm);
        waitFor("the profile to be saved", info::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue("login closes on 完善成功", login.isFinishing());
        assertEquals(1, PreferencesUtils.getInt(app(), "login"));

        // Checks that each field reached the user record; sex is expected as "1" though the test
        // never sets it.
        JsonObject user = server.store.find("users", "userId", id);
        assertEquals("王老师", Store.s(user, "nickName"));
        assertEquals(info.getAvatar(), Store.s(user, "avatar"));
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.parse(age), java.time.LocalDate.now()).getYears()),
                Store.s(user, "teachingAge"));
        assertEquals("2", Store.s(user, "teacherType"));
        assertEquals("数学,英语", Store.s(user, "goodAtNames"));
        assertEquals("本科", Store.s(user, "educationalName"));
        assertEquals("学前教育", Store.s(user, "professionName"));
        assertEquals("1", Store.s(user, "sex"));
        assertEquals("王老师", logIn(PHONE, "secret1").get("nickName").getAsString());
    }

    @Test
    public void profileChecksFieldsInOrderAndCanBeSkipped() {
        signUp(PHONE, "secret1", "2");
        CompleteInfoActivity info = (CompleteInfoActivity) next("the profile screen", tapLogin(PHONE, "secret1"));
        // Fields are checked in order: an empty form first asks for an avatar, and the course list
        // is refused until a teacher type is chosen.
        click(info, R.id.bt_conm);
        assertEquals("请选择头像", toast());
        click(info, R.id.ll_shanchang);
        assertEquals("请选择老师类型", toast());
        assertEquals("跳过", text(info, R.id.tv_right_title));
        // The skip action goes straight to main and still marks the user logged in.
        click(info, R.id.tv_right_title);
        assertTrue(info.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PreferencesUtils.getInt(app(), "login"));
    }

    /**
     * Lists the fragment class of each page through the pager's adapter, in page order.
     */
    private static List<Class<?>> tabs(MainActivity main) {
        List<Class<?>> out = new ArrayList<>();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            out.add(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        return out;
    }

    @Test
    public void mainShowsTheTabsOfTheUserTypeEachWithItsFirstData() {
        // Two parents share the store, so the messages tab has another same-city user to list; a
        // child saved through the API shows on the growth tab.
        signUp(PHONE, "secret1", "1");
        signUp("13800003333", "secret3", "1");
        logIn(PHONE, "secret1");
        server.call("/children/save", pref("token"), "childrenName", "小明", "birthday", "2021-05-01", "sex", "1");
        MainActivity main = start(MainActivity.class, null);
        assertEquals(java.util.Arrays.asList(F1_userFragment.class, F2Fragment.class, F3_userFragment.class, F4Fragment.class), tabs(main));
        assertEquals("成长", text(main, R.id.rb_f3));
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        View screen = main.getWindow().getDecorView();
        // The expected home text is built from the months of the store's default growth stage.
        String stage = "宝宝出生" + Store.s(server.store.find("adolesces", "def", "1"), "months") + "个月";
        waitFor("the growth stage on home", () -> pager.getCurrentItem() == 0 && texts(screen).contains(stage));
        click(main, R.id.rb_message);
        waitFor("the same-city user on messages", () -> pager.getCurrentItem() == 1 && texts(screen).contains("用户3333"));
        click(main, R.id.rb_f3);
        waitFor("the child on growth", () -> pager.getCurrentItem() == 2 && texts(screen).contains("小明"));
        click(main, R.id.rb_mine);
        waitFor("the profile on mine", () -> pager.getCurrentItem() == 3 && texts(screen).contains("用户1111"));
        // Moving the pager back checks the home button, the reverse link of the tab clicks.
        pager.setCurrentItem(0);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home)).isChecked());

        signUp("13800002222", "secret2", "2");
        logIn("13800002222", "secret2");
        // A teacher login builds main with the teacher's first and third pages and the 课表 label.
        MainActivity teacher = start(MainActivity.class, null);
        assertEquals(java.util.Arrays.asList(F1Fragment.class, F2Fragment.class, F3_teacherFragment.class, F4Fragment.class), tabs(teacher));
        assertEquals("课表", text(teacher, R.id.rb_f3));
    }

    @Test
    public void settingsShowCacheFeedbackUpdateAndLogOut() throws Exception {
        signUp(PHONE, "secret1", "1");
        logIn(PHONE, "secret1");
        // Writes 4096 bytes into the image disk cache folder, so settings shows a size starting
        // with 4.0.
        File glide = new File(app().getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        java.nio.file.Files.write(new File(glide, "a.0").toPath(), new byte[4096]);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_mine);
        assertTrue(main.findViewById(R.id.ll_mine_setting).performClick());
        Activity settings = follow(main);
        assertEquals("V1.0", text(settings, R.id.tv_version));
        assertTrue(text(settings, R.id.tv_carch), text(settings, R.id.tv_carch).startsWith("4.0"));

        click(settings, R.id.ll_huancun);
        // Confirming clears the folder, and the size then reads 0.00KB.
        clickText(dialog("the cache prompt", com.flyco.dialog.widget.MaterialDialog.class, 0).getWindow().getDecorView(), "确定");
        assertEquals("0.00KB", text(settings, R.id.tv_carch));
        assertFalse(new File(glide, "a.0").exists());

        // the about / agreement / privacy pages: HomeNewsTest.staticPagesByCode
        click(settings, R.id.tv_feedback);
        Activity feedback = follow(settings);
        type(feedback, R.id.et_feedback, "希望增加夜间模式");
        click(feedback, R.id.bt_feedback);
        waitFor("the feedback to be sent", feedback::isFinishing);
        // The first stored feedback holds the typed text and the logged-in user's id.
        JsonObject sent = server.store.table("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", Store.s(sent, "content"));
        assertEquals(pref("userId"), Store.s(sent, "userId"));

        // The stub version record offers an update; confirming opens its apk URL.
        click(settings, R.id.ll_version);
        Dialog update = dialog("the update dialog", UpdateVersionDialog.class, 0);
        assertEquals("1.修复已知问题\n2.优化体验", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
        update.findViewById(R.id.tv_update_ok).performClick();
        assertEquals(server.baseUrl + "/apk/yleducation-2.apk", shadowOf(settings).getNextStartedActivity().getDataString());

        // Logging out closes settings and main, opens login with id "exit" and clears the login
        // flag, token and nickname.
        click(settings, R.id.tv_exit);
        clickText(dialog("the logout prompt", com.flyco.dialog.widget.MaterialDialog.class, 0).getWindow().getDecorView(), "确定");
        assertTrue(settings.isFinishing());
        Activity login = follow(settings);
        assertTrue(login instanceof LoginActivity);
        assertEquals("exit", login.getIntent().getStringExtra("id"));
        assertTrue("main closes", main.isFinishing());
        assertEquals(0, PreferencesUtils.getInt(app(), "login"));
        assertEquals("", pref("token"));
        assertEquals("", pref("nickName"));
    }

    @Test
    public void updateCheckSaysNoUpdateWhenCurrent() {
        // Setting verNo to "1" makes the stored version current, so the check answers 暂无更新.
        server.store.find("version", "verCode", "android").addProperty("verNo", "1");
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.ll_version);
        waitFor("the answer", () -> "暂无更新".equals(toast()));
    }

    @Test
    public void expiredSessionGoesBackToLogin() {
        signUp(PHONE, "secret1", "1");
        logIn(PHONE, "secret1");
        // Resetting the server drops the saved token's session, so the next request fails and
        // sends the user back to login with the login flag at 0.
        server.reset();
        FeedBackActivity feedback = start(FeedBackActivity.class, null);
        type(feedback, R.id.et_feedback, "hello");
        click(feedback, R.id.bt_feedback);
        waitFor("the session to end", feedback::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, PreferencesUtils.getInt(app(), "login"));
    }
}
