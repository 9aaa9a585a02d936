/*
 * Base for the file system behind one pane: subclasses carry out the connection and the file
 * operations, and this class relays connection state. A session registers one
 * TerminalTransport.StateListener, and subclasses report connected, disconnected and failed
 * through the protected notify methods, which do nothing until a listener is set. Operation
 * results go to the OnLibTermiusSftpSessionActionListener passed with each call, while the stream
 * methods return controllers that report through their own callbacks. The S3 members expose a
 * client, a bucket and storage class calls, each nullable where declared.
 */
package com.valmenex.termius.libtermius.wrappers.sftp

import androidx.documentfile.provider.DocumentFile
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.amazonaws.services.s3.model.StorageClass
import com.server.auditor.ssh.client.sftp.BaseSftpManager
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import com.valmenex.terminal.transport.common.base.TerminalTransport
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger
import filesystem.FileSystemEntry
import sorting.SortType

/**
 * The file system under one SFTP pane (a remote host over SFTP, a local folder, an S3 bucket):
 * the file operations, answered through an OnLibTermiusSftpSessionActionListener, and the state
 * of its connection, told to the session that owns it.
 */
abstract class FileSystemSessionTransport {

    /**
     * The single receiver of state changes; null until setOnSessionTransportStateChanged is
     * called, and replaced on every later call.
     */
    private var stateListener: TerminalTransport.StateListener? = null

    /**
     * Passing null detaches the session, after which the notify methods do nothing.
     */
    fun setOnSessionTransportStateChanged(listener: TerminalTransport.StateListener?) {
        stateListener = listener
    }

    /**
     * Safe-call on the listener: with no listener set, the event is dropped.
     */
    protected fun notifyOnConnected() {
        stateListener?.onConnected()
    }

    protected fun notifyOnDisconnected() {
        stateListener?.onDisconnected()
    }

    /**
     * The message may be null and is passed on as it is.
     */
    protected fun notifyOnFail(errorCode: Int, subErrorCode: Int, message: String?) {
        stateListener?.onFail(errorCode, subErrorCode, message)
    }

    /**
     * Nullable roots of local storage, for the transports that work on local documents.
     */
    abstract val localRootFile: DocumentFile?

    abstract val localCurrentFile: DocumentFile?

    abstract fun connect()

    @Throws(Exception::class)
    abstract fun disconnect()

    abstract fun isConnected(): Boolean

    abstract fun dispose()

    abstract fun getCurrentPath(): String

    abstract fun getLogger(): ConnectionLogger

    /**
     * Open with an empty body: subclasses that have no logger to replace can ignore it.
     */
    open fun setLogger(logger: ConnectionLogger) {
    }

    /**
     * A MutableList, so Java callers pass a list the implementation may change.
     */
    abstract fun listPath(
        sortType: SortType,
        fileSystemEntries: MutableList<FileSystemEntry>,
        path: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    )

    abstract fun changePath(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener)

    abstract fun requestHomePath(sftpActionsListener: OnLibTermiusSftpSessionActionListener)

    abstract fun makeDirectory(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener)

    abstract fun rename(path: String, newPath: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener)

    abstract fun remove(path: String, isDir: Boolean, sftpActionsListener: OnLibTermiusSftpSessionActionListener)

    abstract fun changeMode(path: String, mode: Int, sftpActionsListener: OnLibTermiusSftpSessionActionListener)

    abstract fun getGetSizeFileModels(
        direction: Int,
        isFileTransferBetweenRemoteHosts: Boolean,
        path: String,
        fileSystemEntries: List<@JvmSuppressWildcards FileSystemEntry>,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    )

    /**
     * Read-only lists of the starting entries; the prepared list is handed back through the
     * listener.
     */
    abstract fun prepareListForDeleteAndGet(
        direction: Int,
        isFilesForRemoving: Boolean,
        isFileTransferBetweenRemoteHosts: Boolean,
        absPath: String,
        initialFileSystemEntries: List<@JvmSuppressWildcards FileSystemEntry>,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    )

    abstract fun transferDirectory(
        direction: Int,
        isLastFileEntry: Boolean,
        path: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    )

    /**
     * Takes both panes' managers and the shared progress monitor, so one call can move a file from
     * the source pane to the target pane.
     */
    abstract fun transferFile(
        direction: Int,
        absoluteSourcePath: String,
        sourcePath: String,
        destinationPath: String,
        isLastFile: Boolean,
        isDirectory: Boolean,
        sourceSftpManager: SftpManager,
        destinationSftpManager: SftpManager,
        sftpProgressMonitor: SftpProgressMonitor,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    )

    abstract fun cancelTransferring()

    /**
     * Returns null when no controller can be made; otherwise the controller reports through the
     * given callback.
     */
    abstract fun getFileWriter(path: String, openMode: Int, writeCallback: IWriteFileCallback): IFileStreamController?

    abstract fun getFileReader(path: String, readCallback: IReadFileCallback): IFileStreamController?

    abstract fun getS3Client(): AmazonS3Client?

    abstract fun getS3Bucket(): Bucket?

    abstract fun changeStorageClass(absPath: String, storageClass: StorageClass, callback: BaseSftpManager.StorageClassCallback)

    /**
     * Both path and callback are nullable here, unlike changeStorageClass.
     */
    abstract fun fetchStorageClass(absPath: String?, callback: BaseSftpManager.StorageClassCallback?)
}
