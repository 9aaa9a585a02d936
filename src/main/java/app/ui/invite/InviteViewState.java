/*
 * Records each InviteView call as a Moxy ViewCommand and forwards it to the attached views, so a
 * view that attaches later can be brought up to date by replaying the stored commands. Every
 * interface method follows one sequence: build the command with its arguments, pass it to
 * viewCommands.beforeApply so its strategy updates the queue, stop if no view is attached,
 * otherwise invoke the same method on each view in views, then pass the command to afterApply.
 * Each command's strategy matches the annotation on the corresponding InviteView method, so
 * changing one means changing the other.
 */
package app.ui.invite;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.navigation.ixtelix.GroupMember;

/**
 * views and viewCommands come from MvpViewState, and no other state is kept here, so everything a
 * newly attached view receives comes from the command queue.
 */
public class InviteViewState extends MvpViewState<InviteView> implements InviteView {
    @Override
    public void stop2faWheelSpinning() {
        InviteViewState.StopWheelSpinningCommand stopWheelSpinningCommand = new InviteViewState.StopWheelSpinningCommand();
        // beforeApply runs ahead of the view check so the call is recorded even with no view
        // attached. For this AddToEndSingleStrategy command it first removes any earlier
        // StopWheelSpinningCommand, so the queue holds at most one.
        viewCommands.beforeApply(stopWheelSpinningCommand);
        // With no view, the loop and afterApply are skipped, and the command waits in the queue
        // until a view attaches.
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.stop2faWheelSpinning();
        }
        // AddToEndSingleStrategy does nothing in afterApply, so the command stays queued for views
        // that attach later. start2faWheelSpinning has its own command class, and whichever of the
        // two was queued last is replayed last and sets the spinner.
        viewCommands.afterApply(stopWheelSpinningCommand);
    }

    @Override
    public void navigateUp() {
        InviteViewState.NavigateUpCommand navigateUpCommand = new InviteViewState.NavigateUpCommand();
        // OneExecutionStateStrategy appends without removing anything, so several navigateUp calls
        // made while no view is attached all queue and are replayed in order to the next view.
        viewCommands.beforeApply(navigateUpCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.navigateUp();
        }
        // afterApply removes the delivered command, so a view attaching afterwards does not
        // navigate up a second time.
        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void initDefaultRole(int role) {
        // AddToEndSingleStrategy keeps only the latest InitDefaultRoleCommand: initDefaultRole(1)
        // followed by initDefaultRole(2) leaves one command holding 2, and that is what a later
        // view receives.
        InviteViewState.InitDefaultRoleCommand initDefaultRoleCommand = new InviteViewState.InitDefaultRoleCommand(role);
        viewCommands.beforeApply(initDefaultRoleCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.initDefaultRole(role);
        }
        viewCommands.afterApply(initDefaultRoleCommand);
    }

    @Override
    public void enable2faSwitcher() {
        // EnableSwitcherCommand and DisableSwitcherCommand are separate classes, so the queue can
        // hold one of each. Replay order, not the number of calls, decides whether the switcher
        // ends enabled.
        InviteViewState.EnableSwitcherCommand enableSwitcherCommand = new InviteViewState.EnableSwitcherCommand();
        viewCommands.beforeApply(enableSwitcherCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.enable2faSwitcher();
        }
        viewCommands.afterApply(enableSwitcherCommand);
    }

    @Override
    public void show2faErrorSection() {
        // Pairs with hide2faErrorSection the same way: each call replaces only its own earlier
        // command, and the one queued later wins on replay.
        InviteViewState.ShowErrorSectionCommand showErrorSectionCommand = new InviteViewState.ShowErrorSectionCommand();
        viewCommands.beforeApply(showErrorSectionCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.show2faErrorSection();
        }
        viewCommands.afterApply(showErrorSectionCommand);
    }

    @Override
    public void updateInviteButtonState(boolean enabled) {
        // Unlike the other state setters, this command uses OneExecutionStateStrategy. With no
        // view attached, calls with true, false, true queue three commands. The first view to
        // attach gets all three in that order and ends enabled, and each command is then removed,
        // so a view attaching after that receives no button state.
        InviteViewState.UpdateInviteButtonStateCommand updateInviteButtonStateCommand = new InviteViewState.UpdateInviteButtonStateCommand(enabled);
        viewCommands.beforeApply(updateInviteButtonStateCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.updateInviteButtonState(enabled);
        }
        viewCommands.afterApply(updateInviteButtonStateCommand);
    }

    @Override
    public void copyInvitationLink(String link) {
        // The link is held in CopyInvitationLinkCommand.link. If no view is attached, the copy
        // happens once, when the first view attaches.
        InviteViewState.CopyInvitationLinkCommand copyInvitationLinkCommand = new InviteViewState.CopyInvitationLinkCommand(link);
        viewCommands.beforeApply(copyInvitationLinkCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.copyInvitationLink(link);
        }
        viewCommands.afterApply(copyInvitationLinkCommand);
    }

    @Override
    public void set2faSwitcherAsUnchecked() {
        InviteViewState.SetSwitcherUncheckedCommand setSwitcherUncheckedCommand = new InviteViewState.SetSwitcherUncheckedCommand();
        viewCommands.beforeApply(setSwitcherUncheckedCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.set2faSwitcherAsUnchecked();
        }
        viewCommands.afterApply(setSwitcherUncheckedCommand);
    }

    @Override
    public void start2faWheelSpinning() {
        InviteViewState.StartWheelSpinningCommand startWheelSpinningCommand = new InviteViewState.StartWheelSpinningCommand();
        viewCommands.beforeApply(startWheelSpinningCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.start2faWheelSpinning();
        }
        viewCommands.afterApply(startWheelSpinningCommand);
    }

    @Override
    public void initView() {
        // Repeated calls leave a single InitViewCommand, and it is not removed after delivery, so
        // each view that attaches later runs initView once during replay.
        InviteViewState.InitViewCommand initViewCommand = new InviteViewState.InitViewCommand();
        viewCommands.beforeApply(initViewCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.initView();
        }
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showNetworkError() {
        // Delivered once: to the views attached now or, if there are none, to the first view that
        // attaches.
        InviteViewState.NetworkErrorCommand networkErrorCommand = new InviteViewState.NetworkErrorCommand();
        viewCommands.beforeApply(networkErrorCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.showNetworkError();
        }
        viewCommands.afterApply(networkErrorCommand);
    }

    @Override
    public void set2faSwitcherAsChecked() {
        // Trace with no view attached: set2faSwitcherAsChecked and then set2faSwitcherAsUnchecked
        // leave both commands queued in that order, so replay ends unchecked. Calling
        // set2faSwitcherAsChecked again drops the older checked command and appends a new one
        // after the unchecked one, so replay now ends checked.
        InviteViewState.SetSwitcherCheckedCommand setSwitcherCheckedCommand = new InviteViewState.SetSwitcherCheckedCommand();
        viewCommands.beforeApply(setSwitcherCheckedCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.set2faSwitcherAsChecked();
        }
        viewCommands.afterApply(setSwitcherCheckedCommand);
    }

    @Override
    public void hide2faErrorSection() {
        // The hide command survives delivery, so a view attaching later also starts with the
        // section hidden unless a show call was queued after it.
        InviteViewState.HideErrorSectionCommand hideErrorSectionCommand = new InviteViewState.HideErrorSectionCommand();
        viewCommands.beforeApply(hideErrorSectionCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.hide2faErrorSection();
        }
        viewCommands.afterApply(hideErrorSectionCommand);
    }

    @Override
    public void clearInviteField() {
        // The clear command stays queued after delivery, so every view that attaches later also
        // clears its invite field on replay.
        InviteViewState.ClearInviteFieldCommand clearInviteFieldCommand = new InviteViewState.ClearInviteFieldCommand();
        viewCommands.beforeApply(clearInviteFieldCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.clearInviteField();
        }
        viewCommands.afterApply(clearInviteFieldCommand);
    }

    @Override
    public void showErrorSnackBar(String message) {
        // Each message gets its own command. With no view attached, snack bars for "A" and then
        // "B" both wait and are shown in that order to the first view that attaches.
        InviteViewState.ErrorSnackBarCommand errorSnackBarCommand = new InviteViewState.ErrorSnackBarCommand(message);
        viewCommands.beforeApply(errorSnackBarCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.showErrorSnackBar(message);
        }
        viewCommands.afterApply(errorSnackBarCommand);
    }

    @Override
    public void updateInvitingMembersList(List<GroupMember> members) {
        // The command keeps the caller's list reference, not a copy, so any change made to that
        // list after this call is what a replaying view sees.
        InviteViewState.UpdateInvitingMembersListCommand updateInvitingMembersListCommand = new InviteViewState.UpdateInvitingMembersListCommand(members);
        viewCommands.beforeApply(updateInvitingMembersListCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.updateInvitingMembersList(members);
        }
        viewCommands.afterApply(updateInvitingMembersListCommand);
    }

    @Override
    public void showThrottlingError(int delay) {
        // The delay int is stored exactly as given; no unit or range is checked here.
        InviteViewState.ThrottlingErrorCommand throttlingErrorCommand = new InviteViewState.ThrottlingErrorCommand(delay);
        viewCommands.beforeApply(throttlingErrorCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.showThrottlingError(delay);
        }
        viewCommands.afterApply(throttlingErrorCommand);
    }

    @Override
    public void resetInvitationLinkButton() {
        // Delivered once and then dropped, so it is not replayed to views that attach afterwards.
        InviteViewState.ResetInvitationLinkButtonCommand resetInvitationLinkButtonCommand = new InviteViewState.ResetInvitationLinkButtonCommand();
        viewCommands.beforeApply(resetInvitationLinkButtonCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.resetInvitationLinkButton();
        }
        viewCommands.afterApply(resetInvitationLinkButtonCommand);
    }

    @Override
    public void showTeamInvitationLinkUnknownError() {
        InviteViewState.TeamInvitationLinkUnknownErrorCommand teamInvitationLinkUnknownErrorCommand = new InviteViewState.TeamInvitationLinkUnknownErrorCommand();
        viewCommands.beforeApply(teamInvitationLinkUnknownErrorCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.showTeamInvitationLinkUnknownError();
        }
        viewCommands.afterApply(teamInvitationLinkUnknownErrorCommand);
    }

    @Override
    public void disable2faSwitcher() {
        InviteViewState.DisableSwitcherCommand disableSwitcherCommand = new InviteViewState.DisableSwitcherCommand();
        viewCommands.beforeApply(disableSwitcherCommand);
        if (hasNotView())
            return;

        for (InviteView view : views) {
            view.disable2faSwitcher();
        }
        viewCommands.afterApply(disableSwitcherCommand);
    }

    /**
     * Each command below is a non-static inner class, so it holds a reference to this
     * InviteViewState. Its constructor passes the InviteView method name as the tag, together with
     * the strategy class that governs the command's place in the queue.
     */
    public class ThrottlingErrorCommand extends ViewCommand<InviteView> {

        public final int delay;

        /**
         * The constructors are package-private, so only code in app.ui.invite can create these
         * commands.
         */
        ThrottlingErrorCommand(int delay) {
            super("showThrottlingError", OneExecutionStateStrategy.class);
            this.delay = delay;
        }

        /**
         * apply repeats the original call on one view. Replay uses it when a view attaches, while
         * live calls skip it and invoke the views directly.
         */
        @Override
        public void apply(InviteView mvpView) {
            mvpView.showThrottlingError(delay);
        }
    }


    /**
     * Has no fields: navigateUp takes no arguments, so the command's class and strategy are all it
     * carries.
     */
    public class NavigateUpCommand extends ViewCommand<InviteView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.navigateUp();
        }
    }


    public class ResetInvitationLinkButtonCommand extends ViewCommand<InviteView> {

        ResetInvitationLinkButtonCommand() {
            super("resetInvitationLinkButton", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.resetInvitationLinkButton();
        }
    }


    public class TeamInvitationLinkUnknownErrorCommand extends ViewCommand<InviteView> {

        TeamInvitationLinkUnknownErrorCommand() {
            super("showTeamInvitationLinkUnknownError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showTeamInvitationLinkUnknownError();
        }
    }


    /**
     * message is public and final, set at construction from the showErrorSnackBar argument.
     */
    public class ErrorSnackBarCommand extends ViewCommand<InviteView> {

        public final String message;

        ErrorSnackBarCommand(String message) {
            super("showErrorSnackBar", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showErrorSnackBar(message);
        }
    }


    public class NetworkErrorCommand extends ViewCommand<InviteView> {

        NetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showNetworkError();
        }
    }


    public class SetSwitcherUncheckedCommand extends ViewCommand<InviteView> {

        SetSwitcherUncheckedCommand() {
            super("set2faSwitcherAsUnchecked", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.set2faSwitcherAsUnchecked();
        }
    }


    public class SetSwitcherCheckedCommand extends ViewCommand<InviteView> {

        SetSwitcherCheckedCommand() {
            super("set2faSwitcherAsChecked", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.set2faSwitcherAsChecked();
        }
    }


    public class DisableSwitcherCommand extends ViewCommand<InviteView> {

        DisableSwitcherCommand() {
            super("disable2faSwitcher", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.disable2faSwitcher();
        }
    }

    public class EnableSwitcherCommand extends ViewCommand<InviteView> {

        EnableSwitcherCommand() {
            super("enable2faSwitcher", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.enable2faSwitcher();
        }
    }


    public class StopWheelSpinningCommand extends ViewCommand<InviteView> {

        StopWheelSpinningCommand() {
            super("stop2faWheelSpinning", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.stop2faWheelSpinning();
        }
    }


    public class StartWheelSpinningCommand extends ViewCommand<InviteView> {

        StartWheelSpinningCommand() {
            super("start2faWheelSpinning", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.start2faWheelSpinning();
        }
    }


    public class HideErrorSectionCommand extends ViewCommand<InviteView> {

        HideErrorSectionCommand() {
            super("hide2faErrorSection", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.hide2faErrorSection();
        }
    }


    public class ShowErrorSectionCommand extends ViewCommand<InviteView> {

        ShowErrorSectionCommand() {
            super("show2faErrorSection", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.show2faErrorSection();
        }
    }


    /**
     * The only command here with a boolean argument. Under OneExecutionStateStrategy, the value is
     * not kept after delivery.
     */
    public class UpdateInviteButtonStateCommand extends ViewCommand<InviteView> {

        public final boolean enabled;

        UpdateInviteButtonStateCommand(boolean enabled) {
            super("updateInviteButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.updateInviteButtonState(enabled);
        }
    }


    public class ClearInviteFieldCommand extends ViewCommand<InviteView> {

        ClearInviteFieldCommand() {
            super("clearInviteField", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.clearInviteField();
        }
    }


    public class InitDefaultRoleCommand extends ViewCommand<InviteView> {

        public final int role;

        /**
         * role is stored as a plain int with no range check, and replay passes it back unchanged.
         */
        InitDefaultRoleCommand(int role) {
            super("initDefaultRole", AddToEndSingleStrategy.class);
            this.role = role;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initDefaultRole(role);
        }
    }


    public class UpdateInvitingMembersListCommand extends ViewCommand<InviteView> {

        public final List<GroupMember> members;

        /**
         * members may be null or empty; the command stores it and passes it on as it is.
         */
        UpdateInvitingMembersListCommand(List<GroupMember> members) {
            super("updateInvitingMembersList", AddToEndSingleStrategy.class);
            this.members = members;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.updateInvitingMembersList(members);
        }
    }


    public class CopyInvitationLinkCommand extends ViewCommand<InviteView> {

        public final String link;

        CopyInvitationLinkCommand(String link) {
            super("copyInvitationLink", OneExecutionStateStrategy.class);
            this.link = link;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.copyInvitationLink(link);
        }
    }


    /**
     * Carries nothing; AddToEndSingleStrategy allows only one of these in the queue at a time.
     */
    public class InitViewCommand extends ViewCommand<InviteView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initView();
        }
    }

}
