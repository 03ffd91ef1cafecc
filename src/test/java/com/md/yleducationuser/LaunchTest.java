/*
 * Drives the splash screen QdActivity under Robolectric and checks where it sends the user. With
 * every permission already granted, it routes to the guide screen until the "frist" preference is
 * 1, then to login. When permissions must be asked, the request goes through the library's
 * PermissionActivity, and the tests check what follows a refusal, a refusal without rationale, and
 * a partial grant. Each helper starts a fresh splash and reads the next intent from that splash's
 * shadow, so each check sees only that launch, while preferences written earlier in a test carry
 * into later starts.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.hjq.permissions.PermissionActivity;

import com.md.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {
    /**
     * answerPermissions reports one result per entry of this list, in this order, so every
     * simulated answer covers exactly these permissions.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};

    private String routeFromSplash() {
        QdActivity splash = start(QdActivity.class, null);
        // Peeking leaves the intent queued, so the get on the next line still receives it.
        waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheGuideOnFirstRunThenLogin() {
        // With everything already granted the splash skips the request and routes straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        assertEquals(WelComeActivity.class.getName(), routeFromSplash());
        // Setting "frist" to 1 is what moves the next splash from the guide to login.
        PreferencesUtils.putInt(app(), "frist", 1);
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }

    /** The splash's permission request answered with only the given permissions granted; returns the splash. */
    private QdActivity answerPermissions(boolean explain, String... granted) {
        QdActivity splash = start(QdActivity.class, null);
        waitFor("the permission request", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Built from the exact intent the splash sent, so the permission screen carries the
        // requested list and reports back to that splash.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Dequeues the launch of Android's own permission dialog; the test answers it directly
        // below instead.
        shadowOf(asking).getNextStartedActivity(); // Android's own permission dialog
        // The shadow's granted state is kept in step with the results array, so later permission
        // checks agree with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[ASKED.length];
        for (int i = 0; i < ASKED.length; i++) {
            // With explain false the refusal counts as permanent, which the test expects to open
            // the app's details settings; with true it is an ordinary refusal.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[i], explain);
            // For example, granted = {CAMERA} yields GRANTED at index 2 and DENIED at the other
            // five indexes.
            results[i] = java.util.Arrays.asList(granted).contains(ASKED[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Delivers the answer as if the system dialog had returned it.
        asking.onRequestPermissionsResult(1, ASKED, results);
        waitFor("the answer", () -> true);
        return splash;
    }

    @Test
    public void refusedPermissionsKeepTheSplashPartialGrantMovesOn() {
        // Nothing is granted and a rationale is allowed, so the splash shows a failure toast,
        // stays open and starts nothing.
        QdActivity refused = answerPermissions(true);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertEquals(null, shadowOf(refused).getNextStartedActivity());

        // Same refusal, but marked permanent: the splash stays and opens the application details
        // settings.
        QdActivity forever = answerPermissions(false);
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        assertFalse(forever.isFinishing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(forever).getNextStartedActivity().getAction());

        // With both flags set, a camera-only grant still counts as success and moves on to
        // MainActivity.
        PreferencesUtils.putInt(app(), "frist", 1);
        PreferencesUtils.putInt(app(), "login", 1);
        QdActivity partly = answerPermissions(true, Manifest.permission.CAMERA);
        assertTrue(ShadowToast.showedToast("获取权限成功，部分权限未正常授予"));
        assertTrue(partly.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(partly).getNextStartedActivity().getComponent().getClassName());
    }
}
