package app.nsd;

import android.net.nsd.NsdManager;

/** Told about the SSH services a local (DNS-SD) discovery finds. */
public interface DiscoveryListener extends NsdManager.DiscoveryListener {
}
