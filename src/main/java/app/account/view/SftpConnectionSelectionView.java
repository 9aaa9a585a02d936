package app.account.view;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import app.database.TypeTag;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * updateList, showRecyclerViewScreen and initView are replayed on reattach, the rest run once.
 * SftpConnectionSelectionViewState repeats these strategies, so keep both in step.
 */
public interface SftpConnectionSelectionView extends MvpView {


    @OneExecution
    public void openNewHostScreen();


    @AddToEndSingle
    public void updateList(List<? extends TypeTag> models, Long last);


    @OneExecution
    public void connectToSelectedHost(Host host);


    @AddToEndSingle
    public void showRecyclerViewScreen();


    @AddToEndSingle
    public void initView();


    @OneExecution
    public void openLocalDirectorySelectorScreen();


    @OneExecution
    public void navigateUp();


    @OneExecution
    public void openCloudScreen();


    @OneExecution
    public void openEditHostScreen(Host host);


}
