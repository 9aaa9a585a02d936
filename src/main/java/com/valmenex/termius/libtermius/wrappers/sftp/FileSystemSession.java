/*
 * Binds a FileSystemSessionTransport to BaseSession's life cycle and forwards each file operation
 * to that transport. The constructor registers a state listener on the transport, so the
 * transport's connect, disconnect and fail events become the session's own notifications.
 * connectTransport and disconnectTransport start those changes, and a successful disconnect
 * disposes the transport. The path, listing, transfer and stream methods pass their arguments to
 * the transport unchanged and in the same order. Their results come back through the
 * OnLibTermiusSftpSessionActionListener or the returned stream controller, not as return values of
 * the operation calls.
 */
package com.valmenex.termius.libtermius.wrappers.sftp;

import androidx.documentfile.provider.DocumentFile;

import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;
import com.valmenex.terminal.sessions.common.base.BaseSession;
import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.termius.libtermius.sftp.IFileStreamController;
import com.valmenex.termius.libtermius.sftp.IReadFileCallback;
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback;

import java.util.List;

import filesystem.FileSystemEntry;
import sorting.SortType;
import types.SessionType;

/**
 * The session of one SFTP pane: connects its file system transport, tells its listener, and
 * hands the file operations on to the transport.
 */
public class FileSystemSession extends BaseSession<FileSystemSessionTransport> {

    /**
     * The transport is fixed for the session's lifetime, and the constructor attaches itself to it
     * as the transport's single state listener.
     */
    public FileSystemSession(FileSystemSessionTransport transport) {
        super(SessionType.FileSystem, transport);
        // Setting a listener replaces any earlier one on this transport, so only this session
        // hears the transport's state from here on.
        transport.setOnSessionTransportStateChanged(new TerminalTransport.StateListener() {
            @Override
            public void onConnected() {
                notifyOnConnect();
            }

            @Override
            public void onDisconnected() {
                notifyOnDisconnect();
            }

            @Override
            public void onFail(int errorCode, int subErrorCode, String errorMessage) {
                notifyFailed(errorCode, subErrorCode, errorMessage);
            }
        });
        // The session logs through the transport's logger, so session and transport write to one
        // connection log.
        setConnectionLogger(transport.getLogger());
    }

    /**
     * Only starts the connect; success is reported later when the transport calls onConnected
     * above.
     */
    @Override
    protected void connectTransport() {
        transport.connect();
    }

    /**
     * Any exception from the transport's disconnect is passed up to the caller unchanged.
     */
    @Override
    protected void disconnectTransport() throws Exception {
        transport.disconnect();
    }

    /**
     * Asks the transport each time instead of keeping its own flag, so the answer follows the
     * transport's real state.
     */
    @Override
    public boolean isConnected() {
        return transport.isConnected();
    }

    /**
     * Failures found while processing a connect are reported through the same notifyFailed call as
     * failures from the transport.
     */
    @Override
    protected void onConnectProcessingFailed(int errorCode, int subErrorCode, String errorMessage) {
        notifyFailed(errorCode, subErrorCode, errorMessage);
    }

    /**
     * Nothing to do here: the connect notice already comes from the transport's onConnected
     * callback.
     */
    @Override
    protected void onConnectProcessingSuccessful() {
    }

    /**
     * After a successful disconnect the transport is disposed, so this session can't reconnect
     * over it.
     */
    @Override
    protected void onDisconnectProcessingSuccessful() {
        transport.dispose();
    }

    /**
     * Current folder of the transport, for example the folder a listing or a path change works on.
     */
    public String getCurrentPath() {
        return transport.getCurrentPath();
    }

    /**
     * Local document roots; these come from the transport and may be null, as its declarations
     * allow.
     */
    public DocumentFile getLocalRootFile() {
        return transport.getLocalRootFile();
    }

    public DocumentFile getLocalCurrentFile() {
        return transport.getLocalCurrentFile();
    }

    /**
     * The entries list goes to the transport as is; results arrive through the listener.
     */
    public void listPath(SortType sortType, List<FileSystemEntry> entries, String path, OnLibTermiusSftpSessionActionListener listener) {
        transport.listPath(sortType, entries, path, listener);
    }

    public void changePath(String path, OnLibTermiusSftpSessionActionListener listener) {
        transport.changePath(path, listener);
    }

    public void requestHomePath(OnLibTermiusSftpSessionActionListener listener) {
        transport.requestHomePath(listener);
    }

    public void makeDirectory(String path, OnLibTermiusSftpSessionActionListener listener) {
        transport.makeDirectory(path, listener);
    }

    public void rename(String oldPath, String newPath, OnLibTermiusSftpSessionActionListener listener) {
        transport.rename(oldPath, newPath, listener);
    }

    public void remove(String path, boolean isDir, OnLibTermiusSftpSessionActionListener listener) {
        transport.remove(path, isDir, listener);
    }

    public void changeMode(String path, int mode, OnLibTermiusSftpSessionActionListener listener) {
        transport.changeMode(path, mode, listener);
    }

    /**
     * The first argument is named direction on the transport side; its value is passed through
     * unchanged.
     */
    public void getGetSizeFileModels(int what, boolean betweenRemoteHosts, String path, List<FileSystemEntry> entries,
                                     OnLibTermiusSftpSessionActionListener listener) {
        transport.getGetSizeFileModels(what, betweenRemoteHosts, path, entries, listener);
    }

    /**
     * Positional pass-through: on the transport these are direction, isFilesForRemoving,
     * isFileTransferBetweenRemoteHosts, absPath and initialFileSystemEntries.
     */
    public void prepareListForDeleteAndGet(int mode, boolean isRemote, boolean betweenRemoteHosts, String path,
                                           List<FileSystemEntry> entries, OnLibTermiusSftpSessionActionListener listener) {
        transport.prepareListForDeleteAndGet(mode, isRemote, betweenRemoteHosts, path, entries, listener);
    }

    public void transferDirectory(int direction, boolean isLastFileEntry, String name, OnLibTermiusSftpSessionActionListener listener) {
        transport.transferDirectory(direction, isLastFileEntry, name, listener);
    }

    /**
     * The names differ from the transport's: transferType, sourceDirectory, fileName and
     * targetDirectory arrive there as direction, absoluteSourcePath, sourcePath and
     * destinationPath.
     */
    public void transferFile(int transferType, String sourceDirectory, String fileName, String targetDirectory,
                             boolean isLastEntry, boolean isDirectory, SftpManager source, SftpManager target,
                             SftpProgressMonitor monitor, OnLibTermiusSftpSessionActionListener listener) {
        transport.transferFile(transferType, sourceDirectory, fileName, targetDirectory, isLastEntry, isDirectory,
                source, target, monitor, listener);
    }

    /**
     * Stops a running transfer; the transport decides how.
     */
    public void cancelTransferring() {
        transport.cancelTransferring();
    }

    /**
     * The permissions value is the transport's openMode argument; the returned controller can be
     * null.
     */
    public IFileStreamController getFileWriter(String path, int permissions, IWriteFileCallback callback) {
        return transport.getFileWriter(path, permissions, callback);
    }

    /**
     * Returns the transport's reader controller, which can be null; parts and results reach the
     * callback.
     */
    public IFileStreamController getFileReader(String path, IReadFileCallback callback) {
        return transport.getFileReader(path, callback);
    }
}
