/*
 * Adapts an SSH client's SFTP operations to a file-system session, mostly by wrapping each request
 * in a callback that reports to an action listener. An empty message means success, and an error
 * code is otherwise turned into text through SftpOptions. Connection events come from two client
 * listeners: the client-state listener records the SSH state, and the SFTP-ready listener reports
 * a connection only when that state is CONNECTED. The current remote directory is kept in
 * mChannelPath, set by path resolution, and paths are escaped by updatePath before listing or
 * resolving. Preparing entries for delete or download walks directories level by level through
 * scanEntries and lsDirectory until no subdirectories remain.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.text.TextUtils;
import android.view.View;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.valmenex.termius.libtermius.sftp.DirEntry;
import com.valmenex.termius.libtermius.sftp.FileAttributes;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IGeneralCallback;
import com.valmenex.termius.libtermius.sftp.IListDirCallback;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IReadLinkCallback;
import com.valmenex.termius.libtermius.sftp.IStatCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;
import com.valmenex.termius.libtermius.wrappers.options.SftpOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.LsCallback;
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.ScanFolderCallback;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;

import sorting.SortType;

import filesystem.EntryPreparer;
import filesystem.FileSystemEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.valmenex.termius.libtermius.wrappers.SshClientStateListener;

import androidx.documentfile.provider.DocumentFile;

import logging.AppLogger;

public class SftpSessionTransport extends FileSystemSessionTransport {

    /**
     * Starts empty, so getCurrentPath returns "" until a real-path request succeeds or
     * setChannelPath is called.
     */
    private String mChannelPath = "";
    /**
     * Replaced on each file transfer, so cancelTransferring can reach only the most recently
     * started transfer.
     */
    private SftpFileTransfer mSftpFileTransfer;

    private enum SshState { CONNECTED, DISCONNECTED, FAILED }
    /**
     * Written only by mOnClientStateChanged and read by mOnSftpStateChanged.onReady to decide
     * whether SFTP readiness counts as a connection.
     */
    private SshState sshState = SshState.DISCONNECTED;

    /**
     * Instance field initializers run before this body, so both listener fields are already built
     * when they are registered. mSftpClient has no initializer, so the client assigned here is not
     * overwritten.
     */
    public SftpSessionTransport(SshOptions sftpOptions) {
        mSftpClient = new LibTermiusSshClient(sftpOptions);
        mSftpClient.initSftpOptions();
        mSftpClient.setOnSftpStateChanged(mOnSftpStateChanged);
        mSftpClient.setOnClientStateChangedListener(mOnClientStateChanged);
    }

    private OnSftpStateChanged mOnSftpStateChanged = new OnSftpStateChanged() {
        @Override
        public void onReady() {
            // If SFTP becomes ready while the SSH state is DISCONNECTED or FAILED, nothing is
            // reported. The SSH onConnected event must therefore arrive before onReady for
            // listeners to hear of the connection.
            if (sshState == SshState.CONNECTED) {
                notifyOnConnected();
            }
        }

        @Override
        public void onFailed() {
            // The SFTP failure carries no codes, so both codes are reported as 0.
            notifyOnFail(0, 0, "Sftp connection was failed");
        }
    };

    private SshClientStateListener mOnClientStateChanged = new SshClientStateListener() {
        @Override
        public void onDisconnected() {
            sshState = SshState.DISCONNECTED;
            notifyOnDisconnected();
        }

        @Override
        public void onFailed(int errorCode, int subErrorCode, String message) {
            sshState = SshState.FAILED;
            notifyOnFail(errorCode, subErrorCode, message);
        }

        @Override
        public void onConnected() {
            // Only records the state; listeners are told of the connection later, from
            // mOnSftpStateChanged.onReady.
            sshState = SshState.CONNECTED;
        }
    };

    private LibTermiusSshClient mSftpClient;

    @Override
    public void rename(String oldPath, final String newPath, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        AppLogger.log("---> rename();");
        if (!newPath.equals(oldPath)) {
            IGeneralCallback callback = new IGeneralCallback() {
                @Override
                public void onError(int errorCode) {
                    sftpActionsListener.onRenameRequestFinished("Rename error: " + SftpOptions.Companion.getErrorByCode(errorCode));
                }

                @Override
                public void onSuccess() {
                    sftpActionsListener.onRenameRequestFinished("");
                }
            };
            mSftpClient.rename(oldPath, newPath, callback);
        } else {
            sftpActionsListener.onRenameRequestFinished("");
        }
    }

    @Override
    public void makeDirectory(String directory, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        IGeneralCallback callback = new IGeneralCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("------ directory %s was created", directory);
                sftpActionsListener.onMkDirRequestFinished("");
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log("------ error during directory creation: %s", SftpOptions.Companion.getErrorByCode(errorCode));
                sftpActionsListener.onMkDirRequestFinished("Error: " + SftpOptions.Companion.getErrorByCode(errorCode));
            }
        };
        mSftpClient.makeSftpDirectory(directory, callback);
    }

    @Override
    public void transferDirectory(final int direction, final boolean isLastFileEntry, final String name, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        IGeneralCallback callback = new IGeneralCallback() {
            @Override
            public void onSuccess() {
                AppLogger.log("------ directory %s was created", name);
                sftpActionsListener.onFileTransferred(direction, isLastFileEntry);
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log("------ error during directory creation: %s", SftpOptions.Companion.getErrorByCode(errorCode));
                sftpActionsListener.onMkDirRequestFinished("Error: " + SftpOptions.Companion.getErrorByCode(errorCode));
            }
        };
        mSftpClient.makeSftpDirectory(name, callback);
    }

    @Override
    public void getGetSizeFileModels(final int callbackWhat, final boolean isFileTransferBetweenRemoteHosts, final String path, final List<FileSystemEntry> fileSystemEntries, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        AppLogger.log("---> getGetSizeModels() path: %s fileSystemEntriesCount: %s", path, fileSystemEntries.size());
        // A one-element array lets the anonymous callbacks update the total, since they can only
        // capture effectively final locals.
        final long[] totalSize = new long[]{0};
        for (final FileSystemEntry fileSystemEntry : fileSystemEntries) {
            final String pathToFile = String.format("%s/%s", path, fileSystemEntry.getName());
            mSftpClient.requestStat(pathToFile, new IStatCallback() {

                @Override
                public void onSuccess(FileAttributes fileAttributes) {
                    AppLogger.log("--- Entry: %s size: %s bytes", pathToFile, fileAttributes.getSize());
                    totalSize[0] += fileAttributes.getSize();

                    // The total is reported when the stat for the entry at the last index
                    // answers, whether it succeeds or fails. If the list is empty,
                    // onRequestSizeExecuted is not called.
                    if (fileSystemEntries.indexOf(fileSystemEntry) == fileSystemEntries.size() - 1) {
                        sftpActionsListener.onRequestSizeExecuted(
                                callbackWhat,
                                isFileTransferBetweenRemoteHosts,
                                path, totalSize[0]
                        );
                    }
                }

                @Override
                public void onError(int errorCode) {
                    AppLogger.log("--- Entry: %s stat error: %s", pathToFile, SftpOptions.Companion.getErrorByCode(errorCode));
                    if (fileSystemEntries.indexOf(fileSystemEntry) == fileSystemEntries.size() - 1) {
                        sftpActionsListener.onRequestSizeExecuted(
                                callbackWhat,
                                isFileTransferBetweenRemoteHosts,
                                path, totalSize[0]
                        );
                    }
                }
            });
        }
    }

    @Override
    public void changePath(String path, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        AppLogger.log("---> changePath();");
        IReadLinkCallback callback = new IReadLinkCallback() {
            @Override
            public void onError(int errorCode) {
                AppLogger.log("------ error changePath: %s", SftpOptions.Companion.getErrorByCode(errorCode));
                sftpActionsListener.onError(errorCode);
            }

            @Override
            public void onSuccess(String realPath) {
                mChannelPath = realPath;
                sftpActionsListener.onGetPathRequestFinished(realPath);
            }
        };
        mSftpClient.requestRealPath(updatePath(path), callback);
    }

    @Override
    public void changeStorageClass(String path, StorageClass storageClass, BaseSftpManager.StorageClassCallback storageClassCallback) {
    }

    @Override
    public void fetchStorageClass(String path, BaseSftpManager.StorageClassCallback storageClassCallback) {
    }

    @Override
    public void changeMode(final String fileName, int mode, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        AppLogger.log("--- changeMode path: %s mode: %s", fileName, mode);
        IGeneralCallback callback = new IGeneralCallback() {
            @Override
            public void onSuccess() {
                sftpActionsListener.onChangeModeRequestFinished("");
            }

            @Override
            public void onError(int errorCode) {
                sftpActionsListener.onChangeModeRequestFinished("Change mode error: " + SftpOptions.Companion.getErrorByCode(errorCode));
            }
        };
        mSftpClient.changeMode(fileName, mode, callback);
    }

    @Override
    public void requestHomePath(final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        IReadLinkCallback callback = new IReadLinkCallback() {
            @Override
            public void onSuccess(String realPath) {
                mChannelPath = realPath;
                sftpActionsListener.onGetHomePathRequestFinished(realPath);
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log("------ error requestSftpHomePath: %s", SftpOptions.Companion.getErrorByCode(errorCode));
                sftpActionsListener.onError(errorCode);
            }
        };
        // "." resolves the session's starting directory, which becomes the channel path. On error
        // the error is logged and passed to the listener's onError.
        mSftpClient.requestRealPath(".", callback);
    }

    @Override
    public void listPath(final SortType sortType, final List<FileSystemEntry> fileSystemEntries, final String channelPath, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        AppLogger.log("---> listPath(%s);", channelPath);
        IListDirCallback callback = new IListDirCallback() {
            @Override
            public void onSuccess(DirEntry[] dirEntries) {
                AppLogger.log("---> listPath() SUCCESS!");
                List<DirEntry> foundEntriesByLs = Arrays.asList(dirEntries);
                // An empty listing skips fillEntries, but prepare and the listener still run with
                // whatever the list already held.
                if (foundEntriesByLs.size() != 0) {
                    FileSystemEntry.fillEntries(foundEntriesByLs, fileSystemEntries);
                }
                AppLogger.log("---> listPath() pre prepare");
                EntryPreparer.prepare(fileSystemEntries, channelPath, sortType);
                AppLogger.log("---> listPath() pre lsFinishedRequest");
                sftpActionsListener.onLsRequestFinished(fileSystemEntries, "");
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log("--- ls error: %s path: %s", errorCode, channelPath);
                sftpActionsListener.onLsRequestFinished(fileSystemEntries, "LS error: " + errorCode);
            }
        };
        mSftpClient.listPath(updatePath(channelPath), callback);
    }

    @Override
    public void prepareListForDeleteAndGet(final int mode, final boolean isRemote, final boolean isFilesTransferredBetweenRemoveHosts,
                                           final String path, final List<FileSystemEntry> fileSystemEntries,
                                           final OnLibTermiusSftpSessionActionListener listener) {
        final List<FileSystemEntry> newFileSystemEntries = new ArrayList<>();
        ScanFolderCallback scanFolderCallback = new ScanFolderCallback() {
            @Override
            public void scanFinished() {
                listener.onFilesListPrepared(mode, isRemote, isFilesTransferredBetweenRemoveHosts, path, newFileSystemEntries);
            }
        };
        scanEntries(path, newFileSystemEntries, fileSystemEntries, scanFolderCallback);
    }

    @Override
    public void remove(final String name, boolean isDir, final OnLibTermiusSftpSessionActionListener sftpActionsListener) {
        AppLogger.log("--- remove path: (%s) isDir: %s", name, isDir);
        // Chooses the callback by isDir: directories report to onRmDirRequestFinished with a click
        // listener that does nothing, and files report to onRmRequestFinished. On success both
        // pass "" instead of the name.
        IGeneralCallback callback = isDir ? new IGeneralCallback() {
            @Override
            public void onError(int errorCode) {
                AppLogger.log("------ Error during directory removing: %s", SftpOptions.Companion.getErrorByCode(errorCode));
                sftpActionsListener.onRmDirRequestFinished("Error: " + SftpOptions.Companion.getErrorByCode(errorCode), name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public void onSuccess() {
                AppLogger.log("------ Directory was removed success");
                sftpActionsListener.onRmDirRequestFinished("", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } : new IGeneralCallback() {
            @Override
            public void onError(int errorCode) {
                AppLogger.log("------ Error during file removing: %s", SftpOptions.Companion.getErrorByCode(errorCode));
                sftpActionsListener.onRmRequestFinished("Error: " + SftpOptions.Companion.getErrorByCode(errorCode), name);
            }

            @Override
            public void onSuccess() {
                AppLogger.log("------ File was removed success");
                sftpActionsListener.onRmRequestFinished("", "");
            }
        };
        mSftpClient.removeFileOrDirectory(isDir, name, callback);
    }

    @Override
    public void cancelTransferring() {
        AppLogger.log("--- CancelTransferring: %s", mSftpFileTransfer);
        if (mSftpFileTransfer != null) {
            mSftpFileTransfer.stopTransfer();
        }
    }

    // Escapes backslashes and the wildcards '?' and '*' before the path is passed to the client.
    private String updatePath(String path) {
        // Backslashes are doubled first so the escapes added for '?' and '*' are not doubled
        // again; for example a*b\c becomes a\*b\\c. In replaceAll the replacement "\\\\\\\\" is
        // the regex text \\\\, which emits two backslashes. A null or empty path is returned as
        // is.
        return TextUtils.isEmpty(path) ? path : path.replaceAll("\\\\", "\\\\\\\\")
                                            .replaceAll("\\?", "\\\\?")
                                            .replaceAll("\\*", "\\\\*");
    }

    @Override
    public void transferFile(int transferType, String sourceDirectory, String fileName, String targetDirectory, boolean isLastEntry, boolean isDirectory, SftpManager sourceSftpManager, SftpManager targetSftpManager, SftpProgressMonitor sftpProgressMonitor, OnLibTermiusSftpSessionActionListener actionListener) {
        if (isDirectory) {
            switch (transferType) {
                // For these types the directory is placed under the target session's current path;
                // current path /srv and fileName logs give /srv/logs.
                case 0:
                case 1:
                case 5:
                case 7:
                case 8:
                    String directoryPath = String.format("%s/%s", targetSftpManager.getFileSystemSession().getCurrentPath(), fileName);
                    targetSftpManager.getFileSystemSession().transferDirectory(transferType, isLastEntry, directoryPath, actionListener);
                    break;
                // For these types targetDirectory is used as the full directory path. Any transfer
                // type not listed creates nothing and calls no listener.
                case 2:
                case 4:
                    targetSftpManager.getFileSystemSession().transferDirectory(transferType, isLastEntry, targetDirectory, actionListener);
                    break;
            }
        } else {
            mSftpFileTransfer = new SftpFileTransfer(transferType, sourceDirectory, fileName, targetDirectory, isLastEntry, sourceSftpManager, targetSftpManager, sftpProgressMonitor, actionListener);
            mSftpFileTransfer.startTransfer();
        }
    }

    @Override
    public DocumentFile getLocalCurrentFile() {
        return null;
    }

    @Override
    public DocumentFile getLocalRootFile() {
        return null;
    }


    @Override
    public ConnectionLogger getLogger() {
        // Delegates to the client, which holds the logger.
        return mSftpClient.getLogger();
    }

    @Override
    public void setLogger(ConnectionLogger logger) {
        mSftpClient.setLogger(logger);
    }

    @Override
    public void connect() {
        mSftpClient.connect();
    }

    @Override
    public void disconnect() throws Exception {
        // Closes the client; any resulting state change reaches this session only through the
        // registered client listeners.
        mSftpClient.forceClose();
    }

    @Override
    public boolean isConnected() {
        return mSftpClient.isConnected();
    }

    @Override
    public void dispose() {
        mSftpClient.dispose();
    }

    @Override
    public String getCurrentPath() {
        return mChannelPath;
    }

    @Override
    public IFileStreamController getFileWriter(String path, int position, IWriteFileCallback callback) {
        // Returns null when there is no client; otherwise the client's writer starts at the given
        // byte position of path.
        return mSftpClient != null ? mSftpClient.getSftpFileWriter(path, position, callback) : null;
    }

    @Override
    public IFileStreamController getFileReader(String path, IReadFileCallback callback) {
        return mSftpClient != null ? mSftpClient.getSftpFileReader(path, callback) : null;
    }

    @Override
    public AmazonS3Client getS3Client() {
        return null;
    }

    @Override
    public Bucket getS3Bucket() {
        return null;
    }

    /**
     * Sets the current path directly, without asking the server to resolve it.
     */
    public void setChannelPath(String path) {
        mChannelPath = path;
    }

    /**
     * Adds every entry of the current level to newFileSystemEntries, lists all directories of that
     * level in parallel, and recurses on the collected children once each listing has answered.
     * Selection [logs (dir), x.txt] with logs holding a (dir) and a holding b.txt yields logs,
     * x.txt, logs/a, logs/a/b.txt, so parents come before their contents. The walk ends at a level
     * with no directories, where scanFinished is called.
     */
    private void scanEntries(final String path, final List<FileSystemEntry> newFileSystemEntries,
                             List<FileSystemEntry> fileSystemEntries, final ScanFolderCallback callback) {
        final List<FileSystemEntry> memberToProcess = new ArrayList<>();
        final List<FileSystemEntry> newMemberToProcess = new ArrayList<>();
        for (final FileSystemEntry fileSystemEntry : fileSystemEntries) {
            if (fileSystemEntry.isDirectory()) {
                newFileSystemEntries.add(fileSystemEntry);
                memberToProcess.add(fileSystemEntry);
            } else {
                newFileSystemEntries.add(fileSystemEntry);
            }
        }

        // Fixed for this level, so the recursion starts only after this many replies have been
        // counted.
        final int countOfFolders = memberToProcess.size();
        if (countOfFolders == 0) {
            callback.scanFinished();
        } else{
            LsCallback lsCallback = new LsCallback() {
                // A new LsCallback is made on each call, so the counter belongs to one level only.
                private int callbacksCounter = 0;

                @Override
                public void lsFinishedSuccess(List<FileSystemEntry> fileSystemEntries) {
                    newMemberToProcess.addAll(fileSystemEntries);
                    callbacksCounter++;
                    if (callbacksCounter == countOfFolders) {
                        scanEntries(path, newFileSystemEntries, newMemberToProcess, callback);
                    }
                }

                @Override
                public void lsFinishedError() {
                    // A failed listing still counts as a reply and adds no children, so one
                    // unreadable directory does not stall the scan.
                    callbacksCounter++;
                    if (callbacksCounter == countOfFolders) {
                        scanEntries(path, newFileSystemEntries, newMemberToProcess, callback);
                    }
                }
            };

            for (FileSystemEntry fileSystemEntry : memberToProcess) {
                lsDirectory(path, fileSystemEntry, lsCallback);
            }
        }
    }

    /**
     * Lists the directory at path plus the entry's relative path and returns its children with "."
     * and ".." removed, or reports an error without entries.
     */
    private void lsDirectory(final String path, final FileSystemEntry fileSystemEntry, final LsCallback lsCallback) {
        IListDirCallback callback = new IListDirCallback() {
            // Each callback builds its own list, so parallel listings never share results.
            final List<FileSystemEntry> foundEntriesByLs = new ArrayList<>();

            @Override
            public void onSuccess(DirEntry[] dirEntries) {
                for (DirEntry entry : Arrays.asList(dirEntries)) {
                    if (!".".equals(entry.getName()) && !"..".equals(entry.getName())) {
                        FileSystemEntry foundEntry = FileSystemEntry.create(entry);
                        // The path is relative to the scanned directory; for example, the entry
                        // logs with child a gives logs/a, and the child b.txt of a gives logs/a/b.txt.
                        foundEntry.setPath(fileSystemEntry.getPath() + File.separator + entry.getName());
                        foundEntriesByLs.add(foundEntry);
                    }
                }
                lsCallback.lsFinishedSuccess(foundEntriesByLs);
            }

            @Override
            public void onError(int errorCode) {
                lsCallback.lsFinishedError();
            }
        };
        // For path /home and entry path logs/a this lists the escaped /home/logs/a.
        mSftpClient.listPath(updatePath(path + "/" + fileSystemEntry.getPath()), callback);
    }

}
