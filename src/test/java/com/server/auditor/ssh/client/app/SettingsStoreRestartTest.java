package com.server.auditor.ssh.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import kotlin.Unit;

/** What the settings store saved is read back after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreRestartTest {

    /** A new process starts without the store instance; it is built again from the saved files. */
    private static void restartApp() throws Exception {
        Field instance = TermiusStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String storedSplitUserId() {
        return AppStorage.getInstance().getInsensitiveKeyValueRepository()
                .getString(TermiusApplication.SPLIT_USER_ID_KEY, "");
    }

    @Test
    public void splitUserIdAndThemeSurviveRestart() throws Exception {
        // Start from a store of this test's application, not one left by an earlier test.
        restartApp();
        SplitClientManager.INSTANCE.initSplitClient(() -> Unit.INSTANCE);
        String userId = storedSplitUserId();
        assertFalse(userId.isEmpty());
        AppSettings.getInstance().setTheme("Dark");
        TermiusStorage before = TermiusStorage.getInstance();

        restartApp();

        assertNotSame(before, TermiusStorage.getInstance());
        SplitClientManager.INSTANCE.initSplitClient(() -> Unit.INSTANCE);
        assertEquals(userId, storedSplitUserId());
        assertEquals(1, TermiusStorage.getInstance().getThemeMode());
    }
}
