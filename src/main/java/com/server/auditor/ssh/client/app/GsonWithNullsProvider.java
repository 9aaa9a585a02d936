/*
 * Builds the Gson behind getGsonWithNulls. serializeNulls makes it write null fields as JSON null
 * instead of dropping them, and SyncDataProvider hands this one to SyncDataRepository.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

final class GsonWithNullsProvider extends kotlin.jvm.internal.Lambda<Gson> implements kotlin.jvm.functions.Function0<Gson> {

    public static final GsonWithNullsProvider instance = new GsonWithNullsProvider();

    GsonWithNullsProvider() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        return new GsonBuilder().serializeNulls()
                .create();
    }
}
