/*
 * Checks that the splash screen goes on to login and that the login type spinner offers User and
 * Sarpanch at positions 1 and 2. It runs without the portal server that PortalTestBase subclasses
 * start.
 */
package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensLoginWithBothLoginTypes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the splash's own started intent, just as the app would
        // start it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Spinner type = login.findViewById(R.id.spLoginType);
        assertEquals("User", type.getItemAtPosition(1));
        assertEquals("Sarpanch", type.getItemAtPosition(2));
    }
}
