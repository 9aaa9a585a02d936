/*
 * Runs the checks that come before moving an account onto the v5 encryption schema, as a chain of
 * suspend calls where each step hands on to the next only on success. The chain fetches the
 * personal key set and stores its encrypted personal key, runs a full sync, loads history, then
 * asks for devices not yet updated and, for a team owner, members too. Most results end the chain
 * in one Callback method, and some failures are reported to CrashReporter first. The schema is
 * read at start and again after the sync, so a migration that lands in between still ends in
 * onAlreadyMigrated.
 */
package app.interactor

import app.data.BeforeNewCryptoSyncer
import app.data.FetchKeySetApiRepository
import app.data.LoadHistoryWatchRepository
import app.errors.CertificateException
import app.errors.ChannelException
import app.errors.DevicesCheckException
import app.errors.HostUnreachableException
import app.errors.ProtocolException
import app.errors.TeamOwnerCheckException
import app.keystore.PersonalEncryptionKeySetStoreRepository
import logging.CrashReporter
import app.repo.NewCryptoCheckingSetupRepo
import app.team.IsTeamOwnerRepo
import app.util.exhaustive
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject
import featureflags.EncryptionSchemaProvider

/**
 * Holds no state of its own beyond its collaborators; a caller runs it by calling start from a
 * coroutine and learns the outcome only through callback.
 */
class NewCryptoCheckingSetupInteractor(
    private val callback: Callback,
    private val checkingSetupRepo: NewCryptoCheckingSetupRepo,
    private val isTeamOwnerRepo: IsTeamOwnerRepo,
    private val encryptionSchemaVersionRepository: EncryptionSchemaProvider,
    private val syncServiceWatcherRepository: BeforeNewCryptoSyncer,
    private val loadHistoryWatchRepository: LoadHistoryWatchRepository,
    private val fetchKeySetApiRepository: FetchKeySetApiRepository,
    private val personalEncryptionKeySetStoreRepository: PersonalEncryptionKeySetStoreRepository
) {

    /**
     * onCheckingSetupNetworkError covers Empty check results, a key-set fetch Failure, a cancelled
     * sync and a history NetworkError; onCheckingSetupException is used only for Failed check
     * results; onCheckingSetupError covers the remaining failures.
     */
    interface Callback {
        fun onShowDevicesToUpdate(devices: List<StaleDeviceObject>)
        fun onShowDevicesAndMembersToUpdate(
            devices: List<StaleDeviceObject>,
            members: List<StaleMemberObject>
        )

        fun onCheckingSetupNetworkError()
        fun onCheckingSetupException()
        fun onCheckingSetupError()
        fun onAlreadyMigrated()
    }

    /**
     * Called only after the device list has arrived, so the combined callback carries both lists;
     * if the members request fails, the devices already fetched are dropped and only an error
     * callback fires.
     */
    private suspend fun checkingForTeamOwner(
        staleDeviceList: List<StaleDeviceObject>
    ) {
        when (val result = checkingSetupRepo.getNotUpdatedMembers()) {
            is NewCryptoCheckingSetupRepo.Result.MembersList -> {
                callback.onShowDevicesAndMembersToUpdate(
                    staleDeviceList,
                    result.staleMemberItemWithMeta.objects
                )
            }
            is NewCryptoCheckingSetupRepo.Result.Error -> {
                CrashReporter.report(result.exception)
                callback.onCheckingSetupError()
            }
            is NewCryptoCheckingSetupRepo.Result.Empty -> {
                callback.onCheckingSetupNetworkError()
            }
            is NewCryptoCheckingSetupRepo.Result.Failed -> {
                CrashReporter.report(TeamOwnerCheckException())
                callback.onCheckingSetupException()
            }
            else -> Unit // the other list type is never answered here
        }
    }

    /**
     * A non-owner gets the device list straight away, while for a team owner the list is held
     * until members are fetched, so owners see one combined callback instead of two.
     */
    private suspend fun checkingOfDevices(isTeamOwner: Boolean) {
        when (val result = checkingSetupRepo.getNotUpdatedDevices()) {
            is NewCryptoCheckingSetupRepo.Result.DevicesList -> {
                if (isTeamOwner) {
                    checkingForTeamOwner(result.staleDeviceItemWithMeta.objects)
                } else {
                    callback.onShowDevicesToUpdate(result.staleDeviceItemWithMeta.objects)
                }
            }
            is NewCryptoCheckingSetupRepo.Result.Error -> {
                CrashReporter.report(result.exception)
                callback.onCheckingSetupError()
            }
            is NewCryptoCheckingSetupRepo.Result.Empty -> {
                callback.onCheckingSetupNetworkError()
            }
            is NewCryptoCheckingSetupRepo.Result.Failed -> {
                CrashReporter.report(DevicesCheckException())
                callback.onCheckingSetupException()
            }
            else -> Unit // the other list type is never answered here
        }
    }

    /**
     * A stored key is the precondition for the sync: if saveEncryptedPersonalKey returns false the
     * chain stops with onCheckingSetupError and no sync starts.
     */
    private suspend fun fetchPersonalKeySet() {
        when (val fetchKeySetResult = fetchKeySetApiRepository.fetchKeySet()) {
            is FetchKeySetApiRepository.FetchResult.Success -> {
                val savingResult = personalEncryptionKeySetStoreRepository
                    .saveEncryptedPersonalKey(fetchKeySetResult.keySet.encryptedPersonalKey)

                if (savingResult) {
                    startFullSync()
                } else {
                    callback.onCheckingSetupError()
                }
            }
            // A failed fetch is treated as a network problem, while an empty result counts as a
            // general error.
            FetchKeySetApiRepository.FetchResult.Failure -> {
                callback.onCheckingSetupNetworkError()
            }
            FetchKeySetApiRepository.FetchResult.Empty -> {
                callback.onCheckingSetupError()
            }
        }.exhaustive
    }

    private suspend fun startFullSync() {
        // a full sync runs before the devices and team members checks
        when (syncServiceWatcherRepository.syncBeforeNewCrypto()) {
            is BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult.Synced -> {
                runMigration()
            }
            is BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult.ErrorCodeResult,
            is BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult.FailedResult -> {
                // Both error kinds, like NotStarted below, are reported as CertificateException,
                // so they look alike in crash reports.
                CrashReporter.report(CertificateException())
                callback.onCheckingSetupError()
            }

            is BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult.Cancelled -> {
                // A cancelled sync is not sent to CrashReporter and is only surfaced as a network
                // error.
                callback.onCheckingSetupNetworkError()
            }

            BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult.NotStarted -> {
                CrashReporter.report(CertificateException())
                callback.onCheckingSetupError()
            }
        }.exhaustive
    }

    private suspend fun startLoadingHistory() {
        when (loadHistoryWatchRepository.loadHistory()) {
            LoadHistoryWatchRepository.LoadHistoryWatchResult.Loaded -> {
                // Team ownership is read only once history has loaded, and the answer picks which
                // device flow runs.
                checkingOfDevices(isTeamOwnerRepo.isTeamOwner())
            }

            is LoadHistoryWatchRepository.LoadHistoryWatchResult.ChannelError -> {
                CrashReporter.report(ChannelException())
                callback.onCheckingSetupError()
            }

            LoadHistoryWatchRepository.LoadHistoryWatchResult.NetworkError -> {
                callback.onCheckingSetupNetworkError()
            }
            LoadHistoryWatchRepository.LoadHistoryWatchResult.HostUnreachable -> {
                CrashReporter.report(HostUnreachableException())
                callback.onCheckingSetupError()
            }
        }.exhaustive
    }

    /**
     * An account already on v5 is reported as a ProtocolException and gets onAlreadyMigrated
     * without any network call.
     */
    suspend fun start() {
        if (isSchemaV5()) {
            CrashReporter.report(ProtocolException())
            callback.onAlreadyMigrated()
        } else {
            /**
             * fetch personal encryption key, save and then perform fullSync
             */
            fetchPersonalKeySet()
        }
    }

    /**
     * The schema is read again after the full sync; if it is now v5 the chain ends in
     * onAlreadyMigrated without a CrashReporter report, unlike the same case in start.
     */
    private suspend fun runMigration() {
        if (isSchemaV5())
            callback.onAlreadyMigrated()
        else {
            startLoadingHistory()
        }
    }

    /**
     * Compares the provider's schema string with "v5" exactly, so any other value counts as not
     * yet migrated.
     */
    private fun isSchemaV5() = encryptionSchemaVersionRepository
        .getEncryptionSchema() == "v5"
}
