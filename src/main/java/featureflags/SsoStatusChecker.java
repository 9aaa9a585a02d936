/*
 * Reports whether an SSO connection is active by asking the shared storage object on each call; it
 * keeps no state of its own.
 */
package featureflags;

import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.Intrinsics;

public final class SsoStatusChecker {

    private final TermiusStorage storage;

    public SsoStatusChecker(TermiusStorage termiusStorage) {
        Intrinsics.checkNotNullParameter(termiusStorage, "termiusStorage");
        storage = termiusStorage;
    }

    public final boolean isSsoConnected() {
        return storage.isSsoConnected();
    }
}
