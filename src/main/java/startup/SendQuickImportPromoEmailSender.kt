/*
 * Makes one repository call to send the promo mail, then turns the result into a call on the
 * callback. Throttling passes its seconds on, and a failure passes its message on. The sender
 * keeps no state between calls.
 */
package startup

import app.data.SendQuickImportPromoEmailRepository
import app.data.SendQuickImportPromoEmailRepository.SendQuickImportPromoEmailResult

/** Asks the cloud API to mail the desktop app's download instructions and reports the outcome to its callback. */
class SendQuickImportPromoEmailSender(
    private val repository: SendQuickImportPromoEmailRepository,
    private val callback: Callback
) {

    /**
     * Implemented by the caller, such as the anonymous object in EmailPromoSender, which renames
     * each outcome for the backup-and-sync flow.
     */
    interface Callback {
        fun onSendQuickImportPromoEmailSuccess()
        fun onSendQuickImportPromoEmailNetworkError()
        fun onSendQuickImportPromoEmailTimeoutError()
        fun onSendQuickImportPromoEmailThrottled(retryAfter: Int)
        fun onSendQuickImportPromoEmailFailed(errorMessage: String)
        fun onSendQuickImportPromoEmailUnknownError()
    }

    /**
     * Must run in a coroutine, and the callback is invoked on whatever context the repository call
     * resumes on.
     */
    suspend fun send() {
        when (val result = repository.sendQuickImportPromoEmail()) {
            // Success is the only result that reaches the success callback.
            SendQuickImportPromoEmailResult.Success -> callback.onSendQuickImportPromoEmailSuccess()
            SendQuickImportPromoEmailResult.NetworkError -> callback.onSendQuickImportPromoEmailTimeoutError()
            SendQuickImportPromoEmailResult.IoError -> callback.onSendQuickImportPromoEmailNetworkError()
            is SendQuickImportPromoEmailResult.ThrottlingError -> callback.onSendQuickImportPromoEmailThrottled(result.seconds)
            is SendQuickImportPromoEmailResult.Failed -> callback.onSendQuickImportPromoEmailFailed(result.message)
            // Both Unspecified and every Error result go to the unknown-error callback, and
            // nothing from an Error instance is passed on.
            SendQuickImportPromoEmailResult.Unspecified,
            is SendQuickImportPromoEmailResult.Error -> callback.onSendQuickImportPromoEmailUnknownError()
        }
    }
}
