/*
 * Drives the screen where a group name is entered for sharing. On first attach it records an
 * analytics event, sets up the view and asks the interactor for a database name. That name comes
 * back through the callback and is shown as the default. Typed names are kept in groupName, which
 * decides whether the continue button shows and is pushed to the view on every attach. createGroup
 * passes the name, sharing type, team id and sharing flag to the view for navigation.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import app.dashboard.GroupNameView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.team.IxteLixDBEntitiesRepository
import ixtelix.IxteLixDBEntitiesInteractor

class CreateIxteLixNewGroupPresenter(
    private val sharingType: String,
    private val teamId: Long,
    private val sharingEnabled: Boolean
) : MvpPresenter<GroupNameView>(),
    IxteLixDBEntitiesInteractor.IxteLixDBEntitiesCallback {

    private var groupName: String = ""
    private val groupSettings = IxteLixViaSharingAnalyticsWizard()

    private val groupInteractor: IxteLixDBEntitiesInteractor = IxteLixDBEntitiesInteractor(
        IxteLixDBEntitiesRepository(
            hostsDBAdapter = AppComponent.getInstance().hostDBAdapter,
            groupDBAdapter = AppComponent.getInstance().groupDBAdapter,
            ioDispatcher = Dispatchers.IO
        ),
        this
    )

    override fun attachView(view: GroupNameView?) {
        super.attachView(view)

        presenterScope.launch {
            viewState.setGroupName(groupName)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            groupSettings.trackGroupPickerOpened()

            viewState.initView()
            viewState.formattingSubtitle()
            groupInteractor.loadDatabaseName(
                TermiusApplication.getTermiusAppContext()
            )
        }
    }

    fun createGroup() {
        viewState.navigateToCompanyDetailsScreen(
            sharingType,
            teamId,
            groupName,
            sharingEnabled
        )
    }

    fun onNameChanged(name: String) {
        // Whitespace-only input such as "  " is not empty but is blank, so the button stays
        // hidden; the raw name is still stored.
        val isNotEmpty = (name.isNotEmpty() && !name.isBlank())
        groupName = name

        viewState.updateContinueButtonVisibility(isNotEmpty)
    }

    fun onCloseClicked() {
        viewState.navigateUp()
    }

    /**
     * Only the view gets this default; groupName is changed only by onNameChanged.
     */
    override fun onDatabaseName(defaultGroupName: String) {
        presenterScope.launch {
            viewState.setGroupName(defaultGroupName)
        }
    }

    override fun onGroupParameters(groupParameters: IxteLixDBEntitiesRepository.GroupState.GroupParameters) {}

    companion object
}
