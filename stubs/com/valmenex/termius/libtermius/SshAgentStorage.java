// Stand-in for the native SSH core's agent key store: the keys offered for agent forwarding.
package com.valmenex.termius.libtermius;

import java.util.ArrayList;
import java.util.List;

public class SshAgentStorage {

    public static final int EVENT_KEY_ADDED = 1;
    public static final int EVENT_DISPOSED = 2;

    public static final class Entry {
        public final String publicKey;
        public final String privateKey;
        public final String passphrase;

        Entry(String publicKey, String privateKey, String passphrase) {
            this.publicKey = publicKey;
            this.privateKey = privateKey;
            this.passphrase = passphrase;
        }
    }

    private final SshAgentStorageObserver observer;
    private final List<Entry> keys = new ArrayList<>();

    public SshAgentStorage(SshAgentStorageObserver observer) {
        this.observer = observer;
    }

    public synchronized void addKey(String publicKey, String privateKey, String passphrase) {
        for (Entry entry : keys) {
            if (entry.publicKey != null && entry.publicKey.equals(publicKey)) return;
        }
        keys.add(new Entry(publicKey, privateKey, passphrase));
        if (observer != null) observer.onStateChanged(EVENT_KEY_ADDED);
    }

    public synchronized List<Entry> getKeys() {
        return new ArrayList<>(keys);
    }

    public synchronized void dispose() {
        keys.clear();
        if (observer != null) observer.onStateChanged(EVENT_DISPOSED);
    }
}
