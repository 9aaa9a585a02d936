package app.security;

import java.nio.charset.StandardCharsets;

import app.time.TimeSource;
import logging.Logger;
import storage.KeyValueStorage;

/**
 * The screenshot allowance of the app lock settings. The chosen option is kept with two deadlines:
 * one on the boot clock (checked by the settings screen) and one on the wall clock. Option "181"
 * means screenshots stay blocked, which is also the state when nothing is stored.
 */
public class LockTimer {

    public static final String BLOCKED = "181";

    private static final String OPTION_KEY = "screenshots_timer_option";
    private static final String BOOT_DEADLINE_KEY = "screenshots_allowed_until_boot";
    private static final String WALL_DEADLINE_KEY = "screenshots_allowed_until_utc";

    private final KeyValueStorage storage;
    private final Logger crashReporter;
    private final TimeSource timeSource;

    public LockTimer(KeyValueStorage storage, Logger crashReporter, TimeSource timeSource) {
        this.storage = storage;
        this.crashReporter = crashReporter;
        this.timeSource = timeSource;
    }

    private String read(String key, String defaultValue) {
        return new String(storage.get(key, defaultValue.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private void write(String key, String value) {
        storage.put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public String getOption() {
        return read(OPTION_KEY, BLOCKED);
    }

    public String getWallDeadline() {
        return read(WALL_DEADLINE_KEY, "0");
    }

    public String getBootDeadline() {
        return read(BOOT_DEADLINE_KEY, "0");
    }

    /** Blocked when the blocking option is chosen or the wall-clock deadline has passed. */
    public boolean isBlocked() {
        if (BLOCKED.equals(getOption())) {
            return true;
        }
        try {
            return timeSource.currentTimeMillis() >= Long.parseLong(getWallDeadline());
        } catch (NumberFormatException e) {
            crashReporter.report(e);
            return true;
        }
    }

    public void block() {
        write(OPTION_KEY, BLOCKED);
        write(BOOT_DEADLINE_KEY, "0");
        write(WALL_DEADLINE_KEY, "0");
    }

    public void allowUntil(String option, long bootDeadlineMillis, long wallDeadlineMillis) {
        write(OPTION_KEY, option);
        write(BOOT_DEADLINE_KEY, String.valueOf(bootDeadlineMillis));
        write(WALL_DEADLINE_KEY, String.valueOf(wallDeadlineMillis));
    }
}
