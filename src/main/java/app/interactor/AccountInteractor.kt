package app.interactor

import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.models.UserAccount

/** Publishes the signed-in account's plan (see UserAccountInteractor). */
interface AccountInteractor {

    /** Builds the account again from the stored settings and posts it. */
    fun refreshUserAccount()

    fun unregisterListener()

    fun getAccountLiveData(): LiveData<UserAccount>

    fun interface AccountCallback {
        fun onTrialExpired()
    }
}
