package com.server.auditor.ssh.client.synchronization;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Constants of the sync screens. */
public final class SyncConstants {

    private SyncConstants() {
    }

    /** How the time of the last sync is stored ("last_sync_datetime") and shown when it is today. */
    public static final class LastSyncTime {
        public static final SimpleDateFormat sLastSyncFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        public static final SimpleDateFormat sLastSyncFomratToday = new SimpleDateFormat("'Today' HH:mm", Locale.ENGLISH);

        private LastSyncTime() {
        }
    }
}
