/*
 * Declares the UI calls for an invite screen: a 2fa switcher with spinner and error section, the
 * list of members being invited, invite button and field state, a default role, an invitation
 * link, and several error messages. Each method's Moxy annotation decides how a call is kept:
 * @AddToEndSingle calls stay queued and are replayed to views that attach later, and @OneExecution
 * calls are delivered once.
 */
package app.ui.invite;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

import app.navigation.ixtelix.GroupMember;

public interface InviteView extends MvpView {
    @AddToEndSingle
    void start2faWheelSpinning();

    @AddToEndSingle
    void stop2faWheelSpinning();

    @AddToEndSingle
    void enable2faSwitcher();

    @AddToEndSingle
    void disable2faSwitcher();

    @AddToEndSingle
    void show2faErrorSection();

    @AddToEndSingle
    void hide2faErrorSection();

    /**
     * Checked and unchecked are separate methods, so each keeps its own replayed command.
     */
    @AddToEndSingle
    void set2faSwitcherAsChecked();

    @AddToEndSingle
    void set2faSwitcherAsUnchecked();

    @AddToEndSingle
    void updateInvitingMembersList(List<GroupMember> members);

    @OneExecution
    void showNetworkError();

    @OneExecution
    void copyInvitationLink(String link);

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @OneExecution
    void showErrorSnackBar(String text);

    @OneExecution
    void updateInviteButtonState(boolean enabled);

    @AddToEndSingle
    void clearInviteField();

    @AddToEndSingle
    void initDefaultRole(int role);

    @OneExecution
    void showThrottlingError(int delay);

    @OneExecution
    void resetInvitationLinkButton();

    @OneExecution
    void showTeamInvitationLinkUnknownError();
}
