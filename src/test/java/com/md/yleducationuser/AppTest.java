package com.md.yleducationuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.md.nohttp.CallServer;
import com.md.nohttp.Params;
import com.md.utils.ActivityStack;
import com.md.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server, waiting for answers, sessions made the way the app makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = StubServer.shared();

    @Before
    public void freshServer() throws Exception {
        server.reset();
        // the app's statics outlive a test: the place, the screens in its stack (the logout path looks there),
        // EventBus's default bus, where earlier tests' screens would still answer this test's events, and their
        // requests still under way, whose answers would reach them
        CallServer.getRequestInstance().cancelAll();
        Params.CITYNAME = Params.LAT = Params.LNG = "";
        ActivityStack.getScreenManager().popAllActivityExcept(Void.class);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The app makes a new Geocoder on each call: this answers every one of them with the test's addresses. */
    @Implements(Geocoder.class)
    public static class Geocoded {
        public static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on background threads);
     * a condition that throws because its views are not there yet is asked again until the time is up.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() >= end) throw e;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        return c.get();
    }

    /** The next activity the given one started, created and shown. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under a view. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Registers an account through the server as the sign-up screens do; returns its user id. */
    protected static String signUp(String mobile, String password, String userType) {
        String code = server.call("/common/getSmsCode", null, "mobile", mobile, "useType", "REG")
                .getAsJsonObject("data").get("code").getAsString();
        return server.call("/register/common/register", null, "userType", userType, "mobile", mobile,
                "smsCode", code, "pass", password).get("data").getAsString();
    }

    /** Logs in through the server and stores the session as LoginActivity does. */
    protected static JsonObject logIn(String mobile, String password) {
        JsonObject d = server.call("/login/token", null, "accountType", "USERNAME", "username", mobile,
                "password", password).getAsJsonObject("data");
        Context c = app();
        PreferencesUtils.putString(c, "token", d.get("access_token").getAsString());
        PreferencesUtils.putString(c, "userId", d.get("userId").getAsString());
        PreferencesUtils.putString(c, "userType", d.get("userType").getAsString());
        PreferencesUtils.putString(c, "nickName", d.get("nickName").getAsString());
        PreferencesUtils.putString(c, "pass", d.get("pass").getAsString());
        PreferencesUtils.putInt(c, "login", 1);
        return d;
    }
}
