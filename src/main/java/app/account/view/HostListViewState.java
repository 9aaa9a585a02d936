package app.account.view;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import app.database.TypeTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Routes every HostListView2 call through Moxy's command queue so that a view attaching later
 * still receives it. OneExecution commands leave the queue after one delivery. AddToEndSingle
 * commands replace any queued command with the same tag and stay for replay.
 */
public class HostListViewState extends MvpViewState<HostListView2> implements HostListView2 {


    @Override
    public void openNewHostScreen() {

        OpenNewHostCommand openNewHostCommand = new OpenNewHostCommand();
        // Queue the command before checking for a view, so a call made while detached is kept and
        // delivered when a view attaches.
        viewCommands.beforeApply(openNewHostCommand);

        // Returning here skips afterApply, so the command stays queued until a view is present.
        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.openNewHostScreen();

        // Lets the strategy drop one-shot commands now that every attached view has run them.
        viewCommands.afterApply(openNewHostCommand);
    }


    @Override
    public void updateList(List<? extends TypeTag> models, Long last) {

        // Holds a reference to models, not a copy, so a list changed after this call is what a
        // reattached view gets on replay.
        UpdateListCommand updateListCommand = new UpdateListCommand(models,last);
        viewCommands.beforeApply(updateListCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.updateList(models,last);

        viewCommands.afterApply(updateListCommand);
    }


    @Override
    public void connectToSelectedHost(Host host) {

        ConnectToHostCommand connectToHostCommand = new ConnectToHostCommand(host);
        viewCommands.beforeApply(connectToHostCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.connectToSelectedHost(host);

        viewCommands.afterApply(connectToHostCommand);
    }


    @Override
    public void showRecyclerViewScreen() {

        ShowRecyclerViewCommand showRecyclerViewCommand = new ShowRecyclerViewCommand();
        viewCommands.beforeApply(showRecyclerViewCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.showRecyclerViewScreen();

        viewCommands.afterApply(showRecyclerViewCommand);
    }


    @Override
    public void initView() {

        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.initView();

        viewCommands.afterApply(initViewCommand);
    }



    @Override
    public void openLocalDirectorySelectorScreen() {

        OpenLocalDirectorySelectorCommand openLocalDirectorySelectorCommand = new OpenLocalDirectorySelectorCommand();
        viewCommands.beforeApply(openLocalDirectorySelectorCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.openLocalDirectorySelectorScreen();

        viewCommands.afterApply(openLocalDirectorySelectorCommand);
    }




    @Override
    public void navigateUp() {

        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.navigateUp();

        viewCommands.afterApply(navigateUpCommand);
    }


    @Override
    public void openCloudScreen() {

        OpenCloudCommand openCloudCommand = new OpenCloudCommand();
        viewCommands.beforeApply(openCloudCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.openCloudScreen();

        viewCommands.afterApply(openCloudCommand);
    }



    @Override
    public void openEditHostScreen(Host host) {

        OpenEditHostCommand openEditHostCommand = new OpenEditHostCommand(host);
        viewCommands.beforeApply(openEditHostCommand);

        if (hasNotView()) return;

        for (HostListView2 v : views)
            v.openEditHostScreen(host);

        viewCommands.afterApply(openEditHostCommand);
    }




    public class OpenNewHostCommand extends ViewCommand<HostListView2> {

        OpenNewHostCommand() {
            // The tag string must stay unique among this state's commands, because AddToEndSingle
            // strategies find older commands by tag.
            super("openNewHostScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.openNewHostScreen();
        }
    }


    public class UpdateListCommand extends ViewCommand<HostListView2> {

        public final List<? extends TypeTag> models;
        public final Long last;

        UpdateListCommand(List<? extends TypeTag> models, Long last) {
            // Only the latest updateList stays queued, since the strategy removes any earlier
            // command with this tag. A reattached view gets just the newest models and last.
            super("updateList", AddToEndSingleStrategy.class);
            this.models = models;
            this.last = last;
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.updateList(models, last);
        }
    }


    public class ConnectToHostCommand extends ViewCommand<HostListView2> {

        public final Host host;

        ConnectToHostCommand(Host host) {
            // A connect issued while detached runs once on the next attach and is then removed, so
            // a recreated view does not connect again.
            super("connectToSelectedHost", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.connectToSelectedHost(host);
        }
    }


    public class ShowRecyclerViewCommand extends ViewCommand<HostListView2> {

        ShowRecyclerViewCommand() {
            // Kept in the queue, so every newly attached view is switched to this screen again.
            super("showRecyclerViewScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.showRecyclerViewScreen();
        }
    }


    public class InitViewCommand extends ViewCommand<HostListView2> {

        InitViewCommand() {
            // Replayed on every attach; one queued copy at most, since later calls replace it by
            // tag.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.initView();
        }
    }


    public class OpenLocalDirectorySelectorCommand extends ViewCommand<HostListView2> {

        OpenLocalDirectorySelectorCommand() {
            super("openLocalDirectorySelectorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.openLocalDirectorySelectorScreen();
        }
    }


    public class NavigateUpCommand extends ViewCommand<HostListView2> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.navigateUp();
        }
    }


    public class OpenCloudCommand extends ViewCommand<HostListView2> {

        OpenCloudCommand() {
            super("openCloudScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.openCloudScreen();
        }
    }


    public class OpenEditHostCommand extends ViewCommand<HostListView2> {

        public final Host host;

        OpenEditHostCommand(Host host) {
            super("openEditHostScreen", OneExecutionStateStrategy.class);
            this.host = host;
        }

        @Override
        public void apply(HostListView2 mvpView) {
            mvpView.openEditHostScreen(host);
        }
    }

}
