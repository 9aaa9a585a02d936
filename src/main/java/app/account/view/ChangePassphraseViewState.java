/*
 * Records each HostEditorView call made by a presenter in Moxy's command queue and forwards it to
 * the attached views, covering the password and passphrase change flow: progress dialogs, error
 * messages, two-factor verification, SSO preparation and finishing. Every method builds its
 * command and passes it to beforeApply. It returns early when no view is attached, so the command
 * waits for one; otherwise it calls each view and then afterApply. Only initView and
 * prepareViewForSSO use AddToEndSingle and survive delivery for replay; the rest are OneExecution
 * and run once.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

// Queues each call as a view command and forwards it to every attached view.
public class ChangePassphraseViewState extends MvpViewState<HostEditorView> implements HostEditorView {
    @Override
    public void prepareViewForSSO() {
        // The command is kept after afterApply because it uses AddToEndSingle, so a view attaching
        // after this call still runs prepareViewForSSO.
        PrepareViewForSsoCommand command = new PrepareViewForSsoCommand();
        this.viewCommands.beforeApply(command);
        // With no view attached, returning here skips afterApply and leaves the command queued for
        // the next attach.
        if (this.hasNotView()) {
            return;
        }
        // Every attached view gets the call before afterApply updates the queue.
        for (HostEditorView view : this.views) {
            view.prepareViewForSSO();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showChangePassphraseError() {
        // Passphrase and password errors have separate command classes and tags, so neither
        // removes the other from the queue.
        ShowChangePassphraseErrorCommand command = new ShowChangePassphraseErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.showChangePassphraseError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showIncorrectOldPassphraseError() {
        // The old passphrase error carries no data; two calls while detached queue two entries,
        // and the view is told twice.
        ShowIncorrectOldPassphraseErrorCommand command = new ShowIncorrectOldPassphraseErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.showIncorrectOldPassphraseError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void clearSensitiveData() {
        // OneExecution: with no view attached, the clear still runs once on the next attach, and
        // it is not repeated for views attached after that.
        ClearSensitiveDataCommand command = new ClearSensitiveDataCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.clearSensitiveData();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // initView and prepareViewForSSO are the only replayed commands, and they are kept in
        // queue order. initView then prepareViewForSSO gives a queue of init, SSO; calling
        // initView again moves it to the end, so a new view gets SSO first, then init.
        InitViewCommand command = new InitViewCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.initView();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showChangePasswordBlocked() {
        // Queued like the errors: raised while detached, the blocked message is shown once on the
        // next attach.
        ShowChangePasswordBlockedCommand command = new ShowChangePasswordBlockedCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.showChangePasswordBlocked();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        // A navigateUp issued while detached waits and runs once on attach, and it is not repeated
        // for a recreated view.
        NavigateUpCommand command = new NavigateUpCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.navigateUp();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showNetworkError() {
        // Network and unexpected errors are separate OneExecution commands, so both queue if
        // raised while detached and show in call order on attach.
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.showNetworkError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.showUnexpectedError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showProgressDialog() {
        // Show and hide progress are separate OneExecution commands; show then hide while detached
        // replays as show followed by hide, so the dialog ends hidden.
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.showProgressDialog();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showTwoFactorVerifyCodeScreen(String encodedOldPasswordHex, String encodedNewPasswordHex) {
        // Both hex strings are held in the command until a view takes it; while detached they stay
        // queued, and after delivery afterApply drops the entry.
        ShowTwoFactorVerifyCodeScreenCommand command = new ShowTwoFactorVerifyCodeScreenCommand(encodedOldPasswordHex, encodedNewPasswordHex);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.showTwoFactorVerifyCodeScreen(encodedOldPasswordHex, encodedNewPasswordHex);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideProgressDialog() {
        // A hide with no view attached is still queued and applied on attach, so a show queued
        // earlier is followed by this hide.
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.hideProgressDialog();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showErrorSnackBar(String errorMessage) {
        // The message is passed through untouched; a null or empty string reaches the view as
        // given.
        ShowErrorSnackBarCommand command = new ShowErrorSnackBarCommand(errorMessage);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.showErrorSnackBar(errorMessage);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showThrottlingError(int remainingTime) {
        // The int is stored in the command and handed back unchanged on replay. No range check is
        // made here, so a negative or out-of-range value reaches the view as is.
        ShowThrottlingErrorCommand command = new ShowThrottlingErrorCommand(remainingTime);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.showThrottlingError(remainingTime);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showIncorrectOldPasswordError() {
        // Distinct from showIncorrectOldPassphraseError: each has its own command class, so both
        // can sit in the queue at once.
        ShowIncorrectOldPasswordErrorCommand command = new ShowIncorrectOldPasswordErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.showIncorrectOldPasswordError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void finishWithSuccess() {
        // OneExecution means a recreated screen does not finish again, while a finish issued while
        // detached still runs once on attach.
        FinishWithSuccessCommand command = new FinishWithSuccessCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (HostEditorView view : this.views) {
            view.finishWithSuccess();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public void showChangePasswordError() {
        ShowChangePasswordErrorCommand command = new ShowChangePasswordErrorCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        for (HostEditorView view : this.views) {
            view.showChangePasswordError();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Each nested command passes a tag and a strategy class to ViewCommand, and the queue places
     * and trims it by that strategy; apply replays the call on a view.
     */
    public class FinishWithSuccessCommand extends ViewCommand<HostEditorView> {
        FinishWithSuccessCommand() {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.finishWithSuccess();
        }
    }

    public class NavigateUpCommand extends ViewCommand<HostEditorView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.navigateUp();
        }
    }

    /**
     * One of the two AddToEndSingle commands, so the entry stays after delivery and a newer
     * initView replaces the older one.
     */
    public class InitViewCommand extends ViewCommand<HostEditorView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.initView();
        }
    }

    /**
     * No fields: the command only tells the view to clear, and after one delivery it is removed
     * from the queue.
     */
    public class ClearSensitiveDataCommand extends ViewCommand<HostEditorView> {
        ClearSensitiveDataCommand() {
            super("clearSensitiveData", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.clearSensitiveData();
        }
    }

    public class ShowIncorrectOldPassphraseErrorCommand extends ViewCommand<HostEditorView> {
        ShowIncorrectOldPassphraseErrorCommand() {
            super("showIncorrectOldPassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.showIncorrectOldPassphraseError();
        }
    }

    public class ShowChangePassphraseErrorCommand extends ViewCommand<HostEditorView> {
        ShowChangePassphraseErrorCommand() {
            super("showChangePassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.showChangePassphraseError();
        }
    }

    public class PrepareViewForSsoCommand extends ViewCommand<HostEditorView> {
        PrepareViewForSsoCommand() {
            // With AddToEndSingle, repeated prepareViewForSSO calls collapse to the newest one. A
            // view attaching after three calls runs prepareViewForSSO once.
            super("prepareViewForSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.prepareViewForSSO();
        }
    }

    /**
     * The password change error has its own tag and class, separate from the passphrase error
     * command.
     */
    public class ShowChangePasswordErrorCommand extends ViewCommand<HostEditorView> {
        ShowChangePasswordErrorCommand() {
            super("showChangePasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.showChangePasswordError();
        }
    }

    public class ShowChangePasswordBlockedCommand extends ViewCommand<HostEditorView> {
        ShowChangePasswordBlockedCommand() {
            super("showChangePasswordBlocked", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HostEditorView view) {
            view.showChangePasswordBlocked();
        }
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<HostEditorView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(HostEditorView view) {
            view.showUnexpectedError();
        }
    }

    public class ShowThrottlingErrorCommand extends ViewCommand<HostEditorView> {
        /**
         * Holds the remaining time given to showThrottlingError, and apply passes it back
         * unchanged.
         */
        public final int remainingTime;
        ShowThrottlingErrorCommand(int remainingTime) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.remainingTime = remainingTime;
        }
        @Override
        public void apply(HostEditorView view) {
            view.showThrottlingError(this.remainingTime);
        }
    }

    public class ShowIncorrectOldPasswordErrorCommand extends ViewCommand<HostEditorView> {
        ShowIncorrectOldPasswordErrorCommand() {
            super("showIncorrectOldPasswordError", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(HostEditorView view) {
            view.showIncorrectOldPasswordError();
        }
    }

    public class ShowErrorSnackBarCommand extends ViewCommand<HostEditorView> {
        /**
         * Kept as passed to showErrorSnackBar and read once by apply.
         */
        public final String message;
        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }
        @Override
        public void apply(HostEditorView view) {
            view.showErrorSnackBar(this.message);
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<HostEditorView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(HostEditorView view) {
            view.showNetworkError();
        }
    }

    /**
     * Carries two strings, unlike the other commands here, which hold at most one value.
     */
    public class ShowTwoFactorVerifyCodeScreenCommand extends ViewCommand<HostEditorView> {
        /**
         * Set once in the constructor; apply passes both fields back in the same order, old then
         * new.
         */
        public final String encodedOldPasswordHex;
        public final String encodedNewPasswordHex;
        ShowTwoFactorVerifyCodeScreenCommand(String encodedOldPasswordHex, String encodedNewPasswordHex) {
            super("showTwoFactorVerifyCodeScreen", OneExecutionStateStrategy.class);
            this.encodedOldPasswordHex = encodedOldPasswordHex;
            this.encodedNewPasswordHex = encodedNewPasswordHex;
        }
        @Override
        public void apply(HostEditorView view) {
            view.showTwoFactorVerifyCodeScreen(this.encodedOldPasswordHex, this.encodedNewPasswordHex);
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<HostEditorView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(HostEditorView view) {
            view.hideProgressDialog();
        }
    }

    /**
     * Pairs with HideProgressDialogCommand only through queue order; neither removes the other.
     */
    public class ShowProgressDialogCommand extends ViewCommand<HostEditorView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }
        @Override
        public void apply(HostEditorView view) {
            view.showProgressDialog();
        }
    }
}
