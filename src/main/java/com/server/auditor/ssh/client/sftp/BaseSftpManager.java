/*
 * Base for remote file-browser managers; SFTP-style subclasses and an S3 variant extend it through
 * overrides. It keeps the current path, a list of visited paths with an index into it, the action
 * and size listeners, and the sort type. Subclasses implement the file operations and two ways to
 * change directory. cdBackward and cdForward only move the index and reopen the stored path
 * through cdWithoutHistory, leaving the list unchanged. The storage-class methods and
 * requestHomePath do nothing by default, and the S3 query methods return false and null.
 */
package com.server.auditor.ssh.client.sftp;

import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.ArrayList;
import java.util.List;

import sorting.SortType;
import filesystem.FileSystemEntry;
import com.valmenex.terminal.sessions.common.base.TerminalSession;

public abstract class BaseSftpManager {

    /**
     * Public and also set through setCurrentPath, so subclasses and callers can both write it.
     */
    public String mCurrentPath;
    protected final List<String> mHistoryPaths = new ArrayList<>();
    /**
     * Points at the current entry in the history list; the back and forward checks compare it with
     * the list size.
     */
    protected int mIdxHistory = 0;

    protected SftpSessionActionListener mOnSftpSessionActionListener;
    protected SftpCalcSizeListener mOnSftpCalcSizeListener;

    protected SortType mSortType;

    public void setSftpActionListener(SftpSessionActionListener listener) {
        mOnSftpSessionActionListener = listener;
    }

    public void setCurrentPath(String currentPath) {
        mCurrentPath = currentPath;
    }

    public abstract void cd(String path);

    /**
     * Steps the index back; if it is still at or past the end it is clamped to the last entry. For
     * example, with 3 paths and index 5 it becomes 4 and is then clamped to 2. From index 0 it
     * would be -1 and the lookup throws, so hasBackwardHistory should be checked first.
     */
    public void cdBackward() {
        mIdxHistory--;
        if (mIdxHistory >= mHistoryPaths.size()) {
            mIdxHistory = mHistoryPaths.size() - 1;
        }
        cdWithoutHistory(mHistoryPaths.get(mIdxHistory));
    }

    /**
     * No bounds check here, so hasForwardHistory must be true before calling.
     */
    public void cdForward() {
        mIdxHistory++;
        cdWithoutHistory(mHistoryPaths.get(mIdxHistory));
    }

    protected abstract void cdWithoutHistory(String path);

    public abstract boolean putPath(String localPath, TerminalSession terminalSession);

    /**
     * Convenience overload that uploads without a terminal session by passing null.
     */
    public boolean putPath(String localPath) {
        return putPath(localPath, null);
    }

    public abstract void ls();

    public abstract void ls(SortType sortType);

    public abstract void rm(FileSystemEntry entry);

    public abstract void rm(List<FileSystemEntry> entries);

    public abstract void calculateSizeChosen(String path, List<FileSystemEntry> entries,
                                             SftpCalcSizeListener callBack);

    public abstract void mkDir(String path);

    public abstract void rename(String oldPath, String newPath);

    public abstract void changeMode(String remotePath, int permissions);

    public abstract long getId();

    public abstract Connection getSshConnection();

    public abstract void getRealCurrentPath();

    public abstract TerminalSession getTerminalSession();

    public abstract void getChannelPath();

    public boolean isS3Manager() {
        return false;
    }

    public String getBucketName() {
        return null;
    }

    public boolean hasBackwardHistory() {
        return mIdxHistory > 0 && mHistoryPaths.size() > 0;
    }

    public boolean hasForwardHistory() {
        // With an empty list this is 0 < -1, so it is false.
        return mIdxHistory < mHistoryPaths.size() - 1;
    }

    public void getStorageClass(final String path, final StorageClassCallback callback) {
    }

    public void changeStorageClass(final String path, StorageClass storageClass,
                                   StorageClassCallback callback) {
    }

    public interface StorageClassCallback {
        void onResult(StorageClass storageClass);

        void onFailure();
    }

    public void requestHomePath() {}
}
