/*
 * Mixes strategies: @AddToEndSingle commands stay queued and are replayed to a view that attaches
 * later, while @OneExecution commands are delivered only once.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PaywallSecondaryView extends MvpView {

    /**
     * Kept in the queue as its own entry, so a reattached view runs initView again before the
     * other stored commands.
     */
    @AddToEndSingle
    void initView();
    @OneExecution
    void setRestoreButtonEnabled(boolean enabled);

    @AddToEndSingle
    void setTrialBannerVisible(boolean visible);

    @OneExecution
    void showPurchaseSuccess();

    @AddToEndSingle
    void showLoadingState();

    @OneExecution
    void finishFlow();

    @AddToEndSingle
    void setPromoVisible(boolean visible);

    @OneExecution
    void showPromoError();

    @OneExecution
    void setAnnualSelected(boolean annualSelected);

    @OneExecution
    void onBackPressed();
}
