/*
 * Declares four one-shot team setup commands; the finishing call carries the AuthResponseModel to
 * the view.
 */
package app.auth.views;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.strategy.alias.OneExecution;

public interface TeamSetupView extends AuthBaseView {

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showDeleteDataDialog();

    @OneExecution
    void finishTeamSetup(AuthResponseModel model);

    @OneExecution
    void finishFlow();

}
