/*
 * Shows a list of TypeTag items, finishes with a chosen HostBucketWrapper, or navigates up; only
 * the item list is kept and replayed to views that attach later.
 */
package app.account.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

import app.database.TypeTag;

public interface HostSelectionView extends MvpView {
    @OneExecution
    void navigateUp();

    @AddToEndSingle
    void initView(List<? extends TypeTag> items);

    @OneExecution
    void finishSelection(HostBucketWrapper selectedHostWrapper);
}
