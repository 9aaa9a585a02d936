package startup

import app.data.BackUpAndSyncPromoEmailModel
import app.data.SendQuickImportPromoEmailRepository.SendQuickImportPromoEmailResult

/** Has the cloud API mail the desktop download link for the backup-and-sync promo; the outcome goes to the callback. */
class EmailPromoSender(
    private val repository: BackUpAndSyncPromoEmailModel,
    private val callback: Callback
) {

    interface Callback {
        fun onSendBackUpAndSyncPromoEmailSuccess()
        fun onSendBackUpAndSyncPromoEmailNetworkError()
        fun onSendBackUpAndSyncPromoEmailTimeoutError()
        fun onSendBackUpAndSyncPromoEmailThrottled(retryAfterSeconds: Int)
        fun onSendBackUpAndSyncPromoEmailFailed(errorMessage: String)
        fun onSendBackUpAndSyncPromoEmailUnknownError()
    }

    suspend fun sendPromoEmail() {
        when (val result = repository.sendQuickImportPromoEmail()) {
            SendQuickImportPromoEmailResult.Success -> callback.onSendBackUpAndSyncPromoEmailSuccess()
            SendQuickImportPromoEmailResult.NetworkError -> callback.onSendBackUpAndSyncPromoEmailTimeoutError()
            SendQuickImportPromoEmailResult.IoError -> callback.onSendBackUpAndSyncPromoEmailNetworkError()
            is SendQuickImportPromoEmailResult.ThrottlingError -> callback.onSendBackUpAndSyncPromoEmailThrottled(result.seconds)
            is SendQuickImportPromoEmailResult.Failed -> callback.onSendBackUpAndSyncPromoEmailFailed(result.message)
            SendQuickImportPromoEmailResult.Unspecified,
            is SendQuickImportPromoEmailResult.Error -> callback.onSendBackUpAndSyncPromoEmailUnknownError()
        }
    }
}
