/*
 * Writes an SSH key's public-key text to a content URI and reports the outcome through a callback.
 * The file is opened and written on the IO dispatcher, and the callback then runs on the main
 * dispatcher.
 */
package app.keyexport

import android.content.ContentResolver
import android.net.Uri
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

internal class SshKeyFileExporter(
    private val ioDispatcher: CoroutineDispatcher,
    private val contentResolver: ContentResolver,
    private val exceptionLogger: Logger
) {

    /**
     * Both methods are called from the main-dispatcher coroutine started in exportToFile.
     */
    interface ExportCallback {
        fun onSuccess()
        fun onError()
    }

    fun exportToFile(keyToExport: SshKeyDBModel, uri: Uri, callback: ExportCallback) {
        // A new scope is created for each call and is not tied to any lifecycle, so the export
        // keeps running after the caller returns.
        val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        uiScope.launch {
            // Declared outside the try so that the outer finally can still close the writer if the
            // write throws.
            var fw: FileWriter? = null
            try {
                withContext(ioDispatcher) {
                    val pfd = contentResolver.openFileDescriptor(uri, "w")
                    // When the resolver returns null, nothing is written, yet onSuccess is still
                    // called.
                    if (pfd != null) {
                        try {
                            fw = FileWriter(pfd.fileDescriptor)
                            fw!!.write(keyToExport.publicKey)
                            fw?.flush()
                            fw?.close()
                            // Clearing the writer here stops the outer finally from closing it a
                            // second time.
                            fw = null
                        } finally {
                            pfd.close()
                        }
                    }
                }
                callback.onSuccess()
            } catch (e: IOException) {
                Logger.logException(e)
                callback.onError()
            } finally {
                // The writer is still set only when writing failed before it was closed.
                try {
                    fw?.close()
                } catch (e: IOException) {
                    Logger.logException(e)
                }
            }
        }
    }
}
