/*
 * Reads whether the create-team promo should be shown and reports it to the callback within the
 * same call.
 */
package ixtelix;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

public final class TeamPromoChecker {
    private final InsensitiveKeyValueRepository repository;
    private final TeamPromoCallback callback;

    public TeamPromoChecker(
            InsensitiveKeyValueRepository insensitiveKeyValueRepository,
            TeamPromoCallback callback
    ) {
        this.repository = insensitiveKeyValueRepository;
        this.callback = callback;
    }

    public final void checkTeamPromo() {
        // Defaults to true, so the promo counts as visible until the flag has been stored as
        // false.
        boolean isPromoVisible = repository.getBoolean("authorized_feature_show_create_team_promo", true);
        callback.onPromoVisibility(isPromoVisible);
    }

    public interface TeamPromoCallback {
        void onPromoVisibility(boolean isPromoVisible);
    }

}
