/*
 * Suspending routine that loads each host by local id, sets its group to the target group, saves
 * it, and then notifies the sharing helper. Any exception is sent to the listener on the main
 * thread rather than thrown.
 */
package app.database

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import app.database.SharingHelper.ShareCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun moveHostsToGroupCoroutine(
    hostIds: Array<Long>,
    sharingHelper: SharingHelper,
    group: GroupDBModel,
    isTransaction: Boolean,
    listener: ShareCallback,
) {
    try {
        // The cast throws if a lookup gives back null or another type, and that exception is
        // caught below.
        hostIds
            .map { SharingHelper.hostRepository(sharingHelper).getItemByLocalId(it) as HostDBModel }
            .onEach { model: HostDBModel ->
                model.setGroupId(group.idInDatabase)
                SharingHelper.hostStorage(sharingHelper)
                    .putItem(model)
            }
        // Runs only after every host is saved. If the loop fails partway, this step is skipped and
        // the hosts saved before the failure stay moved.
        sharingHelper.notifyHostsMoved(group, isTransaction, listener)
    } catch (e: Exception) {
        // Errors are reported to the listener on the main thread
        withContext(Dispatchers.Main) {
            listener.onError(e.message ?: TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
        }
    }
}
