/*
 * Presents snippets chosen for sharing, identified by the id array given at construction. On first
 * attach it updates subtitles when several ids are given, then asks the interactor to fetch the
 * snippets. The interactor calls back into onSnippetsFetched, which passes the list on to the
 * view. Back and cancel both call trackOnboardingComplete before navigating back, and share passes
 * the same id array to the sharing process screen.
 */
package com.server.auditor.ssh.client.presenters.sharing

import app.snippets.interactors.FetchSnippetItemsByIdArrayInteractor
import app.data.OnboardingTracker
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.models.SnippetItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ShareSnippetsView
import analytics.AnalyticsTracker

class ShareSnippetsPresenter(
    private val snippetIds: LongArray,
) : MvpPresenter<ShareSnippetsView>(),
    FetchSnippetItemsByIdArrayInteractor.SnippetsCallback {

    private val interactor = FetchSnippetItemsByIdArrayInteractor(
        snippetDBRepository = AppComponent.getInstance().snippetDBRepository,
        ioDispatcher = Dispatchers.IO,
        callback = this
    )
    private val settingsGateway = OnboardingTracker(
        AnalyticsTracker.getInstance()
    )

    override fun onSnippetsFetched(snippets: List<SnippetItem>) {
        presenterScope.launch {
            viewState.initViews(snippets)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            settingsGateway.trackOnboardingComplete()
            viewState.navigateBack()
        }
    }

    fun onCancelPressed() {
        presenterScope.launch {
            settingsGateway.trackOnboardingComplete()
            viewState.navigateBack()
        }
    }

    fun onSharePressed() {
        presenterScope.launch {
            viewState.navigateSnippetSharingProcessScreen(snippetIds)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Only more than one id updates the subtitles: two ids call updateSubtitles(2), while
            // one or zero ids skip the call.
            if (snippetIds.size > 1) viewState.updateSubtitles(snippetIds.size)
            interactor.fetchSnippets(snippetIds)
        }
    }
}
