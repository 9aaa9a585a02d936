/*
 * Turns each TwoFactorVerificationView call into a Moxy command named after its method, with a
 * strategy chosen per method. Calls that set up what the screen shows use AddToEndSingleStrategy,
 * so the latest one is replayed to a view that attaches again. These are initView,
 * showProviderDetails and showInfoMessage. Confirming, error and warning messages and navigation
 * use OneExecutionStateStrategy and run only once.
 */
package totpviews;

import app.account.view.TwoFactorVerificationView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import views.CommandViewState;

/** Moxy view state for TwoFactorVerificationView (the copy-code step drives it). */
public class TwoFactorVerificationViewState extends CommandViewState<TwoFactorVerificationView> implements TwoFactorVerificationView {

    @Override
    public void initView() {
        // Only the latest initView is kept, so a recreated view is initialised once rather than
        // once per call.
        send(new ViewCommand<TwoFactorVerificationView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(TwoFactorVerificationView view) {
                view.initView();
            }
        });
    }

    @Override
    public void onConfirm() {
        // Not replayed, so a recreated screen does not confirm a second time.
        apply("onConfirm", OneExecutionStateStrategy.class, TwoFactorVerificationView::onConfirm);
    }

    @Override
    public void showErrorMessage(String message) {
        // Shown once; after a rotation the error does not reappear.
        apply("showErrorMessage", OneExecutionStateStrategy.class, view -> view.showErrorMessage(message));
    }

    @Override
    public void showWarningMessage(String message) {
        apply("showWarningMessage", OneExecutionStateStrategy.class, view -> view.showWarningMessage(message));
    }

    @Override
    public void showProviderDetails(String providerId, String redirectUrl, String providerName) {
        // The latest provider details are kept and replayed after the view attaches again.
        send(new ViewCommand<TwoFactorVerificationView>("showProviderDetails", AddToEndSingleStrategy.class) {
            @Override
            public void apply(TwoFactorVerificationView view) {
                view.showProviderDetails(providerId, redirectUrl, providerName);
            }
        });
    }

    @Override
    public void showInfoMessage(String message) {
        // Unlike error and warning messages, info messages are kept and replayed to a view that
        // attaches again.
        send(new ViewCommand<TwoFactorVerificationView>("showInfoMessage", AddToEndSingleStrategy.class) {
            @Override
            public void apply(TwoFactorVerificationView view) {
                view.showInfoMessage(message);
            }
        });
    }

    @Override
    public void navigateToRecovery() {
        // Navigation runs once, so coming back to the screen does not navigate again.
        apply("navigateToRecovery", OneExecutionStateStrategy.class, TwoFactorVerificationView::navigateToRecovery);
    }

    @Override
    public void navigateBack() {
        apply("navigateBack", OneExecutionStateStrategy.class, TwoFactorVerificationView::navigateBack);
    }
}
