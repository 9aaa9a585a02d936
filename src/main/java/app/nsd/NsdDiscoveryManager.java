package app.nsd;

import android.content.Context;

import java.util.Collections;

/** Finds SSH servers on the local network over DNS-SD (Bonjour), one discovery at a time. */
public class NsdDiscoveryManager {

    public static final String SSH_SERVICE_TYPE = "_ssh._tcp.";

    private final NsdHelper nsdHelper;

    public NsdDiscoveryManager(Context context) {
        nsdHelper = new NsdHelper(context);
    }

    public void startDiscovery(DiscoveryListener listener) {
        nsdHelper.start(listener, Collections.singletonList(SSH_SERVICE_TYPE));
    }

    public void stopDiscovery() {
        nsdHelper.stop();
    }
}
