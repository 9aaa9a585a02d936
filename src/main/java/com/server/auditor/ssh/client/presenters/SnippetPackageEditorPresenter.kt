/*
 * onFirstViewAttach fills the form one of two ways: blank, with a scope choice when sharing is
 * allowed, or from the stored package, with its team or personal state shown. onNameChanged and
 * onScopeSelected keep the typed name and the picked scope in fields that onSaveButtonClicked
 * reads. Saving checks the name against the other stored packages, then either posts a new package
 * or puts the renamed one, and closes the screen with its id.
 */
package com.server.auditor.ssh.client.presenters

import android.text.SpannableStringBuilder
import app.account.view.SnippetPackageEditorView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import moxy.MvpPresenter

/**
 * The snippet package editor: a new package (package id -1) or a stored one, renamed and saved
 * through the package writer so the sync sees it. Its view is SnippetPackageEditorView, whose members carry the
 * editor's calls under other names (see SnippetPackageEditorViewState's command tags).
 */
class SnippetPackageEditorPresenter(private val packageId: Long) : MvpPresenter<SnippetPackageEditorView>() {

    private val packages = AppComponent.getInstance().snippetPackageDBAdapter
    private val writer = AppComponent.getInstance().snippetPackageApiAdapter
    /**
     * Loaded once at construction; an id that isn't found also gives null, and the form then acts
     * as a new package.
     */
    private val editedPackage: SnippetPackageDBModel? =
        if (packageId == -1L) null else packages.getItemByLocalId(packageId)
    private var name = ""
    private var shared = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val context = TermiusApplication.getTermiusAppContext()
        viewState.initView()
        val edited = editedPackage
        if (edited == null) {
            viewState.updateTitle(context.getString(R.string.fab_snippet_new_package))
            viewState.disableSaveButton()
            if (AppStorage.getInstance().isSharingAllowed) viewState.showScopeSelector() else viewState.showWithoutScopeSelector()
        } else {
            viewState.updateTitle(context.getString(R.string.snippet_package_edit_title))
            viewState.setName(SpannableStringBuilder(edited.label))
            if (edited.isShared) viewState.showTeamStateOfPackage() else viewState.showPersonalStateOfPackage()
        }
    }

    fun onNameChanged(text: CharSequence?) {
        name = text?.toString().orEmpty()
        if (name.isBlank()) viewState.disableSaveButton() else viewState.enableSaveButton()
    }

    fun onScopeSelected(position: Int) {
        // Position 1 means shared; any other position means personal.
        shared = position == 1
    }

    fun onSaveButtonClicked() {
        val label = name.trim()
        if (label.isEmpty()) return
        // The trimmed name must match a stored label exactly to clash, and the package being
        // edited is skipped by its id, so keeping its own name passes.
        if (packages.itemListWhichNotDeleted.any { it.label == label && it.idInDatabase != packageId }) {
            viewState.showExistPackageNameAlert()
            return
        }
        val edited = editedPackage
        if (edited == null) {
            val created = SnippetPackageDBModel(label)
            created.isShared = shared
            viewState.closeScreenAfterSaving(writer.postItem(created))
        } else if (edited.isShared && !AppStorage.getInstance().isTeamOwner) {
            viewState.showNotEnoughPermissionAlert()
        } else {
            edited.label = label
            writer.putItem(edited)
            viewState.closeScreenAfterSaving(packageId)
        }
    }

    fun onCancelButtonClicked() {
        viewState.navigateUp()
    }
}
