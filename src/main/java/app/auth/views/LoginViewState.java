/*
 * Implements LoginView as a Moxy view state that sits between the presenter and any attached login
 * screens. Each method wraps its arguments in a matching ViewCommand and records it in the
 * viewCommands queue through beforeApply. It then forwards the call to every attached view and
 * reports the call through afterApply. When no view is attached, the command stays queued, and
 * Moxy replays it through the command's apply method once a view attaches. The strategy named in
 * each command's constructor decides whether the command survives that replay, and for the methods
 * LoginView declares, those strategies match its annotations.
 */
package app.auth.views;

import android.content.Intent;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LoginViewState extends MvpViewState<LoginView> implements LoginView {

    /**
     * navigateUp is not declared in LoginView, so it comes from AuthBaseView. Its command uses the
     * one-off strategy, so a navigation requested while no view is attached happens once, on the
     * next attach.
     */
    @Override
    public void navigateUp() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        // beforeApply runs before the attachment check so that the command is recorded even when
        // no view is attached. Moving it below the early return would lose every call made while
        // the screen is detached.
        this.viewCommands.beforeApply(navigateUpCommand);
        // With no attached view the method stops here and skips afterApply, which leaves the
        // command queued for the next attach.
        if (this.hasNotView()) {
            return;
        }

        // Each attached view receives the call directly, with the original arguments. The queued
        // command object itself is not applied on this path.
        for(LoginView loginView : this.views) {
            loginView.navigateUp();
        }
        // afterApply lets the strategy adjust the queue now that the views have run the call. For
        // one-off commands, this is the step that removes them so they are not replayed.
        this.viewCommands.afterApply(navigateUpCommand);
    }

    /**
     * initView also comes from AuthBaseView. With the keep-latest strategy, repeated calls leave
     * one initView command in the queue, so each newly attached view is initialised once from it.
     */
    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.initView();
        }
        this.viewCommands.afterApply(initViewCommand);
    }

    /**
     * Like initView, only the latest initSSO command is kept. A view that attaches after several
     * calls therefore runs initSSO once during restore, not once per earlier call.
     */
    @Override
    public void initSSO() {
        InitSsoCommand initSsoCommand = new InitSsoCommand();
        this.viewCommands.beforeApply(initSsoCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.initSSO();
        }
        this.viewCommands.afterApply(initSsoCommand);
    }

    /**
     * The latest state wins. If state A and then state B are posted while no view is attached, the
     * queue holds only B, so the next attached view goes straight to B without ever seeing A.
     */
    @Override
    public void showLoginState(LoginState loginState) {
        ShowLoginStateCommand showLoginStateCommand = new ShowLoginStateCommand(loginState);
        this.viewCommands.beforeApply(showLoginStateCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showLoginState(loginState);
        }
        this.viewCommands.afterApply(showLoginStateCommand);
    }

    @Override
    public void showSsoDomainSignInScreen(String ssoDomainToken, int featureType, boolean needSyncKeysAndPasswords) {
        // All three arguments are stored in the command before the attachment check. A call made
        // while detached is therefore replayed with the same token, feature type and sync flag.
        ShowSsoDomainSignInScreenCommand showSsoDomainSignInScreenCommand = new ShowSsoDomainSignInScreenCommand(ssoDomainToken, featureType, needSyncKeysAndPasswords);
        this.viewCommands.beforeApply(showSsoDomainSignInScreenCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showSsoDomainSignInScreen(ssoDomainToken, featureType, needSyncKeysAndPasswords);
        }
        this.viewCommands.afterApply(showSsoDomainSignInScreenCommand);
    }

    /**
     * Same capture rule as showSsoDomainSignInScreen.
     */
    @Override
    public void showSingleSignOnSignInScreen(String firebaseToken, int featureType, boolean needSyncKeysAndPasswords) {
        // The command holds the token string until the one-off replay runs and removes the command
        // from the queue.
        ShowSingleSignOnSignInScreenCommand showSingleSignOnSignInScreenCommand = new ShowSingleSignOnSignInScreenCommand(firebaseToken, featureType, needSyncKeysAndPasswords);
        this.viewCommands.beforeApply(showSingleSignOnSignInScreenCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showSingleSignOnSignInScreen(firebaseToken, featureType, needSyncKeysAndPasswords);
        }
        this.viewCommands.afterApply(showSingleSignOnSignInScreenCommand);
    }

    /**
     * This call takes no arguments, so its command carries only a tag and the one-off strategy.
     */
    @Override
    public void showEnterpriseUserNotMigrated() {
        ShowEnterpriseUserNotMigratedCommand showEnterpriseUserNotMigratedCommand = new ShowEnterpriseUserNotMigratedCommand();
        this.viewCommands.beforeApply(showEnterpriseUserNotMigratedCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showEnterpriseUserNotMigrated();
        }
        this.viewCommands.afterApply(showEnterpriseUserNotMigratedCommand);
    }

    /**
     * Each call creates a fresh command. Two calls made while detached therefore queue two
     * commands, and the message is shown twice on the next attach.
     */
    @Override
    public void showEnterpriseUserNotExist() {
        ShowEnterpriseUserNotExistCommand showEnterpriseUserNotExistCommand = new ShowEnterpriseUserNotExistCommand();
        this.viewCommands.beforeApply(showEnterpriseUserNotExistCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showEnterpriseUserNotExist();
        }
        this.viewCommands.afterApply(showEnterpriseUserNotExistCommand);
    }

    /**
     * The enterpriseUrl argument is forwarded unchanged.
     */
    @Override
    public void showEnterpriseSsoWebView(String enterpriseUrl) {
        // The command holds the URL, so a screen that attaches later still opens the address given
        // in the original call.
        ShowEnterpriseSsoWebViewCommand showEnterpriseSsoWebViewCommand = new ShowEnterpriseSsoWebViewCommand(enterpriseUrl);
        this.viewCommands.beforeApply(showEnterpriseSsoWebViewCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showEnterpriseSsoWebView(enterpriseUrl);
        }
        this.viewCommands.afterApply(showEnterpriseSsoWebViewCommand);
    }

    /**
     * The email argument is forwarded unchanged.
     */
    @Override
    public void updateEmailField(String email) {
        // Because the strategy is one-off rather than keep-latest, a screen recreated after this
        // update has run does not get the email again from this state.
        UpdateEmailFieldCommand updateEmailFieldCommand = new UpdateEmailFieldCommand(email);
        this.viewCommands.beforeApply(updateEmailFieldCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.updateEmailField(email);
        }
        this.viewCommands.afterApply(updateEmailFieldCommand);
    }

    /**
     * All five arguments reach the view in the same order, and the command's apply passes them
     * back in the same positions.
     */
    @Override
    public void showSingleSignOnSignUpScreen(String email, String firebaseToken, int featureType, int authMode, boolean needSyncKeysAndPasswords) {
        // featureType and authMode are both ints and sit side by side. If the two were swapped
        // here or in the command constructor, the code would still compile but would hand each
        // value to the wrong parameter.
        ShowSingleSignOnSignUpScreenCommand showSingleSignOnSignUpScreenCommand = new ShowSingleSignOnSignUpScreenCommand(email, firebaseToken, featureType, authMode, needSyncKeysAndPasswords);
        this.viewCommands.beforeApply(showSingleSignOnSignUpScreenCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, authMode, needSyncKeysAndPasswords);
        }
        this.viewCommands.afterApply(showSingleSignOnSignUpScreenCommand);
    }

    @Override
    public void showTeamRequestSetupScreen(AuthResponseModel authResponseModel) {
        // The command keeps a reference to the same AuthResponseModel object rather than a copy,
        // so a replayed call sees that object's fields as they are at replay time.
        ShowTeamRequestSetupScreenCommand showTeamRequestSetupScreenCommand = new ShowTeamRequestSetupScreenCommand(authResponseModel);
        this.viewCommands.beforeApply(showTeamRequestSetupScreenCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showTeamRequestSetupScreen(authResponseModel);
        }
        this.viewCommands.afterApply(showTeamRequestSetupScreenCommand);
    }

    @Override
    public void showResetPasswordLinkSuccessfullySent() {
        // Like the other one-off messages, this confirmation reaches each attached view once, or
        // the first view that attaches if none is attached when it is called.
        ShowResetPasswordLinkSuccessfullySentCommand showResetPasswordLinkSuccessfullySentCommand = new ShowResetPasswordLinkSuccessfullySentCommand();
        this.viewCommands.beforeApply(showResetPasswordLinkSuccessfullySentCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showResetPasswordLinkSuccessfullySent();
        }
        this.viewCommands.afterApply(showResetPasswordLinkSuccessfullySentCommand);
    }

    @Override
    public void updateInputFieldsEnabling(boolean isNeedToEnable) {
        // With the one-off strategy, a value applied to an attached screen is not replayed to a
        // screen created afterwards. A new view receives only calls still queued because no view
        // was attached when they were made.
        UpdateInputFieldsEnablingCommand updateInputFieldsEnablingCommand = new UpdateInputFieldsEnablingCommand(isNeedToEnable);
        this.viewCommands.beforeApply(updateInputFieldsEnablingCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.updateInputFieldsEnabling(isNeedToEnable);
        }
        this.viewCommands.afterApply(updateInputFieldsEnablingCommand);
    }

    /**
     * The parameter is named message here, but it is stored in the command's errorMessage field.
     * The text passes through unchanged; no null or empty check is made in this class.
     */
    @Override
    public void showErrorSnackBar(String message) {
        ShowErrorSnackBarCommand showErrorSnackBarCommand = new ShowErrorSnackBarCommand(message);
        this.viewCommands.beforeApply(showErrorSnackBarCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showErrorSnackBar(message);
        }
        this.viewCommands.afterApply(showErrorSnackBarCommand);
    }

    @Override
    public void showInfoSnackBar(String message) {
        // The text is stored as infoMessage and forwarded exactly as received.
        ShowInfoSnackBarCommand showInfoSnackBarCommand = new ShowInfoSnackBarCommand(message);
        this.viewCommands.beforeApply(showInfoSnackBarCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showInfoSnackBar(message);
        }
        this.viewCommands.afterApply(showInfoSnackBarCommand);
    }

    @Override
    public void showInvalidCredentialsError(String message) {
        // The error text is forwarded to each view without change, and it is captured once for a
        // possible replay.
        ShowInvalidCredentialsErrorCommand showInvalidCredentialsErrorCommand = new ShowInvalidCredentialsErrorCommand(message);
        this.viewCommands.beforeApply(showInvalidCredentialsErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showInvalidCredentialsError(message);
        }
        this.viewCommands.afterApply(showInvalidCredentialsErrorCommand);
    }

    @Override
    public void showLoginBlockedDialog(Integer errorCode) {
        // The Integer stays boxed from here through the command's field and apply, so a null value
        // reaches the view without being unboxed anywhere in this class.
        ShowLoginBlockedDialogCommand showLoginBlockedDialogCommand = new ShowLoginBlockedDialogCommand(errorCode);
        this.viewCommands.beforeApply(showLoginBlockedDialogCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showLoginBlockedDialog(errorCode);
        }
        this.viewCommands.afterApply(showLoginBlockedDialogCommand);
    }

    @Override
    public void showEmailFieldError(String message) {
        // The same message string is both sent to the attached views and stored in the command, so
        // a replay shows identical text.
        ShowEmailFieldErrorCommand showEmailFieldErrorCommand = new ShowEmailFieldErrorCommand(message);
        this.viewCommands.beforeApply(showEmailFieldErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showEmailFieldError(message);
        }
        this.viewCommands.afterApply(showEmailFieldErrorCommand);
    }

    @Override
    public void finishWithSuccess() {
        // If the presenter calls this while no view is attached, the command waits in the queue
        // and runs when the next view attaches. It is then removed, so later attaches do not
        // finish the screen again.
        FinishWithSuccessCommand finishWithSuccessCommand = new FinishWithSuccessCommand();
        this.viewCommands.beforeApply(finishWithSuccessCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.finishWithSuccess();
        }
        this.viewCommands.afterApply(finishWithSuccessCommand);
    }

    @Override
    public void showNetworkError() {
        // This call has no arguments. Repeated calls while detached queue one command each and
        // replay them in call order.
        ShowNetworkErrorCommand showNetworkErrorCommand = new ShowNetworkErrorCommand();
        this.viewCommands.beforeApply(showNetworkErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showNetworkError();
        }
        this.viewCommands.afterApply(showNetworkErrorCommand);
    }

    @Override
    public void showUnexpectedError() {
        // This call behaves the same way as showNetworkError: each call is one-off and queued
        // separately while no view is attached.
        ShowUnexpectedErrorCommand showUnexpectedErrorCommand = new ShowUnexpectedErrorCommand();
        this.viewCommands.beforeApply(showUnexpectedErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showUnexpectedError();
        }
        this.viewCommands.afterApply(showUnexpectedErrorCommand);
    }

    @Override
    public void showKeyGenerationError(String message) {
        // The message is captured once. A queued copy and a direct delivery never both happen for
        // the same call, because the early return skips the loop.
        ShowKeyGenerationErrorCommand showKeyGenerationErrorCommand = new ShowKeyGenerationErrorCommand(message);
        this.viewCommands.beforeApply(showKeyGenerationErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showKeyGenerationError(message);
        }
        this.viewCommands.afterApply(showKeyGenerationErrorCommand);
    }

    @Override
    public void showRequireTwoFactorVerificationScreen(String email, String sessionToken) {
        // Both strings are captured in order, email first and session token second, which is the
        // same order the command's apply passes them back.
        ShowRequireTwoFactorVerificationScreenCommand showRequireTwoFactorVerificationScreenCommand = new ShowRequireTwoFactorVerificationScreenCommand(email, sessionToken);
        this.viewCommands.beforeApply(showRequireTwoFactorVerificationScreenCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showRequireTwoFactorVerificationScreen(email, sessionToken);
        }
        this.viewCommands.afterApply(showRequireTwoFactorVerificationScreenCommand);
    }

    @Override
    public void showThrottlingError(int remainingTimeInSeconds) {
        // The seconds value is captured at call time and never recomputed. For example, a call
        // with 30 that is replayed on a later attach still passes 30, however much time has gone
        // by.
        ShowThrottlingErrorCommand showThrottlingErrorCommand = new ShowThrottlingErrorCommand(remainingTimeInSeconds);
        this.viewCommands.beforeApply(showThrottlingErrorCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showThrottlingError(remainingTimeInSeconds);
        }
        this.viewCommands.afterApply(showThrottlingErrorCommand);
    }

    @Override
    public void showProgressDialog() {
        // Show and hide are separate one-off commands. If both are called while detached, the
        // queue holds show then hide, and the next view runs them in that order, so the dialog
        // ends up hidden.
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        this.viewCommands.beforeApply(showProgressDialogCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showProgressDialog();
        }
        this.viewCommands.afterApply(showProgressDialogCommand);
    }

    @Override
    public void hideProgressDialog() {
        // A hide with no matching queued show is still queued and replayed on its own; this class
        // does not pair the two calls.
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        this.viewCommands.beforeApply(hideProgressDialogCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.hideProgressDialog();
        }
        this.viewCommands.afterApply(hideProgressDialogCommand);
    }

    @Override
    public void showResetPasswordDialog(String email) {
        ShowResetPasswordDialogCommand showResetPasswordDialogCommand = new ShowResetPasswordDialogCommand(email);
        this.viewCommands.beforeApply(showResetPasswordDialogCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.showResetPasswordDialog(email);
        }
        this.viewCommands.afterApply(showResetPasswordDialogCommand);
    }

    @Override
    public void startGoogleSignOnProcess(Intent intent) {
        // The Intent object is held by reference in the command until it is applied to a view.
        StartGoogleSignOnProcessCommand startGoogleSignOnProcessCommand = new StartGoogleSignOnProcessCommand(intent);
        this.viewCommands.beforeApply(startGoogleSignOnProcessCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.startGoogleSignOnProcess(intent);
        }
        this.viewCommands.afterApply(startGoogleSignOnProcessCommand);
    }

    @Override
    public void makeFirebaseAuthManagerSignedOut() {
        // Each sign-out call is queued on its own. If both sign-out methods are called while
        // detached, they replay in the order they were called.
        MakeFirebaseAuthManagerSignedOutCommand makeFirebaseAuthManagerSignedOutCommand = new MakeFirebaseAuthManagerSignedOutCommand();
        this.viewCommands.beforeApply(makeFirebaseAuthManagerSignedOutCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.makeFirebaseAuthManagerSignedOut();
        }
        this.viewCommands.afterApply(makeFirebaseAuthManagerSignedOutCommand);
    }

    @Override
    public void makeGoogleClientSignedOut() {
        // The command is one-off, so a sign-out already delivered to a screen is not repeated when
        // a new screen attaches.
        MakeGoogleClientSignedOutCommand makeGoogleClientSignedOutCommand = new MakeGoogleClientSignedOutCommand();
        this.viewCommands.beforeApply(makeGoogleClientSignedOutCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.makeGoogleClientSignedOut();
        }
        this.viewCommands.afterApply(makeGoogleClientSignedOutCommand);
    }

    @Override
    public void tryToAuthenticateWithGoogle() {
        // The command is one-off, so a sign-in attempt started on one screen is not started again
        // on a recreated screen.
        TryToAuthenticateWithGoogleCommand tryToAuthenticateWithGoogleCommand = new TryToAuthenticateWithGoogleCommand();
        this.viewCommands.beforeApply(tryToAuthenticateWithGoogleCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.tryToAuthenticateWithGoogle();
        }
        this.viewCommands.afterApply(tryToAuthenticateWithGoogleCommand);
    }

    @Override
    public void tryToAuthenticateWithApple() {
        // This call follows the same one-off rule as the Google attempt, and each call made while
        // detached queues its own command.
        TryToAuthenticateWithAppleCommand tryToAuthenticateWithAppleCommand = new TryToAuthenticateWithAppleCommand();
        this.viewCommands.beforeApply(tryToAuthenticateWithAppleCommand);
        if (this.hasNotView()) {
            return;
        }

        for(LoginView loginView : this.views) {
            loginView.tryToAuthenticateWithApple();
        }
        this.viewCommands.afterApply(tryToAuthenticateWithAppleCommand);
    }

    /**
     * Each command is an inner, non-static class, so every instance also holds a reference to the
     * view state that created it. The first constructor argument is the command's tag, spelled as
     * the LoginView method it replays.
     */
    public class TryToAuthenticateWithAppleCommand extends ViewCommand<LoginView> {
        TryToAuthenticateWithAppleCommand() {
            super("tryToAuthenticateWithApple", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.tryToAuthenticateWithApple();
        }
    }

    public class TryToAuthenticateWithGoogleCommand extends ViewCommand<LoginView> {
        TryToAuthenticateWithGoogleCommand() {
            super("tryToAuthenticateWithGoogle", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.tryToAuthenticateWithGoogle();
        }
    }

    public class MakeGoogleClientSignedOutCommand extends ViewCommand<LoginView> {
        MakeGoogleClientSignedOutCommand() {
            super("makeGoogleClientSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.makeGoogleClientSignedOut();
        }
    }

    public class MakeFirebaseAuthManagerSignedOutCommand extends ViewCommand<LoginView> {
        MakeFirebaseAuthManagerSignedOutCommand() {
            super("makeFirebaseAuthManagerSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.makeFirebaseAuthManagerSignedOut();
        }
    }

    public class ShowResetPasswordLinkSuccessfullySentCommand extends ViewCommand<LoginView> {
        ShowResetPasswordLinkSuccessfullySentCommand() {
            super("showResetPasswordLinkSuccessfullySent", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showResetPasswordLinkSuccessfullySent();
        }
    }

    public class ShowResetPasswordDialogCommand extends ViewCommand<LoginView> {
        /**
         * The field is final and set only in the constructor, so a replay always uses the email
         * from the original call.
         */
        public final String email;

        ShowResetPasswordDialogCommand(String email) {
            super("showResetPasswordDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showResetPasswordDialog(this.email);
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<LoginView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showProgressDialog();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<LoginView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.hideProgressDialog();
        }
    }

    public class ShowTeamRequestSetupScreenCommand extends ViewCommand<LoginView> {
        public final AuthResponseModel authResponseModel;

        ShowTeamRequestSetupScreenCommand(AuthResponseModel authResponseModel) {
            super("showTeamRequestSetupScreen", OneExecutionStateStrategy.class);
            this.authResponseModel = authResponseModel;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showTeamRequestSetupScreen(this.authResponseModel);
        }
    }

    /**
     * This class mirrors ShowResetPasswordDialogCommand in shape but replays a different view
     * method under its own tag.
     */
    public class UpdateEmailFieldCommand extends ViewCommand<LoginView> {
        public final String email;

        UpdateEmailFieldCommand(String email) {
            super("updateEmailField", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.updateEmailField(this.email);
        }
    }

    public class ShowSingleSignOnSignUpScreenCommand extends ViewCommand<LoginView> {
        /**
         * The fields are declared in a different order from the constructor parameters. apply
         * reads them by name, so the declaration order has no effect on which value goes where.
         */
        public final boolean needSyncKeysAndPasswords;
        public final String email;
        public final int featureType;
        public final String firebaseToken;
        public final int authMode;

        ShowSingleSignOnSignUpScreenCommand(String email, String firebaseToken, int featureType, int authMode, boolean needSyncKeysAndPasswords) {
            super("showSingleSignOnSignUpScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.firebaseToken = firebaseToken;
            this.featureType = featureType;
            this.authMode = authMode;
            this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showSingleSignOnSignUpScreen(this.email, this.firebaseToken, this.featureType, this.authMode, this.needSyncKeysAndPasswords);
        }
    }

    public class InitSsoCommand extends ViewCommand<LoginView> {
        InitSsoCommand() {
            // AddToEndSingleStrategy here matches the AddToEndSingle annotation on
            // LoginView.initSSO. That match is what keeps only one queued initSSO command.
            super("initSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.initSSO();
        }
    }

    public class ShowEnterpriseSsoWebViewCommand extends ViewCommand<LoginView> {
        public final String enterpriseUrl;

        ShowEnterpriseSsoWebViewCommand(String enterpriseUrl) {
            super("showEnterpriseSsoWebView", OneExecutionStateStrategy.class);
            this.enterpriseUrl = enterpriseUrl;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showEnterpriseSsoWebView(this.enterpriseUrl);
        }
    }

    public class StartGoogleSignOnProcessCommand extends ViewCommand<LoginView> {
        /**
         * This field holds the Intent reference passed to startGoogleSignOnProcess, and the same
         * object is handed to the view on replay.
         */
        public final Intent intent;

        StartGoogleSignOnProcessCommand(Intent intent) {
            super("startGoogleSignOnProcess", OneExecutionStateStrategy.class);
            this.intent = intent;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.startGoogleSignOnProcess(this.intent);
        }
    }

    public class ShowKeyGenerationErrorCommand extends ViewCommand<LoginView> {
        public final String errorMessage;

        ShowKeyGenerationErrorCommand(String errorMessage) {
            super("showKeyGenerationError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showKeyGenerationError(this.errorMessage);
        }
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<LoginView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showUnexpectedError();
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<LoginView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showNetworkError();
        }
    }

    public class FinishWithSuccessCommand extends ViewCommand<LoginView> {
        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.finishWithSuccess();
        }
    }

    public class ShowEmailFieldErrorCommand extends ViewCommand<LoginView> {
        public final String errorMessage;

        ShowEmailFieldErrorCommand(String errorMessage) {
            super("showEmailFieldError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showEmailFieldError(this.errorMessage);
        }
    }

    public class ShowEnterpriseUserNotMigratedCommand extends ViewCommand<LoginView> {
        ShowEnterpriseUserNotMigratedCommand() {
            super("showEnterpriseUserNotMigrated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showEnterpriseUserNotMigrated();
        }
    }

    public class ShowInvalidCredentialsErrorCommand extends ViewCommand<LoginView> {
        public final String errorMessage;

        ShowInvalidCredentialsErrorCommand(String errorMessage) {
            super("showInvalidCredentialsError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showInvalidCredentialsError(this.errorMessage);
        }
    }

    public class UpdateInputFieldsEnablingCommand extends ViewCommand<LoginView> {
        /**
         * The primitive boolean cannot be null, so a replay always passes true or false.
         */
        public final boolean isNeedToEnable;

        UpdateInputFieldsEnablingCommand(boolean isNeedToEnable) {
            super("updateInputFieldsEnabling", OneExecutionStateStrategy.class);
            this.isNeedToEnable = isNeedToEnable;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.updateInputFieldsEnabling(this.isNeedToEnable);
        }
    }

    public class ShowThrottlingErrorCommand extends ViewCommand<LoginView> {
        /**
         * This is a primitive int, so the count is stored by value at construction.
         */
        public final int remainingTimeInSeconds;

        ShowThrottlingErrorCommand(int remainingTimeInSeconds) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.remainingTimeInSeconds = remainingTimeInSeconds;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showThrottlingError(this.remainingTimeInSeconds);
        }
    }

    public class ShowErrorSnackBarCommand extends ViewCommand<LoginView> {
        public final String errorMessage;

        ShowErrorSnackBarCommand(String errorMessage) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showErrorSnackBar(this.errorMessage);
        }
    }

    public class ShowLoginStateCommand extends ViewCommand<LoginView> {
        public final LoginState loginState;

        ShowLoginStateCommand(LoginState loginState) {
            // AddToEndSingleStrategy matches the annotation on LoginView.showLoginState, which is
            // why only the newest state is replayed to a newly attached view.
            super("showLoginState", AddToEndSingleStrategy.class);
            this.loginState = loginState;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showLoginState(this.loginState);
        }
    }

    public class ShowLoginBlockedDialogCommand extends ViewCommand<LoginView> {
        public final Integer loginErrorType;

        /**
         * The constructor parameter num becomes loginErrorType unchanged, so null stays null.
         */
        ShowLoginBlockedDialogCommand(Integer num) {
            super("showLoginBlockedDialog", OneExecutionStateStrategy.class);
            this.loginErrorType = num;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showLoginBlockedDialog(this.loginErrorType);
        }
    }

    public class ShowRequireTwoFactorVerificationScreenCommand extends ViewCommand<LoginView> {
        public final String email;
        public final String sessionToken;

        ShowRequireTwoFactorVerificationScreenCommand(String email, String sessionToken) {
            super("showRequireTwoFactorVerificationScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.sessionToken = sessionToken;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showRequireTwoFactorVerificationScreen(this.email, this.sessionToken);
        }
    }

    public class ShowInfoSnackBarCommand extends ViewCommand<LoginView> {
        public final String infoMessage;

        ShowInfoSnackBarCommand(String infoMessage) {
            super("showInfoSnackBar", OneExecutionStateStrategy.class);
            this.infoMessage = infoMessage;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showInfoSnackBar(this.infoMessage);
        }
    }

    public class InitViewCommand extends ViewCommand<LoginView> {
        InitViewCommand() {
            // initView keeps a single latest command, like initSSO and showLoginState, while every
            // other command in this class is one-off.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.initView();
        }
    }

    public class ShowEnterpriseUserNotExistCommand extends ViewCommand<LoginView> {
        ShowEnterpriseUserNotExistCommand() {
            super("showEnterpriseUserNotExist", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showEnterpriseUserNotExist();
        }
    }

    public class ShowSsoDomainSignInScreenCommand extends ViewCommand<LoginView> {
        /**
         * As in the sign-up command, the declaration order of these fields differs from the
         * argument order, and apply restores the argument order by naming each field.
         */
        public final boolean needSyncKeysAndPasswords;
        public final String ssoDomainToken;
        public final int featureType;

        ShowSsoDomainSignInScreenCommand(String ssoDomainToken, int featureType, boolean needSyncKeysAndPasswords) {
            super("showSsoDomainSignInScreen", OneExecutionStateStrategy.class);
            this.ssoDomainToken = ssoDomainToken;
            this.featureType = featureType;
            this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showSsoDomainSignInScreen(this.ssoDomainToken, this.featureType, this.needSyncKeysAndPasswords);
        }
    }

    public class NavigateUpCommand extends ViewCommand<LoginView> {
        NavigateUpCommand() {
            // The command is one-off, so a back navigation is never replayed to a screen that has
            // already handled it.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.navigateUp();
        }
    }

    public class ShowSingleSignOnSignInScreenCommand extends ViewCommand<LoginView> {
        public final boolean needSyncKeysAndPasswords;
        public final String firebaseToken;
        public final int featureType;

        /**
         * The constructor stores all three arguments, and apply passes them back in the same
         * positions as the interface method.
         */
        ShowSingleSignOnSignInScreenCommand(String firebaseToken, int featureType, boolean needSyncKeysAndPasswords) {
            super("showSingleSignOnSignInScreen", OneExecutionStateStrategy.class);
            this.firebaseToken = firebaseToken;
            this.featureType = featureType;
            this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
        }

        @Override
        public void apply(LoginView loginView) {
            loginView.showSingleSignOnSignInScreen(this.firebaseToken, this.featureType, this.needSyncKeysAndPasswords);
        }
    }
}
