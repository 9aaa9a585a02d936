/*
 * Derives account states from the flags in TermiusStorage. Every call reads the stored flags anew,
 * and Companion is the single instance that holds the checks.
 */
package app.util;

import com.server.auditor.ssh.client.app.TermiusStorage;

public final class AccountFlags {

    public static final AccountFlagsCompanion Companion = new AccountFlagsCompanion();

    public static final class AccountFlagsCompanion {
        private AccountFlagsCompanion() {
        }

        public final boolean isSyncEnabled() {
            return TermiusStorage.getInstance().isSyncEnabled();
        }

        public final boolean isFullySynced() {
            // Being fully synced requires sync to be enabled and also the stored synchronized flag
            // to be set.
            return isSyncEnabled() && TermiusStorage.getInstance().isSynchronized();
        }

        public final boolean isOfflineOnly() {
            // True for a logged-in account that is neither Pro nor syncing. A logged-out user is
            // never offline-only.
            return isLoggedIn() && !isPro() && !isSyncEnabled();
        }

        public final boolean isPro() {
            return TermiusStorage.getInstance().isPro();
        }

        public final boolean isProOrSynced() {
            return isPro() || isFullySynced();
        }

        public final boolean isLoggedIn() {
            return TermiusStorage.getInstance().isLoggedIn();
        }
    }
}
