/*
 * Stand-in name: the logger of Logger.java (crash reporter and debug log, writing to the Android
 * log) under the name ErrorReporter that callers use.
 */
package logging;

public class ErrorReporter extends Logger {
    public static final ErrorReporter INSTANCE = new ErrorReporter();
}
