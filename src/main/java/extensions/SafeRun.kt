package extensions

import logging.Logger

/** Runs the block; an exception it throws is logged instead of ending the caller. */
inline fun safeRun(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Logger.logException(e)
    }
}
