package com.server.auditor.ssh.client.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.TestLifecycleApplication;

import app.state.SharedState;
import app.util.SharedInstanceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric uses this in place of TermiusApplication in every test ("Test" + the manifest's class).
 * A test's process lives on into the next test, a phone's does not: the app's event bus and local
 * broadcasts start each test without the receivers of earlier tests' screens.
 */
public class TestTermiusApplication extends TermiusApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
            Field bus = SharedInstanceHolder.class.getDeclaredField("instance");
            bus.setAccessible(true);
            bus.set(null, new SharedState());
            com.valmenex.termius.libtermius.wrappers.options.SshOptions.setPromptHandler(null);
            com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity.setListener(null);
            com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity.clear();
            // AppServices builds its promo store once over the settings of the app then running:
            // the next test's app gets its own.
            Field promo = AppServices.class.getDeclaredField("repository");
            promo.setAccessible(true);
            Object lazy = promo.get(null);
            Field initializer = lazy.getClass().getDeclaredField("initializer");
            initializer.setAccessible(true);
            initializer.set(lazy, RepositoryProvider.instance);
            Field value = lazy.getClass().getDeclaredField("_value");
            value.setAccessible(true);
            value.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
