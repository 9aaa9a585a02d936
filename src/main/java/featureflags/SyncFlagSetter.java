/*
 * Turns syncing on by writing true to the shared storage's sync flag; nothing here turns it off,
 * and it keeps no state itself.
 */
package featureflags;

import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.Intrinsics;

public final class SyncFlagSetter {

    private final TermiusStorage storage;

    public SyncFlagSetter(TermiusStorage termiusStorage) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        storage = termiusStorage;
    }

    public final void enable() {
        storage.setSyncEnabled(true);
    }
}
