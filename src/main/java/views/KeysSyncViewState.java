/*
 * Routes KeysSyncView calls through CommandViewState; only initView is kept by tag, while
 * confirming, the key list and the last sync time are each delivered once.
 */
package views;

import java.util.List;

import app.account.view.KeysSyncView;
import com.server.auditor.ssh.client.models.SshKeyModel;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view state for KeysSyncView (the two-factor provider chooser drives it). */
public class KeysSyncViewState extends CommandViewState<KeysSyncView> implements KeysSyncView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, KeysSyncView::initView);
    }

    @Override
    public void onConfirm() {
        apply("onConfirm", OneExecutionStateStrategy.class, KeysSyncView::onConfirm);
    }

    @Override
    public void showSshKeys(List<SshKeyModel> sshKeysList) {
        // A view attached after this was delivered does not receive the keys, because one-shot
        // commands are removed once applied.
        apply("showSshKeys", OneExecutionStateStrategy.class, view -> view.showSshKeys(sshKeysList));
    }

    @Override
    public void showLastSyncTime(String message, long lastSyncInMillis) {
        apply("showLastSyncTime", OneExecutionStateStrategy.class, view -> view.showLastSyncTime(message, lastSyncInMillis));
    }
}
