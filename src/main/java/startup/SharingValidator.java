package startup;

import com.server.auditor.ssh.client.app.AppSettings;

import app.data.HostRepository;
import app.repo.PromoPrefs;

/**
 * Decides whether the host editor offers the "back up and sync" card: the hosts are kept on this
 * device only (sync is not active), there is at least one host, and the user has not pressed the
 * card before.
 */
public class SharingValidator {

    private final HostRepository hostRepository;
    private final PromoPrefs promoPrefs;

    public SharingValidator(HostRepository hostRepository, PromoPrefs promoPrefs) {
        this.hostRepository = hostRepository;
        this.promoPrefs = promoPrefs;
    }

    public boolean shouldShowBackupAndSync() {
        return !AppSettings.getInstance().isSyncActive()
                && !promoPrefs.hasPressedBackUpAndSync()
                && !hostRepository.getHosts().isEmpty();
    }
}
