/*
 * Routes MultikeyUnavailableInfoView calls through CommandViewState, keeping setup by tag for
 * re-attach and delivering the learn-more navigation once.
 */
package views;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for MultikeyUnavailableInfoView. */
public class MultikeyUnavailableInfoViewState extends CommandViewState<MultikeyUnavailableInfoView> implements MultikeyUnavailableInfoView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, MultikeyUnavailableInfoView::initView);
    }

    @Override
    public void showLearnMoreScreen() {
        // If no view is attached, the command runs on the next attach and is then dropped.
        apply("showLearnMoreScreen", OneExecutionStateStrategy.class, MultikeyUnavailableInfoView::showLearnMoreScreen);
    }
}
