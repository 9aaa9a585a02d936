package com.server.auditor.ssh.client.app;

/**
 * The service locator for the data layer: hands out the database and API adapters, the
 * repositories and the sync helpers. AppInstance is another name of it (a subclass without members
 * of its own), and storage() and getComponent() return the same instance.
 */
public class AppComponent {

    private static AppInstance instance;

    AppComponent() {
    }

    public static synchronized AppComponent getInstance() {
        return getAppInstance();
    }

    public static AppComponent getComponent() {
        return getAppInstance();
    }

    public static AppComponent storage() {
        return getAppInstance();
    }

    static synchronized AppInstance getAppInstance() {
        if (instance == null) {
            instance = new AppInstance();
        }
        return instance;
    }
}
