/*
 * Supplies the default Gson shared through AppServices.getGson; it leaves null fields out of the
 * JSON it writes.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

final class GsonProvider extends kotlin.jvm.internal.Lambda<Gson> implements kotlin.jvm.functions.Function0<Gson> {

    public static final GsonProvider instance = new GsonProvider();

    GsonProvider() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        return new Gson();
    }
}
