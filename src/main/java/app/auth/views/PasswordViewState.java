/*
 * Implements every PasswordView method by turning the call into a command object, recording it in
 * the inherited viewCommands queue, and forwarding it to each attached view. Each public method
 * follows the same order: build the command from its arguments, call beforeApply, stop if no view
 * is attached, call the same method on every view in views, then call afterApply. The nested
 * command classes keep the arguments and an apply method that repeats the original call, which
 * Moxy uses to replay queued commands when a view attaches later. Every command uses
 * OneExecutionStateStrategy except InitViewCommand and InitActionBarCommand, which use
 * AddToEndSingleStrategy and so stay queued for replay.
 */
package app.auth.views;

import com.nulabinc.zxcvbn.Strength;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * MvpViewState supplies the views set and the viewCommands queue that every method below uses.
 * Because this class implements PasswordView, callers can talk to it as if it were the real view,
 * whether or not one is attached.
 */
public class PasswordViewState extends MvpViewState<PasswordView> implements PasswordView {

    @Override
    public void openHowDoWeKnowLink() {
        OpenHowDoWeKnowLinkCommand openHowDoWeKnowLinkCommand = new OpenHowDoWeKnowLinkCommand();
        // beforeApply runs before the attachment check, so the command is recorded even when no
        // view exists. Under OneExecutionStateStrategy it is appended to the queue and waits there
        // for the next view to attach.
        viewCommands.beforeApply(openHowDoWeKnowLinkCommand);

        // With no attached view the method returns here and skips afterApply, which leaves the
        // command queued. If this check came before beforeApply, calls made while the screen is
        // detached would be lost.
        if (hasNotView()) return;

        // Every attached view receives the call directly, in the iteration order of views.
        for (PasswordView view : views) {
            view.openHowDoWeKnowLink();
        }

        // afterApply runs only after delivery. For a one-execution command it removes the entry
        // from the queue, so a later reattach does not repeat it.
        viewCommands.afterApply(openHowDoWeKnowLinkCommand);
    }

    @Override
    public void updatePasswordWarningVisibility(boolean visible) {
        // The flag is stored in the command as well as passed on. If true and then false are sent
        // while detached, both are queued and replayed in that order, so the view ends with the
        // warning hidden.
        UpdatePasswordWarningVisibilityCommand updatePasswordWarningVisibilityCommand = new UpdatePasswordWarningVisibilityCommand(visible);
        viewCommands.beforeApply(updatePasswordWarningVisibilityCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updatePasswordWarningVisibility(visible);
        }

        viewCommands.afterApply(updatePasswordWarningVisibilityCommand);
    }

    @Override
    public void updatePasswordStrengthScore(Strength strength) {
        // Nothing merges repeated calls. Two strength updates made while detached produce two
        // queued commands, and a newly attached view receives both, the second one last.
        UpdatePasswordStrengthScoreCommand updatePasswordStrengthScoreCommand = new UpdatePasswordStrengthScoreCommand(strength);
        viewCommands.beforeApply(updatePasswordStrengthScoreCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updatePasswordStrengthScore(strength);
        }

        viewCommands.afterApply(updatePasswordStrengthScoreCommand);
    }

    @Override
    public void updateContinueButtonEnabling(boolean enabled) {
        // The button state travels only through these commands, so a view that attaches after a
        // one-execution update has already been delivered elsewhere does not get it again.
        UpdateContinueButtonEnablingCommand updateContinueButtonEnablingCommand = new UpdateContinueButtonEnablingCommand(enabled);
        viewCommands.beforeApply(updateContinueButtonEnablingCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateContinueButtonEnabling(enabled);
        }

        viewCommands.afterApply(updateContinueButtonEnablingCommand);
    }

    @Override
    public void updateFirstSuggestionVisibility(boolean visible) {
        // Visibility and text for each suggestion are separate commands, queued and delivered
        // independently of each other.
        UpdateFirstSuggestionVisibilityCommand updateFirstSuggestionVisibilityCommand = new UpdateFirstSuggestionVisibilityCommand(visible);
        viewCommands.beforeApply(updateFirstSuggestionVisibilityCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateFirstSuggestionVisibility(visible);
        }

        viewCommands.afterApply(updateFirstSuggestionVisibilityCommand);
    }

    @Override
    public void setSecondSuggestion(String suggestion) {
        // Setting the text does not imply anything about visibility here, so a caller that needs
        // both must issue both setSecondSuggestion and updateSecondSuggestionVisibility.
        SetSecondSuggestionCommand setSecondSuggestionCommand = new SetSecondSuggestionCommand(suggestion);
        viewCommands.beforeApply(setSecondSuggestionCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.setSecondSuggestion(suggestion);
        }

        viewCommands.afterApply(setSecondSuggestionCommand);
    }

    @Override
    public void showPassphraseError(String message) {
        ShowPassphraseErrorCommand showPassphraseErrorCommand = new ShowPassphraseErrorCommand(message);
        viewCommands.beforeApply(showPassphraseErrorCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showPassphraseError(message);
        }

        viewCommands.afterApply(showPassphraseErrorCommand);
    }

    @Override
    public void updateHibpButtonVisibility(boolean visible) {
        // The HIBP button, the HIBP progress indicator and the HIBP suggestion each have their own
        // command, so toggling one never changes the others.
        UpdateHibpButtonVisibilityCommand updateHibpButtonVisibilityCommand = new UpdateHibpButtonVisibilityCommand(visible);
        viewCommands.beforeApply(updateHibpButtonVisibilityCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateHibpButtonVisibility(visible);
        }

        viewCommands.afterApply(updateHibpButtonVisibilityCommand);
    }

    @Override
    public void updateSecondSuggestionVisibility(boolean visible) {
        UpdateSecondSuggestionVisibilityCommand updateSecondSuggestionVisibilityCommand = new UpdateSecondSuggestionVisibilityCommand(visible);
        viewCommands.beforeApply(updateSecondSuggestionVisibilityCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateSecondSuggestionVisibility(visible);
        }

        viewCommands.afterApply(updateSecondSuggestionVisibilityCommand);
    }

    @Override
    public void navigateToProTrialAccountSuccessfullyRegisteredScreen() {
        NavigateToProTrialSuccessScreenCommand navigateToProTrialSuccessScreenCommand = new NavigateToProTrialSuccessScreenCommand();
        // After delivery this one-execution command leaves the queue, so a view recreated later
        // does not navigate to the success screen a second time.
        viewCommands.beforeApply(navigateToProTrialSuccessScreenCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.navigateToProTrialAccountSuccessfullyRegisteredScreen();
        }

        viewCommands.afterApply(navigateToProTrialSuccessScreenCommand);
    }

    /**
     * Unlike most methods here, initView uses AddToEndSingleStrategy. beforeApply replaces any
     * earlier queued command of the same class and appends this one, and afterApply leaves it in
     * place. As a result, every view that attaches later is initialised again.
     */
    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void updateHibpCheckingProgressVisibility(boolean visible) {
        // Shown or hidden independently of updateHibpButtonVisibility. A caller switching from
        // button to progress sends one command for each.
        UpdateHibpCheckingProgressVisibilityCommand updateHibpCheckingProgressVisibilityCommand = new UpdateHibpCheckingProgressVisibilityCommand(visible);
        viewCommands.beforeApply(updateHibpCheckingProgressVisibilityCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateHibpCheckingProgressVisibility(visible);
        }

        viewCommands.afterApply(updateHibpCheckingProgressVisibilityCommand);
    }

    @Override
    public void navigateUp() {
        // Like the other navigation commands, this runs once per call. Queued while detached, it
        // fires on the next attach and is then removed, so it does not navigate up repeatedly.
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void setFirstSuggestion(String suggestion) {
        // The suggestion string is stored as given, including null, and the same value is sent to
        // the view on replay.
        SetFirstSuggestionCommand setFirstSuggestionCommand = new SetFirstSuggestionCommand(suggestion);
        viewCommands.beforeApply(setFirstSuggestionCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.setFirstSuggestion(suggestion);
        }

        viewCommands.afterApply(setFirstSuggestionCommand);
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand showNetworkErrorCommand = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(showNetworkErrorCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showNetworkError();
        }

        viewCommands.afterApply(showNetworkErrorCommand);
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand showUnexpectedErrorCommand = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(showUnexpectedErrorCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showUnexpectedError();
        }

        viewCommands.afterApply(showUnexpectedErrorCommand);
    }

    @Override
    public void showProgressDialog() {
        // Show and hide are independent one-execution commands. If showProgressDialog and then
        // hideProgressDialog are called while detached, both are queued, and a newly attached view
        // receives show and then hide, ending with the dialog hidden.
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        viewCommands.beforeApply(showProgressDialogCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(showProgressDialogCommand);
    }

    @Override
    public void hideProgressDialog() {
        // Calling hide without an earlier show still queues and delivers the command; nothing here
        // tracks whether a dialog is currently shown.
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        viewCommands.beforeApply(hideProgressDialogCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.hideProgressDialog();
        }

        viewCommands.afterApply(hideProgressDialogCommand);
    }

    @Override
    public void showErrorSnackBar(String message) {
        // The message is passed through unchanged; this class does no formatting or null handling.
        ShowErrorSnackBarCommand showErrorSnackBarCommand = new ShowErrorSnackBarCommand(message);
        viewCommands.beforeApply(showErrorSnackBarCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showErrorSnackBar(message);
        }

        viewCommands.afterApply(showErrorSnackBarCommand);
    }

    @Override
    public void setPasswordWarning(String warning) {
        SetPasswordWarningCommand setPasswordWarningCommand = new SetPasswordWarningCommand(warning);
        viewCommands.beforeApply(setPasswordWarningCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.setPasswordWarning(warning);
        }

        viewCommands.afterApply(setPasswordWarningCommand);
    }

    @Override
    public void showInvalidPassphraseError(String message) {
        // Separate from showPassphraseError, so the two error kinds reach the view through
        // different methods even though both carry only a message string.
        ShowInvalidPassphraseErrorCommand showInvalidPassphraseErrorCommand = new ShowInvalidPassphraseErrorCommand(message);
        viewCommands.beforeApply(showInvalidPassphraseErrorCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showInvalidPassphraseError(message);
        }

        viewCommands.afterApply(showInvalidPassphraseErrorCommand);
    }

    /**
     * Recorded as InitActionBarCommand under AddToEndSingleStrategy rather than a command named
     * after showSkipButton. The skip-button request therefore stays queued and is reapplied to
     * each view that attaches, just like initView.
     */
    @Override
    public void showSkipButton() {
        InitActionBarCommand initActionBarCommand = new InitActionBarCommand();
        viewCommands.beforeApply(initActionBarCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showSkipButton();
        }

        viewCommands.afterApply(initActionBarCommand);
    }

    @Override
    public void updateHowDoWeKnowVisibility(boolean visible) {
        UpdateHowDoWeKnowVisibilityCommand updateHowDoWeKnowVisibilityCommand = new UpdateHowDoWeKnowVisibilityCommand(visible);
        viewCommands.beforeApply(updateHowDoWeKnowVisibilityCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateHowDoWeKnowVisibility(visible);
        }

        viewCommands.afterApply(updateHowDoWeKnowVisibilityCommand);
    }

    @Override
    public void updateInputFieldsEnabling(boolean enabled) {
        // A single flag covers all input fields. Queued values are replayed in call order, so the
        // last call made while detached decides the final state.
        UpdateInputFieldsEnablingCommand updateInputFieldsEnablingCommand = new UpdateInputFieldsEnablingCommand(enabled);
        viewCommands.beforeApply(updateInputFieldsEnablingCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.updateInputFieldsEnabling(enabled);
        }

        viewCommands.afterApply(updateInputFieldsEnablingCommand);
    }

    @Override
    public void showHibpCheckingSuggestion() {
        ShowHibpCheckingSuggestionCommand showHibpCheckingSuggestionCommand = new ShowHibpCheckingSuggestionCommand();
        viewCommands.beforeApply(showHibpCheckingSuggestionCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showHibpCheckingSuggestion();
        }

        viewCommands.afterApply(showHibpCheckingSuggestionCommand);
    }

    @Override
    public void finishFlowWithResult(int result) {
        // The int result is stored in the command, so a call made while detached is delivered with
        // the same value on the next attach and then dropped.
        FinishFlowWithResultCommand finishFlowWithResultCommand = new FinishFlowWithResultCommand(result);
        viewCommands.beforeApply(finishFlowWithResultCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.finishFlowWithResult(result);
        }

        viewCommands.afterApply(finishFlowWithResultCommand);
    }

    @Override
    public void showAuthBlockedDialog(Integer code) {
        // A null code is accepted and stored as is; nothing here checks it.
        ShowAuthBlockedDialogCommand showAuthBlockedDialogCommand = new ShowAuthBlockedDialogCommand(code);
        viewCommands.beforeApply(showAuthBlockedDialogCommand);

        if (hasNotView()) return;

        for (PasswordView view : views) {
            view.showAuthBlockedDialog(code);
        }

        viewCommands.afterApply(showAuthBlockedDialogCommand);
    }

    /**
     * Each command is an inner, non-static class, so every instance keeps a reference to this view
     * state. Its constructor is package-private, so only code in this package can create one.
     */
    public class OpenHowDoWeKnowLinkCommand extends ViewCommand<PasswordView> {
        OpenHowDoWeKnowLinkCommand() {
            // The first argument is the command's tag, here the method's name. The second chooses
            // the strategy that beforeApply and afterApply consult for this command.
            super("openHowDoWeKnowLink", OneExecutionStateStrategy.class);
        }

        /**
         * The queue calls apply when replaying. It must call the same view method as the public
         * method above, or a restored view would receive a different action from a live one.
         */
        @Override
        public void apply(PasswordView mvpView) {
            mvpView.openHowDoWeKnowLink();
        }
    }

    public class UpdatePasswordWarningVisibilityCommand extends ViewCommand<PasswordView> {
        /**
         * Public and final, so the value captured at creation is what every replay sends; nothing
         * can change it afterwards.
         */
        public final boolean visible;

        UpdatePasswordWarningVisibilityCommand(boolean visible) {
            super("updatePasswordWarningVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updatePasswordWarningVisibility(visible);
        }
    }

    public class UpdatePasswordStrengthScoreCommand extends ViewCommand<PasswordView> {
        /**
         * Holds the Strength passed to updatePasswordStrengthScore, so apply replays the same
         * estimate.
         */
        public final Strength strength;

        UpdatePasswordStrengthScoreCommand(Strength strength) {
            super("updatePasswordStrengthScore", OneExecutionStateStrategy.class);
            this.strength = strength;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updatePasswordStrengthScore(strength);
        }
    }

    public class UpdateContinueButtonEnablingCommand extends ViewCommand<PasswordView> {
        public final boolean enabled;

        UpdateContinueButtonEnablingCommand(boolean enabled) {
            super("updateContinueButtonEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateContinueButtonEnabling(enabled);
        }
    }

    /**
     * Carries only the visibility flag; the text arrives through SetFirstSuggestionCommand.
     */
    public class UpdateFirstSuggestionVisibilityCommand extends ViewCommand<PasswordView> {
        public final boolean visible;

        UpdateFirstSuggestionVisibilityCommand(boolean visible) {
            super("updateFirstSuggestionVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateFirstSuggestionVisibility(visible);
        }
    }

    public class SetSecondSuggestionCommand extends ViewCommand<PasswordView> {
        public final String suggestion;

        SetSecondSuggestionCommand(String suggestion) {
            super("setSecondSuggestion", OneExecutionStateStrategy.class);
            this.suggestion = suggestion;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.setSecondSuggestion(suggestion);
        }
    }

    public class ShowPassphraseErrorCommand extends ViewCommand<PasswordView> {
        public final String message;

        ShowPassphraseErrorCommand(String message) {
            super("showPassphraseError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showPassphraseError(message);
        }
    }

    public class UpdateHibpButtonVisibilityCommand extends ViewCommand<PasswordView> {
        public final boolean visible;

        UpdateHibpButtonVisibilityCommand(boolean visible) {
            super("updateHibpButtonVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateHibpButtonVisibility(visible);
        }
    }

    public class UpdateSecondSuggestionVisibilityCommand extends ViewCommand<PasswordView> {
        public final boolean visible;

        UpdateSecondSuggestionVisibilityCommand(boolean visible) {
            super("updateSecondSuggestionVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateSecondSuggestionVisibility(visible);
        }
    }

    /**
     * Its tag is the full view method name, even though the class name is shorter.
     */
    public class NavigateToProTrialSuccessScreenCommand extends ViewCommand<PasswordView> {
        NavigateToProTrialSuccessScreenCommand() {
            super("navigateToProTrialAccountSuccessfullyRegisteredScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.navigateToProTrialAccountSuccessfullyRegisteredScreen();
        }
    }

    public class InitViewCommand extends ViewCommand<PasswordView> {
        InitViewCommand() {
            // AddToEndSingleStrategy matches queued commands by class. However many times initView
            // is called, at most one InitViewCommand stays queued, at the end.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.initView();
        }
    }

    public class UpdateHibpCheckingProgressVisibilityCommand extends ViewCommand<PasswordView> {
        public final boolean visible;

        UpdateHibpCheckingProgressVisibilityCommand(boolean visible) {
            super("updateHibpCheckingProgressVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateHibpCheckingProgressVisibility(visible);
        }
    }

    public class NavigateUpCommand extends ViewCommand<PasswordView> {
        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.navigateUp();
        }
    }

    /**
     * The suggestion is kept as given, so replay after reattachment sends the exact string from
     * the original call.
     */
    public class SetFirstSuggestionCommand extends ViewCommand<PasswordView> {
        public final String suggestion;

        SetFirstSuggestionCommand(String suggestion) {
            super("setFirstSuggestion", OneExecutionStateStrategy.class);
            this.suggestion = suggestion;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.setFirstSuggestion(suggestion);
        }
    }

    public class ShowNetworkErrorCommand extends ViewCommand<PasswordView> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showNetworkError();
        }
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<PasswordView> {
        ShowUnexpectedErrorCommand() {
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showUnexpectedError();
        }
    }

    /**
     * Has no arguments; the dialog's content is left entirely to the view.
     */
    public class ShowProgressDialogCommand extends ViewCommand<PasswordView> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<PasswordView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    /**
     * The message field is what the snackbar shows on replay, so a message sent while detached
     * still reaches the next attached view once.
     */
    public class ShowErrorSnackBarCommand extends ViewCommand<PasswordView> {
        public final String message;

        ShowErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showErrorSnackBar(message);
        }
    }

    public class SetPasswordWarningCommand extends ViewCommand<PasswordView> {
        public final String warning;

        SetPasswordWarningCommand(String warning) {
            super("setPasswordWarning", OneExecutionStateStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.setPasswordWarning(warning);
        }
    }

    public class ShowInvalidPassphraseErrorCommand extends ViewCommand<PasswordView> {
        public final String message;

        ShowInvalidPassphraseErrorCommand(String message) {
            super("showInvalidPassphraseError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showInvalidPassphraseError(message);
        }
    }

    /**
     * Named for the action bar, but its apply forwards showSkipButton, whose public counterpart
     * creates it.
     */
    public class InitActionBarCommand extends ViewCommand<PasswordView> {
        InitActionBarCommand() {
            // The tag initActionBar differs from the method this command replays. The tag is only
            // a label; AddToEndSingleStrategy matches commands by class, not by tag.
            super("initActionBar", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showSkipButton();
        }
    }

    public class UpdateHowDoWeKnowVisibilityCommand extends ViewCommand<PasswordView> {
        public final boolean visible;

        UpdateHowDoWeKnowVisibilityCommand(boolean visible) {
            super("updateHowDoWeKnowVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateHowDoWeKnowVisibility(visible);
        }
    }

    /**
     * One flag applies to all input fields at once; there is no per-field command.
     */
    public class UpdateInputFieldsEnablingCommand extends ViewCommand<PasswordView> {
        public final boolean enabled;

        UpdateInputFieldsEnablingCommand(boolean enabled) {
            super("updateInputFieldsEnabling", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.updateInputFieldsEnabling(enabled);
        }
    }

    /**
     * Has no arguments, unlike the visibility commands for the HIBP button and progress indicator.
     */
    public class ShowHibpCheckingSuggestionCommand extends ViewCommand<PasswordView> {
        ShowHibpCheckingSuggestionCommand() {
            super("showHibpCheckingSuggestion", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showHibpCheckingSuggestion();
        }
    }

    public class FinishFlowWithResultCommand extends ViewCommand<PasswordView> {
        /**
         * Stored as a primitive int, so no null value is possible, unlike
         * ShowAuthBlockedDialogCommand's code.
         */
        public final int result;

        FinishFlowWithResultCommand(int result) {
            super("finishFlowWithResult", OneExecutionStateStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.finishFlowWithResult(result);
        }
    }

    public class ShowAuthBlockedDialogCommand extends ViewCommand<PasswordView> {
        /**
         * Boxed, so a null code can be carried through to the view unchanged.
         */
        public final Integer code;

        ShowAuthBlockedDialogCommand(Integer code) {
            super("showAuthBlockedDialog", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showAuthBlockedDialog(code);
        }
    }
}
