package app.util

/** The same "mm:ss" as TimeFormatter, in the extension form the Kotlin callers use. */
fun Int.formatAsMmSs(): String = TimeFormatter.formatAsMmSs(this)
