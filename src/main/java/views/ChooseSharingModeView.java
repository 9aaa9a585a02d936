/*
 * Declares the sharing-mode screen's commands: setup from a group's name and host count, kept for
 * re-attach, and one-shot moves to three info screens or out of the flow.
 */
package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The credentials-sharing chooser of a group (ChooseSharingModeFragment), driven by ChooseSharingModePresenter. */
public interface ChooseSharingModeView extends MvpView {

    @AddToEndSingle
    void initView(String groupName, int hostsCount);

    @OneExecution
    void showDoNotShareCredentialsInfoScreen();

    @OneExecution
    void showShareCredentialsInfoScreen();

    @OneExecution
    void showMultikeyInfoScreen();

    @OneExecution
    void finishFlow();
}
