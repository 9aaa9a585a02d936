/*
 * Reports whether storage is ready and whether sync is enabled by asking the given storage on each
 * call, so each answer reflects the state at that moment.
 */
package app.repo;

import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.Intrinsics;

public final class AppStateFlags {

    private final TermiusStorage termiusStorage;

    public AppStateFlags(TermiusStorage termiusStorage) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        this.termiusStorage = termiusStorage;
    }

    public final boolean isStorageReady() {
        return this.termiusStorage.isStorageReady();
    }

    public final boolean isSyncEnabled() {
        return this.termiusStorage.isSyncEnabled();
    }

}
