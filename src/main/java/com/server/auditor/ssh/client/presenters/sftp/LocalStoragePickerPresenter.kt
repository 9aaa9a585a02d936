/*
 * Lets the user pick a local storage directory and returns it to the view as a Host whose address
 * is the document URI. On first attach the interactor loads the recent directories. Its callback
 * fills lastDirectories, and the recent-item click handlers read that list by index. A newly
 * chosen tree document, or the second or third recent entry, is saved through the interactor
 * before the result is sent.
 */
package com.server.auditor.ssh.client.presenters.sftp

import android.net.Uri
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.LocalProperties
import com.server.auditor.ssh.client.sftp.SftpManagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import androidx.documentfile.provider.DocumentFile
import views.LocalStoragePickerView
import zc.LocalStorageInteractor
import zc.LocalStorageInteractor.LocalStorageInteractorListener

class LocalStoragePickerPresenter : MvpPresenter<LocalStoragePickerView>(), LocalStorageInteractorListener {

    /**
     * The interactor works on the IO dispatcher and reports loaded directories back to this
     * presenter through its listener.
     */
    private val interactor =
        LocalStorageInteractor(AppSettings.getInstance().insensitiveKeyValueRepository, Dispatchers.IO, this)

    /**
     * Cached recent directory URIs, in the order the interactor delivered them. Indexes 0 to 2
     * back the three recent-item buttons.
     */
    private val lastDirectories = mutableListOf<String>()
    
    /**
     * extractName takes the last path segment and keeps the text before the first "/", then before
     * the first ":". For example, "primary:Download/x" gives "primary". A null result at any step
     * gives an empty string.
     */
    companion object {
        private const val URI_RESULT_SEPARATOR = "/"
        private const val COLON = ":"
    }

    // Display name derived from the last path segment of the document URI
    private fun extractName(uriString: String) =
            Uri.parse(uriString)?.lastPathSegment?.split(URI_RESULT_SEPARATOR)?.first()?.split(COLON)?.first().orEmpty()

    /**
     * The load runs asynchronously, and its results arrive later through
     * onLastDirectoriesAvailable.
     */
    override fun onFirstViewAttach() {
        viewState.initViews()
        presenterScope.launch {
            interactor.loadLastDirectories()
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigationUp()
        }
    }

    fun onChooseDifferentDirectoryClicked() {
        presenterScope.launch {
            viewState.openDocumentTreePicker()
        }
    }

    fun onDefaultLocalClicked() {
        presenterScope.launch {
            // Default local storage uses the fixed local URI's host as the Host address.
            val host = Host(SftpManagerFactory.LOCAL_URI.host, "Example Local", LocalProperties())
            viewState.sendResultViaListener(host)
        }
    }

    fun onDocumentFileChosen(documentFile: DocumentFile) {
        presenterScope.launch {
            val uri = documentFile.getUri().toString()
            val name = extractName(uri)
            interactor.saveLastDirectory(uri)
            viewState.sendResultViaListener(Host(uri, name, LocalProperties()))
        }
    }

    fun onLastDirectoryClicked() {
        presenterScope.launch {
            val uri = lastDirectories[0]
            val name = extractName(uri)
            viewState.sendResultViaListener(Host(uri, name, LocalProperties()))
        }
    }

    fun onThirdLastDirectoryClicked() {
        presenterScope.launch {
            val uri = lastDirectories[2]
            interactor.saveLastDirectory(uri)
            val name = extractName(uri)
            viewState.sendResultViaListener(Host(uri, name, LocalProperties()))
        }
    }

    fun onSecondLastDirectoryClicked() {
        presenterScope.launch {
            val uri = lastDirectories[1]
            interactor.saveLastDirectory(uri)
            val name = extractName(uri)
            viewState.sendResultViaListener(Host(uri, name, LocalProperties()))
        }
    }

    /**
     * Replaces the cache in full so the indexes match the latest items. Each label gets ":/"
     * appended, so "primary" is shown as "primary:/".
     */
    override fun onLastDirectoriesAvailable(items: List<String>) {
        presenterScope.launch {
            lastDirectories.clear()
            lastDirectories.addAll(items)
            val directoryNames = lastDirectories.map {
                extractName(it) + ":/"
            }
            viewState.updateLastDirectoryItems(directoryNames)
        }
    }
}
