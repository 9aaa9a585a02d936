/*
 * Commands the connection flow presenter sends to its dialog, with Moxy strategies deciding replay
 * after reattach. AddToEnd queues every showStep call, AddToEndSingle keeps only the latest call
 * of that method, and OneExecution commands such as errors, dismissal and keyboard hiding run once
 * and are not replayed.
 */
package ui.connection.view;

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEnd;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ConnectionFlowView extends MvpView {
    @AddToEnd
    public void showStep(NewConnectionFlowDialog.ConnectionFlowDialogState state);

    @AddToEndSingle
    public void showStepOnce(NewConnectionFlowDialog.ConnectionFlowDialogState state);

    @OneExecution
    public void showHostFields(boolean editable, boolean highlightPortField, boolean highlightLoginField);

    @AddToEndSingle
    public void setSaveEnabled(boolean enabled);

    @AddToEndSingle
    public void showLoading();

    @OneExecution
    public void showErrorMessage(int resId);

    @OneExecution
    public void showConnectionId(long connectionId);

    @OneExecution
    public void hideKeyboard();

    @OneExecution
    public void finishFlow();

    @OneExecution
    public void dismissDialog();
}
