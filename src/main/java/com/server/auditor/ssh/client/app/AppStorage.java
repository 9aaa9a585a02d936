package com.server.auditor.ssh.client.app;

import android.content.Context;

/** Another name of the settings store; every member is in TermiusStorage. */
public class AppStorage extends TermiusStorage {

    protected AppStorage(Context context) {
        super(context);
    }

    public static AppStorage getInstance() {
        return getSettings();
    }

    public static AppStorage getStorage() {
        return getSettings();
    }

    public static AppSettings getAppSettings() {
        return getSettings();
    }
}
