/*
 * Records each SignInView call as a command and forwards it to the attached views. Each public
 * method wraps its arguments in a command, records it with viewCommands.beforeApply, returns if no
 * view is attached, otherwise calls the matching method on each view, and then calls afterApply.
 * The public methods come first and their command classes follow. initView alone uses
 * AddToEndSingleStrategy and is replayed to each attaching view; every other command is one-shot
 * and leaves the queue once a view has received it.
 */
package app.auth.views;

import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * The class is not abstract, so it implements each SignInView method. A presenter can call any of
 * them whether or not a view is attached.
 */
public class SignInViewState extends MvpViewState<SignInView> implements SignInView {

    @Override
    public void showSignInIsBlockedDialog(Integer blockTimeout) {
        // The local is typed as the ViewCommand base, which is all that beforeApply and afterApply
        // need. The blocking timeout is a boxed Integer, so null is stored and forwarded as given.
        ViewCommand<SignInView> command = new ShowSignInIsBlockedDialogCommand(blockTimeout);
        // Queued before the attached check, so a blocked dialog requested while no view is
        // attached is still shown by the next view.
        viewCommands.beforeApply(command);

        // Without a view the method ends here and afterApply is skipped, leaving the one-shot
        // command queued.
        if (hasNotView()) {
            return;
        }

        // Attached views get the direct call. The command's apply is used only for replay on
        // attach.
        for (SignInView view : views) {
            view.showSignInIsBlockedDialog(blockTimeout);
        }

        // afterApply removes the delivered one-shot command, so the dialog is not shown again on a
        // later attach.
        viewCommands.afterApply(command);
    }

    @Override
    public void showInvalidCredentialsError(String message) {
        ViewCommand<SignInView> command = new ShowInvalidCredentialsErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showInvalidCredentialsError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showOTPTokenError() {
        // Errors raised in quick succession while no view is attached each queue their own
        // command. An attaching view sees every one of them, in order.
        ViewCommand<SignInView> command = new ShowOtpTokenErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showOTPTokenError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // initView is the one command in this class that stays queued after delivery, so every
        // attaching view is initialised again.
        ViewCommand<SignInView> command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        ViewCommand<SignInView> command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNetworkError() {
        ViewCommand<SignInView> command = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showNetworkError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUnexpectedError() {
        ViewCommand<SignInView> command = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showUnexpectedError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgressDialog() {
        // Calling show and then hide while no view is attached queues two commands. The attaching
        // view ends with the dialog hidden.
        ViewCommand<SignInView> command = new ShowProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgressDialog() {
        ViewCommand<SignInView> command = new HideProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.hideProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateConfirmButtonEnabling(boolean enabled) {
        // The enabling flag is one-shot, so a view recreated after delivery gets no confirm-button
        // state from this class.
        ViewCommand<SignInView> command = new UpdateConfirmButtonEnablingCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.updateConfirmButtonEnabling(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showInvalidPassphraseError(String message) {
        ViewCommand<SignInView> command = new ShowInvalidPassphraseErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showInvalidPassphraseError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishLoginRequireTwoFactorCodeFlow(Login2faAuthResponseModel model) {
        // The response model is held by reference in the command until delivery, so the next
        // attaching view still completes the flow with it.
        ViewCommand<SignInView> command = new FinishLoginRequireTwoFactorCodeFlowCommand(model);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.finishLoginRequireTwoFactorCodeFlow(model);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorMessage(String message) {
        ViewCommand<SignInView> command = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showErrorMessage(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyTwoFactorCodeError() {
        ViewCommand<SignInView> command = new ShowEmptyTwoFactorCodeErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SignInView view : views) {
            view.showEmptyTwoFactorCodeError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The only AddToEndSingleStrategy command here. A newer call replaces it and moves it to the
     * end of the queue.
     */
    public class InitViewCommand extends ViewCommand<SignInView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowInvalidCredentialsErrorCommand extends ViewCommand<SignInView> {

        /**
         * Message text for the credentials error, passed to the view unchanged.
         */
        public final String message;

        ShowInvalidCredentialsErrorCommand(String message) {
            super("showInvalidCredentialsError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showInvalidCredentialsError(message);
        }
    }

    public class ShowInvalidPassphraseErrorCommand extends ViewCommand<SignInView> {

        public final String message;

        ShowInvalidPassphraseErrorCommand(String message) {
            super("showInvalidPassphraseError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showInvalidPassphraseError(message);
        }
    }

    public class ShowOtpTokenErrorCommand extends ViewCommand<SignInView> {

        ShowOtpTokenErrorCommand() {
            super("showOTPTokenError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showOTPTokenError();
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<SignInView> {

        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showNetworkError();
        }
    }

    public class ShowEmptyTwoFactorCodeErrorCommand extends ViewCommand<SignInView> {

        ShowEmptyTwoFactorCodeErrorCommand() {
            super("showEmptyTwoFactorCodeError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showEmptyTwoFactorCodeError();
        }
    }

    public class ShowSignInIsBlockedDialogCommand extends ViewCommand<SignInView> {

        /**
         * Kept boxed, so null survives in the queue and reaches the view as null.
         */
        public final Integer blockTimeout;

        ShowSignInIsBlockedDialogCommand(Integer blockTimeout) {
            super("showSignInIsBlockedDialog", OneExecutionStateStrategy.class);
            this.blockTimeout = blockTimeout;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showSignInIsBlockedDialog(blockTimeout);
        }
    }

    public class ShowErrorMessageCommand extends ViewCommand<SignInView> {

        public final String message;

        ShowErrorMessageCommand(String message) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showErrorMessage(message);
        }
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<SignInView> {

        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showUnexpectedError();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<SignInView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<SignInView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class UpdateConfirmButtonEnablingCommand extends ViewCommand<SignInView> {

        /**
         * Captured once. Replay passes the same flag the presenter gave.
         */
        public final boolean enabled;

        UpdateConfirmButtonEnablingCommand(boolean enabled) {
            super("updateConfirmButtonEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.updateConfirmButtonEnabling(enabled);
        }
    }

    public class FinishLoginRequireTwoFactorCodeFlowCommand extends ViewCommand<SignInView> {

        /**
         * Named response here but model in the public method. Both refer to the same object.
         */
        public final Login2faAuthResponseModel response;

        FinishLoginRequireTwoFactorCodeFlowCommand(Login2faAuthResponseModel response) {
            super("finishLoginRequireTwoFactorCodeFlow", OneExecutionStateStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.finishLoginRequireTwoFactorCodeFlow(response);
        }
    }

    /**
     * One-shot: after delivery the command leaves the queue, so navigating up happens once per
     * call.
     */
    public class NavigateUpCommand extends ViewCommand<SignInView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInView mvpView) {
            mvpView.navigateUp();
        }
    }
}
