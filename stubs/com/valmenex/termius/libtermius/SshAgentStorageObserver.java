// Stand-in for the native SSH core's agent observer.
package com.valmenex.termius.libtermius;

public interface SshAgentStorageObserver {
    void onStateChanged(int eventType);
}
