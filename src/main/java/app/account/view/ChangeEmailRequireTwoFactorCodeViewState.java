/*
 * Records each ChangeEmailRequireTwoFactorCodeView call as a ViewCommand in viewCommands, then
 * replays it on every attached view. Each method builds its command and hands it to
 * viewCommands.beforeApply so the command's strategy can queue it. It returns early when no view
 * is attached; otherwise it calls the same method on each view, and afterApply then lets the
 * strategy drop or keep the command. Queued commands are applied to views that attach later, so
 * calls made while detached are not lost. All commands are one-shot except InitViewCommand, the
 * only one kept as lasting state.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Forwards ChangeEmailRequireTwoFactorCodeView calls to attached views and queues them for later ones per each
 * command's strategy. Several command classes and tags differ from the call they replay.
 */
public class ChangeEmailRequireTwoFactorCodeViewState extends MvpViewState<ChangeEmailRequireTwoFactorCodeView> implements ChangeEmailRequireTwoFactorCodeView {
    @Override
    public void initView() {
        // InitViewCommand uses AddToEndSingleStrategy: beforeApply drops an earlier queued
        // InitViewCommand and appends this one, so a view attaching later gets initView exactly
        // once.
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        // Apply state
        if (hasNotView()) {
            // With no view attached, the command stays queued and is applied when one attaches;
            // afterApply is skipped so a one-shot command is not discarded before it is delivered.
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.initView();
        }

        // For AddToEndSingleStrategy, afterApply leaves the command queued, so initView is
        // replayed on each later attach.
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showProgress() {
        // showProgress is carried by NavigateUpCommand tagged navigateUp; its apply still calls
        // showProgress, so replay matches the call.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.showProgress();
        }

        // OneExecutionStateStrategy removes the command here, once every attached view has
        // received it, so it is not replayed on re-attach.
        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        viewCommands.beforeApply(showProgressDialogCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(showProgressDialogCommand);
    }

    @Override
    public void hideProgressDialog() {
        // If hideProgressDialog is called while detached after a queued showProgressDialog, both
        // stay queued and replay in that order, leaving the dialog hidden.
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        viewCommands.beforeApply(hideProgressDialogCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.hideProgressDialog();
        }

        viewCommands.afterApply(hideProgressDialogCommand);
    }

    @Override
    public void updateConfirmButtonEnabling(boolean enabled) {
        // The enabled flag is captured in the command, so a view that attaches after a detached
        // call gets that same value; two detached calls, true then false, both queue and replay in
        // that order.
        UpdateConfirmButtonEnablingCommand updateConfirmButtonEnablingCommand = new UpdateConfirmButtonEnablingCommand(enabled);
        viewCommands.beforeApply(updateConfirmButtonEnablingCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.updateConfirmButtonEnabling(enabled);
        }

        viewCommands.afterApply(updateConfirmButtonEnablingCommand);
    }

    @Override
    public void showErrorMessage(String message) {
        // message is stored as given, null included, and is delivered once like the other one-shot
        // commands.
        ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(showErrorMessageCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.showErrorMessage(message);
        }

        viewCommands.afterApply(showErrorMessageCommand);
    }

    @Override
    public void showEmptyState() {
        // showEmptyState travels as the one-shot FinishWithSuccessCommand tagged
        // finishWithSuccess, while its apply calls showEmptyState.
        FinishWithSuccessCommand finishWithSuccessCommand = new FinishWithSuccessCommand();
        viewCommands.beforeApply(finishWithSuccessCommand);

        // Apply state
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailRequireTwoFactorCodeView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(finishWithSuccessCommand);
    }

    /**
     * Replays showEmptyState and is removed from the queue after its first delivery.
     */
    public class FinishWithSuccessCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.showEmptyState();
        }
    }

    /**
     * Replays showProgress under the navigateUp tag and is removed after its first delivery.
     */
    public class NavigateUpCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * The only command here kept after delivery, so every newly attached view is initialised.
     */
    public class InitViewCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    public class UpdateConfirmButtonEnablingCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        /**
         * Final, so a replay passes the value given at call time.
         */
        public final boolean enabled;

        UpdateConfirmButtonEnablingCommand(boolean enabled) {
            super("updateConfirmButtonEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.updateConfirmButtonEnabling(enabled);
        }
    }

    public class ShowErrorMessageCommand extends ViewCommand<ChangeEmailRequireTwoFactorCodeView> {
        /**
         * Final, so a replay shows the text given at call time.
         */
        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangeEmailRequireTwoFactorCodeView mvpView) {
            mvpView.showErrorMessage(message);
        }
    }
}
