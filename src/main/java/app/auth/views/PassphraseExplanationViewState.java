package app.auth.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Relays calls to attached views and records them in viewCommands. initView is kept for replay,
 * and the other commands run once per call.
 */
public class PassphraseExplanationViewState extends MvpViewState<PassphraseExplanationView> implements PassphraseExplanationView {

    @Override
    public void openPassphraseExplanationLink() {
        ViewCommand<PassphraseExplanationView> command = new OpenPassphraseExplanationLinkCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PassphraseExplanationView view : views) {
            view.openPassphraseExplanationLink();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        ViewCommand<PassphraseExplanationView> command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PassphraseExplanationView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        ViewCommand<PassphraseExplanationView> command = new NavigateUpCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PassphraseExplanationView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToSignUpScreen(String text1, String text2, int flags, int opacity, boolean isExclusive) {
        // All five arguments are copied into the command, so a view that attaches later receives
        // the same values. They are passed through without checks.
        ViewCommand<PassphraseExplanationView> command = new NavigateToSignUpScreenCommand(text1, text2, flags, opacity, isExclusive);
        // Queued before the view check, so navigation requested while detached still happens once
        // on the next attach.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PassphraseExplanationView view : views) {
            view.navigateToSignUpScreen(text1, text2, flags, opacity, isExclusive);
        }

        // Removes the one-shot command after it runs, so a re-attached view does not navigate
        // again.
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<PassphraseExplanationView> {

        InitViewCommand() {
            // Repeated initView calls replace the queued one, so a re-attached view runs it once.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PassphraseExplanationView mvpView) {
            mvpView.initView();
        }
    }

    public class NavigateUpCommand extends ViewCommand<PassphraseExplanationView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PassphraseExplanationView mvpView) {
            mvpView.navigateUp();
        }
    }

    public class OpenPassphraseExplanationLinkCommand extends ViewCommand<PassphraseExplanationView> {

        OpenPassphraseExplanationLinkCommand() {
            super("openPassphraseExplanationLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PassphraseExplanationView mvpView) {
            mvpView.openPassphraseExplanationLink();
        }
    }

    public class NavigateToSignUpScreenCommand extends ViewCommand<PassphraseExplanationView> {

        public final String text1;
        public final String text2;
        public final int flags;
        public final int opacity;
        public final boolean isExclusive;

        NavigateToSignUpScreenCommand(String text1, String text2, int flags, int opacity, boolean isExclusive) {
            super("navigateToSignUpScreen", OneExecutionStateStrategy.class);
            this.text1 = text1;
            this.text2 = text2;
            this.flags = flags;
            this.opacity = opacity;
            this.isExclusive = isExclusive;
        }

        @Override
        public void apply(PassphraseExplanationView mvpView) {
            mvpView.navigateToSignUpScreen(text1, text2, flags, opacity, isExclusive);
        }
    }

}
