/*
 * Relays the passphrase explanation screen's four commands to the attached views through Moxy's
 * command queue: two come from AuthBaseView and two from the screen's own view interface. Only
 * initView is kept for replay. The link, navigate-up and sign-up navigation calls are one-shot: if
 * no view is attached they wait for the next one, and after that first delivery they are dropped.
 */
package app.auth.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PassphraseExplanationViewState extends MvpViewState<PassphraseExplanationView> implements PassphraseExplanationView {

    /**
     * If no view is attached, the link opens when one attaches rather than being lost, because
     * afterApply is reached only when views exist.
     */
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

    /**
     * Keep-last strategy: repeated calls leave a single InitViewCommand queued, so each newly
     * attached view is initialised once on replay.
     */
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

    /**
     * All five arguments are captured in the command before the check for views, so a call made
     * while detached reaches the next view with the same email, token, ids and flag.
     */
    @Override
    public void navigateToSignUpScreen(String email, String firebaseToken, int userId, int requestId, boolean isNewAccount) {
        ViewCommand<PassphraseExplanationView> command = new NavigateToSignUpScreenCommand(email, firebaseToken, userId, requestId, isNewAccount);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PassphraseExplanationView view : views) {
            view.navigateToSignUpScreen(email, firebaseToken, userId, requestId, isNewAccount);
        }

        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<PassphraseExplanationView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PassphraseExplanationView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * The tag and strategy given here are what the queue acts on, so they must agree with the
     * annotation on the view interface method.
     */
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

    /**
     * The command holds the email and token in public fields for as long as it sits in the queue,
     * and it leaves the queue after its first delivery.
     */
    public class NavigateToSignUpScreenCommand extends ViewCommand<PassphraseExplanationView> {

        public final String email;
        public final String firebaseToken;
        public final int userId;
        public final int requestId;
        public final boolean isNewAccount;

        NavigateToSignUpScreenCommand(String email, String firebaseToken, int userId, int requestId, boolean isNewAccount) {
            super("navigateToSignUpScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.firebaseToken = firebaseToken;
            this.userId = userId;
            this.requestId = requestId;
            this.isNewAccount = isNewAccount;
        }

        @Override
        public void apply(PassphraseExplanationView mvpView) {
            mvpView.navigateToSignUpScreen(email, firebaseToken, userId, requestId, isNewAccount);
        }
    }

}
