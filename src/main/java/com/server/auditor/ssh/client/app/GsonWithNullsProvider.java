package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

final class GsonWithNullsProvider extends hk.s_2<Gson> implements gk.a_2<Gson> {

    public static final GsonWithNullsProvider instance = new GsonWithNullsProvider();

    GsonWithNullsProvider() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        // serializeNulls keeps null fields as JSON null; SyncDataProvider uses this one.
        return new GsonBuilder().serializeNulls()
                .create();
    }
}
