// Stand-in for the native SSH core's log formatting (libtermius, not available).
package com.valmenex.termius.libtermius.wrappers;

import java.util.List;

public final class LoggingUtils {

    private LoggingUtils() {
    }

    public static final class Formatting {

        private Formatting() {
        }

        public static String formatEntries(List<ConnectionLogger.Entry> entries) {
            StringBuilder builder = new StringBuilder();
            if (entries != null) {
                for (ConnectionLogger.Entry entry : entries) {
                    if (builder.length() > 0) builder.append('\n');
                    builder.append(formatEntry(entry));
                }
            }
            return builder.toString();
        }

        public static String formatEntry(ConnectionLogger.Entry entry) {
            return entry == null || entry.message == null ? "" : entry.message;
        }
    }
}
