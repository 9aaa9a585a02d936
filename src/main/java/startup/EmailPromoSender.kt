/*
 * Wraps a SendQuickImportPromoEmailSender built once, at construction, over the given repository.
 * Each of its six callback methods is forwarded to the method in the same position of this class's
 * Callback, with any argument passed on unchanged. sendPromoEmail only delegates to the inner
 * sender's send.
 */
package startup

import app.data.BackUpAndSyncPromoEmailModel

/**
 * Has the cloud API mail the desktop download link for the backup-and-sync promo: the quick
 * import's sender does the sending, its outcome goes on to this callback.
 */
class EmailPromoSender(
    repository: BackUpAndSyncPromoEmailModel,
    callback: Callback
) {

    /**
     * Outcomes of one promo-mail request, under backup-and-sync names, so callers never see the
     * quick-import sender's callback type.
     */
    interface Callback {
        fun onSendBackUpAndSyncPromoEmailSuccess()
        fun onSendBackUpAndSyncPromoEmailNetworkError()
        fun onSendBackUpAndSyncPromoEmailTimeoutError()
        fun onSendBackUpAndSyncPromoEmailThrottled(retryAfterSeconds: Int)
        fun onSendBackUpAndSyncPromoEmailFailed(errorMessage: String)
        fun onSendBackUpAndSyncPromoEmailUnknownError()
    }

    /**
     * Built in the property initializer, so the constructor's repository and callback are captured
     * here and need no fields of their own.
     */
    private val sender = SendQuickImportPromoEmailSender(repository, object : SendQuickImportPromoEmailSender.Callback {
        override fun onSendQuickImportPromoEmailSuccess() = callback.onSendBackUpAndSyncPromoEmailSuccess()
        override fun onSendQuickImportPromoEmailNetworkError() = callback.onSendBackUpAndSyncPromoEmailNetworkError()
        override fun onSendQuickImportPromoEmailTimeoutError() = callback.onSendBackUpAndSyncPromoEmailTimeoutError()
        // The retry delay passes through untouched, still in the seconds the repository's
        // throttling result holds.
        override fun onSendQuickImportPromoEmailThrottled(retryAfter: Int) = callback.onSendBackUpAndSyncPromoEmailThrottled(retryAfter)
        override fun onSendQuickImportPromoEmailFailed(errorMessage: String) = callback.onSendBackUpAndSyncPromoEmailFailed(errorMessage)
        override fun onSendQuickImportPromoEmailUnknownError() = callback.onSendBackUpAndSyncPromoEmailUnknownError()
    })

    /**
     * Suspends for the whole request, and the callback fires before this returns, so a caller can
     * rely on the outcome having been reported once the call completes.
     */
    suspend fun sendPromoEmail() = sender.send()
}
