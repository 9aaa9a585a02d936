/*
 * Stand-in for the outside crash reporter and the app's debug logger: one logger that writes to
 * the Android log (tag "AppLogger"). A message with arguments is formatted with String.format; a
 * Throwable is logged with its stack trace. AppLogger, CrashReporter, CrashLogger, ErrorReporter
 * and Logger.CrashReporter are other names of it.
 */
package logging;

import android.util.Log;

public class Logger {

    private static final String TAG = "AppLogger";

    public static final Logger INSTANCE = new Logger();

    public static final Logger crashReporter = INSTANCE;

    protected Logger() {
    }

    private static void write(int priority, Object message, Object[] args) {
        if (message instanceof Throwable) {
            Log.println(priority, TAG, Log.getStackTraceString((Throwable) message));
            return;
        }
        String text = String.valueOf(message);
        if (args != null && args.length > 0) {
            Throwable thrown = null;
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    thrown = (Throwable) arg;
                }
            }
            try {
                text = String.format(text, args);
            } catch (java.util.IllegalFormatException e) {
                text = text + " " + java.util.Arrays.deepToString(args);
            }
            if (thrown != null) {
                text = text + "\n" + Log.getStackTraceString(thrown);
            }
        }
        Log.println(priority, TAG, text);
    }

    public static void log(Object message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void d(Object message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void debug(Object message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void info(Object message, Object... args) {
        write(Log.INFO, message, args);
    }

    public static void error(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void exception(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void logError(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void logException(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void recordException(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void reportException(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void report(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void reportError(Object message, Object... args) {
        write(Log.ERROR, message, args);
    }

    /** The crash reporter: the same logger. */
    public static class CrashReporter extends Logger {
        public static final CrashReporter INSTANCE = new CrashReporter();
    }
}
