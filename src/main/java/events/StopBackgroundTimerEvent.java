package events;

/**
 * Cancels the background timer of the session service.
 */
public class StopBackgroundTimerEvent {
}
