// Stand-in for the native SSH core's SFTP subsystem state listener.
package com.valmenex.termius.libtermius.wrappers.sftp;

public interface OnSftpStateChanged {
    void onReady();

    void onFailed();
}
