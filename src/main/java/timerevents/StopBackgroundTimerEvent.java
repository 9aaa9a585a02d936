package timerevents;

/** Posted when a screen of the app starts again: cancels the pending background timer. */
public class StopBackgroundTimerEvent {
}
