package views;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for DoNotShareCredentialsView. */
public class DoNotShareCredentialsViewState extends CommandViewState<DoNotShareCredentialsView> implements DoNotShareCredentialsView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleStrategy.class, DoNotShareCredentialsView::initView);
    }

    @Override
    public void startSharingProcess() {
        apply("startSharingProcess", OneExecutionStateStrategy.class, DoNotShareCredentialsView::startSharingProcess);
    }
}
