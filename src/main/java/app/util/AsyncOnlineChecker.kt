package app.util

import android.content.Context
import android.net.ConnectivityManager
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Reads the network state off the main thread and reports it to the callback on the main thread.
fun asyncOnlineChecker(callback: (Boolean) -> Unit) {
    val context = TermiusApplication.getAppContext()
    // A new scope on each call, not tied to any caller lifecycle.
    CoroutineScope(Dispatchers.IO).launch {
        val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        // Null when there is no active network, and that case reports false.
        val networkInfo = connectivityManager.activeNetworkInfo

        withContext(Dispatchers.Main) {
            callback(
                networkInfo?.isConnected == true
            )
        }
    }
}

/**
 * The same check under the name callers use: Kotlin callers pass a function, Java callers a
 * Callback (a lambda or method reference that returns nothing).
 */
object AsyncOnlineChecker {
    fun interface Callback {
        fun onResult(isOnline: Boolean)
    }

    @JvmStatic
    @JvmName("checkOnlineAsyncWithFunction")
    fun checkOnlineAsync(callback: (Boolean) -> Unit) = asyncOnlineChecker(callback)

    @JvmStatic
    fun checkOnlineAsync(callback: Callback) = asyncOnlineChecker { callback.onResult(it) }
}
