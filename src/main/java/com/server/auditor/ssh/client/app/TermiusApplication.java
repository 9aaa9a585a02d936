package com.server.auditor.ssh.client.app;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import analytics.AnalyticsTracker;
import app.applock.LockFlagUtils;

/**
 * The application. Sets up the settings stores, the service locator and the analytics/logging
 * stand-ins before any activity is created, and holds the app-wide flags (lock, sync, background).
 */
public class TermiusApplication extends Application {

    public static final String SPLIT_USER_ID_KEY = "split_user_id";
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /** Provider name for key pair generators bound to the Android key store. */
    public static String keyStoreProvider = ANDROID_KEY_STORE;

    @kotlin.jvm.JvmField
    public static boolean splashScreenCreated;

    private static TermiusApplication instance;

    private static volatile boolean debug;
    private static volatile boolean rooted;
    private static volatile boolean appInBackground = true;
    /** The key the app lock keeps its locked flag under (salted with LockFlagUtils). */
    private static final String APP_LOCKED_KEY = "6170705F6C6F636B6564";

    private static volatile boolean lockScreenShown;
    private static volatile boolean syncPaused;
    private static volatile boolean loginRequired;
    private static volatile boolean loginInProgress;
    private static volatile boolean trialExpiredDialogShowing;
    private static volatile boolean expiredScreenShowing;

    private KeyStore keyStore;
    private KeyStore androidKeyStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        debug = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The layouts' image views (SimpleDraweeView) need the image pipeline.
        Fresco.initialize(this);
        AppSettings.getInstance();
        AppComponent.getInstance();
        AnalyticsTracker.getInstance();
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
    }

    public static Context getTermiusAppContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static TermiusApplication getInstance() {
        return instance;
    }

    /**
     * The key store that holds hardware-bound keys: the Android key store, or an empty in-memory
     * store where the platform has none.
     */
    public synchronized KeyStore getKeyStore() {
        if (keyStore == null) {
            keyStore = getAndroidKeyStore();
        }
        if (keyStore == null) {
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
            } catch (Exception e) {
                logging.Logger.logException(e);
            }
        }
        return keyStore;
    }

    /** The Android key store, or null where the platform has none. */
    public synchronized KeyStore getAndroidKeyStore() {
        if (androidKeyStore == null) {
            try {
                KeyStore store = KeyStore.getInstance(ANDROID_KEY_STORE);
                store.load(null);
                androidKeyStore = store;
            } catch (Exception e) {
                logging.Logger.log("Android key store unavailable: " + e);
            }
        }
        return androidKeyStore;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setRooted() {
        rooted = true;
    }

    public static void markPaused() {
        appInBackground = true;
    }

    public static void notifyActivityResumed() {
        appInBackground = false;
    }

    public static void setAppInBackground(boolean value) {
        appInBackground = value;
    }

    public static boolean isAppInForeground() {
        return !appInBackground;
    }

    public static boolean isLaunchInProgress() {
        return loginInProgress || loginRequired;
    }

    /**
     * The lock state the app lock stores: locked until the app lock has found no PIN or the user
     * has unlocked.
     */
    public static boolean isAppLocked() {
        byte[] stored = TermiusStorage.getInstance().getKeyValueStorage().get(APP_LOCKED_KEY,
                LockFlagUtils.saltWithFlag(true, APP_LOCKED_KEY).getBytes(StandardCharsets.UTF_8));
        return LockFlagUtils.parseSaltedFlag(
                new String(stored, StandardCharsets.UTF_8), APP_LOCKED_KEY, true);
    }

    public static void setLock(boolean value) {
        TermiusStorage.getInstance().getKeyValueStorage().put(APP_LOCKED_KEY,
                LockFlagUtils.saltWithFlag(value, APP_LOCKED_KEY).getBytes(StandardCharsets.UTF_8));
        lockScreenShown = value;
    }

    /** The lock screen is over the main screen, so the drawer's navigation waits for it. */
    public static boolean isNavigationBlocked() {
        return lockScreenShown;
    }

    public static void dismissLockScreen() {
        lockScreenShown = false;
    }

    public static void clearLockState() {
        lockScreenShown = false;
    }

    public static void restoreLockScreen() {
        lockScreenShown = true;
    }

    /** Sync on/off is kept in the settings store, so it survives a restart. */
    public static void setSyncEnabled(boolean value) {
        TermiusStorage.getInstance().setSyncEnabled(value);
    }

    public static void L(boolean value) {
        setSyncEnabled(value);
    }

    public static void setSyncPaused(boolean value) {
        syncPaused = value;
    }

    public static void setLoginRequired(boolean value) {
        loginRequired = value;
    }

    public static void setLoginInProgress(boolean value) {
        loginInProgress = value;
    }

    public static boolean isTrialExpiredDialogShowing() {
        return trialExpiredDialogShowing;
    }

    public static void setTrialExpiredDialogShowing(boolean value) {
        trialExpiredDialogShowing = value;
    }

    public static void setExpiredScreenShowing(boolean value) {
        expiredScreenShowing = value;
    }
}
