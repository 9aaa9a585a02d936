/*
 * Sends DoNotShareCredentialsView calls through CommandViewState: setup is kept by tag for
 * re-attach, and starting the sharing process is delivered once.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for DoNotShareCredentialsView. */
public class DoNotShareCredentialsViewState extends CommandViewState<DoNotShareCredentialsView> implements DoNotShareCredentialsView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, DoNotShareCredentialsView::initView);
    }

    @Override
    public void startSharingProcess() {
        // Queued if no view is attached, then run once and dropped.
        apply("startSharingProcess", OneExecutionStateStrategy.class, DoNotShareCredentialsView::startSharingProcess);
    }
}
