/*
 * Reports whether a master password is stored, checking only that the stored value is non-null.
 */
package app.applock;

import com.server.auditor.ssh.client.app.TermiusStorage;

public final class MasterPasswordCheck {
    private final TermiusStorage storage;

    public MasterPasswordCheck(TermiusStorage termiusStorage) {
        this.storage = termiusStorage;
    }

    public final boolean hasMasterPassword() {
        return storage.getMasterPassword() != null;
    }
}
