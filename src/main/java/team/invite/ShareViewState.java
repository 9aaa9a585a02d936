/*
 * Records every ShareView call in Moxy's command queue and forwards it to each attached view, so a
 * view that attaches later still gets what it missed. Each method builds a command and lets its
 * strategy place it in the queue. When views are attached it calls them directly, then lets the
 * strategy clean up. Initial states, list content and button state use AddToEndSingle, so only the
 * latest of each is kept for replay. The two navigations use OneExecution and reach a view once.
 */
package team.invite;

import android.util.LongSparseArray;

import app.database.GroupContainer;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ShareViewState extends MvpViewState<ShareView> implements ShareView {
    @Override
    public void initViews(LongSparseArray<Boolean> states) {
        ShareViewState.InitViewsCommand command = new InitViewsCommand(states);
        // beforeApply must run before the views are called, because it is what stores the command.
        // That is how the call is replayed if no view is attached now.
        viewCommands.beforeApply(command);
        // With no view attached the call stops at the queue. afterApply is skipped and the command
        // waits for the next view to attach.
        if (!hasNotView()) {
            for (ShareView view : views) {
                view.initViews(states);
            }
            // afterApply lets the strategy drop a command once it has reached the views, as
            // OneExecution commands are dropped.
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void navigateShare(long[] groupIds) {
        // Navigation runs once. If no view is attached it stays queued until one attaches, and
        // then it is removed.
        ShareViewState.NavigateShareCommand command = new NavigateShareCommand(groupIds);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ShareView view : views) {
                view.navigateShare(groupIds);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void enableShareButton() {
        ShareViewState.EnableShareButtonCommand command = new EnableShareButtonCommand();
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ShareView view : views) {
                view.enableShareButton();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void updateList(List<GroupContainer> list) {
        ShareViewState.UpdateListCommand command = new UpdateListCommand(list);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ShareView view : views) {
                view.updateList(list);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void disableShareButton() {
        // Enable and disable are different commands, so each keeps its own latest entry. Replay
        // follows queue order, so whichever was called last decides the button's final state.
        ShareViewState.DisableShareButtonCommand command = new DisableShareButtonCommand();
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ShareView view : views) {
                view.disableShareButton();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void navigateBack() {
        ShareViewState.NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (ShareView view : views) {
                view.navigateBack();
            }
            viewCommands.afterApply(command);
        }
    }

    public class NavigateShareCommand extends ViewCommand<ShareView> {
        public final long[] ids;

        NavigateShareCommand(long[] groupIds) {
            super("navigateShare", OneExecutionStateStrategy.class);
            // The array is stored as passed, not copied, so changes made to it before a replay
            // show up in the replayed navigation.
            this.ids = groupIds;
        }

        @Override
        public void apply(ShareView view) {
            view.navigateShare(ids);
        }
    }

    public class NavigateBackCommand extends ViewCommand<ShareView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ShareView view) {
            view.navigateBack();
        }
    }

    public class UpdateListCommand extends ViewCommand<ShareView> {
        public final List<GroupContainer> items;

        UpdateListCommand(List<GroupContainer> list) {
            // AddToEndSingle replaces any earlier queued list update, so a reattached view gets
            // only the newest list.
            super("updateList", AddToEndSingleStrategy.class);
            this.items = list;
        }

        @Override
        public void apply(ShareView view) {
            view.updateList(items);
        }
    }

    public class DisableShareButtonCommand extends ViewCommand<ShareView> {
        DisableShareButtonCommand() {
            super("disableShareButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ShareView view) {
            view.disableShareButton();
        }
    }

    public class EnableShareButtonCommand extends ViewCommand<ShareView> {
        EnableShareButtonCommand() {
            super("enableShareButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ShareView view) {
            view.enableShareButton();
        }
    }

    public class InitViewsCommand extends ViewCommand<ShareView> {
        public final LongSparseArray<Boolean> states;

        InitViewsCommand(LongSparseArray<Boolean> states) {
            super("initViews", AddToEndSingleStrategy.class);
            this.states = states;
        }

        @Override
        public void apply(ShareView view) {
            view.initViews(states);
        }
    }
}
