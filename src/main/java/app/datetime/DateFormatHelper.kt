package app.datetime

import java.util.Calendar

/**
 * Calendar helpers of the team-trial screens: the day of the month shown in a date line, and the
 * whole days between two calendars.
 */
object DateFormatHelper {

    fun getDay(calendar: Calendar): String = calendar.get(Calendar.DAY_OF_MONTH).toString()

    /** Whole units of the given Calendar field (Calendar.DATE: days) from [to] up to [from]. */
    fun daysBetween(from: Calendar, to: Calendar, field: Int): Long {
        val unitMillis = when (field) {
            Calendar.HOUR, Calendar.HOUR_OF_DAY -> 3_600_000L
            Calendar.MINUTE -> 60_000L
            else -> 86_400_000L
        }
        return (from.timeInMillis - to.timeInMillis) / unitMillis
    }
}
