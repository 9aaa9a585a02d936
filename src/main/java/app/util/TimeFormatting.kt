package app.util

import java.util.Locale

/** Seconds as minutes and seconds, "mm:ss" (throttling and retry countdowns). */
fun Int.formatAsMmSs(): String = String.format(Locale.US, "%02d:%02d", this / 60, this % 60)
