/*
 * Runs a screen that shows one stored SSH key, lets the user copy its public key, passes the key
 * to export-to-file, export-to-host and email flows, and renames it. On creation the presenter
 * builds an interactor and registers itself as that interactor's callback. Save results therefore
 * come back through onEmptyLabel and onSaved, which update the view. The alias field holds the
 * edited label between onAliasUpdated and onSaveChangesPressed.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import app.support.ClipboardHelper
import com.server.auditor.ssh.client.app.TermiusApplication
import app.biometric.interactors.EditBiometricSshKeyInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ExportKeyView

class EditBiometricSshKeyPresenter(
    private val sshKeyDBModel: SshKeyDBModel?,
    private val generateKey: Boolean
) : MvpPresenter<ExportKeyView>(), EditBiometricSshKeyInteractor.EditCallback {

    private val biometricKeyInteractor: EditBiometricSshKeyInteractor
    private val clipboardHelper: ClipboardHelper

    private var alias = ""

    /**
     * Read only when saving; throws IllegalStateException when no key model was given, rather than
     * passing an invented id.
     */
    private val databaseId: Long
        get() = sshKeyDBModel?.idInDatabase ?: throw IllegalStateException()

    init {
        biometricKeyInteractor = EditBiometricSshKeyInteractor(
            AppComponent.getInstance().sshKeyDBAdapter,
            AppComponent.getInstance().sshKeyApiAdapter,
            Dispatchers.IO,
            AnalyticsTracker.getInstance(),
            this
        )
        clipboardHelper =
            ClipboardHelper(TermiusApplication.getTermiusAppContext())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // On the first view attach, generateKey decides whether the interactor's key watch is
        // started or stopped.
        if (generateKey) {
            biometricKeyInteractor.startKeyWatch()
        } else {
            biometricKeyInteractor.stopKeyWatch()
        }

        // A null model closes the screen. Otherwise the stored label seeds alias, so saving
        // without edits keeps the current label.
        if (sshKeyDBModel == null) {
            viewState.exitScreen()
        } else {
            alias = sshKeyDBModel.label
            viewState.initViews(alias, sshKeyDBModel.publicKey)
        }
    }

    fun copyPublicKeyPressed() {
        presenterScope.launch {
            // With no model, an empty string is copied to the clipboard.
            val content = sshKeyDBModel?.publicKey ?: ""
            clipboardHelper.getClipboardManager()
                .setPrimaryClip(clipboardHelper.createPlainTextClip("public key", content))
            viewState.showPublicKeyCopiedMessage()
        }
    }

    fun onAliasUpdated(alias: String) {
        presenterScope.launch {
            this@EditBiometricSshKeyPresenter.alias = alias
            // The save button is enabled only for a non-empty alias, so clearing the field to ""
            // disables it.
            viewState.updateSaveKeyButtonEnabled(alias.isNotEmpty())
        }
    }

    fun onExportToFilePressed() {
        presenterScope.launch {
            sshKeyDBModel?.let {
                viewState.startExportToFile(it)
            }
        }
    }

    fun onExportToHostPressed() {
        presenterScope.launch {
            sshKeyDBModel?.let {
                viewState.startExportToHost(it)
            }
        }
    }

    fun onExportViaEmailPressed() {
        presenterScope.launch {
            sshKeyDBModel?.let {
                viewState.startExportViaEmail(it)
            }
        }
    }

    fun onSaveChangesPressed() {
        presenterScope.launch {
            // Sends the latest alias; the interactor reports back through onEmptyLabel or onSaved.
            biometricKeyInteractor.saveChanges(alias, databaseId)
        }
    }

    /**
     * Interactor callbacks are relaunched in presenterScope, so view calls run in the presenter's
     * coroutine scope.
     */
    override fun onEmptyLabel() {
        presenterScope.launch {
            viewState.showErrorEmptyAlias()
        }
    }

    override fun onSaved() {
        presenterScope.launch {
            viewState.exitScreen()
        }
    }

}
