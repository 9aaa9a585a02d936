/*
 * Presents packages chosen for sharing, identified by the id array given at construction. On first
 * attach it updates subtitles when several ids are given, then asks the interactor to fetch the
 * packages. The interactor calls back into onPackagesFetched, which passes the list on to the
 * view. Back and cancel both call trackOnboardingComplete before navigating back, and share passes
 * the same id array to the sharing process screen.
 */
package com.server.auditor.ssh.client.presenters.sharing

import app.snippets.interactors.FetchPackageItemsByIdArrayInteractor
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.models.PackageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.data.OnboardingTracker
import views.SharePackagesView
import analytics.AnalyticsTracker

class SharePackagesPresenter(
    private val packageIds: LongArray,
) : MvpPresenter<SharePackagesView>(),
    FetchPackageItemsByIdArrayInteractor.PackagesCallback {

    private val interactor = FetchPackageItemsByIdArrayInteractor(
        packageDBRepository = AppComponent.getInstance().packageDBRepository,
        ioDispatcher = Dispatchers.IO,
        callback = this
    )
    private val settingsGateway = OnboardingTracker(
        AnalyticsTracker.getInstance()
    )

    override fun onPackagesFetched(packages: List<PackageItem>) {
        presenterScope.launch {
            viewState.initViews(packages)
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
            viewState.navigatePackageSharingProcessScreen(packageIds)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Only more than one id updates the subtitles: three ids call updateSubtitles(3),
            // while one or zero ids skip the call.
            if (packageIds.size > 1)
                viewState.updateSubtitles(packageIds.size)
            interactor.fetchPackages(packageIds)
        }
    }

    companion object
}
