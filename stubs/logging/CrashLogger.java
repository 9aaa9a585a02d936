/*
 * Stand-in name: the logger of Logger.java (crash reporter and debug log, writing to the Android
 * log) under the name CrashLogger that callers use.
 */
package logging;

public class CrashLogger extends Logger {
    public static final CrashLogger INSTANCE = new CrashLogger();
}
