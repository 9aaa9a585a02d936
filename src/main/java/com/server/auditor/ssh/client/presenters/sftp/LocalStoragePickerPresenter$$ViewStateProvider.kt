/*
 * Gives Moxy a new LocalStoragePickerViewState each time this picker presenter's view state is
 * requested.
 */
package com.server.auditor.ssh.client.presenters.sftp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.LocalStoragePickerViewState

class `LocalStoragePickerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        LocalStoragePickerViewState()
}
