/*
 * Routes MultikeyInfoView calls through CommandViewState: setup is kept by tag for re-attach, and
 * starting the sharing process runs once.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for MultikeyInfoView. */
public class MultikeyInfoViewState extends CommandViewState<MultikeyInfoView> implements MultikeyInfoView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, MultikeyInfoView::initView);
    }

    @Override
    public void startSharingProcess() {
        // Waits in the queue if no view is attached.
        apply("startSharingProcess", OneExecutionStateStrategy.class, MultikeyInfoView::startSharingProcess);
    }
}
