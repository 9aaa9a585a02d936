package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The multi-key explanation (MultikeyInfoFragment), driven by UseMultikeyPresenter. */
public interface MultikeyInfoView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void startSharingProcess();
}
