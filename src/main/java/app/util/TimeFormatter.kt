package app.util

/** Seconds as minutes and seconds, "mm:ss" (125 gives "02:05"). */
object TimeFormatter {

    @JvmStatic
    fun formatAsMmSs(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
}
