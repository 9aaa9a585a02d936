package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The "multi-key unavailable" screen (MultikeyUnavailableInfoFragment), driven by MultikeyUnavailablePresenter. */
public interface MultikeyUnavailableInfoView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showLearnMoreScreen();
}
