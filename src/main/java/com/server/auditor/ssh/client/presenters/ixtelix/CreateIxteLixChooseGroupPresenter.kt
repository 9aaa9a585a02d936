package com.server.auditor.ssh.client.presenters.ixtelix

import app.navigation.ixtelix.IxteLixViaSharingAnalyticsWizard
import android.view.View
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import app.dashboard.MessageView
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
): MvpPresenter<MessageView>(),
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
        // This presenter is the callback, so loaded results come back through onGotGroupParameters
        // and onDatabaseName.
        groupParametersLoader = IxteLixDBEntitiesInteractor(ixteLixRepository, this)
    }

    companion object {
        private const val VISIBLE = View.VISIBLE
        private const val GONE = View.GONE
    }

    override fun attachView(view: MessageView?) {
        super.attachView(view)
        presenterScope.launch {
            viewState.showToast(sharedGroupName)
        }
    }

    fun showSharingGroup() {
        viewState.showErrorDialog(sharingType, groupId, sharedGroupName, isShared)
    }

    fun onGroupNameChanged(name: String) {
        // Whitespace-only input counts as empty, so the empty state stays visible until real text
        // is typed.
        val visibility = if (name.isNotEmpty() && !name.isBlank()) {
            GONE
        } else {
            VISIBLE
        }
        // Stored before the view update so a later onGotGroupParameters compares against the
        // latest typed name.
        sharedGroupName = name
        viewState.showEmptyState(visibility)
    }

    fun showProgress() {
        viewState.hideDialog()
    }

    override fun onDatabaseName(defaultGroupName: String) {
        // Do nothing
    }

    override fun onGotGroupParameters(groupParameters: IxteLixDBEntitiesRepository.GroupState.GroupParameters) {
        presenterScope.launch {
            viewState.showOption(groupParameters)
            // The name field stays empty when it equals the loaded group's name
            if (sharedGroupName == groupParameters.groupName) {
                viewState.showToast("")
            } else {
                viewState.showToast(sharedGroupName)
            }
        }
    }

    /**
     * The loading and retry calls run before the fetch, whose result arrives later through
     * onGotGroupParameters.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            sharingSettings.trackGroupPickerOpened()
            viewState.showLoading()
            viewState.showRetry()
            val context = TermiusApplication.getTermiusAppContext()
            groupParametersLoader.getGroupParameters(context, groupId)
        }
    }
}
