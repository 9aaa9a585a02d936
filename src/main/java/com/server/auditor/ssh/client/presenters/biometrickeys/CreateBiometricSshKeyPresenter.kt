/*
 * Runs a screen where the user names and generates a biometric-protected SSH key. In init the
 * presenter builds a BiometricAuthenticator and a CreateBiometricSshKeyInteractor, and registers
 * itself as the callback for both. Availability results set the biometricUnavailable flag and
 * switch the progress indicator and save button. Generation results hide progress, then either
 * leave the screen or show an error. A private single-thread dispatcher is handed to the
 * interactor and closed in onDestroy.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import androidx.biometric.BiometricManager
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusApplication
import analytics.AnalyticsTracker
import app.biometric.interactors.BiometricAuthenticator
import app.biometric.interactors.CreateBiometricSshKeyInteractor
import keymanager.StrongBoxKeyGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import views.KeyEditView
import java.security.KeyPairGenerator
import java.util.concurrent.Executors

@InjectViewState
class CreateBiometricSshKeyPresenter : MvpPresenter<KeyEditView>(),
    CreateBiometricSshKeyInteractor.ResultCallback,
    BiometricAuthenticator.BiometricAuthenticatorCallback {

    /**
     * Starts false, so generation is allowed until an availability callback reports otherwise.
     */
    private var biometricUnavailable: Boolean = false
    /**
     * Holds the typed title and is passed as the key label; it is empty until the user types.
     */
    private var keyAlias: String = ""

    private val biometricAuthenticator: BiometricAuthenticator
    private val keyGenerator: CreateBiometricSshKeyInteractor
    /**
     * Owned by this presenter; onDestroy closes it to release its thread.
     */
    private val keyGeneratorDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    companion object {}

    init {
        biometricAuthenticator =
            BiometricAuthenticator(BiometricManager.from(TermiusApplication.getTermiusAppContext()), this)
        keyGenerator = CreateBiometricSshKeyInteractor(
            StrongBoxKeyGenerator(
                (TermiusApplication.getTermiusAppContext() as TermiusApplication).androidKeyStore,
                BiometricManager.from(TermiusApplication.getTermiusAppContext()),
                { algorithm ->
                    KeyPairGenerator.getInstance(
                        algorithm,
                        TermiusApplication.ANDROID_KEY_STORE
                    )
                }
            ),
            AppComponent.getInstance().sshKeyApiAdapter,
            AppComponent.getInstance().sshKeyDBAdapter,
            AppComponent.getInstance().identityDBAdapter,
            AppComponent.getInstance().sshCertificateDBAdapter,
            keyGeneratorDispatcher,
            Dispatchers.IO,
            AnalyticsTracker.getInstance(),
            this
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyGeneratorDispatcher.close()
    }

    fun onResume() {
        presenterScope.launch {
            // Checked again on every resume; the result arrives later through
            // onBiometricAvailable, onBiometricNotAvailable or onBiometricDisabled.
            biometricAuthenticator.checkBiometricAvailability()
        }
    }

    fun onGenerateKeyPressed() {
        presenterScope.launch {
            if (biometricUnavailable.not()) {
                viewState.showProgress()
                // Progress is shown before the call, and every generation result callback below
                // hides it again.
                keyGenerator.createBiometricKey(label = keyAlias)
            } else {
                // Reapplies the unavailable UI state instead of starting generation.
                onBiometricNotAvailable()
            }
        }
    }

    fun onKeyTitleChange(title: CharSequence?) {
        presenterScope.launch {
            // A null title is stored as an empty alias and leaves the save button disabled.
            keyAlias = title?.toString().orEmpty()
            viewState.setSaveKeyButtonEnabled(title.isNullOrEmpty().not())
        }
    }

    fun onDocumentationLinkPressed() {
        presenterScope.launch {
            viewState.openDocumentationLink()
        }
    }

    override fun onBiometricAvailable() {
        // The flag is set at once, before the view update is launched.
        biometricUnavailable = false
        presenterScope.launch {
            viewState.setProgressVisible(false)
            // Re-enables saving only if an alias has already been entered.
            viewState.setSaveKeyButtonEnabled(keyAlias.isNotEmpty())
        }
    }

    override fun onBiometricNotAvailable() {
        // While this flag is true, a later generate press is routed back here.
        biometricUnavailable = true
        presenterScope.launch {
            viewState.setProgressVisible(true)
            viewState.setSaveKeyButtonEnabled(false)
        }
    }

    override fun onBiometricDisabled() {
        // Disabled biometrics are handled the same way as unavailable ones.
        onBiometricNotAvailable()
    }

    override fun onCompleted() {
        presenterScope.launch {
            viewState.hideProgress()
            // Successful generation closes the screen.
            viewState.exitScreen()
        }
    }

    override fun onCanceled() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showSaveError()
        }
    }

    override fun onError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNotSupportedError()
        }
    }

    override fun onEmptyName() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorEmptyAlias()
        }
    }
}
