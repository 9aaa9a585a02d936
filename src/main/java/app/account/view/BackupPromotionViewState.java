/*
 * Implements BackupPromotionView as a Moxy view state that turns each call into a command, records
 * it in the shared viewCommands list, then forwards the call to every attached view. Each method
 * calls beforeApply before it checks for views, so the command is recorded even with none
 * attached, and it calls afterApply only after delivery. A one-execution command is therefore
 * dropped once it is delivered, or replayed once on the next attach. An add-to-end-single command
 * stays recorded for later views.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class BackupPromotionViewState extends MvpViewState<BackupPromotionView> implements BackupPromotionView {

    @Override
    public void navigateToBackUpAndSyncDesktopPromotionScreen() {
        NavigateToBackUpCommand command = new NavigateToBackUpCommand();
        // Recording comes before the view check so the command is kept when no view is attached.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so a one-execution command stays queued and runs once
        // on the next attach.
        if (hasNotView()) {
            return;
        }
        for (BackupPromotionView view : views) {
            view.navigateToBackUpAndSyncDesktopPromotionScreen();
        }
        // For this one-execution command, afterApply removes it, so a reattached view is not
        // navigated a second time.
        viewCommands.afterApply(command);
    }

    @Override
    public void startAnimation() {
        StartAnimationCommand command = new StartAnimationCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackupPromotionView view : views) {
            view.startAnimation();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (BackupPromotionView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replay form of navigateToBackUpAndSyncDesktopPromotionScreen, applied when the recorded
     * commands are reapplied to a view.
     */
    public class NavigateToBackUpCommand extends ViewCommand<BackupPromotionView> {
        NavigateToBackUpCommand() {
            super("navigateToBackUpAndSyncDesktopPromotionScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BackupPromotionView mvpView) {
            mvpView.navigateToBackUpAndSyncDesktopPromotionScreen();
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
        viewCommands.beforeApply(navigateBackCommand);
        if (hasNotView()) {
            return;
        }
        for (BackupPromotionView view : views) {
            view.navigateBack();
        }
        viewCommands.afterApply(navigateBackCommand);
    }

    /**
     * Its strategy keeps it recorded after delivery, so a view attaching later runs startAnimation
     * again; a repeat call replaces the earlier command rather than adding a second.
     */
    public class StartAnimationCommand extends ViewCommand<BackupPromotionView> {
        StartAnimationCommand() {
            super("startAnimation", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackupPromotionView mvpView) {
            mvpView.startAnimation();
        }
    }

    public class InitViewCommand extends ViewCommand<BackupPromotionView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BackupPromotionView mvpView) {
            mvpView.initView();
        }
    }

    public class NavigateBackCommand extends ViewCommand<BackupPromotionView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BackupPromotionView mvpView) {
            mvpView.navigateBack();
        }
    }
}
