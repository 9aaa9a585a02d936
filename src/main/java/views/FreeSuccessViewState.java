/*
 * Strategies are chosen per method: a view attached after the confetti was delivered has initView
 * and markAnimationFinished replayed but does not get the confetti again.
 */
package views;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Moxy view state for FreeSuccessView: each call is queued, sent to the attached views, then
 * settled by its strategy, so a view attached later still receives the kept ones.
 */
public class FreeSuccessViewState extends MvpViewState<FreeSuccessView> implements FreeSuccessView {

    @Override
    public void initView() {
        apply("initView", AddToEndSingleTagStrategy.class, FreeSuccessView::initView);
    }

    @Override
    public void playConfettiAnimation() {
        // One-shot: it goes to the views attached now, or to the first view that attaches if none
        // is, and is then removed.
        apply("playConfettiAnimation", OneExecutionStateStrategy.class, FreeSuccessView::playConfettiAnimation);
    }

    @Override
    public void markAnimationFinished() {
        apply("markAnimationFinished", AddToEndSingleTagStrategy.class, FreeSuccessView::markAnimationFinished);
    }

    @Override
    public void showTermiusOverviewToSignUp() {
        apply("showTermiusOverviewToSignUp", OneExecutionStateStrategy.class,
                FreeSuccessView::showTermiusOverviewToSignUp);
    }

    @Override
    public void finishWithResult(int resultCode) {
        // The lambda captures resultCode, so a queued finish carries the same code when it runs on
        // a later attach.
        apply("finishWithResult", OneExecutionStateStrategy.class, view -> view.finishWithResult(resultCode));
    }

    private void apply(String tag, Class<? extends StateStrategy> strategy, Consumer<FreeSuccessView> call) {
        ViewCommand<FreeSuccessView> command = new ViewCommand<FreeSuccessView>(tag, strategy) {
            @Override
            public void apply(FreeSuccessView mvpView) {
                call.accept(mvpView);
            }
        };
        // beforeApply lets the strategy queue the command first, so the command is kept even when
        // no view is attached and the method returns early.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FreeSuccessView view : views) {
            command.apply(view);
        }
        // afterApply lets the strategy settle the command after delivery;
        // OneExecutionStateStrategy removes it here.
        viewCommands.afterApply(command);
    }
}
