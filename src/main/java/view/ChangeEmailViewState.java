/*
 * Turns each presenter call into a Moxy view command tagged with the method's name, sent through
 * the inherited send or apply helpers. initView and showTitle use AddToEndSingleStrategy, so only
 * the latest of each stays queued for views that reattach; all other commands use
 * OneExecutionStateStrategy and run once.
 */
package view;

import app.account.view.ChangeEmailView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import views.CommandViewState;

/** Moxy view state for ChangeEmailView (the change-e-mail screen drives it). */
public class ChangeEmailViewState extends CommandViewState<ChangeEmailView> implements ChangeEmailView {

    @Override
    public void initView() {
        // Replayed to each view that reattaches, with only the latest initView kept.
        send(new ViewCommand<ChangeEmailView>("initView", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChangeEmailView view) {
                view.initView();
            }
        });
    }

    @Override
    public void showProgress() {
        apply("showProgress", OneExecutionStateStrategy.class, ChangeEmailView::showProgress);
    }

    @Override
    public void showEmptyState() {
        apply("showEmptyState", OneExecutionStateStrategy.class, ChangeEmailView::showEmptyState);
    }

    @Override
    public void showInfoMessage(String message) {
        apply("showInfoMessage", OneExecutionStateStrategy.class, view -> view.showInfoMessage(message));
    }

    @Override
    public void showTitle(String title) {
        // The title is captured at call time, so a reattached view shows the last title sent.
        send(new ViewCommand<ChangeEmailView>("showTitle", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ChangeEmailView view) {
                view.showTitle(title);
            }
        });
    }

    @Override
    public void finishWithSuccess() {
        // Runs once and is not replayed, so a reattached view does not finish again.
        send(new ViewCommand<ChangeEmailView>("finishWithSuccess", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ChangeEmailView view) {
                view.finishWithSuccess();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        apply("showProgressDialog", OneExecutionStateStrategy.class, ChangeEmailView::showProgressDialog);
    }

    @Override
    public void showConfirmDialog(String message, String title) {
        // The lambda captures both strings, passed on in the same message, title order.
        apply("showConfirmDialog", OneExecutionStateStrategy.class, view -> view.showConfirmDialog(message, title));
    }

    @Override
    public void hideProgressDialog() {
        apply("hideProgressDialog", OneExecutionStateStrategy.class, ChangeEmailView::hideProgressDialog);
    }

    @Override
    public void showWarningMessage(String message) {
        apply("showWarningMessage", OneExecutionStateStrategy.class, view -> view.showWarningMessage(message));
    }
}
