package com.valmenex.termius.libtermius.wrappers.sftp.callbacks;

import java.util.List;

import filesystem.FileSystemEntry;

/** Receives every file and folder found below the entries whose size was asked for. */
public interface CalculateSizeCallback {
    void onLsResult(List<FileSystemEntry> entries);
}
