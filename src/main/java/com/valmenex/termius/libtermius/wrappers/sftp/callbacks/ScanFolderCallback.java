package com.valmenex.termius.libtermius.wrappers.sftp.callbacks;

/** Called once a folder scan has walked every level. */
public interface ScanFolderCallback {
    void scanFinished();
}
