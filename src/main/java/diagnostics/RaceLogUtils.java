package diagnostics;

/**
 * Appends one timed line to a session race log (read back in the logs that the user sends).
 */
public final class RaceLogUtils {
    private RaceLogUtils() {
    }

    public static void append(StringBuilder log, String tag, String message) {
        if (log == null) {
            return;
        }
        synchronized (log) {
            log.append(System.currentTimeMillis()).append(' ').append(tag).append(": ").append(message).append('\n');
        }
    }
}
