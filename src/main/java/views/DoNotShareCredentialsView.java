package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The "don't share credentials" explanation (DoNotShareCredentialsInfoFragment), driven by DoNotShareCredentialsPresenter. */
public interface DoNotShareCredentialsView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void startSharingProcess();
}
