/*
 * Records in insensitive preferences that the trial promo was shown.
 */
package ixtelix;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import kotlin.Unit;

public final class TrialPromoMarker {
    private final InsensitiveKeyValueRepository repository;

    public TrialPromoMarker(InsensitiveKeyValueRepository insensitiveKeyValueRepository) {
        this.repository = insensitiveKeyValueRepository;
    }

    /**
     * Completes without suspending: it returns Unit.INSTANCE directly and does not touch the
     * continuation.
     */
    public final Object markTrialPromoShown(kotlin.coroutines.Continuation<? super Unit> continuation) {
        SharedPreferences.Editor editor = repository.edit();
        editor.putBoolean("IS_TRIAL_PROMO_SHOWED", true);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        return Unit.INSTANCE;
    }

}
