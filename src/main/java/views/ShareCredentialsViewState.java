/*
 * Queues ShareCredentialsView calls through apply: initView under the add-to-end-single-tag
 * strategy, which keeps its latest call for a view that attaches later, and startSharingProcess
 * under one-execution, which runs once.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for ShareCredentialsView. */
public class ShareCredentialsViewState extends CommandViewState<ShareCredentialsView> implements ShareCredentialsView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, ShareCredentialsView::initView);
    }

    @Override
    public void startSharingProcess() {
        apply("startSharingProcess", OneExecutionStateStrategy.class, ShareCredentialsView::startSharingProcess);
    }
}
