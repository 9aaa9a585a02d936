/*
 * Callbacks a file-browser view emits for entry selection, sorting, refresh and load starts,
 * navigation end, path and name changes, and path errors.
 */
package com.server.auditor.ssh.client.sftp;

import sorting.SortType;
import filesystem.FileSystemEntry;

public interface SftpViewListener {
    void onItemSelected(FileSystemEntry entry);

    void onSelectionCleared();

    void onSortChanged(SortType sortType);

    void onRefreshStarted();

    void onNavigationEnded();

    void onPathChanged(String path);

    void onNameChanged(String name);

    void onLoadStarted();

    void onPathError(String error);
}
