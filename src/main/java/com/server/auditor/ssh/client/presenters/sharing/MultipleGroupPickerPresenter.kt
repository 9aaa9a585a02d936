/*
 * Drives a screen where the user searches groups and picks several of them to share. Queries go to
 * SearchGroupsInteractor, which runs on the IO dispatcher and reports back through
 * onSearchResults. Selections are kept in selectedGroups, which is also passed to initViews on
 * first attach. Each result list or toggle refreshes the share button.
 */
package com.server.auditor.ssh.client.presenters.sharing

import android.util.LongSparseArray
import com.server.auditor.ssh.client.app.AppComponent
import app.database.GroupContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sharedgroups.SearchGroupsInteractor
import team.invite.ShareView

class MultipleGroupPickerPresenter : MvpPresenter<ShareView>(),
    SearchGroupsInteractor.SearchResultCallback {

    private val interactor: SearchGroupsInteractor = SearchGroupsInteractor(
        AppComponent.getInstance().groupDBRepository,
        Dispatchers.IO,
        this
    )
    private val selectedGroups = LongSparseArray<Boolean>()

    /**
     * Keeps only keys whose value is true, because deselecting stores false rather than removing
     * the key; e.g. toggling group 5 twice leaves key 5 with false, so it is excluded.
     */
    private fun collectSelectedIds(): LongArray =
        Array(selectedGroups.size()) { index ->
            selectedGroups.keyAt(index)
        }.filter { groupId ->
            selectedGroups.get(groupId) == true
        }.toLongArray()

    fun onCancel() = viewState.navigateBack()

    fun onSelectionConfirmed() = viewState.navigateShare(collectSelectedIds())

    fun updateSearchQuery(query: String) {
        presenterScope.launch {
            interactor.startSearchGroups(query)
        }
    }

    override fun onSearchResults(resultList: List<GroupContainer>) {
        viewState.updateList(resultList)
        updateShareButtonState()
    }

    fun toggleGroup(group: Long) {
        // A missing key counts as false, so the first toggle stores true.
        selectedGroups.put(group, !selectedGroups.get(group, false))
        updateShareButtonState()
    }

    override fun onFirstViewAttach() {
        viewState.initViews(selectedGroups)
        updateSearchQuery("")
    }

    private fun updateShareButtonState() {
        presenterScope.launch {
            if (collectSelectedIds().isNotEmpty()) {
                viewState.enableShareButton()
            } else {
                viewState.disableShareButton()
            }
        }
    }
}
