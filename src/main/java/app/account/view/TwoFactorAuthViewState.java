/*
 * Passes each PaywallLoadingView call to the inherited apply as a tag, a Moxy strategy class and
 * an action that repeats the call on a view. Each override uses its own method name as the tag.
 * Only initView gets AddToEndSingleTagStrategy, and every other method gets
 * OneExecutionStateStrategy.
 */
package app.account.view;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import views.CommandViewState;

/** Moxy view state for PaywallLoadingView (the turn-off step of two-factor authentication drives it). */
public class TwoFactorAuthViewState extends CommandViewState<PaywallLoadingView> implements PaywallLoadingView {

    @Override
    public void initView() {
        // In Moxy, AddToEndSingleTagStrategy removes any earlier queued command tagged "initView"
        // and keeps this one after it runs, so a view attaching later receives initView again.
        apply("initView", AddToEndSingleTagStrategy.class, PaywallLoadingView::initView);
    }

    @Override
    public void onConfirm() {
        apply("onConfirm", OneExecutionStateStrategy.class, PaywallLoadingView::onConfirm);
    }

    @Override
    public void showProgress() {
        apply("showProgress", OneExecutionStateStrategy.class, PaywallLoadingView::showProgress);
    }

    @Override
    public void hideProgress() {
        apply("hideProgress", OneExecutionStateStrategy.class, PaywallLoadingView::hideProgress);
    }

    @Override
    public void showError() {
        apply("showError", OneExecutionStateStrategy.class, PaywallLoadingView::showError);
    }

    @Override
    public void hideError() {
        apply("hideError", OneExecutionStateStrategy.class, PaywallLoadingView::hideError);
    }

    @Override
    public void showEmptyState() {
        apply("showEmptyState", OneExecutionStateStrategy.class, PaywallLoadingView::showEmptyState);
    }

    @Override
    public void hideEmptyState() {
        apply("hideEmptyState", OneExecutionStateStrategy.class, PaywallLoadingView::hideEmptyState);
    }

    @Override
    public void showErrorCode(int code) {
        // The lambda captures code at call time, so if the command is delivered later it still
        // carries the value this call was made with.
        apply("showErrorCode", OneExecutionStateStrategy.class, view -> view.showErrorCode(code));
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        apply("setLoadingVisible", OneExecutionStateStrategy.class, view -> view.setLoadingVisible(visible));
    }

    @Override
    public void retryLoading() {
        apply("retryLoading", OneExecutionStateStrategy.class, PaywallLoadingView::retryLoading);
    }

    @Override
    public void showMessage(String message) {
        // Only the String reference is captured, and that same object is passed to every view the
        // action reaches.
        apply("showMessage", OneExecutionStateStrategy.class, view -> view.showMessage(message));
    }

    @Override
    public void dismissDialog() {
        apply("dismissDialog", OneExecutionStateStrategy.class, PaywallLoadingView::dismissDialog);
    }
}
