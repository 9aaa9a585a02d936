/*
 * Records and relays every RequireTwoFactorAuthPasswordView call. Two commands, initView and
 * applySSOForView, use the add-to-end-single strategy. After delivery they stay in the queue, only
 * the newest of each kind is kept, and a reattaching view receives them again. Every other command
 * is one-shot: afterApply removes it once the attached views have received it, and a command
 * issued while detached waits in the queue until the next attach. Commands with arguments store
 * them in final fields, so a delayed delivery passes the values given at call time.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Each RequireTwoFactorAuthPasswordView call is recorded as a command with its own tag and strategy. Each method queues
 * its command and returns early if no view is attached. Otherwise it dispatches to every view and
 * lets the strategy drop or keep the command.
 */
public class RequireTwoFactorAuthPasswordViewState extends MvpViewState<RequireTwoFactorAuthPasswordView> implements RequireTwoFactorAuthPasswordView {

    @Override
    public void showEmptyPasswordError() {
        ShowEmptyPasswordErrorCommand showEmptyPasswordErrorCommand = new ShowEmptyPasswordErrorCommand();
        // Queuing happens before the attached check, so a call made while no view is attached is
        // kept rather than dropped.
        viewCommands.beforeApply(showEmptyPasswordErrorCommand);

        // This return skips afterApply, so the one-shot command stays queued and is applied when a
        // view next attaches, then removed.
        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showEmptyPasswordError();
        }

        // Removes the one-shot command from the queue; without this call, a view attached later
        // would show the empty-password error again.
        viewCommands.afterApply(showEmptyPasswordErrorCommand);
    }

    @Override
    public void showEmptyPassphraseError() {
        ShowEmptyPassphraseErrorCommand showEmptyPassphraseErrorCommand
                = new ShowEmptyPassphraseErrorCommand();

        // If both empty-field errors are called while detached, both commands wait in the queue
        // and an attaching view gets them in call order.
        viewCommands.beforeApply(showEmptyPassphraseErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showEmptyPassphraseError();
        }

        viewCommands.afterApply(showEmptyPassphraseErrorCommand);
    }

    @Override
    public void applySSOForView() {
        ApplySsoForViewCommand showCommand = new ApplySsoForViewCommand();
        // Unlike the error commands, this one survives afterApply. Its strategy keeps it queued
        // and replaces any earlier applySSOForView command, so each reattached view has SSO
        // applied once more.
        viewCommands.beforeApply(showCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            // Each attached view gets applySSOForView now; the queued copy is for views that
            // attach later.
            view.applySSOForView();
        }

        viewCommands.afterApply(showCommand);
    }

    @Override
    public void showCopyTwoFactorCodeScreen(String host, String userName, String password, String port) {
        ShowCopyTwoFactorCodeScreenCommand showCommand =
                new ShowCopyTwoFactorCodeScreenCommand(
                        host,
                        userName,
                        password,
                        port
                );
        // The command holds host, userName, password and port until a view receives it; if no view
        // is attached, they stay queued with it.
        viewCommands.beforeApply(showCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            // Attached views get the arguments directly rather than from the command, in the same
            // order the command's apply uses.
            view.showCopyTwoFactorCodeScreen(host, userName, password, port);
        }

        viewCommands.afterApply(showCommand);
    }

    @Override
    public void showCheckingError(String errorMessage) {
        ShowCheckingErrorCommand showCommand =
                new ShowCheckingErrorCommand(errorMessage);
        // errorMessage is stored as given, null included, since nothing here checks it; the view
        // receives exactly that value.
        viewCommands.beforeApply(showCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showCheckingError(errorMessage);
        }

        viewCommands.afterApply(showCommand);
    }

    /**
     * Used by initView below; its add-to-end-single strategy keeps only the newest initView
     * command and lets it be reapplied on every attach.
     */
    public class TwoFactorInitViewCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        TwoFactorInitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        TwoFactorInitViewCommand twoFactorInitViewCommand = new TwoFactorInitViewCommand();
        // Unlike the one-shot commands, afterApply does not remove this one, which is why a view
        // recreated later is initialised again.
        viewCommands.beforeApply(twoFactorInitViewCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.initView();
        }

        viewCommands.afterApply(twoFactorInitViewCommand);
    }

    @Override
    public void onConfirm() {
        // onConfirm is recorded under the label navigateUp, not its own name, yet applying the
        // command calls onConfirm.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.onConfirm();
        }

        // The one-shot command leaves the queue here, so a view recreated after confirming does
        // not run onConfirm a second time.
        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void showNetworkError() {
        // Replays showNetworkError() once. A view recreated later does not get the keyboard request
        // again.
        ShowNetworkErrorCommand showNetworkErrorCommand = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(showNetworkErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showNetworkError();
        }

        // Without this afterApply, the network error would be shown again to every view attached
        // later.
        viewCommands.afterApply(showNetworkErrorCommand);
    }

    @Override
    public void showUnexpectedError() {
        // If this is called twice while detached, both commands are queued and the attaching view
        // shows the error twice.
        ShowUnexpectedErrorCommand showUnexpectedErrorCommand = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(showUnexpectedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showUnexpectedError();
        }

        viewCommands.afterApply(showUnexpectedErrorCommand);
    }

    @Override
    public void showIncorrectPassphraseError() {
        // Delivered once like the other errors; a view that reattaches after delivery does not
        // show it again.
        ShowIncorrectPassphraseErrorCommand showIncorrectPassphraseErrorCommand = new ShowIncorrectPassphraseErrorCommand();
        viewCommands.beforeApply(showIncorrectPassphraseErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showIncorrectPassphraseError();
        }

        viewCommands.afterApply(showIncorrectPassphraseErrorCommand);
    }

    @Override
    public void showInstallAuthyScreen(String warningMessage) {
        ShowInstallAuthyScreenCommand showInstallAuthyScreenCommand = new ShowInstallAuthyScreenCommand(warningMessage);
        // Each call queues its own command carrying its text, so two calls made while detached
        // deliver both messages in order.
        viewCommands.beforeApply(showInstallAuthyScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showInstallAuthyScreen(warningMessage);
        }

        viewCommands.afterApply(showInstallAuthyScreenCommand);
    }

    @Override
    public void showCheckingProgress() {
        // Replays showCheckingProgress() once on attach if issued while detached. Later reattaches
        // do not repeat it.
        ShowCheckingProgressCommand showCheckingProgressCommand = new ShowCheckingProgressCommand();
        viewCommands.beforeApply(showCheckingProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showCheckingProgress();
        }

        viewCommands.afterApply(showCheckingProgressCommand);
    }

    @Override
    public void showOutdatedAppError() {
        ShowOutdatedAppErrorCommand showOutdatedAppErrorCommand = new ShowOutdatedAppErrorCommand();
        // Queued like the other one-shot errors and dropped after its first delivery.
        viewCommands.beforeApply(showOutdatedAppErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showOutdatedAppError();
        }

        viewCommands.afterApply(showOutdatedAppErrorCommand);
    }

    @Override
    public void showDisableTwoFactorScreen(String message) {
        // The account name is stored in the command for a delayed delivery, the same as in
        // showInstallAuthyScreen.
        ShowDisableTwoFactorScreenCommand showDisableTwoFactorScreenCommand
                = new ShowDisableTwoFactorScreenCommand(message);

        viewCommands.beforeApply(showDisableTwoFactorScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            // Views attached now get the message directly; the queued command matters only when
            // none is attached.
            view.showDisableTwoFactorScreen(message);
        }

        viewCommands.afterApply(showDisableTwoFactorScreenCommand);
    }

    @Override
    public void showIncorrectPasswordError() {
        // The incorrect-password error is queued under its own command type, separate from the
        // incorrect-passphrase one above.
        ShowIncorrectPasswordErrorCommand showStrangersErrorCommand =
                new ShowIncorrectPasswordErrorCommand();
        viewCommands.beforeApply(showStrangersErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.showIncorrectPasswordError();
        }

        viewCommands.afterApply(showStrangersErrorCommand);
    }

    @Override
    public void hideCheckingProgress() {
        HideCheckingProgressCommand hideCheckingProgressCommand = new HideCheckingProgressCommand();
        // Example: if showCheckingProgress and then hideCheckingProgress are called while
        // detached, both wait in the queue and an attaching view runs show then hide, ending with
        // no progress shown.
        viewCommands.beforeApply(hideCheckingProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (RequireTwoFactorAuthPasswordView view : views) {
            view.hideCheckingProgress();
        }

        viewCommands.afterApply(hideCheckingProgressCommand);
    }

    /**
     * The label navigateUp differs from the method it calls; the one-shot strategy removes the
     * delivered command itself, so the label plays no part in that.
     */
    public class NavigateUpCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.onConfirm();
        }
    }

    /**
     * Carries no data; each call queues its own instance, which is removed after its first
     * delivery.
     */
    public class ShowEmptyPasswordErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        ShowEmptyPasswordErrorCommand() {
            super("showEmptyPasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showEmptyPasswordError();
        }
    }

    public class ShowEmptyPassphraseErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        ShowEmptyPassphraseErrorCommand() {
            super("showEmptyPassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showEmptyPassphraseError();
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showNetworkError();
        }
    }

    /**
     * One-shot like the other argument-free error commands; apply only forwards the call to the
     * view.
     */
    public class ShowUnexpectedErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showUnexpectedError();
        }
    }

    public class ShowOutdatedAppErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        ShowOutdatedAppErrorCommand() {
            super("showOutdatedAppError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showOutdatedAppError();
        }
    }

    public class ShowIncorrectPasswordErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        ShowIncorrectPasswordErrorCommand() {
            super("showIncorrectPasswordError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showIncorrectPasswordError();
        }
    }

    public class ShowIncorrectPassphraseErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        ShowIncorrectPassphraseErrorCommand() {
            super("showIncorrectPassphraseError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showIncorrectPassphraseError();
        }
    }

    /**
     * One of only two add-to-end-single commands here, with the init command; a reattached view
     * receives it again, whereas the other commands are not replayed.
     */
    public class ApplySsoForViewCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        ApplySsoForViewCommand() {
            super("applySSOForView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.applySSOForView();
        }
    }

    public class ShowCheckingErrorCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        /**
         * Final and set in the constructor, so a delayed apply passes the text given at call time.
         */
        public final String errorMessage;

        ShowCheckingErrorCommand(String errorMessage) {
            super("showCheckingError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showCheckingError(errorMessage);
        }
    }

    /**
     * One-shot: a hide issued while detached is delivered once on attach and is not repeated for a
     * later view.
     */
    public class HideCheckingProgressCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        HideCheckingProgressCommand() {
            super("hideCheckingProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.hideCheckingProgress();
        }
    }

    public class ShowCheckingProgressCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        ShowCheckingProgressCommand() {
            super("showCheckingProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showCheckingProgress();
        }
    }

    public class ShowDisableTwoFactorScreenCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        /**
         * Stored like errorMessage above: fixed at call time and delivered once.
         */
        public final String message;

        ShowDisableTwoFactorScreenCommand(String message) {
            super("showDisableTwoFactorScreen", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showDisableTwoFactorScreen(message);
        }
    }

    /**
     * Holds the account name for a one-time delivery to showInstallAuthyScreen.
     */
    public class ShowInstallAuthyScreenCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {

        /**
         * Final, so the view receives the text passed to showInstallAuthyScreen unchanged, even if
         * delivery waits for an attach.
         */
        public final String warningMessage;

        ShowInstallAuthyScreenCommand(String warningMessage) {
            super("showInstallAuthyScreen", OneExecutionStateStrategy.class);
            this.warningMessage = warningMessage;
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showInstallAuthyScreen(warningMessage);
        }
    }

    /**
     * The fields map by position to showCopyTwoFactorCodeScreen(host, userName, password, port).
     * Reordering the fields changes what the view receives.
     */
    public class ShowCopyTwoFactorCodeScreenCommand extends ViewCommand<RequireTwoFactorAuthPasswordView> {
        public final String host;
        public final String userName;
        public final String password;
        public final String port;

        ShowCopyTwoFactorCodeScreenCommand(String host, String userName, String password, String port) {
            // One-shot, so after delivery the command and its four strings, password included,
            // leave the queue.
            super("showCopyTwoFactorCodeScreen", OneExecutionStateStrategy.class);
            this.host = host;
            this.userName = userName;
            this.password = password;
            this.port = port;
        }

        @Override
        public void apply(RequireTwoFactorAuthPasswordView view) {
            view.showCopyTwoFactorCodeScreen(host, userName, password, port);
        }
    }
}
