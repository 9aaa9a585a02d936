/*
 * Serves file-browser requests over a local DocumentFile tree, either the app's private folder or
 * a root passed in, using the same listener-based contract as a remote session. It handles
 * listing, navigation, delete, mkdir, rename, directory creation for transfers and size totals.
 * Each request is launched on a coroutine scope backed by one worker thread, and results are
 * reported through OnLibTermiusSftpSessionActionListener callbacks. Paths are "/"-separated
 * strings, resolved by walking listFiles() from the root and matching child names. The current
 * folder is kept both as a DocumentFile and as a path string, and both are updated together by
 * changePath. dispose cancels the scope and closes the thread pool.
 */
package com.valmenex.termius.libtermius.wrappers

import android.text.TextUtils

import androidx.documentfile.provider.DocumentFile

import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.amazonaws.services.s3.model.StorageClass
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.LocalFileReader
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener
import com.valmenex.termius.libtermius.wrappers.sftp.SftpFileTransfer
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.LsCallback
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.ScanFolderCallback
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.sftp.BaseSftpManager
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor

import sorting.SortType

import filesystem.EntryPreparer
import filesystem.FileSystemEntry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/**
 * A null root is the app's private folder; TreeFileSystemSessionTransport passes a picked folder.
 */
open class PrivateFileSystemSessionTransport @JvmOverloads constructor(
    root: DocumentFile? = null
) : FileSystemSessionTransport() {

    /**
     * A SupervisorJob means a request that fails does not cancel the scope, so later launches
     * still run.
     */
    private val superJob = SupervisorJob()
    /**
     * With one thread, all launched requests run one after another, and the state they update
     * (currentDocumentFile, currentPath) changes only on this thread.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private val scope = CoroutineScope(dispatcher + superJob)
    /**
     * The folder that rename searches and that ".." navigation climbs from. It is replaced only in
     * changePath.
     */
    internal var currentDocumentFile: DocumentFile
    /**
     * The base for every path lookup; the path "/" resolves straight to it.
     */
    internal val rootDocumentFile: DocumentFile

    /**
     * The string twin of currentDocumentFile, set to "/" in init and afterwards only by
     * changePath.
     */
    private var currentPath: String = emptyString

    override val localRootFile: DocumentFile
        get() = rootDocumentFile

    override val localCurrentFile: DocumentFile
        get() = currentDocumentFile

    /**
     * With a null root this builds filesDir/private and calls mkdirs on it, which leaves an
     * existing folder as it is; a root that is passed in is used unchanged. The session always
     * starts at its root.
     */
    init {
        val rootDir = File(TermiusApplication.getTermiusAppContext().filesDir.toString() + "/private")

        rootDocumentFile = root ?: DocumentFile.fromFile(rootDir.apply { mkdirs() })
        currentDocumentFile = rootDocumentFile
        currentPath = pathDivider
    }

    /**
     * Resolves absPath + separator + the entry's path and lists its children. Each child's path is
     * the entry's path + "/" + the child's name, so entry "a" with child "b" gives "a/b". A target
     * that is not a directory yields an empty list.
     */
    private fun lsDirectory(
        absPath: String,
        fileSystemEntries: FileSystemEntry
    ): List<FileSystemEntry> {
        val tmpFileSystemEntries = mutableListOf<FileSystemEntry>()
        val documentFile = prepareDocumentFileFromPath(absPath + File.separator + fileSystemEntries.getPath())

        if (documentFile.isDirectory) {
            documentFile.listFiles().forEach {
                val entry = EntryPreparer.createFileSystemEntry(it)
                entry.setPath(fileSystemEntries.getPath() + "/" + it.name)

                tmpFileSystemEntries.add(entry)
            }
        }

        return tmpFileSystemEntries
    }

    override fun connect() {
    }

    override fun disconnect() {
    }

    /**
     * Walks up the parentFile chain and prepends "name/" at each level, then adds a leading "/".
     * Only the ancestors are included, never the file's own name. For a file whose parent is "x"
     * and whose grandparent "y" has no parent, the result is "/y/x/". Ancestors with a null name
     * are skipped.
     */
    internal fun prepareCurrentPath(documentFile: DocumentFile): String {
        // the path is built from the parents of the given file
        var tmpDocumentFile: DocumentFile? = documentFile.parentFile

        val stringBuilder = StringBuilder()

        while (tmpDocumentFile != null) {
            val name = tmpDocumentFile.name

            name?.let {
                stringBuilder.insert(0, pathDivider)
                stringBuilder.insert(0, it)
            }

            tmpDocumentFile = tmpDocumentFile.parentFile
        }

        stringBuilder.insert(0, pathDivider)

        return stringBuilder.toString()
    }

    /**
     * Returns a file only when the path's last segment is found. Segments are matched in order
     * against the children of the last matched folder. An unmatched segment, such as the empty one
     * before a leading "/", leaves the position where it is. For "/a/b" the segments are "", "a",
     * "b": "" is skipped, then "a" is entered, and "b" is returned if present, otherwise null.
     */
    private fun prepareDirectoryDocumentFileFromPath(path: String): DocumentFile? {
        val paths = path.split(pathDivider.toRegex()).toTypedArray()

        var tmpDocumentFile: DocumentFile = rootDocumentFile

        paths.forEachIndexed { currentIndex, currentFileName ->
            tmpDocumentFile.listFiles().forEach { file ->
                file.name?.let {
                    if (it == currentFileName) {
                        if (currentIndex == paths.size - 1) {
                            // A non-local return out of the inline forEach lambdas, ending the
                            // whole function with the match.
                            return file
                        }

                        tmpDocumentFile = file
                        // Stops scanning this folder's remaining children and moves on to the next
                        // segment.
                        return@forEachIndexed
                    }
                }
            }
        }

        return null
    }

    /**
     * Uses the same name walk as above but returns the deepest folder it reached, so a path whose
     * last name does not exist resolves to that name's parent. makeDirectory and transferDirectory
     * rely on this to get the folder in which to create the last segment.
     */
    internal fun prepareDocumentFileFromPath(path: String): DocumentFile {
        // Checked first because splitting "/" gives two empty segments, which would never match a
        // child.
        if (path == pathDivider) return rootDocumentFile

        val paths = path.split(pathDivider.toRegex()).toTypedArray()

        var tmpDocumentFile: DocumentFile = rootDocumentFile

        paths.forEach { entry ->
            tmpDocumentFile.listFiles().forEach { file ->
                file.name?.let {
                    if (it == entry) {
                        tmpDocumentFile = file
                        return@forEach
                    }
                }
            }
        }

        return tmpDocumentFile
    }

    /**
     * Appends the resolved folder's children to the caller's fileSystemEntries without clearing it
     * first. It then prepares and sorts them with EntryPreparer against the folder's ancestor
     * path, and passes a copy to the listener. A path that is not a directory reports an empty
     * list with an empty error string.
     */
    override fun listPath(
        sortType: SortType,
        fileSystemEntries: MutableList<FileSystemEntry>,
        path: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            val tmpFileSystemEntries = mutableListOf<FileSystemEntry>()
            val documentFile = prepareDocumentFileFromPath(path)

            if (documentFile.isDirectory) {
                val files = documentFile.listFiles()
                files.forEach {
                    val entry = EntryPreparer.createFileSystemEntry(it)
                    fileSystemEntries.add(entry)
                }

                EntryPreparer.prepare(fileSystemEntries, prepareCurrentPath(documentFile), sortType)

                tmpFileSystemEntries.addAll(fileSystemEntries)
            }

            sftpActionsListener.onLsRequestFinished(
                tmpFileSystemEntries,
                emptyString
            )
        }
    }

    /**
     * Not launched, so this reads the value on the caller's thread.
     */
    override fun getCurrentPath(): String {
        return currentPath
    }

    /**
     * Directories are passed to the destination session's transferDirectory, and files to a new
     * SftpFileTransfer started on this scope's thread.
     */
    override fun transferFile(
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
    ) {
        scope.launch {
            if (isDirectory) {
                when (direction) {
                    // For these direction codes the target path is the destination's current path,
                    // "/", then the source path; "/docs" and "photos" give "/docs/photos". Codes
                    // 2, 3 and 4 use destinationPath as given. Any other code does nothing and
                    // calls no listener method.
                    0, 1, 5, 6, 7, 8 -> {
                        val pathToTransfer = String.format(
                            pathFormat,
                            destinationSftpManager.fileSystemSession.currentPath,
                            sourcePath
                        )
                        destinationSftpManager.fileSystemSession.transferDirectory(
                            direction,
                            isLastFile,
                            pathToTransfer,
                            sftpActionsListener
                        )
                    }
                    2, 3, 4 -> {
                        destinationSftpManager.fileSystemSession.transferDirectory(
                            direction,
                            isLastFile,
                            destinationPath,
                            sftpActionsListener
                        )
                    }
                }
            } else {
                val tmpFileTransfer = SftpFileTransfer(
                    direction,
                    absoluteSourcePath,
                    sourcePath,
                    destinationPath,
                    isLastFile,
                    sourceSftpManager,
                    destinationSftpManager,
                    sftpProgressMonitor,
                    sftpActionsListener
                )
                tmpFileTransfer.startTransfer()
            }
        }
    }

    /**
     * Reports folders through onRmDirRequestFinished, with an empty error and an empty path on
     * success, or a message and the path on failure. Files go through onRmRequestFinished, which
     * gets the path in both cases.
     */
    override fun remove(path: String, isDir: Boolean, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            val documentFile = prepareDocumentFileFromPath(path)

            if (isDir) {
                if (documentFile.delete()) {
                    sftpActionsListener.onRmDirRequestFinished(
                        emptyString,
                        emptyString
                    ) { }
                } else {
                    sftpActionsListener.onRmDirRequestFinished(
                        TermiusApplication.getTermiusAppContext().getString(R.string.private_storage_cannot_rm_dir),
                        path
                    ) { }
                }
            } else {
                if (documentFile.delete()) {
                    sftpActionsListener.onRmRequestFinished(
                        emptyString,
                        path
                    )
                } else {
                    sftpActionsListener.onRmRequestFinished(
                        TermiusApplication.getTermiusAppContext().getString(R.string.private_storage_cannot_rm_file),
                        path
                    )
                }
            }
        }
    }

    /**
     * Handles three cases. A path containing ".." moves to the current folder's parent and drops
     * the last two segments from the string. A path starting with "//" loses its first character.
     * Any other path is resolved from the root.
     */
    override fun changePath(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            var newPath = path
            var documentFile: DocumentFile? = null

            if (path.contains(parentFolderAlias)) {
                //that's an alias for a parent folder in path
                documentFile = currentDocumentFile.parentFile
                val paths = path.split(pathDivider.toRegex()).toTypedArray()
                val tmpPathStringBuilder = StringBuilder(pathDivider)
                if (paths.isNotEmpty()) {
                    // For "/a/b/.." the segments are "", "a", "b", "..", and the loop covers
                    // indexes 0 and 1. The empty index 0 is skipped. "a" is appended, and no
                    // divider follows it because 1 is the last index in the loop, which gives
                    // "/a".
                    for (i in 0 until paths.size - 2) {
                        if (!TextUtils.isEmpty(paths[i])) {
                            tmpPathStringBuilder.append(paths[i])
                            if (i != paths.size - 2 - 1) {
                                tmpPathStringBuilder.append(pathDivider)
                            }
                        }
                    }
                    newPath = tmpPathStringBuilder.toString()
                }
            } else if (path.startsWith(incorrectPrefix)) {
                newPath = path.substring(1)
            }

            // Resolution by name happens when the ".." branch did not run, or when the current
            // folder had no parent.
            documentFile ?: run {
                documentFile = prepareDocumentFileFromPath(newPath)
            }

            currentDocumentFile = documentFile!!
            currentPath = newPath

            // The listener receives the rewritten path, the same value just stored in currentPath.
            sftpActionsListener.onGetPathRequestFinished(newPath)
        }
    }

    /**
     * Resolves the path to its deepest existing folder and creates the last segment there. With
     * "a" present, "/a/new" creates "new" inside "a". Success requires createDirectory to return a
     * file that exists.
     */
    override fun makeDirectory(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            val documentFile = prepareDocumentFileFromPath(path)
            val paths = path.split(pathDivider.toRegex()).toTypedArray()

            if (paths.isNotEmpty()) {
                val tmpDocumentFile = documentFile.createDirectory(paths[paths.size - 1])
                if (tmpDocumentFile != null && tmpDocumentFile.exists()) {
                    sftpActionsListener.onMkDirRequestFinished(emptyString)
                } else {
                    sftpActionsListener.onMkDirRequestFinished(
                        TermiusApplication.getTermiusAppContext().getString(R.string.private_storage_cannot_create_dir)
                    )
                }
            }
        }
    }

    /**
     * Here path is a child's name looked up only in the current folder, not a path walked from the
     * root. A missing child and a failed rename report the same message.
     */
    override fun rename(
        path: String,
        newPath: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            val tmpDocumentFile = currentDocumentFile.listFiles().find {
                it.name?.let { name -> name == path } ?: false
            }

            if (tmpDocumentFile != null) {
                if (tmpDocumentFile.renameTo(newPath)) {
                    sftpActionsListener.onRenameRequestFinished(emptyString)
                } else {
                    sftpActionsListener.onRenameRequestFinished(
                        TermiusApplication.getTermiusAppContext().getString(
                            R.string.private_storage_unable_rename,
                            path
                        )
                    )
                }
            } else {
                sftpActionsListener.onRenameRequestFinished(
                    TermiusApplication.getTermiusAppContext().getString(
                        R.string.private_storage_unable_rename,
                        path
                    )
                )
            }
        }
    }

    /**
     * Reports the ancestor path of the root, as built by prepareCurrentPath.
     */
    override fun requestHomePath(sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            sftpActionsListener.onGetHomePathRequestFinished(prepareCurrentPath(rootDocumentFile))
        }
    }

    /**
     * Flattens the chosen entries and all their descendants into resultList through scanEntries.
     * The listener is called once, from scanFinished.
     */
    override fun prepareListForDeleteAndGet(
        direction: Int,
        isFilesForRemoving: Boolean,
        isFileTransferBetweenRemoteHosts: Boolean,
        absPath: String,
        initialFileSystemEntries: List<FileSystemEntry>,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            val resultList: MutableList<FileSystemEntry> = mutableListOf()

            val callback = object : ScanFolderCallback {
                override fun scanFinished() {
                    sftpActionsListener.onFilesListPrepared(
                        direction,
                        isFilesForRemoving,
                        isFileTransferBetweenRemoteHosts,
                        absPath,
                        resultList
                    )
                }
            }

            scanEntries(absPath, resultList, initialFileSystemEntries, callback, this)
        }
    }

    /**
     * Works one tree level at a time. It adds every entry of this level to resultList, lists each
     * folder, gathers the children into listOfNextEntries, and recurses on those once every folder
     * has reported. The scan ends at the first level with no folders. For [a(dir), f], where "a"
     * holds "g", the result is [a, f, a/g], with parents before their children.
     */
    internal suspend fun scanEntries(
        absPath: String,
        resultList: MutableList<FileSystemEntry>,
        initialEntries: List<FileSystemEntry>,
        callback: ScanFolderCallback,
        coroutineScope: CoroutineScope
    ) {
        // almost pure function, only 'resultList' is changing
        val listOfFoldersFromInitialEntries: MutableList<FileSystemEntry> = mutableListOf()
        val listOfNextEntries: MutableList<FileSystemEntry> = mutableListOf()

        initialEntries.forEach {
            if (it.isDirectory()) {
                resultList.add(it)
                listOfFoldersFromInitialEntries.add(it)
            } else {
                resultList.add(it)
            }
        }

        // Fixed before any callback runs; the level ends when the counter reaches this number.
        val countOfFolders = listOfFoldersFromInitialEntries.size

        if (countOfFolders == 0) {
            callback.scanFinished()
        } else {
            val lsCallback = object : LsCallback {
                // Counts the folders reported at this level. Both success and error increment it,
                // so the level still finishes when a listing fails. Updates happen inside launches
                // on the single-thread scope.
                var callbacksCounter = 0

                override fun lsFinishedError() {
                    coroutineScope.launch {
                        callbacksCounter++
                        if (callbacksCounter == countOfFolders) {
                            scanEntries(
                                absPath,
                                resultList,
                                listOfNextEntries,
                                callback,
                                coroutineScope
                            )
                        }
                    }
                }

                override fun lsFinishedSuccess(foundEntriesByLs: List<FileSystemEntry>) {
                    coroutineScope.launch {
                        listOfNextEntries.addAll(foundEntriesByLs)
                        callbacksCounter++
                        if (callbacksCounter == countOfFolders) {
                            scanEntries(
                                absPath,
                                resultList,
                                listOfNextEntries,
                                callback,
                                coroutineScope
                            )
                        }
                    }
                }
            }

            // lsDirectory runs synchronously here. Each success callback launches a coroutine that
            // queues on the same thread and runs after the current one.
            listOfFoldersFromInitialEntries.forEach {
                val entries = lsDirectory(absPath, it)
                lsCallback.lsFinishedSuccess(entries)
            }
        }
    }

    /**
     * Treats the directory as already present when the full-path lookup finds its last segment and
     * has the same URI as the deepest-folder lookup. Otherwise it creates the last segment inside
     * the deepest existing folder. Success is reported with onFileTransferred, and failure with
     * onError(0).
     */
    override fun transferDirectory(
        direction: Int,
        isLastFileEntry: Boolean,
        path: String,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            val tmpDocumentFileWhereWeShouldBeIfAllInitialEntriesWereTransferred =
                prepareDocumentFileFromPath(path)
            val tmpDocumentFileWePrepared = prepareDirectoryDocumentFileFromPath(path)

            if (tmpDocumentFileWePrepared != null &&
                tmpDocumentFileWhereWeShouldBeIfAllInitialEntriesWereTransferred.uri == tmpDocumentFileWePrepared.uri
            ) {
                sftpActionsListener.onFileTransferred(direction, isLastFileEntry)
            } else {
                var remoteDirectoryIsCreated = false
                val paths = path.split(pathDivider.toRegex()).toTypedArray()
                if (paths.isNotEmpty()) {
                    val tmpDocumentFile = tmpDocumentFileWhereWeShouldBeIfAllInitialEntriesWereTransferred.createDirectory(paths[paths.size - 1])
                    if (tmpDocumentFile != null && tmpDocumentFile.exists()) {
                        remoteDirectoryIsCreated = true // i suppose we can create directory in local filesystem (private storage)
                        sftpActionsListener.onFileTransferred(direction, isLastFileEntry)
                    }
                }

                if (!remoteDirectoryIsCreated) {
                    sftpActionsListener.onError(0)
                }
            }
        }
    }

    override fun cancelTransferring() {
    }

    /**
     * Returns a new ConnectionLogger on every call.
     */
    override fun getLogger(): ConnectionLogger {
        return ConnectionLogger()
    }

    override fun getFileWriter(
        path: String,
        openMode: Int,
        writeCallback: IWriteFileCallback
    ): IFileStreamController? {
        return null
    }

    /**
     * The reader is given the root, not the current folder, along with the path.
     */
    override fun getFileReader(path: String, readCallback: IReadFileCallback): IFileStreamController {
        return LocalFileReader(rootDocumentFile, path, readCallback)
    }

    override fun getS3Client(): AmazonS3Client? = null

    override fun getS3Bucket(): Bucket? = null

    override fun changeStorageClass(
        absPath: String,
        storageClass: StorageClass,
        callback: BaseSftpManager.StorageClassCallback
    ) {
    }

    override fun fetchStorageClass(absPath: String?, callback: BaseSftpManager.StorageClassCallback?) {
    }

    /**
     * Not launched, so the fixed message reaches the listener on the caller's thread before this
     * method returns.
     */
    override fun changeMode(path: String, mode: Int, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        sftpActionsListener.onChangeModeRequestFinished(changeModeIsNotSupported)
    }

    /**
     * Cancels the job first so queued and running launches stop, then closes the dispatcher so its
     * thread shuts down.
     */
    override fun dispose() {
        superJob.cancel()
        dispatcher.close()
    }

    /**
     * Always true, since connect and disconnect do nothing for local storage.
     */
    override fun isConnected(): Boolean = true

    /**
     * Adds up getSize of the given entries only, without descending into folders; sizes of 100 and
     * 250 report 350.
     */
    override fun getGetSizeFileModels(
        direction: Int,
        isFileTransferBetweenRemoteHosts: Boolean,
        path: String,
        fileSystemEntries: List<FileSystemEntry>,
        sftpActionsListener: OnLibTermiusSftpSessionActionListener
    ) {
        scope.launch {
            val size = AtomicLong(0)
            fileSystemEntries.forEach { sizeOfFile ->
                size.addAndGet(sizeOfFile.getSize())
            }

            sftpActionsListener.onRequestSizeExecuted(
                direction,
                isFileTransferBetweenRemoteHosts,
                path,
                size.get()
            )
        }
    }

    /**
     * pathDivider is passed to split as a regex; "/" has no special meaning in a regex, so it
     * splits on the literal slash.
     */
    companion object {
        private const val changeModeIsNotSupported = "Change mode is not supported"

        private const val emptyString = ""
        private const val parentFolderAlias = ".."
        /**
         * changePath strips the first character of such a path, so "//a" becomes "/a".
         */
        private const val incorrectPrefix = "//"
        private const val pathFormat = "%s/%s"
        private const val pathDivider = "/"
    }
}
