/*
 * Routes each SshKeyView call through CommandViewState.apply with the method's name as tag.
 * initView uses a tagged keep-latest strategy so it is replayed, and the rest are one-shot.
 */
package app.account.view;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import views.CommandViewState;

/** Moxy view state for SshKeyView (the install-Authy step drives it). */
public class InstallAuthyViewStateProvider extends CommandViewState<SshKeyView> implements SshKeyView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, SshKeyView::initView);
    }

    @Override
    public void onConfirm() {
        apply("onConfirm", OneExecutionStateStrategy.class, SshKeyView::onConfirm);
    }

    @Override
    public void showKeyError(String passphrase) {
        // The passphrase argument is forwarded as given. Because the call is one-shot, the error
        // does not reappear when the view is recreated.
        apply("showKeyError", OneExecutionStateStrategy.class, view -> view.showKeyError(passphrase));
    }

    @Override
    public void closeKeyDialog() {
        apply("closeKeyDialog", OneExecutionStateStrategy.class, SshKeyView::closeKeyDialog);
    }
}
