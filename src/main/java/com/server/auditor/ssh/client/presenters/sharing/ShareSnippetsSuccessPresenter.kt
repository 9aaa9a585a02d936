/*
 * Runs the snippet-sharing success screen: on first attach it starts sharing through
 * ShareSnippetsInteractor, which reports back through onShareCompleted. The finished flag links
 * that callback to both exits: the animation-end handler waits for it before leaving, and back
 * presses do nothing until it is set.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.AppComponent
import app.snippets.interactors.ShareSnippetsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ShareSnippetsSuccessView

class ShareSnippetsSuccessPresenter(
    private val snippetIds: LongArray,
    private val packagesIds: LongArray
) : MvpPresenter<ShareSnippetsSuccessView>(), ShareSnippetsInteractor.ShareCallback {

    /**
     * Only onShareCompleted sets this, and nothing resets it, so once sharing completes both exits
     * stay open.
     */
    private var finished = false
    private val sharingHelper = ShareSnippetsInteractor(
        AppComponent.getInstance().snippetDBRepository,
        AppComponent.getInstance().packageDBRepository,
        AppComponent.getInstance().syncServiceHelper,
        Dispatchers.IO,
        this
    )

    override fun onShareCompleted() {
        finished = true
    }

    fun onBackPressed() {
        presenterScope.launch {
            if (finished) {
                viewState.navigateDone()
            }
        }
    }

    fun onShareAnimationFinished() {
        presenterScope.launch {
            viewState.showCheckImage()
            viewState.updateTitleSuccess()

            // Shows the check image for at least one second, then checks the flag every 100 ms
            // until sharing completes.
            delay(1000)
            // Wait until sharing has completed before closing
            while (!finished) {
                delay(100)
            }

            viewState.navigateDone()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initViews()
            // Snippet IDs win over package IDs, so packages are shared only when no snippet IDs
            // were given; with both arrays empty nothing is shared and finished stays false.
            when {
                snippetIds.isNotEmpty() -> sharingHelper.shareSnippets(snippetIds)
                packagesIds.isNotEmpty() -> sharingHelper.sharePackage(packagesIds)
            }
        }
    }

    companion object
}
