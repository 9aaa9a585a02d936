/*
 * Relays change-password view calls through Moxy's command queue, so a call made while no view is
 * attached still reaches the next one. Each override builds a command holding its arguments and
 * hands it to viewCommands.beforeApply. It returns early when no view is attached; otherwise it
 * calls every attached view directly and then afterApply. The nested command classes carry the tag
 * and strategy Moxy uses to queue, replace or drop them. Their apply method repeats the same call
 * on a view that attaches later.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * views and viewCommands are inherited from MvpViewState; this class only decides what to queue
 * and when to forward each call.
 */
public class ChangePasswordViewState extends MvpViewState<ChangePasswordView> implements ChangePasswordView {


    @Override
    public void showEmptyTokenError() {

        // The command is built before the view check because Moxy queues it in beforeApply whether
        // or not a view is attached.
        ShowEmptyTokenErrorCommand showEmptyTokenErrorCommand = new ShowEmptyTokenErrorCommand();
        // Under OneExecutionStateStrategy, beforeApply appends the command to the end of the
        // queue.
        viewCommands.beforeApply(showEmptyTokenErrorCommand);

        // With no view attached the method returns before afterApply, so the command stays queued
        // and is applied, then removed, when a view attaches.
        if (hasNotView()) return;

        // Attached views are called directly rather than through the command's apply.
        for (ChangePasswordView v : views)
            v.showEmptyTokenError();

        // afterApply lets the one-execution strategy remove the command now that every attached
        // view has run it.
        viewCommands.afterApply(showEmptyTokenErrorCommand);
    }


    @Override
    public void initView() {

        // initView is inherited from ActionModeController and is the only call here queued with
        // AddToEndSingleStrategy.
        InitViewCommand initViewCommand = new InitViewCommand();
        // beforeApply drops an earlier queued initView and appends this one, so repeated calls
        // leave a single copy.
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.initView();

        // For this strategy afterApply keeps the command, so every view that attaches later is
        // initialised again.
        viewCommands.afterApply(initViewCommand);
    }


    @Override
    public void showChangePasswordBlocked() {

        // Like the other error commands, this one carries no data and stays queued only until its
        // one delivery.
        ShowChangePasswordBlockedCommand showChangePasswordBlockedCommand = new ShowChangePasswordBlockedCommand();
        viewCommands.beforeApply(showChangePasswordBlockedCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showChangePasswordBlocked();

        viewCommands.afterApply(showChangePasswordBlockedCommand);
    }


    @Override
    public void navigateUp() {

        // navigateUp comes from ActionModeController; a call made while detached still navigates
        // once the next view attaches.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.navigateUp();

        viewCommands.afterApply(navigateUpCommand);
    }


    @Override
    public void showNetworkError() {

        ShowNetworkErrorCommand showNetworkErrorCommand = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(showNetworkErrorCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showNetworkError();

        viewCommands.afterApply(showNetworkErrorCommand);
    }


    @Override
    public void showUnexpectedError() {

        ShowUnexpectedErrorCommand showUnexpectedErrorCommand = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(showUnexpectedErrorCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showUnexpectedError();

        viewCommands.afterApply(showUnexpectedErrorCommand);
    }


    @Override
    public void showProgressDialog() {

        // Progress show and hide are separate one-execution commands: if show then hide are called
        // while detached, both replay in that order on attach and the dialog ends hidden.
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        viewCommands.beforeApply(showProgressDialogCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showProgressDialog();

        viewCommands.afterApply(showProgressDialogCommand);
    }


    @Override
    public void hideProgressDialog() {

        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        viewCommands.beforeApply(hideProgressDialogCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.hideProgressDialog();

        viewCommands.afterApply(hideProgressDialogCommand);
    }


    @Override
    public void showErrorSnackBar(String message) {

        // The message reference is stored in the command so a delayed replay passes the same text,
        // including null.
        ShowErrorSnackBarCommand showErrorSnackBarCommand = new ShowErrorSnackBarCommand(message);
        viewCommands.beforeApply(showErrorSnackBarCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showErrorSnackBar(message);

        viewCommands.afterApply(showErrorSnackBarCommand);
    }


    @Override
    public void showThrottlingError(int seconds) {

        // seconds is copied into the command, so replay shows the value given now: a call with 30
        // made while detached still shows 30 when the view attaches, not a reduced count.
        ShowThrottlingErrorCommand showThrottlingErrorCommand = new ShowThrottlingErrorCommand(seconds);
        viewCommands.beforeApply(showThrottlingErrorCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showThrottlingError(seconds);

        viewCommands.afterApply(showThrottlingErrorCommand);
    }


    @Override
    public void showChangePasswordError() {

        ShowChangePasswordErrorCommand showChangePasswordErrorCommand = new ShowChangePasswordErrorCommand();
        viewCommands.beforeApply(showChangePasswordErrorCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showChangePasswordError();

        viewCommands.afterApply(showChangePasswordErrorCommand);
    }


    @Override
    public void updateConfirmButtonEnabling(boolean isEnable) {

        // Button state is one-execution, not replace-last: calls with false then true while
        // detached both queue and apply in that order on attach, leaving the button enabled.
        UpdateConfirmButtonEnablingCommand updateConfirmButtonEnablingCommand = new UpdateConfirmButtonEnablingCommand(isEnable);
        viewCommands.beforeApply(updateConfirmButtonEnablingCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.updateConfirmButtonEnabling(isEnable);

        viewCommands.afterApply(updateConfirmButtonEnablingCommand);
    }


    @Override
    public void showErrorMessage(String message) {

        // The stored message is replayed as given; this call and showErrorSnackBar queue
        // independently of each other.
        ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(showErrorMessageCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showErrorMessage(message);

        viewCommands.afterApply(showErrorMessageCommand);
    }


    @Override
    public void finishWithSuccess() {

        // finishWithSuccess is inherited from ActionModeController and queued like the screen's
        // own one-execution commands.
        FinishWithSuccessCommand finishWithSuccessCommand = new FinishWithSuccessCommand();
        viewCommands.beforeApply(finishWithSuccessCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.finishWithSuccess();

        viewCommands.afterApply(finishWithSuccessCommand);
    }


    @Override
    public void showBadRequestError() {

        ShowBadRequestErrorCommand showBadRequestErrorCommand = new ShowBadRequestErrorCommand();
        viewCommands.beforeApply(showBadRequestErrorCommand);

        if (hasNotView()) return;

        for (ChangePasswordView v : views)
            v.showBadRequestError();

        viewCommands.afterApply(showBadRequestErrorCommand);
    }






    /**
     * Each command passes its method name as tag and its strategy class to ViewCommand; apply
     * repeats the original call on one view when Moxy replays the queue.
     */
    public class FinishWithSuccessCommand extends ViewCommand<ChangePasswordView> {

        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.finishWithSuccess();
        }
    }


    public class NavigateUpCommand extends ViewCommand<ChangePasswordView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.navigateUp();
        }
    }


    public class InitViewCommand extends ViewCommand<ChangePasswordView> {

        InitViewCommand() {
            // This is the only AddToEndSingleStrategy in this class, which is why initView, unlike
            // every other command, stays in the queue after delivery.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.initView();
        }
    }


    public class ShowEmptyTokenErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowEmptyTokenErrorCommand() {
            super("showEmptyTokenError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showEmptyTokenError();
        }
    }


    public class ShowChangePasswordErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowChangePasswordErrorCommand() {
            super("showChangePasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showChangePasswordError();
        }
    }


    public class ShowChangePasswordBlockedCommand extends ViewCommand<ChangePasswordView> {

        ShowChangePasswordBlockedCommand() {
            super("showChangePasswordBlocked", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showChangePasswordBlocked();
        }
    }


    public class ShowUnexpectedErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showUnexpectedError();
        }
    }


    public class ShowThrottlingErrorCommand extends ViewCommand<ChangePasswordView> {

        /**
         * Final and set once, so the queued command keeps the value passed at call time.
         */
        public final int seconds;

        ShowThrottlingErrorCommand(int seconds) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.seconds = seconds;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showThrottlingError(seconds);
        }
    }


    public class ShowBadRequestErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowBadRequestErrorCommand() {
            super("showBadRequestError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showBadRequestError();
        }
    }


    public class ShowErrorSnackBarCommand extends ViewCommand<ChangePasswordView> {

        /**
         * Kept by reference; a null message is stored and handed to the view unchanged.
         */
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showErrorSnackBar(message);
        }
    }


    public class ShowErrorMessageCommand extends ViewCommand<ChangePasswordView> {

        /**
         * Stored the same way as in ShowErrorSnackBarCommand.
         */
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showErrorMessage(message);
        }
    }


    public class ShowNetworkErrorCommand extends ViewCommand<ChangePasswordView> {

        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showNetworkError();
        }
    }


    public class UpdateConfirmButtonEnablingCommand extends ViewCommand<ChangePasswordView> {

        /**
         * Each queued command holds its own flag, so replay restores every intermediate state in
         * order, not only the latest.
         */
        public final boolean isEnable;

        UpdateConfirmButtonEnablingCommand(boolean isEnable) {
            super("updateConfirmButtonEnabling", OneExecutionStateStrategy.class);
            this.isEnable = isEnable;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.updateConfirmButtonEnabling(isEnable);
        }
    }


    public class HideProgressDialogCommand extends ViewCommand<ChangePasswordView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.hideProgressDialog();
        }
    }


    public class ShowProgressDialogCommand extends ViewCommand<ChangePasswordView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showProgressDialog();
        }
    }

}
