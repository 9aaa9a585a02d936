/*
 * Presenter for choosing a group to share. It loads the parameters of the group with groupId
 * through an interactor backed by the host and group database adapters on the IO dispatcher, and
 * takes the results through its own callback methods. onFirstViewAttach records that the picker
 * opened, sets up the view and starts that load. onGroupParameters then shows the existing group
 * and fills the name field. The only mutable state is sharedGroupName: onGroupNameChanged writes
 * it, and it is read on attach, when results arrive and when navigating on.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import android.view.View
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import app.dashboard.CreateIxteLixChooseGroupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.team.IxteLixDBEntitiesRepository
import ixtelix.IxteLixDBEntitiesInteractor

class CreateIxteLixChooseGroupPresenter(
    private val sharingType: String,
    private val groupId : Long,
    private var sharedGroupName: String,
    private val isShared: Boolean
): MvpPresenter<CreateIxteLixChooseGroupView>(),
                                    IxteLixDBEntitiesInteractor.IxteLixDBEntitiesCallback {
    private val groupParametersLoader: IxteLixDBEntitiesInteractor
    private val sharingSettings = IxteLixViaSharingAnalyticsWizard()

    init {
        val hostsAdapter = AppComponent.getInstance().hostDBAdapter
        val groupAdapter = AppComponent.getInstance().groupDBAdapter
        val ixteLixRepository = IxteLixDBEntitiesRepository(
            hostsAdapter,
            groupAdapter,
            Dispatchers.IO
        )
        // This presenter is the callback, so loaded results come back through onGroupParameters
        // and onDatabaseName.
        groupParametersLoader = IxteLixDBEntitiesInteractor(ixteLixRepository, this)
    }

    companion object {
        /**
         * These mirror Android's view visibility flags so they can be passed straight to the view.
         */
        private const val VISIBLE = View.VISIBLE
        private const val GONE = View.GONE
    }

    override fun attachView(view: CreateIxteLixChooseGroupView?) {
        super.attachView(view)
        // This runs on every attach, not only the first, so a reattached view gets the most
        // recently typed name.
        presenterScope.launch {
            viewState.setGroupName(sharedGroupName)
        }
    }

    fun showSharingGroup() {
        // Passes the current sharedGroupName, which is the last typed name, or the constructor
        // value if nothing was typed.
        viewState.navigateToCompanyDetailsScreen(sharingType, groupId, sharedGroupName, isShared)
    }

    fun onGroupNameChanged(name: String) {
        // Whitespace-only text counts as empty: "  " gives VISIBLE and "db" gives GONE.
        val visibility = if (name.isNotEmpty() && !name.isBlank()) {
            GONE
        } else {
            VISIBLE
        }
        // Stored before the view update so a later onGroupParameters compares against the
        // latest typed name.
        sharedGroupName = name
        viewState.setGroupCheckerImageVisibility(visibility)
    }

    fun showProgress() {
        // Only asks the view to navigate up; no progress state is kept here.
        viewState.navigateUp()
    }

    /**
     * The default name from the interactor is ignored, so the field is filled only from
     * sharedGroupName.
     */
    override fun onDatabaseName(defaultGroupName: String) {
        // Do nothing
    }

    override fun onGroupParameters(groupParameters: IxteLixDBEntitiesRepository.GroupState.GroupParameters) {
        presenterScope.launch {
            viewState.setExistGroupView(groupParameters)
            // The name field stays empty when it equals the loaded group's name
            if (sharedGroupName == groupParameters.groupName) {
                // For example, with a loaded group named "Prod", a typed "Prod" clears the field
                // while "Prod2" stays as it is.
                viewState.setGroupName("")
            } else {
                viewState.setGroupName(sharedGroupName)
            }
        }
    }

    /**
     * The loading and retry calls run before the fetch, whose result arrives later through
     * onGroupParameters.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            sharingSettings.trackGroupPickerOpened()
            viewState.initView()
            viewState.formattingSubtitle()
            val context = TermiusApplication.getTermiusAppContext()
            groupParametersLoader.getGroupParameters(context, groupId)
        }
    }
}
