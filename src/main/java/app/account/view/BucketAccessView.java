/*
 * Lists the commands a presenter can send to the bucket access screen, each tagged with a Moxy
 * strategy that decides replay. @OneExecution calls run once and are then dropped, so errors,
 * dialogs and navigation are not repeated when the view is recreated. @AddToEndSingle calls stay
 * in the state and are replayed to a newly attached view.
 */
package app.account.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface BucketAccessView extends MvpView {
    @OneExecution
    void showOfflineError();
    @OneExecution
    void setSecretTokenValue(String value);
    @OneExecution
    void setAccessKeyValue(String value);
    @OneExecution
    void setSpecificBucketValue(String value);
    @OneExecution
    void setRegionValue(String value);
    @OneExecution
    void showRegionDialog();
    @OneExecution
    void showRegionFieldErrorMessage(String message);
    @OneExecution
    void showAccessKeyFieldError(String message);
    @OneExecution
    void showSecretTokenFieldErrorMessage(String message);
    @OneExecution
    void showLoadingLayout();
    @OneExecution
    void hideLoadingLayout();
    @OneExecution
    void navigateToBucketsList(List<? extends HostBucketWrapper> list);
    @AddToEndSingle
    void initView();

    @OneExecution
    void openClearPopupMenu();
    @OneExecution
    void connectToBucket(HostBucketWrapper hostBucketWrapper);
    @AddToEndSingle
    void showClearMenu();

    @AddToEndSingle
    void hideClearMenu();

    @OneExecution
    void navigateUp();
}
