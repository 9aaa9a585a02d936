package com.server.auditor.ssh.client.presenters.premium.trial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.app.AppStorage

/**
 * Shared by the screens of the trial-expired flow: once the account details are fetched, the
 * stored account type says whether a subscription is active ("Premium"), expired ("Premium
 * expired") or absent.
 */
class ProTrialExpiredViewModel : ViewModel() {

    enum class Status { Active, Inactive, Expired }

    val bulkAccountLiveData: LiveData<String> = AppStorage.getInstance().bulkAccountResult

    private val subscriptionStatus = MutableLiveData<Status>()
    val subscriptionStatusLiveData: LiveData<Status> = subscriptionStatus

    fun onFetchAccountDetailsSuccess() {
        val userType = AppStorage.getInstance().insensitiveKeyValueRepository
            .getString("key_account_user_type", "")
        subscriptionStatus.value = when (userType) {
            "Premium" -> Status.Active
            "Premium expired" -> Status.Expired
            else -> Status.Inactive
        }
    }

    fun onFetchAccountDetailsFailed() {
        subscriptionStatus.value = Status.Inactive
    }
}
