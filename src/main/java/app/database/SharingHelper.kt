package app.database

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

class SharingHelper {

    inner class CanShareGroupCheck(val handler: GroupShareHandler, val model: GroupDBModel, val callback: ShareCallback) {
        fun invoke() {
            fun start() {
                handler.checkGroup {
                    // The group is always shared with true here; ShareGroupBatch passes its own
                    // shared flag instead.
                    shareGroup(model, true, callback)
                }
            }

            start()
        }
    }
    
    //Recursively share group entities
    inner class ShareGroupRecursively(private val identityList: IdentityListSource, private val shared: Boolean) {

        fun invoke(): ShareGroupResult = shareEntities(identityList, shared)
    }

    inner class ShareGroupBatch(val handler: GroupShareHandler,
                                val ids: Array<Long>,
                                val model: GroupDBModel,
                                val shared: Boolean,
                                val callback: ShareCallback) {

        fun invoke() {
            fun start() {
                // Sharing starts only from the callback, after the handler has checked these ids.
                handler.checkIdentities(ids) {
                    shareGroupWithIdentities(model, ids, shared, callback)
                }
            }

            start()
        }
    }

    class NotifyShareSuccess(private val callback: ShareCallback, private val result: ShareResult) {

        fun invoke() {
            fun start() {
                // The result must be a ShareResult.ShareSuccess; any other subtype makes this cast
                // throw ClassCastException before onSuccess runs.
                callback.onSuccess((result as ShareResult.ShareSuccess).result())
            }

            start()
        }
    }

    class NotifyShareException(private val callback: ShareCallback, private val exception: Exception) {

        fun invoke() {
            fun start() {
                // A null exception message falls back to the localized unknown-error text, so
                // onError always gets a string.
                callback.onError(exception.message ?: TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
            }

            start()
        }
    }

    class NotifyShareThrowable(private val callback: ShareCallback, private val throwable: Throwable) {

        fun invoke() {
            fun start() {
                callback.onError(throwable.message ?: TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
            }

            start()
        }
    }

    class NotifyUnknownError(private val callback: ShareCallback) {

        fun invoke() {
            callback.onError(TermiusApplication.getTermiusAppContext().getString(R.string.unknown_error_happened_while_sharing))
        }
    }

    /*FILTER/MATCH*/
    class IdentityKeyIdFilter(private val keyId: Long) : Function1<IdentityDBModel, Boolean> {
        /**
         * Only shared identities match. IdentityKeyIdMatch and IdentityKeyIdCheck apply the same
         * test.
         */
        override fun invoke(it: IdentityDBModel): Boolean = it.isShared && it.sshKeyId == keyId
    }
    class ProxyIdentityFilter(private val identity: IdentityDBModel) : Function1<ProxyDBModel, Boolean> {
        override fun invoke(it: ProxyDBModel): Boolean = it.identityId == identity.idInDatabase && it.isShared
    }
    class SharedTagHostFilter(private val identityList: IdentityListSource) : Function1<TagHostDBModel, Boolean> {
        /**
         * True when a shared tag-host has no shared host in the list with its hostId. If host 7 is
         * listed but not shared, a tag-host for host 7 still passes.
         */
        override fun invoke(it: TagHostDBModel):Boolean = it.isShared && identityList.hosts()
                .filter { host -> it.hostId == host.idInDatabase && host.isShared }
                .isEmpty()
    }
    class SharedTagFilter(private val identityList: IdentityListSource) : Function1<TagDBModel, Boolean> {
        /**
         * True for a shared tag with no shared tag-host that links it to a shared host in hosts().
         * indexOfKey runs first, so get is only called for a hostId that is present.
         */
        override fun invoke(it: TagDBModel):Boolean = it.isShared && identityList.tagHosts()
                .filter { tagHost ->
                    tagHost.isShared &&
                            tagHost.tagId == it.idInDatabase &&
                            identityList.hosts().indexOfKey(tagHost.hostId) >= 0 &&
                            identityList.hosts().get(tagHost.hostId).isShared
                }
                .isEmpty()
    }
    class SharedSshConfigIdentityFilter(private val identity: IdentityDBModel) : Function1<SharedSshConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean = it.identityId == identity.idInDatabase && it.isShared
    }
    /**
     * Same test as SharedSshConfigIdentityMatch, with the identity id passed directly instead of
     * taken from a model.
     */
    class SharedSshConfigIdentityCheck(private val id: Long) : Function1<SharedSshConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean = it.identityId == id && it.isShared
    }
    class SharedSshConfigIdentityMatch(private val id: Long) : Function1<SharedSshConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean = it.identityId == id && it.isShared
    }

    class SharedTelnetConfigIdentityFilter(private val identity: IdentityDBModel) : Function1<SharedTelnetConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean = it.identityId == identity.idInDatabase && it.isShared
    }
    class SharedTelnetConfigIdentityMatch(private val id: Long) : Function1<SharedTelnetConfigIdentityDBModel, Boolean> {
        override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean = it.identityId == id && it.isShared
    }

    class IdentityKeyIdMatch(private val id: Long) : Function1<IdentityDBModel, Boolean> {
        override fun invoke(it: IdentityDBModel): Boolean = it.isShared && it.sshKeyId == id
    }
    class IdentityKeyIdCheck(private val id: Long) : Function1<IdentityDBModel, Boolean> {
        override fun invoke(it: IdentityDBModel): Boolean = it.isShared && it.sshKeyId == id
    }
}
