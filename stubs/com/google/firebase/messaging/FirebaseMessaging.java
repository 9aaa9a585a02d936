/*
 * Stand-in for Firebase Cloud Messaging (push registration needs Google's servers and the
 * project's Firebase configuration, which are not part of this build). The registration token is
 * a random id made once on this device and kept in a preferences file of its own, so it stays the
 * same across restarts, as a real token does until it is rotated.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.server.auditor.ssh.client.app.TermiusApplication;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String PREFERENCES = "push_registration";
    private static final String TOKEN = "token";

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        SharedPreferences preferences = TermiusApplication.getAppContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }
}
