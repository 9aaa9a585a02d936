package events;

/**
 * Posted on the app event bus when the set of open connections changed; the screens that list
 * them refresh.
 */
public class ConnectionsChangedEvent {
}
