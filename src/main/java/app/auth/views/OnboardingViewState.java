/*
 * Turns each OnboardingView call into a command object, hands it to Moxy's command queue and
 * forwards it to every attached view. The queue keeps the state commands (init, option selection,
 * continue button), so a view that attaches later is brought up to date. It holds the one-shot
 * navigation commands only until they are delivered once. The inner command classes store each
 * call's arguments and strategy, and their apply methods repeat the call when the queue replays
 * it.
 */
package app.auth.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class OnboardingViewState extends MvpViewState<OnboardingView> implements OnboardingView {

    /**
     * All seven methods follow this order: queue the command first, stop if no view is attached,
     * call each view, then mark the command applied.
     */
    @Override
    public void navigateSuccessFree() {
        ViewCommand<OnboardingView> command = new NavigateSuccessFreeCommand();
        // beforeApply runs the strategy now, so the command is queued even when no view is
        // present.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, which keeps a one-shot command queued until the next
        // view attaches and receives it.
        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.navigateSuccessFree();
        }

        // Removes a one-shot command from the queue so navigation is not replayed later, while
        // keep-last commands stay queued.
        viewCommands.afterApply(command);
    }

    @Override
    public void navigateLogin() {
        ViewCommand<OnboardingView> command = new NavigateLoginCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.navigateLogin();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        ViewCommand<OnboardingView> command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Example: selectOption(1) then selectOption(2) while detached leaves only the second command
     * queued, so a view that attaches afterwards gets selectOption(2) once and never sees 1.
     */
    @Override
    public void selectOption(int optionIndex) {
        ViewCommand<OnboardingView> command = new SelectOptionCommand(optionIndex);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.selectOption(optionIndex);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateBack() {
        ViewCommand<OnboardingView> command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Only the latest flag is replayed, so true followed by false restores a disabled button on
     * re-attach.
     */
    @Override
    public void updateContinueButtonEnabled(boolean enabled) {
        ViewCommand<OnboardingView> command = new UpdateContinueButtonEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.updateContinueButtonEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateSignUp() {
        ViewCommand<OnboardingView> command = new NavigateSignUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (OnboardingView view : views) {
            view.navigateSignUp();
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy drops any earlier queued command of the same kind before adding this
     * one.
     */
    public class InitViewCommand extends ViewCommand<OnboardingView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.initView();
        }
    }

    public class SelectOptionCommand extends ViewCommand<OnboardingView> {

        /**
         * Final and public, so the replayed command passes the exact index from the original call.
         */
        public final int optionIndex;

        SelectOptionCommand(int optionIndex) {
            super("selectOption", AddToEndSingleStrategy.class);
            this.optionIndex = optionIndex;
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.selectOption(optionIndex);
        }
    }

    public class UpdateContinueButtonEnabledCommand extends ViewCommand<OnboardingView> {

        public final boolean enabled;

        UpdateContinueButtonEnabledCommand(boolean enabled) {
            super("updateContinueButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.updateContinueButtonEnabled(enabled);
        }
    }

    /**
     * The navigation commands carry no arguments and use OneExecutionStateStrategy. Each is
     * delivered once, either immediately or on the next attach, and then dropped.
     */
    public class NavigateBackCommand extends ViewCommand<OnboardingView> {

        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.navigateBack();
        }
    }

    public class NavigateSignUpCommand extends ViewCommand<OnboardingView> {

        NavigateSignUpCommand() {
            super("navigateSignUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.navigateSignUp();
        }
    }

    public class NavigateLoginCommand extends ViewCommand<OnboardingView> {

        NavigateLoginCommand() {
            super("navigateLogin", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.navigateLogin();
        }
    }

    public class NavigateSuccessFreeCommand extends ViewCommand<OnboardingView> {

        NavigateSuccessFreeCommand() {
            super("navigateSuccessFree", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OnboardingView mvpView) {
            mvpView.navigateSuccessFree();
        }
    }

}
