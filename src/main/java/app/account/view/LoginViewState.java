/*
 * Implements LoginView as a Moxy view state. Each call builds a command that carries its arguments
 * and registers it in the shared viewCommands list through beforeApply. If any view is attached,
 * it invokes the same method on every attached view and then calls afterApply. Commands that use
 * the one-execution strategy are removed by afterApply once delivered, while undelivered ones wait
 * and replay on the next attach. PrepareViewForSso, InitView and ShowContinueWithEmail use
 * add-to-end-single and stay recorded as state. initView and onConfirm are overridden from a
 * parent interface of LoginView.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LoginViewState extends MvpViewState<LoginView> implements LoginView {

    /**
     * The argument is stored in the command as message, so a view that attaches later receives the
     * same error text, once.
     */
    @Override
    public void showInvalidPasswordError(String message) {
        ShowInvalidPasswordErrorCommand showInvalidPasswordErrorCommand = new ShowInvalidPasswordErrorCommand(message);
        // beforeApply must come before the view check because it records the command even when no
        // login view is attached, and that is what lets the command replay later.
        viewCommands.beforeApply(showInvalidPasswordErrorCommand);
        // The early return skips afterApply and leaves the one-execution command queued; delivery
        // then happens when the queue is reapplied to the next attached view.
        if (hasNotView()) {
            return;
        }
        // Every attached view receives the call, so with two views attached the error appears on
        // both.
        for (LoginView view : views) {
            view.showInvalidPasswordError(message);
        }
        // For a one-execution command, afterApply removes it from the list, so a later reattach
        // does not show the error a second time.
        viewCommands.afterApply(showInvalidPasswordErrorCommand);
    }

    /**
     * The command takes no arguments; it only records that the notice is due, and it is shown
     * once.
     */
    @Override
    public void showEnterpriseUserNotExist() {
        ShowEnterpriseUserNotExistCommand showEnterpriseUserNotExistCommand = new ShowEnterpriseUserNotExistCommand();
        viewCommands.beforeApply(showEnterpriseUserNotExistCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showEnterpriseUserNotExist();
        }
        viewCommands.afterApply(showEnterpriseUserNotExistCommand);
    }

    @Override
    public void prepareViewForSso() {
        PrepareViewForSsoCommand prepareViewForSsoCommand = new PrepareViewForSsoCommand();
        viewCommands.beforeApply(prepareViewForSsoCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.prepareViewForSso();
        }
        viewCommands.afterApply(prepareViewForSsoCommand);
    }

    @Override
    public void showPasswordResetInstructionMessage() {
        ShowPasswordResetInstructionCommand showPasswordResetInstructionCommand = new ShowPasswordResetInstructionCommand();
        viewCommands.beforeApply(showPasswordResetInstructionCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showPasswordResetInstructionMessage();
        }
        viewCommands.afterApply(showPasswordResetInstructionCommand);
    }

    @Override
    public void showLoginIsBlocked(Integer blockedSeconds) {
        ShowLoginIsBlockedCommand showLoginIsBlockedCommand = new ShowLoginIsBlockedCommand(blockedSeconds);
        viewCommands.beforeApply(showLoginIsBlockedCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showLoginIsBlocked(blockedSeconds);
        }
        viewCommands.afterApply(showLoginIsBlockedCommand);
    }

    @Override
    public void showEnterpriseSsoWebView(String idpSsoUrl) {
        ShowEnterpriseSsoWebViewCommand showEnterpriseSsoWebViewCommand = new ShowEnterpriseSsoWebViewCommand(idpSsoUrl);
        viewCommands.beforeApply(showEnterpriseSsoWebViewCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showEnterpriseSsoWebView(idpSsoUrl);
        }
        viewCommands.afterApply(showEnterpriseSsoWebViewCommand);
    }

    @Override
    public void updateEmailField(String emailFieldValue) {
        UpdateEmailFieldCommand updateEmailFieldCommand = new UpdateEmailFieldCommand(emailFieldValue);
        viewCommands.beforeApply(updateEmailFieldCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.updateEmailField(emailFieldValue);
        }
        viewCommands.afterApply(updateEmailFieldCommand);
    }

    @Override
    public void showPasswordFieldError(String errorText) {
        ShowPasswordFieldErrorCommand showPasswordFieldErrorCommand = new ShowPasswordFieldErrorCommand(errorText);
        viewCommands.beforeApply(showPasswordFieldErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showPasswordFieldError(errorText);
        }
        viewCommands.afterApply(showPasswordFieldErrorCommand);
    }

    @Override
    public void showLogoutConfirmation() {
        ShowLogoutConfirmationCommand showLogoutConfirmationCommand = new ShowLogoutConfirmationCommand();
        viewCommands.beforeApply(showLogoutConfirmationCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showLogoutConfirmation();
        }
        viewCommands.afterApply(showLogoutConfirmationCommand);
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.initView();
        }
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showContinueWithEmailUI(boolean isPasswordInputVisiblePrev) {
        ShowContinueWithEmailCommand showContinueWithEmailCommand = new ShowContinueWithEmailCommand(isPasswordInputVisiblePrev);
        viewCommands.beforeApply(showContinueWithEmailCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showContinueWithEmailUI(isPasswordInputVisiblePrev);
        }
        viewCommands.afterApply(showContinueWithEmailCommand);
    }

    @Override
    public void onConfirm() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.onConfirm();
        }
        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void showEnterpriseUserNotMigrated() {
        ShowEnterpriseUserNotMigratedCommand showEnterpriseUserNotMigratedCommand = new ShowEnterpriseUserNotMigratedCommand();
        viewCommands.beforeApply(showEnterpriseUserNotMigratedCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showEnterpriseUserNotMigrated();
        }
        viewCommands.afterApply(showEnterpriseUserNotMigratedCommand);
    }

    @Override
    public void makeLogout() {
        MakeLogoutCommand makeLogoutCommand = new MakeLogoutCommand();
        viewCommands.beforeApply(makeLogoutCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.makeLogout();
        }
        viewCommands.afterApply(makeLogoutCommand);
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand showNetworkErrorCommand = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(showNetworkErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showNetworkError();
        }
        viewCommands.afterApply(showNetworkErrorCommand);
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand showUnexpectedErrorCommand = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(showUnexpectedErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showUnexpectedError();
        }
        viewCommands.afterApply(showUnexpectedErrorCommand);
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand finishFlowCommand = new FinishFlowCommand();
        viewCommands.beforeApply(finishFlowCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.finishFlow();
        }
        viewCommands.afterApply(finishFlowCommand);
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        viewCommands.beforeApply(showProgressDialogCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showProgressDialog();
        }
        viewCommands.afterApply(showProgressDialogCommand);
    }

    @Override
    public void showRequireTwoFactorVerificationScreen(String temporaryToken, String email) {
        ShowTwoFactorVerificationCommand showTwoFactorVerificationCommand = new ShowTwoFactorVerificationCommand(temporaryToken, email);
        viewCommands.beforeApply(showTwoFactorVerificationCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showRequireTwoFactorVerificationScreen(temporaryToken, email);
        }
        viewCommands.afterApply(showTwoFactorVerificationCommand);
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        viewCommands.beforeApply(hideProgressDialogCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.hideProgressDialog();
        }
        viewCommands.afterApply(hideProgressDialogCommand);
    }

    @Override
    public void showErrorSnackBar(String description) {
        ShowErrorSnackBarCommand showErrorSnackBarCommand = new ShowErrorSnackBarCommand(description);
        viewCommands.beforeApply(showErrorSnackBarCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showErrorSnackBar(description);
        }
        viewCommands.afterApply(showErrorSnackBarCommand);
    }

    @Override
    public void showThrottlingError(int retryDelay) {
        ShowThrottlingErrorCommand showThrottlingErrorCommand = new ShowThrottlingErrorCommand(retryDelay);
        viewCommands.beforeApply(showThrottlingErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showThrottlingError(retryDelay);
        }
        viewCommands.afterApply(showThrottlingErrorCommand);
    }

    @Override
    public void showInvalidPassphraseError(String description) {
        ShowInvalidPassphraseErrorCommand showInvalidPassphraseErrorCommand = new ShowInvalidPassphraseErrorCommand(description);
        viewCommands.beforeApply(showInvalidPassphraseErrorCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showInvalidPassphraseError(description);
        }
        viewCommands.afterApply(showInvalidPassphraseErrorCommand);
    }

    @Override
    public void showDataLostWarning(String title) {
        ShowDataLostWarningCommand showDataLostWarningCommand = new ShowDataLostWarningCommand(title);
        viewCommands.beforeApply(showDataLostWarningCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showDataLostWarning(title);
        }
        viewCommands.afterApply(showDataLostWarningCommand);
    }

    @Override
    public void showSsoDomainSignInScreen(String username, int organizationType, boolean ssoCustomDomain) {
        ShowSsoDomainSignInCommand showSsoDomainSignInCommand = new ShowSsoDomainSignInCommand(username, organizationType, ssoCustomDomain);
        viewCommands.beforeApply(showSsoDomainSignInCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showSsoDomainSignInScreen(username, organizationType, ssoCustomDomain);
        }
        viewCommands.afterApply(showSsoDomainSignInCommand);
    }

    @Override
    public void showResetPasswordPopupDialog(String email) {
        ShowResetPasswordPopupCommand showResetPasswordPopupCommand = new ShowResetPasswordPopupCommand(email);
        viewCommands.beforeApply(showResetPasswordPopupCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showResetPasswordPopupDialog(email);
        }
        viewCommands.afterApply(showResetPasswordPopupCommand);
    }

    @Override
    public void showUserScheduledToDeleteDialog(String email) {
        ShowUserScheduledToDeleteCommand showUserScheduledToDeleteCommand = new ShowUserScheduledToDeleteCommand(email);
        viewCommands.beforeApply(showUserScheduledToDeleteCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.showUserScheduledToDeleteDialog(email);
        }
        viewCommands.afterApply(showUserScheduledToDeleteCommand);
    }

    @Override
    public void finishFlowWithSuccess() {
        FinishFlowWithSuccessCommand finishFlowWithSuccessCommand = new FinishFlowWithSuccessCommand();
        viewCommands.beforeApply(finishFlowWithSuccessCommand);
        if (hasNotView()) {
            return;
        }
        for (LoginView view : views) {
            view.finishFlowWithSuccess();
        }
        viewCommands.afterApply(finishFlowWithSuccessCommand);
    }


    /**
     * Replay command for showInvalidPasswordError; message holds the text captured when the call
     * was made.
     */
    public class ShowInvalidPasswordErrorCommand extends ViewCommand<LoginView> {
        public final String message;

        ShowInvalidPasswordErrorCommand(String message) {
            // The tag given to super matches the view method name, and the strategy class decides
            // whether the list keeps the command after delivery.
            super("showInvalidPasswordError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showInvalidPasswordError(message);
        }
    }

    public class ShowEnterpriseUserNotExistCommand extends ViewCommand<LoginView> {
        ShowEnterpriseUserNotExistCommand() {
            super("showEnterpriseUserNotExist", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEnterpriseUserNotExist();
        }
    }

    /**
     * The tag is written prepareViewForSSO, differing in case from the method name; apply still
     * calls prepareViewForSso.
     */
    public class PrepareViewForSsoCommand extends ViewCommand<LoginView> {
        PrepareViewForSsoCommand() {
            super("prepareViewForSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.prepareViewForSso();
        }
    }

    public class ShowPasswordResetInstructionCommand extends ViewCommand<LoginView> {
        ShowPasswordResetInstructionCommand() {
            super("showPasswordResetInstructionMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showPasswordResetInstructionMessage();
        }
    }

    /**
     * apply passes the stored Integer as is, null included.
     */
    public class ShowLoginIsBlockedCommand extends ViewCommand<LoginView> {
        public final Integer blockedSeconds;

        ShowLoginIsBlockedCommand(Integer blockedSeconds) {
            super("showLoginIsBlocked", OneExecutionStateStrategy.class);
            this.blockedSeconds = blockedSeconds;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showLoginIsBlocked(blockedSeconds);
        }
    }

    /**
     * The field is named url; it holds the idpSsoUrl argument.
     */
    public class ShowEnterpriseSsoWebViewCommand extends ViewCommand<LoginView> {
        public final String url;

        ShowEnterpriseSsoWebViewCommand(String url) {
            super("showEnterpriseSsoWebView", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEnterpriseSsoWebView(url);
        }
    }

    /**
     * The email field holds the emailFieldValue argument.
     */
    public class UpdateEmailFieldCommand extends ViewCommand<LoginView> {
        public final String email;

        UpdateEmailFieldCommand(String email) {
            super("updateEmailField", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.updateEmailField(email);
        }
    }

    /**
     * errorText is final, so every replay of this command shows the text from the original call.
     */
    public class ShowPasswordFieldErrorCommand extends ViewCommand<LoginView> {
        public final String errorText;

        ShowPasswordFieldErrorCommand(String errorText) {
            super("showPasswordFieldError", OneExecutionStateStrategy.class);
            this.errorText = errorText;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showPasswordFieldError(errorText);
        }
    }

    public class ShowLogoutConfirmationCommand extends ViewCommand<LoginView> {
        ShowLogoutConfirmationCommand() {
            super("showLogoutConfirmation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showLogoutConfirmation();
        }
    }

    /**
     * The add-to-end-single strategy keeps this command recorded, so apply runs again for each
     * view attaching later.
     */
    public class InitViewCommand extends ViewCommand<LoginView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * enabled holds the isPasswordInputVisiblePrev argument; apply passes it back unchanged.
     */
    public class ShowContinueWithEmailCommand extends ViewCommand<LoginView> {

        public final boolean enabled;

        ShowContinueWithEmailCommand(boolean enabled) {
            super("showContinueWithEmailUI", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showContinueWithEmailUI(enabled);
        }
    }

    /**
     * Command behind onConfirm; it is one-execution, and apply delegates to onConfirm.
     */
    public class NavigateUpCommand extends ViewCommand<LoginView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.onConfirm();
        }
    }

    public class ShowEnterpriseUserNotMigratedCommand extends ViewCommand<LoginView> {
        ShowEnterpriseUserNotMigratedCommand() {
            super("showEnterpriseUserNotMigrated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showEnterpriseUserNotMigrated();
        }
    }

    public class MakeLogoutCommand extends ViewCommand<LoginView> {
        MakeLogoutCommand() {
            super("makeLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.makeLogout();
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<LoginView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showNetworkError();
        }
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<LoginView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showUnexpectedError();
        }
    }

    public class FinishFlowCommand extends ViewCommand<LoginView> {
        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.finishFlow();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<LoginView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    /**
     * Carries the two-factor pair; apply passes temporaryToken first and email second, matching
     * the view method's parameter order.
     */
    public class ShowTwoFactorVerificationCommand extends ViewCommand<LoginView> {
        public final String temporaryToken;
        public final String email;

        ShowTwoFactorVerificationCommand(String temporaryToken, String email) {
            super("showRequireTwoFactorVerificationScreen", OneExecutionStateStrategy.class);
            this.temporaryToken = temporaryToken;
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showRequireTwoFactorVerificationScreen(temporaryToken, email);
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<LoginView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    public class ShowErrorSnackBarCommand extends ViewCommand<LoginView> {
        public final String description;

        ShowErrorSnackBarCommand(String description) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showErrorSnackBar(description);
        }
    }

    /**
     * retryDelay is a final primitive, so it cannot be null and is fixed at construction.
     */
    public class ShowThrottlingErrorCommand extends ViewCommand<LoginView> {
        public final int retryDelay;

        ShowThrottlingErrorCommand(int retryDelay) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.retryDelay = retryDelay;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showThrottlingError(retryDelay);
        }
    }

    public class ShowInvalidPassphraseErrorCommand extends ViewCommand<LoginView> {
        public final String description;

        ShowInvalidPassphraseErrorCommand(String description) {
            super("showInvalidPassphraseError", OneExecutionStateStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showInvalidPassphraseError(description);
        }
    }

    public class ShowDataLostWarningCommand extends ViewCommand<LoginView> {
        public final String title;

        ShowDataLostWarningCommand(String title) {
            super("showDataLostWarning", OneExecutionStateStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showDataLostWarning(title);
        }
    }

    /**
     * The stored fields mirror the three arguments of showSsoDomainSignInScreen and are replayed
     * unchanged.
     */
    public class ShowSsoDomainSignInCommand extends ViewCommand<LoginView> {
        public final String username;
        public final int organizationType;
        public final boolean ssoCustomDomain;

        ShowSsoDomainSignInCommand(String username, int organizationType, boolean ssoCustomDomain) {
            super("showSsoDomainSignInScreen", OneExecutionStateStrategy.class);
            this.username = username;
            this.organizationType = organizationType;
            this.ssoCustomDomain = ssoCustomDomain;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showSsoDomainSignInScreen(username, organizationType, ssoCustomDomain);
        }
    }

    /**
     * The email stored here is the argument given to showResetPasswordPopupDialog.
     */
    public class ShowResetPasswordPopupCommand extends ViewCommand<LoginView> {
        public final String email;

        ShowResetPasswordPopupCommand(String email) {
            super("showResetPasswordPopupDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showResetPasswordPopupDialog(email);
        }
    }

    /**
     * The email stored here is the argument given to showUserScheduledToDeleteDialog.
     */
    public class ShowUserScheduledToDeleteCommand extends ViewCommand<LoginView> {
        public final String email;

        ShowUserScheduledToDeleteCommand(String email) {
            super("showUserScheduledToDeleteDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.showUserScheduledToDeleteDialog(email);
        }
    }

    /**
     * One-execution command for finishFlowWithSuccess, distinct from FinishFlowCommand, so the two
     * never replace each other.
     */
    public class FinishFlowWithSuccessCommand extends ViewCommand<LoginView> {
        FinishFlowWithSuccessCommand() {
            super("finishFlowWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView mvpView) {
            mvpView.finishFlowWithSuccess();
        }
    }
}
