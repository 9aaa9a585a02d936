package com.valmenex.termius.libtermius.wrappers.sftp;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.sftp.BaseSftpManager;
import com.server.auditor.ssh.client.sftp.SftpCalcSizeListener;
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor;
import com.valmenex.terminal.sessions.common.base.TerminalSession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import filesystem.FileSystemEntry;
import sorting.SortType;

/**
 * One SFTP pane's manager: runs the pane's file operations on its file system session, keeps the
 * folder history for back/forward, and reports through the pane's listener.
 */
public class SftpManager extends BaseSftpManager {

    private final FileSystemSession fileSystemSession;
    private final long id;
    private final Connection connection;
    private final TerminalSession terminalSession;
    private OnLibTermiusSftpSessionActionListener listener;

    // The running transfer from this pane: the other pane, the entries chosen here, and the files
    // and folders still to go once the folders are scanned.
    private SftpManager transferTarget;
    private SftpProgressMonitor progressMonitor;
    private String transferSourcePath;
    private final List<FileSystemEntry> chosenEntries = new ArrayList<>();
    private final LinkedList<FileSystemEntry> preparedEntries = new LinkedList<>();

    public SftpManager(FileSystemSession fileSystemSession, long id, Connection connection) {
        this(fileSystemSession, id, connection, null);
    }

    public SftpManager(FileSystemSession fileSystemSession, long id, Connection connection, TerminalSession terminalSession) {
        this.fileSystemSession = fileSystemSession;
        this.id = id;
        this.connection = connection;
        this.terminalSession = terminalSession;
        mSortType = SortType.ByName;
    }

    public FileSystemSession getFileSystemSession() {
        return fileSystemSession;
    }

    public void setLibTermiusSftpActionListener(OnLibTermiusSftpSessionActionListener listener) {
        this.listener = listener;
    }

    /** Starts the back/forward history at the given folder. */
    public void initHistory(String path) {
        mHistoryPaths.clear();
        mHistoryPaths.add(path);
        mIdxHistory = 0;
        mCurrentPath = path;
    }

    @Override
    public void cd(String path) {
        while (mHistoryPaths.size() > mIdxHistory + 1) {
            mHistoryPaths.remove(mHistoryPaths.size() - 1);
        }
        mHistoryPaths.add(path);
        mIdxHistory = mHistoryPaths.size() - 1;
        cdWithoutHistory(path);
    }

    @Override
    protected void cdWithoutHistory(String path) {
        fileSystemSession.changePath(path, listener);
    }

    /** Types the path into the terminal session the pane was opened from. */
    @Override
    public boolean putPath(String localPath, TerminalSession session) {
        TerminalSession target = session != null ? session : terminalSession;
        if (target == null || !target.isConnected()) return false;
        target.write(localPath);
        return true;
    }

    @Override
    public void ls() {
        ls(mSortType);
    }

    @Override
    public void ls(SortType sortType) {
        mSortType = sortType;
        fileSystemSession.listPath(sortType, new ArrayList<>(), fileSystemSession.getCurrentPath(), listener);
    }

    @Override
    public void rm(FileSystemEntry entry) {
        fileSystemSession.remove(fullPath(entry), entry.isDirectory(), listener);
    }

    @Override
    public void rm(List<FileSystemEntry> entries) {
        for (FileSystemEntry entry : entries) {
            rm(entry);
        }
    }

    private String fullPath(FileSystemEntry entry) {
        return fileSystemSession.getCurrentPath() + "/" + entry.getPath();
    }

    @Override
    public void calculateSizeChosen(String path, List<FileSystemEntry> entries, SftpCalcSizeListener callBack) {
        mOnSftpCalcSizeListener = callBack;
        fileSystemSession.getGetSizeFileModels(0, false, path, entries, listener);
    }

    @Override
    public void mkDir(String path) {
        fileSystemSession.makeDirectory(path, listener);
    }

    @Override
    public void rename(String oldPath, String newPath) {
        fileSystemSession.rename(oldPath, newPath, listener);
    }

    @Override
    public void changeMode(String remotePath, int permissions) {
        fileSystemSession.changeMode(remotePath, permissions, listener);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Connection getSshConnection() {
        return connection;
    }

    /** Resolves the current folder again on the server, which lists it anew. */
    @Override
    public void getRealCurrentPath() {
        fileSystemSession.changePath(fileSystemSession.getCurrentPath(), listener);
    }

    @Override
    public TerminalSession getTerminalSession() {
        return terminalSession;
    }

    @Override
    public void getChannelPath() {
        if (listener != null) listener.onGetPathRequestFinished(fileSystemSession.getCurrentPath());
    }

    @Override
    public void requestHomePath() {
        fileSystemSession.requestHomePath(listener);
    }

    /**
     * Sends the chosen entries of the folder path to the target pane. The steps follow the pane's
     * listener: sizes (onRequestSizeExecuted -> preparePutList), the folder scan
     * (onFilesListPrepared -> transferEntries), then one entry at a time (onFileTransferred ->
     * transferNextFileFromList) until the last, after which the pane calls endOfTransferring.
     */
    public void transferTo(SftpManager target, int transferMode, String path,
                           List<FileSystemEntry> entries) {
        transferTarget = target;
        chosenEntries.clear();
        chosenEntries.addAll(entries);
        fileSystemSession.getGetSizeFileModels(transferMode, false, path, chosenEntries, listener);
    }

    /** The total size is known: the progress counts against it while the folders are scanned. */
    public void preparePutList(int transferMode, boolean isUpload, String serverPath, long size) {
        progressMonitor = new SftpProgressMonitor(size);
        fileSystemSession.prepareListForDeleteAndGet(transferMode, false, isUpload, serverPath,
                chosenEntries, listener);
    }

    public void transferEntries(int transferMode, String serverPath, List<FileSystemEntry> entries) {
        transferSourcePath = serverPath;
        preparedEntries.clear();
        preparedEntries.addAll(entries);
        transferNextFileFromList(transferMode);
    }

    /**
     * Entries keep their path below the source folder. Local targets (modes 2, 3, 4) take it as
     * it is, below their current folder; the others get it under the target's current path.
     */
    public void transferNextFileFromList(int transferMode) {
        FileSystemEntry entry = preparedEntries.poll();
        if (entry == null || transferTarget == null) {
            return;
        }
        String name = entry.getPath();
        String targetPath = transferMode == 2 || transferMode == 3 || transferMode == 4 ? name
                : transferTarget.getFileSystemSession().getCurrentPath() + "/" + name;
        fileSystemSession.transferFile(transferMode, transferSourcePath, name, targetPath,
                preparedEntries.isEmpty(), entry.isDirectory(), this, transferTarget,
                progressMonitor, listener);
    }

    /** A cancelled scan: its entries are not sent. */
    public void removePreparedEntries(List<FileSystemEntry> entries) {
        preparedEntries.removeAll(entries);
        chosenEntries.clear();
    }

    public void endOfTransferring() {
        preparedEntries.clear();
        chosenEntries.clear();
        transferTarget = null;
        progressMonitor = null;
    }
}
