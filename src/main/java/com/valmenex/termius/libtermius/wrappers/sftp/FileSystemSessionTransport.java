package com.valmenex.termius.libtermius.wrappers.sftp;

import androidx.documentfile.provider.DocumentFile;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger;

import java.util.List;

import filesystem.FileSystemEntry;
import sorting.SortType;

/**
 * The file system under one SFTP pane (a remote host over SFTP, a local folder, an S3 bucket):
 * the file operations, answered through an OnLibTermiusSftpSessionActionListener, and the state
 * of its connection, told to the session that owns it.
 */
public abstract class FileSystemSessionTransport {

    private TerminalTransport.StateListener stateListener;

    public void setOnSessionTransportStateChanged(TerminalTransport.StateListener listener) {
        stateListener = listener;
    }

    protected void notifyOnConnected() {
        if (stateListener != null) stateListener.onConnected();
    }

    protected void notifyOnDisconnected() {
        if (stateListener != null) stateListener.onDisconnected();
    }

    protected void notifyOnFail(int errorCode, int subErrorCode, String message) {
        if (stateListener != null) stateListener.onFail(errorCode, subErrorCode, message);
    }

    public abstract void connect();

    public abstract void disconnect() throws Exception;

    public abstract boolean isConnected();

    public abstract void dispose();

    public abstract String getCurrentPath();

    public abstract DocumentFile getLocalRootFile();

    public abstract DocumentFile getLocalCurrentFile();

    public abstract ConnectionLogger getLogger();

    public void setLogger(ConnectionLogger logger) {
    }

    public abstract void listPath(SortType sortType, List<FileSystemEntry> fileSystemEntries, String path,
                                  OnLibTermiusSftpSessionActionListener listener);

    public abstract void changePath(String path, OnLibTermiusSftpSessionActionListener listener);

    public abstract void requestHomePath(OnLibTermiusSftpSessionActionListener listener);

    public abstract void makeDirectory(String path, OnLibTermiusSftpSessionActionListener listener);

    public abstract void rename(String oldPath, String newPath, OnLibTermiusSftpSessionActionListener listener);

    public abstract void remove(String path, boolean isDir, OnLibTermiusSftpSessionActionListener listener);

    public abstract void changeMode(String path, int mode, OnLibTermiusSftpSessionActionListener listener);

    public abstract void getGetSizeFileModels(int callbackWhat, boolean isFileTransferBetweenRemoteHosts, String path,
                                              List<FileSystemEntry> fileSystemEntries,
                                              OnLibTermiusSftpSessionActionListener listener);

    public abstract void prepareListForDeleteAndGet(int mode, boolean isRemote, boolean isFilesTransferredBetweenRemoteHosts,
                                                    String path, List<FileSystemEntry> fileSystemEntries,
                                                    OnLibTermiusSftpSessionActionListener listener);

    public abstract void transferDirectory(int direction, boolean isLastFileEntry, String name,
                                           OnLibTermiusSftpSessionActionListener listener);

    public abstract void transferFile(int transferType, String sourceDirectory, String fileName, String targetDirectory,
                                      boolean isLastEntry, boolean isDirectory, SftpManager sourceSftpManager,
                                      SftpManager targetSftpManager, SftpProgressMonitor sftpProgressMonitor,
                                      OnLibTermiusSftpSessionActionListener listener);

    public abstract void cancelTransferring();

    public abstract IFileStreamController getFileWriter(String path, int position, IWriteFileCallback callback);

    public abstract IFileStreamController getFileReader(String path, IReadFileCallback callback);

    public abstract AmazonS3Client getS3Client();

    public abstract Bucket getS3Bucket();

    public abstract void changeStorageClass(String path, StorageClass storageClass, BaseSftpManager.StorageClassCallback callback);

    public abstract void fetchStorageClass(String path, BaseSftpManager.StorageClassCallback callback);
}
