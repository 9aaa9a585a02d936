package events;

/**
 * Asks the session service to close every session after timeoutMillis in the background.
 */
public class StartBackgroundTimerEvent {
    public final long timeoutMillis;

    public StartBackgroundTimerEvent(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
