/*
 * Decides whether the sharing feature is offered by combining an app setting, promotion flags and
 * the number of hosts. Both checks need at least two hosts. The blocking variants run the suspend
 * checks on the calling thread and return false if that thread is interrupted.
 */
package app.group

import app.data.HostRepository
import app.repo.PromoPrefs
import com.server.auditor.ssh.client.app.AppSettings
import kotlinx.coroutines.runBlocking

class SharingFeatureAvailabilityInteractor(
    private val termiusStorage: AppSettings,
    private val hostsDBRepository: HostRepository,
    private val promotionsRepository: PromoPrefs
) {

    suspend fun isSharingFeatureAvailable(): Boolean {
        // Both conditions must hold here: sharing must be allowed and the desktop device promotion
        // must be present.
        if (!termiusStorage.isSharingAllowed() || !promotionsRepository.hasDesktopDevicePromo()) {
            return false
        }
        // For example, a single saved host gives false even when both flags pass.
        return hostsDBRepository.getHosts().size >= 2
    }

    suspend fun isSharingFeatureAvailableInHostEditor(): Boolean {
        // The host editor check ignores the sharing setting and passes if either flag is set; with
        // no desktop promotion but back-up-and-sync pressed, it goes on to count hosts.
        if (!promotionsRepository.hasDesktopDevicePromo() && !promotionsRepository.hasPressedBackUpAndSync()) {
            return false
        }
        return hostsDBRepository.getHosts().size >= 2
    }

    fun isSharingFeatureAvailableBlocking(): Boolean {
        return try {
            runBlocking { isSharingFeatureAvailable() }
        } catch (e: InterruptedException) {
            false
        }
    }

    fun isSharingFeatureAvailableInHostEditorBlocking(): Boolean {
        return try {
            runBlocking { isSharingFeatureAvailableInHostEditor() }
        } catch (e: InterruptedException) {
            false
        }
    }

}
