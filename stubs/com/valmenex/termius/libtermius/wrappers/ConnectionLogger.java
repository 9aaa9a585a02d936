// Stand-in for the native SSH core's connection log (libtermius, not available): the steps and
// errors of one connection, which the connection screens show when it fails.
package com.valmenex.termius.libtermius.wrappers;

import java.util.ArrayList;
import java.util.List;

public class ConnectionLogger {

    public static final int TYPE_INFO = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    public static final class Entry {
        public final int type;
        public final String message;

        public Entry(int type, String message) {
            this.type = type;
            this.message = message;
        }
    }

    private final List<Entry> logs = new ArrayList<>();
    private List<Integer> whitelist;

    public synchronized void log(int type, String message) {
        if (whitelist == null || whitelist.contains(type)) {
            logs.add(new Entry(type, message));
        }
    }

    /** From now on only entries of these types are kept. */
    public synchronized void setWhitelist(List<Integer> types) {
        whitelist = types == null ? null : new ArrayList<>(types);
    }

    public synchronized List<Entry> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized Entry getLastEntry() {
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }
}
