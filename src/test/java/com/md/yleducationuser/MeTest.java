/*
 * Exercises the Me tab and the screens behind it against the test server from AppTest, whose store
 * tables (users, recharges, vipOrders) the assertions read directly. Most tests register and log
 * in through session, which keeps the access token for direct server.call requests. They then
 * drive the UI by clicking views and building each following activity from the intent the previous
 * one started. Waits poll until a server row, a preference or a view's text reflects the change.
 * The helpers at the end seed balances, pick items from sheets and popups, and search view trees.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.md.nohttp.Params;
import com.md.utils.PreferencesUtils;
import com.md.wheelview.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

/** Issue 10: the Me tab, profiles, city, balance, recharge, transactions, VIP. */
public class MeTest extends AppTest {
    /**
     * Access token from the latest session call; it is valid only after session and lets tests
     * call the server as the logged-in user.
     */
    private String token;

    // ---- the jobs ----

    @Test
    public void meTabShowsTheProfileAndSavesOpend() {
        ActivityController<MainActivity> main = home("13800000001", "1");
        // The root view is used so ids anywhere in the window, not only inside the tab layout,
        // resolve.
        View tab = main.get().findViewById(R.id.ll_per).getRootView();
        assertEquals("用户0001", text(tab, R.id.tv_name));
        assertEquals("未认证", text(tab, R.id.tv_minerenzheng));
        CheckBox open = tab.findViewById(R.id.cb_check);
        // For a parent account (type "1") the switch starts visible and checked.
        assertTrue(open.isShown() && open.isChecked());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_zlf).getVisibility());
        open.performClick();
        // Unchecking must update both the server's "opend" field to "0" and the local preference
        // to false.
        waitFor("opend saved", () -> "0".equals(user("13800000001", "opend")) && !PreferencesUtils.getBoolean(app(), "opend"));
    }

    @Test
    public void parentEditsTheProfile() {
        MainActivity main = home("13800000002", "1").get();
        main.findViewById(R.id.ll_per).performClick();
        ActivityController<PerInfoActivity> info = next(main, PerInfoActivity.class);
        PerInfoActivity per = info.get();
        assertEquals("13800000002", text(per, R.id.tv_phone));

        per.findViewById(R.id.ll_touxiang).performClick();
        // The second sheet entry leads to the image picker, started for a result.
        pickSheet(1);
        Intent pick = shadowOf(per).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.luck.picture.lib.PictureSelectorActivity.class, pick).setup().get();
        // The picker's result is fed back to the profile screen, which uploads the picked image.
        shadowOf(per).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The saved avatar must be a file-view URL on the test server and equal the value stored
        // in preferences.
        waitFor("avatar saved", () -> user("13800000002", "avatar").startsWith(server.baseUrl + "/common/file/view/")
                && user("13800000002", "avatar").equals(PreferencesUtils.getString(app(), "avatar")));

        edit(per, R.id.ll_changename, "小明妈妈");
        edit(per, R.id.ll_changeadd, "幸福路8号");
        // Pausing and resuming makes the screen re-read the values the editor saved.
        info.pause().resume();
        assertEquals("小明妈妈", text(per, R.id.tv_nicheng));
        assertEquals("幸福路8号", text(per, R.id.tv_addxq));

        per.findViewById(R.id.ll_sex).performClick();
        // The second sex entry shows as 女 and is stored as "0", as the joined check below
        // confirms.
        pickSheet(1);
        waitFor("sex saved", () -> "女".equals(text(per, R.id.tv_sex)));
        per.findViewById(R.id.ll_city).performClick();
        // Confirms the city dialog with its initial selection, expected to be 北京市 / 东城区.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
        waitFor("city saved", () -> "北京市东城区".equals(text(per, R.id.tv_add)));
        JsonObject u = server.store.find("users", "mobile", "13800000002");
        // One joined string checks five fields at once; a missing field becomes an empty segment
        // through s.
        assertEquals("小明妈妈/幸福路8号/0/北京市/东城区", String.join("/", s(u, "nickName"), s(u, "areaName"),
                s(u, "sex"), s(u, "cityName"), s(u, "regionName")));
        per.findViewById(R.id.img_title_back).performClick();
        assertTrue(per.isFinishing());
    }

    @Test
    public void teacherEditsTheProfile() {
        MainActivity main = home("13800000003", "2").get();
        main.findViewById(R.id.ll_per).performClick();
        ActivityController<PerInfoTeacherActivity> info = next(main, PerInfoTeacherActivity.class);
        PerInfoTeacherActivity per = info.get();

        per.findViewById(R.id.ll_ttype).performClick();
        View pop = latestPopup().getContentView();
        // Ticking row 1 is expected to save teacherType "2" and the label 家教.
        tick((ListView) pop.findViewById(R.id.listpopu), 1);
        pop.findViewById(R.id.tv_popuoneok).performClick();
        waitFor("teacher type saved", () -> "2".equals(user("13800000003", "teacherType"))
                && "家教".equals(text(per, R.id.tv_laoshitype)));

        per.findViewById(R.id.ll_sccourse).performClick();
        // The new popup is told apart from the first by comparing content views.
        waitFor("the course list", () -> latestPopup() != null && latestPopup().getContentView() != pop);
        View courses = latestPopup().getContentView();
        tick((ListView) courses.findViewById(R.id.listpopu), 0);
        courses.findViewById(R.id.tv_popuoneok).performClick();
        waitFor("good-at saved", () -> "数学".equals(user("13800000003", "goodAtNames"))
                && "数学".equals(PreferencesUtils.getString(app(), "goodAtNames")));

        edit(per, R.id.ll_jineng, "钢琴十级");
        per.findViewById(R.id.ll_jiaoling).performClick();
        // The year wheel is set to index 2015 - 1950 = 65, which the test expects to be 2015, and
        // the other two wheels are set to their first items.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wl_1)).setCurrentItem(2015 - 1950);
        ((WheelView) wheels.findViewById(R.id.wl_2)).setCurrentItem(0);
        ((WheelView) wheels.findViewById(R.id.wl_3)).setCurrentItem(0);
        wheels.findViewById(R.id.tv_queding).performClick();
        // Teaching age is the current year minus 2015; a current year ten later than 2015 gives
        // "10年".
        String years = (java.time.LocalDate.now().getYear() - 2015) + "年";
        waitFor("teaching age shown", () -> years.equals(text(per, R.id.tv_jiaoling)));

        per.findViewById(R.id.ll_teacher_changename).performClick();
        ActivityController<ChangeTeachernameActivity> name = next(per, ChangeTeachernameActivity.class);
        ((EditText) name.get().findViewById(R.id.et_nicheng)).setText("王老师");
        // The teacher name editor is saved through its tv_right_title field rather than by looking
        // up the view.
        name.get().tv_right_title.performClick();
        waitFor("nickname saved", () -> name.get().isFinishing());
        info.pause().resume();
        assertEquals("王老师/钢琴十级/数学", String.join("/", text(per, R.id.tv_teacher_nicheng), text(per, R.id.tv_jineng),
                text(per, R.id.tv_sckecheng)));
        assertEquals("王老师", user("13800000003", "nickName"));
    }

    @Test
    @Config(shadows = Geocoded.class)
    public void cityPickedFromLocationHotListAndLetters() {
        // The Geocoded shadow hands back this address, so any location lookup resolves to 南京市.
        Address located = new Address(Locale.CHINA);
        located.setLocality("南京市");
        Geocoded.addresses = Collections.singletonList(located);
        // A last-known GPS fix gives the city screen a location to geocode.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
                LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        MainActivity main = home("13800000004", "1").get();
        TextView homeCity = main.findViewById(R.id.tv_homecity);

        CityActivity city = pickCity(main);
        assertEquals("南京市", text(city, R.id.currCity));
        city.findViewById(R.id.currCity).performClick();
        assertEquals("南京市", homeCity.getText().toString());

        city = pickCity(main);
        ViewGroup hot = city.findViewById(R.id.hotRecycler);
        // The fifth hot-city tile is expected to be 杭州.
        hot.getChildAt(4).performClick();
        assertEquals("杭州", homeCity.getText().toString());

        city = pickCity(main);
        // Finds the row in the letter list whose tv_city text is 成都.
        View chengdu = find(city.findViewById(R.id.listView), "成都", R.id.tv_city);
        chengdu.performClick();
        assertEquals("成都", homeCity.getText().toString());
        // A pick also updates the static Params.CITYNAME, not just the home label.
        assertEquals("成都", Params.CITYNAME);
    }

    @Test
    public void balanceRechargeAndTransactions() {
        MainActivity main = home("13800000005", "1").get();
        main.findViewById(R.id.ll_mine_balance).performClick();
        MyBalanceActivity balance = next(main, MyBalanceActivity.class).get();
        waitFor("the balance", () -> "0.00".equals(text(balance, R.id.tv_balance)));

        balance.findViewById(R.id.bt_cz).performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        // The sheet's list has no child rows until it is laid out, so it is measured 480 px wide
        // and laid out before child 2 is clicked.
        View sheet = amounts.getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 480, sheet.getMeasuredHeight());
        ((ViewGroup) amounts.findViewById(R.id.recycle_cz)).getChildAt(2).performClick();
        amounts.findViewById(R.id.bt_config).performClick();
        BalanceRechargeActivity recharge = next(balance, BalanceRechargeActivity.class).get();
        // The third amount in the sheet is expected to be 30.00.
        assertEquals("30.00", text(recharge, R.id.tv_shifu));
        ((RadioButton) recharge.findViewById(R.id.rb_zhifubao)).setChecked(true);
        recharge.findViewById(R.id.bt_pay).performClick();
        // In tests Alipay answers unpaid, so the order stays at status 0 and the balance is
        // untouched.
        waitFor("Alipay answers unpaid", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.store.table("recharges").get(0).getAsJsonObject();
        assertEquals("30.00/1/0", String.join("/", s(order, "sum"), s(order, "payType"), s(order, "status")));
        assertEquals("0.00", user("13800000005", "balance"));

        paid("13800000005", "100.00");
        // Buys vipId 12 (the 30.00 month card) directly with the balance, which produces the
        // -30.00 trade checked below.
        server.call("/vip/pay", token, "vipId", "12", "payType", "3", "fristed", "1");
        balance.findViewById(R.id.tv_right_title).performClick();
        TransactionActivity trades = next(balance, TransactionActivity.class).get();
        waitFor("the trade", () -> texts(trades.findViewById(R.id.recycle_list)).contains("-30.00元"));
        assertTrue(texts(trades.findViewById(R.id.recycle_list)).contains("开通月卡"));
    }

    @Test
    public void vipBoughtByBalanceShowsOnTheMeTabAndTheChildTab() {
        ActivityController<MainActivity> home = home("13800000006", "1");
        MainActivity main = home.get();
        paid("13800000006", "300.00");
        main.findViewById(R.id.ll_mine_vip).performClick();
        ActivityController<MyVipActivity> offers = next(main, MyVipActivity.class);
        MyVipActivity vip = offers.get();
        // Four packages, including the first-month offer, appear before any purchase; after it
        // three remain.
        waitFor("the packages", () -> vip.getVipdata().size() == 4);
        assertEquals(java.util.Arrays.asList("首月", "9.90", "月卡", "30.00"), texts(vip.findViewById(R.id.recycle_vip)).subList(0, 4));
        // Idling the looper lets the grid lay out, so tile positions can be compared with its
        // width.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup tiles = vip.findViewById(R.id.recycle_vip);
        assertTrue("three packages side by side", tiles.getChildCount() >= 3 && tiles.getChildAt(2).getRight() <= tiles.getWidth());
        assertEquals(1, vip.getVipdata().get(0).getCheck());
        assertEquals("我的会员", text(vip, R.id.tv_titlevip));
        buyByBalance(vip, "300.00");
        // 300.00 - 9.90 = 290.10, so the checked first package is the 9.90 first-month offer.
        assertEquals("290.10/1", user("13800000006", "balance") + "/" + user("13800000006", "vip"));
        offers.pause().resume();
        waitFor("the member header", () -> text(vip, R.id.tv_viptime).startsWith("有效期至 "));
        waitFor("the packages again", () -> vip.getVipdata().size() == 3);
        assertEquals("月卡", vip.getVipdata().get(0).getVipName());
        home.pause().resume();
        waitFor("the VIP badge", () -> main.findViewById(R.id.img_vipmine).getVisibility() == View.VISIBLE);

        View openSupervision = main.findViewById(R.id.ll_openvip);
        waitFor("the child tab", openSupervision::isShown);
        openSupervision.performClick();
        MyVipActivity sup = next(main, MyVipActivity.class).get();
        waitFor("the supervision packages", () -> sup.getVipdata().size() == 2);
        assertEquals("督导服务/月度督导", text(sup, R.id.tv_titlevip) + "/" + sup.getVipdata().get(0).getVipName());
        buyByBalance(sup, "290.10");
        // 290.10 - 91.10 leaves 199.00 spent on the monthly supervision package.
        assertEquals("91.10/1", user("13800000006", "balance") + "/" + user("13800000006", "supVip"));
        ((SmartRefreshLayout) main.findViewById(R.id.smartf3)).autoRefresh();
        // The refresh makes the child tab reload and show the supervision expiry.
        waitFor("the supervision on the child tab", () -> text(main, R.id.tv_dqtime).startsWith("到期时间：20"));
        assertEquals(View.GONE, openSupervision.getVisibility());
    }

    @Test
    public void teacherSeesQualityScoreAndCertification() {
        MainActivity main = home("13800000007", "2").get();
        // The open switch is hidden for teachers (type "2"), while the certificate row shows.
        assertEquals(View.GONE, main.findViewById(R.id.cb_check).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_zs).getVisibility());
        assertEquals("质量分0", text(main, R.id.tv_mineziliangfen));
        main.findViewById(R.id.ll_zlf).performClick();
        WebViewActivity page = next(main, WebViewActivity.class).get();
        waitFor("the explanation", () -> {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d =
                    shadowOf((WebView) page.findViewById(R.id.web_info)).getLastLoadDataWithBaseURL();
            return d != null && d.data.contains("质量分由家长评价");
        });
        main.findViewById(R.id.tv_minerenzheng).performClick();
        assertEquals(CertificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatEntryClosesAtOnce() {
        // The WeChat entry screen finishes during create.
        assertTrue(Robolectric.buildActivity(com.md.yleducationuser.wxapi.WXEntryActivity.class).create().get().isFinishing());
    }

    // ---- rules and refusals ----

    @Test
    public void thirdPartyPaymentsStayUnpaid() {
        session("13800000008", "1");
        paid("13800000008", "50.00");
        BalanceRechargeActivity recharge = start(BalanceRechargeActivity.class,
                new Intent(app(), BalanceRechargeActivity.class).putExtra("id", "100.00"));
        recharge.findViewById(R.id.bt_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ((RadioButton) recharge.findViewById(R.id.rb_weixin)).setChecked(true);
        recharge.findViewById(R.id.bt_pay).performClick();
        waitFor("the WeChat order", () -> server.store.table("recharges").size() == 1);
        // Covers Alipay ("1") and WeChat ("2"); each must create one order and leave the screen
        // open.
        for (String payType : new String[]{"1", "2"}) {
            BuyVipActivity buy = start(BuyVipActivity.class, new Intent(app(), BuyVipActivity.class)
                    .putExtra("id", "12").putExtra("price", "30.00").putExtra("name", "月卡").putExtra("fristed", "1"));
            ((RadioButton) buy.findViewById("1".equals(payType) ? R.id.rb_zhifubao : R.id.rb_weixin)).setChecked(true);
            buy.findViewById(R.id.tv_lijibuy).performClick();
            waitFor("the VIP order", () -> server.store.where("vipOrders", "payType", payType).size() == 1);
            assertFalse(buy.isFinishing());
        }
        // Neither channel pays: the balance, VIP flag and count of paid orders stay unchanged.
        assertEquals("50.00/0/0", user("13800000008", "balance") + "/" + user("13800000008", "vip") + "/"
                + server.store.where("vipOrders", "status", "1").size());
    }

    @Test
    public void vipPurchaseRefusals() {
        session("13800000009", "1");
        paid("13800000009", "20.00");
        BuyVipActivity buy = start(BuyVipActivity.class, new Intent(app(), BuyVipActivity.class)
                .putExtra("id", "12").putExtra("price", "30.00").putExtra("name", "月卡").putExtra("fristed", "1"));
        buy.findViewById(R.id.tv_lijibuy).performClick();
        waitFor("no payment method refused", () -> "请选择支付方式".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioButton) buy.findViewById(R.id.rb_yue)).setChecked(true);
        buy.findViewById(R.id.tv_lijibuy).performClick();
        waitFor("a short balance refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        assertEquals("20.00/0", user("13800000009", "balance") + "/" + user("13800000009", "vip"));
        // A direct first-month purchase (vipId 11) is accepted; repeating it below is refused, and
        // the first-month flag then reads "0".
        assertEquals("100", server.call("/vip/pay", token, "vipId", "11", "payType", "3").get("code").getAsString());
        buy.findViewById(R.id.img_title_back).performClick();
        assertTrue(buy.isFinishing());
        assertEquals("首月优惠仅限首次开通", server.call("/vip/pay", token, "vipId", "11", "payType", "3").get("message").getAsString());
        assertEquals("0", server.call("/vip/frist/vip", token, "vipType", "1").getAsJsonObject("data").get("fristed").getAsString());
    }

    @Test
    public void transactionsArePagedNewestFirst() {
        session("13800000010", "1");
        paid("13800000010", "1000.00");
        // Ten month cards (vipId 12) followed by one quarter card (vipId 13), so the newest trade
        // is the quarter card.
        for (int i = 0; i < 11; i++) server.call("/vip/pay", token, "vipId", i < 10 ? "12" : "13", "payType", "3");
        TransactionActivity trades = start(TransactionActivity.class, null);
        // The first page holds ten rows; loading more adds the eleventh.
        waitFor("page 1", () -> trades.getJiaoyidata().size() == 10);
        assertEquals("开通季卡", texts(trades.findViewById(R.id.recycle_list)).get(0));
        ((SmartRefreshLayout) trades.findViewById(R.id.smart)).autoLoadMore();
        waitFor("page 2", () -> trades.getJiaoyidata().size() == 11);
        assertEquals("开通月卡", trades.getJiaoyidata().get(10).getTradeInfo());
        // 1000 - 10 × 30 - 88.0 = 612.00, formatted with two decimals.
        assertEquals(String.format(Locale.ROOT, "%.2f", 1000 - 10 * 30 - 88.0), user("13800000010", "balance"));
    }

    // ---- helpers ----

    /** Signs up, logs in and opens the main screen on the Me tab, filled from user/info. */
    private ActivityController<MainActivity> home(String mobile, String type) {
        session(mobile, type);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) c.get().findViewById(R.id.rb_mine)).performClick();
        // The Me tab has loaded user info once the mobile number is stored in preferences.
        waitFor("the Me tab", () -> mobile.equals(PreferencesUtils.getString(app(), "mobile")));
        return c;
    }

    /** Buys the checked package from the balance on the app's purchase screen. */
    private static void buyByBalance(MyVipActivity offers, String balance) {
        offers.findViewById(R.id.bt_lijibuy).performClick();
        BuyVipActivity buy = next(offers, BuyVipActivity.class).get();
        // The purchase runs only after the balance label shows the expected amount, so it uses
        // loaded data.
        waitFor("the balance", () -> text(buy, R.id.rb_yue).contains(balance));
        ((RadioButton) buy.findViewById(R.id.rb_yue)).setChecked(true);
        buy.findViewById(R.id.tv_lijibuy).performClick();
        waitFor("the purchase", buy::isFinishing);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    }

    private void session(String mobile, String type) {
        // Every account uses the same password.
        signUp(mobile, "123456", type);
        token = logIn(mobile, "123456").get("access_token").getAsString();
    }

    private static void paid(String mobile, String balance) {
        // Writes the balance straight into the store row, bypassing the app.
        server.store.find("users", "mobile", mobile).addProperty("balance", balance);
    }

    private static String user(String mobile, String key) {
        return s(server.store.find("users", "mobile", mobile), key);
    }

    private static String s(JsonObject row, String key) {
        // An absent key gives "" instead of throwing.
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Consumes the queued intent, checks its target class and builds the activity from it, so
        // the extras carry over.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /** Opens the editor behind a row, types the text and saves. */
    private static void edit(Activity from, int row, String value) {
        from.findViewById(row).performClick();
        ActivityController<ChangenameActivity> c = next(from, ChangenameActivity.class);
        ((EditText) c.get().findViewById(R.id.et_nicheng)).setText(value);
        c.get().findViewById(R.id.tv_right_title).performClick();
        waitFor("saved: " + value, () -> c.get().isFinishing());
    }

    private static void pickSheet(int position) {
        // Uses the first ListView found in the latest dialog's window.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // A freshly made row view stands in as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static PopupWindow latestPopup() {
        return shadowOf((Application) app()).getLatestPopupWindow();
    }

    private static void tick(ListView list, int position) {
        ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.cb_popu)).performClick();
    }

    private static CityActivity pickCity(MainActivity main) {
        main.findViewById(R.id.tv_homecity).performClick();
        return next(main, CityActivity.class).get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search returning the first match, or null when there is none.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static View find(View v, String text, int id) {
        // The view is cast to TextView only when its id matches, so the id must belong to a
        // TextView.
        if (v.getId() == id && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text, id);
                if (t != null) return t;
            }
        }
        return null;
    }
}
