/*
 * Stand-in name: the logger of Logger.java (crash reporter and debug log, writing to the Android
 * log) under the name AppLogger that callers use.
 */
package logging;

public class AppLogger extends Logger {
    public static final AppLogger INSTANCE = new AppLogger();
}
