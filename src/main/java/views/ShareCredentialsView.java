package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The "share credentials" explanation (ShareCredentialsInfoFragment), driven by ShareCredentialsPresenter. */
public interface ShareCredentialsView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void startSharingProcess();
}
