/*
 * Moxy view state that stands between a presenter and any attached HostsView instances. Each
 * HostsView call is wrapped in a ViewCommand subclass that carries its arguments and the strategy
 * from the interface annotation, then passed to the shared viewCommands queue before anything
 * reaches a view. If no view is attached the method stops there, so the queued command waits to be
 * replayed on attach. Otherwise the call goes to every view in views, and afterApply lets the
 * strategy finish. Every method keeps the same order: beforeApply, then the view loop, then
 * afterApply.
 */
package app.account.view;

import java.util.List;

import app.database.TypeTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class HostsViewState extends MvpViewState<HostsView> implements HostsView {
    /**
     * Holds the list reference as given; apply hands that same reference to whichever view the
     * queue replays it on.
     */
    public class UpdateHostListCommand extends ViewCommand<HostsView> {
        public final List<? extends TypeTag> hosts;

        UpdateHostListCommand(List<? extends TypeTag> hosts) {
            // The string names the command and the strategy class decides how the queue keeps it;
            // under OneExecutionStateStrategy the command stays only until it has been applied
            // once.
            super("updateHostList", OneExecutionStateStrategy.class);
            this.hosts = hosts;
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.updateHostList(this.hosts);
        }
    }

    @Override
    public void updateHostList(List<? extends TypeTag> hosts) {
        UpdateHostListCommand command = new UpdateHostListCommand(hosts);
        // Queued before the attach check, so an update made while no view is attached is kept for
        // later instead of being lost.
        this.viewCommands.beforeApply(command);

        // Returning here skips afterApply, which leaves the one-shot command in the queue; for
        // example, a list sent while detached reaches the next view that attaches and is then
        // dropped.
        if (this.hasNotView()) {
            return;
        }

        // Attached views are called directly, not through command.apply; the command object serves
        // only the queue.
        for (HostsView view : this.views) {
            view.updateHostList(hosts);
        }

        // For one-shot commands this removes the queued entry, so a view attaching later does not
        // receive the same update again.
        this.viewCommands.afterApply(command);
    }
    public class ShowUsualUIForActionBarCommand extends ViewCommand<HostsView> {
        ShowUsualUIForActionBarCommand() {
            super("showUsualUIForActionBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.showUsualUIForActionBar();
        }
    }

    @Override
    public void showUsualUIForActionBar() {
        ShowUsualUIForActionBarCommand command = new ShowUsualUIForActionBarCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.showUsualUIForActionBar();
        }

        this.viewCommands.afterApply(command);
    }
    public class InitViewCommand extends ViewCommand<HostsView> {
        InitViewCommand() {
            // AddToEndSingleStrategy keeps at most one InitViewCommand: calling initView twice
            // while detached leaves a single queued command, and it is replayed to each view that
            // attaches later.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.initView();
        }

        // Here afterApply leaves the command queued, unlike in the one-shot methods.
        this.viewCommands.afterApply(command);
    }
    public class FinishFlowCommand extends ViewCommand<HostsView> {
        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.finishFlow();
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        // Follows the same one-shot rule, so a finish requested while detached is still delivered
        // once to the next view that attaches.
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.finishFlow();
        }

        this.viewCommands.afterApply(command);
    }
    public class AddHostToChainCommand extends ViewCommand<HostsView> {
        /**
         * A primitive long, so unlike the path command this one can never carry null.
         */
        public final long hostId;

        AddHostToChainCommand(long hostId) {
            super("addHostToChain", OneExecutionStateStrategy.class);
            this.hostId = hostId;
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.addHostToChain(this.hostId);
        }
    }

    @Override
    public void addHostToChain(long hostId) {
        AddHostToChainCommand command = new AddHostToChainCommand(hostId);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.addHostToChain(hostId);
        }

        this.viewCommands.afterApply(command);
    }
    public class ShowSortMenuCommand extends ViewCommand<HostsView> {
        ShowSortMenuCommand() {
            super("showSortMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.showSortMenu();
        }
    }

    @Override
    public void showSortMenu() {
        ShowSortMenuCommand command = new ShowSortMenuCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.showSortMenu();
        }

        this.viewCommands.afterApply(command);
    }
    public class ShowSearchUIForActionBarCommand extends ViewCommand<HostsView> {
        ShowSearchUIForActionBarCommand() {
            super("showSearchUIForActionBar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.showSearchUIForActionBar();
        }
    }

    @Override
    public void showSearchUIForActionBar() {
        ShowSearchUIForActionBarCommand command = new ShowSearchUIForActionBarCommand();
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.showSearchUIForActionBar();
        }

        this.viewCommands.afterApply(command);
    }
    public class UpdatePathViewCommand extends ViewCommand<HostsView> {
        /**
         * Boxed, so a null group id is stored and handed to the view unchanged.
         */
        public final Long groupId;

        UpdatePathViewCommand(Long groupId) {
            super("updatePathView", OneExecutionStateStrategy.class);
            this.groupId = groupId;
        }

        @Override
        public void apply(HostsView mvpView) {
            mvpView.updatePathView(this.groupId);
        }
    }

    @Override
    public void updatePathView(Long groupId) {
        UpdatePathViewCommand command = new UpdatePathViewCommand(groupId);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) {
            return;
        }

        for (HostsView view : this.views) {
            view.updatePathView(groupId);
        }

        this.viewCommands.afterApply(command);
    }
}
