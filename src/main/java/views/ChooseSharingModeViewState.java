/*
 * Turns each ChooseSharingModeView call into a command sent through CommandViewState, which queues
 * it and forwards it to the attached views.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for ChooseSharingModeView. */
public class ChooseSharingModeViewState extends CommandViewState<ChooseSharingModeView> implements ChooseSharingModeView {

    @Override
    public void initView(String groupName, int hostsCount) {
        // AddToEndSingleTagStrategy keeps only the latest initView for this tag, so a re-attached
        // view is set up again with the newest group name and host count.
        apply("initView", AddToEndSingleTagStrategy.class, view -> view.initView(groupName, hostsCount));
    }

    @Override
    public void showDoNotShareCredentialsInfoScreen() {
        // OneExecutionStateStrategy drops the command once it is delivered; with no view attached
        // it waits and runs on the next attach.
        apply("showDoNotShareCredentialsInfoScreen", OneExecutionStateStrategy.class, ChooseSharingModeView::showDoNotShareCredentialsInfoScreen);
    }

    @Override
    public void showShareCredentialsInfoScreen() {
        apply("showShareCredentialsInfoScreen", OneExecutionStateStrategy.class, ChooseSharingModeView::showShareCredentialsInfoScreen);
    }

    @Override
    public void showMultikeyInfoScreen() {
        apply("showMultikeyInfoScreen", OneExecutionStateStrategy.class, ChooseSharingModeView::showMultikeyInfoScreen);
    }

    @Override
    public void finishFlow() {
        apply("finishFlow", OneExecutionStateStrategy.class, ChooseSharingModeView::finishFlow);
    }
}
