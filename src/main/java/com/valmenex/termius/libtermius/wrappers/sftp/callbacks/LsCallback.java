package com.valmenex.termius.libtermius.wrappers.sftp.callbacks;

import java.util.List;

import filesystem.FileSystemEntry;

/** The answer of one directory listing during a folder scan. */
public interface LsCallback {
    void lsFinishedSuccess(List<FileSystemEntry> fileSystemEntries);

    void lsFinishedError();
}
