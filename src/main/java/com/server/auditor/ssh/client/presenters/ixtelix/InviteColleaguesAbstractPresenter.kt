/*
 * Presenter for an invite-colleagues screen that turns view actions into calls on three
 * interactors (member invitations, the team-wide two-factor requirement, and the invitation link)
 * and turns their results back into view commands. Each interactor gets this presenter as its
 * callback, so its results arrive through the override methods below. Every view update and
 * interactor call is launched in presenterScope. The two-factor switch is locked with a spinner
 * before each request, and whichever success or failure callback arrives unlocks it again. New
 * invites use the role held in a field that setRole updates.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppServices
import interactor.InvitationLinkInteractor
import app.interactor.InviteTeamMembersInteractor
import app.interactor.RequireTwoFactorAuthInteractor
import app.ui.invite.InviteView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import team.AwsBucketsListBinding
import app.team.InviteRepository
import app.team.RequireTwoFactorAuthApiRepository
import app.navigation.ixtelix.GroupMember

class InviteColleaguesAbstractPresenter :
    MvpPresenter<InviteView>(),
    InviteTeamMembersInteractor.Callback,
    RequireTwoFactorAuthInteractor.Callback,
    InvitationLinkInteractor.Callback {

    /**
     * Starts empty, so onAddAnotherMemberButtonClicked sends an empty role for any invite added
     * before setRole is called.
     */
    private var role: String = ""

    /**
     * All three interactors are built when the presenter is created, and two of them read
     * apiKeyHolder and fixedPoolExecutor from AppServices.instance, so that instance must already
     * be set up by then.
     */
    private val memberInvitation = InviteTeamMembersInteractor(
        InviteRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor
        ),
        this
    )

    private val twoFactorAuthInteractor = RequireTwoFactorAuthInteractor(
        RequireTwoFactorAuthApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor
        ),
        this
    )

    private val invitationLinkInteractor = InvitationLinkInteractor(
        AwsBucketsListBinding(),
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        // Only the view is told the default here; the role field stays empty until setRole is
        // called.
        viewState.initDefaultRole(1)
    }

    /**
     * The link button is reset so the user can try again, and the wait in seconds is passed to the
     * view unchanged.
     */
    override fun onObtainTeamInvitationLinkThrottled(throttleSeconds: Int) {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showThrottlingError(throttleSeconds)
        }
    }

    override fun onTwoFactorAuthEnabled() {
        presenterScope.launch {
            viewState.set2faSwitcherAsChecked()
            viewState.enable2faSwitcher()
            viewState.stop2faWheelSpinning()
        }
    }

    override fun onObtainTeamInvitationLinkUnknownError() {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showTeamInvitationLinkUnknownError()
        }
    }

    /**
     * Unlike onInvitesSent and onInviteFailed, this also clears the input field, because a member
     * was just accepted into the list.
     */
    override fun onInvitesUpdated(list: List<GroupMember>) {
        presenterScope.launch {
            viewState.clearInviteField()
            viewState.updateInvitingMembersList(list)
        }
    }

    /**
     * The switch already shows the user's choice, so only the lock, spinner and error section
     * change here; the result callbacks later unlock the switch and set its final state.
     */
    fun on2faSwitchStateChanged(isOn: Boolean) {
        presenterScope.launch {
            viewState.start2faWheelSpinning()
            viewState.disable2faSwitcher()
            viewState.hide2faErrorSection()
            if (isOn) {
                twoFactorAuthInteractor.setTwoFactorAuthEnabledForTeamMembers()
            } else {
                twoFactorAuthInteractor.setTwoFactorAuthDisabledForTeamMembers()
            }
        }
    }

    fun onAddAnotherMemberButtonClicked(email: String) {
        presenterScope.launch {
            // isNotBlank alone rejects both "" and "   ", so such input is ignored without a
            // request or a message.
            if (email.isNotEmpty() && email.isNotBlank()) {
                memberInvitation.addTeamMember(email, role)
            }
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onCopyInvitationLinkButtonClicked() {
        presenterScope.launch {
            invitationLinkInteractor.requestInvitationLink()
        }
    }

    override fun onInvitesSent(list: List<GroupMember>) {
        presenterScope.launch {
            viewState.updateInvitingMembersList(list)
        }
    }

    fun onNewTeamMemberEntered(text: String) {
        presenterScope.launch {
            val isAddButtonEnable = !text.isBlank() && text.isNotEmpty()
            viewState.updateInviteButtonState(isAddButtonEnable)
        }
    }

    fun setRole(role: String) {
        this.role = role
    }

    /**
     * The failed-disable callback left the switch checked, so this sets it unchecked before
     * sending the same disable request again.
     */
    fun retryForce2FaDisabling() {
        presenterScope.launch {
            viewState.start2faWheelSpinning()
            viewState.disable2faSwitcher()
            viewState.hide2faErrorSection()
            viewState.set2faSwitcherAsUnchecked()
            twoFactorAuthInteractor.setTwoFactorAuthDisabledForTeamMembers()
        }
    }

    /**
     * This mirrors retryForce2FaDisabling: the failed-enable callback left the switch unchecked,
     * so it is set checked before the retry.
     */
    fun retryForce2FaEnabling() {
        presenterScope.launch {
            viewState.start2faWheelSpinning()
            viewState.disable2faSwitcher()
            viewState.hide2faErrorSection()
            viewState.set2faSwitcherAsChecked()
            twoFactorAuthInteractor.setTwoFactorAuthEnabledForTeamMembers()
        }
    }

    override fun onObtainTeamInvitationLinkFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showErrorSnackBar(errorMessage)
        }
    }

    override fun onObtainTeamInvitationLinkNetworkError() {
        presenterScope.launch {
            viewState.resetInvitationLinkButton()
            viewState.showNetworkError()
        }
    }

    /**
     * This rolls the switch back to checked, the state before the disable request, and shows the
     * error section so a retry can be offered.
     */
    override fun onTwoFactorAuthDisableFailed() {
        presenterScope.launch {
            viewState.set2faSwitcherAsChecked()
            viewState.enable2faSwitcher()
            viewState.stop2faWheelSpinning()
            viewState.show2faErrorSection()
        }
    }

    override fun onTwoFactorAuthDisabled() {
        presenterScope.launch {
            viewState.set2faSwitcherAsUnchecked()
            viewState.enable2faSwitcher()
            viewState.stop2faWheelSpinning()
        }
    }

    /**
     * This rolls the switch back to unchecked, the state before the enable request.
     */
    override fun onTwoFactorAuthEnableFailed() {
        presenterScope.launch {
            viewState.set2faSwitcherAsUnchecked()
            viewState.enable2faSwitcher()
            viewState.stop2faWheelSpinning()
            viewState.show2faErrorSection()
        }
    }

    override fun onObtainTeamInvitationLinkSuccess(url: String) {
        presenterScope.launch {
            viewState.copyInvitationLink(url)
        }
    }

    override fun onInviteFailed(list: List<GroupMember>) {
        presenterScope.launch {
            viewState.updateInvitingMembersList(list)
        }
    }

    companion object
}
