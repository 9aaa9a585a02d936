/*
 * Shows a fixed array of bucket wrappers for picking: first attach sends them to initView as
 * holders, a click returns the chosen wrapper, and back navigates up.
 */
package com.server.auditor.ssh.client.presenters.sftp

import com.server.auditor.ssh.client.models.HostBucketWrapper
import app.database.HostBucketHolder
import app.database.TypeTag
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.HostSelectionView

class AwsBucketsListPresenter(
    private val bucketsArray: Array<HostBucketWrapper>
) : MvpPresenter<HostSelectionView>() {

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onListItemClicked(itemIndex: Int) {
        presenterScope.launch {
            // An index at or past the array size is ignored, so the selection does not finish.
            if (itemIndex < bucketsArray.size) {
                viewState.finishSelection(bucketsArray[itemIndex])
            }
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView(bucketsArray.toBucketItems())
        }
    }

    /**
     * Keeps array order, so each list position matches the index that onListItemClicked receives.
     */
    private fun Array<HostBucketWrapper>.toBucketItems(): List<TypeTag> = map {
        HostBucketHolder(it)
    }

}
