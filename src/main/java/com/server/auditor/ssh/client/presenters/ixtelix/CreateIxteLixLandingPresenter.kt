/*
 * Runs the landing step of a sharing flow, and every view command is launched in presenterScope.
 * On first attach, an account that already has a team finishes at once with sharingGroupId.
 * Otherwise the presenter records the wizard opening and starts a promo check, and its
 * onPromoVisibility callback sets up the view. The switch button loads team info, whose
 * onTeamInfoLoaded callback opens account management for the owner. showFirstScreenAfterOnboarding
 * picks the next screen from sharingType and sharingGroupId.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.app.AppSettings
import ixtelix.TeamInfoLoader
import ixtelix.TeamPromoChecker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import app.dashboard.GroupFlowView

class CreateIxteLixLandingPresenter(
    private var sharingGroupId: Long,
    private var sharingGroupName: String,
    private var sharingType: String
) : MvpPresenter<GroupFlowView>(), TeamPromoChecker.TeamPromoCallback, TeamInfoLoader.TeamInfoCallback {
    /**
     * Changed only by the HOST_SHARING branch below, so GROUP_SHARING passes false unless an
     * earlier HOST_SHARING call set it true.
     */
    private var hasIxteLix = false
    private val teamFeatures = IxteLixViaSharingAnalyticsWizard()
    private val teamOwnerInfoLoader = TeamPromoChecker(AppSettings.getInstance().insensitiveKeyValueRepository, this)
    private val ixteLixSwitcher = TeamInfoLoader(AppSettings.getInstance(), this)

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // The early return also skips the analytics event and the promo check.
            if (AppSettings.getInstance().hasTeam()) {
                viewState.finishWithSuccess(sharingGroupId)
                return@launch
            }
            teamFeatures.trackWizardOpened()
            teamOwnerInfoLoader.checkTeamPromo()
        }
    }

    fun onSwitchToTeamButtonClicked() {
        presenterScope.launch { ixteLixSwitcher.loadTeamInfo() }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.finishFlow() }
    }

    override fun onPromoVisibility(visible: Boolean) {
        presenterScope.launch { viewState.initView(visible) }
    }

    override fun onTeamInfoLoaded(teamOwner: String) {
        presenterScope.launch { viewState.openAccountManagement(teamOwner) }
    }

    fun showFirstScreenAfterOnboarding() {
        presenterScope.launch {
            // Exact string match, so any other sharingType sends no navigation at all.
            if (sharingType == "GROUP_SHARING") {
                viewState.navigateToCompanyDetailsScreen(sharingType, sharingGroupId, sharingGroupName, hasIxteLix)
            } else if (sharingType == "HOST_SHARING") {
                // A group id of -1 means no existing group, so the flow goes to group creation
                // instead of group choice.
                if (sharingGroupId == -1L) {
                    //Here should be a screen with new Group creation
                    hasIxteLix = false

                    viewState.navigateToCreateNewGroupScreen(sharingType, sharingGroupId, hasIxteLix)
                } else {
                    hasIxteLix = true

                    // Should show a screen with Group selection
                    viewState.navigateToChooseGroupScreen(sharingType, sharingGroupId, sharingGroupName, hasIxteLix)
                }
            }
        }
    }
}
