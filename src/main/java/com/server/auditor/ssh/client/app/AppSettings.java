package com.server.auditor.ssh.client.app;

import android.content.Context;

/** Another name of the settings store; every member is in TermiusStorage. */
public final class AppSettings extends AppStorage {

    AppSettings(Context context) {
        super(context);
    }

    public static AppSettings getInstance() {
        return getSettings();
    }

    public static AppSettings get() {
        return getSettings();
    }
}
