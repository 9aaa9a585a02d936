package com.server.auditor.ssh.client.app;

/** Another name of the service locator; every member is in AppComponent. */
public final class AppInstance extends AppComponent {

    AppInstance() {
    }

    public static AppInstance getInstance() {
        return getAppInstance();
    }
}
