/*
 * Runs the logout screen that asks whether to keep biometric keys. On first attach it sets up the
 * views and requests a key count, and logout starts only when the user presses logout. Both
 * interactors report back through callbacks this presenter implements, which pass each outcome on
 * to the view.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import com.server.auditor.ssh.client.app.AppComponent
import app.data.LogoutServiceWatchRepository
import app.biometric.interactors.BiometricKeysCountInteractor
import app.biometric.interactors.LogoutInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.LogoutView

class KeepBiometricKeysAfterLogoutPresenter :
    MvpPresenter<LogoutView>(), LogoutInteractor.LogoutCallback, BiometricKeysCountInteractor.Callback {

    /**
     * Results of startLogout arrive in onSuccess or onFailure because this presenter is passed in
     * as the callback.
     */
    private val logoutKeysInteractor = LogoutInteractor(
        LogoutServiceWatchRepository(AppComponent.getInstance().syncServiceHelper),
        this
    )

    private val keyRemovalInteractor = BiometricKeysCountInteractor(
        AppComponent.getInstance().sshKeyDBAdapter,
        Dispatchers.IO,
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initViews()
        presenterScope.launch {
            keyRemovalInteractor.requestBiometricKeysCount()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.cancelLogout()
        }
    }

    fun onLogoutPressed(deleteKeys: Boolean) {
        presenterScope.launch {
            logoutKeysInteractor.startLogout(deleteKeys)
        }
    }

    override fun onSuccess() {
        viewState.continueLogout()
    }

    /**
     * A failed logout ends the same way as a back press, by cancelling it.
     */
    override fun onFailure() {
        viewState.cancelLogout()
    }

    override fun onBiometricKeysCounted(count: Int) {
        viewState.updateBiometricKeysCount(count)
    }
}
