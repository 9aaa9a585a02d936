package timerevents;

/**
 * Posted when the app goes to the background: open sessions are closed after timeoutMillis unless
 * a StopBackgroundTimerEvent comes first. A negative timeout starts no timer.
 */
public class StartBackgroundTimerEvent {

    public final long timeoutMillis;

    public StartBackgroundTimerEvent(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
