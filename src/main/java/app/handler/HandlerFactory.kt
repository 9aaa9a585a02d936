/*
 * Builds Handler instances on a given Looper, either plain or asynchronous, and eagerly creates
 * one asynchronous main-looper Handler wrapped in HandlerContext as mainDispatcher.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (!async) {
            Handler(looper)
        } else if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the public static Handler.createAsync is reached through reflection.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else try {
            // Below API 28, the three-argument constructor with a true async flag is looked up by
            // reflection.
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java, Boolean::class.java
            )
            constructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            Handler(looper)
        }
    }

    /**
     * Any exception thrown while building the handler leaves mainDispatcher null instead of
     * failing object initialization.
     */
    val mainDispatcher: MainDispatcher? = runCatching {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

}
