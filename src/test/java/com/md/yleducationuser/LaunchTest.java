package com.md.yleducationuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.md.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};

    private String routeFromSplash() {
        QdActivity splash = start(QdActivity.class, null);
        waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheGuideOnFirstRunThenLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        assertEquals(WelComeActivity.class.getName(), routeFromSplash());
        PreferencesUtils.putInt(app(), "frist", 1);
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }
}
