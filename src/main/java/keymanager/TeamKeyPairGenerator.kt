/*
 * Generates an SSH key pair through Keygen with fixed options and returns null on failure.
 * generateKeyPair does the work, and generateKeyPairBlocking runs it on a dedicated one-thread
 * dispatcher, blocking the caller until it ends.
 */
package keymanager

import android.text.TextUtils
import com.valmenex.termius.libtermius.Keygen
import com.valmenex.termius.libtermius.SshKey
import com.valmenex.termius.libtermius.wrappers.options.KeygenOptions
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.CrashReporter
import java.util.concurrent.Executors

class TeamKeyPairGenerator {

    /**
     * With one thread, blocking calls run one after another on it.
     */
    private val scope: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()


    suspend fun generateKeyPair(): SshKey? {
        return try {
            val options = KeygenOptions()
            options.includePublicKey = true
            options.keyType = 3
            options.curve = "nistp521"
            options.encoding = 0

            val key = Keygen.generateSshKey(options)

            // Both halves must be non-empty, otherwise the result is null; an exception also gives
            // null after it is reported.
            if (!TextUtils.isEmpty(key.publicKey) && !TextUtils.isEmpty(key.privateKey)) {
                key
            } else {
                null
            }
        } catch (e: Exception) {
            CrashReporter.reportException(e)
            null
        }
    }

    fun generateKeyPairBlocking(): SshKey? {
        return runBlocking {
            withContext(scope) {
                generateKeyPair()
            }
        }
    }

    companion object
}
