/*
 * Presents one Amazon S3 bucket as a browsable file system for the SFTP session layer, keeping a
 * cached tree of every object key and answering listings, size queries and storage-class lookups
 * from it. A listing fetches the whole bucket page by page on a single worker thread, rebuilds the
 * tree, then calls back into parseS3Finished on the main-thread scope to turn the node at the
 * requested path into entries. Mkdir, remove, rename and storage-class changes go straight to S3
 * on the same worker and report through the listener; they never edit the cached tree, which is
 * replaced only by the next listing or by connect. currentPath, set by changePath, is the base for
 * rename and for recursive child lookups.
 */
package transport.s3

import android.text.TextUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.AmazonS3Exception
import com.amazonaws.services.s3.model.Bucket
import com.amazonaws.services.s3.model.S3ObjectSummary
import com.amazonaws.services.s3.model.StorageClass
import com.valmenex.termius.libtermius.sftp.IFileStreamController
import com.valmenex.termius.libtermius.sftp.IReadFileCallback
import com.valmenex.termius.libtermius.sftp.IWriteFileCallback
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger
import com.valmenex.termius.libtermius.wrappers.sftp.FileSystemSessionTransport
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener
import com.valmenex.termius.libtermius.wrappers.sftp.SftpFileTransfer
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.CalculateSizeCallback
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.LsCallback
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.S3ParseCallback
import com.valmenex.termius.libtermius.wrappers.sftp.callbacks.ScanFolderCallback
import com.server.auditor.ssh.client.sftp.BaseSftpManager.StorageClassCallback
import com.server.auditor.ssh.client.sftp.SftpProgressMonitor
import sorting.SortType
import filesystem.EntryPreparer
import filesystem.FileSystemEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.documentfile.provider.DocumentFile
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

/**
 * S3 has no real directories, so folders are keys ending in "/", and every path passed in has its
 * leading slashes removed before it is used as an object key.
 */
class AwsS3FileSystemTransport(
        private val s3Client: AmazonS3Client,
        private val bucket: Bucket
) : FileSystemSessionTransport(), S3ParseCallback {
    /**
     * Listing counter: listPath increments it before checking it, and changePath sets it back to
     * zero.
     */
    private var listRequestCount = 0
    private var currentTransfer: SftpFileTransfer? = null
    /**
     * Always starts with "/"; rename and collectChildren resolve relative names against it after
     * stripping that slash.
     */
    private var currentPath: String = "/"
    /**
     * Snapshot of all keys from the last full listing; reads go through root().find(key), and
     * buildTreeAndParse replaces the whole object rather than updating it.
     */
    private var fileTree: FileTree = FileTree()
    private var listingPrefix: String? = null
    private val job = SupervisorJob()
    /**
     * Launched work resumes on the main dispatcher, so every listener and callback call made from
     * a coroutine here happens on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * A single thread, so the blocking S3 client calls from all coroutines run one at a time, in
     * the order they reach it.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * Formats modification dates in the long name with a fixed English locale and UTC, so the text
     * does not depend on the device's locale or zone.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun cancelTransferring() {
    }

    override fun changeMode(path: String, i: Int, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
    }

    /**
     * Checks the cached tree first, so an unknown key ends silently with neither onResult nor a
     * failure call. A failing S3 call also returns without notifying the callback, and an
     * exception thrown by the callback itself is swallowed.
     */
    override fun changeStorageClass(absPath: String, storageClass: StorageClass, callback: StorageClassCallback) {
        scope.launch {
            var normalize = absPath
            while (normalize.startsWith("/")) {
                normalize = normalize.substring(1)
            }

            val node = fileTree.root().find(normalize)
            if (node == null) return@launch

            try {
                withContext(dispatcher) {
                    s3Client.changeObjectStorageClass(bucket.name, normalize, storageClass)
                }
            } catch (e: Exception) {
                return@launch
            }

            try {
                callback.onResult(storageClass)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    @Throws(Exception::class)
    override fun connect() {
        // Dropping the cached tree makes the next listPath start from an empty tree.
        resetState()
    }

    override fun dispose() {
    }

    /**
     * Cancels pending coroutines, stops the worker thread and shuts down the client; after this,
     * new launches on the scope will not run.
     */
    @Throws(Exception::class)
    override fun disconnect() {
        job.cancel()
        dispatcher.close()
        s3Client.shutdown()
    }

    /**
     * Answers synchronously from the cached summary without contacting S3, so it reflects the
     * state at the last listing. It calls onFailure when the key is not cached, has no summary or
     * has no storage class, and does nothing when the callback is null.
     */
    override fun fetchStorageClass(absolutePathSrc: String?, callback: StorageClassCallback?) {
        var src: String = absolutePathSrc.orEmpty()

        while (src.startsWith("/")) {
            src = src.substring(1)
        }

        val node = fileTree.root().find(src)
        if (node != null) {
            val summary = node.summary()
            if (summary != null) {
                val storageClass = summary.storageClass
                if (storageClass != null) {
                    callback?.onResult(StorageClass.fromValue(storageClass))
                    return
                }
            }
        }

        callback?.onFailure()
    }

    override fun getCurrentPath(): String {
        return currentPath
    }

    override fun getFileReader(path: String, writeCallback: IReadFileCallback): IFileStreamController? {
        return null
    }

    override fun getFileWriter(path: String, index: Int, writeCallback: IWriteFileCallback): IFileStreamController? {
        return null
    }

    /**
     * Flattens the selection recursively through calculateSizes, then sums the sizes of every
     * gathered entry, folders included, into the one-element total.
     */
    override fun getGetSizeFileModels(i: Int, b: Boolean, path: String, fileSystemEntries: List<FileSystemEntry>, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        val total = longArrayOf(0)
        calculateSizes(fileSystemEntries) { result -> reportRequestedSize(total, sftpActionsListener, i, b, path, result) }
    }

    override val localCurrentFile: DocumentFile?
        get() = null

    override val localRootFile: DocumentFile?
        get() = null

    override fun getLogger(): ConnectionLogger {
        return ConnectionLogger()
    }

    override fun getS3Bucket(): Bucket {
        return bucket
    }

    override fun getS3Client(): AmazonS3Client {
        return s3Client
    }

    /**
     * No connection state is kept; the transport always reports itself connected.
     */
    override fun isConnected(): Boolean {
        return true
    }

    /**
     * Only one leading slash is stripped here; parseS3Finished removes any others later.
     */
    override fun listPath(sortType: SortType, fileSystemEntries: MutableList<FileSystemEntry>, path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        listRequestCount++

        var normalisedPath: String = path
        if (normalisedPath.startsWith("/")) {
            normalisedPath = normalisedPath.substring(1)
        }

        try {
            // The counter is incremented just before this check, so after changePath zeroes it the
            // check passes and the whole bucket is listed again. The result arrives later via
            // parseS3Finished.
            if (fileTree.isEmpty() || listRequestCount >= 1) {
                fullRefreshList(this, sortType, fileSystemEntries, normalisedPath, sftpActionsListener)
            }
        } catch (e: AmazonS3Exception) {
            sftpActionsListener.onError(-1)
        }
    }

    /**
     * Creates a folder by storing an empty object whose key ends in "/". For example,
     * "/photos/2020" becomes the key "photos/2020/". The listener receives an empty string on
     * success and error text otherwise.
     */
    override fun makeDirectory(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        var normalize: String = path

        while (normalize.startsWith("/")) { //remove slash
            normalize = normalize.substring(1)
        }

        val dirDerivate = if (!normalize.endsWith("/")) "$normalize/" else normalize

        scope.launch {
            try {
                val stub = withContext(dispatcher) {
                    s3Client.putObject(bucket.name, dirDerivate, "")
                }

                if (stub != null) {
                    sftpActionsListener.onMkDirRequestFinished("")
                } else {
                    sftpActionsListener.onMkDirRequestFinished("Error during directory creation")
                }

            } catch (e: Exception) {
                sftpActionsListener.onMkDirRequestFinished(e.message)
            }
        }
    }

    /**
     * Runs after buildTreeAndParse has rebuilt the tree. It finds the node for the path and turns
     * each child into an entry whose time is in seconds, taking the summary's last-modified time
     * or else the node date, and 0 when neither exists. It then sorts and reports the caller's
     * list.
     */
    override fun parseS3Finished(sortType: SortType,
                                 fileSystemEntries: MutableList<FileSystemEntry>,
                                 path: String,
                                 listener: OnLibTermiusSftpSessionActionListener) {
        var normalize: String = path

        while (normalize.startsWith("/")) { //remove slash
            normalize = normalize.substring(1)
        }

        // Tree keys for folders end in "/", so "docs" is looked up as "docs/"; the bucket root
        // stays the empty string.
        val suffix = if (!TextUtils.isEmpty(normalize)) {
            "$normalize/"
        } else {
            normalize
        }

        fileTree.root().find(suffix)?.children()?.map {
            val summary = it.summary()
            FileSystemEntry(it.key(), formatLongName(it), summary?.size ?: 0L, it.isFolder,
                    ((summary?.lastModified ?: it.date())?.time ?: 0L) / 1000)
        }?.forEach(fileSystemEntries::add)

        // Sorting uses currentPath, not the listed path.
        EntryPreparer.sort(fileSystemEntries, currentPath, sortType)

        listener.onLsRequestFinished(fileSystemEntries, "")
    }

    /**
     * Expands the selected entries into a flat list that includes every nested entry found in the
     * cached tree, then hands it to the listener with the flags passed through unchanged.
     */
    override fun prepareListForDeleteAndGet(i: Int,
                                            b: Boolean,
                                            b1: Boolean,
                                            absPath: String,
                                            initialFileSystemEntries: List<FileSystemEntry>,
                                            sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        val sc = ArrayList<FileSystemEntry>()

        scanFolders(sc, initialFileSystemEntries, object : ScanFolderCallback {
            override fun scanFinished() {
                sftpActionsListener.onFilesListPrepared(i, b, b1, absPath, sc)
            }
        })
    }

    /**
     * A directory is removed by deleting its single marker key "dir/", while a file is removed by
     * its own key. Either result reaches the listener through the matching callback, with an empty
     * string meaning success. Only runtime exceptions are caught, which covers the client's
     * exceptions.
     */
    override fun remove(path: String, isDir: Boolean, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        scope.launch {
            var normalize: String = path

            while (normalize.startsWith("/")) {
                normalize = normalize.substring(1)
            }

            if (isDir) {
                if (!normalize.endsWith("/")) {
                    normalize += '/'
                }

                try {
                    withContext(dispatcher) {
                        s3Client.deleteObject(bucket.name, normalize)
                    }
                    sftpActionsListener.onRmDirRequestFinished("", "") { }
                } catch (e: RuntimeException) {
                    sftpActionsListener.onRmDirRequestFinished(e.localizedMessage, "") { }
                }

            } else {
                try {
                    withContext(dispatcher) {
                        s3Client.deleteObject(bucket.name, normalize)
                    }
                    sftpActionsListener.onRmRequestFinished("", "")
                } catch (e: RuntimeException) {
                    sftpActionsListener.onRmRequestFinished(e.localizedMessage, "")
                }
            }
        }
    }

    /**
     * Names are relative to currentPath. With "/" and "a.txt", the joined path "//a.txt" is
     * stripped to "a.txt"; with "/docs" it becomes "docs/a.txt". S3 has no rename, so the object
     * is copied to the new key and the old key is then deleted.
     */
    override fun rename(path: String, newPath: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        val current = arrayOf("$currentPath/$path")
        val new = arrayOf("$currentPath/$newPath")

        scope.launch {
            while (current[0].startsWith("/")) {
                current[0] = current[0].substring(1)
            }

            while (new[0].startsWith("/")) {
                new[0] = new[0].substring(1)
            }

            val result = try {
                withContext(dispatcher) {
                    s3Client.copyObject(bucket.name, current[0], bucket.name, new[0])
                }
            } catch (ex: AmazonS3Exception) {
                // An S3 "NoSuchKey" error means the source key does not exist as an object, which
                // is the case for a folder that only has keys beneath it.
                if (TextUtils.equals("NoSuchKey", ex.errorCode)) {
                    sftpActionsListener.onRenameRequestFinished("Sorry, this operation doesn't support")
                } else {
                    sftpActionsListener.onRenameRequestFinished("Error during rename")
                }
                return@launch
            } catch (ex: Exception) {
                sftpActionsListener.onRenameRequestFinished("Error during rename")
                return@launch
            }

            // A null copy result ends the rename without calling the listener.
            if (result == null) return@launch

            // The copy has already succeeded here, so if the delete fails both keys exist and the
            // error message is reported.
            try {
                withContext(dispatcher) {
                    s3Client.deleteObject(bucket.name, current[0])
                }
                sftpActionsListener.onRenameRequestFinished("")
            } catch (e: Exception) {
                sftpActionsListener.onRenameRequestFinished(e.message)
            }
        }
    }

    /**
     * The bucket root is the home path.
     */
    override fun requestHomePath(sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        sftpActionsListener.onGetHomePathRequestFinished("/")
    }

    /**
     * Makes the destination folder by putting an empty marker object. The slash is appended before
     * leading slashes are stripped, so "/backup/logs" becomes "backup/logs/". On a runtime failure
     * it reports onError(0) instead of onFileTransferred.
     */
    override fun transferDirectory(index: Int, isUpload: Boolean, path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        var normalize: String = path

        if (!normalize.endsWith("/")) {
            normalize += '/'
        }

        while (normalize.startsWith("/")) { //remove slash
            normalize = normalize.substring(1)
        }

        val dirDerivate = normalize

        scope.launch {
            try {
                withContext(dispatcher) {
                    s3Client.putObject(bucket.name, dirDerivate, "")
                }
                sftpActionsListener.onFileTransferred(index, isUpload)
            } catch (e: RuntimeException) {
                sftpActionsListener.onError(0)
            }
        }
    }

    override fun transferFile(index: Int,
                              absoluteSourcePath: String,
                              sourcePath: String,
                              destinationPath: String,
                              showPasswordLoginDialog: Boolean,
                              recursive: Boolean,
                              sourceSftpManager: SftpManager,
                              destinationSftpManager: SftpManager,
                              sftpProgressMonitor: SftpProgressMonitor,
                              sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        // A recursive transfer only asks the destination session to create the directory. For
        // indices 0, 1 and 5 to 8 the source-relative path is joined to the destination's current
        // path; for 2 to 4 destinationPath is used as given. Any other index does nothing.
        if (recursive) {
            when (index) {
                0, 1, 5, 6, 7, 8 -> {
                    if (destinationSftpManager != null) {
                        val path = String.format("%s/%s",
                                destinationSftpManager.fileSystemSession.currentPath,
                                sourcePath)

                        destinationSftpManager.fileSystemSession.transferDirectory(index, showPasswordLoginDialog, path, sftpActionsListener)
                    }
                }

                2, 3, 4 -> {
                    if (destinationSftpManager != null) {
                        destinationSftpManager.fileSystemSession.transferDirectory(index, showPasswordLoginDialog, destinationPath, sftpActionsListener)
                    }
                }
            }
            return
        }

        // A single file is copied by SftpFileTransfer between the two managers, and the started
        // transfer is kept in currentTransfer.
        val transfer = SftpFileTransfer(index,
                absoluteSourcePath,
                sourcePath,
                destinationPath,
                showPasswordLoginDialog,
                sourceSftpManager,
                destinationSftpManager,
                sftpProgressMonitor,
                sftpActionsListener)

        transfer.startTransfer()
        this.currentTransfer = transfer
    }

    private fun resetFileTree() {
        fileTree = FileTree()
    }

    private fun resetState() {
        resetFileTree()
    }

    /**
     * Both branches list the whole bucket, following truncated listings batch by batch until every
     * summary is collected. Any exception while listing or parsing ends the coroutine without
     * notifying the listener.
     */
    private fun fullRefreshList(
            callback: S3ParseCallback,
            sortType: SortType,
            fileSystemEntries: MutableList<FileSystemEntry>,
            path: String,
            sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        val globalListing = listingPrefix == null
        if (globalListing) {
            scope.launch {
                try {
                    var listing = withContext(dispatcher) {
                        s3Client.listObjects(bucket.name)
                    }

                    val results = ArrayList(listing.objectSummaries)

                    while (listing.isTruncated) {
                        listing = withContext(dispatcher) {
                            s3Client.listNextBatchOfObjects(listing)
                        }

                        results.addAll(listing.objectSummaries)
                    }

                    buildTreeAndParse(results, callback, sortType, fileSystemEntries, path, sftpActionsListener)
                } catch (ignore: Exception) {
                }
            }
        } else {
            scope.launch {
                try {
                    var listing = withContext(dispatcher) {
                        s3Client.listObjects(bucket.name)
                    }

                    val results = ArrayList(listing.objectSummaries)

                    while (listing.isTruncated) {
                        listing = withContext(dispatcher) {
                            s3Client.listNextBatchOfObjects(listing)
                        }

                        results.addAll(listing.objectSummaries)
                    }

                    buildTreeAndParse(results, callback, sortType, fileSystemEntries, path, sftpActionsListener)
                } catch (ignore: Exception) {
                }
            }
        }
    }

    /**
     * Adds each entry's size to total[0] and reports the running total.
     */
    private fun reportRequestedSize(total: LongArray,
                                    sftpActionsListener: OnLibTermiusSftpSessionActionListener,
                                    index: Int,
                                    isGet: Boolean,
                                    path: String,
                                    foundEntries: List<FileSystemEntry>) {
        foundEntries
                .forEach { total[0] += it.size }

        sftpActionsListener.onRequestSizeExecuted(index, isGet, path, total[0])
    }

    /**
     * Builds an ls-style long line: storage class, child count, two "-" placeholders, name and a
     * date. "STANDARD" becomes "standard". A folder, or a file with no summary, gets "-" in place
     * of the class, and a missing date is shown as "? ? ?".
     */
    private fun formatLongName(node: FileTreeNode): String {
        val builder = StringBuilder()

        val summary = node.summary()

        if (summary != null && !node.isFolder) {
            builder.append(summary.storageClass.replace(" ", "_").lowercase(Locale.ENGLISH))
        } else {
            builder.append('-')
        }

        // A file has no children but counts as 1, the same as a link count.
        var count = node.children().size
        if (count == 0 && !node.isFolder) { // file
            count = 1
        }

        builder.append(" ").append(count).append("  -  -   ").append(node.name())

        if (summary != null) {
            builder.append("  ").append(dateFormat.format(summary.lastModified))
        } else {
            val calendar = node.date()
            if (calendar == null) {
                builder.append("  ").append("? ? ?")
            } else {
                builder.append("  ").append(dateFormat.format(calendar))
            }
        }

        return builder.toString()
    }

    /**
     * Builds a fresh tree from the summaries before calling back, so parseS3Finished only ever
     * sees complete data. A key of exactly "/" is skipped so the root is not listed as its own
     * child.
     */
    private fun buildTreeAndParse(summaries: List<S3ObjectSummary>,
                                  callback: S3ParseCallback,
                                  sortType: SortType,
                                  fileSystemEntries: MutableList<FileSystemEntry>,
                                  path: String,
                                  sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        fileTree = FileTree()

        for (summary in summaries) {
            if (!TextUtils.equals("/", summary.key)) { // do not add root to the list
                val entryPath = summary.key
                fileTree.add(entryPath, summary)
            }
        }

        callback.parseS3Finished(sortType, fileSystemEntries, path, sftpActionsListener)
    }

    private fun calculateSizes(entries: List<FileSystemEntry>, callback: CalculateSizeCallback) {
        val gatheringList = ArrayList<FileSystemEntry>()

        scanFolders(gatheringList, entries, object : ScanFolderCallback {
            override fun scanFinished() {
                callback.onLsResult(gatheringList)
            }
        })
    }

    /**
     * Walks the folders level by level. Every entry of a level goes into list, and each folder's
     * children are collected into tasks. Once all folders of the level have reported, the method
     * recurses with tasks as the next level. A level without folders ends the walk with
     * scanFinished. For example, [docs/, a.txt] adds both, then docs's children, and so on down.
     */
    private fun scanFolders(list: MutableList<FileSystemEntry>,
                            entries: List<FileSystemEntry>,
                            callback: ScanFolderCallback) {

        val folders = ArrayList<FileSystemEntry>()
        val tasks = ArrayList<FileSystemEntry>()
        entries.forEach {
            if (it.isDirectory) {
                list.add(it)
                folders.add(it)
            } else {
                list.add(it)
            }
        }

        val folderQuantity = folders.size

        // if folder quantity == 0 that means there was no dirs.
        if (folderQuantity == 0) {
            callback.scanFinished()
        } else {
            //prepare listeners
            val requestCollector = object : LsCallback {
                // Counts answers from both success and error so the next level starts only after
                // every folder of this level has reported.
                private var finishedCount = 0
                override fun lsFinishedError() {
                    ++finishedCount
                    if (finishedCount == folderQuantity) {
                        scanFolders(list, tasks, callback)
                    }
                }

                override fun lsFinishedSuccess(children: List<FileSystemEntry>) {
                    tasks.addAll(children)
                    ++finishedCount
                    if (finishedCount == folderQuantity) {
                        scanFolders(list, tasks, callback)
                    }
                }
            }

            folders.forEach {
                collectChildren(it, requestCollector)
            }
        }
    }

    /**
     * Resolves the folder against currentPath: with "/docs" and entry path "img" it looks up
     * "docs/img/". Each child's path becomes "img/" plus the child key, so deeper levels resolve
     * the same way. The call is synchronous and always reports success, with an empty list when
     * the node is missing.
     */
    private fun collectChildren(entry: FileSystemEntry, callback: LsCallback) {
        val collection = ArrayList<FileSystemEntry>()

        val root = fileTree.root()

        var normalisedCurrent = currentPath

        if (normalisedCurrent.startsWith("/")) {
            normalisedCurrent = normalisedCurrent.substring(1)
        }

        val preindex = if (!TextUtils.isEmpty(normalisedCurrent)) "$normalisedCurrent/" else normalisedCurrent

        root.find(preindex + entry.path + "/")?.children()?.map {
            FileSystemEntry(it.key(), formatLongName(it), it.summary()?.size ?: 0L, it.isFolder,
                    ((it.summary()?.lastModified ?: it.date())?.time ?: 0L) / 1000)
                    .apply { path = "${entry.path}/${it.key()}" }
        }?.forEach(collection::add)


        callback.lsFinishedSuccess(collection)
    }

    /**
     * Normalises the path to one leading slash. A path containing ".." is rebuilt without its last
     * two segments: "/docs/img/.." splits into ["", "docs", "img", ".."], keeps only "docs" and
     * gives "/docs", while "/docs/.." gives "/". The method also resets the listing counter before
     * reporting the new path.
     */
    override fun changePath(path: String, sftpActionsListener: OnLibTermiusSftpSessionActionListener) {
        var normalize: String = path

        while (normalize.startsWith("/")) { //remove slash
            normalize = normalize.substring(1)
        }

        var fixedPath = "/$normalize"

        if (fixedPath.contains("..")) {
            val tokens = fixedPath.split("/")
            if (tokens.isNotEmpty()) {
                fixedPath = "/"
                val qnt = tokens.size - 2

                for (i in 0 until qnt) {
                    if (!TextUtils.isEmpty(tokens[i])) {
                        fixedPath += tokens[i]
                        if (i != tokens.size - 3) {
                            fixedPath += "/"
                        }
                    }
                }
            }

        }

        currentPath = fixedPath
        listRequestCount = 0

        sftpActionsListener.onGetPathRequestFinished(fixedPath)
    }
}
