/*
 * Mirrors SftpConnectionSelectionView call by call. Each override wraps its arguments in a nested
 * command and passes it to beforeApply. It returns if no view is attached; otherwise it calls each
 * view and then afterApply. updateList, showRecyclerViewScreen and initView use
 * AddToEndSingleStrategy and stay queued, while the navigation and connect commands use
 * OneExecutionStateStrategy. Host and list arguments are held in the commands by reference until
 * replay.
 */
package app.account.view;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import app.database.TypeTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Routes every SftpConnectionSelectionView call through Moxy's command queue so that a view
 * attaching later still receives it. OneExecution commands leave the queue after one delivery.
 * AddToEndSingle commands replace any queued command with the same tag and stay for replay.
 */
public class SftpConnectionSelectionViewState extends MvpViewState<SftpConnectionSelectionView> implements SftpConnectionSelectionView {


    @Override
    public void openNewHostScreen() {

        OpenNewHostCommand openNewHostCommand = new OpenNewHostCommand();
        // The command is queued before the view check so the call is not lost when no view is
        // attached.
        viewCommands.beforeApply(openNewHostCommand);

        // Returning here skips afterApply, so the command stays queued and Moxy applies it when a
        // view attaches.
        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.openNewHostScreen();

        // For this one-execution command, afterApply removes it because every attached view
        // already ran it.
        viewCommands.afterApply(openNewHostCommand);
    }


    @Override
    public void updateList(List<? extends TypeTag> models, Long last) {

        // Calling updateList twice while detached, first with list A and then with list B, leaves
        // only the B command queued after beforeApply, so an attaching view gets the latest list
        // once rather than both.
        UpdateListCommand updateListCommand = new UpdateListCommand(models,last);
        viewCommands.beforeApply(updateListCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.updateList(models,last);

        // afterApply leaves the update queued, so a view attaching later is handed the same models
        // and last again.
        viewCommands.afterApply(updateListCommand);
    }


    @Override
    public void connectToSelectedHost(Host host) {

        // Connecting is one-execution: a call made while detached connects once on the next
        // attached view and is then removed, so a later reattach does not connect again.
        ConnectToHostCommand connectToHostCommand = new ConnectToHostCommand(host);
        viewCommands.beforeApply(connectToHostCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.connectToSelectedHost(host);

        viewCommands.afterApply(connectToHostCommand);
    }


    @Override
    public void showRecyclerViewScreen() {

        // Queuing with AddToEndSingle moves any earlier showRecyclerViewScreen to the end, so
        // repeated calls replay only once.
        ShowRecyclerViewCommand showRecyclerViewCommand = new ShowRecyclerViewCommand();
        viewCommands.beforeApply(showRecyclerViewCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.showRecyclerViewScreen();

        viewCommands.afterApply(showRecyclerViewCommand);
    }


    @Override
    public void initView() {

        // initView stays queued after delivery, so each view that attaches later is initialised
        // again.
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.initView();

        viewCommands.afterApply(initViewCommand);
    }



    @Override
    public void openLocalDirectorySelectorScreen() {

        // Opening the directory selector is one-execution and reaches the next attached view if
        // called while detached.
        OpenLocalDirectorySelectorCommand openLocalDirectorySelectorCommand = new OpenLocalDirectorySelectorCommand();
        viewCommands.beforeApply(openLocalDirectorySelectorCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.openLocalDirectorySelectorScreen();

        viewCommands.afterApply(openLocalDirectorySelectorCommand);
    }




    @Override
    public void navigateUp() {

        // navigateUp is delivered once; if queued while detached, it still fires on the next
        // attach.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.navigateUp();

        viewCommands.afterApply(navigateUpCommand);
    }


    @Override
    public void openCloudScreen() {

        OpenCloudCommand openCloudCommand = new OpenCloudCommand();
        viewCommands.beforeApply(openCloudCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.openCloudScreen();

        viewCommands.afterApply(openCloudCommand);
    }



    @Override
    public void openEditHostScreen(Host host) {

        // The host passed here is the one the edit screen receives on replay, even when the call
        // is made while detached.
        OpenEditHostCommand openEditHostCommand = new OpenEditHostCommand(host);
        viewCommands.beforeApply(openEditHostCommand);

        if (hasNotView()) return;

        for (SftpConnectionSelectionView v : views)
            v.openEditHostScreen(host);

        viewCommands.afterApply(openEditHostCommand);
    }




    /**
     * Each command's tag is its interface method name, and the strategy class given to ViewCommand
     * decides whether the command survives delivery.
     */
    public class OpenNewHostCommand extends ViewCommand<SftpConnectionSelectionView> {

        OpenNewHostCommand() {
            super("openNewHostScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.openNewHostScreen();
        }
    }


    public class UpdateListCommand extends ViewCommand<SftpConnectionSelectionView> {

        /**
         * The list reference is kept, not copied, so changes made to that list before replay show
         * up when the command is applied.
         */
        public final List<? extends TypeTag> models;
        /**
         * Boxed Long, so null is stored and passed through as is.
         */
        public final Long last;

        UpdateListCommand(List<? extends TypeTag> models, Long last) {
            // AddToEndSingleStrategy here is what limits the queue to the latest list.
            super("updateList", AddToEndSingleStrategy.class);
            this.models = models;
            this.last = last;
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.updateList(models, last);
        }
    }


    public class ConnectToHostCommand extends ViewCommand<SftpConnectionSelectionView> {

        /**
         * Held by reference until the command is applied.
         */
        public final Host host;

        ConnectToHostCommand(Host host) {
            super("connectToSelectedHost", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.connectToSelectedHost(host);
        }
    }


    public class ShowRecyclerViewCommand extends ViewCommand<SftpConnectionSelectionView> {

        ShowRecyclerViewCommand() {
            super("showRecyclerViewScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.showRecyclerViewScreen();
        }
    }


    public class InitViewCommand extends ViewCommand<SftpConnectionSelectionView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.initView();
        }
    }


    public class OpenLocalDirectorySelectorCommand extends ViewCommand<SftpConnectionSelectionView> {

        OpenLocalDirectorySelectorCommand() {
            super("openLocalDirectorySelectorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.openLocalDirectorySelectorScreen();
        }
    }


    public class NavigateUpCommand extends ViewCommand<SftpConnectionSelectionView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.navigateUp();
        }
    }


    public class OpenCloudCommand extends ViewCommand<SftpConnectionSelectionView> {

        OpenCloudCommand() {
            super("openCloudScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.openCloudScreen();
        }
    }


    public class OpenEditHostCommand extends ViewCommand<SftpConnectionSelectionView> {

        public final Host host;

        OpenEditHostCommand(Host host) {
            super("openEditHostScreen", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(SftpConnectionSelectionView mvpView) {
            mvpView.openEditHostScreen(host);
        }
    }

}
