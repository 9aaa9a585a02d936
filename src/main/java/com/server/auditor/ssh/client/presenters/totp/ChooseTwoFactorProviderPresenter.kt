/*
 * Offers a choice between two two-factor providers to a KeysSyncView and relays the user's pick.
 * On first attach it initializes the analytics tracker and only then asks the view to set itself
 * up. Once the recycler is ready, the view receives the provider list. A click records the chosen
 * identity with the tracker and forwards it, together with the constructor's action string, to the
 * view. All view calls run inside presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters.totp

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.SshKeyModel
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.KeysSyncView

class ChooseTwoFactorProviderPresenter(private val action: String) :
    MvpPresenter<KeysSyncView>() {
    private val interactor = AnalyticsTracker.getInstance()
    /**
     * Builds a new list on each call, TOTP first and then Authy, so the display order follows
     * insertion order.
     */
    private fun createProviders(): List<SshKeyModel> {
        // Provider identities: 0 is TOTP, 1 is Authy
        val totpProvider = SshKeyModel(identity = 0L,
            icon = R.drawable.ic_totp,
            title = R.string.two_factor_provider_totp_name,
            description = R.string.two_factor_provider_totp_description)
        val authyProvider = SshKeyModel(identity = 1L,
            icon = R.drawable.ic_authy_red,
            title = R.string.two_factor_provider_authy_name,
            description = R.string.two_factor_provider_authy_description)

        val providers = mutableListOf<SshKeyModel>()
        providers.add(totpProvider)
        providers.add(authyProvider)
        return providers
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            // Runs in the same coroutine before initView, so if it throws the view is never
            // initialized.
            interactor.initialize()
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.onConfirm()
        }
    }

    fun onProviderClicked(providerIdentity: Long) {
        presenterScope.launch {
            interactor.selectProvider(providerIdentity)
            // The action given at construction is passed through unchanged alongside the selected
            // identity.
            viewState.showLastSyncTime(action, providerIdentity)
        }
    }

    fun onRecyclerReady() {
        presenterScope.launch {
            viewState.showSshKeys(createProviders())
        }
    }
}
