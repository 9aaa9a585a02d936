package com.server.auditor.ssh.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.pincode.PinScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.applock.AppLockController;

/**
 * The app-wide flags the Application holds follow the activities' lifecycle
 * (TermiusApplication.onCreate registers ActivityLifecycleHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleFlagsTest {

    @Test
    public void firstStartForegroundsAndLocksLaterStartsKeepTheUnlock() {
        TermiusApplication.setAppInBackground(true);
        // A 4-digit PIN is set (the app lock is on).
        TermiusStorage.getInstance().getKeyValueStorage().put("70696E5F73637265656E5F696E74656E745F636F6465",
                app.crypto.HashUtils.hashText("1234").getBytes(java.nio.charset.StandardCharsets.UTF_8));

        ActivityController<AppCompatActivity> first =
                Robolectric.buildActivity(AppCompatActivity.class).setup();

        assertTrue(TermiusApplication.isAppInForeground());
        assertSame(first.get(), ActivityLifecycleHandler.getCurrentActivity());
        // No unlock recorded yet: with a PIN set, the first start locks the app and opens the lock screen.
        assertTrue(TermiusApplication.isAppLocked());
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("pin_screen_action_enter", lock.getAction());

        // The lock screen unlocks; another screen opening while in the foreground keeps it so.
        AppLockController.markUnlocked(TermiusStorage.getInstance().getKeyValueStorage());
        ActivityController<AppCompatActivity> second =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        assertFalse(TermiusApplication.isAppLocked());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertSame(second.get(), ActivityLifecycleHandler.getCurrentActivity());

        second.pause().stop();
        first.pause().stop();
        assertNull(ActivityLifecycleHandler.getCurrentActivity());
    }
}
