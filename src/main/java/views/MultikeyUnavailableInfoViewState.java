package views;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for MultikeyUnavailableInfoView. */
public class MultikeyUnavailableInfoViewState extends CommandViewState<MultikeyUnavailableInfoView> implements MultikeyUnavailableInfoView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleStrategy.class, MultikeyUnavailableInfoView::initView);
    }

    @Override
    public void showLearnMoreScreen() {
        apply("showLearnMoreScreen", OneExecutionStateStrategy.class, MultikeyUnavailableInfoView::showLearnMoreScreen);
    }
}
