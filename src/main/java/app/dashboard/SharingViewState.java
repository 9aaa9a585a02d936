/*
 * Keeps the sharing screen's commands in a queue and forwards each call to attached views.
 * initView and its sharing id are stored for replay, replacing any earlier initView. The close,
 * error and success-screen commands stay queued only until delivered. Each method queues first,
 * returns early when no view is attached, and otherwise calls every view before the strategy
 * removes or keeps the command.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SharingViewState extends MvpViewState<SharingView> implements SharingView {

    public class CloseScreenCommand extends ViewCommand<SharingView> {
        CloseScreenCommand() {
            // One-shot: once delivered, close is not repeated for a view that attaches later.
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView mvpView) {
            mvpView.close();
        }
    }

    @Override
    public void close() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        viewCommands.beforeApply(closeScreenCommand);

        // With no view attached, close waits in the queue and is applied when a view attaches.
        if (hasNotView()) {
            return;
        }

        for (SharingView v : views) {
            v.close();
        }

        viewCommands.afterApply(closeScreenCommand);
    }

    public class InitViewCommand extends ViewCommand<SharingView> {

        /**
         * Sharing id kept so every replay of initView passes the value from the latest call.
         */
        public final long sharingId;

        InitViewCommand(long sharingId) {
            super("initView", AddToEndSingleStrategy.class);
            this.sharingId = sharingId;
        }

        @Override
        public void apply(SharingView mvpView) {
            mvpView.initView(sharingId);
        }
    }

    @Override
    public void initView(long sharingId) {
        InitViewCommand initViewCommand = new InitViewCommand(sharingId);
        // Example: initView(5) then initView(9) while detached leaves only the command holding 9,
        // which the next view receives.
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (SharingView v : views) {
            v.initView(sharingId);
        }

        // The init command stays queued after delivery, so a recreated view is initialised again
        // with the same id.
        viewCommands.afterApply(initViewCommand);
    }

    public class ShowSharingErrorCommand extends ViewCommand<SharingView> {
        ShowSharingErrorCommand() {
            super("showSharingError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView mvpView) {
            mvpView.showSharingError();
        }
    }

    @Override
    public void showSharingError() {
        ShowSharingErrorCommand showSharingErrorCommand = new ShowSharingErrorCommand();
        // Queued before the view check so an error reported while detached is still delivered once
        // a view attaches.
        viewCommands.beforeApply(showSharingErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SharingView v : views) {
            v.showSharingError();
        }

        // Removes the error command after delivery, so a recreated view does not get it again.
        viewCommands.afterApply(showSharingErrorCommand);
    }

    public class OpenSuccessfulSharingScreenCommand extends ViewCommand<SharingView> {

        public final boolean success;
        /**
         * The success flag and the sharing id travel together, so a delayed delivery keeps them
         * paired.
         */
        public final long sharingId;

        OpenSuccessfulSharingScreenCommand(boolean success, long sharingId) {
            super("openSuccessfulSharingScreen", OneExecutionStateStrategy.class);
            this.success = success;
            this.sharingId = sharingId;
        }

        @Override
        public void apply(SharingView mvpView) {
            mvpView.openSuccessfulSharingScreen(success, sharingId);
        }
    }

    @Override
    public void openSuccessfulSharingScreen(boolean success, long sharingId) {
        OpenSuccessfulSharingScreenCommand openSuccessfulSharingScreenCommand = new OpenSuccessfulSharingScreenCommand(success, sharingId);
        // Calling this twice while detached queues two commands; both reach the next view in
        // order.
        viewCommands.beforeApply(openSuccessfulSharingScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (SharingView v : views) {
            v.openSuccessfulSharingScreen(success, sharingId);
        }

        viewCommands.afterApply(openSuccessfulSharingScreenCommand);
    }
}
