/*
 * Stand-in name: the logger of Logger.java (crash reporter and debug log, writing to the Android
 * log) under the name CrashReporter that callers use.
 */
package logging;

public class CrashReporter extends Logger {
    public static final CrashReporter INSTANCE = new CrashReporter();
}
