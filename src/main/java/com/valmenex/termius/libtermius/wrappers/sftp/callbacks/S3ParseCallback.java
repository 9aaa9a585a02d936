package com.valmenex.termius.libtermius.wrappers.sftp.callbacks;

import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;

import java.util.List;

import filesystem.FileSystemEntry;
import sorting.SortType;

/** Called once a bucket listing has been read into the file tree, to answer the listing asked for. */
public interface S3ParseCallback {
    void parseS3Finished(SortType sortType, List<FileSystemEntry> fileSystemEntries, String path,
                         OnLibTermiusSftpSessionActionListener listener);
}
