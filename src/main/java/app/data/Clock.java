/*
 * Returns the current wall-clock time as milliseconds since the Unix epoch via
 * System.currentTimeMillis.
 */
package app.data;

public final class Clock {

    public final long now() {
        return System.currentTimeMillis();
    }
}
