/*
 * Queues each HostSelectionView call as a ViewCommand and forwards it to attached views, using the
 * same pattern throughout. beforeApply lets the strategy queue the command; the method returns
 * early when no view is attached, and otherwise calls each view and then afterApply. navigateUp
 * and finishSelection are one-shot and removed after delivery; initView keeps only its latest
 * list, replayed whenever a view attaches.
 */
package app.account.view;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.database.TypeTag;

public class HostSelectionViewState extends MvpViewState<HostSelectionView> implements HostSelectionView {

    @Override
    public void navigateUp() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        // Apply state
        if (hasNotView()) {
            // Returning before afterApply keeps a one-shot command queued until a view attaches,
            // so a selection made while detached still reaches the view once.
            return;
        }

        for (HostSelectionView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void initView(List<? extends TypeTag> hosts) {
        // A new initView drops any earlier queued InitViewCommand, so two calls with lists A then
        // B leave only B for later attaches.
        InitViewCommand initViewCommand = new InitViewCommand(hosts);
        viewCommands.beforeApply(initViewCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (HostSelectionView view : views) {
            view.initView(hosts);
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void finishSelection(HostBucketWrapper selectedHostWrapper) {
        FinishSelectionCommand finishSelectionCommand = new FinishSelectionCommand(selectedHostWrapper);
        viewCommands.beforeApply(finishSelectionCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (HostSelectionView view : views) {
            view.finishSelection(selectedHostWrapper);
        }

        viewCommands.afterApply(finishSelectionCommand);
    }

    public class NavigateUpCommand extends ViewCommand<HostSelectionView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(HostSelectionView mvpView) {
            mvpView.navigateUp();
        }
    }

    public class InitViewCommand extends ViewCommand<HostSelectionView> {
        /**
         * Holds the caller's list reference itself, so changes made to that list after the call
         * appear when the command is replayed.
         */
        public final List<? extends TypeTag> items;

        InitViewCommand(List<? extends TypeTag> items) {
            super("initView", AddToEndSingleStrategy.class);
            this.items = items;
        }
        @Override
        public void apply(HostSelectionView mvpView) {
            mvpView.initView(items);
        }
    }

    public class FinishSelectionCommand extends ViewCommand<HostSelectionView> {
        /**
         * Kept until delivered; null is stored as given.
         */
        public final HostBucketWrapper hostBucketWrapper;
        FinishSelectionCommand(HostBucketWrapper hostBucketWrapper) {
            super("finishSelection", OneExecutionStateStrategy.class);
            this.hostBucketWrapper = hostBucketWrapper;
        }
        @Override
        public void apply(HostSelectionView mvpView) {
            mvpView.finishSelection(hostBucketWrapper);
        }
    }
}
