/*
 * Records each WelcomeView call as a Moxy ViewCommand and forwards it to every attached view, so a
 * view that attaches later can be brought up to date by replaying the queue. Each method follows
 * the same steps: build a command holding its arguments, pass it to viewCommands.beforeApply,
 * then, if a view is attached, call the method on each view and finish with afterApply. Each inner
 * command class carries a tag and a strategy class, and its apply method repeats the call on one
 * view during replay. AddToEndSingleStrategy is used for setup and state calls, and
 * OneExecutionStateStrategy for navigation and one-off actions.
 */
package app.welcome;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class WelcomeViewState extends MvpViewState<WelcomeView> implements WelcomeView {
    @Override
    public void initViews() {
        ViewCommand<WelcomeView> viewCommand = new InitViewsCommand();
        // The command is queued before any view is touched, so it is recorded even when no view is
        // attached.
        this.viewCommands.beforeApply(viewCommand);

        // With no view attached the method returns before afterApply, leaving the command queued
        // for the next view that attaches.
        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.initViews();
        }

        // Runs only after every attached view has received the call; here the strategy decides
        // whether the command stays in the queue.
        this.viewCommands.afterApply(viewCommand);
    }

    public class InitViewsCommand extends ViewCommand<WelcomeView> {
        InitViewsCommand() {
            // AddToEndSingleStrategy keeps only the latest command of this kind in the queue, so
            // repeated calls are replayed once.
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WelcomeView mvpView) {
            // Used during replay, when a view attaches after the command was queued.
            mvpView.initViews();
        }
    }

    @Override
    public void changeImNewButtonToNext() {
        ViewCommand<WelcomeView> viewCommand = new ChangeImNewButtonToNextCommand();
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.changeImNewButtonToNext();
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class ChangeImNewButtonToNextCommand extends ViewCommand<WelcomeView> {
        ChangeImNewButtonToNextCommand() {
            // With AddToEndSingleStrategy a reattaching view receives this call once, however
            // often it was made.
            super("changeImNewButtonToNext", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.changeImNewButtonToNext();
        }
    }

    @Override
    public void showPickYourSetupScreen() {
        ViewCommand<WelcomeView> viewCommand = new ShowPickYourSetupScreenCommand();
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.showPickYourSetupScreen();
        }

        // For a one-execution command this afterApply takes it out of the queue, so the screen is
        // not shown again when the view reattaches.
        this.viewCommands.afterApply(viewCommand);
    }

    public class ShowPickYourSetupScreenCommand extends ViewCommand<WelcomeView> {
        ShowPickYourSetupScreenCommand() {
            // A call made while no view is attached waits in the queue until a view attaches, then
            // runs once and is dropped.
            super("showPickYourSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.showPickYourSetupScreen();
        }
    }


    @Override
    public void initWelcomeSlider(List<Integer> pages) {
        // The pages list is stored by reference in the command and handed unchanged to every
        // replay.
        ViewCommand<WelcomeView> viewCommand = new InitWelcomeSliderCommand(pages);
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.initWelcomeSlider(pages);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class InitWelcomeSliderCommand extends ViewCommand<WelcomeView> {
        /**
         * Public and final so the stored argument can be read; apply passes it back as given.
         */
        public final List<Integer> pages;

        InitWelcomeSliderCommand(List<Integer> pages) {
            super("initWelcomeSlider", AddToEndSingleStrategy.class);
            this.pages = pages;
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.initWelcomeSlider(this.pages);
        }
    }

    @Override
    public void updateLoginButtonVisibility(boolean visible) {
        // The boolean is captured in the command, so a replay restores the most recent visibility
        // rather than the first.
        ViewCommand<WelcomeView> viewCommand = new UpdateLoginButtonVisibilityCommand(visible);
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.updateLoginButtonVisibility(visible);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class UpdateLoginButtonVisibilityCommand extends ViewCommand<WelcomeView> {
        public final boolean visible;

        UpdateLoginButtonVisibilityCommand(boolean visible) {
            super("updateLoginButtonVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.updateLoginButtonVisibility(this.visible);
        }
    }

    @Override
    public void preSelectedSlide(int slideNumber) {
        ViewCommand<WelcomeView> viewCommand = new PreSelectedSlideCommand(slideNumber);
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.preSelectedSlide(slideNumber);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class PreSelectedSlideCommand extends ViewCommand<WelcomeView> {
        public final int slideNumber;

        PreSelectedSlideCommand(int slideNumber) {
            // The pre-selected slide stays queued, so a view that attaches again gets the last slide
            // number back. Only the latest one is kept.
            super("preSelectedSlide", AddToEndSingleStrategy.class);
            this.slideNumber = slideNumber;
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.preSelectedSlide(this.slideNumber);
        }
    }

    @Override
    public void playSlideAnimation(int slideNumber) {
        ViewCommand<WelcomeView> viewCommand = new PlaySlideAnimationCommand(slideNumber);
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.playSlideAnimation(slideNumber);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class PlaySlideAnimationCommand extends ViewCommand<WelcomeView> {
        public final int slideNumber;

        PlaySlideAnimationCommand(int slideNumber) {
            // Takes the same slideNumber as preSelectedSlide, but as a one-execution command an
            // animation that has already played is not replayed.
            super("playSlideAnimation", OneExecutionStateStrategy.class);
            this.slideNumber = slideNumber;
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.playSlideAnimation(this.slideNumber);
        }
    }

    @Override
    public void selectSlide(int slideNumber) {
        ViewCommand<WelcomeView> viewCommand = new SelectSlideCommand(slideNumber);
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.selectSlide(slideNumber);
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class SelectSlideCommand extends ViewCommand<WelcomeView> {
        public final int slideNumber;

        SelectSlideCommand(int slideNumber) {
            // Unlike preSelectedSlide this is one-shot: a reattaching view gets the pre-selected
            // slide back but not past selections.
            super("selectSlide", OneExecutionStateStrategy.class);
            this.slideNumber = slideNumber;
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.selectSlide(this.slideNumber);
        }
    }

    @Override
    public void showSignUpScreen() {
        ViewCommand<WelcomeView> viewCommand = new ShowSignUpScreenCommand();
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.showSignUpScreen();
        }

        // Skipped when no view is attached, so the queued sign-up command survives until a view
        // can act on it.
        this.viewCommands.afterApply(viewCommand);
    }

    public class ShowSignUpScreenCommand extends ViewCommand<WelcomeView> {
        ShowSignUpScreenCommand() {
            super("showSignUpScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.showSignUpScreen();
        }
    }

    @Override
    public void showLoginScreen() {
        ViewCommand<WelcomeView> viewCommand = new ShowLoginScreenCommand();
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.showLoginScreen();
        }

        this.viewCommands.afterApply(viewCommand);
    }

    public class ShowLoginScreenCommand extends ViewCommand<WelcomeView> {
        ShowLoginScreenCommand() {
            // Same one-shot pattern as sign-up; a login screen shown to one view is not shown
            // again after reattachment.
            super("showLoginScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeView mvpView) {
            mvpView.showLoginScreen();
        }
    }


    @Override
    public void finishNotInitiated() {
        ViewCommand<WelcomeView> viewCommand = new FinishNotInitiatedCommand();
        this.viewCommands.beforeApply(viewCommand);

        if (this.hasNotView()) {
            return;
        }

        for (WelcomeView view : this.views) {
            view.finishNotInitiated();
        }

        // Once the views have received the call, the one-execution strategy drops the command from
        // the queue.
        this.viewCommands.afterApply(viewCommand);
    }

    public class FinishNotInitiatedCommand extends ViewCommand<WelcomeView> {
        FinishNotInitiatedCommand() {
            super("finishNotInitiated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeView mvpView) {
            // Replays the call to a view that attached after finishNotInitiated was queued.
            mvpView.finishNotInitiated();
        }
    }
}
