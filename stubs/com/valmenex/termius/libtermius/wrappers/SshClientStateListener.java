// Stand-in for the native SSH core's client state listener.
package com.valmenex.termius.libtermius.wrappers;

public interface SshClientStateListener {
    void onConnected();

    void onDisconnected();

    void onFailed(int errorCode, int subErrorCode, String message);
}
