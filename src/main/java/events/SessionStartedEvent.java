package events;

/**
 * Posted on the event bus after a terminal session has started.
 */
public class SessionStartedEvent {
}
