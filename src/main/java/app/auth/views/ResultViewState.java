/*
 * Moxy view state for ResultView, built the same way as the login view state. Each method records
 * a command with beforeApply and returns early if no view is attached, so the command waits to be
 * replayed. Otherwise it calls every attached view and then reports the call through afterApply.
 * initView is kept as a single latest command, while finishWithResult and playConfettiAnimation
 * run once.
 */
package app.auth.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ResultViewState extends MvpViewState<ResultView> implements ResultView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // Recording happens before the attachment check, so an initView made while detached still
        // reaches the next view that attaches.
        this.viewCommands.beforeApply(initViewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (ResultView view : this.views) {
            view.initView();
        }

        this.viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void finishWithResult(int resultCode) {
        // The result code is captured as an int in the command. For example, a call with 1 made
        // while detached still finishes the next attached view with 1.
        FinishWithResultCommand finishWithResultCommand = new FinishWithResultCommand(resultCode);
        this.viewCommands.beforeApply(finishWithResultCommand);

        if (this.hasNotView()) {
            return;
        }

        for (ResultView view : this.views) {
            view.finishWithResult(resultCode);
        }

        this.viewCommands.afterApply(finishWithResultCommand);
    }

    @Override
    public void playConfettiAnimation() {
        PlayConfettiAnimationCommand playConfettiAnimationCommand = new PlayConfettiAnimationCommand();
        // The command is one-off, so the animation plays once, either on the attached views now or
        // on the first view that attaches.
        this.viewCommands.beforeApply(playConfettiAnimationCommand);

        if (this.hasNotView()) {
            return;
        }

        for (ResultView view : this.views) {
            view.playConfettiAnimation();
        }

        this.viewCommands.afterApply(playConfettiAnimationCommand);
    }

    /**
     * This has the same tag and strategy as the login state's InitViewCommand, but it is a
     * separate class typed to ResultView.
     */
    public class InitViewCommand extends ViewCommand<ResultView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ResultView view) {
            view.initView();
        }
    }

    public class FinishWithResultCommand extends ViewCommand<ResultView> {

        /**
         * The field is final and set only by the constructor, so a replay cannot pass a different
         * code from the original call.
         */
        public final int resultCode;

        FinishWithResultCommand(int resultCode) {
            super("finishWithResult", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(ResultView view) {
            view.finishWithResult(resultCode);
        }

    }

    public class PlayConfettiAnimationCommand extends ViewCommand<ResultView> {
        PlayConfettiAnimationCommand() {
            super("playConfettiAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ResultView view) {
            view.playConfettiAnimation();
        }
    }
}
