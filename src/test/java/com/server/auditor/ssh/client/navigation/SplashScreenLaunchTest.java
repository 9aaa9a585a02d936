/*
 * Launches SplashScreenActivity and checks that it starts the main screen with CLEAR_TOP, finishes
 * itself, and records that the app has now been launched. It then moves the main looper past the
 * five-second fallback and checks that no second start follows.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.server.auditor.ssh.client.app.AppStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The launcher's splash screen starts the feature flags, then the main screen, once.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenLaunchTest {

    @Test
    public void startsMainScreenOnceFlagsAreReadyAndNotAgainOnTimeout() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SshNavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks only that CLEAR_TOP is set, so other flags may be present
        // too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(splash.isFinishing());
        // The read defaults to true, so getting false means the splash screen stored the value.
        assertFalse(AppStorage.getInstance().getInsensitiveKeyValueRepository()
                .getBoolean("is_app_launched_first_time", true));

        // The 5 s fallback finds the navigation done and starts nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // getNextStartedActivity consumes each intent it returns. The first one was taken above,
        // so null here means nothing new was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
