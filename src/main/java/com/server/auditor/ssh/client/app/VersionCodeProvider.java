/*
 * Reads AppStorage's version code on every invoke. AppServices stores this function rather than a
 * Lazy, so callers get the value stored at call time.
 */
package com.server.auditor.ssh.client.app;

final class VersionCodeProvider extends kotlin.jvm.internal.Lambda<Integer> implements kotlin.jvm.functions.Function0<Integer> {

    public static final VersionCodeProvider instance = new VersionCodeProvider();

    VersionCodeProvider() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        return Integer.valueOf(AppStorage.getInstance().getVersionCode());
    }
}
