package events;

/**
 * Posted on the event bus when the set of open sessions changes.
 */
public class ConnectionsChangedEvent {
}
