/*
 * Records each PasswordSetupView call as a command object and forwards it to the attached views,
 * so a presenter can call it whether or not a view is present. Every public method follows one
 * sequence: build the command from its arguments, give it to viewCommands.beforeApply, stop if no
 * view is attached, otherwise call the same view method on each view, then call
 * viewCommands.afterApply. Commands built with OneExecutionStateStrategy are delivered once,
 * either now or to the next view that attaches. Those built with AddToEndSingleStrategy stay
 * queued, keep only the newest of their kind and replay on each attach. The nested command classes
 * hold the arguments in final fields so apply can repeat the call later.
 */
package app.auth.views;

import android.content.Intent;

import com.nulabinc.zxcvbn.Strength;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state: every call is recorded as a command and forwarded to the attached views.
 */
public class PasswordSetupViewState extends MvpViewState<PasswordSetupView>
        implements PasswordSetupView {

    /**
     * One-shot command for navigateUp with no arguments. Its apply runs only when the command was
     * queued while no view was attached and a view then attaches.
     */
    public class NavigateUpCommand extends ViewCommand<PasswordSetupView> {
        NavigateUpCommand() {
            // The first argument is the command's tag. The second picks the strategy that decides
            // how the queue treats the command before and after delivery.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            // Replay path: the view state calls this when a view attaches while the command is
            // still queued. Live delivery goes through the loop in navigateUp instead.
            mvpView.navigateUp();
        }
    }

    @Override
    public void navigateUp() {
        // A new command is built on every call, even with views attached, because the strategy
        // must see it in beforeApply before anything is delivered.
        NavigateUpCommand command = new NavigateUpCommand();
        // beforeApply runs first, so the command is in the queue whether or not a view can receive
        // it right now.
        viewCommands.beforeApply(command);

        // With no view attached the method returns here and afterApply never runs. A one-shot
        // command therefore stays queued and is delivered to the next view that attaches.
        if (hasNotView()) return;

        // Attached views get the direct interface call rather than command.apply. apply serves
        // only the replay of queued commands on attach.
        for (PasswordSetupView view : views) {
            view.navigateUp();
        }

        // For this one-shot command afterApply takes it back out of the queue, so a view attaching
        // later does not navigate up again.
        viewCommands.afterApply(command);
    }

    /**
     * One-shot command for openHowDoWeKnowLink. If it was queued while no view was attached, the
     * first view to attach opens the link once and the command is then dropped.
     */
    public class OpenHowDoWeKnowLinkCommand extends ViewCommand<PasswordSetupView> {
        OpenHowDoWeKnowLinkCommand() {
            super("openHowDoWeKnowLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.openHowDoWeKnowLink();
        }
    }

    @Override
    public void openHowDoWeKnowLink() {
        // Built and queued the same way as every other call in this class. Only the tag, the
        // strategy and the forwarded call differ between methods.
        OpenHowDoWeKnowLinkCommand command = new OpenHowDoWeKnowLinkCommand();
        viewCommands.beforeApply(command);

        // Returning here keeps the request pending rather than lost, because beforeApply has
        // already queued the command.
        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.openHowDoWeKnowLink();
        }

        // Reached only after all attached views have been called. The command then leaves the
        // queue.
        viewCommands.afterApply(command);
    }

    /**
     * Uses AddToEndSingleStrategy, so the visibility is remembered and replayed to each view that
     * attaches, rather than delivered once and forgotten.
     */
    public class UpdateContinueWithoutAccountVisibilityCommand
            extends ViewCommand<PasswordSetupView> {
        /**
         * This holds the flag that apply forwards to updateContinueWithoutAccountVisibility.
         */
        public final boolean visible;

        UpdateContinueWithoutAccountVisibilityCommand(boolean visible) {
            // The strategy class passed here is what gives this visibility its replay on attach.
            // Switching it to the one-shot strategy would stop recreated views from receiving it.
            super("updateContinueWithoutAccountVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateContinueWithoutAccountVisibility(visible);
        }
    }

    @Override
    public void updateContinueWithoutAccountVisibility(boolean visible) {
        UpdateContinueWithoutAccountVisibilityCommand command =
                new UpdateContinueWithoutAccountVisibilityCommand(visible);
        // beforeApply removes any earlier command of this kind before adding this one. After calls
        // with true and then false, only the false command remains, and an attaching view receives
        // just false.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateContinueWithoutAccountVisibility(visible);
        }

        // Under this strategy afterApply leaves the command queued, which is what lets a recreated
        // view get the latest flag.
        viewCommands.afterApply(command);
    }

    /**
     * The how-do-we-know visibility is one-shot, unlike the continue-without-account flag above.
     * Once it has been delivered, a newly attached view receives no call for it.
     */
    public class UpdateHowDoWeKnowVisibilityCommand extends ViewCommand<PasswordSetupView> {
        /**
         * The flag captured when the presenter called. A delayed delivery uses this value, not any
         * later one.
         */
        public final boolean visible;

        UpdateHowDoWeKnowVisibilityCommand(boolean visible) {
            super("updateHowDoWeKnowVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateHowDoWeKnowVisibility(visible);
        }
    }

    @Override
    public void updateHowDoWeKnowVisibility(boolean visible) {
        UpdateHowDoWeKnowVisibilityCommand command =
                new UpdateHowDoWeKnowVisibilityCommand(visible);
        // Each call queues a separate one-shot command. Calling with true and then false while no
        // view is attached queues both, and an attaching view receives true followed by false.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateHowDoWeKnowVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The flag is forwarded to updatePasswordStrengthScoreVisibility. It is one-shot, so it is not
     * restored on reattach.
     */
    public class UpdatePasswordStrengthScoreVisibilityCommand
            extends ViewCommand<PasswordSetupView> {

        /**
         * Captured at construction and never changed, so replay gives the view exactly the value
         * passed to the public method.
         */
        public final boolean visible;

        UpdatePasswordStrengthScoreVisibilityCommand(boolean visible) {
            super("updatePasswordStrengthScoreVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            // Used only when this command was queued while no view was attached. The view then
            // receives the flag captured at call time.
            mvpView.updatePasswordStrengthScoreVisibility(visible);
        }
    }

    @Override
    public void updatePasswordStrengthScoreVisibility(boolean visible) {
        UpdatePasswordStrengthScoreVisibilityCommand command =
                new UpdatePasswordStrengthScoreVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updatePasswordStrengthScoreVisibility(visible);
        }

        // After live delivery this one-shot command is removed here, so nothing remains for views
        // that attach later.
        viewCommands.afterApply(command);
    }

    /**
     * The suggestion string is forwarded unchanged to setSecondSuggestion. A null passes straight
     * through; nothing here checks it.
     */
    public class SetSecondSuggestionCommand extends ViewCommand<PasswordSetupView> {
        public final String suggestion;

        SetSecondSuggestionCommand(String suggestion) {
            // The suggestion reference is stored as given. Replay hands the view that same string.
            super("setSecondSuggestion", OneExecutionStateStrategy.class);
            this.suggestion = suggestion;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.setSecondSuggestion(suggestion);
        }
    }

    @Override
    public void setSecondSuggestion(String suggestion) {
        // The suggestion text is captured in the command before any view sees it, so a view
        // attaching later still receives the exact string given here.
        SetSecondSuggestionCommand command = new SetSecondSuggestionCommand(suggestion);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.setSecondSuggestion(suggestion);
        }

        viewCommands.afterApply(command);
    }


    /**
     * The flag is forwarded to updateSecondSuggestionVisibility. It is one-shot, so a reattached
     * view keeps whatever visibility it starts with.
     */
    public class UpdateSecondSuggestionVisibilityCommand extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateSecondSuggestionVisibilityCommand(boolean visible) {
            super("updateSecondSuggestionVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateSecondSuggestionVisibility(visible);
        }
    }

    @Override
    public void updateSecondSuggestionVisibility(boolean visible) {
        UpdateSecondSuggestionVisibilityCommand command =
                new UpdateSecondSuggestionVisibilityCommand(visible);
        // Delivery follows call order. If setSecondSuggestion and then this method are called
        // while no view is attached, the next view receives the text first and the visibility
        // second.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateSecondSuggestionVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The flag is forwarded to updateFirstSuggestionVisibility. It is one-shot, so a visibility set
     * before a view was recreated is not restored.
     */
    public class UpdateFirstSuggestionVisibilityCommand extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateFirstSuggestionVisibilityCommand(boolean visible) {
            super("updateFirstSuggestionVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateFirstSuggestionVisibility(visible);
        }
    }

    @Override
    public void updateFirstSuggestionVisibility(boolean visible) {
        UpdateFirstSuggestionVisibilityCommand command =
                new UpdateFirstSuggestionVisibilityCommand(visible);
        // Visibility and text for the first suggestion are independent commands of different
        // kinds. Queuing one never removes the other.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateFirstSuggestionVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The string is forwarded unchanged to setFirstSuggestion. It is delivered once, then dropped.
     */
    public class SetFirstSuggestionCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Holds the suggestion text, null included, for a delayed apply.
         */
        public final String suggestion;

        SetFirstSuggestionCommand(String suggestion) {
            super("setFirstSuggestion", OneExecutionStateStrategy.class);
            this.suggestion = suggestion;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.setFirstSuggestion(suggestion);
        }
    }

    @Override
    public void setFirstSuggestion(String suggestion) {
        SetFirstSuggestionCommand command = new SetFirstSuggestionCommand(suggestion);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.setFirstSuggestion(suggestion);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot command that carries whether the input fields are enabled. A view attaching after
     * delivery receives no enabling call from this class.
     */
    public class UpdateInputFieldsEnablingCommand extends ViewCommand<PasswordSetupView> {
        public final boolean isEnabled;

        UpdateInputFieldsEnablingCommand(boolean isEnabled) {
            super("updateInputFieldsEnabling", OneExecutionStateStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateInputFieldsEnabling(isEnabled);
        }
    }

    @Override
    public void updateInputFieldsEnabling(boolean isEnabled) {
        // The enabled flag is captured here. Calling with false and then true while no view is
        // attached queues two commands, which an attaching view applies in that order, ending
        // enabled.
        UpdateInputFieldsEnablingCommand command = new UpdateInputFieldsEnablingCommand(isEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateInputFieldsEnabling(isEnabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * This command carries the password warning visibility. Its tag and apply both use
     * updatePasswordWarningVisibility, and only updatePasswordWarningVisibility builds it.
     */
    public class UpdateShowPasswordIconCommand extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateShowPasswordIconCommand(boolean visible) {
            // The tag string names the view method this command drives, not the class that holds
            // it.
            super("updatePasswordWarningVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updatePasswordWarningVisibility(visible);
        }
    }

    @Override
    public void updatePasswordWarningVisibility(boolean visible) {
        // Queued as a one-shot command, separate from setPasswordWarning's text command, so text
        // and visibility reach the view as two calls.
        UpdateShowPasswordIconCommand command = new UpdateShowPasswordIconCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updatePasswordWarningVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The string is forwarded unchanged to setPasswordWarning.
     */
    public class SetPasswordWarningCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Warning text held for delivery. apply and the live loop pass the same reference to the
         * view.
         */
        public final String text;

        SetPasswordWarningCommand(String text) {
            super("setPasswordWarning", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.setPasswordWarning(text);
        }
    }

    @Override
    public void setPasswordWarning(String text) {
        // A warning set while no view is attached waits in the queue. It is shown by the first
        // view to attach and is not repeated for later ones.
        SetPasswordWarningCommand command = new SetPasswordWarningCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.setPasswordWarning(text);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The flag is forwarded to updateHibpCheckingProgressVisibility.
     */
    public class UpdateHibpCheckingProgressVisibilityCommand
            extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateHibpCheckingProgressVisibilityCommand(boolean visible) {
            super("updateHibpCheckingProgressVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateHibpCheckingProgressVisibility(visible);
        }
    }

    @Override
    public void updateHibpCheckingProgressVisibility(boolean visible) {
        // A progress toggle made while no view is attached is queued, not dropped. Calling show
        // and then hide before a view attaches gives that view true and then false, so the
        // progress ends hidden.
        UpdateHibpCheckingProgressVisibilityCommand command =
                new UpdateHibpCheckingProgressVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateHibpCheckingProgressVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * No-argument one-shot command. The view's showHibpCheckingSuggestion runs once per queued
     * call.
     */
    public class ShowHibpCheckingSuggestionCommand extends ViewCommand<PasswordSetupView> {
        ShowHibpCheckingSuggestionCommand() {
            // With no arguments the tag alone identifies the command. Nothing is stored beyond
            // what the base class keeps.
            super("showHibpCheckingSuggestion", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showHibpCheckingSuggestion();
        }
    }

    @Override
    public void showHibpCheckingSuggestion() {
        ShowHibpCheckingSuggestionCommand command = new ShowHibpCheckingSuggestionCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showHibpCheckingSuggestion();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The flag is forwarded to updateHibpButtonVisibility.
     */
    public class UpdateHibpButtonVisibilityCommand extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateHibpButtonVisibilityCommand(boolean visible) {
            super("updateHibpButtonVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateHibpButtonVisibility(visible);
        }
    }

    @Override
    public void updateHibpButtonVisibility(boolean visible) {
        // The button visibility is one-shot like the other Hibp commands, so a recreated view does
        // not get it back from this class.
        UpdateHibpButtonVisibilityCommand command = new UpdateHibpButtonVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateHibpButtonVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries the zxcvbn Strength result passed to updatePasswordStrengthScore. How a score is
     * drawn from it is left to the view.
     */
    public class UpdatePasswordStrengthScoreCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Stores the caller's Strength reference. A null would be stored and passed on without any
         * check here.
         */
        public final Strength strength;

        UpdatePasswordStrengthScoreCommand(Strength strength) {
            super("updatePasswordStrengthScore", OneExecutionStateStrategy.class);
            this.strength = strength;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updatePasswordStrengthScore(strength);
        }
    }

    @Override
    public void updatePasswordStrengthScore(Strength strength) {
        // The whole Strength object is queued, so a delayed delivery hands the view the result
        // given for that call, not one from later input.
        UpdatePasswordStrengthScoreCommand command =
                new UpdatePasswordStrengthScoreCommand(strength);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updatePasswordStrengthScore(strength);
        }

        viewCommands.afterApply(command);
    }

    /**
     * No-argument one-shot error command. An error raised while no view is attached is shown by
     * the next view to attach.
     */
    public class ShowHIBPCheckingErrorCommand extends ViewCommand<PasswordSetupView> {
        ShowHIBPCheckingErrorCommand() {
            super("showHIBPCheckingError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showHIBPCheckingError();
        }
    }

    @Override
    public void showHIBPCheckingError() {
        ShowHIBPCheckingErrorCommand command = new ShowHIBPCheckingErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showHIBPCheckingError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The int is forwarded to finishWithResult as the length argument, unchanged.
     */
    public class FinishWithResultCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Passed to finishWithResult as its only argument and stored as given, with no range
         * check.
         */
        public final int resultCode;

        FinishWithResultCommand(int resultCode) {
            super("finishWithResult", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.finishWithResult(resultCode);
        }
    }

    @Override
    public void finishWithResult(int resultCode) {
        // Built before the attached check, so the finish request is not lost when no view is
        // present. The first view to attach receives finishWithResult with this code.
        FinishWithResultCommand command = new FinishWithResultCommand(resultCode);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.finishWithResult(resultCode);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot command with no arguments. It is replayed through apply only if it was queued while
     * no view was attached.
     */
    public class OpenPasswordRequirementLinkCommand extends ViewCommand<PasswordSetupView> {
        OpenPasswordRequirementLinkCommand() {
            super("openPasswordRequirementLink", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.openPasswordRequirementLink();
        }
    }

    @Override
    public void openPasswordRequirementLink() {
        OpenPasswordRequirementLinkCommand command = new OpenPasswordRequirementLinkCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.openPasswordRequirementLink();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The fields are forwarded to showLoginScreen in the order email, featureType,
     * needSyncKeysAndPasswords. The constructor, apply and the live loop must keep that same order.
     */
    public class ShowLoginScreenCommand extends ViewCommand<PasswordSetupView> {
        /**
         * The email as given by the presenter. Null or empty values pass through unchecked.
         */
        public final String email;
        /**
         * An int passed through unchanged. This class gives it no meaning.
         */
        public final int featureType;
        public final boolean needSyncKeysAndPasswords;

        ShowLoginScreenCommand(String email, int featureType, boolean needSyncKeysAndPasswords) {
            super("showLoginScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.featureType = featureType;
            this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showLoginScreen(email, featureType, needSyncKeysAndPasswords);
        }
    }

    @Override
    public void showLoginScreen(String email, int featureType, boolean needSyncKeysAndPasswords) {
        // The three values are captured in the same order the view method takes them, so live
        // delivery and replay call showLoginScreen identically.
        ShowLoginScreenCommand command = new ShowLoginScreenCommand(email, featureType, needSyncKeysAndPasswords);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showLoginScreen(email, featureType, needSyncKeysAndPasswords);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The fields are forwarded to showSingleSignOnSignInScreen in the order firebaseToken,
     * providerId, hasPasswordProvider.
     */
    public class ShowSingleSignOnSignInScreenCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Kept in the command for as long as it is queued. As a one-shot command it leaves the
         * queue after delivery.
         */
        public final String firebaseToken;
        /**
         * Forwarded unchanged. Nothing here checks its range.
         */
        public final int providerId;
        public final boolean hasPasswordProvider;

        ShowSingleSignOnSignInScreenCommand(String firebaseToken, int providerId, boolean hasPasswordProvider) {
            super("showSingleSignOnSignInScreen", OneExecutionStateStrategy.class);
            this.firebaseToken = firebaseToken;
            this.providerId = providerId;
            this.hasPasswordProvider = hasPasswordProvider;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showSingleSignOnSignInScreen(firebaseToken, providerId, hasPasswordProvider);
        }
    }

    @Override
    public void showSingleSignOnSignInScreen(String firebaseToken, int providerId, boolean hasPasswordProvider) {
        // If two single-sign-on sign-in screens are requested while no view is attached, both
        // commands queue, and an attaching view receives both calls in order.
        ShowSingleSignOnSignInScreenCommand command =
                new ShowSingleSignOnSignInScreenCommand(firebaseToken, providerId, hasPasswordProvider);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showSingleSignOnSignInScreen(firebaseToken, providerId, hasPasswordProvider);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Five values are forwarded to showSingleSignOnSignUpScreen in the order email, firebaseToken,
     * featureType, authType, needSyncKeysAndPasswords. Two Strings and two ints sit side by side,
     * so swapping them would still compile.
     */
    public class ShowSingleSignOnSignUpScreenCommand extends ViewCommand<PasswordSetupView> {
        public final String email;
        public final String firebaseToken;
        public final int featureType;
        public final int authType;
        public final boolean needSyncKeysAndPasswords;

        ShowSingleSignOnSignUpScreenCommand(String email, String firebaseToken, int featureType, int authType,
                boolean needSyncKeysAndPasswords) {

            super("showSingleSignOnSignUpScreen", OneExecutionStateStrategy.class);
            this.email = email;
            this.firebaseToken = firebaseToken;
            this.featureType = featureType;
            this.authType = authType;
            this.needSyncKeysAndPasswords = needSyncKeysAndPasswords;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, authType, needSyncKeysAndPasswords);
        }
    }

    @Override
    public void showSingleSignOnSignUpScreen(String email, String firebaseToken, int featureType, int authType, boolean needSyncKeysAndPasswords) {
        // All five arguments are captured together, so a replayed call passes the same combination
        // the presenter chose.
        ShowSingleSignOnSignUpScreenCommand command =
                new ShowSingleSignOnSignUpScreenCommand(email, firebaseToken, featureType, authType, needSyncKeysAndPasswords);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, authType, needSyncKeysAndPasswords);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments. apply calls showExistingAccountDialog.
     */
    public class ShowExistingAccountDialogCommand extends ViewCommand<PasswordSetupView> {
        ShowExistingAccountDialogCommand() {
            super("showExistingAccountDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showExistingAccountDialog();
        }
    }

    @Override
    public void showExistingAccountDialog() {
        // A dialog requested while no view is attached is queued and shown once by the next view
        // that attaches.
        ShowExistingAccountDialogCommand command = new ShowExistingAccountDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showExistingAccountDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The value is kept boxed, so null is stored and forwarded as is; nothing here unboxes it.
     */
    public class ShowAuthBlockedDialogCommand extends ViewCommand<PasswordSetupView> {
        public final Integer attempts;

        ShowAuthBlockedDialogCommand(Integer attempts) {
            super("showAuthBlockedDialog", OneExecutionStateStrategy.class);
            this.attempts = attempts;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            // Replay passes the stored Integer object itself, so the view's parameter receives
            // null exactly when the presenter passed null.
            mvpView.showAuthBlockedDialog(attempts);
        }
    }

    @Override
    public void showAuthBlockedDialog(Integer attempts) {
        // The boxed value is captured as is. Any unboxing happens in the view's own method, not
        // here.
        ShowAuthBlockedDialogCommand command = new ShowAuthBlockedDialogCommand(attempts);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showAuthBlockedDialog(attempts);
        }

        viewCommands.afterApply(command);
    }

    /**
     * No-argument one-shot error command. Each call queues its own command while no view is
     * attached, so two calls produce two showUnexpectedError calls on attach.
     */
    public class ShowUnexpectedErrorCommand extends ViewCommand<PasswordSetupView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showUnexpectedError();
        }
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showUnexpectedError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The message is forwarded unchanged to showInvalidCredentialsError.
     */
    public class ShowInvalidCredentialsErrorCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Error message text held until delivery and passed on as given.
         */
        public final String message;

        ShowInvalidCredentialsErrorCommand(String message) {
            super("showInvalidCredentialsError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showInvalidCredentialsError(message);
        }
    }

    @Override
    public void showInvalidCredentialsError(String message) {
        ShowInvalidCredentialsErrorCommand command = new ShowInvalidCredentialsErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showInvalidCredentialsError(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The message is forwarded unchanged to showEmailFieldError.
     */
    public class ShowEmailFieldErrorCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Message for the email field error, kept in the command for a delayed apply.
         */
        public final String message;

        ShowEmailFieldErrorCommand(String message) {
            super("showEmailFieldError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showEmailFieldError(message);
        }
    }

    @Override
    public void showEmailFieldError(String message) {
        ShowEmailFieldErrorCommand command = new ShowEmailFieldErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showEmailFieldError(message);
        }

        viewCommands.afterApply(command);
    }

    public class ShowThrottlingErrorCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Stored as a plain int and forwarded unchanged. No unit or range is applied here.
         */
        public final int throttleTime;

        ShowThrottlingErrorCommand(int throttleTime) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.throttleTime = throttleTime;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showThrottlingError(throttleTime);
        }
    }

    @Override
    public void showThrottlingError(int throttleTime) {
        ShowThrottlingErrorCommand command = new ShowThrottlingErrorCommand(throttleTime);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showThrottlingError(throttleTime);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot network error notice. It reaches either the views attached now or, if there are
     * none, the next one to attach.
     */
    public class ShowNetworkErrorCommand extends ViewCommand<PasswordSetupView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showNetworkError();
        }
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showNetworkError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot request for the view to run makeFirebaseAuthManagerSignedOut. The view does the
     * work; this command only defers the call.
     */
    public class MakeFirebaseAuthManagerSignedOutCommand extends ViewCommand<PasswordSetupView> {
        MakeFirebaseAuthManagerSignedOutCommand() {
            super("makeFirebaseAuthManagerSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.makeFirebaseAuthManagerSignedOut();
        }
    }

    @Override
    public void makeFirebaseAuthManagerSignedOut() {
        MakeFirebaseAuthManagerSignedOutCommand command =
                new MakeFirebaseAuthManagerSignedOutCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.makeFirebaseAuthManagerSignedOut();
        }

        viewCommands.afterApply(command);
    }

    /**
     * As a one-shot command it is delivered once, even if the view attaches long after the call.
     */
    public class MakeGoogleClientSignedOutCommand extends ViewCommand<PasswordSetupView> {
        MakeGoogleClientSignedOutCommand() {
            super("makeGoogleClientSignedOut", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.makeGoogleClientSignedOut();
        }
    }

    @Override
    public void makeGoogleClientSignedOut() {
        MakeGoogleClientSignedOutCommand command = new MakeGoogleClientSignedOutCommand();
        // As with the Firebase sign-out above, a call made while no view is attached is kept in
        // the queue rather than lost.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.makeGoogleClientSignedOut();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Carries the Intent the view needs to start the Google sign-on flow.
     */
    public class StartGoogleSignOnProcessCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Held by reference until delivery. If no view is attached, the first view to attach
         * starts the flow with this Intent.
         */
        public final Intent intent;

        StartGoogleSignOnProcessCommand(Intent intent) {
            super("startGoogleSignOnProcess", OneExecutionStateStrategy.class);
            this.intent = intent;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.startGoogleSignOnProcess(intent);
        }
    }

    @Override
    public void startGoogleSignOnProcess(Intent intent) {
        StartGoogleSignOnProcessCommand command = new StartGoogleSignOnProcessCommand(intent);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.startGoogleSignOnProcess(intent);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot trigger for tryToAuthenticateWithGoogle, with no arguments.
     */
    public class TryToAuthenticateWithGoogleCommand extends ViewCommand<PasswordSetupView> {
        TryToAuthenticateWithGoogleCommand() {
            super("tryToAuthenticateWithGoogle", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.tryToAuthenticateWithGoogle();
        }
    }

    @Override
    public void tryToAuthenticateWithGoogle() {
        TryToAuthenticateWithGoogleCommand command = new TryToAuthenticateWithGoogleCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.tryToAuthenticateWithGoogle();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot trigger for tryToAuthenticateWithApple, handled like the Google trigger above.
     */
    public class TryToAuthenticateWithAppleCommand extends ViewCommand<PasswordSetupView> {
        TryToAuthenticateWithAppleCommand() {
            super("tryToAuthenticateWithApple", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.tryToAuthenticateWithApple();
        }
    }

    @Override
    public void tryToAuthenticateWithApple() {
        TryToAuthenticateWithAppleCommand command = new TryToAuthenticateWithAppleCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.tryToAuthenticateWithApple();
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy with no arguments. Repeated calls leave a single queued entry.
     * initSSO is then applied to every view that attaches, not just the first.
     */
    public class InitSSOCommand extends ViewCommand<PasswordSetupView> {
        InitSSOCommand() {
            super("initSSO", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.initSSO();
        }
    }

    @Override
    public void initSSO() {
        InitSSOCommand command = new InitSSOCommand();
        // Repeated calls replace the earlier command of this kind, so the queue holds at most one,
        // and each attaching view runs initSSO once.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.initSSO();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The flag is forwarded to updateWhyCreateAccountSectionVisibility and kept as the latest
     * value. A reattached view gets the last value set, for example false after true then false.
     */
    public class UpdateWhyCreateAccountSectionVisibilityCommand
            extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateWhyCreateAccountSectionVisibilityCommand(boolean visible) {
            super("updateWhyCreateAccountSectionVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateWhyCreateAccountSectionVisibility(visible);
        }
    }

    @Override
    public void updateWhyCreateAccountSectionVisibility(boolean visible) {
        UpdateWhyCreateAccountSectionVisibilityCommand command =
                new UpdateWhyCreateAccountSectionVisibilityCommand(visible);
        // Section and card visibility are separate command kinds, so setting one never removes the
        // other from the queue.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateWhyCreateAccountSectionVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The flag is forwarded to updateWhyCreateAccountCardVisibility. Only the newest value is kept
     * and replayed on each attach.
     */
    public class UpdateWhyCreateAccountCardVisibilityCommand extends ViewCommand<PasswordSetupView> {
        public final boolean visible;

        UpdateWhyCreateAccountCardVisibilityCommand(boolean visible) {
            super("updateWhyCreateAccountCardVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateWhyCreateAccountCardVisibility(visible);
        }
    }

    @Override
    public void updateWhyCreateAccountCardVisibility(boolean visible) {
        UpdateWhyCreateAccountCardVisibilityCommand command =
                new UpdateWhyCreateAccountCardVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateWhyCreateAccountCardVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The field is passed to updateRegisterButtonEnabling. It is one-shot, so the button's state is
     * not restored on reattach.
     */
    public class UpdateRegisterButtonEnablingCommand extends ViewCommand<PasswordSetupView> {
        public final boolean isEnabled;

        UpdateRegisterButtonEnablingCommand(boolean isEnabled) {
            super("updateRegisterButtonEnabling", OneExecutionStateStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateRegisterButtonEnabling(isEnabled);
        }
    }

    @Override
    public void updateRegisterButtonEnabling(boolean isEnabled) {
        // Enabling is one-shot here, while the why-create-account visibilities above are kept. On
        // reattach those visibilities are restored, but the register button's state is not.
        UpdateRegisterButtonEnablingCommand command = new UpdateRegisterButtonEnablingCommand(isEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateRegisterButtonEnabling(isEnabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The message is forwarded unchanged to showInfoSnackBar.
     */
    public class ShowInfoSnackBarCommand extends ViewCommand<PasswordSetupView> {
        public final String message;

        ShowInfoSnackBarCommand(String message) {
            super("showInfoSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showInfoSnackBar(message);
        }
    }

    @Override
    public void showInfoSnackBar(String message) {
        // Each snack bar call queues its own command. Messages sent while no view is attached all
        // appear on the next view, in call order.
        ShowInfoSnackBarCommand command = new ShowInfoSnackBarCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showInfoSnackBar(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The message is forwarded unchanged to showErrorSnackBar.
     */
    public class ShowErrorSnackBarCommand extends ViewCommand<PasswordSetupView> {
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showErrorSnackBar(message);
        }
    }

    @Override
    public void showErrorSnackBar(String message) {
        // Info and error snack bars are different command kinds. Mixing them while no view is
        // attached still keeps their relative order in the queue.
        ShowErrorSnackBarCommand command = new ShowErrorSnackBarCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showErrorSnackBar(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * initView uses AddToEndSingleStrategy, so it stays queued after delivery, and every view that
     * attaches, including a recreated one, is initialised again.
     */
    public class InitViewCommand extends ViewCommand<PasswordSetupView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // A repeat call replaces the earlier initView command and moves it to the end of the
        // queue, after commands kept from earlier calls.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * This command carries the confirm visibility flag. Its tag is updatePasswordViewsVisibility,
     * apply calls setConfirmVisible, and setConfirmVisible is the method that builds it.
     */
    public class UpdatePasswordViewsVisibilityCommand extends ViewCommand<PasswordSetupView> {
        public final boolean isVisible;

        UpdatePasswordViewsVisibilityCommand(boolean isVisible) {
            super("updatePasswordViewsVisibility", OneExecutionStateStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.setConfirmVisible(isVisible);
        }
    }

    @Override
    public void setConfirmVisible(boolean isVisible) {
        // One-shot, so a view that attaches after delivery receives no setConfirmVisible call from
        // this class.
        UpdatePasswordViewsVisibilityCommand command = new UpdatePasswordViewsVisibilityCommand(isVisible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.setConfirmVisible(isVisible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * It is one-shot, so a view attached after delivery does not clear the field again.
     */
    public class ClearPasswordInputFieldCommand extends ViewCommand<PasswordSetupView> {

        ClearPasswordInputFieldCommand() {
            super("clearPasswordInputField", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.clearPasswordInputField();
        }
    }

    @Override
    public void clearPasswordInputField() {
        ClearPasswordInputFieldCommand command = new ClearPasswordInputFieldCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.clearPasswordInputField();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot command with no arguments that asks the view to hide its password views.
     */
    public class HidePasswordViewsBeforeAnimationCommand extends ViewCommand<PasswordSetupView> {

        HidePasswordViewsBeforeAnimationCommand() {
            super("hidePasswordViewsBeforeAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.hidePasswordViewsBeforeAnimation();
        }
    }

    @Override
    public void hidePasswordViewsBeforeAnimation() {
        HidePasswordViewsBeforeAnimationCommand command =
                new HidePasswordViewsBeforeAnimationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.hidePasswordViewsBeforeAnimation();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The tag reads showTrialAccountSuccessfullyCreatedScreen, yet apply calls showKeyboard, and
     * showKeyboard is the only method here that builds this command.
     */
    public class ShowTrialAccountSuccessfullyCreatedScreenCommand
            extends ViewCommand<PasswordSetupView> {
        ShowTrialAccountSuccessfullyCreatedScreenCommand() {
            super("showTrialAccountSuccessfullyCreatedScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showKeyboard();
        }
    }

    @Override
    public void showKeyboard() {
        // The live loop calls showKeyboard as well, so live delivery and replay invoke the same
        // view method whatever the tag says.
        ShowTrialAccountSuccessfullyCreatedScreenCommand command =
                new ShowTrialAccountSuccessfullyCreatedScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showKeyboard();
        }

        viewCommands.afterApply(command);
    }

    /**
     * It is delivered once.
     */
    public class ShowFreeSuccessScreenCommand extends ViewCommand<PasswordSetupView> {

        ShowFreeSuccessScreenCommand() {
            super("showFreeSuccessScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showFreeSuccessScreen();
        }
    }

    @Override
    public void showFreeSuccessScreen() {
        ShowFreeSuccessScreenCommand command = new ShowFreeSuccessScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showFreeSuccessScreen();
        }

        viewCommands.afterApply(command);
    }

    /**
     * This command stays queued after delivery, so every newly attached view sets the subtitle
     * again. Only a later command with the same tag replaces it.
     */
    public class ShowSubtitleForBackUpAndSyncRequestCommand
            extends ViewCommand<PasswordSetupView> {

        ShowSubtitleForBackUpAndSyncRequestCommand() {
            super("showSubtitleForBackUpAndSyncRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showSubtitleForBackUpAndSyncRequest();
        }
    }

    @Override
    public void showSubtitleForBackUpAndSyncRequest() {
        // Calling this again replaces the queued subtitle command, so an attaching view runs
        // showSubtitleForBackUpAndSyncRequest once, not once per earlier call.
        ShowSubtitleForBackUpAndSyncRequestCommand command = new ShowSubtitleForBackUpAndSyncRequestCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showSubtitleForBackUpAndSyncRequest();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Like the command above, it stays queued and replays on each attach, with only one entry kept
     * however often it is called.
     */
    public class ShowSubtitleForQuickImportRequestCommand extends ViewCommand<PasswordSetupView> {

        ShowSubtitleForQuickImportRequestCommand() {
            super("showSubtitleForQuickImportRequest", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showSubtitleForQuickImportRequest();
        }
    }

    @Override
    public void showSubtitleForQuickImportRequest() {
        // This command and the back-up-and-sync subtitle are different command kinds. Calling both
        // leaves both queued, and an attaching view gets both calls in queue order.
        ShowSubtitleForQuickImportRequestCommand command = new ShowSubtitleForQuickImportRequestCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showSubtitleForQuickImportRequest();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Show and hide are separate one-shot commands. If both are called while no view is attached,
     * the attaching view receives showProgressDialog and then hideProgressDialog, ending with the
     * dialog hidden.
     */
    public class ShowProgressDialogCommand extends ViewCommand<PasswordSetupView> {

        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand command = new ShowProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * This method appears before its command class. Java resolves inner classes regardless of
     * their order in the file, so the layout has no effect.
     */
    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.hideProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot command paired with showProgressDialog. Being of different kinds, the two never
     * replace each other.
     */
    public class HideProgressDialogCommand extends ViewCommand<PasswordSetupView> {

        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    /**
     * One-shot command with no arguments that asks the view to show the reCAPTCHA.
     */
    public class ShowReCaptchaCommand extends ViewCommand<PasswordSetupView> {

        ShowReCaptchaCommand() {
            super("showReCaptcha", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showReCaptcha();
        }
    }

    @Override
    public void showReCaptcha() {
        ShowReCaptchaCommand command = new ShowReCaptchaCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showReCaptcha();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot error notice for the reCAPTCHA step, queued like the other errors when no view is
     * attached.
     */
    public class ShowReCaptchaErrorCommand extends ViewCommand<PasswordSetupView> {

        ShowReCaptchaErrorCommand() {
            super("showReCaptchaError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.showReCaptchaError();
        }
    }

    @Override
    public void showReCaptchaError() {
        ShowReCaptchaErrorCommand command = new ShowReCaptchaErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.showReCaptchaError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The message is forwarded unchanged to updateEmailField.
     */
    public class UpdateEmailFieldCommand extends ViewCommand<PasswordSetupView> {
        /**
         * Holds the email string passed to updateEmailField. apply passes it back unchanged.
         */
        public final String email;

        UpdateEmailFieldCommand(String email) {
            super("updateEmailField", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(PasswordSetupView mvpView) {
            mvpView.updateEmailField(email);
        }
    }

    @Override
    public void updateEmailField(String email) {
        // One-shot, so the email text is set once. A view recreated later does not get it again
        // from this class.
        UpdateEmailFieldCommand command = new UpdateEmailFieldCommand(email);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordSetupView view : views) {
            view.updateEmailField(email);
        }

        viewCommands.afterApply(command);
    }
}
