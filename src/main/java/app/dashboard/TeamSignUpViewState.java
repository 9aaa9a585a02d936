/*
 * Moxy view state for the team sign-up screen, built around one helper. Every override passes a
 * tag, optionally a strategy, and a lambda that makes the call on a view. send wraps the lambda in
 * a Command, queues it, runs it on each attached view and then lets the strategy finish with
 * afterApply.
 */
package app.dashboard;

import com.nulabinc.zxcvbn.Strength;

import java.util.List;
import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Records every TeamSignUpView call as a command, with the strategy its annotation in
 * TeamSignUpView names, so a view that attaches later gets what it missed.
 */
public class TeamSignUpViewState extends MvpViewState<TeamSignUpView> implements TeamSignUpView {

    /**
     * The command is queued before the hasNotView check, so a call made with no view attached
     * stays for the next view to attach; afterApply is reached only when views exist.
     */
    private void send(String tag, Class<? extends StateStrategy> strategy, Consumer<TeamSignUpView> call) {
        Command command = new Command(tag, strategy, call);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        for (TeamSignUpView view : views) {
            call.accept(view);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Every override except initView uses this form, so those calls are one-execution: a
     * showReCaptchaError, for example, reaches the view once and is not replayed after recreation.
     */
    private void send(String tag, Consumer<TeamSignUpView> call) {
        send(tag, OneExecutionStateStrategy.class, call);
    }

    @Override
    public void hidePasswordWarning() {
        send("hidePasswordWarning", TeamSignUpView::hidePasswordWarning);
    }

    @Override
    public void initView() {
        // AddToEndSingleTagStrategy matches queued commands by tag, so a second initView replaces
        // the first instead of adding another replay; the tag string must stay the same for that.
        send("initView", AddToEndSingleTagStrategy.class, TeamSignUpView::initView);
    }

    @Override
    public void showReCaptchaError() {
        send("showReCaptchaError", TeamSignUpView::showReCaptchaError);
    }

    @Override
    public void showHowDoWeKnow() {
        send("showHowDoWeKnow", TeamSignUpView::showHowDoWeKnow);
    }

    @Override
    public void navigateUp() {
        send("navigateUp", TeamSignUpView::navigateUp);
    }

    @Override
    public void showHibpCheckingSuggestion() {
        send("showHibpCheckingSuggestion", TeamSignUpView::showHibpCheckingSuggestion);
    }

    @Override
    public void hideFirstSuggestion() {
        send("hideFirstSuggestion", TeamSignUpView::hideFirstSuggestion);
    }

    @Override
    public void showSecondSuggestion(String errorTitle) {
        // The lambda captures the argument, so a queued call later reaches the view with the value
        // given here.
        send("showSecondSuggestion", view -> view.showSecondSuggestion(errorTitle));
    }

    @Override
    public void updatePasswordWarning(String errorTitle) {
        send("updatePasswordWarning", view -> view.updatePasswordWarning(errorTitle));
    }

    @Override
    public void showFirstSuggestion(String errorTitle) {
        send("showFirstSuggestion", view -> view.showFirstSuggestion(errorTitle));
    }

    @Override
    public void setEmail(String errorTitle) {
        send("setEmail", view -> view.setEmail(errorTitle));
    }

    @Override
    public void showPasswordWarning(String errorTitle) {
        send("showPasswordWarning", view -> view.showPasswordWarning(errorTitle));
    }

    @Override
    public void showHibpCheckingProgress() {
        send("showHibpCheckingProgress", TeamSignUpView::showHibpCheckingProgress);
    }

    @Override
    public void updateContinueButtonVisibility(boolean enable) {
        send("updateContinueButtonVisibility", view -> view.updateContinueButtonVisibility(enable));
    }

    @Override
    public void clearPasswordField() {
        send("clearPasswordField", TeamSignUpView::clearPasswordField);
    }

    @Override
    public void setStrengthForPasswordBar(Strength strength) {
        send("setStrengthForPasswordBar", view -> view.setStrengthForPasswordBar(strength));
    }

    /**
     * The list reference itself is captured, so a view that receives the call later sees the
     * list's contents as they are at that time.
     */
    @Override
    public void updatePasswordSuggestions(List<String> suggestionsList) {
        send("updatePasswordSuggestions", view -> view.updatePasswordSuggestions(suggestionsList));
    }

    @Override
    public void showRecaptcha() {
        send("showRecaptcha", TeamSignUpView::showRecaptcha);
    }

    @Override
    public void hideHibpButton() {
        send("hideHibpButton", TeamSignUpView::hideHibpButton);
    }

    @Override
    public void hideHibpCheckingProgress() {
        send("hideHibpCheckingProgress", TeamSignUpView::hideHibpCheckingProgress);
    }

    @Override
    public void hideSecondSuggestion() {
        send("hideSecondSuggestion", TeamSignUpView::hideSecondSuggestion);
    }

    @Override
    public void navigateToLoadingScreen(String sharingType, long sharingGroupId, String sharingGroupName,
            String teamName, String accountPass, String accountEmail, boolean isExistingGroup,
            String reCaptchaToken) {
        // All eight arguments are captured and passed in the same order; under the one-execution
        // default, the command holding them leaves the queue once delivered.
        send("navigateToLoadingScreen", view -> view.navigateToLoadingScreen(sharingType, sharingGroupId,
                sharingGroupName, teamName, accountPass, accountEmail, isExistingGroup, reCaptchaToken));
    }

    @Override
    public void hideHowDoWeKnow() {
        send("hideHowDoWeKnow", TeamSignUpView::hideHowDoWeKnow);
    }

    @Override
    public void openHibpInfoLink() {
        send("openHibpInfoLink", TeamSignUpView::openHibpInfoLink);
    }

    /** One queued call: the tag names the view method, and the strategy decides how long it stays. */
    public static class Command extends ViewCommand<TeamSignUpView> {
        /**
         * The deferred call; it runs for views attached at send time and, through apply, for views
         * that attach while the command is queued.
         */
        private final Consumer<TeamSignUpView> call;

        Command(String tag, Class<? extends StateStrategy> strategy, Consumer<TeamSignUpView> call) {
            super(tag, strategy);
            this.call = call;
        }

        /**
         * The view state calls this when it replays the queue to a newly attached view.
         */
        @Override
        public void apply(TeamSignUpView view) {
            call.accept(view);
        }
    }
}
