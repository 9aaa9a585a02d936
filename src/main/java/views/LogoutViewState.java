/*
 * Moxy view state for LogoutView that records each presenter call as a command, forwards it to
 * every attached view and lets the command's strategy decide what stays queued. Cancel and
 * continue are one-shot and stay queued only until delivered. initViews and the biometric key
 * count are kept, one per tag, and replayed to views that attach later.
 */
package views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LogoutViewState extends MvpViewState<LogoutView> implements LogoutView {
    @Override
    public void cancelLogout() {
        CancelLogoutCommand command = new CancelLogoutCommand();
        // The command is queued before the view check, so a cancel issued while detached is
        // delivered once a view attaches.
        viewCommands.beforeApply(command);

        // The early return skips afterApply, and that is what keeps the one-shot command queued.
        if (hasNotView()) {
            return;
        }

        for (LogoutView view : views) {
            view.cancelLogout();
        }

        // This removes the delivered one-shot command, so a later reattach does not cancel a
        // second time.
        viewCommands.afterApply(command);
    }

    @Override
    public void continueLogout() {
        ContinueLogoutCommand command = new ContinueLogoutCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LogoutView view : views) {
            view.continueLogout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initViews() {
        // The command is tagged initViews with AddToEndSingleStrategy, which replaces any earlier
        // initViews command in the queue.
        LogoutInitViewsCommand command = new LogoutInitViewsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LogoutView view : views) {
            view.initViews();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateBiometricKeysCount(int biometricKeysCount) {
        // Only the latest count survives: calls with 3 and then 1 leave just 1 for replay.
        UpdateBiometricKeysCountCommand command = new UpdateBiometricKeysCountCommand(biometricKeysCount);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (LogoutView view : views) {
            view.updateBiometricKeysCount(biometricKeysCount);
        }

        viewCommands.afterApply(command);
    }

    public class CancelLogoutCommand extends ViewCommand<LogoutView> {
        CancelLogoutCommand() {
            super("cancelLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LogoutView mvpView) {
            mvpView.cancelLogout();
        }
    }

    public class ContinueLogoutCommand extends ViewCommand<LogoutView> {
        ContinueLogoutCommand() {
            super("continueLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(LogoutView mvpView) {
            mvpView.continueLogout();
        }
    }

    /**
     * The field holds the count so a view that attaches later receives the value from the original
     * presenter call.
     */
    public class UpdateBiometricKeysCountCommand extends ViewCommand<LogoutView> {
        public final int biometricKeysCount;

        UpdateBiometricKeysCountCommand(int biometricKeysCount) {
            super("updateBiometricKeysCount", AddToEndSingleStrategy.class);
            this.biometricKeysCount = biometricKeysCount;
        }

        @Override
        public void apply(LogoutView mvpView) {
            mvpView.updateBiometricKeysCount(biometricKeysCount);
        }
    }

    public class LogoutInitViewsCommand extends ViewCommand<LogoutView> {
        LogoutInitViewsCommand() {
            // The tag initViews is what AddToEndSingleStrategy matches when it removes older
            // copies.
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LogoutView mvpView) {
            mvpView.initViews();
        }
    }
}
