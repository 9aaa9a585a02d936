/*
 * Base presenter for a trial-flow view that sets up the view on first attach and, after an
 * account-details fetch, picks one of two paths. On success it asks a resolver built over the
 * storage's insensitive key-value repository whether the screen type is empty. If so,
 * showTrialExpired runs, which closes the flow by default. Otherwise, and on any fetch failure,
 * onNonTrialAccount runs, which does nothing unless a subclass overrides it.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.app.TermiusStorage
import app.dashboard.TrialFlowView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import ixtelix.ExpiredScreenResolver

abstract class BaseIxteLixExpiredPresenter<V : TrialFlowView> : MvpPresenter<V>() {

    val bulkAccountResult: LiveData<String> =
        TermiusStorage.getInstance().bulkAccountResult

    private val ixteLixChecker =
        ExpiredScreenResolver(TermiusStorage.getInstance().insensitiveKeyValueRepository)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch { viewState.initView() }
    }

    fun onFetchAccountDetailsFailed() {
        presenterScope.launch { onNonTrialAccount() }
    }

    fun onFetchAccountDetailsSuccess() {
        presenterScope.launch {
            if (ixteLixChecker.isScreenTypeEmpty()) {
                showTrialExpired()
            } else {
                onNonTrialAccount()
            }
        }
    }

    protected open fun showTrialExpired() {
        viewState.closeFlow()
    }

    protected open fun onNonTrialAccount() {}

}
