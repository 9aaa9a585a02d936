package ixtelix;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import vj.f0_2;

public final class TrialPromoMarker {
    private final InsensitiveKeyValueRepository repository;

    public TrialPromoMarker(InsensitiveKeyValueRepository insensitiveKeyValueRepository) {
        this.repository = insensitiveKeyValueRepository;
    }

    /**
     * The continuation is not used. The flag is written to memory at once and persisted
     * asynchronously by apply(), so no result waits on disk.
     */
    public final Object markTrialPromoShown(zj.d_2<? super f0_2> continuation) {
        SharedPreferences.Editor editor = repository.edit();
        editor.putBoolean("IS_TRIAL_PROMO_SHOWED", true);
        editor.apply();
        return f0_2.a;
    }

}
