/*
 * Stores, as a boolean in the insensitive key-value repository, whether identities are synced.
 */
package app.settings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusApplication;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IdentitySyncSettings {

    private final InsensitiveKeyValueRepository repository;

    public IdentitySyncSettings(InsensitiveKeyValueRepository insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.repository = insensitiveKeyValueRepository;
    }

    public final Object setSyncIdentities(boolean enabled, Continuation<? super Unit> continuation) {
        // The key comes from a string resource read through the global application context, so it
        // must match the key used wherever the setting is read. apply() queues the write
        // asynchronously and returns at once, so the method can finish before the value reaches
        // disk.
        this.repository.edit().putBoolean(TermiusApplication.getTermiusAppContext().getString(R.string.settings_key_sync_identities), enabled).apply();
        return Unit.INSTANCE;
    }

    /**
     * Empty companion holder; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
